/*
 * Stores an optional request body and passes it, with the context kept by the base builder, to a
 * new delete requester when build is called.
 */
package com.autonavi.jalnovio.net.ap.builder.sitelabel;

import android.content.Context;

import com.autonavi.jalnovio.net.ap.builder.BaseApRequesterBuilder;
import com.autonavi.cmccmap.net.ap.requester.site_label.DelUserPoiForLabelRequester;

/**
 * 网络请求
 * 用户标注点的删除接口
 */
public class DelUserPoiForLabelRequesterBuilder extends BaseApRequesterBuilder<DelUserPoiForLabelRequester> {

	private String body;

	public DelUserPoiForLabelRequesterBuilder(Context mContext) {
		super(mContext);
	}
	
	/**
	 * Returns this so calls can chain; a later call replaces the earlier body, and without any
	 * call build passes null.
	 */
	public DelUserPoiForLabelRequesterBuilder setRequestBody(String requestBody) {
		this.body = requestBody;
		return this;
	}

	@Override
	public DelUserPoiForLabelRequester build() {
		return new DelUserPoiForLabelRequester(mContext, body);
	}

}
