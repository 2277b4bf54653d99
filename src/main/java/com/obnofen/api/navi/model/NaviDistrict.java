package com.obnofen.api.navi.model;

/**
 * 行政区描述
 */
public final class NaviDistrict {
    private String name;
    private String adcode;

    public void setName(String name) {
        this.name = name;
    }

    public String getAdcode() {
        return adcode;
    }

    public void setAdcode(String adcode) {
        this.adcode = adcode;
    }
}
