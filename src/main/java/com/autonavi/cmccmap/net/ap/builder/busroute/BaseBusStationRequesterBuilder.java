/*
 * Holds the paging and city fields shared by the bus-station builders, which subclasses read in
 * build(). The city code can be set directly or copied from the switched-city helper.
 */
package com.autonavi.cmccmap.net.ap.builder.busroute;

import android.content.Context;

import com.autonavi.cmccmap.global.SwitchedCurrentCityHelp;
import com.autonavi.cmccmap.net.ap.HttpTaskAp;
import com.autonavi.jalnovio.net.ap.builder.BaseApRequesterBuilder;
import com.autonavi.dataset.dao.cityinfo.City;

public abstract class BaseBusStationRequesterBuilder<TReq extends HttpTaskAp>
		extends BaseApRequesterBuilder<TReq> {

	protected int mResData;
	protected String mCityCode;
	protected int mNumber;
	protected int mBatch;

	/**
	 * Defaults differ from the route base: mResData starts at 0 here, with mNumber 10 and mBatch
	 * 1.
	 */
	public BaseBusStationRequesterBuilder(Context context) {
		super(context);
		mResData = 0;
		mNumber = 10;
		mBatch = 1;
	}

	public BaseBusStationRequesterBuilder setResData(int resData) {
		mResData = resData;
		return this;
	}

	public BaseBusStationRequesterBuilder setCityCode(String cityCode) {
		mCityCode = cityCode;
		return this;
	}

	/**
	 * Leaves any earlier city code untouched when the helper returns no switched city.
	 */
	public BaseBusStationRequesterBuilder useSwitchCityCode() {
		City city = SwitchedCurrentCityHelp.getInstance().getSwitchCityInfo();
		if (city != null) {
			setCityCode(city.getCitycode());
		}
		return this;
	}

	public BaseBusStationRequesterBuilder setNumber(int number) {
		mNumber = number;
		return this;
	}

	public BaseBusStationRequesterBuilder setBatch(int batch) {
		mBatch = batch;
		return this;
	}

}
