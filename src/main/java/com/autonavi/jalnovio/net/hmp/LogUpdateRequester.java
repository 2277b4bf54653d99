/*
 * Uploads a raw payload under command id 400. The body is the encoded session key followed by the
 * caller's bytes unchanged. The reply is not read, so deserialize returns null without touching
 * the stream.
 */
package com.autonavi.jalnovio.net.hmp;

import android.content.Context;

import com.autonavi.baselib.util.ConvertHelper;

import java.io.IOException;
import java.io.InputStream;

/**
 * 日志回传HMP包
 */
public class LogUpdateRequester extends HttpTaskHmp<byte[], Object> {
	public LogUpdateRequester(Context context, byte[] request) {
		super(context, request);
	}

	@Override
	public short getCommandId() {
		return 400;
	}

	@Override
	protected byte[] serialize(byte[] request, String sessionKey) {
		int offset =0;
		byte[] sessionKeyBytes = ConvertHelper.getBstrData(sessionKey); offset+=
		sessionKeyBytes.length;
		
		// No length prefix is written; the payload simply fills the rest of the body after the
		// session key.
		byte[] jsonBytes = request;
		offset += jsonBytes.length;
		
		byte[] buf = new byte[offset];
		offset = 0;
		
		System.arraycopy(sessionKeyBytes, 0, buf, offset, sessionKeyBytes.length);
		offset += sessionKeyBytes.length;
		System.arraycopy(jsonBytes, 0, buf, offset, jsonBytes.length); 
		offset+=jsonBytes.length;
		
		return buf;
	}

	@Override
	protected Object deserialize(InputStream in) throws IOException, HmpProtocolException {
		return null;
	}
}
