/*
 * Boolean setting stored under the key "realtimebus_smstip", with the boolean resource of the same
 * name given as its default. The single instance is built at class load and returned by
 * getInstance.
 */
package com.autonavi.jalnovio.config.realtimebus;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.config.ConfigSettingBase;

public class RealtimeBusSmsTipConfig extends ConfigSettingBase<Boolean> {

	private static RealtimeBusSmsTipConfig instance = new RealtimeBusSmsTipConfig();
	
	public static RealtimeBusSmsTipConfig getInstance(){
		return instance;
	}
	
	@Override
	protected String getKey() {
		return "realtimebus_smstip";
	}

	@Override
	protected Integer getResId() {
		return R.bool.realtimebus_smstip;
	}

	@Override
	protected String getSpecialKey() {
		return "realtimebus_smstip";
	}

	@Override
	protected Class<Boolean> getValueType() {
		return Boolean.class;
	}

}
