/*
 * Shows a paged result list that can hold general POIs, nearby bus lines or bus stations, and
 * switches between these three modes through mIsBusPage and mIsStationPage. The factory methods
 * pack the title, search params, lists and a PoiResultBean into the arguments. initializeView
 * unpacks them and builds the list, title bar, classify and sort buttons, and pull-to-refresh
 * paging. Paging gestures call onPageLast or onPageNext, which send a bus-route request, a station
 * request or a general POI search depending on the mode; each response rewrites the adapter data
 * and the page counters held in mPoiResultBean. Sort and classify choices change
 * mCurrentSearchParams and rerun the search, while mOriginSearchParams keeps the copy taken at
 * creation. Runtime-park ads and realtime-bus flags are added to the list from separate requests
 * whose results are posted back to the UI thread.
 */
package com.autonavi.jalnovio.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import com.obnofen.api.maps.model.LatLng;
import com.autonavi.XListview.XListView;
import com.autonavi.baselib.net.http.impl.IHttpResponse;
import com.autonavi.baselib.net.http.impl.IHttpTask;
import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.config.MapViewConfig;
import com.autonavi.cmccmap.act.TaoJinDataProvider;
import com.autonavi.jalnovio.login.LoginManager;
import com.autonavi.jalnovio.net.ap.HttpResponseAp;
import com.autonavi.cmccmap.net.ap.builder.busroute.GetAroundBusRouteRequestBuilder;
import com.autonavi.cmccmap.net.ap.builder.busroute.GetStationByNameRequestBuilder;
import com.autonavi.jalnovio.net.ap.builder.group_poilist_search.GroupPoiSearchBuilder;
import com.autonavi.jalnovio.net.ap.dataentry.busroute.BusRouteBean;
import com.autonavi.jalnovio.net.ap.dataentry.busroute.BusStationBean;
import com.autonavi.jalnovio.net.ap.dataentry.group_poilist_search.GroupPoiResultBean;
import com.autonavi.cmccmap.net.ap.listenner.ApHandlerListener;
import com.autonavi.cmccmap.net.ap.listenner.group_poilist_search.OnPoiSearchResultWithUiListenner;
import com.autonavi.jalnovio.net.ap.requester.busroute.GetStationByNameRequester;
import com.autonavi.cmccmap.net.ap.requester.group_poilist_search.GroupPoiSearchRequester;
import com.autonavi.cmccmap.net.ap.requester.realtime_bus.GetRealInfoByLineSationRequester;
import com.autonavi.jalnovio.net.ap.utils.runtime_park.RuntimeParkTaskManager;
import com.autonavi.cmccmap.net.msp.IOrderNotifier;
import com.autonavi.cmccmap.net.msp.OrderSync;
import com.autonavi.jalnovio.net.msp.ResultCode;
import com.autonavi.jalnovio.net.msp.RuntimeParkOrderStatus;
import com.autonavi.cmccmap.net.task.RequestTaskDeque;
import com.autonavi.cmccmap.net.task.RequestTaskListenner;
import com.autonavi.jalnovio.ui.PageTurnView;
import com.autonavi.jalnovio.ui.PoiResultTitleBar;
import com.autonavi.jalnovio.ui.RoutePlanManageFragment;
import com.autonavi.jalnovio.ui.adapter.BusItemAdapter;
import com.autonavi.jalnovio.ui.dialog.CustomSimpleDialog;
import com.autonavi.jalnovio.ui.dialog.CustomSimpleListDialog;
import com.autonavi.jalnovio.ui.dialog.CustomWaitingDialog;
import com.autonavi.jalnovio.ui.dialog.factory.CmccDialogBuilder;
import com.autonavi.jalnovio.ui.dialog.factory.CmccListDialogBuilder;
import com.autonavi.jalnovio.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.autonavi.jalnovio.upload.UserTrack;
import com.autonavi.jalnovio.util.BusTransUtil;
import com.autonavi.jalnovio.widget.HeaderRefeshView;
import com.autonavi.minimap.GpsController;
import com.autonavi.minimap.beans.PoiResultBean;
import com.autonavi.minimap.beans.SearchParams;
import com.autonavi.minimap.chama.ChaMaUtil;
import com.autonavi.minimap.chama.ChamaHelper;
import com.autonavi.minimap.chama.POIChaMa;
import com.autonavi.minimap.chama.PoiPageChaMa;
import com.autonavi.minimap.data.Bus;
import com.autonavi.minimap.data.CitySuggestion;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.data.PoiList;
import com.autonavi.minimap.map.GeoPoint;
import com.autonavi.minimap.util.ClassifyWordHelper;
import com.autonavi.minimap.util.RuntimeParkOrderLogic;
import com.autonavi.minimap.widget.GeoDescriptionView;
import com.autonavi.navi.tools.NaviUtilTools;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The implemented interfaces make this fragment the single callback target for title bar actions,
 * adapter item taps, page turns, runtime-park order status changes and order sync results. All of
 * these callbacks read and write the same mode flags, lists and page counters.
 */
