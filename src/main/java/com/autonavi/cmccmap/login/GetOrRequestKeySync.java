/*
 * Obtains a bind key synchronously, securing a session first when needed, and returns
 * LoginManager's shared RequestInfo. With a user token and a live session it runs a billing bind
 * unless billing is already recorded. Otherwise it either fetches a session synchronously and then
 * binds, or, when withOutSession is false, asks LoginManager for a session through a callback and
 * binds both from that callback and from the calling thread. getOrRequest wraps this in a
 * two-attempt retry, and cancel forwards to both the session helper and the key helper.
 */
package com.autonavi.cmccmap.login;


import com.autonavi.jalnovio.login.IGetSessionIdListener;
import com.autonavi.jalnovio.login.RequestInfo;
import com.autonavi.jalnovio.login.LoginManager;
import com.autonavi.jalnovio.login.GetOrRequestSessionIdSync;
import android.text.TextUtils;
import android.util.Log;

import com.autonavi.jalnovio.login.RequestInfo.BindType;
import com.autonavi.cmccmap.userinfo.UserInfoManager;

import java.io.IOException;
import java.net.SocketException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GetOrRequestKeySync {

	private static final String LOG_TAG = "Login-GetOrRequestKeySync";
	private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);

	private final UserInfoManager mUserInfoManager;
	private final LoginManager mLoginManager;

	private final GetOrRequestSessionIdSync mGetOrRequestSessionIdSync;
	private final GetKeySync mGetKeySync;

	public GetOrRequestKeySync() {
		mUserInfoManager = UserInfoManager.instance();
		mLoginManager = LoginManager.instance();

		mGetOrRequestSessionIdSync = new GetOrRequestSessionIdSync();
		// Uses LoginManager's GetKeyServer, so listeners and requesters are shared with any other
		// caller of that server.
		mGetKeySync = new GetKeySync(mLoginManager.getGetKeyServer());
	}

	/**
	 * Makes at most two attempts. A failure on the first attempt is swallowed and retried unless
	 * it was a cancel or an interrupt; a failure on the second is rethrown. The loop stops once a
	 * non-null request info is returned.
	 */
	public RequestInfo getOrRequest(boolean withOutSession) throws SocketException, IOException {
		RequestInfo requestInfo = null;
		for(int i = 0; i < 2; i++) {
			try {
				requestInfo = getOrRequestInner(withOutSession);
			} catch(SocketException exception) {
				// SocketException is caught before IOException because it is a subclass. Only this
				// branch checks the interrupt flag, which GetKeySync sets before it throws a
				// SocketException on interrupt.
				if(i == 1 || isAborted() || Thread.currentThread().isInterrupted()) {
					throw exception;
				}
			} catch(IOException exception) {
				if(i == 1 || isAborted()) {
					throw exception;
				}
			}
			// A normal return yields LoginManager's RequestInfo, and the loop ends as soon as that
			// is non-null.
			if(requestInfo != null) {
				break;
			}
		}
		return requestInfo;
	}
	
	public RequestInfo getOrRequestInner(boolean withOutSession) throws SocketException, IOException {

		logger.debug("get key sync start");

		Log.d("BINDKEY", "bind key request");

		// Same test as GetKeyServer.run: a token, a non-empty session id and an unexpired session
		// select the billing path. If billing is already recorded, nothing is requested.
		if (mUserInfoManager.getUserInfo().getToken() != null && !TextUtils.isEmpty(mLoginManager.getRequestInfo().getXSessionId()) && !mLoginManager.getRequestInfo().isSessionExpired()) {
			
			if (mLoginManager.getRequestInfo().getBindType() != BindType.billing) {
				Log.d("BINDKEY", "billing bind");
				// 计费绑定
				mGetKeySync.getOrRequest();
			}
		} else {
			if (withOutSession) {
				Log.d("BINDKEY", "bind need session");
				// 免费绑定
				mGetOrRequestSessionIdSync.getOrRequest(withOutSession);
				// Binding after the synchronous session fetch lets GetKeyServer see the new
				// session when it chooses the bind type.
				mGetKeySync.getOrRequest();
			}else {
				// Failures inside this callback are printed rather than thrown, so they never
				// reach the caller of getOrRequest.
				mLoginManager.getOrRequestSessionId(new IGetSessionIdListener() {

					@Override
					public void onSuccessed(RequestInfo requestInfo) {
						Log.d("GETSESSION", "empty session: " + TextUtils.isEmpty(requestInfo.getXSessionId()));
						if (TextUtils.isEmpty(requestInfo.getXSessionId()) || requestInfo.isSessionExpired()) {
							onEnd();
						} else {
							try {
								// Re-stores the current key tagged free. With the session now live
								// and a user token, GetKeyServer then runs a billing bind. Without
								// a token it finds free already recorded and makes no request.
								mLoginManager.getRequestInfo().setBindKey(mLoginManager.getRequestInfo().getBindKey(), BindType.free);
								mGetKeySync.getOrRequest();
							} catch (IOException exception) {
								exception.printStackTrace();
							}
						}
					}

					@Override
					public void onIOException(IOException exception) {
						onEnd();
					}

					@Override
					public void onAborted() {
						onEnd();
					}
					
					@Override
					public boolean isAutoRemove() {
						return true;
					}
					
					private void onEnd() {
						try {
							mGetKeySync.getOrRequest();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}, null, withOutSession);
				// The calling thread also blocks here for a key, separately from any bind started
				// from the callback.
				mGetKeySync.getOrRequest();
			}
		}

		return mLoginManager.getRequestInfo();
	}

	public boolean isAborted() {
		// True when either helper's last request ended by cancel; getOrRequest uses this to stop
		// retrying.
		return mGetOrRequestSessionIdSync.isAborted() || mGetKeySync.isAborted();
	}

	public void cancel() {
		logger.debug("get key sync canceled");
		// The key wait is cancelled before the session wait.
		mGetKeySync.cancel();
		mGetOrRequestSessionIdSync.cancel();
	}

}
