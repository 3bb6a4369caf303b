/*
 * Shows the general settings screen. onCreate builds the time zone labels once; onFetched then
 * lists an optional premium sync action, followed by time zone, name, date, time, screen and
 * vibration options bound to the fetched DataMap. onFetched reads mTzArray, so it relies on
 * onCreate having filled it first.
 */
package fr.beldelin.wear.watch.minimalistpixel.settings;

import android.os.Bundle;
import android.widget.Toast;

import com.google.android.gms.wearable.DataMap;

import fr.beldelin.wear.watch.framework.InAppPremiumManager;
import fr.beldelin.wear.watch.framework.utils.Logger;
import fr.beldelin.wear.watch.framework.utils.Utils;
import fr.beldelin.wear.watch.frameworkwear.settings.AbstractMainSettingsActivity;
import fr.beldelin.wear.watch.frameworkwear.settings.AbstractSettingsActivity;
import fr.beldelin.wear.watch.frameworkwear.settings.ConfigData;
import fr.beldelin.wear.watch.minimalistpixel.R;

import java.util.ArrayList;
import java.util.TimeZone;

/**
 * Class actually generating the look of the settings screen for the settings menu: general
 */
public class SettingsGeneralActivity extends AbstractSettingsActivity {

    /*******************/
    /*** DEBUG TOOLS ***/
    /*******************/

    private static final String TAG = "SettingsGeneralActivity";

    /**************************/
    /*** ATTRIBUTES LIST ***/
    /**************************/

    /**
     * {@link ArrayList} that will contain all the timezones obtained from the resources
     *
     * @see R.array#timezones
     */
    private ArrayList<String> mTzArray;

    /*************************/
    /*** INITIALIZE METHOD ***/
    /*************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Initialize the timezone lists, adding first the automatic one
        //and then getting all timezones and formating them accordingly
        String[] tzIn = getResources().getStringArray(R.array.timezones);
        // Index 0 is the automatic entry, so spinner index i maps to tzIn[i - 1]. For example, a
        // TIMEZONE value of 3 selects tzIn[2], and the default of 0 selects the automatic entry.
        mTzArray = new ArrayList<>();
        mTzArray.add(getResources().getString(R.string.timezone1));
        for (int i = 0; i < tzIn.length; i++) {
            // TimeZone.getTimeZone returns GMT for an ID it does not recognize, so an unknown
            // entry in R.array.timezones is shown as GMT instead of failing.
            mTzArray.add(Utils.displayTimeZone(TimeZone.getTimeZone(tzIn[i])));
        }
    }

    /***********************/
    /*** ACTIVITY METHOD ***/
    /***********************/

    @Override
    protected void onFetched(final DataMap dataMap) {
        // All configuration items for this feature. Builds an array for display
        final ArrayList<ConfigData.ConfigItemType> items = new ArrayList<>();
        // Features premium wise:
        final boolean isPremiumAccessible = AbstractMainSettingsActivity.canAccessPremiumSettings();
        // Manual sync settings
        if (!AbstractMainSettingsActivity.mIsIphone && AbstractMainSettingsActivity.mIsPremiumBased) {
            // The sync action appears only for non-iPhone, premium-based setups. It is built even
            // without premium access, with isPremiumAccessible passed as its first argument.
            items.add(new ConfigData.ActionConfigItem(isPremiumAccessible, R.string.syncPremiumW, new Runnable() {
                @Override
                public void run() {
                    // isPremiumAccessible is captured when the screen is fetched, so a premium
                    // change is seen only at the next fetch. Without access, only a toast is
                    // shown. With access, SyncNowThread is started on its own thread, so the click
                    // handler returns without waiting for the sync.
                    if (!isPremiumAccessible) {
                        Toast.makeText(getBaseContext(), R.string.syncPremiumNotToast, Toast.LENGTH_SHORT).show();
                    } else {
                        Logger.d(TAG, "onClick: Launching an update of premium.");
                        new InAppPremiumManager.SyncNowThread(SettingsGeneralActivity.this).start();
                        Toast.makeText(getBaseContext(), R.string.syncPremiumToastToCompanion, Toast.LENGTH_SHORT).show();
                    }
                }
            }));
        }
        // Add all Config items
        items.add(new ConfigData.SpinnerConfigItem(isPremiumAccessible, "TIMEZONE", dataMap, 0, R.string.timezone, mTzArray, -1));
        // DRIVER_NAME defaults to the short app name, the same string WearApplication returns from
        // getAppNameWF.
        items.add(new ConfigData.EditConfigItem(isPremiumAccessible, "DRIVER_NAME", dataMap, R.string.driverName, getResources().getString(R.string.app_name_wf_short)));
        items.add(new ConfigData.SwitchConfigItem(true, "BRAND_NAME", dataMap, 1, R.string.brandName));
        // Date format choices come from the full list in Utils.DateFormatter, with index 0 as the
        // default.
        items.add(new ConfigData.SpinnerConfigItem(true, "DATE_FORMAT", dataMap, 0, R.string.dateFormat, Utils.DateFormatter.getFull().getAsArray(), -1));
        items.add(new ConfigData.SwitchConfigItem(true, "FORCED_US_DATE", dataMap, 0, R.string.dateForcedUS));
        items.add(new ConfigData.SwitchConfigItem(true, "TWELVE_MODE", dataMap, 0, R.string.twelveMode));
        items.add(new ConfigData.SwitchConfigItem(true, "HIDE_SECONDS", dataMap, 0, R.string.hideSeconds));
        items.add(new ConfigData.SwitchConfigItem(true, "LEADING_ZERO", dataMap, 0, R.string.leadingZero));
        // SCREEN_ON_DURATION defaults to the first entry of screenOn_arrays; the helper row that
        // follows carries its description.
        items.add(new ConfigData.SpinnerConfigItem(true, "SCREEN_ON_DURATION", dataMap, 0, R.string.screenOn, R.array.screenOn_arrays, -1));
        items.add(new ConfigData.InnerHelperConfigItem("", dataMap, R.string.screenOnDesc));
        items.add(new ConfigData.SwitchConfigItem(true, "VIBRATE_BLUETOOTH", dataMap, 0, R.string.vibrateBlueTooth));
        items.add(new ConfigData.SwitchConfigItem(true, "VIBRATE", dataMap, 0, R.string.vibrate));
        items.add(new ConfigData.SwitchConfigItem(true, "LEFTY", dataMap, 0, R.string.lefty));
        setData(items);
    }
}
