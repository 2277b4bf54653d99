/*
 * Plain holder of reminder settings for display: the weekday string, start and end times for the
 * on-work and off-work reminders, the alert interval, SMS mode and on/off state. It has no logic,
 * and each getter returns exactly what its setter stored.
 */
package com.autonavi.minimap.busline;

public class RemindSetShow {

    /**
     * Stored as given; no format is checked here.
     */
    private String week;

    private String mOnWorKstartTime;// 上班开始时间

    private String mOnWorKendTime;// 上班结束时间

    private String mOffWorKstartTime;// 下班开始时间

    private String mOffWorKendTime;// 下班结束时间

    /**
     * The boxed Integer and Boolean fields start as null, so callers must tell unset apart from 0
     * or false before unboxing.
     */
    private Integer interval;// 提醒间隔

    private Boolean smsMode;// 短信方式

    /**
     * 开启或者关闭状态
     */
    private Boolean effective;

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getmOnWorKstartTime() {
        return mOnWorKstartTime;
    }

    public void setmOnWorKstartTime(String mOnWorKstartTime) {
        this.mOnWorKstartTime = mOnWorKstartTime;
    }

    public String getmOnWorKendTime() {
        return mOnWorKendTime;
    }

    public void setmOnWorKendTime(String mOnWorKendTime) {
        this.mOnWorKendTime = mOnWorKendTime;
    }

    public String getmOffWorKstartTime() {
        return mOffWorKstartTime;
    }

    public void setmOffWorKstartTime(String mOffWorKstartTime) {
        this.mOffWorKstartTime = mOffWorKstartTime;
    }

    public String getmOffWorKendTime() {
        return mOffWorKendTime;
    }

    public void setmOffWorKendTime(String mOffWorKendTime) {
        this.mOffWorKendTime = mOffWorKendTime;
    }

    public Integer getInterval() {
        return interval;
    }

    public void setInterval(Integer interval) {
        this.interval = interval;
    }

    public Boolean getSmsMode() {
        return smsMode;
    }

    public void setSmsMode(Boolean smsMode) {
        this.smsMode = smsMode;
    }

    public Boolean getEffective() {
        return effective;
    }

    public void setEffective(Boolean effective) {
        this.effective = effective;
    }

}
