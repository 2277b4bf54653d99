/*
 * Defines the string setting "verify_code_url_graphic" for ConfigSettingBase. Its key and special
 * key match each other, but its resource id is the same one VerifyCodeUrlConfig uses, and callers
 * share one instance through getInstance.
 */
package com.autonavi.jalnovio.config;

import com.autonavi.jalnovio.R;

public class VerifyCodeUrlWithGraphicConfig extends ConfigSettingBase<String>{
	
	public static VerifyCodeUrlWithGraphicConfig getInstance(){
		return VerifyCodeUrlWithGraphicConfigHolder._instance;
	}
	
	/**
	 * The instance is created when this nested class is first initialized by getInstance.
	 */
	static class VerifyCodeUrlWithGraphicConfigHolder{
		public static final VerifyCodeUrlWithGraphicConfig _instance = new VerifyCodeUrlWithGraphicConfig();
	}

	@Override
	protected String getKey() {
		return "verify_code_url_graphic";
	}

	@Override
	protected Integer getResId() {
		// Shares verify_code_url_verify with VerifyCodeUrlConfig, so both settings draw on one
		// resource.
		return R.string.verify_code_url_verify;
	}

	@Override
	protected String getSpecialKey() {
		return "verify_code_url_graphic";
	}

	@Override
	protected Class<String> getValueType() {
		return String.class;
	}
}
