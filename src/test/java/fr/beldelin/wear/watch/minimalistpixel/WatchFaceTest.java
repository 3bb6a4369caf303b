/*
 * Robolectric tests of the watch face as drawn by its service's engine on a round 400 by 400
 * surface in native graphics mode. Each test writes int keys into the config DataMap and creates
 * an engine that reads them. It then shifts the default time zone to fix the local time and draws
 * onto a Frame, a Canvas that records every text it draws, so that both texts and exact pixel
 * colours can be checked. Taps go through onTapCommand and are judged by the next activity
 * started. Sensors, battery broadcasts and data items feed the widgets, and restore() puts back
 * the process-wide time zone and phone type after each test.
 */
package fr.beldelin.wear.watch.minimalistpixel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.wearable.complications.SystemProviders;
import android.support.wearable.phone.PhoneDeviceType;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.support.wearable.watchface.CanvasWatchFaceService.Engine;
import android.support.wearable.watchface.WatchFaceStyle;
import android.view.Gravity;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.wearable.DataMap;

import fr.beldelin.wear.watch.framework.interactivearea.InteractiveArea;
import fr.beldelin.wear.watch.framework.interactivearea.InteractiveAreaWidget;
import fr.beldelin.wear.watch.framework.utils.Utils;
import fr.beldelin.wear.watch.frameworkwear.AbstractWearApplication;
import fr.beldelin.wear.watch.frameworkwear.utils.WatchFaceUtil;

