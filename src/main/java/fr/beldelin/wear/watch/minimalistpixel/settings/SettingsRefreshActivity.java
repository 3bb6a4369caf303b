/*
 * Builds a two-item refresh settings screen from the fetched configuration, with spinners for
 * HEART_REFRESH (default 2) and WEATHER_REFRESH (default 1). Both pass true as their first
 * argument instead of the premium check, so they do not depend on canAccessPremiumSettings. The
 * list order is the display order, and the list goes to setData once complete.
 */
package fr.beldelin.wear.watch.minimalistpixel.settings;

import com.google.android.gms.wearable.DataMap;

import fr.beldelin.wear.watch.frameworkwear.settings.AbstractSettingsActivity;
import fr.beldelin.wear.watch.frameworkwear.settings.ConfigData;
import fr.beldelin.wear.watch.minimalistpixel.R;

import java.util.ArrayList;

public class SettingsRefreshActivity extends AbstractSettingsActivity {

    @Override
    protected void onFetched(DataMap config) {
        ArrayList<ConfigData.ConfigItemType> configData = new ArrayList<>();
        // Rate
        configData.add(
                new ConfigData.SpinnerConfigItem(true, "HEART_REFRESH" , config, 2, R.string.heartRefresh, R.array.heartRefresh_arrays, -1)
        );
        configData.add(
                new ConfigData.SpinnerConfigItem(true, "WEATHER_REFRESH", config, 1, R.string.weatherRefresh, R.array.weatherRefresh_arrays, -1)
        );
        setData(configData);
    }

}
