/*
 * Builds the URL-encoded request body sent when fetching messages, returned as UTF-8 bytes. One
 * eagerly created instance gathers identity fields from the user info store and the network type
 * and session ID from the login manager. When a GPS fix exists, it adds a coordinate-converted
 * location with AES-encrypted longitude and latitude. The pairs are encoded in the order they are
 * added.
 */
package com.autonavi.cmccmap.notify;

import android.content.Context;
import android.location.Location;

import com.autonavi.baselib.util.InputStreamHelper;
import com.autonavi.jalnovio.config.MarketShareKeyConfig;
import com.autonavi.cmccmap.encrypt.AESUtil;
import com.autonavi.jalnovio.login.LoginManager;
import com.autonavi.jalnovio.login.RequestInfo;
import com.autonavi.cmccmap.userinfo.UserInfo;
import com.autonavi.cmccmap.userinfo.UserInfoManager;
import com.autonavi.common.jni.JniNative;
import com.autonavi.minimap.GpsController;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 创建获取消息时的post参数
 * @name MsgPostDataHelper.java
 */
public class MsgPostDataHelper {
	private final static String LOG_TAG = MsgPostDataHelper.class.getSimpleName();
	private final static Logger logger = LoggerFactory.getLogger(LOG_TAG);
	/**
	 * Created when the class loads, so instance() never returns null and needs no locking.
	 */
	private static MsgPostDataHelper instance = new MsgPostDataHelper();

	/** 使用单件模式创建 */
	public static MsgPostDataHelper instance() {
		return instance;
	}

	private MsgPostDataHelper() {

	}

	/**
	 * 基于当前用户的信息构建post数据
	 * @param context Context
	 * @return byte[] 当前用户的信息构建的post数据，编码失败的时候为null
	 */
	public byte[] getMarketPostData(Context context) {
		// Stays null if encoding or reading the entity throws, and that null is what callers get
		// back.
		byte[] bytes = null;
		List<BasicNameValuePair> lstPairs = new ArrayList<BasicNameValuePair>();
		UserInfo userInfo = UserInfoManager.instance().getUserInfo();
		RequestInfo requestInfo = LoginManager.instance().getRequestInfo();

		lstPairs.add(new BasicNameValuePair("x-agent-version",
				userInfo.getXAgentVersion()));
		lstPairs.add(new BasicNameValuePair("svn", userInfo
				.getSoftVersion()));
		// A null IMSI or IMEI is sent as an empty value, e.g. "imsi=", so each key is always
		// present in the body.
		lstPairs
				.add(new BasicNameValuePair("imsi", userInfo.getImsi() != null ? userInfo
						.getImsi() : ""));
		lstPairs
				.add(new BasicNameValuePair("imei", userInfo.getImei() != null ? userInfo
						.getImei() : ""));
		String bearType = null;
		String sessionId = null;
		// Without request info, both network type and session ID fall back to empty strings below
		// rather than being left out.
		if (requestInfo != null) {
			bearType = RequestInfo.getCurrentNetworkType();
			sessionId = requestInfo.getXSessionId();
		}
		lstPairs.add(new BasicNameValuePair("x-up-bear-type",
		        bearType != null ? bearType.toString() : ""));
		lstPairs.add(new BasicNameValuePair("x-session-id",
				sessionId != null ? sessionId : ""));
        lstPairs.add(new BasicNameValuePair("spid",
				userInfo.getSpId()));
        
        String strLongitude = "";
        String strLatitude	= "";
        Location loc = getLocation();
        if (loc != null) {
        	// The key is the software version followed by the configured share key; each
        	// coordinate is encrypted as its Double.toString text, e.g. "116.397128".
        	String key = userInfo.getSoftVersion() + (String) MarketShareKeyConfig.getInstance().getConfig();
        	strLongitude =AESUtil.encrypt("" + loc.getLongitude(), key);
        	strLatitude	 =AESUtil.encrypt("" + loc.getLatitude() , key);
        }
        // With no fix, lon and lat are still sent, as empty values.
        lstPairs.add(new BasicNameValuePair("lon", strLongitude));
        lstPairs.add(new BasicNameValuePair("lat", strLatitude));
        
		try {
			UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(
					lstPairs, "UTF-8");
			InputStream is = formEntity.getContent();
			bytes = InputStreamHelper.readToEnd(is);
		} catch (IOException e) {
			logger.debug("Url编码失败:", e);
		}
		return bytes;
	}
	
	/**
	 * Returns null when there is no GPS controller or no fix; otherwise a copy of the fix with
	 * only longitude and latitude replaced by the converted values.
	 */
	private Location getLocation() {
		Location location = null;
		if (GpsController.instance() != null) {
	        Location loc1 = GpsController.instance().getLocation();
	        if (loc1 != null) {
		        double[] location1 = deflecte(loc1.getLongitude(), loc1.getLatitude());
		        location = new Location(loc1);
		        location.setLongitude(location1[0]);
		        location.setLatitude(location1[1]);
	        }
        }
		return location;
	}
	
	private double[] deflecte(double longitude, double latitude) {
		// Degrees are scaled to millionths and truncated to int for the native call, e.g.
		// 116.3971285 becomes 116397128; the two returned ints are divided back into degrees, so
		// precision past six decimals is lost.
		int [] deviationCoordinates = JniNative.ChinaEncrypt( (int)(longitude * 1000000), (int)(latitude * 1000000));
		return new double[]{ (double) (deviationCoordinates[0] / 1000000.0), (double)(deviationCoordinates[1] / 1000000.0) };
	}

}
