/*
 * Holds one WeChat SDK client for the app and starts WeChat login with it. getInstance returns the
 * single instance created by the nested holder class. initAPI must run before sendOAuthRequest,
 * because it creates and registers the IWXAPI that the request is sent through.
 */
package com.autonavi.jalnovio.act;

import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WechatOAuthHelper {
    public static class WechatBuilder {
        public static WechatOAuthHelper helper = new WechatOAuthHelper();
    }
    private final String APP_ID = "YOUR_WECHAT_APP_ID";
    private IWXAPI api;

    private WechatOAuthHelper() {
        super();
    }

    public static WechatOAuthHelper getInstance() {
        return WechatBuilder.helper;
    }

    public WechatOAuthHelper initAPI(Context mContext) {
        api = WXAPIFactory.createWXAPI(mContext, APP_ID, false);
        api.registerApp(APP_ID);
        return this;
    }

    /**
     * Asks for the user-info scope and sends the given state string along with the request.
     */
    public void sendOAuthRequest() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        api.sendReq(req);
    }

}
