/*
 * Shows the application's name together with the installed version name of its own package.
 */
package fr.beldelin.wear.watch.frameworkwear.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;

import fr.beldelin.wear.watch.common.R;
import fr.beldelin.wear.watch.frameworkwear.AbstractWearApplication;

public class CompanionVersionActivity extends AbstractCompanionActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stays "?" when the package lookup fails, so the version text can still be formatted.
        String version = "?";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        show(getString(R.string.versionText, AbstractWearApplication.getInstance().getAppName(), version), 0, null);
    }
}
