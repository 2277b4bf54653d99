package com.autonavi.minimap.webinvokescheme;

import android.app.Activity;
import android.content.Intent;

import com.obdetra.jalnovio.poi_detail.PoiWebActivity;

/**
 * 从外部以网页方式调起：Intent带有网页地址（PoiWebActivity.url）时直接打开网页，不进入地图
 */
public class WebScheme {

	private static final String KEY_URL = "PoiWebActivity.url";

	/**
	 * @return 是否已作为网页调起处理
	 */
	public static boolean parseInformation(Activity activity, Intent intent) {
		if (intent == null || intent.getStringExtra(KEY_URL) == null) {
			return false;
		}
		Intent web = new Intent(activity, PoiWebActivity.class);
		web.putExtras(intent);
		activity.startActivity(web);
		return true;
	}
}
