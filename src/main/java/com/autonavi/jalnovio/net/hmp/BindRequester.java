/*
 * Performs the billing variant of the bind with HMP command 158, reusing the parent's
 * serialization and flow. Reporting billing adds three session fields to the body. A bind error
 * from the server clears the login session and key before normal result handling continues.
 */
package com.autonavi.jalnovio.net.hmp;

import android.content.Context;

import com.autonavi.baselib.net.http.impl.IHttpResponse;
import com.autonavi.jalnovio.login.LoginManager;
import com.autonavi.jalnovio.login.RequestInfo;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 正式绑定 校验流量
 * */
public class BindRequester extends BindFreeRequester {

    protected static final String LOG_TAG = "Login-BindRequester";

    private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);

    public BindRequester(Context context, BindFreeRequestInfo input) {
        super(context, input);
    }

    @Override
    public short getCommandId() {
        return 158;
    }

    /**
     * @return the type
     */
    @Override
    public RequestInfo.BindType getBindType() {
        // Returning billing makes the inherited serialize append the session id, network type and
        // session end time fields, tags 9 to 11.
        return RequestInfo.BindType.billing;
    }

    @Override
    protected HttpResponseHmp processResult(IHttpResponse result,
            HttpResponseHmp.CommandCode hmpCode) throws IOException, HmpProtocolException {
        // The session and key are cleared before delegating, so they are already gone by the time
        // the parent's processResult handles the error code.
        if (hmpCode == HttpResponseHmp.CommandCode.bindError) {//必须清空userinfo，需要重新登陆
            LoginManager.instance().clearSession();
            LoginManager.instance().clearKey();
        }
        return super.processResult(result, hmpCode);
    }
}
