/*
 * Wraps POI search requests. Each public entry point picks a search center (a start POI, else the
 * latest GPS fix, else the map center) and a search mode. It then funnels into
 * startCategoryNetWork, startSortSearchPoi, startKeywordBusNetWork or startSearchNetword, each of
 * which builds or takes a SearchPositionModule, attaches the one shared ModuleHandler and starts
 * its task. The handler turns message codes 1020, 1021, 1001 and 1002 into listener callbacks and
 * monitoring records, and processResult decides between word suggestions, city suggestions and
 * onComplete. The listener is read when each message arrives, so it must be set before the
 * messages it should see.
 */
package com.autonavi.minimap;

import android.content.Context;
import android.os.Message;

import com.autonavi.jalnovio.config.MapViewConfig;
import com.autonavi.jalnovio.util.QualityHelp;
import com.autonavi.jalnovio.util.QualityMonitoringRecorder;
import com.autonavi.minimap.beans.SearchParams;
import com.autonavi.minimap.chama.ChaMaUtil;
import com.autonavi.minimap.data.CitySuggestion;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.map.GeoPoint;
import com.autonavi.minimap.module.BaseModuleListener;
import com.autonavi.minimap.module.ModuleHandler;
import com.autonavi.minimap.module.SearchPositionModule;
import com.autonavi.minimap.protocol.ass.AssPositionSearchRequestor;
import com.autonavi.minimap.protocol.ass.AssPositionSearchResponsor;
import com.autonavi.minimap.util.DialogUtil;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 搜索请求包装
 * 
 */
public class PoiSearchNetWork {
    /**
     * Keyword and filter of the latest request; isRuntumeParkSearch reads them later, when the
     * start message and the results arrive.
     */
    private String mKeyword;
    private String mCustom;
    /**
     * Search range, in meters according to the getter comment, 0 by default. It is passed to the
     * module as aLevel or directly as the range argument in every request this class builds.
     */
    private int mDistance = 0;
    /**
     * Page number, starting at 1; setCurPage ignores values of 0 or less, so it stays positive.
     */
    private int mCurPage = 1;
    private Context mContext;
    
    private static int SEARCH_MODE_AROUND_POI_BY_KEYWORD = 1002;
    private static int SEARCH_MODE_AROUND_POI_BY_CUSTOMNAME = 1004;
    /**
     * Static, so a mode set by one instance is seen by every instance. Entry points that do not
     * assign it (for example the five-argument aroundSearchToPoi) inherit whatever the last call
     * left, which decides which SearchPositionModule constructor startCategoryNetWork uses.
     */
    private static int mSearchMode = 0;
    /**
     * Created once in the constructor and attached to every module this instance starts, so all
     * requests report to the same callbacks.
     */
    private ModuleHandler mHandlerKeyWord;
    /**
     * Most recently started module; isRunning, cancelNetWork and getSearchPositionModule act only
     * on it, so starting a new search drops the handle to the previous one.
     */
    private SearchPositionModule mSearchPositionModule;
    private Logger mSearchLogger = LoggerFactory.getLogger(this.getClass());
    
    public static final int SEARCH_FOR_BUS = 4097;
    public static final int SEARCH_FOR_KEYWORDS = 4098;
    
    public static final String KEY_FORBUS = "forbus";
    /**
     * Chooses the empty-result rule in processResult. startCategoryNetWork sets it to keywords and
     * startKeywordBusNetWork sets it to bus, while startSearchNetword and startSortSearchPoi leave
     * the last value in place.
     */
    public int mSearchForBus = SEARCH_FOR_KEYWORDS;
    private SearchParams mSearchParams = null;
    
    POI mWebPoi = null; 
    
    private OnSearchPoiListenner mSearchPoiListenner = null;
    
    private SEARCH_TYPE mSearchType = SEARCH_TYPE.defaulttype;  //搜索类型
    
    /**
     * Passed to the module's progress display in startCategoryNetWork, and also gates the "no
     * result" toast in the handler.
     */
    private boolean mIsShowWatingLoading = true;
    
    public enum SEARCH_TYPE{
        fromweb,    //来自webkit的搜索
        defaulttype, //默认的搜索
    }
    
