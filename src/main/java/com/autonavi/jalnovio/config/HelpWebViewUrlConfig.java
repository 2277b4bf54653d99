/*
 * Singleton String setting keyed "help_webview_url" with an R.string default; it declares no
 * special key.
 */
package com.autonavi.jalnovio.config;

import com.autonavi.jalnovio.R;

public class HelpWebViewUrlConfig extends ConfigSettingBase<String> {
	
	/**
	 * Accessor is named instance(), not getInstance(), and returns the holder's single object.
	 */
	public static HelpWebViewUrlConfig instance(){
		return HelpWebViewUrlConfigHolder._instance;
	}
	
	private HelpWebViewUrlConfig(){
		
	}
	
	@Override
	protected String getKey(){
		return "help_webview_url";
	}

	@Override
	protected Integer getResId() {
		return R.string.help_webview_url;
	}

	/**
	 * Returns null, so no special key is given to ConfigSettingBase for this setting.
	 */
	@Override
	protected String getSpecialKey() {
		return null;
	}

	@Override
	protected Class<String> getValueType() {
		return String.class;
	}
	
	/**
	 * The JVM builds _instance once, on the first instance() call.
	 */
	static class HelpWebViewUrlConfigHolder{
		public static final HelpWebViewUrlConfig _instance = new HelpWebViewUrlConfig();
		private HelpWebViewUrlConfigHolder(){
		}
	}
	

}
