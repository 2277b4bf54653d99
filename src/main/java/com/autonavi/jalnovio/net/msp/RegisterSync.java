/*
 * Opens a registration screen and blocks the calling thread until that screen reports a result or
 * a cancellation. openRegisterAct creates a RegisterNotifier, hands it to the screen through
 * DmDataStorage and an intent extra, then waits on the shared lock until the notifier's flag is
 * set. The notifier's onFinished and onCanceled change its state under the same lock and wake the
 * waiter. A call to abort from another thread ends the wait through onCanceled.
 */
package com.autonavi.jalnovio.net.msp;

import android.content.Context;
import android.content.Intent;

import com.autonavi.jalnovio.act.RegisterActivity;
import com.autonavi.jalnovio.dm.DmDataStorage;
import com.autonavi.jalnovio.login.RequestInfo;
import com.autonavi.cmccmap.userinfo.UserInfo;

import java.io.IOException;
import java.net.SocketException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Package:com.autonavi.jalnovio.net.msp
 * @Description:打开注册界面，并同步等待注册结果
 */
public class RegisterSync {

	private static final String LOG_TAG = RegisterSync.class.getSimpleName();

	private Context mContext;

	private UserInfo mUserInfo;
	
	private RequestInfo mRequestInfo;

	private RegisterNotifier mRegisterNotifier;

	private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);

	/**
	 * Zero-length array used only as the monitor shared by the waiting thread and the notifier
	 * callbacks.
	 */
	private final byte[] lock = new byte[0];

	/**
	 * Cleared at the start of each openRegisterAct, and set when a wait ends by cancellation or
	 * interrupt, or when abort is called.
	 */
	private boolean mIsAborted;

	public RegisterSync(Context context, UserInfo userInfo, RequestInfo requestInfo) {
		mContext = context;
		mUserInfo = userInfo;
		mRequestInfo = requestInfo;
	}

	public ResultCode openRegisterAct() throws IOException{
		mIsAborted = false;
		Intent intent = new Intent();
		// A new notifier for each call, so flags left by an earlier registration cannot end this
		// wait early.
		mRegisterNotifier = new RegisterNotifier(mUserInfo, mRequestInfo);
		intent.putExtra("registerNotifier",
				DmDataStorage.getInstance().storeData(mRegisterNotifier));
		intent.setClass(mUserInfo.getContext(), RegisterActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mUserInfo.getContext().startActivity(intent);

		logger.debug("start lock");
		// The flag is read under the lock that the callbacks take, so a result that arrives before
		// the wait starts is seen rather than missed.
		synchronized (lock) {
			try {
				// 如果没有通知锁的话，就会阻塞住。
				if (!mRegisterNotifier.isNotifiedLock()) {
					logger.debug("locked");
					// Looping on the flag keeps a spurious wakeup from ending the wait.
					while (!mRegisterNotifier.isNotifiedLock()) {
						lock.wait();
					}
				} else {
					logger.debug("do not lock");
				}
				// 锁恢复后判断是否是被用户取消的操作。
				if (mRegisterNotifier.isCanceled()) {
					// Cancellation wins even if onFinished already stored a result, since both
					// callbacks may have run before this check.
					mIsAborted = true;
					throw new SocketException("registerAndLogin canceled by user");
				}
			} catch (InterruptedException e) {
				mIsAborted = true;
				throw new SocketException("registerAndLogin canceled by interrupt");
			}
		}
		return mRegisterNotifier.getResultCode();
	}
	
	public boolean isAborted() {
		return mIsAborted;
	}

	/**
	 * Before any openRegisterAct there is no notifier, so only the flag is set, and the next
	 * openRegisterAct clears it again.
	 */
	public void abort() {
		mIsAborted = true;
		if(null != mRegisterNotifier) {
			mRegisterNotifier.onCanceled();
		}
	}

	/**
	 * 
	 * @Package:com.autonavi.jalnovio.net.msp
	 * @Description:注册成功或者取消了以后的回调查询继续任务的条件
	 */
	public interface Notifier {
		/* 登录结果 */
		public void onFinished(ResultCode resultCode);

		/* 用户取消了操作 */
		public void onCanceled();
		
		public UserInfo getUserInfo();
		
		public RequestInfo getRequestInfo();
	}

	class RegisterNotifier implements Notifier {
		// 是否通知过锁了
		private boolean isNotifiedLock = false;

		// 是否是取消了注册
		private boolean isCanceled = false;

		private UserInfo mUserInfo;
		
		private RequestInfo mRequestInfo;

		// 登录最终的结果
		private ResultCode mResultCode;

		public RegisterNotifier(UserInfo userInfo, RequestInfo requestInfo) {
			this.mUserInfo = userInfo;
			this.mRequestInfo = requestInfo;
		}

		public boolean isNotifiedLock() {
			return isNotifiedLock;
		}

		public boolean isCanceled() {
			return isCanceled;
		}

		public ResultCode getResultCode() {
			return mResultCode;
		}

		// 被通知过来了，注册成功，不管是否被取消，都让他继续
		@Override
		public void onFinished(ResultCode resultCode) {
			synchronized (lock) {
				this.mResultCode = resultCode;
				isNotifiedLock = true;
				lock.notifyAll();
				logger.debug("onFinished unlock");
			}
		}

		// 被通知过来了，取消了，直接恢复锁，然后判断是否是被取消了的，如果是直接抛出异常。
		@Override
		public void onCanceled() {
			synchronized (lock) {
				isCanceled = true;
				isNotifiedLock = true;
				lock.notifyAll();
				logger.debug("onCanceled unlock");
			}
		}

		@Override
		public UserInfo getUserInfo() {
			return mUserInfo;
		}

		@Override
		public RequestInfo getRequestInfo() {
			return mRequestInfo;
		}
		
		
	}
}
