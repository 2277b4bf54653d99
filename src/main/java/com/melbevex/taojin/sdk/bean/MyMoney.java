/*
 * Carries a phone number together with nine money amounts, all stored as strings. Each amount
 * field starts at "0.0", so a new object reads as zero in every category until a setter replaces
 * that value.
 */
package com.melbevex.taojin.sdk.bean;

import java.io.Serializable;

public class MyMoney implements Serializable {
	/**
	 * 我的金额
	 */
	private String sMoney="0.0";// 摄像
	private String dMoney="0.0"; // 点验
	private String yMoney="0.0"; // 语音应急
	/**
	 * Unlike the amount fields, this field has no initializer, so it stays null until
	 * setTelephoneNumber is called.
	 */
	private String telephoneNumber; // 手机号
	private String sh="0.0"; //摄像
	private String ss="0.0"; //摄影
	private String xz="0.0"; //小组
	private String tc="0.0"; //团长
	private String qt="0.0"; //其他
	private String sj="0.0"; //升级
	
	public String getSj() {
		return sj;
	}

	public void setSj(String sj) {
		this.sj = sj;
	}

	public String getSh() {
		return sh;
	}

	public void setSh(String sh) {
		this.sh = sh;
	}

	public String getSs() {
		return ss;
	}

	public void setSs(String ss) {
		this.ss = ss;
	}

	public String getXz() {
		return xz;
	}

	public void setXz(String xz) {
		this.xz = xz;
	}

	public String getTc() {
		return tc;
	}

	public void setTc(String tc) {
		this.tc = tc;
	}

	public String getQt() {
		return qt;
	}

	public void setQt(String qt) {
		this.qt = qt;
	}

	/**
	 * The accessor names keep the field's lower-case second letter (getsMoney, setdMoney,
	 * getyMoney), and callers must use these exact spellings.
	 */
	public String getsMoney() {
		return sMoney;
	}

	/**
	 * Setters store the string as given, with no numeric check, so a null or non-numeric value
	 * replaces the "0.0" default.
	 */
	public void setsMoney(String sMoney) {
		this.sMoney = sMoney;
	}

	public String getdMoney() {
		return dMoney;
	}

	public void setdMoney(String dMoney) {
		this.dMoney = dMoney;
	}

	public String getyMoney() {
		return yMoney;
	}

	public void setyMoney(String yMoney) {
		this.yMoney = yMoney;
	}

	public String getTelephoneNumber() {
		return telephoneNumber;
	}

	public void setTelephoneNumber(String telephoneNumber) {
		this.telephoneNumber = telephoneNumber;
	}


	}
