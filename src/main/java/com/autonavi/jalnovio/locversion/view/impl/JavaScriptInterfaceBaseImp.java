package com.autonavi.jalnovio.locversion.view.impl;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;

import com.autonavi.jalnovio.locversion.data.CMPackageInfo;
import com.autonavi.jalnovio.locversion.data.JsonDataFactory;
import com.autonavi.jalnovio.locversion.data.NaviplanInfo;
import com.autonavi.jalnovio.locversion.data.SearchOptions;
import com.autonavi.jalnovio.locversion.data.WebPOI;
import com.autonavi.jalnovio.locversion.view.viewinterface.JavaScriptInterface;
import com.autonavi.jalnovio.login.LoginManager;
import com.autonavi.minimap.data.POI;
import com.autonavi.navi.tools.NaviUtilTools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 网页JS调用的入口：ClientJalnoVio收到{type, ...}，按type分发给子类实现的处理方法。<br>
 * 处理方法收到整条消息（JSON文本或对象）；兴趣点在data中，检索参数在options中。
 * 不是JSON时整个字符串当作type。返回值是要交回网页的字符串，没有时为""。<br>
 */
public abstract class JavaScriptInterfaceBaseImp implements JavaScriptInterface {
    protected Logger mHtmlJsLogger = LoggerFactory.getLogger("HtmlJs");

    protected final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * 网页注册的回调：页面恢复显示、位置就绪、按键、重新加载
     */
    protected final List<String> mResumeCallbackList = new ArrayList<String>();
    protected final List<String> mLocationCallBackList = new ArrayList<String>();
    protected final List<KeyEventListener> mKeyEventListenerList = new ArrayList<KeyEventListener>();
    protected final List<String> mReloadCallBack = new ArrayList<String>();

    @Override
    @JavascriptInterface
    public String ClientJalnoVio(String strJsonObject) {
        if (strJsonObject == null) {
            return "";
        }
        JSONObject json;
        try {
            json = new JSONObject(strJsonObject);
        } catch (JSONException e) {
            json = new JSONObject();
            try {
                json.put(TYPE, strJsonObject.trim());
            } catch (JSONException ignored) {
                return "";
            }
        }
        String type = json.optString(TYPE);
        try {
            String result = dispatch(type, json, strJsonObject);
            return result == null ? "" : result;
        } catch (JSONException e) {
            mHtmlJsLogger.error("wrong json for " + type + ": " + e.getMessage());
            return "";
        }
    }

