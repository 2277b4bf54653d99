package com.autonavi.cmccmap.net.ap.builder.complete_poi_search_by_id;

import android.content.Context;

import com.autonavi.cmccmap.net.ap.requester.complete_poi_search_by_id.CompletedPoiSearchByIdRequester;
import com.autonavi.jalnovio.net.ap.builder.BaseApRequesterBuilder;
import com.autonavi.minimap.data.POI;

public class CompletedPoiSearchByIdRequesterBuilder extends BaseApRequesterBuilder<CompletedPoiSearchByIdRequester> {
	String mPoiId;
	String mNewType;

	public CompletedPoiSearchByIdRequesterBuilder(Context context) {
		super(context);
	}

	/**
	 * 取POI的id和类型，null时不变
	 */
	public CompletedPoiSearchByIdRequesterBuilder usePoi(POI poi) {
		if (poi != null) {
			mPoiId = poi.mId;
			mNewType = poi.mnewtype;
		}
		return this;
	}

	@Override
	public CompletedPoiSearchByIdRequester build() {
		return new CompletedPoiSearchByIdRequester(mContext, mPoiId, mNewType);
	}
}
