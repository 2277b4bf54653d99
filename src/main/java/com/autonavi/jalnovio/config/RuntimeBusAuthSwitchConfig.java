/*
 * Singleton boolean setting whose overrides give ConfigSettingBase "runtime_bus_auth_switch" as
 * key and special key, a boolean resource id and boolean.class as the value type.
 */
package com.autonavi.jalnovio.config;

import com.autonavi.jalnovio.R;

/**
 * 公共交通定位方式自动切换开关
 *
 */
public class RuntimeBusAuthSwitchConfig extends ConfigSettingBase<Boolean> {

	private RuntimeBusAuthSwitchConfig() {
	}
	
	/**
	 * This holder is final and is initialized on first access, so exactly one instance exists per
	 * class loader.
	 */
	static final class RuntimeBusAuthSwitchConfigHolder{
		public static final RuntimeBusAuthSwitchConfig _instance = new RuntimeBusAuthSwitchConfig(); 
	}
	
	public static RuntimeBusAuthSwitchConfig getInstance(){
		return RuntimeBusAuthSwitchConfigHolder._instance;
	}

	@Override
	protected String getKey() {
		return "runtime_bus_auth_switch";
	}

	@Override
	protected Integer getResId() {
		return R.bool.runtime_bus_auth_switch;
	}

	@Override
	protected String getSpecialKey() {
		return "runtime_bus_auth_switch";
	}

	@Override
	protected Class<Boolean> getValueType() {
		return boolean.class;
	}

}
