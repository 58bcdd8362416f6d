/*
 * Returns the application context behind AppConfig's context, or null when AppConfig holds none.
 */
package com.miui.zeus.mimo.sdk.utils;

import android.content.Context;

import com.quavoto.plugin.helper.AppConfig;

public class ContextHolder {
    public static Context getContext() {
        Context context = AppConfig.getContext();
        return context == null ? null : context.getApplicationContext();
    }
}
