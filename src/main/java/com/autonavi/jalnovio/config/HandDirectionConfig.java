/*
 * Singleton Integer setting "hand_direction" that keeps a static in-memory copy in front of
 * ConfigSettingBase: reads fill it on first use, and writes go to the base first and then to the
 * copy.
 */
package com.autonavi.jalnovio.config;

import com.autonavi.jalnovio.R;

public class HandDirectionConfig extends ConfigSettingBase<Integer>{
	
	// cached value; -1 means it has not been loaded yet
	private static int mCurrentValue = -1;

	private HandDirectionConfig() {
	}
	public static HandDirectionConfig getInstance(){
		return HandDirectionConfigHolder._instance;
	}
	
	
	@Override
	protected String getKey() {
		return "hand_direction";
	}

	@Override
	protected Integer getResId() {
		return R.integer.hand_direction;
	}


	@Override
	protected String getSpecialKey() {
		return "hand_direction";
	}
	@Override
	protected Class<Integer> getValueType() {
		return Integer.class;
	}

	
	/**
	 * Stores through the base first, then updates the cache; the value must not be null, because
	 * it is unboxed into the int field.
	 */
	@Override
	public void setConfig(Integer value) {
		super.setConfig(value);
		mCurrentValue = value;

	}

	/**
	 * Reads the base store only while the cache still holds -1; after that, calls return the
	 * cached copy. A stored value of -1 is re-read from the base on every call.
	 */
	@Override
	public Integer getConfig() {
		if (mCurrentValue == -1) {
			mCurrentValue = super.getConfig();
		}
		return mCurrentValue;
	}
	
	/**
	 * Lazily created single instance.
	 */
	static class HandDirectionConfigHolder{
		public static final HandDirectionConfig _instance = new HandDirectionConfig();
		private HandDirectionConfigHolder(){
			
		}
	}

}
