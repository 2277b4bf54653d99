/*
 * Forwards Android-style static log calls (d, i, v, w, e) to the framework Logger, with v mapped
 * to trace and tags and messages passed unchanged.
 */
package com.autonavi.minimap.util;

import com.autonavi.framecommon.utils.Logger;

public class Log {

	public static void d(String arg1,String arg2){
		Logger.debug(arg1, arg2);
	}
	
	public static void d(String arg1,String arg2,Throwable e){
		Logger.debug(arg1, arg2,e);
	}
	
	public static void i(String arg1,String arg2){
		Logger.info(arg1, arg2);
	}
	
	public static void v(String arg1,String arg2){
		Logger.trace(arg1, arg2);
	}
	
	public static void w(String arg1,String arg2){
		Logger.warn(arg1, arg2);
	}
	
	/**
	 * wtf is logged at debug level, not as an error.
	 */
	public static void wtf(String arg1,String arg2){
		Logger.debug(arg1, arg2);
	}
	
	public static void e(String arg1,String arg2){
		Logger.error(arg1, arg2);
	}

	public static void e(String arg1,String arg2,Throwable t){
		Logger.error(arg1, arg2,t);
	}
	
	/**
	 * Logs at debug level and then returns true.
	 */
	public static boolean fileLog(String arg1, String arg2) {
		Logger.debug(arg1, arg2);
		return true;
	}
}
