/*
 * Sends HMP command 156 with a body holding only the session key, and returns the content string
 * from the reply.
 */
package com.autonavi.jalnovio.net.hmp;

import android.content.Context;

import com.autonavi.baselib.util.ConvertHelper;
import com.autonavi.jalnovio.net.ThrowableHelper;

import java.io.IOException;
import java.io.InputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AuthDirectRequester extends HttpTaskHmp<Object, String> {
    private static final String LOG_TAG = SoftRecommendRequester.class.getSimpleName();
    private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);
    
    public AuthDirectRequester(Context context, Object input) {
        super(context, input);
    }
    
    @Override
    public short getCommandId() {
        return 156;
    }
    
    @Override
    protected byte[] serialize(Object input, String sessionKey) {
        byte[] key = null;
        key = ConvertHelper.getBstrData(sessionKey);
        int size = 0;
        size += key.length;
        byte[] data = new byte[size];
        int offset = 0;
        System.arraycopy(key, 0, data, offset, key.length);
        offset += key.length;
        return data;
    }
    
    @Override
    protected String deserialize(InputStream is) throws IOException,
    HmpProtocolException {
        // The leading key string must be consumed before the content string can be read. Any
        // failure is rethrown as an HmpProtocolException.
        try {
            @SuppressWarnings("unused")
            String key = ProtocolHelper.getHmpString(is);
            String contentStr = ProtocolHelper.getHmpString(is);
            logger.debug("[GetSetRecommand response] contentStr: " + contentStr);
            return contentStr;
        } catch (Throwable throwable) {
            throw new HmpProtocolException(ThrowableHelper.getThrowableString(throwable));
        }
    }
}
