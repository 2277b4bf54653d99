package com.autonavi.minimap.location.celllocation;

/**
 * GSM/WCDMA基站数据
 */
public class RadioData {
	public int mobileCountryCode;
	public int mobileNetworkCode;
	public int locationAreaCode;
	public int cellId;
	public int signalStrength;
}
