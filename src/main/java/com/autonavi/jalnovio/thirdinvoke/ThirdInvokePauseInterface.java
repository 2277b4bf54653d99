package com.autonavi.jalnovio.thirdinvoke;

import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.stackmanager.BaseActivity;

/**
 * ThirdInvokePauseInterface,解析外投参数的入口
 */
public interface ThirdInvokePauseInterface {
	/**
	 * 解析外投参数的入口
	 */
	public POI paseData(BaseActivity activity);
}
