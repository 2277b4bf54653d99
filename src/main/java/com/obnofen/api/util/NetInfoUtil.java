package com.obnofen.api.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.TelephonyManager;

import com.obnofen.api.bean.NetInfo;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

/**
 * Collects the cells and Wi-Fi access points around the device. What the app may not read is
 * left out.
 */
public class NetInfoUtil {
    private static OnWifiChangedCallback mOnWifiChangedCallback;

    public interface OnWifiChangedCallback {
        void onWifiChanged(NetInfo netInfo);
    }

    public static void setmOnWifiChangedCallback(OnWifiChangedCallback callback) {
        mOnWifiChangedCallback = callback;
    }

    /**
     * Starts a Wi-Fi scan when wifiScan is set and posts the collected networks to the callback
     * through handler, after the scan had a second to finish (at once without a scan).
     */
    public static void getNetInfo(final Context context, final boolean wifiScan, boolean onceLatest, Handler handler,
                                  boolean notify) {
        if (wifiScan) {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wm != null) {
                wm.startScan();
            }
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                NetInfo info = getNomarInfo(context, wifiScan);
                if (mOnWifiChangedCallback != null) {
                    mOnWifiChangedCallback.onWifiChanged(info);
                }
            }
        }, wifiScan ? 1000 : 0);
    }

    @SuppressWarnings("MissingPermission")
    public static NetInfo getNomarInfo(Context context, boolean wifiScan) {
        NetInfo info = new NetInfo(getNetworkMainType(context));
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            List<CellInfo> cells = tm == null ? null : tm.getAllCellInfo();
            for (int i = 0; cells != null && i < cells.size(); i++) {
                NetInfo.CellItem item = toCellItem(cells.get(i));
                if (item != null) {
                    info.getCellItems().add(item);
                }
            }
        } catch (Exception e) {
            LogUtil.info("cells: " + e);
        }
        if (wifiScan) {
            try {
                WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                List<ScanResult> results = wm == null ? null : wm.getScanResults();
                for (int i = 0; results != null && i < results.size(); i++) {
                    ScanResult r = results.get(i);
                    info.getWifiItems().add(new NetInfo.WifiItem(r.SSID, r.BSSID, r.level));
                }
            } catch (Exception e) {
                LogUtil.info("wifi: " + e);
            }
        }
        return info;
    }

    private static NetInfo.CellItem toCellItem(CellInfo cell) {
        if (cell instanceof CellInfoGsm) {
            CellIdentityGsm id = ((CellInfoGsm) cell).getCellIdentity();
            return new NetInfo.CellItem(id.getMcc(), id.getMnc(), id.getLac(), id.getCid(), 0,
                    ((CellInfoGsm) cell).getCellSignalStrength().getDbm());
        } else if (cell instanceof CellInfoWcdma) {
            CellIdentityWcdma id = ((CellInfoWcdma) cell).getCellIdentity();
            return new NetInfo.CellItem(id.getMcc(), id.getMnc(), id.getLac(), id.getCid(), 0,
                    ((CellInfoWcdma) cell).getCellSignalStrength().getDbm());
        } else if (cell instanceof CellInfoLte) {
            CellIdentityLte id = ((CellInfoLte) cell).getCellIdentity();
            return new NetInfo.CellItem(id.getMcc(), id.getMnc(), id.getTac(), id.getCi(), 0,
                    ((CellInfoLte) cell).getCellSignalStrength().getDbm());
        } else if (cell instanceof CellInfoCdma) {
            CellIdentityCdma id = ((CellInfoCdma) cell).getCellIdentity();
            return new NetInfo.CellItem(0, id.getSystemId(), id.getNetworkId(), id.getBasestationId(),
                    id.getSystemId(), ((CellInfoCdma) cell).getCellSignalStrength().getDbm());
        }
        return null;
    }

    /**
     * "WIFI", "MOBILE" or "NONE".
     */
    public static String getNetworkMainType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
    }

    /**
     * The hardware address of the first interface that has one, as "aa:bb:cc:dd:ee:ff"; "" when
     * none does.
     */
    public static String getLocalMacAddressFromIp() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = nif.getHardwareAddress();
                if (mac == null || mac.length == 0 || nif.isLoopback()) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            LogUtil.info("mac: " + e);
        }
        return "";
    }
}
