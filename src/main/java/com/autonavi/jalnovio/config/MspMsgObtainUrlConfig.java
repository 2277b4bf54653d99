/*
 * Singleton string setting under the key "msp_notice_obtain_url", which is reused as the special
 * key, with a string resource id and String as the value type handed to ConfigSettingBase.
 */
package com.autonavi.jalnovio.config;

import com.autonavi.jalnovio.R;

public class MspMsgObtainUrlConfig extends ConfigSettingBase<String>{
	@Override
	protected String getKey() {
		return "msp_notice_obtain_url";
	}
	
	@Override
	protected String getSpecialKey(){
		return "msp_notice_obtain_url";
	}
	
	@Override
	protected Integer getResId(){
		return R.string.msp_notice_obtain_url;
	}
	
	/**
	 * The private constructor leaves the holder field as the sole instance.
	 */
	private MspMsgObtainUrlConfig(){}
	
	static class MspMsgObtainUrlConfigHolder{
		public static final MspMsgObtainUrlConfig _instance = new MspMsgObtainUrlConfig();
	}
	
	public static MspMsgObtainUrlConfig getInstance(){
		return MspMsgObtainUrlConfigHolder._instance;
	}

	@Override
	protected Class<String> getValueType() {
		return String.class;
	}
}
