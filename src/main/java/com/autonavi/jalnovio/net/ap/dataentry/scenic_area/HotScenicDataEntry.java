/*
 * Holds the request type, function name and parameter keys for the scenic-area tourist-number
 * service, plus the key under which its response object is read.
 */
package com.autonavi.jalnovio.net.ap.dataentry.scenic_area;

public class HotScenicDataEntry {
	public final static String AP_REQUEST_TYPE="scenic_area";
	public final static String AP_REQUEST_FUNCTION_TOURS = "touristnumber";
	public final static String AP_REQUEST_PARAM_POIID = "poiid";
	public final static String AP_REQUEST_PARAM_ISSCENICAREASHOW = "isscenicareashow";
	public final static String AP_REQUEST_PARAM_ISSCENICPOINTSHOW = "isscenicpointshow";
	
	/**
	 * The key for the result object inside the response, kept apart from the request keys above.
	 */
	public final static String AP_REREUSLT_OBJ = "result";
}
