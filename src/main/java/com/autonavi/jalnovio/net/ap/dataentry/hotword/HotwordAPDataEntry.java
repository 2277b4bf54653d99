/*
 * String constants for a hot word request: the request type, the function name, and the geoobj and
 * geol parameter keys.
 */
package com.autonavi.jalnovio.net.ap.dataentry.hotword;

public class HotwordAPDataEntry {

    public static final String AP_REQUEST_TYPE = "commen";
    public static final String AP_REQUEST_FUNCTION = "get_hotwords";

    public static final String AP_REQUEST_GEOOBJ = "geoobj";
    public static final String AP_REQUEST_GEOL = "geol";
}
