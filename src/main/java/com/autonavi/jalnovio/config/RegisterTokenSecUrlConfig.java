/*
 * Singleton string setting whose key and special key are both "register_tokensec_url", with a
 * string resource id and String as the value type.
 */
package com.autonavi.jalnovio.config;

import com.autonavi.jalnovio.R;

public class RegisterTokenSecUrlConfig extends ConfigSettingBase<String>
{

	@Override
	protected String getKey()
	{
		return "register_tokensec_url";
	}

	@Override
	protected Integer getResId()
	{
		return R.string.register_token_url;
	}
	
	@Override
	protected String getSpecialKey(){
		return "register_tokensec_url";
	}
	
	/**
	 * Holder class whose static field is initialized on the first getInstance call and then
	 * reused.
	 */
	static class RegisterTokenSecUrlConfigHolder{
		public static final RegisterTokenSecUrlConfig _instance = new RegisterTokenSecUrlConfig();
	}
	
	public static RegisterTokenSecUrlConfig getInstance(){
		return RegisterTokenSecUrlConfigHolder._instance;
	}

	@Override
	protected Class<String> getValueType() {
		return String.class;
	}
}
