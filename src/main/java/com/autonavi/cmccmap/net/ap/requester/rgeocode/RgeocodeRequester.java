/*
 * Builds a reverse-geocoding request (location_search / rgeocode) for one or more points plus an
 * optional current position, and maps the JSON reply onto RGeoCodeResultBean with Gson. Both
 * constructors pass the base task the V2 config, user info and login request info. serialize then
 * reads the stored points to build the JSON body, and deserialize parses the reply.
 */
package com.autonavi.cmccmap.net.ap.requester.rgeocode;

import android.content.Context;

import com.obnofen.api.maps.model.LatLng;
import com.autonavi.jalnovio.config.ApBaseV2Config;
import com.autonavi.jalnovio.login.LoginManager;
import com.autonavi.cmccmap.net.ap.HttpTaskAp;
import com.autonavi.cmccmap.net.ap.dataentry.rgeocode.RGeoCodeResultBean;
import com.autonavi.cmccmap.userinfo.UserInfoManager;
import com.google.gson.Gson;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RgeocodeRequester extends HttpTaskAp<Void, RGeoCodeResultBean> {
	/**
	 * Points to resolve. The single-point constructor wraps its argument in a one-element array.
	 * The array constructor keeps the caller's array itself, so later changes to it show up in the
	 * body.
	 */
	private LatLng mlocation[] = null;
	/**
	 * Current position, sent under geopoint only when not null.
	 */
	private LatLng mlocationmy = null;

	private static final String LONLATLIST = "lonlatList";
	private static final String GEOPOINT = "geopoint";
	private static final String LONGITUDE = "longitude";
	private static final String LATITUDE = "latitude";

	public RgeocodeRequester(Context context, LatLng location, LatLng myLocation) {
		super(context, ApBaseV2Config.getInstance().getConfig(),
				UserInfoManager.instance().getUserInfo(), LoginManager
						.instance().getRequestInfo());
		mlocation = new LatLng[1];
		mlocation[0] = location;
		this.mlocationmy = myLocation;
	}

	public RgeocodeRequester(Context context, LatLng location[], LatLng myLocation) {
		super(context, ApBaseV2Config.getInstance().getConfig(),
				UserInfoManager.instance().getUserInfo(), LoginManager
						.instance().getRequestInfo());
		mlocation = location;
		this.mlocationmy = myLocation;
	}

	@Override
	protected String getType() {
		return "location_search";
	}

	@Override
	protected String getFunction() {
		return "rgeocode";
	}

	@Override
	protected String serialize(Void t) throws IOException {
		// Stays empty if a JSONException is raised while building, so a failure yields an empty
		// body rather than an exception.
		String mSendParam = "";
		JSONObject postBody = new JSONObject();
		try {
			// A null or empty point array leaves the lonlatList key out of the body entirely.
			if (mlocation != null && mlocation.length > 0) {
				JSONObject jsonlocation = null;
				JSONArray  jsonlatList = new JSONArray();
				for (int i = 0; i < mlocation.length; i++) {
					jsonlocation = new JSONObject();
					// Coordinates go out as strings: longitude 116.4 becomes "116.4". Each point
					// becomes one {longitude, latitude} object, kept in array order.
					jsonlocation.put(LONGITUDE,
							String.valueOf(mlocation[i].longitude));
					jsonlocation.put(LATITUDE,
							String.valueOf(mlocation[i].latitude));
					jsonlatList.put(jsonlocation);
				}
				postBody.put(LONLATLIST, jsonlatList);
			}
			if (this.mlocationmy != null) {
				JSONObject jsonobj = new JSONObject();
				jsonobj.put(LONGITUDE,
						String.valueOf(this.mlocationmy.longitude));
				jsonobj.put(LATITUDE, String.valueOf(this.mlocationmy.latitude));
				postBody.put(GEOPOINT, jsonobj);
			}
			mSendParam = postBody.toString();

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return mSendParam;
	}

	@Override
	protected RGeoCodeResultBean deserialize(JSONObject task, String pageUrl)
			throws IOException, JSONException {
		// A null reply gives a null result rather than an error.
		if (task == null) {
			return null;
		}
		Gson gson = new Gson();
		RGeoCodeResultBean rGeoCodeResultBean = null;
		try {
			// Gson parses the whole reply text, so the bean's serialized field names must match
			// the reply's top-level keys.
			rGeoCodeResultBean = gson.fromJson(task.toString(),
					RGeoCodeResultBean.class);
		} catch (Exception e) {
			// Any Gson failure is rethrown as JSONException, which callers already expect.
			// String.valueOf turns a null message into "null".
			throw new JSONException(String.valueOf(e.getMessage()));
		}
		return rGeoCodeResultBean;
	}

}
