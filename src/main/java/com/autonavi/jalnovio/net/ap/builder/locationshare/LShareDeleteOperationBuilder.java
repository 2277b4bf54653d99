/*
 * Wraps an array of share IDs into a LocationShareDeleteRequester. The context is kept both by the
 * base builder and in this class's own mContext field, and build passes the latter with the array
 * as given, null if setShareID was never called.
 */
package com.autonavi.jalnovio.net.ap.builder.locationshare;

import android.content.Context;

import com.autonavi.jalnovio.net.ap.builder.BaseApRequesterBuilder;
import com.autonavi.cmccmap.net.ap.requester.userlocationshare.LocationShareDeleteRequester;

public class LShareDeleteOperationBuilder extends BaseApRequesterBuilder<LocationShareDeleteRequester> {
	private Context mContext;
	private String[] mShareID;

	public LShareDeleteOperationBuilder(Context ctx) {
		super(ctx);
		mContext = ctx;
	}

	public LShareDeleteOperationBuilder setShareID(String[] shareID) {
		this.mShareID = shareID;
		return this;
	}

	@Override
	public LocationShareDeleteRequester build() {
		return new LocationShareDeleteRequester(mContext, mShareID);
	}

}
