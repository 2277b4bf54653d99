/*
 * Samples the remaining route distance from GPS-based updates and turns consecutive samples into
 * records for NaviInfoFileManager. upadteCurData stores the latest sample under mCurLock. A Timer
 * takes at most one new sample every five minutes while recording, and each pair of consecutive
 * samples becomes one record of start time, end time and absolute distance change. A separate
 * mileage tally adds up decreases in remaining distance across recording sessions, and
 * getNaviMileage rounds the total to thousands.
 */
package com.autonavi.navi;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.autonavi.jalnovio.login.LoginManager;
import com.autonavi.jalnovio.login.RequestInfo;
import com.autonavi.minimap.GpsController;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NaviInfoRecorder {

    private static final String LOG_TAG = NaviInfoRecorder.class.getSimpleName();
    private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);

    /**
     * Eagerly created singleton; init must supply the Context before records are written, because
     * putNaviInfo passes mContext on.
     */
    private static NaviInfoRecorder instance = new NaviInfoRecorder();

    private boolean isRecording = false;
    private Timer mRecordTimer = null;
    /**
     * 1000 * 60 * 5 = 300000 ms, the five-minute sampling period.
     */
    private static final int REPEAT_TIME_SPAN = 1000 * 60 * 5;

    private Context mContext = null;

    private int mCurRemainedDistance;
    private long mCurTimestamp;
    /**
     * Set when a valid GPS sample arrives and cleared when processNaviInfo consumes it, so each
     * sample is recorded at most once.
     */
    private boolean mCurAvail;

    /**
     * Holds at most one sample between calls: putNaviInfo adds the newest, writes a record once
     * there are two, then removes the older one.
     */
    private ArrayList<NaviInfo> mNaviInfoLists = new ArrayList<NaviInfo>();

    static class NaviInfo {

        public long time = 0;
        public int remainDis = 0;

        private NaviInfo() {
        }
    }

    /**
     * Guards the three mCur fields, which the caller of upadteCurData writes and the timer thread
     * reads.
     */
    private Object mCurLock = new Object();

    private NaviInfoRecorder() {
    }

    public static NaviInfoRecorder instance() {
        return instance;
    }

    public void init(Context ctx) {

        logger.debug("init");
        mContext = ctx;
    }

    private void destoryTimer() {
        if (mRecordTimer != null) {
            mRecordTimer.cancel();
            mRecordTimer.purge();
            mRecordTimer = null;
        }
    }

    public void startRecordTimer() {
        if (isRecording) {
            return;
        }
        logger.debug("startRecordTimer");

        // The first run has zero delay, so one sample is taken right away and the next five
        // minutes later.
        destoryTimer();

        mRecordTimer = new Timer();
        mRecordTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                synchronized (mNaviInfoLists) {
                    processNaviInfo();
                }
            }
        }, 0, REPEAT_TIME_SPAN);

        isRecording = true;
    }

    /**
     * Stops the timer, takes one last sample while isRecording is still true, then clears the
     * pending sample so the next session does not pair with it. The current mileage sum is moved
     * into totalMil as one finished segment.
     */
    public void interruptTimer() {
        if (!isRecording) {
            return;
        }

        logger.debug("interruptTimer");

        destoryTimer();

        synchronized (mNaviInfoLists) {
            processNaviInfo();
            isRecording = false;
            mNaviInfoLists.clear();
            if(isCalculateMileage){
                totalMil.add(sum);
                sum = 0;
            }
        }
    }


    public void upadteCurData(com.obnofen.api.navi.model.NaviInfo info) {
        synchronized (mCurLock) {

            if (info == null) {
                logger.debug("failed to upadteCurData:naviInfo=null");
                return;
            }

            Location location = GpsController.instance().getLocation();
            // Accepts only fixes from the GPS provider; network fixes and a missing location leave
            // the last sample in place.
            if (location == null || !location.getProvider().equals(LocationManager.GPS_PROVIDER)) {
                if(location==null) {
                    logger.debug("failed to upadteCurData:location=null");
                }else {
                    logger.debug("failed to upadteCurData:location.getProvider()=" + location.getProvider());
                }
                return;
            }
            mCurRemainedDistance = info.getPathRetainDistance();

            // The fix time is in milliseconds; processNaviInfo later divides by 1000 to get
            // seconds.
            mCurTimestamp = location.getTime();

            mCurAvail = true;

            logger.debug("upadteCurData:mCurRemainedDistance=" + mCurRemainedDistance + "&mCurTimestamp=" + mCurTimestamp);

            if(isCalculateMileage){
                sumMileage(info.getPathRetainDistance());
            }

        }
    }

    public void upLoadNaviInfo(final Context ctx) {
        // Uploads only while no recording is running.
        if (isRecording) {
            logger.debug("this is recording state, must be stopped");
            return;
        }
        logger.debug("upLoadNaviInfo");
        NaviInfoFileManager.instance().upLoadNaviInfoFile(ctx);
    }

    /**
     * Records nothing unless recording is on, the bind type is billing, and a fresh sample is
     * available. It copies the sample under mCurLock and marks it used before writing, so the file
     * write happens outside the lock.
     */
    private void processNaviInfo() {

        // 未在记录
        if (!isRecording) {

            logger.debug("failed to processNaviInfo on !isRecording");
            return;
        }

        // 非计费状态
        if ((RequestInfo.BindType.billing != LoginManager.instance().getRequestInfo()
                .getBindType())) {

            logger.debug("failed to processNaviInfo on type != BindType.billing");
            return;
        }
        // 当前信息不可用
        int curRemainedDistance = 0;
        long curTimestamp = 0;
        synchronized (mCurLock) {
            if (!mCurAvail) {
                logger.debug("failed to processNaviInfo on !mCurAvail");
                return;
            }
            curRemainedDistance = mCurRemainedDistance;
            curTimestamp = mCurTimestamp;

            mCurAvail = false;
        }
        logger.debug("processNaviInfo:time=" + curTimestamp + ";distance=" + curRemainedDistance);
        putNaviInfo(curTimestamp / 1000, curRemainedDistance);
    }

    /**
     * For samples (1000 s, 5000) then (1300 s, 4200), writes record (1000, 1300, 800). Math.abs
     * means a remaining distance that grows, such as 4200 to 4600, still gives a positive 400.
     */
    private void putNaviInfo(long curTimestamp, int curRemainedDistance) {
        if (!isRecording) return;
        NaviInfo navi = new NaviInfo();
        navi.time = curTimestamp;
        navi.remainDis = curRemainedDistance;
        mNaviInfoLists.add(navi);
        if (mNaviInfoLists.size() > 1) {
            // 记录文件
            NaviInfo prevInfo = mNaviInfoLists.get(0);
            NaviInfo curInfo = mNaviInfoLists.get(1);

            logger.debug("writeNaviInfo:" + prevInfo.time + "," +
                    curInfo.time + "," +
                    Math.abs(curInfo.remainDis - prevInfo.remainDis));

            NaviInfoFileManager.instance().writeNaviInfo(mContext, prevInfo.time,
                    curInfo.time, Math.abs(curInfo.remainDis - prevInfo.remainDis));

            // 处理完的移除
            mNaviInfoLists.remove(0);
        }
    }

    /**
     * Mileage state: totalMilTemp holds the last two remaining-distance values, sum is the current
     * segment's total, totalMil stores finished segments, and totalmileage caches the rounded
     * result.
     */
    private boolean isCalculateMileage;
    private List<Integer> totalMil = new ArrayList<Integer>();
    private int totalmileage;
    private int sum = 0;
    private List<Integer> totalMilTemp = new ArrayList<Integer>();
    /**
     * Adds only decreases in remaining distance: 5000 then 4200 adds 800 to sum, while 4200 then
     * 4600 adds nothing.
     */
    public void sumMileage(int mileage){
        totalMilTemp.add(mileage);
        int temp;
        if(totalMilTemp.size()>1){
            if(totalMilTemp.get(0)-totalMilTemp.get(1) >0 ){
                temp = sum;
                sum = temp + (totalMilTemp.get(0)-totalMilTemp.get(1));
            }
            totalMilTemp.remove(0);
        }
    }

    /**
     * roundResult never returns 0, so the first call fixes totalmileage. Later calls return that
     * cached value until startCalculateMileage or stopCalculateMileage resets it to 0.
     */
    public int getNaviMileage(){
        int mileage ;
        if(totalmileage==0){
            mileage = calculateTotalMileage();
            totalmileage = mileage;
        }else {
            mileage = totalmileage;
        }

        return mileage;
    }

    /**
     * Adds every finished segment in totalMil to the current sum, so a segment still in progress
     * is included.
     */
    private int calculateTotalMileage(){
        int mileage;
        if(totalMil.size()>0){
            int temp = 0;
            for(Integer xx:totalMil){
                temp += xx;
            }

            mileage = roundResult(temp+sum);

        }else {
            mileage = roundResult(sum);
        }

        return mileage;
    }

    /**
     * Totals of 1000 or less, including 0, give 1. Larger totals are divided by 1000 and rounded
     * half up: 2499 gives 2 and 2500 gives 3.
     */
    private int roundResult(int mileage){
        int resultXx;
        if(mileage<=1000){
            return 1;
        }else {
            resultXx = Math.round(mileage/1000f);
            return resultXx;
        }
    }

    /**
     * Turns tallying on and resets all mileage state and the cached total for a new trip.
     */
    public void startCalculateMileage(){
        isCalculateMileage = true;
        if(totalMilTemp.size()>0){
            totalMilTemp.clear();
        }
        if(totalMil.size()>0){
            totalMil.clear();
        }
        sum = 0;
        totalmileage = 0;
    }

    /**
     * Clears the same state as startCalculateMileage but turns tallying off, so later updates and
     * interruptTimer stop adding to it.
     */
    public void stopCalculateMileage(){
        if(totalMil.size()>0){
            totalMil.clear();
        }
        if(totalMilTemp.size()>0){
            totalMilTemp.clear();
        }
        sum = 0;
        isCalculateMileage = false;
        totalmileage =0;
    }

}
