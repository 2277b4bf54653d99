/*
 * Blocks a worker thread while a network-error screen lets the user choose between retry and
 * cancel. openNetExceptionActSync stores a notifier in DmDataStorage, passes its key to
 * NetExceptionActivity, then waits on a shared lock. It wakes when onRetry, onCanceled or abort()
 * sets the notified flag. Retry returns noToken; cancel, abort and thread interruption throw
 * SocketException and mark the object aborted.
 */
package com.autonavi.jalnovio.net.msp;

import android.content.Context;
import android.content.Intent;

import com.autonavi.jalnovio.act.NetExceptionActivity;
import com.autonavi.jalnovio.config.GetTokenUrlConfig;
import com.autonavi.jalnovio.dm.DmDataStorage;

import java.net.SocketException;

public class NetExceptionSync {
    public interface Notifier {
        ResultCode getResultCode();
        void onCanceled();
        void onRetry();
    }
    
    class NetExceptionNotifier implements Notifier {
        private ResultCode mResultCode;
        /**
         * Set under the lock by either callback; the waiting loop reads it under the same lock.
         */
        private boolean mIsNotifiedLock;
        private boolean mIsCanceled;
        
        public NetExceptionNotifier() {
            mIsNotifiedLock = false;
            mIsCanceled = false;
        }
        
        public ResultCode getResultCode() {
            return mResultCode;
        }

        public void onCanceled() {
            synchronized (lock) {
                mIsNotifiedLock = true;
                mIsCanceled = true;
                lock.notifyAll();
            }
        }

        public void onRetry() {
            synchronized (lock) {
                mIsNotifiedLock = true;
                mResultCode = ResultCode.noToken;
                lock.notifyAll();
            }
        }
        
        public boolean isCanceled() {
            return mIsCanceled;
        }
        
        public boolean isNotifiedLock() {
            return mIsNotifiedLock;
        }
    }
    
    
    // -----------------------------------------------------------------------------
    
    private final byte[] lock = new byte[0];
    private Context mContext;
    private NetExceptionNotifier mNetExceptionNotifier;
    private boolean mIsAborted = false;
    
    public NetExceptionSync(Context context) {
        mContext = context;
    }

    public ResultCode openNetExceptionActSync() throws SocketException {
        ResultCode ret;
        String  temp = GetTokenUrlConfig.getInstance().getConfig();
        // When the configured token URL contains a fixed host, the screen is skipped and ok is
        // returned at once.
        if (temp.contains("203.0.113.86:8080")){
        	return ResultCode.ok;
        	}
        
        mNetExceptionNotifier = new NetExceptionNotifier();
        
        Intent intent = new Intent(mContext, NetExceptionActivity.class);
        // The activity receives only the string key and must look the notifier up in DmDataStorage
        // to answer.
        String netExceptionNotifier = DmDataStorage.getInstance().storeData(mNetExceptionNotifier);
        // Needed because mContext may not be an Activity, and Android requires this flag to start
        // an activity from such a context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("netExceptionNotifier", netExceptionNotifier);
        mContext.startActivity(intent);
        
        synchronized (lock) {
            try {
                // The flag is checked in a loop under the lock, so a spurious wakeup does not end
                // the wait, and a callback that runs before wait() is not missed.
                while (!mNetExceptionNotifier.isNotifiedLock()) {
                    lock.wait();
                }
                if (mNetExceptionNotifier.isCanceled()) {
                    mIsAborted = true;
                    throw new SocketException("registerAndLogin canceled by user");
                }
            } catch (InterruptedException e) {
                mIsAborted = true;
                throw new SocketException("registerAndLogin canceled by interrupt");
            }
        }
        
        // Only onRetry sets the code, so on this path the value is noToken.
        ret = mNetExceptionNotifier.getResultCode();
        
        return ret;
    }
    
    
    
    public boolean isAborted() {
        return mIsAborted;
    }
    
    public void abort() {
        // If no screen has been opened yet there is no notifier, so only the flag is set;
        // otherwise onCanceled wakes the waiter, which then throws.
        mIsAborted = true;
        if (mNetExceptionNotifier != null) {
            mNetExceptionNotifier.onCanceled();
        }
    }
}
