/*
 * Singleton boolean setting; its overrides give ConfigSettingBase "navi_auth" as key and special
 * key, an integer resource id, and boolean as the value type.
 */
package com.autonavi.jalnovio.config;

import com.autonavi.jalnovio.R;

public class NaviAuthConfig extends ConfigSettingBase<Boolean>{

	@Override
	protected String getKey() {
		return "navi_auth";
	}

	@Override
	protected Integer getResId() {
		return R.integer.navi_auth;
	}

	@Override
	protected String getSpecialKey() {
		return "navi_auth";
	}

	private NaviAuthConfig(){}
	
	static class NaviAuthConfigHolder{
		public static final NaviAuthConfig _instance = new NaviAuthConfig();
	}
	
	/**
	 * The accessor is named instance rather than getInstance; it returns the holder's single
	 * object.
	 */
	public static NaviAuthConfig instance(){
		return NaviAuthConfigHolder._instance;
	}

	@Override
	protected Class<Boolean> getValueType() {
		return boolean.class;
	}
	
}
