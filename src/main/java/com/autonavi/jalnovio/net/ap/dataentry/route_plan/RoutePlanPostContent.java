/*
 * Carries the three strings a route-plan post sends: the vehicle's own position, the centre of the
 * map it shows, and that centre's adcode. The constructor fills all three at once and setters can
 * replace any of them later.
 */
package com.autonavi.jalnovio.net.ap.dataentry.route_plan;

public class RoutePlanPostContent {
	private String locLatLng;//车机位置经纬度
	private String mapLatLng;//车机上报地图中心点经纬度
	private String mapAdcode;//车机上报地图中心点adcode
	/*	post数据实体构造函数*/
	public RoutePlanPostContent(String locLatLng, String mapLatLng, String mapAdcode){
		// The values are stored exactly as passed, with no parsing or null check, so a null
		// argument stays null until a setter replaces it.
		this.locLatLng = locLatLng;
		this.mapLatLng = mapLatLng;
		this.mapAdcode = mapAdcode;
	}
	public String getLocLatLng() {
		return locLatLng;
	}
	public void setLocLatLng(String locLatLng) {
		this.locLatLng = locLatLng;
	}
	public String getMapLatLng() {
		return mapLatLng;
	}
	public void setMapLatLng(String mapLatLng) {
		this.mapLatLng = mapLatLng;
	}
	public String getMapAdcode() {
		return mapAdcode;
	}
	public void setMapAdcode(String mapAdcode) {
		this.mapAdcode = mapAdcode;
	}
}
