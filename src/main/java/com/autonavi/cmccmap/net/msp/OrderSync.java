/*
 * Runs an order flow synchronously. doOrder stores a new OrderNotifier in DmDataStorage and starts
 * OrderActivity with the order HTML, the ids and the storage key as intent extras. It then blocks
 * the calling thread on the shared lock until one of the notifier's callbacks sets its flag.
 * onFinished, onCanceled and onIOException each write their outcome and wake the waiter under that
 * same lock. The waiter then turns a cancel or an interrupt into a SocketException, rethrows a
 * reported IOException, or returns the result code.
 */
package com.autonavi.cmccmap.net.msp;

import com.autonavi.jalnovio.net.msp.ResultCode;
import android.content.Context;
import android.content.Intent;

import com.autonavi.cmccmap.act.OrderActivity;
import com.autonavi.jalnovio.dm.DmDataStorage;

import java.io.IOException;
import java.net.SocketException;

/**
 * 封装同步认购调用：启动认购页面并等待结果
 **/

public class OrderSync {
	public interface Notifier {
		void onFinished(ResultCode resultCode);
		void onIOException(IOException e);
		void onUnsubscribe(String spid);
		void onCanceled(); //用户取消认购
	}
	
	/**
	 * Inner, non-static class, so its callbacks synchronize on the enclosing OrderSync's lock.
	 * doOrder creates a fresh one per call, so flags from an earlier call never leak into a later
	 * one.
	 */
	class OrderNotifier implements Notifier {
		private boolean mIsNotifiedLock = false;
		private boolean mIsCanceled = false;
		private ResultCode mResultCode;
		private IOException mIOException = null;
		
		public boolean isNotifiedLock() {
			return mIsNotifiedLock;
		}
		
		public boolean isCanceled(){
			return mIsCanceled;
		}
		
		public ResultCode getResultCode() {
			return mResultCode;
		}
		
		public IOException getIOException() {
			return mIOException;
		}
		
		@Override
		public void onFinished(ResultCode resultCode) {
			synchronized(lock){
				mResultCode = resultCode;
				mIOException = null;
				mIsNotifiedLock = true;
				lock.notifyAll();
			}
		}
		
		@Override
		public void onUnsubscribe(String spid) {
			// OrderNotifier not support the method
		}
		
		@Override
		public void onCanceled() {
			synchronized(lock){
				mIOException = null;
				mIsCanceled = true;
				mIsNotifiedLock = true;
				lock.notifyAll();
			}
		}

		@Override
		public void onIOException(IOException exception) {
			synchronized(lock){
				mIOException = exception;
				mIsNotifiedLock = true;
				lock.notifyAll();
			}
		}
	}
	
	/**
	 * Zero-length array used only as the monitor shared by doOrder and the notifier callbacks.
	 */
	private final byte[] lock = new byte[0];
	private OrderNotifier mOrderNotifier;
	private String mOrderHtml;
	private boolean mIsAborted;
	
	public OrderSync(String orderHtml) {
		mOrderHtml = orderHtml;
	}
	
	public ResultCode doOrder(Context context, String spId, String appId, String svn)
			throws IOException {

		//注意，暂不支持多线程
		mIsAborted = false;
		// The application context is not an activity, so starting an activity from it needs the
		// FLAG_ACTIVITY_NEW_TASK added below.
		context = context.getApplicationContext();
		
		Intent caller2OrderIntent = new Intent();
		caller2OrderIntent.putExtra("OrderHtml", mOrderHtml);

		mOrderNotifier = new OrderNotifier();
		String dataKey = DmDataStorage.getInstance().storeData(mOrderNotifier);
		
		caller2OrderIntent.putExtra("SpId", spId);
		caller2OrderIntent.putExtra("AppId", appId);
		caller2OrderIntent.putExtra("Svn", svn);
		caller2OrderIntent.putExtra("NotifierKey", dataKey);

		caller2OrderIntent.setClass(context, OrderActivity.class);
        caller2OrderIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(caller2OrderIntent);

		synchronized(lock){
			try {
				// The flag check, rather than a bare wait, handles a callback that fires before
				// the wait starts (no wait happens at all) and a wakeup that arrives without the
				// flag set.
				while(!mOrderNotifier.isNotifiedLock()){
					lock.wait();
				}
				if(mOrderNotifier.isCanceled()){
				    // Marks the call as aborted so isAborted reports true for a user cancel or an
				    // interrupt, but not for an IOException.
				    mIsAborted = true;
					throw new SocketException("order canceled by user");
				}
			} catch (InterruptedException e) {
				mIsAborted = true;
				throw new SocketException("order canceled by interrupt");
			}
		}

		// onFinished and onCanceled clear this field, so it is rethrown only when onIOException
		// was the last callback.
		IOException ioException = mOrderNotifier.getIOException();
		if(ioException != null) {
			throw ioException;
		}

		return mOrderNotifier.getResultCode();
	}

	public boolean isAborted() {
		return mIsAborted;
	}
}
