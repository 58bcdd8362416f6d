/*
 * Replacement for cn.com.wali.basetool.utils.AESEncryption (Xiaomi/Wali base tool library, which no registry serves):
 * AES/ECB/PKCS5Padding encryption, and decryption of Base64 text.
 */
package cn.com.wali.basetool.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AESEncryption {

    public static byte[] encryptAesEcb(String plain, byte[] key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        return cipher.doFinal(plain.getBytes("UTF-8"));
    }

    /** @return the plain text, or null when the text is no Base64 AES cipher text of that key */
    public static String decryptAesEcbBase64(String base64, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
            return new String(cipher.doFinal(Base64.decode(base64)), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }
}
