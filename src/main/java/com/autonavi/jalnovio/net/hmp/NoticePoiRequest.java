/*
 * Sends a JSON request string under command id 0x00ea and parses the reply into a JSONObject. The
 * body is the session key followed by the request, both encoded with getBstrData. The reply holds
 * a leading string, which is skipped, and a second string, which must be valid JSON.
 */
package com.autonavi.jalnovio.net.hmp;

import android.content.Context;

import com.autonavi.baselib.util.ConvertHelper;
import com.autonavi.jalnovio.net.ThrowableHelper;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

/** 
 * 群组通知-poi搜索
 * */
public class NoticePoiRequest extends HttpTaskHmp<String, Object> {

	public NoticePoiRequest(Context context, String request) {
		super(context, request);
	}

	@Override
	public short getCommandId() {
		return ( short )0x00ea;
	}

	@Override
	protected byte[] serialize(String request, String sessionKey) {
		int offset =0;
		byte[] sessionKeyBytes = ConvertHelper.getBstrData(sessionKey); offset+=
		sessionKeyBytes.length;
		
		// Unlike the raw bytes in LogUpdateRequester, the request here is encoded the same way as
		// the session key.
		byte[] jsonBytes = ConvertHelper.getBstrData( request );
		offset += jsonBytes.length;
		
		byte[] buf = new byte[offset];
		offset = 0;
		
		System.arraycopy(sessionKeyBytes, 0, buf, offset, sessionKeyBytes.length);
		offset+= sessionKeyBytes.length;
		
		System.arraycopy(jsonBytes, 0, buf, offset, jsonBytes.length); 
		offset+=jsonBytes.length;
		
		return buf;
	}

	@Override
	protected JSONObject deserialize(InputStream in) throws IOException,
			HmpProtocolException {
		try {
			// The first string is discarded; only the second one carries the JSON.
			ProtocolHelper.getHmpString(in);
			
			String jsonData = ProtocolHelper.getHmpString(in);
			return new JSONObject( jsonData );
		} catch (Throwable e) {
			// Malformed JSON raises JSONException, which is caught here along with any read error
			// and rethrown as HmpProtocolException.
			throw new HmpProtocolException( ThrowableHelper.getThrowableString(e) );
		}      
	}
	

}
