package fr.beldelin.wear.watch.frameworkwear.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.wearable.complications.ComplicationHelperActivity;
import android.support.wearable.complications.SystemProviders;
import android.support.wearable.phone.PhoneDeviceType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.Wearable;

import fr.beldelin.wear.watch.framework.InAppPremiumManager;
import fr.beldelin.wear.watch.frameworkwear.AbstractWearApplication;
import fr.beldelin.wear.watch.frameworkwear.activity.CompanionCheckActivity;
import fr.beldelin.wear.watch.frameworkwear.activity.CompanionRateActivity;
import fr.beldelin.wear.watch.frameworkwear.activity.CompanionVersionActivity;
import fr.beldelin.wear.watch.frameworkwear.activity.CompanionWFActivity;
import fr.beldelin.wear.watch.frameworkwear.activity.ComplicationRequestActivity;
import fr.beldelin.wear.watch.frameworkwear.utils.WatchFaceUtil;
import fr.beldelin.wear.watch.minimalistpixel.settings.*;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsAppTest {

    private final Context mApp = RuntimeEnvironment.getApplication();
    private final String mPath = AbstractWearApplication.getInstance().getFeaturePath();

    @After
    public void resetPhone() {
        PhoneDeviceType.setPhoneDeviceType(PhoneDeviceType.DEVICE_TYPE_ANDROID);
    }

    /*** HELPERS ***/

    private static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    private MainSettingsActivity openMenu(boolean premium) {
        MainSettingsActivity menu = open(MainSettingsActivity.class);
        if (premium) {
            BillingClient.getInstance(mApp).setPurchasedForTest(InAppPremiumManager.SKU_PREMIUM);
            menu = open(MainSettingsActivity.class);
        }
        return menu;
    }

    private DataMap stored() {
        final DataMap[] out = new DataMap[1];
        WatchFaceUtil.fetchConfigDataMap(mApp, mPath, config -> out[0] = config);
        return out[0];
    }

    private void store(String key, int value) {
        DataMap map = new DataMap();
        map.putInt(key, value);
        WatchFaceUtil.overwriteKeysInConfigDataMap(mApp, mPath, map, null);
    }

    private static <T extends View> T item(Activity activity, String key) {
        return activity.getWindow().getDecorView().findViewWithTag(key);
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void pick(Spinner spinner, int position) {
        spinner.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<Class<?>> entries(AbstractMainSettingsActivity menu) {
        List<Class<?>> out = new ArrayList<>();
        for (AbstractMainSettingsActivity.MainSettingsElement element : menu.mElements) {
            out.add(element.mClass);
        }
        return out;
    }

    private static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /*** JOBS ***/

    @Test
    public void menuListsWear2EntriesWithPremiumLabelsAndOpensThem() {
        MainSettingsActivity menu = openMenu(false);
        assertTrue(menu.mIsWear2);
        assertEquals(Arrays.asList(SettingsDisplayActivity.class, SettingsWidgetActivity.class, SettingsShortcutActivity.class,
                SettingsRefreshActivity.class, SettingsUnitsActivity.class, SettingsAmbientActivity.class, SettingsGeneralActivity.class,
                SettingsInteractivityActivity.class, CompanionCheckActivity.class, CompanionWFActivity.class,
                CompanionRateActivity.class, CompanionVersionActivity.class), entries(menu));
        View row = withText(menu.getWindow().getDecorView(), "Widgets (premium)");
        row.performClick();
        assertEquals(SettingsWidgetActivity.class.getName(), started(menu));
    }

    @Test
    public void screensShowStoredValuesAndDefaults() {
        store("TYPE2", 1);
        store("AMBIENT_FULL", 2);
        for (Class<? extends Activity> screen : Arrays.asList(SettingsDisplayActivity.class, SettingsWidgetActivity.class,
                SettingsShortcutActivity.class, SettingsRefreshActivity.class, SettingsUnitsActivity.class,
                SettingsAmbientActivity.class, SettingsGeneralActivity.class, SettingsInteractivityActivity.class)) {
            ViewGroup list = (ViewGroup) ((ViewGroup) open(screen).findViewById(android.R.id.content)).getChildAt(0);
            assertTrue(screen.getSimpleName(), ((ViewGroup) list.getChildAt(0)).getChildCount() > 1);
        }
        Activity display = open(SettingsDisplayActivity.class);
        assertTrue(((Switch) item(display, "TYPE2")).isChecked());
        assertTrue(((Switch) item(display, "LOGO")).isChecked());
        assertFalse(((Switch) item(display, "WIDGET_HIDE_BATTERY_M")).isChecked());
        assertEquals("#1E88E5", ((Spinner) item(display, "WIDGET_A_COLOR")).getSelectedItem());
        assertEquals(2, ((Spinner) item(open(SettingsAmbientActivity.class), "AMBIENT_FULL")).getSelectedItemPosition());
        assertEquals(1, ((Spinner) item(open(SettingsRefreshActivity.class), "WEATHER_REFRESH")).getSelectedItemPosition());
    }

    @Test
    public void changesWriteTheirKeyAndKeepTheOthers() {
        openMenu(true);
        store("OTHER", 5);
        final List<String> events = new ArrayList<>();
        Wearable.getDataClient(mApp).addListener(buffer -> events.add(buffer.get(0).getDataItem().getUri().getPath()));
        Activity display = open(SettingsDisplayActivity.class);
        ((Switch) item(display, "LOGO")).setChecked(false);
        pick(item(display, "WIDGET_B_COLOR"), 6);
        pick(item(open(SettingsRefreshActivity.class), "WEATHER_REFRESH"), 3);
        ((EditText) item(open(SettingsGeneralActivity.class), "DRIVER_NAME")).setText("BOB");
        DataMap config = stored();
        assertEquals(0, config.getInt("LOGO", -1));
        assertEquals(0xFFE53935, config.getInt("WIDGET_B_COLOR"));
        assertEquals(3, config.getInt("WEATHER_REFRESH"));
        assertEquals("BOB", config.getString("DRIVER_NAME"));
        assertEquals(5, config.getInt("OTHER"));
        assertEquals(5, config.size());
        assertEquals(Arrays.asList(mPath, mPath, mPath, mPath), events);
    }

    @Test
    public void lockedItemsStayLockedAndSayWhy() {
        openMenu(false);
        Spinner spinner = item(open(SettingsShortcutActivity.class), "SHORTCUT_TLEFT");
        assertFalse(spinner.isEnabled());
        View row = (View) spinner.getParent();
        assertNotNull(withText(row, "Top left (locked)"));
        row.performClick();
        assertEquals("Premium only: buy premium in the phone app.", ShadowToast.getTextOfLatestToast());
        assertFalse(stored() != null && stored().containsKey("SHORTCUT_TLEFT"));
    }

    @Test
    public void widgetSpinnerSetToComplicationOpensTheChooserOfItsSlot() {
        openMenu(true);
        Activity widgets = open(SettingsWidgetActivity.class);
        withText(widgets.getWindow().getDecorView(), "Check widgets").performClick();
        assertEquals(CompanionCheckActivity.class.getName(), started(widgets));
        pick(item(widgets, "WIDGET_C"), 8);
        assertEquals(8, stored().getInt("WIDGET_C"));
        Intent request = shadowOf(widgets).getNextStartedActivity();
        assertEquals(2, request.getIntExtra(ComplicationRequestActivity.EXTRA_COMPLICATION_ID, -1));
        Activity requester = Robolectric.buildActivity(ComplicationRequestActivity.class, request).setup().get();
        Intent chooserIntent = shadowOf(requester).getNextStartedActivityForResult().intent;
        Activity chooser = Robolectric.buildActivity(ComplicationHelperActivity.class, chooserIntent).setup().get();
        withText(chooser.getWindow().getDecorView(), "Date").performClick();
        assertEquals(SystemProviders.DATE, SystemProviders.getProvider(mApp, 2));
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        shadowOf(requester).receiveResult(chooserIntent, Activity.RESULT_OK, null);
        assertTrue(requester.isFinishing());
    }

    @Test
    public void iphoneWidgetButtonsWrite8AndOpenTheChooser() {
        PhoneDeviceType.setPhoneDeviceType(PhoneDeviceType.DEVICE_TYPE_IOS);
        openMenu(true);
        Activity widgets = open(SettingsWidgetActivity.class);
        String[] slots = {"A", "B", "C", "D"};
        for (int i = 0; i < 4; i++) {
            withText(widgets.getWindow().getDecorView(), "Widget " + slots[i]).performClick();
            assertEquals(8, stored().getInt("WIDGET_" + slots[i]));
            Intent chooser = shadowOf(widgets).getNextStartedActivityForResult().intent;
            assertEquals(i, chooser.getIntExtra(ComplicationHelperActivity.EXTRA_SLOT_ID, -1));
        }
    }

    @Test
    public void generalListsTimeZonesAndSyncsPremium() throws InterruptedException {
        openMenu(false);
        Activity general = open(SettingsGeneralActivity.class);
        Spinner zones = item(general, "TIMEZONE");
        assertEquals(general.getResources().getStringArray(fr.beldelin.wear.watch.minimalistpixel.R.array.timezones).length + 1, zones.getCount());
        assertEquals("None", zones.getItemAtPosition(0));
        withText(general.getWindow().getDecorView(), "Sync premium (locked)").performClick();
        assertEquals("Premium not found", ShadowToast.getTextOfLatestToast());

        openMenu(true);
        general = open(SettingsGeneralActivity.class);
        withText(general.getWindow().getDecorView(), "Sync premium").performClick();
        assertEquals("Premium sent to the phone", ShadowToast.getTextOfLatestToast());
        android.net.Uri uri = android.net.Uri.parse("wear:" + InAppPremiumManager.getPremiumPath(mApp));
        for (int i = 0; i < 100 && Wearable.getDataClient(mApp).getDataItem(uri) == null; i++) {
            Thread.sleep(20);
        }
        assertEquals(1, com.google.android.gms.wearable.DataMapItem.fromDataItem(Wearable.getDataClient(mApp).getDataItem(uri))
                .getDataMap().getInt(InAppPremiumManager.KEY_PREMIUM));
    }

    @Test
    public void showTouchAreasBroadcastsAndShowsTheOverlay() {
        final int[] received = new int[1];
        LocalBroadcastManager.getInstance(mApp).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received[0]++;
            }
        }, new IntentFilter("TOUCH_AREAS_CHANGE"));
        Activity screen = open(SettingsInteractivityActivity.class);
        ViewGroup content = screen.findViewById(android.R.id.content);
        withText(content, "Show touch areas").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received[0]);
        assertEquals(2, content.getChildCount());
    }

    @Test
    public void companionScreensShowTheirContent() {
        View root = open(CompanionCheckActivity.class).getWindow().getDecorView();
        assertNotNull(withText(root, "The phone app is not reachable: install it on the phone and open it."));
        Wearable.getCapabilityClient(mApp).addLocalCapability(AbstractWearApplication.getInstance().getCompanionCapability());
        assertNotNull(withText(open(CompanionCheckActivity.class).getWindow().getDecorView(), "The phone app is connected."));
        for (Class<? extends Activity> type : Arrays.asList(CompanionWFActivity.class, CompanionRateActivity.class)) {
            Activity screen = open(type);
            withText(screen.getWindow().getDecorView(), "Open the store").performClick();
            assertEquals(Intent.ACTION_VIEW, shadowOf(screen).getNextStartedActivity().getAction());
        }
        assertNotNull(withText(open(CompanionVersionActivity.class).getWindow().getDecorView(), "Minimalist Pixel\nVersion 1.0"));
    }

    /*** RULES ***/

    @Test
    public void premiumOpensTheLabelsAndItemsOnlyOnceBought() {
        assertFalse(AbstractMainSettingsActivity.canAccessPremiumSettings());
        BillingClient.getInstance(mApp).setPurchasedForTest(InAppPremiumManager.SKU_PREMIUM);
        // Not connected with the app's key yet: the store answers unpaid.
        assertFalse(AbstractMainSettingsActivity.canAccessPremiumSettings());
        MainSettingsActivity menu = open(MainSettingsActivity.class);
        assertTrue(AbstractMainSettingsActivity.canAccessPremiumSettings());
        assertNotNull(withText(menu.getWindow().getDecorView(), "Widgets"));
        assertNotNull(withText(menu.getWindow().getDecorView(), "Interactivity"));
        Spinner spinner = item(open(SettingsShortcutActivity.class), "SHORTCUT_TLEFT");
        assertTrue(spinner.isEnabled());
        assertNotNull(withText((View) spinner.getParent(), "Top left"));
    }

    @Test
    public void iphoneAndOldWatchesGetTheirOwnMenus() {
        PhoneDeviceType.setPhoneDeviceType(PhoneDeviceType.DEVICE_TYPE_IOS);
        MainSettingsActivity menu = openMenu(false);
        assertTrue(AbstractMainSettingsActivity.mIsIphone);
        assertEquals(Arrays.asList(SettingsDisplayActivity.class, SettingsWidgetActivity.class, SettingsShortcutActivity.class,
                SettingsAmbientActivity.class, SettingsGeneralActivity.class, SettingsInteractivityActivity.class,
                CompanionWFActivity.class, CompanionRateActivity.class, CompanionVersionActivity.class), entries(menu));
        assertEquals(null, withText(open(SettingsGeneralActivity.class).getWindow().getDecorView(), "Sync premium (locked)"));

        AbstractMainSettingsActivity old = menu;
        old.mIsWear2 = false;
        old.initializeElements();
        assertEquals(Arrays.asList(SettingsOldColorActivity.class, CompanionCheckActivity.class, CompanionVersionActivity.class), entries(menu));
        Activity colours = open(SettingsOldColorActivity.class);
        pick(item(colours, "DIGIT_TEXT_COLOR"), 1);
        assertEquals(0xFF1E88E5, stored().getInt("DIGIT_TEXT_COLOR"));
    }

    @Test
    public void colourOutsideThePaletteIsShownAndPickedColoursAreStoredAsValues() {
        store("DATE_COLOR", 0xFF123456);
        Activity display = open(SettingsDisplayActivity.class);
        Spinner colour = item(display, "DATE_COLOR");
        assertEquals(11, colour.getCount());
        assertEquals("#123456", colour.getSelectedItem());
        pick(colour, 2);
        assertEquals(0xFF29B6F6, stored().getInt("DATE_COLOR"));
        Spinner widget = item(open(SettingsWidgetActivity.class), "WIDGET_A");
        assertEquals(7, widget.getSelectedItemPosition());
    }
}