    /**
     * onStart, onEnd and onError come from BaseModuleListener and are called from the handler for
     * the start, end and failure messages.
     */
    public interface OnSearchPoiListenner extends BaseModuleListener {
        public void onComplete(POI[] poiList, 
                List<CitySuggestion> citySuggestionList, 
                AssPositionSearchResponsor assPositionSearchResponsor,
                SearchPositionModule searchNetWork);
        public void onCitySuggesstion(List<CitySuggestion> citySuggestionList);
        public void onWordSuggesstion(String[] wordSuggesstion);
    }
    
    public PoiSearchNetWork(Context context) {
        mContext = context;
        InitHandler();
    }

    private GeoPoint loadMapCenter() {
        return MapViewConfig.getMapCenter();
    }

    /**
     * Does nothing when startPOI is null. The custom argument goes into the second filter slot
     * (Custom), the start POI becomes the location point and the GPS position becomes the center
     * point.
     */
    public void aroundSearchToPoiByKeyword(String keyword, String custom, POI startPOI) {
        if (startPOI != null) {
            mSearchMode = SEARCH_MODE_AROUND_POI_BY_KEYWORD;
            startCategoryNetWork(keyword, null, null, null, null, custom, null, startPOI.mPoint.x, startPOI.mPoint.y, getLocationGeoPoint().x,
                    getLocationGeoPoint().y, mDistance, mCurPage);
        }
    }

    /**
     * 以startPOI为中心进行搜索
     * 
     * @param startPOI 中心点
     * @param keyword 关键字
     * @param custom 类型
     */
    public void aroundSearchToPoi(String keyword, String custom, POI startPOI) {
        // Does nothing when startPOI is null. Otherwise it sets keyword mode and sends the start
        // POI point as the location and the GPS point as the center.
        if (startPOI != null) {
            mSearchMode = SEARCH_MODE_AROUND_POI_BY_KEYWORD;
            if (startPOI != null) {
                startCategoryNetWork(keyword, null, null, null, null, custom, null, startPOI.mPoint.x, startPOI.mPoint.y, getLocationGeoPoint().x,
                        getLocationGeoPoint().y, mDistance, mCurPage);
            } else {
                aroundSearchToPoi(keyword, null, null, custom, startPOI);
            }
        }
    }

    //搜索的是CAR WASH 洗车,维修 直接过滤的.
    public void aroundSearchToPoiForCarWashBusi(String keyword, String poitype, POI startPOI) {
        // Each of these wrappers puts a fixed filter string into the custom slot and passes
        // poitype as strIndexHotspot; the "EX003:1" filter is what isRuntumeParkSearch treats as a
        // real-time parking search.
        aroundSearchToPoi(keyword, "ATTEND:1", null, poitype, startPOI);
    }

    public void aroundSearchToPoiForHotelBusi(String keyword, String poitype, POI startPOI) {
        aroundSearchToPoi(keyword, "RESERVATION:1", null, poitype, startPOI);
    }

    public void aroundSearchToPoiForSceneryBusi(String keyword, String poitype, POI startPOI) {
        aroundSearchToPoi(keyword, "EX002:1", null, poitype, startPOI);
    }

    public void aroundSearchToPoiForParkingBusi(String keyword, String poitype, POI startPOI) {
        aroundSearchToPoi(keyword, "EX003:1", null, poitype, startPOI);
    }

    public void aroundSearchToPoiForViewGuideBusi(String keyword, String poitype, POI startPOI) {
        aroundSearchToPoi(keyword, "EX008:1", null, poitype, startPOI);
    }

    public void aroundSearchToPoiForRoadVideoBusi(String keyword, String poitype, POI startPOI) {
        aroundSearchToPoi(keyword, "EX039:(0)~(3)", null, poitype, startPOI);
    }

    public void aroundSearchToPoiForScenicSecrBusi(String keyword, String poitype, POI startPOI) {
        aroundSearchToPoi(keyword, "EX040:1", null, poitype, startPOI);
    }

    /**
     * No start POI, so the five-argument overload falls back to the GPS fix or the map center; the
     * city code is null.
     */
    public void aroundSearchToPoi(String keyword, String Custom) {
        aroundSearchToPoi(keyword, null, null, Custom, null);
    }

