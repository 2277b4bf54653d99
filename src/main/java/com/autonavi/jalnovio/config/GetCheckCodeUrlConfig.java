/*
 * Singleton String setting keyed "get_checkcode_url", reused as the special key, with an R.string
 * default resource; ConfigSettingBase does the actual storage and lookup from these four values.
 */
package com.autonavi.jalnovio.config;

import com.autonavi.jalnovio.R;

public class GetCheckCodeUrlConfig extends ConfigSettingBase<String>{
	
	public static GetCheckCodeUrlConfig getInstance(){
		return GetCheckCodeUrlConfigHolder._instance;
	}
	
	private GetCheckCodeUrlConfig(){
		
	}


	@Override
	protected String getKey() {
		return "get_checkcode_url";
	}

	@Override
	protected Integer getResId() {
		return R.string.get_checkcode_url;
	}

	@Override
	protected String getSpecialKey() {
		return "get_checkcode_url";
	}

	@Override
	protected Class<String> getValueType() {
		return String.class;
	}
	
	/**
	 * Holder class defers building the instance until the first getInstance call, and the JVM
	 * guarantees it is built only once.
	 */
	static class GetCheckCodeUrlConfigHolder{
		public static final GetCheckCodeUrlConfig _instance = new GetCheckCodeUrlConfig();
		private GetCheckCodeUrlConfigHolder(){
			
		}
	}

}
