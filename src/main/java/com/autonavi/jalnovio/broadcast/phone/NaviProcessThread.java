/*
 * A background thread that sends a broadcast with a fixed action when it starts and again each
 * time it wakes, but only while PhoneProcess reports a receiver. It wakes every 5 seconds, or
 * sooner when notifyThread is called, and ends after stopmySelf plus a wake, or on interrupt.
 */
package com.autonavi.jalnovio.broadcast.phone;

import android.content.Context;
import android.content.Intent;

/**
 * 延迟广播导航任务
 * 
 */
public class NaviProcessThread extends Thread {
	Context mAppContext;
	private boolean mStoped = false;

	public NaviProcessThread(Context appContext) {
		super("NaviProcessThread");
		mAppContext = appContext;
	}

	@Override
	public void run() {
		if (PhoneProcess.getIntance().isReceiverExist()) {
			broadcastNavi();
		}
	
		while (true) {
			synchronized (this) {
				try {
					wait(5000);
					// The flag is checked after the wait, so stopmySelf followed by a notify ends
					// the loop without one more broadcast.
					if (mStoped) {
						break;
					}
					if (PhoneProcess.getIntance().isReceiverExist()) {
						broadcastNavi();
					}
				} catch (InterruptedException e) {
					if (e != null) {
						break;
					}
				}
			}
		}
	}

	private void broadcastNavi() {
		if (mAppContext != null) {
			Intent intent = new Intent();
			intent.setAction("mapstatic.action_phone_125850002");
			mAppContext.sendBroadcast(intent);
		}
	}

	public void stopmySelf() {
		mStoped = true;
	}
	
	public void notifyThread(){
		synchronized (this) {
			try {
				this.notifyAll();
			} catch (Exception e) {
			}
		}
	}
}
