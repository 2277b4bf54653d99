/*
 * Defines the string setting "splashy_info_url" for ConfigSettingBase. It gives the same text as
 * key and special key, plus a string resource id, and exposes a single instance through
 * getInstance.
 */
package com.autonavi.jalnovio.config;

import com.autonavi.jalnovio.R;

public class SplashyInfoUrlConfig extends ConfigSettingBase<String> {

	private SplashyInfoUrlConfig() {

	}

	public static SplashyInfoUrlConfig getInstance() {
		return SplashyInfoUrlConfigHolder._instance;
	}

	/**
	 * The JVM initializes this nested class on the first getInstance call, which creates the only
	 * instance held here.
	 */
	static class SplashyInfoUrlConfigHolder {
		public static final SplashyInfoUrlConfig _instance = new SplashyInfoUrlConfig();
	}

	@Override
	protected String getKey() {
		return "splashy_info_url";
	}

	@Override
	protected Integer getResId() {
		return R.string.splashy_info_url;
	}

	@Override
	protected String getSpecialKey() {
		return "splashy_info_url";
	}

	@Override
	protected Class<String> getValueType() {
		return String.class;
	}

}
