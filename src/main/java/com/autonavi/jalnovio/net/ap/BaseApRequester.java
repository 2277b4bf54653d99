/*
 * Common base for AP requesters that builds the HttpTaskAp with shared settings taken from
 * app-wide singletons, leaving subclasses to supply serialization and parsing.
 */
package com.autonavi.jalnovio.net.ap;

import com.autonavi.cmccmap.net.ap.HttpTaskAp;
import android.content.Context;

import com.autonavi.jalnovio.config.ApBaseV2Config;
import com.autonavi.jalnovio.login.LoginManager;
import com.autonavi.cmccmap.userinfo.UserInfoManager;

/**
 * Ap接口请求基类
 * @param <TOutput> 请求参数实体类
 * @param <TInput> 返回数据实体类
 */
public abstract class BaseApRequester<TOutput, TInput> extends HttpTaskAp<TOutput, TInput> {
    public BaseApRequester(Context context) {
        // The config, user info and request info are looked up when the requester is constructed,
        // not when it is run.
        super(
                context,
                ApBaseV2Config.getInstance().getConfig(),
                UserInfoManager.instance().getUserInfo(),
                LoginManager.instance().getRequestInfo()
        );
    }
}