    private String dispatch(String type, JSONObject json, String str) throws JSONException {
        switch (type) {
            // 兴趣点与检索
            case TYPE_POIS:
                poisDisplay(parseWebPOIs(json));
                break;
            case TYPE_DATA_MAPPOIS:
                saveMapdata(parseWebPOIs(json));
                break;
            case TYPE_POIDETAILS:
                poiDetail(parseWebPOI(json));
                break;
            case TYPE_NAVITO:
                naviToDestination(parseWebPOI(json));
                break;
            case TYPE_SHARE:
                share(parseWebPOI(json));
                break;
            case TYPE_COLLECT:
                collect(parseWebPOI(json));
                break;
            case TYPE_SEARCH:
            case TYPE_SCENIC_SEARCH_POI:
                search(parseSearchOptions(json));
                break;
            case TYPE_SEARCHBUSLINE:
                searchBusLine(parseSearchOptions(json));
                break;
            case TYPE_NAVIPLAN:
                startNaviplan(JsonDataFactory.buildNaviPlanInfo(json.optJSONObject(DATA)));
                break;
            case TYPE_POI_TOMAP:
                poiToMap(json.optString("title"), json.optInt("pos", -1));
                break;
            case TYPE_GO_POI_DETAIL:
                return goPoiDetail(json);
            case TYPE_GO_POI_MAP:
                return goPoiMap(json);
            case TYPE_CATEGORY_SEARCHNEARBY:
                onCategorySearchNearBy(json.optString("category"));
                break;
            case TYPE_CATEGORY_SEARCHMORE:
                searchMore(json);
                break;
            case TYPE_NEARBY_SEARCH:
                onNearByResearch(json);
                break;
            case TYPE_NEARBY_CARWASH:
                searchCarWash();
                break;
            case TYPE_STREETVIEW:
                streetView();
                break;
            case TYPE_PATH_PLANNING:
                onPathPlanning(json);
                break;
            case TYPE_PATH_TRAVELSHARE:
                onGuideShare(json);
                break;
            case TYPE_PATH_FOODVIDEO:
                onFoodVideo(json);
                break;
            case TYPE_GOTO_WHEREAREYOU:
                gotoWhereYou(json);
                break;
            // 页面与容器
            case TYPE_CLOSECONTAINER:
                closeContainer();
                break;
            case TYPE_GOBACK:
                mMainHandler.post(new GoBackTask(this));
                break;
            case TYPE_BACK_WITH_DATA:
                onBackWithData(json);
                break;
            case TYPE_REDIRECT:
                onRedirect(str);
                break;
            case TYPE_CHANGEWEB:
                changeWeb(json);
                break;
            case TYPE_GO_WEB:
                goWeb(str);
                break;
            case TYPE_CLEARHISTORY:
                clearWebViewHistroy();
                break;
            case TYPE_LOAD_HTML_DONE:
                loadHtmlDone();
                break;
            case TYPE_GET_BUNDLE_DATA:
                return getBundleData();
            case TYPE_COUPON:
                return loadingCoupon();
            case TYPE_GO_MAINMAP:
                return goMap(json);
            case TYPE_GO_APP_PAGE:
                return goAppPage(json);
            case TYPE_GO_VIDEO:
                return goVideo(json);
            case TYPE_GO_GALLERY:
                gotoGallery(json);
                break;
            case TYPE_GOTO_HOTSCENIC:
                gotoHotScenic(json);
                break;
            case TYPE_ADVERTISEMENT:
                onAdvertisement();
                break;
            case TYPE_MESSAGE_RECOMMEND:
                onMsgRecommend();
                break;
            case TYPE_APP_RECOMMEND:
                onAppRecommend();
                break;
            case TYPE_ACTION_RECOMMEND:
                onActionRecommend();
                break;
            case TYPE_THIRD_PACKAGE:
                mMainHandler.post(new ThirdPackageTask(this,
                        JsonDataFactory.buildThirdPackageInfo(json.getJSONObject(DATA))));
                break;
            case TYPE_AJAX:
                ajaxRequest(str);
                break;
            // 对话框
            case TYPE_TOAST:
                webToast(json.optString("msg"));
                break;
            case TYPE_CONFIRM:
                confirmDialog(str);
                break;
            case TYPE_LISTDIALOG:
                listDialog(str);
                break;
            // 登录、订购
            case TYPE_LOGIN:
            case TYPE_ON_USERLOGIN:
                onUserLogIn(str);
                break;
            case TYPE_GO_LOGIN:
                return goLogin(json);
            case TYPE_HAS_USER_LOGIN:
                return hasUserLogin();
            case TYPE_USERKEY:
                return LoginManager.instance().getRequestInfo().getBindKey();
            case TYPE_ORDER:
                needOrder(str);
                break;
            case TYPE_SECE_MAKEPAY:
                onSecMakePay(json);
                break;
            case TYPE_GO_ORDERMANAGER:
                onGoOrderManager(type);
                break;
            case TYPE_GO_DRIEILEGAL_ORDER:
            case TYPE_GO_MONTHPAY_ORDER:
                onGoDriveSecretary(type);
                break;
            case TYPE_GET_CARWASH_AUTH:
                getCarWashAuth(str);
                break;
            case TYPE_ON_CARWASH_CANCELORDER:
                onCarWashCancelOrder(json.optString("sn"));
                break;
            case TYPE_PHONENUMBER:
                putPhoneNumber(str);
                break;
            case TYPE_CONTACTPHONE:
                telephone(json.optString("phone"), json.optString("confirm", "false"), json.optString(CALLBACK));
                break;
            // 位置、城市、网络
            case TYPE_LOCATION_XY:
                return onLocation();
            case TYPE_WAIT_LOCATION:
                waitLocation(json);
                break;
            case TYPE_LOCATION_CITYCODE:
                getLocationCityCode(str);
                break;
            case TYPE_GET_CURRENTCITY:
                return getCurrentCity(json.optString("adcode"));
            case TYPE_QUERY_CITYINFO:
                return queryCityInfo(json);
            case TYPE_GOTO_SWITCHCITY:
                gotoSwitchCity(json);
                break;
            case TYPE_GET_SWITCHCITY:
                return getSwitchCityInfo();
            case TYPE_NETSTATUS:
                return getNetStatus();
            case TYPE_GET_URL:
                return getUrls(str);
            case TYPE_GET_APP_INFO:
                return getAppInfo();
            case TYPE_GET_WEATHER_SITUATION:
                onWeatherSituation(json);
                break;
            case TYPE_BUSIINFO_DISTANCE:
                onBusiinfoDistance();
                break;
            case TYPE_DONE_LEAD:
                return doneLead(json);
            // 公交
            case TYPE_BUSLINE_BYID:
                busLine(json.optString("id"), json.optString("rsp"), json.optString("citycode"), json.optString("station"));
                break;
            case TYPE_BUSSET_ALERT:
                busSet();
                break;
            case TYPE_ADD_BUS_TIP:
                addBusTip(json.optString("id"), json.optString("citycode"), json.optString("station"),
                        json.optString("type_bus"), json.optString(CALLBACK));
                break;
            case TYPE_DEL_BUS_TIP:
                delBusTip(json.optString("id"), json.optString("citycode"), json.optString("station"),
                        json.optString("busname"), json.optString(CALLBACK));
                break;
            case TPYE_GET_SHOWSTATION:
                return getSetAlertResult();
            case TYPE_GET_BUSLINESTAIONTIPS:
                return getBusLineStaionTips();
            // 美食直播与按键
            case TYPE_SHOW_DISHLIVE_PIC:
                showDishLivePic(json);
                break;
            case TYPE_ADD_DISHLIVE:
                addDishLive(json);
                break;
            case TYPE_REG_RELOAD:
                regiReloadCallback(json);
                break;
            case TYPE_ON_REGIRESUME:
                if (json.has(CALLBACK)) {
                    mResumeCallbackList.add(json.getString(CALLBACK));
                }
                break;
            case TYPE_REG_KEYEVENT:
                registerKeyEvent(json);
                break;
            default:
                mHtmlJsLogger.debug("unhandled js type: " + type);
                break;
        }
        return "";
    }

