/*
 * Supplies a canvas watch face whose engine, made by subclasses, wires the painter, the config and
 * the interactive areas together. On creation the engine fetches the config data map, fills in any
 * missing keys and writes the map back if keys were added. It then builds the painter, the
 * complications and the system style, and listens to the data layer, to the companion's
 * reachability and to a local TOUCH_AREAS_CHANGE broadcast. Config items from the data layer
 * update BridgeConfig and the painter, complication data goes to the matching complication areas,
 * and taps pass through the locker and then the areas. Outside ambient, a one-second ticker drives
 * redraws.
 */
package fr.beldelin.wear.watch.frameworkwear.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Vibrator;
import android.support.wearable.complications.ComplicationData;
import android.support.wearable.phone.PhoneDeviceType;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.support.wearable.watchface.WatchFaceStyle;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.ViewConfiguration;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.wearable.CapabilityClient;
import com.google.android.gms.wearable.CapabilityInfo;
import com.google.android.gms.wearable.DataClient;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.Wearable;

import fr.beldelin.wear.watch.framework.AbstractWatchFacePainter;
import fr.beldelin.wear.watch.framework.PathGiver;
import fr.beldelin.wear.watch.framework.bridge.BridgeConfig;
import fr.beldelin.wear.watch.framework.interactivearea.IInteractiveAreaUser;
import fr.beldelin.wear.watch.framework.interactivearea.InteractiveArea;
import fr.beldelin.wear.watch.framework.interactivearea.InteractiveAreaLocker;
import fr.beldelin.wear.watch.framework.interactivearea.InteractiveAreaShortcut;
import fr.beldelin.wear.watch.framework.interactivearea.InteractiveAreaWidget;
import fr.beldelin.wear.watch.frameworkwear.AbstractWearApplication;
import fr.beldelin.wear.watch.frameworkwear.interactivearea.InteractiveAreaComplication;
import fr.beldelin.wear.watch.frameworkwear.interactivearea.InteractiveAreaWidgetWear;
import fr.beldelin.wear.watch.frameworkwear.utils.WatchFaceUtil;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The watch face service: its engine keeps the config from the data layer, has the painter draw it and hands taps
 * to the interactive areas.
 */
public abstract class AbstractWatchFaceService extends CanvasWatchFaceService {

    /** The framework's keys and their defaults. */
    private static final String DEFAULTS = "AMBIENT_DECO=1 AMBIENT_FULL=0 AMBIENT_HIDDEN_CARD=0 AMBIENT_KEEP=0"
            + " AMBIENT_LUMINOSITY=-1 BATTERYAMB=1 BIG_CARD=0 BRAND_NAME=1 BURNPROTECT=0 DATEAMB=1 DATE_FORMAT=0"
            + " DIGITALAMB=1 DISTANCE_UNIT=0 FORCED_US_DATE=0 HEART_REFRESH=1 HIDE_SECONDS=0 INTERACTIV_MODE=2"
            + " LEADING_ZERO=0 LEFTY=0 LOCKER=0 SCREEN_ON_DURATION=0 SHORTCUT_HIDE=0 TIMEZONE=0 TRANSLUCENT_CARD=0"
            + " TWELVE_MODE=0 VIBRATE=0 VIBRATE_BLUETOOTH=0 VIBRATE_FROM=0 VIBRATE_TO=0 WEATHER_REFRESH=1"
            + " WEATHER_UNIT=0 WEEK_ISO=0 WIDGET_COMPLICATION_HIDE=0 WIDGET_COMPLICATION_TINT=0"
            + " WIDGET_HIDE_BATTERY_M=0 WIDGET_HIDE_BATTERY_W=0";

    /** Seconds the screen stays on after a tap, by SCREEN_ON_DURATION (0: the system's). */
    private static final int[] SCREEN_ON_SECONDS = {0, 5, 10, 30};

    @Override
    public Engine onCreateEngine() {
        // Delegates to createEngine so each face supplies its own engine subclass.
        return createEngine();
    }

    protected abstract AbstractEngine createEngine();

