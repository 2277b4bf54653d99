/*
 * Keeps a session start time in the private "apprtdata" preferences under "sess". getSessionTime
 * returns the stored value and creates it from the current time on first use. renewSession always
 * overwrites it, so later getSessionTime calls return the new value.
 */
package com.belratix.mandroid.handle;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.belratix.mandroid.TObject;
import com.belratix.mandroid.tools.TLog;

public class SessionHandle extends TObject{
	

	public static long getSessionTime(Context context,ConfigHandle configHandle) {
		Long result = null;
		try {
			SharedPreferences sp = context.getApplicationContext()
					.getSharedPreferences("apprtdata", Activity.MODE_PRIVATE);
			result = sp.getLong("sess", 0l);
			// A missing key reads as 0, so any value below 1 means no session has been started
			// yet.
			if (result < 1) {
				Editor editor = sp.edit();
				result = System.currentTimeMillis();
				editor.putLong("sess", result);
				// commit writes synchronously, so the value is saved before it is returned.
				editor.commit();
			}
		} catch (Throwable t) {
			TLog.log("获得已有的session-time出现异常" + t);
		}

		return result;
	}
	/**
	 * 重置session-time。
	 */
	public static long renewSession(Context context) {
		Long result = null;
		try {
			SharedPreferences sp = context.getApplicationContext()
					.getSharedPreferences("apprtdata", Activity.MODE_PRIVATE);
			Editor editor = sp.edit();
			result = System.currentTimeMillis();
			editor.putLong("sess", result);
			editor.commit();
			TLog.log("RENEW SESSION "+result);
		} catch (Throwable t) {
			TLog.log("新生成一个session-time出现异常" + t);
		}

		return result;
	}
}
