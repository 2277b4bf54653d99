/*
 * Holds one computed route as a whole. It stores the route's id, total length and time, center and
 * full coordinate string. It also stores the start, end and waypoints with their indices, and its
 * list of MapNaviStep objects. It keeps the step count, toll and taxi costs, toll length, strategy
 * and navigation type values, prompt text, main road names, and traffic light and camera counts.
 * Each value is set on its own through its setter, and no field is derived from another. Lists and
 * the waypoint index array are stored and returned by reference, so the caller and this object
 * share them.
 */
package com.obnofen.api.navi.model;

import java.util.List;

/**
 * 路线的详情
 *
 */
public final class MapNaviPath {
    /**
     * 路线id
     */
    private int pathID;
    /**
     * 路线长度
     */
    private int allLength;
    /**
     * 路线预计行驶时间
     */
    private int allTime;
    /**
     * 路线的中心点
     */
    private NaviLatLng centerForPath;
    /**
     * 路线坐标点串
     */
    private List<NaviLatLng> coordList;
    /**
     * 路线的途经点
     */
    private List<NaviLatLng> wayPoint;
    /**
     * 路线途经点的索引
     */
    private int[] wayPointIndex;
    /**
     * 路线起点
     */
    private NaviLatLng startPoint;
    /**
     * 路线终点
     */
    private NaviLatLng endPoint;
    /**
     * 路线的step
     */
    private List<MapNaviStep> steps;
    /**
     * 路线段数
     */
    private int stepsCount;
    /**
     * 路线的收费金额
     */
    private int tollCost;
    /**
     * 所需打车费用
     */
    private int taxiCost;
    /**
     * Has no field comment. It holds a string set by setPathKey and returned unchanged by
     * getPathKey, and it is null until set.
     */
    private String pathKey;
    /**
     * 策略值
     */
    private int strategy;
    /**
     * 路线导航类型
     */
    private int naviType;
    /**
     * 导航策略
     */
    private int naviStrategy;
    /**
     * A free-form prompt string, stored and returned as given; it is null until setPromptInfo is
     * called.
     */
    private String promptInfo;
    /**
     * A list of road names, kept by reference like the other lists here.
     */
    private List<String> mainRoads;
    /**
     * Toll length is stored apart from allLength, and nothing checks one against the other.
     */
    private int tollLength;
    /**
     * 红绿灯个数
     */
    private int trafficLightCount;
    /**
     * 摄像头个数
     */
    private int cameraCount;


    public void setPathID(int pathID) {
        this.pathID = pathID;
    }

    public void setAllTime(int allTime) {
        this.allTime = allTime;
    }

    public void setCenterForPath(NaviLatLng centerForPath) {
        this.centerForPath = centerForPath;
    }

    public void setCoordList(List<NaviLatLng> coordList) {
        this.coordList = coordList;
    }

    public void setWayPoint(List<NaviLatLng> wayPoint) {
        this.wayPoint = wayPoint;
    }

    /**
     * Stores the array itself, not a copy, so writes into it after this call change what
     * getWayPointIndex returns. Nothing checks these indices against the sizes of wayPoint or
     * coordList.
     */
    public void setWayPointIndex(int[] wayPointIndex) {
        this.wayPointIndex = wayPointIndex;
    }

    public void setStartPoint(NaviLatLng startPoint) {
        this.startPoint = startPoint;
    }

    public void setEndPoint(NaviLatLng endPoint) {
        this.endPoint = endPoint;
    }

    /**
     * Passing a list here leaves stepsCount, trafficLightCount and cameraCount untouched. They
     * change only through their own setters.
     */
    public void setSteps(List<MapNaviStep> steps) {
        this.steps = steps;
    }

    /**
     * Independent of setSteps: a caller that wants this count to equal steps.size() has to set
     * both.
     */
    public void setStepsCount(int stepsCount) {
        this.stepsCount = stepsCount;
    }

    public void setTollCost(int tollCost) {
        this.tollCost = tollCost;
    }

