/*
 * Runs one sync POST on its own thread. process URL-encodes the requestor's JSON as a single query
 * form field, sends it with 30-second timeouts, decodes the body as UTF-8 JSON, and fills the
 * SyncResponsor through parseHeader and then parseData. Outcomes go to the callback as received or
 * error, and every run ends with onNetDataFinished from the finally block. is_running and
 * canceled_ are volatile because cancel is called from another thread while the worker polls them.
 * The requestor, responsor and callback must all be set before startNetRequestor.
 */
package com.autonavi.minimap.save.sync;

import android.content.Context;

import com.autonavi.baselib.net.IOExceptionEx;
import com.autonavi.baselib.net.http.autonavi.URLEncodedUtils;
import com.autonavi.baselib.net.http.impl.IHttpResponse;
import com.autonavi.baselib.net.http.impl.IHttpTask;
import com.autonavi.jalnovio.net.HttpTaskFactoryOM;
import com.autonavi.minimap.MapStatic;
import com.autonavi.minimap.net.NetworkParam;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class SyncNetDataProvider extends Thread {
	protected Context context_;
	
	protected SyncRequestor requestor;
	protected SyncResponsor response;
	protected SyncNetDataCallBack net_data_callback;
	protected volatile boolean is_running;
	protected volatile boolean canceled_ = false;

	public SyncNetDataProvider(Context context) {
		context_ = context;
	}
	
	public boolean isRunning() {
		return is_running;
	}

	public boolean isCanceled() {
		return canceled_;
	}
	
	/**
	 * Only sets the flag and does not interrupt a call in progress; the read loop and error paths
	 * check it. onNetCanceled runs on the caller's thread, so the callback must already be set.
	 */
	public void cancel() {
		canceled_ = true;
		net_data_callback.onNetCanceled(requestor);
	}

	public void startNetRequestor() {
		// A Thread can be started once only, so each provider serves exactly one request.
		this.start();
	}
	
	public void setNetDataCallBack(SyncNetDataCallBack callback) {
		net_data_callback = callback;
	}
	
	/**
	 * setResponseor and setRequestor may be called in either order; whichever comes second links
	 * the requestor into the responsor.
	 */
	public void setResponseor(SyncResponsor response) {
		this.response = response;
		if (requestor != null)
			this.response.requestor_ = requestor;
	}
	
	public void setRequestor(SyncRequestor requestor) {
		this.requestor = requestor;
		if (response != null)
			this.response.requestor_ = requestor;
	}

	@Override
	public void run() {
		process();
	}

	public void process() {
		InputStream is = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		try {

			String url = requestor.getServiceURL();
			String postQuery = requestor.getPostQuery();
			final String paramsKey = "query";
			StringBuilder postParamsBuilder = new StringBuilder();
			// The body takes the form query= followed by the URL-encoded JSON.
			postParamsBuilder.append(URLEncodedUtils.encode(paramsKey, "UTF-8"));
			postParamsBuilder.append('=');
			postParamsBuilder.append(URLEncodedUtils.encode(postQuery, "UTF-8"));
			String postParamsString = postParamsBuilder.toString();
			byte[] postParams;
			try {
				postParams = postParamsString.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				// this should never happen
				throw new IllegalArgumentException(e);
			}

			IHttpTask httpTask = HttpTaskFactoryOM.instance().createHttpTask(context_, url, postParams);
			httpTask.setConnectionTimeOut(30*1000);
			httpTask.setSocketTimeOut(30*1000);
			httpTask.getHttpRequest().getHeader().put("Content-Type", "text/plain; charset=" + "UTF-8");
			List<NameValuePair> nvPairs = new ArrayList<NameValuePair>();
			nvPairs.add(new BasicNameValuePair("query", postQuery));
			new NetworkParam(context_).addParamToNameValuePairList(nvPairs);
			// Set only once the task is built, so until then isRunning reports false and
			// startRequest would start another provider.
			is_running = true;
			if (httpTask != null) {

				IHttpResponse getrsp = httpTask.request();
				if (HttpURLConnection.HTTP_OK == getrsp.getStatusCode()) {
					is = getrsp.getInputStream();
					// Reads in 128-byte chunks and checks canceled_ between them; a cancel returns
					// early, while finally still closes the streams and reports finish.
					byte[] buf = new byte[128];

					int l = -1;
					while ((l = is.read(buf)) > -1) {
						if (canceled_) {
							is_running = false;
							return;
						}
						baos.write(buf, 0, l);
					}

					is_running = false;
					if (!canceled_) {
						byte[] response = baos.toByteArray();

						String sj = new String(response, "UTF-8");
						// A malformed body throws JSONException, which the generic catch below
						// reports as ERROR_INVALIDFLAG.
						JSONObject js = new JSONObject(sj);

						if (this.response != null) {
							this.response.parseHeader(js);

							// ERROR_INVALIDFLAG here means errorCode was missing or not an
							// integer; any other code, LOGIN_FAILED for example, is delivered as
							// received data.
							if (this.response.result_code != SyncResponsor.ERROR_INVALIDFLAG) {
								this.response.parseData(js);
								net_data_callback.onNetDataReceived(requestor, this.response);
							} else {
								this.response.setErrorDes(SyncResponsor.ERROR_INVALIDFLAG);
								net_data_callback.onNetDataError(requestor, this.response);
							}
						}

					} else {
						is_running = false;
					}
				} else if (!canceled_) {
					// A non-200 status is reported as SERVER_NET_ERROR.
					this.response.setErrorDes(SyncResponsor.SERVER_NET_ERROR);
					net_data_callback.onNetDataError(requestor, this.response);
				}
			}

		} catch (IOException e) {
			if (!canceled_) {
				// A negative errno becomes PHONE_NET_CLOSE when getAPNType returns -1, and
				// SERVER_NET_ERROR otherwise; any other IOException keeps the responsor's existing
				// result_code.
				if (e instanceof IOExceptionEx) {
					if (((IOExceptionEx) e).getErrno() < 0) {
						if (-1 == MapStatic.getAPNType())
							this.response.setErrorDes(SyncResponsor.PHONE_NET_CLOSE);
						else
							this.response.setErrorDes(SyncResponsor.SERVER_NET_ERROR);
					}
				}

				net_data_callback.onNetDataError(requestor, this.response);
			}
			
		} catch (Exception e) {
			if (!canceled_) {
				this.response.setErrorDes(SyncResponsor.ERROR_INVALIDFLAG);
				net_data_callback.onNetDataError(requestor, this.response);
			}
		}finally {
			try {
				if (baos != null)
					baos.close();
			} catch (Exception e) {
			}

			try {
				if (is != null)
					is.close();
			} catch (Exception e) {
			}
			is_running = false;

			// Runs after the received or error callback on every path, including cancel, so the
			// module's dialog teardown is always reached.
			net_data_callback.onNetDataFinished(requestor);
		}
	}
}
