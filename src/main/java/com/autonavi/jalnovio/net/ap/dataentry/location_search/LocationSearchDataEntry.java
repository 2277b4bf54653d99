/*
 * Constants for a location search request: its type, the related query function name, and the key
 * of the hot POI words in the result.
 */
package com.autonavi.jalnovio.net.ap.dataentry.location_search;

public class LocationSearchDataEntry {

    // 位置搜索
    public static final String AP_REQUEST_TYPE = "location_search";
    public static final String AP_FUNCTION_RELATED_QUERY = "related_query";
    public static final String AP_RESULT_KEY_HOT_WORDS = "hotPoiWords";

}
