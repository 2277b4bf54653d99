package com.jalnovio.navi.route;

/**
 * 规划路线上的一段道路：在路线点串中的起止序号、道路属性和形状点（经纬度乘 3600000）。
 */
public final class RoadLink {
    public int roadId;
    public int linkId;
    public int roadLevel;
    public int linkType;
    /** 1: 普通路段 */
    public int type;
    public short[] roadSigns = new short[0];
    public int startPointIndex;
    public int endPointIndex;
    /** 起点 */
    public int x;
    public int y;
    public int[] pointsX;
    public int[] pointsY;
}
