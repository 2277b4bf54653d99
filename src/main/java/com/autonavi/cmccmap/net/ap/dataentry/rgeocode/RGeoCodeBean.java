package com.autonavi.cmccmap.net.ap.dataentry.rgeocode;

/**
 * 一个点的逆地理编码
 */
public class RGeoCodeBean {
    private String code;
    private String citycode;
    private String desc;
    private String near;
    private String typeCode;
    private String scityIs;
    private int result;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCitycode() {
        return citycode;
    }

    public void setCitycode(String citycode) {
        this.citycode = citycode;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getNear() {
        return near;
    }

    public void setNear(String near) {
        this.near = near;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public String getScityIs() {
        return scityIs;
    }

    public int getResult() {
        return result;
    }
}
