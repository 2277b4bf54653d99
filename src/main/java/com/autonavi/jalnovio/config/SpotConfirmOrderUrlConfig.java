/*
 * Defines the string setting "spot_confirm_order_url" for ConfigSettingBase. It follows the same
 * order-URL pattern as its siblings: one shared instance, identical key and special key, a string
 * resource id, a String value type and a fixed description.
 */
package com.autonavi.jalnovio.config;

import com.autonavi.jalnovio.R;

public class SpotConfirmOrderUrlConfig extends ConfigSettingBase<String>{
	
	private SpotConfirmOrderUrlConfig(){};
	
	public static SpotConfirmOrderUrlConfig getInstance(){
		return SpotConfirmOrderUrlConfigHolder._instance;
	}
	
	/**
	 * The instance is built only when getInstance first loads this holder, and the same object is
	 * returned on every later call.
	 */
	static class SpotConfirmOrderUrlConfigHolder{
		public static final SpotConfirmOrderUrlConfig _instance = new SpotConfirmOrderUrlConfig();
	}

	@Override
	protected String getKey() {
		return "spot_confirm_order_url";
	}

	@Override
	protected String getSpecialKey() {
		return "spot_confirm_order_url";
	}

	@Override
	protected Integer getResId() {
		return R.string.spot_confirm_order_url;
	}

	@Override
	protected Class<String> getValueType() {
		return String.class;
	}
	
	
	/**
	 * Returns a Chinese label that describes this URL setting.
	 */
	@Override
	public String getDescription() {
		return "msp景点订购二次确认url";
	}
	
}
