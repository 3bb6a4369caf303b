/*
 * Builds its one item once the config is fetched: a colour spinner under the application's colour
 * key, white by default, listing the main colour array. A pick therefore stores the colour value
 * itself, not its index.
 */
package fr.beldelin.wear.watch.frameworkwear.settings;

import android.graphics.Color;

import com.google.android.gms.wearable.DataMap;

import fr.beldelin.wear.watch.common.R;
import fr.beldelin.wear.watch.frameworkwear.AbstractWearApplication;

import java.util.ArrayList;

/**
 * The colour screen of watches older than Wear 2: the main colour only.
 */
public class SettingsOldColorActivity extends AbstractSettingsActivity {

    @Override
    protected void onFetched(DataMap config) {
        ArrayList<ConfigData.ConfigItemType> items = new ArrayList<>();
        items.add(new ConfigData.ColorConfigItem(true, AbstractWearApplication.getInstance().getConfigColor(), config, Color.WHITE, R.array.color_main_array, R.string.mainColor));
        setData(items);
    }
}
