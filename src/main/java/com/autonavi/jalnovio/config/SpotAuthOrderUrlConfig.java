/*
 * Defines the string setting "spot_auth_order_url" for ConfigSettingBase. It supplies an identical
 * key and special key, a string resource id, the String value type and a readable description, and
 * it is reached through one lazily built instance.
 */
package com.autonavi.jalnovio.config;

import com.autonavi.jalnovio.R;

public class SpotAuthOrderUrlConfig extends ConfigSettingBase<String>{

	private SpotAuthOrderUrlConfig(){};
	
	public static SpotAuthOrderUrlConfig getInstance(){
		return SpotAuthOrderUrlConfigHolder._instance;
	}
	
	/**
	 * Class initialization of this holder runs once, on the first getInstance call.
	 */
	static class SpotAuthOrderUrlConfigHolder{
		public static final SpotAuthOrderUrlConfig _instance = new SpotAuthOrderUrlConfig();
	}

	@Override
	protected String getKey() {
		return "spot_auth_order_url";
	}

	@Override
	protected String getSpecialKey() {
		return "spot_auth_order_url";
	}

	@Override
	protected Integer getResId() {
		return R.string.spot_auth_order_url;
	}

	@Override
	protected Class<String> getValueType() {
		return String.class;
	}
	
	/**
	 * Returns a fixed Chinese label; unlike the splashy settings, this class overrides the
	 * description.
	 */
	@Override
	public String getDescription() {
		return "msp单个景点鉴权url";
	}
	
}
