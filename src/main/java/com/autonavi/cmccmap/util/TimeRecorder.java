package com.autonavi.cmccmap.util;

/**
 * 计时：record返回距上次record（或start）的时间
 */
public class TimeRecorder {
    private long mLastTime = System.currentTimeMillis();

    public void start() {
        mLastTime = System.currentTimeMillis();
    }

    /**
     * @return 形如" 12ms"的间隔文字
     */
    public String record() {
        long now = System.currentTimeMillis();
        String result = " " + (now - mLastTime) + "ms";
        mLastTime = now;
        return result;
    }
}
