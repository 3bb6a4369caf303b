/*
 * Holds the string constants that name configuration entries and three parts of the in-app
 * purchase public key. The companion settings screen passes these names as keys to its pickers,
 * and the same names appear in the default preset string. getInAppPurchasePublicKey joins the
 * three key parts.
 */
package fr.beldelin.wear.watch.common;

public class WatchFaceConfig {
    /**
     * Each value is the literal key text, so it must stay identical to the matching name in the
     * PresetFragment preset string, such as BATT_COLOR.
     */
    public final static String KEY_BATT_COLOR = "BATT_COLOR";
    public final static String KEY_DIGIT_TEXT_COLOR = "DIGIT_TEXT_COLOR";
    public final static String KEY_DATE_COLOR = "DATE_COLOR";
    public final static String KEY_LOGO = "LOGO";
    public final static String KEY_TYPE2 = "TYPE2";

    /**
     * Each widget slot key has a matching _COLOR key; the companion screen offers the widget type
     * keys only when mForWatch is set, but always offers the color keys.
     */
    public final static String KEY_WIDGET_A = "WIDGET_A";
    public final static String KEY_WIDGET_B = "WIDGET_B";
    public final static String KEY_WIDGET_C = "WIDGET_C";
    public final static String KEY_WIDGET_D = "WIDGET_D";
    public final static String KEY_WIDGET_A_COLOR = "WIDGET_A_COLOR";
    public final static String KEY_WIDGET_B_COLOR = "WIDGET_B_COLOR";
    public final static String KEY_WIDGET_C_COLOR = "WIDGET_C_COLOR";
    public final static String KEY_WIDGET_D_COLOR = "WIDGET_D_COLOR";


    /**
     * Set through addShortcutSpinner, and only when mForWatch is set.
     */
    public final static String KEY_SHORTCUT_TLEFT = "SHORTCUT_TLEFT";
    public final static String KEY_SHORTCUT_TRIGHT = "SHORTCUT_TRIGHT";
    public final static String KEY_SHORTCUT_BLEFT = "SHORTCUT_BLEFT";
    public final static String KEY_SHORTCUT_BRIGHT = "SHORTCUT_BRIGHT";


    /**
     * Base64-encoded Google Play public key, split in three parts, used to verify in-app purchases.
     */
    public static String base64EncodedPublicKey1 = "YOUR_PUBLIC_KEY_PART_1";
    /**
     * The three parts are concatenated in order 1, 2, 3 with no separator, so their order matters.
     */
    public static String base64EncodedPublicKey2 = "YOUR_PUBLIC_KEY_PART_2";
    public static String base64EncodedPublicKey3 = "YOUR_PUBLIC_KEY_PART_3";
}
