package com.autonavi.minimap.layout;

/**
 * 城市列表中的一个城市：省、名称、城市码、中心点像素坐标、显示级别、简拼和全拼。按全拼排序。
 */
public class City implements Comparable<City> {

	private final String province;
	private final String city;
	private final String code;
	private final String cx;
	private final String cy;
	private final String level;
	private final String initial;
	private final String pinyin;

	public City(String province, String city, String code, String cx, String cy, String level,
			String initial, String pinyin) {
		this.province = province;
		this.city = city;
		this.code = code;
		this.cx = cx;
		this.cy = cy;
		this.level = level;
		this.initial = initial;
		this.pinyin = pinyin;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getCode() {
		return code;
	}

	public String getCitycode() {
		return code;
	}

	public String getCx() {
		return cx;
	}

	public String getCy() {
		return cy;
	}

	public String getLevel() {
		return level;
	}

	public String getInitial() {
		return initial;
	}

	public String getShortSpell() {
		return initial;
	}

	public String getPinyin() {
		return pinyin;
	}

	public String getFullSpell() {
		return pinyin;
	}

	@Override
	public int compareTo(City other) {
		return String.valueOf(pinyin).compareTo(String.valueOf(other.pinyin));
	}
}
