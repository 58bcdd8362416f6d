/*
 * Replacement for cn.com.wali.basetool.utils.Base64 (Xiaomi/Wali base tool library, which no registry serves):
 * standard Base64 without line breaks.
 */
package cn.com.wali.basetool.utils;

public class Base64 {

    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    static byte[] decode(String text) {
        return android.util.Base64.decode(text, android.util.Base64.NO_WRAP);
    }
}
