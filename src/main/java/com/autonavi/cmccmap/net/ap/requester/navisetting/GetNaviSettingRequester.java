/*
 * Fetches the navigation settings as a NaviSettingBean. request first gets a key through
 * GetOrRequestKeySync and only then hands the listener to the base request, so the key step always
 * runs before the fetch on each call.
 */
package com.autonavi.cmccmap.net.ap.requester.navisetting;

import android.content.Context;
import android.support.annotation.NonNull;

import com.autonavi.cmccmap.login.GetOrRequestKeySync;
import com.autonavi.jalnovio.login.RequestInfo;
import com.autonavi.cmccmap.net.ap.HttpTaskAp;
import com.autonavi.jalnovio.net.ap.dataentry.navisetting.NaviSettingBean;
import com.autonavi.jalnovio.net.ap.dataentry.navisetting.NaviSettingDataEntry;

import java.io.IOException;

public class GetNaviSettingRequester extends BaseNaviSettingRequester<NaviSettingBean> {

    private RequestInfo requestInfo;

	public GetNaviSettingRequester(Context context) {
		super(context);
	}

	@NonNull
	@Override
	public Class<NaviSettingBean> getResultType() {
		return NaviSettingBean.class;
	}

    /**
     * 获取请求方法
     */
	@Override
	protected String getFunction() {
		return NaviSettingDataEntry.AP_REQUEST_NAVI_SETTING_FUNCTION;
	}

	@Override
	public void request(HttpTaskAp.ApListener<NaviSettingBean> iapListener) {
		// An IOException from the key step is only printed, so the base request still runs when no
		// key comes back.
		checkBindKey();
		super.request(iapListener);
	}

    /**
     * 检查/请求 绑定密钥
     */
	private void checkBindKey() {
        requestInfo = null;
        GetOrRequestKeySync xGetOrRequestKeySync = new GetOrRequestKeySync();
        try {
            requestInfo = xGetOrRequestKeySync.getOrRequest(true);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

}
