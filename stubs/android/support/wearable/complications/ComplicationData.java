// Stand-in for the Wearable Support Library's ComplicationData (not served here): the data a provider hands to a
// complication slot (type, short text, icon, ranged value, tap action).
package android.support.wearable.complications;

import android.app.PendingIntent;
import android.graphics.drawable.Icon;

public class ComplicationData {
    public static final int TYPE_SHORT_TEXT = 3;
    public static final int TYPE_RANGED_VALUE = 5;
    public static final int TYPE_ICON = 6;
    public static final int TYPE_SMALL_IMAGE = 7;
    public static final int TYPE_NO_DATA = 10;

    private final int mType;
    private final ComplicationText mShortText;
    private final Icon mIcon;
    private final float mValue, mMinValue, mMaxValue;
    private final PendingIntent mTapAction;

    /**
     * This stub lets any type be built with any fields through a public constructor, unlike the
     * library, which builds data through ComplicationData.Builder.
     */
    public ComplicationData(int type, ComplicationText shortText, Icon icon, float value, float minValue, float maxValue, PendingIntent tapAction) {
        mType = type;
        mShortText = shortText;
        mIcon = icon;
        mValue = value;
        mMinValue = minValue;
        mMaxValue = maxValue;
        mTapAction = tapAction;
    }

    public int getType() { return mType; }

    public ComplicationText getShortText() { return mShortText; }

    public Icon getIcon() { return mIcon; }

    public float getValue() { return mValue; }

    public float getMinValue() { return mMinValue; }

    public float getMaxValue() { return mMaxValue; }

    public PendingIntent getTapAction() { return mTapAction; }
}
