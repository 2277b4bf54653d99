/*
 * Runs a background thread that waits until at least one listener is registered, decides whether a
 * bind key must be requested, and reports the outcome to every registered listener. getKey adds a
 * listener to the shared GetKeyListenerTransport and calls notifyAll on it, and run waits on that
 * same monitor while the transport is empty. Each pass reads the current token and RequestInfo: a
 * missing token or a missing or expired session asks for a free bind, and otherwise a billing bind
 * is requested. If the wanted bind type is already held, success is reported at once. The
 * transport calls each listener directly on this thread, or posts a message to the listener's
 * Looper.
 */
package com.autonavi.jalnovio.login;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.autonavi.jalnovio.locversion.RegisterNotice;
import com.autonavi.cmccmap.net.ap.utils.commen.GetUserInfoHelper;
import com.autonavi.cmccmap.net.ap.utils.commen.UpdateUserInfoHelper;
import com.autonavi.jalnovio.net.hmp.BindFreeRequester;
import com.autonavi.jalnovio.net.hmp.BindRequester;
import com.autonavi.jalnovio.net.hmp.HmpProtocolException;
import com.autonavi.jalnovio.net.hmp.HttpResponseHmp;
import com.autonavi.jalnovio.net.msp.MspProtocolException;
import com.autonavi.cmccmap.userinfo.UserInfo;
import com.autonavi.cmccmap.userinfo.UserInfoManager;

