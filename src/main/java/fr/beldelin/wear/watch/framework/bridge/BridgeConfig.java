/*
 * Wraps one config DataMap with named getters; each getter reads the map held at call time, so
 * setDataMap swaps the whole config at once. Boolean settings are stored as ints and read as true
 * only when equal to 1, and each getter carries the default used when its key is missing.
 */
package fr.beldelin.wear.watch.framework.bridge;

import com.google.android.gms.wearable.DataMap;

/**
 * The config as the painter reads it: typed getters over the config {@link DataMap}, with the defaults
 * the settings screens use for missing keys.
 */
public class BridgeConfig {

    /**
     * Replaced as a whole when a new config arrives, never edited key by key here.
     */
    private DataMap mMap;

    public BridgeConfig(DataMap map) {
        mMap = map;
    }

    public DataMap getDataMap() {
        return mMap;
    }

    public void setDataMap(DataMap map) {
        mMap = map;
    }

    public int getInt(String key, int defaultValue) {
        return mMap.getInt(key, defaultValue);
    }

    private boolean getBoolean(String key, int defaultValue) {
        // Only 1 means true: 0, 2 or any other stored value reads as false, and the default is
        // given as an int for the same test.
        return mMap.getInt(key, defaultValue) == 1;
    }

    /** 0 minimal, 1 reduced, 2 full colours in ambient mode. */
    public int getAmbientFull() { return getInt("AMBIENT_FULL", 0); }

    public boolean getLeadingZero() { return getBoolean("LEADING_ZERO", 0); }

    /**
     * Defaults of 1 mean DATEAMB, DIGITALAMB, BATTERYAMB, AMBIENT_DECO and BRAND_NAME count as on
     * while their keys are missing.
     */
    public boolean getDateAmb() { return getBoolean("DATEAMB", 1); }

    /** 0 for none, n for entry n-1 of R.array.timezones. */
    public int getSecondTimezone() { return getInt("TIMEZONE", 0); }

    public boolean getTwelveMode() { return getBoolean("TWELVE_MODE", 0); }

    public boolean getDigitalAmb() { return getBoolean("DIGITALAMB", 1); }

    public boolean getHideSeconds() { return getBoolean("HIDE_SECONDS", 0); }

    public boolean getBatteryAmb() { return getBoolean("BATTERYAMB", 1); }

    public boolean getHideBattW() { return getBoolean("WIDGET_HIDE_BATTERY_W", 0); }

    public boolean getHideBattM() { return getBoolean("WIDGET_HIDE_BATTERY_M", 0); }

    public boolean getShortcutHide() { return getBoolean("SHORTCUT_HIDE", 0); }

    public boolean getAmbientDeco() { return getBoolean("AMBIENT_DECO", 1); }

    public boolean getLockerActivated() { return getBoolean("LOCKER", 0); }

    /**
     * The only getter reading a string rather than an int.
     */
    public String getWfName() { return mMap.getString("DRIVER_NAME", ""); }

    public boolean getBrandName() { return getBoolean("BRAND_NAME", 1); }

    public int getDateFormat() { return getInt("DATE_FORMAT", 0); }

    public boolean getForcedUsDate() { return getBoolean("FORCED_US_DATE", 0); }

    public boolean getWeekIso() { return getBoolean("WEEK_ISO", 0); }
}
