/*
 * Singleton string setting; its overrides give ConfigSettingBase "register_un_number" as key and
 * special key, a string resource id and String as the value type.
 */
package com.autonavi.jalnovio.config;

import com.autonavi.jalnovio.R;

public class SmsUNNumberConfig extends ConfigSettingBase<String>{

	private SmsUNNumberConfig() {
	}
	
	/**
	 * The first instance() call initializes this holder and its single object.
	 */
	static class SmsUNNumberConfigHolder{
		public static final SmsUNNumberConfig _instance = new SmsUNNumberConfig();
	}
	
	public static SmsUNNumberConfig instance(){
		return SmsUNNumberConfigHolder._instance;
	}

	@Override
	protected String getKey() {
		return "register_un_number";
	}

	@Override
	protected Integer getResId() {
		return R.string.register_un_number;
	}

	@Override
	protected String getSpecialKey() {
		return "register_un_number";
	}

	@Override
	protected Class<String> getValueType() {
		return String.class;
	}

}
