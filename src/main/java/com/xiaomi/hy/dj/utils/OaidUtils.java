/*
 * Looks up the OAID provider class and its getOAID method by name, then calls it on a new instance
 * with the current application as context.
 */
package com.xiaomi.hy.dj.utils;

import android.app.ActivityThread;
import android.content.Context;

public class OaidUtils {

    /** the device's OAID from MIUI's id provider; "" where there is none */
    public static String getOaid() {
        try {
            Class<?> provider = Class.forName("com.android.id.impl.IdProviderImpl");
            Object oaid = provider.getMethod("getOAID", Context.class)
                    .invoke(provider.newInstance(), ActivityThread.currentApplication());
            return oaid == null ? "" : oaid.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
