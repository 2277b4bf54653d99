/*
 * String constants for the shared request type and its function names: fetching configuration,
 * shortening a URL, updating city info and fetching route-plan HTML.
 */
package com.autonavi.jalnovio.net.ap.dataentry.commen;

public class ApCommenDataEntry {
	/***
	 *  公共接口处理类型
	 */
	public static final String AP_REQUEST_TYPE = "commen";
	
	/***
	 * 获取配置
	 */
	public static final String FUNCTION_GET_CONFIG = "get_config";
	/**
	 * 获得短链
	 */
	public static final String AP_REQUEST_FUNCIONT_GET_SHORT_URL = "get_shortURL_by_longURL";
	
	
	/**
	 * 更新城市信息
	 */
	public static final String AP_REQUEST_FUNCIONT_UPDATE_CITYINFO = "update_cityinfo";
	
	/***
	 * 获取路线规划html文本
	 */
	public static final String AP_REQUEST_FUNCIONT_ROUTE_PLAN_HTML_ROUTE = "get_html";
	
}
