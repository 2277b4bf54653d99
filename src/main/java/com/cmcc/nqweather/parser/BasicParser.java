/*
 * Parses the common response envelope. Each constructor runs parseBase or parseBase2, which sets
 * mResponse to a fresh BasicResponse, copies respDesc, respCode and lastVerInfo from
 * "mobileRespHeader", and passes the "mobileRespBody" text to the subclass's parseData. Because
 * parseData runs inside the superclass constructor, it must not depend on subclass instance
 * fields, which are not initialized yet at that point.
 */
package com.cmcc.nqweather.parser;

import com.cmcc.nqweather.http.ResponseBody;
import com.cmcc.nqweather.model.BasicResponse;
import com.cmcc.nqweather.model.LastVerInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求响应报文解析基类
 * 
 *
 * @param <T>
 *            响应报文消息体
 */
public abstract class BasicParser<T extends ResponseBody> {
	/**
	 * 响应基础信息封装
	 */
	public BasicResponse<T> mResponse;

	public BasicParser(String xml) {
		parseBase(xml,true);
	}
	
	public BasicParser(JSONObject xml) {
		parseBase2(xml,true);
	}
	
	public BasicParser(String xml,boolean update) {
		parseBase(xml,update);
	}
	
	public BasicParser(JSONObject xml,boolean update) {
		parseBase2(xml,update);
	}
	/**
	 * 解析响应报文共有内容
	 * 
	 * @param xml
	 *            响应报文
	 */
	private void parseBase(String xml,boolean isUpdate) {
		try {
			// mResponse is created before the null check, so getResponse returns an empty response
			// rather than null when the input is null.
			mResponse = new BasicResponse<T>();
			if (null == xml) {
				return;
			}
			// A malformed string throws JSONException, which is caught below; mResponse then stays
			// empty.
			JSONObject response=new JSONObject(xml);
			parseBase2(response, isUpdate);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void parseBase2(JSONObject response,boolean isUpdate){
		try {
			// Creating mResponse again here means that when this is called from parseBase, no
			// values carry over from the earlier object.
			mResponse = new BasicResponse<T>();
			if (null == response) {
				return;
			}
			if(response.has("mobileRespHeader")){
				JSONObject mobileRespHeaderXml=response.getJSONObject("mobileRespHeader");
				// 获取到mobileRespHeader
				if(mobileRespHeaderXml.has("respDesc")){
					// Each header key is read only if present; a key that is absent leaves the
					// BasicResponse default in place.
					mResponse.mHeader.respDesc = mobileRespHeaderXml.getString("respDesc");
				}
				if(mobileRespHeaderXml.has("respCode")){
					mResponse.mHeader.respCode = mobileRespHeaderXml.getString("respCode");
				}
				if(mobileRespHeaderXml.has("lastVerInfo")){
					Gson gson=new Gson();
					// Gson converts the lastVerInfo text into a LastVerInfo object.
					mResponse.mHeader.lastVerInfo=gson.fromJson(mobileRespHeaderXml.getString("lastVerInfo"),
							new TypeToken<LastVerInfo>() {}.getType());
				}
				// This check sits inside the header check, so a response without
				// "mobileRespHeader" never has its body parsed.
				if(response.has("mobileRespBody")){
					mResponse.mBody = parseData(response.getString("mobileRespBody"));
				}
			}
			
		} catch (JSONException e) {
			// An exception partway through keeps any header fields already copied and leaves the
			// body unset.
			e.printStackTrace();
		}
	
	}

	/**
	 * 解析响应报文消息体
	 * 
	 * @param xmp
	 *            响应报文
	 */
	public abstract T parseData(String xmp);

	/**
	 * 获得请求响应体
	 */
	public BasicResponse<T> getResponse() {
		return this.mResponse;
	}
}
