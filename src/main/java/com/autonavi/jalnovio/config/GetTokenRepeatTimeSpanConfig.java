/*
 * Singleton integer setting keyed "get_token_repeate_time_span" for both key and special key,
 * defaulting from an R.integer resource, with int as the value type used by ConfigSettingBase.
 */
package com.autonavi.jalnovio.config;

import com.autonavi.jalnovio.R;

public class GetTokenRepeatTimeSpanConfig extends ConfigSettingBase<Integer>{
	
	public static GetTokenRepeatTimeSpanConfig getInstance(){
		return GetTokenRepeatTimeSpanConfigHolder._instance;
	}
	
	private GetTokenRepeatTimeSpanConfig(){
		
	}
	@Override
	protected String getKey() {
		return "get_token_repeate_time_span";
	}

	@Override
	protected Integer getResId() {
		return R.integer.get_token_repeate_time_span;
	}

	@Override
	protected String getSpecialKey() {
		return "get_token_repeate_time_span";
	}

	@Override
	protected Class<Integer> getValueType() {
		return int.class;
	}

	/**
	 * Holder idiom: class initialization runs once, on the first getInstance access, so the
	 * instance is lazy and unique without synchronization.
	 */
	static class GetTokenRepeatTimeSpanConfigHolder{
		public static final GetTokenRepeatTimeSpanConfig _instance = new GetTokenRepeatTimeSpanConfig();
		private GetTokenRepeatTimeSpanConfigHolder(){
			
		}
	}

}