    public void searchPoiByCityCode(String strSearchText, String strCustom, String strCityCode,
            String strIndexHotspot) {

        GeoPoint geoPoint = getLocationGeoPoint(); // 数字地图定位中心点

        // Custom-name mode makes startCategoryNetWork use the full constructor. The location point
        // is sent as 0,0 and city suggestions are turned off.
        mSearchMode = SEARCH_MODE_AROUND_POI_BY_CUSTOMNAME;
        startCategoryNetWork(strSearchText, strCustom, strCityCode, null, null, strIndexHotspot,
                null, 0, 0, geoPoint.x, geoPoint.y, mDistance, mCurPage, false);
    }

    /**
     * Does not set mSearchMode, so the constructor choice follows the last mode left by any
     * instance. The given center becomes the location point, the GPS fix becomes the center, and
     * city suggestions stay on.
     */
    public void searchPoiByCityCode(String strSearchText, String strCustom, String strCityCode,
            String strIndexHotspot, GeoPoint center) {
        GeoPoint geoPoint = getLocationGeoPoint(); // 数字地图定位中心点
        startCategoryNetWork(strSearchText, strCustom, strCityCode, null, null, strIndexHotspot,
                null, center.x, center.y, geoPoint.x, geoPoint.y, mDistance, mCurPage);
    }

    /**
     * 周边搜索重载方法
     * 
     * @param keyword 搜索关键字
     * @param custom 过滤类型
     * @param cityCode 城市Code
     * @param strIndexHotspot 网站分类过滤
     * @param startPOI 开始位置
     */
    public void aroundSearchToPoi(String keyword, String custom, String cityCode,
            String strIndexHotspot, POI startPOI) {
        mKeyword = keyword;
        mCustom = custom;

        GeoPoint pt;
        // Center priority is start POI, then latest GPS fix, then map center. Only the start-POI
        // branch writes the MapStatic address fields here.
        if (startPOI != null) {
            // 设置搜索地名, 线程里会使用到
            MapStatic.address = startPOI.getCustomName();
            MapStatic.centerAddr = startPOI.getCustomName();
            pt = startPOI.mPoint;
        } else if (GpsController.instance() != null
                && GpsController.instance().getLatestLocation() != null) {
            pt = GpsController.instance().getLatestLocation();
        } else {
            pt = loadMapCenter();
        }
        startCategoryNetWork(keyword, custom, cityCode, null, null, strIndexHotspot, null, pt.x, pt.y,
                getLocationGeoPoint().x, getLocationGeoPoint().y, mDistance, mCurPage);
    }

    // 以当前中心点进行的搜索
    public void aroundSearchToPoiFromMapCenter(String keyword, String custom) {
        // The map center is sent as the location point and the GPS position as the center point;
        // the mode is not changed.
        GeoPoint center = loadMapCenter();
        startCategoryNetWork(keyword, null, null, null, null, custom, null, center.x, center.y, getLocationGeoPoint().x, getLocationGeoPoint().y,
                mDistance, mCurPage);
    }

    // 网站洗车搜索
    public void aroundSearchPoiForWebCarWashBusi(String keyword, String strIndexHotspot, POI startPOI) {
        aroundSearchPoiForWeb(keyword, "ATTEND:1", null, strIndexHotspot, startPOI);
    }

    // 网站宾馆搜索
    public void aroundSearchPoiForWebHotelBusi(String keyword, String strIndexHotspot, POI startPOI) {
        aroundSearchPoiForWeb(keyword, "RESERVATION:1", null, strIndexHotspot, startPOI);
    }

    // 网站风景区查询
    public void aroundSearchPoiForWebSceneryBusi(String keyword, String strIndexHotspot, POI startPOI) {
        aroundSearchPoiForWeb(keyword, "EX002:1", null, strIndexHotspot, startPOI);
    }

    // 网站查看路况视频
    public void aroundSearchPoiForWebViewGuideBusi(String keyword, String strIndexHotspot, POI startPOI) {
        aroundSearchPoiForWeb(keyword, "EX008:1", null, strIndexHotspot, startPOI);
    }

