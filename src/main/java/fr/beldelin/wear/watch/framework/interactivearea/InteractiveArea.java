package fr.beldelin.wear.watch.framework.interactivearea;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;

/**
 * A round area of the face that answers taps: its centre and touch radius, in surface pixels, and its type.
 */
public abstract class InteractiveArea {

    /** Data layer path, under the feature path, where the phone asks the watch to show the areas (any put). */
    public static final String PATH_TOUCH_AREAS = "/touch_areas";

    protected final Context mContext;
    protected final String mKey;
    protected int mType;
    protected float mX;
    protected float mY;
    protected float mScale = 1f;
    protected float mRadius;
    protected float mIconFactor;

    public InteractiveArea(Context context, String key, int type) {
        mContext = context;
        mKey = key;
        mType = type;
    }

    public void setAreaParameters(float x, float y, float scale, int touchAreaSize, float iconFactor) {
        mX = x;
        mY = y;
        mScale = scale;
        // The touch radius grows with the scale: a size of 40 at scale 1.5 gives 60 px.
        mRadius = touchAreaSize * scale;
        mIconFactor = iconFactor;
    }

    public void setAreaPosition(float x, float y) {
        mX = x;
        mY = y;
    }

    public void setType(int type) {
        mType = type;
    }

    public boolean contains(float x, float y) {
        // Compares squared distances, so no square root is needed. A point on the circle's edge
        // counts as inside.
        return (x - mX) * (x - mX) + (y - mY) * (y - mY) <= mRadius * mRadius;
    }

    /**
     * By default a tap is not consumed.
     */
    public boolean onTap() {
        return false;
    }

    /** Opens the intent's screen in a new task; false when nothing answers it. */
    protected boolean startActivity(Intent intent) {
        try {
            // NEW_TASK lets the start work from a context that is not an activity.
            mContext.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    public void drawOutline(Canvas canvas, Paint paint) {
        canvas.drawCircle(mX, mY, mRadius, paint);
    }

    protected void drawIcon(Canvas canvas, int drawableId, float x, float y, float size, Paint paint) {
        // The drawable must be a BitmapDrawable, or this cast throws ClassCastException.
        Bitmap bitmap = ((BitmapDrawable) mContext.getResources().getDrawable(drawableId)).getBitmap();
        // A null source draws the whole bitmap, scaled into a square of side size centred on (x,
        // y).
        canvas.drawBitmap(bitmap, null, new RectF(x - size / 2, y - size / 2, x + size / 2, y + size / 2), paint);
    }
}
