/*
 * Singleton string setting; its overrides give ConfigSettingBase the key "msp_update_url", an
 * identical special key, a string resource id and String as the value type.
 */
package com.autonavi.jalnovio.config;

import com.autonavi.jalnovio.R;

public class MspUpdateUrlConfig extends ConfigSettingBase<String>{

	@Override
	protected String getKey() {
		return "msp_update_url";
	}

	@Override
	protected String getSpecialKey() {
		return "msp_update_url";
	}

	@Override
	protected Integer getResId() {
		return R.string.msp_update_url;
	}

	@Override
	protected Class<String> getValueType() {
		return String.class;
	}
	
	private MspUpdateUrlConfig(){}
	
	/**
	 * Initialization of this holder class creates the single instance on the first getInstance
	 * call.
	 */
	static class MspUpdateUrlConfigHolder{
		public static final MspUpdateUrlConfig _instance = new MspUpdateUrlConfig();
	}
	
	public static MspUpdateUrlConfig getInstance(){
		return MspUpdateUrlConfigHolder._instance;
	}
}
