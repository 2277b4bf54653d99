package com.belratix.mandroid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belratix.mandroid.handle.OfflineDataHandle;
import com.belratix.mandroid.thread.SendOfflineThread;
import com.belratix.mandroid.tools.AndroidUtils;
import com.belratix.mandroid.tools.TLog;

/**
 * 网络变化广播：网络恢复且有离线数据待发时，补传离线数据。
 */
public class NetInfoBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			String netType = AndroidUtils.getNetworkType(context);
			TLog.log("network changed:" + netType);
			if (!"NULL".equals(netType) && OfflineDataHandle.isSending()) {
				new Thread(new SendOfflineThread(context, netType)).start();
			}
		} catch (Throwable e) {
			TLog.logError("NetInfoBroadcastReceiver", e);
		}
	}
}
