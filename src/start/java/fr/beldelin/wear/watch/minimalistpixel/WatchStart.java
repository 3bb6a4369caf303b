/*
 * Runs the watch face under Robolectric on a round screen. It merges config keys given in the
 * "config" system property, plants battery, phone battery and weather data items and two sensors,
 * then creates the engine and calls it in the order the Wear system would. Sensor events are sent
 * only after the engine is created and the main looper has idled. One interactive frame, one
 * ambient frame and the settings menu are drawn at 400 px into one bitmap that is cleared between
 * draws, and each is written under target/start.
 */
package fr.beldelin.wear.watch.minimalistpixel;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.wearable.phone.PhoneDeviceType;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.view.View;

import com.google.android.gms.wearable.DataMap;

import fr.beldelin.wear.watch.framework.interactivearea.InteractiveAreaWidget;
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
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The watch's start (README): does the Wear system's part for the watch face, feeds its widgets, writes an
 * interactive and an ambient frame, then the settings menu, to PNG files.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "round")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchStart {

    /**
     * Side in pixels of the square frames and of the menu.
     */
    private static final int SIZE = 400;

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Run with -Dphone=ios to render as if paired with an iOS phone.
        if ("ios".equals(System.getProperty("phone"))) {
            PhoneDeviceType.setPhoneDeviceType(PhoneDeviceType.DEVICE_TYPE_IOS);
        }
        DataMap keys = new DataMap();
        // The property reads like "WIDGET_A=8,DRIVER_NAME=BOB": WIDGET_A is stored as int 8 and
        // DRIVER_NAME as the string "BOB". A pair without '=' is skipped, so an empty property
        // adds nothing. The limit of 2 keeps any further '=' in the value.
        for (String pair : System.getProperty("config", "").split(",")) {
            String[] keyValue = pair.trim().split("=", 2);
            if (keyValue.length == 2) {
                try {
                    keys.putInt(keyValue[0], Integer.parseInt(keyValue[1]));
                } catch (NumberFormatException e) {
                    keys.putString(keyValue[0], keyValue[1]);
                }
            }
        }
        String path = AbstractWearApplication.getInstance().getFeaturePath();
        // Merged into what is stored, so keys that were not given keep their values.
        WatchFaceUtil.overwriteKeysInConfigDataMap(app, path, keys, null);

        // A sticky broadcast is kept by the system, so a receiver registered later for
        // ACTION_BATTERY_CHANGED still gets level 76.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 76));
        DataMap phone = new DataMap();
        phone.putInt("LEVEL", 58);
        // The phone's battery level, stored under its own path below the feature path.
        WatchFaceUtil.putConfigDataItem(app, path + InteractiveAreaWidget.PATH_BATTERY, phone);
        DataMap weather = new DataMap();
        weather.putInt("TEMPERATURE", 21);
        weather.putString("UNIT", "C");
        WatchFaceUtil.putConfigDataItem(app, path + InteractiveAreaWidget.PATH_WEATHER, weather);
        ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        Sensor steps = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        Sensor heart = ShadowSensor.newInstance(Sensor.TYPE_HEART_RATE);
        // Added to the shadow manager, so lookups of these sensor types find them.
        sensors.addSensor(steps);
        sensors.addSensor(heart);

        // The engine is driven by hand: created, given empty properties, then a 400 by 400 surface
        // with no holder and format 0.
        CanvasWatchFaceService.Engine engine = Robolectric.setupService(WatchFaceService.class).onCreateEngine();
        engine.onCreate(null);
        engine.onPropertiesChanged(new Bundle());
        engine.onSurfaceChanged(null, 0, SIZE, SIZE);
        // Runs the work that these calls posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        for (float[] values : new float[][]{{12000}, {16321}, {72}}) {
            // Values under 1000 go to the heart sensor, so 12000 and 16321 are step counts and 72
            // is a heart rate.
            Sensor sensor = values[0] < 1000 ? heart : steps;
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).setTimestamp(1).build(), sensor);
        }
        shadowOf(Looper.getMainLooper()).idle(); // the complications' data

        Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        engine.onDraw(new Canvas(bitmap), new Rect(0, 0, SIZE, SIZE));
        String interactive = write(bitmap, "watch-interactive.png");
        // After the switch to ambient, a time tick follows, as the system sends one each minute in
        // ambient mode.
        engine.onAmbientModeChanged(true);
        engine.onTimeTick();
        // Clears to transparent, so the ambient frame is not drawn over the interactive one.
        bitmap.eraseColor(0);
        engine.onDraw(new Canvas(bitmap), new Rect(0, 0, SIZE, SIZE));
        System.out.println("Watch face frames written: " + interactive + " " + write(bitmap, "watch-ambient.png"));

        View menu = Robolectric.buildActivity(MainSettingsActivity.class).setup().get().getWindow().getDecorView();
        // Both sizes are exact, so content taller than 400 px is cut off in the image.
        menu.measure(View.MeasureSpec.makeMeasureSpec(SIZE, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(SIZE, View.MeasureSpec.EXACTLY));
        menu.layout(0, 0, SIZE, SIZE);
        bitmap.eraseColor(0);
        menu.draw(new Canvas(bitmap));
        System.out.println("Watch settings screen written: " + write(bitmap, "watch-settings.png"));
    }

    /**
     * Returns the absolute path, so the caller can print where the file went.
     */
    private static String write(Bitmap bitmap, String name) throws Exception {
        File file = new File("target/start", name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }
}
