/*
 * Shared constants: the service endpoint that OkHttpHelper posts to and a debug flag.
 */
package com.cmcc.nqweather.core;

public class Globals {
	public static final String SERVER_URL = "http://127.0.0.1:18080/weather/service";
	public static final boolean DEBUG = true;
}
