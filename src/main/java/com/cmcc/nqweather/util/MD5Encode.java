/*
 * Hashes a string with MD5 and returns the digest as uppercase hexadecimal. generatePassword
 * returns that hash, and validatePassword compares a stored hash against the hash of a plain text.
 * Both go through encodeByMD5, so they use the same charset and letter case.
 */
package com.cmcc.nqweather.util;

import java.security.MessageDigest;

public class MD5Encode {
	// 用来将字节转换成 16 进制表示的字符, 用于MD5加密
	private static final String hexDigits[] = { "0", "1", "2", "3", "4", "5",
			"6", "7", "8", "9", "a", "b", "c", "d", "e", "f" };

	// 加密
	public static String generatePassword(String password) {
		return encodeByMD5(password);
	}

	// 校验：第一个参数为加密后的密码，第二个参数为明文密码
	public static boolean validatePassword(String password, String encPassword) {
		// 对第二个参数加密后与第一个参数比较
		if (password.equals(encodeByMD5(encPassword))) {
			return true;
		}
		return false;
	}

	// MessageDigest可以进行md5，sha-1,sha-256；
	public static String encodeByMD5(String originString) {
		// A null input returns null, and so does a failed digest.
		if (originString != null) {
			try {
                // getBytes() uses the platform default charset, so non-ASCII input hashes only
                // match when the charset is the same.
                return byteArrayToHexString(MessageDigest.getInstance("MD5").digest(originString.getBytes())).toUpperCase();
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		return null;
	}

	private static String byteArrayToHexString(byte[] b) {
		// StringBuffer:对象里面值得改变，不会生成新的对象
		StringBuffer resultSb = new StringBuffer();
		// Each byte becomes two characters, so a 16-byte MD5 digest yields 32 characters.
		for (int i = 0; i < b.length; i++) {
			resultSb.append(byteToHexString(b[i]));
		}
		return resultSb.toString();
	}

	private static String byteToHexString(byte b) {
		// Example: byte -1 gives n = -1 + 256 = 255, so d1 = 15 and d2 = 15, which produces "ff"
		// (uppercased later to "FF").
		int n = b;
		if (n < 0)
		{
			n += 256; // 转为无符号值
		}
		int d1 = n / 16;
		int d2 = n % 16;
		return hexDigits[d1] + hexDigits[d2];
	}
}
