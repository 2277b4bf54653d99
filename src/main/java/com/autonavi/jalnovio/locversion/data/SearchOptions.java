package com.autonavi.jalnovio.locversion.data;

/**
 * 网页发起的检索参数（JsonDataFactory.buildSearchOptions解析）
 */
public class SearchOptions {
    private String keyWords;
    private String adcode;
    private String citycode;
    private int searchType;
    private String sceneryID;
    private int locPtType;
    private boolean autoRegion = true;
    private int sort_filed;
    private boolean returnWeb;
    private boolean showLoading = true;
    private String returnCallBack;
    private int pageIndex = 1;
    private boolean showCtSuggest = true;
    private int poiResType;
    private WebPOI nearWebPOI;

    public String getKeyWords() {
        return keyWords;
    }

    public void setKeyWords(String keyWords) {
        this.keyWords = keyWords;
    }

    public String getAdcode() {
        return adcode;
    }

    public void setAdcode(String adcode) {
        this.adcode = adcode;
    }

    public String getCitycode() {
        return citycode;
    }

    public int getSearchType() {
        return searchType;
    }

    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }

    public String getSceneryID() {
        return sceneryID;
    }

    public void setSceneryID(String sceneryID) {
        this.sceneryID = sceneryID;
    }

    public int getLocPtType() {
        return locPtType;
    }

    public void setLocPtType(int locPtType) {
        this.locPtType = locPtType;
    }

    public boolean isAutoRegion() {
        return autoRegion;
    }

    public void setAutoRegion(boolean autoRegion) {
        this.autoRegion = autoRegion;
    }

    public int getSort_filed() {
        return sort_filed;
    }

    public void setSort_filed(int sort_filed) {
        this.sort_filed = sort_filed;
    }

    public void setReturnWeb(boolean returnWeb) {
        this.returnWeb = returnWeb;
    }

    public boolean isShowLoading() {
        return showLoading;
    }

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    public String getReturnCallBack() {
        return returnCallBack;
    }

    public void setReturnCallBack(String returnCallBack) {
        this.returnCallBack = returnCallBack;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public boolean isShowCtSuggest() {
        return showCtSuggest;
    }

    public void setShowCtSuggest(boolean showCtSuggest) {
        this.showCtSuggest = showCtSuggest;
    }

    public int getPoiResType() {
        return poiResType;
    }

    public void setPoiResType(int poiResType) {
        this.poiResType = poiResType;
    }

    public WebPOI getNearWebPOI() {
        return nearWebPOI;
    }

    public void setNearWebPOI(WebPOI nearWebPOI) {
        this.nearWebPOI = nearWebPOI;
    }

    public void setCityCode(String citycode) {
        this.citycode = citycode;
    }

    public boolean getReturnWeb() {
        return returnWeb;
    }
}
