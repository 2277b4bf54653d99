/*
 * Requests recommendation content under command 0x98 with a body that holds only the encoded
 * session key. The reply carries two length-prefixed strings. The first is skipped, and the second
 * is logged and returned; any read failure is rewrapped as an HmpProtocolException.
 */
package com.autonavi.jalnovio.net.hmp;

import android.content.Context;

import com.autonavi.baselib.util.ConvertHelper;
import com.autonavi.jalnovio.net.ThrowableHelper;

import java.io.IOException;
import java.io.InputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SoftRecommendRequester extends HttpTaskHmp<String, String> {

    private static final String LOG_TAG = SoftRecommendRequester.class.getSimpleName();
    private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);
    /**
     * The value fits in a short, so getCommandId can return it without a cast.
     */
    private final int LOC_SHARE_MESSAGE = 0x98;

    public SoftRecommendRequester(Context context, String param) {
        super(context, param);
    }

    @Override
    public short getCommandId() {
        return LOC_SHARE_MESSAGE;
    }

    @Override
    protected byte[] serialize(String param, String sessionKey) {
        // 校验码
        byte[] keyByte = ConvertHelper.getBstrData(sessionKey);
        int keyLen = keyByte.length;
        int datapo = 0;
        // 发送的内容的总长度
        int totalLength = keyLen;
        logger.debug("[GetSetRecommand request]");
        byte[] dataByte = new byte[totalLength];
        datapo = 0;

        System.arraycopy(keyByte, 0, dataByte, datapo, keyByte.length);
        datapo += keyByte.length;

        return dataByte;
    }

    @Override
    protected String deserialize(InputStream in) throws IOException, HmpProtocolException {
        String contentStr;
        try {
            // The first string is only consumed so that the stream is positioned at the content.
            ProtocolHelper.getHmpString(in);
            contentStr = ProtocolHelper.getHmpString(in);
            logger.debug("[GetSetRecommand response] contentStr: " + contentStr);
        } catch (Throwable e) {
            HmpProtocolException newe = new HmpProtocolException(ThrowableHelper.getThrowableString(e));

            throw newe;
        }
        return contentStr;
    }
}
