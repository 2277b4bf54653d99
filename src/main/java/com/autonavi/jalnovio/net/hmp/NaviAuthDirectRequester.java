/*
 * Requests authorization under command id 194 with a fixed body, ignoring the request object. The
 * body is the session key, a method byte of 0 and the encoded NAVI_URI string, the same layout
 * HttpTaskHmpAmap builds for a GET. The reply's leading string is read and discarded, and an empty
 * string signals success.
 */
package com.autonavi.jalnovio.net.hmp;

import android.content.Context;

import com.autonavi.baselib.util.ConvertHelper;
import com.autonavi.jalnovio.net.ThrowableHelper;

import java.io.IOException;
import java.io.InputStream;

public class NaviAuthDirectRequester extends HttpTaskHmp<Object, String> {

	public NaviAuthDirectRequester(Context context, Object request) {
		super(context, request);
	}

	@Override
	public short getCommandId() {
		// 协议ID 194
		return 194;
	}
	
	private final static String NAVI_URI = "t=AuthTBT";

	@Override
	protected byte[] serialize(Object request, String sessionKey) {
		int offset =0;
		byte[] sessionKeyBytes = ConvertHelper.getBstrData(sessionKey); offset+=
		sessionKeyBytes.length;
		
		// 0 is the value HttpTaskHmpAmap writes for GET.
		byte method = (byte)0;
		offset += 1;
		
		byte[] navi = ConvertHelper.getBstrData(NAVI_URI);
		offset += navi.length;
		
		byte[] buf = new byte[offset];
		offset = 0;
		
		System.arraycopy(sessionKeyBytes, 0, buf, offset, sessionKeyBytes.length);
		offset += sessionKeyBytes.length;
		ConvertHelper.writeByte(buf, method, offset);
		offset+=1;
		System.arraycopy(navi, 0, buf, offset, navi.length);
		offset+=navi.length;
		
		return buf;
	}

	@Override
	protected String deserialize(InputStream in) throws IOException, HmpProtocolException {
		try {
			ProtocolHelper.getHmpString(in);
			// Success yields "" rather than any reply data; failures show up only as
			// HmpProtocolException.
			return "";
		} catch (Throwable e) {
			// Every failure, including an IOException from the read, becomes HmpProtocolException.
			throw new HmpProtocolException(ThrowableHelper.getThrowableString(e));
		}
	}

}
