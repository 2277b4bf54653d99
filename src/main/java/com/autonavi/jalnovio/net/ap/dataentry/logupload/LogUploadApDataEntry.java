/*
 * Constants for log upload requests: the request type, the "source" parameter key, a set of
 * per-feature names, and a status key. The class holds no state.
 */
package com.autonavi.jalnovio.net.ap.dataentry.logupload;

public class LogUploadApDataEntry {

    public static final String AP_LOGUPLOAD_TYPE = "log_upload";
    public static final String AP_LOGUPLOAD_PARAMETER = "source";
	/**
	 * 实时公交
	 */
	public static final String AP_LOGUPLOAD_BUS = "realtime_bus";
	/**
	 * 精细停车搜索
	 */
	public static final String AP_LOGUPLOAD_PARK = "real_time_park";
	/**
	 * 智能小助手
	 */
	public static final String AP_LOGUPLOAD_ASSISTANT = "riders_assistant";
	/**
	 * 景区路况 
	 */
	public static final String AP_LOGUPLOAD_SCENICAREA = "scenic_area";
	/**
     * 点击图标
     */
    public static final String AP_LOGUPLOAD_CLICKRECORD = "click_record";
    /**
	 * 下载卫星地图
	 */
	public static final String AP_LOGUPLOAD_SATELLITEMAPDOWNLOAD = "satellite_map_download";
	/**
	 * 在线地图下载
	 */
	public static final String AP_LOGUPLOAD_ONLINEMAPDOWNLOAD = "online_map_download";
	/**
	 * 离线地图包下载
	 */
	public static final String AP_LOGUPLOAD_OFFLINEMAPPACKAGE = "offline_mappackage_download";
	/**
	 * 离线地图列表下载
	 */
	public static final String AP_LOGUPLOAD_OFFLINEMAPLIST = "offline_maplist_download";
	/**
	 * 驾车查询路线
	 */
	public static final String AP_LOGUPLOAD_DRIVEROUTECALC = "drive_route_calc";
    /**
     * 导航驾车查询路线
     */
    public static final String AP_LOGUPLOAD_NAVIDRIVEROUTE = "navi_drive_route_calc";
	/**
	 * 实时交通
	 */
	public static final String AP_LOGUPLOAD_TMCQUERY = "tmc_query";
	/**
	 * 公交搜索
	 */
	public static final String AP_LOGUPLOAD_BUSSEARCHBYKEYWORDS = "search_busline_by_keywords";
	/**
	 * Has no comment of its own, unlike its neighbours; it sits next to the keyword bus search
	 * constant.
	 */
	public static final String AP_LOGUPLOAD_BUSSEARCHBYID = "search_busline_by_id";
	/**
	 * 步行路径规划
	 */
	public static final String AP_LOGUPLOAD_WALKROUTECALC = "walk_route_calc";
	/**
	 * 公交换乘查询
	 */
	public static final String AP_LOGUPLOAD_BUSROUTECALC = "bus_route_calc";
	
	/**
	 * Holds the same "status" value as LocationShareDataEntry.AP_RESULT_STATUS.
	 */
	public static final String AP_STATUS = "status";
}
