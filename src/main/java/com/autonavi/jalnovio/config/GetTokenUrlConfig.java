/*
 * Singleton String setting for "get_token_url", used as both key and special key, with an R.string
 * default resource supplied to ConfigSettingBase.
 */
package com.autonavi.jalnovio.config;

import com.autonavi.jalnovio.R;

public class GetTokenUrlConfig extends ConfigSettingBase<String>{
	
	public static GetTokenUrlConfig getInstance(){
		return GetTokenUrlConfigHolder._instance;
	}
	
	private GetTokenUrlConfig(){
		
	}
	@Override
	protected String getKey() {
		return "get_token_url";
	}

	@Override
	protected Integer getResId() {
		return R.string.get_token_url;
	}

	@Override
	protected String getSpecialKey() {
		return "get_token_url";
	}

	@Override
	protected Class<String> getValueType() {
		return String.class;
	}

	/**
	 * Holder idiom gives a single, lazily built instance that is thread-safe by class
	 * initialization.
	 */
	static class GetTokenUrlConfigHolder{
		public static final GetTokenUrlConfig _instance = new GetTokenUrlConfig();
		private GetTokenUrlConfigHolder(){
			
		}
	}

}
