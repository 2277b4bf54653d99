/*
 * Static helpers that turn JSON from web-page Ajax calls and server replies into client objects:
 * WebPOI points, SearchOptions, DynamicLayerInfo, NaviplanInfo and CMPackageInfo, and that read
 * fields from the nested data object of a reply. Most builders copy a key only when it is present,
 * so absent keys leave the target's defaults. buildSearchOptions reuses buildWebPOI for its nested
 * nearby point, and getShowLoadString and getMessageString both go through getAjaxData.
 * buildWebPOI, buildDynamicPOI, buildSearchOptions and buildDynamicLayerInfo throw JSONException
 * on null input, while buildNaviPlanInfo returns null.
 */
package com.autonavi.jalnovio.locversion.data;

import com.autonavi.jalnovio.net.ap.dataentry.walkout.DynamicLayerInfo;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户端内部数据结构创建类
 *
 */
public class JsonDataFactory {

    // ---------------Ajax请求参数常用Key--------------------
    private static final String WEB_POI_TITLE = "title";
    /**
     * Keys of a POI object sent by the web page and read by buildWebPOI; title, picurl, newtype,
     * summary and detailurl are also read by buildDynamicPOI.
     */
    private static final String WEB_POI_LONGITUDE = "longitude";
    private static final String WEB_POI_LATITUDE = "latitude";
    private static final String WEB_POI_PIC_URL = "picurl";
    private static final String WEB_POI_VEDIO_URL = "videoUrl";
    private static final String WEB_POI_NEWTYPE = "newtype";
    private static final String WEB_POI_DETAIL_URL = "detailurl";
    private static final String WEB_POI_SUMMARY = "summary";
    private static final String WEB_POI_PGUID = "pguid";
    private static final String WEB_POI_DISCOUNT = "discount";
    /**
     * The free and total parking counts arrive under last_num and total_num.
     */
    private static final String WEB_POI_FREEPARKING = "last_num";
    private static final String WEB_POI_TOTALPARKING = "total_num";
    /**
     * Public, so it can name the progress message key outside this class as well; getMessageString
     * reads it from the data object.
     */
    public static final String WEB_POI_PROGRESS_MESSAGE = "loadingmsg";
    private static final String WEB_POI_FROM = "from";
    private static final String WEB_POI_POIINDEX = "poiindex";
    private static final String WEB_POI_MAP_TITLE = "maptitle";
    
    // -------------服务端3D图层数据解析--------------------
    private static final String LAYERINFO_FID = "fid";
    /**
     * These share their text with the POI keys above, but are read with getString, so each is
     * required in a layer object.
     */
    private static final String LAYERINFO_PICURL = "picurl";
    private static final String LAYERINFO_NAME = "title";
    
    // -------------地图下载基础包返回参数--------------------
    private static final String THIRDPACKAGEINFO_PACKAGE = "package";
    /**
     * Keys of a package description, all required by buildThirdPackageInfo.
     */
    private static final String THIRDPACKAGEINFO_URL = "url";
    private static final String THIRDPACKAGEINFO_VERSION = "version";
    private static final String THIRDPACKAGEINFO_NAME = "name";

    /**
     * Keys of the search options object that the page passes to buildSearchOptions.
     */
    public static final String OPTIONS_KEYWORDS = "keywords";
    public static final String OPTIONS_SCENICID = "scenicid";
    public static final String OPTIONS_CANCELLOAD = "cancelload";
    public static final String OPTIONS_SHOWLOAD = "showload";
    public static final String OPTIONS_RETURNCALLBACK = "returncallback";
    public static final String OPTIONS_ADCODE = "adcode";
    public static final String OPTIONS_POI_RES_TYPE = "poirestype";
    public static final String OPTIONS_AUTOREGION = "autoregion";
    public static final String OPTIONS_SPECIAL = "special";
    public static final String OPTIONS_RETURNWEB = "returnweb";

    public static final String OPTIONS_LOCATION_POINT = "locpt";
    public static final String OPTIONS_SORT_FIELD = "sort";
    /** 页码 */
    public static final String OPTIONS_PAGEINDEX = "pageindex";
    /** 回调 */
    public static final String OPTIONS_CALLBACK = "callback";
    
