/*
 * Runs one request against the server address from NetworkParam and hands the reply to an
 * ASSResponsor. If the body starts with the gzip magic bytes it is decompressed first. The
 * requestor's encode method decides whether the body is parsed as JSON or as binary. Requestor and
 * response may be set in either order, because each setter links response.mRequestor once both
 * exist. Results reach netDataCallBack as received or error, and onNetDataFinished comes last from
 * the finally block, even after the early return on cancel.
 */
package com.autonavi.minimap.protocol;

import android.content.Context;

import com.autonavi.baselib.net.IOExceptionEx;
import com.autonavi.baselib.net.http.impl.IHttpHeader;
import com.autonavi.baselib.net.http.impl.IHttpResponse;
import com.autonavi.baselib.net.http.impl.IHttpTask;
import com.autonavi.jalnovio.net.HttpTaskFactoryOM;
import com.autonavi.minimap.util.Convert;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MNAssDataProvider extends MNBaseDataProvider {
	private static final Logger logger = LoggerFactory
			.getLogger(MNAssDataProvider.class.getSimpleName());

	public MNAssDataProvider(Context context) {
		super(context);
	}

	@Override
	public void setResponseor(Responsor rs) {
		response = rs;
		if (requestor != null) {
			response.mRequestor = requestor;
		}
		// Replaces any earlier setBaseUrl value, so setBaseUrl must come after this call to use
		// another host.
		baseURL = networkParam.getAssServerUrl();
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
		InputStream in = null;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		isRunning = true;
		try {
			// requestor.getURL() supplies the query string. Device parameters from NetworkParam
			// are appended only after setNeedDiv(true).
			String url = baseURL + "?" + requestor.getURL();
			if (isNeedDiv()) {
				url = url + networkParam.getNetworkParam();
			}
			logger.debug("url = " + url);

			task = HttpTaskFactoryOM.instance().createHttpTask(mContext, url);
			task.setConnectionTimeOut(20 * 1000);
			task.setSocketTimeOut(20 * 1000);
			IHttpHeader header = task.getHttpRequest().getHeader();
			// This only asks for gzip. Whether to decompress is decided below from the body's
			// first bytes, not from response headers.
			if (requestor.isZIPData) {
				header.put("Accept-Encoding", "gzip");
			}
			
			if (task != null) {
				
				IHttpResponse iHttpResponse = task.request();
				if (HttpURLConnection.HTTP_OK != iHttpResponse.getStatusCode()) {
					if (!mCanceled)
						NotifyError(iHttpResponse.getStatusCode());
					else
						return;
				} else {
					if (!mCanceled) {
						logger.debug("IHttpRequest return status = "
								+ iHttpResponse.getStatusCode());

						in = iHttpResponse.getInputStream();
						BufferedInputStream bufIn = new BufferedInputStream(in);
						// The mark lets the two sniffed bytes be pushed back, so the chosen stream
						// starts at byte 0. A one-byte body leaves the second slot zero and is
						// read as plain text.
						bufIn.mark(2);

						// gzip streams start with the magic bytes 0x1F 0x8B
						byte[] checkBytes = new byte[2];
						int readSize = bufIn.read(checkBytes);
						bufIn.reset();

						if (readSize != -1
								&& ((checkBytes[0] & 0xFF) == 0x1F)
								&& ((checkBytes[1] & 0xFF) == 0x8B)) {
							in = new GZIPInputStream(bufIn);
						} else {
							in = bufIn;
						}

						byte[] data;
						int rc = -1;
						byte[] buffer = new byte[128];
						// Copies the body in 128-byte chunks. A cancel seen mid-read stops
						// copying, and nothing is parsed afterwards.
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
								isRunning = false;
								break;
							}
						} while (true);
						isRunning = false;

						if (!mCanceled) {
							data = bos.toByteArray();
							// JSON path: the whole body is decoded as UTF-8 text, and the header
							// result must be 0 before parseData runs. Malformed JSON throws, and
							// the generic handler reports ERROR_INVALIDFLAG.
							if (requestor.getEncodeMethod() == Requestor.ENCODE_METHOD_JSON) {// json
								String strResult = new String(data,"UTF-8");
								logger.debug("busline result:" + strResult);
								JSONObject response = new JSONObject(strResult);
								if (this.response != null) {
									((ASSResponsor) (this.response)).parseHeader(response);
									if (this.response.resultCode == 0) {
										((ASSResponsor) (this.response)).parseData(response);
										if (!mCanceled)
											netDataCallBack.onNetDataReceived(requestor, this.response);
									} else {
										netDataCallBack.onNetDataError(requestor, this.response);
									}
								}
							} else if(requestor.getEncodeMethod() == Requestor.ENCODE_METHOD_BINARY){// binary
								// Binary path: the body needs at least 8 bytes, and its first four
								// are the result code checked before any parsing.
								if (data == null || data.length < 8) {
									this.response.setError(Responsor.ERROR_INVALIDFLAG,null);
									netDataCallBack.onNetDataError(requestor,this.response);
								} else {
									int resultCode = Convert.getInt(data, 0);
									if (resultCode != 0) {
										netDataCallBack.onNetCanceled(requestor);
										response.setError(Responsor.ERROR_INVALIDFLAG,null);
										netDataCallBack.onNetDataError(requestor,this.response);
									} else {
										if (this.response != null) {
											int offset = 0;
											// parseHeader is virtual. An ASSResponsor subclass
											// stores the code and returns 5, so parseData starts
											// at byte 5 and receives the full array length as its
											// third argument.
											offset += this.response.parseHeader(data, offset);
											if (this.response.resultCode == 0) {
												this.response.parseData(data,offset,data.length);
												if (!mCanceled)
													netDataCallBack.onNetDataReceived(requestor,this.response);
											} else {
												if (!mCanceled)
													netDataCallBack.onNetDataError(requestor,this.response);
											}
										}
									}
								}
							}
						}
					}
				}
			}

		} catch (IOException e) {
			// IOExceptionEx carries its own errno, which NotifyError maps like an HTTP status.
			// Other I/O errors pass 0.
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
		}finally{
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
