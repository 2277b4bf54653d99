/*
 * Base for POST requests to the MSP server. A subclass turns its output value into a body and
 * parses the reply body into its input type. This class wraps an IHttpTask from HttpTaskFactoryOM
 * and adds the device, version, session and counter-or-spid headers. request() runs
 * prePareRequest, sends, reads the numeric result header, and lets processResult store a returned
 * session id and retry once for a missing session or a counter mismatch. The RequestInfo and
 * UserInfo it reads and updates default to those held by LoginManager and UserInfoManager, so
 * changes to them are shared with other tasks that use the defaults. The listener form of request
 * runs the same call on MspHandlerThread and posts the outcome to a Looper.
 */
package com.autonavi.cmccmap.net.msp;


import com.autonavi.jalnovio.net.msp.MspHandlerThread;
import com.autonavi.jalnovio.net.msp.ResultCode;
import com.autonavi.jalnovio.net.msp.MspProtocolException;
import com.autonavi.jalnovio.net.msp.HttpResponseMsp;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.autonavi.baselib.net.http.impl.IHttpHeader;
import com.autonavi.baselib.net.http.impl.IHttpRequest;
import com.autonavi.baselib.net.http.impl.IHttpResponse;
import com.autonavi.baselib.net.http.impl.IHttpTask;
import com.autonavi.baselib.util.InputStreamHelper;
import com.autonavi.jalnovio.config.HmpConnTimeOutConfig;
import com.autonavi.jalnovio.config.HmpSocketTimeOutConfig;
import com.autonavi.jalnovio.login.GetOrRequestSessionIdSync;
import com.autonavi.jalnovio.login.LoginManager;
import com.autonavi.jalnovio.login.RequestInfo;
import com.autonavi.jalnovio.net.HttpTaskFactoryOM;
import com.autonavi.cmccmap.userinfo.UserInfo;
import com.autonavi.cmccmap.userinfo.UserInfoManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * TOutput is the value handed to serialize for the request body; TInput is what deserialize builds
 * from a reply whose result is ok.
 */
