package fr.beldelin.wear.watch.minimalistpixel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.wearable.complications.SystemProviders;
import android.support.wearable.phone.PhoneDeviceType;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.support.wearable.watchface.WatchFaceStyle;
import android.view.Gravity;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.Wearable;

import fr.beldelin.wear.watch.framework.interactivearea.InteractiveArea;
import fr.beldelin.wear.watch.framework.interactivearea.InteractiveAreaWidget;
import fr.beldelin.wear.watch.framework.utils.Utils;
import fr.beldelin.wear.watch.frameworkwear.utils.WatchFaceUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class WatchWidgetsTest extends WatchHost {

    @After
    public void androidPhone() {
        PhoneDeviceType.setPhoneDeviceType(PhoneDeviceType.DEVICE_TYPE_ANDROID);
    }

    private void phoneData(String path, String key, int value) {
        DataMap map = new DataMap();
        map.putInt(key, value);
        map.putString("UNIT", "C");
        WatchFaceUtil.putConfigDataItem(mApp, mPath + path, map);
    }

    private void sensor(Sensor sensor, float value) {
        shadowOf((SensorManager) mApp.getSystemService(Context.SENSOR_SERVICE)).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[]{value}).setTimestamp(1).build(), sensor);
    }

    private Intent tap(CanvasWatchFaceService.Engine engine, int x, int y, long time) {
        engine.onTapCommand(CanvasWatchFaceService.TAP_TYPE_TAP, x, y, time);
        return shadowOf(mApp).getNextStartedActivity();
    }

    @Test
    public void widgetsShowTheirSourcesValuesInTheChosenUnits() {
        Sensor steps = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        Sensor heart = ShadowSensor.newInstance(Sensor.TYPE_HEART_RATE);
        shadowOf((SensorManager) mApp.getSystemService(Context.SENSOR_SERVICE)).addSensor(steps);
        shadowOf((SensorManager) mApp.getSystemService(Context.SENSOR_SERVICE)).addSensor(heart);
        CanvasWatchFaceService.Engine engine = engine("WIDGET_B=0,WIDGET_C=11,WIDGET_D=10,WEATHER_UNIT=1,DISTANCE_UNIT=1");
        assertEquals(6, draw(engine).texts.stream().filter("--"::equals).count());

        mApp.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 50).putExtra(BatteryManager.EXTRA_SCALE, 200));
        phoneData(InteractiveAreaWidget.PATH_BATTERY, "LEVEL", 80);
        phoneData(InteractiveAreaWidget.PATH_WEATHER, "TEMPERATURE", 20);
        sensor(steps, 1000);
        sensor(steps, 3000);
        sensor(heart, 64);
        // 2000 steps of 0.75 m in miles; 20 °C in °F
        assertTrue(draw(engine).texts.containsAll(Arrays.asList("25%", "80%", "68°F", "2000", "0.9mi", "64")));
        put("WEATHER_UNIT=0,DISTANCE_UNIT=0,WIDGET_A=3,WIDGET_C=9,WEEK_ISO=1");
        Frame frame = draw(engine);
        assertTrue(frame.texts.containsAll(Arrays.asList("20°C", "1.5km", String.valueOf(Utils.getWeekOfYear(Calendar.getInstance(), true)))));
        assertEquals(0, frame.texts.stream().filter("--"::equals).count());
    }

    @Test
    public void weekNumbering() {
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.US);
        Calendar newYear = new GregorianCalendar(2027, Calendar.JANUARY, 1);
        assertEquals(53, Utils.getWeekOfYear(newYear, true));
        assertEquals(1, Utils.getWeekOfYear(newYear, false));
        Locale.setDefault(locale);
    }

    @Test
    public void complicationsTakeTheProviderDataTintAndHide() {
        PhoneDeviceType.setPhoneDeviceType(PhoneDeviceType.DEVICE_TYPE_IOS);
        SystemProviders.setProvider(mApp, 1, SystemProviders.WATCH_BATTERY); // chosen by the user: kept
        mApp.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 40));
        CanvasWatchFaceService.Engine engine = engine("WIDGET_C=8,WIDGET_COMPLICATION_HIDE=1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(8, stored().getInt("WIDGET_B"));
        assertEquals(SystemProviders.WATCH_BATTERY, SystemProviders.getProvider(mApp, 1));
        Frame frame = draw(engine);
        assertTrue(frame.texts.contains("40%"));
        assertEquals(3, frame.texts.stream().filter("--"::equals).count()); // steps twice, phone battery; slot C hidden
        put("WIDGET_COMPLICATION_HIDE=0");
        assertEquals(4, draw(engine).texts.stream().filter("--"::equals).count());
        assertNull(tap(engine, 157, 267, 1000));
        assertEquals(Intent.ACTION_POWER_USAGE_SUMMARY, tap(engine, 157, 267, 1100).getAction());
    }

    @Test
    public void tapsHitTheirAreaByInteractivityModeAndLocker() {
        CanvasWatchFaceService.Engine engine = engine("LOCKER=1");
        assertNull(tap(engine, 313, 67, 0)); // locked
        assertNull(tap(engine, 200, 330, 10)); // unlocks
        assertEquals(Settings.ACTION_SETTINGS, tap(engine, 313, 67, 20).getAction());
        assertEquals(mApp.getPackageName() + ".settings.MainSettingsActivity", tap(engine, 313, 333, 30).getComponent().getClassName());
        assertNull(tap(engine, 200, 200, 40)); // no area
        assertNull(tap(engine, 147, 87, 50)); // watch battery, double tap mode
        assertNull(tap(engine, 70, 267, 60));
        assertEquals(Intent.CATEGORY_APP_FITNESS, tap(engine, 70, 267, 70).getSelector().getCategories().iterator().next());
        assertNull(tap(engine, 70, 267, 2000)); // a new first tap
        put("INTERACTIV_MODE=1");
        assertEquals(Intent.ACTION_POWER_USAGE_SUMMARY, tap(engine, 147, 87, 3000).getAction());
        put("INTERACTIV_MODE=0");
        assertNull(tap(engine, 147, 87, 4000));
        assertNull(tap(engine, 147, 87, 4010));
        assertNull(tap(engine, 200, 330, 5000)); // locks again
        assertNull(tap(engine, 313, 67, 5010));
    }

    @Test
    public void touchAreasShowOnTheLocalBroadcastAndThePhonesRequest() {
        CanvasWatchFaceService.Engine engine = engine("");
        int red = 0xFFFF0000;
        assertEquals(0, draw(engine).count(red));
        LocalBroadcastManager.getInstance(mApp).sendBroadcast(new Intent("TOUCH_AREAS_CHANGE"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(draw(engine).count(red) > 500);
        engine = engine("");
        WatchFaceUtil.putConfigDataItem(mApp, mPath + InteractiveArea.PATH_TOUCH_AREAS, new DataMap());
        assertTrue(draw(engine).count(red) > 500);
    }

    @Test
    public void engineSettingsStyleScreenOnAmbientKeepAndVibrations() {
        String companion = mApp.getString(R.string.capabilityCompanion);
        Wearable.getCapabilityClient(mApp).addLocalCapability(companion);
        CanvasWatchFaceService.Engine engine = engine("VIBRATE=1,VIBRATE_FROM=22,VIBRATE_TO=6,VIBRATE_BLUETOOTH=1,SCREEN_ON_DURATION=2,AMBIENT_KEEP=1");
        put("LEFTY=1,BIG_CARD=1");
        WatchFaceStyle style = engine.getWatchFaceStyle();
        assertEquals(Gravity.TOP | Gravity.LEFT, style.getStatusBarGravity());
        assertEquals(WatchFaceStyle.PEEK_MODE_VARIABLE, style.getCardPeekMode());
        assertTrue(style.getAcceptsTapEvents());

        engine.onTapCommand(CanvasWatchFaceService.TAP_TYPE_TAP, 200, 200, 0);
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

        PowerManager power = (PowerManager) mApp.getSystemService(Context.POWER_SERVICE);
        shadowOf(power).setIsInteractive(false);
        engine.onAmbientModeChanged(true);
        engine.onAmbientModeChanged(false);
        int texts = draw(engine).texts.size();
        shadowOf(power).setIsInteractive(true);
        assertTrue(draw(engine).texts.size() > texts); // seconds and widgets again

        Vibrator vibrator = (Vibrator) mApp.getSystemService(Context.VIBRATOR_SERVICE);
        for (int[] tick : new int[][]{{12, 0, 0}, {23, 0, 1}, {23, 30, 0}, {6, 0, 1}, {7, 0, 0}}) {
            setLocalTime(tick[0], tick[1]);
            engine.onTimeTick();
            assertEquals(tick[2] == 1, shadowOf(vibrator).isVibrating());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        Wearable.getCapabilityClient(mApp).removeLocalCapability(companion);
        assertTrue(shadowOf(vibrator).isVibrating());
    }
}
