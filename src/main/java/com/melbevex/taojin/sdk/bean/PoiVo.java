/*
 * Holds one point of interest as a serializable value object whose fields each have a plain getter
 * and setter. No method validates, converts or links one field to another, and numeric-looking
 * data such as coordinates, price and distance is kept as text.
 */
package com.melbevex.taojin.sdk.bean;

import java.io.Serializable;

public class PoiVo implements Serializable {
	private String poiId;
	private String poiName;
	private String mPoiAddress;
	/**
	 * The map X/Y pair and the later poiX/poiY pair are separate fields, so setting one pair
	 * leaves the other unchanged.
	 */
	private String mPoiMapX;
	private String mPoiMapY;
	private String mPoiPrice;
	/**
	 * Time, info and state start as empty strings, so their getters return "" rather than null
	 * until set; the other string fields start as null.
	 */
	private String mPoiTime = "";
	private String mPoiInfo = "";
	private String mState = "";
	/**
	 * A new instance starts unchecked until setmIsCheck(true) is called.
	 */
	private boolean mIsCheck = false;
	private String mPoiType;
	private String poiPic;
	private String poiX;
	private String poiY;
	private String poiDistance;
	private String poiTele;
	private String roadId;
	private String bzType;

	/**
	 * Despite the m prefix in the accessor names, this getter and setter read and write the poiId
	 * field.
	 */
	public String getmPoiId() {
		return poiId;
	}

	public void setmPoiId(String mPoiId) {
		this.poiId = mPoiId;
	}

	public String getPoiName() {
		return poiName;
	}

	public void setPoiName(String poiName) {
		this.poiName = poiName;
	}

	public String getmPoiAddress() {
		return mPoiAddress;
	}

	public void setmPoiAddress(String mPoiAddress) {
		this.mPoiAddress = mPoiAddress;
	}

	public String getmPoiMapX() {
		return mPoiMapX;
	}

	public void setmPoiMapX(String mPoiMapX) {
		this.mPoiMapX = mPoiMapX;
	}

	public String getmPoiMapY() {
		return mPoiMapY;
	}

	public void setmPoiMapY(String mPoiMapY) {
		this.mPoiMapY = mPoiMapY;
	}

	public String getmPoiPrice() {
		return mPoiPrice;
	}

	public void setmPoiPrice(String mPoiPrice) {
		this.mPoiPrice = mPoiPrice;
	}

	public String getmPoiTime() {
		return mPoiTime;
	}

	public void setmPoiTime(String mPoiTime) {
		this.mPoiTime = mPoiTime;
	}

	public String getmPoiInfo() {
		return mPoiInfo;
	}

	public void setmPoiInfo(String mPoiInfo) {
		this.mPoiInfo = mPoiInfo;
	}

	public String getmState() {
		return mState;
	}

	public void setmState(String mState) {
		this.mState = mState;
	}

	/**
	 * The boolean getter adds the is prefix to the field name, which gives ismIsCheck.
	 */
	public boolean ismIsCheck() {
		return mIsCheck;
	}

	public void setmIsCheck(boolean mIsCheck) {
		this.mIsCheck = mIsCheck;
	}

	public String getmPoiType() {
		return mPoiType;
	}

	public void setmPoiType(String mPoiType) {
		this.mPoiType = mPoiType;
	}

	public String getPoiPic() {
		return poiPic;
	}

	public void setPoiPic(String poiPic) {
		this.poiPic = poiPic;
	}

	public String getPoiX() {
		return poiX;
	}

	public void setPoiX(String poiX) {
		this.poiX = poiX;
	}

	public String getPoiY() {
		return poiY;
	}

	public void setPoiY(String poiY) {
		this.poiY = poiY;
	}

	public String getPoiDistance() {
		return poiDistance;
	}

	public void setPoiDistance(String poiDistance) {
		this.poiDistance = poiDistance;
	}

	public String getPoiTele() {
		return poiTele;
	}

	public void setPoiTele(String poiTele) {
		this.poiTele = poiTele;
	}

	public String getRoadId() {
		return roadId;
	}

	public void setRoadId(String roadId) {
		this.roadId = roadId;
	}

	public String getBzType() {
		return bzType;
	}

	/**
	 * The value is stored exactly as passed.
	 */
	public void setBzType(String bzType) {
		this.bzType = bzType;
	}

}
