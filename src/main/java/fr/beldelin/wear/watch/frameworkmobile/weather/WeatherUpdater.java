package fr.beldelin.wear.watch.frameworkmobile.weather;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.google.android.gms.wearable.DataMap;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import fr.beldelin.wear.watch.framework.interactivearea.InteractiveAreaWidget;
import fr.beldelin.wear.watch.frameworkmobile.AbstractMobileApplication;
import fr.beldelin.wear.watch.frameworkwear.utils.WatchFaceUtil;

/**
 * Fetches the temperature from the chosen provider and puts it on the data layer for the watch; as a receiver, it
 * runs each WEATHER_REFRESH period.
 */
public class WeatherUpdater extends BroadcastReceiver {

    /** Phone preferences: the provider (index of R.array.wprovider_arrays), the manual position. */
    public static final String PREF_PROVIDER = "WEATHER_PROVIDER";
    public static final String PREF_MANUAL = "WEATHER_POSITION_MANUAL";
    public static final String PREF_LAT = "WEATHER_LAT";
    public static final String PREF_LON = "WEATHER_LON";
    /** The address of each provider, PREF_URL + index: a setting, so a run can point it elsewhere. */
    public static final String PREF_URL = "WEATHER_URL_";
    public static final String[] DEFAULT_URLS = {"https://api.openweathermap.org/data/2.5/weather", "https://api.open-meteo.com/v1/forecast"};

    @Override
    public void onReceive(Context context, Intent intent) {
        // goAsync keeps the broadcast alive past onReceive. finish must run once the update ends,
        // and updateAsync always calls it.
        PendingResult result = goAsync();
        updateAsync(context, result::finish);
    }

    public static void schedule(Context context) {
        WatchFaceUtil.fetchConfigDataMap(context, AbstractMobileApplication.getInstance().getFeaturePath(), config -> {
            // R.array.weatherRefresh_arrays: 30 minutes, doubled at each entry.
            long period = (30L << config.getInt("WEATHER_REFRESH", 1)) * 60_000;
            // Same request code and target each time, so scheduling again replaces the previous
            // alarm rather than adding one.
            PendingIntent intent = PendingIntent.getBroadcast(context, 0, new Intent(context, WeatherUpdater.class), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + period, period, intent);
        });
    }

    /** Fetches in the config's unit, then on the main thread puts it on the data layer and runs the callback. */
    public static void updateAsync(Context context, Runnable callback) {
        AbstractMobileApplication app = AbstractMobileApplication.getInstance();
        WatchFaceUtil.fetchConfigDataMap(context, app.getFeaturePath(), config -> {
            // Any value other than 1 means Celsius.
            String unit = config.getInt("WEATHER_UNIT", 0) == 1 ? "F" : "C";
            // The fetch does network I/O, which Android forbids on the main thread.
            new Thread(() -> {
                Integer temperature = fetch(context, unit.equals("F"));
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (temperature != null) {
                        DataMap weather = new DataMap();
                        weather.putInt("TEMPERATURE", temperature);
                        weather.putString("UNIT", unit);
                        app.putPhoneData(InteractiveAreaWidget.PATH_WEATHER, weather);
                    }
                    // Runs even when no temperature was found, so the receiver's PendingResult
                    // always finishes.
                    callback.run();
                });
            }).start();
        });
    }

    /** The temperature at the manual position, or else the last network location; null without a position or an answer. */
    static Integer fetch(Context context, boolean fahrenheit) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        int provider = prefs.getInt(PREF_PROVIDER, 0);
        Location location = new Location("manual");
        try {
            // The contains check keeps a never-picked position from being read as 0,0.
            if (prefs.getInt(PREF_MANUAL, 0) == 1 && prefs.contains(PREF_LAT)) {
                location.setLatitude(prefs.getFloat(PREF_LAT, 0));
                location.setLongitude(prefs.getFloat(PREF_LON, 0));
            } else if ((location = ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).getLastKnownLocation(LocationManager.NETWORK_PROVIDER)) == null) {
                return null;
            }
            // Locale.US keeps a decimal point: under a French locale, 45.5 would print as
            // "45,5000" instead of "45.5000".
            String query = provider == 0
                    ? String.format(Locale.US, "lat=%.4f&lon=%.4f&units=%s&appid=%s", location.getLatitude(), location.getLongitude(), fahrenheit ? "imperial" : "metric", AbstractMobileApplication.getInstance().getOwmId())
                    : String.format(Locale.US, "latitude=%.4f&longitude=%.4f&current_weather=true&temperature_unit=%s", location.getLatitude(), location.getLongitude(), fahrenheit ? "fahrenheit" : "celsius");
            try (InputStream in = new URL(prefs.getString(PREF_URL + provider, DEFAULT_URLS[provider]) + "?" + query).openStream()) {
                return parse(provider, new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (IOException | JSONException | SecurityException e) {
            // No answer, or no location permission.
            return null;
        }
    }

    /** The rounded temperature of an OpenWeatherMap (0) or Open-Meteo (1) answer. */
    public static int parse(int provider, String json) throws JSONException {
        // Math.round goes half up: 21.5 gives 22, -2.5 gives -2.
        JSONObject root = new JSONObject(json);
        return (int) Math.round(provider == 0 ? root.getJSONObject("main").getDouble("temp") : root.getJSONObject("current_weather").getDouble("temperature"));
    }
}
