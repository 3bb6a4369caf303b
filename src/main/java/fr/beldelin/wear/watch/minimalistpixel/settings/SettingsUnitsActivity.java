/*
 * Builds the units settings screen from the fetched configuration: a WEEK_ISO switch, then
 * spinners for WEATHER_UNIT and DISTANCE_UNIT. All three default to 0 and pass true instead of the
 * premium check, so none depends on canAccessPremiumSettings; the list goes to setData in display
 * order.
 */
package fr.beldelin.wear.watch.minimalistpixel.settings;

import com.google.android.gms.wearable.DataMap;

import fr.beldelin.wear.watch.frameworkwear.settings.AbstractSettingsActivity;
import fr.beldelin.wear.watch.frameworkwear.settings.ConfigData;
import fr.beldelin.wear.watch.minimalistpixel.R;

import java.util.ArrayList;

public class SettingsUnitsActivity extends AbstractSettingsActivity {

    @Override
    protected void onFetched(DataMap config) {
        ArrayList<ConfigData.ConfigItemType> configData = new ArrayList<>();
        // Units Config
        configData.add(
                new ConfigData.SwitchConfigItem(true, "WEEK_ISO", config, 0, R.string.weekIsoUnit)
        );
        // -1 stands where a drawable array would be passed, as in the other plain-text spinners.
        configData.add(
                new ConfigData.SpinnerConfigItem(true, "WEATHER_UNIT" , config, 0, R.string.weatherUnit, R.array.weatherUnit_arrays, -1)
        );
        configData.add(
                new ConfigData.SpinnerConfigItem(true, "DISTANCE_UNIT" , config, 0, R.string.distanceUnit, R.array.distanceUnit_arrays, -1)
        );
        setData(configData);
    }

}
