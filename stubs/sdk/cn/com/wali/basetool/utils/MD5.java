/*
 * Replacement for cn.com.wali.basetool.utils.MD5 (Xiaomi/Wali base tool library, which no registry serves):
 * MD5 digest as bytes, as 32 lower-case hex digits, and as the middle 16 of them.
 */
package cn.com.wali.basetool.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    public static byte[] getMD5_bin(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getMD5(byte[] data) {
        StringBuilder hex = new StringBuilder();
        for (byte b : getMD5_bin(data)) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    public static String getMD5_16(byte[] data) {
        return getMD5(data).substring(8, 24);
    }
}
