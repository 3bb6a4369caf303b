package fr.beldelin.wear.watch.minimalistpixel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.widget.*;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.wearable.DataMap;

import org.json.JSONException;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

import fr.beldelin.wear.watch.framework.interactivearea.WidgetFormatter;
import fr.beldelin.wear.watch.frameworkmobile.AbstractMobileApplication;
import fr.beldelin.wear.watch.frameworkmobile.activity.maps.MapsActivity;
import fr.beldelin.wear.watch.frameworkmobile.weather.WeatherUpdater;
import fr.beldelin.wear.watch.frameworkwear.interactivearea.InteractiveAreaWidgetWear;
import fr.beldelin.wear.watch.frameworkwear.utils.WatchFaceUtil;
import standin.weather.WeatherServer;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "mobile/AndroidManifest.xml", application = MobileApplication.class)
public class WeatherTest {

    private WeatherServer mServer;

    @After
    public void stopServer() {
        if (mServer != null) {
            mServer.stop();
        }
    }

    private void serve(double celsius) throws Exception {
        mServer = new WeatherServer(celsius);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(WeatherUpdater.PREF_URL + 0, mServer.getUrl(0)).putString(WeatherUpdater.PREF_URL + 1, mServer.getUrl(1)).apply();
    }

    /** Runs the main looper until the weather reaches the data layer. */
    private static DataMap awaitWeather() throws InterruptedException {
        for (int i = 0; i < 200 && PhoneConfigTest.stored("/weather") == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return PhoneConfigTest.stored("/weather");
    }

    @Test
    public void updateNowFetchesTheMapPositionAndPutsTheTemperatureForTheWatch() throws Exception {
        serve(21.4);
        WatchFaceCompanionConfigActivity config = PhoneConfigTest.open(true);
        PhoneConfigTest.row(config, "Manual position", Switch.class).performClick();
        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class, shadowOf(config).getNextStartedActivity()).setup().get();
        MapView map = PhoneConfigTest.all(maps.getWindow().getDecorView(), MapView.class, new ArrayList<>()).get(0);
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, map.getWidth() * 0.75f, map.getHeight() * 0.25f, 0));

        PhoneConfigTest.row(config, "Update weather now", Button.class).performClick();
        DataMap weather = awaitWeather();
        assertEquals(21, weather.getInt("TEMPERATURE", 0));
        assertEquals("C", weather.getString("UNIT"));
        assertTrue(mServer.getLastQuery().startsWith("lat=45.0000&lon=90.0000&units=metric&appid=OWM_ID_PLACEHOLDER"));
        assertNotNull(PhoneConfigTest.row(config, "21°C", TextView.class));
        WidgetFormatter formatter = new WidgetFormatter();
        formatter.addFormatter(0, "%s°%s");
        assertEquals("21°C", new InteractiveAreaWidgetWear(config, null, "WIDGET_B", 0, AbstractMobileApplication.getInstance()).getAsText(formatter));
    }

    @Test
    public void eachRefreshPeriodFetchesAtTheLastLocationInTheUnitOfTheConfig() throws Exception {
        serve(21.4);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt(WeatherUpdater.PREF_PROVIDER, 1).apply();
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(10);
        location.setLongitude(20);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
        assertEquals(60 * 60_000L, alarms.peekNextScheduledAlarm().getIntervalMs());
        DataMap keys = new DataMap();
        keys.putInt("WEATHER_UNIT", 1);
        keys.putInt("WEATHER_REFRESH", 3);
        WatchFaceUtil.overwriteKeysInConfigDataMap(RuntimeEnvironment.getApplication(), AbstractMobileApplication.getInstance().getFeaturePath(), keys, null);
        assertEquals(240 * 60_000L, alarms.peekNextScheduledAlarm().getIntervalMs());

        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        DataMap weather = awaitWeather();
        assertEquals(71, weather.getInt("TEMPERATURE", 0));
        assertEquals("F", weather.getString("UNIT"));
        assertTrue(mServer.getLastQuery().startsWith("latitude=10.0000&longitude=20.0000&current_weather=true&temperature_unit=fahrenheit"));
    }

    @Test
    public void answersOfBothProvidersAreParsed() throws Exception {
        assertEquals(-4, WeatherUpdater.parse(0, "{\"main\":{\"temp\":-3.6}}"));
        assertEquals(13, WeatherUpdater.parse(1, "{\"current_weather\":{\"temperature\":12.5}}"));
        assertThrows(JSONException.class, () -> WeatherUpdater.parse(0, "{\"cod\":401}"));
    }

    @Test
    public void thePhoneBatteryLevelGoesToTheWatch() {
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 21).putExtra(BatteryManager.EXTRA_SCALE, 50));
        ShadowLooper.idleMainLooper();
        assertEquals(42, PhoneConfigTest.stored("/battery").getInt("LEVEL", 0));
    }
}
