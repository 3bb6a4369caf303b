package fr.beldelin.wear.watch.frameworkwear.settings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.net.Uri;
import android.os.Looper;
import android.support.wearable.complications.ComplicationHelperActivity;
import android.support.wearable.complications.SystemProviders;
import android.support.wearable.phone.PhoneDeviceType;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.*;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.wearable.*;

import fr.beldelin.wear.watch.framework.InAppPremiumManager;
import fr.beldelin.wear.watch.frameworkwear.AbstractWearApplication;
import fr.beldelin.wear.watch.frameworkwear.activity.*;
import fr.beldelin.wear.watch.frameworkwear.utils.WatchFaceUtil;
import fr.beldelin.wear.watch.minimalistpixel.settings.*;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class SettingsAppTest {

    private final Context mApp = RuntimeEnvironment.getApplication();
    private final String mPath = AbstractWearApplication.getInstance().getFeaturePath();

    @After
    public void resetPhone() {
        PhoneDeviceType.setPhoneDeviceType(PhoneDeviceType.DEVICE_TYPE_ANDROID);
    }

    private static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /** Opens the launcher, once more after buying premium when asked (it connects the store). */
    private MainSettingsActivity openMenu(boolean premium) {
        MainSettingsActivity menu = open(MainSettingsActivity.class);
        if (premium) {
            BillingClient.getInstance(mApp).setPurchasedForTest(InAppPremiumManager.SKU_PREMIUM);
            menu = open(MainSettingsActivity.class);
        }
        return menu;
    }

    private DataMap stored() {
        final DataMap[] out = {null};
        WatchFaceUtil.fetchConfigDataMap(mApp, mPath, config -> out[0] = config);
        return out[0];
    }

    private void store(String key, int value) {
        WatchFaceUtil.overwriteKeysInConfigDataMap(mApp, mPath, ConfigData.ConfigItemType.keyValue(key, value), null);
    }

    private static <T extends View> T item(Activity activity, String key) {
        return activity.getWindow().getDecorView().findViewWithTag(key);
    }

    private static View find(Object in, String text) {
        View view = in instanceof Activity ? ((Activity) in).getWindow().getDecorView() : (View) in;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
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
    public void menuListsWear2EntriesAndOpensThem() {
        MainSettingsActivity menu = openMenu(false);
        assertTrue(menu.mIsWear2);
        assertEquals(Arrays.asList(SettingsDisplayActivity.class, SettingsWidgetActivity.class, SettingsShortcutActivity.class,
                SettingsRefreshActivity.class, SettingsUnitsActivity.class, SettingsAmbientActivity.class, SettingsGeneralActivity.class,
                SettingsInteractivityActivity.class, CompanionCheckActivity.class, CompanionWFActivity.class,
                CompanionRateActivity.class, CompanionVersionActivity.class), entries(menu));
        find(menu, "Widgets (premium)").performClick();
        assertEquals(SettingsWidgetActivity.class.getName(), started(menu));
    }

    @Test
    public void screensShowStoredValuesAndDefaults() {
        store("TYPE2", 1);
        store("AMBIENT_FULL", 2);
        Activity display = open(SettingsDisplayActivity.class);
        assertTrue(((Switch) item(display, "TYPE2")).isChecked());
        assertTrue(((Switch) item(display, "LOGO")).isChecked());
        assertFalse(((Switch) item(display, "WIDGET_HIDE_BATTERY_M")).isChecked());
        assertEquals("#1E88E5", ((Spinner) item(display, "WIDGET_A_COLOR")).getSelectedItem());
        assertEquals(2, ((Spinner) item(open(SettingsAmbientActivity.class), "AMBIENT_FULL")).getSelectedItemPosition());
        assertEquals(1, ((Spinner) item(open(SettingsRefreshActivity.class), "WEATHER_REFRESH")).getSelectedItemPosition());
        assertEquals("Kilometers", ((Spinner) item(open(SettingsUnitsActivity.class), "DISTANCE_UNIT")).getSelectedItem());
    }

    @Test
    public void changesWriteTheirKeyKeepTheOthersAndReachTheFace() {
        openMenu(true);
        store("OTHER", 5);
        final List<String> events = new ArrayList<>();
        Wearable.getDataClient(mApp).addListener(buffer -> events.add(buffer.get(0).getDataItem().getUri().getPath()));
        Activity display = open(SettingsDisplayActivity.class);
        ((Switch) item(display, "LOGO")).setChecked(false);
        pick(item(display, "WIDGET_B_COLOR"), 6);
        pick(item(open(SettingsRefreshActivity.class), "WEATHER_REFRESH"), 3);
        EditText name = item(open(SettingsGeneralActivity.class), "DRIVER_NAME");
        name.setText("BOB");
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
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
    public void widgetSpinnerSetToComplicationOpensTheChooserOfItsSlot() {
        openMenu(true);
        Activity widgets = open(SettingsWidgetActivity.class);
        find(widgets, "Check widgets").performClick();
        assertEquals(CompanionCheckActivity.class.getName(), started(widgets));
        pick(item(widgets, "WIDGET_C"), 8);
        assertEquals(8, stored().getInt("WIDGET_C"));
        Intent request = shadowOf(widgets).getNextStartedActivity();
        Activity requester = Robolectric.buildActivity(ComplicationRequestActivity.class, request).setup().get();
        Intent chooserIntent = shadowOf(requester).getNextStartedActivityForResult().intent;
        Activity chooser = Robolectric.buildActivity(ComplicationHelperActivity.class, chooserIntent).setup().get();
        find(chooser, "Date").performClick();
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
        for (int slot = 0; slot < 4; slot++) {
            String letter = String.valueOf((char) ('A' + slot));
            find(widgets, "Widget " + letter).performClick();
            assertEquals(8, stored().getInt("WIDGET_" + letter));
            Intent chooser = shadowOf(widgets).getNextStartedActivityForResult().intent;
            assertEquals(slot, chooser.getIntExtra(ComplicationHelperActivity.EXTRA_SLOT_ID, -1));
        }
    }

    @Test
    public void generalListsTimeZonesAndSyncsPremium() throws InterruptedException {
        openMenu(false);
        Activity general = open(SettingsGeneralActivity.class);
        Spinner zones = item(general, "TIMEZONE");
        assertEquals(9, zones.getCount());
        assertEquals("None", zones.getItemAtPosition(0));
        find(general, "Sync premium (locked)").performClick();
        assertEquals("Premium not found", ShadowToast.getTextOfLatestToast());

        openMenu(true);
        find(open(SettingsGeneralActivity.class), "Sync premium").performClick();
        assertEquals("Premium sent to the phone", ShadowToast.getTextOfLatestToast());
        Uri uri = Uri.parse("wear:" + InAppPremiumManager.getPremiumPath(mApp));
        DataItem item = null;
        for (int i = 0; i < 100 && (item = Wearable.getDataClient(mApp).getDataItem(uri)) == null; i++) {
            Thread.sleep(20);
        }
        assertEquals(1, DataMapItem.fromDataItem(item).getDataMap().getInt(InAppPremiumManager.KEY_PREMIUM));
    }

    @Test
    public void showTouchAreasBroadcastsAndShowsTheOverlay() {
        final int[] received = {0};
        LocalBroadcastManager.getInstance(mApp).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received[0]++;
            }
        }, new IntentFilter("TOUCH_AREAS_CHANGE"));
        ViewGroup content = open(SettingsInteractivityActivity.class).findViewById(android.R.id.content);
        find(content, "Show touch areas").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received[0]);
        assertEquals(2, content.getChildCount());
    }

    @Test
    public void companionScreensShowTheirContent() {
        assertNotNull(find(open(CompanionCheckActivity.class), "The phone app is not reachable: install it on the phone and open it."));
        Wearable.getCapabilityClient(mApp).addLocalCapability(AbstractWearApplication.getInstance().getCompanionCapability());
        assertNotNull(find(open(CompanionCheckActivity.class), "The phone app is connected."));
        for (Class<? extends Activity> type : Arrays.asList(CompanionWFActivity.class, CompanionRateActivity.class)) {
            Activity screen = open(type);
            find(screen, "Open the store").performClick();
            assertEquals(Intent.ACTION_VIEW, shadowOf(screen).getNextStartedActivity().getAction());
        }
        assertNotNull(find(open(CompanionVersionActivity.class), "Minimalist Pixel\nVersion 1.0"));
    }

    /*** RULES ***/

    @Test
    public void premiumItemsStayLockedUntilBoughtAndConnected() {
        BillingClient.getInstance(mApp).setPurchasedForTest(InAppPremiumManager.SKU_PREMIUM);
        assertFalse(AbstractMainSettingsActivity.canAccessPremiumSettings());
        Spinner spinner = item(open(SettingsShortcutActivity.class), "SHORTCUT_TLEFT");
        assertFalse(spinner.isEnabled());
        View row = (View) spinner.getParent();
        assertNotNull(find(row, "Top left (locked)"));
        row.performClick();
        assertEquals("Premium only: buy premium in the phone app.", ShadowToast.getTextOfLatestToast());
        assertTrue(stored().isEmpty());

        MainSettingsActivity menu = open(MainSettingsActivity.class);
        assertTrue(AbstractMainSettingsActivity.canAccessPremiumSettings());
        assertNotNull(find(menu, "Widgets"));
        assertNotNull(find(menu, "Interactivity"));
        spinner = item(open(SettingsShortcutActivity.class), "SHORTCUT_TLEFT");
        assertTrue(spinner.isEnabled());
        assertNotNull(find(spinner.getParent(), "Top left"));
    }

    @Test
    public void iphoneAndOldWatchesGetTheirOwnMenus() {
        PhoneDeviceType.setPhoneDeviceType(PhoneDeviceType.DEVICE_TYPE_IOS);
        AbstractMainSettingsActivity menu = openMenu(false);
        assertEquals(Arrays.asList(SettingsDisplayActivity.class, SettingsWidgetActivity.class, SettingsShortcutActivity.class,
                SettingsAmbientActivity.class, SettingsGeneralActivity.class, SettingsInteractivityActivity.class,
                CompanionWFActivity.class, CompanionRateActivity.class, CompanionVersionActivity.class), entries(menu));
        assertNull(find(open(SettingsGeneralActivity.class), "Sync premium (locked)"));

        menu.mIsWear2 = false;
        menu.initializeElements();
        assertEquals(Arrays.asList(SettingsOldColorActivity.class, CompanionCheckActivity.class, CompanionVersionActivity.class), entries(menu));
        pick(item(open(SettingsOldColorActivity.class), "DIGIT_TEXT_COLOR"), 1);
        assertEquals(0xFF1E88E5, stored().getInt("DIGIT_TEXT_COLOR"));
    }

    @Test
    public void spinnersStoreIndexesAndColourItemsStoreColours() {
        store("DATE_COLOR", 0xFF123456);
        store("WIDGET_A", 9);
        Spinner colour = item(open(SettingsDisplayActivity.class), "DATE_COLOR");
        assertEquals(11, colour.getCount());
        assertEquals("#123456", colour.getSelectedItem());
        pick(colour, 2);
        assertEquals(0xFF29B6F6, stored().getInt("DATE_COLOR"));
        assertEquals("None", ((Spinner) item(open(SettingsWidgetActivity.class), "WIDGET_A")).getSelectedItem());
    }
}
