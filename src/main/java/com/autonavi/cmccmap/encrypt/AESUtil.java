package com.autonavi.cmccmap.encrypt;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加解密（AES/ECB/PKCS5Padding）。<br>
 * 密钥取字符串的UTF-8字节，不足16字节补0，超出截断；字符串密文为Base64(NO_WRAP)。
 */
public class AESUtil {
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    private static SecretKeySpec createKey(String key) throws UnsupportedEncodingException {
        byte[] keyBytes = new byte[16];
        byte[] src = key.getBytes("UTF-8");
        System.arraycopy(src, 0, keyBytes, 0, Math.min(src.length, keyBytes.length));
        return new SecretKeySpec(keyBytes, "AES");
    }

    private static byte[] doFinal(int mode, byte[] data, String key) {
        if (data == null || key == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(mode, createKey(key));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            return null;
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    /**
     * 加密字节，失败返回null
     */
    public static byte[] encrypt(byte[] data, String key) {
        return doFinal(Cipher.ENCRYPT_MODE, data, key);
    }

    /**
     * 解密字节，失败返回null
     */
    public static byte[] decrypt(byte[] data, String key) {
        return doFinal(Cipher.DECRYPT_MODE, data, key);
    }

    /**
     * 加密字符串，返回Base64密文；失败返回null
     */
    public static String encrypt(String content, String key) {
        try {
            byte[] result = encrypt(content.getBytes("UTF-8"), key);
            return result == null ? null : Base64.encodeToString(result, Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    /**
     * 解密Base64密文，失败返回null
     */
    public static String decrypt(String content, String key) {
        if (content == null) {
            return null;
        }
        try {
            byte[] result = decrypt(Base64.decode(content, Base64.NO_WRAP), key);
            return result == null ? null : new String(result, "UTF-8");
        } catch (IllegalArgumentException e) {
            return null;
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }
}
