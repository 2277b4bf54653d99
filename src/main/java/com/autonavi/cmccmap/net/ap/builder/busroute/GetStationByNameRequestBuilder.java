/*
 * Holds a station name, line type and exact-match flag for a station-by-name query and passes
 * them, with the inherited station paging and city fields, to GetStationByNameRequester.
 */
package com.autonavi.cmccmap.net.ap.builder.busroute;

import android.content.Context;

import com.autonavi.jalnovio.net.ap.requester.busroute.GetStationByNameRequester;

public class GetStationByNameRequestBuilder extends
		BaseBusStationRequesterBuilder<GetStationByNameRequester> {

	String mStationName = "";
	/**
	 * The station base class has no line-type field, so this class keeps its own, defaulting to 0.
	 */
	int mLineType = 0;
	/**
	 * Defaults to false unless setExact is called.
	 */
	boolean mExact = false;

	public GetStationByNameRequestBuilder(Context context) {
		super(context);
	}

	public GetStationByNameRequestBuilder setStationName(String stationName) {
		mStationName = stationName;
		return this;
	}

	public GetStationByNameRequestBuilder setLineType(int lineType) {
		mLineType = lineType;
		return this;
	}

	public GetStationByNameRequestBuilder setExact(boolean exact) {
		mExact = exact;
		return this;
	}

	@Override
	public GetStationByNameRequester build() {
		return new GetStationByNameRequester(mContext, mStationName, mLineType,
				mExact, mResData, mCityCode, mNumber, mBatch);

	}

}
