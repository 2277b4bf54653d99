package com.jalnovio.navi.model;

/**
 * 需要规避的区域
 */
public final class NaviAvoidRegion {

    /**
     * 区域Mapx坐标
     */
    public int[] pointX;

    /**
     * 区域Mapy坐标
     */
    public int[] pointY;

    /**
     * 区域点的总个数
     */
    public int avoidPointSize;
}
