package fr.beldelin.wear.watch.framework.interactivearea;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.preference.PreferenceManager;

import fr.beldelin.wear.watch.common.R;

/**
 * The locker: while locked (LOCKER on), taps on the other areas do nothing; a tap on the locker toggles the lock.
 * The state is kept in the app's preferences under the locker's key.
 */
public class InteractiveAreaLocker extends InteractiveArea {

    public InteractiveAreaLocker(Context context, String key) {
        super(context, key, 0);
    }

    public boolean isLocked() {
        // An unset preference reads as locked, so a first run starts locked.
        return PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean(mKey, true);
    }

    @Override
    public boolean onTap() {
        // Flips the stored state. apply() writes it in the background.
        PreferenceManager.getDefaultSharedPreferences(mContext).edit().putBoolean(mKey, !isLocked()).apply();
        return true;
    }

    /** The lock icon, faded while unlocked. */
    public void display(Canvas canvas, Paint paint) {
        Paint iconPaint = new Paint(paint);
        // 255 is fully opaque. 90 is about 35 % opacity, for the unlocked state.
        iconPaint.setAlpha(isLocked() ? 255 : 90);
        drawIcon(canvas, R.drawable.ic_locker, mX, mY, mRadius * 2 * mIconFactor, iconPaint);
    }
}
