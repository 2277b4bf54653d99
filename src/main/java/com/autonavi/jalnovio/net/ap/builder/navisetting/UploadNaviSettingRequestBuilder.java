/*
 * Wraps an UploadNaviSettingBean into an UploadNaviSettingRequester. Unlike the other setters
 * here, setBean returns nothing and can't be chained. Call it before build, or the requester is
 * given a null bean.
 */
package com.autonavi.jalnovio.net.ap.builder.navisetting;

import android.content.Context;

import com.autonavi.jalnovio.net.ap.builder.BaseApRequesterBuilder;
import com.autonavi.jalnovio.net.ap.dataentry.navisetting.UploadNaviSettingBean;
import com.autonavi.cmccmap.net.ap.requester.navisetting.UploadNaviSettingRequester;

public class UploadNaviSettingRequestBuilder extends BaseApRequesterBuilder<UploadNaviSettingRequester>{
	public UploadNaviSettingBean bean;

	public UploadNaviSettingRequestBuilder(Context context){
		super(context);
	}
	
	public void setBean(UploadNaviSettingBean bean){
		this.bean = bean;
	}

	@Override
	public UploadNaviSettingRequester build() {
		return new UploadNaviSettingRequester(mContext,bean);
	}
}
