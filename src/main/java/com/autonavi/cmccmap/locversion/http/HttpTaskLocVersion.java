/*
 * Sends location-tagged HTTP requests. request() builds a form-encoded body from user info,
 * network type, encrypted coordinates, map-center fields and a bind key, appends the subclass's
 * serialized payload, and sends it. The response is deserialized only on status 200.
 * request(listener, looper) runs the same path on a shared pool thread and posts the outcome
 * through a Handler. Subclasses supply serialize and deserialize and may override hooks for key
 * use, method, timeouts, resolution, map center and URL parameters. abort() sets a flag and
 * cancels a pending key fetch, while isAborted also reads the HTTP task's own flag.
 */
package com.autonavi.cmccmap.locversion.http;

import com.autonavi.jalnovio.locversion.http.HttpResponseLoc;
import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.autonavi.baselib.net.http.impl.IHttpRequest;
import com.autonavi.baselib.net.http.impl.IHttpResponse;
import com.autonavi.baselib.net.http.impl.IHttpTask;
import com.autonavi.baselib.util.InputStreamHelper;
import com.autonavi.jalnovio.config.HmpConnTimeOutConfig;
import com.autonavi.jalnovio.config.HmpSocketTimeOutConfig;
import com.autonavi.cmccmap.encrypt.AESUtil;
import com.autonavi.jalnovio.locversion.util.LocVersionHelper;
import com.autonavi.cmccmap.login.GetOrRequestKeySync;
import com.autonavi.jalnovio.login.LoginManager;
import com.autonavi.jalnovio.login.RequestInfo;
import com.autonavi.jalnovio.net.HttpTaskFactoryOM;
import com.autonavi.cmccmap.userinfo.UserInfo;
import com.autonavi.cmccmap.userinfo.UserInfoManager;
import com.autonavi.minimap.map.CDPoint;
import com.autonavi.minimap.util.VirtualEarthProjection;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * TOutput is the value serialized into the request body, and TInput is the type parsed from a
 * successful response.
 */
public abstract class HttpTaskLocVersion<TOutput, TInput> {

	private static final Logger logger = LoggerFactory
			.getLogger("HttpTaskLocVersion");

	private static final String LOG_TAG = "HttpTaskLocVersion";

	private Context mContext;

	/**
	 * Created once in the constructor and changed in place by prePareRequest. When
	 * isContentAddToParam is true, each request() call on the same instance appends the parameters
	 * to its URL again.
	 */
	private IHttpTask mHttpTask;
	private TOutput mOutput;
	/**
	 * Stays null until checkBindKey starts a key fetch; it is kept so abort() can cancel that
	 * fetch from another thread.
	 */
	private GetOrRequestKeySync mGetOrRequestKeySync = null;
	/**
	 * Volatile because abort() may run on a different thread from the pool thread executing
	 * request().
	 */
	private volatile boolean mAborted = false;

	protected static final String ENCODE = "UTF-8";

	protected static final String RESPONSE_DATA = "data";
	protected static final String RESPONSE_DATA_TYPE = "type";
	protected static final String RESPONSE_ERRSTR = "errstr";
	protected static final String RESPONSE_ERRORNO = "errno";

	public HttpTaskLocVersion(Context mContext, String url, TOutput mOutput) {

		this.mContext = mContext;

		mHttpTask = HttpTaskFactoryOM.instance().createAutoHttpTask(mContext,
				url);
		this.mOutput = mOutput;

	}

	protected abstract TInput deserialize(InputStream in) throws IOException;

	protected abstract byte[] serialize(TOutput output) throws IOException;

	protected boolean isNeedKey() {
		return true;
	}

	protected boolean isNeedSessionKey() {
		return false;
	}

	protected String getMethod() {
		return "POST";
	}

	protected int getDefaultConnectionTimeOut() {
		 return HmpConnTimeOutConfig.getInstance().getConfig();
	}

	protected int getDefaultSocketTimeOut() {
		return HmpSocketTimeOutConfig.getInstance().getConfig();
	}

