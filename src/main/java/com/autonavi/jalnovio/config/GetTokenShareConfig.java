/*
 * Singleton String setting keyed "get_token_share_key", the same string as its special key, with
 * its default in an R.string resource, all read by ConfigSettingBase.
 */
package com.autonavi.jalnovio.config;

import com.autonavi.jalnovio.R;

public class GetTokenShareConfig extends ConfigSettingBase<String>{
	
	public static GetTokenShareConfig getInstance(){
		return GetTokenShareConfigHolder._instance;
	}
	
	private GetTokenShareConfig(){
		
	}
	@Override
	protected String getKey() {
		return "get_token_share_key";
	}

	@Override
	protected Integer getResId() {
		return R.string.get_token_share_key;
	}

	@Override
	protected String getSpecialKey() {
		return "get_token_share_key";
	}

	@Override
	protected Class<String> getValueType() {
		return String.class;
	}

	/**
	 * The JVM initializes this holder on first access to getInstance, creating the single instance
	 * then.
	 */
	static class GetTokenShareConfigHolder{
		public static final GetTokenShareConfig _instance = new GetTokenShareConfig();
		private GetTokenShareConfigHolder(){
			
		}
	}

}