public class BusResultFragment extends BaseFragment implements View.OnClickListener, IOrderNotifier, OrderSync.Notifier,
        PageTurnView.OnPageTurnListener, PoiResultTitleBar.OnPoiResultInterActListener,
        BusItemAdapter.OnBusInterActListenner, BusItemAdapter.OnPoiListItemInteractListenner {
    /**
     * Every bundle key is prefixed with TAG_FRAGMENT, so the keys stay distinct from keys that
     * other fragments put into their own argument bundles.
     */
    public static final String TAG_FRAGMENT = "BusResultFragment";
    public static final String BUNDLE_TITLE_KEY = TAG_FRAGMENT + ".title";
    public static final String BUNDLE_POILIST_KEY = TAG_FRAGMENT + ".poilist";
    public static final String BUNDLE_BUS_KEY = TAG_FRAGMENT + ".bus";
    public static final String BUNDLE_BUS_STATION = TAG_FRAGMENT
            + ".busstation";
    public static final String BUNDLE_KEY_RESULTBEAN = TAG_FRAGMENT
            + ".resultbean";
    public static final String BUNDLE_SEARCHPARAMS = TAG_FRAGMENT
            + ".searchparams";
    /**
     * Set to true only in solveResponse, once a realtime-bus reply has been parsed. initBusList
     * reads it so that a second initBusList call does not send the realtime query again.
     */
    private boolean isRequestedRunTimeBus = false;

    /**
     * Builds a fresh PoiResultBean that holds only the page numbers. No bus key is stored, so
     * handleArguments leaves mIsBusPage false and the title bar keeps its map button.
     */
    public static BusResultFragment newInstance(String title,
                                                SearchParams searchParams, int curPageIndex, int totalPIndex,
                                                PoiList poilist) {

        BusResultFragment fragment = new BusResultFragment();
        Bundle arguments = new Bundle();
        arguments.putString(BUNDLE_TITLE_KEY, title);
        arguments.putSerializable(BUNDLE_POILIST_KEY, poilist);
        arguments.putParcelable(BUNDLE_SEARCHPARAMS, searchParams);
        PoiResultBean resultBean = new PoiResultBean();
        resultBean.setCurPage(curPageIndex);
        resultBean.setTotalPage(totalPIndex);
        arguments.putParcelable(BUNDLE_KEY_RESULTBEAN, resultBean);
        fragment.setArguments(arguments);

        return fragment;
    }


    /**
     * Same as the plain overload, but also records in the bean whether the search is around the
     * user's own place. initGeoDesc later reads that flag to choose the description line.
     */
    public static BusResultFragment newInstance(String title,
                                                SearchParams searchParams, int curPageIndex, int totalPIndex,
                                                PoiList poilist, boolean isMyPlace) {

        BusResultFragment fragment = new BusResultFragment();
        Bundle arguments = new Bundle();
        arguments.putString(BUNDLE_TITLE_KEY, title);
        arguments.putSerializable(BUNDLE_POILIST_KEY, poilist);
        arguments.putParcelable(BUNDLE_SEARCHPARAMS, searchParams);
        PoiResultBean resultBean = new PoiResultBean();
        resultBean.setIsMyPlace(isMyPlace);
        resultBean.setCurPage(curPageIndex);
        resultBean.setTotalPage(totalPIndex);
        arguments.putParcelable(BUNDLE_KEY_RESULTBEAN, resultBean);
        fragment.setArguments(arguments);

        return fragment;
    }

    /**
     * Stores the bus array, which may be null, together with the round point and the my-place
     * flag. A non-empty array turns on bus mode in handleArguments.
     */
    public static BusResultFragment newInstance(String title,
                                                SearchParams searchParams, int curPageIndex, int totalPIndex,
                                                PoiList poilist, @Nullable Bus[] buses,
                                                boolean isMyPlace, GeoPoint roundPoint) {

        BusResultFragment fragment = new BusResultFragment();
        Bundle arguments = new Bundle();
        arguments.putString(BUNDLE_TITLE_KEY, title);
        arguments.putSerializable(BUNDLE_POILIST_KEY, poilist);
        arguments.putSerializable(BUNDLE_BUS_KEY, buses);
        arguments.putParcelable(BUNDLE_SEARCHPARAMS, searchParams);
        PoiResultBean resultBean = new PoiResultBean();
        resultBean.setCurPage(curPageIndex);
        resultBean.setTotalPage(totalPIndex);
        resultBean.setIsMyPlace(isMyPlace);
        resultBean.setRoundPoint(roundPoint);
        arguments.putParcelable(BUNDLE_KEY_RESULTBEAN, resultBean);
        fragment.setArguments(arguments);

        return fragment;
    }

    /**
     * A bus-aware overload without a round point or my-place flag. A null or empty bus array
     * leaves the fragment in POI mode.
     */
    public static BusResultFragment newInstance(String title,
                                                SearchParams searchParams, int curPageIndex, int totalPIndex,
                                                PoiList poilist, @Nullable Bus[] buses) {

        BusResultFragment fragment = new BusResultFragment();
        Bundle arguments = new Bundle();
        arguments.putString(BUNDLE_TITLE_KEY, title);
        arguments.putSerializable(BUNDLE_POILIST_KEY, poilist);
        arguments.putSerializable(BUNDLE_BUS_KEY, buses);
        arguments.putParcelable(BUNDLE_SEARCHPARAMS, searchParams);
        PoiResultBean resultBean = new PoiResultBean();
        resultBean.setCurPage(curPageIndex);
        resultBean.setTotalPage(totalPIndex);
        arguments.putParcelable(BUNDLE_KEY_RESULTBEAN, resultBean);
        fragment.setArguments(arguments);

        return fragment;
    }

    /**
     * The from byte is copied into the bean, and later code branches on it. The value 8 sends
     * incoming POIs into the station list in notifySearchResultChanged, and any value other than 6
     * allows the search-point distance label in initPoiList.
     */
    public static BusResultFragment newInstance(String title,
                                                SearchParams searchParams, int curPageIndex, int totalPIndex, byte from,
                                                PoiList poilist, @Nullable Bus[] buses) {

        BusResultFragment fragment = new BusResultFragment();
        Bundle arguments = new Bundle();
        arguments.putString(BUNDLE_TITLE_KEY, title);
        arguments.putSerializable(BUNDLE_POILIST_KEY, poilist);
        arguments.putSerializable(BUNDLE_BUS_KEY, buses);
        arguments.putParcelable(BUNDLE_SEARCHPARAMS, searchParams);
        PoiResultBean resultBean = new PoiResultBean();
        resultBean.setCurPage(curPageIndex);
        resultBean.setTotalPage(totalPIndex);
        resultBean.setFrom(from);
        arguments.putParcelable(BUNDLE_KEY_RESULTBEAN, resultBean);
        fragment.setArguments(arguments);

        return fragment;
    }

    /**
     * The caller supplies the whole PoiResultBean, including its page numbers. If it is null,
     * handleArguments keeps the fragment's default empty bean.
     */
    public static BusResultFragment newInstance(String title,
                                                SearchParams searchParams,
                                                PoiList poilist, @Nullable Bus[] buses,
                                                @Nullable PoiResultBean resultBean) {

        BusResultFragment fragment = new BusResultFragment();
        Bundle arguments = new Bundle();
        arguments.putString(BUNDLE_TITLE_KEY, title);
        arguments.putSerializable(BUNDLE_POILIST_KEY, poilist);
        arguments.putSerializable(BUNDLE_BUS_KEY, buses);
        arguments.putParcelable(BUNDLE_SEARCHPARAMS, searchParams);
        arguments.putParcelable(BUNDLE_KEY_RESULTBEAN, resultBean);
        fragment.setArguments(arguments);

        return fragment;
    }

    /**
     * The only overload that stores a BusStationBean. A bean with at least one station starts the
     * fragment in station mode, with the stations converted to POIs.
     */
    public static BusResultFragment newInstance(String title,
                                                SearchParams searchParams,
                                                PoiList poilist, @Nullable Bus[] buses,
                                                BusStationBean stationBean, @Nullable PoiResultBean resultBean) {

        BusResultFragment fragment = new BusResultFragment();
        Bundle arguments = new Bundle();
        arguments.putString(BUNDLE_TITLE_KEY, title);
        arguments.putSerializable(BUNDLE_POILIST_KEY, poilist);
        arguments.putSerializable(BUNDLE_BUS_KEY, buses);
        arguments.putParcelable(BUNDLE_SEARCHPARAMS, searchParams);
        arguments.putSerializable(BUNDLE_BUS_STATION, stationBean);
        arguments.putParcelable(BUNDLE_KEY_RESULTBEAN, resultBean);
        fragment.setArguments(arguments);

        return fragment;
    }

    private PtrClassicFrameLayout mPtrFrame;
    private HeaderRefeshView mHeaderRefeshView;
    private PoiResultTitleBar mTitleBar = null;
    private XListView mPoiListView = null;
    private GeoDescriptionView mGeoDescriptionView = null;
    private View mBtnGoMaker = null;

    private RecyclerView.LayoutManager mPoiLayoutManager = null;
    private BusItemAdapter mPoiAdapter = null;

    private View mRuntimeParkAds = null;

    private ViewGroup mClassifyLayout = null;
    private Button mBtnClassify = null;
    private Button mBtnSort = null;

    private PageTurnView mPageTurnView = null;

    /**
     * Title shown in the title bar. onLoadMoreBus and onLoadMoreStation replace it when the list
     * switches mode.
     */
    private String mTitle = null;

    /**
     * mOriginSearchParams is a copy taken in handleArguments and is never passed to the sort,
     * classify or paging setters. mCurrentSearchParams is changed in place by those paths and by
     * onebox searches.
     */
    private SearchParams mOriginSearchParams = null;
    private SearchParams mCurrentSearchParams = null;

    // 从参数传入的PoiList
    private PoiList mPoiList = null;
    /**
     * Starts as an empty bean so that code reading page numbers still has an object when the
     * arguments carry no bean or a null one. Response handlers overwrite its current and total
     * page with the active mode's values.
     */
    private PoiResultBean mPoiResultBean = new PoiResultBean();
    // 公交路线
    private Bus[] mBusArr = null;
    // 锚点下所有公交站点
    private PoiList mStationList = null;

    /**
     * mTopClassifyStr holds the top-level class found for the keyword. Picking the first row of
     * the classify dialog searches with this value instead of the row's own text.
     */
    private String mTopClassifyStr = ""; //第一分类
    private String mStrClassify = ""; //选择的分类
    private int mLastSelectedClassifyIndex = -1; //上次选择的分类
    private Dialog mClassifyDialog = null;
    private Dialog mSortDialog = null;
    CustomSimpleDialog mCustomSimpleDialog;
    private CustomWaitingDialog mWaitDialog;
    /**
     * Index of the current sort label inside mOptionArray. It is passed to buildSortDialog as the
     * preselected row and is recomputed by setSortType from the sort button text.
     */
    private int mSortIndex = 0;// 排序选项的index
    /**
     * The order of these ten labels matters. parseOption sends a label's index as the search sort
     * field, and validateResult checks each index for the POI attribute that sort needs.
     */
    private static final String SORT_OPTIONS[] = new String[]{"离我最近", "团购排序", "优惠排序", "好评优先", "人均消费由低到高", "人均消费由高到低",
            "有订票服务优先", "有预订服务优先", "有导游服务优先", "星级排序"};
    private String[] mOptionArray;
    /**
     * Starts with a label that is not in SORT_OPTIONS, so validateResult matches no branch and
     * shows results unchanged, and parseOption maps it to index 0.
     */
    private String mSortOption = "距离排序";

    /**
     * One task manager for the whole fragment. processRuntimePark and onStop unregister all its
     * tasks before new ones are added, so runtime-park requests from earlier lists do not pile up.
     */
    private RuntimeParkTaskManager mRuntimeParkTask = RuntimeParkTaskManager
            .newInstance();

    private View mPlaceMarkerView;
    private Handler mhandler = new Handler();

    // POI搜索请求接口类
    private GroupPoiSearchRequester mSearchNetWork = null;

    /**
     * Created in initializeView before initView. Every POI search started here, whether by sort,
     * classify, onebox or paging, reports to this one instance.
     */
    private OnPoiResultSearchListener mPoiResultSearchListener = null;
    /**
     * Turns search results and dialog choices from the search requester into calls on the
     * fragment. Everything it reaches, such as validateResult and startOneboxSearch, shares the
     * fragment's fields.
     */
    class OnPoiResultSearchListener extends OnPoiSearchResultWithUiListenner {
        public OnPoiResultSearchListener(Context context) {
            super(context);
        }

        @Override
        public void onPoiReceived(POI[] pois, Bus[] buses,
                                  GroupPoiResultBean groupPoiResultBean) {
            // A reply with neither POIs nor buses only shows a toast. It leaves the lists, page
            // counters and sort state as they were.
            if ((pois == null || pois.length == 0)
                    && (buses == null || buses.length == 0)) {
                Toast.makeText(getActivity(), R.string.not_find_result,
                        Toast.LENGTH_SHORT).show();
                return;
            }
            // Non-empty results go through the sort-option check in validateResult before they
            // reach the adapter.
            validateResult(pois, buses, groupPoiResultBean);
        }

        @Override
        public void onCancelSearch() {
            // Cancelling from the search UI aborts the requester that is still running, and does
            // nothing once it has been aborted.
            if (null != mSearchNetWork && !mSearchNetWork.isAborted()) {
                mSearchNetWork.abort();
            }
        }

        @Override
        public boolean isCancelAble() {
            return true;
        }

        @Override
        public void onCitySelected(CitySuggestion city) {

            // Keeps the current keyword but searches again in the city the user picked from the
            // suggestions.
            startOneboxSearch(mCurrentSearchParams.getKeyword(), city.citycode);
        }

        @Override
        public void onSuggestWordSelected(String word) {

            // A suggested word is searched in the city of the original params, not the current
            // ones, so a city picked earlier through onCitySelected does not carry over.
            startOneboxSearch(word, mOriginSearchParams.getCityCode());
        }

        @Override
        public boolean isCancelOutSide() {
            return false;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Bus and station pages are counted separately here, starting at 1. The totals come from each
     * response's count at ten rows per page; mStationPageNum starts from the bean's current page
     * in initView.
     */
    private int mBusTotalPageNum;
    private int mBusPageNum = 1;
    private int mStationTotalPageNum;
    private int mStationPageNum;
    /**
     * Mode flags that onPageLast and onPageNext test to choose which request to send. The bus flag
     * is tested first, so bus mode wins when both are set. When both are false the fragment pages
     * through a general POI search.
     */
    private boolean mIsBusPage;
    private boolean mIsStationPage;
    private BusStationBean mStationBean;

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_poi_result;
    }

    @Override
    protected boolean isRecreateView() {
        return false;
    }

    /**
     * handleArguments must run before initView, because initView and the helpers it calls read the
     * fields unpacked from the arguments, such as mPoiResultBean, mPoiList and
     * mCurrentSearchParams.
     */
    @Override
    protected void initializeView(View view, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        handleArguments(arguments);
        mPoiResultSearchListener = new OnPoiResultSearchListener(getActivity());
        initView(view);
    }

    /**
     * A voice search opens the search page with an empty query; a typed search starts from the
     * current title text.
     */
    @Override
    public void onEditClick(PoiResultTitleBar titlebar, boolean isVoice) {
        // 去搜索
        goFragment(PoiSearchFragment.newInstance(
                (!isVoice ? mTitleBar.getTitleName() : ""), mPoiResultBean),
                "PoiSearchFragment", "PoiSearchFragment");
    }

    @Override
    public void onMap(PoiResultTitleBar titlebar) {
        // The bean sent to the map page carries the current search page, so the map can show the
        // same page the list is on.
        if (mCurrentSearchParams != null) {
            mPoiResultBean.setCurPage(mCurrentSearchParams.getPage());
        }
        // The map button does anything only in station mode with a station list; in POI or bus
        // mode the tap is ignored.
        if (mStationList != null && mIsStationPage) {
            // 站
            mPoiResultBean.setFrom((byte) 8);
            goFragment(MapPoisFragment.newInstance(mStationList.toArray(), 0,
                    mBusArr, mTitle, mCurrentSearchParams, mPoiResultBean),
                    "MapPoisFragment", "MapPoisFragment", 2);
        }
    }

    @Override
    public void onBack(PoiResultTitleBar titlebar) {
        goBack();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.place_mark:
                goPlaceMarker();
                break;
        }
    }

    /**
     * Logs a page-level event that is coded differently for a search around a point and a one-box
     * search. The page number falls back to 1 when there are no search params.
     */
    @Override
    public void onPoiClicked(POI poi, int index) {
        if (isRoundSearchChaMa()) {
            PoiPageChaMa.instance().monEvent(
                    getActivity(),
                    mCurrentSearchParams == null ? 1 : mCurrentSearchParams
                            .getPage(), "AHP", "周边搜结果,poi列表首页详情", "", "", "",
                    "", "", "");
        } else {
            PoiPageChaMa.instance().monEvent(
                    getActivity(),
                    mCurrentSearchParams == null ? 1 : mCurrentSearchParams
                            .getPage(), "BHP", "一框搜结果,poi列表首页详情", "", "", "",
                    "", "", "");

        }
        // The extra first-item event fires only for index 0 on page 1. Missing search params count
        // as page 1.
        if (index == 0
                && (mCurrentSearchParams == null || mCurrentSearchParams
                .getPage() == 1)) {
            if (isRoundSearchChaMa()) {
                POIChaMa.instance().monEvent(getActivity(), poi, "AFT",
                        "周边搜结果,poi列表首位详情", "", "", "", "", "", "");

            } else {
                POIChaMa.instance().monEvent(getActivity(), poi, "BFT",
                        "一框搜结果,poi列表首位详情", "", "", "", "", "", "");
            }

        }
        // The last argument tells the item actions apart: 1 here for details, 2 in onLineCliced
        // and 4 in onPoiPhone. Without params, page and index are both sent as 1.
        if (mCurrentSearchParams != null)
            UserTrack.getInstance().poi(poi.mId, mCurrentSearchParams.getPage(),
                    index, 1);
        else
            UserTrack.getInstance().poi(poi.mId, 1, 1, 1);
        mPoiResultBean.setFrom((byte) 8);
        // The detail page is opened over mStationList together with the tapped index, and the
        // bean's from is set to 8 first.
        goFragment(PoiDetailFragment.newInstance(mTitle, mStationList, index,
                mOriginSearchParams, mPoiResultBean),
                "PoiDetailFragment",
                "PoiDetailFragment", 2);
    }

    /**
     * Logs the same events as onPoiClicked with route labels and a track code of 2, then opens
     * route planning for the tapped POI.
     */
    @Override
    public void onLineCliced(POI poi, int index, String route) {
        if (isRoundSearchChaMa()) {
            PoiPageChaMa.instance().monEvent(
                    getActivity(),
                    mCurrentSearchParams == null ? 1 : mCurrentSearchParams
                            .getPage(), "AHP", "周边搜结果,poi列表首页路线", "", "", "",
                    "", "", "");
        } else {
            PoiPageChaMa.instance().monEvent(
                    getActivity(),
                    mCurrentSearchParams == null ? 1 : mCurrentSearchParams
                            .getPage(), "BHP", "一框搜结果,poi列表首页路线", "", "", "",
                    "", "", "");

        }
        if (index == 0
                && (mCurrentSearchParams == null || mCurrentSearchParams
                .getPage() == 1)) {
            if (isRoundSearchChaMa()) {
                POIChaMa.instance().monEvent(getActivity(), poi, "AFT",
                        "周边搜结果,poi列表首位路线", "", "", "", "", "", "");

            } else {
                POIChaMa.instance().monEvent(getActivity(), poi, "BFT",
                        "一框搜结果,poi列表首位路线", "", "", "", "", "", "");
            }

        }
        if (mCurrentSearchParams != null)
            UserTrack.getInstance().poi(poi.mId, mCurrentSearchParams.getPage(),
                    index, 2);
        else
            UserTrack.getInstance().poi(poi.mId, 1, 1, 2);
        goFragment(RoutePlanManageFragment.newInstance(poi),
                "RoutePlanManageFragment",
                "RoutePlanManageFragment");
    }

    /**
     * Despite its name, this action logs around-search events with a track code of 4 and opens an
     * around search centred on the POI.
     */
    @Override
    public void onPoiPhone(POI poi, int index) {
        if (isRoundSearchChaMa()) {
            PoiPageChaMa.instance().monEvent(
                    getActivity(),
                    mCurrentSearchParams == null ? 1 : mCurrentSearchParams
                            .getPage(), "AHP", "周边搜结果,poi列表首页周边", "", "", "",
                    "", "", "");
        } else {
            PoiPageChaMa.instance().monEvent(
                    getActivity(),
                    mCurrentSearchParams == null ? 1 : mCurrentSearchParams
                            .getPage(), "BHP", "一框搜结果，poi列表首页周边", "", "", "",
                    "", "", "");

        }

        if (index == 0
                && (mCurrentSearchParams == null || mCurrentSearchParams
                .getPage() == 1)) {
            if (isRoundSearchChaMa()) {
                POIChaMa.instance().monEvent(getActivity(), poi, "AFT",
                        "周边搜结果,poi列表首位周边", "", "", "", "", "", "");

            } else {
                POIChaMa.instance().monEvent(getActivity(), poi, "BFT",
                        "一框搜结果,poi列表首位周边", "", "", "", "", "", "");
            }

        }
        if (mCurrentSearchParams != null)
            UserTrack.getInstance().poi(poi.mId, mCurrentSearchParams.getPage(),
                    index, 4);
        else
            UserTrack.getInstance().poi(poi.mId, 1, 1, 4);
        // 周边搜索
        goFragment(AroundSearchFragment.newInstance(poi),
                "AroundSearchFragment",
                "AroundSearchFragment");
    }

    /**
     * Shows the runtime-park state again each time the fragment becomes visible, then subscribes
     * to order status changes. onStop removes the subscription again.
     */
    @Override
    public void onStart() {
        super.onStart();
        processRuntimePark(mPoiList);
        RuntimeParkOrderStatus.instance().addNotifier(this);
    }

    /**
     * Undoes what onStart and the searches set up: it cancels the geo description lookup, aborts a
     * running POI search and drops every runtime-park task before unsubscribing.
     */
    @Override
    public void onStop() {
        super.onStop();
        mGeoDescriptionView.cancleNetWork();

        if (null != mSearchNetWork && !mSearchNetWork.isAborted()) {
            mSearchNetWork.abort();
        }

        mRuntimeParkTask.unRegisterAllTasks();
        RuntimeParkOrderStatus.instance().removeNotifier(this);
    }

    /**
     * An order status change reruns processRuntimePark, which then reads the now-known status to
     * show or hide the ad and load parking info.
     */
    @Override
    public void notifierOrderStatusChanged(boolean isOrdered) {
        processRuntimePark(mPoiList);
    }

    /**
     * A finished order sync is handled the same way as a status change, by running the
     * runtime-park check again on mPoiList.
     */
    @Override
    public void onFinished(ResultCode code) {
        processRuntimePark(mPoiList);
    }

    @Override
    public void onCanceled() {

    }

    @Override
    public void onIOException(IOException ioe) {

    }

    @Override
    public void onUnsubscribe(String featureId) {

    }

    /**
     * Needs at least one POI. After a forced login succeeds, the first POI of mPoiList is handed
     * to the data provider under the "addmap" function; a failed login does nothing.
     */
    public void goPlaceMarker() {
        if (mPoiList == null || mPoiList.size() <= 0) {
            return;
        }

        LoginManager.instance().forceLogin(new LoginManager.LoginListener() {

            @Override
            public void onLoginSuccess() {
                TaoJinDataProvider.getInstance().taoJinFunctionEmitter(
                        "addmap", getActivity(), mPoiList.get(0));
            }

            @Override
            public void onLoginFailed() {

            }
        });
    }

    /**
     * Reads each key only if it is present. Missing keys leave the field defaults in place, except
     * the title, which falls back to the search-result string.
     */
    private void handleArguments(Bundle arguments) {
        if (arguments.containsKey(BUNDLE_TITLE_KEY)) {
            mTitle = arguments.getString(BUNDLE_TITLE_KEY);
        } else {
            mTitle = getResources().getString(R.string.search_res);
        }
        if (arguments.containsKey(BUNDLE_POILIST_KEY)) {
            mPoiList = (PoiList) arguments
                    .getSerializable(BUNDLE_POILIST_KEY);
        }

        if (arguments.containsKey(BUNDLE_BUS_KEY)) {
            mBusArr = (Bus[]) arguments
                    .getSerializable(BUNDLE_BUS_KEY);
            // Bus mode is turned on only by a non-empty bus array, so a stored null or empty array
            // leaves the fragment in POI mode.
            if (mBusArr != null && mBusArr.length > 0) {
                mIsBusPage = true;
            }
        }

        if (arguments.containsKey(BUNDLE_BUS_STATION)) {
            mStationBean = (BusStationBean) arguments
                    .getSerializable(BUNDLE_BUS_STATION);
            // When the station key is present, mStationList is never null afterwards: it stays an
            // empty list unless the bean has stations, and only a non-empty station list turns on
            // station mode.
            mStationList = new PoiList();
            if (mStationBean != null && mStationBean.stations.size() > 0) {
                mStationList = new PoiList(BusTransUtil.station2POI(getActivity(), mStationBean.stations));
                mIsStationPage = true;
            }
        }

        if (arguments.containsKey(BUNDLE_SEARCHPARAMS)) {
            mCurrentSearchParams = (SearchParams) arguments
                    .getParcelable(BUNDLE_SEARCHPARAMS);
            if (null != mCurrentSearchParams) {
                // The copy keeps the starting keyword and city for onSuggestWordSelected, classify
                // setup and the detail page, while mCurrentSearchParams is changed by later
                // searches.
                mOriginSearchParams = mCurrentSearchParams.getCopy();
            }
        }

        if (arguments.containsKey(BUNDLE_KEY_RESULTBEAN)) {
            PoiResultBean bean = (PoiResultBean) arguments.getParcelable(BUNDLE_KEY_RESULTBEAN);
            // A stored null bean keeps the default bean, so later code can call bean getters
            // without null checks.
            mPoiResultBean = (bean != null ? bean : mPoiResultBean);
        }
    }

    private POI station2POI(BusStationBean.Station station) {
        POI poi = new POI();
        poi.setmName(station.stationName, false);
        poi.setmAddr(station.address, false);
        poi.setDistance(station.distance);
        String[] pointstr = station.coors.split(";");
        String[] point = pointstr[0].split(",");
        poi.setPoint(NaviUtilTools.latLongToPixels(
                poi.getLatLngPoint().latitude, poi.getLatLngPoint().longitude));
        return poi;
    }

    /**
     * Finds the views, configures pull-down paging, then runs the setup steps in a fixed order:
     * page turning, title bar, adapter, initial data, classify buttons and geo description. The
     * classify setup reads the sort button text, so it must come after the view lookups.
     */
    private void initView(View view) {
        mPoiListView = (XListView) view.findViewById(R.id.list_pois);

        mTitleBar = (PoiResultTitleBar) view.findViewById(R.id.titlebar);
        mClassifyLayout = (ViewGroup) view.findViewById(R.id.layout_classify);
        mBtnClassify = (Button) view.findViewById(R.id.btn_classify);
        mBtnSort = (Button) view.findViewById(R.id.btn_sort);

        mPageTurnView = (PageTurnView) view.findViewById(R.id.pageturn);

        mGeoDescriptionView = (GeoDescriptionView) view
                .findViewById(R.id.geo_desc);
        mGeoDescriptionView
                .setViewVisiblity(View.VISIBLE);

        mBtnGoMaker = view.findViewById(R.id.place_mark);
        mRuntimeParkAds = view
                .findViewById(R.id.runtimepark_ads);
        mPlaceMarkerView = view
                .findViewById(R.id.bg_of_location_note);

        // Pull-down is used only to go to the previous page. It is built disabled and switched on
        // by processPageTurn and the scroll listener only when the list is at its top and not on
        // page 1.
        mPtrFrame = (PtrClassicFrameLayout) mRootView.findViewById(R.id.rotate_header_list_view_frame);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setEnabled(false);
        mHeaderRefeshView = new HeaderRefeshView(getActivity());
        mPtrFrame.setHeaderView(mHeaderRefeshView);
        mPtrFrame.addPtrUIHandler(mHeaderRefeshView);
        // The station page counter starts from the page the fragment was created with, so paging
        // from a station list opened on page 3 moves on to pages 2 and 4.
        mStationPageNum = mPoiResultBean.getCurPage();
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The header view reports the previous page number. onPageLast takes it as the new
                // search page, while bus and station modes step their own counters instead.
                int pageNum = mHeaderRefeshView.getPrePage();
                int totalPage = mPoiResultBean.getTotalPage();
                onPageLast(pageNum, totalPage);
            }
        });
        mBtnGoMaker.setOnClickListener(this);

        processPageTurn();

        initTitleBar();

        initPoiList();

        // Runs the initial arrays through the same path a search result takes. In station mode it
        // also drops mPoiList, and it stores mBusArr again.
        notifySearchResultChanged(mPoiList == null ? null : mPoiList.toArray(), mBusArr);

        initClassfyWord();

        initGeoDesc();

        // Load-more at the bottom moves to the next page, while pull-to-refresh on the list itself
        // stays off because the outer frame handles paging back.
        mPoiListView.setPullRefreshEnable(false);
        mPoiListView.setPullLoadEnable(true);

        mHeaderRefeshView.setPageNum(mPoiResultBean.getCurPage(), mPoiResultBean.getTotalPage());
        mPoiListView.setPageNum(mPoiResultBean.getCurPage(), mPoiResultBean.getTotalPage());
        mPoiListView.setXListViewListener(new com.autonavi.XListview.XListView.IXListViewListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {

                // The list view computes the next page number, which onPageNext stores as the
                // search page before it sends the request for the active mode.
                int nowpage = mPoiListView.getNextPage();
                onPageNext(nowpage, mPoiResultBean.getTotalPage());
            }
        });

        mPoiListView.setOnScrollListener(new XListView.OnXScrollListener() {
            @Override
            public void onXScrolling(View view) {

            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // 停止滚动时，根据是否在顶部开关下拉
                switch (scrollState) {

                    // On each stop, pull-down is enabled only when the first row is fully at the
                    // top and the list is past page 1; anywhere else it is disabled.
                    case SCROLL_STATE_IDLE:
                        if (view.getFirstVisiblePosition() == 0 && view.getChildAt(0).getTop() == 0) {//滚动到顶部
                            if (mPoiResultBean.getCurPage() != 1) {// 如果不是第一页就要打开下拉
                                mPtrFrame.setEnabled(true);
                            }
                        } else {
                            mPtrFrame.setEnabled(false);
                        }
                        break;
                    default:
                        break;
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // The same top-of-list check runs while scrolling, so pull-down switches off as
                // soon as the first row leaves the top. It is only ever checked when the first
                // visible item is row 0.
                if (firstVisibleItem == 0) {
                    View firstVisibleItemView = mPoiListView.getChildAt(0);
                    if (firstVisibleItemView != null && firstVisibleItemView.getTop() == 0) {
                        if (mPoiResultBean.getCurPage() != 1) {// 如果不是第一页就要打开下拉
                            mPtrFrame.setEnabled(true);
                        }
                    } else {
                        mPtrFrame.setEnabled(false);
                    }
                }
            }
        });

        mRuntimeParkAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ad starts the runtime-park order flow with this fragment as its notifier, so
                // a completed order comes back through onFinished and refreshes the list.
                RuntimeParkOrderLogic.newInstance(
                        getActivity()).goOrder(
                        BusResultFragment.this);
            }
        });
    }

    /**
     * packup page turn view
     */
    private void processPageTurn() {

        // Called after every page load as well as at startup. It first enables pull-down, then
        // disables it again when paging is not possible or the list is on page 1.
        mPageTurnView.setOnPageTurnListener(this);
        mPtrFrame.setEnabled(true);
        // With no pages or no search params there is nothing to request, so both load-more and
        // pull-down are disabled. Otherwise both views receive the current and total page.
        if (mPoiResultBean.getTotalPage() < 1
                || mCurrentSearchParams == null) {
            mPoiListView.setPullLoadEnable(false);
            mPtrFrame.setEnabled(false);
        } else {
            setPageNum(mPoiResultBean.getCurPage(), mPoiResultBean.getTotalPage());
        }

        // Page 1 has no previous page, so pull-down stays off there even when paging is otherwise
        // enabled.
        if (mPoiResultBean.getCurPage() == 1) {
            mPtrFrame.setEnabled(false);
        }
    }

    /**
     * Keeps the pull-down header and the list footer showing the same page numbers, because each
     * one computes the page it requests from its own copy.
     */
    public void setPageNum(int curPage, int totalPage) {
        mHeaderRefeshView.setPageNum(curPage, totalPage);
        mPoiListView.setPageNum(curPage, totalPage);
    }

    /**
     * A my-place search uses the fixed my-place text. Otherwise a description is requested only
     * when search params exist, and it needs their geo object.
     */
    private void initGeoDesc() {
        if (mPoiResultBean.isMyPlace()) {
            mGeoDescriptionView.setGeoMyPlaceDescription();
        } else if (mCurrentSearchParams != null) {
            // The description uses the last GPS fix, or the map centre without one. It is read
            // only when the place is not the user's own.
            Location location = GpsController.instance().getLastLocation();
            mGeoDescriptionView.setGeoDescription(
                    mPoiResultBean.getAroundName(),
                    null == location ? MapViewConfig.getMapState().target
                            : new LatLng(location.getLatitude(), location.getLongitude()),
                    mCurrentSearchParams.getGeoObj(),
                    mPoiResultBean.isAutoMixPlace());
        }
    }

    /**
     * The map button is shown and then hidden again in bus mode, because onMap only acts on
     * station lists.
     */
    private void initTitleBar() {
        mTitleBar.setTitleName(mTitle);
        mTitleBar.setOnPoiResultInterActListener(this);
        mTitleBar.setMapBtnVisible(true);
        if (mIsBusPage) {
            mTitleBar.setMapBtnVisible(false);
        }
    }

    /**
     * The adapter starts empty and is filled by initBusList and initStation. The distance label
     * says "from search point" only for an around search whose bean's from is not 6; any other
     * case says "from current position".
     */
    private void initPoiList() {
        mPoiLayoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);
        mPoiAdapter = new BusItemAdapter(null);
        if (mPoiResultBean.getFrom() != 6 && this.isRoundSearchChaMa()) {
            mPoiAdapter.setDisDesc(getResources().getString(R.string.poi_dis_from_searchpt));
        } else {
            mPoiAdapter.setDisDesc(getResources().getString(R.string.poi_dis_from_curpos));
        }
        mPoiAdapter.setPoiItemInteractListenner(this);
        mPoiAdapter.setBusInterActListenner(this);
        mPoiListView.setAdapter(mPoiAdapter);

        initBusList();
        initStation();
    }

    /**
     * Passes both lists to the adapter, with null standing in for a missing list, so either
     * section can be empty.
     */
    private void initStation() {
        mPoiAdapter.notifyPoisDataChanged(mPoiList == null ? null : mPoiList.toArray(), mStationList != null ? mStationList.toArray() : null);
    }

    /**
     * Only a non-empty bus array is shown. The realtime-support query is sent at most once per
     * fragment, guarded by the flag that solveResponse sets.
     */
    private void initBusList() {
        if (mBusArr != null && mBusArr.length > 0) {
            if (!isRequestedRunTimeBus) {
                requestRuntimeBusLine(mBusArr);
            }
            mPoiAdapter.notifyBusDataChanged(mBusArr);
        }
    }

    /**
     * Called with the initial data and with each filtered search result. When the bean's from is
     * 8, the POIs go into the station list; otherwise they go into mPoiList. Either way the list
     * is scrolled to the top and the adapter refreshed.
     */
    private void notifySearchResultChanged(POI[] pois, Bus[] buses) {

        if (pois != null && pois.length > 0) {
            // In station mode mPoiList is set to null, so the adapter shows only stations and
            // processRuntimePark is skipped. mStationList is created on first use, for example
            // after a page turn has cleared it.
            if (mPoiResultBean.getFrom() == 8) {
                //站列表页
                mPoiList = null;
                if (mStationList == null) {
                    mStationList = new PoiList(pois);
                } else {
                    mStationList.addPoiArray(pois, true);
                }
                mIsStationPage = true;
            } else {
                // In POI mode the incoming POIs are added into mPoiList, which then drives both
                // the adapter and the runtime-park check below.
                mPoiList.addPoiArray(pois, true);
            }

            mPoiListView.smoothScrollToPosition(0);
            mPoiAdapter.notifyPoisDataChanged(mPoiList == null ? null : mPoiList.toArray(),
                    mStationList != null ? mStationList.toArray() : null);
            if (mPoiList != null) {
                processRuntimePark(mPoiList);
            }

            mTitleBar.setMapBtnVisible(true);
            mPlaceMarkerView.setVisibility(View.GONE);
        } else {
            mPlaceMarkerView.setVisibility(View.GONE);
        }

        // The bus array is replaced even when buses is null or empty, which clears the bus
        // section. A realtime-bus reply arriving later is then ignored, because its array no
        // longer equals mBusArr.
        mBusArr = buses;
        mPoiAdapter.notifyBusDataChanged(mBusArr);
    }

    /**
     * Decides whether to show the runtime-park ad and whether to load live parking data for the
     * POIs. It is rerun from onStart and from both order callbacks, so it must be safe to call
     * repeatedly.
     */
    private void processRuntimePark(PoiList poiList) {
        // A null list returns before the task manager is touched. A non-null list first drops
        // earlier tasks, so repeated calls leave at most one task from this method registered.
        if (poiList != null) {
            mRuntimeParkTask.unRegisterAllTasks();
        } else {
            return;
        }

        // The ad is considered only if at least one POI supports runtime parking; the loop stops
        // at the first match.
        boolean showRuntimeAds = false;
        Iterator<POI> iterator = poiList.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().hasRuntimePark()) {
                showRuntimeAds = true;
                break;
            }
        }

        if (showRuntimeAds) {
            RuntimeParkOrderStatus status = RuntimeParkOrderStatus.instance();
            // On the first call the order status is unknown, so it is requested, and nothing is
            // shown yet. The answer arrives through notifierOrderStatusChanged, which calls this
            // method again with the status known.
            if (!status.isRequested()) {
                status.requestOrderStatus();
            } else {
                // Once the status is known, the ad shows only to users who have not ordered, and
                // the adapter is told the status so it can mark each item.
                final boolean isOrder = status.isOrdered();
                mRuntimeParkAds.setVisibility(isOrder ? View.GONE
                        : View.VISIBLE);
                // The adapter update is posted to the UI thread, since this method also runs from
                // order callbacks.
                postUIThreadRunnable(new Runnable() {
                    @Override
                    public void run() {
                        mPoiAdapter
                                .notifyRuntimeeParkerOrderChanged(isOrder);
                    }
                });

                // Live parking data is fetched only for users who have ordered. The result
                // replaces the adapter's POIs and passes null for stations, so the station section
                // is cleared when it arrives.
                if (isOrder && showRuntimeAds) {
                    POI[] poiArr = poiList.toArray();
                    mRuntimeParkTask.registerRuntimeParkInfoTask(
                            poiArr,
                            new RuntimeParkTaskManager.RuntimeParkInfoPoiListTrigger(
                                    poiArr) {

                                @Override
                                public void onPoiListRuntimeParkInfoRecieved(
                                        final POI[] pois) {
                                    postUIThreadRunnable(new Runnable() {

                                        @Override
                                        public void run() {
                                            mPoiAdapter
                                                    .notifyPoisDataChanged(pois, null);
                                        }
                                    });
                                }
                            }, false);
                }
            }
        }
    }

    /**
     * Shows the classify and sort bar only when the original params can be classified. For
     * example, a keyword with a known top class and a non-empty second-level list builds both
     * dialogs and sets the classify button text to that keyword.
     */
    private void initClassfyWord() {
        if (null != mOriginSearchParams) {
            boolean isClassfyCount = false;
            // When the custom value is "ATTEND:1" the check short-circuits, so the keyword itself
            // is not classified. Only the two-entry sort list for that custom value is built, and
            // the button shows the fixed text "洗车场".
            boolean isGeted = "ATTEND:1".equals(mOriginSearchParams.getCustom());
            if (isGeted || classifyWord(mOriginSearchParams.getKeyword())) {
                isClassfyCount = true;
            }
            String keyWord = mOriginSearchParams.getKeyword();
            if (isGeted) {
                classifyWord(mOriginSearchParams.getCustom());
                keyWord = "洗车场";
            }


            if (isClassfyCount) {
                mClassifyLayout.setVisibility(View.VISIBLE);
                mBtnClassify.setText(keyWord);
            }

            // 添加事件
            if (isClassfyCount) {
                // In the "ATTEND:1" case no classify dialog is built, so the classify button gets
                // no click handler. The sort button is wired in both cases.
                if (!isGeted) {
                    mBtnClassify.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mClassifyDialog.show();
                        }
                    });
                }

                // Each tap recomputes the selected index from the current button text and builds a
                // new dialog, so the preselected row follows the last chosen sort.
                mBtnSort.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setSortType(mOptionArray);
                        mSortDialog = buildSortDialog(mOptionArray,
                                mSortIndex);
                        mSortDialog.show();
                    }
                });
            }
        }
    }

    /**
     * Returns true, and as a side effect sets up the classify and sort state, when the word is
     * "ATTEND:1" or maps to a top class that has second-level classes. Otherwise it returns false
     * and leaves mOptionArray and the dialogs unchanged.
     */
    public boolean classifyWord(String word) {
        boolean isClassfyCount = true;
        if ("ATTEND:1".equals(word)) {
            mOptionArray = getSortOptions(word, 0, null, null);
            setSortType(mOptionArray);
            mSortDialog = buildSortDialog(mOptionArray, mSortIndex);
        } else {
            String topTypeClass = getTypeFromTypeLists(word);
            if (topTypeClass != null && !topTypeClass.equals("")) {
                mTopClassifyStr = topTypeClass;
                String[] typeLists = getTypeLists(topTypeClass);
                if (typeLists != null && typeLists.length > 0) {
                    mClassifyDialog = buildClassifyDialog(typeLists);
                    mStrClassify = topTypeClass;
                    // Gives -1 when the word is not one of the second-level classes.
                    // getSortOptions then uses the top class instead of a list entry to choose
                    // labels.
                    mLastSelectedClassifyIndex = getIndexForArray(word,
                            typeLists);
                    // Sort labels depend on the selected class. For index 2, for example,
                    // classfyLists[2] is compared with the class strings in getSortOptions.
                    mOptionArray = getSortOptions(word,
                            mLastSelectedClassifyIndex, typeLists, mTopClassifyStr);
                    setSortType(mOptionArray);
                    mSortDialog = buildSortDialog(mOptionArray,
                            mSortIndex);
                } else {
                    isClassfyCount = false;
                }
            } else {
                isClassfyCount = false;
            }
        }
        return isClassfyCount;
    }

    /**
     * Finds the index of the sort button's text in the array. The default text maps to 0, and text
     * found nowhere leaves mSortIndex at its previous value. The loop does not stop early, so the
     * last match wins.
     */
    private void setSortType(String[] array) {
        int i;
        String sortType = mBtnSort.getText().toString();
        if (sortType.equals("默认排序")) {
            mSortIndex = 0;
        }
        for (i = 0; i < array.length; i++) {
            if (sortType.equals(array[i])) {
                mSortIndex = i;
            }
        }

    }

    private String getTypeFromTypeLists(String word) {
        return ClassifyWordHelper.getTopTypeClass(getActivity(), word);
    }

    /**
     * Linear search by string equality that returns the first matching index, or -1 when the word
     * is absent or the list is empty.
     */
    private int getIndexForArray(String word, String[] typeLists) {
        int select = -1;
        final int size = typeLists.length;
        for (int i = 0; i < size; ++i) {
            if (word.equals(typeLists[i])) {
                select = i;
                break;
            }
        }
        return select;
    }

    private String[] getTypeLists(String topType) {
        return ClassifyWordHelper.getSecondTypeClass(getActivity(), topType);
    }

    /**
     * Row 0 searches with the stored top class rather than with words[0]. Every other row searches
     * with its own text, and the chosen position is remembered in mLastSelectedClassifyIndex.
     */
    private Dialog buildClassifyDialog(final String[] words) {
        Dialog dialog = CmccListDialogBuilder.buildeSimpleListDialog(
                getActivity(), R.string.choose_catagories, words,
                new CustomSimpleListDialog.OnDialogListItemClicked() {
                    @Override
                    public boolean onItemClicked(DialogInterface dialog,
                                                 AdapterView<?> parent, View view, int position, long id) {
                        mLastSelectedClassifyIndex = position;
                        String word;
                        if (position == 0) {
                            word = mTopClassifyStr;
                        } else {
                            word = words[position];
                        }
                        startClassfySearch(word);
                        return false;
                    }
                });
        return dialog;
    }

    /**
     * A chosen row updates the button text and mSortOption before the search is sent.
     * validateResult reads mSortOption when the reply comes back to check that the results support
     * that sort.
     */
    private Dialog buildSortDialog(final String[] sortlabels, int selections) {
        Dialog dialog = CmccListDialogBuilder.buildeSortSimpleListDialog(getActivity(),
                R.string.choose_sort_option, sortlabels, selections,
                new CustomSimpleListDialog.OnDialogListItemClicked() {
                    @Override
                    public boolean onItemClicked(DialogInterface dialog,
                                                 AdapterView<?> parent, View view, int position, long id) {
                        int option = parseOption(sortlabels[position]);
                        mBtnSort.setText(sortlabels[position]);
                        mSortOption = sortlabels[position];
                        startSortSearch(option, sortlabels[position]);
                        return false;
                    }
                });
        return dialog;
    }

    /**
     * Changes the shared current params, so the new keyword stays in effect for later page turns
     * and sort searches.
     */
    private void startClassfySearch(String type) {
        mBtnClassify.setText(type);
        mCurrentSearchParams.setKeyword(type);
        startSearchByParams(mCurrentSearchParams);
    }

    /**
     * The sort field is the label's index in SORT_OPTIONS. For example "好评优先" gives 3, and any
     * label not in that array gives 0.
     */
    private void startSortSearch(int type, String selectOption) {
        mCurrentSearchParams.setSortFiels(type);
        startSearchByParams(mCurrentSearchParams);
        UserTrack.getInstance().searchTrack(mCurrentSearchParams.getKeyword(),
                3, mCurrentSearchParams.getKeyword(), 1,
                mCurrentSearchParams.getCustom(), selectOption, "");
    }

    /**
     * Each call replaces mSearchNetWork with a new requester built from the given params. The
     * reply reaches mPoiResultSearchListener.
     */
    private void startSearchByParams(SearchParams params) {
        ChaMaUtil.instance().monEvent(getActivity(), "SBC", "一框搜", "", "", "", "", "", "");


        mSearchNetWork = new GroupPoiSearchBuilder(this.getContext())
                .useParams(params)
                .build();
        mSearchNetWork.request(mPoiResultSearchListener);
    }

    /**
     * 对从onebox传来的参数组织成searchparams
     *
     * @param keyword
     * @param citycode
     */
    private void startOneboxSearch(String keyword, String citycode) {
        // Updates the current params so later paging uses the new keyword and city, and aborts any
        // running search before building a requester from just these two values.
        mCurrentSearchParams.setCityCode(citycode);
        mCurrentSearchParams.setKeyword(keyword);

        if (null != mSearchNetWork && !mSearchNetWork.isAborted()) {
            mSearchNetWork.abort();
        }

        ChaMaUtil.instance().monEvent(getActivity(), "SBC", "一框搜", "", "", "", "", "", "");
        mSearchNetWork = new GroupPoiSearchBuilder(this.getContext())
                .setKeyword(keyword)
                .setCitycode(citycode)
                .build();
        mSearchNetWork.request(mPoiResultSearchListener);
    }

    /**
     * Chooses the sort labels for a keyword and class. "ATTEND:1" gets two fixed labels; a class
     * that equals one of the listed class strings gets the four general labels; the view-spot
     * class gets the guide and ticket labels; anything else gets only "离我最近".
     */
    private String[] getSortOptions(final String keyword, final int job,
                                    final String[] classfyLists, String classfyWord) {
        if ("ATTEND:1".equals(keyword)) {
            return new String[]{"离我最近", "好评优先"

            };
        }
        // A positive index means a second-level class was picked, and that entry replaces the top
        // class. An index of 0 or -1 keeps the passed top class.
        if (job > 0) {
            classfyWord = classfyLists[job];
        }

        List<String> labels = new ArrayList<String>();
        labels.add("离我最近");
        labels.add("好评优先");
        labels.add("人均消费由低到高");
        labels.add("人均消费由高到低");
        // The hotel keyword adds a reservation label in second place and a star label at the end,
        // six labels in all. It only takes effect if the class check below then matches.
        if ("宾馆酒店".equals(keyword)) {
            labels.add(1, "有预订服务优先");
            labels.add("星级排序");
        }
        int[] labelIds = new int[]{R.string.food,
                R.string.hotel,
                R.string.entertainment,
                R.string.shopping,
                R.string.micro_living,
                R.string.beauty_salon,
                R.string.photography,
                R.string.medical_care,
                R.string.pet_hospital,
                R.string.tour,
                R.string.holiday_village,
                R.string.driving,
                R.string.car_wash,
                R.string.garage,
                R.string.four_s_shop,
                R.string.auto_part_city,
                R.string.driving_school,
                R.string.car_rental,};

        // The class is compared with each resource string in turn, and the label list built above
        // is returned on the first equal one.
        for (int labid : labelIds) {
            String labName = getResources().getString(labid);
            if (classfyWord.equals(labName)) {

                return labels.toArray(new String[labels.size()]);
            }
        }

        // A new list is built for the view-spot check. It is used only when none of the classes
        // above matched.
        labels = new ArrayList<String>();
        labels.add("离我最近");
        labels.add("有导游服务优先");
        labels.add("有订票服务优先");
        labels.add("好评优先");

        labelIds = new int[]{R.string.view_spot
        };

        for (int labid : labelIds) {
            String labName = getResources().getString(labid);
            if (classfyWord.equals(labName)) {

                return labels.toArray(new String[labels.size()]);
            }
        }
        // Any class not matched above gets only the nearest-first label.
        return new String[]{"离我最近"

        };

    }

    /**
     * Maps a label back to its position in SORT_OPTIONS. The bound 10 equals that array's length,
     * and any label that is not found, such as "距离排序", gives 0.
     */
    private int parseOption(String label) {
        int i = 0;
        final int size = 10;

        for (i = 0; i < size; ++i) {
            if (label.equals(SORT_OPTIONS[i])) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Opens the map for the tapped line, taken from the adapter's array by index.
     */
    @Override
    public void onPoibus(Bus[] busArray, int index) {
        goFragment(MapBusFragment.newInstance(busArray[index], -1),
                "MapBusFragment",
                "MapBusFragment");
    }

    /**
     * Switches to bus mode, clears station mode and restarts at page 1. Later page turns go to
     * requestBusRoute with this counter.
     */
    @Override
    public void onLoadMoreBus() {
        mIsBusPage = true;
        mIsStationPage = false;
        mTitle = getResources().getString(R.string.bus_route);
        mTitleBar.setTitleName(mTitle);
        mBusPageNum = 1;
        requestBusRoute(mCurrentSearchParams.getCityCode(), mBusPageNum);
    }

    /**
     * Switches to station mode at page 1 with ten stations per request. A batch of 10 makes
     * requestBusStation take over the list and the page counters.
     */
    @Override
    public void onLoadMoreStation() {
        mIsStationPage = true;
        mIsBusPage = false;
        mStationPageNum = 1;
        mTitle = getResources().getString(R.string.bus_route_station);
        mTitleBar.setTitleName(mTitle);
        requestBusStation(mCurrentSearchParams.getCityCode(), mStationPageNum, 10);
    }

    /**
     * Asks for bus lines around the current geo point, using the page as the batch. On success the
     * lines are sorted by route number, stored in mBusArr and shown, and the page counters switch
     * to bus pages.
     */
    private void requestBusRoute(String cityCode, int page) {
        GetAroundBusRouteRequestBuilder builder = new GetAroundBusRouteRequestBuilder(
                getActivity());
        builder.setRange(100).setMc(mCurrentSearchParams.getGeoObj()).setBatch(page).setCityCode(cityCode).setResData(1).build()
                .request(new ApHandlerListener<Context, BusRouteBean>(
                        getContext()) {

                    @Override
                    public void onUIStart() {
                        // A new waiting dialog is built for every request. Cancelling it only
                        // closes it; this listener does nothing on cancel, so the request keeps
                        // running.
                        mWaitDialog = null;
                        if (mWaitDialog == null) {
                            mWaitDialog = CmccWaitingDialogBuilder
                                    .buildWaitingDialog(
                                            getActivity(),
                                            R.string.sns_loading_text,
                                            true,
                                            new DialogInterface.OnCancelListener() {

                                                @Override
                                                public void onCancel(
                                                        DialogInterface dialog) {


                                                }
                                            });
                            mWaitDialog.setCanceledOnTouchOutside(false);
                            mWaitDialog.setCancelable(true);
                        }
                        mWaitDialog.show();
                    }

                    @Override
                    public void onUIFinished(HttpResponseAp<BusRouteBean> output) {
                        if (null != output) {
                            BusRouteBean busRouteBean = output.getInput();
                            // A reply with a count of zero or less, or with no bean, is treated
                            // like a missing reply: a toast is shown and the current buses stay on
                            // screen.
                            if (null != busRouteBean && busRouteBean.count > 0) {
                                Bus[] buses = busRouteBean.parse2Bus();
                                List<Bus> listBuses = Arrays.asList(buses);
                                Collections.sort(listBuses, new Comparator<Bus>() {
                                    @Override
                                    public int compare(Bus bus1, Bus bus2) {
                                        // Orders lines by the number before 路, so "3路" comes
                                        // before "12路" rather than after it as plain string order
                                        // would put it. Names without a number before 路 come after
                                        // the numbered lines, in their original order.
                                        int first = routeNumber(bus1.key_name);
                                        int second = routeNumber(bus2.key_name);
                                        boolean digit = first >= 0 && second >= 0;
                                        if (digit) {
                                            if (first > second)
                                                return 1;
                                            else if (first < second)
                                                return -1;
                                            else
                                                return 0;
                                        }else if (first >= 0 || second >= 0) {
                                            return first >= 0 ? -1 : 1;
                                        }else {
                                            return 0;
                                        }
                                    }
                                });
                                // Arrays.asList is backed by buses, so the sort above already
                                // reordered buses itself. toArray(buses) fills and returns that
                                // same array because it is large enough.
                                Bus[] sortBuses = listBuses.toArray(buses);

                                // Rounds the line count up to ten-line pages. For example 23 lines
                                // give 3 pages and 20 lines give 2.
                                mBusTotalPageNum = busRouteBean.count % 10 == 0 ? busRouteBean.count / 10 : (busRouteBean.count / 10 + 1);
                                mPoiResultBean.setCurPage(mBusPageNum);
                                mPoiResultBean.setTotalPage(mBusTotalPageNum);
                                mBusArr = sortBuses;

                                mPoiAdapter.notifyBusDataChanged(mBusArr);
                                mPoiListView.smoothScrollToPosition(0);
                                processPageTurn();
                            } else {
                                Toast.makeText(getActivity(),
                                        R.string.not_find_result,
                                        Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getActivity(),
                                    R.string.not_find_result,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onUIEnd() {
                        if (mWaitDialog != null) {
                            mWaitDialog.dismiss();
                        }
                    }

                    @Override
                    public void onUIError(Exception e, int tag) {
                        Toast.makeText(getActivity(),
                                R.string.not_find_result,
                                Toast.LENGTH_SHORT).show();
                    }
                }, Looper.getMainLooper());
    }

    /**
     * Returns the number written before the first "路", or -1 when there is none. For example "12路"
     * gives 12, while "路12", "K3路" and names without "路" give -1.
     */
    private static int routeNumber(String keyName) {
        int end = keyName.indexOf("路");
        if (end <= 0 || !Pattern.matches("^[0-9]*$", keyName.substring(0, end))) {
            return -1;
        }
        return Integer.parseInt(keyName.substring(0, end));
    }

    /**
     * Looks up stations whose name is the current keyword, pageNum being the batch and batch the
     * number of rows. The batch size also decides whether the reply fills a preview or replaces
     * the whole list.
     */
    private void requestBusStation(String cityCode, int pageNum, int batch) {
        final GetStationByNameRequester requester = (GetStationByNameRequester) new GetStationByNameRequestBuilder(getActivity())
                .setStationName(mCurrentSearchParams.getKeyword())
                .setBatch(pageNum)
                .setNumber(batch)
                .setCityCode(cityCode).build();
        requester.request(new ApHandlerListener<Context, BusStationBean>(
                getContext()) {

            @Override
            public void onUIStart() {
                mWaitDialog = null;
                if (mWaitDialog == null) {
                    mWaitDialog = CmccWaitingDialogBuilder
                            .buildWaitingDialog(
                                    getActivity(),
                                    R.string.sns_loading_text,
                                    true,
                                    new DialogInterface.OnCancelListener() {

                                        @Override
                                        public void onCancel(
                                                DialogInterface dialog) {
                                            // Unlike the bus request, cancelling this waiting
                                            // dialog aborts the station request.
                                            requester.abort();
                                        }
                                    });
                    mWaitDialog.setCanceledOnTouchOutside(false);
                    mWaitDialog.setCancelable(true);
                }
                mWaitDialog.show();
            }

            @Override
            public void onUIFinished(HttpResponseAp<BusStationBean> output) {
                if (null != output) {
                    BusStationBean busStationBean = output.getInput();
                    if (null != busStationBean && busStationBean.count > 0) {
                        POI[] pois = BusTransUtil.station2POI(getActivity(), busStationBean.stations);
                        // Bus data is cleared before the stations are shown, so the bus section
                        // disappears whether the reply is a preview or a full page.
                        mPoiAdapter.notifyBusDataChanged(null);
                        // A batch of 2 is the short station preview requested by validateResult
                        // for the first POI page. It is shown beside mPoiList, when there is
                        // one, and leaves the paging state alone. Any other batch is a
                        // full station page: it replaces mStationList and takes over the page
                        // counters.
                        if (batch == 2) {
                            mPoiAdapter.notifyPoisDataChanged(mPoiList == null ? null : mPoiList.toArray(), pois);
                        } else {
                            mStationTotalPageNum = busStationBean.count % 10 == 0 ? busStationBean.count / 10 : (busStationBean.count / 10 + 1);
                            mPoiResultBean.setCurPage(mStationPageNum);
                            mPoiResultBean.setTotalPage(mStationTotalPageNum);
                            mStationList = new PoiList(pois);
                            mPoiAdapter.notifyPoisDataChanged(null, pois);
                            processPageTurn();
                        }
                        mPoiListView.smoothScrollToPosition(0);

                    } else {
                        Toast.makeText(getActivity(),
                                R.string.not_find_result,
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(),
                            R.string.not_find_result,
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onUIEnd() {
                if (mWaitDialog != null) {
                    mWaitDialog.dismiss();
                }
            }

            @Override
            public void onUIError(Exception e, int tag) {
                Toast.makeText(getActivity(),
                        R.string.not_find_result,
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Paging back clears mStationList, stores the page in the current params and sends the request
     * for the active mode. The header and footer stop their loading state first.
     */
    @Override
    public void onPageLast(int page, int totalPage) {
        mPtrFrame.refreshComplete();
        mPoiListView.stopLoadMore();
        mStationList = null;
        mCurrentSearchParams.setPage(page);
        if (mIsBusPage) {
            // Bus and station modes step their own counters instead of using the page argument.
            // For example, on bus page 3 this requests batch 2.
            mBusPageNum--;
            requestBusRoute(mCurrentSearchParams.getCityCode(), mBusPageNum);
        } else if (mIsStationPage) {
            mStationPageNum--;
            requestBusStation(mCurrentSearchParams.getCityCode(), mStationPageNum, 10);
        } else {
            // In POI mode the whole current params are sent again with the new page, and
            // validateResult later rewrites the page counters from the reply.
            ChaMaUtil.instance().monEvent(getActivity(), "SBC", "一框搜", "", "", "", "", "", "");
            mSearchNetWork = new GroupPoiSearchBuilder(this.getContext()).useParams(mCurrentSearchParams).build();
            mSearchNetWork.request(mPoiResultSearchListener);
        }
    }

    /**
     * Mirror of onPageLast for the next page: the same clearing and page storing, with the bus or
     * station counter increased instead of decreased.
     */
    @Override
    public void onPageNext(int page, int totalPage) {
        mPtrFrame.refreshComplete();
        mPoiListView.stopLoadMore();
        mStationList = null;
        mCurrentSearchParams.setPage(page);

        if (mIsBusPage) {
            mBusPageNum++;
            requestBusRoute(mCurrentSearchParams.getCityCode(), mBusPageNum);
        } else if (mIsStationPage) {
            mStationPageNum++;
            requestBusStation(mCurrentSearchParams.getCityCode(), mStationPageNum, 10);
        } else {
            ChaMaUtil.instance().monEvent(getActivity(), "SBC", "一框搜", "", "", "", "", "", "");
            mSearchNetWork = new GroupPoiSearchBuilder(this.getContext()).useParams(mCurrentSearchParams).build();
            mSearchNetWork.request(mPoiResultSearchListener);
        }
    }

    /**
     * 查询公交车是否支持实时公交
     */
    private void requestRuntimeBusLine(final Bus[] buses) {
        // Joins every line name and every line's last station into ";"-separated lists. For
        // example lines A and B, where only A has a station X, give "A;B" and "X;". Callers pass a
        // non-empty array, because the leading ";" is cut off with substring(1).
        StringBuilder keyNames = new StringBuilder("");
        StringBuilder stationName = new StringBuilder("");
        String cityCode = new String();
        for (int i = 0; i < buses.length; i++) {
            Bus bus = buses[i];
            if (cityCode.equals("")) {
                // The city is taken from the first bus; later buses are used only while the value
                // is still empty.
                cityCode = bus.cityCode;
            }
            keyNames.append(";" + bus.name);
            if (bus.stations.length > 0) {
                stationName.append(";" + bus.stations[bus.stations.length - 1]);
            } else
                stationName.append(";");
        }
        String keyName = keyNames.substring(1);
        String stations = stationName.substring(1);
        Map<String, String> param = new HashMap<String, String>();
        param.put("city", cityCode);
        param.put("keyName", keyName);
        param.put("stationName", stations);
        param.put("serviceType", "0");
        final GetRealInfoByLineSationRequester request = new GetRealInfoByLineSationRequester(
                getActivity(), param);
        // The request runs once through the task queue. Its reply is handled on the UI thread, and
        // exceptions and quits are ignored.
        RequestTaskDeque.getNewInstance().registerTaskOnce(request,
                new RequestTaskListenner() {

                    @Override
                    public void onTaskQuit(IHttpTask task) {

                    }

                    @Override
                    public void onTaskDone(IHttpTask task,
                                           final IHttpResponse response) {
                        postUIThreadRunnable(new Runnable() {
                            @Override
                            public void run() {
                                // Only the bus array that was queried is flagged.
                                if (buses == mBusArr) {
                                    solveResponse(response);
                                }
                            }
                        });
                    }

                    @Override
                    public void onException(IHttpTask task, Exception e,
                                            String msg) {

                    }
                });
    }

    /**
     * Expects the parsed reply to be a JSONArray of objects. Each object with RspCode 0 marks
     * every bus in mBusArr whose name equals its KeyName as supporting realtime data.
     */
    private void solveResponse(IHttpResponse response) {
        if (response instanceof HttpResponseAp) {
            HttpResponseAp httpResponseAp = (HttpResponseAp) response;
            final JSONArray resultMap = (JSONArray) httpResponseAp.getInput();
            if (resultMap != null) {
                try {
                    // The flag is set before parsing, so a partly parsed reply still stops
                    // initBusList from asking again. A JSONException stops the loop, keeps the
                    // marks made so far and skips the adapter refresh.
                    isRequestedRunTimeBus = true;
                    for (int i = 0; i < resultMap.length(); i++) {
                        final JSONObject json = resultMap.getJSONObject(i);
                        if (json.has("RspCode") && json.has("KeyName")) {
                            final int rspCode = json.getInt("RspCode");
                            final String keyName = json.getString("KeyName");
                            // Entries without both fields, or with a non-zero code, leave the
                            // buses unmarked.
                            if (rspCode == 0) { // 符合条件
                                for (int j = 0; j < mBusArr.length; j++) {
                                    if (mBusArr[j].name.equals(keyName)) {
                                        mBusArr[j].setSupportRuntime(true);
                                    }

                                }
                            }
                        }
                    }
                    // The refresh is posted, so the adapter redraws after the support flags have
                    // all been set.
                    postUIThreadRunnable(new Runnable() {
                        public void run() {
                            if (null != mPoiAdapter && isRequestedRunTimeBus) {
                                mPoiAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                } catch (JSONException e) {

                }
            }
        }
    }

    /**
     * Stores the reply's page numbers, asks for a two-station preview on page 1, then checks that
     * at least one POI supports the chosen sort before showing the results.
     */
    private void validateResult(POI[] pois, Bus[] buses, GroupPoiResultBean groupPoiResultBean) {
        mPoiResultBean.setCurPage(groupPoiResultBean.getCurPage());
        mPoiResultBean.setTotalPage(groupPoiResultBean.getTotalPage());
        // The station preview is requested only for the first page, with batch 2, so
        // requestBusStation shows it beside the POIs and leaves the paging state alone.
        if (groupPoiResultBean.getCurPage() == 1) {
            requestBusStation(mCurrentSearchParams.getCityCode(), 1, 2);
        }
        boolean hasGuide = false;
        // Nearest-first needs no check; the branch only puts its label on the sort button.
        if (mSortOption.equals(SORT_OPTIONS[0])) {
            mSortOption = SORT_OPTIONS[0];
            mBtnSort.setText(mSortOption);
        } else if (mSortOption.equals(SORT_OPTIONS[1])) {
            hasGuide = false;
            // 团购排序 flag=1
            for (int i = 0; i < pois.length; i++) {
                if (pois[i].mTuangouflag == 1) {
                    hasGuide = true;
                    break;
                }
            }
            // If no POI supports the chosen sort, a dialog explains it and the results are not
            // shown. The dialog resets the sort to nearest-first and searches again.
            if (!hasGuide) {
                showResultDialog(R.string.tip_notuangou);
                return;
            }
        } else if (mSortOption.equals(SORT_OPTIONS[2])) {
            hasGuide = false;
            // 优惠排序 couponFlg=1
            for (int i = 0; i < pois.length; i++) {
                if (pois[i].mCouponflg == 1) {
                    hasGuide = true;
                    break;
                }
            }
            if (!hasGuide) {
                showResultDialog(R.string.tip_noyouhui);
                return;
            }
        } else if (mSortOption.equals(SORT_OPTIONS[3])) {
            // 好评优先最后得分大于等于1
            hasGuide = false;
            for (int i = 0; i < pois.length; i++) {
                if (pois[i].mrecommendation >= 1.0f) {
                    hasGuide = true;
                    break;
                }
            }
            if (!hasGuide) {
                showResultDialog(R.string.tip_nopingjia);
                return;
            }
        } else if (mSortOption.equals(SORT_OPTIONS[4])
                || mSortOption.equals(SORT_OPTIONS[5])) {
            // 人均消费排序
            hasGuide = false;
            for (int i = 0; i < pois.length; i++) {
                if (pois[i].mPriceaverage > 0) {
                    hasGuide = true;
                    break;
                }
            }
            if (!hasGuide) {
                showResultDialog(R.string.tip_nojiage);
                return;
            }
        } else if (mSortOption.equals(SORT_OPTIONS[6])) {
            // 有订票服务
            hasGuide = false;
            for (int i = 0; i < pois.length; i++) {
                if (pois[i].mViewPot.isShangMeng()
                        || pois[i].mViewPot.isBookSupport()) {
                    hasGuide = true;
                    break;
                }
            }
            if (!hasGuide) {
                showResultDialog(R.string.tip_nodingpiao);
                return;
            }
        } else if (mSortOption.equals(SORT_OPTIONS[7])) {
            // 有预定服务
            hasGuide = false;
            for (int i = 0; i < pois.length; i++) {
                if (pois[i].getReservation().equals("1")) {
                    hasGuide = true;
                    break;
                }
            }
            if (!hasGuide) {
                showResultDialog(R.string.tip_noyuding);
                return;
            }
        } else if (mSortOption.equals(SORT_OPTIONS[8])) {
            // 有导游服务
            hasGuide = false;
            for (int i = 0; i < pois.length; i++) {
                if (pois[i].mViewPot.isSupportGuide()) {
                    hasGuide = true;
                    break;
                }
            }
            if (!hasGuide) {
                showResultDialog(R.string.tip_nodaoyou);
                return;
            }
        }

        refreshData(pois, buses);
    }

    /**
     * Resets the sort to SORT_OPTIONS[0] before building the dialog, so both the confirm button
     * and a cancel run startSortSearch with option 0 and the reply passes validateResult without a
     * check.
     */
    private void showResultDialog(int id) {
        mSortOption = SORT_OPTIONS[0];
        mBtnSort.setText(mSortOption);
        mCustomSimpleDialog = CmccDialogBuilder
                .buildCommonDialog(getActivity(), R.string.Disclaimer, id,
                        R.string.sure, R.string.sns_checkin_ok, null, new
                                DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        int option = parseOption(mSortOption);
                                        startSortSearch(option, mSortOption);

                                    }
                                });
        // With the cancel text removed and outside taps ignored, the user leaves only by
        // confirming or by the back key; both paths search again.
        mCustomSimpleDialog.setCancelText(null);
        mCustomSimpleDialog.setCanceledOnTouchOutside(false);
        mCustomSimpleDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                int option = parseOption(mSortOption);
                startSortSearch(option, mSortOption);
            }
        });
        mCustomSimpleDialog.show();

    }

    /**
     * A new result can change the page counters, so the paging controls are recomputed after the
     * data is shown.
     */
    private void refreshData(POI[] pois, Bus[] buses) {
        notifySearchResultChanged(pois, buses);
        processPageTurn();
    }

    /**
     * Delegates to the helper, which decides from mPoiResultBean whether analytics should use the
     * around-search codes or the one-box codes.
     */
    private boolean isRoundSearchChaMa() {
        return ChamaHelper.isRoundSearchChaMa(mPoiResultBean);
    }

}
