/*
 * Defines the string setting stored under "splashy_id_url" for ConfigSettingBase. It supplies the
 * key, an identical special key, a string resource id and the value type, and callers reach it
 * through one shared instance.
 */
package com.autonavi.jalnovio.config;

import com.autonavi.jalnovio.R;

public class SplashyIdUrlConfig extends ConfigSettingBase<String> {

	private SplashyIdUrlConfig() {

	}

	public static SplashyIdUrlConfig getInstance() {
		return SplashyIdUrlConfigHolder._instance;
	}

	/**
	 * The holder class is initialized only when getInstance first touches it, so the single
	 * instance is created lazily and exactly once.
	 */
	static class SplashyIdUrlConfigHolder {
		public static final SplashyIdUrlConfig _instance = new SplashyIdUrlConfig();
	}

	@Override
	protected String getKey() {
		return "splashy_id_url";
	}

	@Override
	protected Integer getResId() {
		return R.string.splashy_id_url;
	}

	@Override
	protected String getSpecialKey() {
		return "splashy_id_url";
	}

	@Override
	protected Class<String> getValueType() {
		return String.class;
	}

}
