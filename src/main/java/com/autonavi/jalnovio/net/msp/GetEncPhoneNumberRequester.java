/*
 * Sends an empty-bodied request to the address taken from GetEncPhoneNumberUrlConfig, with
 * counting on and no user or request information. The response body is ignored and the result is
 * always null.
 */
package com.autonavi.jalnovio.net.msp;

import com.autonavi.cmccmap.net.msp.HttpTaskMsp;
import android.content.Context;

import com.autonavi.jalnovio.config.GetEncPhoneNumberUrlConfig;

import java.io.IOException;
import java.io.InputStream;

/**
 * 获取本机手机号的密文
 *
 */

public class GetEncPhoneNumberRequester extends HttpTaskMsp<Void, Void> {



    public GetEncPhoneNumberRequester(Context context) {
        // User info, request info and input model are all null, so nothing user-specific goes into
        // the request.
        super(context, GetEncPhoneNumberUrlConfig.getInstance().getConfig(), null, null, null);
    }

    @Override
    protected boolean isNeedCounter() {
        return true;
    }

    @Override
    protected byte[] serialize(Void v) throws IOException {
        // An empty body, not null, is passed to the base class.
        return new byte[0];
    }

    @Override
    protected Void deserialize(InputStream in) throws IOException {
        // The stream is not read; any outcome has to be taken from the response the base class
        // builds.
        return null;
    }
}