	protected Context getContext() {
		return mContext;
	}

	protected Location getLocation() {
		return LocVersionHelper.getLocation();
	}

	/**
	 * Null means no map center. Otherwise prePareRequest parses entries 3 and 4 as integers and
	 * sends entry 6 as "cl", so the array needs at least seven entries.
	 */
	public String[] getMapCenterInfo() {
		return null;
	}

	protected boolean isContentAddToParam() {
		return false;
	} 

	protected boolean isUrlParamEncode() {
		return false;
	}

	/**
	 * Zero leaves "scresolution" out of the parameters.
	 */
	public int getResolution() {
		return 0;
	}

	/**
	 * Re-posts each callback onto a Handler so the listener runs on the given looper's thread.
	 * Without a looper, the Handler binds to the thread that calls request(listener, looper), and
	 * on Android that thread must already have a Looper.
	 */
	class LocVersionListenerTransport implements LocVersionListener<TInput> {

		protected LocVersionListener<TInput> mLocVerListener;
		private Handler mLocVerHandler;

		public LocVersionListenerTransport(
				LocVersionListener<TInput> locVerListener, Looper looper) {
			mLocVerListener = locVerListener;

			if (looper != null) {
				mLocVerHandler = new Handler(looper);
			} else {
				mLocVerHandler = new Handler();
			}
		}

		public void onFinished(final TInput input, final int resultCode) {
			mLocVerHandler.post(new Runnable() {

				@Override
				public void run() {
					if (mLocVerListener != null) {
						mLocVerListener.onFinished(input, resultCode);
					}
				}
			});
		}

		public void onIOException(final IOException ioException) {
			mLocVerHandler.post(new Runnable() {

				@Override
				public void run() {
					if (mLocVerListener != null) {
						mLocVerListener.onIOException(ioException);
					}
				}
			});
		}

	}

	/**
	 * If a key is needed, the fetch's IOException is swallowed and turned into a SocketException:
	 * "aborted" if the fetch was cancelled, otherwise "get key failed". If no key is needed,
	 * LoginManager's current request info is returned as it is.
	 */
	private RequestInfo checkBindKey() throws IOException {
		logger.debug("checkUserInfo");
		LoginManager loginManager = LoginManager.instance();

		RequestInfo requestInfo = null;

		// 需要取绑定码
		if (isNeedKey()) {
			try {
				mGetOrRequestKeySync = new GetOrRequestKeySync();
				requestInfo = mGetOrRequestKeySync
						.getOrRequest(isNeedSessionKey());
			} catch (IOException e) {
				// 会话已被中断
				if (mGetOrRequestKeySync.isAborted()) {
					// Marks this task aborted too, so the isAborted check below reports a
					// cancellation instead of a key failure.
					abort();
				}
			}

			if (isAborted()) {
				throw new SocketException("request aborted by user");
			}

			if (requestInfo == null)
				throw new SocketException(
						"get key failed, the request is need key");
		}
		// 取旧的session信息
		else {
			requestInfo = loginManager.getRequestInfo();
		}
		return requestInfo;

	} 

	/**
	 * Returns at once. The transport is built on the calling thread, so its Handler binds there
	 * when looper is null.
	 */
	public void request(LocVersionListener<TInput> locVerListener, Looper looper) {
		LocVersionListenerTransport hmpListenerTransport = new LocVersionListenerTransport(
				locVerListener, looper);
		LocVerThreadPool.instance().postRunnable(
				new LocVersionRequestRunnable(hmpListenerTransport));
	}

	class LocVersionRequestRunnable implements Runnable {

		private LocVersionListenerTransport mHmpListenerTransport;

		public LocVersionRequestRunnable(
				LocVersionListenerTransport hmpListenerTransport) {
			mHmpListenerTransport = hmpListenerTransport;
		}

