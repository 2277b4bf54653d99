package com.autonavi.jalnovio.thirdinvoke;

import android.os.Bundle;

import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.intent.IntentUtil;
import com.autonavi.minimap.stackmanager.BaseActivity;

/**
 * AppInvokeAnalyze，解析第三方应用外投：参数放在Intent的extras中，键与Web外投相同
 */
public class AppInvokeAnalyze implements ThirdInvokePauseInterface {

	@Override
	public POI paseData(BaseActivity activity) {
		Bundle extras = getInvokeExtras(activity);
		if (extras == null) {
			return null;
		}
		// 经度的键同Web外投，为"longtitude"
		return IntentUtil.paraseCmccPOI(extras.getString("latitude"), extras.getString("longtitude"),
				extras.getString("name"), true);
	}

	/**
	 * 判断是否是应用外投
	 */
	public static boolean isInvoke(BaseActivity activity) {
		return getInvokeExtras(activity) != null;
	}

	private static Bundle getInvokeExtras(BaseActivity activity) {
		if (activity == null || activity.getIntent() == null) {
			return null;
		}
		Bundle extras = activity.getIntent().getExtras();
		if (extras == null) {
			return null;
		}
		String type = extras.getString(WebInvokeAnalyze.Param_Type);
		return type != null && WebInvokeAnalyze.TYPE_WEB_REALTIMENAVI.equals(type.trim()) ? extras : null;
	}
}
