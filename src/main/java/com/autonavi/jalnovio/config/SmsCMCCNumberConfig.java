/*
 * Singleton string setting; its overrides give ConfigSettingBase "register_cmcc_number" as key and
 * special key, a string resource id and String as the value type.
 */
package com.autonavi.jalnovio.config;

import com.autonavi.jalnovio.R;

public class SmsCMCCNumberConfig extends ConfigSettingBase<String>{

	private SmsCMCCNumberConfig() {
	}
	
	/**
	 * The holder creates the single instance when instance() first reads it.
	 */
	static class SmsCMCCNumberConfigHolder{
		public static final SmsCMCCNumberConfig _instance = new SmsCMCCNumberConfig();
	}
	
	public static SmsCMCCNumberConfig instance(){
		return SmsCMCCNumberConfigHolder._instance;
	}

	@Override
	protected String getKey() {
		return "register_cmcc_number";
	}

	@Override
	protected Integer getResId() {
		return R.string.register_cmcc_number;
	}

	@Override
	protected String getSpecialKey() {
		return "register_cmcc_number";
	}

	@Override
	protected Class<String> getValueType() {
		return String.class;
	}

}
