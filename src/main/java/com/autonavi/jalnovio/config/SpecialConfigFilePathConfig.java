/*
 * Singleton string setting keyed "special_config_file_path", with a string resource id and String
 * as the value type, supplied to ConfigSettingBase.
 */
package com.autonavi.jalnovio.config;

import com.autonavi.jalnovio.R;

public class SpecialConfigFilePathConfig extends ConfigSettingBase<String>{
	
	@Override
	protected String getKey(){
		return "special_config_file_path";
	}
	
	@Override
	protected String getSpecialKey(){
		// Returns null, so this setting declares no special key of its own.
		return null;
	}
	
	@Override
	protected Integer getResId(){
		return R.string.special_config_file_path;
	}
	
	private SpecialConfigFilePathConfig(){}
	
	static class SpecialConfigFilePathConfigHolder{
		public static final SpecialConfigFilePathConfig _instance = new SpecialConfigFilePathConfig();
	}
	
	public static SpecialConfigFilePathConfig getInstance(){
		return SpecialConfigFilePathConfigHolder._instance;
	}

	@Override
	protected Class<String> getValueType() {
		return String.class;
	}
}
