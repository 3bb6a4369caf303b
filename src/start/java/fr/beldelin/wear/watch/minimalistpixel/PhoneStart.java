/*
 * Draws the companion config screen under Robolectric with native graphics and saves it as an
 * image, so the screen can be looked at without a device.
 */
package fr.beldelin.wear.watch.minimalistpixel;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The phone's start: runs MobileApplication, shows WatchFaceCompanionConfigActivity and writes its screenshot
 * (1080 px wide, as tall as its cards) to target/start/phone-config.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(manifest = "mobile/AndroidManifest.xml", application = MobileApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneStart {

    @Test
    public void run() throws Exception {
        View decor = Robolectric.buildActivity(WatchFaceCompanionConfigActivity.class).setup().get().getWindow().getDecorView();
        // Width is exact and height is unspecified, so the decor measures to its full content
        // height. That height then sizes both the layout and the bitmap.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        decor.layout(0, 0, 1080, decor.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(1080, decor.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/start/phone-config.png");
        // Creates target/start first, since FileOutputStream does not create missing directories.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Phone config screen: " + file.getAbsolutePath());
    }
}
