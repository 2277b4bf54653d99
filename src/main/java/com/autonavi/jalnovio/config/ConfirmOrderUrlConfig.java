/*
 * Holds one String setting, read from the special file under "confirm_order_url", saved under
 * "confirm_order_url_2" and seeded from a string resource.
 */
package com.autonavi.jalnovio.config;

import com.autonavi.jalnovio.R;

public class ConfirmOrderUrlConfig extends ConfigSettingBase<String> {

	private ConfirmOrderUrlConfig(){
		
	}
	public static ConfirmOrderUrlConfig getInstance(){
		return ConfirmOrderUrlConfigHolder._instance;
	}
	static class ConfirmOrderUrlConfigHolder{
		/**
		 * The holder class delays construction, and with it registration in the base state list,
		 * until the first getInstance call.
		 */
		public static final ConfirmOrderUrlConfig _instance = new ConfirmOrderUrlConfig();

		private ConfirmOrderUrlConfigHolder(){
		}
	}
	/**
	 * This key differs from the special key, so setConfig writes to a preferences entry the
	 * special file never names.
	 */
	@Override
	protected String getKey() {
		return "confirm_order_url_2";
	}

	@Override
	protected String getSpecialKey() {
		return "confirm_order_url";
	}

	@Override
	protected Integer getResId() {
		return R.string.confirm_order_url;
	}

	@Override
	protected Class<String> getValueType() {
		return String.class;
	}

}
