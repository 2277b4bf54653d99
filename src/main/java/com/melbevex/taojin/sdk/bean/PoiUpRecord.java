package com.melbevex.taojin.sdk.bean;

import java.io.Serializable;

/**
 * 已上报记录，由服务端JSON解析。按时间排序，新的在前。
 */
public class PoiUpRecord implements Serializable, Comparable<PoiUpRecord> {
	private String poiName = "";// 名称
	private String address = "";// 地址
	private String time = "";// 上报时间 yyyy-MM-dd HH:mm:ss
	private String poiPrice = "0";// 奖励金额
	private String bzType = "";// 2新增 3拍街 4纠错
	private String status = "";// 审核状态
	private String flag = "";// 未通过原因
	private String errorType = "";// 纠错类型

	public String getPoiName() {
		return poiName;
	}

	public String getAddress() {
		return address;
	}

	public String getTime() {
		return time;
	}

	public String getPoiPrice() {
		return poiPrice;
	}

	public String getBzType() {
		return bzType;
	}

	public String getStatus() {
		return status;
	}

	public String getFlag() {
		return flag;
	}

	public String getErrorType() {
		return errorType;
	}

	@Override
	public int compareTo(PoiUpRecord another) {
		return another.getTime().compareTo(time);
	}
}
