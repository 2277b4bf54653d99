/*
 * Reads the road_live user's profile from get_road_user_info with no parameters of its own, typing
 * the reply as UserInfoBean.
 */
package com.autonavi.cmccmap.net.ap.requester.road_live;

import android.content.Context;
import android.support.annotation.NonNull;

import com.autonavi.jalnovio.net.ap.dataentry.road_live.UserInfoBean;

public class GetRoadLiveUserInfoRequester extends
		BaseRoadLiveRequester<Void, UserInfoBean> {

	public GetRoadLiveUserInfoRequester(Context context) {
		super(context);
	}

	@Override
	protected Void getPostContent() {
		return super.getPostContent();
	}

	@Override
	protected String getFunction() {
		return "get_road_user_info";
	}

	@NonNull
	@Override
	public Class<UserInfoBean> getResultType() {
		return UserInfoBean.class;
	}

}
