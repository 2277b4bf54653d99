package com.autonavi.minimap.util;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES/CBC（零IV）解密，密文为十六进制字符串
 */
public class DES {

	private final String mKey;

	private DES(String key) {
		mKey = key;
	}

	public static DES getInstance(String key) {
		return new DES(key);
	}

	public String decrypt(String hex) throws Exception {
		byte[] data = new byte[hex.length() / 2];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(
				new DESKeySpec(mKey.getBytes(Charset.forName("UTF-8")))), new IvParameterSpec(new byte[8]));
		return new String(cipher.doFinal(data), Charset.forName("UTF-8"));
	}
}
