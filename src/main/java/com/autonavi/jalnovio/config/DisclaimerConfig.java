/*
 * Holds one Boolean setting that uses the same key for the special file and for preferences,
 * seeded from an integer resource read through the boolean path.
 */
package com.autonavi.jalnovio.config;

import com.autonavi.jalnovio.R;

public class DisclaimerConfig extends ConfigSettingBase<Boolean> {
	
	private DisclaimerConfig(){
		
	}
	
	public static DisclaimerConfig instance(){
		return DisclaimerConfigHolder._instance;
	}
	
	static class DisclaimerConfigHolder{
		public static final DisclaimerConfig _instance = new DisclaimerConfig();

		private DisclaimerConfigHolder(){
		}
	}

	@Override
	protected String getKey() {
		return "disclaimer";
	}

	@Override
	protected String getSpecialKey() {
		return "disclaimer";
	}

	@Override
	protected Integer getResId() {
		// The base class reads this id with Resources.getBoolean, because the value type is
		// boolean.
		return R.integer.disclaimer;
	}

	@Override
	protected Class<Boolean> getValueType() {
		return boolean.class;
	}
	
}
