/*
 * Stores a station name string and passes it, with the inherited route fields, to
 * GetBusRouteByStationNameRequester in build().
 */
package com.autonavi.cmccmap.net.ap.builder.busroute;

import android.content.Context;

import com.autonavi.jalnovio.net.ap.requester.busroute.GetBusRouteByStationNameRequester;

public class GetBusRouteByStationNameRequesterBuilder extends
		BaseBusRouteBuilder<GetBusRouteByStationNameRequester> {

	private String mStation;

	public GetBusRouteByStationNameRequesterBuilder(Context context) {
		super(context);
	}

	/**
	 * 
	 * @param station
	 *            公交站点名称 上海西站-动物园
	 * @return
	 */
	public GetBusRouteByStationNameRequesterBuilder setStation(String station) {
		// Stored exactly as given; this builder does not split or check the text.
		mStation = station;
		return this;
	}

	@Override
	public GetBusRouteByStationNameRequester build() {
		return new GetBusRouteByStationNameRequester(mContext, mStation,
				mResData, mCityCode, mNumber, mBatch, mLineType);
	}

}
