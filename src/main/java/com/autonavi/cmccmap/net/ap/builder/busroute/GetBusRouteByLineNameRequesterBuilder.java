/*
 * Stores a bus line name and passes it, with the inherited route fields, to
 * GetBusRouteByLineNameRequester in build().
 */
package com.autonavi.cmccmap.net.ap.builder.busroute;

import android.content.Context;

import com.autonavi.jalnovio.net.ap.requester.busroute.GetBusRouteByLineNameRequester;

public class GetBusRouteByLineNameRequesterBuilder extends BaseBusRouteBuilder<GetBusRouteByLineNameRequester> {

	/**
	 * Stays null unless setBusName is called; build passes it through unchanged.
	 */
	String mBusName;

	public GetBusRouteByLineNameRequesterBuilder(Context context) {
		super(context);
	}

	/**
	 * @param busName
	 *            公交线路名称
	 * @return
	 */
	public GetBusRouteByLineNameRequesterBuilder setBusName(String busName) {
		mBusName = busName;
		return this;
	}

	@Override
	public GetBusRouteByLineNameRequester build() {
		return  new GetBusRouteByLineNameRequester(mContext, mBusName, mResData, mCityCode, mNumber, mBatch, mLineType);
	}

}
