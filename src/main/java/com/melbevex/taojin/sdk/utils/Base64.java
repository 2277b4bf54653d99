package com.melbevex.taojin.sdk.utils;

import java.io.UnsupportedEncodingException;

/**
 * Base64 text helper. The phone number handed to the SDK is Base64-encoded UTF-8.
 */
public class Base64 {

	/**
	 * Decodes a Base64 string to text; null or undecodable input gives "".
	 */
	public static String getFromBase64(String s) {
		if (s == null) {
			return "";
		}
		try {
			return new String(android.util.Base64.decode(s, android.util.Base64.DEFAULT), "utf-8");
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return "";
	}
}
