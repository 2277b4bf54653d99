/*
 * Pairs a bearing value with the wall-clock milliseconds at which it was recorded.
 */
package com.zenvivio.entity.geo;

public class BearBean {

    /**
     * 记录一个角度值及其时间
     */
    public BearBean(double position, long time) {
        this.position = position;
        this.timeMillis = time;
    }
    public double position;
    public long timeMillis;

}
