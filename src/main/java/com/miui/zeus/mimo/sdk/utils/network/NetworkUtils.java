/*
 * Answers connectivity questions from the active network; no connectivity service, or no connected
 * network, counts as not accessible and matches no type.
 */
package com.miui.zeus.mimo.sdk.utils.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkUtils {
    public static boolean isNetworkAccessible(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * Wifi matches only code 1, and mobile matches only code 4, and then only when the subtype is
     * LTE; a mobile connection on 3G asked with 4 gives false, and other kinds such as ethernet
     * give false for any code.
     */
    public static boolean isNetworkType(Context context, int type) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null || !info.isConnected()) {
            return false;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return type == NetworkType.NETWORK_WIFI.getValue();
        }
        return info.getType() == ConnectivityManager.TYPE_MOBILE && info.getSubtype() == TelephonyManager.NETWORK_TYPE_LTE
                && type == NetworkType.NETWORK_4G.getValue();
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
