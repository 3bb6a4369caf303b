// Stand-in for the Wearable Support Library's ComplicationHelperActivity (not served here): the system's
// provider chooser for one slot of a watch face. It lists the system providers; picking one sets it as the
// slot's provider in SystemProviders and finishes with RESULT_OK.
package android.support.wearable.complications;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class ComplicationHelperActivity extends Activity {
    public static final String EXTRA_WATCH_FACE = "watch_face";
    public static final String EXTRA_SLOT_ID = "slot_id";
    public static final String EXTRA_SUPPORTED_TYPES = "supported_types";
    public static final String EXTRA_PROVIDER = "provider";

    private static final int[] PROVIDERS = {SystemProviders.WATCH_BATTERY, SystemProviders.DATE,
            SystemProviders.TIME_AND_DATE, SystemProviders.STEP_COUNT, SystemProviders.WORLD_CLOCK};
    private static final String[] NAMES = {"Watch battery", "Date", "Time and date", "Step count", "World clock"};

    public static Intent createProviderChooserHelperIntent(Context context, ComponentName watchFace, int slotId, int... supportedTypes) {
        return new Intent(context, ComplicationHelperActivity.class)
                .putExtra(EXTRA_WATCH_FACE, watchFace)
                .putExtra(EXTRA_SLOT_ID, slotId)
                .putExtra(EXTRA_SUPPORTED_TYPES, supportedTypes);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final int slotId = getIntent().getIntExtra(EXTRA_SLOT_ID, 0);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < PROVIDERS.length; i++) {
            final int provider = PROVIDERS[i];
            Button button = new Button(this);
            button.setText(NAMES[i]);
            button.setOnClickListener(v -> {
                SystemProviders.setProvider(this, slotId, provider);
                setResult(RESULT_OK, new Intent().putExtra(EXTRA_PROVIDER, provider));
                finish();
            });
            list.addView(button);
        }
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        setContentView(scroll);
    }
}
