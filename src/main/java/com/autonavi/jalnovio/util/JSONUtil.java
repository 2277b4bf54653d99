/*
 * Lenient readers that return defaults instead of throwing: a missing key or JSON error yields "",
 * and an empty, null or non-numeric string yields 0 or the given default.
 */
package com.autonavi.jalnovio.util;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtil {
	public static String getJsonStr(JSONObject json, String key) {
		return JSONUtil.getJsonStr(json, key, "");
	}

	private static String getJsonStr(JSONObject json, String key,
			String defaultVal) {
		String result = defaultVal;
		if (json.has(key)) {
			try {
				result = json.getString(key);
			} catch (JSONException e) {
			}
		}
		return result;
	}

	public static int strToInt(String numStr) {
		return strToInt(numStr, 0);
	}

	public static int strToInt(String numStr, int defaultValue){
		int result = defaultValue;
		if (numStr!=null && !numStr.equals("")) {
			try {
				// Parsing through double accepts decimals and truncates toward zero, so "3.9"
				// gives 3 and "-2.5" gives -2.
				result = (int) Double.parseDouble(numStr);
			} catch (NumberFormatException e) {
				e.toString();
			}
		}
		return result;
	}
}
