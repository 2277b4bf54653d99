package com.autonavi.minimap.data;

/**
 * 用户标点/纠错记录；index、num为-1时不上传
 */
public class PunctutionInfo {
	private int index = -1;
	private int num = -1;
	private byte upload_type;
	private byte status;
	private String transid;
	private String upload_time;
	private String poi_name;

	public int getIndex() {
		return index;
	}

	public int getNum() {
		return num;
	}

	public byte getUpload_type() {
		return upload_type;
	}

	public void setUpload_type(byte upload_type) {
		this.upload_type = upload_type;
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	public String getTransid() {
		return transid;
	}

	public void setTransid(String transid) {
		this.transid = transid;
	}

	public String getUpload_time() {
		return upload_time;
	}

	public void setUpload_time(String upload_time) {
		this.upload_time = upload_time;
	}

	public String getPoi_name() {
		return poi_name;
	}

	public void setPoi_name(String poi_name) {
		this.poi_name = poi_name;
	}
}
