/*
 * Builds the widget settings screen, choosing one of two layouts from the static mIsIphone flag.
 * With the flag set, each slot A to D is a button that stores TYPE_COMPLICATION under its WIDGET_
 * key through WatchFaceUtil, then opens the system provider chooser for the matching painter slot
 * via startComplicationChooser. Otherwise the screen shows a help text, a button opening
 * CompanionCheckActivity and four spinners over the built-in widget list. Both layouts end with
 * the same complication tint and hide switches, and the assembled list goes to setData.
 */
package fr.beldelin.wear.watch.minimalistpixel.settings;

import android.content.ComponentName;
import android.content.Intent;
import android.support.wearable.complications.ComplicationHelperActivity;
import android.view.View;

import com.google.android.gms.wearable.DataMap;

import fr.beldelin.wear.watch.common.WatchFacePainter;
import fr.beldelin.wear.watch.framework.interactivearea.InteractiveAreaWidget;
import fr.beldelin.wear.watch.frameworkwear.AbstractWearApplication;
import fr.beldelin.wear.watch.frameworkwear.activity.CompanionCheckActivity;
import fr.beldelin.wear.watch.frameworkwear.activity.ComplicationRequestActivity;
import fr.beldelin.wear.watch.frameworkwear.settings.AbstractMainSettingsActivity;
import fr.beldelin.wear.watch.frameworkwear.settings.AbstractSettingsActivity;
import fr.beldelin.wear.watch.frameworkwear.settings.ConfigData;
import fr.beldelin.wear.watch.frameworkwear.utils.WatchFaceUtil;
import fr.beldelin.wear.watch.minimalistpixel.R;
import fr.beldelin.wear.watch.minimalistpixel.WatchFaceService;

import java.util.ArrayList;

public class SettingsWidgetActivity extends AbstractSettingsActivity {

