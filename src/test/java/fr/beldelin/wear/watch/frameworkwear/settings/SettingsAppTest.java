/*
 * Robolectric tests of the watch settings. Helpers open activities through their full lifecycle,
 * read back the stored config, find widgets by key tag or exact text, and pick spinner entries.
 * The tests cover menu entries per Wear version and phone type, writes from each kind of item,
 * complication chooser launches, the touch-area broadcast, the companion screens, and premium
 * locking. Two tests switch the phone type to iOS and set it back to Android afterwards.
 */
package fr.beldelin.wear.watch.frameworkwear.settings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.os.Looper;
import android.support.wearable.complications.ComplicationHelperActivity;
import android.support.wearable.phone.PhoneDeviceType;
import android.view.*;
import android.view.inputmethod.EditorInfo;
import android.widget.*;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.wearable.*;

import fr.beldelin.wear.watch.common.R;
import fr.beldelin.wear.watch.framework.InAppPremiumManager;
import fr.beldelin.wear.watch.frameworkwear.AbstractWearApplication;
import fr.beldelin.wear.watch.frameworkwear.activity.*;
import fr.beldelin.wear.watch.frameworkwear.utils.WatchFaceUtil;
import fr.beldelin.wear.watch.minimalistpixel.settings.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class SettingsAppTest {

    private final Context mApp = RuntimeEnvironment.getApplication();
    private final String mPath = AbstractWearApplication.getInstance().getFeaturePath();

    /**
     * setup runs the lifecycle through onPostCreate, so a settings screen has already fetched its
     * config and built its items when it is returned.
     */
    private static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /**
     * True marks the premium SKU as bought before the menu is created; false changes nothing.
     */
    private MainSettingsActivity openMenu(boolean premium) {
        if (premium) {
            BillingClient.getInstance(mApp).setPurchasedForTest(InAppPremiumManager.SKU_PREMIUM);
        }
        return open(MainSettingsActivity.class);
    }

    /**
     * The fetch calls back before returning, as fetchConfigDataMap does here, so the array holds
     * the map when it is read.
     */
    private DataMap stored() {
        DataMap[] out = {null};
        WatchFaceUtil.fetchConfigDataMap(mApp, mPath, config -> out[0] = config);
        return out[0];
    }

    /**
     * Returns the widget itself, because row puts the key tag on the widget.
     */
    private static <T extends View> T item(Activity activity, String key) {
        return activity.getWindow().getDecorView().findViewWithTag(key);
    }

    /**
     * findViewsWithText also matches substrings ignoring case, e.g. "Widgets" against "Widgets
     * (premium)", so only views with exactly this text are kept.
     */
    private static View find(Activity activity, String text) {
        ArrayList<View> views = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        views.removeIf(view -> !text.equals(((TextView) view).getText().toString()));
        return views.isEmpty() ? null : views.get(0);
    }

    /**
     * The selection callback is posted to the main looper, so idling is needed before the write
     * happens.
     */
    private static void pick(Spinner spinner, int position) {
        spinner.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Object entries(AbstractMainSettingsActivity menu) {
        return Arrays.asList(menu.mElements.stream().map(element -> element.mClass).toArray());
    }

    /**
     * Reads the slot id from the next activity started for a result, or -1 if it has none.
     */
    private static int chooserSlot(Activity activity) {
        return shadowOf(activity).getNextStartedActivityForResult().intent.getIntExtra(ComplicationHelperActivity.EXTRA_SLOT_ID, -1);
    }

    @Test
    public void menuListsWear2AndOldEntriesAndOpensThem() {
        AbstractMainSettingsActivity menu = openMenu(false);
        List<Object> wear2 = new ArrayList<>(Arrays.asList(SettingsDisplayActivity.class, SettingsWidgetActivity.class,
                SettingsShortcutActivity.class, SettingsRefreshActivity.class, SettingsUnitsActivity.class, SettingsAmbientActivity.class,
                SettingsGeneralActivity.class, SettingsInteractivityActivity.class, CompanionCheckActivity.class,
                CompanionWFActivity.class, CompanionRateActivity.class, CompanionVersionActivity.class));
        assertEquals(wear2, entries(menu));
        // Without premium, the entry's label carries the premium mark.
        find(menu, "Widgets (premium)").performClick();
        assertEquals(SettingsWidgetActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

        // Forces the pre-Wear 2 entries on the same menu.
        menu.mIsWear2 = false;
        menu.initializeElements();
        assertEquals(Arrays.asList(SettingsOldColorActivity.class, CompanionCheckActivity.class, CompanionVersionActivity.class), entries(menu));
        pick(item(open(SettingsOldColorActivity.class), "DIGIT_TEXT_COLOR"), 1);
        // Stored as the entry's colour value, not as index 1.
        assertEquals(0xFF1E88E5, stored().getInt("DIGIT_TEXT_COLOR"));

        // With an iOS phone, the refresh, units and companion check entries are dropped.
        PhoneDeviceType.setPhoneDeviceType(PhoneDeviceType.DEVICE_TYPE_IOS);
        wear2.removeAll(Arrays.asList(SettingsRefreshActivity.class, SettingsUnitsActivity.class, CompanionCheckActivity.class));
        assertEquals(wear2, entries(openMenu(false)));
        PhoneDeviceType.setPhoneDeviceType(PhoneDeviceType.DEVICE_TYPE_ANDROID);
    }

    @Test
    public void screensShowStoredValuesAndChangesWriteTheirKey() {
        openMenu(true);
        // A colour missing from the array, to check the extra entry and its hex name.
        WatchFaceUtil.overwriteKeysInConfigDataMap(mApp, mPath, ConfigData.ConfigItemType.keyValue("DATE_COLOR", 0xFF123456), null);
        Activity display = open(SettingsDisplayActivity.class);
        Spinner colour = item(display, "DATE_COLOR");
        assertEquals(11, colour.getCount()); // one more for a colour not in the array
        assertEquals("#123456", colour.getSelectedItem());
        ((Switch) item(display, "LOGO")).setChecked(false);
        Spinner refresh = item(open(SettingsRefreshActivity.class), "WEATHER_REFRESH");
        assertEquals(1, refresh.getSelectedItemPosition()); // its default
        pick(refresh, 3);
        EditText name = item(open(SettingsGeneralActivity.class), "DRIVER_NAME");
        name.setText("BOB");
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        DataMap config = stored();
        assertEquals(0, config.getInt("LOGO", -1));
        assertEquals(3, config.getInt("WEATHER_REFRESH"));
        assertEquals("BOB", config.getString("DRIVER_NAME"));
        // Four keys: DATE_COLOR, LOGO, WEATHER_REFRESH and DRIVER_NAME. Opening the screens wrote
        // nothing else.
        assertEquals(4, config.size());
    }

    @Test
    public void widgetSlotsSetToComplicationOpenTheChooser() {
        openMenu(true);
        Activity widgets = open(SettingsWidgetActivity.class);
        find(widgets, "Check widgets").performClick();
        assertEquals(CompanionCheckActivity.class.getName(), shadowOf(widgets).getNextStartedActivity().getComponent().getClassName());
        // Complication is index 8; on key WIDGET_C, 'C' - 'A' gives chooser slot 2.
        pick(item(widgets, "WIDGET_C"), 8);
        assertEquals(8, stored().getInt("WIDGET_C"));
        assertEquals(2, chooserSlot(widgets));

        PhoneDeviceType.setPhoneDeviceType(PhoneDeviceType.DEVICE_TYPE_IOS);
        // A menu created with an iOS phone changes the later widgets screen, which then offers a
        // button per slot.
        openMenu(false);
        PhoneDeviceType.setPhoneDeviceType(PhoneDeviceType.DEVICE_TYPE_ANDROID);
        widgets = open(SettingsWidgetActivity.class);
        for (char slot = 'A'; slot <= 'D'; slot++) {
            // Each slot button stores 8 for its key and opens the chooser for that slot.
            find(widgets, "Widget " + slot).performClick();
            assertEquals(8, stored().getInt("WIDGET_" + slot));
            assertEquals(slot - 'A', chooserSlot(widgets));
        }
    }

    @Test
    public void showTouchAreasBroadcastsAndShowsTheOverlay() {
        // An array, so the anonymous receiver can count into it.
        int[] received = {0};
        LocalBroadcastManager.getInstance(mApp).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received[0]++;
            }
        }, new IntentFilter("TOUCH_AREAS_CHANGE"));
        Activity screen = open(SettingsInteractivityActivity.class);
        find(screen, "Show touch areas").performClick();
        // Local broadcasts are delivered through the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received[0]);
        // The content holds the screen plus the touch-area overlay.
        assertEquals(2, ((ViewGroup) screen.findViewById(android.R.id.content)).getChildCount());
    }

    @Test
    public void companionScreensShowTheirContent() {
        // With no companion capability known, the not-found text shows.
        assertNotNull(find(open(CompanionCheckActivity.class), mApp.getString(R.string.companionNotFound)));
        Wearable.getCapabilityClient(mApp).addLocalCapability(AbstractWearApplication.getInstance().getCompanionCapability());
        assertNotNull(find(open(CompanionCheckActivity.class), mApp.getString(R.string.companionFound)));
        assertNotNull(find(open(CompanionRateActivity.class), "Open the store"));
        assertNotNull(find(open(CompanionWFActivity.class), "Open the store"));
        assertNotNull(find(open(CompanionVersionActivity.class), "Minimalist Pixel\nVersion 1.0"));
    }

    @Test
    public void premiumItemsStayLockedWhileUnpaid() {
        openMenu(false);
        Activity general = open(SettingsGeneralActivity.class);
        // A tap on a locked spinner or text field reaches its row, which says why.
        for (View widget : new View[] {item(open(SettingsShortcutActivity.class), "SHORTCUT_TLEFT"), item(general, "DRIVER_NAME")}) {
            assertFalse(widget.isEnabled());
            // Cleared so that the assertion sees only the toast from this tap.
            ShadowToast.reset();
            for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                ((View) widget.getParent()).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, widget.getX() + 1, widget.getY() + 1, 0));
            }
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(mApp.getString(R.string.premiumLocked), ShadowToast.getTextOfLatestToast());
        }
        find(general, "Sync premium (locked)").performClick();
        // A locked action still runs and reports its outcome.
        assertEquals("Premium not found", ShadowToast.getTextOfLatestToast());
        // Nothing the locked items did wrote to the config.
        assertTrue(stored().isEmpty());
        // A locked spinner still lists all its entries.
        assertEquals(9, ((Spinner) item(general, "TIMEZONE")).getCount());

        // With premium, the label has no mark.
        assertNotNull(find(openMenu(true), "Widgets"));
        find(open(SettingsGeneralActivity.class), "Sync premium").performClick();
        assertEquals("Premium sent to the phone", ShadowToast.getTextOfLatestToast());
    }
}
