/*
 * Singleton String setting for "fpp_service_id", the same value for key and special key, with its
 * default read from an R.string resource through ConfigSettingBase.
 */
package com.autonavi.jalnovio.config;

import com.autonavi.jalnovio.R;

public class FppServiceIdConfig extends ConfigSettingBase<String>{
	public static FppServiceIdConfig getInstance(){
		return FppServiceIdConfigHolder._instance;
	}
	
	private FppServiceIdConfig(){
		
	}
	@Override
	protected String getKey() {
		return "fpp_service_id";
	}

	@Override
	protected String getSpecialKey() {
		return "fpp_service_id";
	}

	@Override
	protected Integer getResId() {
		return R.string.fpp_service_id;
	}

	@Override
	protected Class<String> getValueType() {
		return String.class;
	}
	
	/**
	 * JVM class initialization creates _instance once, on first use of getInstance.
	 */
	static class FppServiceIdConfigHolder{
		public static final FppServiceIdConfig _instance = new FppServiceIdConfig();
		private FppServiceIdConfigHolder(){
			
		}
	}

}
