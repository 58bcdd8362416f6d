/*
 * Reads and writes ints and strings in a private SharedPreferences file named after the app's
 * package, using the Context from AppConfig.
 */
package com.quavoto.plugin.helper;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtils {

    private static SharedPreferences getSP(){
        Context context = AppConfig.getContext();
        // Returns null when no Context is available. Callers then throw a NullPointerException,
        // catch it, and either return their default or skip the write.
        return context == null ? null : context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static void setIntToSp(String key, int value){
        try {
            // commit saves synchronously and returns only after the write finishes.
            getSP().edit().putInt(key, value).commit();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public static int getIntFromSp(String key, int defValue){
        try {
            return getSP().getInt(key, defValue);
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return defValue;
    }

    public static void setStringToSp(String key, String value){
        try {
            getSP().edit().putString(key, value).commit();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public static String getStringFromSp(String key, String defValue){
        try {
            return getSP().getString(key, defValue);
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return defValue;
    }
}
