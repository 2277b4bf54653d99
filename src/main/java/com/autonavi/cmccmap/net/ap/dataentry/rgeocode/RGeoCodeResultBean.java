package com.autonavi.cmccmap.net.ap.dataentry.rgeocode;

import java.util.List;

/**
 * 逆地理编码结果（整个应答）
 */
public class RGeoCodeResultBean {
    private String status;
    private List<RGeoCodeBean> result;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<RGeoCodeBean> getResult() {
        return result;
    }

    public void setResult(List<RGeoCodeBean> result) {
        this.result = result;
    }
}
