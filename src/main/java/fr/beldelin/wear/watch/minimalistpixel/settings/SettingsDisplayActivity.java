/*
 * Shows the color and display settings screen from the fetched DataMap: seven color pickers over
 * color_main_array, then switches for TYPE2, LOGO and hiding the two battery widgets. The color
 * fallbacks are the same resource colors that WatchFaceService writes as defaults. Change the two
 * lists together, or a missing key would show a different color here than the stored default.
 */
package fr.beldelin.wear.watch.minimalistpixel.settings;

import com.google.android.gms.wearable.DataMap;

import fr.beldelin.wear.watch.frameworkwear.settings.AbstractMainSettingsActivity;
import fr.beldelin.wear.watch.frameworkwear.settings.AbstractSettingsActivity;
import fr.beldelin.wear.watch.frameworkwear.settings.ConfigData;
import fr.beldelin.wear.watch.minimalistpixel.R;

import java.util.ArrayList;

/**
 * Class actually generating the look of the settings screen for the settings menu: color
 */
public class SettingsDisplayActivity extends AbstractSettingsActivity {

    @Override
    protected void onFetched(final DataMap dataMap) {
        // All configuration items for this feature. Builds an array for display
        final ArrayList<ConfigData.ConfigItemType> items = new ArrayList<>();
        // Features premium wise:
        AbstractMainSettingsActivity.canAccessPremiumSettings();
        // Add all Config items
        items.add(new ConfigData.ColorConfigItem(true, "DIGIT_TEXT_COLOR", dataMap, getResources().getColor(R.color.digital), R.array.color_main_array, R.string.mainColor));
        items.add(new ConfigData.ColorConfigItem(true, "WIDGET_A_COLOR", dataMap, getResources().getColor(R.color.blue600_color_widgets_center), R.array.color_main_array, R.string.widgetA));
        items.add(new ConfigData.ColorConfigItem(true, "WIDGET_B_COLOR", dataMap, getResources().getColor(R.color.amber400_color_widgets_border), R.array.color_main_array, R.string.widgetB));
        items.add(new ConfigData.ColorConfigItem(true, "WIDGET_C_COLOR", dataMap, getResources().getColor(R.color.green600_color_widgets_center), R.array.color_main_array, R.string.widgetC));
        items.add(new ConfigData.ColorConfigItem(true, "WIDGET_D_COLOR", dataMap, getResources().getColor(R.color.red600_color_widgets_center), R.array.color_main_array, R.string.widgetD));
        items.add(new ConfigData.ColorConfigItem(true, "DATE_COLOR", dataMap, getResources().getColor(R.color.digital), R.array.color_main_array, R.string.dateColor));
        items.add(new ConfigData.ColorConfigItem(true, "BATT_COLOR", dataMap, getResources().getColor(R.color.lightblue400_color_widgets_border), R.array.color_main_array, R.string.batteryColor));
        // TYPE2 defaults to 0 and LOGO to 1, matching the values WatchFaceService writes when
        // these keys are missing.
        items.add(new ConfigData.SwitchConfigItem(true, "TYPE2", dataMap, 0, R.string.ph_hand2));
        items.add(new ConfigData.SwitchConfigItem(true, "LOGO", dataMap, 1, R.string.pictIdx));
        items.add(new ConfigData.SwitchConfigItem(true, "WIDGET_HIDE_BATTERY_M", dataMap, 0, R.string.hideBattM));
        items.add(new ConfigData.SwitchConfigItem(true, "WIDGET_HIDE_BATTERY_W", dataMap, 0, R.string.hideBattW));
        setData(items);
    }
}
