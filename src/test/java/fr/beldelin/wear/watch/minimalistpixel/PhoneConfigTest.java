/*
 * Robolectric tests of the phone companion. They open the config activity for the watch or for the
 * phone, find controls by the text of their row's label, act on them, and then check what landed
 * in each place: the Wearable data layer under the application's feature path, the default shared
 * preferences, the started intents, dialogs and logs, and the watch face preview. stored() polls
 * the data layer while draining the main looper, since a write may not be there yet. Other tests
 * drive the home-screen widget, the maps picker with a local weather server, the refresh alarm and
 * the battery broadcast.
 */
package fr.beldelin.wear.watch.minimalistpixel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.*;
import android.net.Uri;
import android.os.BatteryManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.*;
import android.widget.*;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.wearable.*;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

import java.util.*;

import fr.beldelin.wear.watch.framework.InAppPremiumManager;
import fr.beldelin.wear.watch.frameworkmobile.AbstractMobileApplication;
import fr.beldelin.wear.watch.frameworkmobile.activity.config.AbstractWatchFaceCompanionConfigActivity;
import fr.beldelin.wear.watch.frameworkmobile.activity.maps.MapsActivity;
import fr.beldelin.wear.watch.frameworkmobile.preset.AbstractPresetFragment;
import fr.beldelin.wear.watch.frameworkmobile.weather.WeatherUpdater;
import fr.beldelin.wear.watch.frameworkmobile.widget.WatchFaceWidgetProvider;
import fr.beldelin.wear.watch.frameworkwear.utils.WatchFaceUtil;
import standin.weather.WeatherServer;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "mobile/AndroidManifest.xml", application = MobileApplication.class)
public class PhoneConfigTest {

    /**
     * Robolectric builds a fresh Application for each test, so prefs and data items written
     * through it do not carry over to the next test.
     */
    private final Application mApp = RuntimeEnvironment.getApplication();

    /**
     * Creates, starts, resumes and shows the config activity; forWatch goes in EXTRA_FOR_WATCH and
     * decides which cards appear, as theWatchOnlyRowsShowOnlyForTheWatch checks.
     */
    private WatchFaceCompanionConfigActivity open(boolean forWatch) {
        Intent intent = new Intent(mApp, WatchFaceCompanionConfigActivity.class).putExtra(AbstractWatchFaceCompanionConfigActivity.EXTRA_FOR_WATCH, forWatch);
        return Robolectric.buildActivity(WatchFaceCompanionConfigActivity.class, intent).setup().get();
    }

