package com.cmcc.phonealert.dialreport.encryption;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 上报数据的 DES 加解密（ECB/PKCS5Padding，结果 Base64）。密钥由构造时的字符串补齐到 8 字节
 */
public class ErsDesForSdkTool {
    private final byte[] key = new byte[8];

    public ErsDesForSdkTool(String keyStr) {
        byte[] src = keyStr.getBytes();
        System.arraycopy(src, 0, key, 0, Math.min(src.length, key.length));
    }

    private Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)));
        return cipher;
    }

    public String encrypt(String plain) throws Exception {
        return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes("utf-8")), Base64.NO_WRAP);
    }
}