    // 网站停车场
    public void aroundSearchPoiForWebParkingBusi(String keyword, String strIndexHotspot, POI startPOI) {
        aroundSearchPoiForWeb(keyword, "EX003:1", null, strIndexHotspot, startPOI);
    }

    // 网站道路视频
    public void aroundSearchPoiForWebRoadVideoBusi(String keyword, String strIndexHotspot, POI startPOI) {
        aroundSearchPoiForWeb(keyword, "EX039:(0)~(3)", null, strIndexHotspot, startPOI);
    }

    // 网站风景区查询
    public void aroundSearchPoiForWebScenicSecrBusi(String keyword, String strIndexHotspot, POI startPOI) {
        aroundSearchPoiForWeb(keyword, "EX040:1", null, strIndexHotspot, startPOI);
    }

    // 网站周边搜索过来的
    public void aroundSearchPoiForWeb(String keyword, String strIndexHotspot, POI startPOI) {
        aroundSearchPoiForWeb(keyword, null, null, strIndexHotspot, startPOI);
    }
    
    /**
     * The flag is read when a category search is built and again when a success message arrives,
     * so it must be set before the search starts to affect both.
     */
    public void setShowWatingLoading(boolean show) {
        mIsShowWatingLoading = show;
    }

    /**
     * Web variant: it marks the search type as fromweb and writes a label into MapStatic.address
     * in every branch (the POI name, "my location" or "map center"). It also forces custom-name
     * mode, so the full constructor is used.
     */
    public void aroundSearchPoiForWeb(String keyword, String custom, String cityCode,
            String strIndexHotspot, POI startPOI) {
        mKeyword = keyword;
        mCustom = custom;

        mSearchType = SEARCH_TYPE.fromweb;

        GeoPoint pt;
        if (startPOI != null) {
            // 设置搜索地名, 线程里会使用到
            MapStatic.address = startPOI.getCustomName();
            MapStatic.centerAddr = startPOI.getCustomName();
            pt = startPOI.mPoint;
        } else if (GpsController.instance() != null
                && GpsController.instance().getLatestLocation() != null) {
            MapStatic.address = "我的位置";
            pt = GpsController.instance().getLatestLocation();
        } else {
            MapStatic.address = "地图中心点";
            pt = loadMapCenter();
        }

        // 以传递中心点进行进行搜索
        mSearchMode = SEARCH_MODE_AROUND_POI_BY_CUSTOMNAME;
        startCategoryNetWork(keyword, custom, cityCode, null, null, strIndexHotspot, null, pt.x, pt.y,
                getLocationGeoPoint().x, getLocationGeoPoint().y, mDistance, mCurPage);
    }

    /**
     * Same as the fourteen-argument overload with city suggestions enabled.
     */
    public void startCategoryNetWork(String keyword, String custom, String cityCode,
            String adCode, String subDistrict, String Custom, String pageOption, int locationPointX,
            int locationPointY, int centerPointX, int centerPointY, int aLevel, int aFlag) {
        startCategoryNetWork(keyword, custom, cityCode, adCode, subDistrict, Custom, pageOption, locationPointX,
                locationPointY, centerPointX, centerPointY, aLevel, aFlag, true);
    }

    /**
     * In custom-name mode the full constructor receives district, subDistrict, both points and
     * aLevel. In any other mode the district, subDistrict, center point and aLevel arguments are
     * dropped, and mDistance is sent instead of aLevel.
     */
    public void startCategoryNetWork(String keyword, String custom, String cityCode,
            String district, String subDistrict, String Custom, String pageOption, int locationPointX,
            int locationPointY, int centerPointX, int centerPointY, int aLevel, int aFlag, boolean isCitySuggestion) {

        mKeyword = keyword;
        mCustom = custom;
        
        // Cleared before each new request so a code from an earlier search is not carried over.
        MapStatic.keywordCode = null;
        
        try {
            mSearchForBus = SEARCH_FOR_KEYWORDS;
            
            if (mSearchMode == SEARCH_MODE_AROUND_POI_BY_CUSTOMNAME) {

                mSearchPositionModule = new SearchPositionModule(mContext, keyword, custom, cityCode, district,
                        subDistrict, Custom, pageOption, locationPointX, locationPointY, centerPointX,
                        centerPointY, aLevel, aFlag);
            } else {

                mSearchPositionModule = new SearchPositionModule(mContext, keyword, custom, cityCode, null,
                        null, Custom, pageOption, locationPointX, locationPointY, mDistance, aFlag);
            }
            // All settings, the handler in particular, must be applied before startAssQuestTask so
            // the task's messages reach this instance.
            mSearchPositionModule.setCitySuggestion(isCitySuggestion);
            
            mSearchPositionModule.setShowProgress(mIsShowWatingLoading);
            
            mSearchPositionModule.setHandler(mHandlerKeyWord);
            mSearchPositionModule.setSearchType(0);
            mSearchPositionModule.startAssQuestTask(null);
        } catch (Exception e) {
            mSearchLogger.error(e.toString());
        }
    }