    /** The map at the feature path plus subPath, once there. */
    private DataMap stored(String subPath) throws InterruptedException {
        Uri uri = new Uri.Builder().path(AbstractMobileApplication.getInstance().getFeaturePath() + subPath).build();
        DataItem item = null;
        // Polls at most 200 times, sleeping 20 ms and draining the main looper each round, so it
        // waits about four seconds for a write that arrives later; the assignment inside the
        // condition keeps the last lookup.
        for (int i = 0; i < 200 && (item = Wearable.getDataClient(mApp).getDataItem(uri)) == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // Null when nothing was stored at the path within the wait; otherwise the item's whole
        // DataMap.
        return item == null ? null : DataMapItem.fromDataItem(item).getDataMap();
    }

    private WeatherServer serve(int provider) throws Exception {
        // The tests expect this 21.4 back as 21 in Celsius and as 71 in Fahrenheit (21.4 × 9/5 +
        // 32 = 70.52, rounded).
        WeatherServer server = new WeatherServer(21.4);
        // Points the chosen provider's URL preference at the local server and selects that
        // provider; the caller stops the server once the weather is stored.
        PreferenceManager.getDefaultSharedPreferences(mApp).edit().putString(WeatherUpdater.PREF_URL + provider, server.getUrl(provider)).putInt(WeatherUpdater.PREF_PROVIDER, provider).apply();
        return server;
    }

    private void put(String key, int value) {
        DataMap keys = new DataMap();
        keys.putInt(key, value);
        // Writes one int key into the config map through the same call the app uses, expected to
        // leave the other keys in place.
        WatchFaceUtil.overwriteKeysInConfigDataMap(mApp, AbstractMobileApplication.getInstance().getFeaturePath(), keys, null);
    }

    /**
     * Collects into out, depth first and parent before children, every view under view (view
     * included) that is an instance of type; for a view that is not a ViewGroup the loop condition
     * fails at once.
     */
    private static <T extends View> List<T> all(View view, Class<T> type, List<T> out) {
        if (type.isInstance(view)) {
            out.add(type.cast(view));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all(((ViewGroup) view).getChildAt(i), type, out);
        }
        return out;
    }

    /** The first view of the type in the row titled title (or that title). */
    private static <T extends View> T row(Activity activity, String title, Class<T> type) {
        // Scans every TextView of the window in tree order, so the first label whose text starts
        // with title wins; the prefix match lets "Widget A" also find "Widget A (Premium)".
        for (TextView text : all(activity.getWindow().getDecorView(), TextView.class, new ArrayList<>())) {
            if (text.getText().toString().startsWith(title)) {
                // Searches the label's parent, which holds the row's controls; Buttons and
                // Switches are TextViews themselves, so a Button whose text is the title is
                // returned in preference to its siblings.
                List<T> found = all((View) text.getParent(), type, new ArrayList<>());
                if (!found.isEmpty()) {
                    return type.isInstance(text) ? type.cast(text) : found.get(0);
                }
            }
        }
        // Null when no label with that prefix has a view of the type beside it, which tests use to
        // check that a row is absent.
        return null;
    }

    private static WatchFaceView preview(Activity activity) {
        // The first WatchFaceView in the window; get(0) throws when the activity shows no preview.
        return all(activity.getWindow().getDecorView(), WatchFaceView.class, new ArrayList<>()).get(0);
    }

    private static void pick(Spinner spinner, int position) {
        // Calls the spinner's listener directly, with position as both position and id, so the
        // activity reacts at once; this helper does not itself change the spinner's selection.
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, position, position);
    }

    @Test
    public void eachRowWritesItsKeyOrActsAndThePreviewRedraws() throws Exception {
        WatchFaceCompanionConfigActivity activity = open(true);
        // Clears the invalidation flag so that the final check only sees redraws caused by the
        // edits below.
        shadowOf(preview(activity)).clearWasInvalidated();
        row(activity, "Show logo", Switch.class).performClick();
        ((ViewGroup) row(activity, "Date colour", LinearLayout.class).getChildAt(1)).getChildAt(1).performClick();
        Spinner zones = row(activity, "Second time zone", Spinner.class);
        // Entry 1 of the zone list is expected to start with a GMT offset.
        assertTrue(((String) zones.getItemAtPosition(1)).startsWith("(GMT"));
        pick(zones, 2);
        pick(row(activity, "From", Spinner.class), 8);
        pick(row(activity, "Weather provider", Spinner.class), 1);
        row(activity, "Name", EditText.class).setText("RACER");
        // Subpath "" reads the main config map; the expected list pairs LOGO 0, the date colour
        // clicked above, zone position 2 and vibration start position 8.
        DataMap config = stored("");
        assertEquals(List.of(0, 0xFF1E88E5, 2, 8), List.of(config.getInt("LOGO"), config.getInt("DATE_COLOR"), config.getInt("TIMEZONE"), config.getInt("VIBRATE_FROM")));
        // The weather provider is kept in the phone's default shared preferences, not in the
        // config DataMap.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(activity).getInt("WEATHER_PROVIDER", 0));
        assertEquals("RACER", preview(activity).getConfig().getWfName());
        assertTrue(shadowOf(preview(activity)).wasInvalidated());

        // The rows below act rather than store a key: one opens a dialog, one starts the app
        // details settings, and one writes a map under /touch_areas. Another writes premium 0
        // under /premium, and the last logs one entry under the GoogleSignIn tag.
        row(activity, "More data", LinearLayout.class).performClick();
        assertNotNull(ShadowDialog.getLatestDialog());
        row(activity, "Background use", Button.class).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        row(activity, "Show touch areas", Button.class).performClick();
        assertNotNull(stored("/touch_areas"));
        row(activity, "Sync premium", Button.class).performClick();
        assertEquals(0, stored("/premium").getInt(InAppPremiumManager.KEY_PREMIUM, -1));
        row(activity, "Google Fit", Button.class).performClick();
        assertEquals(1, ShadowLog.getLogsForTag("GoogleSignIn").size());
    }

