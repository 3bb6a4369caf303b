package fr.beldelin.wear.watch.minimalistpixel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.android.gms.wearable.DataMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;

import fr.beldelin.wear.watch.frameworkmobile.AbstractMobileApplication;
import fr.beldelin.wear.watch.frameworkmobile.activity.config.AbstractWatchFaceCompanionConfigActivity;
import fr.beldelin.wear.watch.frameworkmobile.widget.WatchFaceWidgetProvider;
import fr.beldelin.wear.watch.frameworkwear.utils.WatchFaceUtil;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "mobile/AndroidManifest.xml", application = MobileApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneWidgetTest {

    /** Sets the time's colour, then counts the widget's pixels of that colour. */
    private static int pixelsAfterColourChange(ShadowAppWidgetManager widgets, int id, int color) {
        DataMap keys = new DataMap();
        keys.putInt("DIGIT_TEXT_COLOR", color);
        WatchFaceUtil.overwriteKeysInConfigDataMap(RuntimeEnvironment.getApplication(), AbstractMobileApplication.getInstance().getFeaturePath(), keys, null);
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) widgets.getViewFor(id).findViewById(R.id.widget_image)).getDrawable()).getBitmap();
        int n = 0;
        for (int i = 0; i < bitmap.getWidth() * bitmap.getHeight(); i++) {
            n += bitmap.getPixel(i % bitmap.getWidth(), i / bitmap.getWidth()) == color ? 1 : 0;
        }
        return n;
    }

    @Test
    public void homeScreenWidgetDrawsTheFaceFromTheConfigAndOpensThePhoneConfig() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
        int id = widgets.createWidget(WatchFaceWidgetProvider.class, R.layout.widget_watch_face);
        assertTrue(pixelsAfterColourChange(widgets, id, 0xFFFF00FF) > 100);
        assertTrue(pixelsAfterColourChange(widgets, id, 0xFF00FFFF) > 100);

        widgets.getViewFor(id).findViewById(R.id.widget_image).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WatchFaceCompanionConfigActivity.class.getName(), started.getComponent().getClassName());
        assertFalse(started.getBooleanExtra(AbstractWatchFaceCompanionConfigActivity.EXTRA_FOR_WATCH, true));
    }
}
