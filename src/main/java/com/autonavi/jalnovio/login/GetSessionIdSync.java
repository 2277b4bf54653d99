/*
 * Turns the asynchronous GetSessionIdServer into a blocking call. getOrRequest registers a new
 * notifier with the server, waits until one of its callbacks marks it notified, then returns the
 * RequestInfo or rethrows the reported IOException, recording whether it was an abort. cancel
 * unregisters the pending notifier and completes it as aborted, which releases the waiting thread.
 */
package com.autonavi.jalnovio.login;

import java.io.IOException;
import java.net.SocketException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 同步申请sessionId
 *
 */
class GetSessionIdSync {
    private static final String LOG_TAG = "Login-GetSessionIdSync";

    private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);

    private GetSessionIdServer mGetSessionIdServer;

    private GetSessionIdNotifier mGetSessionIdNotifier;

    /**
     * True only when the latest getOrRequest failed as aborted; reset at the start of each call.
     */
    private boolean mIsAborted;


    public GetSessionIdSync(GetSessionIdServer server) {
        mGetSessionIdServer = server;
    }

    public RequestInfo getOrRequest() throws IOException {
        mIsAborted = false;
        // A new notifier per call, so results meant for an earlier call land on the old one.
        mGetSessionIdNotifier = new GetSessionIdNotifier();
        // Registered before locking; a result that arrives before the wait starts is still seen
        // because the loop checks the flag first.
        mGetSessionIdServer.getSessionId(mGetSessionIdNotifier);
        synchronized(mGetSessionIdNotifier) {
            try {
                while (!mGetSessionIdNotifier.isNotifiedLock()) {
                    mGetSessionIdNotifier.wait();
                }

                if (mGetSessionIdNotifier.getIOException() != null) {
                    if (mGetSessionIdNotifier.isAborted()) {
                        mIsAborted = true;
                    }
                    throw mGetSessionIdNotifier.getIOException();
                }
            } catch (InterruptedException e) {
                logger.debug("getSessionIdSync canceled by user");
                // An interrupt becomes a SocketException, an IOException subclass, so callers
                // handle it like other I/O failures.
                throw new SocketException("getSessionIdSync canceled by interrupt");
            }
        }

        return mGetSessionIdNotifier.getRequestInfo();
    }

    public boolean isAborted() {
        return mIsAborted;
    }

    public void cancel() {
        // Skipped before the first call or after an abort was already reported. The notifier is
        // unregistered first so later server passes skip it; the logon request itself is not
        // aborted here.
        if (!mIsAborted && mGetSessionIdNotifier != null) {
            mGetSessionIdServer.removeListener(mGetSessionIdNotifier);
            mGetSessionIdNotifier.onAborted();
        }
    }


    static class GetSessionIdNotifier implements IGetSessionIdListener {
        /**
         * Set by every callback under this object's lock and read by the waiter under the same
         * lock.
         */
        private boolean mIsNotifiedLock;

        private IOException mIOException;

        private boolean mIsAborted;

        private RequestInfo mRequestInfo;

        public GetSessionIdNotifier() {
            mIsNotifiedLock = false;
            mIOException = null;
            mIsAborted = false;
            mRequestInfo = null;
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

        public RequestInfo getRequestInfo() {
            return mRequestInfo;
        }

        @Override
        public void onSuccessed(RequestInfo info) {
            synchronized (this) {
                mIsNotifiedLock = true;
                mRequestInfo = info;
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
                mIOException = new IOException("get SessionId canceled");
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
