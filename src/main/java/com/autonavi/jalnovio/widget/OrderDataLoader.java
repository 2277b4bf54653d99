/*
 * Base for order loaders that run the subclass's loadCheckCode and loadData on one background
 * HandlerThread and report back to a callback Handler as Messages, whose codes and Bundle keys
 * come from OrderView. setCallBackHandler must be called before either public load method, which
 * otherwise throws IllegalStateException. The worker thread starts on the first load call and is
 * reused afterwards, so requests run one at a time in posting order. Subclasses call the notifier
 * methods from the worker, and each one hands its result to the callback Handler's thread.
 */
package com.autonavi.jalnovio.widget;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.autonavi.jalnovio.net.msp.CheckCode;
import com.autonavi.jalnovio.net.msp.ResultCode;

import java.io.IOException;

public abstract class OrderDataLoader
{
	/**
	 * Receives every notifier message; a notifier called before setCallBackHandler throws
	 * NullPointerException.
	 */
	private Handler	mCallBackHandler;
	
	/**
	 * Started at most once: the null check on mDataLoadHandler guards start(), because a Thread
	 * cannot be started twice.
	 */
	private final HandlerThread mDataLoadThread = new HandlerThread("OrderDataLoadThread");
	private Handler mDataLoadHandler;
	
	/**
	 * Used by OrderView as the encoding for HTML it loads into a WebView.
	 */
	private final String mDataEncode = "utf-8";

	protected abstract void loadCheckCode(String checkCodeUrl);
	protected abstract void loadData(String orderUrl);
	
	public String getDataEncode()
	{
		return mDataEncode;
	}
	
	public void setCallBackHandler(Handler callBackHandler)
	{
		if(callBackHandler == null)
			throw new NullPointerException("the param {@code callBackHandler} is necessary for this method");
		
		mCallBackHandler = callBackHandler;
	}

	/**
	 * 申请发起验证码异步请求
	 * 
	 * @param checkCodeUrl 异步请求的url
	 * @throws IllegalStateException 抛出此异常时，说明setCallBackHandler方法还没有被调用
	 */
	public final void loadCheckCodeUrl(final String checkCodeUrl)
	{
		if(mCallBackHandler == null)
			throw new IllegalStateException("please set the CallBackHandler before call this method");
		
		// The first call starts the thread; getLooper waits until the looper exists, so the
		// handler is bound to the worker.
		if(mDataLoadHandler == null)
		{
			mDataLoadThread.start();
			mDataLoadHandler = new Handler(mDataLoadThread.getLooper());
		}
		// Runs later on the worker thread with the URL passed unchanged to the subclass.
		this.mDataLoadHandler.post(new Runnable(){
			@Override
			public void run() {
				loadCheckCode(checkCodeUrl);
			}
		});
	}
	
	/**
	 * 申请发起异步请求
	 * 
	 * @param orderUrl 异步请求的url
	 * @throws IllegalStateException 抛出此异常时，说明setCallBackHandler方法还没有被调用
	 */
	public final void loadUrl(final String orderUrl)
	{
		if(mCallBackHandler == null)
			throw new IllegalStateException("please set the CallBackHandler before call this method");
		
		if(mDataLoadHandler == null)
		{
			mDataLoadThread.start();
			mDataLoadHandler = new Handler(mDataLoadThread.getLooper());
		}
		this.mDataLoadHandler.post(new Runnable(){
			@Override
			public void run() {
				loadData(orderUrl);
			}
		});
	}
	
	/**
	 * OrderView calls this when the user cancels its waiting dialog.
	 */
	public abstract void cancel();
	
	/**
	 * Ends the load thread once the loader is discarded; requests still queued are dropped.
	 */
	public void release()
	{
		mDataLoadThread.quit();
	}
	
	/**
	 * 当网络请求请求成功时，这个方法被调用，通知结果
	 */
	protected void notifierOrderOk()
	{
		// Built with new Message; sendMessage makes the callback handler its target.
		Message msg = new Message();
		msg.what = OrderView.ORDER_OK;
		mCallBackHandler.sendMessage(msg);
	}
	
