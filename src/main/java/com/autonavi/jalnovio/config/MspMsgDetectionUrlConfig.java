/*
 * Singleton string setting whose overrides give ConfigSettingBase the key
 * "msp_notice_detection_url", the same special key, a string resource id and String as the value
 * type.
 */
package com.autonavi.jalnovio.config;

import com.autonavi.jalnovio.R;

public class MspMsgDetectionUrlConfig extends ConfigSettingBase<String>{

	@Override
	protected String getKey() {
		return "msp_notice_detection_url";
	}
	
	@Override
	protected String getSpecialKey(){
		return "msp_notice_detection_url";
	}
	
	@Override
	protected Integer getResId(){
		return R.string.msp_notice_detection_url;
	}
	
	private MspMsgDetectionUrlConfig(){}
	
	/**
	 * The nested holder defers construction until getInstance first reads _instance, relying on
	 * JVM class initialization.
	 */
	static class MspMsgDetectionUrlConfigHolder{
		public static final MspMsgDetectionUrlConfig _instance = new MspMsgDetectionUrlConfig();
	}
	
	public static MspMsgDetectionUrlConfig getInstance(){
		return MspMsgDetectionUrlConfigHolder._instance;
	}

	@Override
	protected Class<String> getValueType() {
		return String.class;
	}
}
