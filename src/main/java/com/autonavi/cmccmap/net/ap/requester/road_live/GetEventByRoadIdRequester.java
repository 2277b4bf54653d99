/*
 * Fetches events for one road from get_road_event, building the JSON body by hand from the road ID
 * and typing the reply as EventByRoadIdBean.
 */
package com.autonavi.cmccmap.net.ap.requester.road_live;

import android.content.Context;
import android.support.annotation.NonNull;

import com.autonavi.jalnovio.net.ap.dataentry.road_live.EventByRoadIdBean;

import java.io.IOException;

import org.json.JSONObject;

public class GetEventByRoadIdRequester extends BaseRoadLiveRequester<String, EventByRoadIdBean> {
	
	String mRoadId = "";
	public GetEventByRoadIdRequester(Context context,String roadid) {
		super(context);
		mRoadId =  roadid;
	}
	
	@Override
	protected String getFunction() {
		return "get_road_event";
	}
	
	@Override
	protected String serialize(String t) throws IOException {
		// Ignores t and uses mRoadId. JSONObject.quote escapes the value, so ID 12 gives
		// {"roadid":"12"}, and a null ID becomes the string "null".
		return "{\"roadid\":" + JSONObject.quote(String.valueOf(mRoadId)) +"}";
	}

	@NonNull
	@Override
	public Class getResultType() {
		return EventByRoadIdBean.class;
	}
}
