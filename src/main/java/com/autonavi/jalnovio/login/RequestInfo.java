package com.autonavi.jalnovio.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.autonavi.cmccmap.userinfo.UserInfo;
import com.autonavi.cmccmap.userinfo.UserInfoManager;
import com.autonavi.minimap.util.MD5Tool;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 请求信息：绑定key及其类型、会话id及过期时间、x-dp计数器和流水号。<br>
 * 会话过期时间为服务器下发的yyyyMMddHHmmss格式字符串。
 */
public class RequestInfo {

	/**
	 * key绑定类型：免费、计费
	 */
	public enum BindType {
		free, billing
	}

	private static final String PREFERENCES_NAME = "request_info";
	private static final String KEY_XDP_COUNTER = "x_dp_counter";
	private static final String TIME_FORMAT = "yyyyMMddHHmmss";

	private static Context sContext;

	private final SharedPreferences mPreferences;
	private String mBindKey;
	private BindType mBindType;
	private String mXSessionId;
	private String mXSessionEndtime;
	private int mXDpCounter;
	private int mXSerialnum;

	public RequestInfo(Context context) {
		sContext = context.getApplicationContext();
		mPreferences = sContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		mXDpCounter = mPreferences.getInt(KEY_XDP_COUNTER, 0);
	}

	public synchronized String getBindKey() {
		return mBindKey;
	}

	public synchronized BindType getBindType() {
		return mBindType;
	}

	public synchronized void setBindKey(String bindKey, BindType bindType) {
		mBindKey = bindKey;
		mBindType = bindType;
	}

	public synchronized String getXSessionId() {
		return mXSessionId;
	}

	public synchronized void setXSessionId(String xSessionId) {
		mXSessionId = xSessionId;
	}

	public synchronized String getXSessionEndtime() {
		return mXSessionEndtime;
	}

	public synchronized void setXSessionEndtime(String xSessionEndtime) {
		mXSessionEndtime = xSessionEndtime;
	}

	/**
	 * 没有过期时间或无法解析时视为已过期
	 */
	public synchronized boolean isSessionExpired() {
		long endTime = convertStrTimeToLong(mXSessionEndtime);
		return endTime <= System.currentTimeMillis();
	}

	/**
	 * 清除会话
	 */
	public synchronized void clear() {
		mXSessionId = null;
		mXSessionEndtime = null;
	}

	public String getXDpImsi() {
		return UserInfoManager.instance().getUserInfo().getImsi();
	}

	public String getXDpImei() {
		return UserInfoManager.instance().getUserInfo().getImei();
	}

	/**
	 * 采用服务器下发的计数器
	 */
	public synchronized void setXDpCounter(int counter) {
		mXDpCounter = counter;
		mPreferences.edit().putInt(KEY_XDP_COUNTER, counter).commit();
	}

	/**
	 * 计数器加一并保存，返回新值
	 */
	public synchronized int getNewXDpCounter() {
		setXDpCounter(mXDpCounter + 1);
		return mXDpCounter;
	}

	/**
	 * 计数器校验值：MD5(imsi + counter + token)
	 */
	public String createXDpTck(int counter) {
		UserInfo userInfo = UserInfoManager.instance().getUserInfo();
		String token = userInfo.getToken() == null ? "" : userInfo.getToken();
		return MD5Tool.toMD5(userInfo.getImsi() + counter + token, false);
	}

	/**
	 * 流水号：时间(yyyyMMddHHmmss) + 4位序号
	 */
	public synchronized String getNewXSerialnumStr() {
		mXSerialnum = (mXSerialnum + 1) % 10000;
		String time = new SimpleDateFormat(TIME_FORMAT, Locale.US).format(System.currentTimeMillis());
		return time + String.format(Locale.US, "%04d", mXSerialnum);
	}

	/**
	 * yyyyMMddHHmmss格式时间转毫秒，失败返回0
	 */
	public static long convertStrTimeToLong(String time) {
		if (TextUtils.isEmpty(time)) {
			return 0;
		}
		try {
			return new SimpleDateFormat(TIME_FORMAT, Locale.getDefault()).parse(time.trim()).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	/**
	 * 当前网络承载类型：wifi、cmwap、cmnet，无网络返回null
	 */
	public static String getCurrentNetworkType() {
		if (sContext == null) {
			return null;
		}
		ConnectivityManager manager = (ConnectivityManager) sContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return null;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "wifi";
		}
		String extra = info.getExtraInfo();
		return extra != null && extra.toLowerCase(Locale.US).contains("wap") ? "cmwap" : "cmnet";
	}
}
