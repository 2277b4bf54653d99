/*
 * Singleton integer setting whose overrides hand ConfigSettingBase the key "message_time_span",
 * the same string as special key, an integer resource id and the value type.
 */
package com.autonavi.jalnovio.config;

import com.autonavi.jalnovio.R;

public class MessageTimeSpanConfig extends ConfigSettingBase<Integer>{

	@Override
	protected String getKey() {
		return "message_time_span";
	}

	@Override
	protected Integer getResId() {
		return R.integer.message_time_span;
	}

	@Override
	protected String getSpecialKey() {
		return "message_time_span";
	}
	
	private MessageTimeSpanConfig(){}
	
	static class MessageTimeSpanConfigHolder{
		public static final MessageTimeSpanConfig _instance = new MessageTimeSpanConfig();
	}
	
	public static MessageTimeSpanConfig getInstance(){
		return MessageTimeSpanConfigHolder._instance;
	}

	@Override
	protected Class<Integer> getValueType() {
		// int.class is typed Class<Integer> in Java, so the primitive token satisfies the generic
		// return type.
		return int.class;
	}

}
