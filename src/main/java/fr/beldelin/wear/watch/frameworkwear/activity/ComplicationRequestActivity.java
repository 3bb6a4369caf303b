package fr.beldelin.wear.watch.frameworkwear.activity;

import android.support.wearable.complications.ComplicationData;

public class ComplicationRequestActivity {

    /** The types the chooser offers for a widget slot: every slot draws a small text, a value or an icon. */
    public static int[] getComplicationSupportedTypes(int complicationId) {
        // Every complication id gets the same four types, so any slot accepts the same providers.
        return new int[]{ComplicationData.TYPE_SHORT_TEXT, ComplicationData.TYPE_RANGED_VALUE,
                ComplicationData.TYPE_ICON, ComplicationData.TYPE_SMALL_IMAGE};
    }
}
