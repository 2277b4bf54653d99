package com.autonavi.minimap.map;

/**
 * 电子眼播报模式
 */
public class ObnoFenRoadCameraPlayLayout {

	/**
	 * 电子眼模式开关（GPS定位是否成功）的回调
	 */
	public interface OnDianZiYanModListener {
		void onGpsLocationSuc(boolean isSuc);
	}
}
