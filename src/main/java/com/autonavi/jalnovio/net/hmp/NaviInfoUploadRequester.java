/*
 * Uploads a data blob under command id 0x00ee with type tag 0. The body is the session key, the
 * type encoded by getByteData, mMd5Str, the length given as zip_len and the request's own length
 * as 4-byte integers, then the request bytes. The reply is returned as a single HMP string. The
 * class matches NaviTrackUploadRequester except for the type value.
 */
package com.autonavi.jalnovio.net.hmp;

import android.content.Context;

import com.autonavi.baselib.util.ConvertHelper;

import java.io.IOException;
import java.io.InputStream;

public class NaviInfoUploadRequester extends HttpTaskHmp<byte[], String>{
	
	/**
	 * Tells this upload apart from NaviTrackUploadRequester, which sends the same layout with 5.
	 */
	private final int TYPE = 0;
	private String mMd5Str;
	private int mUnZipLength;
	
	public NaviInfoUploadRequester(Context context, byte[] request,int zip_len ,String md5_str) {
		super(context, request);
		mUnZipLength = zip_len;
		mMd5Str = md5_str;
		
	}

	@Override
	public short getCommandId() {
		return  0x00ee;
	}

	@Override
	protected byte[] serialize(byte[] request, String sessionKey) {
		byte[] sessionKeyBytes = ConvertHelper.getBstrData(sessionKey);
		int sessionKeyBytesLen = sessionKeyBytes.length;
		
		byte[] typeBytes = ConvertHelper.getByteData( TYPE );
		int typeBytesLen = typeBytes.length;
		
		byte[] md5Bytes = ConvertHelper.getBstrData( mMd5Str );
		int md5BytesLen = md5Bytes.length;
		
		// Both length fields are copied as exactly 4 bytes, so the arraycopy calls below assume
		// getNetIntData returns 4 bytes.
		int unZipLenLength = 4;
		byte[] unZipLenBytes = ConvertHelper.getNetIntData( mUnZipLength );
		
		int zipLength = 4;
		// The second length comes from the request array itself, so it always matches the body
		// written last.
		byte[] zipLengthBytes = ConvertHelper.getNetIntData( request.length );
		
		byte[] body = request;
		
		int offset = 0;
		
		// The total is summed first so the array is exactly sized. For example, a 12-byte key, a
		// 1-byte type, a 34-byte md5 string, 4+4 bytes of lengths and a 500-byte body give 555.
		offset = sessionKeyBytesLen + 
				typeBytesLen + 
				md5BytesLen + 
				unZipLenLength + 
				zipLength + 
				body.length ;
		
		byte[] result = new byte[offset];
		offset = 0;
		
		System.arraycopy(sessionKeyBytes, 0, result, offset, sessionKeyBytesLen);
		offset += sessionKeyBytesLen;
		
		System.arraycopy(typeBytes, 0, result, offset, typeBytesLen);
		offset += typeBytesLen;
		
		System.arraycopy(md5Bytes, 0, result, offset, md5BytesLen);
		offset += md5BytesLen;
		
		System.arraycopy(unZipLenBytes, 0, result, offset,  unZipLenLength);
		offset += unZipLenLength;
		System.arraycopy(zipLengthBytes, 0 , result, offset, zipLength );
		offset += zipLength;
		System.arraycopy(body, 0, result, offset, body.length);
		offset += body.length;
		
		return result;
	}

	@Override
	protected String deserialize(InputStream in) throws IOException,
			HmpProtocolException {
		return ProtocolHelper.getHmpString(in);
	}
	
    /**
     * 是否需要已经建立并且需要发送sessionkey
     */
    @Override
    protected boolean isNeedSessionKey() {
        return true;
    } 
	

}
