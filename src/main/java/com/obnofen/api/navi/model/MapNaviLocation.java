/*
 * Carries one navigation location fix: time, latitude, longitude, altitude, speed, bearing,
 * accuracy and a match status, each starting at zero. Latitude and longitude are kept as two
 * separate doubles rather than one NaviLatLng. So setCoord splits a point apart, and getCoord
 * builds a new one on every call.
 */
package com.obnofen.api.navi.model;

/**
 * 导航定位信息
 *
 */
public final class MapNaviLocation {
    /**
     * 定位时时间
     */
    private long mTime = 0;
    /**
     * 纬度
     */
    private double mLatitude = 0;
    /**
     * 经度
     */
    private double mLongitude = 0;
    /**
     * 海拔
     */
    private double mAltitude = 0;
    /**
     * 速度
     */
    private float mSpeed = 0;
    /**
     * 角度
     */
    private float mBearing = 0;
    /**
     * 定位精度
     */
    private float mAccuracy = 0;
    /**
     * 定位点匹配状态
     */
    private int matchStatus = 0;

    public float getAccuracy() {
        return mAccuracy;
    }

    public void setAccuracy(float mAccuracy) {
        this.mAccuracy = mAccuracy;
    }

    public double getAltitude() {
        return mAltitude;
    }

    public void setAltitude(double mAltitude) {
        this.mAltitude = mAltitude;
    }

    public float getBearing() {
        return mBearing;
    }

    public void setBearing(float mBearing) {
        this.mBearing = mBearing;
    }

    public NaviLatLng getCoord() {
        return new NaviLatLng(mLatitude, mLongitude);
    }

    /**
     * Throws NullPointerException on a null latLng. The first getter call fails before either
     * field is written, so the old coordinate is kept.
     */
    public void setCoord(NaviLatLng latLng) {
        this.mLatitude = latLng.getLatitude();
        this.mLongitude = latLng.getLongitude();
    }

    public int getMatchStatus() {
        return matchStatus;
    }

    public void setMatchStatus(int matchStatus) {
        this.matchStatus = matchStatus;
    }

    /**
     * The primitive is autoboxed into a Long, so the result is never null.
     */
    public Long getTime() {
        return mTime;
    }

    public void setTime(long time) {
        this.mTime = time;
    }

    public float getSpeed() {
        return mSpeed;
    }

    public void setSpeed(float mSpeed) {
        this.mSpeed = mSpeed;
    }


    /**
     * True only when matchStatus is exactly 1. The default 0 and every other value read as not
     * matched.
     */
    public boolean isMatchNaviPath() {
        return matchStatus == 1;
    }
}