    private List<String> cardTitles(Activity activity) {
        List<String> titles = new ArrayList<>();
        for (LinearLayout card : all(activity.getWindow().getDecorView(), AbstractWatchFaceCompanionConfigActivity.CardContainer.class, new ArrayList<>())) {
            // A card's title is its first child, read in layout order.
            titles.add(((TextView) card.getChildAt(0)).getText().toString());
        }
        return titles;
    }

    @Test
    public void theWatchOnlyRowsShowOnlyForTheWatch() {
        List<String> titles = cardTitles(open(true));
        assertEquals(List.of("Display", "Widgets", "Shortcuts", "Refresh", "Units", "Ambient mode", "Weather", "General", "Interactivity", "Watch and premium"), titles);
        WatchFaceCompanionConfigActivity activity = open(false);
        // cardTitles returns an ArrayList, so removeAll can change it; the phone view must show
        // the same cards in the same order, minus the two watch-only ones.
        titles.removeAll(List.of("Ambient mode", "Interactivity"));
        assertEquals(titles, cardTitles(activity));
        // Widget rows are absent for the phone, while shortcut rows remain.
        assertNull(row(activity, "Widget A", Spinner.class));
        assertNotNull(row(activity, "Hide shortcut labels", Switch.class));
    }

    @Test
    public void premiumRowsLockedAndAdShownWhileUnpaid() {
        WatchFaceCompanionConfigActivity activity = open(true);
        // While unpaid, the ad row is shown, and the widget row's title carries the (Premium)
        // suffix with its spinner disabled.
        assertNotNull(row(activity, "Ad placeholder", AdView.class));
        assertFalse(row(activity, "Widget A (Premium)", Spinner.class).isEnabled());

        // Marks the premium SKU as bought; the activity is opened again so its rows are built with
        // the purchase in place.
        BillingClient.getInstance(activity).setPurchasedForTest(InAppPremiumManager.SKU_PREMIUM);
        activity = open(true);
        assertNull(row(activity, "Ad placeholder", AdView.class));
        // The prefix "Widget A" matches the row whatever its suffix.
        assertTrue(row(activity, "Widget A", Spinner.class).isEnabled());
    }

    @Test
    public void theDefaultPresetWritesItsIntAndTextKeysAndShowsThem() throws Exception {
        // Built with no intent, so EXTRA_FOR_WATCH is absent; the controller is kept so the same
        // activity can be read after the click.
        ActivityController<WatchFaceCompanionConfigActivity> controller = Robolectric.buildActivity(WatchFaceCompanionConfigActivity.class).setup();
        row(controller.get(), "Default", Button.class).performClick();
        // Lets callbacks posted by the click run before the stored map is read.
        ShadowLooper.idleMainLooper();
        // The default preset is expected to write 23 keys, among them the text key DRIVER_NAME.
        assertEquals(23, stored("").size());
        assertEquals("PIXEL", stored("").getString("DRIVER_NAME"));
        assertTrue(row(controller.get(), "12-hour mode", Switch.class).isChecked());
        // Preset strings are KEY=value pairs each ended by ';'. A value that reads as an int comes
        // back as an Integer (-1754827), and any other value comes back as a String, so "1.5"
        // stays text.
        DataMap map = AbstractPresetFragment.parse("B=-1754827;NAME=Le Mans 24;C=1.5;");
        assertEquals(List.of(-1754827, "Le Mans 24", "1.5"), List.of(map.get("B"), map.get("NAME"), map.get("C")));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void widgetDrawsTheConfigAndOpensThePhoneConfig() {
        // The class's native graphics mode makes the widget bitmap hold real pixels, so colours
        // can be counted exactly.
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(mApp));
        int id = widgets.createWidget(WatchFaceWidgetProvider.class, R.layout.widget_watch_face);
        put("DIGIT_TEXT_COLOR", 0xFFFF00FF);
        ImageView image = widgets.getViewFor(id).findViewById(R.id.widget_image);
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // More than 100 pixels must carry exactly the digit colour just stored, showing that the
        // widget redrew from the config.
        assertTrue(Arrays.stream(pixels).filter(p -> p == 0xFFFF00FF).count() > 100);

        image.performClick();
        Intent started = shadowOf(mApp).getNextStartedActivity();
        assertEquals(WatchFaceCompanionConfigActivity.class.getName(), started.getComponent().getClassName());
        // The default of true makes a missing extra fail: the widget's intent must ask explicitly
        // for the phone view.
        assertFalse(started.getBooleanExtra(AbstractWatchFaceCompanionConfigActivity.EXTRA_FOR_WATCH, true));
    }

