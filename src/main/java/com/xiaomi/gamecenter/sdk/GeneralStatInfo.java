package com.xiaomi.gamecenter.sdk;

import android.app.ActivityThread;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.com.wali.basetool.utils.MD5;

import com.xiaomi.gamecenter.sdk.protocol.HmacSHA1Encryption;

import java.security.MessageDigest;

/**
 * 设备统计信息
 */
public class GeneralStatInfo {

    private static TelephonyManager telephony() {
        return (TelephonyManager) ActivityThread.currentApplication().getSystemService(Context.TELEPHONY_SERVICE);
    }

    /** SHA1 (hex) of the IMEI; "" when it cannot be read */
    public static String getImeiSha1() {
        try {
            String imei = telephony().getDeviceId();
            if (TextUtils.isEmpty(imei)) {
                return "";
            }
            return HmacSHA1Encryption.bytesToHexString(MessageDigest.getInstance("SHA1").digest(imei.getBytes()));
        } catch (Exception e) {
            return "";
        }
    }

    /** the subscriber id; throws when the app may not read it */
    public static String getImsi() {
        return telephony().getSubscriberId();
    }

    /** MD5 of the wifi MAC address; "" when it cannot be read */
    public static String getMacMd5() {
        try {
            WifiManager wifi = (WifiManager) ActivityThread.currentApplication().getSystemService(Context.WIFI_SERVICE);
            String mac = wifi.getConnectionInfo().getMacAddress();
            return TextUtils.isEmpty(mac) ? "" : MD5.getMD5(mac.getBytes());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getUa() {
        return System.getProperty("http.agent");
    }
}
