/*
 * Holds the Boolean first-login flag, read from the special file or preferences under one key and
 * seeded from an integer resource.
 */
package com.autonavi.jalnovio.config;

import com.autonavi.jalnovio.R;

/**
 * 判断用户是否首次登录
 */
public class FirstLoginConfig extends ConfigSettingBase<Boolean> {

	private FirstLoginConfig() {

	}

	public static FirstLoginConfig instance() {
		return FirstLoginConfigHolder._instance;
	}

	static class FirstLoginConfigHolder {
		public static final FirstLoginConfig _instance = new FirstLoginConfig();

		private FirstLoginConfigHolder() {
		}
	}

	@Override
	protected String getKey() {
		return "loginmanager_first_login";
	}

	@Override
	protected String getSpecialKey() {
		return "loginmanager_first_login";
	}

	@Override
	protected Integer getResId() {
		// Read through Resources.getBoolean, because the value type is boolean.
		return R.integer.first_login;
	}

	@Override
	protected Class<Boolean> getValueType() {
		return boolean.class;
	}

}
