/*
 * Provides static lookups over the nested city table CityList_EN.AT_AREA_CITY_LIST, where each
 * area holds rows of strings for its cities. Column 2 is matched as the city code and column 1 is
 * returned as the name. getCityDesc and getCityName scan every row in turn. getCityByAdcode
 * instead uses a Hashtable keyed by column 6, which getHashTableCityList builds on first use and
 * shares afterwards.
 */
package com.autonavi.minimap.layout;

import android.content.Context;

import com.autonavi.jalnovio.R;

import java.util.Hashtable;
import java.util.Locale;

/*
 * 城市列表
 */
public class CityList {

	/** 返回 CityList_EN.AT_AREA_CITY_LIST */
	public static String[][][] getArea_city_list() {
		return CityList_EN.AT_AREA_CITY_LIST;
	}

	/** 根据city code 查询城市描述 */
	public static String[] getCityDesc(Context context, String cityCode) {
		// A null code, or a code matching no row, returns null; otherwise the whole matching row
		// is returned.
		if (cityCode != null) {
			String[][][] area_city_list = getArea_city_list();
			for (String[][] sitesList : area_city_list) {
				for (String[] argStr : sitesList) {
					if (cityCode.equals(argStr[2])) {
						return argStr;
					}
				}
			}
		}
		return null;
	}

	/** 根据city code 查询城市名 */
	public static String getCityName(Context context, String cityCode) {
		// A null or empty code yields "". An unknown code falls through to the ic_countrywide
		// string resource.
		if (cityCode == null || cityCode.equals("")) {
			return "";
		}
		String[][][] area_city_list = getArea_city_list();
		for (String[][] sitesList : area_city_list) {
			for (String[] argStr : sitesList) {
				if (cityCode.equals(argStr[2])) {
					return argStr[1];
				}
			}
		}
		return context.getResources().getText(R.string.ic_countrywide)
				.toString();
	}

	/** 取得默认的城市名称 */
	public static String getDefaultCityName(Context context) {
		String default_city_name = "";
		Locale locale = context.getResources().getConfiguration().locale;
		if (locale.equals(Locale.SIMPLIFIED_CHINESE) || locale.equals(Locale.TRADITIONAL_CHINESE)) {
		}
		// The result is the same literal for every locale.
		default_city_name = "北京";
		return default_city_name;
	}
	public static Hashtable mcitytable = null;
	public static Hashtable getHashTableCityList(Context context) {

		if (mcitytable == null) {
			mcitytable = new Hashtable();

			String[][][] area_city_list = getArea_city_list();
			for (int i = 0; i < area_city_list.length; i++) {
				String[][] sitesList = area_city_list[i];
				for (int j = 0; j < sitesList.length; j++) {
					String[] argStr = sitesList[j];
					// Rows that share a column-6 value overwrite each other, so the last one
					// scanned wins.
					mcitytable.put(argStr[6], argStr);
				}
			}
		}
		return mcitytable;
	}
	/**
	 * Falls back twice by zeroing trailing digits: "110105" is tried as it is, then as "110100",
	 * then as "110000", and null is returned if none matches. The code must be non-null, since
	 * Hashtable rejects null keys. A code that reaches the fallbacks must be at least four
	 * characters long for the substring calls.
	 */
	public static String[] getCityByAdcode(Context context, String citycode) {

		Hashtable htcitytable = getHashTableCityList(context);
		String[] sitescity = (String[]) htcitytable
				.get(citycode);
		if (sitescity == null) {
			citycode = citycode.substring(0, citycode.length() - 2);
			citycode = citycode + "00";

			sitescity = (String[]) htcitytable
					.get(citycode);
			if (sitescity == null) {
				citycode = citycode.substring(0, citycode.length() - 4);
				citycode = citycode + "0000";

				sitescity = (String[]) htcitytable
						.get(citycode);
				if (sitescity != null) {
					return sitescity;
				} else {
					return null;
				}
			} 
		}
		return sitescity;
	}
}
