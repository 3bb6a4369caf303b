/*
 * Builds the shortcut settings screen from the fetched configuration. It shows a help text, one
 * spinner per corner key (SHORTCUT_TLEFT, SHORTCUT_TRIGHT, SHORTCUT_BLEFT, SHORTCUT_BRIGHT) and a
 * SHORTCUT_HIDE switch with its description. The four spinners share the same label and drawable
 * arrays. Every spinner and the switch take the premium check result as their first argument, and
 * the finished list goes to setData.
 */
package fr.beldelin.wear.watch.minimalistpixel.settings;

import com.google.android.gms.wearable.DataMap;

import fr.beldelin.wear.watch.frameworkwear.settings.AbstractMainSettingsActivity;
import fr.beldelin.wear.watch.frameworkwear.settings.AbstractSettingsActivity;
import fr.beldelin.wear.watch.frameworkwear.settings.ConfigData;
import fr.beldelin.wear.watch.minimalistpixel.R;

import java.util.ArrayList;

public class SettingsShortcutActivity extends AbstractSettingsActivity {

    @Override
    protected void onFetched(DataMap config) {
        ArrayList<ConfigData.ConfigItemType> configData = new ArrayList<>();
        // Shortcut Config
        configData.add(
                new ConfigData.HelperConfigItem("", config, R.string.shortcutsDesc)
        );
        // Evaluated once, so all five shortcut controls agree on premium access for this fetch.
        boolean premium = AbstractMainSettingsActivity.canAccessPremiumSettings();
        // The corners default to 0, 4, 3 and 8 respectively, so a fresh configuration shows a
        // different default in each corner.
        configData.add(
                new ConfigData.SpinnerConfigItem(premium, "SHORTCUT_TLEFT"  , config, 0, R.string.shortcutTLeft , R.array.shortcut_arrays, R.array.shortcut_drawable_arrays)
        );
        configData.add(
                new ConfigData.SpinnerConfigItem(premium, "SHORTCUT_TRIGHT" , config, 4, R.string.shortcutTRight, R.array.shortcut_arrays, R.array.shortcut_drawable_arrays)
        );
        configData.add(
                new ConfigData.SpinnerConfigItem(premium, "SHORTCUT_BLEFT"  , config, 3, R.string.shortcutBLeft , R.array.shortcut_arrays, R.array.shortcut_drawable_arrays)
        );
        configData.add(
                new ConfigData.SpinnerConfigItem(premium, "SHORTCUT_BRIGHT" , config, 8, R.string.shortcutBRight, R.array.shortcut_arrays, R.array.shortcut_drawable_arrays)
        );
        // The switch defaults to 0 and is followed by its own inner description item.
        configData.add(
                new ConfigData.SwitchConfigItem(premium, "SHORTCUT_HIDE", config, 0, R.string.hideShortcut)
        );
        configData.add(
                new ConfigData.InnerHelperConfigItem("", config, R.string.hideShortcutDesc)
        );

        setData(configData);
    }


}
