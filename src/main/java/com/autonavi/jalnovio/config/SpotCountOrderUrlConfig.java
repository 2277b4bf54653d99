/*
 * Defines the string setting "spot_count_order_url" for ConfigSettingBase. Its key and special key
 * are the same text, its default comes from a string resource, and one instance is exposed through
 * getInstance together with a Chinese description.
 */
package com.autonavi.jalnovio.config;

import com.autonavi.jalnovio.R;

public class SpotCountOrderUrlConfig extends ConfigSettingBase<String>{

	private SpotCountOrderUrlConfig(){};
	
	public static SpotCountOrderUrlConfig getInstance(){
		return SpotCountOrderUrlConfigHolder._instance;
	}
	
	/**
	 * Loading this nested class on the first getInstance call creates the single instance.
	 */
	static class SpotCountOrderUrlConfigHolder{
		public static final SpotCountOrderUrlConfig _instance = new SpotCountOrderUrlConfig();
	}

	@Override
	protected String getKey() {
		return "spot_count_order_url";
	}

	@Override
	protected String getSpecialKey() {
		return "spot_count_order_url";
	}

	@Override
	protected Integer getResId() {
		return R.string.spot_count_order_url;
	}

	@Override
	protected Class<String> getValueType() {
		return String.class;
	}
	
	/**
	 * Overrides the description with a fixed Chinese label for this URL.
	 */
	@Override
	public String getDescription() {
		return "msp景点按次订购url";
	}
	
}
