/*
 * Describes one guidance segment of a route: its name, length, start coordinate, icon type, travel
 * time, previous road name, lane orientation, and the marks and cities it passes. Every field
 * starts at the Java default of null or 0 and is filled through setters. Getters return exactly
 * what was set, including the same list objects, so the caller and this instance share those
 * lists. The integer constants list the icon codes declared for iconType, but setIconType stores
 * any int without comparing it to them.
 */
package com.obnofen.api.navi.model;

import java.util.List;

/**
 * 路段构成
 */
public final class MapNaviGuide {
    /** 引导图标类型 */
    public static final int IconTypeLeft = 2;
    /**
     * The codes run consecutively from IconTypeLeft = 2 to IconTypeArrivedTunnel = 16. No constant
     * is declared for 0 or 1, and an iconType that was never set reads as 0.
     */
    public static final int IconTypeRight = 3;
    public static final int IconTypeLeftFront = 4;
    public static final int IconTypeRightFront = 5;
    public static final int IconTypeLeftBack = 6;
    public static final int IconTypeRightBack = 7;
    public static final int IconTypeLeftAndAround = 8;
    public static final int IconTypeStraight = 9;
    public static final int IconTypeArrivedWayPoint = 10;
    public static final int IconTypeEnterRoundabout = 11;
    public static final int IconTypeOutRoundabout = 12;
    public static final int IconTypeArrivedServiceArea = 13;
    public static final int IconTypeArrivedTollGate = 14;
    public static final int IconTypeArrivedDestination = 15;
    public static final int IconTypeArrivedTunnel = 16;

    /**
     * 当前分段路名,若为匝道，则是匝道名称
     */
    private String name;
    /**
     * 当前分段长度
     */
    private int length;
    /**
     * 当前分段起始点坐标
     */
    private NaviLatLng coord;
    /**
     * 路段引导图标类型
     */
    private int iconType;
    /**
     * 到该引导图标的预计行驶时间，单位:秒
     */
    private int time;
    /**
     * 如果当前link是上匝道，那么这个属性就有效，是下匝道之前一段路的名字，否则无效。
     */
    private String preName;

    /**
     * Stored whatever the link type is: nothing here ties it to a ramp, so getPreName returns the
     * last value set, or null.
     */
    public void setPreName(String preName) {
        this.preName = preName;
    }

    /**
     * Keeps the caller's list reference without copying. A null list stays null, and
     * getPassedMarks then returns null.
     */
    public void setPassedMarks(List<NaviMark> passedMarks) {
        this.passedMarks = passedMarks;
    }

    /**
     * 穿过的高速路口
     */
    private List<NaviMark> passedMarks;
    /**
     * 所在的车道的方向
     */
    private int orientation;
    /**
     * 穿过的城市列表
     */
    private List<NaviCity> passedCities;

    public void setName(String name) {
        this.name = name;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setCoord(NaviLatLng coord) {
        this.coord = coord;
    }

    public void setIconType(int iconType) {
        this.iconType = iconType;
    }

    public void setTime(int time) {
        this.time = time;
    }

    /**
     * 获得路段引导名称
     *
     * @return 名称
     */
    public String getName() {
        return name;
    }

    /**
     * 路段长度
     *
     * @return 长度
     */
    public int getLength() {
        return length;
    }

    /**
     * 获得路段引导经纬度坐标点
     *
     * @return 经纬度坐标点 {@link NaviLatLng}
     */
    public NaviLatLng getCoord() {
        return coord;
    }

    /**
     * 获得路段引导图标类型
     *
     * @return 图标的类型
     */
    public int getIconType() {
        return iconType;
    }

    /**
     * 通过该段路段的时间
     *
     * @return 时间 秒
     */
    public int getTime() {
        return time;
    }

    /**
     * 上匝道路段前的路段道路名称
     *
     * @return 道路名称
     */
    public String getPreName() {
        return preName;
    }

    /**
     * 该路段上的重要节点(目前用来表示节点信息)，类型列表参数{@link com.obnofen.api.navi.model.NaviMark}
     *
     * @return 重要节点信息
     */
    public List<NaviMark> getPassedMarks() {
        return passedMarks;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /**
     * Same sharing as passedMarks: the list object passed in is the one getPassedCities hands
     * back.
     */
    public void setPassedCities(List<NaviCity> passedCities) {
        this.passedCities = passedCities;
    }


    /**
     * Returns 0 when setOrientation was never called.
     */
    public int getOrientation() {
        return orientation;
    }

    /**
     * 穿过的城市列表
     *
     * @return 城市列表
     */
    public List<NaviCity> getPassedCities() {
        return passedCities;
    }
}
