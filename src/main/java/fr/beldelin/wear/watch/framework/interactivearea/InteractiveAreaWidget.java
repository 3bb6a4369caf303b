package fr.beldelin.wear.watch.framework.interactivearea;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;

import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.Wearable;

import fr.beldelin.wear.watch.common.R;
import fr.beldelin.wear.watch.framework.PathGiver;
import fr.beldelin.wear.watch.framework.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A widget slot: shows the value of its type (R.array.widget_arrays, or 18 for the watch's battery) as its icon, its
 * text and, for a value in a range, a ring of ticks. This class computes the calendar types, the watch's the others.
 */
public class InteractiveAreaWidget extends InteractiveArea {

    public static final int TYPE_WEATHER = 0;
    public static final int TYPE_PHONE_BATTERY = 1;
    public static final int TYPE_DAY_OF_MONTH = 2;
    public static final int TYPE_WEEK = 3;
    public static final int TYPE_WEEKDAY = 4;
    public static final int TYPE_MONTH = 5;
    public static final int TYPE_DAY_OF_YEAR = 6;
    public static final int TYPE_STEPS = 7;
    public static final int TYPE_COMPLICATION = 8;
    public static final int TYPE_NONE = 9;
    public static final int TYPE_DISTANCE = 10;
    public static final int TYPE_HEART_RATE = 11;
    public static final int TYPE_WATCH_BATTERY = 18;

    /** Data layer paths, under the feature path, where the phone puts its data: battery "LEVEL" (int, percent);
     *  weather "TEMPERATURE" (int) in "UNIT" ("C" or "F"). */
    public static final String PATH_BATTERY = "/battery";
    public static final String PATH_WEATHER = "/weather";

    /**
     * 20 ticks, so each tick stands for 5 %.
     */
    private static final int TICKS = 20;

    protected final PathGiver mPathGiver;
    protected float mRangeSize;

    /** The value as text, null while there is none; its unit; its percent of its range, -1 without one. */
    protected String mValue;
    protected String mUnit = "";
    protected int mPercent;

    public InteractiveAreaWidget(Context context, IInteractiveAreaUser user, String key, int type, PathGiver pathGiver) {
        super(context, key, type);
        mPathGiver = pathGiver;
    }

    public void setAreaParameters(float x, float y, float scale, int touchAreaSize, float iconFactor, float fullPictureSize, float rangeSize) {
        setAreaParameters(x, y, scale, touchAreaSize, iconFactor);
        mRangeSize = rangeSize;
    }

    public boolean isNone() {
        return mType == TYPE_NONE;
    }

    /** The value through the type's formatter, or "--" while there is none. */
    public String getAsText(WidgetFormatter formatter) {
        // The value is computed again on every call.
        updateValue();
        // The formatter runs only on a real value. "--" is shown as it stands.
        return mValue == null ? "--" : formatter.format(mType, mValue, mUnit);
    }

    /** Draws the slot; full draws the icon and the range ticks too (interactive, or full ambient colours). */
    public void display(Canvas canvas, WidgetFormatter formatter, boolean full, Paint textPaint, Paint picPaint, Paint tickUnColoredPaint, Paint tickColoredPaint) {
        String text = getAsText(formatter);
        if (full) {
            drawPicture(canvas, picPaint);
            // A negative percent means no range, so no ring is drawn.
            if (mPercent >= 0) {
                // Integer division floors: 47 % colours 20 * 47 / 100 = 9 ticks.
                int colored = TICKS * mPercent / 100;
                // Each tick runs inward from the touch radius by a sixth of the scaled range size.
                float inner = mRadius - mRangeSize * mScale / 6;
                for (int i = 0; i < TICKS; i++) {
                    // Tick 0 is at the top. Since x uses sin and y subtracts cos, ticks go
                    // clockwise.
                    double angle = 2 * Math.PI * i / TICKS;
                    float sin = (float) Math.sin(angle), cos = (float) Math.cos(angle);
                    canvas.drawLine(mX + inner * sin, mY - inner * cos, mX + mRadius * sin, mY - mRadius * cos,
                            i < colored ? tickColoredPaint : tickUnColoredPaint);
                }
            }
        }
        // The text sits 0.55 radius below the centre, and the icon is centred 0.3 radius above it.
        canvas.drawText(text, mX, mY + mRadius * 0.55f, textPaint);
    }

    protected void drawPicture(Canvas canvas, Paint picPaint) {
        TypedArray icons = mContext.getResources().obtainTypedArray(R.array.widget_drawable_arrays);
        // A type past the end of the icon array draws no icon.
        if (mType < icons.length()) {
            drawIcon(canvas, icons.getResourceId(mType, 0), mX, mY - mRadius * 0.3f, mRadius * 2 * mIconFactor, picPaint);
        }
        // Each TypedArray is released after use.
        icons.recycle();
    }

    /** Computes the value of the type (here the calendar types). */
    protected void updateValue() {
        // Reset first, so a type with no case below keeps "--" and shows no ring.
        mValue = null;
        mUnit = "";
        mPercent = -1;
        Calendar now = Calendar.getInstance();
        switch (mType) {
            case TYPE_DAY_OF_MONTH:
                mValue = String.valueOf(now.get(Calendar.DAY_OF_MONTH));
                break;
            case TYPE_WEEK:
                // WEEK_ISO is read from the stored config item, not from the painter's
                // BridgeConfig.
                mValue = String.valueOf(Utils.getWeekOfYear(now, getConfigInt("WEEK_ISO", 0) == 1));
                break;
            case TYPE_WEEKDAY:
            case TYPE_MONTH:
                mValue = new SimpleDateFormat(mType == TYPE_MONTH ? "MMM" : "EEE", Locale.getDefault()).format(now.getTime()).toUpperCase(Locale.getDefault());
                break;
            case TYPE_DAY_OF_YEAR:
                mValue = String.valueOf(now.get(Calendar.DAY_OF_YEAR));
                break;
        }
    }

    protected int getConfigInt(String key, int defaultValue) {
        DataMap map = getDataMap("");
        // No path giver or no item gives the default.
        return map == null ? defaultValue : map.getInt(key, defaultValue);
    }

    protected DataMap getDataMap(String suffix) {
        if (mPathGiver == null) {
            return null;
        }
        // The item's URI is "wear" plus the path, with no host.
        DataItem item = Wearable.getDataClient(mContext).getDataItem(new Uri.Builder().scheme("wear").path(mPathGiver.getFeaturePath() + suffix).build());
        return item == null ? null : DataMapItem.fromDataItem(item).getDataMap();
    }
}
