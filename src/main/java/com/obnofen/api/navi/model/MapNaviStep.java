/*
 * Describes one step of a route: its length, toll-charged length, toll cost, time, and traffic
 * light and camera counts. It also holds the step's coordinates, its list of MapNaviLink objects,
 * and the start and end positions of the step within the route's coordinate string. All values are
 * set and read independently. The counts are not computed from links or coords, and the lists are
 * kept by reference.
 */
package com.obnofen.api.navi.model;

import java.util.List;

/**
 * 路段信息
 *
 */
public final class MapNaviStep {
    /**
     * 路段长度
     */
    private int length;
    /**
     * 收费路段的收费长度
     */
    private int chargeLength;
    /**
     * 路段坐标点串
     */
    private List<NaviLatLng> coords;
    /**
     * 路段link的list
     */
    private List<MapNaviLink> links;
    /**
     * 此路段在路线中对应坐标串的起始位置
     */
    private int startIndex;
    /**
     * 此路段在路线中对应坐标串的终止位置
     */
    private int endIndex;
    /**
     * 路段收费金额
     */
    private int tollCost;
    /**
     * 预计行驶时间
     */
    private int time;
    /**
     * 红绿灯个数
     */
    private int trafficLightCount;
    /**
     * 导航摄像头数量
     */
    private int cameraCount;

    public void setTollCost(int tollCost) {
        this.tollCost = tollCost;
    }

    public int getTollCost() {
        return tollCost;
    }

    public int getChargeLength() {
        return chargeLength;
    }

    /**
     * The charge length is stored apart from length, and nothing checks that it is no greater than
     * the step length.
     */
    public void setChargeLength(int chargeLength) {
        this.chargeLength = chargeLength;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public List<NaviLatLng> getCoords() {
        return coords;
    }

    public void setCoords(List<NaviLatLng> coords) {
        this.coords = coords;
    }

    public List<MapNaviLink> getLinks() {
        return links;
    }

    /**
     * Stores the caller's list; the links' own lengths and times are not added into this step's
     * length or time.
     */
    public void setLinks(List<MapNaviLink> links) {
        this.links = links;
    }

    /**
     * Each index setter stores its number as given. Nothing ties startIndex to endIndex or to the
     * length of any coordinate list.
     */
    public void setStartIndex(int index) {
        startIndex = index;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public void setEndIndex(int index) {
        endIndex = index;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getTime() {
        return time;
    }

    public int getTrafficLightCount() {
        return trafficLightCount;
    }

    /**
     * The value is a count supplied by the caller, not the size of any list held here.
     */
    public void setTrafficLightCount(int size) {
        trafficLightCount = size;
    }

    public void setCameraCount(int size) {
        cameraCount = size;
    }

    /**
     * 摄像头个数
     *
     * @return 摄像头个数
     */
    public int getCameraCount() {
        return cameraCount;
    }
}
