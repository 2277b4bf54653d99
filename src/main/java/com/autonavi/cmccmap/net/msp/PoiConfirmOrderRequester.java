/*
 * Sends the confirm-order request for a POI. serialize writes the constructor's fields as a form
 * body for the HttpTaskMsp base to send, and deserialize returns null without reading the reply.
 */
package com.autonavi.cmccmap.net.msp;

import android.content.Context;
import android.text.TextUtils;

import com.autonavi.jalnovio.login.LoginManager;
import com.autonavi.cmccmap.userinfo.UserInfoManager;

import java.io.IOException;
import java.io.InputStream;

/**
 * 确认认购接口
 */
public class PoiConfirmOrderRequester extends HttpTaskMsp<Void, Void>{
	
	private String mSpId;
	private String mAppId;
	private String mSvn;
	private String mPoiId;
	private String mPoiName;
	public PoiConfirmOrderRequester(Context context, String servletUrl,
	        String spid, String appid, String svn,
	        String poiId, String poiName) {
		// Session and user data come from the singletons at construction. The request argument is
		// null since serialize reads only fields.
		super(context, servletUrl, 
				UserInfoManager.instance().getUserInfo(), 
				LoginManager.instance().getRequestInfo(), 
				null);
		mSpId = spid;
		mAppId = appid;
		mSvn = svn;
		mPoiId = poiId;
		mPoiName = poiName;
	}

	@Override
	protected byte[] serialize(Void arg) throws IOException {
		// spid is always present. appid, poiid and poiname are added in that order only when
		// non-empty, e.g. appid "A" and an empty poiid give "spid=S&appid=A".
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
