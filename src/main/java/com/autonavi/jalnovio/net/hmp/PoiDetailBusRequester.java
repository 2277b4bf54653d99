/*
 * Fetches details for a POI under command id 230. serialize writes the session key, the POI's mId
 * and its mnewtype as consecutive getBstrData strings. deserialize reads a key string and a JSON
 * string and returns the parsed object. Every read or parse error is reported as
 * HmpProtocolException.
 */
package com.autonavi.jalnovio.net.hmp;

import android.content.Context;

import com.autonavi.baselib.util.ConvertHelper;
import com.autonavi.jalnovio.net.ThrowableHelper;
import com.autonavi.minimap.data.POI;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PoiDetailBusRequester extends HttpTaskHmp<POI, JSONObject> {
    private final static String LOG_TAG = FeedbackRequester.class.getSimpleName();
    private final static Logger logger = LoggerFactory.getLogger(LOG_TAG);
    
    public PoiDetailBusRequester(Context context, POI request) {
        super(context, request);
    }

    @Override
    public short getCommandId() {
        return 230;
    }

    @Override
    protected byte[] serialize(POI request, String sessionKey) {
    	int offset =0;
		byte[] sessionKeyBytes = ConvertHelper.getBstrData(sessionKey); offset+=
		sessionKeyBytes.length;
		
		// Fields go in the order key, mId, mnewtype, and changing that order changes the bytes
		// sent. A null request fails here with NullPointerException before anything is sent.
		byte[] idBytes = ConvertHelper.getBstrData( request.mId ); offset+=
		idBytes.length;
		byte[] poitypeBytes = ConvertHelper.getBstrData( request.mnewtype ); offset+=
		poitypeBytes.length;
		
		// The size is summed first, so buf holds exactly the three encoded strings.
		byte[] buf = new byte[offset];
		offset = 0;
		
		System.arraycopy(sessionKeyBytes, 0, buf, offset, sessionKeyBytes.length);
		offset+= sessionKeyBytes.length;
		System.arraycopy(idBytes, 0, buf, offset, idBytes.length);
		offset+= idBytes.length;
		System.arraycopy(poitypeBytes, 0, buf, offset, poitypeBytes.length);
		offset+= poitypeBytes.length;
		return buf;
    }

	@Override
	protected JSONObject deserialize(InputStream in) throws IOException,
			HmpProtocolException {
		try {
			String key = ProtocolHelper.getHmpString(in);
			String jsonData = ProtocolHelper.getHmpString(in);
			JSONObject json = new JSONObject( jsonData );
			// The key is logged only after parsing succeeds, so a parse failure skips the log
			// line.
			logger.debug("[GetSetFeedback response] key: " + key );
			return json;
		} catch (Throwable e) {
			throw new HmpProtocolException( ThrowableHelper.getThrowableString(e) );
		}      
	}
}
