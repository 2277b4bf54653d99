/*
 * Requests a verification-code image over HTTP through the HttpTaskMsp base class. serialize sends
 * the spid, plus the appid when one is set. deserialize reads the JSON body's imagestream and
 * avaitime fields and hands them to CheckCode.create. The overrides say that a session is needed
 * and processed, and that counting depends on whether an appId was given.
 */
package com.autonavi.jalnovio.net.msp;

import com.autonavi.cmccmap.net.msp.HttpTaskMsp;
import android.content.Context;
import android.text.TextUtils;

import com.autonavi.jalnovio.login.RequestInfo;
import com.autonavi.jalnovio.net.hmp.HmpProtocolException;
import com.autonavi.cmccmap.userinfo.UserInfo;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取验证码<br/>
 *     用于申请验证码，验证码将在登录时使用<br/>
 *     请求过程：申请验证码 --> 设置验证码参数 --> 添加验证码结果通知器 --> 请求验证码
 */
public class GetCheckCodeRequester extends HttpTaskMsp<Void, CheckCode> {
	
	/* JSON节点字段 */
	private static final String KEY_IMAGESTREAM = "imagestream";
	/**
	 * The validity period in seconds, read as a string and passed to CheckCode.create.
	 */
	private static final String KEY_AVAITIME = "avaitime";

	/** 获取验证码时需要的spId */
	private String mSpId;
	/** sp提供的appId */
	private String mAppId;

	/**
	 * 构造方法
	 * @param userInfo 请求需要用户信息
	 * @param spId sp提供的标识
	 */
	public GetCheckCodeRequester(Context context, String httpUrl, UserInfo userInfo, RequestInfo requestInfo, String spId, String appId) {
		// The base class gets null as its input model, so serialize receives null and builds the
		// body from fields only.
		super(context, httpUrl, userInfo, requestInfo, null);
		this.mSpId = spId;
		this.mAppId = appId;
	}
	
	@Override
	protected byte[] serialize(Void input) throws IOException {
		// Example: spId "s" and appId "a" give "spid=s&appid=a"; an empty appId leaves just
		// "spid=s". getSpId falls back to the base value when mSpId is empty.
		String content = "spid=" + getSpId();
		if (!TextUtils.isEmpty(mAppId))
			content += "&appid=" + mAppId;
		return serializeString(content);
	}

	@Override
	protected CheckCode deserialize(InputStream in) throws IOException {
		// Missing fields stay null; CheckCode.create returns null when no image is built, so this
		// method can return null.
		String jsonString = deserializeString(in);
		String image = null;
		String expireTime = null;
		try {
			JSONObject imageJson = new JSONObject(jsonString);
			if (imageJson.has(KEY_IMAGESTREAM))
				image = imageJson.getString(KEY_IMAGESTREAM);
			if (imageJson.has(KEY_AVAITIME))
				expireTime = imageJson.getString(KEY_AVAITIME);
			
		} catch (JSONException e) {
			// A body that is not valid JSON is raised as HmpProtocolException carrying the raw
			// text.
			throw new HmpProtocolException(jsonString);
		}
		
		return CheckCode.create(image, expireTime);
	}
	
	
	@Override
	protected String getSpId() {
		return TextUtils.isEmpty(mSpId) ? super.getSpId() : mSpId;
	}

	@Override
	protected boolean isNeedCounter() {
		// Counting is asked for only when an appId was supplied, which matches when serialize adds
		// the appid parameter.
		return !TextUtils.isEmpty(mAppId);
	}

	public String getServerEncode() {
		// Names the GBK charset.
		return "GBK";
	}

	@Override
	protected boolean isNeedSession() {
		// Both session flags are true, unlike the message requesters, which turn the session off.
		return true;
	}

	@Override
	protected boolean isNeedProcessSession() {
		return true;
	}
}
