/*
 * Singleton string setting whose overrides give ConfigSettingBase "register_cmcc_test_number" as
 * key and special key, a string resource id, and String as the value type.
 */
package com.autonavi.jalnovio.config;

import com.autonavi.jalnovio.R;

public class SmsCMCCTestNumberConfig extends ConfigSettingBase<String>{

	private SmsCMCCTestNumberConfig() {
	}
	
	/**
	 * The holder class is initialized on the first instance() call, so construction is deferred
	 * until then and happens once.
	 */
	static class SmsCMCCTestNumberConfigHolder{
		public static final SmsCMCCTestNumberConfig _instance = new SmsCMCCTestNumberConfig();
	}
	
	public static SmsCMCCTestNumberConfig instance(){
		return SmsCMCCTestNumberConfigHolder._instance;
	}

	@Override
	protected String getKey() {
		return "register_cmcc_test_number";
	}

	@Override
	protected Integer getResId() {
		return R.string.register_cmcc_test_number;
	}

	@Override
	protected String getSpecialKey() {
		return "register_cmcc_test_number";
	}

	@Override
	protected Class<String> getValueType() {
		return String.class;
	}

}
