/*
 * Fixes the request type of navigation-setting GET requests to the NaviSettingDataEntry constant,
 * leaving the function and result handling to subclasses.
 */
package com.autonavi.cmccmap.net.ap.requester.navisetting;

import android.content.Context;

import com.autonavi.jalnovio.net.ap.BaseJsonResultApGetRequester;
import com.autonavi.jalnovio.net.ap.dataentry.navisetting.NaviSettingDataEntry;

public abstract class BaseNaviSettingRequester<TInput> extends
        BaseJsonResultApGetRequester<TInput> {
	public BaseNaviSettingRequester(Context context) {
		super(context);
	}

	@Override
	protected String getType() {
		return NaviSettingDataEntry.AP_REQUEST_TYPE;
	}

}
