/*
 * Requests server configuration by sending the session key, the version and the timestamp taken
 * from ServerConfigParams. The reply stream is handed back unread, so the caller parses the whole
 * body. The three overrides returning false opt this command out of auth, bind and key handling in
 * HttpTaskHmp.
 */
package com.autonavi.jalnovio.net.hmp;

import android.content.Context;

import com.autonavi.baselib.util.ConvertHelper;
import com.autonavi.jalnovio.config.ServerConfigParams;

import java.io.IOException;
import java.io.InputStream;

public class ConfigRequester extends HttpTaskHmp<ServerConfigParams, InputStream> {

    public ConfigRequester(Context context, ServerConfigParams param) {
        super(context, param);
    }

    @Override
    public short getCommandId() {
        return (short) 0x00ce;
    }

    @Override
    protected boolean isNeedProcessAuth() {
        return false;
    }

    @Override
    protected boolean isNeedProcessBind() {
        return false;
    }

    @Override
    protected boolean isNeedKey() {
        return false;
    }

    @Override
    protected byte[] serialize(ServerConfigParams param, String sessionKey) {
        byte[] sessionKeyData = ConvertHelper.getBstrData(sessionKey);
        // param must not be null; its mVersion and mTimeStamp are each written as a network-order
        // int after the key.
        byte[] versionData = ConvertHelper.getNetIntData(param.mVersion);
        byte[] timestampData = ConvertHelper.getNetIntData(param.mTimeStamp);
        byte[] data = new byte[0
                + sessionKeyData.length
                + versionData.length
                + timestampData.length];
        int startIndex = 0;
        System.arraycopy(sessionKeyData, 0, data, startIndex, sessionKeyData.length);
        startIndex = 0 + sessionKeyData.length;
        System.arraycopy(versionData, 0, data, startIndex, versionData.length);
        startIndex += versionData.length;
        System.arraycopy(timestampData, 0, data, startIndex, timestampData.length);
        startIndex += timestampData.length;
        return data;
    }

    @Override
    protected InputStream deserialize(InputStream inputStream) throws IOException,
            HmpProtocolException {
        // No bytes are consumed here, so the caller receives the body from its first byte.
        return inputStream;
    }

}
