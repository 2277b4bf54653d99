/*
 * Wraps one share ID into a LocationShareUpdateRequeser. build passes the context saved in this
 * class's own mContext field and the ID as given, null if setShareID was never called.
 */
package com.autonavi.jalnovio.net.ap.builder.locationshare;

import android.content.Context;

import com.autonavi.jalnovio.net.ap.builder.BaseApRequesterBuilder;
import com.autonavi.cmccmap.net.ap.requester.userlocationshare.LocationShareUpdateRequeser;

public class LShareUpdateOperationBuilder extends BaseApRequesterBuilder<LocationShareUpdateRequeser> {
	private Context mContext;
	private String mShareID;

	public LShareUpdateOperationBuilder(Context ctx) {
		super(ctx);
		mContext = ctx;
	}

	public LShareUpdateOperationBuilder setShareID(String shareID) {
		this.mShareID = shareID;
		return this;
	}

	@Override
	public LocationShareUpdateRequeser build() {
		return new LocationShareUpdateRequeser(mContext, mShareID);
	}

}