		/**
		 * Only IOException reaches onIOException; other exceptions thrown by request() are not
		 * caught here.
		 */
		@Override
		public void run() {
			try {
				HttpResponseLoc<TInput> httpResponseLoc = HttpTaskLocVersion.this
						.request();

				if (mHmpListenerTransport != null) {
					mHmpListenerTransport.onFinished(
							httpResponseLoc.getInput(),
							httpResponseLoc.getResultCode());
				}
			} catch (IOException e) {
				if (mHmpListenerTransport != null) {
					mHmpListenerTransport.onIOException(e);
				}
			}
		}

	}

	/**
	 * Steps run in order: timeouts, user fields, resolution, network type, coordinates, map-center
	 * fields, then the bind key. A null network type fails with "net error" before any key fetch
	 * starts.
	 */
	private void prePareRequest() throws IOException {
		String[] data = getMapCenterInfo();
		mHttpTask.setConnectionTimeOut(getDefaultConnectionTimeOut());
		mHttpTask.setSocketTimeOut(getDefaultSocketTimeOut());
		List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();

		UserInfo userInfo = UserInfoManager.instance().getUserInfo();
		parameters.add(new BasicNameValuePair("svn", userInfo.getSoftVersion()));
		parameters.add(new BasicNameValuePair("ver", userInfo.getChannelMark()));
		parameters.add(new BasicNameValuePair("x-agent-version", userInfo
				.getXAgentVersion()));
		parameters.add(new BasicNameValuePair("spid", userInfo.getSpId()));
		parameters.add(new BasicNameValuePair("name", "image"));

		int resolution = getResolution();
		if (resolution != 0) {
			parameters.add(new BasicNameValuePair("scresolution", String
					.valueOf(resolution)));
		}

		LoginManager.instance().getRequestInfo();
		String bt = RequestInfo.getCurrentNetworkType();
		if (bt == null) {
			throw new IOException("net error");
		}
		parameters.add(new BasicNameValuePair("bt", bt.toString()));

		double lon = 0;
		double lat = 0;
		Location location = getLocation();
		String vserion = "<LOCAL_NEWS_KEY_SUFFIX>";
		// 坐标加密密钥：软件版本号 + 固定后缀
		String valuekey = userInfo.getSoftVersion() + vserion;

		String xbuf = null;
		String ybuf = null;

		// Coordinates are sent only when a location fix exists. When map-center data is present,
		// lx and ly come from the center pixel converted at level 20 instead of from the fix.
		if (location != null) {

			if (data != null) {
				CDPoint point = VirtualEarthProjection.PixelsToLatLong(
						Integer.parseInt(data[3]), Integer.parseInt(data[4]),
						20);
				lon = point.x;
				lat = point.y;

				xbuf = "" + lon;
				ybuf = "" + lat;
				xbuf = AESUtil.encrypt(xbuf, valuekey);
				ybuf = AESUtil.encrypt(ybuf, valuekey);
			} else {
				lon = location.getLongitude();
				lat = location.getLatitude();

				xbuf = "" + lon;
				ybuf = "" + lat;

				xbuf = AESUtil.encrypt(xbuf, valuekey);
				ybuf = AESUtil.encrypt(ybuf, valuekey);
			}

			parameters.add(new BasicNameValuePair("lx", xbuf));
			parameters.add(new BasicNameValuePair("ly", ybuf));
		}

		if (data != null) {

			parameters.add(new BasicNameValuePair("category", "0"));
			parameters.add(new BasicNameValuePair("layertype", "1"));
			parameters.add(new BasicNameValuePair("cl", data[6]));
			parameters.add(new BasicNameValuePair("pagenum", "100"));
			parameters.add(new BasicNameValuePair("page", "1"));

			int centerX = Integer.parseInt(data[3]);
			int centerY = Integer.parseInt(data[4]);

			// Divides the raw center values by one million, so 116397000 becomes 116.397 before
			// encryption.
			double mx = centerX / 1e+6;
			double my = centerY / 1e+6;

			String mxbuf = "" + mx;
			String mybuf = "" + my;

			mxbuf = AESUtil.encrypt(mxbuf, valuekey);
			mybuf = AESUtil.encrypt(mybuf, valuekey);
			parameters.add(new BasicNameValuePair("mx", mxbuf));
			parameters.add(new BasicNameValuePair("my", mybuf));
		}

		RequestInfo requestInfo = checkBindKey();

		String key = requestInfo.getBindKey();
		// "ku" is left out when the request info has no bind key.
		if (key != null)
			parameters.add(new BasicNameValuePair("ku", key));

		UrlEncodedFormEntity httpEntity = new UrlEncodedFormEntity(parameters, ENCODE);

		byte[] buf = InputStreamHelper.readToEnd(httpEntity.getContent());

		byte[] postFix = serialize(mOutput);
		// The form bytes and the payload are joined with no separator, so a body like "svn=1&ku=k"
		// is followed directly by the serialized bytes.
		byte[] input = packInput(buf, postFix);

		IHttpRequest httpRequest = mHttpTask.getHttpRequest();
		httpRequest.getHeader().put("Content-Type",
				"application/x-www-form-urlencoded");

		// 将参数追加到url上
		if (isContentAddToParam()) {
			// Each pair gets a leading "&", giving for example url + "&svn=1&ver=2". Values are
			// URL-encoded only when isUrlParamEncode is true, and the same pairs also stay in the
			// POST body.
			StringBuilder paramsBuilder = new StringBuilder("");
			for (BasicNameValuePair basicNameValuePair : parameters) {
				paramsBuilder.append("&" + basicNameValuePair.getName()
						+ "="
						+ (isUrlParamEncode() ? URLEncoder.encode(basicNameValuePair.getValue(), "utf-8") : basicNameValuePair.getValue()));
			}
			httpRequest.setUrl(httpRequest.getUrl() + paramsBuilder.toString());
		}

		httpRequest.setPostBuf(input);
		httpRequest.setMethod(getMethod());

	}

