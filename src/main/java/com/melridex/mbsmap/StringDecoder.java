package com.melridex.mbsmap;

import java.io.UnsupportedEncodingException;

/**
 * The request paths are stored as unpadded Base64. encode gives a file-name-safe form of a key
 * for the cache.
 */
public final class StringDecoder {

	public static String decode(String encoded) {
		try {
			return new String(android.util.Base64.decode(encoded, android.util.Base64.DEFAULT), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	public static String encode(String text) {
		try {
			return android.util.Base64.encodeToString(text.getBytes("UTF-8"),
					android.util.Base64.URL_SAFE | android.util.Base64.NO_WRAP | android.util.Base64.NO_PADDING);
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}
}
