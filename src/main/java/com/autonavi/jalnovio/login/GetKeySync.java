/*
 * Turns GetKeyServer's callbacks into a blocking call. getOrRequest registers a fresh
 * GetKeyNotifier with no looper, so the server thread calls it directly, and then waits on the
 * notifier's monitor until a callback sets its notified flag. A failure or abort is rethrown as an
 * IOException, and an interrupt as a SocketException. cancel removes the notifier from the server
 * and fires its onAborted from the calling thread, which wakes the waiter with an abort exception.
 */
package com.autonavi.jalnovio.login;

import com.autonavi.cmccmap.login.GetKeyServer;
import java.io.IOException;
import java.net.SocketException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * 同步获取key
 * 
 */
 class GetKeySync {

	private static final String LOG_TAG = "Login-GetKeySync";
	private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);

	private final GetKeyServer mGetKeyServer;

	private boolean mIsAborted;

	private GetKeyNotifier mGetKeyNotifier;

	/**
	 * 创建{@link GetKeySync}
	 * 
	 * @param getKeyServer
	 *            用于获取key的server
	 */
	public GetKeySync(GetKeyServer getKeyServer) {
		mGetKeyServer = getKeyServer;
	}

	/**
	 * 同步获取key，成功时返回{@link RequestInfo}，异常或取消等将抛出异常
	 * 
	 * @throws SocketException
	 *             取消或打断时抛出
	 * @throws IOException
	 *             网络或其它异常时抛出
	 */
	public RequestInfo getOrRequest() throws SocketException, IOException {
		// Each call uses a new notifier, so a late callback aimed at an earlier canceled call
		// cannot wake this one.
		mIsAborted = false;
		mGetKeyNotifier = new GetKeyNotifier();
		mGetKeyServer.getKey(mGetKeyNotifier);

		synchronized (mGetKeyNotifier) {
			try {
				// The flag is checked in a loop, which covers a callback that fired before wait
				// began as well as spurious wakeups.
				while (!mGetKeyNotifier.isNotifiedLock()) {
					mGetKeyNotifier.wait();
				}

				if (mGetKeyNotifier.getIOException() != null) {
					// The abort flag is copied here so that isAborted still reports it after the
					// exception is thrown.
					if (mGetKeyNotifier.isAborted()) {
						mIsAborted = true;
					}

					throw mGetKeyNotifier.getIOException();
				}
			} catch (InterruptedException e) {
				logger.debug("getKeySync canceled by interrupt");
				// The interrupt status is restored, so the caller can tell the interrupt apart.
				Thread.currentThread().interrupt();
				// An interrupted wait is reported as a SocketException, which GetOrRequestKeySync
				// rethrows when it sees the interrupt flag.
				throw new SocketException("getKeySync canceled by interrupt");
			}

		}
		return mGetKeyNotifier.getBindKey();
	}

	/**
	 * 获取key是否被取消
	 * 
	 * @return
	 */
	public boolean isAborted() {
		return mIsAborted;
	}

	/**
	 * 取消同步请求
	 */
	public void cancel() {
		// Does nothing before the first getOrRequest, and does nothing once an aborted result has
		// been recorded.
		if (!mIsAborted && mGetKeyNotifier != null) {
			mGetKeyServer.removeListener(mGetKeyNotifier);
			mGetKeyNotifier.onAborted();
		}
	}

	/**
	 * 
	 * 异步转同步的通知者
	 * 
	 */
	static class GetKeyNotifier implements IGetKeyListener {

		/** 线程同步锁 */
		private boolean mIsNotifiedLock = false;
		/** 异常对象，正常时为空，或直接抛出，或在手动取消时抛出 */
		private IOException mIOException = null;
		/** 是否是被取消的 */
		private boolean mIsAborted = false;
		/** 成功时传递的结果 */
		private RequestInfo mRequestInfo = null;

		public GetKeyNotifier() {
			super();
		}

		/**
		 * 同步锁是否被唤醒
		 * 
		 * @return 锁是否被唤醒
		 */
		public boolean isNotifiedLock() {
			return mIsNotifiedLock;
		}

		/**
		 * 获取同步请求的结果，正常时为null
		 * 
		 * @return
		 */
		public IOException getIOException() {
			return mIOException;
		}

		/**
		 * 获取key是否被取消
		 * 
		 * @return
		 */
		public boolean isAborted() {
			return mIsAborted;
		}

		/**
		 * 获取已获取的key
		 * 
		 * @return
		 */
		public RequestInfo getBindKey() {
			return mRequestInfo;
		}

		@Override
		public void onSuccessed(RequestInfo requestInfo) {
			// Every callback sets the flag and calls notifyAll under the notifier monitor that
			// getOrRequest waits on.
			synchronized (this) {
				mIsNotifiedLock = true;
				mRequestInfo = requestInfo;
				notifyAll();
			}
		}

		@Override
		public void onIOException(IOException e) {
			synchronized (this) {
				mIsNotifiedLock = true;
				mIOException = e;
				notifyAll();
			}
		}

		@Override
		public void onAborted() {
			synchronized (this) {
				mIsNotifiedLock = true;
				// The abort is stored as an IOException so that the waiter throws it through the
				// same path as a network failure.
				mIOException = new IOException("get key canceled");
				mIsAborted = true;
				notifyAll();
			}
		}

		@Override
		public boolean isAutoRemove() {
			return true;
		}
	}
}
