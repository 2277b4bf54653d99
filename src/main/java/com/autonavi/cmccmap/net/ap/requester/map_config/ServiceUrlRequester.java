/*
 * Builds the service_url post from a URL type and two optional points, and reads back a url and a
 * data string. getPostContent passes each coordinate through getGeoSecretParam, and
 * deserializeResult parses the raw reply text into a new bean by itself.
 */
package com.autonavi.cmccmap.net.ap.requester.map_config;

import android.content.Context;
import android.support.annotation.NonNull;

import com.obnofen.api.maps.model.LatLng;
import com.autonavi.jalnovio.net.ap.BasePostJsonResultJsonApRequester;
import com.autonavi.jalnovio.net.ap.dataentry.map_config.ServiceUrlPostContent;
import com.autonavi.jalnovio.net.ap.dataentry.map_config.ServiceUrlResultBean;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks jalnovio_config/service_url for a URL of the given type, sending the map centre and location
 * as encoded coordinates.
 */
public class ServiceUrlRequester
		extends
		BasePostJsonResultJsonApRequester<ServiceUrlPostContent, ServiceUrlResultBean> {
	/**
	 * Handed to the post content as it is; a null type is not replaced.
	 */
	String mUrlType = null;
	LatLng mMapCenter = null;
	LatLng mLocPoint = null;

	public ServiceUrlRequester(Context context, String urlType,
			LatLng mapCenter, LatLng locPoint) {
		super(context);
		mUrlType = urlType;
		mMapCenter = mapCenter;
		mLocPoint = locPoint;
	}

	@Override
	protected ServiceUrlPostContent getPostContent() {
		// Empty strings stand in for an absent point, so a null map centre with a set location
		// gives two empty centre fields and two encoded location fields.
		String mCenterLon = "";
		String mCenterLat = "";
		String LocLon = "";
		String LocLat = "";

		if (mMapCenter != null) {
			mCenterLon = getGeoSecretParam(mMapCenter.longitude);
			mCenterLat = getGeoSecretParam(mMapCenter.latitude);
		}
		if (mLocPoint != null) {
			LocLon = getGeoSecretParam(mLocPoint.longitude);
			LocLat = getGeoSecretParam(mLocPoint.latitude);
		}
		return new ServiceUrlPostContent(mCenterLon, mCenterLat, LocLon,
				LocLat, mUrlType);
	}

	@Override
	protected ServiceUrlResultBean deserializeResult(String data)
			throws IOException, JSONException {
		ServiceUrlResultBean bean = new ServiceUrlResultBean();
		JSONObject jData = new JSONObject(data);
		// Both url and data are required; getString throws JSONException on a missing key, and no
		// bean is returned.
		bean.setUrl(jData.getString("url"));
		bean.setData(jData.getString("data"));
		return bean;
	}

	@NonNull
	@Override
	public Class<ServiceUrlResultBean> getResultType() {
		return ServiceUrlResultBean.class;
	}

	@Override
	protected String getType() {
		return "jalnovio_config";
	}

	@Override
	protected String getFunction() {
		return "service_url";
	}
}
