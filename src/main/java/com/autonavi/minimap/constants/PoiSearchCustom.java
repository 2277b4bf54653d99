/*
 * Constant request strings for customized POI searches, plus a nested class holding the search
 * keyword that goes with each; nothing here computes anything.
 */
package com.autonavi.minimap.constants;

/***
 * 通用的POI 个性化的前缀常量
 */
public final class PoiSearchCustom {

	/**
	 * 景点-景区秘书处的个性化请求常量
	 */
	public static final String SCENIC_SECRETARY_POIS = "EX011:";
	
	/**
	 * 景点-重点景点的个性化请求常量
	 */
	public static final String SCENIC_HOT_SCENIC = "EX040:1"; 

	/**
	 * 景点-观景导览的个性化请求常量
	 */
	public static final String VIEWGUIDE = "EX008:1";
	/**
	 * 周边-洗车周边的个性化请求常量
	 */
	public static final String CAR_WASH = "ATTEND:1";
	/**
	 * 酒店住宿的个性化请求常量
	 */
	public static final String HOTEL = "RESERVATION:1";
	/**
	 * 景点
	 */
	public static final String SCENERY = "EX002:1";
	/**
	 * 停车场
	 */
	public static final String PARKING = "EX003:1";
	/**
	 * 团购
	 */
	public static final String GROUP_PURCHASE = "EX036:1";
	
	/**
	 * 道路视频
	 */
	public static final String ROADVIDEO = "EX039:(0)~(3)";
	
	/**
	 * Each KEYWORD_ name matches one outer constant by suffix, nine pairs in all; VIEWGUIDE and
	 * SCENERY share the same keyword, so the keyword alone cannot tell those two requests apart.
	 */
	public static final class CUSTOM_KEYWORD {
		/**
		 * 景区秘书处的关键字
		 */
		public static final String KEYWORD_SCENIC_SECRETARY_POIS = "";
		
		/**
		 * 重点景点的关键字
		 */
		public static final String KEYWORD_SCENIC_HOT_SCENIC = "";
		
		/**
		 * 周边-观景导览的关键字
		 */
		public static final String KEYWORD_VIEWGUIDE = "景点";
		
		/**
		 * 周边-洗车周边的关键字
		 */
		public static final String KEYWORD_CAR_WASH = "洗车场";
		/**
		 * 周边-酒店住宿的关键字
		 */
		public static final String KEYWORD_HOTEL = "宾馆酒店";	
		
		/**
		 * 周边-停车场的关键字
		 */
		public static final String KEYWORD_PARKING = "停车场";	
		
		/**
		 * 周边-景点的关键字
		 */
		public static final String KEYWORD_SCENERY = "景点";
		
		/**
		 * 周边-团购的关键字
		 */
		public static final String KEYWORD_GROUP_PURCHASE = "";
		
		/**
		 * 周边-道路视频的关键字
		 */
		public static final String KEYWORD_ROADVIDEO = "";
	}
	
}
