/*
 * Sends a prepared URL and optional body as an HMP request and returns the response stream
 * positioned at its content. The constructor picks the method and, for command ids 172, 174 and
 * 170, passes a class-wide flag to setDoOrder. request() clears that flag once a call succeeds, or
 * fails after an abort, so later tasks with the same id start with it off until the matching
 * makeXxxDoOrder call sets it back. serialize and deserialize are the hooks the base class calls
 * to build the body and read the reply.
 */
package com.autonavi.jalnovio.net.hmp;

import android.content.Context;

import com.autonavi.baselib.util.ConvertHelper;
import com.autonavi.jalnovio.net.ThrowableHelper;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpTaskHmpAmap extends HttpTaskHmp<String, InputStream> {
	private static final String LOG_TAG = "HmpRequest";
	private static final Logger logger = LoggerFactory.getLogger( LOG_TAG );	
	private String mMethod;
	private byte[] mPostBuf;
	private short mCommandId;

	/**
	 * Shared by all instances: read in the constructor through initDoOrder, and cleared by
	 * request() through setUnDoOrder.
	 */
	private static boolean mIsBmtiDoOrder = true;
	private static boolean mIsTmcvDoOrder = true;
	private static boolean mMapDownloadDoOrder = true; 
	
	public HttpTaskHmpAmap(Context context, String method, String url, byte[] postBuf, short commandId) {
		super(context , url);
		mMethod = method;
		// A null method is inferred from the body: POST when postBuf is given, GET otherwise. An
		// explicit method is kept even if it does not match postBuf.
		if ( mMethod ==null ){
			if ( postBuf!=null ){
				mMethod = "POST";
			} else {
				mMethod = "GET";
			}
		}
		mPostBuf = postBuf;
		mCommandId = commandId ;
		initDoOrder((int)mCommandId);
	}
	
	@Override
	public short getCommandId() {
		return mCommandId;
	}


	public static void makeBmtiDoOrder(){
		mIsBmtiDoOrder = true;
	}
	public static void makeTmcvDoOrder(){
		mIsTmcvDoOrder = true;	
	}
	public static void makeMapDownLoadDoOrder(){
		mMapDownloadDoOrder = true;
	}
	
	/**
	 * Any command id other than 172, 174 or 170 makes no setDoOrder call, so the base class keeps
	 * its own setting.
	 */
	private void initDoOrder(int cmdId ){
		if(cmdId == 172){					//bmti
			setDoOrder( mIsBmtiDoOrder );
        }else if( cmdId ==174 ){			//tmcv
			setDoOrder( mIsTmcvDoOrder );
        }
		else if( cmdId ==170 ){				//map download
			setDoOrder(mMapDownloadDoOrder);
		}
		
	}
	
	private void setUnDoOrder(int cmdId ){
		
		if(cmdId == 172){
			if(mIsBmtiDoOrder){
				mIsBmtiDoOrder = false;
			}
		}
		else if(cmdId ==174){
			if(mIsTmcvDoOrder){
				mIsTmcvDoOrder = false;
			}
		}
		else if(cmdId ==170){
			if( mMapDownloadDoOrder ){
				mMapDownloadDoOrder = false ;
			}
		}

	}
	
	@Override
	public HttpResponseHmp request() throws IOException, HmpProtocolException, SocketException{
		try {
			HttpResponseHmp responseHmp = super.request();
			// Only reached when super.request() returned normally; an HmpProtocolException skips
			// this and leaves the flag set.
			setUnDoOrder((int)mCommandId);
			return responseHmp;
		} catch (IOException e) {
			// An IOException without an abort leaves the flag unchanged, so a retried task of the
			// same id still receives it.
			if( isAborted() ){
				setUnDoOrder( (int)mCommandId );
			}
			throw e;
		}	
	}
	
	@Override
	protected byte[] serialize(String url, String sessionKey) {
		// Two passes: first sum the field sizes so the buffer is allocated exactly, then reset
		// offset and copy the fields in the same order. The layout is session key, one method
		// byte, URL, and, when a body exists, a 4-byte length followed by the body. For example, a
		// 10-byte key, a 20-byte URL and a 100-byte body give 10+1+20+4+100 = 135.
		int offset = 0;
		byte[] sessionKeyBytes = ConvertHelper.getBstrData(sessionKey); 
		offset += sessionKeyBytes.length;
		
		// Only the exact string "GET" maps to 0; POST or any other method maps to 1.
		byte methodByte = "GET".equals(mMethod) ? (byte)0 : (byte)1;
		offset += 1;
		byte[] urlBytes = ConvertHelper.getBstrData(url);
		offset += urlBytes.length;
		
		byte[] buf;
		if ( mPostBuf ==null ){
			buf = new byte[offset];
		} else {
			offset += 4+mPostBuf.length;
			buf = new byte[offset];
		}
		offset = 0;

		System.arraycopy(sessionKeyBytes, 0, buf, offset, sessionKeyBytes.length);
		offset+= sessionKeyBytes.length;
		ConvertHelper.writeByte(buf, methodByte, offset);
		offset += 1;
		System.arraycopy(urlBytes, 0, buf, offset, urlBytes.length);
		offset += urlBytes.length;
		
		if ( mPostBuf!=null ){
			ConvertHelper.writeNetInt(buf, mPostBuf.length , offset);
			offset += 4;
			System.arraycopy(mPostBuf, 0, buf, offset, mPostBuf.length);
			offset += mPostBuf.length;
		}

		return buf;
	}

	@Override
	protected InputStream deserialize(InputStream in) throws HmpProtocolException, IOException {
		try {
			// The key and content length are read and only logged. The stream is returned at the
			// first content byte, so the caller must read the body itself.
			String key = ProtocolHelper.getHmpString(in);
			int contentLen = ProtocolHelper.getNetInt(in);
			logger.debug("hmp amap received, key="+key+";contentLen="+contentLen);
			return in;
		} catch (IOException e) {
			throw e;
		} catch (Throwable e) {
			throw new HmpProtocolException( ThrowableHelper.getThrowableString(e) );
		}
	}

}
