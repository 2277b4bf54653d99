package com.autonavi.jalnovio.net.ap.dataentry.short_cut;

import java.util.ArrayList;

/**
 * 快捷方式（整个应答）
 */
public class ShortCutResultBean {
    private String status;
    private String citycode;
    private ArrayList<ShortCutBean> result;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCitycode() {
        return citycode;
    }

    public void setCitycode(String citycode) {
        this.citycode = citycode;
    }

    public ArrayList<ShortCutBean> getResult() {
        return result;
    }

    public void setResult(ArrayList<ShortCutBean> result) {
        this.result = result;
    }
}
