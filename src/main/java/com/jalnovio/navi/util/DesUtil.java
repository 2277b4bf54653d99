/*
 * Encrypts a string with DES in CBC mode under the key in encryptionKey and returns the ciphertext
 * as upper-case hex produced by toHexString.
 */
package com.jalnovio.navi.util;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class DesUtil {
    
    private static String encryptionKey = "NAVI_DES_KEY_PLACEHOLDER";

    /**
     * DES/CBC加密（零IV），返回大写HEX编码的字符串
     */
    public static String encryptDes(String key) throws Exception {
        IvParameterSpec iv = new IvParameterSpec(new byte[8]);
        SecretKeyFactory keySpecFactory = SecretKeyFactory
            .getInstance("DES");
        // DESKeySpec uses the first 8 bytes of the UTF-8 key and throws if fewer are available.
        DESKeySpec keySpec = new DESKeySpec(
                encryptionKey.getBytes("utf-8"));
        keySpecFactory.generateSecret(keySpec);
        SecretKey secretKey = keySpecFactory.generateSecret(keySpec);
        SecretKeySpec secretKeySpec = new SecretKeySpec(
                secretKey.getEncoded(), "DES");
        Cipher cipher = Cipher
            .getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, iv);
        // PKCS5 padding adds 1 to 8 bytes, so a 5-byte input gives 8 bytes (16 hex chars) and an
        // 8-byte input gives 16 bytes (32 hex chars).
        byte[] encrypted = cipher.doFinal(key.getBytes("utf-8"));
        String str = toHexString(encrypted);
        return str;
    }
    
    
    /**
     * byte数据转换为大写HEX编码的字符串
     */
    public static String toHexString(byte[] data) {
        StringBuffer buffer = new StringBuffer();
        for(int i=0 ; i<data.length ; i++){
            // Masking with 0xFF maps a negative byte into 0 to 255, and single digits are
            // zero-padded: -1 gives FF and 10 gives 0A, so the output is always twice the input
            // length.
            String str = Integer.toHexString(data[i]&0xFF);
            if(str.length() == 1) str = "0"+str;
            buffer.append(str.toUpperCase());
        }
        return buffer.toString();
    }
}
