package com.cmcc.nqweather.core;

public class Globals {
	public static final String SERVER_URL = "http://openapi.weather.example:11081/service";
	public static final boolean DEBUG = true;
}
