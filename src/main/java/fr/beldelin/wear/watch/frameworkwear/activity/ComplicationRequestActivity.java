package fr.beldelin.wear.watch.frameworkwear.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.wearable.complications.ComplicationData;
import android.support.wearable.complications.ComplicationHelperActivity;

import fr.beldelin.wear.watch.frameworkwear.AbstractWearApplication;

/**
 * Opens the system's complication chooser for one slot of the watch face, and closes when it is done.
 */
public class ComplicationRequestActivity extends Activity {

    public static final String EXTRA_COMPLICATION_ID = "complication_id";

    public static Intent newIntent(Context context, int complicationId) {
        return new Intent(context, ComplicationRequestActivity.class).putExtra(EXTRA_COMPLICATION_ID, complicationId);
    }

    /** The data types a widget slot can show: all slots draw a small text, a value or an icon. */
    public static int[] getComplicationSupportedTypes(int complicationId) {
        return new int[]{ComplicationData.TYPE_SHORT_TEXT, ComplicationData.TYPE_RANGED_VALUE,
                ComplicationData.TYPE_ICON, ComplicationData.TYPE_SMALL_IMAGE};
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int complicationId = getIntent().getIntExtra(EXTRA_COMPLICATION_ID, 0);
        startActivityForResult(ComplicationHelperActivity.createProviderChooserHelperIntent(this,
                new ComponentName(this, AbstractWearApplication.getInstance().getWatchFaceClass()),
                complicationId, getComplicationSupportedTypes(complicationId)), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        finish();
    }
}
