/*
 * Singleton String setting keyed "hmp_url" for both key and special key, with an R.string default,
 * and it also overrides ConfigSettingBase's description.
 */
package com.autonavi.jalnovio.config;

import com.autonavi.jalnovio.R;

public class HmpUrlConfig extends ConfigSettingBase<String> {
	
	private HmpUrlConfig(){
		
	}
	
	public static HmpUrlConfig getInstance(){
		return HmpUrlConfigHolder._instance;
	}


	@Override
	protected String getKey() {
		return "hmp_url";
	}

	@Override
	protected String getSpecialKey() {
		return "hmp_url";
	}

	@Override
	protected Integer getResId() {
		return R.string.hmp_url;
	}

	@Override
	protected Class<String> getValueType() {
		return String.class;
	}
	
	/**
	 * The JVM creates _instance once, on the first getInstance call.
	 */
	static class HmpUrlConfigHolder{
		public static final HmpUrlConfig _instance = new HmpUrlConfig();
		private HmpUrlConfigHolder(){
			
		}
	}
	
	/**
	 * Returns a fixed literal written with Unicode escapes and does not depend on the stored
	 * value.
	 */
	@Override
	public String getDescription() {
		return "hmp\u57fa\u7840url";
	}

}
