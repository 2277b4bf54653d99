/*
 * Prepares a SearchPoiByLatlngRequester from a keyword and a center point. These are either set
 * directly or taken from a POI's name and coordinates through usePoi. Fields left unset reach the
 * requester as null.
 */
package com.autonavi.jalnovio.net.ap.builder.poi_search_by_latlng;

import android.content.Context;

import com.obnofen.api.maps.model.LatLng;
import com.autonavi.jalnovio.net.ap.builder.BaseApRequesterBuilder;
import com.autonavi.cmccmap.net.ap.requester.poi_search_by_latlng.SearchPoiByLatlngRequester;
import com.autonavi.minimap.data.POI;

public class SearchPoiByLatlngRequesterBuilder extends BaseApRequesterBuilder<SearchPoiByLatlngRequester> {
	private String mKeyWord;
	private LatLng mCenterPoint;
	
	public SearchPoiByLatlngRequesterBuilder(Context context){
		super(context);
	}
	
	public SearchPoiByLatlngRequesterBuilder setKeyWord(String keyword){
		this.mKeyWord = keyword;
		return this;
	}
	
	public SearchPoiByLatlngRequesterBuilder setCenterPoint(LatLng cpt){
		this.mCenterPoint = cpt;
		return this;
	}
	
	/**
	 * A null POI leaves both the keyword and the center point as they were.
	 */
	public SearchPoiByLatlngRequesterBuilder usePoi(POI poi){
		if (poi != null) {
			setKeyWord(poi.getmName());
			// Copies the latitude and longitude into a new LatLng, so the builder holds its own
			// point object rather than the POI's.
			setCenterPoint(new LatLng(poi.getLatLngPoint().latitude, poi.getLatLngPoint().longitude));
		}
		
		return this;
	}

	@Override
	public SearchPoiByLatlngRequester build() {
		return new SearchPoiByLatlngRequester(mContext, mKeyWord, mCenterPoint);
	}
	
	
}
