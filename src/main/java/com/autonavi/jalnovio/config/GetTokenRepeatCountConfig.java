/*
 * Singleton integer setting whose key and special key are both "get_token_repeate_count", with an
 * R.integer default and int as the value type for ConfigSettingBase.
 */
package com.autonavi.jalnovio.config;

import com.autonavi.jalnovio.R;

public class GetTokenRepeatCountConfig extends ConfigSettingBase<Integer>{
	
	public static GetTokenRepeatCountConfig getInstance(){
		return GetTokenRepeatCountConfigHolder._instance;
	}
	
	private GetTokenRepeatCountConfig(){
		
	}
	@Override
	protected String getKey() {
		return "get_token_repeate_count";
	}

	@Override
	protected Integer getResId() {
		return R.integer.get_token_repeate_count;
	}

	@Override
	protected String getSpecialKey() {
		return "get_token_repeate_count";
	}

	@Override
	protected Class<Integer> getValueType() {
		return int.class;
	}

	/**
	 * The instance is created on the first getInstance call only, because the JVM initializes this
	 * nested class at that point and not when the outer class loads.
	 */
	static class GetTokenRepeatCountConfigHolder{
		public static final GetTokenRepeatCountConfig _instance = new GetTokenRepeatCountConfig();
		private GetTokenRepeatCountConfigHolder(){
			
		}
	}

}
