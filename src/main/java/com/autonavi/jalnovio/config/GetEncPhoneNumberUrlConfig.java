/*
 * Singleton String setting keyed "get_encode_phone_number_url", which is also its special key,
 * with its default in an R.string resource, described to ConfigSettingBase by the overridden
 * hooks.
 */
package com.autonavi.jalnovio.config;

import com.autonavi.jalnovio.R;

public class GetEncPhoneNumberUrlConfig extends ConfigSettingBase<String>{
	
	public static GetEncPhoneNumberUrlConfig getInstance(){
		return GetEncPhoneNumberUrlConfigHolder._instance;
	}
	
	private GetEncPhoneNumberUrlConfig(){
		
	}
	@Override
	protected String getKey() {
		return "get_encode_phone_number_url";
	}

	@Override
	protected Integer getResId() {
		return R.string.get_encode_phone_number_url;
	}

	@Override
	protected String getSpecialKey() {
		return "get_encode_phone_number_url";
	}

	@Override
	protected Class<String> getValueType() {
		return String.class;
	}
	
	/**
	 * Nested holder gives lazy, once-only creation: the JVM runs this initializer on the first
	 * getInstance call and serializes it across threads.
	 */
	static class GetEncPhoneNumberUrlConfigHolder{
		public static final GetEncPhoneNumberUrlConfig _instance = new GetEncPhoneNumberUrlConfig();
		private GetEncPhoneNumberUrlConfigHolder(){
			
		}
	}

}
