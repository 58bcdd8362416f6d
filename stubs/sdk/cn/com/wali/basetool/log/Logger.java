/*
 * Replacement for cn.com.wali.basetool.log.Logger (Xiaomi/Wali base tool library, which no registry serves):
 * debug switch and error log to logcat.
 */
package cn.com.wali.basetool.log;

import android.util.Log;

public class Logger {
    public static boolean DEBUG = false;

    public static void error(String msg) {
        Log.e("basetool", msg);
    }
}
