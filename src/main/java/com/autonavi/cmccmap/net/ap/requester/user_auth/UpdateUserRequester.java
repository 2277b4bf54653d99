/*
 * Sends a user profile update as a JSON post to the "update_road_user" function of the "road_live"
 * type and expects no result body. The constructor only stores the five values, and getPostContent
 * packs them into a new UpdateUserInfoPostContent each time the base requester asks for the body.
 */
package com.autonavi.cmccmap.net.ap.requester.user_auth;

import android.content.Context;
import android.support.annotation.NonNull;

import com.autonavi.jalnovio.net.ap.BasePostJsonResultJsonApRequester;
import com.autonavi.cmccmap.net.ap.dataentry.user_auth.UpdateUserInfoPostContent;

public class UpdateUserRequester extends BasePostJsonResultJsonApRequester<UpdateUserInfoPostContent, Void> {
    private String mName;
    private String mWeixin;
    private String mWeibo;
    private String mQQ;
    private int mSex;

    public UpdateUserRequester(Context context, String name, String weixin,String weibo, String qq, int sex) {
        super(context);
        mName = name;
        mWeixin = weixin;
        mWeibo = weibo;
        mQQ = qq;
        mSex = sex;
    }

    @Override
    protected UpdateUserInfoPostContent getPostContent() {
        return new UpdateUserInfoPostContent(mName, mWeixin, mWeibo, mQQ, mSex);
    }

    @Override
    @NonNull
    public Class getResultType() {
        // Void.class tells the base requester that there is no result object to build from the
        // reply.
        return Void.class;
    }

    @Override
    protected String getType() {
        return "road_live";
    }

    @Override
    protected String getFunction() {
        return "update_road_user";
    }
}
