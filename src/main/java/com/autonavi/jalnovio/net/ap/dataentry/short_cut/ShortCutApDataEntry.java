/*
 * Names the function and the two parameter keys, geol and density, for the request that fetches
 * high-value services.
 */
package com.autonavi.jalnovio.net.ap.dataentry.short_cut;

public class ShortCutApDataEntry {
	public static final String AP_REQUEST_FUNCTION = "get_highvalue_services"; 
	public static final String AP_REQUEST_PARAM_GEOL = "geol";
	public static final String AP_REQUEST_PARAM_DENSITY = "density";
}
