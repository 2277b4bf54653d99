/*
 * Holds one set of navigation settings, plus its insert and update times, as public string fields
 * that callers read and write directly.
 */
package com.autonavi.jalnovio.net.ap.dataentry.navisetting;

public class NaviSettingBean {

	public String trafficInfo;
	public String naviConfig;
	public String carFront;
	public String hud;
	public String sharkPhone;
	public String speedInfo;
	public String routeInfo;
	public String screenOn;
	public String tel;
	public String insertTime;
	public String updateTime;
	public String trafficSpeed;   // 车速
	public String trafficJam;     // 拥堵
	
}
