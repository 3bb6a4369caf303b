package fr.beldelin.wear.watch.minimalistpixel;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.support.wearable.watchface.CanvasWatchFaceService;

import com.google.android.gms.wearable.DataMap;

import fr.beldelin.wear.watch.frameworkwear.AbstractWearApplication;
import fr.beldelin.wear.watch.frameworkwear.utils.WatchFaceUtil;
import fr.beldelin.wear.watch.minimalistpixel.settings.MainSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The watch's start: runs WearApplication in Robolectric and does the Wear system's part for the watch face (creates
 * the service and its engine, gives it a round 400-px surface, draws an interactive and an ambient frame to PNG files),
 * then shows the settings app's MainSettingsActivity and writes its screenshot.
 * Config for the run: -Dconfig="TYPE2=1,LOGO=0" (KEY=value pairs, ints or text, written through WatchFaceUtil).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "round")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchStart {

    private static final int SIZE = 400;

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DataMap keys = new DataMap();
        for (String pair : System.getProperty("config", "").split(",")) {
            String[] keyValue = pair.split("=", 2);
            if (keyValue.length == 2) {
                try {
                    keys.putInt(keyValue[0].trim(), Integer.parseInt(keyValue[1].trim()));
                } catch (NumberFormatException e) {
                    keys.putString(keyValue[0].trim(), keyValue[1]);
                }
            }
        }
        WatchFaceUtil.overwriteKeysInConfigDataMap(app, AbstractWearApplication.getInstance().getFeaturePath(), keys, null);

        WatchFaceService service = Robolectric.setupService(WatchFaceService.class);
        CanvasWatchFaceService.Engine engine = service.onCreateEngine();
        engine.onCreate(null);
        engine.onPropertiesChanged(new Bundle());
        engine.onSurfaceChanged(null, PixelFormat.RGBA_8888, SIZE, SIZE);
        engine.onVisibilityChanged(true);

        File dir = new File("target/start");
        dir.mkdirs();
        File interactive = draw(engine, new File(dir, "watch-interactive.png"));
        engine.onAmbientModeChanged(true);
        engine.onTimeTick();
        File ambient = draw(engine, new File(dir, "watch-ambient.png"));
        System.out.println("Watch face frames written: " + interactive.getAbsolutePath() + " " + ambient.getAbsolutePath());

        View menu = Robolectric.buildActivity(MainSettingsActivity.class).setup().get().getWindow().getDecorView();
        menu.measure(View.MeasureSpec.makeMeasureSpec(SIZE, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(SIZE, View.MeasureSpec.EXACTLY));
        menu.layout(0, 0, SIZE, SIZE);
        Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        menu.draw(new Canvas(bitmap));
        File settings = new File(dir, "watch-settings.png");
        try (FileOutputStream out = new FileOutputStream(settings)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Watch settings screen written: " + settings.getAbsolutePath());
    }

    private static File draw(CanvasWatchFaceService.Engine engine, File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        engine.onDraw(new Canvas(bitmap), new Rect(0, 0, SIZE, SIZE));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
