/*
 * Holds one weather record as public String fields that Gson fills from one element of the weather
 * list. Every field starts as "" rather than null, so a key missing from the JSON keeps the empty
 * default. toString builds a debug summary from a subset of the fields.
 */
package com.cmcc.nqweather.model;

import java.io.Serializable;

/**
 * 天气数据实体。
 */
public class WeatherEntity implements Serializable {
	/**
	 * Fixed version number that Java serialization checks when reading instances back; changing it
	 * makes previously serialized instances fail to load.
	 */
	static final long serialVersionUID = 1L;

	// 日期标识
	public String day = "";
	// 空气质量
	public String airquality = "";
	// 空气AQI
	public String airaqi = "";
	// PM2.5
	public String pmtwentyfour = "";

	// 空气描述
	public String airqulitydesc = "";

	public String co = "";// 一氧化碳
	public String no2 = "";// 二氧化氮
    public String so2 = "";// 二氧化硫
    public String o3 = "";// 臭氧
    public String pm10 = "";// pm10
	public String publishDateTime = "";// 发布时间

	public String forcastdate = "";// 日期

	/**
	 * Declares two fields in one statement: the live weather text and the live temperature.
	 */
	public String rtweather = "", actualtemperature = "";// 实况天气、实况温度
	public String rtwinddirection = "";// 实况风向
	public String rtwindpower = "";// 实况风力
	public String rtrelativehumidity = "";// 实况湿度
	
	public String lunarcalendar = "";// 农历日期
	
	public String publishdate = "";// 发布日期

	public String winddirection = "";// 风向
	public String windpower = "";// 风力

	public String temperature = "";// 温度
	public String weather = "";// 天气

	public String ultraviolethint = "";// 紫外线提示
    public String uvleveldescription = "";// 紫外线等级描述

    public String hitemperature = "";// 最高温度
    public String lotemperature = "";// 最低温度

    //天气标识
	public String weathersign = "";

	/**
	 * The output mixes "; " and ", " separators, for example "day=X; currentTemp=Y, airQuality=Z".
	 * Some labels differ from the field names (actualtemperature appears as currentTemp,
	 * pmtwentyfour as pm25), and fields such as hitemperature and lotemperature are left out.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("day=").append(day);
		builder.append("; currentTemp=").append(actualtemperature);
		builder.append(", airQuality=").append(airquality);
		builder.append(", airAqi=").append(airaqi);
		builder.append(", pm25=").append(pmtwentyfour);
		builder.append(", airQualityDesc=").append(airqulitydesc);
		builder.append(", lunarcalendar=").append(lunarcalendar);
		builder.append(", windDirection=").append(winddirection);
		builder.append(", weather=").append(weather);
		builder.append(", rtweather=").append(rtweather);
		builder.append(", co=").append(co);
		builder.append(", no2=").append(no2);
		builder.append(", so2=").append(so2);
		builder.append(", pm10=").append(pm10);
		builder.append(", o3=").append(o3);
		builder.append("; weathersign=").append(weathersign);
		return builder.toString();
	}
}
