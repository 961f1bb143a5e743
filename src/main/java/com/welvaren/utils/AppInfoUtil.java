/*
 * Reads the app's first install time from its own PackageInfo through PackageManager.
 */
package com.welvaren.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppInfoUtil {

    /**
     * The package's first install time in epoch milliseconds, 0 when it can't be read.
     */
    public static long getInstallTime(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            // Reached only if the app's own package is not found.
            return 0L;
        }
    }
}
