/*
 * Singleton boolean setting that uses "onekey_first_use" as key and special key, with a boolean
 * resource id, all supplied through ConfigSettingBase overrides.
 */
package com.autonavi.jalnovio.config;

import com.autonavi.jalnovio.R;

public class OneKeyFirstUseConfig extends ConfigSettingBase<Boolean>{

	@Override
	protected String getKey() {
		return "onekey_first_use";
	}

	@Override
	protected Integer getResId() {
		return R.bool.onekey_first_use;
	}

	@Override
	protected String getSpecialKey(){
		return "onekey_first_use";
	}
	
	private OneKeyFirstUseConfig(){}
	
	static class OneKeyFirstUseConfigHolder{
		public static final OneKeyFirstUseConfig _instance = new OneKeyFirstUseConfig();
	}
	
	public static OneKeyFirstUseConfig getInstance(){
		return OneKeyFirstUseConfigHolder._instance;
	}

	@Override
	protected Class<Boolean> getValueType() {
		// Returns the boxed Boolean.class token rather than the primitive boolean.class.
		return Boolean.class;
	}
}
