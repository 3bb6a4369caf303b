/*
 * Supplies the framework with this watch face's identity: the companion capability, the service
 * class, the full and short app names from resources, and DIGIT_TEXT_COLOR as its config color
 * key.
 */
package fr.beldelin.wear.watch.minimalistpixel;

import fr.beldelin.wear.watch.frameworkwear.AbstractWearApplication;

public class WearApplication extends AbstractWearApplication {

    @Override
    public String getCompanionCapability() {
        return getResources().getString(R.string.capabilityCompanion);
    }

    @Override
    public Class<?> getWatchFaceClass() {
        return WatchFaceService.class;
    }

    @Override
    public String getAppName() {
        return getResources().getString(R.string.app_name);
    }

    @Override
    public String getAppNameWF() {
        return getResources().getString(R.string.app_name_wf_short);
    }

    @Override
    public String getConfigColor() {
        return "DIGIT_TEXT_COLOR";
    }
}
