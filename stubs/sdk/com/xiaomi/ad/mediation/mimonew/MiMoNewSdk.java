/*
 * Stand-in for the Xiaomi ad mediation SDK (an ad service that cannot be had here):
 * only the members MIModule calls. Keeps the app id it was initialised with; loads fail before init.
 */
package com.xiaomi.ad.mediation.mimonew;

import android.content.Context;

public class MiMoNewSdk {
    private static String appId;

    public static void init(Context context, String appId, String appName, MIMOAdSdkConfig config) {
        MiMoNewSdk.appId = appId;
    }

    public static boolean isInitialized() {
        return appId != null && !appId.isEmpty();
    }
}
