/*
 * Sends a "where are you" request. The phone number and verification string are stored at
 * construction. getPostContent wraps them in a new WhereYorPostContent each time it is called. The
 * inherited JSON handling serializes this content and parses the reply into
 * WhereAreYoutResultBean.
 */
package com.autonavi.cmccmap.net.ap.requester.user_action;

import android.content.Context;
import android.support.annotation.NonNull;

import com.autonavi.cmccmap.net.ap.dataentry.user_action.WhereAreYoutResultBean;
import com.autonavi.cmccmap.net.ap.dataentry.user_action.WhereYorPostContent;

/**
 * 帮我找找我！
 *
 */
public class WhereAreYouRequester extends BaseUserActionRequester<WhereYorPostContent, WhereAreYoutResultBean> {
    String mPhoneNumber = null;
    String mVerification = "";
    /**
     * str becomes the phone number and strPsw becomes the verification value, in that order.
     */
    public WhereAreYouRequester(Context context, String str, String strPsw) {
        super(context);
        mPhoneNumber = str;
        mVerification = strPsw;
    }

    @NonNull
    @Override
    public Class getResultType() {
        return WhereAreYoutResultBean.class;
    }

    @Override
    protected WhereYorPostContent getPostContent() {
        return new WhereYorPostContent(mPhoneNumber, mVerification);
    }

    @Override
    protected String getFunction() {
        return "where_are_you_client";
    }
}
