package com.autonavi.minimap.protocol.mps;

import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.data.util.POIParseHelper;
import com.autonavi.minimap.protocol.MPSResponsor;

import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * MPS的POI详情结果。包头之后是UTF-8的json：{"poi":{...}}
 */
public class MpsPoiDetailResponsor extends MPSResponsor {

	private static final long serialVersionUID = 1L;

	private POI mPoi;

	public POI getPoi() {
		return mPoi;
	}

	@Override
	public void parseData(byte[] data, int offset, int dataLength) {
		try {
			JSONObject json = new JSONObject(new String(data, offset, dataLength - offset, Charset.forName("UTF-8")));
			mPoi = POIParseHelper.jsonToPoi(json.getJSONObject("poi"));
		} catch (JSONException e) {
			setError(ERROR_INVALIDFLAG, null);
		}
	}
}
