/*
 * Carries navigation settings for upload, with a flag that marks whether they changed. Every
 * setting is a private string behind a plain getter and setter. It repeats the setting fields of
 * NaviSettingBean but omits tel, insertTime and updateTime.
 */
package com.autonavi.jalnovio.net.ap.dataentry.navisetting;

public class UploadNaviSettingBean {

	/**
	 * Defaults to false. No code in this class derives it from the other fields, so callers must
	 * set it with setChange.
	 */
	private boolean isChange;
	private String naviConfig;
	private String sharkPhone;
	private String carFront;
	private String trafficInfo;
	private String routeInfo;
	private String screenOn;
	private String speedInfo;
	private String hud;
	private String trafficSpeed;   // 车速
	private String trafficJam;     // 拥堵
	
	/**
	 * The accessor pair is named isChange and setChange, so JavaBeans introspection reports a
	 * boolean property called change, not isChange.
	 */
	public boolean isChange() {
		return isChange;
	}
	public void setChange(boolean isChange) {
		this.isChange = isChange;
	}
	public String getNaviConfig() {
		return naviConfig;
	}
	public void setNaviConfig(String naviConfig) {
		this.naviConfig = naviConfig;
	}
	public String getSharkPhone() {
		return sharkPhone;
	}
	public void setSharkPhone(String sharkPhone) {
		this.sharkPhone = sharkPhone;
	}
	public String getCarFront() {
		return carFront;
	}
	public void setCarFront(String carFront) {
		this.carFront = carFront;
	}
	public String getTrafficInfo() {
		return trafficInfo;
	}
	public void setTrafficInfo(String trafficInfo) {
		this.trafficInfo = trafficInfo;
	}
	public String getRouteInfo() {
		return routeInfo;
	}
	public void setRouteInfo(String routeInfo) {
		this.routeInfo = routeInfo;
	}
	public String getScreenOn() {
		return screenOn;
	}
	public void setScreenOn(String screenOn) {
		this.screenOn = screenOn;
	}
	public String getSpeedInfo() {
		return speedInfo;
	}
	public void setSpeedInfo(String speedInfo) {
		this.speedInfo = speedInfo;
	}
	public String getHud() {
		return hud;
	}
	public void setHud(String hud) {
		this.hud = hud;
	}
	public String getTrafficSpeed() {
		return trafficSpeed;
	}
	public void setTrafficSpeed(String trafficSpeed) {
		this.trafficSpeed = trafficSpeed;
	}	
	public String getTrafficJam() {
		return trafficJam;
	}
	public void setTrafficJam(String trafficJam) {
		this.trafficJam = trafficJam;
	}
}
