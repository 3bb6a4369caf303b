// Stand-in for the Wearable Support Library's CanvasWatchFaceService (not served here). The Wear OS system that
// binds the service, gives its engine a surface and ticks is the host (the watch's start, or a test): it calls the
// engine's callbacks and draws with onDraw on a canvas of its own. The engine keeps what the system would keep:
// ambient and visible flags, the style, the active complication slots, the redraw request.
package android.support.wearable.watchface;

import android.app.Service;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.IBinder;
import android.support.wearable.complications.SystemProviders;
import android.view.SurfaceHolder;

public abstract class CanvasWatchFaceService extends Service {
    public static final String PROPERTY_BURN_IN_PROTECTION = "burn_in_protection";
    public static final String PROPERTY_LOW_BIT_AMBIENT = "low_bit_ambient";
    public static final int TAP_TYPE_TOUCH = 0;
    public static final int TAP_TYPE_TOUCH_CANCEL = 1;
    public static final int TAP_TYPE_TAP = 2;

    public abstract Engine onCreateEngine();

    @Override
    public IBinder onBind(Intent intent) { return null; }

    public class Engine {
        private boolean mAmbient;
        private boolean mVisible = true;
        private boolean mInvalidated;
        private WatchFaceStyle mStyle;
        private int[] mActiveComplications = new int[0];

        public void onCreate(SurfaceHolder holder) { }

        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) { }

        public void onPropertiesChanged(Bundle properties) { }

        /** The host calls it on each change; the flag read by isInAmbientMode() follows. */
        public void onAmbientModeChanged(boolean inAmbientMode) { mAmbient = inAmbientMode; }

        public void onTimeTick() { }

        public void onTapCommand(int tapType, int x, int y, long eventTime) { }

        public void onVisibilityChanged(boolean visible) { mVisible = visible; }

        public void onDraw(Canvas canvas, Rect bounds) { }

        public void onDestroy() { }

        public boolean isInAmbientMode() { return mAmbient; }

        public boolean isVisible() { return mVisible; }

        public void invalidate() { mInvalidated = true; }

        /** For the host: whether a redraw was asked since the last call. */
        public boolean takeInvalidated() {
            boolean invalidated = mInvalidated;
            mInvalidated = false;
            return invalidated;
        }

        public void setWatchFaceStyle(WatchFaceStyle style) { mStyle = style; }

        public WatchFaceStyle getWatchFaceStyle() { return mStyle; }

        public void setActiveComplications(int... ids) { mActiveComplications = ids.clone(); }

        public int[] getActiveComplications() { return mActiveComplications; }

        /** Sets the slot's provider, unless the user (or an earlier default) already set one. */
        public void setDefaultSystemComplicationProvider(int id, int provider, int type) {
            if (SystemProviders.getProvider(CanvasWatchFaceService.this, id) == -1) {
                SystemProviders.setProvider(CanvasWatchFaceService.this, id, provider);
            }
        }
    }
}
