/*
 * Binds a widget slot to a complication id so the engine can push each slot's latest
 * ComplicationData through setComplicationData. While the type is TYPE_COMPLICATION and real data
 * is held, the value, percent, icon and tap come from that data instead of from the parent widget.
 * Without data, each override falls back to the parent's behaviour, and display can skip drawing
 * the slot altogether.
 */
package fr.beldelin.wear.watch.frameworkwear.interactivearea;

import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.wearable.complications.ComplicationData;

import fr.beldelin.wear.watch.framework.PathGiver;
import fr.beldelin.wear.watch.framework.interactivearea.IInteractiveAreaUser;
import fr.beldelin.wear.watch.framework.interactivearea.WidgetFormatter;

/**
 * A widget slot that is also a complication slot (its id): with the Complication type it shows the data of the
 * slot's provider, its icon tinted under WIDGET_COMPLICATION_TINT, and nothing without data under
 * WIDGET_COMPLICATION_HIDE.
 */
public class InteractiveAreaComplication extends InteractiveAreaWidgetWear {

    protected final int mComplicationId;
    /**
     * Latest data pushed for this id: null until the first update, and a TYPE_NO_DATA value counts
     * as absent in hasData.
     */
    private ComplicationData mData;

    public InteractiveAreaComplication(Context context, IInteractiveAreaUser user, String key, int type, int complicationId, PathGiver pathGiver) {
        super(context, user, key, type, pathGiver);
        mComplicationId = complicationId;
    }

    public int getComplicationId() {
        return mComplicationId;
    }

    public void setComplicationData(ComplicationData data) {
        mData = data;
    }

    private boolean hasData() {
        return mType == TYPE_COMPLICATION && mData != null && mData.getType() != ComplicationData.TYPE_NO_DATA;
    }

    @Override
    protected void updateValue() {
        super.updateValue();
        if (hasData()) {
            // The short text is resolved at the current time, so time-dependent texts show up to
            // date; a missing short text becomes an empty string rather than null.
            mValue = mData.getShortText() == null ? "" : mData.getShortText().getText(mContext, System.currentTimeMillis()).toString();
            if (mData.getType() == ComplicationData.TYPE_RANGED_VALUE) {
                // Maps the value onto 0..100 within its range; for example, value 30 in 20..70
                // gives 100 * 10 / 50 = 20.
                mPercent = Math.round(100 * (mData.getValue() - mData.getMinValue()) / (mData.getMaxValue() - mData.getMinValue()));
            }
        }
    }

    @Override
    public void display(Canvas canvas, WidgetFormatter formatter, boolean full, Paint textPaint, Paint picPaint, Paint tickUnColoredPaint, Paint tickColoredPaint) {
        // Draws unless the slot is a complication without data while WIDGET_COMPLICATION_HIDE is
        // on; every other type always draws through the parent.
        if (mType != TYPE_COMPLICATION || hasData() || getConfigInt("WIDGET_COMPLICATION_HIDE", 0) == 0) {
            super.display(canvas, formatter, full, textPaint, picPaint, tickUnColoredPaint, tickColoredPaint);
        }
    }

    @Override
    protected void drawPicture(Canvas canvas, Paint picPaint) {
        if (!hasData()) {
            super.drawPicture(canvas, picPaint);
            return;
        }
        Drawable icon = mData.getIcon().loadDrawable(mContext);
        // The icon is a square with a half side of radius times mIconFactor, centred on x and
        // raised 30% of the radius above the slot centre; radius 40 and factor 0.5 give a 40 px
        // square centred 12 px up.
        int half = (int) (mRadius * mIconFactor);
        int y = (int) (mY - mRadius * 0.3f);
        icon.setBounds((int) mX - half, y - half, (int) mX + half, y + half);
        // With WIDGET_COMPLICATION_TINT at 1 the icon takes the picture paint's colour filter; any
        // other value passes null, clearing a filter left from an earlier draw.
        icon.setColorFilter(getConfigInt("WIDGET_COMPLICATION_TINT", 0) == 1 ? picPaint.getColorFilter() : null);
        icon.draw(canvas);
    }

    @Override
    public boolean onTap() {
        if (!hasData()) {
            return super.onTap();
        }
        try {
            // The provider's tap intent is sent; a cancelled intent makes the tap count as not
            // handled.
            mData.getTapAction().send();
            return true;
        } catch (PendingIntent.CanceledException e) {
            return false;
        }
    }
}