	/**
	 * 已经订购，退订该项业务的Url.
	 * @param unsubscribe
	 */
	protected void notifierOrderSubscribed(String unsubscribe) {
		// obtainMessage sets the target, so sendToTarget reaches the same callback handler as the
		// other notifiers.
		Message msg = mCallBackHandler.obtainMessage(OrderView.ORDER_SUBSCRIBED);
		msg.getData().putString(OrderView.ORDER_SPID_DATA_KEY, unsubscribe);
		msg.sendToTarget();
	}
	/**
	 * 发送验证码结果
	 * 
	 * @param checkCode
	 */
	protected void notifierShowCheckCode(CheckCode checkCode)
	{
		Message msg = new Message();
		msg.what = OrderView.SHOW_CHECKCODE;
		msg.getData().putSerializable(OrderView.SHOW_CHECKCODE_KEY, checkCode);
		mCallBackHandler.sendMessage(msg);
	}
	
	/**
	 * 发送页面的Html数据
	 * 
	 * @param orderHtml
	 * @param orderBusiName
	 */
	protected void notifierShowOrder(String orderHtml,String orderBusiName)
	{
		Message msg = new Message();
		msg.what = OrderView.SHOW_ORDER;
		msg.getData().putString(OrderView.ORDER_DATA_KEY, orderHtml);
		msg.getData().putString(OrderView.ORDER_BUSI_NAME_KEY, orderBusiName);
		mCallBackHandler.sendMessage(msg);
	}
	
	/**
	 * 弹出消息提示给用户
	 * 
	 * @param tip
	 */
	protected void notifierShowTipDialog(String tip)
	{
		Message msg = new Message();
		msg.what = OrderView.SHOW_TIP_DIALOG;
		msg.getData().putString(OrderView.DIALOG_DATA_KEY, tip);
		mCallBackHandler.sendMessage(msg);
	}
	
	/**
	 * 弹出消息提示给用户
	 * 
	 * @param tip
	 */
	protected void notifierShowTipToast(String tip)
	{
		Message msg = new Message();
		msg.what = OrderView.SHOW_TIP_TOAST;
		msg.getData().putString(OrderView.TOAST_DATA_KEY, tip);
		mCallBackHandler.sendMessage(msg);
	}
	
	/**
	 * 已经退订成功。
	 */
	protected void notifierOrderUnsubscribe(String unsubscribe) {
		Message msg = new Message();
		msg.what = OrderView.ORDER_UNSUBSCRIBE;
		msg.getData().putString(OrderView.ORDER_SPID_DATA_KEY, unsubscribe);
		mCallBackHandler.sendMessage(msg);
	}
	/**
	 * 当请求结束时，这个方法被调用，通知结果
	 */
	protected void notifierFinished(ResultCode resultCode)
	{
		Message msg = new Message();
		msg.what = OrderView.ORDER_FINISHED;
		// ResultCode travels as a Serializable, and OrderView casts it back on ORDER_FINISHED.
		msg.getData().putSerializable(OrderView.FINISHED_DATA_KEY, resultCode);
		mCallBackHandler.sendMessage(msg);
	}
	
	/**
	 * 当请求被取消时通知该结果
	 */
	protected void notifierCanceled()
	{
		Message msg = new Message();
		msg.what = OrderView.ORDER_CANCELED;
		mCallBackHandler.sendMessage(msg);
	}
	
	/**
	 * 当网络请求出错时，这个方法被调用，通知结果
	 * @param exception 原发生的异常
	 */
	protected void notifierIOException(IOException exception)
	{
		Message msg = new Message();
		msg.what = OrderView.ORDER_IO_EXCEPTION;
		// The exception object itself is put in the Bundle; OrderView passes null on if the entry
		// is missing.
		msg.getData().putSerializable(OrderView.IO_EXCEPTION_DATA_KEY, exception);
		mCallBackHandler.sendMessage(msg);
	}
	
	
}
