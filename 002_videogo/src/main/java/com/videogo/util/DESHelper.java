/*
 * Encrypts strings with DES in ECB mode with PKCS5 padding and stores the ciphertext as Base64
 * without line breaks; decryption reverses both steps. Both directions build the key through
 * makeKey, so decrypting needs a key string whose first 8 UTF-8 bytes match those used to encrypt.
 */
package com.videogo.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES 加解密，密文以 Base64 保存（LocalInfo 保存的密码）。密钥取前 8 个字节，不足（或为 null）时补 0。
 */
public class DESHelper {

    private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";

    /**
     * Bytes are UTF-8, so a key of 10 ASCII characters uses its first 8, and a non-ASCII character
     * counts as several bytes.
     */
    private static SecretKeySpec makeKey(String key) {
        byte[] keyBytes = new byte[8];
        if (key != null) {
            byte[] src = key.getBytes(StandardCharsets.UTF_8);
            System.arraycopy(src, 0, keyBytes, 0, Math.min(src.length, keyBytes.length));
        }
        return new SecretKeySpec(keyBytes, "DES");
    }

    public static String encrytWithBase64(String plain, String key) {
        // Null input gives null while a failure gives "", so callers can tell the two apart.
        if (plain == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, makeKey(key));
            byte[] data = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (Exception e) {
            LogUtil.errorLog("DESHelper", "encrypt failed", e);
            return "";
        }
    }

    public static String decryptWithBase64(String base64, String key) {
        // Any exception, including malformed Base64 or a padding error, yields "".
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, makeKey(key));
            byte[] data = cipher.doFinal(Base64.decode(base64, Base64.NO_WRAP));
            return new String(data, StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogUtil.errorLog("DESHelper", "decrypt failed", e);
            return "";
        }
    }
}
