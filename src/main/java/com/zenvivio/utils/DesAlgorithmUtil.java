package com.zenvivio.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 电子眼数据文件的 DES 解密（ECB/PKCS5Padding，密文为 Base64）
 */
public class DesAlgorithmUtil {
	public static final String KEY = "YOUR_DES_KEY_PLACEHOLDER";

	public static String decrypt(String cipherText) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(KEY.getBytes("utf-8"))));
		return new String(cipher.doFinal(Base64.decode(cipherText, Base64.DEFAULT)), "utf-8");
	}
}
