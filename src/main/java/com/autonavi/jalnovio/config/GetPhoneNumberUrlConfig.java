/*
 * Singleton String setting for "get_phone_number_url", using the same string as key and special
 * key and an R.string default resource, exposed through ConfigSettingBase.
 */
package com.autonavi.jalnovio.config;

import com.autonavi.jalnovio.R;

public class GetPhoneNumberUrlConfig extends ConfigSettingBase<String>{
	
	public static GetPhoneNumberUrlConfig getInstance(){
		return GetPhoneNumberUrlConfigHolder._instance;
	}
	
	private GetPhoneNumberUrlConfig(){
		
	}
	@Override
	protected String getKey() {
		return "get_phone_number_url";
	}

	@Override
	protected Integer getResId() {
		return R.string.get_phone_number_url;
	}

	@Override
	protected String getSpecialKey() {
		return "get_phone_number_url";
	}

	@Override
	protected Class<String> getValueType() {
		return String.class;
	}
	
	/**
	 * Lazy single instance: created the first time getInstance reads _instance, with thread safety
	 * from class initialization.
	 */
	static class GetPhoneNumberUrlConfigHolder{
		public static final GetPhoneNumberUrlConfig _instance = new GetPhoneNumberUrlConfig();
		private GetPhoneNumberUrlConfigHolder(){
			
		}
	}

}
