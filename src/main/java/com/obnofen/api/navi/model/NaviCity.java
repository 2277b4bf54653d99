/*
 * Describes one city that a guide segment passes through, by name, city code, adcode and a list of
 * NaviDistrict entries. MapNaviGuide holds a list of these. The three identifiers are Strings, set
 * and returned as given.
 */
package com.obnofen.api.navi.model;

import java.util.List;

/**
 * 城市描述
 *
 */
public final class NaviCity {
    /**
     * 城市名称
     */
    private String name;
    /**
     * 城市码
     */
    private String cityCode;
    /**
     * 城市ID
     */
    private String adcode;
    /**
     * 行政区范围
     */
    private List<NaviDistrict> districts;

    public void setName(String name) {
        this.name = name;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setAdcode(String adcode) {
        this.adcode = adcode;
    }

    /**
     * The list is kept by reference. A null argument stays null, and getDistricts then returns
     * null, so a caller iterating it needs a null check.
     */
    public void setDistricts(List<NaviDistrict> districts) {
        this.districts = districts;
    }

    /**
     * 城市名称
     *
     * @return 名称
     */
    public String getName() {
        return name;
    }

    /**
     * 城市码
     *
     * @return 城市码
     */
    public String getCityCode() {
        return cityCode;
    }

    /**
     * 城市adcode
     *
     * @return id
     */
    public String getAdcode() {
        return adcode;
    }

    /**
     * 获得城市所有的行政区
     *
     * @return 行政区类别 {@link com.obnofen.api.navi.model.NaviDistrict}
     */
    public List<NaviDistrict> getDistricts() {
        return districts;
    }
}
