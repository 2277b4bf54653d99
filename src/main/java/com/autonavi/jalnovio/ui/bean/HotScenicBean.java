/*
 * Holds one scenic area's visitor and status figures, with every value kept as the raw string it
 * was set with and no parsing or checks. Its getters and setters only pass values through, so any
 * numeric use of amount, density or the state codes needs its own conversion.
 */
package com.autonavi.jalnovio.ui.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable, so the whole bean, including the nested list, can be written with Java object
 * serialization; a non-empty list serializes only if SimpleHotScenicBean is serializable too.
 */
public class HotScenicBean implements Serializable{
    /** id=8453405 [节假日景区编号]*/
    private String poiID;
    /** name="索道" [景区名称]*/
    private String scenicAreaName;
    /** amount="18000"   [当前游客量]*/
    private String amount;
    /** maxAmount="60000"   [最大游客量]*/
    private String maxAmount;
    /** density="1.2" [地面密度，平均游客量/平方米]*/
    private String density;
    /** congestedState="0"0为拥挤，1为密集[拥挤状态]*/
    private String congestedState;
    /** dealTime="20140201213354"[最后处理时间]*/
    private String dealTime;
    /** xys="76397623,62876864"[景区中心点坐标]*/
    private String xys;
    /** numbFactor="3"[建议控制景区外总人数（需扩张）]*/
    private String numbFactor ;
    /** status="1"[景区状态，1为运行，0为停运(运行状态没有预警及建议)]*/
    private String status ;
    /** remark="城际调度5"[备注，运行状态为数字，停运时为文字描述]*/
    private String remark ;
    /** serviceName="IntercitySchedule"[点服务名称区分不同功能]*/
    private String serviceName ;

    /**
     * Per-point entries for this area; null until setScenicPointManageInfos is called.
     */
    private ArrayList<SimpleHotScenicBean> scenicPointManageInfos ;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getDealTime() {
        return dealTime;
    }

    public void setDealTime(String dealTime) {
        this.dealTime = dealTime;
    }

    public String getPoiID() {
        return poiID;
    }

    public void setPoiID(String poiID) {
        this.poiID = poiID;
    }

    public String getScenicAreaName() {
        return scenicAreaName;
    }

    public void setScenicAreaName(String scenicAreaName) {
        this.scenicAreaName = scenicAreaName;
    }

    public String getXys() {
        return xys;
    }

    public void setXys(String xys) {
        this.xys = xys;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getMaxAmount() {
        return maxAmount;
    }

    public void setMaxAmount(String maxAmount) {
        this.maxAmount = maxAmount;
    }

    public String getDensity() {
        return density;
    }

    public void setDensity(String density) {
        this.density = density;
    }

    public String getCongestedState() {
        return congestedState;
    }

    public void setCongestedState(String congestedState) {
        this.congestedState = congestedState;
    }

    public String getNumbFactor() {
        return numbFactor;
    }

    public void setNumbFactor(String numbFactor) {
        this.numbFactor = numbFactor;
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it also change this bean.
     */
    public ArrayList<SimpleHotScenicBean> getScenicPointManageInfos() {
        return scenicPointManageInfos;
    }

    /**
     * Keeps the caller's list reference rather than a copy.
     */
    public void setScenicPointManageInfos(ArrayList<SimpleHotScenicBean> scenicPointManageInfos) {
        this.scenicPointManageInfos = scenicPointManageInfos;
    }

}
