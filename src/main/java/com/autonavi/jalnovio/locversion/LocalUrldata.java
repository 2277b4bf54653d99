package com.autonavi.jalnovio.locversion;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地生活服务页地址：应答为{"url":...}，也可直接是地址文本；"error"表示该城市无服务
 */
public class LocalUrldata {
	private String mServiceUrl;

	public void paraseUrl(String result) {
		if (result == null) {
			mServiceUrl = null;
			return;
		}
		String text = result.trim();
		try {
			mServiceUrl = new JSONObject(text).optString("url", null);
		} catch (JSONException e) {
			mServiceUrl = text.length() == 0 || "error".equals(text) ? null : text;
		}
	}

	public String getServiceUrl() {
		return mServiceUrl;
	}
}
