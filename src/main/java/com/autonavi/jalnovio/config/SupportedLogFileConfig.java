/*
 * Defines a Boolean setting "supported_log_file_config" for ConfigSettingBase. It uses the same
 * text for key and special key, reads its default from an integer resource, and is reached through
 * one lazily created instance.
 */
package com.autonavi.jalnovio.config;

import com.autonavi.jalnovio.R;

public class SupportedLogFileConfig extends ConfigSettingBase<Boolean> {
	
	private SupportedLogFileConfig(){};
	
	public static SupportedLogFileConfig getInstance(){
		return SupportedLogFileConfigHolder._instance;
	}

	/**
	 * Class initialization of this holder builds the single instance on the first getInstance
	 * call.
	 */
	static class SupportedLogFileConfigHolder {
		 public static final SupportedLogFileConfig _instance = new SupportedLogFileConfig();
	}

	@Override
	protected String getKey() {
		return "supported_log_file_config";
	}

	@Override
	protected String getSpecialKey() {
		return "supported_log_file_config";
	}

	@Override
	protected Integer getResId() {
		// An integer resource holds the default, while getValueType reports boolean.
		return R.integer.supported_log_file_config;
	}

	@Override
	protected Class<Boolean> getValueType() {
		return boolean.class;
	}

}
