/*
 * Mutable holder for one guidance step: its text, length, coordinate, icon type, expected time,
 * current name and heading, and lists of marks and cities passed. Every field is set and read
 * through plain accessors, with no checks, copying or conversion, and each field stays at its Java
 * default (null or 0) until its setter is called.
 */
package com.jalnovio.navi.model;

import java.util.List;

/**
 * 引导信息
 */
public final class NaviGuideInfo {
    /**
     * 引导信息的文字描述
     */
    private String name;
    /**
     * 长度
     */
    private int length;
    /**
     * 坐标
     */
    private GemoPoint coord;
    /**
     * 引导图标类型
     */
    private int iconType;
    /**
     * 预计在引导路径上经过的时间
     */
    private int time;
    /**
     * 当前位置
     */
    private String preName;
    /**
     * 当前位置车头方向
     */
    private int orientation;
    /**
     * 通过隧道，小区，河流等的信息
     */
    private List<NaviMarkInfo> passedMarks;
    /**
     * 到达下一导航点途经省/城市信息
     */
    private List<NaviCityInfo> passedCities;

    public String getPreName() {
        return preName;
    }

    public void setPreName(String preName) {
        this.preName = preName;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /**
     * Returns the stored list itself, so changes the caller makes show through this object.
     */
    public List<NaviMarkInfo> getPassedMarks() {
        return passedMarks;
    }

    /**
     * The list is kept by reference, not copied.
     */
    public void setPassedMarks(List<NaviMarkInfo> passedMarks) {
        this.passedMarks = passedMarks;
    }

    public List<NaviCityInfo> getPassedCities() {
        return passedCities;
    }

    public void setPassedCities(List<NaviCityInfo> passedCities) {
        this.passedCities = passedCities;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Any int is stored as given, including negatives.
     */
    public void setLength(int length) {
        this.length = length;
    }

    /**
     * The GemoPoint is kept by reference, so later changes to it also change this step's
     * coordinate.
     */
    public void setCoord(GemoPoint coord) {
        this.coord = coord;
    }

    public void setIconType(int iconType) {
        this.iconType = iconType;
    }

    public void setTime(int time) {
        this.time = time;
    }

    /**
     * 获取转向点名
     *
     * @return 转向点名
     */
    public String getName() {
        return name;
    }

    /**
     * 获取长度
     *
     * @return 到达下一转向点长度信息
     */
    public int getLength() {
        return length;
    }

    /**
     * 获取坐标
     *
     * @return 下一转向点坐标
     */
    public GemoPoint getCoord() {
        return coord;
    }

    /**
     * 获取引导图标类型
     *
     * @return 引导图标类型
     */
    public int getIconType() {
        return iconType;
    }

    /**
     * 获取预计在引导路径上经过的时间
     *
     * @return 预计在引导路径上经过的时间
     */
    public int getTime() {
        return time;
    }
}
