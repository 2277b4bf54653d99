package com.obnofen.api.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * What the device sees of the networks around it: the network type, the cells and the Wi-Fi
 * access points.
 */
public class NetInfo {
    private final String mNetType;
    private final List<CellItem> mCellItems = new ArrayList<CellItem>();
    private final List<WifiItem> mWifiItems = new ArrayList<WifiItem>();

    public NetInfo(String netType) {
        mNetType = netType;
    }

    public String getNetType() {
        return mNetType;
    }

    public List<CellItem> getCellItems() {
        return mCellItems;
    }

    public List<WifiItem> getWifiItems() {
        return mWifiItems;
    }

    /**
     * One cell: country and network codes, area and cell ids, the CDMA system id (0 elsewhere)
     * and the signal in dBm.
     */
    public static class CellItem {
        private final int mMcc;
        private final int mMnc;
        private final int mLac;
        private final int mCid;
        private final int mSid;
        private final int mRss;

        public CellItem(int mcc, int mnc, int lac, int cid, int sid, int rss) {
            mMcc = mcc;
            mMnc = mnc;
            mLac = lac;
            mCid = cid;
            mSid = sid;
            mRss = rss;
        }

        public int getMcc() {
            return mMcc;
        }

        public int getMnc() {
            return mMnc;
        }

        public int getLac() {
            return mLac;
        }

        public int getCid() {
            return mCid;
        }

        public int getSid() {
            return mSid;
        }

        public int getRss() {
            return mRss;
        }
    }

    /**
     * One access point: its SSID, BSSID and signal in dBm.
     */
    public static class WifiItem {
        private final String mWlanName;
        private final String mWlanId;
        private final int mWlanRss;

        public WifiItem(String wlanName, String wlanId, int wlanRss) {
            mWlanName = wlanName;
            mWlanId = wlanId;
            mWlanRss = wlanRss;
        }

        public String getWlanName() {
            return mWlanName;
        }

        public String getWlanId() {
            return mWlanId;
        }

        public int getWlanRss() {
            return mWlanRss;
        }
    }
}
