/*
 * Describes one link inside a navigation step: map and link identifiers, road name, length,
 * coordinate string, road class and type, whether it has traffic lights, and estimated time. It is
 * a plain holder filled by setters and read by getters, with no values derived from one another.
 * MapNaviStep keeps a list of these links.
 */
package com.obnofen.api.navi.model;

import java.util.List;

/**
 * 导航段信息
 *
 */
public final class MapNaviLink {

    /**
     * 该link在地图上的ID
     */
    private int mapid;
    /**
     * linkid
     */
    private long linkid;
    /**
     * 道路名字
     */
    private String roadName;
    /**
     * 长度
     */
    private int length;
    /**
     * link坐标串
     */
    private List<NaviLatLng> coords;
    /**
     * 道路等级
     */
    private int roadClass;
    /**
     * 道路类型
     */
    private int roadType;
    /**
     * 是否有红绿灯
     */
    private boolean trafficLights;
    /**
     * 预计行驶时间
     */
    private int time;

    public int getMapid() {
        return mapid;
    }

    public void setMapid(int mapid) {
        this.mapid = mapid;
    }

    /**
     * The link id is held as a long, unlike the int mapid, so it can exceed Integer.MAX_VALUE.
     */
    public long getLinkid() {
        return linkid;
    }

    public void setLinkid(long linkid) {
        this.linkid = linkid;
    }

    public String getRoadName() {
        return roadName;
    }

    public void setRoadName(String roadName) {
        this.roadName = roadName;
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

    /**
     * Stores the list reference itself, so later edits to the caller's list show through
     * getCoords.
     */
    public void setCoords(List<NaviLatLng> coords) {
        this.coords = coords;
    }

    public int getRoadClass() {
        return roadClass;
    }

    public void setRoadClass(int roadClass) {
        this.roadClass = roadClass;
    }

    public int getRoadType() {
        return roadType;
    }

    public void setRoadType(int roadType) {
        this.roadType = roadType;
    }

    /**
     * This boolean getter uses the get prefix, not is, and reads false until
     * setTrafficLights(true) is called.
     */
    public boolean getTrafficLights() {
        return trafficLights;
    }

    public void setTrafficLights(boolean trafficLights) {
        this.trafficLights = trafficLights;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
