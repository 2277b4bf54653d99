/*
 * Holds one String setting, read from the special file under "count_order_url", saved under
 * "count_order_url_2" and seeded from a string resource.
 */
package com.autonavi.jalnovio.config;

import com.autonavi.jalnovio.R;

public class CountOrderUrlConfig extends ConfigSettingBase<String> {

	private CountOrderUrlConfig() {

	}

	public static CountOrderUrlConfig getInstance() {
		return CountOrderUrlConfigHolder._instance;
	}

	static class CountOrderUrlConfigHolder {
		/**
		 * Built on the first getInstance call; the base constructor then adds this instance to the
		 * shared state list.
		 */
		public static final CountOrderUrlConfig _instance = new CountOrderUrlConfig();

		private CountOrderUrlConfigHolder() {
		}
	}

	/**
	 * setConfig and clearConfig use this key, not the special key.
	 */
	@Override
	protected String getKey() {
		return "count_order_url_2";
	}

	@Override
	protected String getSpecialKey() {
		return "count_order_url";
	}

	@Override
	protected Integer getResId() {
		return R.string.count_order_url;
	}

	@Override
	protected Class<String> getValueType() {
		return String.class;
	}

}
