/*
 * Sends an empty-bodied request to the address from GetPhoneNumberUrlConfig, with counting on and
 * no user or request information. The response body is never read, and the result is always null.
 */
package com.autonavi.jalnovio.net.msp;

import com.autonavi.cmccmap.net.msp.HttpTaskMsp;
import android.content.Context;

import com.autonavi.jalnovio.config.GetPhoneNumberUrlConfig;

import java.io.IOException;
import java.io.InputStream;

/**
 * <br/>
 * 获取本机手机密文号码
 * <br/>
 *
 */
public class GetPhoneNumberRequester extends HttpTaskMsp<Void, Void> {
    public GetPhoneNumberRequester(Context context) {
        // Only the configured URL is supplied; user info, request info and input model are all
        // null.
        super(context, GetPhoneNumberUrlConfig.getInstance().getConfig(), null, null, null);
    }

    @Override
    protected boolean isNeedCounter() {
        return true;
    }

    @Override
    protected byte[] serialize(Void v) throws IOException {
        // An empty array, not null, is returned as the body.
        return new byte[0];
    }

    @Override
    protected Void deserialize(InputStream in) throws IOException {
        // The stream is left unread; the typed result is always null.
        return null;
    }
}
