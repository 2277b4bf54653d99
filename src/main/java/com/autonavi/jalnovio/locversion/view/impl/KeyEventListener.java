package com.autonavi.jalnovio.locversion.view.impl;

public class KeyEventListener {
	private final int mKeyCode;
	private final String mKeyCallBack;
	
	/**
	 * @param keyCode
	 * @param keyCallBack
	 */
	public KeyEventListener(int keyCode, String keyCallBack) {
		mKeyCode = keyCode;
		mKeyCallBack = keyCallBack;
	}
	/**
	 * @return the mKeyCode
	 */
	public int getKeyCode() {
		return mKeyCode;
	}
	/**
	 * @return the mKeyCallBack
	 */
	public String getKeyCallBack() {
		return mKeyCallBack;
	}
}
