// Stand-in for the Wearable Support Library's WatchFaceStyle (not served here): the look of the system UI over the
// watch face (notification cards, status bar), which the watch face hands to the system; the host can read it back.
package android.support.wearable.watchface;

import android.app.Service;

public class WatchFaceStyle {
    public static final int PEEK_MODE_VARIABLE = 0;
    public static final int PEEK_MODE_SHORT = 1;
    public static final int BACKGROUND_VISIBILITY_INTERRUPTIVE = 0;
    public static final int BACKGROUND_VISIBILITY_PERSISTENT = 1;
    public static final int AMBIENT_PEEK_MODE_VISIBLE = 0;
    public static final int AMBIENT_PEEK_MODE_HIDDEN = 1;

    private int mCardPeekMode, mStatusBarGravity;
    private boolean mAcceptsTapEvents;

    public int getCardPeekMode() { return mCardPeekMode; }

    public int getStatusBarGravity() { return mStatusBarGravity; }

    public boolean getAcceptsTapEvents() { return mAcceptsTapEvents; }

    public static class Builder {
        private final WatchFaceStyle mStyle = new WatchFaceStyle();

        public Builder(Service service) { }

        public Builder setCardPeekMode(int mode) { mStyle.mCardPeekMode = mode; return this; }

        /**
         * This setter and the next drop their value; the real builder keeps both in the style.
         */
        public Builder setBackgroundVisibility(int visibility) { return this; }

        public Builder setAmbientPeekMode(int mode) { return this; }

        public Builder setStatusBarGravity(int gravity) { mStyle.mStatusBarGravity = gravity; return this; }

        public Builder setAcceptsTapEvents(boolean accepts) { mStyle.mAcceptsTapEvents = accepts; return this; }

        public WatchFaceStyle build() { return mStyle; }
    }
}
