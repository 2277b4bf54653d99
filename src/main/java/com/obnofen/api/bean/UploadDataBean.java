package com.obnofen.api.bean;

import java.util.List;

/**
 * One self-learning record: the cells and access points seen at a known position and time.
 */
public class UploadDataBean {
    private final List<NetInfo.CellItem> mCellinfos;
    private final List<NetInfo.WifiItem> mWlans;
    private final long mTime;
    private final double mLatitude;
    private final double mLongitude;
    private final double mAltitude;

    public UploadDataBean(List<NetInfo.CellItem> cellinfos, List<NetInfo.WifiItem> wlans, long time,
                          double latitude, double longitude, double altitude) {
        mCellinfos = cellinfos;
        mWlans = wlans;
        mTime = time;
        mLatitude = latitude;
        mLongitude = longitude;
        mAltitude = altitude;
    }

    public List<NetInfo.CellItem> getCellinfos() {
        return mCellinfos;
    }

    public List<NetInfo.WifiItem> getWlans() {
        return mWlans;
    }

    public long getTime() {
        return mTime;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public double getAltitude() {
        return mAltitude;
    }
}
