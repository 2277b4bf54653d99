/*
 * Mutable holder for six strings that describe one street-view city, read and written through
 * plain getters and setters with no checks.
 */
package com.autonavi.minimap.layout;

public class StreetViewCityInfo {
	/**
	 * The fields are package-private, so classes in this package can also reach them directly.
	 */
	String sID;
	String city_name;
	String logo;
	String pingyin;
	/**
	 * Kept as a string, which getCityCenter and setCityCenter pass through unparsed.
	 */
	String citycenter;
	String cityNo;

	public String getsID() {
		return sID;
	}

	public void setsID(String sID) {
		this.sID = sID;
	}

	public String getCityNo() {
		return cityNo;
	}

	public void setCityNo(String cityNo) {
		this.cityNo = cityNo;
	}

	public String getCity_name() {
		return city_name;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getPingyin() {
		return pingyin;
	}

	public void setPingyin(String pingyin) {
		this.pingyin = pingyin;
	}

	public String getCityCenter() {
		return citycenter;
	}

	public void setCityCenter(String citycenter) {
		this.citycenter = citycenter;
	}
}