    public static final String OPTIONS_NEARBY = "nearby";
    public static final String OPTIONS_CTSUGGESTION = "ctsuggest";

    /**
     * Values of the special option; buildSearchOptions maps each one to a numeric search type.
     */
    public static final String SPECIAL_NEARBY_CARWASH = "nearby_carwash";
    public static final String SPECIAL_NEARBY_HOTEL = "nearby_hotel";
    public static final String SPECIAL_NEARBY_SCENERY = "nearby_scenery";
    public static final String SPECIAL_NEARBY_CROSSVIDEO = "nearby_crossvideo";
    public static final String SPECIAL_NEARBY_VIEWGUIDE = "nearby_viewguide";
    public static final String SPECIAL_NEARBY_RUNTIMEPARK = "nearby_runtimepark";
    public static final String SPECIAL_SCENERY_INNER_POI = "scenery_poi";
    public static final String SPECIAL_NEARBY_GROUP_PURCHASE = "nearby_group"; //团购
    public static final String SPECIAL_NEARBY_HOT_SCENIC = "nearby_hot_scenic"; //网红景区


    /**
     * 根据JSON创建WebPOI对象
     * 
     * @param jsonData
     * @return
     * @throws JSONException
     */
    public static WebPOI buildWebPOI(JSONObject jsonData) throws JSONException {
        // Null input is raised as JSONException, so callers handle it together with parse errors.
        if (jsonData == null) {
            throw new JSONException("jsonData is null");
        }
        WebPOI webPOI = new WebPOI();
        // Each key is copied only when present, but getDouble and getInt still throw JSONException
        // when a present value is not numeric, which aborts the whole build.
        if (jsonData.has(WEB_POI_TITLE)) {
            webPOI.setName(jsonData.getString(WEB_POI_TITLE));
        }
        if (jsonData.has(WEB_POI_LONGITUDE)) {
            webPOI.setLon(jsonData.getDouble(WEB_POI_LONGITUDE));
        }
        if (jsonData.has(WEB_POI_LATITUDE)) {
            webPOI.setLat(jsonData.getDouble(WEB_POI_LATITUDE));
        }
        if (jsonData.has(WEB_POI_NEWTYPE)) {
            webPOI.setNewType(jsonData.getString(WEB_POI_NEWTYPE));
        }
        if (jsonData.has(WEB_POI_SUMMARY)) {
            webPOI.setAddress(jsonData.optString(WEB_POI_SUMMARY, null));
        }
        if (jsonData.has(WEB_POI_DETAIL_URL)) {
            webPOI.setDetailUrl(URLDecoder.decode(jsonData.optString(WEB_POI_DETAIL_URL, null)));
        }
        if (jsonData.has(WEB_POI_PIC_URL)) {
            webPOI.setIconUrl(URLDecoder.decode(jsonData.optString(WEB_POI_PIC_URL, null)));
        }
        if (jsonData.has(WEB_POI_PGUID)) {
            webPOI.setPGUID(jsonData.optString(WEB_POI_PGUID, ""));
        }
        if (jsonData.has(WEB_POI_VEDIO_URL)) {
            // The video URL is decoded the same way, with an empty-string fallback.
            webPOI.setVedioURL(URLDecoder.decode(jsonData.optString(WEB_POI_VEDIO_URL, "")));
        }

        if (jsonData.has(WEB_POI_DISCOUNT)) {
            webPOI.setCouponFlg(jsonData.getInt(WEB_POI_DISCOUNT));
        }

        if (jsonData.has(WEB_POI_FREEPARKING)) {
            webPOI.setFreeParking(jsonData.getInt(WEB_POI_FREEPARKING));
        }

        if (jsonData.has(WEB_POI_TOTALPARKING)) {
            webPOI.setTotalParking(jsonData.getInt(WEB_POI_TOTALPARKING));
        }
        if (jsonData.has(WEB_POI_FROM)) {
            webPOI.setFrom(jsonData.getString(WEB_POI_FROM));
        }
        if (jsonData.has(WEB_POI_POIINDEX)) {
            webPOI.setPoiIndex(jsonData.getInt(WEB_POI_POIINDEX));
        }
        
        if(jsonData.has(WEB_POI_MAP_TITLE)){
        	webPOI.setMapTitle(jsonData.getString(WEB_POI_MAP_TITLE));
        }

        return webPOI;
    }

