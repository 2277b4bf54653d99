/*
 * Singleton Boolean setting keyed "hmp_amap_url_protocol_turn_on" for both key and special key,
 * with boolean as its value type for ConfigSettingBase.
 */
package com.autonavi.jalnovio.config;

import com.autonavi.jalnovio.R;

public class HmpAmapUrlProtocolSwitchConfig extends ConfigSettingBase<Boolean>{
	
	private HmpAmapUrlProtocolSwitchConfig(){
		
	}
	
	public static HmpAmapUrlProtocolSwitchConfig getInstance(){
		return HmpAmapUrlProtocolSwitchConfigHolder._instance;
	}


	@Override
	protected String getKey() {
		return "hmp_amap_url_protocol_turn_on";
	}

	@Override
	protected String getSpecialKey() {
		return "hmp_amap_url_protocol_turn_on";
	}
	@Override
	protected Integer getResId() {
		// The default resource is in R.integer while the declared value type is boolean.
		return R.integer.hmp_amap_url_protocol_turn_on;
	}

	@Override
	protected Class<Boolean> getValueType() {
		return boolean.class;
	}
	
	/**
	 * Holder class initialized on the first getInstance call, giving one lazily created instance.
	 */
	static class HmpAmapUrlProtocolSwitchConfigHolder{
		public static final HmpAmapUrlProtocolSwitchConfig _instance = new HmpAmapUrlProtocolSwitchConfig();
		private HmpAmapUrlProtocolSwitchConfigHolder(){
			
		}
	}


}
