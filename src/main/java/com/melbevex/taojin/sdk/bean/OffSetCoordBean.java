package com.melbevex.taojin.sdk.bean;

/**
 * 偏移后的坐标
 */
public class OffSetCoordBean {
	private double lat;// 纬度
	private double lon;// 经度

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}
}
