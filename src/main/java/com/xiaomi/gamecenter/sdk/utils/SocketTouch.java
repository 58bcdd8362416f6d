/*
 * Static helpers for building request parameters and probing the device: they hash an installed
 * package's signing certificate, make time stamps shifted by a stored offset, make random nonces
 * and a random slice of an MD5 digest, and format amounts kept in hundredths. MIUI checks read
 * system properties and MIUI classes through reflection, so they fail quietly to false or empty on
 * other systems. The only shared state is the cached MIUI version code, which the version,
 * pad-payment and XSpace checks all read through getMiuiVersionCode.
 */
package com.xiaomi.gamecenter.sdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Base64;

import cn.com.wali.basetool.WaliPreference;
import cn.com.wali.basetool.utils.MD5;

import com.xiaomi.gamecenter.sdk.protocol.HmacSHA1Encryption;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Random;
import java.util.UUID;

public class SocketTouch {
    /**
     * Cached MIUI version code; -1 means not yet read, so the reflective lookup runs again until
     * it succeeds once.
     */
    private static int sMiuiCodeVersion = -1;

    public static String getClientId(Context context) {
        return "";
    }

    /**
     * Returns {certificate hash, versionCode as text} for the package, or null when the package is
     * not installed; only the first signature is hashed.
     */
    public static String[] getgame_release_key_hash_and_versioncode(Context context, String pkgName) {
        String[] releaseHash = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
            if (packageInfo != null) {
                String realHash = getReleaseHashKey(packageInfo.signatures[0].toByteArray());
                String version = packageInfo.versionCode + "";
                releaseHash = new String[]{realHash, version};
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return releaseHash;
    }

    private static String getReleaseHashKey(byte[] signatures) {
        String keyHash = null;
        if (signatures != null) {
            keyHash = HmacSHA1Encryption.bytesToHexString(signatures);
            try {
                // Two steps: the signature bytes become a hex string, then the MD5 of that
                // string's UTF-8 bytes is hex-encoded as the result.
                keyHash = HmacSHA1Encryption.bytesToHexString(MD5.getMD5_bin(keyHash.getBytes("UTF-8")));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                keyHash = null;
            }
        }
        return keyHash;
    }

    /**
     * 获取按服务器时间差调整后的时间戳
     */
    public static String getNonceTime() {
        // timestamp
        String diffTime = WaliPreference.getInstance().getString("difftime");
        long thisTime = Calendar.getInstance().getTimeInMillis();
        String timeStr = "";
        if (!TextUtils.isEmpty(diffTime)) {
            // The stored offset is subtracted, so a "difftime" of 1500 turns a local 1000000 into
            // 998500; a non-numeric value makes Long.valueOf throw.
            long diff = Long.valueOf(diffTime);
            timeStr = String.valueOf(thisTime - diff);
        } else {
            timeStr = String.valueOf(thisTime);
        }
        return timeStr;
    }

    public static String getRandomIndex() {
        UUID uuid = UUID.randomUUID();
        return MD5.getMD5_16(uuid.toString().getBytes());
    }

    public static String getP1P2(String imei, String appid) {
        String IMEI = "";
        String APPID = "";
        if (!TextUtils.isEmpty(imei)) {
            IMEI = imei;
        }
        if (!TextUtils.isEmpty(appid)) {
            APPID = appid;
        }
        // Empty or null inputs become "", so both missing still hashes "_".
        String md5 = MD5.getMD5((IMEI + "_" + APPID).getBytes());

        // p21 is the start index in 1..20 and p22 the length in 1..(length - p21), so the slice
        // never runs past the digest; with a 32-character digest, p21=5 and p22=10 give
        // p1=md5[5..15) and p2="5.10".
        int p21 = getRandom(20);
        int p22 = getRandom(md5.length() - p21);

        String p1 = md5.substring(p21, p21 + p22);
        String p2 = p21 + "." + p22;

        return "&p1=" + p1 + "&p2=" + p2;
    }

    public static int getRandom(int i) {
        // Result is in 1..i, not 0..i-1; i must be positive or nextInt throws.
        return new Random().nextInt(i) + 1;
    }

    // 点数格式化
    public static String formatMibi(long mibiBalance) {
        // Whole amounts print without decimals (1200 gives "12"); others use two places in the
        // default locale (1234 gives "12.34").
        String mibi = String.valueOf(mibiBalance / 100);
        if (mibiBalance % 100.0 != 0.0) {
            mibi = String.format("%.2f", mibiBalance / 100.0);
        }
        return mibi;
    }

    /**
     * 判断是否为平板普通应用支付
     */
    public static boolean isPadAndUseSystemPayment(Context context) {
        return isLaterThanMiuiV6(context) && isPad();
    }

    /**
     * 判断miui版本是否不低于v6
     */
    private static boolean isLaterThanMiuiV6(Context context) {
        return getMiuiVersionCode() >= CODE_V6;
    }

    /**
     * 判断miui版本是否不低于v8
     */
    public static boolean isLaterThanMiuiV8(Context context) {
        return getMiuiVersionCode() >= CODE_V8;
    }

    /**
     * Thresholds compared against the raw "ro.miui.ui.version.code" property value, not against a
     * displayed version name.
     */
    private static final int CODE_V6 = 4;
    private static final int CODE_V8 = 6;

    // miui.securityspace.XSpaceUserHandle.isUidBelongtoXSpace(Process.myUid());
    public static boolean isCurrentAppInXSpace(Context context) {
        boolean inXSpace = false;
        if (isLaterThanMiuiV8(context)) {
            try {
                int appUid = android.os.Process.myUid();
                Class<?> xSpaceUserHandleClass = Class.forName("miui.securityspace.XSpaceUserHandle");
                Method isUidBelongtoXSpaceMethod = xSpaceUserHandleClass.getMethod("isUidBelongtoXSpace",
                        int.class);
                // The method is static, so the receiver passed to invoke is ignored; any failure,
                // including a missing class, leaves the result false.
                Object xSpaceObject = isUidBelongtoXSpaceMethod.invoke(xSpaceUserHandleClass, appUid);
                if (xSpaceObject instanceof Boolean) {
                    inXSpace = (Boolean) xSpaceObject;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return inXSpace;
    }

    public static boolean isMiuiOS(Context ctx) {
        return getMiuiVersionCode() > 0;
    }

    /**
     * 获取Miui OS版本号
     */
    private static int getMiuiVersionCode() {
        if (sMiuiCodeVersion < 0) {
            try {
                Class<?> systemProperties = Class.forName("android.os.SystemProperties");
                Method getMethod = systemProperties.getMethod("get", String.class, String.class);
                // A missing property yields "0", which is cached and makes isMiuiOS false; a parse
                // or reflection failure leaves the cache at -1.
                String versionCode = (String) getMethod.invoke(systemProperties, "ro.miui.ui.version.code", "0");
                sMiuiCodeVersion = Integer.parseInt(versionCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sMiuiCodeVersion;
    }

    @SuppressWarnings("unused")
    private static String getSystemProperties(String prop) {
        String output = "";
        try {
            Class<?> sp = Class.forName("android.os.SystemProperties");
            Method get = sp.getMethod("get", String.class);
            output = (String) get.invoke(null, prop);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return output;
    }

    /**
     * 获取当前设备是否为平板系统
     */
    public static boolean isPad() {
        boolean isTablet = false;
        try {
            Class ownerClass = Class.forName("miui.os.Build");
            Field field = ownerClass.getField("IS_TABLET");
            // A missing class or field, or a null value failing to unbox, is caught and leaves the
            // result false.
            isTablet = (Boolean) field.get(ownerClass);
        } catch (Exception e) {
        }
        return isTablet;
    }

    public static String SHA1(String plain) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA1");
            // Twenty digest bytes give a 28-character Base64 string using '-' and '_', and only
            // its first 16 characters are kept; a null input throws inside the try and yields "".
            return Base64.encodeToString(md.digest(plain.getBytes()), Base64.URL_SAFE).substring(0, 16);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
