package com.autonavi.jalnovio.share.data;

import android.app.Activity;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public interface ICMShareOperator {
	/**
	 * 显示在地图上
	 * @param context
	 */
	public void showShareOnMap(Activity context);
	
	/**
	 * 是否有效
	 * @return
	 */
	public boolean isValid();
	
	/**
	 * 初始化
	 * @param inputStream
	 * @throws IOException
	 */
	public void parseSource(InputStream inputStream) throws IOException;
	
	/**
	 * 初始化
	 * @param jsonBody
	 * @throws JSONException
	 */
	public void parseSource(JSONObject jsonBody) throws JSONException;
}
