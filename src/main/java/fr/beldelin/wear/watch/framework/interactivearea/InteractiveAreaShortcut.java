package fr.beldelin.wear.watch.framework.interactivearea;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;

import fr.beldelin.wear.watch.common.R;

import java.util.Locale;

/**
 * A shortcut corner: its type is an entry of the shortcut catalogue (R.array.shortcut_arrays, 0 none), whose label
 * is drawn along an arc of the face.
 */
public class InteractiveAreaShortcut extends InteractiveArea {

    public static final int TYPE_NONE = 0;

    public InteractiveAreaShortcut(Context context, String key, String customKey, int type) {
        super(context, key, type);
    }

    /** Draws the label along the path, smaller when it is longer than the path. */
    public void displayAsTextOnPath(Canvas canvas, Path path, float hOffset, float vOffset, Paint paint) {
        // TYPE_NONE draws nothing.
        if (mType != TYPE_NONE) {
            // mType indexes the catalogue directly, so the catalogue's order must follow the
            // stored types.
            String label = mContext.getResources().getStringArray(R.array.shortcut_arrays)[mType].toUpperCase(Locale.getDefault());
            float length = new PathMeasure(path, false).getLength();
            // A copy, so the caller's paint keeps its size.
            Paint fit = new Paint(paint);
            if (paint.measureText(label) > length) {
                // Shrinks the text by the ratio of path length to label width. A 200 px label on a
                // 150 px path gets 0.75 times the text size.
                fit.setTextSize(paint.getTextSize() * length / paint.measureText(label));
            }
            canvas.drawTextOnPath(label, path, hOffset, vOffset, fit);
        }
    }
}
