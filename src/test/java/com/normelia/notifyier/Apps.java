/*
 * Registers a package on Robolectric's shadow package manager under a non-localized label and,
 * when asked, gives it a launcher activity, so code under test sees it as an installed app.
 */
package com.normelia.notifyier;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/** Installs apps on the host's package manager, as a user's device would have them. */
final class Apps {
    private Apps() {
    }

    /**
     * A launchable app gets an activity named after the package plus ".Main" with a MAIN/LAUNCHER
     * filter; without that flag only the package info is added, so launcher queries skip it.
     */
    static void install(String packageName, CharSequence label, boolean launchable) {
        ShadowPackageManager packageManager =
                shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        packageManager.installPackage(info);
        if (launchable) {
            ComponentName main = new ComponentName(packageName, packageName + ".Main");
            packageManager.addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            packageManager.addIntentFilterForActivity(main, filter);
        }
    }
}
