/*
 * Names the request type and the two function strings for the real-time parking service: one for a
 * single lot's detail and one for a list of details.
 */
package com.autonavi.jalnovio.net.ap.dataentry.runtime_park;

public class RuntimeParkDataEntry {
	public final static String REQUEST_TYPE="real_time_park"; 
	public final static String REQUEST_FUNCTION_PARK_DETAIL="get_park_detail";
	public final static String REQUEST_FUNCTION_PARK_DETAIL_LIST="get_park_detail_list";
}
