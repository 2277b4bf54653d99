/*
 * Integer setting keyed "hmp_protocol_version" for both key and special key, with an R.integer
 * default, exposed through a shared instance that is created eagerly.
 */
package com.autonavi.jalnovio.config;

import com.autonavi.jalnovio.R;

public class HmpProtocolVersionConfig extends ConfigSettingBase<Integer>{
	/**
	 * Built during class initialization, so it exists before any getInstance call.
	 */
	private static HmpProtocolVersionConfig mInstance = new HmpProtocolVersionConfig();
	
	public static HmpProtocolVersionConfig getInstance(){
		return mInstance;
	}
	
	/**
	 * Protected constructor: code in this package or subclasses can still create separate
	 * instances.
	 */
	protected HmpProtocolVersionConfig(){
		
	}

	@Override
	protected String getKey() {
		return "hmp_protocol_version";
	}

	@Override
	protected String getSpecialKey() {
		return "hmp_protocol_version";
	}

	@Override
	protected Integer getResId() {
		return R.integer.hmp_protocol_version;
	}

	@Override
	protected Class<Integer> getValueType() {
		return int.class;
	}

}
