/*
 * Defines string constants for bus requests: one request type, function names for route planning,
 * line and station lookups and nearby searches, and the parameter keys those requests carry. Every
 * value is a plain string that a request puts in as-is.
 */
package com.autonavi.jalnovio.net.ap.dataentry.realtime_bus;

public class CalcBusRouteApDataEntry {

	public static final String AP_REQUEST_FUNCTION = "get_route";

	public static final String AP_REQUEST_TYPE = "bus_route";

	/**
	 * 公交名称查询路线
	 */
	public static final String AP_REQUEST_BUSNAME_FUNCTION = "get_bus_by_busname";

	/**
	 * Asks for buses by station name, whereas the next constant asks for stations by the same kind
	 * of name.
	 */
	public static final String AP_REQUEST_BUSROUTE_BY_STATIONNAME = "get_bus_by_stationname";

	public static final String AP_REQUEST_STATION_NAME_FUNCTION = "get_station_by_stationname";

	public static final String AP_REQUEST_BUSROUTE_BY_STATIONID = "get_bus_by_stationid";

	public static final String AP_REQUEST_BUSROUTE_BY_LINEID = "get_bus_by_lineid";

	/**
	 * These three nearby functions ask for buses, for stations, or for both in one request.
	 */
	public static final String AP_REQUEST_ARROUND_BUS_FUNCTION = "get_around_bus";
	public static final String AP_REQUEST_ARROUND_STATION_FUNCTION = "get_around_station";
	public static final String AP_REQUEST_ARROUND_BUS_AND_STATION_FUNCTION = "get_around_bus_and_station";

	// cityCode 城市代码
	public static final String AP_PARAM_REQUEST_CITYCODE = "cityCode";
	// busName 公交名称
	public static final String AP_PARAM_REQUEST_BUSNAME = "busName";
	// stationName 站点名字
	public static final String AP_PARAM_REQUEST_STATIONNAME = "stationName";
	// stationId 站点ID
	public static final String AP_PARAM_REQUEST_STATIONID = "stationId";
	// Xmin,Xmax,Ymin,Ymax
	public static final String AP_PARAM_REQUEST_RANGE = "range";
	public static final String AP_PARAM_REQUEST_SX = "sx";
	public static final String AP_PARAM_REQUEST_SY = "sy";
	/**
	 * =1代表精确查找
	 * =0或者无此参数代表模糊查找
	 */
	public static final String AP_PARAM_REQUEST_EXACT = "isExact";
	/**
	 * js耗时埋点
	 * */
	public static final String AP_PARAM_REQUEST_MC = "mc";
	/**
	 * Parameter key values are camelCase, such as cityCode and resData. JSON keys are
	 * case-sensitive, so a changed letter case makes a different key.
	 */
	public static final String AP_PARAM_REQUEST_METHOD = "method";
	public static final String AP_PARAM_REQUEST_RESDATA = "resData";
	public static final String AP_PARAM_REQUEST_EX = "ex";
	public static final String AP_PARAM_REQUEST_EY = "ey";
	public static final String AP_PARAM_REQUEST_BATCH = "batch";
	public static final String AP_PARAM_REQUEST_LINETYPE = "lineType";
	/**
	 * 返回条数
	 * */
	public static final String AP_PARAM_REQUEST_NUMBER = "number";
	
	
	public static final String AP_PARAM_REQUEST_LINEID = "lineId";
}
