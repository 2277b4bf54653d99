/*
 * Gives a blocking call on top of the asynchronous AuthServer. doAuth builds an AuthRequester,
 * queues it together with a fresh AuthNotifier, and waits on lock until the notifier's callback
 * (run on the server thread) records a result or an exception and calls notifyAll. The notifier is
 * an inner class, so it shares lock with the calling thread. abort and isAborted let another
 * thread stop the current requester; the server thread reads isAborted on the requester to decide
 * whether its failure is shared with other requests that have the same key.
 */
package com.autonavi.jalnovio.net.msp;

import android.content.Context;

import com.autonavi.jalnovio.login.RequestInfo;
import com.autonavi.cmccmap.userinfo.UserInfo;

import java.io.IOException;
import java.net.SocketException;

/**
 * 同步鉴权<br/>
 * 请求过程：<br/>
 *     1.创建同步对象<br/>
 *     2.创建请求对象，并从鉴权管理器中请求鉴权<br/>
 *     3.wait同步对象
 *     4.等待鉴权完成后notify同步对象，唤醒线程继续执行
 */
public class AuthSync {
	
	/**
	 * Replaced on every doAuth call, so abort only reaches the most recent request.
	 */
	private AuthRequester daAuth;
	/** 是否中断 */
	private boolean mIsAborted;
	/** 鉴权通知对象 */
	private AuthNotifier mAuthNotifier;
	
	/**
	 * 构造方法
	 * @param authUrl 鉴权地址
	 */
	public AuthSync(String authUrl) {
		mAuthUrl = authUrl;
	}
	
	/**
	 * A zero-length array used only as the monitor shared by doAuth and the notifier callbacks.
	 */
	private byte[] lock = new byte[0];
	private String mAuthUrl;

	/**
	 * 执行鉴权
	 * @param context 应用上下文
	 * @param authKey 需要鉴权的鉴权KEY值
	 * @param spId 计费ID值
	 * @param appId 授权应用的ID
	 * @param needCount 是否统计流量
	 * @return 鉴权结果
	 * @throws IOException
	 */
	public ResultCode doAuth(Context context, UserInfo userInfo, RequestInfo requestInfo, 
			String authKey, String spId, String appId, boolean needCount) throws IOException {
		// 默认不中断
		mIsAborted = false;
		// The authKey is passed both to the requester and to offerAuth; the latter uses it to
		// group queued requests that can share one outcome.
		daAuth = new AuthRequester(context, mAuthUrl, userInfo, requestInfo, authKey, spId, appId, needCount);
		// A new notifier for each call, so results left over from an earlier call cannot be seen
		// as this call's outcome.
		mAuthNotifier = new AuthNotifier();
		AuthServer.instance().offerAuth(daAuth, mAuthNotifier, authKey);
		
		// 同步执行，阻塞线程。直到有结果（正常）或者被中断。
		synchronized (lock) {
			// The flag is checked inside the lock before waiting: if the server thread already
			// reported, wait is skipped, and otherwise its notifyAll cannot run until wait has
			// released the lock.
			try {
				// 等待请求完成
				if (!mAuthNotifier.isNotifiedLock())
					lock.wait();
			} catch (InterruptedException e) {
				// An interrupt marks this call as aborted and is reported as a SocketException,
				// which callers handle as an IOException.
				mIsAborted = true;
				throw new SocketException("auth canceled by interrupt");
			}
		}
		
		// An exception takes priority over a result; onIOException leaves mResultCode unset, so
		// the result would be null in that case anyway.
		IOException ioException = mAuthNotifier.getIOException();
		if (ioException != null){
			throw ioException;
		}else {
			return mAuthNotifier.getResultCode();
		}
	}
	
	/**
	 * 鉴权结果通知接口<br/>
	 */
	class AuthNotifier implements AuthServer.GetNotifier {
		/**
		 * These fields are written under lock by the server thread; doAuth reads them after it
		 * leaves the same lock.
		 */
		private boolean mIsNotifiedLock = false;
		private ResultCode mResultCode = null;
		private IOException mIOException = null;
		
		private AuthNotifier() {}
		
		public boolean isNotifiedLock(){
			return mIsNotifiedLock;
		}

		/**
		 * 获取http请求结果
		 * 
		 * @return
		 */
		public ResultCode getResultCode() {
			return mResultCode;
		}
		
		/** 获取网络异常 */
		public IOException getIOException() {
			return mIOException;
		}

		@Override
		public void onFinished(ResultCode resultCode) {
			synchronized (lock) {
				// Clears any exception so a success after a failure is reported as a success.
				mResultCode = resultCode;
				mIOException = null;
				mIsNotifiedLock = true;
				lock.notifyAll();
			}
		}

		@Override
		public void onIOException(IOException ie) {
			synchronized (lock) {
				// Sets the flag together with the value, so doAuth can tell a finished failure
				// from no answer yet.
				mIOException = ie;
				mIsNotifiedLock = true;
				lock.notifyAll();
			}
		}
	}
	
	/**
	 * 鉴权是否中断
	 * @return true:中断
	 */
	public boolean isAborted(){
		// True when either this object or the current requester was aborted; before the first
		// doAuth only the local flag counts.
		return daAuth != null ? mIsAborted || daAuth.isAborted() : mIsAborted;
	}
	
	/**
	 * 中断鉴权
	 */
	public void abort(){
		// Sets the local flag even when no requester exists yet, but the next doAuth resets it to
		// false.
		mIsAborted = true;
		if (daAuth != null){
			daAuth.abort();
		}
	}
}
