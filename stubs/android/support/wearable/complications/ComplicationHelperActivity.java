// Stand-in for the Wearable Support Library's ComplicationHelperActivity (not served here): the provider chooser
// of one slot. Picking a system provider sets it as the slot's provider in SystemProviders.
package android.support.wearable.complications;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

public class ComplicationHelperActivity extends Activity {
    public static final String EXTRA_SLOT_ID = "slot_id";

    public static Intent createProviderChooserHelperIntent(Context context, ComponentName watchFace, int slotId, int... supportedTypes) {
        // Ignores watchFace and supportedTypes, which the library's intent carries to the chooser.
        return new Intent(context, ComplicationHelperActivity.class).putExtra(EXTRA_SLOT_ID, slotId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        // The system providers, whose ids are 1 to 5 in this order.
        for (String name : new String[]{"Watch battery", "Date", "Time and date", "Step count", "World clock"}) {
            int provider = list.getChildCount() + 1;
            Button button = new Button(this);
            button.setText(name);
            button.setOnClickListener(v -> {
                SystemProviders.setProvider(this, getIntent().getIntExtra(EXTRA_SLOT_ID, 0), provider);
                setResult(RESULT_OK);
                finish();
            });
            list.addView(button);
        }
        setContentView(list);
    }
}
