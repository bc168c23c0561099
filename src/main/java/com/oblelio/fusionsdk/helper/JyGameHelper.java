/*
 * Reports whether a package is installed by asking PackageManager for its info; a not-found
 * exception means false.
 */
package com.oblelio.fusionsdk.helper;

import android.content.Context;
import android.content.pm.PackageManager;

public class JyGameHelper {

    public static boolean hasInstallApk(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
