/*
 * Builds the device and session parameters that go with network requests, either as a query-string
 * fragment or as name/value pairs. getNetworkParam reads the product, custom and terminal IDs from
 * ConfigerHelper, resolves a device identifier, and appends DeviceInfo, an optional sa value and a
 * session timestamp. Identifiers, sa and session are static, so every instance shares them.
 * addParamToNameValuePairList reads those static fields without refreshing them, so
 * getNetworkParam should run first or div, dip, dic and diu may still be null.
 */
package com.autonavi.minimap.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.autonavi.baselib.os.TelephonyManagerEx;
import com.autonavi.minimap.util.ConfigerHelper;
import com.autonavi.minimap.util.DeviceInfo;
import com.jalnovio.permissionchecker.PermissionChecker;

import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 网络请求参数类
 *
 */
public class NetworkParam{
	/**
	 * Static, so the value last written by getNetworkParam is seen by every instance and by
	 * addParamToNameValuePairList.
	 */
	private static String dip;

	// 二方
	private static String dic;

	// 终端号
	private static String div;

	// 设备标识
	private static String diu;

	// 签名
	private static String sa;

	// mapserver服务器地址
    private String mpsurl;
    
    //association服务器地址
    private String assurl;
    
	private Context mContext;
    /**
     * Zero means no session yet; getSession replaces it with the current time on first use.
     */
    private static long session=0;

	/**
	 * 构造函数
	 * @param Context context 需要上下文
	 */
	public NetworkParam(Context context) {
		this.mContext = context;
		this.mpsurl = ConfigerHelper.getInstance(this.mContext).getKeyValue(ConfigerHelper.Mps_Url_Key);
		this.assurl = ConfigerHelper.getInstance(this.mContext).getKeyValue(ConfigerHelper.Ass_Url_Key);
	}

	/**
	 * 获取网络参数
	 * @return
	 */
	public String getNetworkParam() {
		TelephonyManagerEx.instance();
		dip = getDip();
		dic = getDic();
		div = getDiv();
		diu = getDiu();

		StringBuffer dataBuffer = new StringBuffer();
		dataBuffer.append("&div=" + div + "&dip=" + dip + "&dic=" + dic + "&diu=" + diu);
		
		DeviceInfo di =  new DeviceInfo(mContext);
		dataBuffer.append("&cifa=" + di.toString());
		
		if(sa != null) {
			dataBuffer.append("&sa=" + sa);
		}
		dataBuffer.append("&session=" + getSession() );

		return dataBuffer.toString();
	}
	
	public void addParamToNameValuePairList(List<NameValuePair> list) {
		
		if(list == null) {
			return;
		}
		
		// These four values are whatever getNetworkParam last stored; unlike getNetworkParam,
		// nothing here reloads them.
		list.add(new BasicNameValuePair("div", div));
		list.add(new BasicNameValuePair("dip", dip));
		list.add(new BasicNameValuePair("dic", dic));
		list.add(new BasicNameValuePair("diu", diu));
		DeviceInfo di =  new DeviceInfo(mContext);
		list.add(new BasicNameValuePair("cifa", di.toString()));
		
		if(sa != null) {
			list.add(new BasicNameValuePair("sa", sa));
		}
		
		list.add(new BasicNameValuePair("session", "" + getSession()));
	}
	/**
	 * 获取mapserver服务器地址
	 * @return
	 */
	public String getMpsServerUrl() {
		return mpsurl;
	}

	/**
	 * 获取association服务器地址
	 * @return
	 */
	public String getAssServerUrl() {
		return assurl;
	}
	
	/**
	 * 获取diu
	 * @return
	 */
	public String getDiu() {
		// Once resolved, the identifier is cached in the static field for the life of the process.
		if (NetworkParam.diu != null) {
			return NetworkParam.diu;
		}

		// Fallback order: telephony device ID (only with READ_PHONE_STATE granted), then
		// ANDROID_ID, then an ID saved in preferences, then a newly generated one.
		String diu = null;
		if( PermissionChecker.checkSelfPermission(this.mContext, android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED){
			diu = TelephonyManagerEx.instance().getDeviceId();
		}

		if (diu == null) {
			diu = Settings.Secure.getString(this.mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
		}

		if (diu == null) {
			SharedPreferences preferences = 
					mContext.getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
			diu = preferences.getString("diu", null);
			// 没有保存过时才生成新的标识
			if (diu == null) {
				diu = genUid();
			}
		}
		NetworkParam.diu = diu;

		return diu;
	}

	private String genUid() {
		// The unsigned shift makes the random value non-negative, so the modulo gives 0..8998 and
		// adding 1000 gives four digits, e.g. "AND" + 1234 + current millis.
		String diu = "AND" + ((new Random().nextInt() >>> 1) % 8999 + 1000)
				+ System.currentTimeMillis();

		SharedPreferences preferences = 
				mContext.getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("diu", diu);
		// Persisting the ID means later runs that reach the preferences fallback reuse it instead
		// of generating another.
		editor.commit();

		return diu;
	}

	public String getDip() {
		String dip = ConfigerHelper.getInstance(mContext).getKeyValue(
				ConfigerHelper.Product_ID_Key);
		return dip;
	}

	public String getDic() {
		String dic = ConfigerHelper.getInstance(mContext).getKeyValue(
				ConfigerHelper.Custom_ID_Key);
		return dic;
	}

	public String getDiv() {
		String div = ConfigerHelper.getInstance(mContext).getKeyValue(
				ConfigerHelper.Terminal_ID_Key);
		return div;
	}

	public String getSa() {
		return sa;
	}

	/**
	 * 设置鉴权码
	 * @param newSa
	 */
	public void setSa(String newSa) {
		sa = newSa;
	}
	
	public long getSession() {
		// Example: the first call at time 1700 stores and returns 1700; later calls return 1700
		// until clearSession resets it to 0.
		if(session==0){
			session = System.currentTimeMillis();
		}
		return session;
	}
	public void clearSession(){
		session = 0;
	}
}
