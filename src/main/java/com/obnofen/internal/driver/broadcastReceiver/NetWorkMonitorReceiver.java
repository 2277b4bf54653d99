package com.obnofen.internal.driver.broadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Keeps the network type the map SDK's downloads look at, on each connectivity change. Until the
 * first change arrives the type is unknown.
 */
public class NetWorkMonitorReceiver extends BroadcastReceiver {
	public enum NET_TYPE {
		unknown, no_net, wifi, mobile
	}

	public static NET_TYPE NetType = NET_TYPE.unknown;

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			NetType = NET_TYPE.no_net;
		} else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			NetType = NET_TYPE.wifi;
		} else {
			NetType = NET_TYPE.mobile;
		}
	}
}
