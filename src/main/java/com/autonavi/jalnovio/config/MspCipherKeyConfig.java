/*
 * Singleton string setting; these overrides give ConfigSettingBase the key "msp_cipher_key", the
 * same special key, a string resource id and String as the value type.
 */
package com.autonavi.jalnovio.config;

import com.autonavi.jalnovio.R;

public class MspCipherKeyConfig extends ConfigSettingBase<String>{

	@Override
	protected String getKey() {
		return "msp_cipher_key";
	}
	
	@Override
	protected Integer getResId(){
		return R.string.msp_cipher_key;
	}

	@Override
	protected String getSpecialKey(){
		return "msp_cipher_key";
	}
	
	private MspCipherKeyConfig(){}
	
	/**
	 * The JVM initializes this holder only on the first getInstance call, so the instance is
	 * created lazily.
	 */
	static class MspCipherKeyConfigHolder{
		public static final MspCipherKeyConfig _instance = new MspCipherKeyConfig();
	}
	
	public static MspCipherKeyConfig getInstance(){
		return MspCipherKeyConfigHolder._instance;
	}

	@Override
	protected Class<String> getValueType() {
		return String.class;
	}
}
