/*
 * Debug-only logging: each method writes to standard output or prints a stack trace only while
 * Track.isDebug() returns true.
 */
package com.belratix.mandroid.tools;

import com.belratix.mandroid.Track;

public class TLog {
	public static void log(String msg){
		if(Track.isDebug()){
			System.out.println(msg);
		}
	}
	
	public static void logException(Exception e){
		if(Track.isDebug()){
			e.printStackTrace();
		}
	}
	public static void logError(String errorMsg,Throwable e){
		if(Track.isDebug()){
			System.out.println("错误："+errorMsg+",详情:");
			e.printStackTrace();
		}
	}
}
