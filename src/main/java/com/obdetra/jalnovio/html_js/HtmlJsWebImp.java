/*
 * Serves requests from a POI detail web page: the page calls ClientJalnoVio with a JSON string,
 * its "type" selects a handler, and any type not matched here goes to the base class. Handlers
 * that need the full POI detail wrap their reply in a DoJsonMethod and pass it to
 * getPoiDetailInfo. That method queues the reply and starts the detail request unless one is
 * running or finished, by id when the POI has one and by coordinates otherwise. When the response
 * arrives it is merged into mPoi and the queued replies run in order. Other handlers answer at
 * once from mPoi, open activities or fragments, or post work to the UI thread. init, run from
 * onCreate, must come first because it loads mPoi; onPause aborts pending network work.
 */
package com.obdetra.jalnovio.html_js;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.AdapterView;
import android.widget.Toast;

import com.obnofen.api.maps.model.LatLng;
import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.act.ChoicesLayout;
import com.autonavi.cmccmap.act.TaoJinDataProvider;
import com.autonavi.jalnovio.dialog.CustomAlertDialog;
import com.autonavi.jalnovio.locversion.view.JavaScriptWebView;
import com.autonavi.cmccmap.locversion.view.impl.JavaScriptInterfaceWebImp;
import com.autonavi.jalnovio.log.LogUpdateManager;
import com.autonavi.jalnovio.login.LoginManager;
import com.autonavi.jalnovio.net.ap.HttpResponseAp;
import com.autonavi.jalnovio.net.ap.builder.group_poilist_search.GroupPoiSearchBuilder;
import com.autonavi.jalnovio.net.ap.builder.poi_search_by_id.PoiSearchByIdRequesterBuilder;
import com.autonavi.jalnovio.net.ap.builder.poi_search_by_latlng.SearchPoiByLatlngRequesterBuilder;
import com.autonavi.jalnovio.net.ap.dataentry.group_poilist_search.GroupPoiResultBean;
import com.autonavi.cmccmap.net.ap.listenner.ApHandlerListener;
import com.autonavi.cmccmap.net.ap.listenner.group_poilist_search.OnPoiSearchListenner;
import com.autonavi.cmccmap.net.ap.requester.group_poilist_search.GroupPoiSearchRequester;
import com.autonavi.cmccmap.net.ap.requester.poi_search_by_id.PoiSearchByIdRequester;
import com.autonavi.cmccmap.net.ap.requester.poi_search_by_latlng.SearchPoiByLatlngRequester;
import com.autonavi.jalnovio.notify.DisCountInfomation;
import com.autonavi.jalnovio.notify.GroupPurchaseInformation;
import com.autonavi.jalnovio.order.OnOrderListenner;
import com.autonavi.jalnovio.order.PoiOrder;
import com.autonavi.jalnovio.order.PoiOrderManager;
import com.autonavi.jalnovio.ui.RoutePlanManageFragment;
import com.autonavi.jalnovio.ui.dialog.CustomSimpleListDialog;
import com.autonavi.jalnovio.ui.dialog.CustomWaitingDialog;
import com.autonavi.jalnovio.ui.dialog.factory.CmccListDialogBuilder;
import com.autonavi.jalnovio.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.autonavi.jalnovio.ui.fragment.AroundSearchFragment;
import com.autonavi.jalnovio.ui.fragment.HotScenicDetailFragment;
import com.autonavi.jalnovio.ui.fragment.PoiResultFragment;
import com.autonavi.minimap.MapStatic;
import com.autonavi.minimap.UserAction;
import com.autonavi.minimap.beans.PoiResultBean;
import com.autonavi.minimap.busline.BusLineBean;
import com.autonavi.minimap.busline.BusLineRemindManager;
import com.autonavi.minimap.chama.ChaMaUtil;
import com.autonavi.minimap.data.Bus;
import com.autonavi.minimap.data.CitySuggestion;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.data.PoiList;
import com.autonavi.minimap.data.util.POIParseHelper;
import com.autonavi.minimap.data.util.SoundViewsPotHelper;
import com.autonavi.minimap.guide.GuideHelper;
import com.autonavi.minimap.intent.MessageShared;
import com.autonavi.minimap.log.log.LogBody;
import com.autonavi.minimap.log.log.LogRecorder;
import com.autonavi.minimap.map.CDPoint;
import com.autonavi.minimap.map.GeoPoint;
import com.autonavi.minimap.module.ModuleHandler;
import com.autonavi.minimap.module.ReverseGeocodeModule;
import com.autonavi.minimap.navi.NaviStartLayout;
import com.autonavi.minimap.net.ImageGetterCallBack;
import com.autonavi.minimap.poidetail.CmccVideoView;
import com.autonavi.minimap.poidetail.PoiDetailErrorActivity;
import com.autonavi.minimap.poidetail.PoiExtraImagActivity;
import com.autonavi.minimap.save.FavoritesActivity;
import com.autonavi.minimap.save.helper.FavoriteDataBaseHelper;
import com.autonavi.minimap.util.AsynImageLoader;
import com.autonavi.minimap.util.PoiPhoneDialLogic;
import com.autonavi.minimap.util.SearchParamsUtil;
import com.autonavi.minimap.util.ViewGuide51GuideLogic;
import com.autonavi.minimap.util.ViewGuideOrderSyncTask;
import com.autonavi.minimap.util.VirtualEarthProjection;
import com.autonavi.minimap.widget.WebImageView;
import com.obdetra.jalnovio.utils.StringUtils;
import com.qualelin.entity.LDPoint;
import com.qualelin.truevision.FetchStationManager;
import com.qualelin.truevision.StationInfoOpen;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HtmlJsWebImp extends JavaScriptInterfaceWebImp {

    /**
     * Each constant is a value of the "type" field that the page sends to ClientJalnoVio, which
     * compares the incoming type against them one by one. The "get_" values ask for data and are
     * usually answered through a callback. The "on_" and "go_" values trigger an action. Changing
     * a string here breaks the matching request from the page.
     */
    public static final String TYPE_POI_BASEINFO = "get_poi_baseinfo";
    public static final String TYPE_GET_USERKEY = "get_user_key";
    public static final String TYPE_GET_HAS_TELNUM = "get_has_telnum";
    public static final String TYPE_ON_DIS = "on_dis";
    public static final String TYPE_ON_TUAN = "on_tuan";
    public static final String TYPE_SEARCH_POI_AROUND = "on_search_poi_around";
    public static final String TYPE_DIAL = "on_dial";
    public static final String TYPE_POS_SHARE = "on_pos_share";
    public static final String TYPE_NAVI_HERE = "on_navi_to_here";
    public static final String TYPE_LOG_DEBUG = "on_log";
    public static final String TYPE_ADD_FAVOR = "on_add_favor";
    public static final String TYPE_GET_HAS_FAVOR = "get_has_favor";
    public static final String TYPE_SEARCH_MORE = "on_search_more";
    public static final String TYPE_TOAST = "on_toast";
    public static final String TYPE_DEL_FAVOR = "on_del_favor";
    public static final String TYPE_GET_POI_THUMB = "get_poi_thumb";
    public static final String TYPE_GET_HAS_INDOOR_MAP = "get_has_indoor_map";
    public static final String TYPE_GOTO_INDOOR_MAP = "on_goto_indoor_map";
    public static final String TYPE_GOTO_VISTA = "on_goto_vista";
    public static final String TYPE_GET_POI_TUANGOU = "get_poi_tuangou";
    public static final String TYPE_GET_COMMENT = "get_has_comment";
    public static final String TYPE_ADD_COMMENT = "on_add_comment";
    public static final String TYPE_GET_HAS_VISTA = "get_has_vista";
    public static final String TYPE_GET_HAS_RATE = "get_has_rate";
    public static final String TYPE_GET_HAS_CARWASH_INFO = "get_has_carwash_info";
    public static final String TYPE_GET_HAS_CTRIP_HOTEL_INFO = "get_has_ctrip_hotel_info";
    public static final String TYPE_VIEWMAP = "on_view_map";
    public static final String TYPE_GET_BUSLINE = "get_busline";
    public static final String TYPE_GET_INTRODUCE = "get_introduce";
    public static final String TYPE_GET_NEARBUSROUTE = "get_nearbusroute";
    public static final String TYPE_GET_HOTELIINFO = "get_hotelinfo";
    public static final String TYPE_GET_SPOTS = "get_spots";
    public static final String TYPE_GO_EXTRAIMAGE = "go_extraImage";

    public static final String TYPE_GET_USERPUNC = "get_userpunc";

    public static final String TYPE_GET_HAS_SIGN = "get_has_sign";
    public static final String TYPE_GO_GUIDEEXPLAIN = "go_guide";
    public static final String TYPE_IS_GUIDE_ORDER = "is_guide_order";
    public static final String TYPE_GO_GUIDE_ORDER = "go_guide_order";
    public static final String TYPE_GET_HAS_VEDIO = "get_has_vedio";
    public static final String TYPE_ON_VIEW_VIDEO = "on_view_video";
    public static final String TYPE_ON_CORRECTION = "on_correction";
    public static final String TYPE_GO_HOT_SCENIC = "go_hot_scenic";

    /**
     * Reverse-geocoding module created anew by each poiReverser call. It is kept in a field so the
     * waiting dialog's cancel listener and the result handler can reach the same instance.
     */
    private ReverseGeocodeModule mRequester;
    /**
     * FIFO queue of replies waiting for the POI detail. Each is added by getPoiDetailInfo and
     * drained by doDequeJsonCallback. Every access happens inside a method or block synchronized
     * on this object.
     */
    private Deque<DoJsonMethod> mDetailCallbackDeque = new ArrayDeque<DoJsonMethod>();

    /**
     * Source of the POI that init copies into mPoi. It returns null here, so init returns early
     * and every handler that checks mPoi for null does nothing. getPoiBaseInfo also calls this
     * method directly.
     */
    protected POI getPoi() {
        return null;
    }
    /**
     * Receives the raw request string as callbackId together with a page number and page size;
     * ClientJalnoVio asks for page 1 with 5 items. In this class the body does nothing.
     */
    protected  void getPoiComment(String callbackId, int curPage, int pageSize) {
        return;
    }
    /**
     * Gives the POI's user-punction value, or "" when there is no POI. onCorrectPoi compares the
     * value with "longpress", and the page reads it through TYPE_GET_USERPUNC.
     */
    protected String getUserPunction() {
        return mPoi != null ? mPoi.getUserPunction() : "";
    }
    /**
     * The POI being shown. init sets it from getPoi, and each detail response replaces it with the
     * merged result of POI.parsePOIandNP, so code that has not yet waited for the detail sees only
     * the base fields.
     */
    private POI mPoi = null;

	/**
	 * Requesters for the coordinate-based and the id-based detail lookups. They are kept so
	 * cancelNetwork can abort whichever one was started.
	 */
	private SearchPoiByLatlngRequester mPoiDetailRequestor = null;
	private PoiSearchByIdRequester mPoiDetailBusRequestor = null;
    /**
     * Image loader from the most recent getPoiThumbPic call. Each call replaces it, and
     * cancelNetwork cancels only the latest one.
     */
    private AsynImageLoader mThumbImgLoader = null;
    /**
     * Road name of the nearest street-view station. getPoiVista writes it on its background
     * thread.
     */
    private String mVistaRoadName = "";
    /**
     * mIsDetailRequested becomes true in onUIEnd once a detail request ends. mIsDetailRequeting is
     * true while a request is in flight. Together they keep the detail request from being sent
     * twice, and they tell getPoiDetailInfo whether queued replies can run at once.
     */
    private boolean mIsDetailRequested = false;
    private boolean mIsDetailRequeting = false;

    public HtmlJsWebImp() {
        super();
    }

    public HtmlJsWebImp(FragmentActivity fragment) {
        super(fragment);
    }

    public HtmlJsWebImp(FragmentActivity fragment,JavaScriptWebView jsWebView) {
        super(fragment, jsWebView);
    }

    @Override
    public void onCreate() {
        init();
    }

    /**
     * Order matters here. mPoi must be set before checkSave and before the detail prefetch. The
     * save flag read from the favourites store is what togglePoiFavor later relies on. Starting
     * the detail request with no reply attached means later getPoiDetailInfo calls usually find
     * the data already present and run at once.
     */
    protected void init() {
        mPoi = getPoi();
        if (mPoi == null) {
            return;
        }
        mPoi.save = checkSave(mPoi);
        getPoiDetailInfo();
    }

    /**
     * Entry point the page calls through the JavaScript bridge. Input is parsed as JSON and its
     * "type" is compared against the known values. Malformed JSON or a missing "type" is logged
     * and yields null. Most handlers receive the whole raw request string as their callbackId
     * instead of a separate id field, so every reply is keyed by the exact request text. A few
     * handlers return a value synchronously; the rest return null or "" and answer later.
     */
    @Override
    @JavascriptInterface
    public String ClientJalnoVio(String webParam) {
        String result = null;
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(webParam);
            String type = jsonObject.getString("type");
            if (type.equals(TYPE_VIEWMAP)) {                        // 查看地图
                onViewMap();
                return result;
            }
            else if (type.equals(TYPE_POS_SHARE)) {                // 位置共享
                onPosShare();
                return result;
            }
            else if (type.equals(TYPE_NAVI_HERE)) {                // 导航到此
                onNaviHere();
                return result;
            }
            else if (type.equals("on_nearby_search")) {        // 周边搜索
                onNearByResearch(jsonObject);
                return "";
            }
            else if (type.equals(TYPE_SEARCH_MORE)) {            // 更多搜索，与 周边搜索一样
                onNearByResearch(jsonObject);
                return "";
            }
            else if (type.equals(TYPE_GET_USERKEY)) {            // 获取服务端Key
                // Delegates to the base class with the literal "userkey" instead of the request
                // JSON, so the base lookup for that key supplies the answer.
                return super.ClientJalnoVio("userkey");
            }
            else if (type.equals(TYPE_DIAL)) {                    // 电话拨打
                onDial();
                return result;
            }
            else if (type.equals(TYPE_GET_HAS_TELNUM)) {        // 获取电话状态
                // webParam, the full request JSON, is handed on as the callback id; for example,
                // {"type":"get_has_telnum"} is both the request and the key of its reply.
                getPoiTelNum(webParam);
                return result;
            }
            else if (type.equals(TYPE_GET_POI_THUMB)) {            // 获取缩略图路径
                getPoiThumbPic(webParam);
                return result;
            }
            else if (type.equals(TYPE_GET_HAS_FAVOR)) {            // 获取该POI 的收藏状态（已收藏， 未收藏）
                getPoiFavor(webParam);
                return result;
            }
            else if (type.equals(TYPE_GET_HAS_INDOOR_MAP)) {
                getPoiIndoorMap(webParam);
                return result;
            }
            else if (type.equals(TYPE_GOTO_INDOOR_MAP)) {
                onGotoIndoorMap();
                return result;
            }
            else if (type.equals(TYPE_ON_CORRECTION)) {
                onTaoJinCorrectPoi();
                return result;
            }
            else if (type.equals(TYPE_ADD_FAVOR)) {              // 对该POI 进行收藏
                togglePoiFavor(webParam, true);
                return result;
            }
            else if (type.equals(TYPE_DEL_FAVOR)) {                // 取消收藏
                togglePoiFavor(webParam, false);
                return result;
            }
            else if (type.equals(TYPE_ADD_COMMENT)) {            // 添加评论
                onAddComment();
                return result;
            }
            else if (type.equals(TYPE_GET_COMMENT)) {           // 获取评论,默认第一页
                // Always requests the first page with five comments; the page cannot choose other
                // values through this path.
                getPoiComment(webParam, 1, 5);
                return result;
            }
            else if (TYPE_LOG_DEBUG.equals(type)) {
                return result;
            }
            else if (type.equals(TYPE_GOTO_VISTA)) {             // 跳转到实景
                onGotoVista();
                return result;
            }
            else if (type.equals(TYPE_GET_HAS_VISTA)) {               // 是否有实景
                getPoiVista(webParam);
                return result;
            }
            else if (type.equals(TYPE_GET_POI_TUANGOU)) {             // 团购信息
                getPoiTuanGou(webParam);
                return result;
            }
            else if (type.equals(TYPE_ON_DIS)) {						// 跳转到优惠信息
                onGotoDiscount();
                return result;
            }
            else if (type.equals(TYPE_ON_TUAN)) {						// 跳转到团购信息
                onGotoTuangou();
                return result;
            }
            else if (type.equals(TYPE_GET_HAS_CARWASH_INFO)) {        // 获取洗车信息
                getPoiCarWashInfo(webParam);
                return result;
            }
            else if (type.equals(TYPE_GET_HAS_RATE)) {                // 获取点评信息
                getPoiRateInfo(webParam);
                return result;
            }
            else if(type.equals(TYPE_ON_VIEW_VIDEO)){					// 查看视频
                onViewVedio();
                return result;
            }
            else if(type.equals(TYPE_GET_HAS_VEDIO)){					// 是否有视频
                getPoiVedio(webParam);
                return result;
            }
            else if(type.equals(TYPE_GET_HAS_CTRIP_HOTEL_INFO)){		// 获取携程酒店信息
                getPoiCtripHotelInfo(webParam);
                return result;
            }
            else if (type.equals(TYPE_GET_HAS_SIGN)) {                // 获取标签信息
                getPoiSignInfo(webParam);
                return result;
            }
            else if (type.equals(TYPE_GET_SPOTS)) {                // 获取导览信息
                getPoiSpots(webParam);
                return result;
            }
            else if (type.equals(TYPE_SEARCH_POI_AROUND)) {             // 周边搜索
                aroundSearchByKeyWord(webParam);
                return result;
            }
            else if (TYPE_GET_BUSLINE.equals(type)) {                  // 获取公交线路
                getPoiBusLines(webParam);
                return result;
            }
            else if(type.equals(TYPE_GET_INTRODUCE)){					// 获取详情介绍
                getPoiIntroduce(webParam);
                return result;
            }
            else if(type.equals(TYPE_GET_NEARBUSROUTE)){				// 获取附近公交线路
                getPoiNearBusRoute(webParam);
                return result;
            }
            else if(type.equals(TYPE_POI_BASEINFO)){     //同步地址等基本信息
                // Answered synchronously: the returned string is the POI JSON itself, not a
                // callback.
                return getPoiBaseInfo(jsonObject);
            }
            else if(type.equals(TYPE_GET_HOTELIINFO)){					// 获取酒店预订信息
                getPoiHotelInfo(webParam);
                return "";
            }
            else if(type.equals(TYPE_GO_EXTRAIMAGE)){ // 跳转到大图展示页面
                gotoExtraImage(webParam);
                return "";
            }
            else if(type.equals(TYPE_GET_USERPUNC)){
                return getUserPunction();
            }
            else if (type.equals(TYPE_GO_GUIDEEXPLAIN)) {
                // 景区导览
                goGuide(jsonObject);
                return "";
            }
            else if (type.equals(TYPE_GO_GUIDE_ORDER)) {
                goGuideOrder(jsonObject);
                return "";
            }
            else if (type.equals(TYPE_IS_GUIDE_ORDER)){
                isGuideOrder(jsonObject);
                return "";
            }
            else if (type.equals(TYPE_GO_HOT_SCENIC)){
                goHotScenic(jsonObject);
                return "";
            }
        }
        catch (JSONException e) {
            mHtmlJsLogger.debug(e.toString());
            return result;
        }
        // Reached only for types not matched above; the base implementation receives the original
        // string unchanged.
        result = super.ClientJalnoVio(webParam);
        return result;
    }

    protected void onViewMap() {
    }

    /**
     * Waits for the POI detail, then replies with {"route": ...}, the near-bus-route field turned
     * into text with String.valueOf. If building the JSON fails, the error is logged and no reply
     * is sent.
     */
    protected void getPoiNearBusRoute(String callbackId) {
        DoJsonMethod callback = new DoJsonMethod(callbackId) {
            protected void onExecute(String callbackId) {
                JSONObject jsonObj = new JSONObject();
                try {
                    jsonObj.put("route", String.valueOf(mPoi.mBusroute));
                } catch (JSONException e) {
                    mHtmlJsLogger.error("getPoiNearBusRoute caught a json error");
                    return;
                }
                doJSCallback(callbackId, jsonObj.toString());
            }
        };
        getPoiDetailInfo(callback);
    }

    /**
     * Waits for the detail, then replies with {"linesize": n, "result": [...]}. Each element holds
     * the line id, line name, the POI city code, the position in the sorted list and an "istip"
     * flag. A click log and an "RTBC" event are recorded only after the reply is sent. A JSON
     * error skips the reply and the logs.
     */
    protected void getPoiBusLines(String callbackId) {
        DoJsonMethod callback = new DoJsonMethod(callbackId)
        {
            protected void onExecute(String callbackId)
            {
                // With no bus-line data the page gets no reply at all, not an empty list.
                if(mPoi.mbuslines == null) {
                    return;
                }
                String names = mPoi.mbuslines.linenames;
                String ids = mPoi.mbuslines.lineids;
                ArrayList<Map.Entry<String, String>> busList =  parseBusList(names, ids);
                if (busList == null) {
                    return ;
                }
                JSONObject jsonObj = new JSONObject();
                try{
                    jsonObj.put("linesize", busList.size());
                    JSONArray lineArray = new JSONArray();
                    int i = 0;
                    for (Map.Entry<String, String> busEntry : busList) {
                        JSONObject json = new JSONObject();
                        json.put("id", busEntry.getKey());
                        json.put("name", busEntry.getValue());
                        json.put("cityCode", mPoi.mCityCode);
                        json.put("index", i);
                        // 判断该公交是否设置了提醒
                        boolean isTip = BusLineRemindManager.instance().hasBusLineStationTipTask(
                                            BusLineBean.buildBusLineStationTipBean(
                                                    mPoi.mCityCode,
                                                    busEntry.getValue(),
                                                    mPoi.mName,
                                                    0,
                                                    "",
                                                    false
                                            )
                                        );
                        // "istip" is "1" when BusLineRemindManager already has a station tip task
                        // matching this city code, line name and POI name, built with 0, "" and
                        // false for the other fields; otherwise it is "0".
                        if (isTip) {
                            json.put("istip", "1");
                        }
                        else {
                            json.put("istip", "0");
                        }
                        lineArray.put(json);
                        i++;
                    }
                    jsonObj.put("result", lineArray);
                    doJSCallback(callbackId, jsonObj.toString());
                    //实时公交点击日志
                    LogUpdateManager manager = new LogUpdateManager(mActivity);
                    manager.sendRealTimeBusClickLog("0");
                    ChaMaUtil.instance().monEvent(mActivity, "RTBC", "", "", "", "", "", "", "");
                } catch (JSONException e) {
                }
            }
        };
        getPoiDetailInfo(callback);
    }

    /**
     * Turns the parallel name and id strings into id-to-name pairs sorted by id. ";" separates
     * groups and "|" separates lines inside a group. The ids string must split into at least as
     * many parts as names at each level. Pairs are keyed by id in a HashMap, so a repeated id
     * keeps the name that comes last. The result is never null.
     */
    private ArrayList<Map.Entry<String, String>> parseBusList(String names, String ids) {
        Map<String, String> busesMap = new HashMap<String, String>();
        // For example, names "1|2;3" with ids "a|b;c" splits into groups "1|2" and "3". The first
        // group holds "|", so a maps to 1 and b to 2; the second maps c to 3. Only the name
        // segment is checked for "|", so the id segment is split the same way whatever it
        // contains.
        if (names.contains(";") && names.contains("|")) {
            String lineNames[] = names.split(";");
            String lineIds[] = ids.split(";");
            for (int i = 0;i<lineNames.length;i++){
                if(lineNames[i].contains("|")) {
                    String subLineNames[] = lineNames[i].split("\\|");
                    String subLineIds[] = lineIds[i].split("\\|");
                    for(int j=0;j<subLineNames.length;j++){
                        busesMap.put(subLineIds[j], subLineNames[j]);
                    }
                } else {
                    busesMap.put(lineIds[i], lineNames[i]);
                }
            }
        }
        else if (names.contains(";")) {
            String lineNames[] = names.split(";");
            String lineIds[] = ids.split(";");
            for (int i = 0;i<lineNames.length;i++){
                busesMap.put(lineIds[i], lineNames[i]);
            }
        }
        else if (names.contains("|")) {
            String lineNames[] = names.split("\\|");
            String lineIds[] = ids.split("\\|");
            for (int i = 0;i<lineNames.length;i++){
                busesMap.put(lineIds[i], lineNames[i]);
            }
        }
        else {
            // A single line without separators; these fields are the same strings the caller
            // passed as names and ids.
            busesMap.put(mPoi.mbuslines.lineids, mPoi.mbuslines.linenames);
        }

        ArrayList<Map.Entry<String, String>> busList = null;
        if (busesMap == null) {
            busList = null;
        } else {
            // Sorting uses String.compareTo on the ids, which is character order and not numeric:
            // ids "10" and "9" come out as "10" then "9".
            busList = new ArrayList<Map.Entry<String, String>>(busesMap.entrySet());
            Collections.sort(busList,new Comparator<Map.Entry<String, String>>() {
                @Override
                public int compare(Map.Entry<String, String> firstMapEntry,
                                   Map.Entry<String, String> nextMapEntry) {
                    return compareKeys(firstMapEntry, nextMapEntry);
                }
                public int compareKeys(Map.Entry<String, String> firstMapEntry,
                                       Map.Entry<String, String> nextMapEntry) {
                    return firstMapEntry.getKey().toString().compareTo(nextMapEntry.getKey());
                }
            });
        }
        return busList;
    }

    /**
     * Waits for the detail and replies with the descriptive fields under short keys. org.json's
     * put with a null value removes the key, so any field that is missing on the POI is simply
     * absent from the reply. One JSON error drops the whole reply.
     */
    protected void getPoiIntroduce(String callbackId) {
        DoJsonMethod callback = new DoJsonMethod(callbackId)
        {
            protected void onExecute(String callbackId)
            {
                JSONObject jsonObj = new JSONObject();
                try
                {
                    jsonObj.put("intro", mPoi.mIntroduction);//介绍
                    jsonObj.put("cuisine", mPoi.mCuisine);//特色菜
                    jsonObj.put("operation", mPoi.mOperation);//营业时间
                    jsonObj.put("fee", mPoi.mFee);//人均消费
                    jsonObj.put("region", mPoi.mRegion);//所属商区
                    jsonObj.put("equipe", mPoi.mInstallation);//设备与设施
                    jsonObj.put("atms", mPoi.mAtmosphere);//餐厅氛围
                    jsonObj.put("special", mPoi.mSpecial);//特色服务
                    jsonObj.put("content", mPoi.mContent);//住宿概况
                    jsonObj.put("compartment", mPoi.mCompartmentflag);//是否有包间
                    jsonObj.put("wlan", mPoi.mWlan);//是否有WLAN
                }
                catch (JSONException e)
                {
                    mHtmlJsLogger.error("getPoiIntroduce caught a json error");
                    return;
                }
                doJSCallback(callbackId, jsonObj.toString());
            }
        };
        getPoiDetailInfo(callback);
    }

    /**
     * Waits for the detail and replies with the reservation and rent code values. String.valueOf
     * turns each into text, so non-string values arrive as strings.
     */
    protected void getPoiCtripHotelInfo(String callbackId) {
        DoJsonMethod callback = new DoJsonMethod(callbackId)
        {
            protected void onExecute(String callbackId)
            {
                JSONObject jsonObj = new JSONObject();
                try {
                    jsonObj.put("reservation", String.valueOf(mPoi.getReservation()));
                    jsonObj.put("rentcode", String.valueOf(mPoi.getRentcode()));
                } catch (JSONException e) {
                    mHtmlJsLogger.error("getPoiCtripHotelInfo caught a json error");
                    return;
                }
                doJSCallback(callbackId, jsonObj.toString());
            }
        };
        getPoiDetailInfo(callback);
    }

	/**
	 * Player set from outside through setCmccVedioPlayer; onViewVedio does nothing until one is
	 * supplied.
	 */
	private CmccVideoView mVideoPlayer = null;

	public void setCmccVedioPlayer(CmccVideoView videoPlayer) {
		mVideoPlayer = videoPlayer;
	}

	/**
	 * 播放视频
	 */
	protected void onViewVedio() {
		// Nothing plays without a POI, a player and a non-empty video URL. The URL is read again
		// inside the runnable, so the value played is the one current when the UI thread runs it.
		if (mPoi == null || mVideoPlayer == null || mPoi.getVedioUrl().equals("")) {
			return;
		}
		// Bridge calls arrive off the main thread, and the player is a view, so playback is posted
		// to the UI thread.
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mVideoPlayer.play(mPoi.getVedioUrl());
			}
		});
	}

    /**
     * Replies at once with the POI's current video URL, without waiting for the detail request.
     * Before the detail arrives the URL may not yet be filled in.
     */
    protected void getPoiVedio(String callbackId) {
        if (mPoi == null) {
            return;
        }
        doJSCallback(callbackId, mPoi.getVedioUrl());
    }

    /**
     * Waits for the detail and replies with the two car-wash fields turned into strings with
     * String.valueOf.
     */
    protected void getPoiCarWashInfo(String callbackId) {
        if (mPoi == null) {
            return;
        }
        DoJsonMethod callback = new DoJsonMethod(callbackId)
        {
            protected void onExecute(String callbackId)
            {
                JSONObject jsonObj = new JSONObject();
                try {
                    jsonObj.put("attend", String.valueOf(mPoi.getAttEnd()));
                    jsonObj.put("attendinfo", String.valueOf(mPoi.getAttendInfo()));
                } catch (JSONException e) {
                    mHtmlJsLogger.error("getPoiCarWashInfo caught a json error");
                    return;
                }
                doJSCallback(callbackId, jsonObj.toString());
            }
        };
        getPoiDetailInfo(callback);
    }

    /**
     * Waits for the detail, then adds each rating field in its own try block. A failure on one key
     * removes only that key, and the others are still sent. The reply is always sent, possibly as
     * "{}".
     */
    protected void getPoiRateInfo(String callbackId) {
        if (mPoi == null) {
            return;
        }
        DoJsonMethod callback = new DoJsonMethod(callbackId)
        {
            protected void onExecute(String callbackId)
            {
                JSONObject jsonObj = new JSONObject();
                try
                {
                    jsonObj.put("priceav", mPoi.mPriceaverage);
                }
                catch (JSONException e)
                {
                    if (jsonObj.has("priceav")) {
                        jsonObj.remove("priceav");
                    }
                }
                try
                {
                    jsonObj.put("starlv", mPoi.mStarlevel);
                }
                catch (JSONException e)
                {
                    if (jsonObj.has("starlv")) {
                        jsonObj.remove("starlv");
                    }
                }
                try
                {
                    jsonObj.put("rscore", mPoi.mRscore);
                }
                catch (JSONException e)
                {
                    if (jsonObj.has("rscore")) {
                        jsonObj.remove("rscore");
                    }
                }
                try
                {
                    jsonObj.put("escore", mPoi.mEscroe);
                }
                catch (JSONException e)
                {
                    if (jsonObj.has("escore")) {
                        jsonObj.remove("escore");
                    }
                }
                try
                {
                    jsonObj.put("tscore", mPoi.mTscore);
                }
                catch (JSONException e)
                {
                    if (jsonObj.has("tscore")) {
                        jsonObj.remove("tscore");
                    }
                }
                try
                {
                    jsonObj.put("sscore", mPoi.mSscore);
                }
                catch (JSONException e)
                {
                    if (jsonObj.has("sscore")) {
                        jsonObj.remove("sscore");
                    }
                }
                try
                {
                    jsonObj.put("recomand", mPoi.mrecommendation);
                }
                catch (JSONException e)
                {
                    if (jsonObj.has("recomand")) {
                        jsonObj.remove("recomand");
                    }
                }
                doJSCallback(callbackId, jsonObj.toString());
            }
        };
        getPoiDetailInfo(callback);
    }

    /**
     * Calls a named page function through the web view's refresh loader. TextUtils.isEmpty already
     * covers null, so a null or empty name returns without touching the view.
     */
    protected void doJSMethodCallback(String callback, String param)
    {
        if (callback == null || TextUtils.isEmpty(callback)) {
            return;
        }
        mWebView.loadJsMethodForRefresh(callback, param);

    }

    /**
     * Answers at once from the current POI without waiting for the detail. "sign" and "recom" are
     * added only when the label and the recommended-dish fields are non-empty, so the reply can be
     * "{}".
     */
    protected void getPoiSignInfo(String callbackId) {
        if (mPoi == null) {
            return;
        }
        JSONObject jsonObj = new JSONObject();
        {
            if (!TextUtils.isEmpty(mPoi.mPoilabel))
            {
                try
                {
                    jsonObj.put("sign", mPoi.mPoilabel);
                }
                catch (JSONException e)
                {
                    if (jsonObj.has("sign")) {
                        jsonObj.remove("sign");
                    }
                    if (mPoi == null) {
                        return;
                    }
                }
            }
        }
        if (!TextUtils.isEmpty(mPoi.mRecommanddish))
        {
            try
            {
                jsonObj.put("recom", mPoi.mRecommanddish);
            }
            catch (JSONException e)
            {
                if (jsonObj.has("recom")) {
                    jsonObj.remove("recom");
                }
            }
        }
        doJSCallback(callbackId, jsonObj.toString());
    }


    protected void onGotoTuangou() {
        if (mPoi == null) {
            return;
        }

    }


    protected void onGotoDiscount() {
        if (mPoi == null) {
            return;
        }

    }

    protected void getPoiTuanGou(String callbackId) {
        if (mPoi == null) {
            return;
        }
    }

    /**
     * The comment request only shows the "not supported" toast; nothing is sent back to the page.
     */
    protected void onAddComment() {
        Toast.makeText(mActivity, R.string.not_support_yet, Toast.LENGTH_SHORT).show();
    }

    /**
     * Requires a signed-in user. On success, a POI entered by a long press on the map opens
     * PoiDetailErrorActivity with flag true and the POI point as "centerPoint". Any other entry
     * goes to showCorrentPOILocDialog. A failed login does nothing. ClientJalnoVio sends
     * TYPE_ON_CORRECTION to onTaoJinCorrectPoi, not here.
     */
    protected void onCorrectPoi() {
        if (mPoi == null) {
            return;
        }
        if (mPoi != null) {
            LoginManager.instance().forceLogin(new LoginManager.LoginListener() {
                @Override
                public void onLoginSuccess() {
                    // 地图长按进入时直接进入纠错页面
                    String  userPunc = getUserPunction();
                    // The "longpress" value comes from getUserPunction, so a subclass that
                    // overrides it changes which branch runs.
                    if (userPunc != null && userPunc.equals("longpress")) {
                        Intent errorIntent = new Intent(mActivity,	PoiDetailErrorActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("flag", true);
                        bundle.putSerializable("centerPoint", mPoi.getPoint());
                        errorIntent.putExtras(bundle);
                        mActivity.startActivity(errorIntent);
                    } else {
                        showCorrentPOILocDialog();
                    }
                }

                @Override
                public void onLoginFailed() {

                }
            });
        }
    }

    /**
     * Requires a signed-in user, then hands the POI and the current activity to TaoJinDataProvider
     * under the "errorpoi" function name. A failed login leaves the page without any response.
     */
    protected void onTaoJinCorrectPoi() {
        if (mPoi != null) {
            LoginManager.instance().forceLogin(new LoginManager.LoginListener() {
                @Override
                public void onLoginSuccess() {
                    // signed in, this runs at once on the page's script thread: the SDK's dialogs need the main one
                    postUIThread(new Runnable() {
                        @Override
                        public void run() {
                            TaoJinDataProvider.getInstance().taoJinFunctionEmitter("errorpoi", getActivity(), mPoi);
                        }
                    });
                }

                @Override
                public void onLoginFailed() {

                }
            });
        }
    }

    protected void showCorrentPOILocDialog() {
        if (mPoi == null) {
            return;
        }
    }

    protected void onGotoIndoorMap() {
        if (mPoi == null) {
            return;
        }
    }

    protected void onGotoVista() {
        if (mPoi == null) {
            return;
        }
        Toast.makeText(mActivity, R.string.not_support_yet, Toast.LENGTH_SHORT).show();
    }

    /**
     * The street-view lookup is blocking network work, so it runs on a new thread. mPoi is read
     * inside that thread, so a POI missing at run time means no reply. The reply is "1" when
     * street imagery exists at the POI and "0" when it does not. Any exception is swallowed and no
     * reply is sent.
     */
    protected void getPoiVista(final String callbackId) {
        final FetchStationManager mSTManager = new FetchStationManager(mActivity);
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (mPoi == null) {
                    return;
                }
                GeoPoint gp = mPoi.getPoint();
                // The POI point is held in pixel coordinates at level 20. The converted x is used
                // as longitude and y as latitude for the lookup point.
                CDPoint mc = VirtualEarthProjection.PixelsToLatLong(gp.x,gp.y,20);
                LDPoint pon = new LDPoint();
                pon.setLongitude(mc.x);
                pon.setLatitude(mc.y);
                ArrayList<LDPoint> list = new ArrayList<LDPoint>();
                list.add(pon);
                try {
                    mSTManager.fetchByList(list);
                    LDPoint p = list.get(0);
                    // fetchByList fills in the data type of the point in the list; a value above
                    // zero means imagery was found. The station road name is then stored before
                    // "1" is sent.
                    if(p.getDataType() > 0){
                        StationInfoOpen station = mSTManager.getStationInfoOpenByPostion(mc.x,mc.y);
                        if (station != null) {
                            mVistaRoadName = station.getRoadName();
                        }
                        doJSCallback(callbackId, "1");
                    }else{
                        doJSCallback(callbackId, "0");
                    }
                } catch (Exception e) {
                }

            }
        }).start();
    }

    /**
     * Reads the favourites store again instead of trusting mPoi.save, so the reply reflects what
     * is actually stored. The reply is "1" or "0", and there is no reply without a POI.
     */
    protected void getPoiFavor(String callbackId) {
        if (mPoi != null) {
            if (checkSave(mPoi)) {
                doJSCallback(callbackId, "1");
            }
            else {
                doJSCallback(callbackId, "0");
            }
        }
    }

    /**
     * Blocks saving once the favourites table holds more than Short.MAX_VALUE (32767) records and
     * shows an alert asking the user to delete some. With 32767 records saving is still allowed;
     * with 32768 it is refused.
     */
    private boolean beyondCount() {
        boolean beyond = false;
        FavoriteDataBaseHelper favoriteDB = FavoriteDataBaseHelper.newInstance();
        if (favoriteDB.getRecordCount() > Short.MAX_VALUE) {
            new CustomAlertDialog(mActivity).setMsg(R.string.menu_save_needDel).setPositiveButton(R.string.sure).show();
            beyond = true;
        }
        return beyond;
    }

    /**
     * A null helper is treated as "not saved" instead of failing.
     */
    private boolean checkSave(final POI poi) {
        FavoriteDataBaseHelper favoriteDB = FavoriteDataBaseHelper
                .newInstance();
        return favoriteDB != null ? favoriteDB.isHaveSave(poi) : false;
    }

    /**
     * Decides from the cached mPoi.save flag: adding works only when not saved, removing only when
     * saved. Any other combination changes nothing and sends no reply. After a change a toast is
     * shown, and getPoiFavor re-reads the store to answer the page. FavoritesActivity.IsFirst is
     * set on every call that has a POI, changed or not.
     */
    protected void togglePoiFavor(String callbackId, boolean add) {
        if (mPoi != null) {
            FavoriteDataBaseHelper favoriteDB = FavoriteDataBaseHelper.newInstance();
            if(mPoi.save == false && add) {
                if(!beyondCount()) {
                    favoriteDB.saveFavoriteBean(mPoi);
                    mPoi.save = true;
                    Toast.makeText(mActivity, R.string.do_collect, Toast.LENGTH_LONG).show();
                    getPoiFavor(callbackId);
                }
            } else if(mPoi.save && !add) {
                favoriteDB.deleteFavoriteBean(mPoi);
                mPoi.save = false;
                Toast.makeText(mActivity, R.string.del_collect,	Toast.LENGTH_LONG).show();
                getPoiFavor(callbackId);
            }
            FavoritesActivity.IsFirst = true;
        }
    }
    /**
     * Reverse-geocodes the POI point behind a waiting dialog, then applies the add or remove
     * through togglePoiFavor. Cancelling the dialog cancels the module's network call. The
     * module's own progress display is turned off so only this dialog shows.
     */
    private void poiReverser(final String callbackId, final boolean add) {
        mRequester = new ReverseGeocodeModule(getActivity());
        mRequester.setShowProgress(false);
        final CustomWaitingDialog dialog = CmccWaitingDialogBuilder.buildWaitingDialog(getActivity(), "请稍等...", false,
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        mRequester.cancelNetwork();
                    }
                });
        dialog.show();
        mRequester.setHandler(new ModuleHandler(null) {
            @Override
            public void handleMessage(Message msg) {
                // The dialog closes on any message, whether success, the ignored 1006 or a message
                // passed to the default handler.
                dialog.dismiss();
                switch (msg.what) {
                    // The module's description replaces both the address and the custom address of
                    // the POI before the favourite is toggled, so a saved favourite carries the
                    // new address.
                    case 1005:
                        String addr = mRequester.getDesc();
                        mPoi.mAddr = addr;
                        mPoi.custom_addr = addr;
                        Toast.makeText(getActivity(), addr, Toast.LENGTH_SHORT).show();
                        togglePoiFavor(callbackId, add);
                        break;
                    case 1006:
                        break;
                    default:
                        super.handleMessage(msg);
                        break;
                }
            }
        });

        // The pixel x and y of the POI are the input; the result arrives through the handler set
        // above.
        mRequester.startReverseGeocode(mPoi.getPoint().x,mPoi.getPoint().y);
    }

    /**
     * mPoi : (本类属性)
     * callbackId: 回调函数
     */
    protected void getPoiThumbPic(String callbackId) {
        // Replies with a local file path for the POI header image. A cached copy is answered at
        // once; otherwise the image is downloaded and the page is answered when it arrives.
        // Download errors, cancellation and any exception leave the page without a reply.
        if (mPoi == null) {
            return;
        }
        DisplayMetrics dm = mActivity.getResources().getDisplayMetrics();
        // 获取 POI 主题图片的 url
        int width = dm.widthPixels;
        int hight = mActivity.getResources().getDisplayMetrics().heightPixels;
        int imageWidth = width;
        int temp = Math.max(width, hight);
        // The height scales with the longer screen side. A 1080x1920 screen gives max 1920, so
        // 1920/5+10 = 394 pixels. A 480x320 screen gives max 480, which is not above 480, so the
        // fixed 120 is used. The width is always the full screen width.
        int imageHeight = temp > 480 ? (temp / 5 + 10) : 120;
        String url =  WebImageView.getWebImageUrlFromPoi(imageWidth, imageHeight, 0, mPoi, mActivity);
        try {
            mThumbImgLoader = new AsynImageLoader(mActivity);
            // The cache is keyed by the URL built from these sizes, so a different screen size
            // misses the cache.
            String file = mThumbImgLoader.getImageUrlFromCache(url);
            if (file != null) {
                doJSCallback(callbackId, file);
            }
            else {
                // 获取图片
                mThumbImgLoader.setCallBack(new ImageGetterCallBack() {
                    @Override
                    public void onNetSchedule(int progress) {
                    }

                    @Override
                    public void onNetRecivedImage(String url, Bitmap bm) {
                        // After a download the path is looked up from the cache again; if the
                        // image was not cached, no reply is sent.
                        String file = mThumbImgLoader.getImageUrlFromCache(url);
                        if (file != null) {
                            doJSCallback(callbackId, file);
                        }
                    }

                    @Override
                    public void onNetGetterError() {
                    }

                    @Override
                    public void onNetGetterCancel() {}
                });
                // The callback must be set before loading starts so that onNetRecivedImage can
                // answer.
                mThumbImgLoader.loadBitmapByNetwork(url);
            }
        }
        catch(Exception e) {
        }
    }

    /**
     * Replies with the first parsed phone number, or "" when the POI has none.
     */
    private void doTelNumCallBack(String callbackId) {
        doJSCallback(callbackId, getPoiPhoneNum());
    }

    protected void getPoiIndoorMap(String callbackId) {
        if (mPoi == null) {
            return;
        }
    }

    /**
     * Replies "1" only when the indoor map flag equals exactly 1, and "0" for every other value.
     */
    private void indoorMapCallback(String callbackId) {
        doJSCallback(callbackId, (mPoi.mImapflag == 1) ? "1":"0");
    }

    /**
     * Waits for the detail before answering, since the phone numbers may only be filled in by it.
     */
    protected void getPoiTelNum(String callbackId) {
        if (mPoi == null) {
            return;
        }
        DoJsonMethod callback = new DoJsonMethod(callbackId) {
            protected void onExecute(String callbackId) {
                doTelNumCallBack(callbackId);
            }
        };

        getPoiDetailInfo(callback);
    }

    // 依次执行队列中等待详情数据的回调
    private synchronized void doDequeJsonCallback() {
        // Runs every queued reply, including ones added by other threads while it waits for the
        // lock. Replies run while this object's lock is held, so a reply that calls back into
        // getPoiDetailInfo re-enters safely but blocks other threads until the queue is empty.
        while (!mDetailCallbackDeque.isEmpty()) {
            DoJsonMethod poiCallback;
            // add puts replies at the tail and pop takes them from the head, so replies run in the
            // order they were queued.
            poiCallback = mDetailCallbackDeque.pop();
            if (poiCallback != null) {
                poiCallback.execute();
            }
        }
    }

    // 回调加入队列。 若详情请求已经完成，则直接调用 doDequeJsonCallback 统一进行调用，
    // 否则发起详情请求
    private synchronized void getPoiDetailInfo(DoJsonMethod callback) {
        // Holding the lock makes queuing the reply and checking the two flags one step. The reply
        // is also passed to the request method so the listener can run it first. When the detail
        // is already present the queue is drained here, and the later request call does nothing
        // because both flags block a second request.
        if (mPoi == null) {
            return;
        }

        if (callback != null) {
            mDetailCallbackDeque.add(callback);
        }
        // 如果请求已经完成，后面又有请求步骤，则直接执行可以调用的  deuqe
        if (mIsDetailRequested && !mIsDetailRequeting) {
            doDequeJsonCallback();
        }

        // 无 id 时按坐标请求，否则按 id 请求
        if (TextUtils.isEmpty(mPoi.getmId())) {
            doPoiDetailRequest(callback);
        }
        else {
            doPoiDetailBusRequest(callback);
        }
    }

    /**
     * Requests the detail by coordinates. mIsDetailRequeting is set only when onUIStart runs, not
     * when request is called.
     */
    private void doPoiDetailRequest(final DoJsonMethod callback) {
        if (mPoi == null){
            return;
        }

        // 保证只有一次发送网络请求，进行
        if (!mIsDetailRequeting && !mIsDetailRequested) {
            mPoiDetailRequestor = new SearchPoiByLatlngRequesterBuilder(mActivity)
                    .usePoi(mPoi).build();

            mPoiDetailRequestor.request(new ApHandlerListener<Context, POI>(getActivity()) {
                @Override
                public void onUIStart() {
                    mIsDetailRequeting = true;
                }

                @Override
                public void onUIFinished(HttpResponseAp<POI> responseAp) {
                    POI bean = responseAp.getInput();
                    if (bean != null) {
                        // POI.parsePOIandNP combines the current POI with the response; the result
                        // replaces mPoi, so replies that run afterwards see the merged fields.
                        mPoi = POI.parsePOIandNP(mPoi, bean);
                    }
                    if (callback != null) {
                        synchronized (HtmlJsWebImp.this) {
                            // The reply passed in is removed from the queue before it runs;
                            // otherwise doDequeJsonCallback would run it a second time.
                            mDetailCallbackDeque.remove(callback);
                        }
                        callback.execute();
                    }
                    doDequeJsonCallback();
                }

                @Override
                public void onUIEnd() {
                    // Marks the detail as present whatever the outcome, so later getPoiDetailInfo
                    // calls drain the queue at once instead of requesting again.
                    mIsDetailRequested = true;
                    mIsDetailRequeting = false;
                }

                @Override
                public void onUIError(Exception e, int resultCode) {

                }
            });

        }
    }

    /**
     * Requests the detail by POI id. Unlike the coordinate request, mIsDetailRequeting is set
     * before the request is sent.
     */
    private void doPoiDetailBusRequest(final DoJsonMethod callback) {
        if (mPoi == null) {
            return;
        }
        if (!mIsDetailRequeting && !mIsDetailRequested && !mIsDetailRequeting && !mIsDetailRequested) {
            mIsDetailRequeting = true;
            mPoiDetailBusRequestor = new PoiSearchByIdRequesterBuilder(mActivity).
                    usePoi(mPoi).build();
            mPoiDetailBusRequestor.request(new ApHandlerListener<Context, POI>(mActivity) {
                @Override
                public void onUIStart() {

                }

                @Override
                public void onUIFinished(HttpResponseAp<POI> responseAp) {
                    // With no response body nothing is merged and no queued reply runs here;
                    // onUIEnd still marks the request as done.
                    if(responseAp.getInput() != null) {
                        POI bean = responseAp.getInput();
                        if (bean != null) {
                            mPoi = POI.parsePOIandNP(mPoi, bean);
                        }
                        if (callback != null) {
                            synchronized (HtmlJsWebImp.this) {
                                mDetailCallbackDeque.remove(callback);
                            }
                            callback.execute();
                        }
                        doDequeJsonCallback();
                    }
                }

                @Override
                public void onUIEnd() {
                    mIsDetailRequested = true;
                    mIsDetailRequeting = false;
                }

                @Override
                public void onUIError(Exception e, int resultCode) {

                }
            });
        }
    }

    /**
     * Starts or reuses the detail request with no reply attached; init uses it to prefetch.
     */
    private void getPoiDetailInfo() {
        getPoiDetailInfo(null);
    }

    /**
     * POIParseHelper splits the POI's phone field; only the first number is used, and "" is
     * returned when there is no POI or no number.
     */
    private String getPoiPhoneNum() {
        if (mPoi == null) {
            return "";
        }
        String[] phones = POIParseHelper.parsePoiPhones(mPoi);
        if (phones.length <= 0) {
            return "";
        }
        return phones[0];
    }

    /**
     * Dialing opens a UI, so it is posted to the main handler instead of running on the bridge
     * thread.
     */
    protected void onDial() {
        if (mPoi == null) {
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                PoiPhoneDialLogic.dialPoiPhones(mActivity, mPoi);
            }
        });
    }

    /**
     * Reads "kwd" from the request JSON and searches around the POI point with no city code. Bad
     * JSON, a missing key or an empty keyword is logged and no search runs.
     */
    protected void aroundSearchByKeyWord(String webParam) {
        if (mPoi == null) {
            return;
        }
        String key = null;
        try {
            JSONObject jObj = new JSONObject(webParam);
            if (jObj.has("kwd")) {
                key = jObj.getString("kwd");
            }
        } catch (JSONException e) {
            mHtmlJsLogger.error("wrong kwd param");
            return;
        }
        if (key == null || TextUtils.isEmpty(key)) {
            mHtmlJsLogger.error("not have key word");
            return;
        }
        poiSearch(key, null, mPoi.getPoint());
    }

    /**
     * Runs a keyword POI search. Success opens PoiResultFragment, no result or an error shows a
     * toast, and a city or word suggestion shows a list dialog that runs the search again. A
     * progress dialog covers the request and cancelling it aborts the request. The "SBC" event is
     * recorded as soon as the request is sent, not when results arrive.
     */
    private void poiSearch(final String keyword, final String cityCode, final GeoPoint point) {
        final GroupPoiSearchBuilder builder = new GroupPoiSearchBuilder(mActivity);
        builder.setKeyword(keyword);
        // When StringUtils judges cityCode blank, the search is centred on the point; otherwise it
        // is limited to that city.
        if (StringUtils.isBlankWithSpaces(cityCode, true)) {
            builder.setLocation(point);
            builder.setCenterPoint(point);
        } else {
            builder.setCitycode(cityCode);
        }
        final GroupPoiSearchRequester requester = builder.build();
        requester.request(new OnPoiSearchListenner(mActivity) {
            @Override
            public void onEmptyResult() {
                Toast.makeText(mActivity, R.string.not_find_result, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onPoiReceived(POI[] pois, Bus[] buss, GroupPoiResultBean resultBean) {
                // Only a location-based search records the centre point and the POI name, so the
                // result page can show what it is around.
                PoiResultBean bean = new PoiResultBean();
                if (StringUtils.isBlankWithSpaces(cityCode, true)) {
                    bean.setRoundPoint(point);
                    if (getPoi() != null) {
                        bean.setAroundName(getPoi().mName);
                    }
                }

                bean.setCurPage(resultBean.getCurPage());
                bean.setTotalPage(resultBean.getTotalPage());
                PoiResultFragment mFragment = PoiResultFragment.newInstance(keyword, SearchParamsUtil.buildParamsBySearchBuilder(builder), new PoiList(pois), buss, bean);
                // The fragment is opened with the tags "PoiResultFragment" and the extra argument
                // 2.
                goFragment(mFragment, "PoiResultFragment", "PoiResultFragment", 2);
            }

            @Override
            public void onCitySuggesstion(final CitySuggestion[] suggestions) {
                // The names are copied in the order of the suggestions array, so the clicked
                // position indexes straight back into suggestions.
                String[] citySuggesstions = new String[suggestions.length];
                for (int i = 0, len = suggestions.length; i < len; i++) {
                    citySuggesstions[i] = suggestions[i].name;
                }
                CustomSimpleListDialog dialog = CmccListDialogBuilder.buildeSimpleListDialog(
                        mActivity,
                        R.string.title_poi_city_suggestion,
                        citySuggesstions,
                        new CustomSimpleListDialog.OnDialogListItemClicked() {
                            @Override
                            public boolean onItemClicked(DialogInterface dialog,
                                                         AdapterView<?> parent, View view, int position, long id) {
                                // Runs the search again with the same keyword and point, limited
                                // to the chosen city's adcode.
                                poiSearch(keyword, suggestions[position].adcode, point);
                                return false;
                            }
                        });
                dialog.setCancelText(com.valvatec.explain.R.string.cancel);
                dialog.show();
            }

            @Override
            public void onWordSuggesstion(String[] wordSuggesstions) {
                CustomSimpleListDialog dialog = CmccListDialogBuilder.buildeSimpleListDialog(
                        mActivity, R.string.title_poi_word_suggestion,
                        wordSuggesstions, new CustomSimpleListDialog.OnDialogListItemClicked() {
                            @Override
                            public boolean onItemClicked(DialogInterface dialog,
                                                         AdapterView<?> parent, View view, int position,
                                                         long id) {
                                // Runs the search again with the original keyword and city code.
                                poiSearch(keyword, cityCode, point);
                                return false;
                            }
                        });
                dialog.show();
            }

            @Override
            public void onUIStart() {
                // The requester is a final local, so this cancel listener aborts the request that
                // this listener belongs to.
                showProgressDialog(R.string.searching, true,
                        new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                if (requester != null) {
                                    requester.abort();
                                }
                            }
                        });
            }

            @Override
            public void onUIEnd() {
                dismissProgressDialog();
            }

            @Override
            public void onUIError(final Exception e, int resultCode) {
                Toast.makeText(mActivity, R.string.not_find_result, Toast.LENGTH_SHORT).show();
            }
        });
        // 特殊标识一框搜
        ChaMaUtil.instance().monEvent(mActivity, "SBC", "一框搜", "", "", "", "", "", "");
    }

    /**
     * Sharing shows a dialog, so it runs on the UI thread. The choices dialog appears only when
     * MessageShared's SIM card check passes; otherwise nothing happens.
     */
    protected void onPosShare() {
        if (mPoi == null) {
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MessageShared messageShared = new MessageShared(mActivity);
                if (messageShared.checkSIMCard()) {
                    ChoicesLayout choicesLayout = new ChoicesLayout(mActivity);
                    choicesLayout.showChoicesDialog(mPoi, null);
                }
            }
        });
    }

    /**
     * Leaving the page aborts the detail requests and the thumbnail download. The detail flags are
     * not changed here.
     */
    @Override
    public void onPause()
    {
        cancelNetwork();
    }

    /**
     * Each requester or loader exists only after its request has started, so each one is checked
     * for null before it is aborted.
     */
    private void cancelNetwork() {
        if(mPoiDetailRequestor != null)
        {
            mPoiDetailRequestor.abort();
        }
        if(mPoiDetailBusRequestor != null)
        {
            mPoiDetailBusRequestor.abort();
        }
        if(mThumbImgLoader != null)
        {
            mThumbImgLoader.cancelDetailNetwork();
        }
    }

    /**
     * Navigation starts a UI, so the work is posted to the main handler. The POI point is
     * converted from level-20 pixels to latitude and longitude before the navigation layout
     * starts.
     */
    protected void onNaviHere() {
        if (mPoi == null) {
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                CDPoint cdPoint = VirtualEarthProjection.PixelsToLatLong(mPoi.getPoint().x,
                        mPoi.getPoint().y, 20);
                // LatLng takes latitude first, so the converted y comes before x.
                LatLng latLng = new LatLng(cdPoint.y, cdPoint.x);
                NaviStartLayout startLayout = new NaviStartLayout(mActivity);
                startLayout.start(latLng);
                // Records the navigation action in the log with the fixed page, action and button
                // values shown, plus the POI coordinates, and adds user action 147.
                LogBody body = new LogBody();
                body.setPage(5);
                body.setAction((byte) 1);
                body.setX(mPoi.getX());
                body.setY(mPoi.getY());
                body.setBtn(4);
                LogRecorder.getInstance().addLog(body);
                MapStatic.getUserAction().addItemById(
                        UserAction.ActionId.ACTION147);
            }
        });
    }

    /**
     * 详情页中路线规划按钮的事件处理
     */
    @Override
    protected void onPathPlanning(JSONObject params) {
        // A request that names its own "poi" goes to the base route planning. Otherwise route
        // planning opens for the current POI, and does nothing without one.
        if(params.has("poi")) {
            super.onPathPlanning(params);
        }
        else {
            if (mPoi == null) {
                return;
            }
            goFragment(RoutePlanManageFragment.newInstance(mPoi), "RoutePlanManageFragment", "RoutePlanManageFragment");
        }
    }

    /**
     * Both the nearby search and the "search more" requests end here; the request parameters are
     * not read, and the around-search fragment opens for the current POI.
     */
    @Override
    protected void onNearByResearch(JSONObject params) {

        AroundSearchFragment fragment = AroundSearchFragment.newInstance(mPoi);
        goFragment(fragment, "AroundSearchFragment", "AroundSearchFragment");
    }

    /**
     * Waits for the detail, then replies with the scenic-spot data turned into JSON by
     * SoundViewsPotHelper.
     */
    protected void getPoiSpots(String callbackId) {
        if (mPoi == null) {
            return;
        }
        DoJsonMethod callback = new DoJsonMethod(callbackId) {
            protected void onExecute(String callbackId) {
                doJSCallback(callbackId, SoundViewsPotHelper.parseToJson(mPoi.mViewPot));
            }
        };
        getPoiDetailInfo(callback);
    }

    /*
     * <p>POI 基本信息同步API</p>
     * 请求参数：ClientJalnoVio({type:"get_poi_baseinfo"})
     * 返回参数：poijson
     */
    protected String getPoiBaseInfo(JSONObject params) {
        String strResult = "";
        // The guard calls getPoi() again instead of reading mPoi, so it depends on what getPoi
        // returns now, while the data sent comes from mPoi.
        if (getPoi() == null) {
            return strResult;
        }
        // "poirestype" equal to 2 selects the string serializer parsePoiToJsonStr. Any other
        // integer, or no such key, falls through to poiToJson. A value that is not an integer
        // returns "". For example {"type":"get_poi_baseinfo","poirestype":2} takes the first path.
        if(params.has("poirestype")){
            try {
                int poiRestype = params.getInt("poirestype");
                if(poiRestype == 2){
                    return POIParseHelper.parsePoiToJsonStr(mPoi);
                }
            } catch (JSONException e) {
                return strResult;
            }
        }
        strResult = POIParseHelper.poiToJson(mPoi).toString();
        return strResult;
    }

    /**
     * Waits for the detail, then replies with a JSON array of hotel booking entries.
     */
    protected void getPoiHotelInfo(String callbackId) {
        if (mPoi == null) {
            return;
        }
        DoJsonMethod callback = new DoJsonMethod(callbackId)
        {
            protected void onExecute(String callbackId)
            {
                // With no hotel data the page receives no reply.
                if (mPoi.mImapsitedetail == null || mPoi.mImapsitedetail.equals("")) {
                    return;
                }
                JSONArray jAry = parsePoiHotelInfo(mPoi.mImapsitedetail);
                doJSCallback(callbackId, jAry.toString());;
            }
        };
        getPoiDetailInfo(callback);
    }

    /**
     * Parses "name|url" entries separated by ";" into an array of {name, url}. Each entry must
     * hold a "|". String.split drops trailing empty pieces, so a final ";" adds no empty entry.
     */
    private JSONArray parsePoiHotelInfo(String hotels) {
        JSONArray jAry = new JSONArray();
        try {
            if(hotels.contains(";"))
            {
                String hotelArry[] = hotels.split(";");
                for(int i=0;i<hotelArry.length;i++)
                {
                    // For example "A|u1;B|u2" yields
                    // [{"name":"A","url":"u1"},{"name":"B","url":"u2"}]; text after a second "|"
                    // in an entry is ignored.
                    String name = hotelArry[i].split("\\|")[0];
                    String url = hotelArry[i].split("\\|")[1];
                    JSONObject hotel = new JSONObject();
                    hotel.put("name", name);
                    hotel.put("url", url);
                    jAry.put(hotel);
                }
            }
            else
            {
                String name = hotels.split("\\|")[0];
                String url = hotels.split("\\|")[1];
                JSONObject hotel = new JSONObject();
                hotel.put("name", name);
                hotel.put("url", url);
                jAry.put(hotel);
            }
        } catch (JSONException e) {

        }
        return jAry;
    }

    /**
     * Opens the large-image page for the POI at the requested image index. A missing "index" or
     * bad JSON falls back to 0.
     */
    protected void gotoExtraImage(String webParam) {
        int index = 0;
        try {
            JSONObject jsonObject = new JSONObject(webParam);
            if(jsonObject.has("index")){
                index = jsonObject.getInt("index");
            }
        } catch (JSONException e1) {
        }
        Intent imagIntent = new Intent(mActivity,PoiExtraImagActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("POI", mPoi);
        bundle.putInt("poiCurImgIndex", index);
        imagIntent.putExtras(bundle);
        mActivity.startActivity(imagIntent);
    }

    /**
     * 景区自动导览
     * @param jsonObject
     */
    protected void goGuide(JSONObject jsonObject) {
        try {
            // "from" is lower-cased with Locale.ENGLISH, so the substring match ignores case
            // without locale-specific rules. A value containing "guide51" logs a scenic-area click
            // and starts the guide for the POI's view-pot data; a value containing "touchchina"
            // only shows a toast.
            String from = jsonObject.getString("from").toLowerCase(Locale.ENGLISH);
            if (from.indexOf("guide51") >= 0) {
                LogUpdateManager manager = new LogUpdateManager(mActivity);
                manager.sendScenicAreaClickLog("0");
                ViewGuide51GuideLogic guideLogic = new ViewGuide51GuideLogic(mActivity,
                        mPoi.getViewPot());
                guideLogic.goGuide();
            }
            else if (from.indexOf("touchchina") >= 0) {
                //触景
                Toast.makeText(mActivity, "Not Ready Yet", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            mHtmlJsLogger.error(e.toString());
        } catch (Exception e) {
            mHtmlJsLogger.error(e.toString());
        }
        // The "GSC" event is recorded on every call, even when "from" is missing or matches
        // neither source.
        ChaMaUtil.instance().monEvent(mActivity,"GSC","开始景点导游播报","","","","","","");
    }

    /**
     * 热门景区详情
     * @param jsonObject
     */
    private void goHotScenic(JSONObject jsonObject) {
        // The optional "data" string is passed to the hot-scenic detail fragment; a missing or
        // unreadable value becomes "".
        if (mPoi == null) {
            return;
        }
        String from = "";
        if (jsonObject.has("data")) {
            try{
                from = jsonObject.getString("data");
            } catch (JSONException e){
            }
        }
        HotScenicDetailFragment guideFragment = HotScenicDetailFragment.newInstance(mPoi,from);
        goFragment(guideFragment, "HotScenicDetailFragment", "HotScenicDetailFragment");
    }

    /**
     * Starts ordering a guide for the POI's view-pot data when "from" contains "guide51"; when
     * ordering finishes, the page is answered only if the request had a "callback" field.
     */
    protected void goGuideOrder(final JSONObject jsonObject) {
        try {
            String from = jsonObject.getString("from").toLowerCase(Locale.ENGLISH);
            if (from.indexOf("guide51") >= 0) {
                GuideHelper guideHelper = new GuideHelper(mActivity,
                        mPoi.getViewPot());
                guideHelper.goGuideOrder(new OnOrderListenner() {
                    @Override
                    public void onOrderDone(boolean isOK, String msg) {
                        boolean hasCallback = jsonObject.has("callback");
                        try {
                            if (hasCallback) {
                                String callbackId = jsonObject.getString("callback");
                                // The answer is "1" or "0" followed by a comma and the JSON-quoted
                                // message. An OK order with message ok gives 1,"ok". A null
                                // message becomes "null" through String.valueOf, giving 0,"null".
                                callBackJs(callbackId, (isOK ? "1" : "0") + "," + JSONObject.quote(String.valueOf(msg)));

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            else if (from.indexOf("touchchina") >= 0) {
                //触景
                Toast.makeText(mActivity, "Not Ready Yet", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            mHtmlJsLogger.error(e.toString());
        } catch (Exception e) {
            mHtmlJsLogger.error(e.toString());
        }
    }

    /**
     * Answers whether the guide for this POI is already ordered. A missing "callback" leaves the
     * id as "". A signed-out user gets "0" at once. Otherwise a sync task checks the order and
     * answers later.
     */
    protected void isGuideOrder(JSONObject jsonObject) {
        String callbackId = "";
        try {
            if(jsonObject.has("callback")){
                callbackId = jsonObject.getString("callback");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (LoginManager.instance().checkLogIn())    {

            // The order is looked up from the POI's view-pot data with the GUIDE51 type; a
            // single-element array is passed to the task.
            PoiOrder spotPoiOrder = PoiOrderManager.getSpotPoiOrderByViewPot(mPoi.getViewPot(), (PoiOrderManager.VIEWGUIDE_SVN_TYPE.GUIDE51));
            final String orderCallbackId = callbackId;

            ViewGuideOrderSyncTask.OnPoiOrderListener onPoiOrderListener = new ViewGuideOrderSyncTask.OnPoiOrderListener() {
                @Override
                public void onStart(ViewGuideOrderSyncTask task) {
                }

                @Override
                public void onEnd(ViewGuideOrderSyncTask task) {
                }
                @Override
                public void onPoiOrder(PoiOrder poiOrder) {
                    // "1" only when the synced order is authorised; any other result answers "0".
                    if (poiOrder.isAuthed()) {
                        callBackJsStr(orderCallbackId, "1");
                    } else {
                        callBackJsStr(orderCallbackId, "0");
                    }
                }
            };

            ViewGuideOrderSyncTask task = new ViewGuideOrderSyncTask(onPoiOrderListener);
            task.execute(new PoiOrder[]{spotPoiOrder});
        }
        else
        {
            callBackJsStr(callbackId, "0");
        }
    }
    /**
     * A reply waiting for the POI detail. The callback id is fixed at construction, and execute
     * passes it to onExecute, so a queued reply needs no other context to run.
     */
    abstract public static class DoJsonMethod {
        private String callbackId;

        public DoJsonMethod(String callbackId) {
            this.callbackId = callbackId;
        }

        public void execute() {
            onExecute(this.callbackId);
        }

        abstract protected void onExecute(String callbackId);

    }

    // 排序1: 对团购信息按折扣排序

    Comparator<GroupPurchaseInformation> comparator = new Comparator() {
        @Override
        public int compare(Object o1, Object o2) {
            GroupPurchaseInformation p1 = (GroupPurchaseInformation) o1;
            GroupPurchaseInformation p2 = (GroupPurchaseInformation) o2;
            return compareByDiscount(p1, p2);
        }

        public int compareByDiscount(GroupPurchaseInformation o1,
                                     GroupPurchaseInformation o2) {
            // Orders group-purchase entries by storeDiscount in its natural ascending order; equal
            // discounts compare as 0, so their order is left to the sort.
            if (!o1.storeDiscount.equals(o2.storeDiscount)) {
                return o1.storeDiscount.compareTo(o2.storeDiscount);
            }
            return 0;
        }
    };

    // 排序2: 对优惠信息按折扣排序

    Comparator<DisCountInfomation> comparatordis = new Comparator() {
        @Override
        public int compare(Object o1, Object o2) {
            DisCountInfomation p1 = (DisCountInfomation) o1;
            DisCountInfomation p2 = (DisCountInfomation) o2;
            return compareByDiscount(p1, p2);
        }

        public int compareByDiscount(DisCountInfomation o1,
                                     DisCountInfomation o2) {
            // The same ascending storeDiscount ordering as the group-purchase comparator, applied
            // to discount entries.
            if (!o1.storeDiscount.equals(o2.storeDiscount)) {
                return o1.storeDiscount.compareTo(o2.storeDiscount);
            }
            return 0;
        }
    };
}
