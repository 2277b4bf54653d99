/*
 * Singleton string setting keyed "rdlv_share_html" for key and special key; its overrides supply
 * ConfigSettingBase with a string resource id and String as the value type.
 */
package com.autonavi.jalnovio.config;

import com.autonavi.jalnovio.R;

public class RoadLiveShareHtmlConfig extends ConfigSettingBase<String> {

	@Override
	protected String getKey() {
		return "rdlv_share_html";
	}

	@Override
	protected Integer getResId() {
		return R.string.rdlv_share_html;
	}

	@Override
	protected String getSpecialKey(){
		return "rdlv_share_html";
	}
	
	private RoadLiveShareHtmlConfig(){}
	
	/**
	 * The JVM builds _instance once, when getInstance first accesses this holder.
	 */
	static class RoadLiveShareHtmlConfigHolder{
		public static final RoadLiveShareHtmlConfig _instance = new RoadLiveShareHtmlConfig();
	}
	
	public static RoadLiveShareHtmlConfig getInstance(){
		return RoadLiveShareHtmlConfigHolder._instance;
	}

	@Override
	protected Class<String> getValueType() {
		return String.class;
	}
}
