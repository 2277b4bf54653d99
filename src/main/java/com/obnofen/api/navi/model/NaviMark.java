/*
 * Describes one notable point along a guide segment by its name, coordinate, distance and side,
 * each filled through a setter. MapNaviGuide keeps a list of these as its passed marks.
 */
package com.obnofen.api.navi.model;

/**
 * 节点信息
 *
 */
public final class NaviMark {
    /**
     * 节点的名称
     */
    private String name;
    /**
     * 节点的坐标
     */
    private NaviLatLng coord;
    /**
     * 到节点的距离
     */
    private int distance;
    /**
     * 节点在道路上的位置
     */
    private int side;

    public void setName(String name) {
        this.name = name;
    }

    public void setCoord(NaviLatLng coord) {
        this.coord = coord;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setSide(int side) {
        this.side = side;
    }

    /**
     * 名称
     *
     * @return 节点名称
     */
    public String getName() {
        return name;
    }

    /**
     * 经纬度坐标
     *
     * @return 坐标
     */
    public NaviLatLng getCoord() {
        return coord;
    }

    /**
     * 距离
     *
     * @return 距离
     */
    public int getDistance() {
        return distance;
    }

    /**
     * 节点在道路上的位置信息
     *
     * @return 节点在当前路段上的位置
     */
    public int getSide() {
        return side;
    }

    @Override
    public String toString() {
        // Prints longitude as X and latitude as Y. For example, a mark named A at latitude 30.5
        // and longitude 120.1, with distance 800 and side 1, gives "Name = A X = 120.1 Y = 30.5
        // Dis = 800 - 1". It throws NullPointerException if coord was never set.
        return "Name = " + name + " X = " + coord.getLongitude() + " Y = " + coord.getLatitude() + " Dis = " + distance + " - " + side;
    }
}
