/*
 * Shows the ambient-mode settings screen once the config DataMap arrives. In display order, it
 * lists a full-ambient spinner, the ambient color, the decoration and per-element ambient
 * switches, burn protection and keep-ambient, each bound to its key in that map.
 */
package fr.beldelin.wear.watch.minimalistpixel.settings;

import android.graphics.Color;

import com.google.android.gms.wearable.DataMap;

import fr.beldelin.wear.watch.frameworkwear.settings.AbstractMainSettingsActivity;
import fr.beldelin.wear.watch.frameworkwear.settings.AbstractSettingsActivity;
import fr.beldelin.wear.watch.frameworkwear.settings.ConfigData;
import fr.beldelin.wear.watch.minimalistpixel.R;

import java.util.ArrayList;

/**
 * Class actually generating the look of the settings screen for the settings menu: ambient
 */
public class SettingsAmbientActivity extends AbstractSettingsActivity {

    @Override
    protected void onFetched(final DataMap dataMap) {
        // All configuration items for this feature. Builds an array for display
        final ArrayList<ConfigData.ConfigItemType> items = new ArrayList<>();
        // Features premium wise:
        final boolean isPremiumAccessible = AbstractMainSettingsActivity.canAccessPremiumSettings();
        // Add all Config items
        items.add(new ConfigData.SpinnerConfigItem(isPremiumAccessible, "AMBIENT_FULL", dataMap, 0, R.string.ambientFull, R.array.ambientFull_arrays, -1));
        // Helper rows have an empty key. The list is built in display order, so each helper row
        // must stay right after the item whose description string it carries.
        items.add(new ConfigData.InnerHelperConfigItem("", dataMap, R.string.ambientFullDesc));
        // Falls back to Color.WHITE when AMBIENT_LUMINOSITY is absent, and picks from
        // color_ambient_array rather than the main color list.
        items.add(new ConfigData.ColorConfigItem(true, "AMBIENT_LUMINOSITY", dataMap, Color.WHITE, R.array.color_ambient_array, R.string.ambientColor));
        items.add(new ConfigData.InnerHelperConfigItem("", dataMap, R.string.ambientColorDesc));
        items.add(new ConfigData.SwitchConfigItem(true, "AMBIENT_DECO", dataMap, 1, R.string.ambientDeco));
        items.add(new ConfigData.SwitchConfigItem(true, "DIGITALAMB", dataMap, 1, R.string.digitalamb));
        items.add(new ConfigData.SwitchConfigItem(true, "BATTERYAMB", dataMap, 1, R.string.batteryamb));
        items.add(new ConfigData.SwitchConfigItem(true, "DATEAMB", dataMap, 1, R.string.dateamb));
        // BURNPROTECT and AMBIENT_KEEP default to 0, while the decoration switch and the three
        // per-element switches above default to 1.
        items.add(new ConfigData.SwitchConfigItem(true, "BURNPROTECT", dataMap, 0, R.string.ambientProtect));
        items.add(new ConfigData.InnerHelperConfigItem("", dataMap, R.string.ambientProtectDesc));
        items.add(new ConfigData.SwitchConfigItem(isPremiumAccessible, "AMBIENT_KEEP", dataMap, 0, R.string.ambientKeep));
        items.add(new ConfigData.InnerHelperConfigItem("", dataMap, R.string.ambientKeepDesc));
        setData(items);
    }
}
