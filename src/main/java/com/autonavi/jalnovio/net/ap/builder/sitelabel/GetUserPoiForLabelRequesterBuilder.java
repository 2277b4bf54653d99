/*
 * Builds a query requester from only the context held by the base builder; there are no settings,
 * so each build call yields a fresh requester from the same input.
 */
package com.autonavi.jalnovio.net.ap.builder.sitelabel;

import android.content.Context;

import com.autonavi.jalnovio.net.ap.builder.BaseApRequesterBuilder;
import com.autonavi.cmccmap.net.ap.requester.site_label.GetUserPoiForLabelRequester;

/**
 * 网络请求
 * 用户标注点的查询接口
 */
public class GetUserPoiForLabelRequesterBuilder extends BaseApRequesterBuilder<GetUserPoiForLabelRequester> {

	public GetUserPoiForLabelRequesterBuilder(Context mContext) {
		super(mContext);
	}

	@Override
	public GetUserPoiForLabelRequester build() {
		return new GetUserPoiForLabelRequester(mContext);
	}

}
