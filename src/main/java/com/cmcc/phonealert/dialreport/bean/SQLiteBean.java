/*
 * Holds, as strings, the same nine fields that SQLiteBaseUtil.insertRecord stores as columns. It
 * is Parcelable, so a record can be passed between Android components. Setters return this for
 * chaining, e.g. new SQLiteBean().setLac(a).setCellId(b).
 */
package com.cmcc.phonealert.dialreport.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SQLiteBean implements Parcelable {
	private String lac;
	/**
	 * Only imei starts as "" and the other fields start as null. After unparcelling, imei holds
	 * whatever was written, which may be null.
	 */
	private String imei = "";
	private String imsi;
	private String pos;
	private String timestamp;
	private String phone;
	private String locationType;
	private String state;
	private String cellId;

	/**
	 * Used by CREATOR. Parcel strings are read back by position, so this order must match
	 * writeToParcel exactly: moving or adding a field on one side shifts every later value.
	 */
	protected SQLiteBean(Parcel in) {

		lac = in.readString();
		imei = in.readString();
		imsi = in.readString();
		pos = in.readString();
		timestamp = in.readString();
		phone = in.readString();
		locationType = in.readString();
		state = in.readString();
		cellId = in.readString();

	}

	public SQLiteBean() {
	}

	@Override
	public int describeContents() {
		// 0 declares that the parcel carries no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(lac);
		dest.writeString(imei);
		dest.writeString(imsi);
		dest.writeString(pos);
		dest.writeString(timestamp);
		dest.writeString(phone);
		dest.writeString(locationType);
		dest.writeString(state);
		dest.writeString(cellId);

	}

	/**
	 * Android looks up this static field by the name CREATOR when it rebuilds the object from a
	 * Parcel.
	 */
	public static final Creator<SQLiteBean> CREATOR = new Creator<SQLiteBean>() {
		@Override
		public SQLiteBean createFromParcel(Parcel in) {
			return new SQLiteBean(in);
		}

		@Override
		public SQLiteBean[] newArray(int size) {
			return new SQLiteBean[size];
		}
	};

	public String getLac() {
		return lac;
	}

	public SQLiteBean setLac(String lac) {
		this.lac = lac;
		return this;
	}

	public String getImei() {
		return imei;
	}

	public SQLiteBean setImei(String imei) {
		this.imei = imei;
		return this;
	}

	public String getImsi() {
		return imsi;
	}

	public SQLiteBean setImsi(String imsi) {
		this.imsi = imsi;
		return this;
	}

	public String getPos() {
		return pos;
	}

	public SQLiteBean setPos(String pos) {
		this.pos = pos;
		return this;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public SQLiteBean setTimestamp(String timestamp) {
		this.timestamp = timestamp;
		return this;
	}

	public String getPhone() {
		return phone;
	}

	public SQLiteBean setPhone(String phone) {
		this.phone = phone;
		return this;
	}

	public String getLocationType() {
		return locationType;
	}

	public SQLiteBean setLocationType(String locationType) {
		this.locationType = locationType;
		return this;
	}

	public String getState() {
		return state;
	}

	public SQLiteBean setState(String state) {
		this.state = state;
		return this;
	}

	public String getCellId() {
		return cellId;
	}

	public SQLiteBean setCellId(String cellId) {
		this.cellId = cellId;
		return this;
	}
}
