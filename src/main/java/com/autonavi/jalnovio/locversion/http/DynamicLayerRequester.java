/*
 * Fetches the dynamic layer list for one city and turns the JSON reply into DynamicLayerInfo
 * objects. The constructor passes the layer URL config and the city ad code to the base HTTP task.
 * The overrides then supply the pieces that task needs: a screen resolution level, the request
 * body bytes, response parsing, and the current map center.
 */
package com.autonavi.jalnovio.locversion.http;

import com.autonavi.cmccmap.locversion.http.LocVerProtocolException;
import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;

import com.autonavi.baselib.util.InputStreamHelper;
import com.autonavi.cmccmap.global.SwitchedCurrentCityHelp;
import com.autonavi.jalnovio.global.bean.util.CenterCityHelper;
import com.autonavi.jalnovio.locversion.config.DynamicLayerUrlConfig;
import com.autonavi.jalnovio.locversion.data.JsonDataFactory;
import com.autonavi.jalnovio.net.ap.dataentry.walkout.DynamicLayerInfo;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DynamicLayerRequester extends HttpTaskApLocVersion<String,DynamicLayerInfo[]>{
	

	protected final static String RESPONSE_DATA_SORTS = "sorts";
	private  Activity mContext;

	
	
	public DynamicLayerRequester(Context context, String cityAdCode) {
		super(context, DynamicLayerUrlConfig.instance().getConfig(), cityAdCode);
		// The cast requires the context to be an Activity, because getResolution reads its window
		// manager; any other Context throws ClassCastException here.
		mContext=(Activity)context;
	}

	@Override
	public int getResolution(){

		  Display d = mContext.getWindowManager().getDefaultDisplay(); //屏幕对象
		  DisplayMetrics util = new DisplayMetrics();       //显示屏对象
		  d.getMetrics(util); 										//获取屏幕数据到DisplayMetrics
		  //当手机屏幕1280px以上，该参数传2 表示返回xx图
		  int maxValue =  Math.max(util.widthPixels, util.heightPixels);
		// Taking the longer side makes the result the same in either orientation: 720x1280 gives
		// 1280 > 1279, so 2; 1024x600 gives 1024, so 1.
		if(maxValue > 1279){
			return 2;
		}else{
			return 1;
		}
	}
	@Override
	protected  byte[] serialize(String input) throws IOException {	
		// A null input sends an empty body rather than failing; the bytes use the platform default
		// charset.
		return input != null ? input.getBytes() : new byte[0];
	}
	
	@Override
	protected DynamicLayerInfo[] deserialize(InputStream inputStream) throws IOException, LocVerProtocolException {
		byte[] buffer = InputStreamHelper.readToEnd(inputStream);
		// The bytes are decoded with the platform default charset, matching serialize.
		String content = new String(buffer);
		// A nonzero errno throws, and any JSONException, including a missing "errstr",
		// "data" or "sorts" or an element that fails to parse, also throws
		// LocVerProtocolException.
		DynamicLayerInfo[] objArray = null;
		try{
			JSONObject jsonObj = new JSONObject(content);
			int errno = jsonObj.getInt("errno");
			if (errno != 0) {
				String errStr = jsonObj.getString("errstr");
				// 根据内容给自定义异常类加上定制message
				throw new LocVerProtocolException("error:" + errno + ",errStr:" + errStr);
			}
			
			JSONArray responseSorts=jsonObj.getJSONObject("data").getJSONArray(RESPONSE_DATA_SORTS);
			int size=responseSorts.length();
			// The result length follows the "sorts" array, so an empty array returns a zero-length
			// array, not null.
			objArray=new DynamicLayerInfo[size];
			for(int i=0;i<size;i++){
				objArray[i]=JsonDataFactory.buildDynamicLayerInfo(responseSorts.getJSONObject(i));

			}
			
		}catch(JSONException e){
			throw new LocVerProtocolException("json parse error:" + e.getMessage());
		}
		return objArray;
	}
	

	
	/**
	 * 获得地图中心点信息
	 * @return String[]
	 */
	@Override
	public String[] getMapCenterInfo()
	{
		// The array is filled in place by parseToCityInfoArray, in the slot order the comment
		// below lists.
		String[] strIds = new String[7];
		// 求中心点信息，Root节点，区域ID,区域类型，精度，纬度, cityid, adcode
		CenterCityHelper.parseToCityInfoArray(SwitchedCurrentCityHelp.getInstance().getSwitchCityInfo(), strIds);
		return strIds;
	}
}
