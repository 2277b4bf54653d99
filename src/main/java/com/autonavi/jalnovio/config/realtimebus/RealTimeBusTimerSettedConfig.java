/*
 * Boolean setting stored under the key "realtimebus_timerset", with the boolean resource of the
 * same name given as its default. One shared instance is created when the class loads and is
 * returned by getInstance.
 */
package com.autonavi.jalnovio.config.realtimebus;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.config.ConfigSettingBase;

/**
 * 实时公交配置-定时器开启状态
 *
 */
public class RealTimeBusTimerSettedConfig extends ConfigSettingBase<Boolean> {

	/**
	 * Created eagerly, so every getInstance call returns this same object.
	 */
	private static RealTimeBusTimerSettedConfig instance = new RealTimeBusTimerSettedConfig();
	
	public static RealTimeBusTimerSettedConfig getInstance(){
		return instance;
	}
	
	@Override
	protected String getKey() {
		return "realtimebus_timerset";
	}

	@Override
	protected Integer getResId() {
		return R.bool.realtimebus_timerset;
	}

	@Override
	protected String getSpecialKey() {
		return "realtimebus_timerset";
	}

	@Override
	protected Class<Boolean> getValueType() {
		return Boolean.class;
	}

}
