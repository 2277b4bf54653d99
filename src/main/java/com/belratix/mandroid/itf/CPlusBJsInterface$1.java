package com.belratix.mandroid.itf;

import android.webkit.JavascriptInterface;

import com.belratix.mandroid.Track;

import org.json.JSONException;
import org.json.JSONObject;

class CPlusBJsInterface$1 {
	@JavascriptInterface
	public String _getAppInfo() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("at", Track.configHandle.getConfig("MANA_APPKEY"));
			jo.put("ma", Track.getDeviceId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String ret = jo.toString();
		return ret;
	}
}
