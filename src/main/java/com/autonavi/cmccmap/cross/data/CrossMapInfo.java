/*
 * Holds one cross-data catalogue: version, dataVersion, request time and id are table columns
 * through DbField, while the country item, hot-city array and province array are in-memory fields.
 * The manager rebuilds those arrays from item rows after loading.
 */
package com.autonavi.cmccmap.cross.data;

import com.autonavi.jalnovio.cross.data.CrossDataBean;
import com.autonavi.baselib.db.anno.DbField;
import com.autonavi.baselib.db.anno.DbTable;

@DbTable(name = "CrossMapInfo")
public class CrossMapInfo {
    /**
     * Category names; the manager compares COUNTRY, PROVINCE, CITY and HOTCITY with each item's
     * category tag.
     */
    public static final String VERSION = "version";
    public static final String COUNTRY = "country";
    public static final String PROVINCE = "province";
    public static final String CITY = "city";
    public static final String HOTCITY = "hotcity";

    @DbField(name = "version")
    private String version;

    @DbField(name = "dataVersion")
    private String dataVersion;

    /**
     * Boxed value; getRequestTime unboxes it, so calling it before any time is set throws
     * NullPointerException.
     */
    @DbField(name = "time")
    private Long time;

    /**
     * Database-generated primary key.
     */
    @DbField(name = "_id", isDbGenerate = true, isDbKey = true)
    private Long _id;

    /**
     * Not annotated, so it is not stored in the catalogue table.
     */
    private CrossDataBean mBaseCrossData;
    private CityCrossData[] mHotCityCrossData;
    private ProvinceCrossData[] mProvinceCrossData;

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }

    public void setDataVersion(String dataVersion) {
        this.dataVersion = dataVersion;
    }

    public String getDataVersion() {
        return dataVersion;
    }

    public void setRequestTime(long time) {
        this.time = time;
    }

    public long getRequestTime() {
        return this.time;
    }

    public CrossDataBean getBaseCrossData() {
        return mBaseCrossData;
    }

    public void setBaseCrossData(CrossDataBean mBaseCrossData) {
        this.mBaseCrossData = mBaseCrossData;
    }

    public CityCrossData[] getHotCityCrossData() {
        return mHotCityCrossData;
    }

    public void setHotCityCrossData(CityCrossData[] mHotCityCrossData) {
        this.mHotCityCrossData = mHotCityCrossData;
    }

    public ProvinceCrossData[] getProvinceCrossData() {
        return mProvinceCrossData;
    }

    public void setProvinceCrossData(ProvinceCrossData[] mProvinceCrossData) {
        this.mProvinceCrossData = mProvinceCrossData;
    }

    public static class CityCrossData {
        private CrossDataBean mBean;

        public CityCrossData(CrossDataBean bean) {
            mBean = bean;
        }

        public CrossDataBean getCityCrossData() {
            return mBean;
        }
    }

    /**
     * Pairs a province item with its cities; the city array is null until setCityCrossDatas is
     * called.
     */
    public static class ProvinceCrossData {
        private CityCrossData[] mCityDatas;
        private CrossDataBean mBean;

        public ProvinceCrossData(CrossDataBean bean) {
            mBean = bean;
        }

        public CrossDataBean getProvinceCrossData() {
            return mBean;
        }

        public void setCityCrossDatas(CityCrossData[] dats) {
            this.mCityDatas = dats;
        }

        public CityCrossData[] getCityCrossDatas() {
            return mCityDatas;
        }

    }

}
