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
 * A settings screen: fetches the watch face's config, hands it to {@link #onFetched(DataMap)}, which builds
 * the items and gives them to {@link #setData(ArrayList)}; a changed item writes its key into the config,
 * and the running watch face follows it through the data layer.
 */
public abstract class AbstractSettingsActivity extends Activity {

    private LinearLayout mList;

    /*************************/
    /*** INITIALIZE METHOD ***/
    /*************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mList = new LinearLayout(this);
        mList.setOrientation(LinearLayout.VERTICAL);
        mList.setPadding(24, 24, 24, 48);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(mList);
        setContentView(scroll);
    }

    /** Fetched once the subclass's own onCreate is done, since onFetched may use what it builds there. */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        WatchFaceUtil.fetchConfigDataMap(this, AbstractWearApplication.getInstance().getFeaturePath(), this::onFetched);
    }

    /***********************/
    /*** ACTIVITY METHOD ***/
    /***********************/

    /** Builds the screen's items from the config and calls {@link #setData(ArrayList)}. */
    protected abstract void onFetched(DataMap config);

    /** Shows the items, in order. */
    protected void setData(ArrayList<ConfigData.ConfigItemType> items) {
        mList.removeAllViews();
        for (ConfigData.ConfigItemType item : items) {
            mList.addView(item.createView(this));
        }
    }

    /** Writes the keys into the stored config, keeping the others. */
    void writeKeys(DataMap keys) {
        WatchFaceUtil.overwriteKeysInConfigDataMap(this, AbstractWearApplication.getInstance().getFeaturePath(), keys, null);
    }
}
