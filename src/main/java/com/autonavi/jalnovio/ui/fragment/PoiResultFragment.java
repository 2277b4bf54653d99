/*
 * Shows one page of search results as a list that mixes POI rows, bus-line rows and bus-station
 * rows, and lets the user page, sort, re-classify and open details, routes, maps or nearby search
 * from any row. A newInstance overload packs the title, results, search params and a PoiResultBean
 * holding paging state into the arguments; initializeView unpacks them in handleArguments and then
 * builds the views in initView. Paging goes through onPageLast and onPageNext, which pick a bus,
 * station or general POI request; general search replies come back through
 * OnPoiResultSearchListener to validateResult and refreshData, which refill the adapter and the
 * paging widgets. mPoiResultBean and mCurrentSearchParams are the state that these requests and
 * the fragments opened from here read and update. Real-time parking and real-time bus data are
 * fetched alongside and merged into the adapter through postUIThreadRunnable.
 */
package com.autonavi.jalnovio.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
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
import com.autonavi.cmccmap.net.ap.HttpTaskAp;
import com.autonavi.cmccmap.net.ap.builder.busroute.GetAroundBusRouteRequestBuilder;
import com.autonavi.cmccmap.net.ap.builder.busroute.GetAroundStationRequestBuilder;
import com.autonavi.cmccmap.net.ap.builder.busroute.GetStationByNameRequestBuilder;
import com.autonavi.jalnovio.net.ap.builder.group_poilist_search.GroupPoiSearchBuilder;
import com.autonavi.jalnovio.net.ap.dataentry.busroute.BusRouteBean;
import com.autonavi.jalnovio.net.ap.dataentry.busroute.BusStationBean;
import com.autonavi.jalnovio.net.ap.dataentry.group_poilist_search.GroupPoiResultBean;
import com.autonavi.cmccmap.net.ap.listenner.group_poilist_search.OnPoiSearchResultWithUiListenner;
import com.autonavi.jalnovio.net.ap.requester.busroute.GetAroundStationRequester;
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
import com.autonavi.jalnovio.ui.adapter.PoiItemAdapter;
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
import com.autonavi.minimap.MapStatic;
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
import com.obdetra.jalnovio.utils.StringUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PoiResultFragment extends BaseFragment implements View.OnClickListener, IOrderNotifier,
                OrderSync.Notifier, PageTurnView.OnPageTurnListener, PoiResultTitleBar.OnPoiResultInterActListener,
                PoiItemAdapter.OnBusInterActListenner, PoiItemAdapter.OnPoiListItemInteractListenner {
    /**
     * Set by solveResponse once a real-time bus reply is being parsed; initBusList skips the
     * request when it is already true, and the adapter refresh posted by solveResponse only runs
     * when it is set.
     */
    private boolean isRequestedRunTimeBus = false;

    /**
     * Label of the sort the last search used; validateResult matches it against SORT_OPTIONS to
     * choose which attribute must be present before results are shown, and showResultDialog puts
     * it back to the first entry.
     */
    private String mSortOption = "默认排序";
    private PoiResultTitleBar mTitleBar = null;
    private XListView mPoiListView = null;
    private GeoDescriptionView mGeoDescriptionView = null;
    private View mBtnGoMaker = null;
    private RecyclerView.LayoutManager mPoiLayoutManager = null;
    /**
     * One adapter receives POI rows, station rows and bus rows through separate notify methods; it
     * is created in initPoiList, so every notify call depends on initView having run first.
     */
    private PoiItemAdapter mPoiAdapter = null;
    private View mRuntimeParkAds = null; // 广告

    private ViewGroup mClassifyLayout = null; // 分类结果顶条
    private Button mBtnClassify = null; // 分类按钮
    private Button mBtnSort = null; // 排序按钮
    private PageTurnView mPageTurnView = null; // 翻页按钮

    private String mTitle = null;
    /**
     * Holds what getCopy returned when the arguments were read; initClassfyWord and the suggestion
     * search read it, while keyword, sort and page edits are written only to mCurrentSearchParams.
     */
    private SearchParams mOriginSearchParams = null;
    private SearchParams mCurrentSearchParams = null;
    /**
     * POI rows of the page; filled from the arguments, appended to by notifySearchResultChanged,
     * set to null there when results arrive with a from value of 7, and cleared by requestBusRoute
     * when bus lines replace the list.
     */
    private PoiList mPoiList = null;

    /**
     * Paging and origin state (current page, total pages, from value, my-place flag);
     * handleArguments replaces this default with the argument bean when one is present, and the
     * same instance is handed to most fragments opened from here.
     */
    private PoiResultBean mPoiResultBean = new PoiResultBean();
    private Bus[] mBusArr = null;
    /**
     * Station rows converted to POIs; shown ahead of the POI rows on page one when mIsHasBus is
     * set, and on their own on a station-only page.
     */
    private PoiList mStationList = null;
    private BusStationBean mStationBean;
    // 分类相关
    private String mTopClassifyStr = "";

    // 记录票务、餐饮等类中的字符串，也即其对应的主分类
    private String mStrClassify = "";
    /**
     * -1 when the keyword matches none of the sub-classes, otherwise the matching sub-class
     * position; getSortOptions uses it to choose whose sort options apply, and the classify dialog
     * overwrites it with the tapped position.
     */
    private int mLastSelectedClassifyIndex = -1;
    private Dialog mClassifyDialog = null; // 选择分类的窗口
    private Dialog mSortDialog = null;// 选择排序的窗口
    private String[] mOptionArray;// 记录排序选项
    /**
     * setSortType recomputes this from the sort button text before each sort dialog is built, so
     * the dialog opens with the active sort preselected.
     */
    private int mSortIndex = 0;// 保存的排序项索引
    private Handler mhandler = new Handler();
    /**
     * Holds the per-POI parking info tasks; processRuntimePark clears and re-registers them on
     * each pass and onStop unregisters all of them.
     */
    private RuntimeParkTaskManager mRuntimeParkTask = RuntimeParkTaskManager.newInstance();
    /**
     * Last general search request; onStop and startOneboxSearch abort it when it is still running,
     * and onCancelSearch does the same.
     */
    private GroupPoiSearchRequester mSearchNetWork = null; // 列表的数据请求接口
    private OnPoiResultSearchListener mPoiResultSearchListener = null;

    public static final String TAG_FRAGMENT = "PoiResultFragment";
    public static final String BUNDLE_TITLE_KEY = TAG_FRAGMENT + ".title";
    public static final String BUNDLE_POILIST_KEY = TAG_FRAGMENT + ".poilist";
    public static final String BUNDLE_BUS_KEY = TAG_FRAGMENT + ".bus";
    public static final String BUNDLE_BUS_STATION = TAG_FRAGMENT + ".busstation";
    public static final String BUNDLE_SEARCHPARAMS = TAG_FRAGMENT + ".searchparams";
    public static final String BUNDLE_KEY_RESULTBEAN = TAG_FRAGMENT + ".resultbean";
    private CustomWaitingDialog mWaitDialog;
    /**
     * Set when the arguments carry a station bean; on page one it makes notifySearchResultChanged
     * pass both the POI rows and the station rows to the adapter.
     */
    private boolean mIsHasBus;
    /**
     * Station page being asked for; onPageLast and onPageNext step it before the request, and a
     * failed requestAroundStation call rolls it back to the bean's current page.
     */
    private int mStationPageNum;
    private int mStationTotalPageNum;
    /**
     * True when the list holds only stations: set when a station bean arrives without a POI list,
     * or when results come with from value 7; it routes paging to requestAroundStation and row
     * taps to mStationList.
     */
    private boolean mIsStationPage;
    /**
     * When true, onPageLast and onPageNext request bus lines with mBusPageNum instead of stations
     * or POIs.
     */
    private boolean mIsBusPage;
    private int mBusPageNum;
    private int mBusTotalPageNum;
    CustomSimpleDialog mCustomSimpleDialog;
    private HeaderRefeshView mHeaderRefeshView;
    private PtrClassicFrameLayout mPtrFrame;
    private List<BusStationBean.Station> mStations;
    private View mPlaceMarkerView;


    // 获取排序选项数组，与strings.xml相对应
    private static final String[] SORT_OPTIONS = {"默认排序", "团购排序", "优惠排序", "好评优先", "人均消费由低到高", "人均消费由高到低"
            , "有订票服务优先", "有预订服务优先", "有导游服务优先", "星级排序"};

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
    }

    /**
     * Each factory stores its inputs under the BUNDLE_* keys that handleArguments reads back; this
     * one puts the page numbers into a fresh PoiResultBean and carries no bus or station data.
     */
    public static PoiResultFragment newInstance(String title, SearchParams searchParams,
            int page, int totalPages, PoiList pois) {
        PoiResultFragment f = new PoiResultFragment();
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_TITLE_KEY, title);
        bundle.putSerializable(BUNDLE_POILIST_KEY, pois);
        bundle.putParcelable(BUNDLE_SEARCHPARAMS, searchParams);
        PoiResultBean resultbean = new PoiResultBean();
        resultbean.setCurPage(page);
        resultbean.setTotalPage(totalPages);
        bundle.putParcelable(BUNDLE_KEY_RESULTBEAN, resultbean);
        f.setArguments(bundle);
        return f;
    }

    /**
     * Adds a station bean, which handleArguments converts into station rows and which sets
     * mIsHasBus; with a null POI list the fragment becomes a station-only page.
     */
    public static PoiResultFragment newInstance(String title, SearchParams searchParams,
            int pagenum, int totalpagenum, PoiList pois2, BusStationBean station) {
        PoiResultFragment f = new PoiResultFragment();
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_TITLE_KEY, title);
        bundle.putSerializable(BUNDLE_POILIST_KEY, pois2);
        bundle.putParcelable(BUNDLE_SEARCHPARAMS, searchParams);
        PoiResultBean resultbean = new PoiResultBean();
        resultbean.setCurPage(pagenum);
        resultbean.setTotalPage(totalpagenum);
        bundle.putParcelable(BUNDLE_KEY_RESULTBEAN, resultbean);
        bundle.putSerializable(BUNDLE_BUS_STATION, station);
        f.setArguments(bundle);
        return f;
    }

    /**
     * The my-place flag makes initGeoDesc show the fixed my-place description instead of one built
     * from a location and the search geometry.
     */
    public static PoiResultFragment newInstance(String title, SearchParams searchParams,
            int pagenum, int totalpagenum, PoiList pois2, boolean isMyPlace) {
        PoiResultFragment f = new PoiResultFragment();
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_TITLE_KEY, title);
        bundle.putSerializable(BUNDLE_POILIST_KEY, pois2);
        bundle.putParcelable(BUNDLE_SEARCHPARAMS, searchParams);
        PoiResultBean resultbean = new PoiResultBean();
        resultbean.setIsMyPlace(isMyPlace);
        resultbean.setCurPage(pagenum);
        resultbean.setTotalPage(totalpagenum);
        bundle.putParcelable(BUNDLE_KEY_RESULTBEAN, resultbean);
        f.setArguments(bundle);
        return f;
    }

    /**
     * Also stores the round point in the bean; buses may be null, in which case initBusList adds
     * no bus rows and sends no real-time bus request.
     */
    public static PoiResultFragment newInstance(String title, SearchParams searchParams,
            int pagenum, int totalpagenum, PoiList pois2, @Nullable Bus[] buses, boolean isMyPlace,
            GeoPoint roundPoint) {
        PoiResultFragment f = new PoiResultFragment();
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_TITLE_KEY, title);
        bundle.putSerializable(BUNDLE_POILIST_KEY, pois2);
        bundle.putSerializable(BUNDLE_BUS_KEY, buses);
        bundle.putParcelable(BUNDLE_SEARCHPARAMS, searchParams);
        PoiResultBean resultbean = new PoiResultBean();
        resultbean.setCurPage(pagenum);
        resultbean.setTotalPage(totalpagenum);
        resultbean.setIsMyPlace(isMyPlace);
        resultbean.setRoundPoint(roundPoint);
        bundle.putParcelable(BUNDLE_KEY_RESULTBEAN, resultbean);
        f.setArguments(bundle);
        return f;
    }

    /**
     * Same as the first overload plus an optional bus array, stored under BUNDLE_BUS_KEY for
     * handleArguments.
     */
    public static PoiResultFragment newInstance(String title, SearchParams searchParams,
            int pagenum, int totalpagenum, PoiList pois2, @Nullable Bus[] buses) {
        PoiResultFragment f = new PoiResultFragment();
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_TITLE_KEY, title);
        bundle.putSerializable(BUNDLE_POILIST_KEY, pois2);
        bundle.putSerializable(BUNDLE_BUS_KEY, buses);
        bundle.putParcelable(BUNDLE_SEARCHPARAMS, searchParams);
        PoiResultBean resultbean = new PoiResultBean();
        resultbean.setCurPage(pagenum);
        resultbean.setTotalPage(totalpagenum);
        bundle.putParcelable(BUNDLE_KEY_RESULTBEAN, resultbean);
        f.setArguments(bundle);
        return f;
    }

    /**
     * Carries POIs, optional buses and a station bean together, so page one can show stations,
     * POIs and bus lines in one list.
     */
    public static PoiResultFragment newInstance(String title, SearchParams searchParams,
            int pagenum, int totalpagenum, PoiList pois2, @Nullable Bus[] buses,
            BusStationBean station) {
        PoiResultFragment f = new PoiResultFragment();
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_TITLE_KEY, title);
        bundle.putSerializable(BUNDLE_POILIST_KEY, pois2);
        bundle.putSerializable(BUNDLE_BUS_KEY, buses);
        bundle.putParcelable(BUNDLE_SEARCHPARAMS, searchParams);
        PoiResultBean resultbean = new PoiResultBean();
        resultbean.setCurPage(pagenum);
        resultbean.setTotalPage(totalpagenum);
        bundle.putParcelable(BUNDLE_KEY_RESULTBEAN, resultbean);
        bundle.putSerializable(BUNDLE_BUS_STATION, station);
        f.setArguments(bundle);
        return f;
    }

    /**
     * The from value is kept in the bean; values 6 and 7 change the distance wording in
     * initPoiList and where results are stored in notifySearchResultChanged.
     */
    public static PoiResultFragment newInstance(String title, SearchParams searchParams,
            int pagenum, int totalpagenum, byte from, PoiList mPoiList, @Nullable Bus[] mBusArr) {
        PoiResultFragment f = new PoiResultFragment();
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_TITLE_KEY, title);
        bundle.putSerializable(BUNDLE_POILIST_KEY, mPoiList);
        bundle.putSerializable(BUNDLE_BUS_KEY, mBusArr);
        bundle.putParcelable(BUNDLE_SEARCHPARAMS, searchParams);
        PoiResultBean resultbean = new PoiResultBean();
        resultbean.setCurPage(pagenum);
        resultbean.setTotalPage(totalpagenum);
        resultbean.setFrom(from);
        bundle.putParcelable(BUNDLE_KEY_RESULTBEAN, resultbean);
        f.setArguments(bundle);
        return f;
    }

    /**
     * Takes a ready result bean; if it is null, handleArguments still finds the key and keeps the
     * fragment's own default bean.
     */
    public static PoiResultFragment newInstance(String title, SearchParams searchParams,
            PoiList mPoiList, @Nullable Bus[] mBusArr, @Nullable PoiResultBean mPoiResultBean) {
        PoiResultFragment f = new PoiResultFragment();
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_TITLE_KEY, title);
        bundle.putSerializable(BUNDLE_POILIST_KEY, mPoiList);
        bundle.putSerializable(BUNDLE_BUS_KEY, mBusArr);
        bundle.putParcelable(BUNDLE_SEARCHPARAMS, searchParams);
        bundle.putParcelable(BUNDLE_KEY_RESULTBEAN, mPoiResultBean);
        f.setArguments(bundle);
        return f;
    }

    /**
     * Like the overload above, with a station bean added under BUNDLE_BUS_STATION.
     */
    public static PoiResultFragment newInstance(String title, SearchParams searchParams,
            PoiList mPoiList, @Nullable Bus[] mBusArr, BusStationBean station,
            @Nullable PoiResultBean mPoiResultBean) {
        PoiResultFragment f = new PoiResultFragment();
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_TITLE_KEY, title);
        bundle.putSerializable(BUNDLE_POILIST_KEY, mPoiList);
        bundle.putSerializable(BUNDLE_BUS_KEY, mBusArr);
        bundle.putParcelable(BUNDLE_SEARCHPARAMS, searchParams);
        bundle.putSerializable(BUNDLE_BUS_STATION, station);
        bundle.putParcelable(BUNDLE_KEY_RESULTBEAN, mPoiResultBean);
        f.setArguments(bundle);
        return f;
    }

    /**
     * 站名搜索构建实体
     */
    public static PoiResultFragment newInstance(String title, SearchParams searchParams,
            BusStationBean station, @Nullable PoiResultBean mPoiResultBean) {
        // No POI list is stored, so handleArguments leaves mPoiList null and, for a non-null
        // station bean, marks the fragment as a station-only page.
        PoiResultFragment f = new PoiResultFragment();
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_TITLE_KEY, title);
        bundle.putParcelable(BUNDLE_SEARCHPARAMS, searchParams);
        bundle.putSerializable(BUNDLE_BUS_STATION, station);
        bundle.putParcelable(BUNDLE_KEY_RESULTBEAN, mPoiResultBean);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_poi_result;
    }

    @Override
    protected void initializeView(View rootView, Bundle savedInstanceState) {
        // Arguments are unpacked before initView, which reads mTitle, mPoiList, mBusArr,
        // mPoiResultBean and the search params set here; the search listener is created before any
        // view callback can start a search.
        handleArguments(getArguments());
        mPoiResultSearchListener = new OnPoiResultSearchListener(getActivity());
        initView(rootView);
    }

    @Override
    protected boolean isRecreateView() {
        return false;
    }

    @Override
    public void onEditClick(PoiResultTitleBar titleBar, boolean isActive) {
        // Opens the search page prefilled with the current title when the title bar is not active
        // and with an empty text when it is; the shared result bean goes along.
        goFragment(PoiSearchFragment.newInstance(!isActive ? mTitleBar.getTitleName() : ""
                        , mPoiResultBean), "PoiSearchFragment",
                "PoiSearchFragment");
    }

    @Override
    public void onMap(PoiResultTitleBar titleBar) {
        // Keeps the bean's current page in step with the search params before the map page reads
        // the bean.
        if (mCurrentSearchParams != null) {
            mPoiResultBean.setCurPage(mCurrentSearchParams.getPage());
        }
        // With from value 7 the results were stored as stations (notifySearchResultChanged drops
        // mPoiList for that value), so the map is built from mStationList.
        if (mPoiResultBean.getFrom() == 7) {
            goFragment(
                    MapPoisFragment.newInstance(mStationList.toArray(new POI[1]), 0, mBusArr,
                            mTitle, mCurrentSearchParams, mPoiResultBean), "MapPoisFragment",
                    "MapPoisFragment",
                    2);
        } else {
            goFragment(
                    MapPoisFragment.newInstance(mPoiList.toArray(new POI[1]), 0, mBusArr, mTitle,
                            mCurrentSearchParams, mPoiResultBean, mStationBean), "MapPoisFragment",
                    "MapPoisFragment",
                    2);
        }
    }

    @Override
    public void onBack(PoiResultTitleBar titleBar) {
        this.goBack();
    }

    @Override
    public void onClick(View v) {
        // Only the place-mark view is routed through this listener; other views use their own
        // listeners set in initView.
        switch (v.getId()) {
            case R.id.place_mark:
                goPlaceMarker();
                break;

        }
    }

    /**
     * PoiItem 点击监听器
     */
    @Override
    public void onPoiClicked(final POI poi, int index) {
        // 生命探针
        PoiPageChaMa.instance()
                .monEvent(getActivity(), mCurrentSearchParams == null ? 1 : mCurrentSearchParams.getPage(),
                isRoundSearchChaMa() ? "AHP" : "BHP",
                isRoundSearchChaMa() ? "周边搜结果,poi列表首页详情" : "一框搜结果,poi列表首页详情"
                , "", "", "", "", "", "");
        // The first-item probe fires only for row 0 of page one; with no search params the list
        // counts as page one.
        if ((index == 0) && (mCurrentSearchParams == null || mCurrentSearchParams.getPage() == 1)) {
            POIChaMa.instance().monEvent(getActivity(), poi,
                    isRoundSearchChaMa() ? "AFT" : "BFT"
                    , isRoundSearchChaMa() ? "周边搜结果,poi列表首位详情" :
                            "一框搜结果,poi列表首位详情", "", "", "", "", "", "");
        }
        // 用户行为追踪
        if (mCurrentSearchParams != null) {
            // UserTrack receives page, row and action code 1 here; without search params page and
            // row both fall back to 1.
            UserTrack.getInstance().poi(poi.mId, mCurrentSearchParams.getPage(), index,
                    1);
        } else {
            UserTrack.getInstance().poi(poi.mId, 1, 1,
                    1);
        }
        if (mCurrentSearchParams != null) {
            mPoiResultBean.setCurPage(mCurrentSearchParams.getPage());
        }

        // On a station-only page every row is a station, so the index maps straight into
        // mStationList and the shared bean is marked with from value 7 for the detail page.
        if (mStationList != null && mIsStationPage) {
            mPoiResultBean.setFrom((byte) 7);
            goFragment(PoiDetailFragment.newInstance(mTitle, mStationList, index,
                            mCurrentSearchParams, mPoiResultBean), "PoiDetailFragment",
                    "PoiDetailFragment",
                    2);
        } else {
            // On a mixed page only the first station is a leading row (temp is 1 whenever the list
            // is non-empty); row 0 opens that station, later rows shift down by temp into
            // mPoiList, so index 3 opens mPoiList entry 2.
            if (mStationList != null && mStationList.size() > 0) {
                int temp = mStationList.size() <= 1 ? mStationList.size() : 1;
                if (index < temp) {
                    // Stations come 10 per page, so the total is count divided by 10 rounded up:
                    // count 23 gives 3 pages, count 20 gives 2.
                    mStationTotalPageNum =
                            mStationBean.count % 10 == 0 ? mStationBean.count / 10 : mStationBean.count / 10 + 1;
                    // A separate bean with from value 8 and the station paging is used, so the
                    // shared mPoiResultBean keeps the POI paging untouched.
                    PoiResultBean resultBean = new PoiResultBean();
                    resultBean.setFrom((byte) 8);
                    resultBean.setCurPage(mStationPageNum);
                    resultBean.setTotalPage(mStationTotalPageNum);
                    goFragment(PoiDetailFragment.newInstance(mTitle, mStationList, index,
                            mCurrentSearchParams, resultBean), "PoiDetailFragment",
                            "PoiDetailFragment",
                            2);
                } else {
                    index = index - temp;
                    goFragment(PoiDetailFragment.newInstance(mTitle, mPoiList, index,
                            mCurrentSearchParams, mPoiResultBean), "PoiDetailFragment",
                            "PoiDetailFragment",
                            2);
                }
            } else {
                goFragment(PoiDetailFragment.newInstance(mTitle, mPoiList, index,
                        mCurrentSearchParams, mPoiResultBean), "PoiDetailFragment",
                        "PoiDetailFragment",
                        2);

            }

        }
    }

    /**
     * 公交Item 点击监听器
     */
    @Override
    public void onPoibus(Bus[] buses, int position) {
        // Opens the bus map for the tapped line; position indexes the array the adapter passed in,
        // with -1 as the second argument.
        goFragment(MapBusFragment.newInstance(buses[position], -1), "MapBusFragment",
                "MapBusFragment");

    }

    /**
     * 公交Item Load More
     */
    @Override
    public void onLoadMoreBus() {
        // Starts the bus result page at page 1 with the total taken from the local bus array in
        // pages of 10, so 23 lines give 3 pages; the shared bean is changed in place before it is
        // passed on.
        mBusPageNum = 1;
        mBusTotalPageNum =
                mBusArr.length % 10 == 0 ? mBusArr.length / 10 : mBusArr.length / 10 + 1;
        mPoiResultBean.setCurPage(mBusPageNum);
        mPoiResultBean.setTotalPage(mBusTotalPageNum);
        goFragment(BusResultFragment.newInstance(
                        getResources().getString(R.string.bus_route), mCurrentSearchParams,
                        null, mBusArr, mPoiResultBean),
                "BusResultFragment", "BusResultFragment", 2);

    }

    /**
     * 公交站点Item Load More
     */
    @Override
    public void onLoadMoreStation() {
        // Starts the station result page at page 1; the total is the station bean's count divided
        // by 10 rounded up, e.g. count 41 gives 5 pages.
        mStationPageNum = 1;
        mStationTotalPageNum =
                mStationBean.count % 10 == 0 ? mStationBean.count / 10 : mStationBean.count / 10
                        + 1;
        // mPoiResultBean2 refers to the same object as mPoiResultBean, so the page fields set next
        // also change this fragment's own paging state.
        PoiResultBean mPoiResultBean2 = mPoiResultBean;
        mPoiResultBean2.setCurPage(mStationPageNum);
        mPoiResultBean2.setTotalPage(mStationTotalPageNum);
        goFragment(BusResultFragment.newInstance(
                getResources().getString(R.string.bus_route_station), mCurrentSearchParams,
                null, null, mStationBean, mPoiResultBean2), "BusResultFragment",
                "BusResultFragment", 2);

    }


    /**
     * Fetches bus lines around the current search location with range 100 and the batch set to
     * number, then either opens a bus result page or replaces this list with the lines;
     * mCurrentSearchParams must be set because getGeoL is read immediately.
     */
    private void requestBusRoute(String stationName, String cityCode, int number,
            final boolean needGotoNewFragment) {

        GetAroundBusRouteRequestBuilder mSearchBuilder =
                new GetAroundBusRouteRequestBuilder(getActivity());
        mSearchBuilder.setMc(mCurrentSearchParams.getGeoL()).setRange(100).setBusName(stationName).setBatch(number)
                .setCityCode(cityCode).setResData(1).build()
                .request(new HttpTaskAp.ApListener<BusRouteBean>() {

                    @Override
                    public void onStart() {
                        // mWaitDialog is reset on every start, so each request builds its own
                        // waiting dialog and onEnd dismisses the newest one.
                        mWaitDialog = null;
                        // 显示加载dialog
                        if (mWaitDialog == null) {
                            mWaitDialog = CmccWaitingDialogBuilder
                                    .buildWaitingDialog(getActivity(), R.string.sns_loading_text,
                                            true, new DialogInterface.OnCancelListener() {

                                                @Override
                                                public void onCancel(DialogInterface dialog) {

                                                }
                                            });
                            mWaitDialog.setCanceledOnTouchOutside(false);
                            mWaitDialog.setCancelable(true);
                        }
                        mWaitDialog.show();
                    }

                    @Override
                    public void onFinished(HttpResponseAp<BusRouteBean> responseAP) {
                        if (responseAP != null) {
                            BusRouteBean bean = responseAP.getInput();
                            // A reply with no lines goes through onError, so the user gets the
                            // network toast and both indicators are stopped.
                            if (bean != null && bean.count > 0) {
                                Bus[] buses = bean.parse2Bus();
                                if (needGotoNewFragment) {
                                    PoiResultBean mPoiResultBean2 = mPoiResultBean;
                                    // Bus lines come 10 per page, so count 15 gives 2 pages; the
                                    // shared bean is updated in place before it is handed to the
                                    // new page.
                                    mBusTotalPageNum =
                                            bean.count % 10 == 0 ? bean.count / 10
                                                    : bean.count / 10 + 1;
                                    mPoiResultBean2.setCurPage(mBusPageNum);
                                    mPoiResultBean2.setTotalPage(mBusTotalPageNum);
                                    goFragment(BusResultFragment.newInstance(
                                                    getResources().getString(R.string.bus_route),
                                                    mCurrentSearchParams, null, buses,
                                                    mPoiResultBean2),
                                            "BusResultFragment", "BusResultFragment",
                                            2);
                                } else {
                                    mBusTotalPageNum =
                                            bean.count % 10 == 0 ? bean.count / 10
                                                    : bean.count / 10 + 1;
                                    mPoiResultBean.setCurPage(mBusPageNum);
                                    mPoiResultBean.setTotalPage(mBusTotalPageNum);
                                    // refreshData with no POIs takes the empty branch of
                                    // notifySearchResultChanged, which also stores the lines as
                                    // mBusArr; the POI list is then emptied and the adapter
                                    // refilled with only the bus rows.
                                    refreshData(null, buses);
                                    mPoiList.clear();
                                    mBusArr = buses;
                                    mPoiAdapter.notifyPoisDataChanged(mPoiList.toArray(), null);
                                    mPoiAdapter.notifyBusDataChanged(mBusArr);
                                    mPoiListView.smoothScrollToPosition(0);
                                    processPageTurn();
                                }
                                mPoiListView.stopLoadMore();
                                mPtrFrame.refreshComplete();
                            } else {
                                // bean为空
                                onError(new RuntimeException("bean is null"), 1);
                            }
                        } else {
                            // 未请求到
                            onError(new RuntimeException("bean is null"), 1);
                        }
                    }

                    @Override
                    public void onEnd() {
                        // 取消对话框
                        if (mWaitDialog != null) {
                            mWaitDialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(Exception e, int errorCode) {
                        // An APN type of -1 selects the first toast text and any other value the
                        // second; both paths then end the pull-down and load-more indicators.
                        if (MapStatic.getAPNType() == -1) {
                            Toast.makeText(getActivity(),
                                    "没有数据网络连接，请检查手机设置", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(),
                                    "网络暂时无法连接，请稍后重试",
                                    Toast.LENGTH_SHORT).show();
                        }
                        mPtrFrame.refreshComplete();
                        mPoiListView.stopLoadMore();
                    }
                });
    }

    /**
     * Requests stations around the current search location within range 1000; the builder receives
     * number as its batch, batch as its number and the first argument as city code, and the paging
     * methods pass the city code, the target page and 10.
     */
    private void requestAroundStation(String stationName, int number, int batch,
            final boolean needGotoNewFragment) {

        GetAroundStationRequestBuilder mBuilder =
                new GetAroundStationRequestBuilder(getActivity());
        final GetAroundStationRequester requestTask =
                (GetAroundStationRequester) mBuilder.setMc(mCurrentSearchParams.getGeoL()).setRange(1000)
                        .setBatch(number)
                        .setNumber(batch).setCityCode(stationName).build();

        requestTask.request(new HttpTaskAp.ApListener<BusStationBean>() {

            @Override
            public void onStart() {
                mWaitDialog = null;
                // 显示加载dialog
                if (mWaitDialog == null) {
                    mWaitDialog = CmccWaitingDialogBuilder
                            .buildWaitingDialog(getActivity(), R.string.sns_loading_text,
                                    true, new DialogInterface.OnCancelListener() {

                                        @Override
                                        public void onCancel(DialogInterface dialog) {
                                            // Cancelling the waiting dialog aborts this station
                                            // request, which unlike the other two requests has a
                                            // cancel action.
                                            requestTask.abort();
                                        }
                                    });
                    mWaitDialog.setCanceledOnTouchOutside(false);
                    mWaitDialog.setCancelable(true);
                }
                mWaitDialog.show();
            }

            @Override
            public void onFinished(HttpResponseAp<BusStationBean> responseAP) {
                if (responseAP != null) {
                    BusStationBean bean = responseAP.getInput();
                    if (bean != null && bean.count > 0) {
                        POI[] pois =
                                BusTransUtil.station2POI(getActivity(),
                                        bean.stations);
                        // When the batch argument is 2 the stations are shown next to the current
                        // POI rows and no paging state is changed.
                        if (batch == 2) {
                            mPoiAdapter.notifyPoisDataChanged(mPoiList.toArray(), pois);
                            mPoiListView.smoothScrollToPosition(0);
                        } else {
                            // Station total pages are the count divided by 10 rounded up, e.g.
                            // count 9 gives 1 page and count 10 gives 1 page.
                            mStationTotalPageNum =
                                    bean.count % 10 == 0 ? bean.count / 10 : bean.count / 10 + 1;
                            if (needGotoNewFragment) {
                                PoiResultBean mPoiResultBean2 = mPoiResultBean;
                                mPoiResultBean2.setCurPage(mStationPageNum);
                                mPoiResultBean2.setTotalPage(mStationTotalPageNum);
                                mStationList = new PoiList(pois);
                                goFragment(
                                        BusResultFragment.newInstance(
                                                getResources().getString(R.string.bus_route_station),
                                                mCurrentSearchParams, null, null, bean,
                                                mPoiResultBean2),
                                        "BusResultFragment", "BusResultFragment",
                                        2);
                            } else {
                                // Paging in place: the bean takes the requested station page, the
                                // list shows only stations, and processPageTurn refreshes the page
                                // widgets and pull-down state.
                                mPoiResultBean.setCurPage(mStationPageNum);
                                mPoiResultBean.setTotalPage(mStationTotalPageNum);
                                mStationList = new PoiList(pois);
                                mPoiAdapter.notifyPoisDataChanged(null, pois);
                                processPageTurn();
                                mPoiListView.smoothScrollToPosition(0);
                            }
                        }
                        mPoiListView.stopLoadMore();
                        mPtrFrame.refreshComplete();
                    } else {
                        // bean为空
                        onError(new RuntimeException("bean is null"), 1);
                    }
                } else {
                    // 未请求到
                    onError(new RuntimeException("bean is null"), 1);
                }
            }

            @Override
            public void onEnd() {
                // 取消对话框
                if (mWaitDialog != null) {
                    mWaitDialog.dismiss();
                }
            }

            @Override
            public void onError(Exception e, int errorCode) {
                if (MapStatic.getAPNType() == -1) {
                    Toast.makeText(getActivity(),
                            "没有数据网络连接，请检查手机设置", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(),
                            "网络暂时无法连接，请稍后重试",
                            Toast.LENGTH_SHORT).show();
                }
                // Rolls mStationPageNum back to the page last shown, undoing the step made by
                // onPageNext or onPageLast before this request.
                mStationPageNum = mPoiResultBean.getCurPage();
                mPtrFrame.refreshComplete();
                mPoiListView.stopLoadMore();
            }
        });
    }

    /**
     * Looks up stations by name in a city and handles the reply like requestAroundStation, except
     * that the in-place branch keeps the scroll position and neither the success nor the error
     * path stops the pull and load-more indicators.
     */
    private void requestBusStation(String stationName, String cityCode, int number, int batch,
            final boolean needGotoNewFragment) {

        GetStationByNameRequestBuilder mBuilder =
                new GetStationByNameRequestBuilder(getActivity());
        mBuilder.setStationName(stationName).setBatch(number).setNumber(batch)
                .setCityCode(cityCode).build()
                .request(new HttpTaskAp.ApListener<BusStationBean>() {

                    @Override
                    public void onStart() {
                        mWaitDialog = null;
                        // 显示加载dialog
                        if (mWaitDialog == null) {
                            mWaitDialog = CmccWaitingDialogBuilder
                                    .buildWaitingDialog(getActivity(), R.string.sns_loading_text,
                                            true, new DialogInterface.OnCancelListener() {

                                                @Override
                                                public void onCancel(DialogInterface dialog) {

                                                }
                                            });
                            mWaitDialog.setCanceledOnTouchOutside(false);
                            mWaitDialog.setCancelable(true);
                        }
                        mWaitDialog.show();
                    }

                    @Override
                    public void onFinished(HttpResponseAp<BusStationBean> responseAP) {
                        if (responseAP != null) {
                            BusStationBean bean = responseAP.getInput();
                            if (bean != null && bean.count > 0) {
                                POI[] pois =
                                        BusTransUtil.station2POI(getActivity(),
                                                bean.stations);
                                if (batch == 2) {
                                    mPoiAdapter.notifyPoisDataChanged(mPoiList.toArray(), pois);
                                    mPoiListView.smoothScrollToPosition(0);
                                } else {
                                    // Same rounding as elsewhere: count 31 gives 4 pages of 10.
                                    mStationTotalPageNum =
                                            bean.count % 10 == 0 ? bean.count / 10 : bean.count
                                                    / 10 + 1;
                                    if (needGotoNewFragment) {
                                        PoiResultBean mPoiResultBean2 = mPoiResultBean;
                                        mPoiResultBean2.setCurPage(mStationPageNum);
                                        mPoiResultBean2.setTotalPage(mStationTotalPageNum);
                                        mStationList = new PoiList(pois);
                                        goFragment(BusResultFragment.newInstance(
                                                        getResources().getString(R.string.bus_route_station),
                                                        mCurrentSearchParams, null, null, bean,
                                                        mPoiResultBean2),
                                                "BusResultFragment", "BusResultFragment",
                                                2);
                                    } else {
                                        mPoiResultBean.setCurPage(mStationPageNum);
                                        mPoiResultBean.setTotalPage(mStationTotalPageNum);
                                        mStationList = new PoiList(pois);
                                        mPoiAdapter.notifyPoisDataChanged(null, pois);
                                        processPageTurn();
                                    }
                                }
                            } else {
                                // bean为空
                                onError(new RuntimeException("bean is null"), 1);
                            }
                        } else {
                            // 未请求到
                            onError(new RuntimeException("bean is null"), 1);
                        }
                    }

                    @Override
                    public void onEnd() {
                        // 取消对话框
                        if (mWaitDialog != null) {
                            mWaitDialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(Exception e, int errorCode) {
                        if (MapStatic.getAPNType() == -1) {
                            Toast.makeText(getActivity(),
                                    "没有数据网络连接，请检查手机设置", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(
                                    getActivity(),
                                    "网络暂时无法连接，请稍后重试",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Route button on a POI row: records the same page and first-row probes as onPoiClicked with
     * route labels, tracks action code 2, then opens route planning for that POI.
     */
    @Override
    public void onLineCliced(POI poi, int index, String bus) {
        // 生命探针
        PoiPageChaMa.instance()
                .monEvent(getActivity(), mCurrentSearchParams == null ? 1 : mCurrentSearchParams.getPage(),
                isRoundSearchChaMa() ? "AHP" : "BHP",
                isRoundSearchChaMa() ? "周边搜结果,poi列表首页路线" :
                        "一框搜结果,poi列表首页路线", "", "", "", "", "", "");
        // As in onPoiClicked, the first-row probe fires only for row 0 on page one or when no
        // search params exist.
        if ((index == 0) && (mCurrentSearchParams == null || mCurrentSearchParams.getPage() == 1)) {
            POIChaMa.instance().monEvent(getActivity(), poi,
                    isRoundSearchChaMa() ? "AFT" : "BFT",
                    isRoundSearchChaMa() ? "周边搜结果,poi列表首位路线" :
                    "一框搜结果,poi列表首位路线"
                    , "", "", "", "", "", ""
            );
        }
        // 用户行为追踪
        if (mCurrentSearchParams != null) {
            UserTrack.getInstance().poi(poi.mId, mCurrentSearchParams.getPage(), index,
                    2);
        } else {
            UserTrack.getInstance().poi(poi.mId, 1, 1,
                    2);
        }
        goFragment(RoutePlanManageFragment.newInstance(poi), "RoutePlanManageFragment",
                "RoutePlanManageFragment");
    }

    /**
     * 点击周边按钮
     */
    @Override
    public void onPoiPhone(POI poi, int index) {
        // 生命探针
        PoiPageChaMa.instance()
                .monEvent(getActivity(), mCurrentSearchParams == null ? 1 : mCurrentSearchParams.getPage(),
                isRoundSearchChaMa() ? "AHP" : "BHP",
                isRoundSearchChaMa() ? "周边搜结果,poi列表首页周边" : "一框搜结果，poi列表首页周边"
                , "", "", "", "", "", ""
        );
        // First-row probe for the nearby button, fired under the same row 0, page one rule.
        if ((index == 0) && (mCurrentSearchParams == null || mCurrentSearchParams.getPage() == 1)) {
            POIChaMa.instance().monEvent(getActivity(), poi,
                    isRoundSearchChaMa() ? "AFT" : "BFT",
                    isRoundSearchChaMa() ? "周边搜结果,poi列表首位周边" :
                            "一框搜结果,poi列表首位周边"
                    , "", "", "", "", "", ""
            );
        }
        // 用户行为追踪
        if (mCurrentSearchParams != null) {
            // Tracks action code 4 before the nearby search page opens for this POI.
            UserTrack.getInstance().poi(poi.mId, mCurrentSearchParams.getPage(), index,
                    4);
        } else {
            UserTrack.getInstance().poi(poi.mId, 1, 1,
                    4);
        }
        // 跳转周边搜索页面
        goFragment(AroundSearchFragment.newInstance(poi), "AroundSearchFragment",
                "AroundSearchFragment");
    }

    /**
     * Refreshes parking state each time the fragment starts and registers for order-status
     * changes; onStop removes the registration, so notifierOrderStatusChanged only reaches this
     * fragment between the two.
     */
    @Override
    public void onStart() {
        super.onStart();
        processRuntimePark(mPoiList);
        RuntimeParkOrderStatus.instance().addNotifier(this);
    }

    /**
     * Stops work started by this page: the location-description lookup, any running general search
     * and all registered parking tasks, then unregisters from order-status changes.
     */
    @Override
    public void onStop() {
        super.onStop();
        mGeoDescriptionView.cancleNetWork();
        if (mSearchNetWork != null && !mSearchNetWork.isAborted()) {
            mSearchNetWork.abort();
        }
        mRuntimeParkTask.unRegisterAllTasks();
        RuntimeParkOrderStatus.instance().removeNotifier(this);
    }

    /**
     * Order status changed: the parking pass runs again so the ad and live parking rows match the
     * new status.
     */
    @Override
    public void notifierOrderStatusChanged(boolean isOrdered) {
        processRuntimePark(mPoiList);
    }

    @Override
    public void onFinished(ResultCode arg0) {
        // Called when an order action finishes; the parking pass is repeated for the same reason.
        processRuntimePark(mPoiList);
    }

    @Override
    public void onCanceled() {
    }

    @Override
    public void onUnsubscribe(String arg0) {
    }

    @Override
    public void onIOException(IOException arg0) {
    }

    // 进入标记位置页面
    public void goPlaceMarker() {
        // Needs at least one POI, because the marker is placed from the first entry; login is
        // forced first and the marker step runs only after a successful login.
        if (mPoiList == null || mPoiList.size() <= 0) {
            return;
        }
        LoginManager.instance().forceLogin(new LoginManager.LoginListener() {
            @Override
            public void onLoginSuccess() {
                // 登陆成功之后，开始标记位置
                TaoJinDataProvider.getInstance().taoJinFunctionEmitter("addmap"
                        , getActivity(), mPoiList.get(0));
            }

            @Override
            public void onLoginFailed() {
                // 登录失败
            }
        });
    }

    private void handleArguments(Bundle bundle) {
        // Every key is optional; absent keys keep the field defaults, and a missing title falls
        // back to the search-result string.
        if (bundle.containsKey(BUNDLE_TITLE_KEY)) {
            mTitle = bundle.getString(BUNDLE_TITLE_KEY);
        } else {
            mTitle = getResources().getString(R.string.search_res);
		}
        if (bundle.containsKey(BUNDLE_POILIST_KEY)) {
            mPoiList = (PoiList) bundle.getSerializable(BUNDLE_POILIST_KEY);
		}
        if (bundle.containsKey(BUNDLE_BUS_KEY)) {
            mBusArr = (Bus[]) bundle.getSerializable(BUNDLE_BUS_KEY);
		}
        // A present but null station bean still leaves an empty, non-null mStationList, which
        // later null checks treat as existing.
        if (bundle.containsKey(BUNDLE_BUS_STATION)) {
            mStationBean = (BusStationBean) bundle.getSerializable(BUNDLE_BUS_STATION);
            mStationList = new PoiList();
            if (mStationBean != null) {
                mStationList = new PoiList(BusTransUtil.station2POI(getActivity(),
                        mStationBean.stations));
                mIsHasBus = true;
                // Stations without a POI list make this a station-only page for paging and row
                // taps.
                if (mPoiList == null) {
                    mIsStationPage = true;
				}
			}
		}
        if (bundle.containsKey(BUNDLE_SEARCHPARAMS)) {
            // The current params receive all later keyword, sort and page edits;
            // mOriginSearchParams is taken from getCopy for classification and suggestion
            // searches.
            mCurrentSearchParams = bundle.getParcelable(BUNDLE_SEARCHPARAMS);
            if (mCurrentSearchParams != null) {
                mOriginSearchParams = mCurrentSearchParams.getCopy();
			}
		}
        if (bundle.containsKey(BUNDLE_KEY_RESULTBEAN)) {
            PoiResultBean bean = (PoiResultBean) bundle.getParcelable(BUNDLE_KEY_RESULTBEAN);
            // A null bean under the key keeps the default bean created with the field.
            mPoiResultBean = bean == null ? mPoiResultBean : bean;
		}
    }

    private POI station2POI(BusStationBean.Station station) {
        POI poi = new POI();
        poi.setmName(station.stationName, false);
        poi.setmAddr(station.address, false);

        poi.setDistance(station.distance);
        String coordStr = station.coors.split(";")[0];
        String[] points = coordStr.split(",");
        poi.setPoint(NaviUtilTools.latLongToPixels(poi.getLatLngPoint()
                .latitude, poi
                .getLatLngPoint().longitude));
        return poi;
    }

    private void initView(View rootView) {
        mPoiListView = (XListView) rootView.findViewById(R.id.list_pois);

        mTitleBar = (PoiResultTitleBar) rootView.findViewById(R.id.titlebar);
        // 分类部分
        mClassifyLayout = (ViewGroup) rootView.findViewById(R.id.layout_classify);
        mBtnClassify = (Button) rootView.findViewById(R.id.btn_classify);
        mBtnSort = (Button) rootView.findViewById(R.id.btn_sort);
        // 翻页部分
        mPageTurnView = (PageTurnView) rootView.findViewById(R.id.pageturn);
        mGeoDescriptionView = (GeoDescriptionView) rootView.findViewById(R.id.geo_desc);
        mGeoDescriptionView.setViewVisiblity(View.VISIBLE);
        mBtnGoMaker = rootView.findViewById(R.id.place_mark);
        mRuntimeParkAds = rootView.findViewById(R.id.runtimepark_ads);
        mPlaceMarkerView = rootView.findViewById(R.id.bg_of_location_note);

        // Pull-down on the list loads the previous page; it starts disabled and the scroll
        // listener enables it only at the list top on pages after the first.
        mPtrFrame = (PtrClassicFrameLayout) mRootView.findViewById(R.id.rotate_header_list_view_frame);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        // Resistance, trigger ratio and close durations tune the pull; with
        // setPullToRefresh(false) the refresh fires on release rather than while still pulling.
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(100);
        mPtrFrame.setDurationToCloseHeader(500);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setEnabled(false);
        mHeaderRefeshView = new HeaderRefeshView(getActivity());
        mPtrFrame.setHeaderView(mHeaderRefeshView);
        mPtrFrame.addPtrUIHandler(mHeaderRefeshView);
        // Station paging starts from the page carried in the arguments.
        mStationPageNum = mPoiResultBean.getCurPage();
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Pull-down asks for the page before the current one, taken from the header view's
                // page numbers.
                onPageLast(mHeaderRefeshView.getPrePage(), mPoiResultBean.getTotalPage());
            }
        });
        mBtnGoMaker.setOnClickListener(this);
        // 显示POI列表
        processPageTurn();
        // The title bar, then the adapter, must exist before notifySearchResultChanged fills the
        // list with the argument POIs and buses.
        initTitleBar();
        initPoiList();
        notifySearchResultChanged(mPoiList != null ? mPoiList.toArray() : null, mBusArr);

        // Classification and the location text read the search params unpacked in handleArguments.
        initClassfyWord();
        initGeoDesc();

        // Only bottom load-more drives the list's own paging; going back a page is handled by
        // mPtrFrame instead.
        mPoiListView.setPullRefreshEnable(false);
        mPoiListView.setPullLoadEnable(true);
        // Header and list footer get the same current and total page, and their getPrePage and
        // getNextPage values are what the paging methods receive.
        mHeaderRefeshView.setPageNum(mPoiResultBean.getCurPage(), mPoiResultBean.getTotalPage());
        mPoiListView.setPageNum(mPoiResultBean.getCurPage(), mPoiResultBean.getTotalPage());

        mPoiListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // Load-more asks for the next page; onPageNext picks bus, station or general
                // search.
                onPageNext(mPoiListView.getNextPage(), mPoiResultBean.getTotalPage());
            }
        });
        // 监听滑动状态
        mPoiListView.setOnScrollListener(new XListView.OnXScrollListener() {
            @Override
            public void onXScrolling(View v) {
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // Pull-down is allowed only when the first row sits flush at the top and
                        // the page is not page 1; any other position disables it.
                        if (view.getFirstVisiblePosition() == 0 && view.getChildAt(0).getTop() == 0) {
                            if (mPoiResultBean.getCurPage() != 1) {
                                mPtrFrame.setEnabled(true);
                            }
                        } else {
                            mPtrFrame.setEnabled(false);
                        }
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // Same top-of-list check while scrolling; here the first child is null-checked,
                // and pull-down stays as it was when the first visible row is not row 0.
                if (firstVisibleItem == 0) {
                    View firstVisiableChildView = mPoiListView.getChildAt(0);
                    if (firstVisiableChildView != null && firstVisiableChildView.getTop() == 0) {
                        if (mPoiResultBean.getCurPage() != 1) {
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
            public void onClick(View view) {
                // Ad tap starts the parking order flow with this fragment passed in; its
                // onFinished callback reruns processRuntimePark.
                RuntimeParkOrderLogic.newInstance(getActivity()).goOrder(PoiResultFragment.this);
            }
        });
    }

    /**
     * 处理翻页的逻辑
     */
    private void processPageTurn() {
        // Re-evaluated after every data change: paging is possible only with at least one page and
        // existing search params, and pull-down for a previous page is always off on page 1; e.g.
        // page 1 of 3 sets page numbers but leaves pull-down off.
        mPageTurnView.setOnPageTurnListener(this);
        mPtrFrame.setEnabled(true);
        // 如果有页数，并且为列表搜索时
        if (mPoiResultBean.getTotalPage() >= 1 && mCurrentSearchParams != null) {
            setPageNum(mPoiResultBean.getCurPage(), mPoiResultBean.getTotalPage());
        } else {
            // 不需要加载更多
            mPoiListView.setPullLoadEnable(false);
            mPtrFrame.setEnabled(false);
        }
        if (mPoiResultBean.getCurPage() == 1) {
            mPtrFrame.setEnabled(false);
        }
    }

    /**
     * Keeps header and list footer on the same page numbers so back and forward requests agree.
     */
    public void setPageNum(int curPage, int totalPage) {
        mHeaderRefeshView.setPageNum(curPage, totalPage);
        mPoiListView.setPageNum(curPage, totalPage);
    }

    /**
     * 初始化位置描述
     */
    private void initGeoDesc() {
        // 如果是从我的位置来的，就只显示标准语
        if (mPoiResultBean.isMyPlace()) {
            mGeoDescriptionView.setGeoMyPlaceDescription();
        } else {
            if (mCurrentSearchParams != null) {
                // the last GPS fix, or the map centre without one
                Location myLocation = GpsController.instance().getLastLocation();
                LatLng myLatlng = MapViewConfig.getMapState().target;
                if (myLocation != null) {
                    myLatlng = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
                }
                // The around name and auto-mix flag come from the result bean and the target
                // geometry from the current search params.
                mGeoDescriptionView.setGeoDescription(
                        mPoiResultBean.getAroundName(),
                        myLatlng,
                        mCurrentSearchParams.getGeoObj(),
                        mPoiResultBean.isAutoMixPlace()
                );
            }
        }
    }

    /**
     * 初始化标题部分
     */
    private void initTitleBar() {
        mTitleBar.setTitleName(mTitle);
        mTitleBar.setOnPoiResultInterActListener(this);
    }

    /**
     * 初始化poi列表部分
     */
    private void initPoiList() {
        mPoiLayoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);
        // The adapter starts empty; notifySearchResultChanged fills it once initView calls it.
        mPoiAdapter = new PoiItemAdapter(null);
        // 根据当前的过来路径，确定距离描述类别
        if (mPoiResultBean.getFrom() == 6 || !isRoundSearchChaMa()) {
            mPoiAdapter.setDisDesc(getResources().getString(R.string.poi_dis_from_curpos));
        } else {
            mPoiAdapter.setDisDesc(getResources().getString(R.string.poi_dis_from_searchpt));
        }
        mPoiAdapter.setPoiItemInteractListenner(this);
        mPoiAdapter.setBusInterActListenner(this);
        mPoiListView.setAdapter(mPoiAdapter);
        // Bus rows are set up after the adapter is attached to the list, since initBusList writes
        // into it.
        initBusList();
    }

    /**
     * 初始化公交部分
     */
    private void initBusList() {
        // Real-time bus support is requested once per fragment for a non-empty bus array; the rows
        // are shown at once and refreshed when solveResponse marks supported lines.
        if (mBusArr != null && mBusArr.length > 0) {
            if (!isRequestedRunTimeBus) {
                requestRuntimeBusLine(mBusArr);
            }
            mPoiAdapter.notifyBusDataChanged(mBusArr);
        }
    }

    /**
     * 通知数据更新
     */
    private void notifySearchResultChanged(POI[] pois, Bus[] mBusArr) {
        // Non-empty results are stored as stations or POIs and handed to the adapter as the page
        // requires; with no results the map button is hidden unless station rows exist, and
        // whatever lists remain are shown.
        if (pois != null && pois.length > 0) {
            // With from value 7 the results go into mStationList, mPoiList is dropped and the page
            // becomes a station-only page.
            if (mPoiResultBean.getFrom() == 7) {
                mPoiList = null;
                if (mStationList == null) {
                    mStationList = new PoiList(pois);
                } else {
					mStationList.addPoiArray(pois, true);
				}
                mIsStationPage = true;
            } else {
                mPoiList.addPoiArray(pois, true);
            }
            mPoiListView.smoothScrollToPosition(0);
            // Page one with bus stations shows both lists; other pages show only the list that
            // matches the from value.
            if (mIsHasBus && mPoiResultBean.getCurPage() == 1) {
                mPoiAdapter.notifyPoisDataChanged(mPoiList == null ? null : mPoiList.toArray(),
                        mStationList == null ? null : mStationList.toArray());
            } else {
                if (mPoiResultBean.getFrom() == 7) {
                    mPoiAdapter.notifyPoisDataChanged(null,
                            mStationList == null ? null : mStationList.toArray());
                } else {
                    mPoiAdapter.notifyPoisDataChanged(mPoiList == null ? null : mPoiList.toArray(), null);
                }
            }

            // 延迟处理实时停车数据
            if (mPoiList != null) {
                // Parking data is processed a second later through a new Handler; it runs only
                // when POI rows exist, since processRuntimePark returns on null.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        processRuntimePark(mPoiList);
                    }
                }, 1000);
            }
            mTitleBar.setMapBtnVisible(true);
            mPlaceMarkerView.setVisibility(View.GONE);
        } else {
            mTitleBar.setMapBtnVisible(false);
            mPlaceMarkerView.setVisibility(View.GONE);
            mPoiAdapter.notifyPoisDataChanged(mPoiList == null ? null : mPoiList.toArray(),
                    mStationList == null ? null : mStationList.toArray());
            if (mStationList != null) {
                mTitleBar.setMapBtnVisible(true);
            }
        }
        // The parameter shadows the field, and the field is replaced even when the argument is
        // null.
        this.mBusArr = mBusArr;
        mPoiAdapter.notifyBusDataChanged(this.mBusArr);
    }

    /**
     * Drives the parking ad and live parking data: old tasks are dropped, then work happens only
     * if some POI supports live parking. While order status is unknown it is requested and the
     * method returns; onFinished and notifierOrderStatusChanged call back in. Once known, the ad
     * shows only when not ordered, the adapter receives the flag, and when ordered each POI gets a
     * task whose reply refreshes the list.
     */
    private void processRuntimePark(final PoiList poiList) {
        if (poiList == null) {
            return;
        }
        // Old tasks are cleared first so that only the tasks registered in this pass remain,
        // however often onStart, the notifier callbacks and the delayed post call in.
        mRuntimeParkTask.unRegisterAllTasks();
        boolean hasRuntimeParkPoi = false;
        for (POI poi : poiList) {
            if (poi.hasRuntimePark()) {
                hasRuntimeParkPoi = true;
                break;
            }
        }

        if (hasRuntimeParkPoi) {
            RuntimeParkOrderStatus runtimeParkOrderStatus = RuntimeParkOrderStatus.instance();
            if (!runtimeParkOrderStatus.isRequested()) {
                runtimeParkOrderStatus.requestOrderStatus();
                return;
            }
            final boolean isOrder = runtimeParkOrderStatus.isOrdered();
            mRuntimeParkAds.setVisibility(isOrder ? View.GONE : View.VISIBLE);
            postUIThreadRunnable(new Runnable() {
                @Override
                public void run() {
                    mPoiAdapter.notifyRuntimeeParkerOrderChanged(isOrder);
                }
            });
            if (isOrder && hasRuntimeParkPoi) {
                for (POI poi : poiList) {
                    mRuntimeParkTask.registerRuntimeParkInfoTask(poi,
                            new RuntimeParkTaskManager.RuntimeParkPoiInfoTrigger(poi) {
                                @Override
                                public void onRuntimeParkInfoRecieved(POI poi, String message1,
                                                                      String message2, String message3, int availableParks, int tatalParks,
                                                                      int freePercent) {
                                    postUIThreadRunnable(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Page one keeps the station rows next to the POIs;
                                            // later pages show the POIs alone.
                                            if (mPoiResultBean.getCurPage() == 1) {
                                                mPoiAdapter.notifyPoisDataChanged(
                                                        poiList.toArray(),
                                                        mStationList == null ? null : mStationList
                                                                .toArray());
                                            } else {
                                                mPoiAdapter.notifyPoisDataChanged(
                                                        poiList.toArray(),
                                                        null);
                                            }
                                        }
                                    });

                                }
                            }, false);
                }
                // Registration only queues the tasks; requestAll starts them after every POI has
                // one.
                mRuntimeParkTask.requestAll();
            }
        }
    }

    /**
     * 初始化分类按钮和排序按钮
     */
    private void initClassfyWord() {
        // Custom value ATTEND:1 turns sorting on with a fixed button label and no class dialog;
        // otherwise sorting is offered only when classifyWord finds a class for the keyword, and
        // nothing shows without original search params.
        if (mOriginSearchParams != null) {
            boolean isAttend = "ATTEND:1".equals(mOriginSearchParams.getCustom());
            // 是否支持排序
            boolean isSupportSort = isAttend
                    || (classifyWord(mOriginSearchParams.getKeyword()));
            // 按钮文字默认为搜索词，洗车场预约时显示洗车场
            String btnName = mOriginSearchParams.getKeyword();
            if (isAttend) {
                classifyWord(mOriginSearchParams.getCustom());
                btnName = "洗车场";
            }
            if (isSupportSort) {
                mClassifyLayout.setVisibility(View.VISIBLE);
                mBtnClassify.setText(btnName);
            }

            if (isSupportSort) {
                if (!isAttend) {
                    mBtnClassify.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mClassifyDialog.show();
                        }
                    });
                }
                mBtnSort.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The sort dialog is rebuilt on each tap so it opens with the option that
                        // matches the current button text.
                        setSortType(mOptionArray);
                        mSortDialog = buildSortDialog(mOptionArray, mSortIndex);
                        mSortDialog.show();
                    }
                });
            }
        }
    }

    /**
     * 通过关键字得到与之相对应的主分类、子分类、排序选项等
     *
     * @param key:关键字
     *
     * @return 是否分类成功
     */
    public boolean classifyWord(String key) {
        boolean isClassifySuccess = true;
        // ATTEND:1 only sets sort options and a sort dialog; no class dialog or class index is
        // set.
        if ("ATTEND:1".equals(key)) {
            String[] mOptionArray = getSortOptions(key, 0, null, null);
            this.mOptionArray = mOptionArray;
            setSortType(mOptionArray);
            mSortDialog = buildSortDialog(mOptionArray, mSortIndex);
        } else {
            // Lookup order is top class for the keyword, then its sub-class list, then sort
            // options for the matching entry; a missing top class or an empty sub-class list
            // returns false and leaves the dialogs as they were.
            String strClassify = getTypeFromTypeLists(key);

            if (strClassify != null && !strClassify.equals("")) {

                // 主分类
                mTopClassifyStr = strClassify;
                // 次分类
                String[] classifyList = getTypeLists(strClassify);
                if (classifyList != null && classifyList.length > 0) {

                    mClassifyDialog = buildClassifyDialog(classifyList);

                    mStrClassify = strClassify;
                    // 内部查询位置
                    mLastSelectedClassifyIndex = getIndexForArray(key, classifyList);

                    // 排序选项
                    String[] mOptionArray = getSortOptions(key,
                            mLastSelectedClassifyIndex, classifyList, mTopClassifyStr);
                    this.mOptionArray = mOptionArray;
                    setSortType(mOptionArray);
                    mSortDialog = buildSortDialog(mOptionArray, mSortIndex);
                } else {
                    isClassifySuccess = false;
                }
            } else {
                isClassifySuccess = false;
            }
        }

        return isClassifySuccess;
    }

    /**
     * 实现排序按钮的记录，避免重复加载时按钮会恢复初始状态
     *
     * @param option
     * 所有可供选择的排序项
     */
    private void setSortType(String[] option) {
        // If the button text matches no option and is not the default label, mSortIndex keeps its
        // previous value; e.g. text 好评优先 with options 默认排序 and 好评优先 gives 1.
        String btnSort = mBtnSort.getText().toString();
        if (btnSort.equals("默认排序")) {
            mSortIndex = 0;
        }
        for (int i = 0; i < option.length; i++) {
            if (btnSort.equals(option[i])) {
                mSortIndex = i;
            }
        }
    }

    /**
     * 从所有分类列表中得到符合关键字的分类
     *
     * @param strKey:关键字
     *
     * @return 该关键字对应的主分类
     */
    private String getTypeFromTypeLists(String strKey) {
		return ClassifyWordHelper.getTopTypeClass(getActivity(), strKey);
	}

    /**
     * 从数组中找到指定关键字的索引，如果无此关键字，则返回-1
     *
     * @param strKey
     * @param arrStr
     *
     * @return
     */
    private int getIndexForArray(String strKey, String[] arrStr) {
        int retIndex = -1;
        // The first match wins, so duplicate entries resolve to the lowest index.
        for (int i = 0, length = arrStr.length; i < length; i++) {
            if (strKey.equals(arrStr[i])) {
                retIndex = i;
                break;
            }
        }
        return retIndex;
    }

    /**
     * 得到该主分类的所有子分类
     *
     * @param strKey:主分类
     *
     * @return 该主分类下所有子分类
     */
    private String[] getTypeLists(String strKey) {
        return ClassifyWordHelper.getSecondTypeClass(getActivity(), strKey);
    }

    /**
     * 创建次分类窗口
     *
     * @param classifyWord
     *
     * @return Dialog 次分类窗口
     */
    private Dialog buildClassifyDialog(final String[] classifyWord) {
        Dialog mDialog = CmccListDialogBuilder.buildeSimpleListDialog(getActivity(),
                R.string.choose_catagories, classifyWord,
                new CustomSimpleListDialog.OnDialogListItemClicked() {
                    @Override
                    public boolean onItemClicked(DialogInterface dialog,
                                                 AdapterView<?> parent, View view, int position, long id) {
                        // Position 0 searches by the top class itself; any other position searches
                        // by the chosen sub-class, matching getSortOptions which treats index 0 as
                        // the top class.
                        mLastSelectedClassifyIndex = position;
                        String key = mTopClassifyStr;
                        if (position != 0) {
                            key = classifyWord[position];
                        }
                        startClassfySearch(key);
                        return false;
                    }
                });
        return mDialog;
    }

    /**
     * 创建排序选项窗口
     *
     * @param sortWord 排序选项
     * @param sortIndex 当前选中的排序项
     *
     * @return Dialog 选项菜单
     */
    private Dialog buildSortDialog(final String[] sortWord, final int sortIndex) {
        Dialog mDialog = CmccListDialogBuilder.buildeSortSimpleListDialog(getActivity(),
                R.string.choose_sort_option, sortWord, sortIndex,
                new CustomSimpleListDialog.OnDialogListItemClicked() {

                    @Override
                    public boolean onItemClicked(DialogInterface dialog,
                                                 AdapterView<?> parent, View view, int position, long id) {
                        // The sort field sent is the option's position in SORT_OPTIONS, not in the
                        // dialog list: with ATTEND:1 the dialog's second entry 好评优先 is sent as 3.
                        int index = parseOption(sortWord[position]);
                        mBtnSort.setText(sortWord[position]);
                        // mSortOption is set before the search so validateResult checks the
                        // attribute of the new sort.
                        mSortOption = sortWord[position];
                        startSortSearch(index, sortWord[position]);
                        return false;
                    }
                });

        return mDialog;
    }

    /**
     * 按选中的分类重新搜索
     */
    private void startClassfySearch(String char1) {
        mBtnClassify.setText(char1);
        // The keyword is changed on the shared current params, so later paging stays on the chosen
        // class.
        mCurrentSearchParams.setKeyword(char1);
        startSearchByParams(mCurrentSearchParams);
    }

    private void startSortSearch(int index, String option) {
        // The sort field stays on the current params, so later paging requests keep this sort.
        this.mCurrentSearchParams.setSortFiels(index);
        startSearchByParams(mCurrentSearchParams);
        UserTrack.getInstance().searchTrack(mCurrentSearchParams.getKeyword(), 3, mCurrentSearchParams.getKeyword(),
                1, mCurrentSearchParams.getCustom(), option, "");
    }

    private void startSearchByParams(SearchParams params) {
        ChaMaUtil.instance().monEvent(getActivity(), "SBC", "一框搜", "", "", "", "", "", "");
        // A new request replaces mSearchNetWork without aborting the previous one; results go to
        // the shared listener.
        mSearchNetWork = new GroupPoiSearchBuilder(getActivity())
                .useParams(params).build();
        mSearchNetWork.request(mPoiResultSearchListener);
    }

    /**
     * 一框搜会处理city选择以及输入提示
     *
     * @param keyword
     * @param cityCode
     */
    private void startOneboxSearch(String keyword, String cityCode) {
        // Params are updated first so paging after the new results uses the new keyword and city,
        // while the request itself is built only from keyword and city code.
        mCurrentSearchParams.setCityCode(cityCode);
        mCurrentSearchParams.setKeyword(keyword);
        if (mSearchNetWork != null && !mSearchNetWork.isAborted()) {
            mSearchNetWork.abort();
        }
        ChaMaUtil.instance().monEvent(getActivity(), "SBC", "一框搜", "", "", "", "", "", "");
        mSearchNetWork = new GroupPoiSearchBuilder(getActivity())
                .setKeyword(keyword).setCitycode(cityCode).build();
        mSearchNetWork.request(mPoiResultSearchListener);
    }

    /**
     * Receives general search results; every outcome, including empty results, errors and cancel,
     * ends the pull-down and load-more indicators.
     */
    class OnPoiResultSearchListener extends OnPoiSearchResultWithUiListenner {

        public OnPoiResultSearchListener(Context context) {
            super(context);
        }

        @Override
        public void onPoiReceived(POI[] poi, Bus[] bus, GroupPoiResultBean result) {
            // 如果搜索结果为空，则提示无结果
            if ((poi == null || poi.length == 0)
                    && (bus == null || bus.length == 0)) {
                // Only when both POIs and buses are missing is the no-result toast shown; a reply
                // with only buses still goes to validateResult.
                Toast.makeText(getActivity(), R.string.not_find_result,
                        Toast.LENGTH_SHORT).show();
            } else {
                validateResult(poi, bus, result);
            }
            mPtrFrame.refreshComplete();
            mPoiListView.stopLoadMore();
        }

        @Override
        public void onUIError(Exception e, int errorCode) {
            super.onUIError(e, errorCode);
            if (mPtrFrame != null) {
                mPtrFrame.refreshComplete();
            }
            if (mPoiListView != null) {
                mPoiListView.stopLoadMore();
            }
        }

        @Override
        public void onCancelSearch() {
            if (mSearchNetWork != null && !mSearchNetWork.isAborted()) {
                mSearchNetWork.abort();
            }
            if (mPtrFrame != null) {
                mPtrFrame.refreshComplete();
            }
            if (mPoiListView != null) {
                mPoiListView.stopLoadMore();
            }
        }

        @Override
        public void onCitySelected(CitySuggestion city) {
            // Keeps the current keyword and searches again in the chosen city.
            startOneboxSearch(mCurrentSearchParams.getKeyword(), city.citycode);

        }

        @Override
        public void onSuggestWordSelected(String suggestword) {
            // Uses the suggested word with the city code of the original search, not of the
            // current one.
            startOneboxSearch(suggestword, mOriginSearchParams.getCityCode());

        }

        @Override
        public boolean isCancelAble() {
            return true;
        }

        @Override
        public boolean isCancelOutSide() {
            return false;
        }

    }

    @Override
    public void onPageLast(int page, int totalPage) {
        // The target page goes into the current params first, where the general search reads it
        // and where onMap and row taps sync the bean from it.
        mCurrentSearchParams.setPage(page);
        if (mIsBusPage) {
            // mBusPageNum is decremented before the call, so the field already holds the page
            // being requested.
            requestBusRoute(mCurrentSearchParams.getKeyword(),
                    mCurrentSearchParams.getCityCode(), --mBusPageNum, false);
        } else if (mIsStationPage) {
            // The city code is passed where requestAroundStation expects its first argument, which
            // it forwards to setCityCode.
            requestAroundStation(mCurrentSearchParams.getCityCode(), --mStationPageNum, 10, false);
        } else {
            ChaMaUtil.instance().monEvent(getActivity(), "SBC", "一框搜", "", "", "", "", "", "");
            mSearchNetWork = new GroupPoiSearchBuilder(getActivity())
                    .useParams(mCurrentSearchParams).build();
            mSearchNetWork.request(mPoiResultSearchListener);
        }
    }

    @Override
    public void onPageNext(int page, int totalPage) {
        // Same routing as onPageLast, stepping the bus or station page forward by one instead.
        mCurrentSearchParams.setPage(page);
        if (mIsBusPage) {
            requestBusRoute(mCurrentSearchParams.getKeyword(),
                    mCurrentSearchParams.getCityCode(), ++mBusPageNum, false);
        } else if (mIsStationPage) {
            requestAroundStation(mCurrentSearchParams.getCityCode(), ++mStationPageNum, 10, false);
        } else {
            ChaMaUtil.instance().monEvent(getActivity(), "SBC", "一框搜", "", "", "", "", "", "");
            mSearchNetWork = new GroupPoiSearchBuilder(getActivity())
                    .useParams(mCurrentSearchParams).build();
            mSearchNetWork.request(mPoiResultSearchListener);
        }
    }

    /**
     * 选项解析器
     *
     * @param option
     */
    private int parseOption(String option) {
        // Unknown labels map to 0, the default sort; e.g. 星级排序 gives 9 and 好评优先 gives 3.
        int index = 0;
        for (int i = 0; i < SORT_OPTIONS.length; i++) {
            if (option.equals(SORT_OPTIONS[i])) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * 获取选项数组
     */
    private String[] getSortOptions(String key, int index,
                                    String[] secondClassify, String mTopClassifyStr) {
        // Sort choices depend on the class: ATTEND:1 gets two options, listed service classes get
        // the rating and price options, the view_spot class gets guide, ticket and rating options,
        // and every other class only the default.
        String[] mArrSort;

        if ("ATTEND:1".equals(key)) {
            mArrSort = new String[]{"默认排序", "好评优先"};
            return mArrSort;
        } else {
            String topStr = mTopClassifyStr;
            // Index 0 or -1 keeps the top class; a positive index selects that sub-class instead.
            if (index > 0) {
                topStr = secondClassify[index];
            }

            List<String> mList = new ArrayList<String>();
            mList.add("默认排序");
            mList.add("好评优先");
            mList.add("人均消费由低到高");
            mList.add("人均消费由高到低");
            // The hotel keyword adds the reservation option at position 1, giving five options
            // instead of four; the check uses the keyword, not topStr.
            if ("宾馆酒店".equals(key)) {
                mList.add(1, "有预订服务优先");
            }
            int[] foodcategories = new int[]{R.string.food, R.string.hotel,
                    R.string.entertainment, R.string.shopping, R.string.micro_living,
                    R.string.beauty_salon, R.string.photography, R.string.medical_care,
                    R.string.pet_hospital, R.string.tour, R.string.holiday_village,
                    R.string.driving, R.string.car_wash, R.string.garage, R.string.four_s_shop,
                    R.string.auto_part_city, R.string.driving_school, R.string.car_rental};

            // Any listed class returns the rating and price list built above.
            for (int i = 0; i < foodcategories.length; i++) {
                if (topStr.equals(getResources().getString(foodcategories[i])))
                    return mList.toArray(new String[mList.size()]);
            }

            mArrSort = new String[]{"默认排序", "有导游服务优先", "有订票服务优先", "好评优先"};

            int[] ticketcategories = {R.string.view_spot};
            for (int i = 0; i < ticketcategories.length; i++) {
                if (topStr.equals(getResources().getString(ticketcategories[i])))
                    return mArrSort;
            }

        }
        // Reached when topStr matches neither list, leaving only the default option.
        return new String[]{"默认排序"};
    }

    private void requestRuntimeBusLine(Bus[] busArr) {
        // Builds ';'-joined line names and each line's last station in array order, then removes
        // the leading ';': lines A (stations s1, s2) and B (no stations) give keyName A;B and
        // stationName s2; with an empty last slot. An empty array would make substring(1) throw,
        // so callers pass a non-empty one.
        StringBuilder names = new StringBuilder("");
        StringBuilder startAndEndStations = new StringBuilder("");
        String cityCode = new String();
        for (Bus bus : busArr) {
            // The city code is taken from the first bus and replaced by a later one only while it
            // is still empty.
            if (cityCode.equals("")) {
                cityCode = bus.cityCode;
            }
            names.append(";" + bus.name);
            if (bus.stations.length > 0) {
                startAndEndStations.append(";" + bus.stations[bus.stations.length - 1]);
            } else {
                startAndEndStations.append(";");
            }
        }
        String name = names.substring(1);
        String startAndEndStation = startAndEndStations.substring(1);

        Map<String, String> params = new HashMap<>();
        params.put("city", cityCode);
        params.put("keyName", name);
        params.put("stationName", startAndEndStation);
        params.put("serviceType", "0");

        final GetRealInfoByLineSationRequester mRequester =
                new GetRealInfoByLineSationRequester(getActivity(), params);
        // The reply is handled in solveResponse; quit and exception callbacks do nothing, so on
        // failure buses keep their current runtime flag.
        RequestTaskDeque.getNewInstance().registerTaskOnce(mRequester, new RequestTaskListenner() {

            @Override
            public void onTaskQuit(IHttpTask task) {

            }

            @Override
            public void onTaskDone(IHttpTask task, IHttpResponse response) {
                solveResponse(response);
            }

            @Override
            public void onException(IHttpTask task, Exception e, String message) {

            }
        });
    }

    private void solveResponse(IHttpResponse response) {
        // Expects an HttpResponseAp whose input is a JSONArray of objects with RspCode and
        // KeyName; RspCode 0 marks every bus with that name as supporting real-time data.
        if (response instanceof HttpResponseAp) {
            HttpResponseAp httpResponseAp = (HttpResponseAp) response;
            JSONArray result = (JSONArray) httpResponseAp.getInput();
            if (result == null) {
                return;
            }
            try {

                // The flag is set before parsing, so a JSON error partway through still counts as
                // requested and keeps the marks already made.
                isRequestedRunTimeBus = true;

                for (int i = 0; i < result.length(); i++) {
                    JSONObject jo = result.getJSONObject(i);
                    if (jo.has("RspCode") && jo.has("KeyName")) {
                        int rspCode = jo.getInt("RspCode");
                        String keyName = jo.getString("KeyName");
                        if (rspCode == 0) {
                            for (Bus bus : mBusArr) {
                                if (bus.name.equals(keyName)) {
                                    bus.setSupportRuntime(true);
                                }
                            }
                        }
                    }
                }
                // The adapter refresh goes through postUIThreadRunnable and is skipped when no
                // adapter exists.
                postUIThreadRunnable(new Runnable() {
                    @Override
                    public void run() {
                        if (mPoiAdapter != null && isRequestedRunTimeBus) {
                            mPoiAdapter.notifyDataSetChanged();
                        }
                    }
                });
            } catch (JSONException e) {
            }
        }
    }

    private void validateResult(POI[] poi, Bus[] bus, GroupPoiResultBean result) {
        // Page numbers come from the result first. The default sort shows results at once; any
        // other sort shows them only if at least one POI carries the attribute that sort ranks by,
        // otherwise showResultDialog resets to the default sort and searches again.
        mPoiResultBean.setCurPage(result.getCurPage());
        mPoiResultBean.setTotalPage(result.getTotalPage());
        if (mSortOption.equals(SORT_OPTIONS[0])) {
            mSortOption = SORT_OPTIONS[0];
            mBtnSort.setText(mSortOption);
            refreshData(poi, bus);
        } else if (mSortOption.equals(SORT_OPTIONS[1])) {
            // 团购排序
            // 判断是否存在团购项
            boolean flag = false;
            // Group-buy sort needs at least one POI with tuangou flag 1.
            for (int i = 0; i < poi.length; i++) {
                if (poi[i].mTuangouflag == 1) {
                    flag = true;
                    break;
                }
            }
            if (!flag) {
                showResultDialog(R.string.tip_notuangou);
            } else {
                refreshData(poi, bus);
            }
        } else if (mSortOption.equals(SORT_OPTIONS[2])) {
            // 优惠排序
            // 判断是否存在优惠项
            boolean flag = false;
            // Coupon sort needs at least one POI with coupon flag 1.
            for (int i = 0; i < poi.length; i++) {
                if (poi[i].mCouponflg == 1) {
                    flag = true;
                    break;
                }
            }
            if (!flag) {
                showResultDialog(R.string.tip_noyouhui);
            } else {
                refreshData(poi, bus);
            }

        } else if (mSortOption.equals(SORT_OPTIONS[3])) {
            // 好评优先
            // 判断是否存在评价项
            boolean flag = false;
            for (int i = 0; i < poi.length; i++) {
                // Rating sort needs a recommendation value of 1 or more on some POI.
                if (poi[i].mrecommendation >= 1) {
                    flag = true;
                    break;
                }
            }
            if (!flag) {
                showResultDialog(R.string.tip_nopingjia);
            } else {
                refreshData(poi, bus);
            }

        } else if (mSortOption.equals(SORT_OPTIONS[4]) || mSortOption.equals(SORT_OPTIONS[5])) {
            // 人均消费
            // 判断是否存在价格项
            boolean flag = false;
            // Both price sorts share this check: some POI needs an average price above 0, so a
            // page where every price is 0 gets the tip_nojiage dialog followed by a default
            // search.
            for (int i = 0; i < poi.length; i++) {
                if (poi[i].mPriceaverage > 0) {
                    flag = true;
                    break;
                }
            }
            if (!flag) {
                showResultDialog(R.string.tip_nojiage);
            } else {
                refreshData(poi, bus);
            }

        } else if (mSortOption.equals(SORT_OPTIONS[6])) {

            // 有订票服务优先
            // 判断是否存在订票项
            boolean flag = false;
            for (int i = 0; i < poi.length; i++) {
                // Ticket sort accepts a scenic POI with either the ShangMeng flag or booking
                // support.
                if (poi[i].mViewPot.isShangMeng() || poi[i].mViewPot.isBookSupport()) {
                    flag = true;
                    break;
                }
            }
            if (!flag) {
                showResultDialog(R.string.tip_nodingpiao);

            } else {
                refreshData(poi, bus);
            }

        } else if (mSortOption.equals(SORT_OPTIONS[7])) {
            // 有预订服务优先
            // 判断是否存在预订项
            boolean flag = false;
            for (int i = 0; i < poi.length; i++) {
                // Reservation sort needs a reservation value of exactly "1" on some POI.
                if (poi[i].getReservation().equals("1")) {
                    flag = true;
                    break;
                }
            }
            if (!flag) {
                showResultDialog(R.string.tip_noyuding);
            } else {
                refreshData(poi, bus);
            }

        } else if (mSortOption.equals(SORT_OPTIONS[8])) {
            // 有导游服务优先
            // 判断是否存在导游项
            boolean flag = false;
            for (int i = 0; i < poi.length; i++) {
                if (poi[i].mViewPot.isSupportGuide()) {
                    flag = true;
                    break;
                }
            }
            if (!flag) {
                showResultDialog(R.string.tip_nodaoyou);
            } else {
                refreshData(poi, bus);
            }

        } else if (mSortOption.equals(SORT_OPTIONS[9])) {
            // 星级排序
            // 判断是否存在星级项
            boolean flag = false;
            for (int i = 0; i < poi.length; i++) {
                // Star sort needs a non-blank star level on some POI.
                if (!StringUtils.isBlank(poi[i].mStarlevel)) {
                    flag = true;
                    break;
                }
            }
            if (!flag) {
                showResultDialog(R.string.tip_noxingji);
            } else {
                refreshData(poi, bus);
            }
        }

    }

    /**
     * Resets to the default sort before the dialog is built, so both the confirm button and a
     * cancel rerun the search with sort field 0 while the button already reads the default label.
     */
    private void showResultDialog(int titleContent) {
        // 恢复默认排序显示
        mSortOption = SORT_OPTIONS[0];
        mBtnSort.setText(mSortOption);
        // 显示对话框
        mCustomSimpleDialog = CmccDialogBuilder.buildCommonDialog(getActivity(),
                R.string.Disclaimer, titleContent, R.string.sure,
                R.string.sns_checkin_ok, null,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int index = parseOption(mSortOption);
                        startSortSearch(index, mSortOption);
                    }
                });
        mCustomSimpleDialog.setCancelText(null);
        // Outside taps do not close the dialog, leaving confirm or a cancel as the ways out, and
        // both run the default search.
        mCustomSimpleDialog.setCanceledOnTouchOutside(false);
        mCustomSimpleDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                int index = parseOption(mSortOption);
                startSortSearch(index, mSortOption);
            }
        });
        mCustomSimpleDialog.show();
    }


    private void refreshData(POI[] poi, Bus[] bus) {
        // Refills the list and recomputes paging; used by each showing branch of validateResult
        // and by requestBusRoute.
        notifySearchResultChanged(poi, bus);
        processPageTurn();
    }

    /**
     * 是否周边搜
     */
    private boolean isRoundSearchChaMa() {
        // Chooses between the round-search and one-box probe codes and the distance wording; the
        // test itself is done by ChamaHelper on the result bean.
        return ChamaHelper.isRoundSearchChaMa(mPoiResultBean);
    }

}
