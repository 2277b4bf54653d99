package com.obnofen.api.util;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Device states the location quality report takes.
 */
public class DataConverter {
    /** Satellites with a strong signal in the last GPS status; 0 until one arrives. */
    public static int strongGpsCount = 0;

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Whether GPS is on; with orNetwork, network location counts too.
     */
    public static boolean isGpsOpen(Context context, boolean orNetwork) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return false;
        }
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || (orNetwork && lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }
}