    public void setTaxiCost(int taxiCost) {
        this.taxiCost = taxiCost;
    }

    public void setAllLength(int allLength) {
        this.allLength = allLength;
    }


    public void setTrafficLightCount(int trafficLightCount) {
        this.trafficLightCount = trafficLightCount;
    }

    public void setCameraCount(int cameraCount) {
        this.cameraCount = cameraCount;
    }

    public void setNaviType(int naviType) {
        this.naviType = naviType;
    }


    /**
     * Returns 0 until setNaviType is called.
     */
    public int getNaviType() {
        return naviType;
    }


    public void setPathKey(String pathKey) {
        this.pathKey = pathKey;
    }


    public String getPathKey() {
        return pathKey;
    }

    /**
     * naviStrategy and strategy are two separate int fields with separate setters, and setting one
     * leaves the other unchanged.
     */
    public void setNaviStrategy(int naviStrategy) {
        this.naviStrategy = naviStrategy;
    }

    /**
     * 获得路线id
     *
     * @return id
     */
    public int getPathID() {
        return pathID;
    }

    /**
     * 获得路线长度
     *
     * @return 路线长度
     */
    public int getAllLength() {
        return allLength;
    }

    /**
     * 获得预计行驶时间
     *
     * @return 时间 单位：秒
     */
    public int getAllTime() {
        return allTime;
    }

    /**
     * 获得路线的中心点
     *
     * @return 路线的中心点 经纬度
     */
    public NaviLatLng getCenterForPath() {
        return centerForPath;
    }

    /**
     * 获得路线的坐标串
     *
     * @return 坐标点串 经纬度
     */
    public List<NaviLatLng> getCoordList() {
        return coordList;
    }

    /**
     * 获得路线的途经点
     *
     * @return 途经点 经纬度
     */
    public List<NaviLatLng> getWayPoint() {
        return wayPoint;
    }

    /**
     * 获得路线途经点的索引
     *
     * @return 途经点索引
     */
    public int[] getWayPointIndex() {
        return wayPointIndex;
    }

    /**
     * 起点经纬度
     *
     * @return 起点 经纬度
     */
    public NaviLatLng getStartPoint() {
        return startPoint;
    }

    /**
     * 终点经纬度
     *
     * @return 终点 经纬度
     */
    public NaviLatLng getEndPoint() {
        return endPoint;
    }

    /**
     * 获得路线段信息集合
     *
     * @return 路线段的集合 列表类型{@link com.obnofen.api.navi.model.MapNaviStep}
     */
    public List<MapNaviStep> getSteps() {
        return steps;
    }

    /**
     * 获得路线的段数
     *
     * @return 段数
     */
    public int getStepsCount() {
        return stepsCount;
    }

    /**
     * 红绿灯个数
     *
     * @return 个数
     */
    public int getTrafficLightCount() {
        return trafficLightCount;
    }

    public int getCameraCount() {
        return cameraCount;
    }

    /**
     * Toll and taxi costs are plain ints as set by the caller, not sums over the steps' own toll
     * costs.
     */
    public int getTollCost() {
        return tollCost;
    }

    public int getTaxiCost() {
        return taxiCost;
    }

    public void setStrategy(int strategy) {
        this.strategy = strategy;
    }

    public int getStrategy() {
        return strategy;
    }

    public int getNaviStrategy() {
        return naviStrategy;
    }

    public void setPromptInfo(String promptInfo) {
        this.promptInfo = promptInfo;
    }

    /**
     * The list reference is kept as passed; a null stays null and getMainRoads then returns null.
     */
    public void setMainRoads(List<String> mainRoads) {
        this.mainRoads = mainRoads;
    }

    public void setTollLength(int tollLength) {
        this.tollLength = tollLength;
    }

    public String getPromptInfo() {
        return promptInfo;
    }

    public List<String> getMainRoads() {
        return mainRoads;
    }

    public int getTollLength() {
        return tollLength;
    }


}
