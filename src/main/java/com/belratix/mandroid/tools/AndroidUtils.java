package com.belratix.mandroid.tools;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.FileReader;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 设备、网络、存储信息以及 SDK 本地数据（apprtdata）的读写工具。
 */
public class AndroidUtils {
	private static final String PREF = "apprtdata";
	private static final String PREF_CFG = "apprtcfg";

	private static SharedPreferences prefs(Context ctx, String name) {
		return ctx.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public static String getSavedDeviceId(Context ctx) {
		return prefs(ctx, PREF).getString("uuid", null);
	}

	public static void saveDeviceId(Context ctx, String id) {
		prefs(ctx, PREF).edit().putString("uuid", id).commit();
	}

	/** IMEI，取不到时用 ANDROID_ID */
	public static String getHardwareId(Context ctx) {
		String id = null;
		try {
			id = ((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (Throwable e) {
			TLog.log("no imei:" + e);
		}
		if (id == null || id.length() == 0) {
			id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return id;
	}

	public static String getMacAddress(Context ctx) {
		try {
			WifiManager wifi = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			return wifi.getConnectionInfo().getMacAddress();
		} catch (Throwable e) {
			return null;
		}
	}

	public static String getDeviceModel() {
		return Build.MODEL;
	}

	public static String getDevBuild() {
		return Build.MANUFACTURER + " " + Build.DISPLAY;
	}

	public static String getOsName() {
		return "Android " + Build.VERSION.RELEASE;
	}

	public static String getScreenSize(Context ctx) {
		DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
		return dm.widthPixels + "x" + dm.heightPixels;
	}

	/** 返回 WIFI、2G、3G、4G，无网络时返回 NULL */
	public static String getNetworkType(Context ctx) {
		try {
			ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info == null || !info.isConnected()) {
				return "NULL";
			}
			if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				return "WIFI";
			}
			switch (info.getSubtype()) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_IDEN:
				return "2G";
			case TelephonyManager.NETWORK_TYPE_LTE:
				return "4G";
			default:
				return "3G";
			}
		} catch (Throwable e) {
			return "NULL";
		}
	}

	/** "纬度,经度"，没有已知位置时为空串 */
	public static String getGpsInfo(Context ctx) {
		try {
			LocationManager lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
			for (String provider : lm.getProviders(true)) {
				Location loc = lm.getLastKnownLocation(provider);
				if (loc != null) {
					return loc.getLatitude() + "," + loc.getLongitude();
				}
			}
		} catch (Throwable e) {
			TLog.log("gps unavailable:" + e);
		}
		return "";
	}

	/** 以 &key=value 形式追加的运营商信息 */
	public static String getExtraInfo(Context ctx) {
		String operator = "";
		try {
			operator = ((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperator();
		} catch (Throwable e) {
			TLog.log("no operator:" + e);
		}
		return "&operator=" + (operator == null ? "" : operator);
	}

	public static String getAgentInfo(Context ctx) {
		try {
			return URLEncoder.encode(Build.BRAND + "/" + Build.MODEL + "/" + Build.VERSION.SDK_INT, "UTF-8");
		} catch (Throwable e) {
			return "";
		}
	}

	/** 当前 CPU 频率（MHz），读不到时为 "0.0" */
	public static String getCpuFreq(Context ctx) {
		try {
			BufferedReader reader = new BufferedReader(new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq"));
			String line = reader.readLine();
			reader.close();
			return String.valueOf(Long.parseLong(line.trim()) / 1000f);
		} catch (Throwable e) {
			return "0.0";
		}
	}

	private static ActivityManager.MemoryInfo memoryInfo(Context ctx) {
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		((ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
		return info;
	}

	/** 已用内存（MB） */
	public static String getMemoryUsage(Context ctx) {
		ActivityManager.MemoryInfo info = memoryInfo(ctx);
		return String.valueOf((info.totalMem - info.availMem) / 1048576f);
	}

	/** 总内存（MB） */
	public static long getTotalMemory(Context ctx) {
		return memoryInfo(ctx).totalMem / 1048576;
	}

	private static float freeMb(String path) {
		StatFs fs = new StatFs(path);
		return fs.getAvailableBytes() / 1048576f;
	}

	/** SD 卡剩余空间（MB） */
	public static float getSdCardFreeSpace() {
		return freeMb(Environment.getExternalStorageDirectory().getPath());
	}

	/** 手机内部存储剩余空间（MB） */
	public static float getPhoneFreeSpace() {
		return freeMb(Environment.getDataDirectory().getPath());
	}

	public static boolean isPhoneStorageAvailable() {
		return Environment.getDataDirectory().canRead();
	}

	public static String getTotalUploadBytes(Context ctx) {
		return String.valueOf(TrafficStats.getUidTxBytes(ctx.getApplicationInfo().uid));
	}

	public static String getTotalDownloadBytes(Context ctx) {
		return String.valueOf(TrafficStats.getUidRxBytes(ctx.getApplicationInfo().uid));
	}

	/** 以当前累计流量为本次采集的起点 */
	public static void resetByteBaseline(Context ctx) {
		prefs(ctx, PREF).edit().putString("up_bytes", getTotalUploadBytes(ctx))
				.putString("down_bytes", getTotalDownloadBytes(ctx)).commit();
	}

	public static long getLastExitTime(Context ctx) {
		return prefs(ctx, PREF).getLong("exit_time", 0L);
	}

	public static void setLastExitTime(Context ctx, long time) {
		prefs(ctx, PREF).edit().putLong("exit_time", time).commit();
	}

	/** 保存在线下发的配置，下次启动时作为 private 配置读取 */
	public static void saveConfigMap(Context ctx, Map<String, String> config) {
		SharedPreferences.Editor editor = prefs(ctx, PREF_CFG).edit();
		for (Map.Entry<String, String> e : config.entrySet()) {
			editor.putString(e.getKey(), e.getValue());
		}
		editor.commit();
	}

	public static Map<String, String> readPrivateConfig(Context ctx) {
		Map<String, String> config = new ConcurrentHashMap<String, String>();
		for (Map.Entry<String, ?> e : prefs(ctx, PREF_CFG).getAll().entrySet()) {
			if (e.getValue() != null) {
				config.put(e.getKey(), e.getValue().toString());
			}
		}
		return config;
	}
}
