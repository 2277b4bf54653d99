/*
 * Collects four strings for a real-time bus lookup. In build they are packed into a map under the
 * keys city, keyName, stationName and tranNumber for GetRealInfoByLineSationRequester. Setters
 * chain and can run in any order. None has a default, so an unset one is stored as a null value in
 * the map.
 */
package com.autonavi.jalnovio.net.ap.builder.realtime_bus;

import android.content.Context;

import com.autonavi.jalnovio.net.ap.builder.BaseApRequesterBuilder;
import com.autonavi.cmccmap.net.ap.requester.realtime_bus.GetRealInfoByLineSationRequester;

import java.util.HashMap;
import java.util.Map;

public class BusSearchRealTimeRequestBuilder extends BaseApRequesterBuilder<GetRealInfoByLineSationRequester>{
	private String mSectionName = null;
	private String mStartName = null;
	private String mCityCode = null;
	private String mTranNumber = null;
	
	public BusSearchRealTimeRequestBuilder(Context context){
		super(context);
	}
	
	public BusSearchRealTimeRequestBuilder setSectionName(String name){
		mSectionName = name;
		return this;
	}
	
	public BusSearchRealTimeRequestBuilder setStartName(String name){
		mStartName = name;
		return this;
	}
	
	public BusSearchRealTimeRequestBuilder setCityCode(String citycode){
		mCityCode = citycode;
		return this;
	}
	
	public BusSearchRealTimeRequestBuilder setTranNumber(String number){
		mTranNumber = number;
		return this;
	}

	@Override
	public GetRealInfoByLineSationRequester build() {
		// A new map is made on each build, so two builds give requesters that share no parameter
		// map. The section name goes under keyName and the start name under stationName.
		Map<String, String> params = new HashMap<String, String>();
		params.put("city", mCityCode);
		params.put("keyName", mSectionName);
		params.put("stationName", mStartName);
		params.put("tranNumber", mTranNumber);
		
		return new GetRealInfoByLineSationRequester(mContext, params);
	}

}
