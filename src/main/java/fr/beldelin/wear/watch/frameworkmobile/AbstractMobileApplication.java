package fr.beldelin.wear.watch.frameworkmobile;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.wearable.DataClient;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.Wearable;

import fr.beldelin.wear.watch.framework.PathGiver;
import fr.beldelin.wear.watch.framework.interactivearea.InteractiveAreaWidget;
import fr.beldelin.wear.watch.frameworkmobile.weather.WeatherUpdater;
import fr.beldelin.wear.watch.frameworkmobile.widget.WatchFaceWidgetProvider;

/**
 * The phone app: gives the framework the watch face's names, classes and identifiers. It sends the phone's
 * battery level to the watch, keeps the weather refresh scheduled and the home-screen widgets up to date.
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
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                if (level >= 0) {
                    DataMap battery = new DataMap();
                    battery.putInt("LEVEL", level * 100 / scale);
                    putPhoneData(InteractiveAreaWidget.PATH_BATTERY, battery);
                }
            }
        }, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        Wearable.getDataClient(this).addListener(new DataClient.OnDataChangedListener() {
            @Override
            public void onDataChanged(DataEventBuffer dataEvents) {
                for (DataEvent event : dataEvents) {
                    if (getFeaturePath().equals(event.getDataItem().getUri().getPath())) {
                        WeatherUpdater.schedule(AbstractMobileApplication.this);
                        WatchFaceWidgetProvider.updateAll(AbstractMobileApplication.this);
                    }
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

    /** Puts the phone's data (battery, weather) for the watch at a path under the feature path. */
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
