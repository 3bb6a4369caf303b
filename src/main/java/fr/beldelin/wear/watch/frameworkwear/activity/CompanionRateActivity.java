/*
 * Shows a rating prompt whose button opens this package's store page through a market: URI.
 */
package fr.beldelin.wear.watch.frameworkwear.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import fr.beldelin.wear.watch.common.R;

public class CompanionRateActivity extends AbstractCompanionActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When no app handles market: links, the base class shows a toast instead.
        show(getString(R.string.companionRateDesc), R.string.openOnPhone,
                new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
    }
}
