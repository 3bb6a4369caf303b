// Stand-in for the Wearable Support Library's CanvasWatchFaceService (not served here). The host (the watch's start,
// or a test) plays the Wear OS system and calls the engine's callbacks; the engine keeps what the system keeps and
// plays its complication providers: each active slot gets the data of its provider (SystemProviders).
package android.support.wearable.watchface;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Icon;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.AlarmClock;
import android.support.wearable.complications.ComplicationData;
import android.support.wearable.complications.ComplicationText;
import android.support.wearable.complications.SystemProviders;
import android.view.SurfaceHolder;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Holds the engine's ambient flag, redraw request, style and active slots, and fills the slots
 * itself: setActiveComplications and each onTimeTick post one pass over the slots to the main
 * looper, which builds data from the battery broadcast, the clock or the step counter for each
 * slot's provider. The host calls the callbacks and polls takeInvalidated, since nothing here
 * draws.
 */
public abstract class CanvasWatchFaceService extends Service {
    public static final String PROPERTY_BURN_IN_PROTECTION = "burn_in_protection";
    public static final String PROPERTY_LOW_BIT_AMBIENT = "low_bit_ambient";
    public static final int TAP_TYPE_TAP = 2;

    public abstract Engine onCreateEngine();

    @Override
    public IBinder onBind(Intent intent) { return null; }

    public class Engine {
        private boolean mAmbient;
        private boolean mInvalidated;
        private WatchFaceStyle mStyle;
        private int[] mActiveComplications = new int[0];
        private int mSteps = -1;
        private SensorEventListener mStepListener;

        public void onCreate(SurfaceHolder holder) { }

        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) { }

        public void onPropertiesChanged(Bundle properties) { }

        public void onAmbientModeChanged(boolean inAmbientMode) { mAmbient = inAmbientMode; }

        /** The host calls it each minute; the providers' data follows. */
        public void onTimeTick() { updateComplications(); }

        public void onTapCommand(int tapType, int x, int y, long eventTime) { }

        public void onDraw(Canvas canvas, Rect bounds) { }

        public void onDestroy() {
            if (mStepListener != null) {
                ((SensorManager) getSystemService(SENSOR_SERVICE)).unregisterListener(mStepListener);
            }
        }

        public void onComplicationDataUpdate(int id, ComplicationData data) { }

        public boolean isInAmbientMode() { return mAmbient; }

        /**
         * Unlike the library's engine, which schedules a call to onDraw, this only sets a flag
         * that takeInvalidated reads and clears.
         */
        public void invalidate() { mInvalidated = true; }

        /** For the host: whether a redraw was asked since the last call. */
        public boolean takeInvalidated() {
            boolean invalidated = mInvalidated;
            mInvalidated = false;
            return invalidated;
        }

        public void setWatchFaceStyle(WatchFaceStyle style) { mStyle = style; }

        public WatchFaceStyle getWatchFaceStyle() { return mStyle; }

        public void setActiveComplications(int... ids) {
            mActiveComplications = ids;
            updateComplications();
        }

        /** Sets the slot's provider, unless the user (or an earlier default) already set one. */
        public void setDefaultSystemComplicationProvider(int id, int provider, int type) {
            // The type argument is ignored here, unlike the library, which passes it to the system
            // as the data type wanted from the default provider.
            if (SystemProviders.getProvider(CanvasWatchFaceService.this, id) == -1) {
                SystemProviders.setProvider(CanvasWatchFaceService.this, id, provider);
            }
        }

        /** Hands each active slot its provider's data, after the current message (the system's call is async). */
        private void updateComplications() {
            new Handler(Looper.getMainLooper()).post(() -> {
                for (int id : mActiveComplications) {
                    onComplicationDataUpdate(id, providerData(SystemProviders.getProvider(CanvasWatchFaceService.this, id)));
                }
            });
        }

        private ComplicationData providerData(int provider) {
            Calendar now = Calendar.getInstance();
            String text = null;
            int type = ComplicationData.TYPE_SHORT_TEXT, value = 0;
            int icon = android.R.drawable.ic_menu_recent_history;
            Intent tap = new Intent(AlarmClock.ACTION_SHOW_ALARMS);
            if (provider == SystemProviders.WATCH_BATTERY) {
                Intent battery = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                if (battery != null) {
                    value = 100 * battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) / battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                    type = ComplicationData.TYPE_RANGED_VALUE;
                    text = value + "%";
                    icon = android.R.drawable.ic_lock_idle_low_battery;
                    tap = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
                }
            } else if (provider == SystemProviders.DATE) {
                text = String.valueOf(now.get(Calendar.DAY_OF_MONTH));
                icon = android.R.drawable.ic_menu_my_calendar;
                tap = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_CALENDAR);
            } else if (provider == SystemProviders.TIME_AND_DATE || provider == SystemProviders.WORLD_CLOCK) {
                SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.US);
                if (provider == SystemProviders.WORLD_CLOCK) {
                    format.setTimeZone(TimeZone.getTimeZone("UTC"));
                }
                text = format.format(now.getTime());
            } else if (provider == SystemProviders.STEP_COUNT) {
                countSteps();
                text = mSteps < 0 ? null : String.valueOf(mSteps);
                icon = android.R.drawable.ic_menu_directions;
                tap = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_FITNESS);
            }
            if (text == null) {
                return new ComplicationData(ComplicationData.TYPE_NO_DATA, null, null, 0, 0, 0, null);
            }
            return new ComplicationData(type, ComplicationText.plainText(text), Icon.createWithResource(CanvasWatchFaceService.this, icon), value, 0, 100,
                    PendingIntent.getActivity(CanvasWatchFaceService.this, provider, tap.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), PendingIntent.FLAG_IMMUTABLE));
        }

        /** The step count provider counts with the step counter sensor (steps since boot). */
        private void countSteps() {
            SensorManager sensors = (SensorManager) getSystemService(SENSOR_SERVICE);
            Sensor counter = sensors.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
            if (mStepListener == null && counter != null) {
                mStepListener = new SensorEventListener() {
                    @Override
                    public void onSensorChanged(SensorEvent event) {
                        mSteps = (int) event.values[0];
                        updateComplications();
                    }

                    @Override
                    public void onAccuracyChanged(Sensor sensor, int accuracy) { }
                };
                sensors.registerListener(mStepListener, counter, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
    }
}
