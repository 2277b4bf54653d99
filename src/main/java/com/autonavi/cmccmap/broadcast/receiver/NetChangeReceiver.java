package com.autonavi.cmccmap.broadcast.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.autonavi.cmccmap.R;

/**
 * 网络断开时提示一次，恢复连接后再次断开才会再提示
 */
public class NetChangeReceiver extends BroadcastReceiver {
    private boolean mConnected = true;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        boolean connected = info != null && info.isConnected();
        if (mConnected && !connected) {
            Toast.makeText(context, R.string.net_error, Toast.LENGTH_SHORT).show();
        }
        mConnected = connected;
    }
}
