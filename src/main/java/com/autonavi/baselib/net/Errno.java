/*
 * Integer error codes, all negative, shared by the network classes; IOExceptionEx defaults to
 * NATIVE_LOGIC_ERROR.
 */
package com.autonavi.baselib.net;

/** 
 * Network error codes
 *
 */
public class Errno
{
	public static final int CONNECT_TIME_OUT = -1;
	public static final int CONNECT_ERROR = -2;
	public static final int NATIVE_LOGIC_ERROR = -1000;
	
	/**
	 * Java层逻辑异常
	 */
	public static final int JAR_LOGIC_ERROR = -1001;
	
	
}
