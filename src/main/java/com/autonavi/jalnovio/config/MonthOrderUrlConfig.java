/*
 * Singleton string setting whose overrides give ConfigSettingBase its key, its special key, a
 * string resource id and String as the value type.
 */
package com.autonavi.jalnovio.config;

import com.autonavi.jalnovio.R;

public class MonthOrderUrlConfig extends ConfigSettingBase<String>{

	@Override
	protected String getKey() {
		// The "_2" suffix makes this key differ from the special key "month_order_url" returned
		// below.
		return "month_order_url_2";
	}

	@Override
	protected String getSpecialKey() {
		return "month_order_url";
	}

	@Override
	protected Integer getResId() {
		return R.string.month_order_url;
	}

	@Override
	protected Class<String> getValueType() {
		return String.class;
	}

	private MonthOrderUrlConfig(){}
	
	static class MonthOrderUrlConfigHolder{
		public static final MonthOrderUrlConfig _instance = new MonthOrderUrlConfig();
	}
	
	public static MonthOrderUrlConfig getInstance(){
		return MonthOrderUrlConfigHolder._instance;
	}
}
