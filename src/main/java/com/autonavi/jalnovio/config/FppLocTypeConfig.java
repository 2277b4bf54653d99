/*
 * Singleton String setting keyed "fpp_loc_type" for both key and special key, with its default in
 * an R.string resource, all supplied to ConfigSettingBase.
 */
package com.autonavi.jalnovio.config;

import com.autonavi.jalnovio.R;

public class FppLocTypeConfig extends ConfigSettingBase<String>{
	
	public static FppLocTypeConfig getInstance(){
		return FppLocTypeConfigHolder._instance;
	}
	
	private FppLocTypeConfig(){
		
	}
	@Override
	protected String getKey() {
		return "fpp_loc_type";
	}

	@Override
	protected String getSpecialKey() {
		return "fpp_loc_type";
	}

	@Override
	protected Integer getResId() {
		return R.string.fpp_loc_type;
	}


	@Override
	protected Class<String> getValueType() {
		return String.class;
	}

	/**
	 * Loaded on the first getInstance call, so the instance exists only once the setting is first
	 * asked for.
	 */
	static class FppLocTypeConfigHolder{
		public static final FppLocTypeConfig _instance = new FppLocTypeConfig();
		private FppLocTypeConfigHolder(){
			
		}
	}

}
