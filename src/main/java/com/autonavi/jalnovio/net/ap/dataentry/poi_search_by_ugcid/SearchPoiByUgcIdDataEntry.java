/*
 * Defines the request type, function name and JSON key for fetching a POI by ugcid.
 */
package com.autonavi.jalnovio.net.ap.dataentry.poi_search_by_ugcid;

public class SearchPoiByUgcIdDataEntry {
	public static final String AP_SEARCH_TYPE = "user_share";
	public static final String AP_SEARCH_FUNCCTION = "get_poi_by_ugcid";
	public static final String JSON_REQ_UGCID = "ugcid";

}
