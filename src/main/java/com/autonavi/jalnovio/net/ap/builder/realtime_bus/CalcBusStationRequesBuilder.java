/*
 * Builds a GetBusLineToSationRequester from a bus name and a city code. The city code comes either
 * from setCityCode or from the switched city's citycode through useSwitchedCode, and the later
 * call wins. Unset values reach the requester as null.
 */
package com.autonavi.jalnovio.net.ap.builder.realtime_bus;

import android.content.Context;

import com.autonavi.cmccmap.global.SwitchedCurrentCityHelp;
import com.autonavi.jalnovio.net.ap.builder.BaseApRequesterBuilder;
import com.autonavi.cmccmap.net.ap.requester.realtime_bus.GetBusLineToSationRequester;
import com.autonavi.dataset.dao.cityinfo.City;

public class CalcBusStationRequesBuilder extends BaseApRequesterBuilder<GetBusLineToSationRequester>{
	private String mBusName = null;
	private String mCityCode = null;
	private int mMethod = 0;
	
	public CalcBusStationRequesBuilder(Context context){
		super(context);
	}
	
	public CalcBusStationRequesBuilder useSwitchedCode(){
		return setCityCodeByCity(SwitchedCurrentCityHelp.getInstance().getSwitchCityInfo());
	}
	
	/**
	 * With no switched city, the earlier code is kept, so calling setCityCode and then
	 * useSwitchedCode still falls back to the explicit value.
	 */
	private CalcBusStationRequesBuilder setCityCodeByCity(City loccity){
		if(loccity != null){
			mCityCode = loccity.getCitycode();
		}
		
		return this;
	}
	
	public CalcBusStationRequesBuilder setBusName(String busname){
		mBusName = busname;
		return this;
	}
	
	public CalcBusStationRequesBuilder setCityCode(String citycode){
		mCityCode = citycode;
		return this;
	}
	

	@Override
	public GetBusLineToSationRequester build() {
		return new GetBusLineToSationRequester(mContext, mBusName, mCityCode);
	}

}
