/*
 * Background thread that sends one broadcast with a fixed action when it starts, and then again
 * after each wake. A wake comes every 5 s or earlier through notifyThread. Each send happens only
 * while PhoneProcess reports its receiver flag set. The loop ends after stopmySelf is followed by
 * a wake, or on an interrupt.
 */
package com.autonavi.cmccmap.broadcast.phone;

import android.content.Context;
import android.content.Intent;

/**
 * 通话等待期间周期性发送导航广播的线程
 */
public class NaviProcessThread extends Thread {
	private boolean mStoped = false;
	Context mAppContext;

	public NaviProcessThread(Context context) {
		super("NaviProcessThread");
		mAppContext = context;
	}

	@Override
	public void run() {
		if (PhoneProcess.getIntance().isReceiverExist()) {
			broadcastNavi();
		}

		while (true) {

			synchronized (this) {
				try {
					// The stop flag is read only after a wake. So stopmySelf alone can take up to
					// 5 s to end the loop, while an interrupt ends it at once.
					wait(5000L);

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
			Intent intentMap = new Intent();
			intentMap.setAction("mapstatic.action_phone_125850002");
			mAppContext.sendBroadcast(intentMap);
		}
	}

	public void stopmySelf() {
		mStoped = true;
	}

	public void notifyThread() {
		synchronized (this) {
			try {
				this.notifyAll();
			} catch (Exception e) {
			}
		}
	}
}
