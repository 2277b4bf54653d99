/*
 * Singleton string setting that gives ConfigSettingBase a shared key and special key, a string
 * resource id and String as the value type.
 */
package com.autonavi.jalnovio.config;

import com.autonavi.jalnovio.R;

public class MspMoreObtainUrlConfig extends ConfigSettingBase<String>{

	@Override
	protected String getKey() {
		return "msp_more_obtain_url";
	}

	@Override
	protected String getSpecialKey(){
		return "msp_more_obtain_url";
	}
	
	@Override
	protected Integer getResId(){
		return R.string.msp_more_obtain_url;
	}
	
	private MspMoreObtainUrlConfig(){}
	
	static class MspMoreObtainUrlConfigHolder{
		public static final MspMoreObtainUrlConfig _instance = new MspMoreObtainUrlConfig();
	}
	
	/**
	 * The first call triggers initialization of the holder class; later calls return the same
	 * object.
	 */
	public static MspMoreObtainUrlConfig getInstance(){
		return MspMoreObtainUrlConfigHolder._instance;
	}

	@Override
	protected Class<String> getValueType() {
		return String.class;
	}
}
