package com.autonavi.minimap.location.celllocation;

/**
 * CDMA基站数据，基站经纬度的单位为1/14400度（系统CdmaCellLocation的单位）
 */
public class CdmaData {
	public int mobileCountryCode;
	public int mobileNetworkCode;
	public int systemId;
	public int networkId;
	public int baseStationId;
	public int baseStationLatitude;
	public int baseStationLongitude;
	public int strength;
}
