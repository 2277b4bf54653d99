/*
 * Singleton String setting that hands ConfigSettingBase its key, a string resource id, a special
 * key and the value type; the same text serves as both key and special key.
 */
package com.autonavi.jalnovio.roadcamera;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.config.ConfigSettingBase;

public class CMRoadCameraUrlConfig extends ConfigSettingBase<String> {
	/**
	 * Created eagerly when the class loads; the private constructor keeps this the only instance.
	 */
	private static CMRoadCameraUrlConfig instance = new CMRoadCameraUrlConfig();

	public static CMRoadCameraUrlConfig instance() {
		return instance;
	}

	private CMRoadCameraUrlConfig() {
	}

	@Override
	protected String getKey() {
		return "dianziyan_update_url";
	}

	@Override
	protected Integer getResId() {
		return R.string.dianziyan_update_url;
	}

	@Override
	protected String getSpecialKey() {
		return "dianziyan_update_url";
	}

	@Override
	protected Class<String> getValueType() {
		return String.class;
	}
}
