/*
 * Runs a worker thread that obtains a bind key for the current session and reports the outcome to
 * registered listeners. Callers register through getKey, which adds the listener to a shared
 * transport and wakes the thread. run then waits while no listener is registered. It picks a
 * billing bind when the user has a token and a live session id, and a free bind otherwise,
 * skipping the request when the stored bind type already matches. The chosen bind writes the key
 * into the shared RequestInfo, and the transport fans the result out to listeners, either directly
 * on this thread or through a Handler on the caller's Looper.
 */
package com.autonavi.cmccmap.login;

import com.autonavi.jalnovio.login.LoginManager;
import com.autonavi.jalnovio.login.RequestInfo;
import com.autonavi.jalnovio.login.IGetKeyListener;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.autonavi.jalnovio.config.AutoNaviSettingConfig;
import com.autonavi.jalnovio.locversion.RegisterNotice;
import com.autonavi.jalnovio.login.RequestInfo.BindType;
import com.autonavi.jalnovio.net.ap.HttpResponseAp;
import com.autonavi.cmccmap.net.ap.HttpTaskAp;
import com.autonavi.cmccmap.net.ap.builder.bindkey.BindKeyBuilder;
import com.autonavi.cmccmap.net.ap.builder.bindkey.BindKeyFreeBuilder;
import com.autonavi.cmccmap.net.ap.dataentry.bindkey.BindFreeRequestInfo;
import com.autonavi.cmccmap.net.ap.requester.bindkey.BindKeyRequester;
import com.autonavi.cmccmap.net.ap.requester.bindkey.BindkeyFreeRequester;
import com.autonavi.cmccmap.net.ap.requester.road_live.BindPushTokenRequester;
import com.autonavi.cmccmap.net.ap.utils.commen.UpdateUserInfoHelper;
import com.autonavi.jalnovio.net.hmp.HmpProtocolException;
import com.autonavi.jalnovio.net.msp.MspProtocolException;
import com.autonavi.cmccmap.userinfo.UserInfo;
import com.autonavi.cmccmap.userinfo.UserInfoManager;