    private static WebPOI parseWebPOI(JSONObject json) throws JSONException {
        return JsonDataFactory.buildWebPOI(json.getJSONObject(DATA));
    }

    private static WebPOI[] parseWebPOIs(JSONObject json) throws JSONException {
        JSONArray array = json.getJSONArray(DATA);
        WebPOI[] pois = new WebPOI[array.length()];
        for (int i = 0; i < array.length(); i++) {
            pois[i] = JsonDataFactory.buildWebPOI(array.getJSONObject(i));
        }
        return pois;
    }

    private static SearchOptions parseSearchOptions(JSONObject json) throws JSONException {
        JSONObject options = json.optJSONObject("options");
        return JsonDataFactory.buildSearchOptions(options != null ? options : json.optJSONObject(DATA));
    }

    /**
     * 起点经纬度为0时起点为null，由子类取当前位置
     */
    private void startNaviplan(NaviplanInfo info) {
        if (info == null) {
            return;
        }
        POI start = null;
        if (info.getFromLon() != 0 || info.getFromLat() != 0) {
            start = toPOI(info.getFromLat(), info.getFromLon(), info.getFromName());
        }
        naviplan(start, toPOI(info.getToLat(), info.getToLon(), info.getToName()), info.getNaviType(), info.getRoutePlan());
    }

    private static POI toPOI(double lat, double lon, String name) {
        POI poi = new POI();
        poi.setPoint(NaviUtilTools.latLongToPixels(lat, lon, 20));
        poi.setmName(name == null ? "" : name, true);
        return poi;
    }

    /**
     * 切换网页：带status时用openNewpageWithStatus，带fragclassid时用openNewPageWithCallBack
     */
    private void changeWeb(JSONObject json) {
        String url = json.optString("url");
        String fragClassId = json.optString("fragclassid", null);
        if (json.has(STATUS)) {
            openNewpageWithStatus(url, fragClassId, json.optString(STATUS));
        } else if (fragClassId != null) {
            openNewPageWithCallBack(url, fragClassId);
        } else {
            openNewPage(url);
        }
    }

    /**
     * 在主线程执行
     */
    protected void postUIThread(Runnable runnable) {
        mMainHandler.post(runnable);
    }

    // ---------------- 子类可选覆盖的处理方法 ----------------

