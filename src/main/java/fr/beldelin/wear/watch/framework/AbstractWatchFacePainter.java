/*
 * Holds the face's shared drawing state and turns owner calls into calls of the subclass's
 * abstract hooks. An owner sizes it through onSurfaceChanged, which stores the size, computes the
 * scale, rebuilds the layout and then applies the config. Later config changes go through
 * applyConfig, which feeds each integer key to updateUiForKey and then flags both backgrounds to
 * be generated again. draw stamps the shared time before drawNow runs, and setAmbientMode records
 * the mode before handing it to updateForAmbientMode.
 */
package fr.beldelin.wear.watch.framework;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;

import fr.beldelin.wear.watch.framework.bridge.BridgeConfig;
import fr.beldelin.wear.watch.framework.interactivearea.IInteractiveAreaUser;
import fr.beldelin.wear.watch.framework.interactivearea.WidgetFormatter;

import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Draws the watch face from the config, for the watch's engine and for the phone's preview.
 */
public abstract class AbstractWatchFacePainter {

    protected final Context mContext;
    /**
     * applyConfig reads whatever map this config holds at the time of the call, so a map swapped
     * in with setDataMap is picked up on the next call.
     */
    protected BridgeConfig mConfig;
    /** Whether the phone's preview draws its overlay (the watch's outline) over this face. */
    public boolean mNeedPreviewOverlay;
    protected final WidgetFormatter mWidgetFormatter = new WidgetFormatter();
    /**
     * Holds the colour int stored under AMBIENT_LUMINOSITY once that key has been applied; white
     * until then.
     */
    protected int mAmbientColor = Color.WHITE;
    protected int mWidth;
    protected int mHeight;
    protected float mScale = 1f;
    protected boolean mIsRound = true;
    protected final boolean mIsWidget;
    protected boolean mBurnIn;
    protected boolean mLowBitAmbient;
    /**
     * One Date reused for every frame; draw sets it just before drawNow, so subclasses read the
     * current frame's time from it.
     */
    protected final Date mTime = new Date();
    /**
     * False until applyConfig has run through the config once; nothing here sets it back to false.
     */
    protected final AtomicBoolean mDataReady = new AtomicBoolean(false);

    /**
     * Private, so subclasses read it through isInAmbientMode and change it only through
     * setAmbientMode.
     */
    private boolean mAmbient;

    public AbstractWatchFacePainter(Context context, BridgeConfig config, boolean isWidget) {
        mContext = context;
        mConfig = config;
        mIsWidget = isWidget;
    }

    /**************************/
    /*** CALLS OF THE OWNER ***/
    /**************************/

    /** Lays out the face again and applies every key, since the layout uses the size. */
    public void onSurfaceChanged(IInteractiveAreaUser user, int width, int height, boolean round) {
        // The size is stored before getScale and changeSurface run, so both see the new width and
        // height.
        mWidth = width;
        mHeight = height;
        mScale = getScale();
        changeSurface();
        setRound(round);
        // Applied last, so every key lands on the layout and roundness just set.
        applyConfig(user);
    }

    public void applyConfig(IInteractiveAreaUser user) {
        for (String key : mConfig.getDataMap().keySet()) {
            Object value = mConfig.getDataMap().get(key);
            // Only Integer values reach updateUiForKey; string keys such as DRIVER_NAME are
            // skipped here.
            if (value instanceof Integer) {
                updateUiForKey(user, key, (Integer) value);
            }
        }
        // Set after the loop, so the flag turns true only once every integer key has been applied.
        mDataReady.set(true);
        needGenerateBackgroundAmbient();
        needGenerateBackgroundInteractive();
    }

    public void setAmbientMode(boolean inAmbientMode) {
        mAmbient = inAmbientMode;
        updateForAmbientMode(inAmbientMode);
    }

    public void setScreenProperties(boolean burnIn, boolean lowBitAmbient) {
        mBurnIn = burnIn;
        mLowBitAmbient = lowBitAmbient;
    }

    public void draw(Canvas canvas, long timeMillis) {
        mTime.setTime(timeMillis);
        drawNow(canvas);
    }

    /***********************/
    /*** PAINTER METHODS ***/
    /***********************/

    public boolean isInAmbientMode() {
        return mAmbient;
    }

    public void setRound(boolean round) {
        mIsRound = round;
    }

    /** Applies one key the face does not handle itself; false when the key is not the framework's either. */
    public boolean updateUiForKey(IInteractiveAreaUser user, String key, int value) {
        if (key.equals("AMBIENT_LUMINOSITY")) {
            // The value is kept as the ambient colour int itself.
            mAmbientColor = value;
        }
        // matches tests the whole key against the pattern, so AMBIENT_FULL matches but a longer
        // key starting with it does not; ambient drawing is redone only when already in ambient
        // mode, and otherwise the next setAmbientMode call applies the new values.
        if (key.matches("AMBIENT_LUMINOSITY|AMBIENT_FULL")) {
            if (mAmbient) {
                updateForAmbientMode(true);
            }
            return true;
        }
        if (key.matches("BIG_CARD|TRANSLUCENT_CARD|AMBIENT_HIDDEN_CARD|LEFTY")) {
            // These keys change the watch face style, so the owner rebuilds it; the phone
            // preview's computeWatchFaceStyle does nothing.
            user.computeWatchFaceStyle();
            return true;
        }
        // Tells an overriding subclass that the key is still its own to handle.
        return false;
    }

    protected abstract float getScale();

    public abstract void changeSurface();

    public abstract void updateForAmbientMode(boolean inAmbientMode);

    public abstract void needGenerateBackgroundAmbient();

    public abstract void needGenerateBackgroundInteractive();

    protected abstract void drawNow(Canvas canvas);
}
