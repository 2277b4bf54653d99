/*
 * Defines the string setting "spot_query_order_url" for ConfigSettingBase. It supplies an
 * identical key and special key, a string resource id and the String type, and it exposes one
 * shared instance and a Chinese description.
 */
package com.autonavi.jalnovio.config;

import com.autonavi.jalnovio.R;

public class SpotQueryOrderUrlConfig extends ConfigSettingBase<String>{

	private SpotQueryOrderUrlConfig(){};
	
	public static SpotQueryOrderUrlConfig getInstance(){
		return SpotQueryOrderUrlConfigHolder._instance;
	}
	
	/**
	 * The holder is initialized on the first getInstance call, so the instance exists only after
	 * that call and is reused from then on.
	 */
	static class SpotQueryOrderUrlConfigHolder{
		public static final SpotQueryOrderUrlConfig _instance = new SpotQueryOrderUrlConfig();
	}

	@Override
	protected String getKey() {
		return "spot_query_order_url";
	}

	@Override
	protected String getSpecialKey() {
		return "spot_query_order_url";
	}

	@Override
	protected Integer getResId() {
		return R.string.spot_query_order_url;
	}

	@Override
	protected Class<String> getValueType() {
		return String.class;
	}
	
	/**
	 * Overrides the description with a fixed label.
	 */
	@Override
	public String getDescription() {
		return "msp单个景点查询url";
	}
}
