/*
 * Singleton boolean setting keyed "disclaimer_show_next_time" for key and special key, with an
 * integer resource id and boolean.class as the value type.
 */
package com.autonavi.jalnovio.config;

import com.autonavi.jalnovio.R;

/**
 * 免责声明下次是否显示
 *
 */
public class ShowNextTimeConfig extends ConfigSettingBase<Boolean>{

	/**
	 * Reads the holder declared at the bottom of the class; that holder is initialized only when
	 * this accessor is first called.
	 */
	public static ShowNextTimeConfig instance(){
		return ShowNextTimeConfigHolder._instance;
	}
	
	private ShowNextTimeConfig() {
	}

	@Override
	protected String getKey() {
		return "disclaimer_show_next_time";
	}

	@Override
	protected Integer getResId() {
		return R.integer.disclaimer_show_next_time;
	}

	@Override
	protected String getSpecialKey() {
		return "disclaimer_show_next_time";
	}

	@Override
	protected Class<Boolean> getValueType() {
		return boolean.class;
	}
	
	static class ShowNextTimeConfigHolder{
		public static final ShowNextTimeConfig _instance = new ShowNextTimeConfig();
	}

}