	/**
	 * Blocks until the response arrives. A status other than 200 still returns, with that status
	 * code and a null input. An IOException is logged as a cancellation or an I/O error depending
	 * on isAborted, then rethrown.
	 */
	public HttpResponseLoc<TInput> request() throws IOException {
		prePareRequest();

		IHttpResponse httpResponse;
		TInput input = null;
		try {
			httpResponse = mHttpTask.request();
			int resultCode = httpResponse.getStatusCode();

			if (resultCode == HttpStatus.SC_OK) {
				input = deserialize(httpResponse.getInputStream());
			}

			HttpResponseLoc<TInput> httpResponseLoc = new HttpResponseLoc<TInput>(
					httpResponse, resultCode, input);
			return httpResponseLoc;
		} catch (IOException e) {
			// 根据请求是否被中断打印不同的log
			if (isAborted()) {
				logger.warn("user canceled,", e);
			} else {
				logger.warn("io error,", e);
			}
			throw e;
		}
	}

	public boolean isAborted() {
		return mAborted || mHttpTask.isAborted();
	}

	/**
	 * Marks the request aborted and cancels a key fetch in progress. mHttpTask is not touched here.
	 */
	public void abort() {
		mAborted = true;
		if (mGetOrRequestKeySync != null) {
			mGetOrRequestKeySync.cancel();
		}
	}

	/**
	 * A null array counts as empty, and the result is null when both are empty. For example, 3
	 * bytes plus 2 bytes gives 5 bytes, with data2 starting at offset 3.
	 */
	private byte[] packInput(byte[] data1, byte[] data2) {
		int len1 = (data1 != null) ? data1.length : 0;
		int len2 = (data2 != null) ? data2.length : 0;

		byte[] input = null;

		if (len1 + len2 > 0) {
			input = new byte[len1 + len2];

			if (len1 > 0) {
				System.arraycopy(data1, 0, input, 0, len1);
			}

			if (len2 > 0) {
				System.arraycopy(data2, 0, input, len1, len2);
			}
		}

		return input;
	}

	/**
	 * When used through request(listener, looper), both callbacks arrive on the transport's
	 * Handler thread.
	 */
	public interface LocVersionListener<TInput> {
		public void onFinished(TInput input, int resultCode);

		public void onIOException(IOException ioException);
	}

}
