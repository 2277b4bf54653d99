/*
 * Singleton string setting with key "one_key_number", a string resource id and String as the value
 * type, all supplied to ConfigSettingBase.
 */
package com.autonavi.jalnovio.config;

import com.autonavi.jalnovio.R;

public class OneKeyNumConfig extends ConfigSettingBase<String>{

	@Override
	protected String getKey() {
		return "one_key_number";
	}

	@Override
	protected String getSpecialKey(){
		// Returns null: this setting declares no special key.
		return null;
	}
	
	@Override
	protected Integer getResId(){
		return R.string.one_key_number;
	}
	
	private OneKeyNumConfig(){}
	
	static class OneKeyNumConfigHolder{
		public static final OneKeyNumConfig _instance = new OneKeyNumConfig();
	}
	
	public static OneKeyNumConfig getInstance(){
		return OneKeyNumConfigHolder._instance;
	}

	@Override
	protected Class<String> getValueType() {
		return String.class;
	}
}
