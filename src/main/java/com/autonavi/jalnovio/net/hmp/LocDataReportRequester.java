/*
 * Reports a position record under command id 0x00cc. The whole body comes from the record's own
 * getData(sessionKey). The reply is read only far enough to log its key, so a successful call
 * always yields null.
 */
package com.autonavi.jalnovio.net.hmp;

import android.content.Context;

import com.autonavi.jalnovio.net.ThrowableHelper;
import com.autonavi.minimap.PosDataSender;

import java.io.IOException;
import java.io.InputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** 
 * 经纬度上报hmp协议包实现
 * */
public class LocDataReportRequester extends HttpTaskHmp<PosDataSender.TPosSendData, Object> {

	public LocDataReportRequester(Context context, PosDataSender.TPosSendData request) {
		super(context, request);
	}
	private final static String LOG_TAG = LocDataReportRequester.class.getSimpleName();
    private final static Logger logger = LoggerFactory.getLogger(LOG_TAG);
	@Override
	public short getCommandId() {
		return ( short )0x00cc;
	}

	@Override
	protected byte[] serialize(PosDataSender.TPosSendData request, String sessionKey) {
		// The session key is handed to the record, which builds the entire body; nothing is added
		// around it here.
		return request.getData(sessionKey);
	}

	@Override
	protected Object deserialize(InputStream in) throws IOException, HmpProtocolException {
		try {
			String key = ProtocolHelper.getHmpString(in);
			logger.debug("[GetSetFeedback response] key: " + key  );
			return null;
		}catch (Throwable e) {
			throw new HmpProtocolException(ThrowableHelper.getThrowableString(e));
		}        
	}
}
