/*
 * Holds constant preference key strings for city selection, with no state or methods.
 */
package com.autonavi.minimap.travel;

/**
 * 出行相关的首选项键
 */
public class TravelPreference {
	public static final String SELECTED_CITY = "travelselectcity";
	/**
	 * 选择的城市编码
	 */
	public static final String SELECTEDCITYCODE = "selected_citycode";
	/** 选择的是城市列表的城市，而不是当前位置的城市 */
	public static final String SELECTCITY_NO_LOCATION = "selected_citycode_no_location";
	
}
