/*
 * Sends the POI order count request. It carries the same optional fields as the other POI
 * requesters plus a check code, serialized as a form body for the HttpTaskMsp base, and
 * deserialize returns null without parsing the reply.
 */
package com.autonavi.cmccmap.net.msp;

import android.content.Context;
import android.text.TextUtils;

import com.autonavi.jalnovio.login.LoginManager;
import com.autonavi.cmccmap.userinfo.UserInfoManager;

import java.io.IOException;
import java.io.InputStream;

/**
 * POI订单查询(计数接口)
 */
public class PoiCountOrderRequester extends HttpTaskMsp<Void, Void>{
	
	private String mSpId;
	private String mAppId;
	private String mSvn;
	private String mPoiId;
	private String mPoiName;
	private String mCheckCode;
	public PoiCountOrderRequester(Context context, String servletUrl,
	        String spid, String appid, String svn,
	        String poiId, String poiName, String checkCode) {
		// User and request info are taken from the singletons now. The null request argument is
		// fine because serialize reads only fields.
		super(context, servletUrl, 
				UserInfoManager.instance().getUserInfo(), 
				LoginManager.instance().getRequestInfo(), 
				null);
		mSpId = spid;
		mAppId = appid;
		mSvn = svn;
		mPoiId = poiId;
		mPoiName = poiName;
		mCheckCode = checkCode;
	}

	@Override
	protected byte[] serialize(Void arg) throws IOException {
		// spid is always written. Each later field is appended only when non-empty, so spid "S",
		// poiid "P" and check code "9" give "spid=S&poiid=P&code=9".
		String contentString = "spid="+getSpId();
		if(!TextUtils.isEmpty(mAppId)){
			contentString += "&appid=" + mAppId;
		}
		if(!TextUtils.isEmpty(mPoiId)){
			contentString += "&poiid=" + mPoiId;
		}
		if(!TextUtils.isEmpty(mPoiName)){
			contentString += "&poiname=" + mPoiName;
		}
		if(!TextUtils.isEmpty(mCheckCode)){
			contentString += "&code=" + mCheckCode;
		}
		return serializeString(contentString);
	}

	@Override
	protected Void deserialize(InputStream in) throws IOException {
		return null;
	}

	@Override
	protected String getSpId() {
		return mSpId;
	}

	@Override
	protected String getSvn() {
		return mSvn;
	}

	@Override
	protected boolean isNeedCounter() {
		return true;
	}
	
	public String getServerEncode(){
		return "GBK";
	}

	@Override
	protected boolean isNeedSession() {
		return true;
	}
}
