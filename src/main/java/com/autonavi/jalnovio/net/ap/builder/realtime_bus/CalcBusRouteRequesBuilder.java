/*
 * Collects start and end points, a city code and an integer method through chained setters, then
 * passes all four to a CalcBusRouteRequestBuilder to produce the requester. Each setter overwrites
 * the previous value, so point, POI and city-code calls can be mixed, and the last call wins.
 */
package com.autonavi.jalnovio.net.ap.builder.realtime_bus;

import android.content.Context;

import com.autonavi.cmccmap.global.SwitchedCurrentCityHelp;
import com.autonavi.dataset.dao.cityinfo.City;
import com.autonavi.jalnovio.net.ap.builder.BaseApRequesterBuilder;
import com.autonavi.cmccmap.net.ap.requester.realtime_bus.CalcBusRouteRequester;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.map.GeoPoint;

public class CalcBusRouteRequesBuilder extends
		BaseApRequesterBuilder<CalcBusRouteRequester> {
	private GeoPoint mStartPoint = null;
	private GeoPoint mEndPoint = null;
	private String mCityCode = null;
	/**
	 * Stays 0 unless setMethod is called, and is passed through unchanged.
	 */
	private int mMethod = 0;

	public CalcBusRouteRequesBuilder(Context context) {
		super(context);
	}

	public CalcBusRouteRequesBuilder setStartPoint(GeoPoint start) {
		mStartPoint = start;
		return this;
	}

	public CalcBusRouteRequesBuilder setEndPoint(GeoPoint end) {
		mEndPoint = end;
		return this;
	}

	public CalcBusRouteRequesBuilder setCityCode(String cityCode) {
		mCityCode = cityCode;
		return this;
	}

	public CalcBusRouteRequesBuilder setMethod(int method) {
		mMethod = method;
		return this;
	}

	public CalcBusRouteRequesBuilder useLocCityCode() {
		City centerCity = SwitchedCurrentCityHelp.getInstance()
				.getLocCityInfo();
		return setCityCodeByCity(centerCity);
	}

	public CalcBusRouteRequesBuilder useSwitchedCode() {
		City centerCity = SwitchedCurrentCityHelp.getInstance()
				.getSwitchCityInfo();
		return setCityCodeByCity(centerCity);
	}

	/**
	 * Reads poi.mPoint directly, so a null poi throws NullPointerException.
	 */
	public CalcBusRouteRequesBuilder setStartPoi(POI poi) {
		mStartPoint = poi.mPoint;
		return this;
	}

	public CalcBusRouteRequesBuilder setEndPoi(POI poi) {
		mEndPoint = poi.mPoint;
		return this;
	}

	/**
	 * A null city leaves any earlier code in place rather than clearing it. For example,
	 * setCityCode("x") followed by useLocCityCode() with no located city keeps "x".
	 */
	private CalcBusRouteRequesBuilder setCityCodeByCity(City centerCity) {
		if (centerCity != null) {
			setCityCode(centerCity.getCitycode());
		}
		return this;
	}

	@Override
	public CalcBusRouteRequester build() {
		// the points are converted to latitude/longitude as CalcBusRouteRequestBuilder does
		return new CalcBusRouteRequestBuilder(mContext).setStartPoint(mStartPoint)
				.setEndPoint(mEndPoint).setCityCode(mCityCode).setMethod(mMethod).build();
	}
}
