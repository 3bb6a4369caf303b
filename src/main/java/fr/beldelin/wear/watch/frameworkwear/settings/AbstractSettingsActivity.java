package fr.beldelin.wear.watch.frameworkwear.settings;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.google.android.gms.wearable.DataMap;

import fr.beldelin.wear.watch.frameworkwear.AbstractWearApplication;
import fr.beldelin.wear.watch.frameworkwear.utils.WatchFaceUtil;

import java.util.ArrayList;

/**
 * A settings screen: {@link #onFetched(DataMap)} gets the config and shows its items with {@link #setData(ArrayList)}.
 */
public abstract class AbstractSettingsActivity extends Activity {

    /*************************/
    /*** INITIALIZE METHOD ***/
    /*************************/

    /** A scrolling list, set as the activity's content. */
    public static LinearLayout list(Activity activity) {
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        // The padding is in pixels, not dp.
        list.setPadding(24, 24, 24, 48);
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(list);
        // Each call replaces the whole content, so only the items of the last setData call are
        // shown.
        activity.setContentView(scroll);
        return list;
    }

    /** Fetched after the subclass's onCreate, whose fields onFetched may use. */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        WatchFaceUtil.fetchConfigDataMap(this, AbstractWearApplication.getInstance().getFeaturePath(), this::onFetched);
    }

    /**
     * Gets an empty map when nothing is stored, so every item must fall back to its default.
     */
    protected abstract void onFetched(DataMap config);

    protected void setData(ArrayList<ConfigData.ConfigItemType> items) {
        LinearLayout list = list(this);
        for (ConfigData.ConfigItemType item : items) {
            list.addView(item.createView(this));
        }
    }

    /** Writes the keys into the stored config, keeping the others. */
    void writeKeys(DataMap keys) {
        // There is no callback, so nothing is redrawn. The widget that changed already shows the
        // new value.
        WatchFaceUtil.overwriteKeysInConfigDataMap(this, AbstractWearApplication.getInstance().getFeaturePath(), keys, null);
    }
}
