package com.autonavi.jalnovio.net.msp;

/**
 * 景区订单（MSP查询全部POI订单的一条Spot）
 */
public class PoiOrderStatus {
    private String id;
    private String name;
    private String orderStartTime;
    private String orderEndTime;
    private String orderRemainTime;
    private String compId;
    private String compName;
    private String appId;
    private String appName;
    private int pay;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOrderStartTime() {
        return orderStartTime;
    }

    public void setOrderStartTime(String orderStartTime) {
        this.orderStartTime = orderStartTime;
    }

    public String getOrderEndTime() {
        return orderEndTime;
    }

    public void setOrderEndTime(String orderEndTime) {
        this.orderEndTime = orderEndTime;
    }

    public String getOrderRemainTime() {
        return orderRemainTime;
    }

    public void setOrderRemainTime(String orderRemainTime) {
        this.orderRemainTime = orderRemainTime;
    }

    public String getCompId() {
        return compId;
    }

    public void setCompId(String compId) {
        this.compId = compId;
    }

    public String getCompName() {
        return compName;
    }

    public void setCompName(String compName) {
        this.compName = compName;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public int getPay() {
        return pay;
    }

    public void setPay(int pay) {
        this.pay = pay;
    }
}
