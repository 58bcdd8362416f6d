/*
 * Replacement for cn.com.wali.basetool.WaliPreference (Xiaomi/Wali base tool library, which no registry serves):
 * the app's key-value store, kept in the application's SharedPreferences "wali_preference".
 */
package cn.com.wali.basetool;

import android.app.ActivityThread;
import android.content.Context;

public class WaliPreference {
    private static final WaliPreference instance = new WaliPreference();

    public static WaliPreference getInstance() {
        return instance;
    }

    public String getString(String key) {
        return ActivityThread.currentApplication().getSharedPreferences("wali_preference", Context.MODE_PRIVATE)
                .getString(key, null);
    }
}
