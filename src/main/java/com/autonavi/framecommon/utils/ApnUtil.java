/*
 * Reads and changes the device's APN settings through the telephony carriers content provider, and
 * queries connection state through ConnectivityManager. Each instance holds only a Context, and
 * the static overloads build a fresh instance per call and delegate to it, so no state carries
 * over between calls. forceCMWAP chains getAPNId, insertAPN and updateCurrentAPN: it finds the
 * current cmwap row, inserts one if there is none, then writes that id as the preferred APN.
 * changeNet requests a network feature and, while the request is pending, polls from a background
 * thread until the feature is active or time runs out. matchAPN maps a raw APN string to one of
 * the APNNet names.
 */
package com.autonavi.framecommon.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * apn 工具类, 设置获取apn 跟网络状态有关
 */
public class ApnUtil {
	/**
	 * Single-row table whose apn_id column points at a row of APN_LIST_URI;
	 * getCurrentAPNFromSetting and updateCurrentAPN go through it.
	 */
	public static final Uri CURRENT_APN_URI = Uri.parse("content://telephony/carriers/preferapn");
	public static final Uri APN_LIST_URI = Uri.parse("content://telephony/carriers");
	
	/**
	 * apn 类
	 */
	public static class APN{
		/**
		 * Filled by getAPNList from the _id, apn and type columns of the carriers table.
		 */
		String id;
		String apn;
		String type;
		
		@Override
		public String toString() {
			// For example id 5, apn cmwap and type default give "5:cmwap:default".
			return id + ":" + apn + ":" + type;
		}
	}
	
	public static class APNNet{
		/**
		 * All values are lowercase, because matchAPN lowercases its input before comparing against
		 * them.
		 */
		public static final String CMNET = "cmnet";
		
		public static final String CMWAP = "cmwap";
		
		public static final String GNET_3 = "3gnet";
		
		public static final String GWAP_3 = "3gwap";
		
		public static final String UNINET = "uninet";
		
		public static final String UNIWAP = "uniwap";
	}
    private Context context;
    
    public ApnUtil(Context context) {
		this.context = context;
	}
    
    public static ApnUtil getApnUtil(Context context){
    	return new ApnUtil(context);
    }
    
	public NetworkInfo getCurrentNetworkInfo(){
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Returns the mobile network's info whether or not it is the active network.
		return cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	}
	