import java.io.IOException;
import java.net.SocketException;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
* 
* 获取key的后台线程
* 
*/
 class GetKeyServer extends Thread {

	private static final String LOG_TAG = "Login-GetKeyServer";
	private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);

	/** 应用的上下文 */
	private Context mContext;
	/** 监听器传递者 */
	private final GetKeyListenerTransport mListenerTransport = new GetKeyListenerTransport();
	/** 用于获取key的请求 */
	private BindFreeRequester mBindRequest = null;

	protected GetKeyServer(Context context) {
		super("GetKeyServer-Thread");
		mContext = context;
	}

	/**
	 * 添加获取监听器，监听结果将直接在此线程中传递
	 * 
	 * @param listener
	 *            监听器
	 */
	public void getKey(IGetKeyListener listener) {
		// A null looper means the result is delivered directly on the GetKeyServer thread.
		getKey(listener, null);
	}

	/**
	 * 添加获取监听器
	 * 
	 * @param listener
	 *            监听器
	 * @param looper
	 *            用于传递监听结果
	 */
	public void getKey(IGetKeyListener listener, Looper looper) {
		// This is the same monitor run waits on, so notifyAll wakes an idle server thread to serve
		// the new listener.
		synchronized (mListenerTransport) {
			mListenerTransport.addListener(listener, looper);
			mListenerTransport.notifyAll();
		}
	}

	/**
	 * 移除指定的监听器
	 * 
	 * @param listener
	 */
	public void removeListener(IGetKeyListener listener) {
		synchronized (mListenerTransport) {
			mListenerTransport.removeListener(listener);
		}
	}

	/**
	 * 中止获取key
	 */
	public void abort() {
		// Aborts only the requester most recently created by freeBind or normalBind, and does
		// nothing before the first bind attempt.
		if (mBindRequest != null) {
			mBindRequest.abort();
		}
	}

	@Override
	public void run() {
		RequestInfo.BindType requestType;
		// Listeners whose isAutoRemove returns false keep the map non-empty, so the loop starts
		// another pass without waiting.
		while (!this.isInterrupted()) {
			synchronized (mListenerTransport) {
				try {
					if (mListenerTransport.isEmpty()) {
						// If interrupted while waiting, every listener receives an IOException and
						// the thread ends.
						mListenerTransport.wait();
					}
				} catch (InterruptedException e) {
					mListenerTransport.onIOException(new IOException("GetKeyServer is interrupted"));
					return;
				}
			}

			UserInfo userInfo = UserInfoManager.instance().getUserInfo();
			RequestInfo requestInfo = LoginManager.instance().getRequestInfo();

			requestType = null;
			// Example: with a token and a live session id while the bind type is free, requestType
			// becomes billing. Without a token while the bind type is already free, requestType
			// stays null and no request is sent.
			if (userInfo.getToken() == null || TextUtils.isEmpty(requestInfo.getXSessionId()) || requestInfo.isSessionExpired()) {
				if (requestInfo.getBindType() != RequestInfo.BindType.free) {
					requestType = RequestInfo.BindType.free;
				}
			} else {
				if (requestInfo.getBindType() != RequestInfo.BindType.billing) {
					requestType = RequestInfo.BindType.billing;
				}
			}

			if (requestType != null) {
				try {
					getKey(new BindFreeRequester.BindFreeRequestInfo(userInfo, requestInfo), requestType);
					logger.debug("getKey success, bindType=" + requestInfo.getBindType().toString());

					// requestInfo is the shared object whose bind key freeBind or normalBind has
					// just updated.
					mListenerTransport.onSuccessed(requestInfo);
					RegisterNotice.getInstance().onSucceed();
				} catch (IOException e) {
					RegisterNotice.getInstance().onFailed();
					// An exception thrown because abort() was called is reported as onAborted
					// rather than as an IOException.
					if (mBindRequest.isAborted()) {
						logger.debug("getKey canceled");
						mListenerTransport.onAborted();
					} else {
						logger.debug("getKey failed, exceptionMsg=" + e.getMessage());
						mListenerTransport.onIOException(e);
					}
				}

			} else {
				logger.debug("key is already exist, bindType=" + requestInfo.getBindType().toString());
				mListenerTransport.onSuccessed(requestInfo);
			}
		}
	}

	private void getKey(BindFreeRequester.BindFreeRequestInfo info, RequestInfo.BindType requestType) throws HmpProtocolException, SocketException, IOException {
		// Only free and billing trigger a request, and any other value returns without doing
		// anything.
		if (requestType == RequestInfo.BindType.free) {
			freeBind(info);
		} else if (requestType == RequestInfo.BindType.billing) {
			normalBind(info);
		}
	}

	private void normalBind(BindFreeRequester.BindFreeRequestInfo info) throws IOException, MspProtocolException, SocketException {
		logger.debug("normalBind begin");
		// The field's declared type is BindFreeRequester, so abort() can cancel either kind of
		// bind through it.
		mBindRequest = new BindRequester(mContext, info);
		HttpResponseHmp response = mBindRequest.request();
		HttpResponseHmp.CommandCode hmpCode = response.getHmpCode();

		// A non-ok command code becomes an IOException so that run reports it as a failure.
		if (hmpCode != HttpResponseHmp.CommandCode.ok) {
			logger.debug("normalBind failed, hmpCode=" + hmpCode);
			throw new IOException("error command code, hmpCode=" + hmpCode);
		}
		// An empty key throws nothing and leaves RequestInfo unchanged, so run still reports
		// success.
		String key = BindRequester.getResultBindKey();
		if (!TextUtils.isEmpty(key)) {
			logger.debug("normalBind success");
			info.getRequestInfo().setBindKey(key, RequestInfo.BindType.billing);
			// After a billing key is stored, the user info is refreshed, and only the end of that
			// refresh triggers GetUserInfoHelper.
			UpdateUserInfoHelper.getInstance(mContext).initUser(new UpdateUserInfoHelper.OnUpdateUserInfoListenner() {
				
				@Override
				public void onUpdateStart() {
				}
				
				@Override
				public void onUpdateSuccess() {
				}
				
				@Override
				public void onUpdateEnd() {
					GetUserInfoHelper.getInstance().triggerUserInfo();
				}
				
				@Override
				public void onUpdateError() {
				}
			});
		}
	}

	private void freeBind(BindFreeRequester.BindFreeRequestInfo info) throws HmpProtocolException, SocketException, IOException {
		logger.debug("freeBind begin");
		mBindRequest = new BindFreeRequester(mContext, info);
		HttpResponseHmp response = mBindRequest.request();
		HttpResponseHmp.CommandCode hmpCode = response.getHmpCode();

		// As in normalBind, a non-ok code is reported as an IOException.
		if (hmpCode != HttpResponseHmp.CommandCode.ok) {
			logger.debug("freeBind failed, hmpCode=" + hmpCode);
			throw new IOException("error command code, hmpCode=" + hmpCode);
		}

		String key = BindFreeRequester.getResultBindKey();

		if (!TextUtils.isEmpty(key)) {
			logger.debug("freeBind success");
			// The free bind type is recorded with the key, so the next pass of run can see that a
			// free key is already held.
			info.getRequestInfo().setBindKey(key, RequestInfo.BindType.free);
		}
	}

	/**
	 * 
	 * 获取key监听器的传递者，将监听结果传递给合适的线程
	 * 
	 */
	static class GetKeyListenerTransport implements IGetKeyListener {

		/** 成功获取key的回调 */
		public static final int TYPE_SUCCESSED = 1;
		/** 获取key时发生io异常的回调 */
		public static final int TYPE_IO_EXCEPTION = 2;
		/** 获取key过程被中止的回调 */
		public static final int TYPE_ABORTED = 3;

		/** 监听器集合 */
		private final Map<IGetKeyListener, Handler> mListenerMap = new HashMap<IGetKeyListener, Handler>();

		public GetKeyListenerTransport() {
			super();
		}

		/**
		 * 监听器是否为空
		 * 
		 * @return
		 */
		public boolean isEmpty() {
			return mListenerMap.isEmpty();
		}

		/**
		 * 添加监听器
		 * 
		 * @param listener
		 *            监听器，不可为null
		 * @param looper
		 *            监听结果将在此线程中传递给监听器，可以为null，此时将直接传递到{@link GetKeyServer}中
		 */
		public void addListener(IGetKeyListener listener, Looper looper) {
			// The listener is used as a map key and is also called directly, so null is rejected
			// up front.
			if (listener == null) {
				throw new IllegalArgumentException("the argument 'listener' can`t be null");
			}

			// A null handler marks direct delivery on the thread that dispatches the result.
			Handler handler = null;
			if (looper != null) {
				handler = new TransportHandler(looper, listener);
			}

			// The map has its own lock because the dispatch methods run without the transport
			// monitor. Adding a listener that is already present replaces its handler.
			synchronized (mListenerMap) {
				mListenerMap.put(listener, handler);
			}
		}

		/**
		 * 移除指定的监听器
		 * 
		 * @param listener
		 */
		public void removeListener(IGetKeyListener listener) {
			synchronized (mListenerMap) {
				mListenerMap.remove(listener);
			}
		}

		@Override
		public void onSuccessed(RequestInfo requestInfo) {
			Map<IGetKeyListener, Handler> listenerMap;
			synchronized (mListenerMap) {
				// Callbacks run over a copy of the map, so listeners may add or remove themselves
				// during delivery without disturbing the iteration.
				listenerMap = new HashMap<IGetKeyListener, Handler>(mListenerMap);
			}

			for (Map.Entry<IGetKeyListener, Handler> entry : listenerMap.entrySet()) {
				IGetKeyListener listener = entry.getKey();
				Handler handler = entry.getValue();

				// Removal happens before delivery, so a listener that registers again inside its
				// own callback stays registered.
				if (listener.isAutoRemove()) {
					synchronized (mListenerMap) {
						mListenerMap.remove(listener);
					}
				}

				if (handler != null) {
					// Message.obtain takes a pooled message, and TransportHandler unpacks obj as a
					// RequestInfo.
					Message msg = Message.obtain();
					msg.what = TYPE_SUCCESSED;
					msg.obj = requestInfo;
					handler.sendMessage(msg);
				} else {
					listener.onSuccessed(requestInfo);
				}
			}
		}

		@Override
		public void onIOException(IOException e) {
			// Uses the same snapshot, remove-then-deliver order as onSuccessed, with the exception
			// carried as the message object.
			Map<IGetKeyListener, Handler> listenerMap;
			synchronized (mListenerMap) {
				listenerMap = new HashMap<IGetKeyListener, Handler>(mListenerMap);
			}

			for (Map.Entry<IGetKeyListener, Handler> entry : listenerMap.entrySet()) {
				IGetKeyListener listener = entry.getKey();
				Handler handler = entry.getValue();

				if (listener.isAutoRemove()) {
					synchronized (mListenerMap) {
						mListenerMap.remove(listener);
					}
				}

				if (handler != null) {
					Message msg = Message.obtain();
					msg.what = TYPE_IO_EXCEPTION;
					msg.obj = e;
					handler.sendMessage(msg);
				} else {
					listener.onIOException(e);
				}
			}
		}

		@Override
		public void onAborted() {
			// Follows the same pattern again, but the aborted message carries no object.
			Map<IGetKeyListener, Handler> listenerMap;
			synchronized (mListenerMap) {
				listenerMap = new HashMap<IGetKeyListener, Handler>(mListenerMap);
			}

			for (Map.Entry<IGetKeyListener, Handler> entry : listenerMap.entrySet()) {
				IGetKeyListener listener = entry.getKey();
				Handler handler = entry.getValue();

				if (listener.isAutoRemove()) {
					synchronized (mListenerMap) {
						mListenerMap.remove(listener);
					}
				}

				if (handler != null) {
					Message msg = Message.obtain();
					msg.what = TYPE_ABORTED;
					handler.sendMessage(msg);
				} else {
					listener.onAborted();
				}
			}
		}

		@Override
		public boolean isAutoRemove() {
			// The transport is itself a listener, and it reports itself as auto-removed.
			return true;
		}

		/**
		 * 
		 * 监听结果的传递者，内部使用{@link Handler}传递结果，数据类型为：{@link RequestInfo}
		 * 
		 */
		static class TransportHandler extends Handler {

			/** 接受消息的监听器 */
			private IGetKeyListener mListener;

			/**
			 * 创建{@link TransportHandler}
			 * 
			 * @param looper
			 *            处理消息的looper
			 * @param listener
			 *            监听器，不可为null
			 */
			public TransportHandler(Looper looper, IGetKeyListener listener) {
				// Passing the looper makes handleMessage run on that looper's thread.
				super(looper);

				if (listener == null) {
					throw new IllegalArgumentException("the argument 'listener' can`t be null, it is necessary for this class");
				}

				mListener = listener;
			}

			@Override
			public void handleMessage(Message msg) {
				// Each what value maps to one listener callback, and unknown values are ignored.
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
				default:
					break;
				}
			}
		}
	}
}
