package com.autonavi.minimap.layout;

import java.util.ArrayList;

/**
 * 把分区的城市表（CityList）展开成City列表
 */
public class CityObjList {

	public ArrayList<City> getCityObjList() {
		ArrayList<City> list = new ArrayList<City>();
		for (String[][] area : CityList.getArea_city_list()) {
			for (String[] row : area) {
				list.add(new City(row[0], row[1], row[2], row[3], row[4], row[5], "", ""));
			}
		}
		return list;
	}
}