import java.io.IOException;
import java.net.SocketException;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GetKeyServer extends Thread {
	private static final String LOG_TAG = "Login-GetKeyServer";
	private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);

	private Context mContext;
	/**
	 * Holds the registered listeners and also serves as the monitor for wait and notifyAll between
	 * getKey and run; every use of it in this class sits inside synchronized (mListenerTransport).
	 */
	private final GetKeyListenerTransport mListenerTransport = new GetKeyListenerTransport();

	/**
	 * A new requester is stored here on each bind, so abort reaches the most recent one; each
	 * field stays null until its first bind of that type.
	 */
	private BindKeyRequester mBindkeyrequester = null;
	private BindkeyFreeRequester mBindFreeRequester = null;

	public GetKeyServer(Context context) {
		super("GetKeyServer-Thread");
		this.mContext = context;
	}

	public void getKey(IGetKeyListener listener) {
		getKey(listener, null);
	}

	/**
	 * With a null Looper the listener is called on the worker thread itself; with a Looper the
	 * callback is posted to it through a TransportHandler. Registering the same listener again
	 * replaces its Looper, since the map is keyed on the listener. notifyAll wakes run if it is
	 * parked waiting for a listener.
	 */
	public void getKey(IGetKeyListener listener, Looper callerLooper) {
		synchronized (mListenerTransport) {
			mListenerTransport.addListener(listener, callerLooper);
			mListenerTransport.notifyAll();
		}
	}

	/**
	 * Only unregisters the listener; a bind already in progress continues and simply has one fewer
	 * listener to notify.
	 */
	public void removeListener(IGetKeyListener listener) {
		synchronized (mListenerTransport) {
			mListenerTransport.removeListener(listener);
		}
	}

	/**
	 * Does not take the lock that run holds during a bind, so another thread can call it while a
	 * request is blocking. Only requesters that have been built and are not yet aborted are
	 * aborted.
	 */
	public void abort() {
		if (mBindkeyrequester != null && !mBindkeyrequester.isAborted())
			mBindkeyrequester.abort();

		if (mBindFreeRequester != null && !mBindFreeRequester.isAborted())
			mBindFreeRequester.abort();
	}
	

	@Override
	public void run() {
		// A listener whose isAutoRemove is true is dropped on delivery, so once all such listeners
		// are served the next pass waits again. A listener that returns false stays registered,
		// and passes keep running for it without waiting.
		while (!isInterrupted()) {
			synchronized (mListenerTransport) {
				try {
					// Parks the thread while nobody is waiting for a key; the notifyAll in getKey
					// ends the wait.
					if (mListenerTransport.isEmpty())
						mListenerTransport.wait();
				} catch (InterruptedException exception) {
					// An interrupt during the wait ends the thread for good, and every listener
					// still registered receives an IOException instead of a result.
					mListenerTransport.onIOException(new IOException("GetKeyServer is interrupted"));
					return;
				}
			}
			// The listener lock is released before the network work, so getKey and removeListener
			// remain usable while a bind request blocks.
			synchronized (this) {
				Log.i(GetKeyServer.class.getSimpleName(), "run");
				UserInfo userInfo = UserInfoManager.instance().getUserInfo();
				final RequestInfo requestInfo = LoginManager.instance().getRequestInfo();

				BindType bindType = null;
				// A billing bind needs all three conditions: a user token, a non-empty session id
				// and an unexpired session. For example, a token with an expired session falls
				// through to the free branch. bindType stays null when the stored bind type
				// already equals the chosen one, and the existing key is then reused.
				if (userInfo.getToken() != null && !TextUtils.isEmpty(requestInfo.getXSessionId()) && !requestInfo.isSessionExpired()) {
					if (requestInfo.getBindType() != BindType.billing) {
						bindType = BindType.billing;
						Log.i(GetKeyServer.class.getSimpleName(), "billing - pre - " + requestInfo.getBindType());
						Log.i(GetKeyServer.class.getSimpleName(), "billing - now");
					}
				} else {
					if (requestInfo.getBindType() != BindType.free) {
						bindType = BindType.free;
						Log.i(GetKeyServer.class.getSimpleName(), "free - pre - " + requestInfo.getBindType());
						Log.i(GetKeyServer.class.getSimpleName(), "free - now - empty session:" + TextUtils.isEmpty(requestInfo.getXSessionId()) + " expired session: "
								+ requestInfo.isSessionExpired());
					}
				}

				if (bindType != null) {
					try {
						// This is the private overload taking a BindType, not the public listener
						// registration; it updates requestInfo in place, and listeners receive
						// that same object.
						getKey(new BindFreeRequestInfo(userInfo, requestInfo), bindType);
						synchronized (mListenerTransport) {
							mListenerTransport.onSuccessed(requestInfo);
						}
						// RegisterNotice hears of a success only after listeners do, but hears of
						// a failure before they do.
						RegisterNotice.getInstance().onSucceed();
					} catch (IOException exception) {

						RegisterNotice.getInstance().onFailed();

						// An aborted free requester is reported through onAborted rather than as
						// an IOException, so listeners can tell a cancel from a failure.
						if (mBindFreeRequester.isAborted()) {
							logger.debug("getKey canceled");
							synchronized (mListenerTransport) {
								mListenerTransport.onAborted();
							}
						} else {
							logger.debug("getKey failed, exceptionMsg=" + exception.getMessage());
							synchronized (mListenerTransport) {
								mListenerTransport.onIOException(exception);
							}
						}
					}
				} else {
					// No request is made; listeners get the current RequestInfo with its existing
					// key.
					logger.debug("key is already exist, bindType=" + requestInfo.getBindType().toString());
					synchronized (mListenerTransport) {
						mListenerTransport.onSuccessed(requestInfo);
					}
				}

			}
		}
	}

	/**
	 * Dispatches on bind type. Any other value does nothing and returns normally, which run then
	 * reports as success.
	 */
	private void getKey(BindFreeRequestInfo bindFreeInfo, BindType bindtype) throws HmpProtocolException, SocketException, IOException {
		if (bindtype == BindType.free) {
			/**
			 * 免费绑定bindkey
			 */
			com.autonavi.minimap.util.Log.d("BINDKEY", "request key free");
			freeBind(bindFreeInfo);

		} else if (bindtype == BindType.billing) {

			/**
			 * 非免费绑定bindkey
			 */
			com.autonavi.minimap.util.Log.d("BINDKEY", "request key billing");
			normalBind(bindFreeInfo);
		}
	}

	/**
	 * 免费绑定bindkey
	 */
	private void freeBind(BindFreeRequestInfo bindInfo) throws IOException {

		logger.debug("freeBind begin");

		// The requester is stored in the field before request() runs so that abort can reach it
		// while it blocks.
		mBindFreeRequester = new BindKeyFreeBuilder(mContext).setBindFreeRequestInfo(bindInfo).build();

		HttpResponseAp<String> bindKeyResponse;
		try {
			bindKeyResponse = mBindFreeRequester.request();
			Log.i(GetKeyServer.class.getSimpleName(), "onFinished - status: " + (bindKeyResponse != null ? bindKeyResponse.getStatus() : "null response"));
			Log.i(GetKeyServer.class.getSimpleName(), "onFinished - key: " + (bindKeyResponse != null ? (TextUtils.isEmpty(bindKeyResponse.getInput()) ? "empty" : "***") : "null response"));
			// Only a status of "success" with a non-empty key updates RequestInfo. Any other
			// outcome leaves the old key and bind type in place and still returns normally.
			if (bindKeyResponse != null && bindKeyResponse.getStatus().equals("success")) {
				String bindKey = bindKeyResponse.getInput();
				if(!TextUtils.isEmpty(bindKey)){
					
					logger.debug("freeBind success");
					bindInfo.getRequestInfo().setBindKey(bindKey, BindType.free);
				}
			}

		} catch (IOException exception) {
			// The IOException is logged and not rethrown, so run sees a normal return and reports
			// success with RequestInfo unchanged.
			Log.i(GetKeyServer.class.getSimpleName(), "onFinished - IOException: " + exception);
		}
	}

	/**
	 * 非免费绑定bindkey
	 */
	private void normalBind(BindFreeRequestInfo bindInfo) throws IOException, MspProtocolException, SocketException {
		logger.debug("normalBind begin");

		// Stored before request() for the same reason as in freeBind: abort must be able to reach
		// it while it blocks.
		mBindkeyrequester = new BindKeyBuilder(mContext).setBindFreeInfo(bindInfo).build();

		HttpResponseAp<String> bindKeyResponse;

		try {
			bindKeyResponse = mBindkeyrequester.request();
			Log.i(GetKeyServer.class.getSimpleName(), "onFinished - status: " + (bindKeyResponse != null ? bindKeyResponse.getStatus() : "null response"));
			Log.i(GetKeyServer.class.getSimpleName(), "onFinished - key: " + (bindKeyResponse != null ? (TextUtils.isEmpty(bindKeyResponse.getInput()) ? "empty" : "***") : "null response"));
			if (bindKeyResponse != null && bindKeyResponse.getStatus().equals("success")) {
				String bindKey = bindKeyResponse.getInput();
				if (!TextUtils.isEmpty(bindKey)) {
					logger.debug("normalBind success");
					// Recording billing here means a later pass with a live session finds the type
					// already set and makes no request.
					bindInfo.getRequestInfo().setBindKey(bindKey, BindType.billing);
					// after a billing bind, refresh the user and bind the stored push token
					UpdateUserInfoHelper.getInstance(mContext).initUser(new UpdateUserInfoHelper.OnUpdateUserInfoListenner() {
						@Override
						public void onUpdateStart() {

						}

						@Override
						public void onUpdateSuccess() {

						}

						@Override
						public void onUpdateError() {

						}

						@Override
						public void onUpdateEnd() {
							// Runs once the user refresh ends, whether the refresh succeeded or
							// failed. The "" default means a missing setting is treated as no
							// stored token.
							String token = AutoNaviSettingConfig.instance().getString("aoisdktoken", "");
							if (token != null && !token.equals("")) {
							    bindPushToken(token, mContext);
								logger.debug("bind token success");
							} else {
								logger.debug("bind token failure, key=" + token);
							}
						}
						
						private void bindPushToken(String token, Context cxt){						
							// The push-token request is asynchronous and has its own listener; its
							// result is only logged and never reaches GetKeyServer's listeners.
							BindPushTokenRequester bindPushTokenRequester = new BindPushTokenRequester(cxt,token);
							bindPushTokenRequester.request(new HttpTaskAp.ApListener<Void>() {

								@Override
								public void onStart() {
									
								}

								@Override
								public void onFinished(HttpResponseAp<Void> response) {
									if (response != null && response.getStatus().equals("success")) {
										com.autonavi.minimap.util.Log.d("onInitResult", "bindPushToken success");
										logger.debug("bind token success");
									}else{
										logger.debug("bind token failure");
									}
									
								}

								@Override
								public void onError(Exception exception, int errorType) {
								
									
								}

								@Override
								public void onEnd() {
									
								}						
							});			
						}
					});
				} 
			}
		} catch (IOException exception) {
			Log.i(GetKeyServer.class.getSimpleName(), "onFinished - IOException: " + exception);
		}
	}

	/**
	 * Implements IGetKeyListener itself, so run can report once and have the result forwarded to
	 * every registered listener.
	 */
	static class GetKeyListenerTransport implements IGetKeyListener {

		public static final int TYPE_SUCCESSED = 1;
		public static final int TYPE_IO_EXCEPTION = 2;
		public static final int TYPE_ABORTED = 3;

		/**
		 * A null Handler value marks a listener that is called directly on the reporting thread.
		 */
		private final Map<IGetKeyListener, Handler> mListenerMap = new HashMap<IGetKeyListener, Handler>();

		public GetKeyListenerTransport() {
		}

		public boolean isEmpty() {
			return mListenerMap.isEmpty();
		}

		public void addListener(IGetKeyListener listener, Looper callerLooper) {
			if (listener == null) {
				throw new IllegalArgumentException("the argument 'listener' can`t be null");
			}
			TransportHandler handler = null;
			if (callerLooper != null) {
				handler = new TransportHandler(callerLooper, listener);
			}
			synchronized (mListenerMap) {
				mListenerMap.put(listener, handler);
			}
		}

		public void removeListener(IGetKeyListener listener) {
			synchronized (mListenerMap) {
				mListenerMap.remove(listener);
			}
		}

		@Override
		public void onSuccessed(RequestInfo requestInfo) {
			// Copies the map under the lock and iterates the copy, so listeners added or removed
			// by a callback do not disturb the loop. Auto-removing listeners are taken out before
			// they are called.
			Map<IGetKeyListener, Handler> map;
			synchronized (mListenerMap) {
				map = new HashMap<IGetKeyListener, Handler>(mListenerMap);
			}
			for (Map.Entry<IGetKeyListener, Handler> entry : map.entrySet()) {
				IGetKeyListener listener = entry.getKey();
				Handler handler = entry.getValue();
				if (listener.isAutoRemove()) {
					synchronized (mListenerMap) {
						mListenerMap.remove(listener);
					}
				}
				if (handler == null) {
					listener.onSuccessed(requestInfo);
				} else {
					// The TransportHandler on the caller's Looper reads what to pick the callback
					// and obj for the payload.
					Message msg = Message.obtain();
					msg.what = TYPE_SUCCESSED;
					msg.obj = requestInfo;
					handler.sendMessage(msg);
				}
			}
		}

		@Override
		public void onIOException(IOException exception) {
			// Same snapshot-and-dispatch scheme as onSuccessed, with the exception carried in
			// msg.obj.
			Map<IGetKeyListener, Handler> map;
			synchronized (mListenerMap) {
				map = new HashMap<IGetKeyListener, Handler>(mListenerMap);
			}
			for (Map.Entry<IGetKeyListener, Handler> entry : map.entrySet()) {
				IGetKeyListener listener = entry.getKey();
				Handler handler = entry.getValue();
				if (listener.isAutoRemove()) {
					synchronized (mListenerMap) {
						mListenerMap.remove(listener);
					}
				}
				if (handler == null) {
					listener.onIOException(exception);
				} else {
					Message msg = Message.obtain();
					msg.what = TYPE_IO_EXCEPTION;
					msg.obj = exception;
					handler.sendMessage(msg);
				}
			}
		}

		@Override
		public void onAborted() {
			Map<IGetKeyListener, Handler> map;
			synchronized (mListenerMap) {
				map = new HashMap<IGetKeyListener, Handler>(mListenerMap);
			}
			for (Map.Entry<IGetKeyListener, Handler> entry : map.entrySet()) {
				IGetKeyListener listener = entry.getKey();
				Handler handler = entry.getValue();
				if (listener.isAutoRemove()) {
					synchronized (mListenerMap) {
						mListenerMap.remove(listener);
					}
				}
				if (handler == null) {
					listener.onAborted();
				} else {
					// No obj is set, because an abort carries no payload; the handler needs only
					// the what code.
					Message msg = Message.obtain();
					msg.what = TYPE_ABORTED;
					handler.sendMessage(msg);
				}
			}
		}

		@Override
		public boolean isAutoRemove() {
			// The dispatch methods decide removal from each registered listener's own flag; they
			// never read this value.
			return true;
		}

		/**
		 * Delivers transport callbacks on the Looper that was given to addListener.
		 */
		static class TransportHandler extends Handler {

			private IGetKeyListener mListener;

			public TransportHandler(Looper looper, IGetKeyListener listener) {
				super(looper);

				if (listener == null) {
					throw new IllegalArgumentException("the argument 'listener' can`t be null, it is necessary for this class");
				}
				this.mListener = listener;
			}

			@Override
			public void handleMessage(Message msg) {
				// Message codes other than the three TYPE_ constants are ignored.
				switch (msg.what) {
				case TYPE_SUCCESSED:
					mListener.onSuccessed((RequestInfo) msg.obj);
					break;

				case TYPE_IO_EXCEPTION:
					mListener.onIOException((IOException) msg.obj);
					break;

				case TYPE_ABORTED:
					mListener.onAborted();
					break;
				}
			}
		}
	}
}
