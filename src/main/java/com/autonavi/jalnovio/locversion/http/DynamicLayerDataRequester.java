/*
 * Fetches the POI list of one dynamic layer, identified by its fid, from the endpoint that
 * DynamicLayerInfoUrlConfig supplies; the parent class appends sn and key to that URL. serialize
 * turns the fid into the request content. deserialize parses the JSON reply into WebPOI objects,
 * and any errno other than 0 or any malformed JSON becomes a LocVerProtocolException.
 * getMapCenterInfo reports the switched current city as the map center.
 */
package com.autonavi.jalnovio.locversion.http;


import com.autonavi.cmccmap.locversion.http.LocVerProtocolException;
import android.content.Context;

import com.autonavi.baselib.util.InputStreamHelper;
import com.autonavi.cmccmap.global.SwitchedCurrentCityHelp;
import com.autonavi.dataset.dao.cityinfo.City;
import com.autonavi.jalnovio.global.bean.util.CenterCityHelper;
import com.autonavi.jalnovio.locversion.config.DynamicLayerInfoUrlConfig;
import com.autonavi.jalnovio.locversion.data.JsonDataFactory;
import com.autonavi.jalnovio.locversion.data.WebPOI;
import com.autonavi.jalnovio.locversion.util.LocVersionHelper;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DynamicLayerDataRequester extends
		HttpTaskApLocVersion<String, WebPOI[]> {

	public DynamicLayerDataRequester(Context context, String fid) {
		// The URL is read from the config singleton once, at construction, so a later config
		// change does not affect a requester that already exists.
		super(context, DynamicLayerInfoUrlConfig.instance().getConfig(), fid);
	}

	@Override
	protected byte[] serialize(String fid) throws IOException {
		if (fid != null) {
			// The content starts with '&' so it can be appended to an existing parameter string;
			// the fid is URL-encoded first so that '&' or '=' inside it cannot split the pair.
			String content = "&fid=" + LocVersionHelper.urlEncode(fid);
			return content.getBytes();
		} else {
			// A null fid sends an empty body rather than "&fid=null".
			return new byte[0];

		}
	}

	@Override
	protected WebPOI[] deserialize(InputStream is) throws IOException {
		// The whole reply is read into memory and decoded with the platform default charset.
		byte[] data = InputStreamHelper.readToEnd(is);
		String json = new String(data);

		try {
			JSONObject response = new JSONObject(json);
			int errno = response.getInt("errno");
			// Any non-zero errno aborts parsing, and errno and errstr both go into the exception
			// message; a reply without an errno key throws JSONException, which is rewrapped
			// below.
			if (errno != 0) {
				String errStr = response.getString("errstr");
				throw new LocVerProtocolException("error:" + errno
						+ ",errStr:" + errStr);
			}

			JSONArray pois = response.getJSONArray("poi");
			// An empty "poi" array gives an empty result array, not null.
			final int poiNumber = pois.length();
			WebPOI[] webPOIs = new WebPOI[poiNumber];
			for (int i = 0; i < poiNumber; i++) {
				JSONObject poiInfo = pois.getJSONObject(i);
				webPOIs[i] = JsonDataFactory.buildDynamicPOI(poiInfo);
			}
			return webPOIs;
		} catch (JSONException e) {
			// JSON failures are rethrown as LocVerProtocolException, so callers see one exception
			// type for protocol errors.
			throw new LocVerProtocolException("error:" + e.getMessage());
		}
	}

	// 屏中的中心点 简单写一下
	@Override
	public String[] getMapCenterInfo() {
		// The seven slots are filled by CenterCityHelper from the switched city; the array length
		// must match what that helper writes.
		String[] temp = new String[7];
		City switchedCityinfo = SwitchedCurrentCityHelp.getInstance()
				.getSwitchCityInfo();
		CenterCityHelper.parseToCityInfoArray(switchedCityinfo, temp);
		return temp;
	}

}
