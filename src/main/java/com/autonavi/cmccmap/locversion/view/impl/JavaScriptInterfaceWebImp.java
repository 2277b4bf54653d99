/*
 * Bridges JavaScript running in a JavaScriptWebView to native Android features: POI search and
 * display, navigation, bus-line reminders, service ordering, login, dialogs, weather and generic
 * HTTP requests issued for the page. Requests arrive as JSON strings or parsed objects through the
 * overridden hooks of JavaScriptInterfaceBaseImp. ClientJalnoVio is the method exposed to the
 * page, and it passes straight to the base class. Answers go back by loading
 * "javascript:callback(args)" URLs through callBackJs or callBackJsStr, always posted to the UI
 * thread. Shared state links the calls: mActivity and mWebView must be set first, mJsPoiList keeps
 * the last POI list sent to the page for later index-based calls, and one mProgressDialog is
 * reused. onStart and onStop pair up to register and unregister the receiver that answers location
 * callbacks queued by waitLocation.
 */
package com.autonavi.cmccmap.locversion.view.impl;


import com.autonavi.jalnovio.locversion.view.impl.KeyEventListener;
import com.autonavi.jalnovio.locversion.view.impl.JavaScriptInterfaceBaseImp;
import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import com.obnofen.api.maps.model.LatLng;
import com.autonavi.baselib.net.http.impl.IHttpResponse;
import com.autonavi.baselib.net.http.impl.IHttpTask;
import com.autonavi.baselib.os.MultiSimCardSupport;
import com.autonavi.baselib.util.InputStreamHelper;
import com.autonavi.cmccmap.R;
import com.autonavi.jalnovio.act.ChoicesLayout;
import com.autonavi.jalnovio.act.GuideShareHelper;
import com.autonavi.cmccmap.act.LiChengActivity;
import com.autonavi.jalnovio.act.LoginActivity;
import com.autonavi.jalnovio.act.NoticeAct;
import com.autonavi.cmccmap.act.OrderManagerActivity;
import com.autonavi.jalnovio.act.ToolBoxFragment;
import com.autonavi.jalnovio.act.WhereAreYouAct;
import com.autonavi.jalnovio.action_recommend.ActionRecommendDetailActivity;
import com.autonavi.jalnovio.action_recommend.ActionRecommendManager;
import com.autonavi.cmccmap.broadcast.phone.PhoneProcess;
import com.autonavi.jalnovio.cityinfo.CityInfoQuery;
import com.autonavi.jalnovio.compress.GzipUtil;
import com.autonavi.jalnovio.config.ApBaseV2Config;
import com.autonavi.jalnovio.config.AutoNaviSettingConfig;
import com.autonavi.jalnovio.config.HmpUrlConfig;
import com.autonavi.jalnovio.config.ManualLoginConfig;
import com.autonavi.jalnovio.config.realtimebus.RealTimeBusTimerSettedConfig;
import com.autonavi.cmccmap.dish_live.fragment.DishLiveMorePictureFragment;
import com.autonavi.jalnovio.dish_live.fragment.DishLiveShareFragment;
import com.autonavi.cmccmap.encrypt.AESUtil;
import com.autonavi.cmccmap.global.SwitchedCurrentCityHelp;
import com.autonavi.jalnovio.locversion.WebPoiSaveClass;
import com.autonavi.jalnovio.locversion.data.CMPackageInfo;
import com.autonavi.jalnovio.locversion.data.JsonDataFactory;
import com.autonavi.jalnovio.locversion.data.SearchOptions;
import com.autonavi.jalnovio.locversion.data.WebPOI;
import com.autonavi.jalnovio.locversion.view.JavaScriptWebView;
import com.autonavi.jalnovio.login.LoginManager;
import com.autonavi.jalnovio.login.RequestInfo;
import com.autonavi.jalnovio.net.HttpTaskFactoryOM;
import com.autonavi.jalnovio.net.ap.HttpResponseAp;
import com.autonavi.cmccmap.net.ap.HttpTaskAp;
import com.autonavi.cmccmap.net.ap.builder.busroute.GetAroundStationRequestBuilder;
import com.autonavi.jalnovio.net.ap.builder.group_poilist_search.GroupPoiSearchBuilder;
import com.autonavi.jalnovio.net.ap.dataentry.busroute.BusStationBean;
import com.autonavi.jalnovio.net.ap.dataentry.group_poilist_search.GroupPoiResultBean;
import com.autonavi.cmccmap.net.ap.dataentry.rgeocode.RGeoCodeResultBean;
import com.autonavi.cmccmap.net.ap.listenner.ApHandlerListener;
import com.autonavi.cmccmap.net.ap.listenner.group_poilist_search.OnPoiSearchListenner;
import com.autonavi.jalnovio.net.ap.requester.busroute.GetAroundStationRequester;
import com.autonavi.cmccmap.net.ap.requester.group_poilist_search.GroupPoiSearchRequester;
import com.autonavi.cmccmap.net.ap.requester.violation_sec.CompletePayViolationSecRequester;
import com.autonavi.cmccmap.net.ap.utils.RgeocodeHelper;
import com.autonavi.jalnovio.net.msp.OrderManager;
import com.autonavi.cmccmap.net.msp.OrderSync;
import com.autonavi.jalnovio.net.msp.ResultCode;
import com.autonavi.jalnovio.net.msp.RoadVideoOrderStatus;
import com.autonavi.jalnovio.net.msp.RuntimeParkOrderStatus;
import com.autonavi.jalnovio.order.OnOrderListenner;
import com.autonavi.jalnovio.pacakgemanger.CMPackageInstaller;
import com.autonavi.cmccmap.roadlive.activity.GalleryActivity;
import com.autonavi.jalnovio.roadlive.util.ImageUrlGetter;
import com.autonavi.jalnovio.ui.RoutePlanManageFragment;
import com.autonavi.jalnovio.ui.dialog.CustomSimpleDialog;
import com.autonavi.jalnovio.ui.dialog.CustomSimpleListDialog;
import com.autonavi.jalnovio.ui.dialog.CustomWaitingDialog;
import com.autonavi.jalnovio.ui.dialog.factory.CmccDialogBuilder;
import com.autonavi.jalnovio.ui.dialog.factory.CmccListDialogBuilder;
import com.autonavi.jalnovio.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.autonavi.jalnovio.ui.fragment.AroundSearchFragment;
import com.autonavi.jalnovio.ui.fragment.HotScenicListFragment;
import com.autonavi.jalnovio.ui.fragment.MapPoisFragment;
import com.autonavi.jalnovio.ui.fragment.PoiDetailFragment;
import com.autonavi.jalnovio.ui.fragment.PoiResultFragment;
import com.autonavi.jalnovio.ui.fragment.util.GoFragmentHelper;
import com.autonavi.jalnovio.upload.UserTrack;
import com.autonavi.cmccmap.userinfo.UserInfo;
import com.autonavi.cmccmap.userinfo.UserInfoManager;
import com.autonavi.jalnovio.util.AsyncTaskExecutor;
import com.autonavi.jalnovio.util.BusTransUtil;
import com.autonavi.jalnovio.util.CallPosHelper;
import com.autonavi.jalnovio.util.TakePhotoHelper;
import com.autonavi.dataset.dao.cityinfo.City;
import com.autonavi.dataset.dao.remind.Remind;
import com.autonavi.minimap.GpsController;
import com.autonavi.minimap.MapActivity;
import com.autonavi.minimap.MapPageActivity;
import com.autonavi.minimap.MapPoiActivity;
import com.autonavi.minimap.MapStatic;
import com.autonavi.minimap.SwitchCityActivity;
import com.autonavi.minimap.UserAction;
import com.autonavi.minimap.beans.PoiResultBean;
import com.autonavi.minimap.busline.AlertRemindManager;
import com.autonavi.minimap.busline.AlertSetFragment;
import com.autonavi.minimap.busline.BusLineBean;
import com.autonavi.minimap.busline.BusLineRemindManager;
import com.autonavi.minimap.busline.BuslineDetailFragment;
import com.autonavi.minimap.busline.BuslineHelper;
import com.autonavi.minimap.busline.RemindDataService;
import com.autonavi.minimap.chama.ChaMaUtil;
import com.autonavi.minimap.chama.POIChaMa;
import com.autonavi.minimap.chama.PoiPageChaMa;
import com.autonavi.minimap.data.Bus;
import com.autonavi.minimap.data.CitySuggestion;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.data.PoiList;
import com.autonavi.minimap.data.util.POI2WebPOIParserHelper;
import com.autonavi.minimap.data.util.POIParseHelper;
import com.autonavi.minimap.fromto.NaviPlanControler;
import com.autonavi.minimap.map.GeoPoint;
import com.autonavi.minimap.navi.NaviStartLayout;
import com.autonavi.minimap.travel.BusSearchNetwork;
import com.autonavi.minimap.util.RoadVideoLogic;
import com.autonavi.minimap.util.SearchParamsUtil;
import com.autonavi.navi.tools.NaviUtilTools;
import com.cmcc.nqweather.model.WeatherEntity;
import com.cmcc.nqweather.util.WeatherQueryUtil;
import com.jalnovio.permissionchecker.PermissionChecker;
import com.jalnovio.permissionchecker.PermissionRequestor;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.obdetra.jalnovio.mediaplay.VideoPlayerActivity;
import com.obdetra.jalnovio.poi_detail.PoiWebFragment;
import com.obdetra.jalnovio.utils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class JavaScriptInterfaceWebImp extends JavaScriptInterfaceBaseImp {

    /**
     * Fetches the user's phone number on a worker thread and returns it to a JS callback.
     * params[0] must be a JSON string with a "callback" key. A non-zero cached mPhoneMumber is
     * returned without a request. Otherwise a GET goes to the dispatch server with the bind key
     * and session id, and a 200 response is decrypted into the cache by parperPhoneNumber. The
     * callback receives the number as a plain JS number, or 0 when nothing could be read.
     */
    class getPhoneNumberTask extends AsyncTask<Object, Object, Object> {
        /**
         * Kept as a field so the cancel listener of the progress dialog, which runs on the UI
         * thread, can abort the request that doInBackground is blocked on.
         */
        private IHttpTask mRequsetTast;

        private getPhoneNumberTask() {
        }

        @Override
        protected Object doInBackground(Object... params) {
            // getSessionID returns null when there is no usable session, after showing a toast and
            // starting LoginActivity; the task then does nothing and the page's callback is never
            // called.
            if (getSessionID() != null) {
                String json = (String) params[0];
                // The query string starts "?&ku=", so the first real parameter follows an empty
                // one; the session id is appended as a second parameter below.
                String urlStr = mActivity.getString(R.string.dispatch_server_url)
                        + "/product/telephone" + "?" + "&ku="
                        + LoginManager.instance().getRequestInfo().getBindKey();
                urlStr +=
                        "&sessionid="
                                + LoginManager.instance().getRequestInfo()
                                        .getXSessionId();
                Log.d("dev.D", "SESID GET PhoneNumURL");
                // The HTTP task is built before the cached-number check, so it exists on both
                // paths even though only the uncached path sends it.
                mRequsetTast = HttpTaskFactoryOM.instance()
                        .createAutoHttpTask(mActivity, urlStr);
                mRequsetTast.getHttpRequest().setMethod("GET");
                try {
                    JSONObject jobj = new JSONObject(json);
                    String callback_str = jobj.getString("callback");

                    // Zero is the "not known yet" value of mPhoneMumber, so any earlier successful
                    // decode is reused for every later call in this instance.
                    if (getPhoneNumber() != 0) {
                        callBackJs(callback_str,
                                String.valueOf(getPhoneNumber()));
                    } else {
                        // Blocking request; this is allowed only because doInBackground runs off
                        // the UI thread.
                        IHttpResponse response = mRequsetTast.request();

                        if (response.getStatusCode() == 200) {
                            parperPhoneNumber(response.getInputStream());
                        } else {
                            // Toasts must be shown on the UI thread, so the failure message
                            // ("Failed to get the phone number!") is posted rather than shown
                            // here.
                            postUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(mActivity, "手机号码获取失败！",
                                            Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                        // Runs after both success and failure; after a failed request the cache is
                        // still 0, so the page receives 0.
                        callBackJs(callback_str,
                                String.valueOf(getPhoneNumber()));
                    }

                } catch (SocketException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            // Dismisses the shared progress dialog shown in onPreExecute, including when
            // doInBackground returned early for a missing session.
            super.onPostExecute(result);
            dismissProgressDialog();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog is cancelable: cancelling it aborts the HTTP task and marks this
            // AsyncTask cancelled, so onPostExecute is skipped in favour of onCancelled.
            showProgressDialog("载入中...", true,
                    new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            if (mRequsetTast != null) {
                                mRequsetTast.abort();
                            }
                            cancel(true);
                        }
                    });
        }
    }

    /**
     * Performs an HTTP request described by the page and answers the JS callback with {"status":
     * code, "result": body}. params[0] is the raw JSON given to ajaxRequest; it is normalized by
     * JsonDataFactory.getAjaxData and must hold "url", "method" and "attach", plus "request.body"
     * for POST. POST bodies are gzip-compressed and then AES-encrypted. Status values are the
     * NET_SUCCESS, SERVICE_ERROR, URL_ERROR, PROTOCAL_ERROR, JSON_ERROR, NET_ERROR and
     * USER_CANCELED constants of the outer class.
     */
    class LoadJSTask extends AsyncTask<String, Object, JSONObject> {
        /**
         * A field rather than a local so the dialog's cancel listener on the UI thread can
         * disconnect the same connection doInBackground is using.
         */
        private HttpURLConnection requester;
        private boolean mShowDialog = true;
        private String mJsCallBack = null;
        private String mWaitingMsg = "";
        private CustomWaitingDialog mWatingDialog = null;
        /**
         * Whether the back key may cancel the waiting dialog; touches outside it never cancel.
         */
        private boolean mCancelLoad = true;

        public LoadJSTask(String jsCallBack, boolean showDialog,
                String msg, boolean cancelable) {
            mJsCallBack = jsCallBack;
            mShowDialog = showDialog;
            // A null message becomes "" so onPreExecute can compare with "" and fall back to the
            // default loading text.
            mWaitingMsg = msg == null ? "" : msg;
            mCancelLoad = cancelable;
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            JSONObject outputJSON = new JSONObject();
            String jsonParam = params[0];
            try {
                Log.i("ajax request", "ajax param ---- " + jsonParam.hashCode()
                        + " --- value:" + jsonParam);
                // getString throws JSONException when url, method or attach are missing; that is
                // caught below and reported to the page as JSON_ERROR.
                JSONObject jsonObject = JsonDataFactory.getAjaxData(new JSONObject(jsonParam));
                String baseUrl = jsonObject.getString("url");
                String method = jsonObject.getString("method");
                JSONArray headerParams = jsonObject.optJSONArray("header");
                byte[] param = null;
                // Only POST gets a body; for any other method param stays null and no output
                // stream is opened.
                if (method.toLowerCase().equals("post")) {
                    JSONObject request = jsonObject.getJSONObject("request");
                    String requestParam = request.getString("body");
                    // The optional "encoding" names the charset, upper-cased before use; an
                    // unknown name throws UnsupportedEncodingException, an IOException, so the
                    // page gets NET_ERROR.
                    if (request.has("encoding")) {
                        param = requestParam.getBytes(request.getString(
                                "encoding").toUpperCase());
                    } else {
                        param = requestParam.getBytes();
                    }
                    // 压缩后加密
                    byte[] gzipContent = GzipUtil.compress(param);
                    if (gzipContent != null) {
                        param = AESUtil.encrypt(gzipContent,
                                "YOUR_ENCRYPT_KEY");
                    }
                }
                // "attach" is a pipe-separated token list that createGetData turns into query
                // parameters appended straight onto the URL, with no "?" added, so the page's URL
                // must already carry a query. Example: attach "ku|xy" with bind key K and location
                // (100, 200) appends "&ku=K&x=100&y=200&key=K".
                String attach = jsonObject.getString("attach");
                String[] args = attach.split("\\|");
                baseUrl = baseUrl + createGetData(args);

                URL url = new URL(baseUrl);
                requester = (HttpURLConnection) url.openConnection();
                requester.setDoInput(true);
                // Both timeouts are 180 seconds, set before the connection is actually opened by
                // the first write or response read.
                requester.setReadTimeout(READ_TIME_OUT);
                requester.setConnectTimeout(CONNECTION_TIME_OUT);
                requester.setRequestMethod(method.toUpperCase());
                // The default Content-Type is set before the custom headers, so a header from the
                // page with the same name replaces it.
                requester.setRequestProperty("Content-Type", "text/html");

                // "header" is an array of objects; every key of every object becomes a request
                // property. Example: [{"A":"1"},{"B":"2"}] sets headers A and B.
                if (headerParams != null && headerParams.length() > 0) {
                    for (int i = 0; i < headerParams.length(); i++) {
                        JSONObject headerParam = headerParams.getJSONObject(i);
                        Iterator<?> itKeys = headerParam.keys();
                        while (itKeys.hasNext()) {
                            String key = itKeys.next().toString();
                            requester.setRequestProperty(key,
                                    headerParam.getString(key));
                        }
                    }
                }

                // setDoOutput must be called before getOutputStream, and the body must be written
                // before getResponseCode, which sends the request.
                if (param != null) {
                    requester.setDoOutput(true);
                    OutputStream os = requester.getOutputStream();
                    os.write(param);
                    os.flush();
                    os.close();
                }

                // Only 200 counts as success; any other code, including other 2xx codes, gives
                // SERVICE_ERROR with no "result" key.
                if (requester.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream is = requester.getInputStream();
                    try {
                        byte[] buf = InputStreamHelper.readToEnd(is);
                        // Decoded with the platform default charset, whatever charset the server
                        // used.
                        String resultRaw = new String(buf);
                        Object result = null;
                        // The body is parsed only when it starts with "{" or "["; any other body
                        // leaves result null, so the page receives NET_SUCCESS with a null result.
                        // A body that starts like JSON but fails to parse raises JSONException,
                        // which becomes JSON_ERROR.
                        if (resultRaw.startsWith("{")) {
                            result = new JSONObject(resultRaw);
                        } else if (resultRaw.startsWith("[")) {
                            result = new JSONArray(resultRaw);
                        }
                        outputJSON.put("status", NET_SUCCESS);
                        outputJSON.put("result", result);
                    } finally {
                        if (is != null) {
                            is.close();
                        }
                    }
                } else {
                    outputJSON.put("status", SERVICE_ERROR);
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();

                try {
                    outputJSON.put("status", URL_ERROR);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            } catch (ProtocolException e) {
                e.printStackTrace();
                try {
                    outputJSON.put("status", PROTOCAL_ERROR);

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                try {
                    outputJSON.put("status", JSON_ERROR);

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            } catch (IOException e) {
                e.printStackTrace();
                try {
                    outputJSON.put("status", NET_ERROR);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            } finally {
                // Disconnecting in finally releases the connection on every path, including after
                // the dialog already disconnected it.
                if (requester != null) {
                    requester.disconnect();
                }
            }
            Log.i("ajax request", "ajax result --- " + jsonParam.hashCode()
                    + " --- value:" + outputJSON.toString());
            return outputJSON;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            JSONObject outputJSON = new JSONObject();
            try {
                outputJSON.put("status", USER_CANCELED);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callBackJs(mJsCallBack, outputJSON.toString());
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            // Dismissal is posted and skipped while the activity is finishing, so no dialog is
            // dismissed against a window that is going away; mWatingDialog may still be null if
            // the posted creation has not run.
            if (mShowDialog) {
                postUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if ((mWatingDialog != null) && !mActivity.isFinishing()) {
                            mWatingDialog.dismiss();
                        }
                    }
                });
            }

            // The cancelled branch reports USER_CANCELED by overwriting the status in the result
            // object.
            if (isCancelled()) {
                try {
                    result.put("status", USER_CANCELED);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callBackJs(mJsCallBack, result.toString());
            } else if ((mJsCallBack != null) && (!mJsCallBack.equals(""))) {
                callBackJs(mJsCallBack, result.toString());
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is built inside a posted runnable, so mWatingDialog is assigned later
            // than onPreExecute returns; onPostExecute copes with it still being null.
            if (mShowDialog) {
                postUIThread(new Runnable() {
                    @Override
                    public void run() {
                        mWatingDialog =
                                createProgressDialog(
                                        mWaitingMsg.equals("") ? mActivity
                                                .getString(R.string.more_button_loading)
                                                : mWaitingMsg,
                                        true,
                                        new DialogInterface.OnCancelListener() {
                                            @Override
                                            public void onCancel(
                                                    DialogInterface dialog) {
                                                if (requester != null) {
                                                    requester.disconnect();
                                                }
                                                cancel(true);
                                            }
                                        });

                        // Cancelability comes from the page's "cancelload" value; the cancel
                        // listener above disconnects the connection and cancels the task, which
                        // leads to onCancelled.
                        mWatingDialog.setCancelable(mCancelLoad);
                        mWatingDialog.setCanceledOnTouchOutside(false);
                        mWatingDialog.show();
                    }
                });
            }
        }

    }

    /**
     * Checks whether the user has ordered the service identified by spid, appid and svn and, when
     * mDoOrder is set, opens the ordering flow if not. The JS callback named mCallBackName
     * receives the spid as a quoted string when ordered and "" otherwise. Cached state in
     * RoadVideoOrderStatus and RuntimeParkOrderStatus lets those two services skip the network
     * query.
     */
    class OrderSyncTask extends AsyncTask<Void, Void, Boolean> {
        private String mSpid;
        private String mAppid;
        private String mSvn;
        private String mCallBackName;
        private boolean mDoOrder;
        private String ORDER_LOG_TAG = "Order - ";

        public OrderSyncTask(String spid, String appid, String svn,
                boolean doOrder, String callBackName) {
            mSpid = spid;
            mAppid = appid;
            mSvn = svn;
            mCallBackName = callBackName;
            mDoOrder = doOrder;

            ORDER_LOG_TAG = ORDER_LOG_TAG + mSpid;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Decision order: a plain status query (mDoOrder false) for road video or runtime park
            // with a cached request answers from the cache; when ordering, a cached ordered=true
            // still answers true; everything else asks OrderManager.isOrder over the network.
            // Example: mDoOrder true, runtime park requested but not ordered, so the network is
            // queried.
            Boolean isOrdered = false;
            boolean isRuntimePark = mSpid != null
                    && mSpid.equals(mUserInfo.getSpIdRuntimePark());
            boolean isRoadVideo = mSpid != null
                    && mSpid.equals(mUserInfo.getSpIdRoadVideo());
            if (isRoadVideo && RoadVideoOrderStatus.instance().isRequested()
                    && !mDoOrder) {
                isOrdered = RoadVideoOrderStatus.instance().isOrdered();
            } else if (isRuntimePark
                    && RuntimeParkOrderStatus.instance().isRequested()
                    && !mDoOrder) {
                isOrdered = RuntimeParkOrderStatus.instance().isOrdered();
            } else if (RoadVideoOrderStatus.instance().isOrdered()
                    && isRoadVideo
                    && RoadVideoOrderStatus.instance().isRequested()) {
                isOrdered = true;
            } else if (RuntimeParkOrderStatus.instance().isOrdered()
                    && isRuntimePark
                    && RuntimeParkOrderStatus.instance().isRequested()) {
                isOrdered = true;
            } else {
                // The waiting dialog appears only for explicit order requests; showProgressDialog
                // posts to the UI thread, so calling it from this worker thread is allowed.
                // Cancelling it cancels the task, and onPostExecute then sends nothing.
                if (mDoOrder) {
                    showProgressDialog("正在查询订购状态", true,
                            new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    OrderSyncTask.this.cancel(true);
                                }
                            });
                }
                // Blocking network query, run on the worker thread.
                isOrdered =
                        OrderManager.instance(mActivity).isOrder(mSpid, mAppid,
                                mSvn);
                if (mDoOrder) {
                    dismissProgressDialog();
                }
            }
            return isOrdered;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // A cancelled task sends no callback at all.
            if (!this.isCancelled()) {
                // Not ordered but ordering was asked for: the order activity opens, and its
                // notifier sends the spid on ResultCode.ok and "" on cancel or IO error; a non-ok
                // result and onUnsubscribe send nothing.
                if (mDoOrder && !result) {
                    OrderManager.instance(mActivity).openOrderActivity(mSpid,
                            mAppid, mSvn, new OrderSync.Notifier() {
                                @Override
                                public void onFinished(ResultCode success) {
                                    if ((success != null)
                                            && success.equals(ResultCode.ok)) {
                                        // Only runtime park records its new ordered state here, so
                                        // a later status query for it is answered from the cache;
                                        // other services are queried again next time.
                                        if (mSpid != null
                                                && mSpid.equals(mUserInfo
                                                        .getSpIdRuntimePark())) {
                                            RuntimeParkOrderStatus.instance()
                                                    .setRequested(true)
                                                    .setOrdered(true);
                                        }
                                        callBackJsStr(mCallBackName, mSpid);
                                    }
                                }

                                @Override
                                public void onUnsubscribe(String spid) {
                                }

                                @Override
                                public void onCanceled() {
                                    callBackJsStr(mCallBackName, "");
                                }

                                @Override
                                public void onIOException(IOException e) {
                                    callBackJsStr(mCallBackName, "");
                                }
                            });
                } else {
                    // Plain queries and already-ordered services end here: the page receives the
                    // spid or "".
                    String result_str = result ? mSpid : "";
                    callBackJsStr(mCallBackName, result_str);
                }
            }
        }
    }

    /**
     * Values of "rescode" read by needOrder. Each service has a plain code, which first makes sure
     * the user is logged in, and a _force code that goes straight to the order check without the
     * login step.
     */
    static final class WEB_ORDER_CODE {
        public final static int oder_jalnovio_force = -2;
        public final static int oder_jalnovio = -1;

        public final static int oder_runtimepark = -5;
        public final static int oder_runtimepark_force = -6;
        public final static int oder_carwash = -3;
        public final static int oder_carwash_force = -4;

        public final static int oder_realtimebus_force = -10;
        public final static int oder_realtimebus = -9;

        public final static int oder_roadvideo_force = -8;
        public final static int oder_roadvideo = -7;

        public final static int oder_drivesecretary_violation = -13;
        public final static int oder_drivesecretary_violation_force = -14;
        public final static int oder_drivesecretary_monthpay = -11;
        public final static int oder_drivesecretary_monthpay_force = -12;

        private WEB_ORDER_CODE() {
        }
    }

    /**
     * Second argument passed to the page's search callback after the result (or null): 0 success,
     * 1 no result, 2 word suggestions, 3 city suggestions, 4 request error.
     */
    static final class WEB_SEARCH_RESULT_CODE {
        public final static int RESULT_OK = 0;
        public final static int RESULT_NO_RESULRT = 1;
        public final static int RESULT_WORD_SUGGEST = 2;
        public final static int RESULT_CITYSUGGEST = 3;
        public final static int RESULT_ERROR = 4;

        private WEB_SEARCH_RESULT_CODE() {
        }
    }

    /**
     * Both request codes are 17; they do not clash because one comes back through
     * onRequestPermissionsResult and the other through onActivityResult.
     */
    private static final int REQUEST_PERMISSION_DISHLIVECAMERA = 17;
    private static final int REQUEST_CODE_TK_DISHLIVEPHOTO = 17;

    /**
     * Values written to "status" of LoadJSTask answers, as four-digit strings rather than numbers.
     */
    public static final String NET_SUCCESS = "0000";
    public static final String NET_ERROR = "0001";
    public static final String NET_TIME_OUT = "0002";
    public static final String SERVICE_ERROR = "0003";
    public static final String JSON_ERROR = "0004";
    public static final String URL_ERROR = "0005";
    public static final String PROTOCAL_ERROR = "0006";
    public static final String USER_CANCELED = "0007";

    /**
     * Used by LoadJSTask for both the connect and read timeout, in milliseconds (180 seconds
     * each).
     */
    private static final int CONNECTION_TIME_OUT = 180 * 1000;
    private static final int READ_TIME_OUT = 180 * 1000;
    public static final Logger logger = LoggerFactory
            .getLogger("Weather_request");

    /**
     * Most hooks dereference it without checks, so it must be set through the constructor or
     * setActivity before the page calls in.
     */
    public FragmentActivity mActivity = null;
    private UserInfo mUserInfo;
    private RequestInfo mRequestInfo;
    /**
     * Every JS callback goes through this view; while it is null, callBackJs and callBackJsStr
     * silently drop the answer.
     */
    public JavaScriptWebView mWebView = null;
    private CustomSimpleDialog mConfirmDialog;
    private CustomSimpleListDialog mListDialog;

    // for js service
    private long mPhoneMumber = 0;

    /**
     * Key passed to AESUtil.decrypt for phone number responses in parperPhoneNumber and
     * decryptPhoneNumber.
     */
    public static final String SECRETKEY = "YOUR_SECRET_KEY";

    private String mProgressDiaLogMessageStr = "";

    private CustomWaitingDialog mProgressDialog;
    /**
     * Callback from the latest onRedirect; onWebResultJs sends data returned by the opened web
     * fragment to it. A newer redirect with a callback replaces it.
     */
    private String mJsWebResultCallback = "";

    /**
     * Weather callback name; it is overwritten by each onWeatherSituation call and read when an
     * answer arrives, so every answer goes to the most recently registered name.
     */
    private String callbackweather = "";
    public static final String LOG_TAG = "Weather_request";
    public static final int SWITCHCITY_REQUESTCODE = 10001;

    /**
     * Plain holder serialized by Gson in getSwitchCityInfo; its field names become the JSON keys
     * the page reads (provinceName, cityName, cityCode, adCode, xPos, yPos, lngt, lat, zoomLevel),
     * so renaming a field changes that JSON.
     */
    class SwitchCity {
        private String provinceName = "";
        private String cityName = "";
        private String cityCode = "";
        private String adCode = "";
        private long xPos = 0;
        private long yPos = 0;
        private double lngt = 0;
        private double lat = 0;
        private String zoomLevel = "";

        public SwitchCity(String provinceName, String cityName,
                String cityCode, String adCode, long xPos, long yPos,
                double lngt, double lat, String zoomLevel) {
            this.provinceName = provinceName;
            this.cityName = cityName;
            this.cityCode = cityCode;
            this.adCode = adCode;
            this.xPos = xPos;
            this.yPos = yPos;
            this.lngt = lngt;
            this.lat = lat;
            this.zoomLevel = zoomLevel;
        }

    }

    private OrderManager mOrderManager = null;
    private boolean mIsCancelOrder = false;
    /**
     * The last POI array serialized for the page by parsePoiResultToJson. poiDetail ("inlist") and
     * poiToMap read positions in it; null entries are skipped when it is filled, so when the array
     * holds nulls a POI's listIndex can differ from its position here.
     */
    private ArrayList<POI> mJsPoiList = new ArrayList<POI>();
    private int mPoisPageIndex = 1;

    private AtomicBoolean mIsRuntimeBusOrder = new AtomicBoolean(false);

    private RemindDataService remind = RemindDataService.newInstance();

    private AlertRemindManager alertRemind = AlertRemindManager.newInstance();
    /**
     * Refreshed from RealTimeBusTimerSettedConfig at the start of addBusTip; when false, reminder
     * types "0" and "1" send the user to the alert settings instead of saving.
     */
    boolean effectiveType = false;

    /**
     * Leaves both activity and web view null; setActivity and setWebView must be called before any
     * hook that touches them.
     */
    public JavaScriptInterfaceWebImp() {
        this(null, null);
    }

    public JavaScriptInterfaceWebImp(FragmentActivity activity) {
        this(activity, null);
    }

    public JavaScriptInterfaceWebImp(FragmentActivity activity,
            JavaScriptWebView webView) {
        this.mActivity = activity;
        this.mWebView = webView;
        // User and request info are captured once here and used by the order code; getSessionID
        // and other login checks read LoginManager again each time.
        mUserInfo = UserInfoManager.instance().getUserInfo();
        mRequestInfo = LoginManager.instance().getRequestInfo();

    }

    /**
     * Name of the callback that onOrderFinashed answers with the session id.
     */
    private String callbackName = "";
    /**
     * File path returned by TakePhotoHelper in goDishLive; onActivityResult passes it to
     * DishLiveShareFragment when the camera returns RESULT_OK.
     */
    private String mLashPicPath = "";

    public FragmentActivity getActivity() {
        return mActivity;
    }

    public JavaScriptWebView getWebView() {
        return mWebView;
    }

    public void setActivity(FragmentActivity activity) {
        mActivity = activity;
    }

    public void setWebView(JavaScriptWebView webView) {
        this.mWebView = webView;
    }

    @Override
    @JavascriptInterface
    public String ClientJalnoVio(String json) {
        return super.ClientJalnoVio(json);
    }

    /**
     * Converts the web POI's lat/lon to a LatLng and starts navigation to it from NaviStartLayout.
     */
    protected void naviToDestination(WebPOI webPOI) {
        LatLng latLng = new LatLng(webPOI.getLat(), webPOI.getLon());
        NaviStartLayout naviStartLayout = new NaviStartLayout(mActivity);
        naviStartLayout.start(latLng);
    }

    /**
     * isConfirm must be exactly "true" to show the dialog; any other value dials at once, and a
     * null value throws NullPointerException. After the call starts, PhoneProcess is marked
     * INSIDE_PROCESS. The callback argument is not answered.
     */
    protected void telephone(final String phone, String isConfirm, String callback) {
        if (isConfirm.equals("true")) {
            final Dialog dialog = new Dialog(mActivity, R.style.dialog);
            View mView =
                    LayoutInflater.from(mActivity).inflate(
                            R.layout.webtelephonedialog, null);
            dialog.setContentView(mView);
            Button telephone = (Button) mView.findViewById(R.id.telephone);
            Button cancel = (Button) mView.findViewById(R.id.cancel);
            // The call button shows the number itself, so pressing it both confirms and dials that
            // number.
            telephone.setText(phone);
            telephone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // 延迟100毫秒后拨号
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                    		MultiSimCardSupport.instance().makePhoneCall(phone, mActivity);
                                    PhoneProcess.getIntance()
                                            .setOneKeyType(
                                                    PhoneProcess.OneKeyType.INSIDE_PROCESS);
                        }
                    }, 100);
                }
            });
            cancel.setText("取消");
            cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
        	MultiSimCardSupport.instance().makePhoneCall(phone, mActivity);
            PhoneProcess.getIntance().setOneKeyType(
                    PhoneProcess.OneKeyType.INSIDE_PROCESS);
        }

    }

    /**
     * One POI opens MapPageActivity in map mode 2 focused on it; more than one opens
     * MapPoiActivity with the whole list titled "结果显示" (result display). A null or empty array
     * does nothing.
     */
    protected void poisDisplay(WebPOI[] webPOIs) {
        if ((webPOIs != null) && (webPOIs.length != 0)) {
            if (webPOIs.length == 1) {
                WebPOI webPOI = webPOIs[0];
                Intent intent = new Intent(mActivity, MapPageActivity.class);
                Bundle bundle = new Bundle();
                POI poi = new POI();
                // webPOItoPOI fills the POI passed in, so a fresh POI is created for each entry.
                POI2WebPOIParserHelper.webPOItoPOI(webPOI, poi);
                bundle.putSerializable("MapActivity.poi", poi);
                bundle.putSerializable("MapActivity.mapmode", 2);
                intent.putExtras(bundle);
                mActivity.startActivity(intent);

            } else if (webPOIs.length > 1) {
                PoiList poiList = new PoiList();
                for (WebPOI webPOI : webPOIs) {
                    POI poi = new POI();
                    POI2WebPOIParserHelper.webPOItoPOI(webPOI, poi);
                    poiList.addPoi(poi);
                }

                Intent intent = new Intent(mActivity, MapPoiActivity.class);
                Bundle bundle = new Bundle();

                bundle.putSerializable("poilist", poiList);
                bundle.putString("title", "结果显示");
                intent.putExtras(bundle);
                mActivity.startActivity(intent);
            }
        }

    }

    /**
     * 周边搜索 函数
     */
    protected void search(final SearchOptions searchOptions) {

        // The whole search runs in a runnable posted to the UI thread, and the requesters answer
        // through listener callbacks there. Flow: choose a center, configure a
        // GroupPoiSearchBuilder by searchType, record tracking events, then run either a
        // bus-station search (for three stop keywords) or the group POI search. Results go back to
        // the page as a JSON string when getReturnWeb is true, otherwise a native fragment opens.
        postUIThread(new Runnable() {

            @Override
            public void run() {
                // 判断是否有网络

                if (MapStatic.getAPNType() == -1) {
                    Toast.makeText(mActivity, R.string.data_error,
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                // 获取搜索类型
                int searchType = searchOptions.getSearchType();
                // 获取中心点
                LatLng searchCentPt = null;

                // Center precedence: the explicit near POI, then the city found for the adcode,
                // else null, which later means "use the map center".
                WebPOI webPOI = searchOptions.getNearWebPOI();
                if (webPOI != null) {
                    searchCentPt =
                            new LatLng(webPOI.getLat(), webPOI.getLon());
                } else if ((searchOptions.getAdcode() != null)
                        && !searchOptions.getAdcode().equals("")) {
                    String adcode = searchOptions.getAdcode();
                    mHtmlJsLogger.info("sadcode :" + adcode);
                    City city = null;
                    city =
                            CityInfoQuery.getInstance().queryByAdCode(adcode);
                    if (city != null) {
                        searchCentPt =
                                new LatLng(city.getLatitude(),
                                        city.getLongitude());
                    }
                }

                GroupPoiSearchBuilder builder =
                        new GroupPoiSearchBuilder(mActivity);
                // searchType selects the "custom" filter string; values not listed (for example 0)
                // leave it unset. Type 20 also switches to the switched city's code and the
                // current location.
                if (searchType == 20) {
                    builder.useSwitchCityCode()
                            .setCustom(
                                    "EX011:"
                                            + searchOptions.getSceneryID())
                            .useLocation();
                } else if (searchType == 1) {
                    builder.setCustom("ATTEND:1");
                } else if (searchType == 2) {
                    builder.setCustom("RESERVATION:1");
                } else if (searchType == 3) {
                    builder.setCustom("EX002:1");// 景点名
                } else if (searchType == 4) {
                    builder.setCustom("EX003:1");// 实时停车场名
                } else if (searchType == 6) {
                    builder.setCustom("EX008:1");// 云端模仿导航
                } else if (searchType == 5) {
                    builder.setCustom("EX039:(0)~(3)");
                } else if (searchType == 20) {
                    builder.setCustom("EX011:"
                            + searchOptions.getSceneryID());
                } else if (searchType == 7) {
                    builder.setCustom("EX036:1");
                } else if (searchType == 8) {
                    builder.setCustom("EX040:1");
                }

                // With a center, LocPtType 1 sends the center itself as the request location; any
                // other value sends the current location while still setting the center point.
                if (searchCentPt != null) {
                    if (searchOptions.getLocPtType() == 1) {
                        mHtmlJsLogger.info("use locaton : poi");
                        builder.setLocation(searchCentPt);
                    } else {
                        mHtmlJsLogger.info("use locaton : location");
                        builder.useLocation();
                    }
                    builder.setCenterPoint(searchCentPt);
                } else {
                    mHtmlJsLogger.info("use current map center");
                    builder.useMapConfigCenter().useLocation();
                }

                // Applied after the type-specific settings, so keyword, adcode, city code, page
                // and sort always come from the options.
                builder.setAdcode(searchOptions.getAdcode())
                        .setCitycode(searchOptions.getCitycode())
                        .setCitysuggestion(searchOptions.isShowCtSuggest())
                        .setPage(searchOptions.getPageIndex())
                        .setSort(searchOptions.getSort_filed())
                        .setKeyword(searchOptions.getKeyWords());

                // 采集：点击搜索（附近搜索/一框搜索）
                String fromEvent = builder.getKeyword();
                int eventTag = 3;
                String keyWord_T = builder.getKeyword();
                int showlistMark = 1;
                String custom = builder.getCustom();
                String camera = "";
                String relatedPois = "";
                UserTrack.getInstance().searchTrack(fromEvent, eventTag,
                        keyWord_T, showlistMark, custom, camera, relatedPois);

                String eventID = "";
                // Only type 1 is counted as a single-box search ("一框搜"); every other type is
                // counted as a nearby search ("周边搜").
                if (searchType != 1) {
                    eventID = "SASC"; // 搜索（附近搜索）
                    ChaMaUtil.instance().monEvent(getActivity(), eventID,
                            "周边搜", "", "", "", "", "", "");
                } else {
                    eventID = "SBC"; // 搜索（一框搜索）
                    ChaMaUtil.instance().monEvent(getActivity(), eventID,
                            "一框搜", "", "", "", "", "", "");
                }

                final GroupPoiSearchRequester poiListSearchRequester =
                        builder.build();

                final String keyWord = searchOptions.getKeyWords();

                // The three exact keywords bus stop, bus/metro stop and metro stop route to the
                // station search within range 1000 of the builder's geo object; the group
                // requester built above is not sent on this path.
                if (("公交站".equals(keyWord)) || ("公交地铁站".equals(keyWord))
                        || ("地铁站".equals(keyWord))) {

                    GetAroundStationRequester requester =
                            (GetAroundStationRequester) new GetAroundStationRequestBuilder(
                                    getActivity())
                                    .setMc(builder.getGeoobj())
                                    .setStationName(keyWord).setRange(1000)
                                    .setCityCode(searchOptions.getCitycode())
                                    .build();

                    requester
                            .request(new ApHandlerListener<Context, BusStationBean>(
                                    getActivity()) {
                                // Callback name captured once when the listener is created, so
                                // later changes to the options do not redirect the answer.
                                private String mReturnCallBack = searchOptions
                                        .getReturnCallBack();

                                @Override
                                public void onUIStart() {
                                    if (searchOptions.isShowLoading()) {
                                        showProgressDialog(R.string.searching,
                                                true,
                                                new DialogInterface.OnCancelListener() {
                                                    @Override
                                                    public void onCancel(
                                                            DialogInterface arg0) {
                                                        requester.abort();
                                                    }
                                                });
                                    }
                                }

                                @Override
                                public void onUIFinished(
                                        HttpResponseAp<BusStationBean> output) {
                                    if (output != null) {
                                        BusStationBean result =
                                                output.getInput();
                                        // count is the total number of stations; pages hold 10, so
                                        // pages = ceil(count / 10). Example: 23 gives 2 + 1 = 3
                                        // pages, 20 gives exactly 2.
                                        if ((result != null)
                                                && (result.count > 0)) {
                                            POI[] poiRes =
                                                    BusTransUtil
                                                            .station2POI(
                                                                    getActivity(),
                                                                    result.stations);
                                            // Web path: the JSON text is escaped and placed in
                                            // single quotes by callWebResult, so the page receives
                                            // ('<json>', 0).
                                            if (searchOptions.getReturnWeb()) {
                                                int pageCount = 0;
                                                if ((result.count % 10) == 0) {
                                                    pageCount =
                                                            result.count / 10;
                                                } else {
                                                    pageCount =
                                                            (result.count / 10) + 1;
                                                }
                                                JSONObject outputObj =
                                                        new JSONObject();
                                                try {
                                                    outputObj
                                                            .put("result",
                                                                    parsePoiResultToJson(
                                                                            poiRes,
                                                                            searchOptions
                                                                                    .getPoiResType()));
                                                    outputObj.put("pagecount",
                                                            pageCount);
                                                    outputObj.put("poisize",
                                                            poiRes.length);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                mHtmlJsLogger.debug("Search options : "
                                                        + searchOptions
                                                                .hashCode()
                                                        + " , callback :"
                                                        + mReturnCallBack);
                                                // The regex \" matches a double quote and the
                                                // replacement emits backslash-quote, so {"a":1}
                                                // becomes {\"a\":1}, which stays one string literal
                                                // inside the JS call.
                                                callWebResult(outputObj
                                                        .toString()
                                                        .replaceAll("\\\"",
                                                                "\\\\\""), 0);
                                            } else {
                                                // Native path: the ChaMa page and POI records are
                                                // cleared, a page-1 PoiResultBean with from=7 is
                                                // built, and MapPoisFragment opens with the
                                                // stations.
                                                PoiPageChaMa.instance()
                                                        .clear();
                                                POIChaMa.instance().clear();

                                                PoiResultBean poiResult =
                                                        new PoiResultBean();
                                                poiResult.setCurPage(1);
                                                int pageNum = 0;
                                                if ((result.count % 10) == 0) {
                                                    pageNum =
                                                            result.count / 10;
                                                } else {
                                                    pageNum =
                                                            (result.count / 10) + 1;
                                                }

                                                poiResult
                                                        .setTotalPage(pageNum);
                                                poiResult.setFrom((byte) 7);
                                                goFragment(
                                                        MapPoisFragment
                                                                .newInstance(
                                                                        poiRes,
                                                                        0,
                                                                        null,
                                                                        keyWord,
                                                                        SearchParamsUtil
                                                                                .buildParamsBySearchBuilder(builder),
                                                                        poiResult),
                                                        "MapPoisFragment",
                                                        "MapPoisFragment");

                                            }

                                        } else if ((result != null)
                                                && (result.count == 0)) {
                                            if (searchOptions.isShowLoading()) {
                                                Toast.makeText(mActivity,
                                                        R.string.not_find_result,
                                                        Toast.LENGTH_SHORT)
                                                        .show();
                                            }
                                            // Zero stations, a null result and a null response all
                                            // report RESULT_NO_RESULRT; the toast appears only
                                            // when the search showed a loading dialog.
                                            callErrorResult(WEB_SEARCH_RESULT_CODE.RESULT_NO_RESULRT);
                                        } else {
                                            if (searchOptions.isShowLoading()) {
                                                Toast.makeText(mActivity,
                                                        R.string.not_find_result,
                                                        Toast.LENGTH_SHORT)
                                                        .show();
                                            }
                                            callErrorResult(WEB_SEARCH_RESULT_CODE.RESULT_NO_RESULRT);
                                        }
                                    } else {
                                        if (searchOptions.isShowLoading()) {
                                            Toast.makeText(mActivity,
                                                    R.string.not_find_result,
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                        callErrorResult(WEB_SEARCH_RESULT_CODE.RESULT_NO_RESULRT);
                                    }
                                }

                                @Override
                                public void onUIEnd() {
                                    if (searchOptions.isShowLoading()) {
                                        dismissProgressDialog();
                                    }

                                }

                                @Override
                                public void onUIError(Exception arg0, int arg1) {

                                    // Request errors report RESULT_ERROR without a toast.
                                    callErrorResult(WEB_SEARCH_RESULT_CODE.RESULT_ERROR);

                                }

                                // Calls the page as callback(null, code), so the first argument is
                                // JS null.
                                private void callErrorResult(int reslutCode) {
                                    String jsonStr =
                                            "null," + reslutCode;
                                    callBackJs(mReturnCallBack, jsonStr);

                                }

                                // Calls the page as callback('result', code); result sits inside
                                // single quotes, so it must contain no unescaped single quote or
                                // line break.
                                private void callWebResult(String result,
                                        int reslutCode) {
                                    String jsonStr =
                                            "'" + result + "'," + reslutCode;
                                    callBackJs(mReturnCallBack, jsonStr);
                                }

                            });

                } else {
                    // 根据搜索类型确定标题
                    String titleKeyWord = searchOptions.getKeyWords();
                    // For these types the list title shown natively replaces the raw keyword;
                    // other types keep the keyword.
                    if (searchType == 1) {
                        titleKeyWord = "车友助理";
                    } else if (searchType == 2) {
                        titleKeyWord = "酒店";
                    } else if (searchType == 3) {
                        titleKeyWord = "景点";
                    } else if (searchType == 4) {
                        titleKeyWord = "实时停车场";
                    } else if (searchType == 6) {
                        titleKeyWord = "景点导游";
                    } else if (searchType == 8) {
                        titleKeyWord = "热力景点";
                    } else if (searchType == 7) {
                        titleKeyWord = "团购";
                    }

                    mHtmlJsLogger.debug("Search options : "
                            + searchOptions.hashCode()
                            + " , callback :"
                            + searchOptions.getReturnCallBack());
                    // Copies into finals so the anonymous listener can read them after the
                    // runnable returns.
                    final LatLng searchCentPt_ = searchCentPt;
                    final String keyWord_ = titleKeyWord;
                    poiListSearchRequester
                            .request(new OnPoiSearchListenner(mActivity) {

                                @Override
                                public void onEmptyResult() {
                                    callErrorResult(WEB_SEARCH_RESULT_CODE.RESULT_NO_RESULRT);
                                }

                                @Override
                                public void onPoiReceived(POI[] poiList,
                                        Bus[] buses,
                                        GroupPoiResultBean resultBean) {
                                    if ((poiList != null)
                                            && (poiList.length != 0)) {
                                        // Type 20 results are tagged with from-type 3 before being
                                        // serialized or shown.
                                        if (searchType == 20){
                                            for(POI poi : poiList){
                                                if(poi != null){
                                                    poi.setFromType((byte) 3);
                                                }
                                            }
                                        }
                                        if (searchOptions.getReturnWeb()) {

                                            JSONObject returnJson =
                                                    new JSONObject();
                                            try {
                                                returnJson.put(
                                                        "result",
                                                        parsePoiResultToJson(
                                                                poiList,
                                                                searchOptions
                                                                        .getPoiResType()));
                                                // Here pagecount comes from the server's total page
                                                // count, while poisize is the number of POIs in this
                                                // page.
                                                returnJson
                                                        .put("pagecount",
                                                                resultBean
                                                                        .getTotalPage());
                                                returnJson.put("poisize",
                                                        poiList.length);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            mHtmlJsLogger
                                                    .debug("Search options : "
                                                            + searchOptions
                                                                    .hashCode()
                                                            + " , callback :"
                                                            + searchOptions
                                                                    .getReturnCallBack());
                                            callWebResult(returnJson
                                                    .toString()
                                                    .replaceAll("\\\"",
                                                            "\\\\\""), 0);
                                        } else {
                                            PoiPageChaMa.instance().clear();
                                            POIChaMa.instance().clear();
                                            // Type 8 opens the hot scenic list instead of the map
                                            // result list.
                                            if (searchOptions.getSearchType() == 8) {
                                                goFragment(
                                                        HotScenicListFragment.newInstance(new PoiList(
                                                                poiList)),
                                                        "HotScenicListFragment",
                                                        "HotScenicListFragment");
                                            } else {
                                                PoiResultBean poiResult = new PoiResultBean();
                                                // LocPtType 1 keeps the search center as the round
                                                // point in pixel coordinates, marks from=3, disables
                                                // auto-mixing and uses the near POI's name when
                                                // there is one; otherwise from=2.
                                                if (searchOptions
                                                        .getLocPtType() == 1) {
                                                    poiResult
                                                            .setRoundPoint(NaviUtilTools
                                                                    .latLongToPixels(
                                                                            searchCentPt_.latitude,
                                                                            searchCentPt_.longitude));
                                                    poiResult
                                                            .setFrom((byte) 3);
                                                    poiResult
                                                            .setIsAutoMixPlace(false);
                                                    if (webPOI != null) {
                                                        poiResult
                                                                .setAroundName(webPOI
                                                                        .getName());
                                                    }
                                                } else {
                                                    poiResult
                                                            .setFrom((byte) 2);

                                                }
                                                poiResult.setCurPage(resultBean
                                                        .getCurPage());
                                                poiResult.setTotalPage(resultBean
                                                        .getTotalPage());
                                                goFragment(
                                                        MapPoisFragment
                                                                .newInstance(
                                                                        poiList,
                                                                        0,
                                                                        buses,
                                                                        keyWord_,
                                                                        SearchParamsUtil
                                                                                .buildParamsBySearchBuilder(builder),
                                                                        poiResult),
                                                        "MapPoisFragment",
                                                        "MapPoisFragment");
                                            } 
                                        }
                                    } else {
                                        if (searchOptions.isShowLoading()) {
                                            Toast.makeText(mActivity,
                                                    R.string.not_find_result,
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                        // With auto-region on and an adcode other than "000000",
                                        // the search repeats once with adcode "000000"; this
                                        // attempt still sends RESULT_NO_RESULRT, so the page can
                                        // get a second callback from the retry.
                                        if (searchOptions.isAutoRegion()
                                                && !"000000".equals(searchOptions.getAdcode())) {
                                            searchOptions.setAdcode("000000");
                                            search(searchOptions);
                                        }
                                        callErrorResult(WEB_SEARCH_RESULT_CODE.RESULT_NO_RESULRT);
                                    }
                                }

                                @Override
                                public void onCitySuggesstion(
                                        final CitySuggestion[] citySuggestion) {
                                    // When city suggestions are allowed, a list dialog of city
                                    // names opens and choosing one re-runs the search with that
                                    // city's adcode; the page is answered only by that new search.
                                    // Otherwise RESULT_CITYSUGGEST is sent.
                                    if (searchOptions.isShowCtSuggest()) {
                                        String[] items =
                                                new String[citySuggestion.length];
                                        for (int i = 0; i < items.length; i++) {
                                            items[i] = citySuggestion[i].name;
                                        }
                                        CustomSimpleListDialog dialog =
                                                CmccListDialogBuilder
                                                        .buildeSimpleListDialog(
                                                                mActivity,
                                                                R.string.title_poi_city_suggestion,
                                                                items,
                                                                new CustomSimpleListDialog.OnDialogListItemClicked() {

                                                                    @Override
                                                                    public boolean onItemClicked(
                                                                            DialogInterface dlg,
                                                                            AdapterView<?> av,
                                                                            View v,
                                                                            int position,
                                                                            long id) {
                                                                        searchOptions
                                                                                .setAdcode(citySuggestion[position].adcode);
                                                                        search(searchOptions);
                                                                        return false;
                                                                    }
                                                                });
                                        dialog.setCancelText(R.string.cancel);
                                        dialog.show();
                                    } else {
                                        if (searchOptions.isShowLoading()) {
                                            Toast.makeText(mActivity,
                                                    R.string.not_find_result,
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                        callErrorResult(WEB_SEARCH_RESULT_CODE.RESULT_CITYSUGGEST);
                                    }
                                }

                                @Override
                                public void onWordSuggesstion(
                                        String[] wordSuggestion) {
                                    // Word suggestions are not shown; the page only gets code 2.
                                    callErrorResult(WEB_SEARCH_RESULT_CODE.RESULT_WORD_SUGGEST);
                                }

                                @Override
                                public void onUIStart() {
                                    if (searchOptions.isShowLoading()) {
                                        showProgressDialog(
                                                R.string.searching,
                                                true,
                                                new DialogInterface.OnCancelListener() {
                                                    @Override
                                                    public void onCancel(
                                                            DialogInterface arg0) {
                                                        // Cancelling the searching dialog aborts the group
                                                        // request.
                                                        if (poiListSearchRequester != null) {
                                                            poiListSearchRequester
                                                                    .abort();
                                                        }
                                                    }
                                                });
                                    }
                                }

                                @Override
                                public void onUIEnd() {
                                    if (searchOptions.isShowLoading()) {
                                        dismissProgressDialog();
                                    }

                                }

                                @Override
                                public void onUIError(Exception arg0, int arg1) {
                                    callErrorResult(WEB_SEARCH_RESULT_CODE.RESULT_ERROR);
                                }

                                private void callErrorResult(int reslutCode) {

                                    String jsonStr =
                                            "null," + reslutCode;
                                    callBackJs(
                                            searchOptions.getReturnCallBack(),
                                            jsonStr);
                                }

                                private void callWebResult(String result,
                                        int reslutCode) {
                                    String jsonStr =
                                            "'" + result + "'," + reslutCode;
                                    callBackJs(
                                            searchOptions.getReturnCallBack(),
                                            jsonStr);
                                }

                            });

                }

            }

        });
    }

    /**
     * Rebuilds mJsPoiList from scratch with every non-null POI and returns their JSON. resType 2
     * uses POIParseHelper.parsePoiToJsons, any other value poiToJson. Each POI's listIndex is set
     * to its position in the input array. Example: [A, null, B] gives two JSON entries and a list
     * [A, B] with B's listIndex 2.
     */
    private JSONArray parsePoiResultToJson(POI[] poiList, int resType) {
        mJsPoiList.clear();
        JSONArray resultPoiesJsons = new JSONArray();

        for (int i = 0; i < poiList.length; i++) {
            POI tmpPoi = poiList[i];
            if (tmpPoi != null) {
                mJsPoiList.add(tmpPoi);
                tmpPoi.setListIndex(i);
                JSONObject jsonObject = null;
                if (resType == 2) {
                    jsonObject = POIParseHelper.parsePoiToJsons(tmpPoi);
                } else {
                    jsonObject = POIParseHelper.poiToJson(tmpPoi);
                }
                resultPoiesJsons.put(jsonObject);
            }
        }

        return resultPoiesJsons;
    }

    /**
     * Builds a POI from name, address and the lat/lon converted to pixels at level 20, then opens
     * the ChoicesLayout dialog for it.
     */
    @Override
    protected void share(WebPOI webPoi) {
        Log.d("LocationVersionActivity", "share");

        POI poi = new POI();
        poi.mName = webPoi.getName();
        poi.mAddr = webPoi.getAddress();
        poi.setPoint(NaviUtilTools.latLongToPixels(webPoi.getLat(),
                webPoi.getLon(), 20));

        ChoicesLayout choicesLayout = new ChoicesLayout(mActivity);
        choicesLayout.showChoicesDialog(poi, null);
    }

    /**
     * A null start POI means "from my location": the latest GPS point becomes the start, named
     * with the LocationMe string. With no location yet, the toast "正在获取定位信息" (getting location)
     * shows and nothing is planned.
     */
    @Override
    protected void naviplan(POI startPOI, POI endPOI, int startType, int endType) {
        NaviPlanControler planHandler = new NaviPlanControler(mActivity);
        if (startPOI == null) {
            GeoPoint gp = GpsController.instance().getLatestLocation();
            if (gp == null) {
                Toast.makeText(mActivity, "正在获取定位信息", Toast.LENGTH_SHORT).show();
                return;
            }
            startPOI = new POI();
            startPOI.setPoint(gp);
            String name =
                    mActivity
                            .getString(com.autonavi.cmccmap.R.string.LocationMe);
            startPOI.setmName(name, true);
        }
        planHandler.startPlanSearch(startPOI, endPOI, startType, endType);
    }

    /**
     * Street view is answered only with a "not supported yet" toast.
     */
    @Override
    protected void streetView() {
        Toast.makeText(mActivity, R.string.not_support_yet, Toast.LENGTH_SHORT)
                .show();
    }

    /**
     * Nothing happens while mActivity is null. A POI marked "inlist" is resolved by index in
     * mJsPoiList, and an out-of-range index is ignored; otherwise a POI is rebuilt from the web
     * fields, with its position converted to pixels at level 20.
     */
    @Override
    protected void poiDetail(final WebPOI webPOI) {
        if (mActivity != null) {
            postUIThread(new Runnable() {
                @Override
                public void run() {
                    if (webPOI.getFrom().equals("inlist")) {
                        int poiIndex = webPOI.getPoiIndex();
                        if (poiIndex < 0 || poiIndex >= mJsPoiList.size()) {
                            return;
                        }
                        POI thePOI = mJsPoiList.get(poiIndex);

                        goFragment(
                                PoiDetailFragment.newInstance(thePOI.getmName(),
                                        thePOI, 0, 0, null),
                                "PoiDetailFragment", "PoiDetailFragment");
                    } else {
                        POI poi = new POI();
                        poi.setmName(webPOI.getName(), true);
                        Log.d("Dv.D", "JAVA WEB POI NAME : " + poi.getmName());
                        poi.mAddr = webPOI.getAddress();

                        poi.setPoint(NaviUtilTools.latLongToPixels(
                                webPOI.getLat(), webPOI.getLon(), 20));
                        poi.setmId(webPOI.getPGUID());
                        poi.mnewtype = webPOI.getNewType();
                        poi.setVedioURL(webPOI.getVedioURL());
                        poi.mCouponflg = webPOI.getCouponFlg();
                        goFragment(
                                PoiDetailFragment.newInstance(poi.getmName(),
                                        poi, 0, 0, null), "PoiDetailFragment",
                                "PoiDetailFragment");
                    }
                }
            });
        }

    }

    /**
     * Created lazily and reused by busLine and addBusTip.
     */
    BuslineHelper buslineHelper;

    // 公交线路查询
    @SuppressLint("NewApi")
    protected void busLine(String buslineId, final String rsp,
            final String cityCode, final String station) {
        
        // Requests the bus line and opens BuslineDetailFragment with it. rsp must be non-null; "0"
        // marks the line as supporting realtime data. onException does nothing, so a failed
        // request shows nothing.
        if(buslineHelper == null){
            buslineHelper = new BuslineHelper(mActivity);
        }
        buslineHelper.requestBusLine(buslineId, rsp, cityCode,
                new BuslineHelper.BusResultDoneListenner() {
                    public void onDone(Bus result) {
                        if (rsp.equals("0")) {
                            result.setSupportRuntime(true);
                        }
                        if (result.stations != null) {
                            for (int i = 0; i < result.stations.length; i++) {
                                // Exact name match with no break, so when a station name appears
                                // twice the last one wins. Example: stations [A, B, A] with
                                // station A gives index 2.
                                if (result.stations[i].equals(station)) {
                                    result.setDistanceMinIndex(i);
                                    result.setDistanceMin(station);
                                }
                            }
                        }
                        goFragment(BuslineDetailFragment.newInstance(result),
                                "BuslineDetailFragment",
                                "BuslineDetailFragment");
                    }

                    public void onException(Exception excetion) {

                    }
                });
    }

    // 公交提醒设置
    protected void busSet() {
        // Opens the bus alert settings fragment.
        goFragment(AlertSetFragment.newIntance(), "AlertSetFragment",
                "AlertSetFragment");

    }

    // 公交删除闹钟
    protected void delBusTip(String id, String citycode, String station,
            String busname, final String callback) {
        // Deletes the reminder matched by bus name, city code and station; id is only echoed back.
        // The page always receives status "0", and the values are inserted into the JSON text
        // without escaping.
        alertRemind.onDeleteReminder(busname, citycode, station);
        callBackJsStr(callback, "{\"id\":\"" + id
                + "\",\"status\":\"0\",\"busname\":\"" + busname
                + "\",\"station\":\"" + station + "\"}");

    }

    private void forceDoBusOrder(final OnOrderListenner listenner, String category) {
        if (category.equals("2")) {
            listenner.onOrderDone(true, "");
            return;
        }

        if (mIsRuntimeBusOrder.get()) {
            listenner.onOrderDone(true, "");
        } else {
            LoginManager.instance().forceLogin(new LoginManager.LoginListener() {
                @Override
                public void onLoginSuccess() {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            showProgressDialog(
                                    R.string.waiting_for_order_status, true,
                                    new DialogInterface.OnCancelListener() {
                                        @Override
                                        public void onCancel(
                                                DialogInterface dialog) {
                                            mIsCancelOrder = true;
                                            if (mOrderManager != null) {
                                                mOrderManager.abort();
                                            }
                                        }
                                    });
                            if (mOrderManager == null) {
                                mOrderManager =
                                        OrderManager.instance(mActivity);
                            }
                            if (mOrderManager.isRuntimeBusOrder()) {
                                mIsRuntimeBusOrder.set(true);
                                listenner.onOrderDone(true, "");
                            } else {
                                if (mIsCancelOrder) {
                                    mIsCancelOrder = false;
                                    return;
                                }
                                mOrderManager.openRuntimeBusOrder();
                            }
                            dismissProgressDialog();
                        }
                    }).start();
                }

                @Override
                public void onLoginFailed() {
                }
            });
        }
    }

    @SuppressLint("NewApi")
    protected void addBusTip(final String buslineId, final String cityCode,
            final String curstation, final String type, final String callback) {
        // effectiveType is refreshed on the calling thread before the UI runnable reads it.
        effectiveType =
                RealTimeBusTimerSettedConfig.getInstance().getConfig()
                        .booleanValue();
        postUIThread(new Runnable() {
            @Override
            public void run() {
                if(buslineHelper == null){
                    buslineHelper = new BuslineHelper(mActivity);
                }
                buslineHelper.requestBusLine(buslineId, null, null,
                        new BuslineHelper.BusResultDoneListenner() {
                            public void onDone(final Bus result) {
                                // Reminder flow: load the line, find the current station in it,
                                // check that it is neither the first nor the last stop, then save
                                // a reminder and echo its data to the page as JSON text.
                                List<String> stationsList =
                                        Arrays.asList(result.stations);
                                // Strips a bracketed suffix, trying the ASCII "(" first and then
                                // the full-width "（". Example: "Park(East)" gives "Park". A
                                // bracket at position 0 keeps the whole name.
                                int blankindex =
                                        curstation.indexOf('(') > -1 ? curstation
                                                .indexOf('(') : curstation
                                                .indexOf('（');
                                String curnamesub =
                                        blankindex > 0 ? curstation.substring(
                                                0, blankindex) : curstation;
                                // -1 when the stripped name is not among the line's stations.
                                final int index_num =
                                        stationsList.indexOf(curnamesub);
                                // max is the index of the previous stop. Index 0 gives max -1, the
                                // first station, so the "starting station" tip; a name not found
                                // gives index -1 and max -2, which falls to the "wrong station"
                                // toast.
                                int max = index_num - 1;
                                if (max == -1) {
                                    Toast.makeText(mActivity,
                                            R.string.starting_station_tip,
                                            Toast.LENGTH_SHORT).show();
                                } else if (index_num >= stationsList.size() - 1) {
                                    Toast.makeText(mActivity,
                                            R.string.ending_station_tip,
                                            Toast.LENGTH_SHORT).show();

                                } else if (max >= 0) {
                                    postUIThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Types "0" and "1" are saved reminders that need the
                                            // alert timer configured (effectiveType); any other
                                            // type creates a temporary reminder.
                                            if (type.equals("0")
                                                    || type.equals("1")) {
                                                if (effectiveType) {
                                                    // A false return means the reminder was refused, and
                                                    // only the stations_num toast is shown; no callback
                                                    // is sent.
                                                    if (alertRemind
                                                            .onSaveRemindMark(
                                                                    type,
                                                                    result.name,
                                                                    cityCode,
                                                                    result.stations,
                                                                    curstation,
                                                                    buslineId)) {
                                                        callBackJsStr(
                                                                callback,
                                                                "{\"id\":\""
                                                                        + buslineId
                                                                        + "\",\"status\":\"0\",\"busname\":\""
                                                                        + result.name
                                                                        + "\",\"citycode\":\""
                                                                        + cityCode
                                                                        + "\",\"curstation\":\""
                                                                        + curstation
                                                                        + "\",\"type\":\""
                                                                        + type
                                                                        + "\"}");

                                                    } else {
                                                        Toast.makeText(
                                                                mActivity,
                                                                R.string.stations_num,
                                                                Toast.LENGTH_SHORT)
                                                                .show();
                                                    }
                                                } else {
                                                    // Timer not configured: a dialog offers to open the
                                                    // alert settings, and confirming dismisses it and
                                                    // opens AlertSetFragment.
                                                    postUIThread(new Runnable() {

                                                        @Override
                                                        public void run() {
                                                            CmccDialogBuilder
                                                                    .buildCommonDialog(
                                                                            mActivity,
                                                                            R.string.alert_tip,
                                                                            R.string.settime_dialog,
                                                                            R.string.cancel,
                                                                            R.string.setalert_dialog,
                                                                            null,
                                                                            new DialogInterface.OnClickListener() {

                                                                                @Override
                                                                                public void onClick(
                                                                                        DialogInterface dialog,
                                                                                        int which) {
                                                                                    dialog.dismiss();
                                                                                    goFragment(
                                                                                            AlertSetFragment
                                                                                                    .newIntance(),
                                                                                            "AlertSetFragment",
                                                                                            "AlertSetFragment");
                                                                                }
                                                                            })
                                                                    .show();
                                                        }
                                                    });
                                                }
                                            } else {
                                                if (alertRemind
                                                        .onTemporaryReminder(
                                                                result.name,
                                                                cityCode,
                                                                result.stations,
                                                                curstation)) {
                                                    callBackJsStr(
                                                            callback,
                                                            "{\"id\":\""
                                                                    + buslineId
                                                                    + "\",\"status\":\"0\",\"busname\":\""
                                                                    + result.name
                                                                    + "\",\"citycode\":\""
                                                                    + cityCode
                                                                    + "\",\"curstation\":\""
                                                                    + curstation
                                                                    + "\",\"type\":\""
                                                                    + type
                                                                    + "\"}");

                                                } else {
                                                    Toast.makeText(mActivity,
                                                            R.string.stations_num, Toast.LENGTH_SHORT)
                                                            .show();
                                                }
                                            }
                                        }
                                    });

                                } else {
                                    Toast.makeText(mActivity,
                                            R.string.wrong_stations,
                                            Toast.LENGTH_SHORT).show();
                                }
                            }

                            public void onException(Exception excetion) {

                            }
                        });
            }
        });
    }

    /**
     * Shows a short toast with the page's text; it must be called on the UI thread.
     */
    protected void webToast(String msg) {
        Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Looks up the city by a loose adcode match and returns its name, or "" when no city matches.
     */
    protected String getCurrentCity(String adcode) {
        String ret = "";
        City city = null;
        city =
                CityInfoQuery.getInstance()
                        .queryByAdCodeVague(adcode);
        if (city == null) {
            ret = "";
        } else {
            ret = city.getCity();
        }
        return ret;
    }

    // 公交线路查询
    protected void searchBusLine(final SearchOptions searchOptions) {
        // The city code comes from the adcode when given, else from the switched city; when
        // neither resolves, the code already in the options is used.
        postUIThread(new Runnable() {
            @Override
            public void run() {
                final String adcode = searchOptions.getAdcode();
                if (StringUtils.isBlank(adcode)) {
                    City city = SwitchedCurrentCityHelp.getInstance().getSwitchCityInfo();
                    if (city != null) {
                        searchOptions.setCityCode(city.getCitycode());
                    }
                } else {
                    City city = CityInfoQuery.getInstance().queryByAdCodeVague(
                            adcode);
                    if (city != null) {
                        searchOptions.setCityCode(city.getCitycode());
                    }
                }
                BusSearchNetwork.getIntance().startBusNetWorkSearch(mActivity,
                        searchOptions.getKeyWords(), searchOptions.getCitycode());

            }
        });

    }

    /**
     * 获取当前的经纬度
     */

    protected String onLocation() {
        // Returns "longitude|latitude" from the GPS controller, for example "120.5|30.25", or ""
        // when no location is available.
        Location location = GpsController.instance().getLocation();
        String locationStr = "";
        if (location != null) {
            locationStr = compoundLocationString(location);
        }
        return locationStr;
    }

    private String compoundLocationString(Location location) {
        String locationStr =
                location.getLongitude() + "|" + location.getLatitude();
        return locationStr;
    }

    @Override
    protected void thirdPackage(CMPackageInfo httpTaskInfo) {
        if (mActivity != null) {
            new CMPackageInstaller(mActivity).installPackageOnNetWork(httpTaskInfo);
        }

    }

    /**
     * Reads the display options and starts LoadJSTask with the raw JSON (the task normalizes it
     * again). showload is off only when the value starts with "no"; cancelload is on only for
     * exactly "true". Invalid JSON is logged and the page gets no callback. ChaMa events are
     * recorded after the task starts.
     */
    @Override
    protected void ajaxRequest(String jsonParam) {

        try {
            JSONObject jsParamObj = new JSONObject(jsonParam);
            jsParamObj = JsonDataFactory.getAjaxData(jsParamObj);
            String loadingMsg = "";
            if (jsParamObj.has("loadingmsg")) {
                loadingMsg = jsParamObj.getString("loadingmsg");
            }
            String callbackName = "";
            if (jsParamObj.has("callback")) {
                callbackName = jsParamObj.getString("callback");
            }
            boolean showload = true;
            if (jsParamObj.has("showload")) {
                showload = !jsParamObj.getString("showload").startsWith("no");
            }
            boolean cancelload = true;
            if (jsParamObj.has("cancelload")) {
                cancelload = "true".equals(jsParamObj.getString("cancelload"));
            }

            AsyncTaskExecutor.execute(
                    new LoadJSTask(callbackName, showload, loadingMsg, cancelload),
                    new String[]{jsonParam});
            filterAjaxChamaRecord(jsonParam);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Lets the base class handle the call first, then starts the phone-number task with the same
     * JSON on the default AsyncTask executor.
     */
    protected void putPhoneNumber(String json) {
        super.putPhoneNumber(json);
        new getPhoneNumberTask().execute(json);
    }

    /**
     * rescode stays 0 on malformed JSON, which matches no case, so nothing happens. "isorder" 0
     * means query only; any other value or absence means order if needed. Example:
     * {"rescode":-5,"isorder":0,"callback":"cb"} makes sure the user is logged in, then cb
     * receives the runtime park spid or "".
     */
    protected void needOrder(String json) {
        super.needOrder(json);
        int rescode = 0;
        boolean isOrder = true;
        String callBackName = "";

        try {
            JSONObject jobj = new JSONObject(json);
            rescode = jobj.getInt("rescode");
            if (jobj.has("isorder")) {
                isOrder = jobj.getInt("isorder") == 0 ? false : true;
            } else {
                isOrder = true;
            }
            callBackName = jobj.getString("callback");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        switch (rescode) {
        case WEB_ORDER_CODE.oder_jalnovio:
            myLoginStatus(null, null, null, isOrder, callBackName);
            break;
        case WEB_ORDER_CODE.oder_jalnovio_force:
            myOrder(null, null, null, isOrder, callBackName);
            break;
        case WEB_ORDER_CODE.oder_runtimepark:
            myLoginStatus(mUserInfo.getSpIdRuntimePark(),
                    mUserInfo.getAppIdRuntimePark(),
                    mUserInfo.getSvnRuntimeParkKownAll(), isOrder, callBackName);
            break;
        case WEB_ORDER_CODE.oder_runtimepark_force:
            myOrder(mUserInfo.getSpIdRuntimePark(),
                    mUserInfo.getAppIdRuntimePark(),
                    mUserInfo.getSvnRuntimeParkKownAll(), isOrder, callBackName);
            break;
        case WEB_ORDER_CODE.oder_carwash:
            myLoginStatus(mUserInfo.getSpIdCarWash(),
                    mUserInfo.getAppIdCarWash(), mUserInfo.getSvnCarWash(),
                    isOrder, callBackName);
            break;
        case WEB_ORDER_CODE.oder_carwash_force:
            myOrder(mUserInfo.getSpIdCarWash(), mUserInfo.getAppIdCarWash(),
                    mUserInfo.getSvnCarWash(), isOrder, callBackName);
            break;
        case WEB_ORDER_CODE.oder_realtimebus:
            myLoginStatus(mUserInfo.getSpIdBus(), mUserInfo.getAppIdBus(),
                    mUserInfo.getSvnBus(), isOrder, callBackName);
            break;
        case WEB_ORDER_CODE.oder_realtimebus_force:
            myOrder(mUserInfo.getSpIdBus(), mUserInfo.getAppIdBus(),
                    mUserInfo.getSvnBus(), isOrder, callBackName);
            break;
        case WEB_ORDER_CODE.oder_roadvideo:
            myLoginStatus(mUserInfo.getSpIdRoadVideo(),
                    mUserInfo.getAppIdRoadVideo(),
                    mUserInfo.getSvnIdRoadVideo(), isOrder, callBackName);
            break;
        case WEB_ORDER_CODE.oder_roadvideo_force:
            myOrder(mUserInfo.getSpIdRoadVideo(), mUserInfo.getAppIdRoadVideo(),
                    mUserInfo.getSvnIdRoadVideo(), isOrder, callBackName);
            break;

        case WEB_ORDER_CODE.oder_drivesecretary_violation:
            myLoginStatus(mUserInfo.getSpIdDriveSecretaryViolation(),
                    mUserInfo.getAppIdDriveSecretaryViolation(),
                    mUserInfo.getSvnDriveSecretaryViolation(), isOrder,
                    callBackName);
            break;
        case WEB_ORDER_CODE.oder_drivesecretary_violation_force:
            myOrder(mUserInfo.getSpIdDriveSecretaryViolation(),
                    mUserInfo.getAppIdDriveSecretaryViolation(),
                    mUserInfo.getSvnDriveSecretaryViolation(), isOrder,
                    callBackName);
            break;

        case WEB_ORDER_CODE.oder_drivesecretary_monthpay:
            myLoginStatus(mUserInfo.getSpIdDriveSecretaryMonthPay(),
                    mUserInfo.getAppIdDriveSecretaryMonthPay(),
                    mUserInfo.getSvnDriveSecretaryMonthPay(), isOrder,
                    callBackName);
            break;
        case WEB_ORDER_CODE.oder_drivesecretary_monthpay_force:
            myOrder(mUserInfo.getSpIdDriveSecretaryMonthPay(),
                    mUserInfo.getAppIdDriveSecretaryMonthPay(),
                    mUserInfo.getSvnDriveSecretaryMonthPay(), isOrder,
                    callBackName);
            break;
        default:
            break;
        }
    }

    /**
     * Stores the page's POIs through WebPoiSaveClass.
     */
    protected void saveMapdata(WebPOI[] pois) {
        WebPoiSaveClass.getInstance().saveWebPois(pois);
    }

    /**
     * "0" when any network is available, "-1" when getAPNType reports none.
     */
    protected String getNetStatus() {
        String ret = "0";
        if (MapStatic.getAPNType() != -1) {
            ret = "0";
        } else {
            ret = "-1";
        }
        return ret;
    }

    /**
     * Continues to myOrder only once the user is logged in, forcing a login first if needed; a
     * failed login ends the flow with no callback.
     */
    private void myLoginStatus(final String spID, final String appID,
            final String SVN, final boolean isOrder, final String callBackName) {
        if (LoginManager.instance().checkLogIn()) {
            myOrder(spID, appID, SVN, isOrder, callBackName);
        } else {
            LoginManager.instance().forceLogin(new LoginManager.LoginListener() {
                @Override
                public void onLoginSuccess() {
                    myOrder(spID, appID, SVN, isOrder, callBackName);
                }

                @Override
                public void onLoginFailed() {

                }
            });
        }
    }

    /**
     * OrderSyncTask takes no parameters, so a null array is passed to the executor.
     */
    private void myOrder(String spID, String appID, String SVN, boolean isOrder,
            String callBackName) {
        AsyncTaskExecutor.execute(
                new OrderSyncTask(spID, appID, SVN, isOrder, callBackName),
                (Void[]) null);
    }

    /**
     * Sends the session id to callbackName as a quoted JS string; with no session getSessionID
     * returns null, so the page gets "null" and a login screen opens.
     */
    public void onOrderFinashed() {
        String sessionid = getSessionID();
        callBackJs(callbackName, "\"" + sessionid + "\"");
    }

    /**
     * Returns the current session id when present and not expired. Otherwise it posts a "please
     * log in" toast, starts LoginActivity and returns null; it is called from worker threads too.
     */
    private String getSessionID() {
        String sessionID = "0";
        RequestInfo info =
                LoginManager.instance().getRequestInfo();
        if ((info.getXSessionId() != null)
                && (!info.isSessionExpired())) {
            sessionID = info.getXSessionId();
        } else {
            postUIThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mActivity, "尚未登录，请登录！",
                            Toast.LENGTH_SHORT)
                            .show();
                }
            });
            Intent intent = new Intent(mActivity, LoginActivity.class);
            mActivity.startActivity(intent);
            sessionID = null;
        }
        return sessionID;
    }

    /**
     * result is inserted as a raw JS expression, so callers pass literals such as numbers, true or
     * false, quoted strings, or two arguments. Example: JsFunc "cb" with result "null,1" loads
     * javascript:cb(null,1).
     */
    public void callBackJs(final String JsFunc, final String result) {
        postUIThread(new Runnable() {
            @Override
            public void run() {
                if (mWebView != null) {
                    mWebView.loadUrl("javascript:" + JsFunc + "(" + result
                            + ")");
                }
            }
        });

    }

    /**
     * Wraps result in single quotes, so the page always receives a string; result must not contain
     * an unescaped single quote or line break. Example: javascript:cb('120.5|30.25').
     */
    public void callBackJsStr(final String JsFunc, final String result) {
        postUIThread(new Runnable() {
            @Override
            public void run() {
                if (mWebView != null) {
                    String command =
                            "javascript:" + JsFunc + "('" + result + "')";
                    mWebView.loadUrl(command);
                }
            }
        });
    }

    /**
     * Reads the whole body, decrypts it with SECRETKEY, parses it as a long and caches it. An
     * empty body leaves the cache as it was; read errors are logged and 0 is returned.
     */
    private long parperPhoneNumber(InputStream in) {
        long tel = 0;
        try {
            String str = convertStreamToString(in);
            if ((str != null) && !str.equals("")) {
                tel =
                        Long.parseLong(AESUtil.decrypt(str,
                                JavaScriptInterfaceWebImp.SECRETKEY));
                setPhoneNumber(tel);
                Log.e("dev.D", "CODE Phone : " + tel);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return tel;
    }

    /**
     * Copies the stream in 4 KB chunks until read returns -1; the stream is left open.
     */
    protected byte[] toByteArray(InputStream input) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n = 0;
        while (-1 != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
        }
        return output.toByteArray();
    }

    /**
     * Decodes with the platform default charset.
     */
    protected String Bytes2String(byte[] bb) {
        return new String(bb);
    }

    /**
     * Parses an XML reply. A "status" of 1 on the first status element means the first "phone"
     * element holds a plain number to cache. Each "resp" element's children are then read in
     * order: "status" updates the result and a non-zero value stops reading that element, while
     * "phone" elements are decrypted and cached. Returns the last status read, or 9 when none was
     * read; exceptions are only logged.
     */
    @SuppressLint("UseValueOf")
    protected int parserXml(InputStream in) {
        int status = 9;
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Entity references are not expanded while parsing.
        factory.setExpandEntityReferences(false);
        DocumentBuilder builder;
        try {
            builder = factory.newDocumentBuilder();

            Document doc = builder.parse(in);// 获得文档对象
            Element resps = doc.getDocumentElement();// 获得根Element

            NodeList respNodes = resps.getElementsByTagName("resp");
            Node node = resps.getElementsByTagName("status").item(0);
            if (new Integer(node.getFirstChild().getNodeValue()).intValue() == 1) {
                
                Node phone = resps.getElementsByTagName("phone").item(0);
                setPhoneNumber(Long.parseLong(phone.getFirstChild()
                        .getNodeValue()));
            }

            for (int i = 0; i < respNodes.getLength(); i++) {
                Element resp = (Element) respNodes.item(i);
                NodeList datas = resp.getChildNodes();// 所有数据
                for (int j = 0; j < datas.getLength(); j++) {
                    Node data = datas.item(j);
                    if (data.getNodeType() == Node.ELEMENT_NODE) {
                        Element elem = (Element) data;
                        if ("status".equals(elem.getNodeName())) {
                            status =
                                    new Integer(elem.getFirstChild()
                                            .getNodeValue());
                            // break leaves only the inner loop, so later "resp" elements are still
                            // read.
                            if (status != 0) {
                                break;
                            }
                        }
                        if ("phone".equals(elem.getNodeName())) {
                            setPhoneNumber(Long
                                    .parseLong(decryptPhoneNumber(elem
                                            .getFirstChild().getNodeValue())));

                        }

                    }
                }
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }

    /**
     * Reads the stream to its end and decodes it with the platform default charset.
     */
    protected String convertStreamToString(InputStream is) throws IOException {
        byte[] bs = InputStreamHelper.readToEnd(is);
        return new String(bs);
    }

    /**
     * Decrypts with the same SECRETKEY used in parperPhoneNumber.
     */
    private String decryptPhoneNumber(String phonestr) {
        return AESUtil.decrypt(phonestr, JavaScriptInterfaceWebImp.SECRETKEY);
    }

    /**
     * @param phoneNumber
     *            the mPhoneMumber to set
     */
    private void setPhoneNumber(long phoneNumber) {
        this.mPhoneMumber = phoneNumber;
    }

    /**
     * @return the mPhoneMumber
     */
    private long getPhoneNumber() {
        return mPhoneMumber;
    }

    /**
     * 根据附加参数拼接请求的GET参数
     */
    private String createGetData(String[] attachs) {
        // Builds the query suffix for LoadJSTask. The "ku" token adds "&ku=" when a bind key
        // exists, "xy" adds "&x=..&y=.." from the latest GPS point when there is one, and "&key="
        // is added whenever a bind key exists, whatever the tokens. Tokens must match exactly.
        // Example: tokens ["xy"] with no key and no location give "".
        StringBuilder sBuilder = new StringBuilder();

        String ku = "";
        ArrayList<String> attachList =
                new ArrayList<String>(Arrays.asList(attachs));
        ku = LoginManager.instance().getRequestInfo().getBindKey();
        if (attachList.contains("ku")) {
            if (ku != null) {
                sBuilder.append("&ku=").append(ku);
            }
        }

        if (attachList.contains("xy")) {
            GeoPoint gp = GpsController.instance().getLatestLocation();
            if (gp != null) {
                sBuilder.append("&x=").append(gp.x).append("&y=").append(gp.y);
            }
        }

        if (ku != null) {
            sBuilder.append("&key=").append(ku);
        }

        return sBuilder.toString();
    }

    // 列表对话框接口实现
    protected void listDialog(String json) {
        // The base class handles the call first. "title", "listCallback", "curItem" and
        // "dataContent" are all required, otherwise nothing is shown. Tapping an item sends its
        // 0-based position to the callback as a JS number.
        super.listDialog(json);

        try {
            JSONObject jobj = new JSONObject(json);
            String title = jobj.getString("title");
            final String callBack = jobj.getString("listCallback");
            int curItem = jobj.getInt("curItem");
            JSONArray contents = jobj.getJSONArray("dataContent");
            String[] items = new String[contents.length()];
            for (int i = 0; i < contents.length(); i++) {
                items[i] = contents.getString(i);
            }

            mListDialog =
                    CmccListDialogBuilder.buildeSimpleListDialog(mActivity,
                            title, items,
                            new CustomSimpleListDialog.OnDialogListItemClicked() {
                                @Override
                                public boolean onItemClicked(DialogInterface dlg,
                                        AdapterView<?> av, View v,
                                        int position, long id) {
                                    JavaScriptInterfaceWebImp.this.callBackJs(callBack,""+position);
                                    return false;
                                }
                            });
            mListDialog.setCancelText(R.string.cancel);
            mListDialog.show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void confirmDialog(String json) {
        // Shows a dialog titled "温馨提示" (tip) with Cancel and OK; the callback receives JS false
        // for cancel and true for OK. "msg" and "callback" are both required.
        try {
            JSONObject jobject = new JSONObject(json);
            final String message = jobject.getString("msg");
            final String strCall = jobject.getString("callback");
            mConfirmDialog =
                    CmccDialogBuilder.buildCommonDialog(mActivity, "温馨提示",
                            message, "取消", "确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    JavaScriptInterfaceWebImp.this.callBackJs(strCall, "false");
                                }
                            },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    JavaScriptInterfaceWebImp.this.callBackJs(strCall, "true");
                                }
                            });
            mConfirmDialog.show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the mileage screen LiChengActivity.
     */
    protected void onBusiinfoDistance() {
        Intent intent = new Intent(mActivity, LiChengActivity.class);
        mActivity.startActivity(intent);        
    }

    @Override
    protected void onAppRecommend() {
        // Records user action 168, then shows the choices dialog on the UI thread.
        MapStatic.getUserAction().addItemById(UserAction.ActionId.ACTION168);
        postUIThread(new Runnable() {
            @Override
            public void run() {
                new ChoicesLayout(mActivity).showChoicesDialog(null, null);
            }
        });
    }

    @Override
    protected void onActionRecommend() {
        // Opens the recommended action's link in ActionRecommendDetailActivity, or shows a long
        // toast when there is no link.
        String linkUrl = ActionRecommendManager.getInstance().getLinkUrl();
        if (TextUtils.isEmpty(linkUrl)) {
            Toast.makeText(mActivity, R.string.action_recommend_no_linkurl,
                    Toast.LENGTH_LONG).show();
        } else {
            Intent intent = new Intent();
            intent.setClass(mActivity, ActionRecommendDetailActivity.class);
            intent.putExtra("linkurl", linkUrl);
            mActivity.startActivity(intent);
        }
    }

    @Override
    protected void onMsgRecommend() {
        Intent intent = new Intent(mActivity, NoticeAct.class);
        mActivity.startActivity(intent);
    }

    @Override
    protected void onWeatherSituation(JSONObject json) {
        callbackweather = "";
        String regionname = "";

        if (json != null) {
            try {
                if (json.has("callback")) {
                    callbackweather = json.getString("callback");
                }
                if (json.has("params")) {
                    JSONObject params = json.getJSONObject("params");
                    if (params.has("regionname")) {
                        regionname = params.getString("regionname");
                    }
                }
                if (!(StringUtils.isBlank(regionname) || StringUtils
                        .isBlank(callbackweather))) {
                    WeatherQueryUtil queryUtil =
                            new WeatherQueryUtil(mActivity, UserInfoManager.instance().getUserInfo().getToken());

                    queryUtil.updateWeather(regionname, null, null,
                            new WeatherQueryUtil.OnUpdateWeatherListener() {
                                @Override
                                public void onSuccess(List<WeatherEntity> weatherList) {
                                    logger.debug("onSuccess");
                                    if (weatherList != null) {
                                        // Gson writes the entity list as JSON text, which is
                                        // parsed again so it nests as an array rather than a
                                        // string.
                                        Gson gson = new Gson();
                                        JSONObject json = new JSONObject();
                                        try {
                                            json.put("result", new JSONArray(
                                                    gson.toJson(weatherList)));
                                            json.put("status", 0);
                                            json.put("messgae", "");
                                        } catch (JSONException e) {
                                            logger.debug("success-JSONException");
                                            e.printStackTrace();
                                        }
                                        logger.debug("successreturn:"
                                                + json.toString());
                                        callBackJsStr(callbackweather,
                                                json.toString());

                                    }
                                    logger.debug("onSuccess-list:"
                                            + weatherList);
                                }

                                @Override
                                public void onFailure(String msg) {
                                    logger.debug("onFailure");
                                    JSONObject json = new JSONObject();
                                    try {
                                        json.put("messgae", msg);
                                        json.put("status", 1);
                                        json.put("result", "");
                                    } catch (JSONException e) {
                                        logger.debug("failure-JSONException");
                                        e.printStackTrace();
                                    }
                                    logger.debug("failurereturn:"
                                            + json.toString());
                                    callBackJsStr(callbackweather, json.toString());
                                }
                            });
                    logger.debug("send_success");
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        
    }
    
    /**
     * Builds the bundle for a PoiWebFragment and opens it. A relative "url" is resolved against
     * the web view's current URL, so a bare file name replaces the last path segment. An
     * unparsable URL shows a toast and the fragment opens without a URL. Invalid JSON is logged
     * and nothing opens. Tags default to "PoiWebFragment.tag", routeflag to 1.
     */
    @Override
    protected void onRedirect(final String jsonStr) {

        postUIThread(new Runnable() {

            @Override
            public void run() {
                String url = "";
                String data = "";
                String title = "";
                String fragmentInTag = "PoiWebFragment.tag";
                String returnTag = "PoiWebFragment.tag";
                int routeFlag = 1;
                Bundle bundle = new Bundle();
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    if (jsonObject.has("url")) {
                        url = jsonObject.getString("url");
                        try {
                            URI uri = new URI(url);
                            if (!uri.isAbsolute()) {
                                URL preUrl =
                                        new URL(mWebView.getUrl());
                                preUrl =
                                        new URL(preUrl, jsonObject
                                                .getString("url"));
                                url = preUrl.toString();
                            }
                            bundle.putString("PoiWebActivity.url", url);
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                            Toast.makeText(mActivity, "不合法的路径",
                                    Toast.LENGTH_SHORT).show();
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                            Toast.makeText(mActivity, "不合法的路径",
                                    Toast.LENGTH_SHORT).show();
                        }

                        filterRedirectChamaRecord(url);
                    }
                    if (jsonObject.has("callback")) {
                        // Remembered for onWebResultJs; a redirect without "callback" keeps the
                        // earlier name.
                        mJsWebResultCallback = jsonObject.getString("callback");
                    }
                    if (jsonObject.has("data")) {
                        data = jsonObject.getString("data");
                        bundle.putString("PoiWebActivity.data", data);
                    }
                    if (jsonObject.has("titlebar")) {
                        String showTitle = jsonObject.getString("titlebar");
                        bundle.putString("PoiWebActivity.titlebar", showTitle);
                    }
                    if (jsonObject.has("title")) {
                        title = jsonObject.getString("title");
                        bundle.putString("PoiWebActivity.title", title);
                    }
                    // Only the exact string "true" asks the fragment to clear its cache.
                    if (jsonObject.has("nocache")
                            && jsonObject.getString("nocache").equals("true")) {
                        bundle.putBoolean("PoiWebFragment.clearcache", true);
                    }
                    if (jsonObject.has("tag")) {
                        fragmentInTag = jsonObject.getString("tag");
                    }

                    if (jsonObject.has("backtag")) {
                        returnTag = jsonObject.getString("backtag");
                    }
                    if (jsonObject.has("routeflag")) {
                        routeFlag = jsonObject.getInt("routeflag");
                    }
                } catch (JSONException e) {
                    Log.e(LOG_TAG,
                            "jsonStr is not a well-formed json-String");
                    mHtmlJsLogger.error("jsonStr is not a well-formed json-String");
                    return;
                }

                PoiWebFragment poiwebFrag = PoiWebFragment.newInstance(bundle);
                // getWebTargetFragment returns null here, so results reach the page only through
                // onWebResultJs.
                poiwebFrag.setTargetFragment(getWebTargetFragment(), 1);
                goFragment(poiwebFrag, fragmentInTag, returnTag, routeFlag);
            }
        });
    }

    /**
     * Forwards data returned by the web fragment to the callback from the latest redirect; nothing
     * is sent when the data is missing or no callback is set.
     */
    @Override
    public void onWebResultJs(Bundle bundle) {
        Log.d("BACK", bundle.toString());
        if ((null != bundle
                .getString("PoiWebActivity.back.data"))
                && !StringUtils.isBlank(mJsWebResultCallback)) {
            callBackJsStr(mJsWebResultCallback,
                    bundle.getString("PoiWebActivity.back.data"));
        }
    }

    /**
     * The JSON passed in does not affect the result; this only calls onBack.
     */
    @Override
    protected void onBackWithData(JSONObject jsonObject) {
        onBack();
    }

    /**
     * Searches around the current location and map center for the fixed keyword "洗车场" (car wash)
     * with filter ATTEND:1. Results replace the container with a PoiResultFragment titled "优惠洗车场"
     * (discount car washes) on the back stack. The tracking event is recorded as soon as the
     * request starts.
     */
    @Override
    protected void searchCarWash() {
        postUIThread(new Runnable() {
            @Override
            public void run() {

                GroupPoiSearchBuilder builder =
                        new GroupPoiSearchBuilder(mActivity);
                final GroupPoiSearchRequester poiListSearchRequester =
                        builder.useLocation().useMapConfigCenter()
                                .setCustom("ATTEND:1").setKeyword("洗车场")
                                .build();
                poiListSearchRequester
                        .request(new OnPoiSearchListenner(mActivity) {
                            @Override
                            public void onPoiReceived(POI[] pois, Bus[] buses,
                                    GroupPoiResultBean resultBean) {
                                mActivity.getSupportFragmentManager()
                                        .beginTransaction()
                                        .replace(
                                                R.id.container,
                                                PoiResultFragment
                                                        .newInstance(
                                                                "优惠洗车场",
                                                                SearchParamsUtil
                                                                        .buildParamsBySearchBuilder(builder),
                                                                resultBean
                                                                        .getCurPage(),
                                                                resultBean
                                                                        .getTotalPage(),
                                                                new PoiList(
                                                                        pois),
                                                                buses))
                                        .addToBackStack("PoiResultFragment")
                                        .commit();
                            }

                            @Override
                            public void onEmptyResult() {
                                Toast.makeText(mActivity,
                                        R.string.not_find_result,
                                        Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onUIStart() {
                                showProgressDialog(
                                        R.string.searching,
                                        true,
                                        new DialogInterface.OnCancelListener() {
                                            @Override
                                            public void onCancel(
                                                    DialogInterface arg0) {
                                                if (poiListSearchRequester != null) {
                                                    poiListSearchRequester
                                                            .abort();
                                                }
                                            }
                                        });
                            }

                            @Override
                            public void onCitySuggesstion(
                                    CitySuggestion[] citySuggestion) {
                            }

                            @Override
                            public void onWordSuggesstion(
                                    String[] wordSuggestion) {
                            }

                            @Override
                            public void onUIError(Exception arg0, int statuCode) {
                                Toast.makeText(mActivity,
                                        R.string.not_find_result,
                                        Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onUIEnd() {
                                dismissProgressDialog();
                            }

                        });
                ChaMaUtil.instance().monEvent(mActivity, "SBC", "一框搜", "", "",
                        "", "", "", "");

            }
        });
    }

    /**
     * json must carry "callback". Escaped quotes (\") in param become %22 before
     * loadJsMethodForRefresh; plain quotes are left as they are. Example: {"a":"x\"y"} becomes
     * {"a":"x%22y"}. Invalid JSON is only logged.
     */
    public void doJSCallback(final String json, final String param){
        postUIThread(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(json);
                    if (jsonObject.has("callback")) {
                        String jsCallBack = jsonObject.getString("callback");
                        String para = param.replace("\\\"", "%22");
                        mWebView.loadJsMethodForRefresh(jsCallBack, para);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Answers the page's callback with a fixed authkey object.
     */
    protected void getCarWashAuth(String json) {
        doJSCallback(json,"{\"authkey\":\"123\"}");
    }

    /**
     * Forces a login and then returns userkey and token as JSON through doJSCallback; a failed
     * login sends nothing.
     */
    @Override
    protected void onUserLogIn(final String jsonStr){
        LoginManager.instance().forceLogin(new LoginManager.LoginListener() {
            @Override
            public void onLoginSuccess() {
                String userJson = "{\"userkey\":\""
                        + LoginManager.instance().getRequestInfo()
                                .getBindKey()
                        + "\",\"token\":\""
                        + UserInfoManager.instance().getUserInfo().getToken() + "\"}";
                doJSCallback(jsonStr,userJson);
            }

            @Override
            public void onLoginFailed() {
            }

        });
    }
    
    /**
     * Returns userkey and token without checking the login state; absent values show up as the
     * text null through string concatenation.
     */
    @Override
    protected String hasUserLogin(){
        String userJson = "{\"userkey\":\""
                + LoginManager.instance().getRequestInfo()
                        .getBindKey()
                + "\",\"token\":\""
                + UserInfoManager.instance().getUserInfo().getToken() + "\"}";
        return userJson;
    }
    
    /**
     * pos must be a valid index in mJsPoiList, otherwise nothing happens. Example: 3 POIs with pos
     * 3 returns. The whole list is copied and the map opens in mode 2 focused on pos.
     */
    @Override
    protected void poiToMap(String title,int pos) {
        if(pos < 0 || mJsPoiList.size() < (pos + 1)){
            return ;
        }
        PoiList poilist = new PoiList();
        for (POI poi : mJsPoiList) {
            poilist.add(poi);
        }
        Intent startMapIntent =
                new Intent(mActivity, MapPageActivity.class);

        Bundle bundle = new Bundle();

        bundle.putInt("MapActivity.mapmode", 2);
        bundle.putString("MapActivity.title", title);
        bundle.putInt("MapActivity.index", pos);
        bundle.putSerializable("MapActivity.poilist", poilist);
        startMapIntent.putExtras(bundle);
        mActivity.startActivity(startMapIntent);
        
    }

    /**
     * Matches by substring on "urltype": "all" returns all three keys. Because "ap_base_url_v2"
     * contains "ap_base_url", asking for v2 also adds ap_base_url; both base keys read
     * ApBaseV2Config. A malformed argument gives "{}".
     */
    @Override
    protected String getUrls(String urlType){
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject jsonObj = new JSONObject(urlType);
            String urlTypeObj = "";
            
            if (jsonObj.has("urltype")) {
                urlTypeObj = jsonObj.getString("urltype");
            }          
            
            if (urlTypeObj.contains("all")) {
                jsonObject.put("ap_base_url", ApBaseV2Config.getInstance().getConfig());
                jsonObject.put("ap_base_url_v2", ApBaseV2Config.getInstance().getConfig());
                jsonObject.put("hmp_url", HmpUrlConfig.getInstance().getConfig());
                
            } else {
                if(urlTypeObj.contains("ap_base_url")){
                    jsonObject.put("ap_base_url", ApBaseV2Config.getInstance().getConfig());
                }
                if(urlTypeObj.contains("ap_base_url_v2")){
                    jsonObject.put("ap_base_url_v2", ApBaseV2Config.getInstance().getConfig());
                }
                if(urlTypeObj.contains("hmp_url")){
                    jsonObject.put("hmp_url", HmpUrlConfig.getInstance().getConfig());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return jsonObject.toString();
    }
    
    /**
     * Runs the car-wash order flow synchronously on the calling thread. Afterwards, whatever
     * happened, an "unpaied" order status sends "" through doJSCallback, which reads sn as JSON
     * holding the callback name.
     */
    protected void onCarWashCancelOrder(String sn){
        OrderSync sync = new OrderSync(null);        
        try {
            sync.doOrder(mActivity, mUserInfo.getSpIdCarWash(),
                    mUserInfo.getAppIdCarWash(),
                    mUserInfo.getSvnCarWash());
        } catch (SocketException e) {
            e.printStackTrace();
            mHtmlJsLogger.error("User canceled the carwash");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (mUserInfo.getOrderStatus() == UserInfo.OrderStatus.unpaied){
                doJSCallback(sn, "");
            }
        }
    }
    
    /**
     * Collects bus tasks with tip type 2 and every effective stored reminder into one JSON array
     * text; "[]" when there are none.
     */
    @Override
    protected String getBusLineStaionTips() {
        Collection<BusLineBean> busLineAlertSet =
                BusLineRemindManager.instance().getAllBusTask();
        JSONArray array = new JSONArray();
        for (BusLineBean bus : busLineAlertSet) {
            if (bus.getTipType() == 2) {
                try {
                    JSONObject obj = bus.toBusLineStationTipJson();
                    array.put(obj);
                } catch (JSONException e) {
                    mHtmlJsLogger.error("JSONException caughted");
                }
            }
        }
        
        List<Remind> loadAllRemind =
                RemindDataService.newInstance().loadAllRemind();
        if ((loadAllRemind != null) && (loadAllRemind.size() > 0)) {
            for (Remind remind : loadAllRemind) {
                Boolean effctive = remind.getEffective();
                if (effctive) {
                    JSONObject obj =
                            RemindDataService.newInstance()
                                    .toBusLineStationTipJson(remind);
                    array.put(obj);
                }
            }
        }
        return array.toString();
    }

    /**
     * Every registered resume callback receives an empty string.
     */
    @Override
    public void onResume() {
        for (String callback : mResumeCallbackList) {
            callBackJsStr(callback, "");
        }
    }
    
    @Override
    protected void goWeb(String jsonString){
       
        try {
            JSONObject jsonobj = new JSONObject(jsonString);
            if (jsonobj.has("url")){
                String url = jsonobj.getString("url");
                if (!url.startsWith("http://") && !url.startsWith("https://")){
                    url = "http://" + url;
                }
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                mActivity.startActivity(intent);
            }
        } catch (JSONException e) {
            mHtmlJsLogger.error("Wrong json format");
        }

    }
    /**
     * Works only with a current location: it reverse-geocodes it and sends {"code":"..."} through
     * doJSCallback. A missing result list falls back to the fixed code "210100". No location, a
     * null bean or a request error sends nothing.
     */
    @Override
    protected void getLocationCityCode(final String jsonStr) {
        if (GpsController.instance().getLocation() != null) {
            Location location = GpsController.instance().getLocation();
            RgeocodeHelper.newInstance().request(mActivity, location,
                    new RgeocodeHelper.OnRgeocodeListenner() {
                        @Override
                        public void onReqStart() {

                        }

                        @Override
                        public void onReqEnd() {

                        }

                        @Override
                        public void onReqRecived(RGeoCodeResultBean rGeoCodeBean) {
                            if (rGeoCodeBean != null) {
                                String cityCode;
                                try {
                                    cityCode = rGeoCodeBean.getResult()
                                            .get(0).getCode();
                                } catch (NullPointerException e) {
                                    e.printStackTrace();
                                    cityCode = "210100";
                                }
                                String cityJson = "{\"code\":\"" + cityCode+"\"}";
                                doJSCallback(jsonStr, cityJson);
                            }
                        }

                        @Override
                        public void onReqError() {

                        }

                    });
        }

    }
    
    /**
     * Reports version name, screen size from the default display, main version, OS name, release
     * and SDK level as JSON text; a JSONException leaves the keys written so far.
     */
    @Override
    protected String getAppInfo(){
        JSONObject object = new JSONObject();
        WindowManager wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        try {
            object.put("versionname", mUserInfo.getVersionName());
            object.put("screenwidth", size.x);
            object.put("screenheight", size.y);
            object.put("svn", mUserInfo.getMainVersion());
            object.put("system", "Android");
            object.put("osrelease", Build.VERSION.RELEASE);
            object.put("osreleasenumber", Build.VERSION.SDK_INT);

        } catch (JSONException e) {
        }
        
        return object.toString();
    }
    
    // 显示进度弹窗
    protected void showProgressDialog(final CharSequence waitMsg,
            final boolean cancelable,
            final DialogInterface.OnCancelListener cancelListener) {
        // One dialog is shared by all callers: an existing one is dismissed, re-labelled, given
        // the new cancelable flag and listener, then shown again. A newer call therefore takes
        // over the cancel action of an older one. It can be called from worker threads because the
        // work is posted.
        postUIThread(new Runnable() {
            @Override
            public void run() {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();

                }

                if (mProgressDialog == null) {
                    mProgressDialog =
                            createProgressDialog(waitMsg, cancelable,
                                    cancelListener);

                } else {
                    mProgressDialog.setWaitingMessage(waitMsg);
                    mProgressDialog.setCancelable(cancelable);
                    mProgressDialog.setOnCancelListener(cancelListener);
                }

                mProgressDialog.show();
            }
        });
    }

    /**
     * Builds a new waiting dialog for the activity; LoadJSTask uses this directly for its own
     * private dialog.
     */
    protected CustomWaitingDialog createProgressDialog(CharSequence waitMsg,
            boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        return CmccWaitingDialogBuilder.buildWaitingDialog(mActivity, waitMsg,
                cancelable, cancelListener);
    }

    /**
     * The string resource is looked up on the calling thread; the display work is posted.
     */
    public void showProgressDialog(int waitMsgResId, boolean cancelable,
            DialogInterface.OnCancelListener cancelListener) {
        showProgressDialog(mActivity.getString(waitMsgResId), cancelable,
                cancelListener);

    }

    // 关闭进度弹窗
    public void dismissProgressDialog() {
        // Posted so worker threads can call it; the dialog is kept for reuse by later
        // showProgressDialog calls.
        postUIThread(new Runnable() {
            @Override
            public void run() {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }

            }
        });
    }

    /**
     * Null by default, so redirected web fragments have no target fragment.
     */
    protected Fragment getWebTargetFragment() {
        return null;
    }

    /**
     * Fragments always go into R.id.container of mActivity.
     */
    public void goFragment(Fragment fragment, String tag, String returnTag) {
        GoFragmentHelper.goFragment(mActivity.getSupportFragmentManager(),
                R.id.container, fragment, tag, returnTag);
    }

    public void goFragment(Fragment fragment, String tag, String returnTag,
            int routeFlag) {
        GoFragmentHelper.goFragment(mActivity.getSupportFragmentManager(),
                R.id.container, fragment, tag, returnTag, routeFlag);
    }

    /**
     * Returns the text for the set-station result from a fresh AlertRemindManager.
     */
    protected String getSetAlertResult() {
        AlertRemindManager remindManager = AlertRemindManager.newInstance();
        return remindManager.getShowSetStationResult();
    }

    /**
     * Reuses the activity's own intent, re-targeted to MapActivity, so its extras travel along. A
     * "finish" value containing "yes" finishes the current activity afterwards. Always returns
     * "done".
     */
    @Override
    protected String goMap(JSONObject jsonObject) {
        
        Intent intent = null;
        if (mActivity.getIntent() == null) {
            intent = new Intent();
        } else {
            intent = mActivity.getIntent();
        }

        intent.setClass(mActivity, MapActivity.class);
        mActivity.startActivity(intent);
        if (jsonObject.has("finish")) {
            try {
                String param = jsonObject.getString("finish");
                if (param.indexOf("yes") > -1) {
                    mActivity.finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "done";
    }

    /**
     * "manual" turns manual login on and clears key, session and token and cancels a pending token
     * fetch; any other or missing mode turns manual login off. Always returns "done".
     */
    @Override
    protected String goLogin(JSONObject jsonObject) {
        if (jsonObject.has("mode")) {
            try {
                String param = jsonObject.getString("mode");
                if (param.equals("manual")) {
                    ManualLoginConfig.instance().setConfig(true);
                    LoginManager.instance().clearKey();
                    LoginManager.instance().clearSession();
                    UserInfoManager.instance().clearToken();
                    LoginManager.instance().cancelGetToken();
                    return "done";
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }            
        }
        ManualLoginConfig.instance().setConfig(false);
        return "done";
    }

    /**
     * "leaded" containing "yes" sets the leaded flag true, any other value false; without the key
     * the flag is unchanged.
     */
    @Override
    protected String doneLead(JSONObject jsonObject) {
        if (jsonObject.has("leaded")) {
            try {
                String param = jsonObject.getString("leaded");
                if (param.indexOf("yes") > -1) {
                    AutoNaviSettingConfig.instance().setCMCCLeaded(true);
                } else {
                    AutoNaviSettingConfig.instance().setCMCCLeaded(false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }            
        }
        return "done";
    }
    
    /**
     * Matches case-insensitively on the raw request JSON; only the first matching rule records an
     * event.
     */
    private void filterAjaxChamaRecord(String data) {
        if (data != null) {
            String temp = data.toLowerCase();
            if (temp.contains("violation_detailall")) {
                ChaMaUtil.instance().monEvent(mActivity, "IQC", "", "", "", "",
                        "", "", "");
            } else if (temp.contains("get_park_detail")) {
                ChaMaUtil.instance().monEvent(mActivity, "PSRC", "实时停车位详情查看", "",
                        "", "", "", "", "");
            }
        }
    }

    /**
     * Both rules are checked, so one URL can record two events.
     */
    private void filterRedirectChamaRecord(String url) {
        if (url != null) {
            String temp = url.toLowerCase();
            if (temp.contains("realtime_bus")) {
                ChaMaUtil.instance()
                        .monEvent(mActivity, "RTBC", "", "", "", "", "", "", "");
            }
            if (temp.contains("carassistant")) {
                ChaMaUtil.instance().monEvent(getActivity(), "SASC", "周边搜",
                        "", "", "", "", "", "");
            }
        }
    }

    /**
     * Only the page value "apprec" opens ToolBoxFragment; other values just return "done".
     */
    @Override
    protected String goAppPage(JSONObject jsonObject) {
        if (jsonObject.has("page")) {
            try {
                String param = jsonObject.getString("page");
                if (param.equals("apprec")) {
                    goFragment(ToolBoxFragment.newInstance(),
                            "ToolBoxFragment", "ToolBoxFragment");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "done";
    }
    
    /**
     * Opens POI detail with route flag 2; a POI that cannot be parsed opens nothing.
     */
    @Override
    protected String goPoiDetail(JSONObject jsonObject) {
        if (jsonObject.has("poi")) {
            try {
                POI poi = POIParseHelper.jsonToPoi(jsonObject.getJSONObject("poi"));
                if(poi != null){
                    goFragment(PoiDetailFragment.newInstance(poi.getmName(), poi, 0, 0, null),
                            "PoiDetailFragment", "PoiDetailFragment", 2);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "done";
    }
    
    
    /**
     * "poi" takes precedence over "pois". pos defaults to -1 and is pulled down to the last index
     * when too large, so 3 POIs with pos 5 gives 2; an empty array gives -1. Always returns
     * "done".
     */
    @Override
    protected String goPoiMap(JSONObject jsonObject) {
        
        if (jsonObject.has("poi")) {
            try {
                POI poi = POIParseHelper.jsonToPoi(jsonObject.getJSONObject("poi"));
                String title = "";
                if(jsonObject.has("title")){
                    title = jsonObject.getString("title");
                }
                if(poi != null){
                    POI[] pois = new POI[1];
                    pois[0] = poi;
                    goFragment(MapPoisFragment.newInstance(pois, 0, 0, 0, title,null),
                            "MapPoisFragment", "MapPoisFragment", 2);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if(jsonObject.has("pois")){
            try {
                POI[] pois = POIParseHelper.jsonArrToPois(jsonObject.getJSONArray("pois"));
                int pos = -1;
                String title = "";
                if(jsonObject.has("pos")){
                    pos = jsonObject.getInt("pos");
                }
                if(jsonObject.has("title")){
                    title = jsonObject.getString("title");
                }
                if(pos >= pois.length){
                    pos = pois.length - 1;
                }
                goFragment(MapPoisFragment.newInstance(pois, pos, 0, 0, title,null),
                        "MapPoisFragment", "MapPoisFragment", 2);
            } catch (JSONException e) {
                e.printStackTrace();
            }
          
        }
        return "done";
    }
    
    
    /**
     * Opens route planning for the parsed POI; without "poi" nothing happens.
     */
    @Override
    protected void onPathPlanning(JSONObject jsonObject) {
        if (jsonObject.has("poi")) {
            try {
                POI poi = POIParseHelper.jsonToPoi(jsonObject.getJSONObject("poi"));
                goFragment(RoutePlanManageFragment.newInstance(poi), "RoutePlanManageFragment", "RoutePlanManageFragment");

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    
    
    /**
     * Plays the "foodurl" video in VideoPlayerActivity.
     */
    @Override
    protected void onFoodVideo(JSONObject jsonObject) {
        if (jsonObject.has("foodurl")) {
            try {
                String url = jsonObject.getString("foodurl");
                Intent intent =  new Intent(mActivity, VideoPlayerActivity.class);
                intent.putExtra("VideoPlayerActivity.videourl", url);
                mActivity.startActivity(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Missing or unreadable fields become "", and the share dialog still opens.
     */
    @Override
    protected void onGuideShare(JSONObject jsonObject) {
        String name = "";
        String pId = "";
        String cityCode = "";
        if (jsonObject.has("poi_name")) {
            try {
                name = jsonObject.getString("poi_name");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        
        if (jsonObject.has("poi_id")) {
            try {
                pId = jsonObject.getString("poi_id");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        
        if (jsonObject.has("citycode")) {
            try {
                cityCode = jsonObject.getString("citycode");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        GuideShareHelper shareHelper = new GuideShareHelper(mActivity, name, pId, cityCode);
        shareHelper.showSelectDialog();

    }

    /**
     * Only the two listed actions open an order flow; any other action is ignored.
     */
    @Override
    protected void onGoDriveSecretary(final String action) {

        OrderManager orderManager = OrderManager.instance(mActivity);
        if ("go_monthpay_order".equals(action)) {
            orderManager.openRuntimeParkOrder();
        } else if ("go_driveremind_order".equals(action)) {
            orderManager.openRuntimeBusOrder();
        }
    }

    /**
     * Opens the order manager with FLAG_ACTIVITY_CLEAR_TOP, so an existing instance higher in the
     * task is brought back.
     */
    @Override
    protected void onGoOrderManager(final String action) {

        if ("go_ordermanager".equals(action)) {
            Intent intent = new Intent(getActivity(), OrderManagerActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mActivity.startActivity(intent);
        }
    }
    
    /**
     * With a location the callback is answered at once with "lng|lat"; without one it is queued.
     * The queue is locked because triggerLocationCallbacks drains it when the location broadcast
     * arrives.
     */
    @Override
    protected void waitLocation(JSONObject jsonObject) {

        if (jsonObject.has("callback")) {
            try {
                String callback = jsonObject.getString("callback");
                String location = onLocation();
                if (StringUtils.isBlankWithSpaces(location, true)) {
                    synchronized (mLocationCallBackList) {
                        mLocationCallBackList.add(callback);
                    } 
                } else {
                    callBackJsStr(callback, location);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * "poi" is read here as a string, not an object, before parsing; unparsable input does
     * nothing.
     */
    @Override
    protected String goVideo(JSONObject jsonObject) {
        if (jsonObject.has("poi")) {
            try {
                POI poi = POIParseHelper.jsonToPoi(jsonObject.getString("poi"));
                if(poi != null){
                    RoadVideoLogic.onVideo(mActivity, poi);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "done";
    }
    
    /**
     * Returns "" when no city was switched to. provinceName holds the province and cityName the
     * city; the pixel point comes from the city's lat/lon, and the zoom is always "10".
     */
    @Override
    protected String getSwitchCityInfo() {
        City cityInfo =
                SwitchedCurrentCityHelp.getInstance().getSwitchCityInfo();
        if (cityInfo == null) {
            return "";
        }
        String cityName = cityInfo.getProvince();
        String cityKey = cityInfo.getCity();
        String cityCode = cityInfo.getCitycode();
        String cityAdcode = cityInfo.getAdcode();
        GeoPoint point =
                NaviUtilTools.latLongToPixels(cityInfo.getLatitude(),
                        cityInfo.getLongitude());
        long xPos = point.x;
        long yPos = point.y;
        double lng = cityInfo.getLongitude();
        double lat = cityInfo.getLatitude();
        String zoomlevel = "10";

        SwitchCity switchCity_ = new SwitchCity(cityName, cityKey, cityCode,
                cityAdcode, xPos, yPos, lng, lat, zoomlevel);
        return new Gson().toJson(switchCity_);
    }
    
    /**
     * pay_id and callback default to "". The waiting dialog is not cancelable. The callback gets 0
     * when the status is "success", otherwise 1, and also 1 on error.
     */
    @Override
    protected void onSecMakePay(JSONObject jsonObject) {
        String payId = "";
        String callback = "";
        if (jsonObject.has("pay_id")) {
            try {
                payId = jsonObject.getString("pay_id");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (jsonObject.has("callback")) {
            try {
                callback = jsonObject.getString("callback");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        final String finalCallBack = callback;
        CompletePayViolationSecRequester completePayRequester =
                new CompletePayViolationSecRequester(mActivity, payId);
        completePayRequester
                .request(new HttpTaskAp.ApListener<Void>() {

                    @Override
                    public void onStart() {
                        showProgressDialog(
                                R.string.sece_wait_paymen, false,
                                null);
                    }

                    @Override
                    public void onFinished(
                            HttpResponseAp<Void> result) {
                        if ("success".equals(result.getStatus())) {
                            // 成功
                            callBackJs(finalCallBack, "0");
                        } else {
                            // 失败
                            callBackJs(finalCallBack, "1");
                        }
                    }

                    @Override
                    public void onEnd() {
                        dismissProgressDialog();

                    }

                    @Override
                    public void onError(Exception arg0, int arg1) {
                        // 失败
                        callBackJs(finalCallBack, "1");
                    }

                });

    }
    
    /**
     * The result goes to the activity's onActivityResult with SWITCHCITY_REQUESTCODE; this class's
     * onActivityResult returns false for that code.
     */
    protected void gotoSwitchCity(JSONObject jsonobject) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), SwitchCityActivity.class);
        getActivity().startActivityForResult(intent, SWITCHCITY_REQUESTCODE);
    }

    /**
     * Opens WhereAreYouAct; the JSON argument does not affect it.
     */
    @Override
    protected void gotoWhereYou(JSONObject jsonobject) {
        Intent intent = new Intent(getActivity(), WhereAreYouAct.class);
        getActivity().startActivity(intent);
    }
    
    /**
     * Opens the picture list for "poiid"; without it nothing happens.
     */
    @Override
    protected void showDishLivePic(JSONObject jsonobject) {
        if (jsonobject.has("poiid")) {
            try {
                String poiId = jsonobject.getString("poiid");
                DishLiveMorePictureFragment fragment = DishLiveMorePictureFragment.newInstance(poiId);
                goFragment(fragment, "DishLiveMorePictureFragment", "DishLiveMorePictureFragment");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Hot scenic search with an empty keyword and filter EX040:1 around the location and map
     * center; results open HotScenicListFragment. The waiting dialog has no message.
     */
    protected void gotoHotScenic(JSONObject jsonobject) {

        GroupPoiSearchBuilder builder =
                new GroupPoiSearchBuilder(mActivity).setKeyword("")
                        .setCustom("EX040:1").useLocation()
                        .useMapConfigCenter();
        String eventID = "SBC"; // 搜索（一框搜索）
        ChaMaUtil.instance().monEvent(getActivity(), eventID,
                "一框搜", "", "", "", "", "", "");
        final GroupPoiSearchRequester poilistSearchRequester =
                builder.build();
        poilistSearchRequester
                .request(new OnPoiSearchListenner(mActivity) {

                    @Override
                    public void onEmptyResult() {
                        Toast.makeText(
                                getActivity(),
                                R.string.poi_not_search,
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onPoiReceived(
                            POI[] pois, Bus[] buses,
                            GroupPoiResultBean resultBean) {
                       goFragment(
                                HotScenicListFragment
                                        .newInstance(new PoiList(
                                                pois)),
                                "HotScenicListFragment",
                                "HotScenicListFragment");
                    }

                    @Override
                    public void onCitySuggesstion(
                            CitySuggestion[] citySuggestion) {
                    }

                    @Override
                    public void onWordSuggesstion(
                            String[] wordSuggestion) {
                    }

                    @Override
                    public void onUIStart() {
                        showProgressDialog(
                                null,
                                true,
                                new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(
                                            DialogInterface arg0) {
                                        if (poilistSearchRequester != null) {
                                            poilistSearchRequester
                                                    .abort();
                                        }
                                    }
                                });
                    }

                    @Override
                    public void onUIError(Exception arg0, int arg1) {
                        Toast.makeText(
                                getActivity(),
                                R.string.poi_not_search,
                                Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onUIEnd() {
                        dismissProgressDialog();
                    }

                });

    }
    
    /**
     * Returns true when the request code is the dish photo code, even when the camera was
     * cancelled; only RESULT_OK opens the share fragment with mLashPicPath.
     */
    @Override
    public boolean onActivityResult(final int requestCode,
            final int resultCode, final Intent data) {
        boolean result = false;
        switch (requestCode) {
        case REQUEST_CODE_TK_DISHLIVEPHOTO: {
            if (resultCode == Activity.RESULT_OK) {
                goFragment(DishLiveShareFragment.newInstance(mLashPicPath), "DishLiveShareFragment", "DishLiveShareFragment");
            }
            result = true;
            break;
        }
        default: {
            break;
        }
        }
        return result;
    }

    /**
     * The camera permission code is consumed whether or not it was granted; goDishLive runs only
     * when no result was denied.
     */
    @Override
    public boolean onRequestPermissionsResult(final int requestCode,
            @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        boolean result = false;
        switch (requestCode) {
            case REQUEST_PERMISSION_DISHLIVECAMERA: {
                if (!PermissionChecker.hasDeniedResult(grantResults)) {
                    goDishLive();                    
                }
                result = true;
                break;
            }
            default : {
                break;
            }
        }
        return result;
    }
    
    /**
     * When requestMissingPermissions returns false, goDishLive runs at once; otherwise the flow
     * continues in onRequestPermissionsResult under REQUEST_PERMISSION_DISHLIVECAMERA.
     */
    @Override
    protected void addDishLive(JSONObject jsonobject){
        if (!PermissionRequestor.requestMissingPermissions(getActivity(), 
                new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION_DISHLIVECAMERA)) {
            goDishLive();
        }

    }
    
    /**
     * "picid" (comma-separated ids turned into URLs) takes precedence over "picurl"
     * (comma-separated URLs). An empty list opens nothing. "index" defaults to 0 and a bad value
     * is ignored.
     */
    protected void gotoGallery(JSONObject jsonobject){
        int index = 0;
        ArrayList<String> list = new ArrayList<>();
        if (jsonobject.has("index")) {
            try {
                index = jsonobject.getInt("index");
            } catch (JSONException e) {
            }
        }
        if (jsonobject.has("picid")) {
            try {
                String picId = jsonobject.getString("picid");
                if (!StringUtils.isBlank(picId)) {
                    String[] arr = picId.split("\\,");
                    for (String apId : arr) {
                        list.add(ImageUrlGetter.getApOriginPicUrl(apId));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (jsonobject.has("picurl")) {
            try {
                String picId = jsonobject.getString("picurl");
                if (!StringUtils.isBlank(picId)) {
                    String[] arr = picId.split("\\,");
                    for (String apId : arr) {
                        list.add(apId);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (list.size() > 0) {
            Intent intent = new Intent(mActivity, GalleryActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("GalleryActivity.index", index);
            bundle.putStringArrayList("GalleryActivity.Path", list);
            intent.putExtras(bundle);
            mActivity.startActivity(intent);
        }
    }
    
    /**
     * Only "KEY_BACK" and "KEY_MENU" are known; a blank callback is ignored, and registering the
     * same key twice adds two listeners that both fire.
     */
    @Override
    protected void registerKeyEvent(JSONObject jsonobject){
        try {
            String keyCode = jsonobject.getString("keycode");
            String callBack = jsonobject.getString("callback");
            if(!StringUtils.isBlank(callBack)){
                switch (keyCode) {
                case "KEY_BACK":
                    mKeyEventListenerList.add(new KeyEventListener(KeyEvent.KEYCODE_BACK, callBack));
                    break;
                case "KEY_MENU":
                    mKeyEventListenerList.add(new KeyEventListener(KeyEvent.KEYCODE_MENU, callBack));
                break;
                default:
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * isLoc is always "loccity", so only that branch runs and the argument does not affect the
     * result. Each City is written with Jackson and parsed back into a JSONObject; a missing city
     * becomes "".
     */
    protected String queryCityInfo(JSONObject jsonobject){
        JSONObject jsonObj = new JSONObject();
        SwitchedCurrentCityHelp cityHelp = SwitchedCurrentCityHelp.getInstance();
        City switchCity = cityHelp.getSwitchCityInfo();
        City loccity = cityHelp.getLocCityInfo();
        ObjectMapper mapper = new ObjectMapper();
        
        String isLoc = "loccity";
        
        switch (isLoc) {
            case "loccity":
                try {
                    try {
                        jsonObj.put("loccity", loccity == null?"":new JSONObject(mapper.writeValueAsString(loccity)));
                        jsonObj.put("switchcity", switchCity == null?"":new JSONObject(mapper.writeValueAsString(switchCity)));
                    } catch (JSONException e) {
                    }
                } catch (JsonProcessingException e) {
                    e.printStackTrace();
                }
                break;
    
            default:
                break;
        }
        
        return jsonObj.toString();
    }
    

    /**
     * Calls every listener registered for the key, so the page can answer in more than one
     * callback; returns true when at least one matched.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        for(KeyEventListener listener : mKeyEventListenerList){
            if(keyCode == listener.getKeyCode()){
                callBackJsStr(listener.getKeyCallBack(), "");
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Adds the callback name; a name registered twice is called twice by triggerReload.
     */
    public void regiReloadCallback(JSONObject jsonobject){
        if(jsonobject.has("callback")){
            try {
                mReloadCallBack.add(jsonobject.getString("callback"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Every registered reload callback receives an empty string.
     */
    public void triggerReload(){
        for(String callback : mReloadCallBack){
            callBackJsStr(callback, "");
        }
    }

    /**
     * Forces a login, then starts the camera through TakePhotoHelper and keeps the returned path;
     * the photo comes back in onActivityResult under REQUEST_CODE_TK_DISHLIVEPHOTO.
     */
    protected void goDishLive() {
        LoginManager.instance().forceLogin(new LoginManager.LoginListener() {
            @Override
            public void onLoginSuccess() {
                try {
                    mLashPicPath =
                            TakePhotoHelper
                                    .getInstance().takePhoto(getActivity(),
                                            REQUEST_CODE_TK_DISHLIVEPHOTO);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoginFailed() {
            }

        });
    }

    /**
     * Without a location the queued callbacks stay for the next broadcast; otherwise each gets
     * "lng|lat" once and the queue is emptied.
     */
    private void triggerLocationCallbacks() {
        String location = onLocation();
        if (!StringUtils.isBlankWithSpaces(location, true)) {
            synchronized (mLocationCallBackList) {
                for (String callback : mLocationCallBackList) {
                    callBackJsStr(callback, location);
                    
                }
                mLocationCallBackList.clear();
            }
        }
    }
    
    /**
     * Three actions are registered, but mBrReceiver acts only on "jalnovio.autonavi.location.ok".
     */
    private void registerLocReciver(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("jalnovio.autonavi.location.ok");
        intentFilter.addAction("jalnovio.autonavi.location.fail");
        intentFilter.addAction("currentcitycode_arrive");
        mActivity.registerReceiver(mBrReceiver, intentFilter);
    }

    /**
     * Must follow a matching registerLocReciver; Android throws IllegalArgumentException for a
     * receiver that is not registered.
     */
    private void unregisterLocReciver() {
        mActivity.unregisterReceiver(mBrReceiver);
    }

    /**
     * Runs on the UI thread when a broadcast arrives; a null action is ignored.
     */
    BroadcastReceiver mBrReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context c, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            } else if (action.equals("jalnovio.autonavi.location.ok")) {
                triggerLocationCallbacks();
            }
        }
    };
    
    /**
     * A missing or unparsable "poi" leaves poi null, and the search fragment opens without a
     * center POI.
     */
    @Override
    protected void onNearByResearch(JSONObject jsonObject) {
        POI poi = null;
        if (jsonObject.has("poi")) {
            try {
                poi = POIParseHelper.jsonToPoi(jsonObject.getJSONObject("poi"));
            } catch (JSONException e) {
                mHtmlJsLogger.debug(e.toString());
            }
        }
        
        goFragment(AroundSearchFragment.newInstance(poi), 
                "AroundSearchFragment", "AroundSearchFragment");
    }
    
    /**
     * Center precedence: "roundpoint" given as "x|y" integers (for example "100|200"), else the
     * city found for an all-digit "adcode", else null. Name defaults to "" and auto-mix to true.
     */
    @Override
    protected void searchMore(JSONObject jonObject) {

        String roundName = "";
        boolean autoMix = true;
        GeoPoint round_p = null;
        if (jonObject.has("param")) {
            try {
                JSONObject jsonObj = jonObject.getJSONObject("param");
                if (jsonObj.has("roundname")) {//搜索中心点的名字，默认为空字符串
                    roundName = jsonObj.getString("roundname");
                }else{
                    roundName = "";
                }
                
                if(jsonObj.has("automix")){//搜索中心点的模式，默认为true
                    autoMix = jsonObj.getBoolean("automix");
                }else{
                    autoMix = true;
                }
                
                if(jsonObj.has("roundpoint")){//搜索中心点的位置，格式为（int）x|（int）y
                    String centerPoint = jsonObj.getString("roundpoint");
                    String[] p = centerPoint.split("\\|");
                    round_p = new GeoPoint(Integer.parseInt(p[0]), Integer.parseInt(p[1]));
                }else if(jsonObj.has("adcode")){//使用城市中心点
                    String adcode = jsonObj.getString("adcode");
                    if(StringUtils.isDigits(adcode)){
                        City city = CityInfoQuery.getInstance().queryByAdCodeVague(adcode);
                        if(city != null){
                            round_p = NaviUtilTools
                                    .latLongToPixels(city.getLatitude(),
                                    city.getLongitude());
                        }else{
                            round_p = null;
                        }
                    }else{
                        round_p = null;
                    }
                }else{
                    round_p = null;
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            
        }
        AroundSearchFragment aroundSearchFragment = AroundSearchFragment.newInstance(roundName,round_p,autoMix);
        goFragment(aroundSearchFragment,
                "AroundSearchFragment", "AroundSearchFragment");

    }
    /**
     * Each onStart registers the location receiver, so it must be paired with onStop.
     */
    @Override
    public void onStart() {
        registerLocReciver();
    }

    /**
     * Unregisters the receiver registered in onStart.
     */
    @Override
    public void onStop() {
        unregisterLocReciver();
    }
}
