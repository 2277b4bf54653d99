/*
 * Records an uncaught exception as a Behavior with the name given at construction. The exception's
 * class goes in "exception" and its stack text in "detail". It then passes the crash on to the
 * handler that was the default when this object was created.
 */
package com.belratix.mandroid.handle;

import android.content.Context;

import com.belratix.mandroid.ext.TrackException;
import com.belratix.mandroid.pojo.Behavior;

/**
 * 全局异常捕获，捕捉异常，将其以Behavior的形式保存发送
 */
public class MyUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
	private static boolean handlingCrash = false;
	/**
	 * Captured when the object is created, so delegation reaches whichever default was installed
	 * at that moment.
	 */
	private Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	private String behaviorName = null;
	private Context context = null;

	public MyUncaughtExceptionHandler(Context context, String behaviorName) {
		this.context = context;
		this.behaviorName = behaviorName;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			// 防止重复Track
			if(handlingCrash){
				return;
			}
			// Static and never reset, so only the first crash in the process is recorded. Later
			// ones go straight to the captured handler.
			handlingCrash = true;
			BehaviorHandle handle = BehaviorHandle.getInstance(context);
			Behavior behavior = new Behavior(context,behaviorName);
			String stack = TrackException.getStackTraceAsString(ex);
			behavior.getParams().put("exception",ex.getClass().getName());
			behavior.getParams().put("detail",stack);

			handle.addBehavior(behavior);
			handle.finishBehavior(context,behaviorName,"");
			// Holds the crashing thread for 1050 ms after finishing the behavior, before the
			// finally block delegates.
			Thread.sleep(1050); 
		} catch (Throwable e) {
		} finally {
			// 交给原来的UncaughtExceptionHandler处理
			if (defaultHandler != null) {
				// Reached on every path, including a repeat crash or a failure while recording.
				defaultHandler.uncaughtException(thread, ex);
			}
		}
	}
}
