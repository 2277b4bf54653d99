/*
 * Names the two walkout request types, the functions for fetching a city URL and a city image, and
 * the response key under which the image is read.
 */
package com.autonavi.jalnovio.net.ap.dataentry.walkout;

public class WalkOutDataEntry {
	public static final String AP_REQUEST_TYPE = "walkout"; 
	public static final String AP_REQUEST_WALKOUT3_TYPE = "walkout3";
	public static final String AP_REQUEST_CITYURL_FUNCTION = "getCityUrl";
	public static final String AP_REQUEST_CITYIMG_FUNCTION = "getCityImage";
	public static final String AP_RESULT_COVERAGE_KEY = "image";
}
