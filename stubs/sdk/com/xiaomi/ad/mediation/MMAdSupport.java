/*
 * Stand-in for the Xiaomi ad mediation SDK (an ad service that cannot be had here):
 * only the members MIModule calls. Shared by the stand-in's ads: runs their reports on the main thread,
 * as the real SDK's callbacks arrive, and tells whether the SDK was initialised.
 */
package com.xiaomi.ad.mediation;

import android.os.Handler;
import android.os.Looper;

public class MMAdSupport {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void post(Runnable r) {
        MAIN.post(r);
    }

    /** null when a load may go on, else the error it ends in. */
    public static MMAdError checkLoad(String unitId) {
        if (!com.xiaomi.ad.mediation.mimonew.MiMoNewSdk.isInitialized()) {
            return new MMAdError(-100, "sdk not initialized");
        }
        if (unitId == null || unitId.isEmpty()) {
            return new MMAdError(-200, "empty ad unit");
        }
        return null;
    }
}
