/*
 * Turns the widget's type into a live reading. setType drops any earlier sensor listener and
 * pending heart-rate task, then registers the step counter or the heart-rate sensor when the type
 * needs one. onSensorChanged keeps the latest readings in fields, and updateValue converts them,
 * the sticky battery broadcast or the data-layer maps into the value, unit and percent that are
 * shown. release must run when the slot goes away, so that no listener or delayed callback
 * outlives it.
 */
package fr.beldelin.wear.watch.frameworkwear.interactivearea;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.android.gms.wearable.DataMap;

import fr.beldelin.wear.watch.framework.PathGiver;
import fr.beldelin.wear.watch.framework.interactivearea.IInteractiveAreaUser;
import fr.beldelin.wear.watch.framework.interactivearea.InteractiveAreaWidget;

import java.util.Calendar;
import java.util.Locale;

/**
 * A widget slot on the watch: adds the types fed by the watch's sources: its battery (the sticky battery
 * broadcast), the phone's battery and weather (the data layer), steps and heart rate (the sensors), distance.
 */
public class InteractiveAreaWidgetWear extends InteractiveAreaWidget implements SensorEventListener {

    /** The stride of the distance widget, in metres. */
    private static final float STRIDE = 0.75f;
    /** Minutes between two heart rate measures, by HEART_REFRESH (0: none). */
    private static final int[] HEART_PERIODS = {0, 5, 10, 30};

    private final SensorManager mSensorManager;
    /**
     * Runs the delayed heart-rate restarts on the main thread; release clears every one of its
     * callbacks.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * -1 means no reading yet, which updateValue shows as no value; mHeartRate uses the same rule.
     */
    private int mSteps = -1;
    private float mHeartRate = -1;

    public InteractiveAreaWidgetWear(Context context, IInteractiveAreaUser user, String key, int type, PathGiver pathGiver) {
        super(context, user, key, type, pathGiver);
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    @Override
    public void setType(int type) {
        super.setType(type);
        // Releasing first means a type change never leaves an old listener or an old heart-rate
        // timer running alongside the new one.
        release();
        if (type == TYPE_STEPS || type == TYPE_DISTANCE) {
            listen(Sensor.TYPE_STEP_COUNTER);
        } else if (type == TYPE_HEART_RATE && HEART_PERIODS[getConfigInt("HEART_REFRESH", 1)] > 0) {
            listen(Sensor.TYPE_HEART_RATE);
        }
    }

    public void release() {
        mSensorManager.unregisterListener(this);
        mHandler.removeCallbacksAndMessages(null);
    }

    private void listen(int sensorType) {
        Sensor sensor = mSensorManager.getDefaultSensor(sensorType);
        if (sensor != null) {
            mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    /** Steps count from the first reading of the day; a heart rate is measured once per HEART_REFRESH period. */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_STEP_COUNTER) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
            int counter = (int) event.values[0];
            int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
            // The base resets on a new day of the year, or when the counter falls below the stored
            // base, as happens when the step counter restarts from zero.
            if (prefs.getInt("STEPS_DAY", -1) != day || prefs.getInt("STEPS_BASE", 0) > counter) {
                prefs.edit().putInt("STEPS_DAY", day).putInt("STEPS_BASE", counter).apply();
            }
            // Steps are the counter minus the day's base; for example, base 12000 and counter
            // 12500 give 500.
            mSteps = counter - prefs.getInt("STEPS_BASE", counter);
        } else if (event.sensor.getType() == Sensor.TYPE_HEART_RATE && event.values[0] > 0) {
            mHeartRate = event.values[0];
            // One reading per period: the listener stops after the first positive value (zeros are
            // ignored) and is registered again after the period, e.g. 10 minutes gives 600000 ms.
            mSensorManager.unregisterListener(this);
            int minutes = HEART_PERIODS[getConfigInt("HEART_REFRESH", 1)];
            if (minutes > 0) {
                mHandler.postDelayed(() -> listen(Sensor.TYPE_HEART_RATE), minutes * 60000L);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) { }

    @Override
    protected void updateValue() {
        super.updateValue();
        switch (mType) {
            case TYPE_WATCH_BATTERY:
                // A null receiver returns the last sticky battery broadcast without registering
                // anything.
                Intent battery = mContext.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                if (battery != null) {
                    // Integer percent of level over scale, e.g. level 45 of scale 50 gives 90%;
                    // missing extras fall back to 0 over 100.
                    setPercent(100 * battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) / battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100));
                }
                break;
            case TYPE_PHONE_BATTERY:
                DataMap phone = getDataMap(PATH_BATTERY);
                if (phone != null) {
                    setPercent(phone.getInt("LEVEL"));
                }
                break;
            case TYPE_WEATHER:
                DataMap weather = getDataMap(PATH_WEATHER);
                if (weather != null) {
                    boolean fahrenheit = getConfigInt("WEATHER_UNIT", 0) == 1;
                    float degrees = weather.getInt("TEMPERATURE");
                    // Converts only when the sent unit (C when absent) differs from WEATHER_UNIT;
                    // for example, 20 C shown in F gives 20 * 9 / 5 + 32 = 68.
                    if (fahrenheit != "F".equals(weather.getString("UNIT", "C"))) {
                        degrees = fahrenheit ? degrees * 9 / 5 + 32 : (degrees - 32) * 5 / 9;
                    }
                    mValue = String.valueOf(Math.round(degrees));
                    mUnit = fahrenheit ? "F" : "C";
                }
                break;
            case TYPE_STEPS:
                mValue = mSteps < 0 ? null : String.valueOf(mSteps);
                break;
            case TYPE_DISTANCE:
                if (mSteps >= 0) {
                    boolean miles = getConfigInt("DISTANCE_UNIT", 0) == 1;
                    // Assumes a fixed 0.75 m stride, so 4000 steps give 3.0 km, or 1.9 mi after
                    // dividing by 1.609344.
                    float km = mSteps * STRIDE / 1000;
                    // Locale.US keeps a dot as the decimal separator on every device language.
                    mValue = String.format(Locale.US, "%.1f", miles ? km / 1.609344f : km);
                    mUnit = miles ? "mi" : "km";
                }
                break;
            case TYPE_HEART_RATE:
                mValue = mHeartRate < 0 ? null : String.valueOf(Math.round(mHeartRate));
                break;
        }
    }

    private void setPercent(int percent) {
        // Sets both the text and the gauge fill from the same number, e.g. 90 gives "90%" and a 90
        // percent gauge.
        mValue = percent + "%";
        mPercent = percent;
    }

    /** Opens the screen behind the data: battery, weather or fitness app, or calendar for the calendar types. */
    @Override
    public boolean onTap() {
        // A complication slot reaches this only when it has no data, so such a tap is reported as
        // unhandled.
        if (mType == TYPE_NONE || mType == TYPE_COMPLICATION) {
            return false;
        }
        if (mType == TYPE_WATCH_BATTERY || mType == TYPE_PHONE_BATTERY) {
            return startActivity(new Intent(Intent.ACTION_POWER_USAGE_SUMMARY));
        }
        // Any type not named above, including the calendar types, falls through to the calendar
        // app category.
        String category = mType == TYPE_WEATHER ? Intent.CATEGORY_APP_WEATHER : mType == TYPE_STEPS || mType == TYPE_DISTANCE
                || mType == TYPE_HEART_RATE ? Intent.CATEGORY_APP_FITNESS : Intent.CATEGORY_APP_CALENDAR;
        return startActivity(Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, category));
    }
}
