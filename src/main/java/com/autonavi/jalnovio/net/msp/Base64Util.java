package com.autonavi.jalnovio.net.msp;

import android.util.Base64;

/**
 * Base64编解码（不换行）
 */
public class Base64Util {

	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static byte[] decode(String str) {
		return Base64.decode(str, Base64.NO_WRAP);
	}
}
