/*
 * Runs a route-planning screen: the user fills a start field and an end field, then asks for a
 * drive, walk or bus route, or starts navigation. A field can be filled from typed text with live
 * suggestions, saved favourites, history, home or company, the GPS position, or a point picked on
 * a map. Every picker writes its POI into mFromToDataProviderEx (mFromPoi and mToPoi), and the
 * route methods read only from there. The flags mStartIsFocuse and mEndIsFocuse, kept by
 * onFocusChange, decide which field a picker fills. When a field's text no longer matches its
 * stored POI, selectSearchModule runs keyword searches whose listeners set the POIs and then call
 * startSearch.
 */
package com.autonavi.jalnovio.ui;

import com.autonavi.cmccmap.ui.PositionSearchFragment;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.navi.MapNavi;
import com.obnofen.api.navi.model.MapNaviGuide;
import com.obnofen.api.navi.model.MapNaviPath;
import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.config.MapViewConfig;
import com.autonavi.jalnovio.handlers.SafeHandler;
import com.autonavi.jalnovio.net.ap.HttpResponseAp;
import com.autonavi.cmccmap.net.ap.HttpTaskAp;
import com.autonavi.jalnovio.net.ap.builder.poi_related_query.PoiRelatedQueryRequesterBuilder;
import com.autonavi.jalnovio.net.ap.builder.realtime_bus.CalcBusRouteRequesBuilder;
import com.autonavi.jalnovio.net.ap.dataentry.location_search.PoiQueryBean;
import com.autonavi.cmccmap.net.ap.requester.realtime_bus.CalcBusRouteRequester;
import com.autonavi.cmccmap.net.msp.IOrderNotifier;
import com.autonavi.jalnovio.net.msp.RuntimeParkOrderStatus;
import com.autonavi.jalnovio.ui.adapter.NaviFromToHisotryAdapter;
import com.autonavi.jalnovio.ui.dialog.CustomSimpleListDialog;
import com.autonavi.jalnovio.ui.dialog.CustomSimpleListDialog.OnDialogListItemClicked;
import com.autonavi.jalnovio.ui.dialog.CustomWaitingDialog;
import com.autonavi.jalnovio.ui.dialog.factory.CmccDialogBuilder;
import com.autonavi.jalnovio.ui.dialog.factory.CmccListDialogBuilder;
import com.autonavi.jalnovio.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.autonavi.jalnovio.ui.fragment.BaseFragment;
import com.autonavi.jalnovio.ui.interfaces.IMapViewInterface;
import com.autonavi.jalnovio.util.QualityHelp;
import com.autonavi.jalnovio.util.QualityMonitoringRecorder;
import com.autonavi.jalnovio.util.SearchTextUtil;
import com.autonavi.dataset.dao.navifromto.NaviFromToBean;
import com.autonavi.minimap.GpsController;
import com.autonavi.minimap.MapStatic;
import com.autonavi.minimap.PoiSearchNetWork;
import com.autonavi.minimap.PoiSearchTrigger;
import com.autonavi.minimap.chama.ChaMaUtil;
import com.autonavi.minimap.data.BusPaths;
import com.autonavi.minimap.data.CitySuggestion;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.fromto.BusFromToResultFragment;
import com.autonavi.minimap.fromto.FromToDataProviderEx;
import com.autonavi.minimap.fromto.NaviFromToHistoryRecorder;
import com.autonavi.minimap.fromto.NaviPlanControler;
import com.autonavi.minimap.map.CDPoint;
import com.autonavi.minimap.map.GeoPoint;
import com.autonavi.minimap.module.ModuleHandler;
import com.autonavi.minimap.module.ReverseGeocodeModule;
import com.autonavi.minimap.module.SearchPositionModule;
import com.autonavi.minimap.navi.NaviStartLayout;
import com.autonavi.minimap.protocol.ass.AssPositionSearchResponsor;
import com.autonavi.minimap.route.drive.DriveRouteRequestLayout;
import com.autonavi.minimap.route.walk.WalkRouteRequestLayout;
import com.autonavi.minimap.save.helper.DataBaseCookiHelper;
import com.autonavi.minimap.stackmanager.BaseActivity;
import com.autonavi.minimap.util.InputMethodUtil;
import com.autonavi.minimap.util.SearchModuleBuilder;
import com.autonavi.minimap.util.VirtualEarthProjection;
import com.autonavi.navi.tools.NaviUtilTools;
import com.obdetra.jalnovio.utils.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 导航页
 */
