/*
 * Singleton boolean setting keyed "navi_mileage" for both key and special key; its overrides pass
 * ConfigSettingBase an integer resource id and boolean.class as the value type.
 */
package com.autonavi.jalnovio.config;

import com.autonavi.jalnovio.R;

/**
 * 导航结束时，里程弹窗开关
 *
 */
public class NaviMileageDialogConfig extends ConfigSettingBase<Boolean>{

	private NaviMileageDialogConfig() {
	}
	
	/**
	 * _instance is created when getInstance first loads this holder class, and only once.
	 */
	static class NaviMileageDialogConfigHolder{
		public static final NaviMileageDialogConfig _instance = new NaviMileageDialogConfig();
	}
	
	public static NaviMileageDialogConfig getInstance(){
		return NaviMileageDialogConfigHolder._instance;
	}

	@Override
	protected String getKey() {
		return "navi_mileage";
	}

	@Override
	protected Integer getResId() {
		return R.integer.navi_mileage;
	}

	@Override
	protected String getSpecialKey() {
		return "navi_mileage";
	}

	@Override
	protected Class<Boolean> getValueType() {
		return boolean.class;
	}

}
