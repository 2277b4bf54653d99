/*
 * Switches the phone's mobile data to a WAP access point, and can later restore the APN and wifi
 * state it found when it was created. The constructor reads a system property file to tell whether
 * the platform is OPhone. It also records the preferred APN of each SIM slot from the telephony
 * carriers provider and whether wifi is on. On OPhone, changeToWap asks ConnectivityManager for
 * the "wap" feature, polling on a background thread while setup is pending, then binds Java
 * sockets to that network's interface through reflection. Elsewhere it turns wifi off, finds or
 * inserts a WAP APN row for the SIM operator, and makes it preferred for both slots;
 * revokeApnChange undoes only this path.
 */
package com.autonavi.baselib.net.apn;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.autonavi.baselib.net.http.autonavi.HttpTaskOphone;
import com.autonavi.baselib.reflect.ReflectException;
import com.autonavi.baselib.reflect.ReflectHelper;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 【note】 换网通道需要权限android.permission.CHANGE_NETWORK_STATE，WRITE_APN_SETTINGS
 * 网络切换（主要包括APN切换和WIFI开关状态切换） 
 * annotate:
 * 切换网络时要先disableWifi方可修改APN。
 * 备份系统的apn，wifiState等值。便于恢复网络。
 */
public class ApnController {
	/** log标志位 */
	public static final String LOG_TAG = "baselibapn";
	/** log */
	private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);
	

	/** APN的连接类型 wap接入点*/
	public static final String AP_TYPE_WAP = "wap";
	/** APN的连接类型  彩信接入点*/
	public static final String AP_TYPE_MMS = "mms";

	/** APN的连接类型 互联网接入点 */
	public static final String AP_TYPE_INTERNET = "internet";
	

	/**
	 * The full APN table; the two URIs below hold the preferred APN of the first and second SIM
	 * slot.
	 */
	private static final Uri carriersUri = Uri
			.parse("content://telephony/carriers"); // APN列表URI
	private static final Uri preferApnUri = Uri
			.parse("content://telephony/carriers/preferapn"); // 默认APN列表URI
	private static final Uri preferApn2Uri = Uri
			.parse("content://telephony/carriers/preferapn2"); // 双卡时另一张卡的默认APN列表URI
	private Context context = null;
	private ContentResolver contentResolver = null;
	private ConnectivityManager connectivityManager = null;
	private WifiManager wifiManager = null;
	private TelephonyManager telephonyManager = null;
	/**
	 * The operator numeric string, used as the "numeric" filter in findWapApn and split into
	 * mcc/mnc in addWapApn; when it is null findWapApn never queries and returns null.
	 */
	private String simOperator = null;
	/**
	 * Set only in the constructor; it picks the branch in changeToWap and turns revokeApnChange
	 * into a no-op.
	 */
	private boolean isOphone = false;
	
	/**
	 * The wifi state at construction, which revokeApnChange puts back.
	 */
	private boolean wifiWasEnabled = false;
	
	/**
	 * Keys "sim1" and "sim2" are present only when the matching preferred-APN query returned a
	 * row.
	 */
	private Map<String, ApnInfo> apnInfos = new HashMap<String, ApnInfo>();

	public ApnController(Context context) {
		if (context == null)
			throw new IllegalArgumentException(
					"the argument 'context' can`t be null, it is necessary for the Class ApnManager");
		this.context = context;
		this.contentResolver = this.context.getContentResolver();
		this.wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
		this.telephonyManager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
		this.connectivityManager = (ConnectivityManager)this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
		Properties properties = new Properties();
		FileInputStream propIn = null;
		try {
			// Any failure here, such as a missing file, is caught as Throwable and leaves isOphone
			// false; the prefix test ignores case, so "ophone2" and "OPHONE 2" both count.
			propIn = new FileInputStream("/opl/etc/system.prop");
			properties.load(propIn);
			String ov = properties.getProperty("apps.setting.platformversion");
			this.isOphone = ov != null && ov.toLowerCase().startsWith("OPhone".toLowerCase());
		} catch (Throwable t){
			this.isOphone = false;
		} finally{
			properties.clear();
			if (propIn != null) {
				try {
					propIn.close();
				} catch (IOException e) {
					logger.debug("close system.prop error", e);
				}
			}
		}
		
		// This snapshot is the baseline revokeApnChange restores to, so it must be taken before
		// any changeToWap call.
		this.apnInfos = getApnInfos();
		wifiWasEnabled = this.wifiManager.isWifiEnabled();
		simOperator = telephonyManager.getSimOperator();
		logger.debug("imsi="+telephonyManager.getSubscriberId()+",operator="+simOperator);
	}

	/**
	 * 将修改过的网络信息（APN、wifi状态）都改回去。
	 */
	public void revokeApnChange() {
		// On OPhone nothing is undone: that path writes no APN rows and leaves wifi alone, and the
		// socket interface binding stays in place.
		if (!isOphone) {
			Map<String, ApnInfo> curApnMap = getApnInfos();
			// Only slots that had a preferred APN at construction are restored; if the slot now
			// has no preferred row, the saved APN is written back.
			if (apnInfos.containsKey("sim1")) {
				ApnInfo curInfo = curApnMap.get("sim1");
				if (curInfo == null || curInfo.getId() != apnInfos.get("sim1").getId())
					changeSim1Apn(apnInfos.get("sim1"));
			}
			if (apnInfos.containsKey("sim2")) {
				ApnInfo curInfo = curApnMap.get("sim2");
				if (curInfo == null || curInfo.getId() != apnInfos.get("sim2").getId())
					changeSim2Apn(apnInfos.get("sim2"));
			}
			// Wifi is forced back to its constructor state even if changeToWap never ran.
			if (wifiWasEnabled) {
				enableWifi();
			} else {
				disableWifi();
			}
		}
	}
	
	public boolean changeToWap(){
		logger.debug("isOphone="+isOphone);
		// On OPhone, true means the feature request returned 0 or 1; with 1 the socket binding
		// happens later on another thread. Elsewhere, true means a WAP APN was made current.
		return isOphone?switchToWap():applyWapApnLegacy();
	}
	
	/**
	 * 切换到WAP（10.0.0.172,80），并修改系统Socket的Interface
	 * @note OPhone only
	 */
	private boolean switchToWap(){
		// The listener may run on the polling thread after this method has already returned.
		return startUsingNetwork(ConnectivityManager.TYPE_MOBILE,AP_TYPE_WAP,new ChangeListener(){
			@Override
			public void onResult(int result) {
       			// Only 0 (network ready) binds; any other result, direct or from the polling
       			// thread, skips binding.
       			if(result == 0)
       				bindSocketToNetwork(AP_TYPE_WAP);
			}
		});
	}
	
	/**
	 * 根据APN接入点类型（WAP、INTERNET）来列取NetworkInfo
	 * @note OPhone only
	 * @param apType
	 */
	private NetworkInfo[] getNetworkInfosByApType(String apType){
		List<NetworkInfo> networkInfos = new ArrayList<NetworkInfo>();
		try{
			// getApType exists only on the OPhone NetworkInfo class, so a ReflectException is
			// rethrown as IllegalMonitorStateException. Matches keep the order of
			// getAllNetworkInfo, and bindSocketToNetwork uses the first one.
			NetworkInfo[] allNetworks = connectivityManager.getAllNetworkInfo();
			for (NetworkInfo info : allNetworks) {
				String apanType = (String) ReflectHelper.execMethod(info, "getApType", false);
				if(TextUtils.equals(apType, apanType))
					networkInfos.add(info);
			}
		}catch(ReflectException e){
			throw new IllegalMonitorStateException("this method should only used in Ophone System");
		}
		// Returns an empty array when nothing matches.
		return networkInfos.toArray(new NetworkInfo[0]);
	}
	
	/**
	 * 修改Java层socket的Interface值，使其走对应连接类型的通道。
	 * @note OPhone only
	 * @param apType 连接类型，wap, mms(彩信), internet
	 */
	private void bindSocketToNetwork(String apType){
		NetworkInfo[] networks = getNetworkInfosByApType(apType);
		// Only the first matching network is checked; if it is missing or not connected, nothing
		// is bound.
		if(networks.length > 0){
			NetworkInfo network = networks[0];
			if(network.isConnected()){
				String interfaceName= null;
				// 设置httptask使用的 networkInfo，参数为已经prepare好了的WAP、INTERNET接入点
				if(AP_TYPE_WAP.equals(apType))
					HttpTaskOphone.setCurrentNetworkInfo(network, "10.0.0.172", 80);
				else
					HttpTaskOphone.setCurrentNetworkInfo(network);
				try{
					interfaceName = (String) ReflectHelper.execMethod(network,"getInterfaceName", false);
				}catch(ReflectException e){
					throw new IllegalMonitorStateException("this method should only used in Ophone System");
				}
				// An empty or null interface name is passed to setInterface as null.
				if(!TextUtils.isEmpty(interfaceName)){
					// 绑定socket至指定的interfaceName，这样这次套接字就会走Interface对应的链路了
					ReflectHelper.execMethod(Socket.class,"setInterface", new Class[]{String.class}, new Object[]{interfaceName}, false);
				} else {
					ReflectHelper.execMethod(Socket.class,"setInterface", new Class[]{String.class}, new Object[]{null}, false);
				}
				logger.debug("setInterface:"+interfaceName);
			}
		}
	}
	
	/**
	 * 关闭wifi并将当前APN切换到WAP接入点，没有则先新增一个。
	 */
	private boolean applyWapApnLegacy(){
		// Wifi goes off before the APN change, as the class note requires, so traffic uses the
		// mobile APN.
		if(isWifiEnabled())
			disableWifi();
		ApnInfo wapAPNinfo = findWapApn();
		// Inserts at most once per call. If the row still cannot be found, for example when
		// simOperator is null so findWapApn skips its query, the result is false.
		if (wapAPNinfo == null){
			addWapApn();
			wapAPNinfo = findWapApn();
			if(wapAPNinfo == null)
				return false;
		}
		// Both SIM slots get the same APN.
		changeCurrentApn(wapAPNinfo);
		return true;
	}

	/**
	 * 增加一个WAP接入点，修改APN内容。
	 */
	private void addWapApn(){
		ApnInfo wapAPNinfo = new ApnInfo();
		wapAPNinfo.setName("中国移动WAP设置");
		wapAPNinfo.setApn("cmwap");
		wapAPNinfo.setType("default");
		wapAPNinfo.setNumeric(simOperator);
		if(simOperator != null) {
			// For example, "12345" gives mcc "123" and mnc "45". A value of length 3 or less gives
			// mcc "0" and mnc null, which getContentValues writes as "".
			wapAPNinfo.setMcc(simOperator.length()>3?simOperator.substring(0, 3):"0");
			wapAPNinfo.setMnc(simOperator.length()>3?simOperator.substring(3,simOperator.length()):null);
		}
		wapAPNinfo.setProxy("10.0.0.172");
		wapAPNinfo.setPort(80);
		wapAPNinfo.setCurrent(1);
		ContentValues values = wapAPNinfo.getContentValues();
		// The returned URI is only logged; applyWapApnLegacy judges success by searching again
		// with findWapApn.
		Uri retUri = contentResolver.insert(carriersUri, values);
		logger.debug("addWapAPN:"+wapAPNinfo.toString()+"\nReturnUri:"+retUri);
	}

	/**
	 * 查找WAP接入点（代理10.0.0.172，端口80，无彩信中心）。
	 */
	private ApnInfo findWapApn() {
		ApnInfo wapApnInfo = null;
		if(simOperator != null) {
			final Cursor cursor = contentResolver.query(carriersUri,null,"numeric = ? and proxy = ? and port = ? and (mmsc is null or mmsc = ?)",
					new String[]{simOperator,"10.0.0.172","80",""},null);
			if (cursor != null && cursor.moveToNext()) {
				wapApnInfo = new ApnInfo(cursor);
			}
			if (cursor != null)
				cursor.close();
			logger.debug("searchRightWapApnInfo, result:"+wapApnInfo);
		}
		return wapApnInfo;
	}
	
	/**
     * 监听换网结果
     */
	interface ChangeListener{
		/**
		 * The result is the startUsingNetworkFeature code; on the polling path the listener runs
		 * on the background thread.
		 */
		void onResult(int result);
	}
	
	/**
	 * 换网
	 * @param networkType 网络类型
	 * @param apType 网络接入类型
	 * @param listener 结果监听
	 */
	private boolean startUsingNetwork(final int networkType, final String apType, final ChangeListener listener) {
		int networkResult = -1;
		try {
			networkResult = connectivityManager.startUsingNetworkFeature(networkType, apType);
			logger.debug("startUsingNetworkFeature, networkType:"+networkType+";apType"+apType+";result:"+networkResult);
			// A result of 1 means setup is still in progress and starts polling; any other value
			// goes to the listener at once.
			if (networkResult == 1) 
            { 
				// 正在连接中，轮询直到连接完成
				new Thread("ChangeNetListener") {
                    public void run()
                    {
                        // Retries every 100 ms while the result stays 1 (setting up). The loop
                        // ends on any other result or an interrupt, and on interrupt the listener
                        // is not called.
                        int i = -1;
                        do
                            try
                            {
                                Thread.sleep(100L);
                                i = connectivityManager.startUsingNetworkFeature(networkType, apType);
								logger.debug("startUsingNetworkFeature, networkType:"+networkType+";apType"+apType+";result:"+i);
                            }
                            catch(InterruptedException interruptedexception)
                            {
                            	logger.debug("Thread 'ChangeNetOPhone' Interrupted", interruptedexception);
                                return;
                            }
                        while(i == 1);
                        if(listener != null) {
                            listener.onResult(i);
        				}
                    }
                }
                .start();
            }
            else
            {
                if(listener != null) {
                    listener.onResult(networkResult);
				}
				logger.debug("changeNet finished, result:"+networkResult);
            }
        }
        catch(Throwable throwable)
        {
			logger.debug("changeNet error", throwable);
        	networkResult = -1;
        }
        // The return value is decided at once, so 1 counts as success before the polling thread
        // knows the final result.
        return networkResult == 0 || networkResult == 1;
    }
	
	/**
	 * 读取两张SIM卡当前的默认APN
	 */
	private Map<String,ApnInfo> getApnInfos(){
		Map<String, ApnInfo> result = new HashMap<String, ApnInfo>();
		Cursor sim1ApnCursor = contentResolver.query(preferApnUri,null,null,null,null);
		ApnInfo sim1Apn = null;
		// At most one row is read; if a second row appears, an error is logged and the first row
		// is kept.
		while (sim1ApnCursor != null && sim1ApnCursor.moveToNext()) {
			if (sim1Apn != null) {
				logger.error("getApnInfo err");
				break;
			}
			sim1Apn = new ApnInfo(sim1ApnCursor);
			result.put("sim1", sim1Apn);
		}
		if (sim1ApnCursor != null)
			sim1ApnCursor.close();

		Cursor sim2ApnCursor = contentResolver.query(preferApn2Uri,null,null,null,null);
		ApnInfo sim2Apn = null;
		while (sim2ApnCursor != null && sim2ApnCursor.moveToNext()) {
			if (sim2Apn != null) {
				logger.error("getApnInfo2 err");
				break;
			}
			sim2Apn = new ApnInfo(sim2ApnCursor);
			result.put("sim2", sim2Apn);
		}
		if (sim2ApnCursor != null)
			sim2ApnCursor.close();
		return result;
	}

	/**
	 * 修改当前的apn
	 * 
	 * @param newApnInfo
	 */
	private void changeCurrentApn(ApnInfo newApnInfo) {
		logger.debug("changeCurrentAPN:"+newApnInfo.getId());
		changeSim1Apn(newApnInfo);
		changeSim2Apn(newApnInfo);
	}

	private void changeSim1Apn(ApnInfo apnInfo){
		logger.debug("changeSim1APN:"+apnInfo.getId());
		// Sets current=1 on the row in the carriers table when the cached flag isn't 1.
		if (apnInfo.getCurrent() != 1) {
			ContentValues cv = new ContentValues();
			cv.put("current", "1");
			contentResolver.update(carriersUri, cv,"_id = ?", new String[]{""+apnInfo.getId()});
		}
		try {
			ContentValues cv = new ContentValues();
			// Writing apn_id to preferapn selects this APN for slot one; failures are logged and
			// swallowed, so this step never throws.
			cv.put("apn_id", apnInfo.getId());
			contentResolver.update(preferApnUri, cv, null, null);
		} catch (Throwable e) {
			logger.error(e.getMessage(), e);
		}
	}
	
	private void changeSim2Apn(ApnInfo apnInfo){
		logger.debug("changeSim2APN:"+apnInfo.getId());
		if (apnInfo.getCurrent() != 1) {
			ContentValues cv = new ContentValues();
			cv.put("current", "1");
			contentResolver.update(carriersUri, cv,"_id = ?", new String[]{""+apnInfo.getId()});
		}
		try {
			ContentValues cv = new ContentValues();
			// The second slot uses the key apn2_id; its failures are logged only at debug level,
			// unlike slot one's error log.
			cv.put("apn2_id", apnInfo.getId());
			contentResolver.update(preferApn2Uri, cv, null, null);
		} catch (Throwable e) {
			logger.debug(e.getMessage(), e);
		}
	}

	private boolean isWifiEnabled(){
		return wifiManager.isWifiEnabled();
	}
	
	private void enableWifi(){
		// The boolean that setWifiEnabled returns is ignored here and in disableWifi.
		wifiManager.setWifiEnabled(true);
	}
	
	private void disableWifi(){
		wifiManager.setWifiEnabled(false);
	}
}
