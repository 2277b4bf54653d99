/*
 * Singleton integer setting keyed "get_token_send_msg_time_out", also its special key, with an
 * R.integer default and int as its value type, all given to ConfigSettingBase.
 */
package com.autonavi.jalnovio.config;

import com.autonavi.jalnovio.R;

public class GetTokenSendMsgTimeOutConfig extends ConfigSettingBase<Integer>{
	
	public static GetTokenSendMsgTimeOutConfig getInstance(){
		return GetTokenSendMsgTimeOutConfigHolder._instance;
	}
	
	private GetTokenSendMsgTimeOutConfig(){
		
	}
	@Override
	protected String getKey() {
		return "get_token_send_msg_time_out";
	}

	@Override
	protected Integer getResId() {
		return R.integer.get_token_send_msg_time_out;
	}

	@Override
	protected String getSpecialKey() {
		return "get_token_send_msg_time_out";
	}

	@Override
	protected Class<Integer> getValueType() {
		return int.class;
	}

	/**
	 * Nested holder initialized on the first getInstance call, so exactly one instance exists and
	 * it is built lazily.
	 */
	static class GetTokenSendMsgTimeOutConfigHolder{
		public static final GetTokenSendMsgTimeOutConfig _instance = new GetTokenSendMsgTimeOutConfig();
		private GetTokenSendMsgTimeOutConfigHolder(){
			
		}
	}

}
