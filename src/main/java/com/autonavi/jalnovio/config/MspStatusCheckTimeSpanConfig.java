/*
 * Singleton integer setting whose overrides give ConfigSettingBase the same string as key and
 * special key, an integer resource id, and int.class as the value type.
 */
package com.autonavi.jalnovio.config;

import com.autonavi.jalnovio.R;

public class MspStatusCheckTimeSpanConfig extends ConfigSettingBase<Integer>{

	@Override
	protected String getKey() {
		return "msp_status_check_time_span";
	}

	@Override
	protected String getSpecialKey(){
		return "msp_status_check_time_span";
	}
	
	@Override
	protected Integer getResId(){
		return R.integer.msp_status_check_time_span;
	}
	
	private MspStatusCheckTimeSpanConfig(){}
	
	/**
	 * _instance is built once, when getInstance first touches this holder class, and is then
	 * shared by every caller.
	 */
	static class MspStatusCheckTimeSpanConfigHolder{
		public static final MspStatusCheckTimeSpanConfig _instance = new MspStatusCheckTimeSpanConfig();
	}
	
	public static MspStatusCheckTimeSpanConfig getInstance(){
		return MspStatusCheckTimeSpanConfigHolder._instance;
	}

	@Override
	protected Class<Integer> getValueType() {
		return int.class;
	}
}