import org.junit.After;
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

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** The watch face through its service's engine on a round 400-px surface. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "round")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchFaceTest {
    private static final int SIZE = 400;
    private final Application mApp = RuntimeEnvironment.getApplication();
    /**
     * Path under which the wear application keeps its config and data items.
     */
    private final String mPath = AbstractWearApplication.getInstance().getFeaturePath();
    /**
     * The default zone at construction, put back by restore() because setLocalTime replaces it.
     */
    private final TimeZone mZone = TimeZone.getDefault();

    @After
    public void restore() {
        TimeZone.setDefault(mZone);
        // complicationsTakeTheProviderDataTintAndHide sets an iOS phone; resetting to Android
        // keeps that out of later tests.
        PhoneDeviceType.setPhoneDeviceType(PhoneDeviceType.DEVICE_TYPE_ANDROID);
    }

    /**
     * Parses "KEY=int,KEY=int" and overwrites only those keys, so earlier keys stay in force; a
     * value that is not an int throws NumberFormatException.
     */
    private void put(String config) {
        DataMap keys = new DataMap();
        for (String pair : config.split(",")) {
            keys.putInt(pair.split("=")[0], Integer.parseInt(pair.split("=")[1]));
        }
        WatchFaceUtil.overwriteKeysInConfigDataMap(mApp, mPath, keys, null);
    }

    private Engine engine(String config) {
        // The config is stored before the service starts so the engine finds it on creation.
        put(config);
        Engine engine = Robolectric.setupService(WatchFaceService.class).onCreateEngine();
        engine.onCreate(null);
        // The engine gets no surface holder and is sized to SIZE on both sides, so its layout is
        // computed for a 400-px face.
        engine.onSurfaceChanged(null, 0, SIZE, SIZE);
        return engine;
    }

    /** Moves the default time zone so that the local time is now hour:minute. */
    private static void setLocalTime(int hour, int minute) {
        // Minutes since the epoch modulo 1440 give the UTC time of day. The gap to the target is
        // folded into -720..719 minutes; the +2160 lifts Java's negative remainders. With UTC
        // 10:00 (600) and a target of 15:07 (907): (307 + 2160) % 1440 - 720 = 307, a +5:07 zone.
        // With UTC 23:00 and a target of 0:20: -1360 becomes 80, a +1:20 zone.
        long offset = ((hour * 60 + minute - System.currentTimeMillis() / 60000) % 1440 + 2160) % 1440 - 720;
        TimeZone.setDefault(new SimpleTimeZone((int) offset * 60000, "Test"));
    }

    private static Frame draw(Engine engine) {
        // A fresh ARGB_8888 bitmap each call keeps earlier frames from showing; onDraw gets the
        // whole face as its bounds.
        Frame frame = new Frame(Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888));
        engine.onDraw(frame, new Rect(0, 0, SIZE, SIZE));
        return frame;
    }

    /** A frame that keeps the texts drawn on it. */
    private static class Frame extends Canvas {
        final Bitmap bitmap;
        final List<String> texts = new ArrayList<>();

        Frame(Bitmap bitmap) {
            super(bitmap);
            this.bitmap = bitmap;
        }

        /**
         * Both text methods record the string, in call order, before drawing it as usual, so tests
         * can match texts without reading glyphs.
         */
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
            // Walks all SIZE × SIZE pixels row by row (x % SIZE is the column, x / SIZE the row)
            // and counts exact matches only, so antialiased edges in blended shades are left out.
            for (int x = 0; x < SIZE * SIZE; x++) {
                n += bitmap.getPixel(x % SIZE, x / SIZE) == color ? 1 : 0;
            }
            return n;
        }

        long count(String regex) {
            // Counts recorded texts matching the whole regex, since String.matches anchors at both
            // ends.
            return texts.stream().filter(t -> t.matches(regex)).count();
        }

        boolean has(String... wanted) {
            // True when each wanted string was drawn at least once as a whole text.
            return texts.containsAll(List.of(wanted));
        }
    }

    /**
     * A plain tap at x, y; time in ms is what the double-tap and locker logic compare. Returns the
     * activity it started, or null, and consumes it so the next tap starts clean.
     */
    private Intent tap(Engine engine, int x, int y, long time) {
        engine.onTapCommand(CanvasWatchFaceService.TAP_TYPE_TAP, x, y, time);
        return shadowOf(mApp).getNextStartedActivity();
    }

    private ShadowSensorManager sensors() {
        return shadowOf((SensorManager) mApp.getSystemService(Context.SENSOR_SERVICE));
    }

    private void send(Sensor sensor, float value) {
        // One single-value reading, delivered to the listeners registered for that sensor.
        sensors().sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[]{value}).setTimestamp(1).build(), sensor);
    }

    @Test
    public void faceDrawsTimeDateSecondZoneWidgetsShortcutsLogoLockerAndTwelveHourClock() {
        Engine engine = engine("TWELVE_MODE=1,LEADING_ZERO=1,TIMEZONE=1,DATE_FORMAT=2,LOCKER=1");
        setLocalTime(15, 7);
        Frame frame = draw(engine);
        // At 15:07, with 12-hour mode and leading zeros, the hour text starts with "03:".
        assertTrue(frame.count("03:.*") > 0);
        // TIMEZONE n is entry n-1 of R.array.timezones
        assertTrue(frame.count(".* - NEW YORK") > 0);
        assertTrue(frame.has("PM", Utils.DateFormatter.getFull().format(Calendar.getInstance(), 2, false, false),
                "CALENDAR", "SETTINGS", "WATCH FACE SETTINGS", "--"));
        assertNotEquals(Color.BLACK, frame.bitmap.getPixel(200, 330)); // locker icon
        assertNotEquals(Color.BLACK, frame.bitmap.getPixel(200, 62)); // logo
        // 12-hour clock and hidden seconds, in the TYPE2 layout
        put("LEADING_ZERO=0,TIMEZONE=0,TYPE2=1");
        setLocalTime(0, 20);
        Frame midnight = draw(engine);
        // TWELVE_MODE=1 still holds after put, so 0:20 shows the hour as 12 with AM; the three
        // two-digit texts are hour, minutes and seconds.
        assertTrue(midnight.has("12", "20", "AM"));
        assertEquals(3, midnight.count("\\d\\d")); // with seconds
        setLocalTime(12, 20);
        // Noon also shows 12, marked PM.
        assertTrue(draw(engine).has("12", "PM"));
        put("HIDE_SECONDS=1");
        setLocalTime(13, 20);
        Frame afternoon = draw(engine);
        assertTrue(afternoon.has("1", "PM"));
        // With LEADING_ZERO=0, 13:20 gives the hour "1"; with seconds hidden, only the minutes
        // "20" have two digits.
        assertEquals(1, afternoon.count("\\d\\d"));
    }

    @Test
    public void ambientUsesAmbientColourWithoutAntialiasAndInteractiveRestores() {
        int grey = 0xFF777777;
        Engine engine = engine("AMBIENT_DECO=0,AMBIENT_LUMINOSITY=" + grey);
        Bundle properties = new Bundle();
        // Low-bit ambient is expected to drop antialiasing, so every pixel must be exactly black
        // or the chosen grey, with no blended shades.
        properties.putBoolean(CanvasWatchFaceService.PROPERTY_LOW_BIT_AMBIENT, true);
        engine.onPropertiesChanged(properties);
        engine.onAmbientModeChanged(true);
        Frame ambient = draw(engine);
        assertEquals(SIZE * SIZE, ambient.count(Color.BLACK) + ambient.count(grey));
        // Shortcut labels such as SETTINGS are not drawn in ambient.
        assertFalse(ambient.texts.contains("SETTINGS"));
        put("AMBIENT_FULL=2");
        // AMBIENT_FULL=2 is expected to keep widget A's own colour in ambient, on more than 20
        // pixels.
        assertTrue(draw(engine).count(0xFF1E88E5) > 20); // widget A keeps its colour
        engine.onAmbientModeChanged(false);
        Frame interactive = draw(engine);
        // Leaving ambient brings back white drawing and the shortcut labels.
        assertTrue(interactive.count(Color.WHITE) > 500 && interactive.has("SETTINGS"));
    }

    @Test
    public void configGetsDefaultsKeepsStoredValuesAndAppliesChanges() {
        Engine engine = engine("WIDGET_A=2,LOGO=0");
        // Stored keys keep their values, and unwritten keys are expected to hold defaults:
        // WIDGET_B is 0, which the -1 fallback tells apart from a missing key, and INTERACTIV_MODE
        // is 2.
        WatchFaceUtil.fetchConfigDataMap(mApp, mPath, config -> {
            assertEquals(2, config.getInt("WIDGET_A"));
            assertEquals(0, config.getInt("WIDGET_B", -1));
            assertEquals(2, config.getInt("INTERACTIV_MODE"));
        });
        setLocalTime(9, 41);
        Frame before = draw(engine);
        // With LOGO=0, the logo spot at (200, 62) stays black.
        assertEquals(Color.BLACK, before.bitmap.getPixel(200, 62));
        assertTrue(before.texts.contains(String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH))));
        // Clears the flag so the next check only sees the redraw caused by the config change.
        engine.takeInvalidated();
        put("LOGO=1,TYPE2=1");
        assertTrue(engine.takeInvalidated());
        Frame after = draw(engine);
        assertNotEquals(Color.BLACK, after.bitmap.getPixel(200, 62));
        // TYPE2 draws hour and minutes as separate texts, here "9" without a leading zero.
        assertTrue(after.has("9", "41"));
    }

    @Test
    public void widgetsShowTheirSourcesValuesInTheChosenUnits() {
        Sensor steps = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        Sensor heart = ShadowSensor.newInstance(Sensor.TYPE_HEART_RATE);
        sensors().addSensor(steps);
        sensors().addSensor(heart);
        Engine engine = engine("WIDGET_B=0,WIDGET_C=11,WIDGET_D=10,WEATHER_UNIT=1,DISTANCE_UNIT=1");
        // Six "--" placeholders are expected before any data arrives.
        assertEquals(6, draw(engine).count("--"));
        // Watch battery 50 on a scale of 200 gives 50 × 100 / 200 = 25%.
        mApp.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 50).putExtra(BatteryManager.EXTRA_SCALE, 200));
        DataMap phone = new DataMap();
        phone.putInt("LEVEL", 80);
        phone.putInt("TEMPERATURE", 20);
        phone.putString("UNIT", "C");
        // One map serves as both the phone battery (LEVEL 80) and the weather (TEMPERATURE 20 in
        // C).
        WatchFaceUtil.putConfigDataItem(mApp, mPath + InteractiveAreaWidget.PATH_BATTERY, phone);
        WatchFaceUtil.putConfigDataItem(mApp, mPath + InteractiveAreaWidget.PATH_WEATHER, phone);
        send(steps, 1000);
        // Steps count from the first reading, so 1000 then 3000 gives 2000. At 0.75 m per step
        // that is 1500 m, or 0.93 mi, drawn as 0.9mi and later, in metric, as 1.5km.
        send(steps, 3000);
        send(heart, 64);
        // 2000 steps of 0.75 m in miles; 20 °C in °F
        assertTrue(draw(engine).has("25%", "80%", "68°F", "2000", "0.9mi", "64"));
        put("WEATHER_UNIT=0,DISTANCE_UNIT=0,WIDGET_A=3,WIDGET_C=9,WEEK_ISO=1");
        Frame frame = draw(engine);
        assertTrue(frame.has("20°C", "1.5km", String.valueOf(Utils.getWeekOfYear(Calendar.getInstance(), true))));
        // With metric units and the new widget sources, no placeholder is left.
        assertEquals(0, frame.count("--"));
        // week numbering
        Calendar newYear = new GregorianCalendar(2027, Calendar.JANUARY, 1);
        // ISO numbering puts a 1 January that falls on a Friday, as here, in the previous year's
        // last week, 53. The other numbering starts week 1 on 1 January.
        assertEquals(53, Utils.getWeekOfYear(newYear, true));
        assertEquals(1, Utils.getWeekOfYear(newYear, false));
    }

    @Test
    public void complicationsTakeTheProviderDataTintAndHide() {
        // An iOS phone is set before the engine exists; restore() sets it back afterwards.
        PhoneDeviceType.setPhoneDeviceType(PhoneDeviceType.DEVICE_TYPE_IOS);
        SystemProviders.setProvider(mApp, 1, SystemProviders.WATCH_BATTERY); // chosen by the user: kept
        mApp.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 40));
        // INTERACTIV_MODE=1 makes a single tap act, which the tap check at the end relies on.
        Engine engine = engine("WIDGET_C=8,WIDGET_COMPLICATION_HIDE=1,INTERACTIV_MODE=1");
        // Runs posted work so the provider data reaches the engine before drawing.
        shadowOf(Looper.getMainLooper()).idle();
        Frame frame = draw(engine);
        // Slot 1's watch battery provider shows the broadcast's level, 40%.
        assertTrue(frame.texts.contains("40%"));
        assertEquals(3, frame.count("--")); // steps twice, phone battery; slot C hidden
        put("WIDGET_COMPLICATION_HIDE=0");
        // Turning hiding off is expected to give slot C one more placeholder.
        assertEquals(4, draw(engine).count("--"));
        // Tapping the battery complication opens the battery usage summary.
        assertEquals(Intent.ACTION_POWER_USAGE_SUMMARY, tap(engine, 157, 267, 0).getAction());
    }

    @Test
    public void tapsHitTheirAreaByInteractivityModeAndLockerAndTouchAreasShow() {
        Engine engine = engine("LOCKER=1");
        // While the locker is on, a tap on the settings shortcut starts nothing.
        assertNull(tap(engine, 313, 67, 0)); // locked
        assertNull(tap(engine, 200, 330, 10)); // unlocks
        // Once unlocked, the same spot opens system settings.
        assertEquals(Settings.ACTION_SETTINGS, tap(engine, 313, 67, 20).getAction());
        // The lower shortcut opens the app's own settings activity, matched by class name.
        assertEquals(mApp.getPackageName() + ".settings.MainSettingsActivity", tap(engine, 313, 333, 30).getComponent().getClassName());
        // The default mode 2 needs two taps on the area: the first, at 60, starts nothing, and the
        // second, 10 ms later, opens a fitness app through a selector intent.
        assertNull(tap(engine, 70, 267, 60)); // double tap mode
        assertEquals(Intent.CATEGORY_APP_FITNESS, tap(engine, 70, 267, 70).getSelector().getCategories().iterator().next());
        put("INTERACTIV_MODE=1");
        // Mode 1 acts on a single tap.
        assertEquals(Intent.ACTION_POWER_USAGE_SUMMARY, tap(engine, 147, 87, 3000).getAction());
        put("INTERACTIV_MODE=0");
        assertNull(tap(engine, 147, 87, 4000));
        // Mode 0 ignores both a single tap and a second tap 10 ms later.
        assertNull(tap(engine, 147, 87, 4010));
        // touch areas shown on the local broadcast, and on the phone's request
        assertEquals(0, draw(engine).count(Color.RED));
        // The local broadcast is expected to switch touch areas on, checked below as more than 500
        // pure red pixels.
        LocalBroadcastManager.getInstance(mApp).sendBroadcast(new Intent("TOUCH_AREAS_CHANGE"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(draw(engine).count(Color.RED) > 500);
        // A fresh engine, so the areas now shown come only from the data item written at
        // PATH_TOUCH_AREAS.
        engine = engine("LOGO=1");
        WatchFaceUtil.putConfigDataItem(mApp, mPath + InteractiveArea.PATH_TOUCH_AREAS, new DataMap());
        assertTrue(draw(engine).count(Color.RED) > 500);
    }

    @Test
    public void hourlyVibrationWindow() {
        // The window from 22 to 6 crosses midnight.
        Engine engine = engine("VIBRATE=1,VIBRATE_FROM=22,VIBRATE_TO=6");
        Vibrator vibrator = (Vibrator) mApp.getSystemService(Context.VIBRATOR_SERVICE);
        // Each row is hour, minute, and 1 when a vibration is expected: 21:00 is before the
        // window, 23:00 inside it on the hour, 23:30 not on the hour, 6:00 at the inclusive end,
        // and 7:00 after it.
        for (int[] tick : new int[][]{{21, 0, 0}, {23, 0, 1}, {23, 30, 0}, {6, 0, 1}, {7, 0, 0}}) {
            setLocalTime(tick[0], tick[1]);
            engine.onTimeTick();
            assertEquals(tick[2] == 1, shadowOf(vibrator).isVibrating());
            // Advancing one second lets the previous tick's vibration end before the next tick is
            // checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    @Test
    public void styleFollowsCardAndLeftySettings() {
        Engine engine = engine("LEFTY=0,BIG_CARD=0");
        // LEFTY=0 puts status icons at the top right; after LEFTY=1 they move to the top left, and
        // BIG_CARD=1 gives variable card peek.
        assertEquals(Gravity.TOP | Gravity.RIGHT, engine.getWatchFaceStyle().getStatusBarGravity());
        put("LEFTY=1,BIG_CARD=1");
        assertEquals(Gravity.TOP | Gravity.LEFT, engine.getWatchFaceStyle().getStatusBarGravity());
        assertEquals(WatchFaceStyle.PEEK_MODE_VARIABLE, engine.getWatchFaceStyle().getCardPeekMode());
    }
}
