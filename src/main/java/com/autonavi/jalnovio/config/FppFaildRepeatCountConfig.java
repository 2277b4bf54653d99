/*
 * Singleton integer setting that gives ConfigSettingBase the key "fpp_faild_repeate_count", the
 * same string as its special key, an R.integer default resource id, and int as the value type.
 */
package com.autonavi.jalnovio.config;

import com.autonavi.jalnovio.R;

public class FppFaildRepeatCountConfig extends ConfigSettingBase<Integer>{
	
	public static FppFaildRepeatCountConfig getInstance(){
		return FppFaildRepeatCountConfigHolder._instance;
	}
	
	private FppFaildRepeatCountConfig(){
		
	}
	@Override
	protected String getKey() {
		return "fpp_faild_repeate_count";
	}

	@Override
	protected String getSpecialKey() {
		return "fpp_faild_repeate_count";
	}

	@Override
	protected Integer getResId() {
		return R.integer.fpp_faild_repeate_count;
	}

	@Override
	protected Class<Integer> getValueType() {
		return int.class;
	}

	/**
	 * The JVM initializes this holder only on the first getInstance call, so the single instance
	 * is created lazily and exactly once, with no locking.
	 */
	static class FppFaildRepeatCountConfigHolder{
		public static final FppFaildRepeatCountConfig _instance = new FppFaildRepeatCountConfig();
		private FppFaildRepeatCountConfigHolder(){
			
		}
	}

}
