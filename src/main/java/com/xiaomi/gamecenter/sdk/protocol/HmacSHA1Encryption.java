package com.xiaomi.gamecenter.sdk.protocol;

import android.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacSHA1Encryption {

    public static String bytesToHexString(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    /** HMAC-SHA1 of data with key, in Base64; the empty key is allowed (HMAC pads keys with zero bytes) */
    public static String hmacSHA1EncryptBase64(byte[] data, String key) throws Exception {
        byte[] keyBytes = key.isEmpty() ? new byte[1] : key.getBytes("UTF-8");
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(keyBytes, "HmacSHA1"));
        return Base64.encodeToString(mac.doFinal(data), Base64.NO_WRAP);
    }
}
