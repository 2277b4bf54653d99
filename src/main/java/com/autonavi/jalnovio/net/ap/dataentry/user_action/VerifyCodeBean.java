/*
 * Holds a picture verification code as raw bytes together with its validity time as text, both set
 * once in the constructor and final.
 */
package com.autonavi.jalnovio.net.ap.dataentry.user_action;

public class VerifyCodeBean {
	/**
	 * 有效时间
	 */
	public final String availTime;
	/**
	 * 图片验证码内容
	 */
	public final byte[] picVerCode;
	
	public VerifyCodeBean(byte[] picVerCode, String availTime) {
		super();
		// Only the array reference is final, so whoever keeps the passed array can still change
		// its bytes afterwards.
		this.picVerCode = picVerCode;
		this.availTime = availTime;
	}
	
}
