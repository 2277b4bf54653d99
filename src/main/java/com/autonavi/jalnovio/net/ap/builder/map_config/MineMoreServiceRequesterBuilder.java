/*
 * Builds a MineMoreServiceRequester from the context and an adcode. The adcode is filled only when
 * useSwitchCityCode runs before build and a switched city exists.
 */
package com.autonavi.jalnovio.net.ap.builder.map_config;

import android.content.Context;

import com.autonavi.cmccmap.global.SwitchedCurrentCityHelp;
import com.autonavi.jalnovio.net.ap.builder.BaseApRequesterBuilder;
import com.autonavi.cmccmap.net.ap.requester.map_config.MineMoreServiceRequester;
import com.autonavi.dataset.dao.cityinfo.City;

public class MineMoreServiceRequesterBuilder extends BaseApRequesterBuilder<MineMoreServiceRequester>{
	/**
	 * Starts as an empty string rather than null, and keeps that value when useSwitchCityCode is
	 * skipped or finds no switched city.
	 */
	String mAdCode = "";
	
	public MineMoreServiceRequesterBuilder(Context context){
		super(context);
	}
	
	public MineMoreServiceRequesterBuilder useSwitchCityCode(){
		City city = SwitchedCurrentCityHelp.getInstance().getSwitchCityInfo();
		if(city != null){
			 mAdCode = city.getAdcode();
		}
		return this;
	}
	
	@Override
	public MineMoreServiceRequester build() {
		return new MineMoreServiceRequester(mContext, mAdCode);
	}

}
