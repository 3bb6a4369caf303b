package fr.beldelin.wear.watch.frameworkwear.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.wearable.phone.PhoneDeviceType;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import fr.beldelin.wear.watch.framework.InAppPremiumManager;
import fr.beldelin.wear.watch.frameworkwear.AbstractWearApplication;

import java.util.ArrayList;

/**
 * The settings app's launcher: lists the entries of {@link #initializeElements()} (icon and title); a tap
 * opens the entry's screen.
 */
public abstract class AbstractMainSettingsActivity extends Activity {

    /**************************/
    /*** ATTRIBUTES LIST ***/
    /**************************/

    /** Whether the paired phone is an iPhone (set on create from the phone type). */
    public static boolean mIsIphone;
    /** Whether this app has premium items, locked until the premium purchase is bought. */
    public static boolean mIsPremiumBased = true;

    /** Whether the watch runs Wear 2 or later (API 25). */
    protected boolean mIsWear2;
    protected final ArrayList<MainSettingsElement> mElements = new ArrayList<>();

    /** One entry of the menu: the screen it opens, its icon and its title. */
    public static class MainSettingsElement {
        final Class<?> mClass;
        final int mIcon;
        final int mTitle;

        public MainSettingsElement(Class<?> activityClass, int icon, int title) {
            mClass = activityClass;
            mIcon = icon;
            mTitle = title;
        }
    }

    /*************************/
    /*** INITIALIZE METHOD ***/
    /*************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InAppPremiumManager.connect(this, getInAppPurchasePublicKey());
        mIsWear2 = Build.VERSION.SDK_INT >= 25;
        mIsIphone = PhoneDeviceType.getPhoneDeviceType(this) == PhoneDeviceType.DEVICE_TYPE_IOS;
        initializeElements();
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setPadding(24, 24, 24, 24);
        for (final MainSettingsElement element : mElements) {
            TextView row = new TextView(this);
            row.setText(element.mTitle);
            row.setTextSize(16);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setCompoundDrawablePadding(16);
            row.setPadding(0, 12, 0, 12);
            row.setCompoundDrawablesWithIntrinsicBounds(element.mIcon, 0, 0, 0);
            row.setOnClickListener(v -> startActivity(new Intent(this, element.mClass)));
            list.addView(row);
        }
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        setContentView(scroll);
    }

    /** Fills {@link #mElements}. */
    protected abstract void initializeElements();

    /** The public key of the app's store listing, which purchases are checked with. */
    protected abstract String getInAppPurchasePublicKey();

    /** Whether the premium items are open: always when the app has none, else once premium was bought. */
    public static boolean canAccessPremiumSettings() {
        return !mIsPremiumBased || InAppPremiumManager.isPremium(AbstractWearApplication.getInstance());
    }
}
