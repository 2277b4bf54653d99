/*
 * Defines constants for a location search by coordinates: the request type, the function name, and
 * the JSON keys of a request body. Most keys carry their meaning in the notes above them.
 */
package com.autonavi.jalnovio.net.ap.dataentry.poi_search_by_latlng;

public class SearchPoiByLatlngDataEntry {
	/**
	 * Same value as the search type in PoiSearchByIdDataEntry, so both kinds of search are sent
	 * under one request type string.
	 */
	public static final String AP_SEARCH_TYPE = "location_search";
	public static final String AP_SEARCH_FUNCCTION = "search_poi_by_latlng";
	/**
	 * 关键字
	 */
	public static final String JSON_REQ_KEYWORD = "keyword";

	/**
	 * 精确查询，0：排除精确查询；1：执行精确查询
	 */
	public static final String JSON_REQ_CUSTOM = "custom";

	/**
	 * 当精确查询1时，代表执行精确查询的方式。0为精准查找，1为模糊查找
	 */
	public static final String JSON_REQ_CUSTOM_AND = "custom_and";

	/**
	 * 开始页码，起始值为1
	 */
	public static final String JSON_REQ_PAGE = "page";

	/**
	 * 单页条数
	 */
	public static final String JSON_REQ_PAGENUM = "pageNum";

	/**
	 * 城市编码
	 */
	public static final String JSON_REQ_CITYCODE = "citycode";

	/**
	 * 行政区划代码
	 */
	public static final String JSON_REQ_ADCODE = "adcode";

	/**
	 * 中心点坐标，格式：经度,纬度
	 */
	public static final String JSON_REQ_GEOOBJ = "geoobj";

	/**
	 * 结果筛选字段，数据得类型包括general,photo,related
	 */
	public static final String JSON_REQ_SORTFIELDS = "sort_fields";
	/**
	 * 控制排斥过滤,0：不排斥；1：排斥
	 */ 
	public static final String JSON_REQ_CITYSUGGESTION = "citysuggestion";
	
    /**
     * 中心点画圆半径
     */
	public static final String JSON_REQ_GEOL = "geol";
}