public abstract class HttpTaskMsp<TOutput, TInput> implements IHttpTask {
	private static final String LOG_TAG = HttpTaskMsp.class.getSimpleName();
	private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);
	private String mSubClassName = null;

	/**
	 * Charset used by deserializeString to decode reply bodies; serializeString encodes request
	 * bodies with the platform default charset instead.
	 */
	protected static final String SERVERENCODE = "GBK";
	protected RequestInfo mRequestInfo;
	public UserInfo mUserInfo;
	private TOutput mOutput;
	private IHttpTask mHttpTask;

	/**
	 * A null userInfo or requestInfo falls back to the manager-held instance, so such requesters
	 * share and update the same session and counter state; output is kept until request()
	 * serializes it.
	 */
	public HttpTaskMsp(Context context, String url, UserInfo userInfo,
			RequestInfo requestInfo, TOutput output) {
		mRequestInfo = requestInfo == null ? LoginManager.instance()
				.getRequestInfo() : requestInfo;
		mUserInfo = userInfo == null ? UserInfoManager.instance().getUserInfo()
				: userInfo;

		mOutput = output;
		mHttpTask = HttpTaskFactoryOM.instance().createAutoHttpTask(context,
				url);

		// Name of the concrete subclass, used only to prefix log lines.
		mSubClassName = this.getClass().getSimpleName();
	}

	/**
	 * Blocking call, so it runs off the main thread in the listener form. Exceptions from
	 * prePareRequest escape without the logging below; a failure after abort() is logged as a
	 * cancel but is still thrown.
	 */
	@Override
	public HttpResponseMsp<TInput> request() throws IOException {
		HttpResponseMsp<TInput> response = null;

		// 准备请求，封装HTTP头
		prePareRequest();

		// 发起请求
		ResultCode result;
		try {
			logger.debug(mSubClassName + " start");
			IHttpResponse mspHttpResponse = mHttpTask.request();
			result = processResultCode(mspHttpResponse);

			response = processResult(result, mspHttpResponse);

			logger.debug(mSubClassName + " finished, result=" + result);
		} catch (IOException e) {
			if (isAborted()) {
				logger.debug(mSubClassName + " canceled");
			} else {
				logger.debug(e.getMessage(), e);
			}
			throw e;
		}
		return response;
	}

	/**
	 * Builds the HttpResponseMsp for one reply. Only result ok deserializes a body; every other
	 * path returns a null payload plus the text after description= in the body. noSessionId (when
	 * isNeedProcessSession) and counterError each resend the same prepared request once. A retry
	 * answered with a non-200 status falls back to the original reply, and a retry with a
	 * different result code is handled by calling this method again on that reply, so that code's
	 * own branch applies.
	 */
	private HttpResponseMsp<TInput> processResult(ResultCode result,
			IHttpResponse mspHttpResponse) throws IOException {
		// A non-empty x-session-id from the server replaces the stored one, so later requests send
		// it.
		String xSessionId = mspHttpResponse.getHeader().get("x-session-id");
		if (!TextUtils.isEmpty(xSessionId)) {
			mRequestInfo.setXSessionId(xSessionId);
			logger.debug(mSubClassName + " server xSessionId=" + xSessionId);
		}

		// A spid mismatch is only logged; processing continues with the reply.
		String spId = mspHttpResponse.getHeader().get("spid");
		if (spId != null && !spId.equals(getSpId())) {
			logger.error(mSubClassName + "spid error: serverSpId=" + spId
					+ ";nativeSpId=" + getSpId());
		}

		TInput output = null;
		switch (result) {
		case ok:
			output = this.deserialize(mspHttpResponse.getInputStream());
			break;

		// The session and key are dropped and a session is obtained again; the retry header then
		// takes whatever x-session-id mRequestInfo holds after that call.
		case noSessionId:
			if (isNeedProcessSession()) {
				LoginManager.instance().clearSession();
				LoginManager.instance().clearKey();

				GetOrRequestSessionIdSync getSession = new GetOrRequestSessionIdSync();
				getSession.getOrRequest(false);
				mHttpTask.getHttpRequest().getHeader()
						.put("x-session-id", mRequestInfo.getXSessionId());

				IHttpResponse retryResponse = mHttpTask.request();
				ResultCode retryResult;
				if (retryResponse.getStatusCode() == 200) {
					retryResult = processResultCode(retryResponse);
				} else {
					break;
				}

				if (retryResult != ResultCode.noSessionId) {// 返回的不是noSessionId，就继续走正常流程
					return processResult(retryResult, retryResponse);
				} else {
					String msg = this.processDescription(retryResponse
							.getInputStream());
					return new HttpResponseMsp<TInput>(retryResult,
							retryResponse, null, msg);
				}
			}
			break;

		// The server's counter from x-dp-counter is stored, then a fresh counter and its matching
		// x-dp-tkc overwrite the old headers before resending. A missing or non-numeric header
		// makes parseInt throw, which skips the retry and returns the original reply.
		case counterError:
			try {
				String serverXDpCounter = mspHttpResponse.getHeader().get(
						"x-dp-counter");
				int counter = Integer.parseInt(serverXDpCounter);
				mRequestInfo.setXDpCounter(counter);

				logger.debug(mSubClassName + " server xDpCounter="
						+ serverXDpCounter);

				IHttpHeader header = mHttpTask.getHttpRequest().getHeader();
				int newCounter = mRequestInfo.getNewXDpCounter();
				header.put("x-dp-counter", "" + newCounter);
				header.put("x-dp-tkc", mRequestInfo.createXDpTck(newCounter));

				IHttpResponse retryResponse = mHttpTask.request();
				ResultCode retryResult;
				if (retryResponse.getStatusCode() == 200) {
					retryResult = processResultCode(retryResponse);
				} else {
					break;
				}

				if (retryResult != ResultCode.counterError) {// 返回的不是counterError，就继续走正常流程
					return processResult(retryResult, retryResponse);
				} else {
					String msg = this.processDescription(retryResponse
							.getInputStream());
					return new HttpResponseMsp<TInput>(retryResult,
							retryResponse, null, msg);
				}
			} catch (java.lang.NumberFormatException e) {
				logger.debug(mSubClassName + " no x-dp-counter return");
			}
			break;
		default:
			break;
		}
		String msg = this.processDescription(mspHttpResponse.getInputStream());
		return new HttpResponseMsp<TInput>(result, mspHttpResponse, output,
				msg);
	}

	/**
	 * Maps the result header to a ResultCode. A missing header (parseInt of null also throws
	 * NumberFormatException) or a non-numeric one becomes MspProtocolException; any int is passed
	 * on to ResultCode.getInstance.
	 */
	private ResultCode processResultCode(IHttpResponse mspHttpResponse)
			throws MspProtocolException {
		ResultCode result;
		String resultCodeStr = mspHttpResponse.getHeader().get("result");
		logger.debug(mSubClassName + " server result=" + resultCodeStr);

		int resultInt = ResultCode.parseError.getValue();
		try {
			resultInt = Integer.parseInt(resultCodeStr);
		} catch (NumberFormatException e) {
			throw new MspProtocolException(
					"result can`t be parsed to int value, result="
							+ resultCodeStr);
		}

		result = ResultCode.getInstance(resultInt);
		return result;
	}

	/**
	 * Returns the text after a leading description=, so a body description=busy gives busy. It
	 * returns null when the body lacks that prefix or cannot be read; read errors are swallowed so
	 * a description never fails the request.
	 */
	private String processDescription(InputStream is) {
		String msg = null;
		try {
			String str = deserializeString(is);
			if (str.startsWith("description=")) {
				msg = str.substring("description=".length());
				if (!TextUtils.isEmpty(msg)) {
					logger.debug(mSubClassName + " " + msg);
				}
			}
		} catch (IOException e) {
		}
		return msg;
	}

	/**
	 * Order matters: the body is serialized first, so a serialize failure stops before any header
	 * is set. checkSession runs last, so x-session-id is written only after a required session
	 * exists; otherwise its SocketException ends the request before anything is sent.
	 */
	private void prePareRequest() throws IOException {
		// 封装HTTP头，准备数据
		IHttpRequest httpRequest = getHttpRequest();
		IHttpHeader httpRequestHeader = httpRequest.getHeader();

		// 序列化数据
		byte[] data = this.serialize(mOutput);

		httpRequest.setPostBuf(data);
		httpRequest.setMethod("POST");

		// 设置超时时间
		this.setConnectionTimeOut(getDefaultConnectionTimeOut());
		this.setSocketTimeOut(getDefaultSocketTimeOut());

		httpRequestHeader.put("Content-Type",
				"application/x-www-form-urlencoded");

		httpRequestHeader.put("x-dp-imsi", mRequestInfo.getXDpImsi());
		httpRequestHeader.put("x-dp-imei", mRequestInfo.getXDpImei());
		String currentNetworkType = RequestInfo.getCurrentNetworkType();
		httpRequestHeader.put("x-up-bear-type",
				(currentNetworkType != null ? currentNetworkType.toString()
						: null));
		httpRequestHeader.put("x-agent-version", mUserInfo.getXAgentVersion());
		httpRequestHeader.put("svn", getSvn());

		// 需要计数器时携带计数器和校验值，否则携带spid和流水号
		if (this.isNeedCounter()) {
			// Counter mode (isNeedCounter true) sends the next counter with its token; otherwise
			// spid and a new serial number are sent, so each request carries exactly one of the
			// two pairs.
			int xDpCounter = mRequestInfo.getNewXDpCounter();
			httpRequestHeader.put("x-dp-counter", "" + xDpCounter);
			httpRequestHeader.put("x-dp-tkc",
					mRequestInfo.createXDpTck(xDpCounter));

		} else {
			httpRequestHeader.put("spid", getSpId());
			httpRequestHeader.put("x-serialnum",
					mRequestInfo.getNewXSerialnumStr());
		}
		checkSession();
		httpRequestHeader.put("x-session-id", mRequestInfo.getXSessionId());
	}

	/**
	 * When isNeedSession is true, a session is fetched or requested synchronously. An abort of
	 * that lookup aborts this task too, and either an abort or a missing session yields
	 * SocketException. prePareRequest ignores the returned RequestInfo and reads mRequestInfo.
	 */
	private RequestInfo checkSession() throws SocketException {
		LoginManager loginMagr = LoginManager.instance();
		RequestInfo info = null;
		if (isNeedSession()) {
			GetOrRequestSessionIdSync getSession = null;
			try {
				getSession = new GetOrRequestSessionIdSync();
				info = getSession.getOrRequest(true);
			} catch (IOException e) {
				if (getSession.isAborted()) {
					this.abort();
				}
			}

			if (isAborted()) {
				throw new SocketException("request aborted by user");
			}

			if (info == null) {
				throw new SocketException(
						"get session failed, the request is need session");
			}
		} else {
			info = loginMagr.getRequestInfo();
		}
		
		return info;
	}

	/**
	 * Non-blocking variant: the transport is built on the calling thread. The request then runs on
	 * the shared MspHandlerThread, and its result or IOException is posted to looper, or to the
	 * caller's looper when looper is null.
	 */
	public void request(MspListener<TInput> listener, Looper looper) {
		MspListenerTransport transport = new MspListenerTransport(listener,
				looper);
		Runnable runnable = new MspRequestRunnable(transport);

		MspHandlerThread.instance().post(runnable);
	}

	/**
	 * Checks abort before starting; an already-aborted task sends nothing and its listener is
	 * never called.
	 */
	class MspRequestRunnable implements Runnable {
		private HttpTaskMsp<TOutput, TInput>.MspListenerTransport listenerTransport;

		public MspRequestRunnable(
				HttpTaskMsp<TOutput, TInput>.MspListenerTransport transport) {
			listenerTransport = transport;
		}

		@Override
		public void run() {
			if (!isAborted()) {
				try {
					HttpResponseMsp<TInput> msg = request();
					listenerTransport.onFinished(msg);
				} catch (IOException e) {
					listenerTransport.onIOException(e);
				}
			}
		}
	}

	/**
	 * Re-posts each callback through a Handler so the listener runs on the chosen looper's thread;
	 * a null listener turns the calls into no-ops.
	 */
	class MspListenerTransport implements MspListener<TInput> {
		private MspListener<TInput> mListener;
		private Handler mMspHandler;

		public MspListenerTransport(MspListener<TInput> listener, Looper looper) {
			mListener = listener;

			if (looper != null) {
				mMspHandler = new Handler(looper);
			} else {
				// With no looper given, Handler() binds to the calling thread's looper, which
				// Android requires to exist, so request(listener, null) must come from a looper
				// thread.
				mMspHandler = new Handler();
			}
		}

		@Override
		public void onFinished(final HttpResponseMsp<TInput> httpResponseMsp) {
			mMspHandler.post(new Runnable() {
				@Override
				public void run() {
					if (mListener != null) {
						mListener.onFinished(httpResponseMsp);
					}
				}
			});
		}

		@Override
		public void onIOException(final IOException e) {
			mMspHandler.post(new Runnable() {
				@Override
				public void run() {
					if (mListener != null) {
						mListener.onIOException(e);
					}
				}
			});
		}
	}

	/**
	 * Callbacks for request(MspListener, Looper); each run that starts delivers one of the two.
	 */
	public interface MspListener<TInput> {
		public void onFinished(HttpResponseMsp<TInput> httpResponseMsp);

		public void onIOException(IOException e);
	}

	/**
	 * true selects the counter and token headers, false selects spid and serial number; see
	 * prePareRequest.
	 */
	protected abstract boolean isNeedCounter();

	/**
	 * Subclasses return true to make checkSession obtain a session before sending.
	 */
	protected boolean isNeedSession() {
		return false;
	}

	/**
	 * Subclasses return true to let a noSessionId reply clear the session, obtain a new one and
	 * retry once.
	 */
	protected boolean isNeedProcessSession() {
		return false;
	}

	protected abstract byte[] serialize(TOutput output) throws IOException;

	/**
	 * Encodes with the platform default charset.
	 */
	public byte[] serializeString(String str) {
		return str.getBytes();
	}

	/**
	 * Called only for result ok, with the reply body stream.
	 */
	protected abstract TInput deserialize(InputStream is) throws IOException;

	/**
	 * Reads the whole stream and decodes it as GBK.
	 */
	public String deserializeString(InputStream is) throws IOException {
		byte[] data = InputStreamHelper.readToEnd(is);
		return new String(data, SERVERENCODE);
	}

	protected String getSpId() {
		return mUserInfo.getSpId();
	}

	protected String getSvn() {
		return mUserInfo.getSoftVersion();
	}

	protected int getDefaultConnectionTimeOut() {
		return HmpConnTimeOutConfig.getInstance().getConfig();
	}

	protected int getDefaultSocketTimeOut() {
		return HmpSocketTimeOutConfig.getInstance().getConfig();
	}

	/**
	 * This and the following IHttpTask methods forward to the wrapped task, so timeouts, headers
	 * and abort state live there.
	 */
	@Override
	public void setAutoRedirect(boolean isAauto) {
		mHttpTask.setAutoRedirect(isAauto);
	}

	@Override
	public void connect(IConnectListener listener) {
		mHttpTask.connect(listener);
	}

	@Override
	public void connect(IConnectListener listener, Looper looper) {
		mHttpTask.connect(listener, looper);
	}

	@Override
	public void request(IRequestListener listener) {
		mHttpTask.request(listener);
	}

	@Override
	public void request(IRequestListener listener, Looper looper) {
		mHttpTask.request(listener, looper);
	}

	@Override
	public void setUseDataChache(boolean usedatacache) {
		mHttpTask.setUseDataChache(usedatacache);
	}

	@Override
	public void connect() throws IOException {
		mHttpTask.connect();
	}

	@Override
	public IHttpRequest getHttpRequest() {
		return mHttpTask.getHttpRequest();
	}

	@Override
	public void setConnectionTimeOut(int timeOut) {
		mHttpTask.setConnectionTimeOut(timeOut);
	}

	@Override
	public void setSocketTimeOut(int timeOut) {
		mHttpTask.setSocketTimeOut(timeOut);
	}

	/**
	 * Aborting the wrapped task is what request(), checkSession and MspRequestRunnable observe
	 * through isAborted.
	 */
	@Override
	public void abort() {
		mHttpTask.abort();
		logger.debug(mSubClassName + " request cancel");
	}

	@Override
	public boolean isAborted() {
		return mHttpTask.isAborted();
	}
}
