package com.autonavi.jalnovio.net.ap.dataentry.map_config;

/**
 * 服务页面地址和页面数据
 */
public class ServiceUrlResultBean {
    private String url;
    private String data;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
