/*
 * Singleton Boolean setting keyed "fpp_offset" for both key and special key, declaring boolean as
 * its value type for ConfigSettingBase.
 */
package com.autonavi.jalnovio.config;

import com.autonavi.jalnovio.R;

public class FppOffsetConfig extends ConfigSettingBase<Boolean>{
	
	public static FppOffsetConfig getInstance(){
		return FppOffsetConfigHolder._instance;
	}
	
	private FppOffsetConfig(){
		
	}
	@Override
	protected String getKey() {
		return "fpp_offset";
	}

	@Override
	protected String getSpecialKey() {
		return "fpp_offset";
	}

	/**
	 * The default comes from R.integer even though the value type is boolean.
	 */
	@Override
	protected Integer getResId() {
		return R.integer.fpp_offset;
	}

	@Override
	protected Class<Boolean> getValueType() {
		return boolean.class;
	}

	/**
	 * Lazily created single instance, thread-safe through class initialization.
	 */
	static class FppOffsetConfigHolder{
		public static final FppOffsetConfig _instance = new FppOffsetConfig();
		private FppOffsetConfigHolder(){
			
		}
	}

}
