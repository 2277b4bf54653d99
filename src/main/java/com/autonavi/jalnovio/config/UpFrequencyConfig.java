/*
 * Defines an Integer setting under "up_frequency" for ConfigSettingBase, reached through a single
 * lazily created instance.
 */
package com.autonavi.jalnovio.config;

public class UpFrequencyConfig extends ConfigSettingBase<Integer> {
	
	private UpFrequencyConfig() {
		
	}

	public static UpFrequencyConfig getInstance() {
		return UpFrequencyConfigHolder._instance;
	}

	static class UpFrequencyConfigHolder {
		public static final UpFrequencyConfig _instance = new UpFrequencyConfig();
	}

	@Override
	protected String getKey() {
		return "up_frequency";
	}

	/**
	 * The special key and the resource id are both null, so this setting supplies only a key and a
	 * type.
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
		// Returns the primitive int class.
		return int.class;
	}

}
