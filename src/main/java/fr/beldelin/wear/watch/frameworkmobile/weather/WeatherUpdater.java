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
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import fr.beldelin.wear.watch.framework.interactivearea.InteractiveAreaWidget;
import fr.beldelin.wear.watch.frameworkmobile.AbstractMobileApplication;
import fr.beldelin.wear.watch.frameworkwear.utils.WatchFaceUtil;

/**
 * Fetches the weather at the phone's position from the chosen provider and puts the temperature and its unit on
 * the data layer, where the watch's weather widget reads them. As a receiver, it runs each WEATHER_REFRESH period.
 */
public class WeatherUpdater extends BroadcastReceiver {

    /** Phone preferences: the provider (index of R.array.wprovider_arrays), the manual position and its place. */
    public static final String PREF_PROVIDER = "WEATHER_PROVIDER";
    public static final String PREF_MANUAL = "WEATHER_POSITION_MANUAL";
    public static final String PREF_LAT = "WEATHER_LAT";
    public static final String PREF_LON = "WEATHER_LON";
    /** The address of each provider, PREF_URL + index: a setting, so that a run can point it elsewhere. */
    public static final String PREF_URL = "WEATHER_URL_";
    public static final String[] DEFAULT_URLS = {"https://api.openweathermap.org/data/2.5/weather", "https://api.open-meteo.com/v1/forecast"};
    /** Minutes of each entry of R.array.weatherRefresh_arrays. */
    private static final int[] REFRESH_MINUTES = {30, 60, 120, 240};

    public interface Callback {
        /** The temperature as shown, or null when the weather could not be had. */
        void onWeather(String text);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        PendingResult result = goAsync();
        updateAsync(context, text -> result.finish());
    }

    /** Sets the alarm that updates the weather each WEATHER_REFRESH period. */
    public static void schedule(Context context) {
        WatchFaceUtil.fetchConfigDataMap(context, AbstractMobileApplication.getInstance().getFeaturePath(), config -> {
            long period = REFRESH_MINUTES[Math.min(config.getInt("WEATHER_REFRESH", 1), REFRESH_MINUTES.length - 1)] * 60_000L;
            PendingIntent intent = PendingIntent.getBroadcast(context, 0, new Intent(context, WeatherUpdater.class), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + period, period, intent);
        });
    }

    /** Fetches in the background in the config's unit, then puts the result on the data layer and calls back, on the main thread. */
    public static void updateAsync(Context context, Callback callback) {
        AbstractMobileApplication app = AbstractMobileApplication.getInstance();
        WatchFaceUtil.fetchConfigDataMap(context, app.getFeaturePath(), config -> {
            String unit = config.getInt("WEATHER_UNIT", 0) == 1 ? "F" : "C";
            new Thread(() -> {
                Integer temperature = fetch(context, unit.equals("F"));
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (temperature != null) {
                        DataMap weather = new DataMap();
                        weather.putInt("TEMPERATURE", temperature);
                        weather.putString("UNIT", unit);
                        app.putPhoneData(InteractiveAreaWidget.PATH_WEATHER, weather);
                    }
                    callback.onWeather(temperature == null ? null : temperature + "°" + unit);
                });
            }).start();
        });
    }

    /** The temperature at the phone's position (manual, or its last location), or null without a position or an answer. */
    static Integer fetch(Context context, boolean fahrenheit) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Location location = new Location("manual");
        if (prefs.getInt(PREF_MANUAL, 0) == 1 && prefs.contains(PREF_LAT)) {
            location.setLatitude(prefs.getFloat(PREF_LAT, 0));
            location.setLongitude(prefs.getFloat(PREF_LON, 0));
        } else if ((location = lastLocation(context)) == null) {
            return null;
        }
        int provider = prefs.getInt(PREF_PROVIDER, 0) == 1 ? 1 : 0;
        String query = provider == 0
                ? String.format(Locale.US, "lat=%.4f&lon=%.4f&units=%s&appid=%s", location.getLatitude(), location.getLongitude(), fahrenheit ? "imperial" : "metric", AbstractMobileApplication.getInstance().getOwmId())
                : String.format(Locale.US, "latitude=%.4f&longitude=%.4f&current_weather=true&temperature_unit=%s", location.getLatitude(), location.getLongitude(), fahrenheit ? "fahrenheit" : "celsius");
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(prefs.getString(PREF_URL + provider, DEFAULT_URLS[provider]) + "?" + query).openConnection();
            connection.setConnectTimeout(10_000);
            connection.setReadTimeout(10_000);
            try (InputStream in = connection.getInputStream()) {
                return parse(provider, new String(in.readAllBytes(), StandardCharsets.UTF_8));
            } finally {
                connection.disconnect();
            }
        } catch (IOException | JSONException e) {
            return null;
        }
    }

    /** The rounded temperature of an answer: OpenWeatherMap's main.temp, or Open-Meteo's current_weather.temperature. */
    public static int parse(int provider, String json) throws JSONException {
        JSONObject root = new JSONObject(json);
        return (int) Math.round(provider == 0 ? root.getJSONObject("main").getDouble("temp") : root.getJSONObject("current_weather").getDouble("temperature"));
    }

    private static Location lastLocation(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            for (String provider : manager.getProviders(true)) {
                if (manager.getLastKnownLocation(provider) != null) {
                    return manager.getLastKnownLocation(provider);
                }
            }
        } catch (SecurityException e) {
            // No location permission: no position.
        }
        return null;
    }
}