    /**
     * Uses a module built elsewhere and only attaches the handler and starts it. mSearchForBus,
     * mKeyword, mCustom and the progress flag keep their previous values; on a fresh instance
     * these are keyword mode and nulls.
     */
    public void startSearchNetword(SearchPositionModule searchPositionModule) {
        mSearchPositionModule = searchPositionModule;
        mSearchPositionModule.setHandler(mHandlerKeyWord);
        mSearchPositionModule.startAssQuestTask(null);
    }

    /**
     * 字分类搜索
     * 
     * @param keyword 关键字
     * @param orderFlag 0:距离最近(默认),1:价格最低
     */
    public void startSortSearchPoi(String keyword, int orderFlag) {
        // Sorted search centered on the current map center.
        startSortSearchPoi(keyword, orderFlag, loadMapCenter());
    }

    /**
     * 字分类搜索
     * 
     * @param keyword 关键字
     * @param orderFlag 0:距离最近(默认),1:价格最低
     * @param pt 搜索中心点
     */
    public void startSortSearchPoi(String keyword, int orderFlag, GeoPoint pt) {
        // Uses the order-flag constructor and startAssSortTask instead of startAssQuestTask. It
        // has no try/catch and does not update mKeyword or mCustom.
        mSearchPositionModule = new SearchPositionModule(mContext, keyword, pt.x, pt.y, mDistance,
                mCurPage, orderFlag);
        mSearchPositionModule.setHandler(mHandlerKeyWord);
        mSearchPositionModule.setSearchType(0);
        mSearchPositionModule.startAssSortTask(null);
    }

    /**
     * 获取数字地图地理点
     * 
     * @return 当前地理点
     */
    private GeoPoint getLocationGeoPoint() {
        // Falls back to a default-constructed GeoPoint when there is no fix, so callers always get
        // a point.
        return GpsController.instance().getLatestLocation() != null ? GpsController.instance()
                .getLatestLocation() : new GeoPoint();
    }

