/*
 * Defines the string setting "verify_code_url" for ConfigSettingBase. It uses the same text for
 * key and special key, takes its resource id from verify_code_url_verify, and exposes one shared
 * instance.
 */
package com.autonavi.jalnovio.config;

import com.autonavi.jalnovio.R;

public class VerifyCodeUrlConfig extends ConfigSettingBase<String> {
	
	private VerifyCodeUrlConfig(){};
	
	public static VerifyCodeUrlConfig getInstance(){
		return VerifyCodeUrlConfigHolder._instance;
	}
	
	/**
	 * The holder creates the instance once, when getInstance first triggers its initialization.
	 */
	static class VerifyCodeUrlConfigHolder{
		public static final VerifyCodeUrlConfig _instance = new VerifyCodeUrlConfig();
	}

	@Override
	protected String getKey() {
		return "verify_code_url";
	}

	@Override
	protected Integer getResId() {
		// VerifyCodeUrlWithGraphicConfig returns this same resource id.
		return R.string.verify_code_url_verify;
	}

	@Override
	protected String getSpecialKey() {
		return "verify_code_url";
	}

	@Override
	protected Class<String> getValueType() {
		return String.class;
	}

}
