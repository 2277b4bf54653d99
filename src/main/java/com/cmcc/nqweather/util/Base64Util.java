package com.cmcc.nqweather.util;

import android.util.Base64;

/**
 * Base64编解码（不换行）
 */
public class Base64Util {
	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static byte[] decode(String src) {
		return Base64.decode(src, Base64.DEFAULT);
	}
}
