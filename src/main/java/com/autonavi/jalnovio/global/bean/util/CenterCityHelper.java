/*
 * Converts between a City record, a string array and a CenterCity. The array holds province, city,
 * citycode, pixel x, pixel y, a fixed "10" and an optional adcode. Coordinates pass through
 * NaviUtilTools to switch between pixel and latitude/longitude forms. queryCity looks a city up
 * through the CityInfoQuery singleton and copies its fields into a new CenterCity.
 */
package com.autonavi.jalnovio.global.bean.util;

import com.autonavi.dataset.dao.cityinfo.City;
import com.autonavi.jalnovio.cityinfo.CityInfoQuery;
import com.autonavi.jalnovio.global.bean.CenterCity;
import com.autonavi.minimap.map.CDPoint;
import com.autonavi.minimap.map.GeoPoint;
import com.autonavi.navi.tools.NaviUtilTools;

public class CenterCityHelper {

	/**
	 * 数组内容解析
	 *
	 *
	 * */
	public static void parseToCenterCity(String[] arr,City city){
		city.setProvince(arr[0]);
		city.setCity(arr[1]);
		city.setCitycode(arr[2]);
		// Entries 3 and 4 must parse as integers, or Integer.parseInt throws; entry 5 is never
		// read here.
		CDPoint point = NaviUtilTools.pixelsToLatLong(Integer.parseInt(arr[3]), Integer.parseInt(arr[4]));
		city.setLatitude(point.y);
		city.setLongitude(point.x);
		// The adcode is optional: a six-entry array leaves it unset on the city.
		if(arr.length>=7) {
			city.setAdcode(arr[6]);
		}
	}

	/**
	 * 按编号（adcode 或 citycode）查询城市，vague 为 true 时按 adcode 逐级模糊查询；查不到返回 null
	 */
	public static CenterCity queryCity(String code, boolean vague) {
		City city = vague ? CityInfoQuery.getInstance().queryByAdCodeVague(code)
				: CityInfoQuery.getInstance().queryByCode(code);
		if (city == null) {
			return null;
		}
		CenterCity centerCity = new CenterCity();
		centerCity.setProvinceName(city.getProvince());
		centerCity.setCityName(city.getCity());
		centerCity.setCityCode(city.getCitycode());
		centerCity.setAdCode(city.getAdcode());
		centerCity.setLngt(city.getLongitude());
		centerCity.setLat(city.getLatitude());
		// The zoom is the same fixed "10" that parseToCityInfoArray writes at index 5.
		centerCity.setZoomLevel("10");
		return centerCity;
	}

	/**
	 * 将中心城市信息写入数组中
	 * */
	public static void parseToCityInfoArray(City city,String[] infoArray){
		infoArray[0] = city.getProvince();
		infoArray[1] = city.getCity();
		infoArray[2] = city.getCitycode();
		GeoPoint point = NaviUtilTools.latLongToPixels(city.getLatitude(), city.getLongitude());
		infoArray[3] = String.valueOf(point.x);
		infoArray[4] = String.valueOf(point.y);
		infoArray[5] = "10";
		if (infoArray.length >= 7) {
			infoArray[6] = city.getAdcode();
		}
	}
}
