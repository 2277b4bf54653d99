/*
 * Gathers a location point, an input word and a city code for a POIRelatedQueryRequester, each
 * null until set. useSwitchCityCode fills the city code from the switched city's adcode.
 * useMapCenter fills the location from the current map center, converted from pixel coordinates to
 * latitude and longitude. Calls may come in any order, and later ones overwrite earlier values.
 */
package com.autonavi.jalnovio.net.ap.builder.poi_related_query;

import android.content.Context;

import com.autonavi.jalnovio.config.MapViewConfig;
import com.autonavi.cmccmap.global.SwitchedCurrentCityHelp;
import com.autonavi.jalnovio.net.ap.builder.BaseApRequesterBuilder;
import com.autonavi.jalnovio.net.ap.requester.location_search.POIRelatedQueryRequester;
import com.autonavi.dataset.dao.cityinfo.City;
import com.autonavi.minimap.map.CDPoint;
import com.autonavi.navi.tools.NaviUtilTools;

public class PoiRelatedQueryRequesterBuilder extends BaseApRequesterBuilder<POIRelatedQueryRequester>{
	private CDPoint mLocPt = null;
	private String mInputWord  = null;
	private String mCityCode = null;
	
	public PoiRelatedQueryRequesterBuilder(Context context){
		super(context);
	}
	
	public PoiRelatedQueryRequesterBuilder setLocPt(CDPoint cd_locPt){
		mLocPt = cd_locPt;
		return this;
	}
	
	public PoiRelatedQueryRequesterBuilder setInputWord(String inputword){
		mInputWord = inputword;
		return this;
	}
	
	public PoiRelatedQueryRequesterBuilder setCityCode(String citycode){
		mCityCode = citycode;
		return this;
	}
	
	/**
	 * With no switched city, the city code keeps whatever setCityCode gave it earlier.
	 */
	public PoiRelatedQueryRequesterBuilder useSwitchCityCode(){
		City city = SwitchedCurrentCityHelp.getInstance().getSwitchCityInfo();
		if(city != null){
			return setCityCode(city.getAdcode());
		}
		
		return this;
	}
	
	/**
	 * The map center is read and converted when this method is called, not at build time.
	 */
	public PoiRelatedQueryRequesterBuilder useMapCenter(){
		return setLocPt(NaviUtilTools.pixelsToLatLong(MapViewConfig.getMapCenter()));
	}
	
	@Override
	public POIRelatedQueryRequester build() {
		return new POIRelatedQueryRequester(mContext, mLocPt, mInputWord, mCityCode);
	}

}
