/*
 * Singleton integer setting for "fpp_faild_repeate_time_span", used as both key and special key,
 * with its default in an R.integer resource and int as the value type that ConfigSettingBase works
 * with.
 */
package com.autonavi.jalnovio.config;

import com.autonavi.jalnovio.R;

public class FppFaildRepeatTimeSpanConfig extends ConfigSettingBase<Integer>{
	
	public static FppFaildRepeatTimeSpanConfig getInstance(){
		return FppFaildRepeatTimeSpanConfigHolder._instance;
	}
	
	private FppFaildRepeatTimeSpanConfig(){
		
	}
	@Override
	protected String getKey() {
		return "fpp_faild_repeate_time_span";
	}

	@Override
	protected String getSpecialKey() {
		return "fpp_faild_repeate_time_span";
	}

	@Override
	protected Integer getResId() {
		return R.integer.fpp_faild_repeate_time_span;
	}

	@Override
	protected Class<Integer> getValueType() {
		return int.class;
	}

	/**
	 * Holder idiom: _instance is built when this nested class is first touched, which is the first
	 * getInstance call, and class initialization makes that creation thread-safe.
	 */
	static class FppFaildRepeatTimeSpanConfigHolder{
		public static final FppFaildRepeatTimeSpanConfig _instance = new FppFaildRepeatTimeSpanConfig();
		private FppFaildRepeatTimeSpanConfigHolder(){
			
		}
	}

}
