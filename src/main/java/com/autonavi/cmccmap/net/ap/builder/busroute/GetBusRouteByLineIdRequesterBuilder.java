/*
 * Accumulates line ids in call order, and build() joins them with commas into one string that it
 * passes with the inherited route fields to GetBusRouteByLineIdRequester.
 */
package com.autonavi.cmccmap.net.ap.builder.busroute;

import android.content.Context;

import com.autonavi.jalnovio.net.ap.requester.busroute.GetBusRouteByLineIdRequester;
import com.obdetra.jalnovio.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 根据公交线路ID获取公交路线
 */

public class GetBusRouteByLineIdRequesterBuilder extends
		BaseBusRouteBuilder<GetBusRouteByLineIdRequester> {

	List<String> mLineIds = new ArrayList<String>();

	public GetBusRouteByLineIdRequesterBuilder(Context context) {
		super(context);
	}

	/**
	 * @param lineId
	 *            公交线路的id号
	 * @return
	 */
	public GetBusRouteByLineIdRequesterBuilder addLineId(String lineId) {
		// Ids are appended as given; duplicates are not removed.
		mLineIds.add(lineId);
		return this;
	}

	@Override
	public GetBusRouteByLineIdRequester build() {
		// The list is never cleared, so each build includes every id added so far.
		return new GetBusRouteByLineIdRequester(mContext, StringUtils.joinIterable(mLineIds, ","),
				 mResData, mCityCode, mNumber, mBatch, mLineType);
	}

}
