/*
 * Defines the string setting "spot_query_all_order_url" for ConfigSettingBase. It uses the same
 * text for key and special key, names a string resource id and the String type, and keeps one
 * lazily created instance that callers obtain through getInstance.
 */
package com.autonavi.jalnovio.config;

import com.autonavi.jalnovio.R;

public class SpotQueryAllOrderUrlConfig extends ConfigSettingBase<String>{

	private SpotQueryAllOrderUrlConfig(){};
	
	public static SpotQueryAllOrderUrlConfig getInstance(){
		return SpotQueryAllOrderUrlConfigHolder._instance;
	}
	
	/**
	 * The JVM runs this holder's initializer once, when getInstance is first called, and that
	 * creates the instance.
	 */
	static class SpotQueryAllOrderUrlConfigHolder{
		public static final SpotQueryAllOrderUrlConfig _instance = new SpotQueryAllOrderUrlConfig();
	}

	@Override
	protected String getKey() {
		return "spot_query_all_order_url";
	}

	@Override
	protected String getSpecialKey() {
		return "spot_query_all_order_url";
	}

	@Override
	protected Integer getResId() {
		return R.string.spot_query_all_order_url;
	}

	@Override
	protected Class<String> getValueType() {
		return String.class;
	}
	
	/**
	 * Returns a fixed Chinese label that describes this URL setting.
	 */
	@Override
	public String getDescription() {
		return "msp已订购景点查询url";
	}
}
