package fr.beldelin.wear.watch.frameworkwear;

import android.app.Application;

import fr.beldelin.wear.watch.framework.PathGiver;

/**
 * The watch app: gives the framework the watch face's names, classes and data layer path.
 */
public abstract class AbstractWearApplication extends Application implements PathGiver {

    /**
     * Null until onCreate runs, so getInstance is valid only after the Application is created.
     */
    private static AbstractWearApplication sInstance;

    public static AbstractWearApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }

    /** The config's path on the data layer; the phone companion writes to the same one. */
    @Override
    public String getFeaturePath() {
        // For example, package "a.b" gives "/watch_face_config/a.b", so each watch face app has
        // its own config.
        return "/watch_face_config/" + getPackageName();
    }

    public abstract String getCompanionCapability();

    public abstract Class<?> getWatchFaceClass();

    public abstract String getAppName();

    public abstract String getAppNameWF();

    /** The config key of the colour used as this app's main colour. */
    public abstract String getConfigColor();
}
