/*
 * Holds the result of one grouped POI list search in mutable fields that setters write and getters
 * read. It carries a status code and message, one page of POI results with paging counts, bus
 * results with their counts, city and bus codes, an in-city value, and city and word suggestion
 * arrays. No method checks its input or ties one field to another, so the caller filling the bean
 * must keep counts and pages consistent with the arrays. Fields that are never set keep their
 * declared defaults.
 */
package com.autonavi.jalnovio.net.ap.dataentry.group_poilist_search;

import com.autonavi.minimap.data.Bus;
import com.autonavi.minimap.data.CitySuggestion;
import com.autonavi.minimap.data.POI;

public class GroupPoiResultBean {

    // 请求状态
    public static final int RESULT_SUCCESS = 0;
    /**
     * These are candidate values for mState, but setState stores any int, so other states can
     * still appear.
     */
    public static final int RESULT_UNKNOWN_FAILED = 1;

    // 结果状态
    private int mState;

    // 结果消息
    private String mMsg;

    // 搜索结果
    private POI[] mPoiResults = null;
    // 总页数
    private int mTotalPage = 1;
    // POI结果总数
    private int mPoiTotalSize = 0;
    // POI本页个数
    private int mPoiCurSize = 0;

    /**
     * The defaults give page 1 of 1 with zero POIs, and setCurPage does not check the page against
     * mTotalPage.
     */
    private int mCurPage = 1;

    // 公交结果
    private Bus[] mBusResults = null;
    /**
     * Both bus counts are set apart from mBusResults, and nothing here compares either one with
     * the array length.
     */
    private int mBusTotalSize = 0;
    private int mBusSize = 0;

    // 城市编码
    private String mCityCode = "";
    /**
     * Like mCityCode, this starts as an empty string rather than null, so the getter returns
     * non-null until null is set.
     */
    private String mBusCode = "";

    /**
     * This holds -1 until setInCity stores another value.
     */
    private int mInCity = -1;
    // 城市列表
    private CitySuggestion[] mCitySuggestion = null;

    private String[] mWordSuggest = null;

    public int getState() {
        return mState;
    }

    public void setState(int state) {
        mState = state;
    }

    public String getMsg() {
        return mMsg;
    }

    public void setMsg(String msg) {
        mMsg = msg;
    }

    /**
     * Returns the stored array itself, not a copy, so element changes made through it show up for
     * every other reader of this bean.
     */
    public POI[] getPoiResults() {
        return mPoiResults;
    }

    public void setPoiResults(POI[] poiResults) {
        this.mPoiResults = poiResults;
    }

    public int getTotalPage() {
        return mTotalPage;
    }

    public void setTotalPage(int totalPage) {
        this.mTotalPage = totalPage;
    }

    public int getPoiTotalSize() {
        return mPoiTotalSize;
    }

    public void setPoiTotalSize(int poiTotalSize) {
        this.mPoiTotalSize = poiTotalSize;
    }

    public int getCurPage() {
        return mCurPage;
    }

    public void setCurPage(int curPage) {
        mCurPage = curPage;
    }

    public int getPoiCurSize() {
        return mPoiCurSize;
    }

    public void setPoiCurSize(int poiCurSize) {
        this.mPoiCurSize = poiCurSize;
    }

    public Bus[] getBusResults() {
        return mBusResults;
    }

    public void setBusResults(Bus[] busResults) {
        this.mBusResults = busResults;
    }

    public int getBusTotalSize() {
        return mBusTotalSize;
    }

    public void setBusTotalSize(int busTotalSize) {
        this.mBusTotalSize = busTotalSize;
    }

    public int getBusSize() {
        return mBusSize;
    }

    public void setBusSize(int busSize) {
        this.mBusSize = busSize;
    }

    public String getCityCode() {
        return mCityCode;
    }

    public void setCityCode(String cityCode) {
        mCityCode = cityCode;
    }

    public String getBusCode() {
        return mBusCode;
    }

    public void setBusCode(String busCode) {
        mBusCode = busCode;
    }

    public int getInCity() {
        return mInCity;
    }

    public void setInCity(int inCity) {
        mInCity = inCity;
    }

    public CitySuggestion[] getCitySuggestion() {
        return mCitySuggestion;
    }

    public void setCitySuggestion(CitySuggestion[] citySuggestion) {
        mCitySuggestion = citySuggestion;
    }

    public String[] getWordSuggest() {
        return mWordSuggest;
    }

    public void setWordSuggest(String[] wordSuggest) {
        mWordSuggest = wordSuggest;
    }
}
