// Stand-in for the Wearable Support Library's ComplicationData (not served here): the data a provider hands to a
// complication slot (type, short text, icon, ranged value, tap action).
package android.support.wearable.complications;

import android.app.PendingIntent;
import android.graphics.drawable.Icon;

public class ComplicationData {
    public static final int TYPE_NOT_CONFIGURED = 1;
    public static final int TYPE_EMPTY = 2;
    public static final int TYPE_SHORT_TEXT = 3;
    public static final int TYPE_LONG_TEXT = 4;
    public static final int TYPE_RANGED_VALUE = 5;
    public static final int TYPE_ICON = 6;
    public static final int TYPE_SMALL_IMAGE = 7;
    public static final int TYPE_LARGE_IMAGE = 8;
    public static final int TYPE_NO_PERMISSION = 9;
    public static final int TYPE_NO_DATA = 10;

    private final int mType;
    private ComplicationText mShortText;
    private Icon mIcon;
    private float mValue, mMinValue, mMaxValue;
    private PendingIntent mTapAction;

    private ComplicationData(int type) { mType = type; }

    public int getType() { return mType; }

    public ComplicationText getShortText() { return mShortText; }

    public Icon getIcon() { return mIcon; }

    public float getValue() { return mValue; }

    public float getMinValue() { return mMinValue; }

    public float getMaxValue() { return mMaxValue; }

    public PendingIntent getTapAction() { return mTapAction; }

    public static class Builder {
        private final ComplicationData mData;

        public Builder(int type) { mData = new ComplicationData(type); }

        public Builder setShortText(ComplicationText text) { mData.mShortText = text; return this; }

        public Builder setIcon(Icon icon) { mData.mIcon = icon; return this; }

        public Builder setValue(float value) { mData.mValue = value; return this; }

        public Builder setMinValue(float value) { mData.mMinValue = value; return this; }

        public Builder setMaxValue(float value) { mData.mMaxValue = value; return this; }

        public Builder setTapAction(PendingIntent action) { mData.mTapAction = action; return this; }

        public ComplicationData build() { return mData; }
    }
}
