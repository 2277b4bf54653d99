/*
 * Turns GetKeyServer's callback-based result into a blocking call. getOrRequest registers a fresh
 * notifier, waits on it until one of its callbacks fires, then returns the shared RequestInfo or
 * throws the reported IOException. cancel, called from another thread, unregisters that notifier
 * and fires its abort callback, so the waiting caller wakes with an exception and isAborted then
 * reports true.
 */
package com.autonavi.cmccmap.login;

import com.autonavi.jalnovio.login.RequestInfo;
import com.autonavi.jalnovio.login.IGetKeyListener;
import java.io.IOException;
import java.net.SocketException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class GetKeySync {

	private static final String LOG_TAG = "Login-GetKeySync";
	private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);

	private final GetKeyServer mGetKeyServer;

	/**
	 * Replaced on each getOrRequest call, so cancel targets the current request.
	 */
	private GetKeyNotifier mGetKeyNotifier;

	private boolean mIsAborted;

	public GetKeySync(GetKeyServer getKeyServer) {
		this.mGetKeyServer = getKeyServer;
	}

	public RequestInfo getOrRequest() throws IOException {
		mIsAborted = false;
		mGetKeyNotifier = new GetKeyNotifier();
		final GetKeyNotifier notifier = mGetKeyNotifier;

		// No Looper is passed, so the server calls the notifier on its own thread; this is why the
		// notifier synchronizes on itself.
		mGetKeyServer.getKey(mGetKeyNotifier);

		synchronized (notifier) {
			try {
				// The flag covers spurious wakeups and a callback that fired before this wait
				// began.
				while (!notifier.isNotifiedLock())
					notifier.wait();
				// An abort also sets an IOException, so both failures leave through the same
				// throw. The aborted flag is copied first so callers can tell the two apart.
				if (mGetKeyNotifier.getIOException() != null) {
					if (mGetKeyNotifier.isAborted())
						mIsAborted = true;
					throw mGetKeyNotifier.getIOException();
				}
			} catch (InterruptedException exception) {

				logger.debug("getKeySync canceled by interrupt");
				// The interrupt status is restored, so the caller can tell the interrupt apart.
				Thread.currentThread().interrupt();
				// The interrupt surfaces as a SocketException, which GetOrRequestKeySync rethrows
				// without retrying while the interrupt flag is set.
				throw new SocketException("getKeySync canceled by interrupt");
			}
		}
		return mGetKeyNotifier.getBindKey();
	}

	public boolean isAborted() {
		return mIsAborted;
	}

	public void cancel() {
		// Does nothing once a previous request has recorded an abort, or before any request has
		// been made.
		if (!mIsAborted && mGetKeyNotifier != null) {
			mGetKeyServer.removeListener(mGetKeyNotifier);
			mGetKeyNotifier.onAborted();
		}
	}

	static class GetKeyNotifier implements IGetKeyListener {

		private boolean mIsNotifiedLock = false;
		private IOException mIOException = null;
		private boolean mIsAborted = false;
		private RequestInfo mRequestInfo = null;

		public GetKeyNotifier() {
		}

		public boolean isNotifiedLock() {
			return mIsNotifiedLock;
		}

		public IOException getIOException() {
			return mIOException;
		}

		public boolean isAborted() {
			return mIsAborted;
		}

		public RequestInfo getBindKey() {
			return mRequestInfo;
		}

		@Override
		public void onSuccessed(RequestInfo requestInfo) {
			synchronized (this) {
				mIsNotifiedLock = true;
				mRequestInfo = requestInfo;
				notifyAll();
			}
		}

		@Override
		public void onIOException(IOException exception) {
			synchronized (this) {
				mIsNotifiedLock = true;
				mIOException = exception;
				notifyAll();
			}
		}

		@Override
		public void onAborted() {
			synchronized (this) {
				mIsNotifiedLock = true;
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
