/*
 * Builds the settings launcher. onCreate connects the premium manager, records the Wear version
 * and phone type, and lets the subclass fill mElements. It then adds one tappable row per element,
 * in list order, to the layout from AbstractSettingsActivity.list. canAccessPremiumSettings
 * combines the static premium flag with the premium manager's purchase state.
 */
package fr.beldelin.wear.watch.frameworkwear.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.wearable.phone.PhoneDeviceType;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import fr.beldelin.wear.watch.framework.InAppPremiumManager;
import fr.beldelin.wear.watch.frameworkwear.AbstractWearApplication;

import java.util.ArrayList;

/**
 * The settings app's launcher: lists the entries of {@link #initializeElements()}; a tap opens the entry's screen.
 */
public abstract class AbstractMainSettingsActivity extends Activity {

    /**
     * Static, so other screens read the phone type set by the most recent onCreate; it stays false
     * until one runs.
     */
    public static boolean mIsIphone;
    /** Whether this app has premium items, locked until premium is bought. */
    public static boolean mIsPremiumBased = true;

    /**
     * SDK 25 and above counts as Wear 2.
     */
    protected boolean mIsWear2;
    protected final ArrayList<MainSettingsElement> mElements = new ArrayList<>();

    /**
     * One launcher row: the activity class to open, a drawable id shown left of the title, and a
     * string id for the title.
     */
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
        // Connects with the subclass's public key before any premium check can run.
        InAppPremiumManager.connect(this, getInAppPurchasePublicKey());
        mIsWear2 = Build.VERSION.SDK_INT >= 25;
        mIsIphone = PhoneDeviceType.getPhoneDeviceType(this) == PhoneDeviceType.DEVICE_TYPE_IOS;
        // The subclass must fill mElements here, because the rows are built right after, once,
        // from the list as it stands.
        initializeElements();
        LinearLayout list = AbstractSettingsActivity.list(this);
        for (MainSettingsElement element : mElements) {
            TextView row = new TextView(this);
            row.setText(element.mTitle);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(0, 12, 0, 12);
            row.setCompoundDrawablesWithIntrinsicBounds(element.mIcon, 0, 0, 0);
            // Each row starts its element's activity inside this app.
            row.setOnClickListener(v -> startActivity(new Intent(this, element.mClass)));
            list.addView(row);
        }
    }

    protected abstract void initializeElements();

    protected abstract String getInAppPurchasePublicKey();

    public static boolean canAccessPremiumSettings() {
        // When the app is not premium-based access is always granted; otherwise
        // InAppPremiumManager decides, using the application instance.
        return !mIsPremiumBased || InAppPremiumManager.isPremium(AbstractWearApplication.getInstance());
    }
}
