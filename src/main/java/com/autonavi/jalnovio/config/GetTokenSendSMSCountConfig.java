/*
 * Singleton integer setting keyed "get_token_send_sms_count" with an R.integer default; unlike
 * most sibling settings, it declares no special key.
 */
package com.autonavi.jalnovio.config;

import com.autonavi.jalnovio.R;

public class GetTokenSendSMSCountConfig extends ConfigSettingBase<Integer>{
	public static GetTokenSendSMSCountConfig getInstance(){
		return GetTokenSendSMSCountConfigHolder._instance;
	}
	
	private GetTokenSendSMSCountConfig(){
		
	}
	@Override
	protected String getKey() {
		return "get_token_send_sms_count";
	}

	@Override
	protected Integer getResId() {
		return R.integer.get_token_send_sms_count;
	}

	/**
	 * Returns null rather than repeating the key, so this setting passes no special key to
	 * ConfigSettingBase.
	 */
	@Override
	protected String getSpecialKey() {
		return null;
	}

	@Override
	protected Class<Integer> getValueType() {
		return int.class;
	}
	
	/**
	 * Lazily created once, on the first getInstance call.
	 */
	static class GetTokenSendSMSCountConfigHolder{
		public static final GetTokenSendSMSCountConfig _instance = new GetTokenSendSMSCountConfig();
		private GetTokenSendSMSCountConfigHolder(){
			
		}
	}

}
