/*
 * Tells whether an installed package is enabled; a package that is not installed gives false
 * instead of an exception.
 */
package com.miui.zeus.mimo.sdk.utils.android;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtils {
    public static boolean isPackageEnabled(Context context, String packageName) {
        try {
            return context.getPackageManager().getApplicationInfo(packageName, 0).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
