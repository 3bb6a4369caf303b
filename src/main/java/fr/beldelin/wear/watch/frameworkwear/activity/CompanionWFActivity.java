/*
 * Passes the companionWFDesc text, the openOnPhone string id and an intent that searches the
 * market for watch faces to the inherited show call once the activity is created.
 */
package fr.beldelin.wear.watch.frameworkwear.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import fr.beldelin.wear.watch.common.R;

public class CompanionWFActivity extends AbstractCompanionActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        show(getString(R.string.companionWFDesc), R.string.openOnPhone,
                new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=watch%20face")));
    }
}
