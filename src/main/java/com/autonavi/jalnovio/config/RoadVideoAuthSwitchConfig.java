/*
 * Singleton boolean setting; its overrides give ConfigSettingBase "road_video_auth_switch" as key
 * and special key, a boolean resource id and boolean.class as the value type.
 */
package com.autonavi.jalnovio.config;

import com.autonavi.jalnovio.R;

public class RoadVideoAuthSwitchConfig extends ConfigSettingBase<Boolean> {

	private RoadVideoAuthSwitchConfig() {
	}
	
	/**
	 * The holder delays construction until the first getInstance call; every later call gets the
	 * same object.
	 */
	static class RoadVideoAuthSwitchConfigHolder{
		public static final RoadVideoAuthSwitchConfig _instance = new RoadVideoAuthSwitchConfig();
	}
	
	public static RoadVideoAuthSwitchConfig getInstance(){
		return RoadVideoAuthSwitchConfigHolder._instance;
	}

	@Override
	protected String getKey() {
		return "road_video_auth_switch";
	}

	@Override
	protected Integer getResId() {
		return R.bool.road_video_auth_switch;
	}

	@Override
	protected String getSpecialKey() {
		return "road_video_auth_switch";
	}

	@Override
	protected Class<Boolean> getValueType() {
		return boolean.class;
	}

}
