/*
 * Holds a POI id and a new-type string and passes them to a PoiSearchByIdRequester in build. They
 * can be set one by one or copied together from a POI with usePoi. Both stay null if neither is
 * done.
 */
package com.autonavi.jalnovio.net.ap.builder.poi_search_by_id;

import android.content.Context;

import com.autonavi.jalnovio.net.ap.builder.BaseApRequesterBuilder;
import com.autonavi.cmccmap.net.ap.requester.poi_search_by_id.PoiSearchByIdRequester;
import com.autonavi.minimap.data.POI;

public class PoiSearchByIdRequesterBuilder extends BaseApRequesterBuilder<PoiSearchByIdRequester> {
	String mPoiId;
	String mNewType;
	
	public PoiSearchByIdRequesterBuilder(Context context){
		super(context);
	}
	
	public PoiSearchByIdRequesterBuilder setPoiId(String poiid){
		this.mPoiId = poiid;
		return this;
	}
	
	public PoiSearchByIdRequesterBuilder setNewType(String newtype){
		this.mNewType = newtype;
		return this;
	}
	
	/**
	 * A null POI changes nothing. Otherwise both fields are replaced by the POI's values, even
	 * when those are null.
	 */
	public PoiSearchByIdRequesterBuilder usePoi(POI poi){
		if (poi != null) {
			setNewType(poi.mnewtype);
			setPoiId(poi.mId);
		}
		
		return this;
	}
	
	@Override
	public PoiSearchByIdRequester build() {
		return new PoiSearchByIdRequester(mContext, mPoiId, mNewType);
	}

}
