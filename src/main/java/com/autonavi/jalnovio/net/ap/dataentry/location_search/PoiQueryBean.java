/*
 * Serializable bean with one String field per property of a POI query entry, each with a plain
 * getter and setter and no checks. Jackson binds JSON properties through these accessor names, so
 * renaming an accessor changes which JSON key fills the field.
 */
package com.autonavi.jalnovio.net.ap.dataentry.location_search;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Makes Jackson skip JSON properties that have no matching field, so extra keys in a response do
 * not fail deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PoiQueryBean implements Serializable {

    private String countryName;
    private String poiHits;
    /**
     * Jackson derives the key "new_stype" from getNew_stype and setNew_stype, so the underscore
     * must stay in the accessor names for this field to bind; new_atype and new_otype follow the
     * same rule.
     */
    private String new_stype;
    private String cityName;
    private String cityCode;
    private String provinceName;
    /**
     * Counts such as poiHits and searchFrequence are kept as strings, so any numeric use needs
     * parsing by the caller.
     */
    private String searchFrequence;
    private String new_atype;
    /**
     * The coordinates are stored as one raw string and are not parsed here.
     */
    private String xys;

    private String address;
    private String identification;
    private String poiID;
    private String wordName;
    private String new_otype;

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getPoiHits() {
        return poiHits;
    }

    public void setPoiHits(String poiHits) {
        this.poiHits = poiHits;
    }

    public String getNew_stype() {
        return new_stype;
    }

    public void setNew_stype(String new_stype) {
        this.new_stype = new_stype;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getSearchFrequence() {
        return searchFrequence;
    }

    public void setSearchFrequence(String searchFrequence) {
        this.searchFrequence = searchFrequence;
    }

    public String getNew_atype() {
        return new_atype;
    }

    public void setNew_atype(String new_atype) {
        this.new_atype = new_atype;
    }

    public String getXys() {
        return xys;
    }

    public void setXys(String xys) {
        this.xys = xys;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getIdentification() {
        return identification;
    }

    public void setIdentification(String identification) {
        this.identification = identification;
    }

    public String getPoiID() {
        return poiID;
    }

    public void setPoiID(String poiID) {
        this.poiID = poiID;
    }

    public String getWordName() {
        return wordName;
    }

    public void setWordName(String wordName) {
        this.wordName = wordName;
    }

    public String getNew_otype() {
        return new_otype;
    }

    public void setNew_otype(String new_otype) {
        this.new_otype = new_otype;
    }

}
