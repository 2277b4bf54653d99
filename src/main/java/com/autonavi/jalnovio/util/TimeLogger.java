package com.autonavi.jalnovio.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 分段计时日志：每条记录带距上次记录和距开始的毫秒数
 */
public class TimeLogger {
    private final Logger mLogger;
    private final String mName;
    private long mStartTime;
    private long mLastTime;

    public TimeLogger(String tag, String name) {
        mLogger = LoggerFactory.getLogger(tag);
        mName = name;
    }

    public void start() {
        start("start");
    }

    public void start(String msg) {
        mStartTime = System.currentTimeMillis();
        mLastTime = mStartTime;
        mLogger.debug(mName + " " + msg);
    }

    public void record(String msg) {
        long now = System.currentTimeMillis();
        mLogger.debug(mName + " " + msg + " +" + (now - mLastTime) + "ms, total " + (now - mStartTime) + "ms");
        mLastTime = now;
    }
}
