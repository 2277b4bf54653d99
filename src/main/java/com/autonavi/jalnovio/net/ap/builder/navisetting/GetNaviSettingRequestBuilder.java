/*
 * Builds a GetNaviSettingRequester that needs nothing but the context given to the constructor, so
 * build can be called right after construction.
 */
package com.autonavi.jalnovio.net.ap.builder.navisetting;

import android.content.Context;

import com.autonavi.jalnovio.net.ap.builder.BaseApRequesterBuilder;
import com.autonavi.cmccmap.net.ap.requester.navisetting.GetNaviSettingRequester;

public class GetNaviSettingRequestBuilder extends BaseApRequesterBuilder<GetNaviSettingRequester>{
	private String key;

	public GetNaviSettingRequestBuilder(Context context){
		super(context);
	}

	@Override
	public GetNaviSettingRequester build() {
		return new GetNaviSettingRequester(mContext);
	}
}
