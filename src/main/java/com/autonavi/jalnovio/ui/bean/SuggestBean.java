/*
 * Holds one search-suggestion entry: the word, where it came from, its address and region names,
 * two separate location forms and a match range. Most setters return this so calls can be chained,
 * but setWord and setWordType return void and cannot be chained on. The GeoPoint and the LatLng
 * are stored independently, and nothing converts one to the other or keeps them in step.
 */
package com.autonavi.jalnovio.ui.bean;

import com.obnofen.api.maps.model.LatLng;
import com.autonavi.minimap.map.GeoPoint;

public class SuggestBean {
    private String word;//词
    /**
     * New beans count as history entries until setWordType changes this.
     */
    private WORD_TYPE wordType = WORD_TYPE.history;//词带来源
    private String address;//地址
    private String cityCode;//城市编码
    private String countryName;//国家
    private String cityName;//城市（全名）
    private String provinceName;//省份
    /**
     * Set only through setLocationPt; it is unrelated to mLocation unless the caller fills both.
     */
    private GeoPoint mLocationPt;
    private String poiID;//ID
    private String identification;//返回的唯一ID
    private LatLng mLocation;//原生地图经纬度数值
    /**
     * matchIndex and matchLength stay -1 until set, so callers can tell an unset range from one
     * that starts at 0.
     */
    private int matchIndex = -1;
    private int matchLength = -1;

    /**
     * Every field starts null except wordType, matchIndex and matchLength, which have the defaults
     * above.
     */
    public SuggestBean() { }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public WORD_TYPE getWordType() {
        return wordType;
    }

    public void setWordType(WORD_TYPE wordType) {
        this.wordType = wordType;
    }

    public String getAddress() {
        return address;
    }

    public SuggestBean setAddress(String address) {
        this.address = address;
        return this;
    }

    public String getCityCode() {
        return cityCode;
    }

    public SuggestBean setCityCode(String cityCode) {
        this.cityCode = cityCode;
        return this;
    }

    public String getCountryName() {
        return countryName;
    }

    public SuggestBean setCountryName(String countryName) {
        this.countryName = countryName;
        return this;
    }

    public String getCityName() {
        return cityName;
    }

    public SuggestBean setCityName(String cityName) {
        this.cityName = cityName;
        return this;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public SuggestBean setProvinceName(String provinceName) {
        this.provinceName = provinceName;
        return this;
    }

    public GeoPoint getLocationPt() {
        return mLocationPt;
    }

    public SuggestBean setLocationPt(GeoPoint locationPt) {
        this.mLocationPt = locationPt;
        return this;
    }

    public String getPoiID() {
        return poiID;
    }

    public SuggestBean setPoiID(String poiID) {
        this.poiID = poiID;
        return this;
    }

    public String getIdentification() {
        return identification;
    }

    public SuggestBean setIdentification(String identification) {
        this.identification = identification;
        return this;
    }

    public LatLng getLocation() {
        return mLocation;
    }

    public SuggestBean setLocation(LatLng location) {
        this.mLocation = location;
        return this;
    }

    public int getMatchIndex() {
        return matchIndex;
    }

    /**
     * Returns this, like the other non-void setters, so setMatchIndex(2).setMatchLength(3) records
     * a range of three characters starting at index 2.
     */
    public SuggestBean setMatchIndex(int matchIndex) {
        this.matchIndex = matchIndex;
        return this;
    }

    public int getMatchLength() {
        return matchLength;
    }

    public SuggestBean setMatchLength(int matchLength) {
        this.matchLength = matchLength;
        return this;
    }

    public enum WORD_TYPE {
        history, webword, webpoi, history_poi
    }
}
