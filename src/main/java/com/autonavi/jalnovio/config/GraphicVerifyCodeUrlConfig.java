/*
 * Singleton String setting keyed "graphic_code_url", reused as the special key, with its default
 * in an R.string resource, described to ConfigSettingBase through the overridden hooks.
 */
package com.autonavi.jalnovio.config;

import com.autonavi.jalnovio.R;

public class GraphicVerifyCodeUrlConfig extends ConfigSettingBase<String>{
	
	public static GraphicVerifyCodeUrlConfig getInstance(){
		return GraphicVerifyCodeUrlConfigHolder._instance;
	}
	
	private GraphicVerifyCodeUrlConfig(){
		
	}

	@Override
	protected String getKey() {
		return "graphic_code_url";
	}

	@Override
	protected Integer getResId() {
		return R.string.graphic_code_url;
	}

	@Override
	protected String getSpecialKey() {
		return "graphic_code_url";
	}

	@Override
	protected Class<String> getValueType() {
		return String.class;
	}
	
	/**
	 * The instance is created when getInstance first touches this holder; the JVM makes that
	 * happen once even with concurrent callers.
	 */
	static class GraphicVerifyCodeUrlConfigHolder{
		public static final GraphicVerifyCodeUrlConfig _instance = new GraphicVerifyCodeUrlConfig();
		private GraphicVerifyCodeUrlConfigHolder(){
			
		}
	}

}
