/*
 * A phone-side view that renders the watch face through a painter built by the subclass and fed
 * from a local config copy. The constructor fetches the stored config asynchronously into mConfig
 * and, for the config screen only, listens to data layer changes of the config path, applying each
 * new map to the painter and invalidating. Sizing calls the painter's onSurfaceChanged as a round
 * surface, and onDraw keeps redrawing every second unless the view is a home-screen widget.
 */
package fr.beldelin.wear.watch.frameworkmobile;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import com.google.android.gms.wearable.DataClient;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.Wearable;

import fr.beldelin.wear.watch.framework.AbstractWatchFacePainter;
import fr.beldelin.wear.watch.framework.PathGiver;
import fr.beldelin.wear.watch.framework.bridge.BridgeConfig;
import fr.beldelin.wear.watch.framework.interactivearea.IInteractiveAreaUser;
import fr.beldelin.wear.watch.frameworkwear.utils.WatchFaceUtil;

/**
 * The watch face drawn from the phone's config: redrawn at each change (config screen), or once (home-screen widget).
 */
public abstract class AbstractWatchFaceView extends View implements IInteractiveAreaUser, DataClient.OnDataChangedListener {

    protected final Context mContext;
    /**
     * Starts empty, so every getter returns its default until the fetched config arrives.
     */
    protected final BridgeConfig mConfig = new BridgeConfig(new DataMap());
    protected final boolean mIsWidget;
    protected final AbstractWatchFacePainter mPainter;
    private final String mPath;

    public AbstractWatchFaceView(Context context, Boolean isWidget) {
        super(context);
        mContext = context;
        mIsWidget = isWidget;
        // The application must implement PathGiver; this is the path of the config item, compared
        // exactly in onDataChanged.
        mPath = ((PathGiver) context.getApplicationContext()).getFeaturePath();
        WatchFaceUtil.fetchConfigDataMap(context, mPath, this::setConfig);
        mPainter = createPainter();
        if (!isWidget) {
            // A widget draws once from the fetched config and never listens for changes.
            Wearable.getDataClient(context).addListener(this);
        }
    }

    protected abstract AbstractWatchFacePainter createPainter();

    /** Takes the config, with the watch's default name as the watch face's engine adds it. */
    private void setConfig(DataMap config) {
        if (!config.containsKey("DRIVER_NAME")) {
            config.putString("DRIVER_NAME", ((AbstractMobileApplication) mContext.getApplicationContext()).getAppNameWF());
        }
        // Swaps the map inside the one BridgeConfig rather than the object, so anything holding
        // mConfig sees the new values.
        mConfig.setDataMap(config);
    }

    public BridgeConfig getConfig() {
        return mConfig;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The phone always passes round as true.
        mPainter.onSurfaceChanged(this, w, h, true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPainter.draw(canvas, System.currentTimeMillis());
        if (!mIsWidget) {
            // Asks for the next frame a second later, so the config screen's preview ticks as long
            // as it is drawn.
            postInvalidateDelayed(1000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops config updates once the view leaves its window.
        Wearable.getDataClient(mContext).removeListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {
        for (DataEvent event : dataEvents) {
            if (mPath.equals(event.getDataItem().getUri().getPath())) {
                setConfig(DataMapItem.fromDataItem(event.getDataItem()).getDataMap());
                // The new map is applied to the painter before invalidate, so the next onDraw
                // already uses it.
                mPainter.applyConfig(this);
                invalidate();
            }
        }
    }

    @Override
    public void computeWatchFaceStyle() {
    }
}
