/*
 * Looks up indoor-map records for a POI id under command 0x00e2. The request body is the line
 * string followed by the POI id, both encoded with getBstrData. The reply is a string that is not
 * used and then a JSON string, mapped onto IndoorMapResponseInfo. deserialize is declared to
 * return Object, so callers must cast the result to IndoorMapResponseInfo to read it.
 */
package com.autonavi.jalnovio.net.hmp;

import android.content.Context;

import com.autonavi.baselib.util.ConvertHelper;
import com.autonavi.jalnovio.notify.IndoorMapRequestParam;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetIndoorMapRequester extends
		HttpTaskHmp<IndoorMapRequestParam, Object> {
	public GetIndoorMapRequester(Context context,
			IndoorMapRequestParam objRequest) {
		super(context, objRequest);
	}

	@Override
	public short getCommandId() {
		return (short) 0x00e2;
	}

	@Override
	protected byte[] serialize(IndoorMapRequestParam param, String line) {
		byte[] uidData = ConvertHelper.getBstrData(line);
		int total = uidData.length;
		byte[] idData = ConvertHelper.getBstrData(param.poiid);
		total += idData.length;
		byte[] data = new byte[total];
		int nStart = 0;

		System.arraycopy(uidData, 0, data, nStart, uidData.length);
		nStart += uidData.length;

		System.arraycopy(idData, 0, data, nStart, idData.length);
		nStart += idData.length;

		return data;
	}

	@Override
	protected Object deserialize(InputStream in) throws IOException,
			HmpProtocolException {
		IndoorMapResponseInfo response = new IndoorMapResponseInfo();
		// Stream errors propagate as IOException without wrapping, because only the JSON parsing
		// is inside the try.
		String key = ProtocolHelper.getHmpString(in);
		String jsonString = ProtocolHelper.getHmpString(in);
		// On a JSONException, the fields parsed before the failure are kept. A missing or mistyped
		// indoor array therefore leaves indoorMapList null.
		try {
			JSONObject jsonObj = new JSONObject(jsonString);
			response.resultCode = jsonObj.getInt("result");
			response.message = jsonObj.getString("message");
			response.totalcount = jsonObj.getInt("totalcount");
			// pagesize is optional and defaults to 0 when absent.
			if(jsonObj.has("pagesize")){
				response.pagesize = jsonObj.getInt("pagesize");
			}else{
				response.pagesize = 0;
			}
			response.indoorMapList = parseJSONToIndoorMapInfoArray(jsonObj
					.getJSONArray("indoor"));
		} catch (JSONException e) {
		}
		return response;
	}

	/**
	 * An entry missing any of the five keys is skipped whole, unlike the per-field handling in the
	 * group-purchase parsers. An empty array gives an empty list.
	 */
	private ArrayList<IndoorMapInfo> parseJSONToIndoorMapInfoArray(
			JSONArray jsonArray) {
		ArrayList<IndoorMapInfo> list = new ArrayList<IndoorMapInfo>();
		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				IndoorMapInfo objImapInfo = new IndoorMapInfo();
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				objImapInfo.id = jsonObj.getString("id");
				objImapInfo.poiid = jsonObj.getString("poiid");
				objImapInfo.citycode = jsonObj.getString("citycode");
				objImapInfo.spid = jsonObj.getString("spid");
				objImapInfo.ntid = jsonObj.getString("ntid");
				list.add(objImapInfo);
			} catch (JSONException e) {
			}
		}
		return list;
	}

	public static class IndoorMapResponseInfo {
		public int resultCode;
		public String message;
		public int totalcount;
		public int pagesize;
		/**
		 * Stays null unless the indoor array was parsed. A parsed but empty array gives an empty
		 * list, not null.
		 */
		public ArrayList<IndoorMapInfo> indoorMapList = null;
	}

	public static class IndoorMapInfo {
		public String id;
		public String poiid;
		public String citycode;
		public String spid;
		public String ntid;
	}
}
