/*
 * Singleton String setting whose key and special key are both "fpp_reserve", with its default in
 * an R.string resource, handed to ConfigSettingBase.
 */
package com.autonavi.jalnovio.config;

import com.autonavi.jalnovio.R;

public class FppReserveConfig extends ConfigSettingBase<String>{
	
	public static FppReserveConfig getInstance(){
		return FppReserveConfigHolder._instance;
	}
	
	private FppReserveConfig(){
		
	}
	@Override
	protected String getKey() {
		return "fpp_reserve";
	}

	@Override
	protected String getSpecialKey() {
		return "fpp_reserve";
	}

	@Override
	protected Integer getResId() {
		return R.string.fpp_reserve;
	}

	@Override
	protected Class<String> getValueType() {
		return String.class;
	}

	/**
	 * The instance is created when this holder is first initialized by getInstance, never earlier.
	 */
	static class FppReserveConfigHolder{
		public static final FppReserveConfig _instance = new FppReserveConfig();
		private FppReserveConfigHolder(){
			
		}
	}

}
