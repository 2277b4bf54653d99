package com.melridex.mbsmap;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Posts a user's correction of a store's or a mall's field (name, tel, logo, destroy, ...) to the
 * MBS server. content may be null for fields that need no text.
 */
public final class InformationCorrector {

	public static boolean httpStoreInformationCorrect(String storeId, String fieldName, String content) {
		return post("storecorrect?ntid=", storeId, fieldName, content);
	}

	public static boolean httpMallInformationCorrect(String mallId, String fieldName, String content) {
		return post("mallcorrect?spid=", mallId, fieldName, content);
	}

	private static boolean post(String path, String id, String fieldName, String content) {
		CookieStore cookieStore = AppSupport.cookieStore;
		String baseUrl = cookieStore.getBaseUrl() != null ? cookieStore.getBaseUrl() : cookieStore.getBackupBaseUrl();
		StringBuilder url = new StringBuilder(baseUrl).append(path).append(id).append("&field=").append(fieldName);
		if (content != null) {
			try {
				url.append("&content=").append(URLEncoder.encode(content, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				return false;
			}
		}
		return MapUtils2.postWithRetry(url.toString());
	}
}
