/*
 * Shares a road_live picture post to share_road_image. The constructor stores road, description,
 * picture, area-code, line and name fields. getPostContent packs all seven into one post object,
 * and the reply is typed as ShareRoadLiveResultBean.
 */
package com.autonavi.cmccmap.net.ap.requester.road_live;

import android.content.Context;
import android.support.annotation.NonNull;

import com.autonavi.jalnovio.net.ap.dataentry.road_live.ShareRoadLivePostContent;
import com.autonavi.jalnovio.net.ap.dataentry.road_live.ShareRoadLiveResultBean;

public class ShareRoadLiveRequester extends
		BaseRoadLiveRequester<ShareRoadLivePostContent, ShareRoadLiveResultBean> {
	private String mDesc;
	private String mPicStrs;
	private String mAdCode;
	private String mLineString;
	private String mRoadName;
	private String mSectionName;
	private String mRoadId;

	/**
	 * Parameter order differs from field order, with roadId first. Each value is stored as given,
	 * without checks.
	 */
	public ShareRoadLiveRequester(Context context, String roadId, String desc,
			String picStrs, String adCode, String lineString, String roadName,
			String sectionName) {
		super(context);
		mRoadId = roadId;
		mDesc = desc;
		mPicStrs = picStrs;
		mAdCode = adCode;
		mLineString = lineString;
		mRoadName = roadName;
		mSectionName = sectionName;
	}

	@Override
	protected ShareRoadLivePostContent getPostContent() {
		// The argument order must match the ShareRoadLivePostContent constructor. All seven values
		// are strings, so a swap would still compile.
		return new ShareRoadLivePostContent(mRoadId, mDesc, mPicStrs, mAdCode,
				mLineString, mRoadName, mSectionName);
	}

	@NonNull
	@Override
	public Class<ShareRoadLiveResultBean> getResultType() {
		return ShareRoadLiveResultBean.class;
	}

	@Override
	protected String getFunction() {
		return "share_road_image";
	}

}
