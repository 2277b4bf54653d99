/*
 * Requests full details of one POI. getPostContent builds a JSON body with the POI id and new
 * type, and serialize turns it into text with toString. PoiSearchByIdHelper.jsonToPOI converts the
 * reply JSON object into a POI. getType and getFunction return the fixed pair location_search and
 * complete_poi that name the call.
 */
package com.autonavi.cmccmap.net.ap.requester.complete_poi_search_by_id;

import android.content.Context;
import android.support.annotation.NonNull;

import com.autonavi.jalnovio.net.ap.BasePostJsonResultJsonApRequester;
import com.autonavi.jalnovio.net.ap.utils.poisearch_byid.PoiSearchByIdHelper;
import com.autonavi.minimap.data.POI;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class CompletedPoiSearchByIdRequester extends BasePostJsonResultJsonApRequester<
		JSONObject, POI> {
	// poi ID
	String mPoiId;
	// new type
	String mNewType;

	public CompletedPoiSearchByIdRequester(Context context, String poiId,
			String newtype) {
		super(context);
		mPoiId = poiId;
		mNewType = newtype;
	}

	/**
	 * 序列化请求参数
	 *
	 * @param t
	 * @return
	 * @throws IOException
	 */
	@Override
	protected String serialize(JSONObject t) throws IOException {
		return t.toString();
	}

	@Override
	protected JSONObject getPostContent() {
		JSONObject json = new JSONObject();
		try {
			json.put("id", mPoiId);
			// A null new type is sent as an empty string, so the poi_newtype key is always in the
			// body. A JSONException is only logged, and the body then keeps whatever keys were
			// already put.
			json.put("poi_newtype", mNewType == null ? "" : mNewType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * 获取反序列化类
	 *
	 * @return
	 */
	@NonNull
	@Override
	public Class getResultType() {
		return JSONObject.class;
	}

	@Override
	protected POI deserialize(JSONObject json_content, String sessionCookie)
			throws IOException, JSONException {
		return PoiSearchByIdHelper.jsonToPOI(json_content);
	}

	/**
	 * 获取网络请求Type
	 *
	 * @return
	 */
	@Override
	protected String getType() {
		return "location_search";
	}

	/**
	 * 获取网络请求Function
	 *
	 * @return
	 */
	@Override
	protected String getFunction() {
		return "complete_poi";
	}

}
