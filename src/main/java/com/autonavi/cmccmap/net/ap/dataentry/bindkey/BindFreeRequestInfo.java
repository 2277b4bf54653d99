package com.autonavi.cmccmap.net.ap.dataentry.bindkey;

import com.autonavi.cmccmap.userinfo.UserInfo;
import com.autonavi.jalnovio.login.RequestInfo;

/**
 * 绑定key请求参数：用户信息和请求信息
 */
public class BindFreeRequestInfo {
    private UserInfo mUserInfo;
    private RequestInfo mRequestInfo;

    public BindFreeRequestInfo(UserInfo userInfo, RequestInfo requestInfo) {
        mUserInfo = userInfo;
        mRequestInfo = requestInfo;
    }

    public UserInfo getUserInfo() {
        return mUserInfo;
    }

    public RequestInfo getRequestInfo() {
        return mRequestInfo;
    }
}