    private void InitHandler() {
        mHandlerKeyWord = new ModuleHandler(mContext){

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Start: notifies the listener, starts the quality timer in slot 1, opens the
                    // search monitoring event and logs a parking-search record when the filter or
                    // keyword matches.
                    case 1020: // 开始网络请求
                        if(mSearchPoiListenner != null){
                            mSearchPoiListenner.onStart();
                        }
                        QualityHelp.instance().setStartQualityTime(1);
                        
                        ChaMaUtil.instance().monEventStart(mContext,
                                "PSL", "search",
                                "", "", "", "", "", "");
                        ChaMaUtil.instance().monEvent(mContext,
                                "PSC", "", "", "", "", "", "", "");
                        
                        processRuntumeParkBeginChamaRecord();
                        break;
                    case 1021: // 网络请求结束
                        if(mSearchPoiListenner != null){
                            mSearchPoiListenner.onEnd();
                        }
                        break;
                    // Success: only query types 1, 2, 3 and 5 reach processResult. Any other type
                    // produces at most a toast and no listener callback. Either way the elapsed
                    // time from timer slot 1 is recorded as a string such as "230ms", and the
                    // event is closed.
                    case 1001: // 请求成功
                        AssPositionSearchResponsor assPositionSearchResponsor = (AssPositionSearchResponsor)msg.obj;
                        
                        switch (assPositionSearchResponsor.getQueryType()) {
                            case 1:
                            case 2:
                            case 3:
                            case 5:
                                processResult(msg);
                                break;
                            default:
                                if(mIsShowWatingLoading){                                    
                                    DialogUtil.showToastMsg(mContext, "未找到相关结果");
                                }
                                break;
                        }
                        // 大数据监控
                        String time = QualityHelp.instance().getQualityTime(1)+"ms";
                        QualityMonitoringRecorder.instance().putQualityInfo(
                                1,
                                0,
                                time);
                        ChaMaUtil.instance().monEvent(mContext,
                                "PSSC", "", "", "", "", "", "", "");
                        ChaMaUtil.instance().monEventEnd(mContext,
                                "PSL", "search");
                        break;
                    // Failure: msg.obj must be non-null for toString. The quality record stores
                    // "-1" as the time, and the monitoring event opened at start is not ended
                    // here.
                    case 1002: // 请求失败
                        if(mSearchPoiListenner != null){
                            mSearchPoiListenner.onError(msg.obj.toString());
                        }
                        // 大数据监控
                        QualityMonitoringRecorder.instance().putQualityInfo(
                                1,
                                1,
                                "-1");
                        break;
                }
            }
        };
    }

    /**
     * Word suggestions take priority and suppress every other callback. Next, the empty check for
     * the current mode returns early with onComplete. Finally, a non-empty city list calls
     * onCitySuggesstion, and anything else calls onComplete.
     */
    private void processResult(Message msg) {
        AssPositionSearchResponsor aAssPositionSearchResponsor = (AssPositionSearchResponsor) msg.obj;
        POI[] poiList = aAssPositionSearchResponsor.getPoiResults();
        ArrayList<CitySuggestion> citySugguestList = aAssPositionSearchResponsor.getCitySuggestion();
        String[] wordSuggestList = aAssPositionSearchResponsor.getWordSuggest();

        if (wordSuggestList != null && wordSuggestList.length > 0) {
            if (mSearchPoiListenner != null) {
                mSearchPoiListenner.onWordSuggesstion(wordSuggestList);
            }
        } else {
            // Logs a record when a search that was not itself a parking search still returns a POI
            // with real-time parking.
            processRuntumeParkEndChamaRecord(poiList);
            
            switch (mSearchForBus) {
            case SEARCH_FOR_BUS:
                // Bus mode counts as empty only when POIs and cities are both null and the bus
                // total is 0. For example, null POIs with a bus total of 3 fall through and, with
                // no city list, still reach onComplete.
                if (citySugguestList == null && poiList == null
                        && aAssPositionSearchResponsor.getBusTotalSize() == 0) {
                    if (mSearchPoiListenner != null) {
                        mSearchPoiListenner.onComplete(poiList, citySugguestList, aAssPositionSearchResponsor,
                                getSearchPositionModule());
                    }
                    return;
                }
                break;
            case SEARCH_FOR_KEYWORDS:
                // Keyword mode checks only for nulls. An empty but non-null city list with null
                // POIs skips this block and then reaches onComplete below.
                if (citySugguestList == null && poiList == null) {
                    if (mSearchPoiListenner != null) {
                        mSearchPoiListenner.onComplete(poiList, citySugguestList, aAssPositionSearchResponsor,
                                getSearchPositionModule());
                    }
                    return;
                }
                break;
            }

            // 判断是否有citySuggestList
            if (citySugguestList != null && citySugguestList.size() > 0) {
                if (mSearchPoiListenner != null) {
                    mSearchPoiListenner.onCitySuggesstion(citySugguestList);
                }
            } else {
                if (mSearchPoiListenner != null) {
                    mSearchPoiListenner.onComplete(poiList, citySugguestList, aAssPositionSearchResponsor, getSearchPositionModule());
                }
            }
        }
    }

    /**
     * Same center priority as the around searches (start POI, GPS fix, map center), but MapStatic
     * fields are not touched.
     */
    public void keywordSearchBus(String keyword, String cityCode, POI startPOI) {
        GeoPoint pt;
        if (startPOI != null) {
            pt = startPOI.mPoint;
        } else if (GpsController.instance() != null
                && GpsController.instance().getLatestLocation() != null) {
            pt = GpsController.instance().getLatestLocation();
        } else {
            pt = loadMapCenter();
        }
        startKeywordBusNetWork(keyword, cityCode, null, pt);
    }

    /**
     * Switches processResult to the bus empty-rule. The city code is given to the constructor and
     * again through setCityCode, and the search type is set to bus. Exceptions are dropped with no
     * log or callback, and mKeyword and mCustom keep their previous values.
     */
    void startKeywordBusNetWork(String keyword, String cityCode, String district, GeoPoint geopoint) {
        MapStatic.keywordCode = null;
        
        try {
            mSearchForBus = SEARCH_FOR_BUS;
            mSearchPositionModule = new SearchPositionModule(mContext, keyword, null, null, cityCode, district,
                    geopoint.x, geopoint.y, mDistance, mCurPage);
            mSearchPositionModule.setHandler(mHandlerKeyWord);
            mSearchPositionModule.setProgessMessage("正在搜索您需要的信息...");
            mSearchPositionModule.setCityCode(cityCode);
            mSearchPositionModule.setSearchType(AssPositionSearchRequestor.SEARCH_TYPE_BUS);
            mSearchPositionModule.startAssQuestTask(null);
        } catch (Exception e) {
        }
    }

    public boolean isRunning() {
        // False before any search has been started on this instance.
        return mSearchPositionModule != null ? mSearchPositionModule.isRunning() : false;
    }
    
    public void cancelNetWork() {
        // Cancels only the latest module; earlier modules replaced by a newer search are not
        // reached.
        if (mSearchPositionModule != null) {
            mSearchPositionModule.cancelNetwork();
        }
    }

    public void setSearchPoiDoneListenner(OnSearchPoiListenner listenner) {
        mSearchPoiListenner = listenner;
    }
    
    
    /**
     * 获取当前页
     * @return
     */
    public int getCurPage() {
        return mCurPage;
    }
    
    /**
     * 设置当前页，默认第一页
     * @param curPage 请大于0
     */
    public void setCurPage(int curPage) {
        // Values of 0 or less are ignored. The page is read when the next module is built, so set
        // it before starting a search.
        if (curPage > 0) {
            mCurPage = curPage;
        }
    }
    
    /**
     * 获取距离，即搜索范围
     * @return 单位（米）
     */
    public int getDistance() {
        return mDistance;
    }
    
    /**
     * 设置周边搜索距离，影响搜索结果返回范围
     * @param distinct 单位（米）
     */
    public void setDistance(int distinct) {
        // No range check; the value is used as given by the next request.
        mDistance = distinct;
    }
    
    public SearchPositionModule getSearchPositionModule() {
        return mSearchPositionModule;
    }
    
    /**
     * 周边实时找停车位，开始搜索时的埋点记录
     */
    private void processRuntumeParkBeginChamaRecord(){
        // Called on the start message, so it reads the keyword and filter of the request being
        // started.
        if(isRuntumeParkSearch())
            ChaMaUtil.instance().monEvent(mContext,
                    "PSRC", "搜索实时停车位", "", "", "", "", "", "");
    }
    
    /**
     * 周边实时找停车位，搜索结果中含实时停车位时的埋点记录
     * @param result
     */
    private void processRuntumeParkEndChamaRecord(POI[] result){
        // Skipped when the search was already a parking search, so only unrequested parking
        // results are logged; a null result array logs nothing.
        if(result != null && !isRuntumeParkSearch()){
            for(POI poi : result){
                if(poi != null && poi.hasRuntimePark()){
                    ChaMaUtil.instance().monEvent(mContext,
                            "PSRC", "实时停车位搜索结果", "", "", "", "", "", "");
                    break;
                }
            }
        }
    }
    
    /**
     * 周边实时找停车位筛选条件过滤
     * @return
     */
    private boolean isRuntumeParkSearch(){
        // Exact, case-sensitive match after trimming. It is true for the "EX003:1" filter or for
        // one of the three fixed parking keywords; a null keyword and a null filter give false.
        if(mCustom != null && mCustom.trim().equals("EX003:1"))
            return true;
        
        if(mKeyword != null){
            String keytext = mKeyword.trim();
            if(keytext.equals("实时停车") || keytext.equals("实时停车位") || keytext.equals("实时停车场"))
                return true;
        }
        return false;
    }


	
}
