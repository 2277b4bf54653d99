/*
 * Integer setting for "hmp_socket_time_out_default", the same value for key and special key,
 * defaulting from R.integer, with a shared instance created eagerly.
 */
package com.autonavi.jalnovio.config;

import com.autonavi.jalnovio.R;

public class HmpSocketTimeOutConfig extends ConfigSettingBase<Integer>{
	/**
	 * Eagerly built when the class initializes, not when getInstance is first called.
	 */
	private static HmpSocketTimeOutConfig mInstance = new HmpSocketTimeOutConfig();
	
	public static HmpSocketTimeOutConfig getInstance(){
		return mInstance;
	}
	
	/**
	 * Protected, so other instances can be made from subclasses or from this package.
	 */
	protected HmpSocketTimeOutConfig(){		
	}

	@Override
	protected String getKey() {
		return "hmp_socket_time_out_default";
	}

	@Override
	protected String getSpecialKey() {
		return "hmp_socket_time_out_default";
	}

	@Override
	protected Integer getResId() {
		return R.integer.hmp_socket_time_out_default;
	}

	@Override
	protected Class<Integer> getValueType() {
		return int.class;
	}
	
	
}
