package com.valvatec.explain.bean;

import java.io.Serializable;

/**
 * 讲解点：名称、百度坐标和讲解音频地址
 */
public class MissionaryPoint implements Serializable {
	private String vtg_name;
	private double vtg_baidu_latitude;
	private double vtg_baidu_longitude;
	private String vtg_resource_url;

	public double getVtg_baidu_latitude() {
		return vtg_baidu_latitude;
	}

	public double getVtg_baidu_longitude() {
		return vtg_baidu_longitude;
	}

	public String getVtg_resource_url() {
		return vtg_resource_url;
	}

	@Override
	public String toString() {
		return vtg_name;
	}
}