	public NetworkInfo getActiveNetworkInfo(String apn){
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] array = cm.getAllNetworkInfo();
		// Returns the first network that is both connected and available and whose extra info
		// equals apn ignoring case; null if none matches.
		for (NetworkInfo net : array) {
			if(net.isConnected() && net.isAvailable()){
				String extraInfo = net.getExtraInfo();
				if(extraInfo != null && extraInfo.equalsIgnoreCase(apn)){
					return net;
				}
			}
		}
		return null;
	}
	
	public NetworkInfo getActiveNetworkInfo(){
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo();
	}

	public boolean isConnected(String apn){
		NetworkInfo ni = getCurrentNetworkInfo();
		String extraInfo = null;
		if(ni != null && ni.isAvailable() && ni.isConnected()){
			extraInfo = ni.getExtraInfo();
		}
		// Only the mobile network is checked, and the match is a case-sensitive substring test:
		// extra info "cmwap" with apn "wap" gives true. A null apn, or a mobile network that is
		// down, gives false.
		return extraInfo != null && apn != null && extraInfo.indexOf(apn) != -1;
	}
	
	public boolean isConnectedFromSetting(String apn){
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] array = cm.getAllNetworkInfo();
		// Unlike isConnected, this scans every network and needs an exact, case-insensitive match.
		for (NetworkInfo net : array) {
			if(net.isConnected() && net.isAvailable()){
				String extraInfo = net.getExtraInfo();
				if(extraInfo != null && extraInfo.equalsIgnoreCase(apn)){
					return true;
				}
			}
		}
		return false;
	}
	
	public String getCurrentAPNFromSetting(){
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = null;
		try{
			// First lookup: read the preferred row's apn_id. If it is missing, the method returns
			// null without a second query.
			cursor = resolver.query(CURRENT_APN_URI, null, null, null, null);
			String apnId = null;
			if(cursor != null && cursor.moveToFirst()){
				apnId = cursor.getString(cursor.getColumnIndex("apn_id"));
			}
			if(cursor != null){
				cursor.close();
				// Nulled after closing so the finally block closes only the second cursor and does
				// not close this one twice.
				cursor = null;
			}
			if(apnId != null){
				cursor = resolver.query(APN_LIST_URI, null, "_id = ?",
						new String[] { apnId }, null);
				if (cursor != null && cursor.moveToFirst()) {
					// Second lookup: the apn column of the carriers row whose _id equals the
					// preferred id.
					return cursor.getString(cursor.getColumnIndex("apn"));
				}
			}
		}catch (SQLException e) {
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		return null;
	}
	
	/***
	 * 获取当前可用(current = 1)的指定apn的_id
	 * @param apn
	 * @return
	 */
	public String getAPNId(String apn){
		Cursor cur = null;
		String apnId = null;
		ContentResolver resolver = context.getContentResolver();
		try {
			// apn must not be null, since toLowerCase throws before the query runs. Only rows
			// flagged current = 1 match, and the first match's _id is returned.
			cur = resolver.query(APN_LIST_URI, null, " apn = ? and current = 1",
					new String[] { apn.toLowerCase() }, null);
			if(cur != null && cur.moveToFirst()){
				apnId = cur.getString(cur.getColumnIndex("_id"));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}finally{
			if(cur != null){
				cur.close();
			}
		}
		return apnId;
	}
	
	public boolean updateCurrentAPN(String apnId){
		ContentResolver resolver = context.getContentResolver();
		try {
			if(apnId != null){
				ContentValues value = new ContentValues();
				value.put("apn_id", apnId);
				resolver.update(Uri.parse("content://telephony/carriers/preferapn"), value,
						null, null);
				// Returns true whenever apnId is non-null and update did not throw, whatever
				// number of rows the provider reports as changed.
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public List<APN> getAPNList(){
		ContentResolver resolver = context.getContentResolver();
		String fields[] = new String[]{
			"_id,apn,type,current"
		};
		Cursor cur = resolver.query(APN_LIST_URI, fields, null, null, null);
		List<APN> apnList = new ArrayList<APN>();
		// The null check in the loop condition makes a null cursor yield an empty list.
		while(cur != null && cur.moveToNext()){
			APN apn = new APN();
			apn.id = cur.getString(cur.getColumnIndex("_id"));
			apn.apn = cur.getString(cur.getColumnIndex("apn"));
			apn.type = cur.getString(cur.getColumnIndex("type"));
			apnList.add(apn);
		}
		if(cur != null){
			cur.close();
		}
		return apnList;
	}
	
	public String insertAPN(String name, String apn, String proxy, String port) {
		String insertedId = null;
		ContentResolver resolver = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("apn", apn);
		// The operator code, mcc and mnc are fixed, so every inserted row carries numeric 46001,
		// mcc 460 and mnc 01. MMS and login fields are set to empty strings.
		values.put("numeric", "46001"); // hard code >.<
		values.put("proxy", proxy);
		values.put("port", port);
		values.put("type", "default");
		values.put("mcc", "460");
		values.put("mnc", "01");
		values.put("mmsproxy", "");
		values.put("mmsport", "");
		values.put("user", "");
		values.put("server", "");
		values.put("password", "");
		values.put("mmsc", "");
		Cursor cursor = null;
		try {
			Uri newRow = resolver.insert(APN_LIST_URI, values);
			if (newRow != null) {
				// The insert returns the new row's URI. It is queried again to read back its _id,
				// and null is returned if the insert, the query or the read fails.
				cursor = resolver.query(newRow, null, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					insertedId = cursor.getString(cursor.getColumnIndex("_id"));
					return insertedId;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
	
	public String insertCMWAPAPN(){
		// Goes through the static overload, which builds a new ApnUtil from the same context.
		return insertAPN(context, "cmcc", "cmwap", "10.0.0.172", "80");
	}
	
	public boolean forceCMWAP(){
		// Reuses an existing current cmwap row when there is one, and inserts a new row only when
		// none is found.
		String apnId = getAPNId("cmwap");
		if(apnId == null){
			apnId = insertCMWAPAPN();
		}
		if(apnId != null){
			return updateCurrentAPN(apnId);
		}
		return false;
	}
	
	public static interface OnChangeNetListener{
		void onFinished(int networkInfo);
	}
	
	/**
	 * 切换网络
	 * @param networkType
	 * @param feature
	 * @param maxTimeLen 超时
	 */
	public void changeNet(final int networkType, final String feature, final long maxTimeLen,
			final OnChangeNetListener event ){
		final ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
		int result = -1;
		try{
			result = connMgr.startUsingNetworkFeature(networkType, feature);
			// Any other first result, including FEATURE_ALREADY_ACTIVE, is reported right away on
			// the caller's thread. Only a pending request starts polling.
			if(result == FEATURE_REQUEST_STARTED){
				// 轮询直到网络功能可用或超时
				new Thread("ChangeNetListener"){
					@Override
					public void run() {
						long currentTime = System.currentTimeMillis();
						long endTime = currentTime + maxTimeLen;
						int status = FEATURE_FAILED;
						// Polls every 100 ms. With maxTimeLen 1000 that is about ten calls to
						// startUsingNetworkFeature before the limit ends the loop.
						while(currentTime < endTime){
							try {
								Thread.sleep(100);
							} catch (InterruptedException e) {
								// On interrupt the loop stops and the last status is reported.
								// That is FEATURE_FAILED if no poll has run yet.
								break;
							}
							status = connMgr.startUsingNetworkFeature(networkType, feature);
							if(status == FEATURE_ALREADY_ACTIVE){
								if(event != null){
									event.onFinished(status);
								}
								return;
							}
							currentTime = System.currentTimeMillis();
						}
						// Timeout path: the listener gets the last polled status, and in every
						// path it is called at most once.
						if(event != null){
							event.onFinished(status);
						}
					}
				}.start();
			}else if(event != null){
				event.onFinished(result);
			}
		}catch(Exception e){
			e.printStackTrace();
			if(event != null){
				// If startUsingNetworkFeature itself threw, result is still -1 and is reported as
				// failure.
				event.onFinished(result);
			}
		}
    }
	
	/**
	 * Compared against the integer results of startUsingNetworkFeature in changeNet.
	 */
	public static final int FEATURE_ALREADY_ACTIVE = 0;
	public static final int FEATURE_FAILED = -1;
	public static final int FEATURE_REQUEST_STARTED = 1;
	// 通过反射调用内部 IConnectivityManager 的 setMobileDataEnabled
	public void setMobileDataEnabled(boolean enabled) throws ClassNotFoundException, SecurityException, NoSuchFieldException, IllegalArgumentException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        final ConnectivityManager conman = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reads the ConnectivityManager's private mService field by reflection, then calls
        // setMobileDataEnabled(boolean) on the object it holds. If the field or method is missing
        // or blocked, the declared reflection exception goes to the caller.
        Field iConnectivityManagerField = Class.forName(conman.getClass().getName()).getDeclaredField("mService");
        iConnectivityManagerField.setAccessible(true);
        Object iConnectivityManager = iConnectivityManagerField.get(conman);
        Class<?> iConnectivityManagerClass = Class.forName(iConnectivityManager.getClass().getName());
        Method setMobileDataEnabledMethod = iConnectivityManagerClass.getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
        setMobileDataEnabledMethod.setAccessible(true);
        setMobileDataEnabledMethod.invoke(iConnectivityManager, enabled);
    }
    
    public static boolean isOphone() {
		Method method = null;
			try {
				// Returns true only when NetworkInfo declares a getInterfaceName method. A lookup
				// failure is printed and gives false.
				method = NetworkInfo.class.getDeclaredMethod("getInterfaceName");
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
			if (method != null) {
				return true;
			}
			return false;
    }
    
    // static method
    public static NetworkInfo getCurrentNetworkInfo(Context context){
    	// Each static overload creates a throwaway instance around the given context and forwards
    	// its arguments unchanged.
    	return getApnUtil(context).getCurrentNetworkInfo();
    }
    
    public static NetworkInfo getActiveNetworkInfo(Context context, String apnType){
    	return getApnUtil(context).getActiveNetworkInfo(apnType);
    }
    
    public static NetworkInfo getActiveNetworkInfo(Context context){
    	return getApnUtil(context).getActiveNetworkInfo();
    }
    
    public static boolean isConnected(Context context,String apn){
		return getApnUtil(context).isConnected(apn);
	}
	
    public static boolean isConnectedFromSetting(Context context, String apn){
    	return getApnUtil(context).isConnectedFromSetting(apn);
    }
    
    public static String getCurrentAPNFromSetting(Context context){
		return getApnUtil(context).getCurrentAPNFromSetting();
    }
    
    public static String getAPNId(Context context, String apn){
    	return getApnUtil(context).getAPNId(apn);
    }
    
    public static boolean updateCurrentAPN(Context context, String id){
    	return getApnUtil(context).updateCurrentAPN(id);
    }
    
    public static List<APN> getAPNList(Context context){
    	return getApnUtil(context).getAPNList();
    }
    
    public static String insertAPN(Context context, String name, String apn, String proxy, String port){
    	return getApnUtil(context).insertAPN(name, apn, proxy, port);
    }
    
    public static String insertCMWAPAPN(Context context){
    	// Builds the same fixed cmwap row as the instance method insertCMWAPAPN.
    	return getApnUtil(context).insertAPN("cmcc", "cmwap", "10.0.0.172", "80");
    }
    
    public static boolean forceCMWAP(Context context){
    	return getApnUtil(context).forceCMWAP();
    }
    
    public static void changeNet(final Context context, final int networkType, final String feature,
			final long maxTimeLen, final OnChangeNetListener event ){
    	getApnUtil(context).changeNet(networkType, feature, maxTimeLen, event);
    }
    
    public static void setMobileDataEnabled(Context context, boolean enabled) throws ClassNotFoundException, SecurityException, NoSuchFieldException, IllegalArgumentException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
    	getApnUtil(context).setMobileDataEnabled(enabled);
    }
    
    public static String matchAPN(String apn){
    	// "".equals(apn) is safe for null, and null is then caught by the second test, so both
    	// cases return "".
    	if("".equals(apn) || apn == null ){
    		return "";
    	}else{
    		// Lowercased before matching, so "CMWAP:GPRS" becomes "cmwap:gprs", matches the cmwap
    		// prefix and returns "cmwap". Only the prefix is tested, so any trailing text is
    		// ignored.
    		apn = apn.toLowerCase();
    		if(apn.startsWith(APNNet.CMNET)){
    			return APNNet.CMNET;
    		}else if(apn.startsWith(APNNet.CMWAP)){
    			return APNNet.CMWAP;
    		}else if(apn.startsWith(APNNet.GNET_3)){
    			return APNNet.GNET_3;
    		}else if(apn.startsWith(APNNet.GWAP_3)){
    			return APNNet.GWAP_3;
    		}else if(apn.startsWith(APNNet.UNINET)){
    			return APNNet.UNINET;
    		}else if(apn.startsWith(APNNet.UNIWAP)){
    			return APNNet.UNIWAP;
    		}else if(apn.startsWith("default")){
    			return "default";
    		}else{
    			// Input that starts with none of the known names, such as "ctnet", falls through
    			// to "".
    			return ""; 
    		}
    	}
    }
}
