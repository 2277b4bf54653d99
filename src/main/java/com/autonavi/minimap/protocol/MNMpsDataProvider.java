/*
 * Fetches a binary reply from the server address from NetworkParam and hands it to an
 * MPSResponsor; device parameters are always appended. The first four bytes are a result code. A
 * body shorter than 8 bytes, or a non-zero code, becomes ERROR_INVALIDFLAG. Otherwise
 * parseMpsHeader sets resultCode and parseData reads the rest. onNetDataFinished always follows
 * from the finally block.
 */
package com.autonavi.minimap.protocol;

import android.content.Context;

import com.autonavi.baselib.net.IOExceptionEx;
import com.autonavi.baselib.net.http.impl.IHttpResponse;
import com.autonavi.baselib.net.http.impl.IHttpTask;
import com.autonavi.jalnovio.net.HttpTaskFactoryOM;
import com.autonavi.minimap.util.Convert;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class MNMpsDataProvider extends MNBaseDataProvider  {

	public MNMpsDataProvider(Context context) {
		super(context);
	}

	@Override
	public void setResponseor(Responsor rs) {
		response = rs;
		if (requestor != null) {
			response.mRequestor = requestor;
		}
		// Replaces any earlier setBaseUrl value with the server address from NetworkParam.
		baseURL = networkParam.getMpsServerUrl();
	}

	@Override
	public void setRequestor(Requestor req) {
		requestor = req;
		if (response != null) {
			response.mRequestor = requestor;
		}		
	}
	@Override
	public void process() {
		IHttpTask task = null;
		IHttpResponse iHttpResponse = null;
		InputStream in = null;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();		
		byte[] data;
		int offset = 0;
		try {
			String url = baseURL + "?" +requestor.getURL() + networkParam.getNetworkParam();
			task = HttpTaskFactoryOM.instance().createHttpTask(mContext, url);
			// 25-second limits here, where the other providers use 20.
			task.setConnectionTimeOut(25 * 1000);
			task.setSocketTimeOut(25 * 1000);
			isRunning = true;
			
			if (task != null) {
				iHttpResponse = task.request();
				if (HttpURLConnection.HTTP_OK != iHttpResponse.getStatusCode()) {
					if (!mCanceled)
						NotifyError(iHttpResponse.getStatusCode());
					else
						return;
				} else {
					in = iHttpResponse.getInputStream();
					int rc = -1;
					byte[] buffer = new byte[128];
					do {
						rc = in.read(buffer);
						if (rc > -1) {
							if (!mCanceled) {
								bos.write(buffer, 0, rc);
							} else {
								isRunning = false;
								break;
							}
						} else {
							break;
						}
					} while (true);	
					isRunning = false;
					
					if (!mCanceled) {
						data = bos.toByteArray();
						// Example: a 6-byte body fails here before any header is read.
						if (data == null || data.length < 8 ) {
							response.setError(Responsor.ERROR_INVALIDFLAG, null);
							netDataCallBack.onNetDataError(requestor, response);
						} else{
							int responseCode = Convert.getInt(data, 0);
							// A non-zero code reports both onNetCanceled and onNetDataError for
							// the same requestor.
							if (responseCode != 0) {
								netDataCallBack.onNetCanceled(requestor);
								response.setError(Responsor.ERROR_INVALIDFLAG, null);
								netDataCallBack.onNetDataError(requestor, response);
							} else {
								if(response != null){
									// parseMpsHeader returns 5, so parseData starts at byte 5 and
									// receives the whole array length as its third argument. If
									// the response is not an MPSResponsor, the ClassCastException
									// ends in the generic handler as ERROR_INVALIDFLAG.
									offset = ((MPSResponsor)response).parseMpsHeader(data, offset);
									if( response.resultCode == 0){
									    response.parseData(data, offset, data.length);
									    netDataCallBack.onNetDataReceived(requestor, response);
									}else{
										netDataCallBack.onNetDataError(requestor, response);
									}
								}
							}
					    }
				    }
				}
			}
		} catch (IOException e) {
			if (!mCanceled) {
				if (e instanceof IOExceptionEx) {
					IOExceptionEx ex = (IOExceptionEx) e;
					NotifyError(ex.getErrno());
				} else {
					NotifyError(0);
				}
			}
		} catch (Exception e) {
			if (!mCanceled) {
				response.setError(Responsor.ERROR_INVALIDFLAG, null);
				netDataCallBack.onNetDataError(requestor, response);
			}
		}
		finally{
			if (bos != null)
				try {
					bos.close();
				} catch (Exception e) {
				}
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
			isRunning = false;
			netDataCallBack.onNetDataFinished(requestor);
		}
		
	}

}
