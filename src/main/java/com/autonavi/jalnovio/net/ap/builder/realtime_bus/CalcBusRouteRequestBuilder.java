/*
 * Gathers start and end points, a city code and a method number for a CalcBusRouteRequester.
 * Points come either as LatLng directly or as map GeoPoints, which are converted to latitude and
 * longitude first. The city code can be set directly, taken from the located city with
 * useLocCityCode, or taken from the switched city with useSwitchedCode. All three write the same
 * field, so the last call before build decides.
 */
package com.autonavi.jalnovio.net.ap.builder.realtime_bus;

import android.content.Context;

import com.obnofen.api.maps.model.LatLng;
import com.autonavi.cmccmap.global.SwitchedCurrentCityHelp;
import com.autonavi.jalnovio.net.ap.builder.BaseApRequesterBuilder;
import com.autonavi.cmccmap.net.ap.requester.realtime_bus.CalcBusRouteRequester;
import com.autonavi.dataset.dao.cityinfo.City;
import com.autonavi.minimap.map.CDPoint;
import com.autonavi.minimap.map.GeoPoint;
import com.autonavi.navi.tools.NaviUtilTools;

public class CalcBusRouteRequestBuilder extends BaseApRequesterBuilder<CalcBusRouteRequester>{
	private LatLng mStartPoint = null;
	private LatLng mEndPoint = null;
	private String mCityCode = null;
	/**
	 * Defaults to 0 when setMethod is never called.
	 */
	private int mMethod = 0;
	
	public CalcBusRouteRequestBuilder(Context context){
		super(context);
	}
	
	/**
	 * A null GeoPoint leaves the start point unchanged rather than clearing it;
	 * setEndPoint(GeoPoint) below behaves the same way.
	 */
	public CalcBusRouteRequestBuilder setStartPoint(GeoPoint geopt){
		if (geopt != null) {
			CDPoint ptstart = NaviUtilTools.pixelsToLatLong(geopt);
			// The converted CDPoint carries latitude in y and longitude in x, so y is passed
			// first, as in LatLng(latitude, longitude).
			setStartPoint(new LatLng(ptstart.y, ptstart.x));
		}
		
		return this;
	}
	
	public CalcBusRouteRequestBuilder setEndPoint(GeoPoint geopt){
		if (geopt != null) {
			CDPoint ptstart = NaviUtilTools.pixelsToLatLong(geopt);
			setEndPoint(new LatLng(ptstart.y, ptstart.x));
		}
		
		return this;
	}
	
	public CalcBusRouteRequestBuilder setStartPoint(LatLng latlngpt){
		mStartPoint = latlngpt;
		return this;
	}
	
	public CalcBusRouteRequestBuilder setEndPoint(LatLng latlngpt){
		mEndPoint = latlngpt;
		return this;
	}
	
	public CalcBusRouteRequestBuilder setCityCode(String citycode){
		mCityCode = citycode;
		return this;
	}
	
	public CalcBusRouteRequestBuilder setMethod(int method){
		this.mMethod = method;
		return this;
	}
	
	public CalcBusRouteRequestBuilder useLocCityCode(){
		return setCityCodeByCity(SwitchedCurrentCityHelp.getInstance().getLocCityInfo());
	}
	
	public CalcBusRouteRequestBuilder useSwitchedCode(){
		return setCityCodeByCity(SwitchedCurrentCityHelp.getInstance().getSwitchCityInfo());
	}
	
	/**
	 * Uses the city's citycode, not the adcode used by the POI and service builders. A null city
	 * keeps the previous code.
	 */
	private CalcBusRouteRequestBuilder setCityCodeByCity(City loccity){
		if(loccity != null){
			mCityCode = loccity.getCitycode();
		}
		
		return this;
	}

	@Override
	public CalcBusRouteRequester build() {
		return new CalcBusRouteRequester(mContext, mStartPoint, mEndPoint, mCityCode, mMethod);
	}
}
