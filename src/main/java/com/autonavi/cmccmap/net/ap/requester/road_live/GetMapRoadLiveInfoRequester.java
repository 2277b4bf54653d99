/*
 * Requests road_live pictures for a map area given as a list of points. The points are posted to
 * map_road_image, and the reply is typed as MapRoadLiveResultBean.
 */
package com.autonavi.cmccmap.net.ap.requester.road_live;

import android.content.Context;
import android.support.annotation.NonNull;

import com.autonavi.jalnovio.net.ap.dataentry.road_live.MapRoadLivePostContent;
import com.autonavi.jalnovio.net.ap.dataentry.road_live.MapRoadLiveResultBean;
import com.autonavi.jalnovio.util.LatLngParser;
import com.autonavi.minimap.map.CDPoint;

import java.util.List;

public class GetMapRoadLiveInfoRequester extends
		BaseRoadLiveRequester<MapRoadLivePostContent, MapRoadLiveResultBean> {
	/**
	 * Held by reference, so the list is read when getPostContent runs, not when the requester is
	 * built.
	 */
	private List<CDPoint> mPoints = null;

	public GetMapRoadLiveInfoRequester(Context context, List<CDPoint> points) {
		super(context);
		mPoints = points;
	}

	@Override
	protected MapRoadLivePostContent getPostContent() {
		// LatLngParser joins the points into one area string, using a space and a semicolon as its
		// two separators.
		String area = LatLngParser.parseLngLatStr(mPoints, " ", ";");
		return new MapRoadLivePostContent(area);
	}

	@NonNull
	@Override
	public Class<MapRoadLiveResultBean> getResultType() {
		return MapRoadLiveResultBean.class;
	}

	@Override
	protected String getFunction() {
		return "map_road_image";
	}

}
