/*
 * Logs messages at error, warning or debug level under Constants.TAG, but only while DEBUG is
 * true.
 */
package com.melbevex.taojin.sdk.utils;

import android.util.Log;

public class LogUtil {
	public static final boolean DEBUG=true;
	
	public static void e(String msg){
		if(DEBUG){
			Log.e(Constants.TAG, msg);
		}
	}
	public static void w(String msg){
		if(DEBUG){
			Log.w(Constants.TAG, msg);
		}
	}
	public static void d(String msg){
		if(DEBUG){
			Log.d(Constants.TAG, msg);
		}
	}
}
