/*
 * Builds the settings menu as an ordered list of entries, each pairing an activity class with an
 * icon and a label. Wear 2 devices get the full menu, which differs by iPhone pairing; other
 * devices get a three-entry fallback built around the older color screen. Premium access changes
 * only the labels of the widget, shortcut and interactivity entries, never which activity they
 * open.
 */
package fr.beldelin.wear.watch.minimalistpixel.settings;

import fr.beldelin.wear.watch.common.WatchFaceConfig;
import fr.beldelin.wear.watch.frameworkwear.activity.CompanionCheckActivity;
import fr.beldelin.wear.watch.frameworkwear.activity.CompanionRateActivity;
import fr.beldelin.wear.watch.frameworkwear.activity.CompanionVersionActivity;
import fr.beldelin.wear.watch.frameworkwear.activity.CompanionWFActivity;
import fr.beldelin.wear.watch.frameworkwear.settings.AbstractMainSettingsActivity;
import fr.beldelin.wear.watch.frameworkwear.settings.SettingsOldColorActivity;
import fr.beldelin.wear.watch.minimalistpixel.R;

/**
 * Main screen when launching the application.
 * <P/>
 * It will contain all the settings menus that will lead to the individual menu with the settings per feature.
 *
 * @see AbstractMainSettingsActivity
 */
public class MainSettingsActivity extends AbstractMainSettingsActivity {

    /*******************/
    /*** IN-APPS ID ***/
    /*******************/

    @Override
    protected String getInAppPurchasePublicKey() {
        // The in-app purchase public key is the three WatchFaceConfig parts joined in the order 1,
        // 2, 3. Reordering them yields a different key string.
        return WatchFaceConfig.base64EncodedPublicKey1
                + WatchFaceConfig.base64EncodedPublicKey2
                + WatchFaceConfig.base64EncodedPublicKey3;
    }

    /*************************/
    /*** INITIALIZE METHOD ***/
    /*************************/

    @Override
    protected void initializeElements() {
        // Clearing first stops repeated calls from doubling the menu.
        mElements.clear();
        if (mIsWear2) {
            // Read once, so every label in this build reflects the same premium state.
            final boolean isPremiumAccessible = canAccessPremiumSettings();
            // The iPhone menu has 9 entries. It has no refresh, units or companion check entries,
            // which the Android branch lists.
            if (mIsIphone) {
                // Configuration
                mElements.add(new MainSettingsElement(SettingsDisplayActivity.class, R.drawable.config_colors, R.string.config_colors));
                // The same activity is opened with or without premium; only the label switches to
                // its _prem string.
                mElements.add(new MainSettingsElement(SettingsWidgetActivity.class, R.drawable.config_widgets, (isPremiumAccessible ? R.string.config_widgets_prem : R.string.config_widgets)));
                mElements.add(new MainSettingsElement(SettingsShortcutActivity.class, R.drawable.config_shortcuts, (isPremiumAccessible ? R.string.config_shortcuts_prem : R.string.config_shortcuts)));
                mElements.add(new MainSettingsElement(SettingsAmbientActivity.class, R.drawable.config_ambient, R.string.config_ambient));
                mElements.add(new MainSettingsElement(SettingsGeneralActivity.class, R.drawable.config_settings, R.string.config_general));
                mElements.add(new MainSettingsElement(SettingsInteractivityActivity.class, R.drawable.config_interactivity, (isPremiumAccessible ? R.string.config_interactivity_prem : R.string.config_interactivity)));
                // Informations
                mElements.add(new MainSettingsElement(CompanionWFActivity.class, R.drawable.config_wf, R.string.config_wf));
                mElements.add(new MainSettingsElement(CompanionRateActivity.class, R.drawable.config_rate, R.string.config_rate));
                mElements.add(new MainSettingsElement(CompanionVersionActivity.class, R.drawable.config_version, R.string.config_version));
            } else {
                // Configuration
                mElements.add(new MainSettingsElement(SettingsDisplayActivity.class, R.drawable.config_colors, R.string.config_colors));
                mElements.add(new MainSettingsElement(SettingsWidgetActivity.class, R.drawable.config_widgets, (isPremiumAccessible ? R.string.config_widgets_prem : R.string.config_widgets)));
                mElements.add(new MainSettingsElement(SettingsShortcutActivity.class, R.drawable.config_shortcuts, (isPremiumAccessible ? R.string.config_shortcuts_prem : R.string.config_shortcuts)));
                // Refresh and units appear only in this non-iPhone Wear 2 branch.
                mElements.add(new MainSettingsElement(SettingsRefreshActivity.class, R.drawable.config_refresh, R.string.config_refresh));
                mElements.add(new MainSettingsElement(SettingsUnitsActivity.class, R.drawable.config_units, R.string.config_units));
                mElements.add(new MainSettingsElement(SettingsAmbientActivity.class, R.drawable.config_ambient, R.string.config_ambient));
                mElements.add(new MainSettingsElement(SettingsGeneralActivity.class, R.drawable.config_settings, R.string.config_general));
                mElements.add(new MainSettingsElement(SettingsInteractivityActivity.class, R.drawable.config_interactivity, (isPremiumAccessible ? R.string.config_interactivity_prem : R.string.config_interactivity)));
                // Informations
                mElements.add(new MainSettingsElement(CompanionCheckActivity.class, R.drawable.config_more, R.string.config_settings));
                mElements.add(new MainSettingsElement(CompanionWFActivity.class, R.drawable.config_wf, R.string.config_wf));
                mElements.add(new MainSettingsElement(CompanionRateActivity.class, R.drawable.config_rate, R.string.config_rate));
                mElements.add(new MainSettingsElement(CompanionVersionActivity.class, R.drawable.config_version, R.string.config_version));
            }
        } else {
            // Pre-Wear-2 devices get SettingsOldColorActivity in place of the display screen, plus
            // the companion check and version entries. No premium check is made on this path.
            mElements.add(new MainSettingsElement(SettingsOldColorActivity.class, R.drawable.config_colors, R.string.config_colors));
            mElements.add(new MainSettingsElement(CompanionCheckActivity.class, R.drawable.config_more, R.string.config_settings));
            mElements.add(new MainSettingsElement(CompanionVersionActivity.class, R.drawable.config_version, R.string.config_version));
        }
    }
}
