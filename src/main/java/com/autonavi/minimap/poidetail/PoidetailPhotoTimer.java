/*
 * Runs one Runnable on a single-thread scheduled executor, and the Runnable calls the registered
 * UpdateListener. setSchedule fires it once and setScheduleFixedDelay repeats it. stopTimer
 * cancels the task and shuts the executor down, and the next schedule call creates a new executor
 * because a shut-down one rejects tasks. Delays are in seconds, and 0 means UPDATEURL_DELAY.
 */
package com.autonavi.minimap.poidetail;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class PoidetailPhotoTimer {
	/**
	 * 60 * 60 = 3600 seconds, one hour.
	 */
	public static final int UPDATEURL_DELAY = 60*60;
	ScheduledExecutorService service = Executors
		.newScheduledThreadPool(1);
	ScheduledFuture<?> noticeTaskfeture;
	private Runnable mRunnable = new Runnable(){

		@Override
		public void run() {
			// A task that fires before a listener is set does nothing.
			if( mUpdateInterface != null )
				mUpdateInterface.UpdateWebView();
		}

	};
	UpdateListener mUpdateInterface;

	public void setUpdateListener(UpdateListener updateinterface){
		mUpdateInterface = updateinterface;
	}
	public synchronized void setScheduleFixedDelay(int ndelay){
		if (service.isShutdown()) service = Executors.newScheduledThreadPool(1);
		if (ndelay !=0){
			// First run after 10 seconds, then ndelay seconds after each run finishes.
			noticeTaskfeture = service.scheduleWithFixedDelay(mRunnable, 10, ndelay, TimeUnit.SECONDS);
		}else{
			noticeTaskfeture = service.scheduleWithFixedDelay(mRunnable, 0, UPDATEURL_DELAY, TimeUnit.SECONDS);
		}
	}
	public synchronized void setSchedule(int ndelay){
		if (service.isShutdown()) service = Executors.newScheduledThreadPool(1);
		if (ndelay != 0){
			noticeTaskfeture = service.schedule(mRunnable,ndelay,TimeUnit.SECONDS);
		}else{
			noticeTaskfeture = service.schedule(mRunnable, UPDATEURL_DELAY, TimeUnit.SECONDS);
		}
	}

	/**
	 * Stays true from scheduling until stopTimer, even after a one-shot task has already run.
	 */
	public synchronized boolean IsStart(){
		return (noticeTaskfeture != null);
	}
	public synchronized void stopTimer(){
		if( noticeTaskfeture != null && !noticeTaskfeture.isCancelled()){
			noticeTaskfeture.cancel(true);
			noticeTaskfeture = null;
			service.shutdown();
		}
	}
	public interface UpdateListener{
		public void UpdateWebView();
	}
}
