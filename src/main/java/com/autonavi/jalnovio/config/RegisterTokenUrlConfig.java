/*
 * Singleton string setting whose overrides give ConfigSettingBase "register_token_url" as key and
 * special key, a string resource id and String as the value type.
 */
package com.autonavi.jalnovio.config;

import com.autonavi.jalnovio.R;

public class RegisterTokenUrlConfig extends ConfigSettingBase<String>{

	@Override
	protected String getKey(){
		return "register_token_url";
	}
	
	@Override
	protected Integer getResId(){
		return R.string.register_token_url;
	}
	
	@Override
	protected String getSpecialKey(){
		return "register_token_url";
	}
	
	/**
	 * With the constructor private, getInstance's holder field is the one object callers receive.
	 */
	private RegisterTokenUrlConfig(){}
	
	static class RegisterTokenUrlConfigHolder{
		public static final RegisterTokenUrlConfig _instance = new RegisterTokenUrlConfig();
	}
	
	public static RegisterTokenUrlConfig getInstance(){
		return RegisterTokenUrlConfigHolder._instance;
	}

	@Override
	protected Class<String> getValueType() {
		return String.class;
	}
}
