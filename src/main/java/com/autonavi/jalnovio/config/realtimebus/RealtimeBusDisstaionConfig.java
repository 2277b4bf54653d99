/*
 * Integer setting stored under the key "realtimebus_disstation", with the integer resource of the
 * same name given as its default. One shared instance is built at class load and returned by
 * getInstance.
 */
package com.autonavi.jalnovio.config.realtimebus;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.config.ConfigSettingBase;

/**
 * 实时公交配置类
 *
 */
public class RealtimeBusDisstaionConfig extends ConfigSettingBase<Integer> {

	/**
	 * Created eagerly, so every caller shares this one object.
	 */
	private static RealtimeBusDisstaionConfig instance = new RealtimeBusDisstaionConfig();
	
	public static RealtimeBusDisstaionConfig getInstance(){
		return instance;
	}
	@Override
	protected String getKey() {
		return "realtimebus_disstation";
	}

	@Override
	protected Integer getResId() {
		return R.integer.realtimebus_disstation;
	}

	@Override
	protected String getSpecialKey() {
		return "realtimebus_disstation";
	}

	@Override
	protected Class<Integer> getValueType() {
		return Integer.class;
	}

	
}
