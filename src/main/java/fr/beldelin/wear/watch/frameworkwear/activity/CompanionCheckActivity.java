/*
 * Reports, as a text screen with no button, whether a node advertising the application's companion
 * capability is reachable.
 */
package fr.beldelin.wear.watch.frameworkwear.activity;

import android.os.Bundle;

import com.google.android.gms.wearable.CapabilityClient;
import com.google.android.gms.wearable.Wearable;

import fr.beldelin.wear.watch.common.R;
import fr.beldelin.wear.watch.frameworkwear.AbstractWearApplication;

public class CompanionCheckActivity extends AbstractCompanionActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FILTER_REACHABLE counts only nodes that are currently connected, so a paired but
        // disconnected phone gives the not-found text.
        boolean found = !Wearable.getCapabilityClient(this)
                .getCapability(AbstractWearApplication.getInstance().getCompanionCapability(), CapabilityClient.FILTER_REACHABLE)
                .getNodes().isEmpty();
        show(getString(found ? R.string.companionFound : R.string.companionNotFound), 0, null);
    }
}
