/*
 * Defines an Integer setting under "up_number" for ConfigSettingBase, exposed as one instance
 * through getInstance.
 */
package com.autonavi.jalnovio.config;

public class UpNumberConfig extends ConfigSettingBase<Integer> {

	private UpNumberConfig() {

	}

	public static UpNumberConfig getInstance() {
		return UpNumberConfigHolder._instance;
	}

	static class UpNumberConfigHolder {
		public static final UpNumberConfig _instance = new UpNumberConfig();
	}

	@Override
	protected String getKey() {
		return "up_number";
	}

	/**
	 * Like UpFrequencyConfig, this class gives neither a special key nor a resource id.
	 */
	@Override
	protected String getSpecialKey() {
		return null;
	}

	@Override
	protected Integer getResId() {
		return null;
	}

	@Override
	protected Class<Integer> getValueType() {
		// Returns the primitive int class for the Integer setting.
		return int.class;
	}

}
