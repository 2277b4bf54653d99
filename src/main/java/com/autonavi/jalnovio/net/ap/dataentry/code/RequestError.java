/*
 * Integer status codes for how a request ended: zero means no error, and the others cover
 * connection, parsing, exception, network, stream and result failures.
 */
package com.autonavi.jalnovio.net.ap.dataentry.code;

public class RequestError {
	
	public static final int NOT_ERROR = 0;
	public static final int ERROR_UNKNOWN =1;
	public static final int ERROR_LINK = 2;
	public static final int ERROR_RESOLVE_RESULT = 3;
	public static final int ERROR_REQUEST_EXCEPTION = 4;
	public static final int ERROR_UNNET = 5;
	public static final int ERROR_READ_STREAM = 6;
	public static final int RESULT_ERROR = 7;
	
	/**
	 * Codes eight to ten follow on from seven, so a new code needs an unused number.
	 */
	public static final int RESULT_ERROR_KEY = 8;
	public static final int RESULT_NOT_LOGIN = 9;
	public static final int RESULT_NOT_ORDER = 10;
}
