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

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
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
    public static final int[] REFRESH_MINUTES = {30, 60, 120, 240};

    public interface Callback {
        /** The temperature as shown, or null when the weather could not be had. */
        void onWeather(String text);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final PendingResult result = goAsync();
        updateAsync(context, new Callback() {
            @Override
            public void onWeather(String text) {
                result.finish();
            }
        });
    }

    /** Sets the alarm that updates the weather each WEATHER_REFRESH period. */
    public static void schedule(final Context context) {
        String path = AbstractMobileApplication.getInstance().getFeaturePath();
        WatchFaceUtil.fetchConfigDataMap(context, path, new WatchFaceUtil.FetchConfigDataMapCallback() {
            @Override
            public void onConfigDataMapFetched(DataMap config) {
                int index = Math.min(config.getInt("WEATHER_REFRESH", 1), REFRESH_MINUTES.length - 1);
                long period = REFRESH_MINUTES[index] * 60_000L;
                PendingIntent intent = PendingIntent.getBroadcast(context, 0, new Intent(context, WeatherUpdater.class), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + period, period, intent);
            }
        });
    }

    /** Fetches in the background, then puts the result on the data layer and calls back on the main thread. */
    public static void updateAsync(final Context context, final Callback callback) {
        final AbstractMobileApplication app = AbstractMobileApplication.getInstance();
        WatchFaceUtil.fetchConfigDataMap(context, app.getFeaturePath(), new WatchFaceUtil.FetchConfigDataMapCallback() {
            @Override
            public void onConfigDataMapFetched(DataMap config) {
                final boolean fahrenheit = config.getInt("WEATHER_UNIT", 0) == 1;
                new Thread() {
                    @Override
                    public void run() {
                        final Integer temperature = fetch(context, fahrenheit);
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                String text = null;
                                if (temperature != null) {
                                    DataMap weather = new DataMap();
                                    weather.putInt("TEMPERATURE", temperature);
                                    weather.putString("UNIT", fahrenheit ? "F" : "C");
                                    app.putPhoneData(InteractiveAreaWidget.PATH_WEATHER, weather);
                                    text = temperature + "°" + (fahrenheit ? "F" : "C");
                                }
                                if (callback != null) {
                                    callback.onWeather(text);
                                }
                            }
                        });
                    }
                }.start();
            }
        });
    }

    /** The temperature at the phone's position, or null when there is no position or no answer. */
    static Integer fetch(Context context, boolean fahrenheit) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        double lat;
        double lon;
        if (prefs.getInt(PREF_MANUAL, 0) == 1 && prefs.contains(PREF_LAT)) {
            lat = prefs.getFloat(PREF_LAT, 0);
            lon = prefs.getFloat(PREF_LON, 0);
        } else {
            Location location = lastLocation(context);
            if (location == null) {
                return null;
            }
            lat = location.getLatitude();
            lon = location.getLongitude();
        }
        int provider = prefs.getInt(PREF_PROVIDER, 0) == 1 ? 1 : 0;
        String url = prefs.getString(PREF_URL + provider, DEFAULT_URLS[provider]) + "?" + (provider == 0
                ? String.format(Locale.US, "lat=%.4f&lon=%.4f&units=%s&appid=%s", lat, lon, fahrenheit ? "imperial" : "metric", AbstractMobileApplication.getInstance().getOwmId())
                : String.format(Locale.US, "latitude=%.4f&longitude=%.4f&current_weather=true&temperature_unit=%s", lat, lon, fahrenheit ? "fahrenheit" : "celsius"));
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10_000);
            connection.setReadTimeout(10_000);
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                in.transferTo(body);
                return parse(provider, body.toString("UTF-8"));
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
        double temperature = provider == 0 ? root.getJSONObject("main").getDouble("temp") : root.getJSONObject("current_weather").getDouble("temperature");
        return (int) Math.round(temperature);
    }

    private static Location lastLocation(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) {
                    return location;
                }
            }
        } catch (SecurityException e) {
            // No location permission: no position.
        }
        return null;
    }
}
