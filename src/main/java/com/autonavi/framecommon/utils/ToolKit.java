/*
 * Supplies a process-wide counter for ids, reads the phone number, IMEI and IMSI from the
 * telephony service, converts between dip and pixels with the display density, and renders a stack
 * trace to a string; each static helper that takes a Context builds a throwaway instance and calls
 * its method.
 */
package com.autonavi.framecommon.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 系统工具
 */
public class ToolKit {

	/**
	 * ID序号
	 */
	private static int entityId = 0;

	/**
	 * 获取最新的ID
	 */
	public static int getId() {
		int id = entityId + 1;
		entityId = id;
		// Example: when entityId is MAX_VALUE - 1, this call returns MAX_VALUE and resets the
		// counter, so the next call returns 1.
		if (id >= Integer.MAX_VALUE) {
			entityId = 0;
		}
		return id;
	}

	private Context context;

	/**
	 * 构造方法
	 */
	public ToolKit(Context context) {
		this.context = context;
	}

	/**
	 * 获取用户的电话号码
	 */
	public String getPhoneNumber() {
		TelephonyManager tm = (TelephonyManager) this.context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getLine1Number();
	}

	/**
	 * 获取IMEI号
	 */
	public String getIMEI() {
		TelephonyManager tm = (TelephonyManager) this.context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	/**
	 * 获取IMSI号
	 */
	public String getIMSI() {
		TelephonyManager tm = (TelephonyManager) this.context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getSubscriberId();
	}

	/**
	 * dip转换成px
	 */
	public int dip2px(float dip) {
		DisplayMetrics dm = this.context.getResources().getDisplayMetrics();
		// Adding 0.5 before truncating rounds non-negative results half up: 10.3 dip at density
		// 2.0 gives 21.1, so 21.
		int px = (int) (dip * dm.density + 0.5f);
		return px;
	}

	/**
	 * px转换成dip
	 */
	public int px2dip(float px) {
		DisplayMetrics dm = this.context.getResources().getDisplayMetrics();
		// Same rounding: 30 px at density 1.5 gives 20.5, so 20.
		int dip = (int) (px / dm.density + 0.5f);
		return dip;
	}

	/**
	 * 获取用户电话号码
	 */
	public static String getPhoneNumber(Context context) {
		ToolKit kit = new ToolKit(context);
		return kit.getPhoneNumber();
	}

	/**
	 * 获取设备的IMEI号
	 */
	public static String getIMEI(Context context) {
		ToolKit kit = new ToolKit(context);
		return kit.getIMEI();
	}

	/**
	 * 获取用户的IMSI号
	 */
	public static String getIMSI(Context context) {
		ToolKit kit = new ToolKit(context);
		return kit.getIMSI();
	}

	/**
	 * 格式化异常
	 */
	public static String getStackTraceString(Throwable throwable) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		// The trace is written into the in-memory writer, so the returned text is what
		// printStackTrace would print.
		throwable.printStackTrace(pw);
		return sw.toString();
	}

	/**
	 * dip转换成px
	 */
	public static int dip2px(Context context, float dip) {
		ToolKit kit = new ToolKit(context);
		return kit.dip2px(dip);
	}

	/**
	 * px转换成dip
	 */
	public static int px2dip(Context context, float px) {
		ToolKit kit = new ToolKit(context);
		return kit.px2dip(px);
	}
}
