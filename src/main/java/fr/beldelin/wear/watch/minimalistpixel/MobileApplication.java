/*
 * Gives the framework's mobile application this watch face's specific values: identifiers and
 * names read from string resources, the companion configuration activity class, the preview view
 * class and the preview drawable.
 */
package fr.beldelin.wear.watch.minimalistpixel;

import fr.beldelin.wear.watch.frameworkmobile.AbstractMobileApplication;

public class MobileApplication extends AbstractMobileApplication {
    @Override
    public String getWearCapability() {
        // Each getter looks up its resource on every call through getResources rather than caching
        // it.
        return getResources().getString(R.string.capabilityWear);
    }

    @Override
    public String getOwmId() {
        return getResources().getString(R.string.openweatherID);
    }

    @Override
    public String getAdAppId() {
        return getResources().getString(R.string.adAppId);
    }

    @Override
    public String getAdUnitId() {
        return getResources().getString(R.string.adUnitId);
    }

    @Override
    public Class<?> getConfigClass() {
        // Points to WatchFaceCompanionConfigActivity, whose setUpAllPickersImpl builds the
        // settings cards.
        return WatchFaceCompanionConfigActivity.class;
    }

    @Override
    public Class<?> getWatchFaceViewClass() {
        return WatchFaceView.class;
    }

    @Override
    public String getAppName() {
        return getResources().getString(R.string.app_name);
    }

    @Override
    public String getAppNameWF() {
        // Uses the same short-name resource that the companion activity gives as the DRIVER_NAME
        // default.
        return getResources().getString(R.string.app_name_wf_short);
    }

    @Override
    public int getPreviewIcon() {
        return R.drawable.preview_analog;
    }
}
