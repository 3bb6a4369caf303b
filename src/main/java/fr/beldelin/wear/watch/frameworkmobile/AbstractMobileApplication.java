package fr.beldelin.wear.watch.frameworkmobile;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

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
 * The phone app: gives the framework the watch face's names, classes and identifiers. It sends the phone's battery
 * level to the watch and, at each change of the config, sets the weather refresh again and redraws the home-screen widgets.
 */
public abstract class AbstractMobileApplication extends Application implements PathGiver {

    private static AbstractMobileApplication sInstance;

    public static AbstractMobileApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        MobileAds.initialize(this, getAdAppId());
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                DataMap battery = new DataMap();
                battery.putInt("LEVEL", intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100));
                putPhoneData(InteractiveAreaWidget.PATH_BATTERY, battery);
            }
        }, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        Wearable.getDataClient(this).addListener(events -> {
            for (DataEvent event : events) {
                if (getFeaturePath().equals(event.getDataItem().getUri().getPath())) {
                    WeatherUpdater.schedule(this);
                    WatchFaceWidgetProvider.updateAll(this);
                }
            }
        });
        WeatherUpdater.schedule(this);
    }

    /** The config's path on the data layer: the same as the watch's. */
    @Override
    public String getFeaturePath() {
        return "/watch_face_config/" + getPackageName();
    }

    /** Puts the phone's data for the watch (battery, weather) at a path under the feature path. */
    public void putPhoneData(String path, DataMap data) {
        PutDataMapRequest request = PutDataMapRequest.create(getFeaturePath() + path);
        request.getDataMap().putAll(data);
        Wearable.getDataClient(this).putDataItem(request.asPutDataRequest());
    }

    /** The capability the watch app declares: finds the watch. */
    public abstract String getWearCapability();

    /** The weather provider's app id, sent with each weather request. */
    public abstract String getOwmId();

    public abstract String getAdAppId();

    public abstract String getAdUnitId();

    public abstract Class<?> getConfigClass();

    public abstract Class<?> getWatchFaceViewClass();

    public abstract String getAppName();

    public abstract String getAppNameWF();

    public abstract int getPreviewIcon();
}
