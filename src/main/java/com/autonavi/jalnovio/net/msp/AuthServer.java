/*
 * Runs authentication requests one at a time on a single background thread, with one shared
 * instance. offerAuth adds a request to mAuthQueue and wakes the thread. The thread takes each
 * entry in turn, runs request() and then doOrderSyncIfNeed, and reports the outcome to that
 * entry's GetNotifier. When the outcome is ok, or an IOException from a request that was not
 * aborted, the same outcome is also given to the entries queued directly behind it that share its
 * key, and those entries are removed without being run. Every access to mAuthQueue is synchronized
 * on the queue itself, and the same monitor is used for wait and notifyAll.
 */
package com.autonavi.jalnovio.net.msp;

import com.obdetra.jalnovio.utils.StringUtils;

import java.io.IOException;
import java.util.LinkedList;
import java.util.Queue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 鉴权服务<br/>
 *     提供3种功能：鉴权操作，单例，异步执行
 *
 */
public class AuthServer {
	private static final String LOG_TAG = AuthServer.class.getSimpleName();
	private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);
	
	/**
	 * Created eagerly when the class is initialised, so the first use of AuthServer also starts
	 * the worker thread.
	 */
	private static AuthServer mInstance = new AuthServer();
	/** 鉴权请求线程 */
	private final Thread mServerThread;
	/** 鉴权请求队列*/
	private final Queue<AuthInfo> mAuthQueue = new LinkedList<AuthInfo>();
	
	/**
	 * 获取实例
	 * @return 实例
	 */
	public static AuthServer instance(){
		return mInstance;
	}
	
	private AuthServer(){
		// The thread is started in the constructor, so it exists for as long as the instance does;
		// it ends only when it is interrupted.
		mServerThread = new AuthServerThread("AuthServer");
		mServerThread.start();
	}

	/**
	 * 提交鉴权请求
	 */
	public void offerAuth(AuthRequester daAuth, GetNotifier notifier, String key){
		// Only the requester is required; the notifier may be null, and the key is compared with
		// StringUtils.equalsNullable when later entries are grouped.
		if(daAuth == null) {
			throw new IllegalArgumentException("DaAuth can`t be null!");
		}
		synchronized (mAuthQueue) {
			mAuthQueue.offer(new AuthInfo(daAuth, notifier, key));
			// Wakes the worker if it is blocked in wait on the empty queue; the enqueue and the
			// notify share one monitor, so the wake-up cannot fall between them.
			mAuthQueue.notifyAll();
		}
	}
	
	/**
	 * A non-static inner class, so it reads the enclosing instance's mAuthQueue.
	 */
	class AuthServerThread extends Thread {
		public AuthServerThread(String threadName) {
			super(threadName);
		}

		@Override
		public void run() {
			// Each pass drains the queue and then sleeps until offerAuth notifies; an interrupt
			// during the wait breaks out of the loop.
			while (!isInterrupted()) {
				// 获得鉴权队列中的对象
				AuthInfo info = null;
				synchronized (mAuthQueue) {
					// The lock is held only for the poll, so the network request and the notifier
					// callbacks run without it and offerAuth is not blocked meanwhile.
					info = mAuthQueue.poll();
				}
				while (info != null) {
					final AuthRequester daAuth = info.getDaAuth();
					if (daAuth != null) {
						// 鉴权
						final GetNotifier notifier = info.getNotifier();
						try {
							// The value returned by doOrderSyncIfNeed, not the raw request result,
							// is what every notifier receives.
							ResultCode result = daAuth.doOrderSyncIfNeed(daAuth.request());

							if (notifier != null) {
								notifier.onFinished(result);
							}
							// 通知相同鉴权KEY的请求
							if (result == ResultCode.ok) {
								// Only an ok result is shared; for any other result, later entries
								// with the same key stay queued and are run on their own.
								notifierRemainAll(info, result, null);
							}
						} catch (IOException e) {
							// 通知请求失败
							if (notifier != null) {
								notifier.onIOException(e);
							}
							// An aborted request's exception is not passed to others, so same-key
							// entries behind it are kept and run themselves.
							if (!daAuth.isAborted()){
								notifierRemainAll(info, null, e);
							}
						}
					}
					// 获得鉴权队列中的下一个对象
					synchronized (mAuthQueue) {
						info = mAuthQueue.poll();
					}
				}
				
				// 队列中没有对象时，阻塞等待数据
				synchronized (mAuthQueue) {
					try {
						// The emptiness check is made under the same lock as offerAuth, so an
						// entry offered after the drain loop ended is seen here and the thread
						// does not wait on it.
						if (mAuthQueue.isEmpty()) {
							mAuthQueue.wait();
						}
					} catch (InterruptedException e) {
						logger.debug("【鉴权服务】线程强制退出！", e);
						break;
					}
				}
			}
			logger.debug("【鉴权服务】线程退出！");
		}

	}
	
	/**
	 * 通知后续所有相同的鉴权KEY信息
	 * <br/>
	 *     从鉴权队列中的删除相同的鉴权KEY信息
	 * @param info 鉴权信息
	 * @param resultCode 鉴权结果，可为null
	 * @param exception IO异常，可为null
	 * @see {resultCode}、{exception}不能同时需要
	 */
	private void notifierRemainAll(AuthInfo info, ResultCode resultCode, IOException exception){
		// Walks only the head of the queue: it stops at the first entry whose key differs. For a
		// queue of A, A, B, A after an A was handled, the two leading A entries are notified and
		// removed, B becomes the head, and the last A stays.
		AuthInfo tempInfo = null;
		synchronized (mAuthQueue) {
			tempInfo = mAuthQueue.peek();
		}
		// A null info or an empty queue ends the walk at once.
		while (tempInfo != null && info != null 
				&& StringUtils.equalsNullable(tempInfo.getAuthKey(), info.getAuthKey())) {
			final GetNotifier notifier = tempInfo.getNotifier();
			if (notifier != null) {
				// The exception takes priority: when it is non-null, resultCode is ignored.
				if (exception != null){
					notifier.onIOException(exception);
				}else {
					notifier.onFinished(resultCode);
				}
			}
			// 移除队首已通知的对象，并取下一个对象
			synchronized (mAuthQueue) {
				// Peek and poll happen under separate locks, but only this thread removes entries
				// and offerAuth only appends, so the polled head is the entry just notified.
				mAuthQueue.poll();
				tempInfo = mAuthQueue.peek();
			}
		}
	}
	
	/**
	 * 鉴权结果通知接口<br/>
	 *     客户端实现该接口接收鉴权结果。
	 */
	public interface GetNotifier {
		/**
		 * 请求完成被调用<br/>
		 *     在请求鉴权执行完成后通知鉴权结果
		 * @param resultCode 请求鉴权的结果
		 */
		public void onFinished(ResultCode resultCode);
		
		/**
		 * 请求失败被调用<br/>
		 *     在请求鉴权出现异常时通知鉴权发生的异常
		 * @param ie 抛出的异常
		 */
		public void onIOException(IOException ie);
	}

	/**
	 * 鉴权请求信息<br/>
	 *     包含：鉴权请求对象，鉴权结果通知接口，鉴权KEY
	 */
	class AuthInfo {
		/**
		 * Immutable in practice: all three values are set once in the constructor and only read
		 * afterwards.
		 */
		private AuthRequester mDaAuth;
		private GetNotifier mNotifier;
		private String mAuthKey;
		
		public AuthInfo(AuthRequester daAuth, GetNotifier notifier, String key) {
			mDaAuth = daAuth;
			mNotifier = notifier;
			mAuthKey = key;
		}

		/** 获取鉴权请求对象 */
		public AuthRequester getDaAuth() {
			return mDaAuth;
		}

		/** 获取鉴权结果通知接口 */
		public GetNotifier getNotifier() {
			return mNotifier;
		}

		/** 获取鉴权KEY */
		public String getAuthKey() {
			return mAuthKey;
		}
	}
}
