/*
 * Names the request type and two functions for searching and deleting user POIs. The fields are
 * public static but not final, so any code can reassign them at runtime.
 */
package com.autonavi.jalnovio.net.ap.dataentry.site_label;

public class SiteLabelDataEntry {
	public static String AP_REQUEST_TYPE="commen";
	public static String AP_REQUEST_SITE_LABEL_FUNCTION="search_user_poi_all";
    public static String AP_REQUEST_DEL_SITE_LABEL_FUNCTION="del_user_poi";

}
