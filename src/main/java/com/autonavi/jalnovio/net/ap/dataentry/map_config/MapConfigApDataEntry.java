package com.autonavi.jalnovio.net.ap.dataentry.map_config;

/**
 * Request type "jalnovio_config", used with one of the two function names below.
 */
public class MapConfigApDataEntry {
	
	public static final String AP_REQUEST_TYPE = "jalnovio_config";
	public static final String AP_FUNCTION_SERVICE_URL = "service_url";
	public static final String AP_FUNCTION_MORE_SERVICE = "more_service";

}
