package com.melbevex.taojin.sdk.utils;

/**
 * 手机信息，由MobileTools.readPhoneInfo填写
 */
public class PhoneInfo {
	private String imei = "";
	private String imsi = "";
	private String msisdn = "";
	private String model = "";
	private String brand = "";
	private String sdk = "";
	private String release = "";
	private String incremental = "";
	private int width;
	private int height;
	private String mac = "";
	private String version = "";

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getImsi() {
		return imsi;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

	public String getMsisdn() {
		return msisdn;
	}

	public void setMsisdn(String msisdn) {
		this.msisdn = msisdn;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public void setSdk(String sdk) {
		this.sdk = sdk;
	}

	public void setRelease(String release) {
		this.release = release;
	}

	public void setIncremental(String incremental) {
		this.incremental = incremental;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
