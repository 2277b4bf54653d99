package com.obnofen.api.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES of request bodies: AES/ECB/PKCS5Padding under the first 16 bytes of the key, Base64 text.
 */
public class AESCrypt {

    public static String aesEncrypt(String content, String key) throws Exception {
        byte[] raw = new byte[16];
        byte[] keyBytes = key.getBytes("UTF-8");
        System.arraycopy(keyBytes, 0, raw, 0, Math.min(16, keyBytes.length));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(raw, "AES"));
        return Base64.encodeToString(cipher.doFinal(content.getBytes("UTF-8")), Base64.NO_WRAP);
    }
}
