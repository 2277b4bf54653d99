/*
 * Integer setting keyed "hmp_connection_time_out_default", also its special key, with an R.integer
 * default, exposed through a shared instance that is created eagerly.
 */
package com.autonavi.jalnovio.config;

import com.autonavi.jalnovio.R;

public class HmpConnTimeOutConfig extends ConfigSettingBase<Integer> {
	/**
	 * Created when the class is initialized, not on the first getInstance call.
	 */
	private static HmpConnTimeOutConfig mInstance = new HmpConnTimeOutConfig();

	/*
	 * 获取一个默认配置对象
	 */
	public static HmpConnTimeOutConfig getInstance() {
		return mInstance;
	}

	/**
	 * Protected rather than private, so subclasses and classes in this package can create further
	 * instances beyond mInstance.
	 */
	protected HmpConnTimeOutConfig() {
	}

	@Override
	protected String getKey() {
		return "hmp_connection_time_out_default";
	}

	@Override
	protected String getSpecialKey() {
		return "hmp_connection_time_out_default";
	}

	@Override
	protected Integer getResId() {
		return R.integer.hmp_connection_time_out_default;
	}

	@Override
	protected Class<Integer> getValueType() {
		return int.class;
	}
}
