/*
 * Holds one ranking entry: a position, a phone number and a total price as a double. All fields
 * are set through plain setters, and RankVo keeps a list of these entries.
 */
package com.melbevex.taojin.sdk.bean;

import java.io.Serializable;

public class LrankVO implements Serializable {

	/**
	 * 手机排名详细信息
	 */
	private Integer index;//排名
	private String ltel;//手机号
	private double lprice;//总价格
	public Integer getIndex() {
		return index;
	}
	public void setIndex(Integer index) {
		this.index = index;
	}
	public String getLtel() {
		return ltel;
	}
	public void setLtel(String ltel) {
		this.ltel = ltel;
	}
	public double getLprice() {
		return lprice;
	}
	public void setLprice(double lprice) {
		this.lprice = lprice;
	}
	
	

}
