package com.autonavi.jalnovio.login;

import java.io.IOException;
import java.net.SocketException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * synchronize get token utility class
 */
class GetTokenSync {
	/**
	 * LOG_TAG is a compile-time constant, so forward use is legal.
	 */
	private static final Logger logger = LoggerFactory.getLogger(GetTokenSync.LOG_TAG); 
    private static final String LOG_TAG = "Login-GetTokenSync";
	/**
	 * is aborted
	 */
	private volatile boolean mIsAborted;	
	/**
	 * notifier
	 */
	private volatile GetTokenNotifier mGetTokenNotifier;
	/**
	 * token getter
	 */
	private final GetTokenServer mGetTokenServer;
	
	/**
	 * constructe method
	 * @param getTokenServer GetTokenServer
	 */
	public GetTokenSync(GetTokenServer getTokenServer) {
		mGetTokenServer = getTokenServer;
	}
	
	/**
	 * is aborted
	 * @return
	 */
	public boolean isAborted() {
		return mIsAborted;
	}		
	
	/**
	 * get token, request token from server if local token is not exist 
	 * @param isForceRegister, whether registration is forced
	 * @return token string
	 * @throws SocketException
	 * @throws IOException
	 */
	public String getOrRequest(boolean isForceRegister) throws IOException {
		// Resets per call. A fresh notifier means results from an earlier call cannot be seen.
		mIsAborted = false;
		mGetTokenNotifier = new GetTokenNotifier(isForceRegister);
		
		mGetTokenServer.getToken(mGetTokenNotifier);
		
		synchronized (mGetTokenNotifier) {
			try {
				// The flag is checked under the notifier lock, so a result delivered before wait()
				// is not lost.
				while (!mGetTokenNotifier.isNotifiedLock()) {
					mGetTokenNotifier.wait();
				}
				if (mGetTokenNotifier.getIOException() != null) {
					if (mGetTokenNotifier.isAborted()) {
						mIsAborted = true;
					}
					// An abort is thrown as the IOException "get token canceled", and isAborted()
					// then returns true.
					throw mGetTokenNotifier.getIOException();
				}
			} catch (InterruptedException e) {
				logger.debug("getTokenSync canceled by interrupt");				
				// Interrupting the waiting caller surfaces as a SocketException.
				throw new SocketException("getTokenSync canceled by interrupt");
			}
		}		
		return mGetTokenNotifier.getToken();
	}
	
	/**
	 * cancel current session
	 */
	public void cancel() {
		// Removing first stops any later server result; onAborted then wakes the waiting caller.
		// Does nothing after an abort or before the first call.
		GetTokenNotifier notifier = mGetTokenNotifier;
		if (!mIsAborted && notifier != null) {
			mGetTokenServer.removeListener(notifier);
			notifier.onAborted();
		}
	}

	/**
	 * Get Token Notifier, when get token success or failed, notify main thread
	 */
	static class GetTokenNotifier implements IGetTokenListener {
		private boolean mIsNotifiedLock = false;
		private IOException mIOException = null;
		private boolean mIsAborted = false;
		private String mToken = null;
		private boolean mIsForceRegister;
		public GetTokenNotifier(boolean isForceRegister) {
			mIsForceRegister = isForceRegister;
		}
		
		/**
		 * get is nitified locked
		 * @return true, on locked, false, will locked
		 */
		public boolean isNotifiedLock() {
			return mIsNotifiedLock;
		}
		
		/**
		 * get I/O exception
		 * @return
		 */
		public IOException getIOException() {
			return mIOException;
		}
		
		/**
		 * determine whether it is abort
		 * @return
		 */
		public boolean isAborted() {
			return mIsAborted;
		}
		
		/**
		 * get token
		 * @return token string
		 */
		public String getToken() {
			return mToken;
		}
		
		/**
		 * tell successed
		 * @param token
		 */
		@Override
		public void onSuccessed(String token) {
			synchronized (this) {
				// The flag is set inside the lock before notifyAll, which is what getOrRequest
				// checks.
				mIsNotifiedLock = true;
				mToken = token;
				notifyAll();
			}
		}

		/**
		 * tell IOException
		 */
		@Override
		public void onIOException(IOException exception) {
			synchronized (this) {
				mIsNotifiedLock = true;
				mIOException = exception;
				notifyAll();
			}
		}

		/**
		 * tell aborted
		 */
		@Override
		public void onAborted() {
			synchronized (this) {
				mIsNotifiedLock = true;
				mIOException = new IOException("get token canceled");
				mIsAborted = true;
				notifyAll();
			}
		}
	    /**
	     * is force register
	     * @return boolean flag
	     */
		@Override
		public boolean isForceRegister(){
			return mIsForceRegister;
		}
		/**
		 * auto remove flag
		 * @return boolean flag
		 */
		@Override
		public boolean isAutoRemove() {
			return true;
		}
	}
}