    /**
     * 根据JSON创建WebPOI对象
     * 
     * @param jsonData
     * @return
     * @throws JSONException
     */
    public static WebPOI buildDynamicPOI(JSONObject jsonData) throws JSONException {
        // Reads the dynamic-layer field names: x and y for longitude and latitude, id for the
        // PGUID and url for the video URL; unlike buildWebPOI it leaves URLs undecoded.
        if (jsonData == null) {
            throw new JSONException("jsonData is null");
        }
        WebPOI webPOI = new WebPOI();
        if (jsonData.has("name")) {
            webPOI.setName(jsonData.getString("name"));
        }
        // When both name and title are present, title wins because it is set second.
        if (jsonData.has(WEB_POI_TITLE)) {
            webPOI.setName(jsonData.getString(WEB_POI_TITLE));
        }
        if (jsonData.has("x")) {
            webPOI.setLon(jsonData.getDouble("x"));
        }
        if (jsonData.has("y")) {
            webPOI.setLat(jsonData.getDouble("y"));
        }

        if (jsonData.has(WEB_POI_NEWTYPE)) {
            webPOI.setNewType(jsonData.getString(WEB_POI_NEWTYPE));
        }
        if (jsonData.has(WEB_POI_SUMMARY)) {
            webPOI.setAddress(jsonData.optString(WEB_POI_SUMMARY, null));
        }
        if (jsonData.has(WEB_POI_DETAIL_URL)) {
            webPOI.setDetailUrl(jsonData.optString(WEB_POI_DETAIL_URL, null));
        }
        if (jsonData.has(WEB_POI_PIC_URL)) {
            webPOI.setIconUrl(jsonData.optString(WEB_POI_PIC_URL, null));
        }
        if (jsonData.has("url")) {
            webPOI.setVedioURL(jsonData.optString("url", null));
        }
        if (jsonData.has("id")) {
            webPOI.setPGUID(jsonData.optString("id", ""));
        }
        return webPOI;
    }

