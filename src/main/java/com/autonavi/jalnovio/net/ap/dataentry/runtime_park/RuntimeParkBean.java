/*
 * Holds one parking lot's details as returned by the real-time parking service, exposed through
 * plain getters and setters. Every value is kept as a String, except the free-space and
 * total-space counts, which are ints.
 */
package com.autonavi.jalnovio.net.ap.dataentry.runtime_park;

public class RuntimeParkBean {
	/**
	 * These fields have default (package) access, so code in the same package can read or write
	 * them directly without the setters.
	 */
	String datPrice;
	/**
	 * Distance is kept as text with no unit or numeric conversion, so callers must parse it
	 * themselves before comparing or sorting.
	 */
	String distance;//停车场距离
	String nightPrice;
	String parkAddress;
	String parkClass;
	String parkId;//停车场id
	/**
	 * Latitude and longitude arrive as separate strings and are never validated here, so a
	 * malformed coordinate only shows up where it is parsed.
	 */
	String parkLat;//停车场lat
	String parkLon;//停车场lon
	String parkName;
	String parkPhotoURL;//停车场头像内容
	String parkType;
	/**
	 * As an int, the free-space count defaults to 0 when never set, so an unset value looks the
	 * same as a full lot.
	 */
	int remainNum;//实时车位数
	String remark1;
	String remark2;
	/**
	 * The total is stored independently of the free count, and nothing here checks that the free
	 * count is no larger than the total, for example 12 free of 10.
	 */
	int totalNum;//停车场总车位数
	/**
	 * The update time is stored as received text, with no date parsing.
	 */
	String updateTime;//实时车位数更新时间
	public String getDatPrice() {
		return datPrice;
	}
	public void setDatPrice(String datPrice) {
		this.datPrice = datPrice;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public String getNightPrice() {
		return nightPrice;
	}
	public void setNightPrice(String nightPrice) {
		this.nightPrice = nightPrice;
	}
	public String getParkAddress() {
		return parkAddress;
	}
	public void setParkAddress(String parkAddress) {
		this.parkAddress = parkAddress;
	}
	public String getParkClass() {
		return parkClass;
	}
	public void setParkClass(String parkClass) {
		this.parkClass = parkClass;
	}
	public String getParkId() {
		return parkId;
	}
	public void setParkId(String parkId) {
		this.parkId = parkId;
	}
	public String getParkLat() {
		return parkLat;
	}
	public void setParkLat(String parkLat) {
		this.parkLat = parkLat;
	}
	public String getParkLon() {
		return parkLon;
	}
	public void setParkLon(String parkLon) {
		this.parkLon = parkLon;
	}
	public String getParkName() {
		return parkName;
	}
	public void setParkName(String parkName) {
		this.parkName = parkName;
	}
	public String getParkPhotoURL() {
		return parkPhotoURL;
	}
	public void setParkPhotoURL(String parkPhotoURL) {
		this.parkPhotoURL = parkPhotoURL;
	}
	public String getParkType() {
		return parkType;
	}
	public void setParkType(String parkType) {
		this.parkType = parkType;
	}
	public String getRemark1() {
		return remark1;
	}
	public void setRemark1(String remark1) {
		this.remark1 = remark1;
	}
	public String getRemark2() {
		return remark2;
	}
	public void setRemark2(String remark2) {
		this.remark2 = remark2;
	}
	public int getRemainNum() {
		return remainNum;
	}
	public void setRemainNum(int remainNum) {
		this.remainNum = remainNum;
	}
	public int getTotalNum() {
		return totalNum;
	}
	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}
	public String getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	

}
