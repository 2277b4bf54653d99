/*
 * Holds one phone ranking result: a rank as text, a phone number, a total price and a list of
 * LrankVO detail entries. The list starts as an empty ArrayList, and setLrankvo replaces it with
 * whatever reference it is given, including null.
 */
package com.melbevex.taojin.sdk.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RankVo implements Serializable {
	/**
	 * json 手机详细信息
	 * 
	 */
	private String pm;//手机排名
	private String mtel;//手机号
	private double mprice;//手机总价
	List<LrankVO> lrankvo = new ArrayList<LrankVO>();
	public String getMtel() {
		return mtel;
	}
	public void setMtel(String mtel) {
		this.mtel = mtel;
	}
	public double getMprice() {
		return mprice;
	}
	public void setMprice(double mprice) {
		this.mprice = mprice;
	}
	public String getPm() {
		return pm;
	}
	public void setPm(String pm) {
		this.pm = pm;
	}
	public List<LrankVO> getLrankvo() {
		return lrankvo;
	}
	public void setLrankvo(List<LrankVO> lrankvo) {
		this.lrankvo = lrankvo;
	}
	
	
}