    public void onCreate() {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    protected void onBack() {
    }

    protected void closeContainer() {
    }

    protected void clearWebViewHistroy() {
    }

    protected void loadHtmlDone() {
    }

    protected void openNewPage(String url) {
    }

    protected void openNewPageWithCallBack(String url, String fragClassId) {
        openNewPage(url);
    }

    protected void openNewpageWithStatus(String url, String fragClassId, String status) {
        openNewPage(url);
    }

    protected String getBundleData() {
        return "";
    }

    /**
     * 页面要显示的券数据
     */
    protected String loadingCoupon() {
        return "";
    }

    protected void onAdvertisement() {
    }

    protected void onCategorySearchNearBy(String category) {
    }

    protected void collect(WebPOI poi) {
    }

    protected void putPhoneNumber(String json) {
        mHtmlJsLogger.debug("putPhoneNumber");
    }

    protected void needOrder(String json) {
        mHtmlJsLogger.debug("needOrder");
    }

    protected void listDialog(String json) {
        mHtmlJsLogger.debug("listDialog");
    }

    // ---------------- 子类必须实现的处理方法 ----------------

    protected abstract void poisDisplay(WebPOI[] pois);

    protected abstract void saveMapdata(WebPOI[] pois);

    protected abstract void poiDetail(WebPOI poi);

    protected abstract void naviToDestination(WebPOI poi);

    protected abstract void share(WebPOI poi);

    protected abstract void search(SearchOptions options);

    protected abstract void searchBusLine(SearchOptions options);

    protected abstract void naviplan(POI startPOI, POI endPOI, int startType, int endType);

    protected abstract void poiToMap(String title, int pos);

    protected abstract String goPoiDetail(JSONObject jsonObject);

    protected abstract String goPoiMap(JSONObject jsonObject);

    protected abstract void searchMore(JSONObject jsonObject);

    protected abstract void onNearByResearch(JSONObject jsonObject);

    protected abstract void searchCarWash();

    protected abstract void streetView();

    protected abstract void onPathPlanning(JSONObject jsonObject);

    protected abstract void onGuideShare(JSONObject jsonObject);

    protected abstract void onFoodVideo(JSONObject jsonObject);

    protected abstract void gotoWhereYou(JSONObject jsonObject);

    protected abstract void onBackWithData(JSONObject jsonObject);

    protected abstract void onRedirect(String jsonStr);

    protected abstract void goWeb(String jsonStr);

    protected abstract String goMap(JSONObject jsonObject);

    protected abstract String goAppPage(JSONObject jsonObject);

    protected abstract String goVideo(JSONObject jsonObject);

    protected abstract void gotoGallery(JSONObject jsonObject);

    protected abstract void gotoHotScenic(JSONObject jsonObject);

    protected abstract void onMsgRecommend();

    protected abstract void onAppRecommend();

    protected abstract void onActionRecommend();

    protected abstract void thirdPackage(CMPackageInfo packageInfo);

    protected abstract void ajaxRequest(String jsonParam);

    protected abstract void webToast(String msg);

    protected abstract void confirmDialog(String json);

    protected abstract void onUserLogIn(String jsonStr);

    protected abstract String goLogin(JSONObject jsonObject);

    protected abstract String hasUserLogin();

    protected abstract void onSecMakePay(JSONObject jsonObject);

    protected abstract void onGoOrderManager(String action);

    protected abstract void onGoDriveSecretary(String action);

    protected abstract void getCarWashAuth(String json);

    protected abstract void onCarWashCancelOrder(String sn);

    protected abstract void telephone(String phone, String isConfirm, String callback);

    protected abstract String onLocation();

    protected abstract void waitLocation(JSONObject jsonObject);

    protected abstract void getLocationCityCode(String jsonStr);

    protected abstract String getCurrentCity(String adcode);

    protected abstract String queryCityInfo(JSONObject jsonObject);

    protected abstract void gotoSwitchCity(JSONObject jsonObject);

    protected abstract String getSwitchCityInfo();

    protected abstract String getNetStatus();

    protected abstract String getUrls(String urlType);

    protected abstract String getAppInfo();

    protected abstract void onWeatherSituation(JSONObject json);

    protected abstract void onBusiinfoDistance();

    protected abstract String doneLead(JSONObject jsonObject);

    protected abstract void busLine(String buslineId, String rsp, String cityCode, String station);

    protected abstract void busSet();

    protected abstract void addBusTip(String buslineId, String cityCode, String curstation, String type, String callback);

    protected abstract void delBusTip(String id, String citycode, String station, String busname, String callback);

    protected abstract String getSetAlertResult();

    protected abstract String getBusLineStaionTips();

    protected abstract void showDishLivePic(JSONObject jsonObject);

    protected abstract void addDishLive(JSONObject jsonObject);

    protected abstract void regiReloadCallback(JSONObject jsonObject);

    protected abstract void registerKeyEvent(JSONObject jsonObject);

    protected abstract Fragment getWebTargetFragment();

    public abstract void onWebResultJs(Bundle bundle);

    public abstract boolean onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract boolean onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                                       @NonNull int[] grantResults);

    public abstract boolean onKeyDown(int keyCode, KeyEvent event);

    static class GoBackTask implements Runnable {
        final JavaScriptInterfaceBaseImp owner;

        GoBackTask(JavaScriptInterfaceBaseImp owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            owner.onBack();
        }
    }

    static class ThirdPackageTask implements Runnable {
        final JavaScriptInterfaceBaseImp owner;
        final CMPackageInfo packageInfo;

        ThirdPackageTask(JavaScriptInterfaceBaseImp owner, CMPackageInfo packageInfo) {
            this.owner = owner;
            this.packageInfo = packageInfo;
        }

        @Override
        public void run() {
            owner.thirdPackage(packageInfo);
        }
    }
}
