package com.autonavi.cmccmap.login;

/**
 * 会话获取。新登录流程的会话随计费key一起绑定，这里只保留取消操作。
 */
public class SessionFetcher {
    private static final SessionFetcher _INSTANCE = new SessionFetcher();
    private volatile boolean mAborted = false;

    private SessionFetcher() {
    }

    public static SessionFetcher instance() {
        return _INSTANCE;
    }

    public void abort() {
        mAborted = true;
    }

    public boolean isAborted() {
        return mAborted;
    }

    public interface ISessionListener {
        void onSuccess();

        void onAbort();

        void onFailed();
    }
}
