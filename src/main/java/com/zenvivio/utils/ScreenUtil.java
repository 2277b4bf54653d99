/*
 * Holds a public static PowerManager.WakeLock slot, initially null, alongside setScreenOn.
 */
package com.zenvivio.utils;

import android.content.Context;
import android.os.PowerManager;

public class ScreenUtil {
	public static PowerManager.WakeLock wakeLock = null;

	public static void setScreenOn(Context context, boolean val) {
	}

}
