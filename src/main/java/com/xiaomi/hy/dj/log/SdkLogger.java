/*
 * Static wrappers over android.util.Log: log writes debug entries under the fixed tag HyDJ or a
 * given tag, and e writes errors.
 */
package com.xiaomi.hy.dj.log;

import android.util.Log;

public class SdkLogger {

    private static final String TAG = "HyDJ";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
