/*
 * Collects the POI to share and the recipient's phone number, checks them with isValid and builds
 * a LocationShareRequester from them. The two fields are also public, so callers can set them
 * directly.
 */
package com.autonavi.jalnovio.net.ap.builder.locationshare;

import android.content.Context;
import android.text.TextUtils;

import com.autonavi.jalnovio.net.ap.builder.BaseApRequesterBuilder;
import com.autonavi.cmccmap.net.ap.requester.userlocationshare.LocationShareRequester;
import com.autonavi.minimap.data.POI;

public class LocationShareBuilder extends BaseApRequesterBuilder<LocationShareRequester> {
	public POI mPoi;
	public String mPhoneNumber;
	private Context mContext;

	public LocationShareBuilder(Context ctx) {
		super(ctx);
		mContext = ctx;
	}

	public LocationShareBuilder setPoi(POI poi) {
		this.mPoi = poi;
		return this;
	}

	public LocationShareBuilder setPhoneNumber(String pn) {
		this.mPhoneNumber = pn;
		return this;
	}

	@Override
	public LocationShareRequester build() {
		return new LocationShareRequester(mContext, mPoi, mPhoneNumber);
	}

	/**
	 * 检查用户输入是否有错误
	 */
	public boolean isValid() {
		// setPoi must have been called first, since mPoi is read without a null check; a null or
		// empty name or phone number makes the input invalid.
		if (TextUtils.isEmpty(mPoi.getmName()) 	// 直接输入名字
				|| TextUtils.isEmpty(mPhoneNumber)) {			// 直接输入电话
			return false;
		}
		return true;
	}
}
