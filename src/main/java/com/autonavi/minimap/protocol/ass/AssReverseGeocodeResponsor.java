package com.autonavi.minimap.protocol.ass;

import com.autonavi.minimap.protocol.ASSResponsor;

import org.json.JSONObject;

/**
 * 逆地理编码结果：desc为位置描述，searchmpoint为1时表示该点是我的位置
 */
public class AssReverseGeocodeResponsor extends ASSResponsor {

	private static final long serialVersionUID = 1L;

	private String mResult;
	private int mSearchmPoint;

	public String getResult() {
		return mResult;
	}

	public int getSearchmPoint() {
		return mSearchmPoint;
	}

	@Override
	public void parseData(JSONObject j) {
		mResult = j.optString("desc");
		mSearchmPoint = j.optInt("searchmpoint");
	}
}