    /**
     * 将Ajax请求的参数封装为SearchOptions对象
     * 
     * @param options
     * @return
     */
    public static SearchOptions buildSearchOptions(JSONObject options) throws JSONException {
        // Options arrive as the page's parameter object; every key is optional, and the resulting
        // SearchOptions keeps its defaults for the keys left out.
        if (options == null) {
            throw new JSONException("jsonData is null");
        }
        SearchOptions searchOptions = new SearchOptions();
        if (options.has(OPTIONS_KEYWORDS)) {
            searchOptions.setKeyWords(options.getString(OPTIONS_KEYWORDS));
        }
        if (options.has(OPTIONS_ADCODE)) {
            searchOptions.setAdcode(options.getString(OPTIONS_ADCODE));
        }
        if (options.has(OPTIONS_SPECIAL)) {
            // Maps the special value to a search type: carwash 1, hotel 2, scenery 3, runtime park
            // 4, cross video 5, view guide 6, group purchase 7, hot scenic 8, scenery POI 20; an
            // unknown value leaves the search type at its default.
            String special = options.getString(OPTIONS_SPECIAL);
            if (special.equals(SPECIAL_NEARBY_CARWASH)) {
                searchOptions.setSearchType(1);
            } else if (special.equals(SPECIAL_NEARBY_HOTEL)) {
                searchOptions.setSearchType(2);
            } else if (special.equals(SPECIAL_NEARBY_SCENERY)) {
                searchOptions.setSearchType(3);
            } else if (special.equals(SPECIAL_NEARBY_RUNTIMEPARK)) {
                searchOptions.setSearchType(4);
            } else if (special.equals(SPECIAL_NEARBY_CROSSVIDEO)) {
                searchOptions.setSearchType(5);
            } else if (special.equals(SPECIAL_NEARBY_VIEWGUIDE)) {
                searchOptions.setSearchType(6);
            } else if (special.equals(SPECIAL_SCENERY_INNER_POI)) {
                searchOptions.setSearchType(20);
                // The scenic id is read only for scenery_poi searches and ignored otherwise.
                if (options.has(OPTIONS_SCENICID)) {
                    searchOptions.setSceneryID(options.getString(OPTIONS_SCENICID));
                }
            } else if (special.equals(SPECIAL_NEARBY_GROUP_PURCHASE)) {
                searchOptions.setSearchType(7);
            } else if (special.equals(SPECIAL_NEARBY_HOT_SCENIC)) {
                searchOptions.setSearchType(8);
            }
        }
        if (options.has(OPTIONS_LOCATION_POINT)) {
            // Any locpt value containing nearby, such as nearby_me, sets location type 1; other
            // values leave it unchanged.
            if (options.getString(OPTIONS_LOCATION_POINT).indexOf("nearby") > -1) {
                searchOptions.setLocPtType(1);
            }
        }

        if (options.has(OPTIONS_AUTOREGION)) {
            // A value starting with f, such as false, turns auto region off; anything else,
            // including an empty string, turns it on.
            if (options.getString(OPTIONS_AUTOREGION).startsWith("f")) {
                searchOptions.setAutoRegion(false);
            } else {
                searchOptions.setAutoRegion(true);
            }
        }
        if (options.has(OPTIONS_SORT_FIELD)) {
            // getInt runs outside the try, so a non-numeric sort still aborts the build; only
            // exceptions from the setter are swallowed.
            int field = options.getInt(OPTIONS_SORT_FIELD);
            try {
                searchOptions.setSort_filed(field);
            } catch (Exception e) {

            }
        }
        if (options.has(OPTIONS_RETURNWEB)) {
            // Only a value starting with yes changes the flag; no branch turns it off.
            if (options.getString(OPTIONS_RETURNWEB).startsWith("yes")) {
                searchOptions.setReturnWeb(true);
            }
        }
        if (options.has(OPTIONS_SHOWLOAD)) {
            // Only a value starting with no hides the loading view; other values keep the default.
            if (options.getString(OPTIONS_SHOWLOAD).startsWith("no")) {
                searchOptions.setShowLoading(false);
            }
        }
        if (options.has(OPTIONS_RETURNCALLBACK)) {
            searchOptions.setReturnCallBack(options.getString(OPTIONS_RETURNCALLBACK));
        }
        if (options.has(OPTIONS_PAGEINDEX)) {
            searchOptions.setPageIndex(options.getInt(OPTIONS_PAGEINDEX));
        }
        if (options.has(OPTIONS_CTSUGGESTION)) {
            // Three outcomes: a no prefix disables the city suggestion, a yes prefix enables it,
            // and anything else keeps the default.
            if (options.getString(OPTIONS_CTSUGGESTION).startsWith("no")) {
                searchOptions.setShowCtSuggest(false);
            } else if (options.getString(OPTIONS_CTSUGGESTION).startsWith("yes")) {
                searchOptions.setShowCtSuggest(true);
            }
        }
        if(options.has(OPTIONS_POI_RES_TYPE)){
        	searchOptions.setPoiResType(options.getInt(OPTIONS_POI_RES_TYPE));
        }
        /** “我的位置” */
        if (options.has(OPTIONS_NEARBY)) {
            // The nearby point is parsed with buildWebPOI; a failure there, or a value that is not
            // an object, is printed and skipped, so the other options are still returned.
            try {
                searchOptions.setNearWebPOI(buildWebPOI(options.getJSONObject(OPTIONS_NEARBY)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return searchOptions;
    }

    /**
     * 将3D图层数据解析为DynamicLayerInfo
     * 
     * @param data
     * @return
     * @throws JSONException
     */
    public static DynamicLayerInfo buildDynamicLayerInfo(JSONObject data) throws JSONException {
        // All three keys are required; getString throws JSONException for a missing one.
        if (data == null) {
            throw new JSONException("jsonData is null");
        }
        DynamicLayerInfo dynamicLayerInfo = new DynamicLayerInfo();
        // The id joins fid and title with a hyphen, e.g. fid 12 and title park give 12-park.
        dynamicLayerInfo.setFid(data.getString(LAYERINFO_FID) + "-" + data.getString(LAYERINFO_NAME));
        dynamicLayerInfo.setName(data.getString(LAYERINFO_NAME));
        dynamicLayerInfo.setPicurl(data.getString(LAYERINFO_PICURL));
        return dynamicLayerInfo;
    }

    /**
     * 解析路径规划信息
     * 
     * @param json
     * @return
     */
    public final static NaviplanInfo buildNaviPlanInfo(JSONObject json) {
        // Returns null instead of throwing, both for null input and for any field that fails to
        // parse.
        if (json == null) {
            return null;
        }
        try {
            NaviplanInfo naviplaninfo = new NaviplanInfo();
            // Missing keys fall back to 0 for the navigation type, route plan and coordinates, and
            // to empty names.
            int mode = 0;
            int routePlan = 0;
            double s_longtitude = 0;
            double s_latitude = 0;
            String sName = "";
            double e_longtitude = 0;
            double e_latitude = 0;
            String eName = "";
            if (json.has("navitype")) {
                mode = json.getInt("navitype");
            }
            if (json.has("routeplan")) {
                routePlan = json.getInt("routeplan");
            }
            // The coordinate keys are spelled s_longtitude and e_longtitude, so a key spelled
            // longitude is not read.
            if (json.has("s_longtitude")) {
                s_longtitude = json.getDouble("s_longtitude");
            }
            if (json.has("s_latitude")) {
                s_latitude = json.getDouble("s_latitude");
            }
            if (json.has("s_name")) {
                sName = json.getString("s_name");
            }
            if (json.has("e_longtitude")) {
                e_longtitude = json.getDouble("e_longtitude");
            }
            if (json.has("e_latitude")) {
                e_latitude = json.getDouble("e_latitude");
            }
            if (json.has("e_name")) {
                eName = json.getString("e_name");
            }
            naviplaninfo.setFrom(s_longtitude, s_latitude, sName);
            naviplaninfo.setTo(e_longtitude, e_latitude, eName);
            naviplaninfo.setNaviType(mode);
            naviplaninfo.setRoutePlan(routePlan);
            return naviplaninfo;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static CMPackageInfo buildThirdPackageInfo(JSONObject data) throws JSONException {
        // All four keys are required, and getString throws JSONException on a missing one; a null
        // data argument ends in NullPointerException at the first read.
        CMPackageInfo thirdPackageInfo = new CMPackageInfo();
        thirdPackageInfo.setPackage(data.getString(THIRDPACKAGEINFO_PACKAGE));
        thirdPackageInfo.setUrl(data.getString(THIRDPACKAGEINFO_URL));
        thirdPackageInfo.setVersion(data.getString(THIRDPACKAGEINFO_VERSION));
        thirdPackageInfo.setName(data.getString(THIRDPACKAGEINFO_NAME));
        return thirdPackageInfo;
    }

    /**
     * 获取返回消息中的data对象
     * 
     * @param jsonData
     * @return
     * @throws JSONException
     */
    public static JSONObject getAjaxData(JSONObject jsonData) throws JSONException {
        // Throws JSONException when data is missing or not an object.
        return jsonData.getJSONObject("data");
    }

    /**
     * 解析在接受类型中是用showload的情况
     * 
     * @param jsonData
     * @return
     */
    public static String getShowLoadString(JSONObject jsonData) {
        // Returns an empty string when data or showload is missing, since the JSONException is
        // swallowed; a null argument still throws NullPointerException.
        String data = "";
        try {
            data = getAjaxData(jsonData).getString("showload");
        } catch (JSONException e) {
        }
        return data;
    }

    public static String getMessageString(JSONObject jsonData) {
        // Same pattern as getShowLoadString, reading the loadingmsg field.
        String data = "";
        try {
            data = getAjaxData(jsonData).getString(WEB_POI_PROGRESS_MESSAGE);
        } catch (JSONException e) {
        }
        return data;
    }

}
