package com.autonavi.minimap.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5摘要，输出32位十六进制字符串
 */
public class MD5Tool {

	public static String toMD5(String text, boolean upperCase) {
		return toMD5(text.getBytes(Charset.forName("UTF-8")), upperCase);
	}

	public static String toMD5(byte[] data, boolean upperCase) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(data);
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format(upperCase ? "%02X" : "%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			return "";
		}
	}
}
