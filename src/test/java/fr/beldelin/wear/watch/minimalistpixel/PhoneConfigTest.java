package fr.beldelin.wear.watch.minimalistpixel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.Wearable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import fr.beldelin.wear.watch.framework.InAppPremiumManager;
import fr.beldelin.wear.watch.frameworkmobile.AbstractMobileApplication;
import fr.beldelin.wear.watch.frameworkmobile.activity.config.AbstractWatchFaceCompanionConfigActivity;
import fr.beldelin.wear.watch.frameworkmobile.activity.maps.MapsActivity;
import fr.beldelin.wear.watch.frameworkmobile.preset.AbstractPresetFragment;
import fr.beldelin.wear.watch.frameworkmobile.widget.WatchFaceWidgetProvider;
import fr.beldelin.wear.watch.frameworkwear.utils.WatchFaceUtil;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "mobile/AndroidManifest.xml", application = MobileApplication.class)
public class PhoneConfigTest {

    static WatchFaceCompanionConfigActivity open(boolean forWatch) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WatchFaceCompanionConfigActivity.class);
        intent.putExtra(AbstractWatchFaceCompanionConfigActivity.EXTRA_FOR_WATCH, forWatch);
        return Robolectric.buildActivity(WatchFaceCompanionConfigActivity.class, intent).setup().get();
    }

    /** What the data layer holds at the feature path plus subPath, or null. */
    static DataMap stored(String subPath) {
        String path = AbstractMobileApplication.getInstance().getFeaturePath() + subPath;
        DataItem item = Wearable.getDataClient(RuntimeEnvironment.getApplication()).getDataItem(new Uri.Builder().scheme("wear").path(path).build());
        return item == null ? null : DataMapItem.fromDataItem(item).getDataMap();
    }

    static <T extends View> List<T> all(View view, Class<T> type, List<T> out) {
        if (type.isInstance(view)) {
            out.add(type.cast(view));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all(((ViewGroup) view).getChildAt(i), type, out);
        }
        return out;
    }

    /** The text starting with title if of the type, else the first view of the type in its parent, or null. */
    static <T extends View> T row(Activity activity, String title, Class<T> type) {
        for (TextView text : all(activity.getWindow().getDecorView(), TextView.class, new ArrayList<>())) {
            if (text.getText().toString().startsWith(title)) {
                List<T> found = all((View) text.getParent(), type, new ArrayList<>());
                if (!found.isEmpty()) {
                    return type.isInstance(text) ? type.cast(text) : found.get(0);
                }
            }
        }
        return null;
    }

    static WatchFaceView preview(Activity activity) {
        return all(activity.getWindow().getDecorView(), WatchFaceView.class, new ArrayList<>()).get(0);
    }

    /** The user picks an entry of the spinner. */
    static void pick(Spinner spinner, int position) {
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, position, position);
    }

    private static List<String> cardTitles(Activity activity) {
        List<String> titles = new ArrayList<>();
        for (LinearLayout card : all(activity.getWindow().getDecorView(), AbstractWatchFaceCompanionConfigActivity.CardContainer.class, new ArrayList<>())) {
            titles.add(((TextView) card.getChildAt(0)).getText().toString());
        }
        return titles;
    }

    @Test
    public void eachKindOfRowWritesItsKeyAndThePreviewRedraws() {
        WatchFaceCompanionConfigActivity activity = open(true);
        assertEquals(List.of("Display", "Widgets", "Shortcuts", "Refresh", "Units", "Ambient mode", "Weather", "General",
                "Interactivity", "Watch and premium"), cardTitles(activity));
        shadowOf(preview(activity)).clearWasInvalidated();

        row(activity, "Show logo", Switch.class).performClick();
        ((ViewGroup) row(activity, "Date colour", LinearLayout.class).getChildAt(1)).getChildAt(1).performClick();
        pick(row(activity, "Weather refresh", Spinner.class), 3);
        pick(row(activity, "Second time zone", Spinner.class), 2);
        pick(row(activity, "From", Spinner.class), 8);
        pick(row(activity, "Weather provider", Spinner.class), 1);
        row(activity, "Name", EditText.class).setText("RACER");
        ShadowLooper.idleMainLooper();

        DataMap config = stored("");
        assertEquals(0, config.getInt("LOGO", -1));
        assertEquals(0xFF1E88E5, config.getInt("DATE_COLOR", 0));
        assertEquals(3, config.getInt("WEATHER_REFRESH", -1));
        assertEquals(2, config.getInt("TIMEZONE", -1));
        assertEquals(8, config.getInt("VIBRATE_FROM", -1));
        assertEquals("RACER", config.getString("DRIVER_NAME"));
        assertFalse(config.containsKey("WEATHER_PROVIDER"));
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(activity).getInt("WEATHER_PROVIDER", 0));
        assertEquals("RACER", preview(activity).getConfig().getWfName());
        assertTrue(shadowOf(preview(activity)).wasInvalidated());
    }

    @Test
    public void fromTheWidgetTheWatchOnlyRowsAreLeftOut() {
        WatchFaceCompanionConfigActivity activity = open(false);
        assertEquals(List.of("Display", "Widgets", "Shortcuts", "Refresh", "Units", "Weather", "General", "Watch and premium"), cardTitles(activity));
        assertNull(row(activity, "Widget A", Spinner.class));
        assertNull(row(activity, "Top left", Spinner.class));
        assertNull(row(activity, "Vibrate every hour", Switch.class));
        assertNotNull(row(activity, "Background use", Button.class));
        assertNotNull(row(activity, "Hide shortcut labels", Switch.class));
    }

    @Test
    public void premiumRowsStayLockedWhileUnpaidAndTheAdShows() {
        WatchFaceCompanionConfigActivity activity = open(true);
        assertNotNull(row(activity, "Ad placeholder", AdView.class));
        assertFalse(row(activity, "Widget A (Premium)", Spinner.class).isEnabled());
        assertFalse(row(activity, "Lock taps (Premium)", Switch.class).isEnabled());
        assertTrue(row(activity, "Show logo", Switch.class).isEnabled());

        BillingClient.getInstance(activity).setPurchasedForTest(InAppPremiumManager.SKU_PREMIUM);
        activity = open(true);
        assertNull(row(activity, "Ad placeholder", AdView.class));
        assertTrue(row(activity, "Widget A", Spinner.class).isEnabled());
        assertNull(row(activity, "Widget A (Premium)", Spinner.class));
    }

    @Test
    public void actionRowsDoTheirAction() throws Exception {
        WatchFaceCompanionConfigActivity activity = open(true);
        row(activity, "More data", LinearLayout.class).performClick();
        assertNotNull(ShadowDialog.getLatestDialog());

        row(activity, "Background use", Button.class).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        row(activity, "Manual position", Switch.class).performClick();
        assertEquals(MapsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        row(activity, "Show touch areas", Button.class).performClick();
        assertNotNull(stored("/touch_areas"));

        row(activity, "Sync premium", Button.class).performClick();
        for (int i = 0; i < 100 && stored("/premium") == null; i++) {
            Thread.sleep(20);
        }
        assertEquals(0, stored("/premium").getInt(InAppPremiumManager.KEY_PREMIUM, -1));
    }

    @Test
    public void theDefaultPresetIsListedAndApplyingItWritesAllItsKeys() {
        WatchFaceCompanionConfigActivity activity = open(true);
        row(activity, "Default", Button.class).performClick();
        ShadowLooper.idleMainLooper();
        DataMap config = stored("");
        assertEquals(23, config.size());
        assertEquals(-14043402, config.getInt("BATT_COLOR", 0));
        assertEquals("PIXEL", config.getString("DRIVER_NAME"));
        assertTrue(preview(activity).getConfig().getTwelveMode());
    }

    @Test
    public void presetsKeepIntsAsIntsAndTheRestAsText() {
        DataMap map = AbstractPresetFragment.parse("A=1;B=-1754827;NAME=Le Mans 24;C=1.5;broken;=3;");
        assertEquals(4, map.size());
        assertEquals(-1754827, map.get("B"));
        assertEquals("Le Mans 24", map.get("NAME"));
        assertEquals("1.5", map.get("C"));
    }

    /** Sets the time's colour, then counts the widget's pixels of that colour. */
    private static int widgetPixelsAfterColourChange(ShadowAppWidgetManager widgets, int id, int color) {
        DataMap keys = new DataMap();
        keys.putInt("DIGIT_TEXT_COLOR", color);
        WatchFaceUtil.overwriteKeysInConfigDataMap(RuntimeEnvironment.getApplication(), AbstractMobileApplication.getInstance().getFeaturePath(), keys, null);
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) widgets.getViewFor(id).findViewById(R.id.widget_image)).getDrawable()).getBitmap();
        int n = 0;
        for (int i = 0; i < bitmap.getWidth() * bitmap.getHeight(); i++) {
            n += bitmap.getPixel(i % bitmap.getWidth(), i / bitmap.getWidth()) == color ? 1 : 0;
        }
        return n;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void homeScreenWidgetDrawsTheFaceFromTheConfigAndOpensThePhoneConfig() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
        int id = widgets.createWidget(WatchFaceWidgetProvider.class, R.layout.widget_watch_face);
        assertTrue(widgetPixelsAfterColourChange(widgets, id, 0xFFFF00FF) > 100);
        assertTrue(widgetPixelsAfterColourChange(widgets, id, 0xFF00FFFF) > 100);

        widgets.getViewFor(id).findViewById(R.id.widget_image).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WatchFaceCompanionConfigActivity.class.getName(), started.getComponent().getClassName());
        assertFalse(started.getBooleanExtra(AbstractWatchFaceCompanionConfigActivity.EXTRA_FOR_WATCH, true));
    }
}
