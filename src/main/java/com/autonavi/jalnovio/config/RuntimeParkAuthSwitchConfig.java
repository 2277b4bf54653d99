/*
 * Singleton boolean setting whose overrides give ConfigSettingBase "runtime_park_auth_switch" as
 * both key and special key, a boolean resource id, and boolean.class as the value type.
 */
package com.autonavi.jalnovio.config;

import com.autonavi.jalnovio.R;

/**
 * 行车泊车定位方式自动切换开关
 *
 */
public class RuntimeParkAuthSwitchConfig extends ConfigSettingBase<Boolean> {

	private RuntimeParkAuthSwitchConfig() {
	}
	
	/**
	 * _instance is built when getInstance first loads this holder class; the private constructor
	 * prevents any other instances.
	 */
	static class RuntimeParkAuthSwitchConfigHolder{
		public static final RuntimeParkAuthSwitchConfig _instance = new RuntimeParkAuthSwitchConfig(); 
	}
	
	public static RuntimeParkAuthSwitchConfig getInstance(){
		return RuntimeParkAuthSwitchConfigHolder._instance;
	}

	@Override
	protected String getKey() {
		return "runtime_park_auth_switch";
	}

	@Override
	protected Integer getResId() {
		return R.bool.runtime_park_auth_switch;
	}

	@Override
	protected String getSpecialKey() {
		return "runtime_park_auth_switch";
	}

	@Override
	protected Class<Boolean> getValueType() {
		return boolean.class;
	}

}
