package com.autonavi.cmccmap.routeplan.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 导航的起点、终点或途经点
 */
public class NaviPoint implements Parcelable {
    private String mName;
    private double mLatitude;
    private double mLongitude;

    public NaviPoint(String name, double latitude, double longitude) {
        mName = name;
        mLatitude = latitude;
        mLongitude = longitude;
    }

    private NaviPoint(Parcel in) {
        mName = in.readString();
        mLatitude = in.readDouble();
        mLongitude = in.readDouble();
    }

    public String getName() {
        return mName;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mName);
        dest.writeDouble(mLatitude);
        dest.writeDouble(mLongitude);
    }

    public static final Creator<NaviPoint> CREATOR = new Creator<NaviPoint>() {
        @Override
        public NaviPoint createFromParcel(Parcel in) {
            return new NaviPoint(in);
        }

        @Override
        public NaviPoint[] newArray(int size) {
            return new NaviPoint[size];
        }
    };
}