    @Override
    protected void onFetched(DataMap config) {
        ArrayList<ConfigData.ConfigItemType> configData = new ArrayList<>();
        // Declared final because the anonymous click listeners capture it; it is read once, so
        // every slot button writes to the same configuration path.
        final String featurePath = AbstractWearApplication.getInstance().getFeaturePath();
        // Computed once per fetch and shared by every slot item and both complication switches.
        boolean premium = AbstractMainSettingsActivity.canAccessPremiumSettings();

        // On the iPhone path each slot gets a button that writes the complication type into its key
        // and then opens the system complication chooser, rather than a spinner of built-in widgets.
        if (AbstractMainSettingsActivity.mIsIphone) {
            // The item gets an empty key; the slot's value is written by the click handler rather
            // than through the key.
            configData.add(new ConfigData.RowButtonConfigItem(premium, "", config, R.string.widgetA, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A fresh DataMap carries only this slot's entry to the write.
                    DataMap configDataMap = new DataMap();
                    configDataMap.putInt("WIDGET_A", InteractiveAreaWidget.TYPE_COMPLICATION);
                    // Written before the chooser opens, so the slot already holds a complication
                    // even if the chooser is cancelled.
                    WatchFaceUtil.overwriteKeysInConfigDataMap(SettingsWidgetActivity.this, featurePath, configDataMap, null);
                    // The slot ids are the painter's, so the watch face service uses the same ones
                    // for its complications.
                    startComplicationChooser(WatchFacePainter.A_DIAL_COMPLICATION);
                }
            }));
            // Same pattern as slot A. The key and the slot id must stay paired, here WIDGET_B with
            // B_DIAL_COMPLICATION, or the stored type and the chosen provider end up on different
            // slots.
            configData.add(new ConfigData.RowButtonConfigItem(premium, "", config, R.string.widgetB, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DataMap configDataMap = new DataMap();
                    configDataMap.putInt("WIDGET_B", InteractiveAreaWidget.TYPE_COMPLICATION);
                    WatchFaceUtil.overwriteKeysInConfigDataMap(SettingsWidgetActivity.this, featurePath, configDataMap, null);
                    startComplicationChooser(WatchFacePainter.B_DIAL_COMPLICATION);
                }
            }));
            // WIDGET_C is paired with C_DIAL_COMPLICATION.
            configData.add(new ConfigData.RowButtonConfigItem(premium, "", config, R.string.widgetC, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DataMap configDataMap = new DataMap();
                    configDataMap.putInt("WIDGET_C", InteractiveAreaWidget.TYPE_COMPLICATION);
                    WatchFaceUtil.overwriteKeysInConfigDataMap(SettingsWidgetActivity.this, featurePath, configDataMap, null);
                    startComplicationChooser(WatchFacePainter.C_DIAL_COMPLICATION);
                }
            }));
            // WIDGET_D is paired with D_DIAL_COMPLICATION.
            configData.add(new ConfigData.RowButtonConfigItem(premium, "", config, R.string.widgetD, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DataMap configDataMap = new DataMap();
                    configDataMap.putInt("WIDGET_D", InteractiveAreaWidget.TYPE_COMPLICATION);
                    WatchFaceUtil.overwriteKeysInConfigDataMap(SettingsWidgetActivity.this, featurePath, configDataMap, null);
                    startComplicationChooser(WatchFacePainter.D_DIAL_COMPLICATION);
                }
            }));

        } else {
            // Non-iPhone layout: slots pick from the built-in widget list rather than going
            // straight to the system chooser.
            configData.add(
                    new ConfigData.HelperConfigItem("", config, R.string.widgetsDesc2)
            );
            configData.add(
                    new ConfigData.ButtonConfigItem("", config, R.string.checkWidget,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Opened with plain startActivity because no result is read
                                    // back from the check screen.
                                    Intent intent = new Intent(SettingsWidgetActivity.this, CompanionCheckActivity.class);
                                    startActivity(intent);
                                }
                            }
                    )
            );
            // Defaults differ per slot, and A and D start on the same widget.
            configData.add(
                    new ConfigData.SpinnerConfigItem(premium, "WIDGET_A", config, InteractiveAreaWidget.TYPE_STEPS, R.string.widgetA, R.array.widget_arrays, R.array.widget_drawable_arrays).asWidgetConfig()
            );
            // Each spinner is passed through asWidgetConfig, and its return value is what gets
            // added to the list.
            configData.add(
                    new ConfigData.SpinnerConfigItem(premium, "WIDGET_B", config, InteractiveAreaWidget.TYPE_WEATHER, R.string.widgetB, R.array.widget_arrays, R.array.widget_drawable_arrays).asWidgetConfig()
            );
            configData.add(
                    new ConfigData.SpinnerConfigItem(premium, "WIDGET_C", config, InteractiveAreaWidget.TYPE_HEART_RATE, R.string.widgetC, R.array.widget_arrays, R.array.widget_drawable_arrays).asWidgetConfig()
            );
            configData.add(
                    new ConfigData.SpinnerConfigItem(premium, "WIDGET_D", config, InteractiveAreaWidget.TYPE_STEPS, R.string.widgetD, R.array.widget_arrays, R.array.widget_drawable_arrays).asWidgetConfig()
            );
            // Placed after the four spinners so the complication note follows the slot choices.
            configData.add(
                    new ConfigData.InnerHelperConfigItem("", config, R.string.widgetComplicationDesc)
            );
        }
        // Complication Config
        configData.add(
                new ConfigData.SwitchConfigItem(premium, "WIDGET_COMPLICATION_TINT", config, 0, R.string.tintComplication)
        );
        // Each complication switch is followed by its own description item; both pairs default to
        // 0 and appear on both layouts.
        configData.add(
                new ConfigData.InnerHelperConfigItem("", config, R.string.tintComplicationDesc)
        );
        configData.add(
                new ConfigData.SwitchConfigItem(premium, "WIDGET_COMPLICATION_HIDE", config, 0, R.string.hideComplication)
        );
        configData.add(
                new ConfigData.InnerHelperConfigItem("", config, R.string.hideComplicationDesc)
        );
        // Called once, after both branches and the shared switches have filled the list.
        setData(configData);
    }

    /**
     * The id selects both the complication slot and its supported types, so it must be one of the
     * slot ids passed above. Request code 1 identifies the result in onActivityResult.
     */
    private void startComplicationChooser(int complicationId) {
        // ComplicationHelperActivity asks for the complication permission if needed before showing
        // the chooser. The ComponentName of WatchFaceService tells the system which watch face
        // owns the slot being configured.
        startActivityForResult(
                ComplicationHelperActivity.createProviderChooserHelperIntent(
                        getApplicationContext(),
                        new ComponentName(getApplicationContext(), WatchFaceService.class),
                        complicationId,
                        ComplicationRequestActivity.getComplicationSupportedTypes(complicationId)),
                1);
    }

}
