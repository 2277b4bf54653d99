/*
 * Defines a Boolean setting under "support_special_config" for ConfigSettingBase. Its default
 * comes from an integer resource, and it has no special key.
 */
package com.autonavi.jalnovio.config;

import com.autonavi.jalnovio.R;

public class SupportSpecialConfig extends ConfigSettingBase<Boolean> {

	private SupportSpecialConfig(){};
	
	public static SupportSpecialConfig getInstance(){
		return SupportSpecialConfigHolder._instance;
	}
	
	static class SupportSpecialConfigHolder{
		 /**
		  * The nested class creates the instance when getInstance first loads it.
		  */
		 public static final SupportSpecialConfig _instance = new SupportSpecialConfig();
	}
	
	@Override
	protected String getKey() {
		return "support_special_config";
	}

	/**
	 * Returns null, whereas most URL settings here repeat their key as the special key.
	 */
	@Override
	protected String getSpecialKey() {
		return null;
	}

	@Override
	protected Integer getResId() {
		// The resource is an integer, not a boolean resource, even though the value type is
		// Boolean.
		return R.integer.supported_special_config;
	}

	@Override
	protected Class<Boolean> getValueType() {
		return boolean.class;
	}

	@Override
	public String getDescription() {
		return "开关特配";
	}
}
