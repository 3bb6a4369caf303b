/*
 * Builds the interactivity settings screen from the fetched configuration. It shows a help text, a
 * spinner for INTERACTIV_MODE, a LOCKER switch with its description, and an action row, in that
 * order. The spinner and the switch take the result of canAccessPremiumSettings as their first
 * argument. The action row writes no setting: it broadcasts TOUCH_AREAS_CHANGE within the app and
 * then shows a confirmation overlay.
 */
package fr.beldelin.wear.watch.minimalistpixel.settings;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.wear.widget.ConfirmationOverlay;

import com.google.android.gms.wearable.DataMap;

import fr.beldelin.wear.watch.framework.utils.Logger;
import fr.beldelin.wear.watch.frameworkwear.settings.AbstractMainSettingsActivity;
import fr.beldelin.wear.watch.frameworkwear.settings.AbstractSettingsActivity;
import fr.beldelin.wear.watch.frameworkwear.settings.ConfigData;
import fr.beldelin.wear.watch.minimalistpixel.R;

import java.util.ArrayList;

public class SettingsInteractivityActivity extends AbstractSettingsActivity {

    private static final String TAG = "SettingsInteractivityAc";

    @Override
    protected void onFetched(DataMap config) {
        ArrayList<ConfigData.ConfigItemType> configData = new ArrayList<>();
        // Interactivity Config
        configData.add(
                new ConfigData.HelperConfigItem("", config, R.string.interactivDesc)
        );
        // Read once per fetch, so the items reflect premium access at the moment onFetched runs
        // and only change when the list is rebuilt.
        boolean premium = AbstractMainSettingsActivity.canAccessPremiumSettings();
        // Defaults to 2 and passes -1 where the shortcut spinners pass a drawable array.
        configData.add(
                new ConfigData.SpinnerConfigItem(premium, "INTERACTIV_MODE", config, 2, R.string.interactivWidget, R.array.interactivity_arrays, -1)
        );
        configData.add(
                new ConfigData.SwitchConfigItem(premium, "LOCKER", config, 0, R.string.locker)
        );
        configData.add(
                new ConfigData.InnerHelperConfigItem("", config, R.string.lockerDesc)
        );

        configData.add(
                new ConfigData.ActionConfigItem(true, R.string.touchAreas,
                        new Runnable() {
                            @Override
                            public void run() {
                                Logger.d(TAG, "onClick: Launching display interactive areas.");
                                // The intent carries only an action and no extras.
                                Intent intent = new Intent("TOUCH_AREAS_CHANGE");
                                // LocalBroadcastManager delivers only to receivers registered in
                                // this app's process, so the watch face must listen there.
                                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);

                                // Show confirmation screen with animation
                                ConfirmationOverlay overlay = new ConfirmationOverlay();
                                // The qualified this is needed because a plain this here would be
                                // the Runnable, not the activity the overlay is shown on.
                                overlay.showOn(SettingsInteractivityActivity.this);
                            }
                        }
                ));

        setData(configData);
    }


}
