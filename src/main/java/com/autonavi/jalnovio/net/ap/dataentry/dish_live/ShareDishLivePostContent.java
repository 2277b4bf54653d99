/*
 * Holds the seven values of a food share post: description, picture string, POI id, POI name, city
 * code, coordinates and address. The constructor sets them all together, and the accessors read or
 * replace them.
 */
package com.autonavi.jalnovio.net.ap.dataentry.dish_live;

public class ShareDishLivePostContent {
    private String fsDesc;
    private String picStrs;
    private String poiId;
    private String poiName;
    private String cityCode;
    private String poiLngLat;
    private String address;

    public ShareDishLivePostContent(String fsDesc, String picStrs, String poiId, String poiName, String cityCode, String poiLngLat, String address) {
        this.fsDesc = fsDesc;
        this.picStrs = picStrs;
        this.poiId = poiId;
        this.poiName = poiName;
        this.cityCode = cityCode;
        this.poiLngLat = poiLngLat;
        this.address = address;
    }

    public String getFsDesc() {
        return fsDesc;
    }

    public void setFsDesc(String fsDesc) {
        this.fsDesc = fsDesc;
    }

    public String getPicStrs() {
        return picStrs;
    }

    public void setPicStrs(String picStrs) {
        this.picStrs = picStrs;
    }

    /**
     * The poiId field is read and written through getPoidId and setPoidId, spelled as they stand,
     * so renaming either breaks callers of that name.
     */
    public String getPoidId() {
        return poiId;
    }

    public void setPoidId(String poiId) {
        this.poiId = poiId;
    }

    public String getPoiName() {
        return poiName;
    }

    public void setPoiName(String poiName) {
        this.poiName = poiName;
    }

    public String getCityCode() {
        return cityCode;
    }

    /**
     * Unlike the other setters, this one returns the same instance, so a call such as
     * post.setCityCode(code).getCityCode() chains.
     */
    public ShareDishLivePostContent setCityCode(String cityCode) {
        this.cityCode = cityCode;
        return this;
    }

    public String getPoiLngLat() {
        return poiLngLat;
    }

    public void setPoiLngLat(String poiLngLat) {
        this.poiLngLat = poiLngLat;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
