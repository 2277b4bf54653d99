/*
 * Collects station ids and joins them with commas in build(), passing the result with the
 * inherited route fields to GetBusRouteByStationIdRequester.
 */
package com.autonavi.cmccmap.net.ap.builder.busroute;

import android.content.Context;

import com.autonavi.jalnovio.net.ap.requester.busroute.GetBusRouteByStationIdRequester;
import com.obdetra.jalnovio.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 根据公交站点ID获取公交路线
 */

public class GetBusRouteByStationIdRequesterBuilder extends
		BaseBusRouteBuilder<GetBusRouteByStationIdRequester> {

	List<String> mStationIds = new ArrayList<String>();

	public GetBusRouteByStationIdRequesterBuilder(Context context) {
		super(context);
	}

	/**
	 * @param lineId
	 *            公交站点的id号
	 * @return
	 */
	public GetBusRouteByStationIdRequesterBuilder addStationId(String lineId) {
		// Ids keep call order and duplicates are not removed.
		mStationIds.add(lineId);
		return this;
	}

	@Override
	public GetBusRouteByStationIdRequester build() {
		// The list is never cleared, so each build includes every id added so far.
		return new GetBusRouteByStationIdRequester(mContext,
				StringUtils.joinIterable(mStationIds, ","), mResData, mCityCode,
				mNumber, mBatch, mLineType);
	}

}