    /**
     * Subclasses provide the painter through createPainter and register areas and the locker,
     * which onDraw and onTapCommand then use.
     */
    public abstract class AbstractEngine extends Engine implements IInteractiveAreaUser, DataClient.OnDataChangedListener,
            CapabilityClient.OnCapabilityChangedListener {

        protected AbstractWatchFacePainter mPainter;
        protected PathGiver mPathGiver;
        protected BridgeConfig mConfig;
        /**
         * True when the paired phone runs iOS, read once at creation.
         */
        protected boolean mIsIphone;

        /**
         * Taps are hit-tested in insertion order, so when areas overlap, the first added area that
         * contains the tap wins.
         */
        protected final ArrayList<InteractiveArea> mAreas = new ArrayList<>();
        /**
         * Read only while the config's locker is activated, so a face that enables LOCKER must
         * register one through addLocker.
         */
        protected InteractiveAreaLocker mLocker;
        /**
         * Epoch milliseconds until which area outlines are drawn; 0 means they are not shown.
         */
        private long mTouchAreasUntil;
        /**
         * The last widget tapped, paired with mLastTapTime, to detect a second tap on the same
         * widget.
         */
        private InteractiveArea mLastTapArea;
        private long mLastTapTime;
        /**
         * Reachability at the last check, so that only a change from reachable to unreachable
         * vibrates.
         */
        private boolean mPhoneConnected;
        /** Redraws each second while interactive (the seconds) or while the touch areas show. */
        private final Handler mTicker = new Handler(Looper.getMainLooper());
        /**
         * Each tick only invalidates; onDraw decides whether to queue the next one.
         */
        private final Runnable mTick = this::invalidate;
        private final BroadcastReceiver mTouchAreasReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                showTouchAreas();
            }
        };

        /**********************/
        /*** SYSTEM METHODS ***/
        /**********************/

        @Override
        public void onCreate(SurfaceHolder holder) {
            super.onCreate(holder);
            mPathGiver = AbstractWearApplication.getInstance();
            mIsIphone = PhoneDeviceType.getPhoneDeviceType(getBaseContext()) == PhoneDeviceType.DEVICE_TYPE_IOS;
            // Missing keys get their defaults, and the map is written back only when that added
            // keys, which is detected by comparing key counts before and after.
            WatchFaceUtil.fetchConfigDataMap(getBaseContext(), mPathGiver.getFeaturePath(), config -> {
                int size = config.keySet().size();
                setDefaultValuesForMissingConfigKeys(config);
                if (config.keySet().size() > size) {
                    WatchFaceUtil.putConfigDataItem(getBaseContext(), mPathGiver.getFeaturePath(), config);
                }
                // The filled map becomes the engine's BridgeConfig, which onDataChanged later
                // updates in place.
                mConfig = new BridgeConfig(config);
            });
            mPainter = createPainter();
            initializeComplications();
            computeWatchFaceStyle();
            Wearable.getDataClient(getBaseContext()).addListener(this);
            LocalBroadcastManager.getInstance(getBaseContext()).registerReceiver(mTouchAreasReceiver, new IntentFilter("TOUCH_AREAS_CHANGE"));
            String companion = AbstractWearApplication.getInstance().getCompanionCapability();
            CapabilityClient capabilities = Wearable.getCapabilityClient(getBaseContext());
            // Initial reachability of the companion capability, used as the baseline for the first
            // change.
            mPhoneConnected = !capabilities.getCapability(companion, CapabilityClient.FILTER_REACHABLE).getNodes().isEmpty();
            capabilities.addListener(this, companion);
        }

        @Override
        public void onDestroy() {
            // Stops the ticker and every listener first, so no redraw or callback reaches the
            // engine after it is destroyed.
            mTicker.removeCallbacks(mTick);
            Wearable.getDataClient(getBaseContext()).removeListener(this);
            Wearable.getCapabilityClient(getBaseContext()).removeListener(this);
            LocalBroadcastManager.getInstance(getBaseContext()).unregisterReceiver(mTouchAreasReceiver);
            // Each wear widget drops its sensor listener and its pending heart-rate task.
            for (InteractiveArea area : mAreas) {
                if (area instanceof InteractiveAreaWidgetWear) {
                    ((InteractiveAreaWidgetWear) area).release();
                }
            }
            super.onDestroy();
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            // The painter gets the surface size and whether the screen is round, then a redraw
            // follows.
            mPainter.onSurfaceChanged(this, width, height, getResources().getConfiguration().isScreenRound());
            invalidate();
        }

        @Override
        public void onPropertiesChanged(Bundle properties) {
            super.onPropertiesChanged(properties);
            // Burn-in protection and low-bit ambient flags go to the painter to adjust its ambient
            // drawing.
            mPainter.setScreenProperties(properties.getBoolean(PROPERTY_BURN_IN_PROTECTION),
                    properties.getBoolean(PROPERTY_LOW_BIT_AMBIENT));
        }

        @Override
        public void onAmbientModeChanged(boolean inAmbientMode) {
            super.onAmbientModeChanged(inAmbientMode);
            invalidate();
        }

        /** Each minute; on a full hour between VIBRATE_FROM and VIBRATE_TO (both included), vibrates under VIBRATE. */
        @Override
        public void onTimeTick() {
            super.onTimeTick();
            Calendar now = Calendar.getInstance();
            int hour = now.get(Calendar.HOUR_OF_DAY);
            int from = mConfig.getInt("VIBRATE_FROM", 0);
            int to = mConfig.getInt("VIBRATE_TO", 0);
            // The window may wrap past midnight: 22 to 7 includes 22, 23 and 0 to 7, while the
            // defaults 0 and 0 allow only hour 0.
            boolean inWindow = from <= to ? hour >= from && hour <= to : hour >= from || hour <= to;
            if (mConfig.getInt("VIBRATE", 0) == 1 && now.get(Calendar.MINUTE) == 0 && inWindow) {
                vibrate();
            }
            invalidate();
        }

        /** Under VIBRATE_BLUETOOTH, vibrates when the phone leaves. */
        @Override
        public void onCapabilityChanged(CapabilityInfo capabilityInfo) {
            boolean connected = !capabilityInfo.getNodes().isEmpty();
            // Vibrates only on a change from reachable to unreachable, never on reconnection or on
            // a repeated loss.
            if (mPhoneConnected && !connected && mConfig.getInt("VIBRATE_BLUETOOTH", 0) == 1) {
                vibrate();
            }
            mPhoneConnected = connected;
        }

        /**
         * A fixed 200 ms pulse, shared by the hourly chime and the phone-loss alert.
         */
        private void vibrate() {
            ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(200);
        }

        /** Draws the frame: ambient also while the screen is dimmed under AMBIENT_KEEP; shifted a few pixels each
         *  minute in ambient under BURNPROTECT; touch areas outlined for a few seconds when asked. */
        @Override
        public void onDraw(Canvas canvas, Rect bounds) {
            // With AMBIENT_KEEP, a non-interactive screen is drawn as ambient even when the system
            // has not entered ambient mode.
            boolean ambient = isInAmbientMode() || (mConfig.getInt("AMBIENT_KEEP", 0) == 1
                    && !((PowerManager) getSystemService(POWER_SERVICE)).isInteractive());
            // The painter is told only when the mode actually changes.
            if (ambient != mPainter.isInAmbientMode()) {
                mPainter.setAmbientMode(ambient);
            }
            long now = System.currentTimeMillis();
            // save and restore confine the burn-in shift to the face, so the outlines drawn
            // afterwards stay unshifted.
            canvas.save();
            if (ambient && mConfig.getInt("BURNPROTECT", 0) == 1) {
                int minute = Calendar.getInstance().get(Calendar.MINUTE);
                // Offsets cycle over a 3x3 grid of -4, 0 and +4 pixels; minute 7 gives x (7 % 3 -
                // 1) * 4 = 0 and y (7 / 3 % 3 - 1) * 4 = 4.
                canvas.translate((minute % 3 - 1) * 4, (minute / 3 % 3 - 1) * 4);
            }
            mPainter.draw(canvas, now);
            canvas.restore();
            if (now < mTouchAreasUntil) {
                Paint outline = new Paint();
                outline.setStyle(Paint.Style.STROKE);
                outline.setStrokeWidth(2);
                outline.setColor(Color.RED);
                for (InteractiveArea area : mAreas) {
                    area.drawOutline(canvas, outline);
                }
                // The locker is outlined only while the config activates it.
                if (mConfig.getLockerActivated()) {
                    mLocker.drawOutline(canvas, outline);
                }
            }
            // Any pending tick is cleared first, so at most one is ever queued.
            mTicker.removeCallbacks(mTick);
            if (!ambient || now < mTouchAreasUntil) {
                // Fires at the next whole second, e.g. 700 ms after a time ending in 300 ms; in
                // ambient without outlines no tick is queued and onTimeTick drives redraws.
                mTicker.postDelayed(mTick, 1000 - now % 1000);
            }
        }

        private void showTouchAreas() {
            // Outlines last five seconds; the first redraw after that stops drawing them and, in
            // ambient, lets the ticker lapse.
            mTouchAreasUntil = System.currentTimeMillis() + 5000;
            invalidate();
        }

        @Override
        public void onComplicationDataUpdate(int id, ComplicationData data) {
            // Every area with a matching id receives the data, not only the first.
            for (InteractiveArea area : mAreas) {
                if (area instanceof InteractiveAreaComplication && ((InteractiveAreaComplication) area).getComplicationId() == id) {
                    ((InteractiveAreaComplication) area).setComplicationData(data);
                }
            }
            invalidate();
        }

        /** A tap: with LOCKER on, only the locker answers while locked; a widget answers by INTERACTIV_MODE (off,
         *  single or double tap); a shortcut always. The screen then stays on SCREEN_ON_DURATION. */
        @Override
        public void onTapCommand(int tapType, int x, int y, long eventTime) {
            // Only completed taps count; touch and touch-cancel events are ignored.
            if (tapType != TAP_TYPE_TAP) {
                return;
            }
            // SCREEN_ON_DURATION indexes SCREEN_ON_SECONDS: 2 keeps the screen bright for 10 s
            // after the tap, and 0 leaves it to the system.
            int seconds = SCREEN_ON_SECONDS[mConfig.getInt("SCREEN_ON_DURATION", 0)];
            if (seconds > 0) {
                ((PowerManager) getSystemService(POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                        | PowerManager.ON_AFTER_RELEASE, "watchface:screen_on").acquire(seconds * 1000L);
            }
            // With the locker active, a tap on the locker goes to it even while locked; every
            // other tap is dropped while locked.
            if (mConfig.getLockerActivated()) {
                if (mLocker.contains(x, y)) {
                    mLocker.onTap();
                    invalidate();
                    return;
                }
                if (mLocker.isLocked()) {
                    return;
                }
            }
            for (InteractiveArea area : mAreas) {
                if (area.contains(x, y)) {
                    if (area instanceof InteractiveAreaWidget) {
                        int mode = mConfig.getInt("INTERACTIV_MODE", 2);
                        // A second tap means the same widget again within the system double-tap
                        // timeout; a matched pair clears mLastTapArea, so a third tap starts a new
                        // pair.
                        boolean second = area == mLastTapArea && eventTime - mLastTapTime <= ViewConfiguration.getDoubleTapTimeout();
                        mLastTapArea = second ? null : area;
                        mLastTapTime = eventTime;
                        // Mode 0 ignores widget taps, mode 2 acts only on the second tap of a
                        // pair, and any other value acts on every tap; in mode 2 the first tap
                        // only records the widget.
                        if (mode == 0 || (mode == 2 && !second)) {
                            return;
                        }
                    }
                    area.onTap();
                    // Stops at the first containing area, so later overlapping areas never see the
                    // tap.
                    return;
                }
            }
        }

        @Override
        public void onDataChanged(DataEventBuffer dataEvents) {
            for (DataEvent event : dataEvents) {
                String path = event.getDataItem().getUri().getPath();
                // An item at the feature path plus PATH_TOUCH_AREAS shows the outlines, while one
                // at the feature path itself replaces the config and reapplies it to the painter.
                if (path.equals(mPathGiver.getFeaturePath() + InteractiveArea.PATH_TOUCH_AREAS)) {
                    showTouchAreas();
                } else if (path.equals(mPathGiver.getFeaturePath())) {
                    mConfig.setDataMap(DataMapItem.fromDataItem(event.getDataItem()).getDataMap());
                    mPainter.applyConfig(this);
                }
                // Redraws once per event, whatever its path.
                invalidate();
            }
        }

        /**************************/
        /*** INITIALIZE METHODS ***/
        /**************************/

        protected abstract AbstractWatchFacePainter createPainter();

        protected void initializeComplications() {
            // Activates complication ids 0 to 3 for data updates; subclasses override this to
            // change the set.
            setActiveComplications(0, 1, 2, 3);
        }

        protected void setDefaultValuesForMissingConfigKeys(DataMap map) {
            // Each space-separated KEY=VALUE pair is split on '='; for example, HEART_REFRESH=1
            // adds 1 only when the key is absent, so stored values are kept.
            for (String pair : DEFAULTS.split(" ")) {
                addIntKeyIfMissing(map, pair.split("=")[0], Integer.parseInt(pair.split("=")[1]));
            }
            // DRIVER_NAME is the one string default, taken from the application's watch-face name.
            if (!map.containsKey("DRIVER_NAME")) {
                map.putString("DRIVER_NAME", AbstractWearApplication.getInstance().getAppNameWF());
            }
        }

        protected void addIntKeyIfMissing(DataMap map, String key, int value) {
            if (!map.containsKey(key)) {
                map.putInt(key, value);
            }
        }

        /*************************/
        /*** INTERACTIVE AREAS ***/
        /*************************/

        protected void addInteractiveArea(InteractiveArea area) {
            mAreas.add(area);
        }

        /**
         * The three add methods share one list, so tap priority follows call order across area
         * kinds.
         */
        protected void addWidgetInteractiveArea(InteractiveAreaWidget area) {
            mAreas.add(area);
        }

        protected void addShortcutInteractiveArea(InteractiveAreaShortcut area) {
            mAreas.add(area);
        }

        /**
         * A single locker is kept; a later call replaces the earlier one.
         */
        protected void addLocker(InteractiveAreaLocker locker) {
            mLocker = locker;
        }

        /** The system UI's look: notification cards (BIG_CARD, TRANSLUCENT_CARD, AMBIENT_HIDDEN_CARD), status bar side
         *  (LEFTY). */
        @Override
        public void computeWatchFaceStyle() {
            // Built from the current mConfig; accepting tap events is what makes the system call
            // onTapCommand.
            setWatchFaceStyle(new WatchFaceStyle.Builder(AbstractWatchFaceService.this)
                    .setCardPeekMode(mConfig.getInt("BIG_CARD", 0) == 1 ? WatchFaceStyle.PEEK_MODE_VARIABLE : WatchFaceStyle.PEEK_MODE_SHORT)
                    .setBackgroundVisibility(mConfig.getInt("TRANSLUCENT_CARD", 0) == 1
                            ? WatchFaceStyle.BACKGROUND_VISIBILITY_INTERRUPTIVE : WatchFaceStyle.BACKGROUND_VISIBILITY_PERSISTENT)
                    .setAmbientPeekMode(mConfig.getInt("AMBIENT_HIDDEN_CARD", 0) == 1
                            ? WatchFaceStyle.AMBIENT_PEEK_MODE_HIDDEN : WatchFaceStyle.AMBIENT_PEEK_MODE_VISIBLE)
                    .setStatusBarGravity(Gravity.TOP | (mConfig.getInt("LEFTY", 0) == 1 ? Gravity.LEFT : Gravity.RIGHT))
                    .setAcceptsTapEvents(true)
                    .build());
        }
    }
}
