/*
 * Blocks until a session id, a token and a suitable bind key are in place, then returns the login
 * manager's current RequestInfo. getOrRequestInner picks the path from the current state: with a
 * valid session it asks for a billing key, and without one it either blocks for a session and then
 * a key, or starts a session request and asks for a free key at once. getOrRequest wraps this in
 * at most two attempts. cancel and isAborted forward to the two sync helpers.
 */
package com.autonavi.jalnovio.login;

import android.text.TextUtils;

import com.autonavi.jalnovio.userinfo.UserInfoManager;

import java.io.IOException;
import java.net.SocketException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
* 
* 同步获取SessionId和token和key
* 
*/
public class GetOrRequestKeySync {

	private static final String LOG_TAG = "Login-GetOrRequestKeySync";
	private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);

	/** 用户信息的管理类 */
	private final UserInfoManager mUserInfoManager;
	/** 信息的封装者 */
	private final LoginManager mLoginManager;
	/** 同步请求sessionId的类 */
	private final GetOrRequestSessionIdSync mGetOrRequestSessionIdSync;
	/** 同步请求key的类 */
	private final GetKeySync mGetKeySync;

	/**
	 * 创建{@link GetOrRequestKeySync}
	 * 
	 */
	public GetOrRequestKeySync() {
		mUserInfoManager = UserInfoManager.instance();
		mLoginManager = LoginManager.instance();
		mGetOrRequestSessionIdSync = new GetOrRequestSessionIdSync();
		mGetKeySync = new GetKeySync(mLoginManager.getGetKeyServer());
	}

	/**
	 * 同步获取(sessionId)、token和key
	 * 
	 * @throws SocketException
	 *             取消或打断时抛出
	 * @throws IOException
	 *             网络或其它异常时抛出
	 */
	public RequestInfo getOrRequest(boolean holdOnRequest) throws SocketException, IOException {

		RequestInfo requestInfo = null;
		// At most two attempts. An exception from the first is swallowed unless the request was
		// canceled or interrupted, and otherwise only the second attempt's exception reaches the
		// caller. The loop stops after the first call that returns
		// a non-null result.
		for (int i = 0; i < 2; i++) {
			try {
				requestInfo = getOrRequestInner(holdOnRequest);
			} catch (SocketException e) {
				// A SocketException from the first attempt is also rethrown if the thread is
				// interrupted, since GetKeySync restores the interrupt flag.
				if (i == 1 || isAborted() || Thread.currentThread().isInterrupted()) {
					throw e;
				}
			} catch (IOException e) {
				if (i == 1 || isAborted()) {
					throw e;
				}
			}

			// The inner call returns the shared RequestInfo, so a result ends the loop. After a
			// swallowed exception requestInfo is still null, and the second attempt runs.
			if (requestInfo != null) {
				break;
			}
		}

		return requestInfo;
	}

	public RequestInfo getOrRequestInner(boolean holdOnRequest) throws SocketException, IOException {
		logger.debug("get key sync start");

		if (mUserInfoManager.getUserInfo().getToken() != null && !TextUtils.isEmpty(mLoginManager.getRequestInfo().getXSessionId())
				&& !mLoginManager.getRequestInfo().isSessionExpired()) {
			// With a valid session, a key request is made only when the billing key is not already
			// held.
			if (mLoginManager.getRequestInfo().getBindType() != RequestInfo.BindType.billing) {
				// 获取Token和SessionId成功，且不是计费绑定，立即获取计费绑定key
				mGetKeySync.getOrRequest();
			}
		} else if (holdOnRequest) {
			// 获取Token和SessionId，这些值不存在，或已失效，阻塞请求
			mGetOrRequestSessionIdSync.getOrRequest(holdOnRequest);
			// 获取计费绑定key
			mGetKeySync.getOrRequest();
		} else {
			// The session request is started with empty callbacks, so its outcome is not awaited
			// here.
			mLoginManager.getOrRequestSessionId(new IGetSessionIdListener() {
				@Override
				public void onSuccessed(RequestInfo requestInfo) {

				}

				@Override
				public void onIOException(IOException e) {

				}

				@Override
				public void onAborted() {

				}

				@Override
				public boolean isAutoRemove() {
					return true;
				}
			}, null, holdOnRequest);

			// A free key is requested unless one is already held.
			if (mLoginManager.getRequestInfo().getBindType() != RequestInfo.BindType.free) {
				// 立即获取免费绑定key
				mGetKeySync.getOrRequest();
			}
		}

		// Returns the login manager's current RequestInfo even when no request was needed.
		return mLoginManager.getRequestInfo();
	}

	/**
	 * 获取是否被取消
	 * 
	 * @return
	 */
	public boolean isAborted() {
		// Reports true if either step was canceled.
		return mGetOrRequestSessionIdSync.isAborted() || mGetKeySync.isAborted();
	}

	/**
	 * 取消同步请求
	 */
	public void cancel() {
		logger.debug("get key sync canceled");
		// The key request is canceled first, then the session request.
		mGetKeySync.cancel();
		mGetOrRequestSessionIdSync.cancel();
	}
}
