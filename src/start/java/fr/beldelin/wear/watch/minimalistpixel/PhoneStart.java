package fr.beldelin.wear.watch.minimalistpixel;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import fr.beldelin.wear.watch.frameworkmobile.preset.AbstractPresetFragment;
import fr.beldelin.wear.watch.frameworkmobile.weather.WeatherUpdater;
import standin.weather.WeatherServer;

/**
 * The phone's start: runs MobileApplication with the phone's manifest, points the weather provider at the stand-in
 * server (given -Dtemperature, Celsius, default 18) for a manual position and updates the weather once, applies
 * -Dpreset if given, shows WatchFaceCompanionConfigActivity and writes its screenshot (1080 px wide, as tall as its
 * cards) to target/start/phone-config.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(manifest = "mobile/AndroidManifest.xml", application = MobileApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneStart {

    @Test
    public void run() throws Exception {
        WatchFaceCompanionConfigActivity activity = Robolectric.buildActivity(WatchFaceCompanionConfigActivity.class).setup().get();
        WeatherServer server = new WeatherServer(Double.parseDouble(System.getProperty("temperature", "18")));
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString(WeatherUpdater.PREF_URL + 0, server.getUrl(0))
                .putString(WeatherUpdater.PREF_URL + 1, server.getUrl(1)).putInt(WeatherUpdater.PREF_MANUAL, 1)
                .putFloat(WeatherUpdater.PREF_LAT, 48.85f).putFloat(WeatherUpdater.PREF_LON, 2.35f).apply();
        String[] weather = {null};
        WeatherUpdater.updateAsync(activity, text -> weather[0] = String.valueOf(text));
        for (int i = 0; i < 200 && weather[0] == null; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        server.stop();
        System.out.println("Weather put on the data layer: " + weather[0]);
        if (System.getProperty("preset") != null) {
            ((AbstractPresetFragment) activity.getFragmentManager().getFragments().get(0)).applyPreset(System.getProperty("preset"));
        }
        ShadowLooper.idleMainLooper();

        View decor = activity.getWindow().getDecorView();
        View cards = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        cards.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int height = ((ViewGroup) cards).getChildAt(0).getMeasuredHeight() + 200;
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, height);
        Bitmap bitmap = Bitmap.createBitmap(1080, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/start/phone-config.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Phone config screen: " + file.getAbsolutePath());
    }
}
