package fr.beldelin.wear.watch.frameworkmobile;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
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
 * The watch face on the phone: the painter draws it at the current time from the phone's config, and again at
 * each change of the config (in the config screen) or once into a bitmap (in the home-screen widget).
 */
public abstract class AbstractWatchFaceView extends View implements IInteractiveAreaUser, DataClient.OnDataChangedListener {

    protected final Context mContext;
    protected final BridgeConfig mConfig;
    protected final boolean mIsWidget;
    protected final AbstractWatchFacePainter mPainter;
    private final String mPath;

    public AbstractWatchFaceView(Context context, Boolean isWidget) {
        super(context);
        mContext = context;
        mIsWidget = isWidget;
        mPath = ((PathGiver) context.getApplicationContext()).getFeaturePath();
        mConfig = new BridgeConfig(new DataMap());
        WatchFaceUtil.fetchConfigDataMap(context, mPath, new WatchFaceUtil.FetchConfigDataMapCallback() {
            @Override
            public void onConfigDataMapFetched(DataMap config) {
                mConfig.setDataMap(config);
            }
        });
        mPainter = createPainter();
    }

    protected abstract AbstractWatchFacePainter createPainter();

    public AbstractWatchFacePainter getPainter() {
        return mPainter;
    }

    public BridgeConfig getConfig() {
        return mConfig;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mPainter.onSurfaceChanged(this, w, h, true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPainter.draw(canvas, System.currentTimeMillis());
        if (!mIsWidget && isAttachedToWindow()) {
            postInvalidateDelayed(1000);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Wearable.getDataClient(mContext).addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        Wearable.getDataClient(mContext).removeListener(this);
        super.onDetachedFromWindow();
    }

    /** A change of the config: each changed key is applied on the main thread, then the face redrawn. */
    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {
        for (DataEvent event : dataEvents) {
            if (mPath.equals(event.getDataItem().getUri().getPath())) {
                final DataMap config = DataMapItem.fromDataItem(event.getDataItem()).getDataMap();
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    applyConfig(config);
                } else {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            applyConfig(config);
                        }
                    });
                }
            }
        }
    }

    private void applyConfig(DataMap config) {
        DataMap old = mConfig.getDataMap();
        mConfig.setDataMap(config);
        for (String key : config.keySet()) {
            Object value = config.get(key);
            if (value instanceof Integer && !value.equals(old.get(key))) {
                mPainter.updateUiForKey(this, key, (Integer) value);
            }
        }
        mPainter.needGenerateBackgroundAmbient();
        mPainter.needGenerateBackgroundInteractive();
        invalidate();
    }

    /** The phone draws no system style. */
    @Override
    public void computeWatchFaceStyle() {
    }
}
