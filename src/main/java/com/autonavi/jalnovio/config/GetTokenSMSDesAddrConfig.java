/*
 * Singleton String setting for "get_token_sms_des_address", used as both key and special key, with
 * its default in an R.string resource, supplied through the ConfigSettingBase hooks.
 */
package com.autonavi.jalnovio.config;

import com.autonavi.jalnovio.R;

public class GetTokenSMSDesAddrConfig extends ConfigSettingBase<String>{
	
	public static GetTokenSMSDesAddrConfig getInstance(){
		return GetTokenSMSDesAddrConfigHolder._instance;
	}
	
	private GetTokenSMSDesAddrConfig(){
		
	}
	@Override
	protected String getKey() {
		return "get_token_sms_des_address";
	}

	@Override
	protected Integer getResId() {
		return R.string.get_token_sms_des_address;		
	}

	@Override
	protected String getSpecialKey() {
		return "get_token_sms_des_address";
	}

	@Override
	protected Class<String> getValueType() {
		return String.class;
	}
	
	/**
	 * The JVM creates _instance once, when getInstance first touches this holder, which keeps the
	 * singleton lazy and thread-safe.
	 */
	static class GetTokenSMSDesAddrConfigHolder{
		public static final GetTokenSMSDesAddrConfig _instance = new GetTokenSMSDesAddrConfig();
		private GetTokenSMSDesAddrConfigHolder(){
			
		}
	}

}