public class NavigationFragment extends BaseFragment implements
        OnClickListener, OnFocusChangeListener, OnKeyListener, IOrderNotifier {
    public static final String TAG_FRAGMENT = "NavigationFragment";
    /**
     * Request codes given to setTargetFragment or startActivityForResult and matched in
     * onActivityResult: 0x2 for the home or company picker, 0x5 for the map-pick activity, and
     * 0x10 for the end-point choice dialog opened by parkingOrderRequest.
     */
    public static final int FRAGMENT_COMMONEPLACE = 0x2;
    public static final int FRAGMENT_MAPCLICK = 0x5;
    public static final int FRAGMENT_RESULTACCEPT = 0x10;
    /** 地点提示消息 */
    private static final int MSG_SUGGEST_RECIVIED = 0x1;
    /** 错误信息收到消息 */
    private static final int MSG_DATAERROR_RECIVIED = 0x5;
    /**
     * Holds the chosen start in mFromPoi and the chosen end in mToPoi. Each picker writes here and
     * each route request reads here, so a field's text and its POI can differ until
     * selectSearchModule compares the two by name.
     */
    private FromToDataProviderEx mFromToDataProviderEx;
    /** 所有View */
    private Button mBtn_naviaction; // 点击按钮
    private ImageView btn_naviback; // 返回按钮
    private ImageView mBtn_naviswitch; // 换向按钮
    private EditText mEdit_navistart; // 起点搜索框
    private ImageView mImage_sdelete; // 删除起点
    private LinearLayout mStart_llayout; // 起点Linearlayout
    private EditText mEdit_naviend; // 终点搜索框
    private ImageView image_edelete; // 删除终点
    private ListView mHistoryList = null; // "历史"列表
    private ListView mSuggestList = null; // "提示"列表
    private ListView mCollectList = null; // "收藏"列表
    private LinearLayout mEnd_llayout; // 终点Linearlayout
    private View mHomelayout; // "家"Linearlayout
    private View mCompanylayout; // "公司"Linearlayout
    private View mCollectionlayout; // "收藏"Linearlayout
    private View mPositionlayout; // "我的位置"Linearlayout
    private View mPointlayout; // "地图上的点"Linearlayout
    private View mCar_layout; // "汽车"Linearlayout
    private View mBus_layout; // "公交"Linearlayout
    private View mWalk_layout; // "步行"Linearlayout
    private NaviFromToHisotryAdapter mHistoryAdapter = null;
    /**
     * Singleton store of past start and end pairs. saveHistory writes to it, and updateHistory
     * reloads mNaviFromToHistory from it for the history adapter.
     */
    private NaviFromToHistoryRecorder mHistoryRecorder = NaviFromToHistoryRecorder
            .instance();
    /**
     * Built in initView. The keyword-search listeners show it in onStart and dismiss it in onEnd.
     * Cancelling it calls cancelNetWork on mPoiSearchNetWork.
     */
    private CustomWaitingDialog mWaitingDialog = null;

    private View mClearhisFootView; // "清除历史"FooterView
    /**
     * Set to true just before a picker writes text into a field, so the watcher's onTextChanged
     * for that write skips the suggest request. Each watcher resets it to false after every
     * change, so it suppresses exactly one request.
     */
    private boolean mIsFormCollection = false;
    /**
     * Favourites loaded by initCollection. CollectionAdapter holds this same list object, so a
     * delete through the adapter also removes the entry here.
     */
    private List<POI> mPoi_list;
    private CollectionAdapter mAdapter; // "收藏"适配器
    private TextView mHomenavi;// 家
    private TextView mCompanynavi;// 公司
    // 当前地图Activity
    private static BaseActivity mActivity;

    // 算路请求侦听器
    private OnDriveRouteRequestListener mDriveRouteRequestListener;
    private OnWalkRouteRequestListener mOnWalkRouteRequestListener;
    private ScrollView mScroll_layout;
    /**
     * POI returned to onActivityResult. initMapClick uses it to fill a field and then sets it back
     * to null.
     */
    private POI mIntentPoi;
    private View mNaviroute_layout;
    /**
     * Replaced whenever a SuggestListAdapter is constructed. Suggestion clicks read the tapped
     * position from it, so it always matches the adapter most recently shown.
     */
    private List<PoiQueryBean> mSuggestData;
    private SuggestViewHolder mSuggestViewHolder;
    /**
     * Index in mPoi_list of the favourite that getMyPositionAdd reverse-geocodes. It is -1 when no
     * favourite carries the fixed location name.
     */
    private int mMyIndex;

    // 算路请求侦听接口,驾车算路
    @SuppressWarnings("javadoc")
    public interface OnDriveRouteRequestListener {
        /**
         * Called by onSearchDriveRoute only after MapNavi holds a path with at least one guide
         * item. It receives both names, LatLng values converted from level-20 pixel coordinates,
         * and both POIs.
         */
        public void onDriveRouteRequested(String start, LatLng startpoint,
                                          String end, LatLng endpoint, POI startpoi, POI endpoi);
    }

    // 算路请求侦听接口,步行算路
    @SuppressWarnings("javadoc")
    public interface OnWalkRouteRequestListener {
        /**
         * Called by onSearchWalkRoute under the same rule as the drive listener: MapNavi must hold
         * a path and a non-empty guide list.
         */
        public void onWalkRouteRequested(String start, LatLng startpoint,
                                         String end, LatLng endpoint, POI startpoi, POI endpoi);
    }

    // 变量
    boolean mIsOrder = false;// 是否预约过
    /**
     * Bundle keys written by the newInstance factories and read by handleArguments. The home and
     * company buttons also pass the start key to goFragment as both of its tag arguments.
     */
    private static final String FROMPOIDETAIL_STARTPOI = "NavigationFragment.startpoi";
    private static final String FROMPOIDETAIL_ENDPOI = "NavigationFragment.endpoi";

    /**
     * 生成实例
     *
     * @return 正常实例
     */
    public static NavigationFragment newInstance() {
        NavigationFragment ins = new NavigationFragment();
        return ins;
    }

    /**
     * 生成实例
     *
     * @param poi
     * @return 正常实例
     */
    public static NavigationFragment newInstance(POI poi) {
        // Pre-fills only the end. handleArguments copies the POI into mNaviEnd, and initSources
        // then shows its name in the end field.
        NavigationFragment ins = new NavigationFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(FROMPOIDETAIL_ENDPOI, poi);
        ins.setArguments(bundle);
        return ins;
    }

    /**
     * 生成实例
     *
     * @param startpoi
     * @param endpoi
     * @return 正常实例
     */
    public static NavigationFragment newInstance(POI startpoi, POI endpoi) {
        // Pre-fills both fields. Either POI may be null, because handleArguments only checks that
        // the key is present and initSources skips a null value.
        NavigationFragment ins = new NavigationFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(FROMPOIDETAIL_STARTPOI, startpoi);
        bundle.putSerializable(FROMPOIDETAIL_ENDPOI, endpoi);
        ins.setArguments(bundle);
        return ins;
    }

    @Override
    public int getLayoutResource() {
        return R.layout.auto_navi_layout;
    }

    @Override
    protected boolean isRecreateView() {
        return false;
    }

    @Override
    protected int getSoftMode() {
        // With SOFT_INPUT_ADJUST_RESIZE the window is resized when the keyboard opens, rather than
        // panned, so the lists under the fields shrink with it.
        return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
    }

    @Override
    protected void initializeView(View view, Bundle savedInstanceState) {
        // The order matters. Arguments must fill mNaviStart and mNaviEnd before initSources copies
        // them into the fields. initView must find the views and create mFromToDataProviderEx
        // before any later step touches them.
        handleArguments(getArguments());
        initView(view);
        initSources();
        initHistory();
        initCollection();
        initHomeCompany();
        // Registers for order-status changes so notifierOrderStatusChanged can keep mIsOrder
        // current. onDestroy removes the registration.
        RuntimeParkOrderStatus.instance().addNotifier(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // mNaviStartLayout exists only after onStartNavi has run, so the null check covers the
        // first visit.
        if (mNaviStartLayout != null) {
            mNaviStartLayout.onResume();
        }

        // Labels are rebuilt on every resume, so a home or company set on another screen shows up
        // here.
        initHomeCompany();
    }

    private void handleArguments(Bundle arguments) {
        // With no arguments, mIsOrder keeps its default of false, because the order status is read
        // only inside this branch.
        if (arguments != null) {
            if (arguments.containsKey(FROMPOIDETAIL_STARTPOI)) {
                mNaviStart = (POI) arguments.getSerializable(FROMPOIDETAIL_STARTPOI);
            }

            if (arguments.containsKey(FROMPOIDETAIL_ENDPOI)) {
                mNaviEnd = (POI) arguments.getSerializable(FROMPOIDETAIL_ENDPOI);
            }

            mIsOrder = RuntimeParkOrderStatus.instance().isOrdered();
        }
    }

    /**
     * Flipped on each accepted swap. rotateArrow reads it to choose between the 0 to 180 and the
     * 180 to 360 rotation.
     */
    private boolean currentStatus = false;
    /**
     * When true, the two delete buttons clear the opposite field, and translateAnimation runs its
     * slide in reverse.
     */
    private boolean mIsSwitch = false;
    /**
     * Set by onFocusChange and by onKey. Neither flag is cleared when focus simply leaves a field,
     * so pickers still know which field was last active.
     */
    private boolean mStartIsFocuse = false;
    private boolean mEndIsFocuse = false;
    private IMapViewInterface mMapViewinterInterface = null;
    private Rect mMapRect = null;
    /**
     * Slot 0 takes the map-picked start and slot 1 the map-picked end, both written by
     * initMapClick.
     */
    private POI[] arr = new POI[2];
    private NaviStartLayout mNaviStartLayout;
    private List<NaviFromToBean> mNaviFromToHistory = new ArrayList<NaviFromToBean>();

    private POI mNaviEnd = null;
    private POI mNaviStart = null;
    private PoiQueryBean mStartBean;
    private PoiQueryBean mEndBean;

    /**
     * 初始化View
     *
     * @param view
     */
    private void initView(View view) {
        // Resets the activity's event category. The home, company and map-pick buttons later set
        // it to 65, 67 or 68, and onActivityResult reads it to tell a home result from a company
        // result.
        mActivity.mEventCategory = -1;
        this.mBtn_naviaction = (Button) view.findViewById(R.id.btn_naviaction);
        this.btn_naviback = (ImageView) view.findViewById(R.id.image_naviback);
        this.mBtn_naviswitch = (ImageView) view
                .findViewById(R.id.image_naviswitch);
        this.mEdit_navistart = (EditText) view
                .findViewById(R.id.edit_navistart);
        this.mEdit_naviend = (EditText) view.findViewById(R.id.edit_naviend);
        this.mHomelayout = (LinearLayout) view.findViewById(R.id.home_layout);
        this.mCompanylayout = (LinearLayout) view
                .findViewById(R.id.company_layout);
        this.mPositionlayout = (LinearLayout) view
                .findViewById(R.id.position_layout);
        this.mCollectionlayout = (LinearLayout) view
                .findViewById(R.id.collection_layout);
        this.mPointlayout = (LinearLayout) view
                .findViewById(R.id.mpoint_layout);
        this.mHistoryList = (ListView) view.findViewById(R.id.history_lsit);
        this.mSuggestList = (ListView) view.findViewById(R.id.suggest_list);
        mScroll_layout = (ScrollView) view.findViewById(R.id.scroll_layout);
        // Inflated without a parent. loadHistoryToList adds it to the history list only while
        // history is non-empty.
        mClearhisFootView = LayoutInflater.from(getActivity()).inflate(
                R.layout.clearhistory_footer_view, null);
        this.mCollectList = (ListView) view.findViewById(R.id.list_navicollect);
        this.mImage_sdelete = (ImageView) view // 删除起点
                .findViewById(R.id.image_startdelete);
        this.image_edelete = (ImageView) view.findViewById(R.id.image_enddelete);// 删除终点
        this.mStart_llayout = (LinearLayout) view
                .findViewById(R.id.editstart_layout); // 起点Linearlayout
        this.mEnd_llayout = (LinearLayout) view.findViewById(R.id.editend_layout);
        mFromToDataProviderEx = new FromToDataProviderEx(mActivity);
        this.mHomenavi = (TextView) view.findViewById(R.id.home_navi);
        this.mCompanynavi = (TextView) view.findViewById(R.id.company_navi);
        this.mNaviroute_layout = (LinearLayout) view.findViewById(R.id.naviroute_layout);
        this.mCar_layout = (LinearLayout) view.findViewById(R.id.car_layout);
        this.mBus_layout = (LinearLayout) view.findViewById(R.id.bus_layout);
        this.mWalk_layout = (LinearLayout) view.findViewById(R.id.walk_layout);

        // Cancelling the dialog stops the keyword search currently held in mPoiSearchNetWork.
        // Without this, a cancelled search could still deliver results later.
        this.mWaitingDialog = CmccWaitingDialogBuilder.buildWaitingDialog(
                getActivity(), R.string.searchinfo_youneed, true,
                new OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (mPoiSearchNetWork != null) {
                            mPoiSearchNetWork.cancelNetWork();
                        }
                    }
                });
        // Runs last because it attaches listeners to every view found above.
        setListener();
    }

    private void initHomeCompany() {
        BaseActivity.getMyHome(mActivity);
        // With a saved home the plain label is shown. Without one, the other label is shown with
        // characters 4 to 6 coloured, since the span end of 7 is exclusive.
        if (BaseActivity.getMyHome(mActivity) != null) {
            this.mHomenavi.setText(getString(R.string.frg_navi_mhome));
        } else {
            String text = getString(R.string.frg_navi_home);
            SpannableString ss = new SpannableString(text);
            ss.setSpan(
                    new ForegroundColorSpan(getResources().getColor(
                            R.color.poi_name_I)), 4, 7,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            this.mHomenavi.setText(ss);
        }
        // Works like the home label, but the coloured range is characters 5 to 7 (span 5 to 8, end
        // exclusive).
        if (BaseActivity.getMyCompany(mActivity) != null) {
            this.mCompanynavi.setText(getString(R.string.frg_navi_mcompany));
        } else {
            String text = getString(R.string.frg_navi_company);
            SpannableString ss = new SpannableString(text);
            ss.setSpan(
                    new ForegroundColorSpan(getResources().getColor(
                            R.color.poi_name_I)), 5, 8,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            this.mCompanynavi.setText(ss);
        }
    }

    /**
     * 初始化数据源
     */
    private void initSources() {
        // The watchers are attached before the setText calls below, so those calls already reveal
        // the delete icons. They send no suggest request, because neither focus flag is set yet.
        this.mEdit_navistart.addTextChangedListener(mStartWatcher);
        this.mEdit_naviend.addTextChangedListener(mEndWatcher);
        // The GPS position is written into the start first. A start passed in arguments, handled
        // just below, then overrides both the text and mFromPoi.
        if (checkGPSAvailable()) {
            POI ins = getMyPosition();
            if (ins != null) {
                this.mEdit_navistart.setText(ins.getmName());
                mFromToDataProviderEx.mFromPoi = ins;
            }

        }
        if (mNaviStart != null) {
            this.mEdit_navistart.setText(mNaviStart.getmName());
            mFromToDataProviderEx.mFromPoi = mNaviStart;
        }
        // Uses the public mName field, while the start above uses getmName.
        if (mNaviEnd != null) {
            this.mEdit_naviend.setText(mNaviEnd.mName);
            mFromToDataProviderEx.mToPoi = mNaviEnd;
        }
    }

    /**
     * 初始化收藏夹数据
     */
    private void initCollection() {
        // Reloaded from the database on every call. Each call also builds a fresh
        // CollectionAdapter, which replaces mAdapter.
        mPoi_list = DataBaseCookiHelper.getPoiDataBaseInstance(
                this.getActivity()).getAllData();
        // An empty store hides the list and returns before mAdapter is assigned. On a first call
        // mAdapter therefore stays null, and code that checks mAdapter skips its refresh.
        if (mPoi_list == null || mPoi_list.size() <= 0) {
            mCollectList.setVisibility(View.GONE);
            return;
        } else {
            mAdapter = new CollectionAdapter(getActivity(), mPoi_list);
            mCollectList.setAdapter(mAdapter);
            // Starts a reverse geocode for any favourite carrying the fixed location name, so the
            // rows show a current address.
            getMyPositionAdd();
            // 点击"收藏夹"列表
            mCollectList.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapter, View view,
                                        int position, long arg3) {
                    // Set before setText so the watcher does not send a suggest request for the
                    // favourite's name.
                    mIsFormCollection = true;

                    // Only the focused field is filled, and with neither flag set the click does
                    // nothing. Filling the start moves focus to the end, so the next pick lands
                    // there.
                    if (mStartIsFocuse) {
                        mEdit_navistart.setText(mPoi_list.get(position).custom_name);
                        mEdit_navistart.setSelection(mPoi_list.get(position)
                                .custom_name.length());
                        mEdit_naviend.requestFocus();
                        mFromToDataProviderEx.mFromPoi = mPoi_list.get(position);
                        closeSoftKeyboard();
                    } else if (mEndIsFocuse) {
                        mEdit_naviend.setText(mPoi_list.get(position).custom_name);
                        mEdit_naviend.setSelection(mPoi_list.get(position)
                                .custom_name.length());
                        mFromToDataProviderEx.mToPoi = mPoi_list.get(position);
                        closeSoftKeyboard();
                    }
                }
            });
        }
    }

    /**
     * 初始化 地图选点数据
     */
    private void initMapClick() {
        // Reads the focus flags that onStop saved before the map-pick activity covered this
        // screen. The same file also holds the runtime-park keys.
        SharedPreferences mSharedPreferences = mActivity
                .getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
        boolean start = mSharedPreferences.getBoolean("start", false);
        boolean end = mSharedPreferences.getBoolean("end", false);
        // Without a picked POI only the focus is restored. The start flag is checked first.
        if (this.mIntentPoi == null) {
            if (start) {
                this.mEdit_navistart.requestFocus();
            } else if (end) {
                this.mEdit_naviend.requestFocus();
            }

        } else {
            // Fills whichever field was focused on leaving. Filling the start moves focus to the
            // end, while filling the end keeps it there.
            String name = this.mIntentPoi.getmName();
            if (start) { // 判断哪一个为输入焦点
                this.mEdit_navistart.setText(name);// 设置EditText的文本为地图点选地址
                setSelectionLocation(this.mEdit_navistart, name);
                mFromToDataProviderEx.mFromPoi = this.mIntentPoi;
                this.arr[0] = this.mIntentPoi;
                this.mEdit_naviend.requestFocus();
            } else if (end) {
                this.mEdit_naviend.requestFocus();
                this.mEdit_naviend.setText(name);
                setSelectionLocation(this.mEdit_naviend, name);
                mFromToDataProviderEx.mToPoi = this.mIntentPoi;
                this.arr[1] = this.mIntentPoi;
            }
            // The POI is used once. The current focus flags are then saved again, so a later
            // return reads the updated field.
            this.mIntentPoi = null;
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putBoolean("start", mStartIsFocuse);
            editor.putBoolean("end", mEndIsFocuse);
            editor.commit();
        }
    }

    /**
     * Handle of the latest search started by startSearchPoi. The waiting dialog's cancel listener
     * stops it.
     */
    private PoiSearchNetWork mPoiSearchNetWork;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_naviback: // 返回按钮
                closeSoftKeyboard();
                goBack();
                break;
            // When mIsSwitch is set, each delete button clears the opposite field. Clearing a
            // field fires its watcher, which reloads history and hides the icon.
            case R.id.image_startdelete: // 起点
                if (mIsSwitch) {
                    mEdit_naviend.setText("");
                } else {
                    mEdit_navistart.setText("");
                }

                break;
            case R.id.image_enddelete: // 终点
                if (mIsSwitch) {
                    mEdit_navistart.setText("");
                } else {
                    mEdit_naviend.setText("");
                }

                break;
            case R.id.image_naviswitch: // 换向按钮
                // Both trimmed texts are copied before the animation because the fields are
                // rewritten later from these copies. Both fade out over 2000 ms. After a 2000 ms
                // delay each fades back in over 1500 ms showing the other's text, which is set
                // when that fade starts.
                String QPoiName = mEdit_navistart.getText().toString().trim();
                String ZPoiName = mEdit_naviend.getText().toString().trim();
                int[] startlocation = this.getViewLocation(mEdit_navistart);
                int[] endlocation = this.getViewLocation(mEdit_naviend);
                // The toast appears only when both fields are empty. With one side filled, the
                // swap still animates and moves the text to the other field.
                if (this.isInputEmpty(this.mEdit_navistart) && this.isInputEmpty(this.mEdit_naviend)) {
                    Toast.makeText(getActivity(), R.string.Toast_SetStartAndEnd, Toast.LENGTH_SHORT).show();
                } else {
                    disappearAnim(mEdit_navistart, mEdit_naviend);
                    mEdit_navistart.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mEdit_navistart.setVisibility(View.VISIBLE);
                            mEdit_naviend.setVisibility(View.VISIBLE);
                            appearAmin(mEdit_navistart, ZPoiName);
                            appearAmin(mEdit_naviend, QPoiName);
                        }
                    }, 2000);
                    // Asks for suggestions for the text that will end up in the focused field. For
                    // example, with the start focused, ZPoiName is about to become the start text.
                    if (mStartIsFocuse) {
                        startSuggestNetWork(ZPoiName);
                    } else if (mEndIsFocuse) {
                        startSuggestNetWork(QPoiName);
                    }
                    rotateArrow();
                    // Flipped after rotateArrow, so the rotation is chosen from the state before
                    // this swap.
                    currentStatus = !currentStatus;
                }

                // The POI swap sits outside the else, so it runs even when the toast was shown.
                // Either way each POI stays paired with the text that is now displayed.
                POI mInsPoi = mFromToDataProviderEx.mFromPoi;
                mFromToDataProviderEx.mFromPoi = mFromToDataProviderEx.mToPoi;
                mFromToDataProviderEx.mToPoi = mInsPoi;

                break;
            case R.id.home_layout: // 家按钮
                // With no saved home, this opens the picker with category 65 and request code
                // FRAGMENT_COMMONEPLACE, and onActivityResult stores the result as home. Otherwise
                // the home POI fills the focused field.
                POI homeposi = BaseActivity.getMyHome(mActivity);

                if (BaseActivity.getMyHome(mActivity) == null) {
                    // 空时进入取点页面
                    mActivity.mEventCategory = 65;
                    PositionSearchFragment fragment = PositionSearchFragment.newInstance(0, true);
                    fragment.setTargetFragment(this, FRAGMENT_COMMONEPLACE);
                    goFragment(fragment, FROMPOIDETAIL_STARTPOI,
                            FROMPOIDETAIL_STARTPOI);
                } else {
                    if (mStartIsFocuse) {
                        this.mEdit_navistart.setText(homeposi.getmName());
                        mFromToDataProviderEx.mFromPoi = homeposi;
                        setSelectionLocation(this.mEdit_navistart, homeposi.getmName());
                        this.mEdit_naviend.requestFocus();
                    } else if (mEndIsFocuse) {
                        this.mEdit_naviend.setText(homeposi.getmName());
                        mFromToDataProviderEx.mToPoi = homeposi;
                        setSelectionLocation(this.mEdit_naviend, homeposi.getmName());
                        // The keyboard closes only when the start already has text, so a user who
                        // still needs a start can keep typing.
                        if (this.mEdit_navistart.getText().toString().length() > 0) {
                            closeSoftKeyboard();
                        }
                    }
                }

                break;
            case R.id.company_layout: // 公司按钮
                // Same flow as home. A missing company opens the picker with index 1 and category
                // 67, and a saved one fills the focused field.
                POI corpose = BaseActivity.getMyCompany(mActivity);
                if (BaseActivity.getMyCompany(mActivity) == null) {
                    // 空时进入取点页面
                    mActivity.mEventCategory = 67;
                    PositionSearchFragment fragment = PositionSearchFragment
                            .newInstance(1, true);
                    fragment.setTargetFragment(this, FRAGMENT_COMMONEPLACE);
                    goFragment(fragment, FROMPOIDETAIL_STARTPOI, FROMPOIDETAIL_STARTPOI);

                } else {

                    if (mStartIsFocuse) {
                        this.mEdit_navistart.setText(corpose.getmName());
                        setSelectionLocation(this.mEdit_navistart,
                                corpose.getmName());
                        mFromToDataProviderEx.mFromPoi = corpose;
                        this.mEdit_naviend.requestFocus();
                    } else if (mEndIsFocuse) {
                        this.mEdit_naviend.setText(corpose.getmName());
                        this.mEdit_naviend.requestFocus();
                        setSelectionLocation(this.mEdit_naviend,
                                corpose.getmName());
                        mFromToDataProviderEx.mToPoi = corpose;
                        if (this.mEdit_navistart.getText().toString().length() > 0) {
                            closeSoftKeyboard();
                        }
                    }
                }
                break;

            case R.id.position_layout: // 我的位置按钮
                setPoiName();
                break;
            case R.id.collection_layout: // 收藏按钮
                // An empty store shows a toast. Otherwise each press toggles between favourites
                // and history, and favourites are reloaded from the database whenever they are
                // about to be shown.
                closeSoftKeyboard();
                List<POI> collectData = DataBaseCookiHelper
                        .getPoiDataBaseInstance(getActivity()).getAllData();
                if (collectData.size() == 0) {
                    Toast.makeText(this.getActivity(),
                            R.string.tip_no_poi_save, Toast.LENGTH_SHORT)
                            .show();
                } else {
                    if (!mCollectList.isShown()) {
                        initCollection();
                        mHistoryList.setVisibility(View.GONE);
                        mCollectList.setVisibility(View.VISIBLE);
                    } else {
                        mCollectList.setVisibility(View.GONE);
                        mHistoryList.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.mpoint_layout: // 地图选点按钮
                // The picker starts only when a field is focused. onStop saves the focus flags as
                // this screen is covered, and initMapClick reads them back to pick the field for
                // the returned POI.
                if (this.mStartIsFocuse || this.mEndIsFocuse) {
                    this.closeSoftKeyboard();
                    // 进入地图选点界面
                    mActivity.mEventCategory = 68;
                    Bundle bundle = new Bundle();
                    Intent intent = new Intent(getActivity(),
                            MapClickOfRoutePlanningActivity.class);
                    intent.putExtra("EventCategory",
                            mActivity.mEventCategory);
                    bundle.putInt("FromActivity", 3);
                    bundle.putBoolean("isMapclick", true);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, FRAGMENT_MAPCLICK);
                }
                break;
            case R.id.car_layout:
                // All four route buttons share this path. isConFrom checks both fields, then
                // selectSearchModule decides whether a keyword search is needed, passing on the
                // button id that startSearch maps to a route type. The keyboard closes even when
                // the check fails.
                String qpoiName = mEdit_navistart.getText().toString().trim();
                String zpoiName = mEdit_naviend.getText().toString().trim();
                if (isConFrom()) {
                    selectSearchModule(mStartBean, mEndBean, null, qpoiName, zpoiName, v.getId());
                }
                this.closeSoftKeyboard();

                break;
            case R.id.bus_layout:
                String qpoiName1 = mEdit_navistart.getText().toString()
                        .trim();
                String zpoiName1 = mEdit_naviend.getText().toString().trim();

                if (isConFrom()) {
                    selectSearchModule(mStartBean, mEndBean, null, qpoiName1, zpoiName1, v.getId());
                }
                this.closeSoftKeyboard();
                break;
            case R.id.walk_layout:
                String qpoiName2 = mEdit_navistart.getText().toString().trim();
                String zpoiName2 = mEdit_naviend.getText().toString().trim();
                if (isConFrom()) {
                    selectSearchModule(mStartBean, mEndBean, null, qpoiName2, zpoiName2, v.getId());
                }
                this.closeSoftKeyboard();
                break;
            case R.id.btn_naviaction:
                String qpoiName3 = mEdit_navistart.getText().toString().trim();
                String zpoiName3 = mEdit_naviend.getText().toString().trim();
                if (isConFrom()) {
                    selectSearchModule(mStartBean, mEndBean, null, qpoiName3, zpoiName3, v.getId());
                }
                this.closeSoftKeyboard();
                break;
        }
    }

    /**
     * 起点框搜索出城市列表后按城市重新搜索
     *
     * @param word
     * @param citycode
     */
    private void startOneboxCitySuggestSearch(String word, String citycode, EditText edit, String startname, String endname, int index, int naviid) {
        // Reruns the start search limited to the chosen city code. The listener comes from the
        // short constructor, so its own citycode and geopoint stay null. With indexs 0 it
        // therefore searches the end with a null city and centre.
        ChaMaUtil.instance().monEvent(getActivity(), "SBC", "一框搜", "", "", "", "", "", "");
        PoiSearchTrigger.buildKeywordSearchFromCityCode(getActivity(), word,
                citycode, new StartKeywordSearchListener(edit, startname, endname, index, naviid));
    }

    /**
     * 终点框搜索出城市列表后按城市重新搜索
     *
     * @param word
     * @param citycode
     */
    private void endOneboxCitySuggestSearch(String word, String citycode, int naviid) {
        // Reruns the end search limited to the chosen city code. The new EndKeywordSearch keeps
        // the same button id, so a single hit still starts the route.
        ChaMaUtil.instance().monEvent(getActivity(), "SBC", "一框搜", "", "", "", "", "", "");
        PoiSearchTrigger.buildKeywordSearchFromCityCode(getActivity(), word,
                citycode, new EndKeywordSearch(naviid, word));
    }

    /**
     * 根据起终点是否已确定选择搜索方式
     *
     * @param naviid
     */
    private void selectSearchModule(PoiQueryBean mStartBean2,
                                    PoiQueryBean mEndBean2, String string, String qpoiName,
                                    String zpoiName, int naviid) {
        // The third parameter is used as the city code only when a bean is missing, and every
        // caller shown passes null. The two beans come from suggestion clicks and are cleared
        // after a route starts.
        POI fromPoi = mFromToDataProviderEx.mFromPoi;
        POI toPoi = mFromToDataProviderEx.mToPoi;
        // The stored POIs are reused only when their names equal the trimmed field texts. For
        // example, a start POI named "A" with field text "A" and an end POI named "B" with field
        // text "B" go straight to startSearch. An edited field forces a keyword search.
        if (fromPoi != null && toPoi != null && fromPoi.mName.equals(qpoiName) && toPoi.mName.equals(zpoiName)) {
            startSearch(naviid);
        } else {
            String startBeanName = null;
            String cityCode = null;
            String endBeanName = null;
            String endCityCode = null;
            GeoPoint startCenterPonint = null;
            GeoPoint endCenterPonint = null;

            // With a picked suggestion, the search uses its word, its city code and a centre from
            // its coordinates. Without one, it uses the raw text and the current map centre.
            if (mStartBean2 != null) {
                startBeanName = mStartBean2.getWordName();
                cityCode = mStartBean2.getCityCode();
                startCenterPonint = setCenterPoint(mStartBean2);
            } else {
                cityCode = string;
                startBeanName = qpoiName;
                startCenterPonint = MapViewConfig.getMapCenter();
            }

            if (mEndBean2 != null) {
                endBeanName = mEndBean2.getWordName();
                endCityCode = mEndBean2.getCityCode();
                endCenterPonint = setCenterPoint(mEndBean2);
            } else {
                endCityCode = string;
                endBeanName = zpoiName;
                endCenterPonint = MapViewConfig.getMapCenter();
            }

            // Only the end is searched, with the end's city code and centre.
            // EndKeywordSearch then starts the route itself when one result comes back.
            if (fromPoi != null && fromPoi.mName.equals(qpoiName)) {
                // 起点已确定，只搜索终点
                startSearchPoi(endCityCode, endBeanName, endCenterPonint, new EndKeywordSearch(naviid, endBeanName));
            } else if (toPoi != null && toPoi.mName.equals(zpoiName)) {
                // 终点已确定，只搜索起点
                startSearchPoi(cityCode, startBeanName, startCenterPonint, new StartKeywordSearchListener(mEdit_navistart, startBeanName, endBeanName, 1, naviid));
            } else {
                // 先搜索起点，再搜索终点
                startSearchPoi(cityCode, startBeanName, startCenterPonint, new StartKeywordSearchListener(endCenterPonint, endCityCode, mEdit_navistart, startBeanName, endBeanName, 0, naviid));
            }
        }

    }

    private void startSearchPoi(String string, String name, GeoPoint centerPonint,
                                PoiSearchNetWork.OnSearchPoiListenner onSearchPoiListenner) {
        // Builds a search module for the name, city and centre, with useLocation set. The returned
        // network handle is kept in mPoiSearchNetWork so the waiting dialog can cancel it. The
        // listener receives the outcome.
        SearchModuleBuilder builder = new SearchModuleBuilder();
        SearchPositionModule poiSearch = builder.setCityCode(string).setName(name).useLocation().setCenterPoint(centerPonint)
                .build(getActivity());
        mPoiSearchNetWork = PoiSearchTrigger.buildSearchBySearchModule(getActivity(), poiSearch, onSearchPoiListenner);
    }

    /**
     * 由提示项的坐标计算中心点
     *
     * @param mStartBean
     */
    private GeoPoint setCenterPoint(PoiQueryBean mStartBean) {
        GeoPoint point = null;
        // xys holds two comma-separated numbers. For example, "12.5,30.25" gives x = 12.5 and y =
        // 30.25, which latLongToPixels turns into a GeoPoint. A blank string, or one with fewer
        // than two parts, returns null. A non-numeric part makes parseDouble throw
        // NumberFormatException.
        String xys = mStartBean.getXys();
        if (!StringUtils.isBlank(xys)) {
            String[] xyArr = xys.split("\\,");
            double x = 0;
            double y = 0;
            if (xyArr != null && xyArr.length > 1) {
                x = Double.parseDouble(xyArr[0]);
                y = Double.parseDouble(xyArr[1]);
                point = NaviUtilTools.latLongToPixels(x, y);
            }
        }
        return point;

    }

    /**
     * 检验输入内容合法性
     *
     * @param qpoiName 起点
     * @param zpoiName 终点
     * @return
     */
    private boolean checkTextAve(String qpoiName, String zpoiName) {
        boolean from_check = true;
        boolean to_check = true;
        from_check = true;
        to_check = true;
        // Code 1 fails a field silently, code 2 fails it with a toast, and any other code lets it
        // pass. The return equals from_check && to_check. For example, fromcode 0 with tocode 2
        // gives false after the end toast.
        int fromcode = SearchTextUtil.isSearchTextAvailable(getActivity(),
                qpoiName, false);
        int tocode = SearchTextUtil.isSearchTextAvailable(getActivity(),
                zpoiName, false);
        switch (fromcode) {
            case 0:
                from_check = true;
                break;
            case 1:
                from_check = false;
                break;
            case 2:
                from_check = false;
                Toast.makeText(getActivity(), R.string.alter_illegal_start,
                        Toast.LENGTH_SHORT).show();
                break;
        }
        switch (tocode) {
            case 0:
                to_check = true;
                break;
            case 1:
                to_check = false;
                break;
            case 2:
                to_check = false;
                Toast.makeText(getActivity(), R.string.alter_illegal_end,
                        Toast.LENGTH_SHORT).show();
                break;
        }
        return from_check ? (to_check ? true : false) : from_check;
    }

    private GeoPoint getLocation() {
        // Falls back to GeoPoint(0, 0) when there is no fix, so callers always get a point.
        GeoPoint location = GpsController.instance().getLatestLocation();
        return location == null ? new GeoPoint(0, 0) : location;
    }

    private NaviPlanControler mNaviPlanControler;

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        // Only the ACTION_DOWN of Enter is consumed, so its ACTION_UP and all other keys pass
        // through. Enter with the start focused and the end empty moves focus to the end and sets
        // the flags directly. Any other Enter closes the keyboard.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && keyCode == KeyEvent.KEYCODE_ENTER) {
            if (mStartIsFocuse == true
                    && this.mEdit_naviend.getText().length() == 0) {
                this.mEdit_naviend.requestFocus();
                mStartIsFocuse = false;
                mEndIsFocuse = true;
            } else {
                this.closeSoftKeyboard();
            }
            return true;
        }

        return false;
    }

    /**
     * 预约状态变化通知
     */
    @Override
    public void notifierOrderStatusChanged(boolean isOrder) {
        // Called by the order-status notifier registered in initializeView, and keeps mIsOrder
        // current.
        mIsOrder = isOrder;
    }

    private void startSearch(int which) {
        // Maps the button id carried through the search listeners to a route action. An id that
        // matches no case does nothing.
        switch (which) {
            case R.id.car_layout:
                onSearchDriveRoute();
                break;
            case R.id.bus_layout:
                onSearchBusRoute();
                break;
            case R.id.walk_layout:
                onSearchWalkRoute();
                break;
            case R.id.btn_naviaction:
                onStartNavi();
                break;
        }
    }

    private void saveHistory() {
        // History is recorded only when both endpoints are set.
        if (mFromToDataProviderEx.mFromPoi != null
                && mFromToDataProviderEx.mToPoi != null) {
            mHistoryRecorder.saveHistory(mFromToDataProviderEx.mFromPoi,
                    mFromToDataProviderEx.mToPoi);
        }

    }

    private void onStartNavi() {
        // Converts the end POI's level-20 pixel X and Y to geographic degrees. CDPoint.x holds
        // longitude and y latitude, hence LatLng(y, x). The layout is kept in mNaviStartLayout so
        // onResume can forward to it. mToPoi must be non-null here.
        CDPoint cDPoint = VirtualEarthProjection.PixelsToLatLong(
                mFromToDataProviderEx.mToPoi.getX(),
                mFromToDataProviderEx.mToPoi.getY(), 20);
        LatLng endLatLng = new LatLng(cDPoint.y, cDPoint.x);

        mNaviStartLayout = new NaviStartLayout(mActivity);
        mNaviStartLayout.start(endLatLng);
        // Records whether the destination has runtime parking, in preferences shared with the
        // focus flags.
        setmHasRuntime(mFromToDataProviderEx.mToPoi.hasRuntimePark());
        saveAndUpdateHistory();
        // The beans are cleared so the next request searches the typed text unless a new
        // suggestion is picked.
        mStartBean = null;
        mEndBean = null;
    }

    private void setmHasRuntime(boolean hasRuntimePark) {
        // Writes the key mHasRuntime to the same preferences file that holds the focus flags.
        // onActivityResult writes a separate key, hasRuntimePark.
        SharedPreferences mSharedPreferences = this.getActivity()
                .getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean("mHasRuntime", hasRuntimePark);
        editor.commit();
    }

    private void onSearchDriveRoute() {
        // Exact pixel equality of start and end counts as the same place and shows a toast instead
        // of a request. Points one pixel apart pass.
        if (mFromToDataProviderEx.mFromPoi.mPoint.x == mFromToDataProviderEx.mToPoi.mPoint.x
                && mFromToDataProviderEx.mFromPoi.mPoint.y == mFromToDataProviderEx.mToPoi.mPoint.y) {
            Toast.makeText(this.getActivity(), R.string.frag_navi_start_end,
                    Toast.LENGTH_SHORT).show();
        } else {
            String start = mFromToDataProviderEx.mFromPoi.getmName();
            // Both endpoints use the same level-20 conversion, with LatLng(y, x) ordering, as
            // onStartNavi.
            CDPoint cDPoint = VirtualEarthProjection.PixelsToLatLong(
                    mFromToDataProviderEx.mFromPoi.mPoint.x,
                    mFromToDataProviderEx.mFromPoi.mPoint.y, 20);

            final LatLng startpoint = new LatLng(cDPoint.y, cDPoint.x);

            final String end = mFromToDataProviderEx.mToPoi.getmName();
            cDPoint = VirtualEarthProjection.PixelsToLatLong(
                    mFromToDataProviderEx.mToPoi.mPoint.x,
                    mFromToDataProviderEx.mToPoi.mPoint.y, 20);

            final LatLng endpoint = new LatLng(cDPoint.y, cDPoint.x);
            // The layout performs the request and calls onRequested when it completes. Failures
            // reach the empty onFailed, so nothing is shown for them here.
            new DriveRouteRequestLayout(mActivity,
                    new DriveRouteRequestLayout.Notifier() {

                        @Override
                        public void onRequested() {
                            // The route is passed on only when a listener is set and MapNavi
                            // holds a path with at least one guide item. Otherwise a toast is
                            // shown.
                            if (mDriveRouteRequestListener != null) {
                                // The runtime-park flag is refreshed only when a drive listener
                                // exists. This happens before the path check, so it is stored even
                                // when the toast follows.
                                setmHasRuntime(mFromToDataProviderEx.mToPoi
                                        .hasRuntimePark());
                                MapNaviPath aMapNaviPath = MapNavi
                                        .getInstance(mActivity).getNaviPath();
                                List<MapNaviGuide> naviGuideList = MapNavi
                                        .getInstance(mActivity)
                                        .getNaviGuideList();
                                if (naviGuideList != null && aMapNaviPath != null
                                        && naviGuideList.size() > 0) {
                                    mDriveRouteRequestListener
                                            .onDriveRouteRequested(start,
                                                    startpoint, end, endpoint,
                                                    mFromToDataProviderEx.mFromPoi,
                                                    mFromToDataProviderEx.mToPoi);
                                    // The beans are cleared only when the route was handed on.
                                    // After the toast, the next attempt reuses the same
                                    // suggestions.
                                    mStartBean = null;
                                    mEndBean = null;
                                } else {
                                    Toast.makeText(mActivity,
                                            mActivity
                                                    .getString(R.string.naviguide_null_toast),
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                        @Override
                        public void onFailed() {

                        }
                    }).request(start, startpoint, end, endpoint);
            // History is saved right after the request is sent, without waiting for its result.
            saveAndUpdateHistory();
        }

    }

    private void onSearchWalkRoute() {

        // Same equality check and LatLng conversion as the drive route. The result goes to
        // mOnWalkRouteRequestListener.
        if (mFromToDataProviderEx.mFromPoi.mPoint.x == mFromToDataProviderEx.mToPoi.mPoint.x
                && mFromToDataProviderEx.mFromPoi.mPoint.y == mFromToDataProviderEx.mToPoi.mPoint.y) {
            Toast.makeText(this.getActivity(), R.string.frag_navi_start_end,
                    Toast.LENGTH_SHORT).show();
        } else {
            String start = mFromToDataProviderEx.mFromPoi.getmName();
            CDPoint cDPoint = VirtualEarthProjection.PixelsToLatLong(
                    mFromToDataProviderEx.mFromPoi.mPoint.x,
                    mFromToDataProviderEx.mFromPoi.mPoint.y, 20);

            final LatLng startpoint = new LatLng(cDPoint.y, cDPoint.x);

            final String end = mFromToDataProviderEx.mToPoi.getmName();
            cDPoint = VirtualEarthProjection.PixelsToLatLong(
                    mFromToDataProviderEx.mToPoi.mPoint.x,
                    mFromToDataProviderEx.mToPoi.mPoint.y, 20);

            final LatLng endpoint = new LatLng(cDPoint.y, cDPoint.x);

            new WalkRouteRequestLayout(mActivity,
                    new WalkRouteRequestLayout.Notifier() {

                        @Override
                        public void onRequested() {
                            if (mOnWalkRouteRequestListener != null) {
                                MapNaviPath aMapNaviPath = MapNavi
                                        .getInstance(mActivity).getNaviPath();
                                List<MapNaviGuide> naviGuideList = MapNavi
                                        .getInstance(mActivity)
                                        .getNaviGuideList();
                                if (naviGuideList != null && aMapNaviPath != null
                                        && naviGuideList.size() > 0) {
                                    mOnWalkRouteRequestListener
                                            .onWalkRouteRequested(start,
                                                    startpoint, end, endpoint,
                                                    mFromToDataProviderEx.mFromPoi,
                                                    mFromToDataProviderEx.mToPoi);
                                    mStartBean = null;
                                    mEndBean = null;
                                } else {
                                    Toast.makeText(mActivity,
                                            mActivity
                                                    .getString(R.string.naviguide_null_toast),
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                        @Override
                        public void onRequestfailed() {

                        }
                    }).request(start, startpoint, end, endpoint);

        }
        saveAndUpdateHistory();
    }

    private void onSearchBusRoute() {
        // The bus route skips the LatLng conversion and gives both POIs straight to the requester
        // builder.
        if (mFromToDataProviderEx.mFromPoi.mPoint.x == mFromToDataProviderEx.mToPoi.mPoint.x
                && mFromToDataProviderEx.mFromPoi.mPoint.y == mFromToDataProviderEx.mToPoi.mPoint.y) {
            Toast.makeText(this.getActivity(), R.string.frag_navi_start_end, Toast.LENGTH_SHORT).show();
        } else {
            // The requester is final so the dialog's cancel listener and the callbacks can reach
            // it. Cancelling the waiting dialog aborts the request.
            final CalcBusRouteRequester requester = new CalcBusRouteRequesBuilder(getActivity()).useSwitchedCode().setMethod(99)
                    .setStartPoi(mFromToDataProviderEx.mFromPoi)
                    .setEndPoi(mFromToDataProviderEx.mToPoi)
                    .build();
            final CustomWaitingDialog watingDialog = CmccWaitingDialogBuilder.buildWaitingDialog(getActivity(), true, new OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    requester.abort();
                }
            });

            requester.request(new HttpTaskAp.ApListener<BusPaths>() {

                @Override
                public void onStart() {
                    // Showing and dismissing the dialog, and the toasts, go through
                    // postUIThreadRunnable, so they reach the UI thread whatever thread runs these
                    // callbacks.
                    postUIThreadRunnable(new Runnable() {
                        @Override
                        public void run() {
                            watingDialog.show();
                        }
                    });
                    // 监测公交算路开始
                    QualityHelp.instance().setStartQualityTime(2);
                    // The DRL event started here is ended by monEventEnd in the success path and
                    // in the recognised-failure path.
                    ChaMaUtil.instance().monEventStart(getActivity(), "DRL", "公交路线", "", "", "", "", "", "");
                    ChaMaUtil.instance().monEvent(getActivity(), "DRC", "公交路线", "", "", "", "", "", "");
                }

                @Override
                public void onError(Exception ex, int errorCode) {
                    // IOException goes to the network-error branch, and every other exception goes
                    // to the message branch.
                    if (ex instanceof IOException) {
                        onIOException((IOException) ex);
                    } else {
                        onError(ex.getMessage());
                    }
                }

                // A network failure shows a fixed toast and is recorded for key 2 with status 1
                // and "-1".
                public void onIOException(IOException exception) {
                    postUIThreadRunnable(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getActivity(), R.string.search_bus_error, Toast.LENGTH_SHORT).show();
                        }
                    });
                    // 监测公交算路失败
                    QualityMonitoringRecorder.instance().putQualityInfo(2, 1, "-1");
                }

                public void onError(String errorInfo) {
                    postUIThreadRunnable(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getActivity(), errorInfo, Toast.LENGTH_SHORT).show();
                        }
                    });
                    // 监测公交算路失败
                    if ("您规划的步行线路过长，请重新选择起终点".equals(errorInfo) || "未找到相关结果".equals(errorInfo) || "没有查询到结果".equals(errorInfo)
                            || "起点和终点间没有合适的公交可以乘坐".equals(errorInfo)) {
                        // These lines run only for the four server messages listed above, which
                        // are recorded as a completed search. The time elapsed since
                        // setStartQualityTime(2) is stored with status 0 and the DRL event ends.
                        // Any other message is recorded as a failure.
                        String qualityTime = QualityHelp.instance().getQualityTime(2) + "ms";
                        QualityMonitoringRecorder.instance().putQualityInfo(2, 0, qualityTime);
                        ChaMaUtil.instance().monEventEnd(getActivity(), "DRL", "公交路线");
                        ChaMaUtil.instance().monEvent(getActivity(), "DRSC", "公交路线", "", "", "", "", "", "");
                    } else {
                        QualityMonitoringRecorder.instance().putQualityInfo(2, 1, "-1");
                    }
                }

                @Override
                public void onFinished(final HttpResponseAp<BusPaths> response) {
                    // A response whose BusPaths is null shows a toast but is still recorded with
                    // status 0 and its time. Only a null response counts as a failure.
                    if (response != null) {
                        BusPaths paths = response.getInput();
                        if (paths != null) {
                            // Opens the bus result screen with the paths and both POIs, then
                            // clears the beans.
                            goFragment(BusFromToResultFragment.newInstance(paths,
                                    mFromToDataProviderEx.mFromPoi,
                                    mFromToDataProviderEx.mToPoi), "BusFromToResultFragment",
                                    "BusFromToResultFragment");
                            mStartBean = null;
                            mEndBean = null;
                        } else {
                            Toast.makeText(getActivity(), R.string.route_request_null, Toast.LENGTH_SHORT).show();
                        }

                        // 监测公交算路
                        String qualityTime = QualityHelp.instance().getQualityTime(2) + "ms";
                        QualityMonitoringRecorder.instance().putQualityInfo(2, 0, qualityTime);
                        ChaMaUtil.instance().monEvent(getActivity(), "DRSC", "公交路线", "", "", "", "", "", "");
                        ChaMaUtil.instance().monEventEnd(getActivity(), "DRL", "公交路线");
                    } else {
                        // 监测公交算路异常
                        Toast.makeText(getActivity(), R.string.route_request_null, Toast.LENGTH_SHORT).show();
                        QualityMonitoringRecorder.instance().putQualityInfo(2, 1, "-1");
                    }


                }

                @Override
                public void onEnd() {
                    // Dismisses the dialog whichever path the request took.
                    postUIThreadRunnable(new Runnable() {
                        @Override
                        public void run() {
                            watingDialog.dismiss();
                        }
                    });
                }

            }, Looper.myLooper());
            // As with driving, history is saved while the request is still running.
            saveAndUpdateHistory();
        }
    }

    /**
     * 输入为“我的位置”时用定位点设置起点或终点
     *
     * @return
     */
    private int checkSearchPoi() {
        // Returns 0 when nothing was set, 1 after mFromPoi is replaced by a POI at the GPS point,
        // and 2 after mToPoi is. A missing fix shows the locating toast.
        int flag = 0;
        final String qpoiName = mEdit_navistart.getText().toString().trim();
        final String zpoiName = mEdit_naviend.getText().toString().trim();
        POI poi = new POI();
        if (qpoiName.equals("我的位置")) {
            if (GpsController.instance() == null
                    || GpsController.instance().getLocation() == null) {
                Toast.makeText(getActivity(), R.string.Toast_Locating,
                        Toast.LENGTH_SHORT).show();
            } else {
                GeoPoint geoPoint = GpsController.instance()
                        .getLatestLocation();
                if (geoPoint != null) {
                    poi.mPoint = geoPoint;
                    poi.mName = "我的位置";
                    mFromToDataProviderEx.mFromPoi = poi;
                    flag = 1;
                } else {
                    Toast.makeText(getActivity(), R.string.Toast_Locating,
                            Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            if (zpoiName.equals(R.string.Toast_Locating)) {
                if (GpsController.instance() == null
                        || GpsController.instance().getLocation() == null) {
                    Toast.makeText(getActivity(), R.string.Toast_Locating,
                            Toast.LENGTH_SHORT).show();
                } else {
                    GeoPoint geoPoint = GpsController.instance()
                            .getLatestLocation();
                    if (geoPoint != null) {
                        poi.mPoint = geoPoint;
                        poi.mName = "我的位置";
                        mFromToDataProviderEx.mToPoi = poi;
                        flag = 2;
                    } else {
                        Toast.makeText(getActivity(), R.string.Toast_Locating,
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
        return flag;
    }

    /**
     * 检测GPS服务是否可用
     *
     * @return
     */
    private boolean checkGPSAvailable() {
        // Needs the controller, its location and its latest location all to be non-null.
        // initSources uses this before pre-filling the start.
        if (GpsController.instance() == null
                || GpsController.instance().getLocation() == null
                || GpsController.instance().getLatestLocation() == null) {
            return false;
        }
        return true;
    }

    /**
     * 获取"我的位置"的poi
     *
     * @return
     */
    private POI getMyPosition() {
        // Returns null when the controller, its location or its latest point is missing. Otherwise
        // it returns a new POI named with the fixed location name at the latest point.
        POI poi = new POI();
        GeoPoint geoPoint = null;
        if (GpsController.instance() == null
                || GpsController.instance().getLocation() == null) {
            return null;
        } else {
            geoPoint = GpsController.instance().getLatestLocation();
            if (geoPoint != null) {
                poi.mName = "我的位置";
                poi.mPoint = geoPoint;
            } else {
                poi = null;
            }
        }
        return poi;
    }

    /**
     * "我的位置"填入获得焦点的起点或终点
     */
    private void setPoiName() {
        // Fills the focused field with the GPS position, following the same focus and keyboard
        // rules as the home button. Without a fix it only shows a toast.
        POI myPoi = getMyPosition();
        if (myPoi == null) {
            Toast.makeText(getActivity(), R.string.Toast_Locating, Toast.LENGTH_SHORT).show();
            return;
        }
        if (mStartIsFocuse) {
            this.mEdit_navistart.setText(myPoi.getmName());
            mFromToDataProviderEx.mFromPoi = myPoi;
            setSelectionLocation(this.mEdit_navistart, myPoi.getmName());
            this.mEdit_naviend.requestFocus();
        } else if (mEndIsFocuse) {
            this.mEdit_naviend.setText(myPoi.getmName());
            mFromToDataProviderEx.mToPoi = myPoi;
            setSelectionLocation(this.mEdit_naviend, myPoi.getmName());
            if (this.mEdit_navistart.getText().toString().length() > 0) {
                closeSoftKeyboard();
            }
        }
    }

    /**
     * 设置编辑框光标显示在文本最后
     *
     * @param mEdit
     * @param PoiName
     */
    private void setSelectionLocation(EditText mEdit, String PoiName) {
        // Puts the cursor after the given name. The name must be the text just set, because a
        // length past the field's content makes setSelection throw IndexOutOfBoundsException.
        int count = PoiName.length();
        mEdit.setSelection(count);
    }

    /**
     * 计算view位于屏幕位置
     *
     * @param view
     * @return
     */
    private int[] getViewLocation(View view) {
        int[] fromTvViewCoords = new int[2];
        view.getLocationOnScreen(fromTvViewCoords);
        return fromTvViewCoords;
    }

    /**
     * 限制条件 当前起点，终点不为空以及一框搜名字地址合法检测
     *
     * @return
     */
    private boolean isConFrom() {
        boolean isConFrom = false;
        boolean isempty = true;
        // The start is checked first, so with both fields empty only the start toast appears.
        // checkTextAve still runs on the untrimmed text and may show its own toast. The result is
        // true only when both fields are non-empty and the text check passes.
        if ((isInputEmpty(mEdit_navistart) == true)) {
            Toast.makeText(this.getActivity(), R.string.choose_start_point,
                    Toast.LENGTH_SHORT).show();
            isempty = false;
        } else if (isInputEmpty(mEdit_naviend) == true) {
            Toast.makeText(this.getActivity(), R.string.choose_end_point,
                    Toast.LENGTH_SHORT).show();
            isempty = false;
        }
        String qpoiName = mEdit_navistart.getText().toString();
        String zpoiName = mEdit_naviend.getText().toString();

        isConFrom = checkTextAve(qpoiName, zpoiName);

        return isConFrom == true ? isempty : isConFrom;
    }

    /**
     * 判断为空和null
     *
     * @param start
     * @return
     */
    private boolean isInputEmpty(EditText start) {
        // Whitespace-only input counts as empty.
        String start_temp = start.getText().toString().trim();
        if (start_temp == null || start_temp.equals("")) {
            return true;
        }
        return false;
    }

    /**
     * 交换上下位置动画
     *
     * @param view
     * @param endplace
     */
    private void translateAnimation(View view, float endplace) {
        // Slides vertically by endplace pixels over 300 ms: from 0 to endplace normally, or from
        // endplace back to 0 when mIsSwitch is set. setFillAfter keeps the view at its end
        // position.
        TranslateAnimation mAnim = null;
        if (mIsSwitch) {
            mAnim = new TranslateAnimation(0, 0, endplace, 0);
        } else {
            mAnim = new TranslateAnimation(0, 0, 0, endplace);
        }

        mAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        mAnim.setDuration(300);
        mAnim.setFillAfter(true);
        mAnim.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

        });
        view.startAnimation(mAnim);
    }

    /**
     * 消失动画
     *
     * @param mEdit1
     * @param mEdit2
     */
    private void disappearAnim(final EditText mEdit1, final EditText mEdit2) {
        AlphaAnimation mAlphaAnim = null;// 渐变消失
        // One 2000 ms fade is shared by both fields. When it ends both become INVISIBLE, and the
        // swap's 2000 ms postDelayed makes them VISIBLE again.
        mAlphaAnim = new AlphaAnimation(1, 0);
        mAlphaAnim.setDuration(2000);

        if (mEdit1 != null) {
            mEdit1.startAnimation(mAlphaAnim);
        }

        if (mEdit2 != null) {
            mEdit2.startAnimation(mAlphaAnim);
        }

        mAlphaAnim.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (mEdit1 != null) {
                    mEdit1.setVisibility(View.INVISIBLE);
                }
                if (mEdit2 != null) {
                    mEdit2.setVisibility(View.INVISIBLE);
                }
            }

        });
    }

    /**
     * 消失后清空第一个框并把文本设到第二个框
     *
     * @param mEdit1
     * @param mEdit2
     * @param c
     */
    private void disappearAnimS2(final EditText mEdit1, final EditText mEdit2,
                                 final String c) {
        AlphaAnimation mAlphaAnim = null;// 渐变消失
        // Both fields are hidden as soon as the 1500 ms fade starts. When it ends, the first field
        // is cleared and the second gets c, and both become visible.
        mAlphaAnim = new AlphaAnimation(1, 0);
        mAlphaAnim.setDuration(1500);
        if (mEdit1 != null) {
            mEdit1.startAnimation(mAlphaAnim);
        }

        if (mEdit2 != null) {
            mEdit2.startAnimation(mAlphaAnim);
        }

        mAlphaAnim.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                if (mEdit1 != null) {
                    mEdit1.setVisibility(View.INVISIBLE);
                }
                if (mEdit2 != null) {
                    mEdit2.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mEdit1.setText("");
                mEdit1.setVisibility(View.VISIBLE);
                mEdit2.setText(c);
                mEdit2.setVisibility(View.VISIBLE);
            }

        });
    }

    /**
     * 出现动画
     *
     * @param mEdit
     * @param c
     */
    private void appearAmin(final EditText mEdit, final String c) {
        AlphaAnimation mAlphaAnim = null;// 渐渐出现
        // The text and cursor are set as the fade-in starts, so the new value appears as the field
        // fades in.
        mAlphaAnim = new AlphaAnimation(0, 1);
        mAlphaAnim.setDuration(1500);
        mEdit.startAnimation(mAlphaAnim);

        mAlphaAnim.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                mEdit.setText(c);
                setSelectionLocation(mEdit, c);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mEdit.setVisibility(View.VISIBLE);
            }

        });

    }

    /**
     * 设置各种事件侦听
     */
    private void setListener() {
        // Both fields send focus, key and click events to this fragment. onClick has no case for
        // the field ids, so clicking a field does nothing there.
        this.mEdit_navistart.setOnFocusChangeListener(this);
        this.mEdit_navistart.setOnKeyListener(this);
        this.mEdit_naviend.setOnFocusChangeListener(this);
        this.mEdit_navistart.setOnClickListener(this);
        this.mEdit_naviend.setOnClickListener(this);
        this.mEdit_naviend.setOnKeyListener(this);
        this.btn_naviback.setOnClickListener(this);
        this.mBtn_naviswitch.setOnClickListener(this);
        this.mHomelayout.setOnClickListener(this);
        this.mCompanylayout.setOnClickListener(this);
        this.mPositionlayout.setOnClickListener(this);
        this.mCollectionlayout.setOnClickListener(this);
        this.mPointlayout.setOnClickListener(this);
        this.mImage_sdelete.setOnClickListener(this);
        this.image_edelete.setOnClickListener(this);
        this.mCar_layout.setOnClickListener(this);
        this.mBus_layout.setOnClickListener(this);
        this.mWalk_layout.setOnClickListener(this);
        this.mBtn_naviaction.setOnClickListener(this);
        // 清除历史按钮
        this.mClearhisFootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                CmccDialogBuilder.buildCommonDialog(getActivity(), R.string.tel_title,
                        R.string.naviclear_history, R.string.cancel, R.string.sure, null, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                mHistoryRecorder.clearHistory();
                                loadHistoryToList();
                                arg0.dismiss();
                            }
                        }).show();
            }
        });
        // A suggestion click stores its bean in mStartBean or mEndBean, so selectSearchModule
        // searches with the suggestion's name, city and coordinates rather than the map centre.
        this.mSuggestList.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // Set before setText so the watcher does not send a new suggest request for the
                // chosen word.
                mIsFormCollection = true;
                mSuggestList.setVisibility(View.GONE);
                mScroll_layout.setVisibility(View.VISIBLE);
                if (mStartIsFocuse) {
                    if (mSuggestData != null) {
                        mEdit_navistart.setText(mSuggestData.get(arg2)
                                .getWordName());
                        mStartBean = mSuggestData.get(arg2);
                        setSelectionLocation(mEdit_navistart, mSuggestData
                                .get(arg2).getWordName());
                        mEdit_naviend.requestFocus();
                        closeSoftKeyboard();
                    }
                } else if (mEndIsFocuse) {
                    if (mSuggestData != null) {
                        mEdit_naviend.setText(mSuggestData.get(arg2)
                                .getWordName());
                        mEndBean = mSuggestData.get(arg2);
                        setSelectionLocation(mEdit_naviend, mSuggestData.get(
                                arg2).getWordName());
                        closeSoftKeyboard();
                    }
                }
            }
        });
    }

    private void initHistory() {
        // The adapter starts with the current list. updateHistory later passes each newly loaded
        // list through notifyHistoryChanged.
        mHistoryAdapter = new NaviFromToHisotryAdapter(mNaviFromToHistory);
        mHistoryList.setAdapter(mHistoryAdapter);

        Animation mAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.hotwordtransanim);
        mAnim.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
                // Alpha is forced to 1 when the entry animation starts.
                mHistoryList.setAlpha(1);
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {

            }
        });
        mHistoryList.startAnimation(mAnim);

        mHistoryList.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view,
                                    int position, long arg3) {
                // The clear-history footer sits at position size(), so this check ignores clicks
                // on it. The footer has its own listener.
                if (mNaviFromToHistory.size() > position) {
                    NaviFromToBean mBean = mNaviFromToHistory.get(position);
                    // 点击起点名称
                    mEdit_navistart.setText(mBean.getStartName());
                    mEdit_naviend.setText(mBean.getEndName());
                    if (mStartIsFocuse) {
                        setSelectionLocation(mEdit_navistart, mBean
                                .getStartName());
                    } else if (mEndIsFocuse) {
                        setSelectionLocation(mEdit_naviend, mBean
                                .getEndName());
                    }
                    // Both POIs are rebuilt from the stored coordinates, truncated to int pixel
                    // values, so the route methods can use them directly.
                    POI poi = new POI();
                    poi.setmName(mBean.getStartName(), true);
                    poi.setmPoint(new GeoPoint((int) mBean.getStartX(), (int) mBean
                            .getStartY()));
                    mFromToDataProviderEx.mFromPoi = poi;

                    POI pois = new POI();
                    pois.setmName(mBean.getEndName(), true);
                    pois.setmPoint(new GeoPoint((int) mBean.getEndX(), (int) mBean
                            .getEndY()));
                    mFromToDataProviderEx.mToPoi = pois;
                    closeSoftKeyboard();
                }
            }
        });
        loadHistoryToList();
    }

    private void loadHistoryToList() {
        // Posted so it runs on the list's next UI pass. It reloads history, then shows the list
        // with its footer when history is non-empty, or hides the list and removes the footer. The
        // footer counts stop the footer being added twice. The list stays hidden while favourites
        // are shown.
        mHistoryList.post(new Runnable() {
            public void run() {
                updateHistory();
                boolean isEmpty = (mNaviFromToHistory.size() == 0);
                if (!isEmpty) {
                    if (!mCollectList.isShown()) {
                        mHistoryList.setVisibility(View.VISIBLE);
                    }
                    if (mHistoryList.getFooterViewsCount() < 1) {
                        mHistoryList.addFooterView(mClearhisFootView);
                    }
                } else {
                    mHistoryList.setVisibility(View.GONE);
                    if (mHistoryList.getFooterViewsCount() == 1) {
                        mHistoryList.removeFooterView(mClearhisFootView);
                    }
                }
            }
        });
    }

    public void saveAndUpdateHistory() {
        // Called right after each route request so the list reflects the new pair.
        saveHistory();
        updateHistory();
    }

    private void updateHistory() {
        // Replaces the list reference instead of changing it in place. The adapter is told about
        // the new list, and click handlers read the new field.
        mNaviFromToHistory = mHistoryRecorder.loadHistory();
        if (mHistoryAdapter != null) {
            mHistoryAdapter.notifyHistoryChanged(mNaviFromToHistory);
        }
    }
    /**
     * 输入内容发生变化时发送提示词网络请求
     * @param word 输入的内容
     */
    public void startSuggestNetWork(String word) {
        // Every call sends a new request. Replies arrive at mSuggestWordListener.
        new PoiRelatedQueryRequesterBuilder(getActivity()).setInputWord(word)
                .useSwitchCityCode().build()
                .request(mSuggestWordListener);
    }

    /**
     * Suggestions are shown only while the focused field still has text, so a reply that arrives
     * after the field was cleared leaves the history view in place. Creating the adapter replaces
     * mSuggestData, which item clicks read.
     */
    private void notifySuggest(List<PoiQueryBean> citys) {
        SuggestListAdapter mAdapter = new SuggestListAdapter(citys);
        if (mStartIsFocuse) {
            if (mEdit_navistart.getText().length() > 0) {
                this.mScroll_layout.setVisibility(View.GONE);
                this.mSuggestList.setVisibility(View.VISIBLE);
            } else {
                this.mSuggestList.setVisibility(View.GONE);
                this.mScroll_layout.setVisibility(View.VISIBLE);
            }

        } else if (mEndIsFocuse) {
            if (mEdit_naviend.getText().length() > 0) {
                this.mScroll_layout.setVisibility(View.GONE);
                this.mSuggestList.setVisibility(View.VISIBLE);
            } else {
                this.mSuggestList.setVisibility(View.GONE);
                this.mScroll_layout.setVisibility(View.VISIBLE);
            }
        }
        this.mSuggestList.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 一框选项
     */
    private HttpTaskAp.ApListener<List<PoiQueryBean>> mSuggestWordListener = new HttpTaskAp.ApListener<List<PoiQueryBean>>() {
        @Override
        public void onStart() {
        }

        public void onError(String errorInfo) {
        }

        @Override
        public void onFinished(HttpResponseAp<List<PoiQueryBean>> response) {
            // A null or empty reply sends no message, so the current lists stay as they are.
            if (response != null) {
                List<PoiQueryBean> mSuggestWords = response.getInput();
                if (mSuggestWords != null && mSuggestWords.size() > 0) {
                    // Passes the list to the handler on the main looper, which updates the views.
                    mSuggestHandler.obtainMessage(MSG_SUGGEST_RECIVIED, mSuggestWords).sendToTarget();
                }
            }
        }

        @Override
        public void onError(Exception ex, int errorCode) {
            if (ex instanceof IOException) {
                onIOException((IOException) ex);
            } else {
                onError(ex.getMessage());
            }
        }

        public void onIOException(IOException exception) {

        }

        @Override
        public void onEnd() {
        }

    };
    // 一框选词case
    private SafeHandler<NavigationFragment> mSuggestHandler = new SafeHandler<NavigationFragment>(Looper.getMainLooper(), this) {
        @Override
        public void handleMessage(Message msg) {
            // Nothing is handled once the handler's fragment reference is gone.
            if (getReference() != null) {
                switch (msg.what) {
                    // A non-empty list swaps the history area for the suggestion list and then
                    // calls notifySuggest, which checks the focused field's text once more.
                    case MSG_SUGGEST_RECIVIED:
                        @SuppressWarnings("unchecked")
                        List<PoiQueryBean> mSuggestWords = (List<PoiQueryBean>) msg.obj;

                        if (mSuggestWords != null && mSuggestWords.size() > 0) {
                            mSuggestList.setVisibility(View.VISIBLE);
                            mScroll_layout.setVisibility(View.GONE);
                            notifySuggest(mSuggestWords);
                        } else {
                            mSuggestList.setVisibility(View.GONE);
                            mScroll_layout.setVisibility(View.VISIBLE);
                        }
                        break;
                    case MSG_DATAERROR_RECIVIED:
                        mSuggestList.setVisibility(View.GONE);
                        mScroll_layout.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }
    };

    private TextWatcher mStartWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Non-empty text shows the delete icon. It also requests suggestions when the start is
            // focused and the change did not come from a picker. Empty text reloads history and
            // hides the icon, and a focused start swaps back to the history area.
            if (s.toString().trim().length() > 0) {
                mImage_sdelete.setVisibility(View.VISIBLE);
                if (mStartIsFocuse && mIsFormCollection == false) {
                    startSuggestNetWork(s.toString());
                }
            } else {
                loadHistoryToList();
                mImage_sdelete.setVisibility(View.GONE);
                if (mStartIsFocuse) {
                    mSuggestList.setVisibility(View.GONE);
                    mScroll_layout.setVisibility(View.VISIBLE);
                }
            }
            mIsFormCollection = false;
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private TextWatcher mEndWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Mirrors the start watcher for the end field, using mEndIsFocuse and the end's delete
            // icon.
            if (s.toString().trim().length() > 0) {
                image_edelete.setVisibility(View.VISIBLE);
                if (mEndIsFocuse && mIsFormCollection == false) {
                    startSuggestNetWork(s.toString());
                }
            } else {
                loadHistoryToList();
                image_edelete.setVisibility(View.GONE);
                if (mEndIsFocuse) {
                    mSuggestList.setVisibility(View.GONE);
                    mScroll_layout.setVisibility(View.VISIBLE);
                }

            }
            mIsFormCollection = false;
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * 输入框焦点变化监听
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.edit_navistart:
                // Gaining focus sets the flags for that field. It then asks for suggestions for
                // the field's current text, or shows the history area when the field is empty.
                // Losing focus always returns to the history area and leaves the flags as they
                // were.
                if (hasFocus) {
                    this.mStartIsFocuse = true;
                    this.mEndIsFocuse = false;
                    String start = mEdit_navistart.getText().toString();
                    if (start.length() > 0) {
                        startSuggestNetWork(start.toString());
                    } else {
                        mSuggestList.setVisibility(View.GONE);
                        mScroll_layout.setVisibility(View.VISIBLE);
                    }
                } else {
                    mSuggestList.setVisibility(View.GONE);
                    mScroll_layout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.edit_naviend:
                if (hasFocus) {
                    this.mEndIsFocuse = true;
                    this.mStartIsFocuse = false;
                    String end = mEdit_naviend.getText().toString();
                    if (end.length() > 0) {
                        startSuggestNetWork(end.toString());
                    } else {
                        mSuggestList.setVisibility(View.GONE);
                        mScroll_layout.setVisibility(View.VISIBLE);
                    }
                } else {

                    mSuggestList.setVisibility(View.GONE);
                    mScroll_layout.setVisibility(View.VISIBLE);
                }
                break;

        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must implement both route listener interfaces and be a BaseActivity, or
        // UnsupportedOperationException is thrown. IMapViewInterface is optional.
        ChaMaUtil.instance().monEvent(activity, "NFC", "路线规划页面", "", "", "", "", "", "");
        if (activity instanceof IMapViewInterface) {
            mMapViewinterInterface = (IMapViewInterface) activity;
        }

        if (!(activity instanceof OnDriveRouteRequestListener)) {
            throw new UnsupportedOperationException("Exception has occured about OnNaviRouteListener");
        } else {
            mDriveRouteRequestListener = (OnDriveRouteRequestListener) activity;
        }

        if (!(activity instanceof OnWalkRouteRequestListener)) {
            throw new UnsupportedOperationException("Exception has occured about OnNaviRouteListener");
        } else {
            mOnWalkRouteRequestListener = (OnWalkRouteRequestListener) activity;
        }

        if (!(activity instanceof BaseActivity)) {
            throw new UnsupportedOperationException("Exception has occured about mActivity");
        } else {
            // Stored in a static field, so later instances overwrite it on their own attach.
            mActivity = (BaseActivity) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void closeSoftKeyboard() {
        InputMethodUtil.hideActivityInputMethod(mActivity);
    }

    private void openSoftKeyboard(final View view) {
        // Waits 300 ms, then shows the keyboard if the view is still focused and hides it
        // otherwise.
        view.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (view.isFocused()) {
                    InputMethodUtil.showInputMethod(getActivity(), view);
                } else {
                    InputMethodUtil.hideInputMethod(getActivity(), view);
                }
            }
        }, 300);

    }

    // 收藏item
    class ViewHolder {
        public TextView itemName; // 收藏名称
        public TextView itemDesc; // 收藏描述
        public Button btnDelete;
    }

    /**
     * Renders favourites with their custom name and address. mData is the same list object as
     * mPoi_list.
     */
    class CollectionAdapter extends BaseAdapter {
        private LayoutInflater mLayoutinfo;
        private List<POI> mData;

        private CollectionAdapter(Context context, List<POI> data) {
            this.mLayoutinfo = LayoutInflater.from(context);
            this.mData = data;

        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            ViewHolder itemViewHolder = null;
            // Rows are reused through the tag holder. Only the text and the delete listener are
            // reset for each position.
            if (convertView == null) {
                itemViewHolder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.collection_holder_item, null);
                itemViewHolder.itemName = (TextView) convertView
                        .findViewById(R.id.coll_name);
                itemViewHolder.itemDesc = (TextView) convertView
                        .findViewById(R.id.coll_desc);
                itemViewHolder.btnDelete = (Button) convertView
                        .findViewById(R.id.btnDelete);
                convertView.setTag(itemViewHolder);
            } else {
                itemViewHolder = (ViewHolder) convertView.getTag();
            }
            itemViewHolder.itemName.setText(mData.get(position)
                    .getCustomName().toString());
            itemViewHolder.itemDesc.setText(mData.get(position).getmAddr()
                    .toString());
            // Deleting removes the POI from the database and from the list. initCollection then
            // reloads from the database and replaces mAdapter, so the final notify goes to the new
            // adapter.
            itemViewHolder.btnDelete.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    CmccDialogBuilder.buildCommonDialog(getActivity(), R.string.tel_title,
                            R.string.delete_select_favor, R.string.cancel, R.string.sure, null, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    DataBaseCookiHelper.getPoiDataBaseInstance(getActivity()).delete(mData.get(position));
                                    mData.remove(position);
                                    if (mAdapter != null) {
                                        initCollection();
                                        mAdapter.notifyDataSetChanged();
                                    }
                                    dialog.dismiss();
                                }
                            }).show();
                }
            });

            return convertView;
        }

    }

    private void rotateArrow() {
        float fromDegrees = 180;
        float toDegrees = 0;
        // Rotates around the arrow's centre for 500 ms. With currentStatus false it turns 0 to
        // 180, and with true it turns 180 to 360, so two swaps make a full turn. setFillAfter
        // keeps the final angle.
        float pivotX = mBtn_naviswitch.getWidth() / 2.0f;
        float pivotY = mBtn_naviswitch.getHeight() / 2.0f;
        if (currentStatus) {
            toDegrees = 360;
        } else {
            if (!currentStatus) {
                fromDegrees = 0;
                toDegrees = 180;
            } else {
                fromDegrees = 0;
            }
        }
        RotateAnimation animation = new RotateAnimation(fromDegrees,
                toDegrees, pivotX, pivotY);
        animation.setDuration(500);
        animation.setFillAfter(true);
        mBtn_naviswitch.startAnimation(animation);
    }

    class SuggestListAdapter extends BaseAdapter {

        /**
         * Writes the list into mSuggestData rather than a field of its own, so item clicks and
         * this adapter read the same data.
         */
        public SuggestListAdapter(List<PoiQueryBean> citys) {
            mSuggestData = citys;
        }

        @Override
        public int getCount() {
            return mSuggestData.size();
        }

        @Override
        public Object getItem(int position) {
            return mSuggestData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            // A new row is inflated on every call, without reusing convertView, and its holder is
            // stored in mSuggestViewHolder.
            mSuggestViewHolder = new SuggestViewHolder();
            convertView = LayoutInflater.from(getActivity()).inflate(
                    R.layout.suggestlistview_item, null);
            mSuggestViewHolder.suggestImg = (ImageView) convertView
                    .findViewById(R.id.suggest_img);
            mSuggestViewHolder.suggestTxt = (TextView) convertView
                    .findViewById(R.id.suggest_txt);
            mSuggestViewHolder.addressTxt = (TextView) convertView.findViewById(R.id.total_addressinfo);
            convertView.setTag(mSuggestHandler);
            mSuggestViewHolder.suggestTxt.setText(mSuggestData.get(position)
                    .getWordName());
            mSuggestViewHolder.setAddress(mSuggestData.get(position));
            return convertView;
        }
    }

    class SuggestViewHolder {
        public ImageView suggestImg;
        public TextView suggestTxt;
        public TextView addressTxt;

        public void setAddress(PoiQueryBean poiQureyBean) {
            // Joins the non-empty parts with two spaces. For example, province "P", an empty city,
            // district "D" and address "A" give "P  D  A". Null parts are skipped.
            String province = poiQureyBean.getProvinceName();
            String city = poiQureyBean.getCityName();
            String distrct = poiQureyBean.getCountryName();
            String address = poiQureyBean.getAddress();
            String addressInfo = "";
            if (province != null && !province.equals("")) {
                addressInfo += province + "  ";
            }
            if (city != null && !city.equals("")) {
                addressInfo += city + "  ";
            }
            if (distrct != null && !distrct.equals("")) {
                addressInfo += distrct + "  ";
            }
            if (address != null && !address.equals("")) {
                addressInfo += address;
            }

            addressTxt.setText(addressInfo);
            // The address line is hidden when every part was empty.
            if (addressInfo == null || addressInfo.equals("")) {
                addressTxt.setVisibility(View.GONE);
            } else {
                addressTxt.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // The focus flags are saved whenever the screen stops, so initMapClick knows which field
        // the map-picked point belongs to.
        SharedPreferences mSharedPreferences = mActivity.getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean("start", mStartIsFocuse);
        editor.putBoolean("end", mEndIsFocuse);
        editor.commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any non-null data overwrites mIntentPoi, even when resultCode is not RESULT_OK. navitype
        // defaults to the car button id.
        if (data != null) {
            this.mIntentPoi = (POI) data.getSerializableExtra("POI");
            final int mNaviType = data.getIntExtra("navitype", R.id.car_layout);

            if (resultCode == Activity.RESULT_OK) {

                switch (requestCode) {
                    case FRAGMENT_COMMONEPLACE:
                        // The event category set before the picker opened tells whether the
                        // returned POI is the home or the company.
                        switch (mActivity.mEventCategory) {
                            case 65: // 设置家回来
                                BaseActivity.SetMyHome(mActivity, this.mIntentPoi);
                                initHomeCompany();
                                break;
                            case 67: // 设置公司回来
                                BaseActivity.SetMyCompany(mActivity, this.mIntentPoi);
                                initHomeCompany();
                                break;
                        }
                        break;
                    case FRAGMENT_MAPCLICK: // 地图点选回来
                        this.initMapClick();
                        break;

                    case FRAGMENT_RESULTACCEPT:
                        // The end chosen in the parking dialog fills the end field and mToPoi. On
                        // a later UI pass its runtime-park flag is stored and startSearch runs
                        // with the returned navitype.
                        this.mEdit_naviend.setText(this.mIntentPoi.mName);
                        setSelectionLocation(this.mEdit_naviend, this.mIntentPoi.mName);
                        this.mFromToDataProviderEx.mToPoi = this.mIntentPoi;

                        mNaviPlanControler = new NaviPlanControler(mActivity);
                        postUIThreadRunnable(new Runnable() {

                            @Override
                            public void run() {
                                SharedPreferences mSharedPreferences = getActivity().getSharedPreferences("SharedPreferences",
                                        Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = mSharedPreferences
                                        .edit();
                                editor.putBoolean("hasRuntimePark", mIntentPoi.hasRuntimePark());
                                editor.commit();
                                startSearch(mNaviType);
                            }
                        });

                        break;
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 二次搜索 终点搜索结果回调
     */
    class EndKeywordSearch implements PoiSearchNetWork.OnSearchPoiListenner {
        /**
         * startNavi holds the route button id passed on to startSearch. endPoiName is the searched
         * word, reused when the search is rerun by city.
         */
        private int startNavi;
        private String endPoiName;

        private EndKeywordSearch(int which, String word) {
            this.startNavi = which;
            this.endPoiName = word;
        }

        @Override
        public void onError(String error) {
            if (!TextUtils.isEmpty(error)) {
                Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onStart() {
            mWaitingDialog.show();
        }

        @Override
        public void onEnd() {
            mWaitingDialog.dismiss();
        }

        @Override
        public void onComplete(POI[] pois, List<CitySuggestion> citySuggestions, AssPositionSearchResponsor poiSearchResponsor, SearchPositionModule searchModule) {
            // No results shows a toast. One result becomes the end, and the route starts through
            // startSearch on the UI thread. Several results open parkingOrderRequest, whose choice
            // returns through onActivityResult with FRAGMENT_RESULTACCEPT.
            if (pois == null || pois.length == 0) {
                Toast.makeText(getActivity(), R.string.not_find_result, Toast.LENGTH_SHORT).show();
            } else if (pois.length == 1) {
                mEdit_naviend.setText(pois[0].getmName());
                setSelectionLocation(mEdit_naviend, pois[0].getmName());
                mFromToDataProviderEx.mToPoi = pois[0];

                postUIThreadRunnable(new Runnable() {

                    @Override
                    public void run() {
                        startSearch(startNavi);
                    }
                });
            } else {
                String[] poiNames = new String[pois.length];
                for (int i = 0; i < poiNames.length; i++) {
                    poiNames[i] = pois[i].getmName();
                }
                parkingOrderRequest(pois, startNavi);
            }
        }

        @Override
        public void onCitySuggesstion(List<CitySuggestion> results) {
            // Lists the suggested cities. Picking one reruns the end search with that city's
            // adcode.
            String[] items = new String[results.size()];
            for (int i = 0, size = results.size(); i < size; i++) {
                items[i] = results.get(i).name;
            }

            final CustomSimpleListDialog dialog = CmccListDialogBuilder.buildeSimpleListDialog(getActivity(), R.string.title_poi_city_suggestion, items, new OnDialogListItemClicked() {
                @Override
                public boolean onItemClicked(DialogInterface dialog, AdapterView<?> av, View itemView, int index, long id) {
                    endOneboxCitySuggestSearch(endPoiName, results.get(index).adcode, startNavi);
                    return false;
                }
            });
            dialog.setCancelText(R.string.cancel);
            dialog.show();
        }

        @Override
        public void onWordSuggesstion(final String[] results) {
            // Picking a suggested word searches it with a null city. endPoiName stays the original
            // word for any later city rerun.
            CmccListDialogBuilder.buildeSimpleListDialog(getActivity(), R.string.title_poi_word_suggestion, results, new OnDialogListItemClicked() {
                @Override
                public boolean onItemClicked(DialogInterface dialog, AdapterView<?> av, View itemView, int index, long id) {
                    PoiSearchTrigger.buildKeywordSearch(getActivity(), results[index], null,
                            new EndKeywordSearch(startNavi, endPoiName));
                    return false;
                }
            }).show();
        }
    }

    /**
     * 一框搜 起点输入后搜索结果回调
     */
    class StartKeywordSearchListener implements PoiSearchNetWork.OnSearchPoiListenner {
        private EditText edittext;
        private String startPoiName;//起点名称
        private String endPoiName;//终点名称
        /**
         * indexs 1 means the end is already fixed, so a chosen start goes straight to startSearch.
         * Otherwise the end is searched next with citycode and geopoint.
         */
        private int indexs;
        private int layoutId;
        private String citycode;
        private GeoPoint geopoint;

        /***
         * 起点确定后继续搜索终点
         *
         * @param geopoint     终点搜索中心点
         * @param citycode     终点城市编码
         * @param startPoiName
         * @param endPoiName
         * @param indexs       1:起点确定后直接算路
         * @param naviid       分为车 步行 公交
         */
        private StartKeywordSearchListener(GeoPoint geopoint, String citycode, EditText edit, String startPoiName, String endPoiName, int indexs, int naviid) {
            // Used when both ends need searching. It carries the end's city and centre for the
            // follow-up search.
            this.edittext = edit;
            this.startPoiName = startPoiName;
            this.endPoiName = endPoiName;
            this.indexs = indexs;
            this.layoutId = naviid;
            this.citycode = citycode;
            this.geopoint = geopoint;
        }

        /**
         * Leaves citycode and geopoint null. Callers use it with indexs 1, or from the reruns.
         */
        private StartKeywordSearchListener(EditText edit, String startPoiName, String endPoiName, int indexs, int naviid) {
            this.edittext = edit;
            this.startPoiName = startPoiName;
            this.endPoiName = endPoiName;
            this.indexs = indexs;
            this.layoutId = naviid;
        }

        @Override
        public void onError(String error) {
            Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onStart() {
            mWaitingDialog.show();
        }

        @Override
        public void onEnd() {
            mWaitingDialog.dismiss();
        }

        @Override
        public void onComplete(POI[] pois, List<CitySuggestion> citySuggestions, AssPositionSearchResponsor poiSearchResponsor, SearchPositionModule searchModule) {
            // One result sets the start and then either routes or searches the end, depending on
            // indexs. Several results open a list dialog of the POIs, and the chosen one follows
            // the same two paths.
            if (pois == null || pois.length == 0) {
                Toast.makeText(getActivity(), R.string.not_find_result, Toast.LENGTH_SHORT).show();
            } else if (pois.length == 1) {
                edittext.setText(pois[0].getmName());
                setSelectionLocation(edittext, pois[0].getmName());
                mFromToDataProviderEx.mFromPoi = pois[0];
                if (indexs == 1) {
                    postUIThreadRunnable(new Runnable() {
                        @Override
                        public void run() {
                            mNaviPlanControler = new NaviPlanControler(NavigationFragment.mActivity);
                            startSearch(layoutId);
                        }
                    });
                } else {
                    startSearchPoi(citycode, endPoiName, geopoint, new EndKeywordSearch(layoutId, endPoiName));
                }

            } else {
                String[] poiNames = new String[pois.length];
                for (int i = 0; i < poiNames.length; i++) {
                    poiNames[i] = pois[i].getmName();
                }
                CustomSimpleListDialog dialog = CmccListDialogBuilder.buildeParkSimpleListDialog(NavigationFragment.mActivity,
                        R.string.choose_start_point, pois, false,
                        new OnDialogListItemClicked() {
                            @Override
                            public boolean onItemClicked(DialogInterface dialog,
                                                         AdapterView<?> av, View itemView, int index, long id) {
                                edittext.setText(poiNames[index]);
                                setSelectionLocation(edittext, poiNames[index]);
                                mFromToDataProviderEx.mFromPoi = pois[index];
                                if (indexs == 1) {
                                    postUIThreadRunnable(new Runnable() {
                                        @Override
                                        public void run() {
                                            mNaviPlanControler = new NaviPlanControler(NavigationFragment.mActivity);
                                            startSearch(layoutId);
                                        }
                                    });
                                } else {
                                    startSearchPoi(citycode, endPoiName, geopoint, new EndKeywordSearch(layoutId, endPoiName));
                                }
                                return false;
                            }
                        });
                dialog.setCancelText(R.string.cancel);
                dialog.show();
            }
        }

        @Override
        public void onCitySuggesstion(List<CitySuggestion> results) {
            String[] items = new String[results.size()];
            for (int i = 0, size = results.size(); i < size; i++) {
                items[i] = results.get(i).name;
            }

            CustomSimpleListDialog dialog = CmccListDialogBuilder.buildeSimpleListDialog(getActivity(),
                    R.string.title_poi_city_suggestion, items, new OnDialogListItemClicked() {
                        @Override
                        public boolean onItemClicked(DialogInterface dialog, AdapterView<?> av, View itemView, int index, long id) {
                            startOneboxCitySuggestSearch(startPoiName, results.get(index).adcode, edittext, startPoiName, endPoiName, indexs, layoutId);
                            return false;
                        }
                    }
            );
            dialog.setCancelText(R.string.cancel);
            dialog.show();
        }

        @Override
        public void onWordSuggesstion(final String[] results) {
            // Picking a suggested word reruns the start search with that word. A listener from the
            // short constructor keeps the original names.
            CmccListDialogBuilder.buildeSimpleListDialog(getActivity(),
                    R.string.title_poi_word_suggestion, results, new OnDialogListItemClicked() {
                        @Override
                        public boolean onItemClicked(DialogInterface dialog, AdapterView<?> av, View itemView, int index, long id) {
                            PoiSearchTrigger.buildKeywordSearch(getActivity(), results[index], null,
                                    new StartKeywordSearchListener(edittext, startPoiName, endPoiName, indexs, layoutId));
                            return false;
                        }
                    }
            ).show();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        loadHistoryToList();

        if (mStartIsFocuse) {
            mEdit_navistart.requestFocus();
        } else if (mEndIsFocuse) {
            mEdit_naviend.requestFocus();
        }

        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 收藏中有“我的位置”时，逆地理编码更新其名称和地址
     */
    private void getMyPositionAdd() {
        // Finds the first favourite with the fixed location name, stores its index in mMyIndex and
        // reverse-geocodes its point. The break stops after the first match. On message 1005 that
        // favourite's custom name and addresses are replaced in memory and the list refreshes. On
        // 1006 a long toast shows data_error when getAPNType returns -1, and net_error otherwise.
        mMyIndex = -1;
        for (int i = 0; i < mPoi_list.size(); i++) {
            if (mPoi_list.get(i).getmName().equals("我的位置")) {
                mMyIndex = i;
                final ReverseGeocodeModule request = new ReverseGeocodeModule(getActivity());
                request.setShowProgress(false);
                request.setHandler(new ModuleHandler(null) {
                    @Override
                    public void handleMessage(Message msg) {
                        switch (msg.what) {
                            case 1005: {
                                // 解析成功
                                mPoi_list.get(mMyIndex).custom_name = request.getDesc();
                                mPoi_list.get(mMyIndex).mAddr = request.getNearDesc();
                                mPoi_list.get(mMyIndex).custom_addr = request.getNearDesc();
                                if (mAdapter != null) {
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                            break;
                            case 1006: {
                                // 解析失败
                                int errID;
                                if (MapStatic.getAPNType() == -1) {
                                    errID = R.string.data_error;
                                } else {
                                    errID = R.string.net_error;
                                }
                                Toast.makeText(getActivity(), getActivity().getString(errID), Toast.LENGTH_LONG).show();
                            }
                            break;
                            default:
                                super.handleMessage(msg);
                                break;

                        }
                        super.handleMessage(msg);
                    }
                });
                request.startReverseGeocode(mPoi_list.get(mMyIndex).mPoint.x, mPoi_list.get(mMyIndex).mPoint.y);
                break;
            }
        }

    }


    public static final boolean isGPSOpen(Context context) {
        // The context parameter is not used. The answer comes from the GPS controller singleton.
        return GpsController.instance().isProviderEnabled();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the addNotifier in initializeView so the status singleton stops calling this
        // fragment.
        RuntimeParkOrderStatus.instance().removeNotifier(this);
    }

    private void parkingOrderRequest(final POI[] pois, final int startNavi) {
        // Any earlier dialog tagged "realtimedialog" is removed in the same transaction that shows
        // the new one, so only one is open at a time. The dialog is skipped when the activity is
        // finishing, and its result returns through onActivityResult with FRAGMENT_RESULTACCEPT.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("realtimedialog");
        if (prev != null) {
            transaction.remove(prev);
        }

        String titleTxt = "选择终点";
        RealTimeFragmentDialog fragmentDialog = RealTimeFragmentDialog.newInstance(1, pois, startNavi, titleTxt);
        fragmentDialog.setTargetFragment(this, FRAGMENT_RESULTACCEPT);
        if (!mActivity.isFinishing()) {
            fragmentDialog.show(transaction, "realtimedialog");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
