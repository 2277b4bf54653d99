/*
 * Four distinct integer codes, 1001 to 1004, for where a search around starts.
 */
package com.autonavi.minimap;

public class SearchAroundModel {

	public static final int FROM_MAP_AROUND_MENU = 1001;

	public static final int FROM_MAP_TIP = 1002;

	public static final int FROM_MAP_GPSTIP = 1003;

	public static final int FROM_MAP_KEYWORD = 1004;
}
