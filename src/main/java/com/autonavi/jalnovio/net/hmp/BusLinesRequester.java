/*
 * Sends HMP command 232 with the session key and a string parameter, and returns the reply content
 * parsed as a JSON object. Log output goes under the FeedbackRequester class name as its tag.
 */
package com.autonavi.jalnovio.net.hmp;

import android.content.Context;

import com.autonavi.baselib.util.ConvertHelper;
import com.autonavi.jalnovio.net.ThrowableHelper;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BusLinesRequester extends HttpTaskHmp<String, JSONObject> {


    private static final String LOG_TAG = FeedbackRequester.class.getSimpleName();
    private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);

    public BusLinesRequester(Context context, String input) {
        super(context, input);
    }

    @Override
    public short getCommandId() {
        // This is the same id as BusLineShareRequest, which parses the same kind of reply into a
        // Bus instead of raw JSON.
        return 232;
    }

    @Override
    protected byte[] serialize(String input, String sessionKey) {
        byte[] key = null;
        key = ConvertHelper.getBstrData(sessionKey);
        byte[] param = ConvertHelper.getBstrData(input);

        int size = 0;

        size += key.length;
        size += param.length;

        byte[] data = new byte[size];

        int offset = 0;
        System.arraycopy(key, 0, data, offset, key.length);
        offset += key.length;
        System.arraycopy(param, 0, data, offset, param.length);
        offset += param.length;
        return data;
    }

    @Override
    protected JSONObject deserialize(InputStream is) throws IOException,
            HmpProtocolException {
        JSONObject jsonObject = null;
        try {
            String sessionKey = ProtocolHelper.getHmpString(is);
            String contentStr = ProtocolHelper.getHmpString(is);

            jsonObject = new JSONObject(contentStr);

            // The key is logged only after parsing succeeds, so a failed parse produces no log
            // line.
            logger.debug("[GetSetFeedback response] key: " + sessionKey);

        } catch (Throwable throwable) {
            throw new HmpProtocolException(ThrowableHelper.getThrowableString(throwable));
        }
        return jsonObject;
    }
}
