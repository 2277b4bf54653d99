/*
 * Holds app settings in static fields; loadSettings refreshes the two booleans from the private
 * sharesetup preferences, with screen-on defaulting to true, passes that value to ScreenUtil, and
 * leaves warnDistance at its default.
 */
package com.zenvivio.entity.geo;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenvivio.utils.ScreenUtil;

public class SetupParamter {
	public static boolean allowBlur = false;
	public static boolean keepScreenOn;
	// 提醒距离
	public static int warnDistance = 300;
	public static void loadSettings(Context con) {
		SharedPreferences preferences = con.getSharedPreferences("sharesetup", Context.MODE_PRIVATE);
		allowBlur = preferences.getBoolean("allowMohuBoBao", false);
		keepScreenOn = preferences.getBoolean("pingmuchangliang", true);
		//屏幕长亮
		ScreenUtil.setScreenOn(con, keepScreenOn);
	}
}
