/*
 * Handler that passes lock and unlock events to a listener and locks again on its own five seconds
 * after each unlock. Both calls first drop any pending messages, so only the latest request takes
 * effect. For example, unlock at 0 s and again at 3 s give a single onLock at 8 s.
 */
package com.obnofen.api.extend.navi;

import android.os.Handler;
import android.os.Message;

class AutoLocker extends Handler {

    private static final int MSG_LOCK         = 0;
    private static final int MSG_UNLOCK       = 1;

    /**
     * Delay in milliseconds before an unlock turns back into a lock.
     */
    private static final int AUTO_LOCK_ELAPSE = 5 * 1000;

    /**
     * May be null, in which case messages are handled but nothing is called.
     */
    private Listener mListener;

    public AutoLocker(Listener l) {
        mListener = l;
    }

    public void lock() {
        removeMessages(MSG_UNLOCK);
        removeMessages(MSG_LOCK);

        sendEmptyMessage(MSG_LOCK);
    }

    public void unlock() {
        removeMessages(MSG_UNLOCK);
        removeMessages(MSG_LOCK);

        sendEmptyMessage(MSG_UNLOCK);
        sendEmptyMessageDelayed(MSG_LOCK, AUTO_LOCK_ELAPSE);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_LOCK:
                if (mListener != null) {
                    mListener.onLock();
                }
                break;
            case MSG_UNLOCK:
                if (mListener != null) {
                    mListener.onUnlock();
                }
                break;
        }
    }

    public static interface Listener {
        void onLock();
        void onUnlock();
    }
}
