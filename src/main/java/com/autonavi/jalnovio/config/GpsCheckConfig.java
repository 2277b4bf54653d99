/*
 * Singleton Boolean setting stored under "gpsalert" as both key and special key, with its default
 * resource in R.integer.
 */
package com.autonavi.jalnovio.config;

import com.autonavi.jalnovio.R;

public class GpsCheckConfig extends ConfigSettingBase<Boolean>{
	/**
	 * Named instance() rather than getInstance(); it returns the same lazily created singleton.
	 */
	public static GpsCheckConfig instance(){
		return GpsCheckConfigHolder._instance;
	}
	
	private GpsCheckConfig(){
	}
	
	@Override
	protected String getKey(){
		return "gpsalert";
	}

	@Override
	protected Integer getResId() {
		return R.integer.gps_check;
	}

	@Override
	protected String getSpecialKey() {
		return "gpsalert";
	}

	@Override
	protected Class<Boolean> getValueType() {
		return boolean.class;
	}
	
	/**
	 * Class initialization on the first instance() call builds the object once.
	 */
	static class GpsCheckConfigHolder{
		public static final GpsCheckConfig _instance = new GpsCheckConfig();
		private GpsCheckConfigHolder(){ 
		}
	}
	
}
