/*
 * Carries a snapshot of guidance state at the current position. It holds the matched coordinate
 * and direction, and the remaining distance and time for the whole path and for the current step.
 * It also holds the indices of the current link, step and point, the current and next road names,
 * the speed limit, and the icon and navigation types. It records distances to the next service
 * area, camera and traffic light, with their coordinates, and a list of MapCameraPointInfo
 * objects. Each value has its own accessor pair, with no checks or derived fields. Object and list
 * values are held by reference.
 */
package com.obnofen.api.navi.model;

import java.util.List;

/**
 * 位置信息
 *
 */
public final class NaviInfo {
    /**
     * 当前位置的拟合坐标点
     */
    private NaviLatLng latlng;

    /**
     * 角度
     */
    private int direction;

    /**
     * 服务区距离
     */
    private int serviceAreaDistance;

    /**
     * 路线剩余距离
     */
    private int pathRetainDistance;

    /**
     * 路线剩余时间
     */
    private int pathRetainTime;

    /**
     * 当前路段长度
     */
    private int curStepDistance;

    /**
     * 限速
     */
    private int limitSpeed;

    /**
     * 导航类型
     */
    private int naviType;


    /**
     * 当前路段剩余距离
     */
    private int curStepRetainDistance;

    /**
     * 当前车所在link的索引
     */
    private int curLink;

    /**
     * 当前道路名称
     */
    private String currentRoadName;

    /**
     * 当前车所在step的索引
     */
    private int curStep;

    /**
     * 当前车在整条路线中的索引
     */
    private int curPoint;

    /**
     * 引导图标类型
     */
    private int iconType;

    /**
     * 当前路段剩余时间
     */
    private int curStepRetainTime;

    /**
     * 下一条道路名称
     */
    private String nextRoadName;

    /**
     * 摄像头类型
     */
    private int cameraType;

    /**
     * 摄像头距离
     */
    private int cameraDistance;

    /**
     * 摄像头位置坐标
     */
    private NaviLatLng cameraCoord;

    /**
     * 红绿灯距离
     */
    private int trafficLingtDistance;

    /**
     * 红绿灯位置坐标
     */
    private NaviLatLng trafficLightCoord;

    /**
     * 摄像头信息
     */
    private List<MapCameraPointInfo> cameraPointInfoList;

    public NaviLatLng getCameraCoord() {
        return cameraCoord;
    }

    public void setCameraCoord(NaviLatLng cameraCoord) {
        this.cameraCoord = cameraCoord;
    }

    /**
     * The single camera fields (type, distance, coordinate) are stored apart from
     * cameraPointInfoList. Setting the list does not update them, and setting them does not touch
     * the list.
     */
    public int getCameraDistance() {
        return cameraDistance;
    }

    public void setCameraDistance(int cameraDistance) {
        this.cameraDistance = cameraDistance;
    }

    public int getCameraType() {
        return cameraType;
    }

    public void setCameraType(int cameraType) {
        this.cameraType = cameraType;
    }

    /**
     * This accessor pair reads and writes the latlng field even though it is named coord.
     */
    public NaviLatLng getCoord() {
        return latlng;
    }

    public void setCoord(NaviLatLng latlng) {
        this.latlng = latlng;
    }

    /**
     * curLink, curStep and curPoint are set independently. Nothing checks that the link index lies
     * within the current step, or that the point index lies inside the path's coordinate list.
     */
    public int getCurLink() {
        return curLink;
    }

    public void setCurLink(int curLink) {
        this.curLink = curLink;
    }

    public int getCurPoint() {
        return curPoint;
    }

    public void setCurPoint(int curPoint) {
        this.curPoint = curPoint;
    }

    public String getCurrentRoadName() {
        return currentRoadName;
    }

    public void setCurrentRoadName(String currentRoadName) {
        this.currentRoadName = currentRoadName;

    }

    public int getCurStep() {
        return curStep;
    }

    public void setCurStep(int curStep) {
        this.curStep = curStep;
    }

    /**
     * This is the whole length of the current step, while curStepRetainDistance is the part still
     * ahead. Nothing keeps the remainder at or below this total.
     */
    public void setCurStepDistance(int curStepDistance) {
        this.curStepDistance = curStepDistance;
    }

    public int getCurStepDistance() {
        return curStepDistance;
    }

    public int getCurStepRetainDistance() {
        return curStepRetainDistance;
    }

    public void setCurStepRetainDistance(int curStepRetainDistance) {
        this.curStepRetainDistance = curStepRetainDistance;
    }

    /**
     * Step remaining time is stored separately from pathRetainTime, so the two are never compared
     * or summed here.
     */
    public int getCurStepRetainTime() {
        return curStepRetainTime;
    }

    public void setCurStepRetainTime(int curStepRetainTime) {
        this.curStepRetainTime = curStepRetainTime;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public int getIconType() {
        return iconType;
    }

    public void setIconType(int iconType) {
        this.iconType = iconType;
    }


    /**
     * Reads 0 when no limit was ever set.
     */
    public int getLimitSpeed() {
        return limitSpeed;
    }

    public void setLimitSpeed(int limitSpeed) {
        this.limitSpeed = limitSpeed;
    }


    public int getNaviType() {
        return naviType;
    }

    public void setNaviType(int naviType) {
        this.naviType = naviType;
    }

    /**
     * Null until setNextRoadName is called, as is currentRoadName.
     */
    public String getNextRoadName() {
        return nextRoadName;
    }

    public void setNextRoadName(String nextRoadName) {
        this.nextRoadName = nextRoadName;
    }


    /**
     * Not computed from the step values; it holds exactly the last number passed to its setter.
     */
    public int getPathRetainDistance() {
        return pathRetainDistance;
    }

    public void setPathRetainDistance(int pathRetainDistance) {
        this.pathRetainDistance = pathRetainDistance;
    }

    public int getPathRetainTime() {
        return pathRetainTime;
    }

    public void setPathRetainTime(int pathRetainTime) {
        this.pathRetainTime = pathRetainTime;
    }


    public int getServiceAreaDistance() {
        return serviceAreaDistance;
    }

    public void setServiceAreaDistance(int serviceAreaDistance) {
        this.serviceAreaDistance = serviceAreaDistance;
    }

    /**
     * 摄像头信息集合
     *
     * @return 摄像头信息集合类型{@link com.obnofen.api.navi.model.MapCameraPointInfo}
     */
    public List<MapCameraPointInfo> getCameraPointInfoList() {
        return cameraPointInfoList;
    }

    /**
     * Stores the caller's list itself, so later additions to that list appear here.
     */
    public void setCameraPointInfoList(List<MapCameraPointInfo> cameraPointInfoList) {
        this.cameraPointInfoList = cameraPointInfoList;
    }

    /**
     * 红绿灯坐标
     *
     * @return 红绿灯坐标
     */
    public NaviLatLng getTrafficLightCoord() {
        return trafficLightCoord;
    }

    /**
     * Like the other coordinates, the NaviLatLng reference is kept as passed, and null is allowed.
     */
    public void setTrafficLightCoord(NaviLatLng coord) {
        this.trafficLightCoord = coord;
    }

    /**
     * 距离红绿灯的距离
     *
     * @return 距离
     */
    public int getTrafficLingtDistance() {
        return trafficLingtDistance;
    }

    public void setTrafficLingtDistance(int trafficLingtDistance) {
        this.trafficLingtDistance = trafficLingtDistance;
    }
}
