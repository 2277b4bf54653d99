/*
 * Sends a Feedback's content under command id 216 and returns the reply as JSON. The body is the
 * session key and the content, each encoded with getBstrData. The reply is read as a key string
 * followed by a JSON string, which is parsed and returned; every failure while reading or parsing
 * becomes HmpProtocolException.
 */
package com.autonavi.jalnovio.net.hmp;

import android.content.Context;

import com.autonavi.baselib.util.ConvertHelper;
import com.autonavi.jalnovio.net.ThrowableHelper;
import com.autonavi.jalnovio.notify.Feedback;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PoiDetailRequester extends HttpTaskHmp<Feedback, JSONObject> {
    private final static String LOG_TAG = FeedbackRequester.class.getSimpleName();
    private final static Logger logger = LoggerFactory.getLogger(LOG_TAG);
    
    public PoiDetailRequester(Context context, Feedback request) {
        super(context, request);
    }

    @Override
    public short getCommandId() {
        return 216;
    }

    @Override
    protected byte[] serialize(Feedback request, String sessionKey) {
    	int offset =0;
		byte[] sessionKeyBytes = ConvertHelper.getBstrData(sessionKey); offset+=
		sessionKeyBytes.length;
		
		// Only content is taken from the Feedback; no other field goes into the body.
		byte[] contentBytes = ConvertHelper.getBstrData( request.content ); offset+=
		contentBytes.length;
		byte[] buf = new byte[offset];
		offset = 0;
		
		System.arraycopy(sessionKeyBytes, 0, buf, offset, sessionKeyBytes.length);
		offset+= sessionKeyBytes.length;
		System.arraycopy(contentBytes, 0, buf, offset, contentBytes.length);
		offset+= contentBytes.length;
		
		return buf;
    }

	@Override
	protected JSONObject deserialize(InputStream in) throws IOException,
			HmpProtocolException {
		try {
			String key = ProtocolHelper.getHmpString(in);
			String jsonData = ProtocolHelper.getHmpString(in);
			// A JSONException from malformed text is caught below and converted to
			// HmpProtocolException.
			JSONObject json = new JSONObject( jsonData );
			logger.debug("[GetSetFeedback response] key: " + key );
			return json;
		} catch (Throwable e) {
			throw new HmpProtocolException( ThrowableHelper.getThrowableString(e) );
		}      
	}
}
