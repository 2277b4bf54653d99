/*
 * Defines the location search request type, two function names for looking up a POI by id, and two
 * request JSON keys.
 */
package com.autonavi.jalnovio.net.ap.dataentry.poi_search_by_id;

public class PoiSearchByIdDataEntry {
	public static final String AP_COMPLETE_SEARCHBYID_FUNCCTION = "complete_poi";
	public static final String AP_SEARCHBYID_FUNCCTION = "search_poi_by_id";
	public static final String AP_SEARCHBYID_TYPE = "location_search";
	public static final String JSON_REQ_ID = "id";
	public static final String JSON_REQ_POINEWTYPE = "poi_newtype";
}
