/*
 * Constants for user share requests: one type with add, update, search and delete function names,
 * the result and status keys, two more function names, and a JSON object key.
 */
package com.autonavi.jalnovio.net.ap.dataentry.locationshare;

public class LocationShareDataEntry {

	public static final String AP_LOCATIONSHARE_TYPE = "user_share";
	public static final String AP_LOCAT_ADDFUNCTION = "add_user_share";
	public static final String AP_LOCAT_UPDATEFUNCTION = "update_user_share";
	public static final String AP_LOCAT_QUERYFUNCTION = "search_user_share";
	public static final String AP_LOCAT_DELETEFUNCTION = "del_user_share";

	public static final String AP_RESULT_OBJ = "result";
	public static final String AP_RESULT_STATUS = "status";
	/**
	 * Has the same "user_share" value as AP_LOCATIONSHARE_TYPE, so the UGC functions below go
	 * through the same request type.
	 */
	public static final String Ap_UGC_TYPE = "user_share";
	public static final String Ap_UGCSHAEE_FUNCTION = "get_ugcid_by_poi";
	public static final String Ap_UGCRECOMMEND_FUNCTION = "recommend_to_friend";
	public static final String Ap_JSON_ONJ = "usershare";

}
