package com.autonavi.minimap.protocol.ass;

import com.autonavi.minimap.protocol.ASSResponsor;

import org.json.JSONObject;

/**
 * 长短链接互转结果，url为转换后的链接
 */
public class AssShortURLResponsor extends ASSResponsor {

	private static final long serialVersionUID = 1L;

	private String mResultUrl;

	public String getResultUrl() {
		return mResultUrl;
	}

	@Override
	public void parseData(JSONObject j) {
		mResultUrl = j.optString("url", null);
	}
}
