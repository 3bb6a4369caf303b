/*
 * Gives the framework's mobile watch face view its painter, the shared WatchFacePainter.
 */
package fr.beldelin.wear.watch.minimalistpixel;

import android.content.Context;

import fr.beldelin.wear.watch.common.WatchFacePainter;
import fr.beldelin.wear.watch.framework.AbstractWatchFacePainter;
import fr.beldelin.wear.watch.frameworkmobile.AbstractWatchFaceView;

public class WatchFaceView extends AbstractWatchFaceView {

    /**
     * isWidget is passed straight to the base class.
     */
    public WatchFaceView(Context context, Boolean isWidget) {
        super(context, isWidget);
    }

    @Override
    protected AbstractWatchFacePainter createPainter() {
        // mContext, mConfig and mIsWidget are inherited fields; the third painter argument is
        // passed as null.
        return new WatchFacePainter(mContext, this, null, mConfig, mIsWidget);
    }

}
