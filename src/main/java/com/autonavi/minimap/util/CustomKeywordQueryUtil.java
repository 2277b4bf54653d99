package com.autonavi.minimap.util;

import com.autonavi.minimap.constants.PoiSearchCustom;
import com.autonavi.minimap.constants.PoiSearchCustom.CUSTOM_KEYWORD;

/**
 * 按个性化请求（custom）取搜索关键字
 */
public class CustomKeywordQueryUtil {

	private static final String[][] CUSTOM_KEYWORDS = {
			{PoiSearchCustom.SCENIC_SECRETARY_POIS, CUSTOM_KEYWORD.KEYWORD_SCENIC_SECRETARY_POIS},
			{PoiSearchCustom.SCENIC_HOT_SCENIC, CUSTOM_KEYWORD.KEYWORD_SCENIC_HOT_SCENIC},
			{PoiSearchCustom.VIEWGUIDE, CUSTOM_KEYWORD.KEYWORD_VIEWGUIDE},
			{PoiSearchCustom.CAR_WASH, CUSTOM_KEYWORD.KEYWORD_CAR_WASH},
			{PoiSearchCustom.HOTEL, CUSTOM_KEYWORD.KEYWORD_HOTEL},
			{PoiSearchCustom.SCENERY, CUSTOM_KEYWORD.KEYWORD_SCENERY},
			{PoiSearchCustom.PARKING, CUSTOM_KEYWORD.KEYWORD_PARKING},
			{PoiSearchCustom.GROUP_PURCHASE, CUSTOM_KEYWORD.KEYWORD_GROUP_PURCHASE},
			{PoiSearchCustom.ROADVIDEO, CUSTOM_KEYWORD.KEYWORD_ROADVIDEO}};

	/**
	 * custom以某个个性化前缀开头时返回其关键字，否则返回keyword
	 */
	public static String getKeywordByCustom(String keyword, String custom) {
		if (custom != null) {
			for (String[] pair : CUSTOM_KEYWORDS) {
				if (custom.startsWith(pair[0])) {
					return pair[1];
				}
			}
		}
		return keyword;
	}
}
