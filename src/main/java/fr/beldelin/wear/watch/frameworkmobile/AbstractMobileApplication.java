/*
 * Application base for the phone side: on create it starts the ads SDK, publishes the phone's
 * battery level at each battery broadcast, listens for data layer changes to the config item and
 * schedules the weather update. The feature path, built from the package name, prefixes every item
 * the phone writes. Subclasses supply ids, names and the classes of the config and preview views,
 * and newWatchFaceView builds the preview by reflection.
 */
package fr.beldelin.wear.watch.frameworkmobile;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.view.View;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.Wearable;

import fr.beldelin.wear.watch.framework.PathGiver;
import fr.beldelin.wear.watch.framework.interactivearea.InteractiveAreaWidget;
import fr.beldelin.wear.watch.frameworkmobile.weather.WeatherUpdater;
import fr.beldelin.wear.watch.frameworkmobile.widget.WatchFaceWidgetProvider;

/**
 * The phone app: sends its battery level to the watch; at each change of the config, resets the weather alarm and
 * redraws the home-screen widgets.
 */
public abstract class AbstractMobileApplication extends Application implements PathGiver {

    /**
     * Set in onCreate, so getInstance returns null before the application has been created.
     */
    private static AbstractMobileApplication sInstance;

    public static AbstractMobileApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        MobileAds.initialize(this, getAdAppId());
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver also gets the current
        // state right after registering.
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                DataMap battery = new DataMap();
                // Percent by integer division: level 45 on scale 50 gives 45*100/50 = 90; a
                // missing scale counts as 100.
                battery.putInt("LEVEL", intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100));
                putPhoneData(InteractiveAreaWidget.PATH_BATTERY, battery);
            }
        }, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        Wearable.getDataClient(this).addListener(events -> {
            for (DataEvent event : events) {
                // Exact path match: only the config item itself triggers this, not the battery or
                // weather items under it, so the battery put above does not loop back here.
                if (getFeaturePath().equals(event.getDataItem().getUri().getPath())) {
                    WeatherUpdater.schedule(this);
                    WatchFaceWidgetProvider.updateAll(this);
                }
            }
        });
        // Also scheduled at start, not only after a config change.
        WeatherUpdater.schedule(this);
    }

    @Override
    public String getFeaturePath() {
        return "/watch_face_config/" + getPackageName();
    }

    public void putPhoneData(String path, DataMap data) {
        PutDataMapRequest request = PutDataMapRequest.create(getFeaturePath() + path);
        request.getDataMap().putAll(data);
        Wearable.getDataClient(this).putDataItem(request.asPutDataRequest());
    }

    public View newWatchFaceView(Context context, boolean isWidget) {
        try {
            // The view class needs a public constructor taking (Context, Boolean) with the boxed
            // Boolean, as AbstractWatchFaceView declares; any reflection failure is rethrown
            // unchecked.
            return (View) getWatchFaceViewClass().getConstructor(Context.class, Boolean.class).newInstance(context, isWidget);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    public abstract String getWearCapability();

    public abstract String getOwmId();

    public abstract String getAdAppId();

    public abstract String getAdUnitId();

    public abstract Class<?> getConfigClass();

    public abstract Class<?> getWatchFaceViewClass();

    public abstract String getAppName();

    public abstract String getAppNameWF();

    public abstract int getPreviewIcon();
}
