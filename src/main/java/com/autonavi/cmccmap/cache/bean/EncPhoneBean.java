package com.autonavi.cmccmap.cache.bean;

/**
 * 缓存的号码查询结果（Jackson序列化），带查询时的token
 */
public class EncPhoneBean {
    private String token;
    private String phoneNum;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public EncPhoneBean() {
    }

    public EncPhoneBean(String token, String phoneNum) {
        this.token = token;
        this.phoneNum = phoneNum;
    }
}
