/*
 * Names the request type and the two function names used to query and upload navigation settings.
 */
package com.autonavi.jalnovio.net.ap.dataentry.navisetting;

public class NaviSettingDataEntry {

	/**
	 * Not final, so any code can reassign this shared value.
	 */
	public static String AP_REQUEST_TYPE = "commen";
	
	/**
	 * 请求导航设置业务
	 */
	public static String AP_REQUEST_NAVI_SETTING_FUNCTION = "search_navi_config";

	/**
	 * 上传导航设置业务
	 */
	public static String AP_REQUEST_UPLOAD_NAVI_SETTING_FUNCTION = "update_navi_config";
}
