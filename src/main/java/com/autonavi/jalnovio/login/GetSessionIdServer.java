/*
 * Runs a background thread that serves session-id requests for registered listeners. Callers
 * register through getSessionId, which adds the listener to the transport and wakes the thread.
 * Each pass of run waits while no listener is registered, checks the stored token and RequestInfo,
 * and either reuses a valid unexpired session id or performs a logon request. The outcome goes to
 * every registered listener through the transport, which calls the listener directly on the server
 * thread or, when a Looper was given, posts a Message to a handler on that Looper.
 */
package com.autonavi.jalnovio.login;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.autonavi.cmccmap.net.msp.LogonRequester;
import com.autonavi.jalnovio.net.msp.ResultCode;
import com.autonavi.cmccmap.net.msp.util.order.OrderStatusHelper;
import com.autonavi.cmccmap.userinfo.UserInfo;
import com.autonavi.cmccmap.userinfo.UserInfoManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 提供登录服务,用于登录接口调用登录接口和登录申请
 *
 */
class GetSessionIdServer extends Thread {
    private static final String LOG_TAG = "Login-GetSessionIdServer";

    private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);

    /**
     * Serves both as the listener registry and as the monitor the run loop waits on, so
     * registering under this lock and notifying wakes a waiting thread.
     */
    private final GetSessionIdListenerTransport mListenerTransport = new GetSessionIdListenerTransport();

    private Context mContext;

    /**
     * Requester from the most recent logon, replaced on each attempt; null until the first one, so
     * abort does nothing before then.
     */
    private LogonRequester mLogon;

    protected GetSessionIdServer(Context context) {
        super("GetSessionIdServer-Thread");
        mContext = context;
    }

    /**
     * With no Looper the listener's callbacks run directly on the server thread.
     */
    public void getSessionId(IGetSessionIdListener listener) {
        getSessionId(listener, null);
    }

    public void getSessionId(IGetSessionIdListener listener,
            Looper looper) {
        synchronized(mListenerTransport) {
            mListenerTransport.addListener(listener, looper);
            mListenerTransport.notifyAll();
        }
    }

    public void removeListener(IGetSessionIdListener listener) {
        synchronized(mListenerTransport) {
            mListenerTransport.removeListener(listener);
        }
    }

    /**
     * Acts on the requester of the latest logon; if the abort makes that request fail, run reports
     * onAborted to listeners instead of onIOException.
     */
    public void abort() {
        if (mLogon != null) {
            mLogon.abort();
        }
    }

    public void run() {
        // Only auto-removing listeners leave the map when notified, so any other listener keeps
        // the map non-empty and the loop runs again without waiting.
        while (!isInterrupted()) {
            synchronized(mListenerTransport) {
                try {
                    // The lock is released before the network work below, so listeners may
                    // register or be removed while a request runs; they get this pass's result
                    // only if still in the map when the transport copies it.
                    if (mListenerTransport.isEmpty()) {
                        mListenerTransport.wait();
                    }
                } catch (InterruptedException e) {
                    // An interrupt during the wait fails all registered listeners with an
                    // IOException and ends the thread; an interrupt at any other point ends the
                    // loop at its next check without notifying anyone.
                    mListenerTransport.onIOException(new IOException("GetSessionIdServer is interrupted"));
                    break;
                }
            }

            UserInfo userInfo = UserInfoManager.instance().getUserInfo();
            final RequestInfo info = LoginManager.instance().getRequestInfo();
            // Without a token no logon is attempted and listeners receive an IOException.
            if (userInfo.getToken() != null) {
                final String xSessionId = info.getXSessionId();
                // Example: a non-empty session id for which isSessionExpired is false is reused
                // with no network request; an empty id or an expired one leads to a logon.
                if (!TextUtils.isEmpty(xSessionId) && info.isSessionExpired() == false) {
                    logger.debug("sessionId is already exist, sessionId=" + xSessionId);
                    mListenerTransport.onSuccessed(info);
                } else {
                    try {
                        getSessionId(userInfo, info);
                        logger.debug("get SessionId success, sessionId="
                                + info.getXSessionId());
                        // Runs only after a fresh session id was obtained, not when an existing
                        // one is reused.
                        OrderStatusHelper.cleanAndRequest();
                        // Listeners receive the same RequestInfo object that was handed to the
                        // logon request.
                        mListenerTransport.onSuccessed(info);
                    } catch (IOException e) {
                        // mLogon is the requester created in this pass, so its abort flag
                        // separates a cancel from a real failure.
                        if (mLogon.isAborted()) {
                            logger.debug("get SessionId canceled");
                            mListenerTransport.onAborted();
                        } else {
                            logger.debug("get SessionId failed, exceptionMessage="
                                    + e.getMessage());
                            mListenerTransport.onIOException(e);
                        }
                    }
                }
            } else {
                logger.debug("token is null, didn't get SessionId");
                mListenerTransport.onIOException(new IOException("token is null, didn't get SessionId"));
            }
        }
    }

    /**
     * Creates a new requester for each attempt and turns any result other than ok into an
     * IOException. The token results noToken, tokenInvalid and tokenIllegal also null the user's
     * token and clear the RequestInfo before throwing, so the next pass of run reports a null
     * token until a new one is stored.
     */
    private void getSessionId(UserInfo userInfo, RequestInfo info) throws IOException {
        logger.debug("getSessionId begin");
        mLogon = new LogonRequester(mContext, userInfo, info);
        // An IOException thrown by request itself propagates unchanged to run.
        ResultCode resultCode = mLogon.request().getResultCode();
        if (resultCode == ResultCode.noToken || resultCode == ResultCode.tokenInvalid || resultCode == ResultCode.tokenIllegal) {
            logger.debug("get sessionId return that noToken or tokenInvalid or tokenIllegal");
            userInfo.setToken(null);
            info.clear();
            logger.debug("clear the token sessionId and key");
        }
        if (resultCode != ResultCode.ok) {
            throw new IOException("getSessionId failed");
        }

    }


    /**
     * 用于管理申请登录接口的监听器
     *
     */
    static class GetSessionIdListenerTransport implements IGetSessionIdListener {
        /**
         * Message codes that carry each callback to a TransportHandler.
         */
        public static final int TYPE_SUCCESSED = 1;

        public static final int TYPE_IO_EXCEPTION = 2;

        public static final int TYPE_ABORTED = 3;


        /**
         * Maps each listener to the handler for its Looper, or to null for direct calls. Adding
         * the same listener again replaces its handler rather than creating a second entry.
         */
        private final Map<IGetSessionIdListener, Handler> mListenerMap = new HashMap<IGetSessionIdListener, Handler>();

        public GetSessionIdListenerTransport() {

        }

        public boolean isEmpty() {
            return mListenerMap.isEmpty();
        }

        /**
         * A null listener throws IllegalArgumentException; a null looper means the listener is
         * called directly.
         */
        public void addListener(IGetSessionIdListener listener,
                Looper looper) {
            if (listener == null) {
                throw new IllegalArgumentException("the argument 'listener' can`t be null");
            }

            TransportHandler handler = null;
            if (looper != null) {
                handler = new GetSessionIdListenerTransport.TransportHandler(looper, listener);
            }

            // The map has its own lock because notification reads and removes entries from run
            // without holding the server's lock on the transport.
            synchronized (mListenerMap) {
                mListenerMap.put(listener, handler);
            }
        }

        public void removeListener(IGetSessionIdListener listener) {
            synchronized (mListenerMap) {
                mListenerMap.remove(listener);
            }
        }

        @Override
        public void onSuccessed(RequestInfo info) {
            // Iterates a snapshot so listeners can be added or removed, even from inside a direct
            // callback, without disturbing the loop.
            Map<IGetSessionIdListener, Handler> copyMap;
            synchronized (mListenerMap) {
                copyMap = new HashMap<IGetSessionIdListener, Handler>(mListenerMap);
            }

            for (Map.Entry<IGetSessionIdListener, Handler> entry: copyMap.entrySet()) {
                IGetSessionIdListener listener = entry.getKey();
                Handler handler = entry.getValue();

                // Auto-removing listeners are dropped before delivery, so each gets a single
                // result; others stay and are served again on later passes.
                if (listener.isAutoRemove()) {
                    synchronized (mListenerMap) {
                        mListenerMap.remove(listener);
                    }
                }

                // With a handler the callback is posted to the listener's Looper and runs later;
                // without one it runs now on the notifying thread.
                if (handler != null) {
                    Message msg = Message.obtain();
                    msg.what = TYPE_SUCCESSED;
                    msg.obj = info;
                    handler.sendMessage(msg);
                } else {
                    listener.onSuccessed(info);
                }
            }
        }

        @Override
        public void onIOException(IOException e) {
            // Same snapshot, removal and delivery steps as onSuccessed, with the exception as the
            // message payload.
            Map<IGetSessionIdListener, Handler> copyMap;
            synchronized (mListenerMap) {
                copyMap = new HashMap<IGetSessionIdListener, Handler>(mListenerMap);
            }

            for (Map.Entry<IGetSessionIdListener, Handler> entry: copyMap.entrySet()) {
                IGetSessionIdListener listener = entry.getKey();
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
            // Same steps again; the aborted message carries no payload.
            Map<IGetSessionIdListener, Handler> copyMap;
            synchronized (mListenerMap) {
                copyMap = new HashMap<IGetSessionIdListener, Handler>(mListenerMap);
            }

            for (Map.Entry<IGetSessionIdListener, Handler> entry: copyMap.entrySet()) {
                IGetSessionIdListener listener = entry.getKey();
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
            return true;
        }


        /**
         * Runs listener callbacks on the Looper given at registration, unpacking the code and
         * payload set by the transport; unknown codes are ignored.
         */
        static class TransportHandler extends Handler {
            private IGetSessionIdListener mListener;

            public TransportHandler(Looper looper,
                    IGetSessionIdListener listener) {
                super(looper);

                if (listener == null) {
                    throw new IllegalArgumentException("the argument 'listener' can`t be null, it is necessary for this class");
                }

                mListener = listener;
            }

            @Override
            public void handleMessage(Message msg) {
                switch(msg.what) {
                case TYPE_SUCCESSED:
                    mListener.onSuccessed((RequestInfo)msg.obj);
                    break;

                case TYPE_IO_EXCEPTION:
                    mListener.onIOException((IOException)msg.obj);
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
