/*
 * Requests the more_service entry of the jalnovio_config type, posting the area code given at
 * construction and decoding the reply into MineMoreServiceBean through the JSON-array post base.
 */
package com.autonavi.cmccmap.net.ap.requester.map_config;

import android.content.Context;
import android.support.annotation.NonNull;

import com.autonavi.jalnovio.net.ap.dataentry.map_config.MineMoreServiceBean;
import com.autonavi.cmccmap.net.ap.dataentry.map_config.MineMoreServicePostContent;

public class MineMoreServiceRequester extends
        BaseMapConfigRequester<MineMoreServicePostContent, MineMoreServiceBean> {
	String mAdCode;

	public MineMoreServiceRequester(Context context, String adCode) {
		super(context);
		mAdCode = adCode;
	}

	@Override
	protected MineMoreServicePostContent getPostContent() {
		// A fresh post content is built from mAdCode on every call, so a later change to that
		// field shows up in the next request.
		return new MineMoreServicePostContent(mAdCode);
	}

	@NonNull
	@Override
	public Class<MineMoreServiceBean> getResultType() {
		return MineMoreServiceBean.class;
	}

	@Override
	protected String getFunction() {
		return "more_service";
	}
}
