package fr.beldelin.wear.watch.minimalistpixel;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.support.wearable.watchface.CanvasWatchFaceService;

import com.google.android.gms.wearable.DataMap;

import fr.beldelin.wear.watch.frameworkwear.AbstractWearApplication;
import fr.beldelin.wear.watch.frameworkwear.utils.WatchFaceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** The Wear system's part for the watch face tests: the service's engine on a round 400-px surface, and frames
 *  that keep the texts drawn on them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "round")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class WatchHost {
    static final int SIZE = 400;
    Application mApp;
    String mPath;
    private final TimeZone mZone = TimeZone.getDefault();

    @Before
    public void setUpHost() {
        mApp = RuntimeEnvironment.getApplication();
        mPath = AbstractWearApplication.getInstance().getFeaturePath();
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(mZone);
    }

    /** Writes "KEY=int,..." into the stored config, as the settings do. */
    void put(String config) {
        DataMap keys = new DataMap();
        for (String pair : config.split(",")) {
            if (pair.contains("=")) {
                keys.putInt(pair.split("=")[0], Integer.parseInt(pair.split("=")[1]));
            }
        }
        WatchFaceUtil.overwriteKeysInConfigDataMap(mApp, mPath, keys, null);
    }

    DataMap stored() {
        DataMap[] out = new DataMap[1];
        WatchFaceUtil.fetchConfigDataMap(mApp, mPath, map -> out[0] = map);
        return out[0];
    }

    CanvasWatchFaceService.Engine engine(String config) {
        put(config);
        CanvasWatchFaceService.Engine engine = Robolectric.setupService(WatchFaceService.class).onCreateEngine();
        engine.onCreate(null);
        engine.onSurfaceChanged(null, 0, SIZE, SIZE);
        return engine;
    }

    /** Moves the default time zone so that the local time is now hour:minute. */
    static void setLocalTime(int hour, int minute) {
        long utcMinutes = System.currentTimeMillis() / 60000 % 1440;
        long offset = ((hour * 60 + minute - utcMinutes) % 1440 + 1440 + 720) % 1440 - 720;
        TimeZone.setDefault(new SimpleTimeZone((int) offset * 60000, "Test"));
    }

    static Frame draw(CanvasWatchFaceService.Engine engine) {
        Frame frame = new Frame(Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888));
        engine.onDraw(frame, new Rect(0, 0, SIZE, SIZE));
        return frame;
    }

    static class Frame extends Canvas {
        final Bitmap bitmap;
        final List<String> texts = new ArrayList<>();

        Frame(Bitmap bitmap) {
            super(bitmap);
            this.bitmap = bitmap;
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            texts.add(text);
            super.drawText(text, x, y, paint);
        }

        @Override
        public void drawTextOnPath(String text, Path path, float hOffset, float vOffset, Paint paint) {
            texts.add(text);
            super.drawTextOnPath(text, path, hOffset, vOffset, paint);
        }

        int count(int color) {
            int n = 0;
            for (int x = 0; x < SIZE; x++) {
                for (int y = 0; y < SIZE; y++) {
                    n += bitmap.getPixel(x, y) == color ? 1 : 0;
                }
            }
            return n;
        }
    }
}
