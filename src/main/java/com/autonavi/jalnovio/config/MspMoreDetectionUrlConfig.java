/*
 * Singleton string setting; its overrides give ConfigSettingBase one string as both key and
 * special key, plus a string resource id and String as the value type.
 */
package com.autonavi.jalnovio.config;

import com.autonavi.jalnovio.R;

public class MspMoreDetectionUrlConfig extends ConfigSettingBase<String>{

	@Override
	protected String getKey(){
		return "msp_more_detection_url";
	}
	
	@Override
	protected String getSpecialKey(){
		return "msp_more_detection_url";
	}
	
	@Override
	protected Integer getResId(){
		return R.string.msp_more_detection_url;
	}
	
	/**
	 * Because the constructor is private, the holder's instance is the only one, and callers reach
	 * it through getInstance.
	 */
	private MspMoreDetectionUrlConfig(){}
	
	static class MspMoreDetectionUrlConfigHolder{
		public static final MspMoreDetectionUrlConfig _instance = new MspMoreDetectionUrlConfig();
	}
	
	public static MspMoreDetectionUrlConfig getInstance(){
		return MspMoreDetectionUrlConfigHolder._instance;
	}

	@Override
	protected Class<String> getValueType() {
		return String.class;
	}
}
