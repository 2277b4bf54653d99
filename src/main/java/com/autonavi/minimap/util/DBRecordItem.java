package com.autonavi.minimap.util;

import java.util.HashMap;

/**
 * DBLite中的一条记录：若干键值对
 */
public class DBRecordItem {

	final HashMap<String, String> mValues = new HashMap<String, String>();

	public String getStringValue(String key, String defValue) {
		String value = mValues.get(key);
		return value == null ? defValue : value;
	}

	public void setStringValue(String key, String value) {
		mValues.put(key, value);
	}

	public int getIntValue(String key, int defValue) {
		try {
			return Integer.parseInt(mValues.get(key));
		} catch (NumberFormatException e) {
			return defValue;
		}
	}

	public void setIntValue(String key, int value) {
		mValues.put(key, String.valueOf(value));
	}
}
