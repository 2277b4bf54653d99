/*
 * Names a grouped POI list search request with string constants: a request type and function name,
 * plus JSON keys for paging, keyword, sort fields, custom filters, geometry, and city or area
 * codes. The class holds no state.
 */
package com.autonavi.jalnovio.net.ap.dataentry.group_poilist_search;

public class GroupPoilistSearchDataEntry {

    /**
     * The value "location_search" equals LocationSearchDataEntry.AP_REQUEST_TYPE, so both searches
     * share one request type and differ only by function name.
     */
    public static final String AP_SEARCH_TYPE = "location_search";
    public static final String AP_SEARCH_FUNCCTION = "smart_search";

    public static final String JSON_REQ_PAGE = "page";
    public static final String JSON_REQ_PAGENUM = "pageNum";
    public static final String JSON_REQ_KEYWORD = "keyword";
    public static final String JSON_REQ_SORTFIELDS = "sort_fields";

    public static final String JSON_REQ_CUSTOM = "custom";
    public static final String JSON_REQ_CUSTOM_AND = "custom_and";
    public static final String JSON_REQ_GEOOBJ = "geoobj";
    public static final String JSON_REQ_GEOL = "geol";

    public static final String JSON_REQ_CITYCODE = "citycode";
    public static final String JSON_REQ_ADCODE = "adcode";
    public static final String JSON_REQ_CITYSUGGESTION = "citysuggestion";
}
