/*
 * Maps city names to a center point and a city code, built lazily from the inherited
 * AT_AREA_CITY_LIST table. findCity and findCityCode each call loadCities on first use. They then
 * look the name up in the shared map and return null for unknown names.
 */
package com.autonavi.minimap.layout;

import com.autonavi.minimap.map.GeoPoint;

import java.util.HashMap;

public class CityList_ZN_CN extends CityList_EN {

	/**
	 * Pairs a city's center GeoPoint with its code. The constructor sets both fields, and only
	 * getters read them.
	 */
	static public class CityInfo {
		// 城市中心坐标
		GeoPoint cityCenter = null;

		// 城市码
		String sCityCode = "";

		public CityInfo(GeoPoint centerPoint, String cityCode) {
			this.cityCenter = centerPoint;
			this.sCityCode = cityCode;
		};

		public GeoPoint getCityCenter() {
			return cityCenter;
		};

		public String getCityCode() {
			return sCityCode;
		}
	}
	static private HashMap<String, CityInfo> m_CityDic = null;

	/**
	 * 根据给定的城市名，把中心坐标返回出来
	 * 
	 * @param sCityName
	 * @return 城市中心GeoPoint
	 */
	static public GeoPoint findCity(String sCityName) {
		if (m_CityDic == null)
			loadCities();

		CityInfo ret = m_CityDic.get(sCityName);

		if (ret != null)
			return ret.getCityCenter();
		else
			return null;
	}

	/**
	 * 根据给定的城市名，把城市Code返回出来
	 * 
	 * @param sCityName
	 * @return 城市Code
	 */
	static public String findCityCode(String sCityName) {
		if (m_CityDic == null)
			loadCities();

		CityInfo ret = m_CityDic.get(sCityName);

		if (ret != null)
			return ret.getCityCode();
		else
			return null;
	}

	/**
	 * 把城市数据加载到查找表
	 */
	static private void loadCities() {
		// The map is assigned before it is filled, and later calls skip loading once it is
		// non-null.
		m_CityDic = new HashMap<String, CityInfo>();
		int nIndexEnd = 0;
		int nIndexBegin = 0;
		int iLoop1 = 0;
		int iLoop2 = 0;
		String sCenterX = "";
		String sCenterY = "";
		String sCityName = "";
		String searchCityName = "";
		String sCityCode = "";
		nIndexEnd = AT_AREA_CITY_LIST.length;
		for (iLoop1 = nIndexBegin; iLoop1 < nIndexEnd; iLoop1++) {
			int nCityIndexE = AT_AREA_CITY_LIST[iLoop1].length;
			for (iLoop2 = 0; iLoop2 < nCityIndexE; iLoop2++) {
				// Column 1 is the key and column 2 is the code. Columns 3 and 4 must be integer
				// text for Integer.parseInt. A repeated name replaces the earlier entry.
				sCityName = AT_AREA_CITY_LIST[iLoop1][iLoop2][1];
				sCenterX = AT_AREA_CITY_LIST[iLoop1][iLoop2][3];
				sCenterY = AT_AREA_CITY_LIST[iLoop1][iLoop2][4];
				sCityCode = new String(AT_AREA_CITY_LIST[iLoop1][iLoop2][2]);// 城市代码

				searchCityName = sCityName;

				GeoPoint geoCenter = new GeoPoint(Integer.parseInt(sCenterX),
						Integer.parseInt(sCenterY));
				CityInfo ci = new CityInfo(geoCenter, sCityCode);
				m_CityDic.put(searchCityName, ci);
			}
		}
	}
}
