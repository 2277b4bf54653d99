package com.autonavi.minimap.log.log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一条用户操作日志：页面、按钮、动作、地图位置和附加参数
 */
public class LogBody {

	private int page;
	private int btn;
	private byte action;
	private int x;
	private int y;
	private String param;

	public void setPage(int page) {
		this.page = page;
	}

	public void setBtn(int btn) {
		this.btn = btn;
	}

	public void setAction(byte action) {
		this.action = action;
	}

	public void setX(int x) {
		this.x = x;
	}

	public void setY(int y) {
		this.y = y;
	}

	public void setParam(String param) {
		this.param = param;
	}

	JSONObject toJson(long time) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("time", time);
		json.put("page", page);
		json.put("btn", btn);
		json.put("action", action);
		json.put("x", x);
		json.put("y", y);
		json.put("param", param);
		return json;
	}
}