    @Test
    public void updateNowFetchesAtTheMapPosition() throws Exception {
        WeatherServer server = serve(0);
        WatchFaceCompanionConfigActivity config = open(true);
        // Switching manual position on is expected to start MapsActivity, which is then built from
        // that very intent.
        row(config, "Manual position", Switch.class).performClick();
        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class, shadowOf(config).getNextStartedActivity()).setup().get();
        MapView map = all(maps.getWindow().getDecorView(), MapView.class, new ArrayList<>()).get(0);
        // An ACTION_UP three quarters across and a quarter down the map is expected to pick
        // latitude 45, longitude 90, as the query check below shows.
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, map.getWidth() * 0.75f, map.getHeight() * 0.25f, 0));
        row(config, "Update weather now", Button.class).performClick();
        DataMap weather = stored("/weather");
        // Stopped before the asserts, so a failing check does not leave the server running.
        server.stop();
        assertEquals(List.of(21, "C"), List.of(weather.getInt("TEMPERATURE"), weather.getString("UNIT")));
        // Provider 0 sends lat, lon, metric units and an app id, with coordinates given to four
        // decimals.
        assertTrue(server.getLastQuery().startsWith("lat=45.0000&lon=90.0000&units=metric&appid=OWM_ID_PLACEHOLDER"));
    }

    @Test
    public void refreshFetchesAtTheLastLocationInTheConfigsUnitAndTheBatteryGoesToo() throws Exception {
        WeatherServer server = serve(1);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(10);
        here.setLongitude(20);
        // Gives the location manager a last network fix at 10, 20, which the refresh is expected
        // to use.
        shadowOf(mApp.getSystemService(LocationManager.class)).simulateLocation(here);
        ShadowAlarmManager alarms = shadowOf(mApp.getSystemService(AlarmManager.class));
        put("WEATHER_UNIT", 1);
        put("WEATHER_REFRESH", 3);
        // Refresh choice 3 is expected to schedule a repeating alarm every 240 minutes, that is
        // 14,400,000 ms.
        assertEquals(240 * 60_000L, alarms.peekNextScheduledAlarm().getIntervalMs());
        // Firing the alarm runs the refresh at once; WEATHER_UNIT 1 asks provider 1 for
        // Fahrenheit, so 21.4 comes back as 71 "F".
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        DataMap weather = stored("/weather");
        server.stop();
        assertEquals(List.of(71, "F"), List.of(weather.getInt("TEMPERATURE"), weather.getString("UNIT")));
        assertTrue(server.getLastQuery().startsWith("latitude=10.0000&longitude=20.0000&current_weather=true&temperature_unit=fahrenheit"));
        // A body holding only cod 401 is expected to make parsing throw rather than yield a
        // reading.
        assertThrows(JSONException.class, () -> WeatherUpdater.parse(0, "{\"cod\":401}"));

        // Level 21 on a scale of 50 is 21 × 100 / 50 = 42 percent, expected under /battery.
        mApp.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 21).putExtra(BatteryManager.EXTRA_SCALE, 50));
        ShadowLooper.idleMainLooper();
        assertEquals(42, stored("/battery").getInt("LEVEL"));
    }
}
