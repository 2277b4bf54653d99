package com.autonavi.baselib.net;

import com.autonavi.common.jni.JniNative;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ClassName：NetTask
 * usage：Network transmission originator
 */
public abstract class NetTask {
	private static final Logger logger = LoggerFactory
			.getLogger(NetWorkManager.LOG_TAG);
	/**
	 * A zero-length array used only as the monitor for userIdCounter.
	 */
	private static final byte[] lock = new byte[0];
	private static volatile long userIdCounter = 0;
	private long userId = 0;
	private long taskId = 0;

	/**
	 * method：assignUserId
	 * usage：Assign user id
	 */
	private void assignUserId() {
		// Locked so that two tasks connecting at once never get the same id. Ids start at 1, so 0
		// means connect was never called.
		synchronized (lock) {
			userId = ++userIdCounter;
		}
	}

	/**
	 * method：getUserId
	 * usage：get user id
	 */
	public long getUserId() {
		return userId;
	}

	/**
	 * method：getTaskId
	 * usage：get task id
	 */
	public synchronized long getTaskId() {
		return taskId;
	}

	/**
	 * Set by NetWorkManager when the connect callback arrives. It stays 0 until then.
	 */
	synchronized void setTaskId(long _taskId) {
		taskId = _taskId;
	}

	/**
	 * method:connect
	 * usage:Set up a connection, including IP and port
	 * 
	 * @param proxy
	 * @param proxyPort
	 * @param ip
	 * @param port
	 * @param timeOut
	 */
	public void connect(final String proxy, final int proxyPort,
			final String ip, final int port, final int timeOut) {
		// The id must be assigned and the task registered before AsynConn. Otherwise a callback
		// for this userId could find no task and be dropped. Each call gets a fresh userId under a
		// new map key.
		assignUserId();
		NetWorkManager.getInstance().registerTask(this);
		logger.debug("connect userId=" + userId + ",ip=" + ip + ",port=" + port
				+ ",timeOut=" + timeOut);
		// A null proxy is sent as an empty array, but ip must not be null. Strings are encoded
		// with the platform default charset.
		JniNative.AsynConn(proxy == null ? "".getBytes() : proxy.getBytes(),
				proxyPort, userId, ip.getBytes(), port, timeOut);

	}

	/**
	 * method：sendData
	 * usage：send data to server
	 * 
	 * @param postBuf
	 */
	public synchronized void sendData(final byte[] postBuf) {
		// Data sent before the connect callback, or after cancelTask, is dropped without any
		// error.
		if (taskId != 0) { // Only send once connected
			if (logger.isDebugEnabled()) {
				logger.debug("sendData userId=" + userId + ",taskId=" + taskId
						+ "\npostBuf:\n" + new String(postBuf));
			}
			JniNative.AsynSendData(taskId, postBuf);
		}
	}

	/**
	 * method：cancelTask
	 * usage：cancel current task
	 */
	public synchronized void cancelTask() {
		// Unregistering first means NetWorkManager ignores any callbacks still arriving for this
		// userId.
		if (userId != 0) {
			logger.debug("removeTask userId=" + userId + ",taskId=" + taskId);
			NetWorkManager.getInstance().unregisterTask(this);// Remove itself
		}

		if (taskId != 0) {
			logger.debug("cancelTask userId=" + userId + ",taskId=" + taskId);
			JniNative.CancelTask(taskId);
			// Resetting to 0 makes a repeat cancel a no-op and makes sendData ignore further data.
			taskId = 0;
		}
	}

	/**
	 * method：onConnect
	 * usage：callback method for connect resolution
	 * 
	 * @param errno
	 */
	protected abstract void onConnect(final int errno);

	/**
	 * method：onSend
	 * usage：callback method for send resolution
	 * 
	 * @param size
	 */
	protected abstract void onSend(final int size);

	/**
	 * method：OnHead
	 * usage：callback method for head resolution
	 * 
	 * @param head
	 */
	protected abstract void onHead(final byte[] head);

	/**
	 * method：onInfo
	 * usage：callback method for infomation resolution
	 * 
	 * @param contentLen
	 */
	protected abstract void onInfo(final int contentLen);

	/**
	 * method：onRecv
	 * usage：callback method for received data
	 * 
	 * @param data
	 */
	protected abstract void onRecv(final byte[] data);

	protected abstract void onComp();

	protected abstract void onError(final int errno);

	protected abstract void onBye();

}
