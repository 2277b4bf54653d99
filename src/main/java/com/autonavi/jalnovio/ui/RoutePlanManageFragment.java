/*
 * Hosts a three-tab route planner (drive, bus, walk) with start and end fields, and turns the
 * chosen start and end POIs into a route request for the selected tab. Start and end come from
 * fragment arguments, the current GPS fix, or POIs returned by a position search screen through
 * onActivityResult; swapping them is animated. mFromPoi, mToPoi, mJump_type and mTraffic are
 * shared by every path: isConFrom validates the pair, and startSearch records history and
 * dispatches by tab index. Drive and walk results go to the hosting activity through its listener
 * interfaces, while bus results open a result fragment. A list of route-plan URL beans is
 * requested when the view is set up and pushed to registered listeners.
 */
package com.autonavi.jalnovio.ui;

import com.autonavi.cmccmap.ui.PositionSearchFragment;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.navi.MapNavi;
import com.obnofen.api.navi.model.MapNaviGuide;
import com.obnofen.api.navi.model.MapNaviPath;
import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.act.SlidingTabLayout;
import com.autonavi.jalnovio.global.CMNetWorkTools;
import com.autonavi.jalnovio.log.LogUpdateManager;
import com.autonavi.jalnovio.net.ap.HttpResponseAp;
import com.autonavi.jalnovio.net.ap.builder.realtime_bus.CalcBusRouteRequestBuilder;
import com.autonavi.jalnovio.net.ap.builder.routeplan.RoutePlanHtmlRouteRequesterBuilder;
import com.autonavi.jalnovio.net.ap.dataentry.route_plan.UrlListBean;
import com.autonavi.cmccmap.net.ap.listenner.ApHandlerListener;
import com.autonavi.cmccmap.net.ap.requester.realtime_bus.CalcBusRouteRequester;
import com.autonavi.jalnovio.ui.dialog.CustomWaitingDialog;
import com.autonavi.jalnovio.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.autonavi.jalnovio.ui.fragment.BaseFragment;
import com.autonavi.jalnovio.util.QualityHelp;
import com.autonavi.jalnovio.util.QualityMonitoringRecorder;
import com.autonavi.jalnovio.util.SearchTextUtil;
import com.autonavi.minimap.GpsController;
import com.autonavi.minimap.chama.ChaMaUtil;
import com.autonavi.minimap.data.BusPaths;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.fromto.BusFromToResultFragment;
import com.autonavi.minimap.fromto.NaviFromToHistoryRecorder;
import com.autonavi.minimap.map.CDPoint;
import com.autonavi.minimap.map.GeoPoint;
import com.autonavi.minimap.route.drive.DriveRouteRequestLayout;
import com.autonavi.minimap.route.walk.WalkRouteRequestLayout;
import com.autonavi.minimap.stackmanager.BaseActivity;
import com.autonavi.minimap.update.RegisterFragmentPagerAdapter;
import com.autonavi.minimap.util.InputMethodUtil;
import com.autonavi.minimap.util.VirtualEarthProjection;

import java.util.ArrayList;
import java.util.List;

/**
 * 路线规划管理类
 */
public class RoutePlanManageFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener, View.OnTouchListener {

    public static final String TAG_FRAGMENT = "RoutePlanManageFragment";//标记用
    /**
     * Besides being the Bundle key for the start POI, this string is passed twice to goFragment
     * when the position search screen is opened for either field.
     */
    private static final String FROMPOIDETAIL_STARTPOI = TAG_FRAGMENT + ".startpoi";//起点
    private static final String FROMPOIDETAIL_ENDPOI = TAG_FRAGMENT + ".endpoi";//终点
    private static final String FROMPOIDETAIL_JUMP = TAG_FRAGMENT + ".boolean";//是否直接搜索
    /**
     * Request code set as the search screen's target request code and matched in onActivityResult;
     * it is also the first argument of PositionSearchFragment.newInstance.
     */
    public static final int FRAGMENT_POINT = 2;
    /**
     * Tab indices; they must match the order in which RouteFragmentAdapter adds its pages and
     * titles, since startSearch dispatches on the page position.
     */
    private final int ROUTEPLAN_DRIVE_INDEX = 0;//驾车
    private final int ROUTEPLAN_BUS_INDEX = 1;//公交 
    private final int ROUTEPLAN_WALK_INDEX = 2;//步行
    /**
     * Page count returned by the adapter and used as the off-screen page limit, so all three tab
     * fragments stay alive.
     */
    private final int FRAGMENT_COUNT = 3;


    private SlidingTabLayout mTabLayout;
    private ViewPager mViewPager;
    private Button mSearchButton;//查询按钮
    private View mGoBack;
    public EditText mEdit_navistart;
    public EditText mEdit_naviend;
    private ImageView mImage_sdelete;
    private ImageView image_edelete;
    private ImageView mBtn_naviswitch;
    private RouteFragmentAdapter mRouteFragmentAdapter = null;
    public POI mFromPoi = null;
    public POI mToPoi = null;
    /**
     * startSearch stores the start/end pair here before each route request, provided both POIs are
     * set.
     */
    private NaviFromToHistoryRecorder mHistoryRecorder = NaviFromToHistoryRecorder.instance();

    /**
     * Tracks the switch arrow's orientation: false means it rests at 0 degrees, true at 180.
     * rotateArrow reads it before onClick flips it.
     */
    private boolean currentStatus = false;

    /**
     * Last POI delivered in a result Intent under the POI extra; overwritten on every non-null
     * result, whatever the request code.
     */
    private POI mIntentPoi;

    /**
     * Route-plan URL beans; assigned in requestHtmlRoute and later replaced only by a successful
     * response with a non-null list.
     */
    List<UrlListBean> mUrlListBeen = null;
    /**
     * Receivers of the URL beans; nulls and duplicates can be added, and nulls are skipped when
     * notifying.
     */
    List<OnRoutePlanHtmlGetListenner> mRoutePlanHtmlGetListenners = new ArrayList<OnRoutePlanHtmlGetListenner>();

    /**
     * Both listeners are the hosting activity, assigned in onAttach, which refuses an activity
     * lacking either interface.
     */
    private OnDriveFormRequestListener mDriveFormRequestListener;
    private OnWalkFormRequestListener mOnWalkFormRequestListener;
    //记录驾车，公交，步行界面的切换
    public static int ROUTEPLAN_SELECTIONTYPE = 0;

    /**
     * POIs passed in as arguments; initSources copies them into mFromPoi and mToPoi, where they
     * take precedence over the GPS position.
     */
    private POI mNaviEnd = null;
    private POI mNaviStart = null;
    //默认true，起点和终点都存在时直接搜索路线
    private boolean mJump_type = true;
    //记录查询，false表示已发起查询，true表示未查询或查询已返回
    private boolean mTraffic = true;

    /**
     * Set in onAttach to the activity that hosts this instance.
     */
    private BaseActivity mActivity;

    /**
     * Creates an instance carrying only the auto-search flag. With false, initSources never starts
     * a search and isConFrom skips its missing-point toasts and name checks.
     */
    public static RoutePlanManageFragment newInstance(boolean jump) {
        RoutePlanManageFragment fragment = new RoutePlanManageFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(FROMPOIDETAIL_JUMP, jump);
        fragment.setArguments(bundle);
        return fragment;

    }

    /**
     * Creates an instance with only the end POI; the start comes from the GPS fix when one exists,
     * and a search starts at once if both ends are then set and the names pass validation.
     */
    public static RoutePlanManageFragment newInstance(POI endpoi) {
        RoutePlanManageFragment fragment = new RoutePlanManageFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(FROMPOIDETAIL_ENDPOI, endpoi);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Creates an instance with both ends; the given start replaces any GPS position in
     * initSources.
     */
    public static RoutePlanManageFragment newInstance(POI startpoi, POI endpoi) {
        RoutePlanManageFragment fragment = new RoutePlanManageFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(FROMPOIDETAIL_STARTPOI, startpoi);
        bundle.putSerializable(FROMPOIDETAIL_ENDPOI, endpoi);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutResource() {
        return R.layout.route_plan;
    }

    @Override
    protected boolean isRecreateView() {
        return false;
    }


    @Override
    protected void initializeView(View view, Bundle savedInstanceState) {
        // Both POIs are cleared first so values from an earlier call do not survive;
        // handleArguments only fills mNaviStart, mNaviEnd and mJump_type.
        mFromPoi = null;
        mToPoi = null;
        handleArguments(getArguments());
        // Views must be bound before listeners are attached and before initSources writes into the
        // edit texts; initSources may already start a search, and the URL-bean request runs last.
        initView(view);
        initListener();
        initSources();
        requestHtmlRoute();
    }

    @Override
    protected void initializeViewDone(View view, Bundle savedInstanceState) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN is acted on, and it is consumed by returning true so the EditText does
        // not handle the touch itself; any other action returns false.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            switch (v.getId()) {
                case R.id.edit_navistart:
                    // mEventCategory records which field opened the search screen;
                    // onActivityResult reads it back under request code FRAGMENT_POINT to decide
                    // whether the returned POI is the start or the end.
                    mActivity.mEventCategory = 69;
                    // The current start POI is handed to the search screen, and the target
                    // fragment makes its result arrive in onActivityResult here.
                    PositionSearchFragment fragment = PositionSearchFragment.newInstance(FRAGMENT_POINT, true, mFromPoi);
                    fragment.setTargetFragment(RoutePlanManageFragment.this, FRAGMENT_POINT);
                    goFragment(fragment, FROMPOIDETAIL_STARTPOI, FROMPOIDETAIL_STARTPOI);
                    break;
                case R.id.edit_naviend:
                    // Same flow as the start field, with the end POI and the end category value.
                    mActivity.mEventCategory = 70;
                    PositionSearchFragment fragment2 = PositionSearchFragment.newInstance(FRAGMENT_POINT, true, mToPoi);
                    fragment2.setTargetFragment(RoutePlanManageFragment.this, FRAGMENT_POINT);
                    goFragment(fragment2, FROMPOIDETAIL_STARTPOI, FROMPOIDETAIL_STARTPOI);
                    break;
            }
            return true;
        }
        return false;
    }

    private void handleArguments(Bundle arguments) {
        // Each value is read only when its key is present, so a missing key keeps the default:
        // null POIs and auto-search on.
        if (arguments != null) {
            if (arguments.containsKey(FROMPOIDETAIL_STARTPOI)) {
                mNaviStart = (POI) arguments.getSerializable(FROMPOIDETAIL_STARTPOI);
            }
            if (arguments.containsKey(FROMPOIDETAIL_ENDPOI)) {
                mNaviEnd = (POI) arguments.getSerializable(FROMPOIDETAIL_ENDPOI);
            }// mJump_type判断是否能够跳转
            if (arguments.containsKey(FROMPOIDETAIL_JUMP)) {
                mJump_type = arguments.getBoolean(FROMPOIDETAIL_JUMP);
            }

        }
    }

    /**
     * Child fragments can ask whether a route request is outstanding: it reads false from the
     * moment a search is started until a callback or a refusal sets it back to true.
     */
    public boolean getRequestedTraffic() {
        return mTraffic;
    }

    private void initView(View view) {
        mTabLayout = (SlidingTabLayout) view.findViewById(R.id.route_drive);
        mViewPager = (ViewPager) view.findViewById(R.id.routepager);
        mSearchButton = (Button) view.findViewById(R.id.searchrout_button);
        mGoBack = view.findViewById(R.id.btn_back);
        mEdit_navistart = (EditText) view.findViewById(R.id.edit_navistart);
        mEdit_naviend = (EditText) view.findViewById(R.id.edit_naviend);
        // The selected colour is shared by the tab indicator and the selected tab text; unselected
        // text uses the grey colour.
        int selectedTextColor = getResources().getColor(R.color.v2backround);
        int textColor = getResources().getColor(R.color.text_grey);
        mRouteFragmentAdapter = new RouteFragmentAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mRouteFragmentAdapter);
        mViewPager.setOffscreenPageLimit(FRAGMENT_COUNT);
        mTabLayout.setCustomTabView(R.layout.custom_route_view, R.id.tabtext);
        mTabLayout.setSelectedIndicatorColors(selectedTextColor);
        mTabLayout.setCustomTextViewColor(selectedTextColor, textColor);
        mTabLayout.setTextBold(true);
        mTabLayout.setCustomBottomColors(this.getResources().getColor(R.color.transparent));
        mTabLayout.setViewPager(mViewPager);
        // Opens on the tab last selected in any instance, because ROUTEPLAN_SELECTIONTYPE is
        // static and updated by onPageSelected.
        mViewPager.setCurrentItem(ROUTEPLAN_SELECTIONTYPE);
        mImage_sdelete = (ImageView) view.findViewById(R.id.image_startdelete);
        image_edelete = (ImageView) view.findViewById(R.id.image_enddelete);
        mBtn_naviswitch = (ImageView) view.findViewById(R.id.image_naviswitch);
    }

    private void initListener() {
        // Both edit texts get click and touch listeners; their taps are acted on in onTouch, since
        // onClick has no case for their ids.
        mSearchButton.setOnClickListener(this);
        mGoBack.setOnClickListener(this);
        mImage_sdelete.setOnClickListener(this);
        image_edelete.setOnClickListener(this);
        mTabLayout.setOnPageChangeListener(this);
        mEdit_navistart.setOnClickListener(this);
        mEdit_naviend.setOnClickListener(this);
        mEdit_navistart.setOnTouchListener(this);
        mEdit_naviend.setOnTouchListener(this);
        mBtn_naviswitch.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_back:
                goBack();
                break;
            case R.id.image_naviswitch:
                // The texts are captured before the swap so the delayed runnable can write each
                // one into the opposite field.
                String navistart = mEdit_navistart.getText().toString().trim();
                String navioend = mEdit_naviend.getText().toString().trim();
                // The swap is refused only when both fields are empty; one filled field is enough,
                // leaving the other end empty after the swap.
                if (isInputEmpty(mEdit_navistart) && isInputEmpty(mEdit_naviend)) {
                    Toast.makeText(getActivity(), R.string.Toast_SetStartAndEnd, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Timing: both fields fade out over 2000 ms and turn invisible, then after a 2000
                // ms delay they are shown again and fade in over 1500 ms, each taking the other's
                // text as its fade-in starts.
                disappearAnim(mEdit_navistart, mEdit_naviend);
                mEdit_navistart.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mEdit_navistart.setVisibility(View.VISIBLE);
                        mEdit_naviend.setVisibility(View.VISIBLE);
                        appearAmin(mEdit_navistart, navioend);
                        appearAmin(mEdit_naviend, navistart);
                    }
                }, 2000);
                // rotateArrow runs before currentStatus flips. On the first swap the arrow turns 0
                // to 180 degrees and currentStatus becomes true; on the second it turns 180 to 360
                // and currentStatus goes back to false.
                rotateArrow();
                currentStatus = !currentStatus ? true : false;
                // The POIs are swapped at once, while the texts change only after the delay, so a
                // search started in between already uses the swapped POIs.
                POI temping = mFromPoi;
                mFromPoi = mToPoi;
                mToPoi = temping;
                break;
            case R.id.searchrout_button:
                String navis_input = mEdit_navistart.getText().toString()
                        .trim();
                String navie_input = mEdit_naviend.getText().toString().trim();
                // isConFrom shows toasts and checks the names; the explicit null test is still
                // needed because isConFrom returns true for missing points when mJump_type is
                // false.
                if (isConFrom()) {
                    if (mToPoi != null && mFromPoi != null) {
                        // Cleared here and set back to true when the search ends, whether it
                        // succeeds, fails or is refused for equal ends.
                        mTraffic = false;
                        startSearch(ROUTEPLAN_SELECTIONTYPE);
                    }
                }
                // The keyboard is hidden whether or not a search was started.
                closeSoftKeyboard();
                break;
        }
    }

    private void initSources() {
        // Priority for the start: a field text equal to the location name is resolved first, a
        // current GPS fix then overrides it, and a start POI given as an argument overrides both.
        // The end comes only from checkSearchPoi or the argument.
        checkSearchPoi();
        if (checkGPSAvailable()) {
            POI poi = getMyPosition();
            if (poi != null) {
                mEdit_navistart.setText(poi.getmName());
                mFromPoi = poi;
            }
        }
        if (mNaviStart != null) {
            mEdit_navistart.setText(mNaviStart.getmName());
            mFromPoi = mNaviStart;
        }
        if (mNaviEnd != null) {
            mEdit_naviend.setText(mNaviEnd.mName);
            mToPoi = mNaviEnd;
        }
//当起点和终点都存在的时候直接进入下一个界面
        if (isConFrom()) {
            // isConFrom still runs when mJump_type is false, but then it shows no toasts, skips
            // the name check, and the search here is skipped.
            if (mJump_type == true) {
                mTraffic = false;
                startSearch(ROUTEPLAN_SELECTIONTYPE);
            }
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }


    @Override
    public void onPageSelected(int position) {
        // The selected tab goes into the static field, so later searches and new instances use it
        // as the route type.
        ROUTEPLAN_SELECTIONTYPE = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private boolean isConFrom() {
        // The result starts as true and any failed check clears it. With mJump_type true, a
        // missing start or end shows one toast, start first, and fails; with mJump_type false,
        // missing points pass unchecked.
        boolean returncon = true;

        if (mFromPoi == null && mJump_type == true) {
            Toast.makeText(getActivity(), R.string.choose_start_point, Toast.LENGTH_SHORT).show();
            returncon = false;
        } else if (mToPoi == null && mJump_type == true) {
            Toast.makeText(getActivity(), R.string.choose_end_point, Toast.LENGTH_SHORT).show();
            returncon = false;
        }

        // Names are validated only when both points exist and auto-search is on. For example, with
        // both set and checkTextAve returning false, the result is false even though no
        // missing-point toast appeared.
        if(mFromPoi != null && mToPoi != null && mJump_type)
        {
            if(!checkTextAve(mFromPoi.getmName(),mToPoi.getmName())) {
                returncon = false;
            }
        }

        return returncon;
    }

    private boolean isInputEmpty(EditText editText) {
        String str = editText.getText().toString().trim();
        // Whitespace-only input counts as empty because the text is trimmed first.
        if (str == null || str.equals("")) {
            return true;
        }
        return false;
    }

    private void closeSoftKeyboard() {
        InputMethodUtil.hideActivityInputMethod(getActivity());
    }


    private boolean checkTextAve(String start, String end){
        int flag = 2;
        boolean start_result = true;
        boolean end_result = true;
        //检查起点文字
        flag = SearchTextUtil.isSearchTextAvailable(getActivity(),start,false);
         // Result codes handled here: 0 accepts the text, 1 rejects it with no toast from this
         // method, and 2 rejects it with a toast. Any other value leaves the result at its initial
         // true.
         switch (flag) {
            case 0:
                start_result = true;
                break;

            case 1:
                start_result = false;
                break;

            case 2:
                start_result = false;
                Toast.makeText(getActivity(),R.string.alter_illegal_start,Toast.LENGTH_SHORT).show();
                break;
        }
        //检查终点文字
        flag = SearchTextUtil.isSearchTextAvailable(getActivity(),end,false);
        // The end is checked even when the start already failed, so both toasts can appear: start
        // 2 and end 2 give two toasts and false.
        switch (flag) {
            case 0:
                end_result = true;
                break;

            case 1:
                end_result = false;
                break;

            case 2:
                end_result = false;
                Toast.makeText(getActivity(),R.string.alter_illegal_end,Toast.LENGTH_SHORT).show();
                break;
        }
        return start_result && end_result;
    }

    /**
     * 检查GPS是否可用
     *
     * @return true表示GPS可用
     */
    private boolean checkGPSAvailable() {
        // The controller, its location and its latest location must all be non-null. getMyPosition
        // tests the same conditions, so when this returns true it yields a POI.
        if (GpsController.instance() == null || GpsController.instance().getLocation() == null
                || GpsController.instance().getLatestLocation() == null)
            return false;
        return true;
    }

    /**
     * 获取位置
     */
    private POI getMyPosition() {
        // Returns null when the controller, its location or the latest point is missing; otherwise
        // a new POI named with the location name at the latest GPS point, built fresh on each
        // call.
        POI poi = new POI();
        if (GpsController.instance() == null
                || GpsController.instance().getLocation() == null) {
            poi = null;
        } else {
            GeoPoint gps = GpsController.instance().getLatestLocation();
            if (gps != null) {
                poi.mName = "我的位置";
                poi.setPoint(gps);
            } else {
                poi = null;
            }
        }

        return poi;
    }

    public void startSearch(int type) {
        // History is saved before dispatch, so a pair is recorded even when the route method then
        // refuses equal ends. A type outside 0 to 2 only saves history.
        saveHistory();
        switch (type) {
            case ROUTEPLAN_DRIVE_INDEX:
                onSearchDriveRoute();
                break;
            case ROUTEPLAN_BUS_INDEX:
                onSearchBusRoute();
                break;
            case ROUTEPLAN_WALK_INDEX:
                onSearchWalkRoute();
                break;
        }
    }

    private void saveHistory(){
        // Both ends are needed; if either is null, nothing is recorded and no error is raised.
        if(mFromPoi != null && mToPoi != null)
        {
            mHistoryRecorder.saveHistory(mFromPoi,mToPoi);
        }
    }
    /**
     * 驾车路线开始搜索
     */
    private void onSearchDriveRoute() {
        //防止起点与终点为同一地点, 浮点数比较
        if (mFromPoi.getPoint().x == mToPoi.getPoint().x && mFromPoi.getPoint().y == mToPoi.getPoint().y) {
            // Equal points end the search here, so mTraffic is restored to true before the toast
            // and no request is sent.
            mTraffic = true;
            Toast.makeText(getActivity(), R.string.frag_navi_start_end, Toast.LENGTH_SHORT).show();
        } else {

            // The names and converted coordinates are final because the notifier callbacks capture
            // them and pass them to the activity listener later.
            final String startName = mFromPoi.getmName();
            // POI points are treated as pixel coordinates at level 20 and converted to latitude
            // and longitude; the returned y is latitude and x is longitude, hence the swapped
            // LatLng arguments.
            CDPoint startMercator = VirtualEarthProjection.PixelsToLatLong(mFromPoi.getPoint().x, mFromPoi.getPoint().y, 20);
            final LatLng fromLatlng = new LatLng(startMercator.y, startMercator.x);
            final String endName = mToPoi.getmName();
            CDPoint endMercator = VirtualEarthProjection.PixelsToLatLong(mToPoi.getPoint().x, mToPoi.getPoint().y, 20);
            final LatLng toLatlng = new LatLng(endMercator.y, endMercator.x);
            // The request layout reports through the notifier: onRequested reads the computed path
            // from the shared MapNavi instance, and onFailed only restores mTraffic.
            DriveRouteRequestLayout driveRouteRequestLayout = new DriveRouteRequestLayout(mActivity, new DriveRouteRequestLayout.Notifier() {
                @Override
                public void onRequested() {
                    // Restored before any check, so whichever branch follows, a new search can be
                    // started afterwards.
                    mTraffic = true;
                    if (mDriveFormRequestListener != null) {
                        MapNaviPath path = MapNavi.getInstance(mActivity).getNaviPath();
                        List<MapNaviGuide> driveRouteList = MapNavi.getInstance(mActivity).getNaviGuideList();
                        // The form listener is notified only if MapNavi holds a path and a
                        // non-empty guide list; otherwise only a toast is shown.
                        if (driveRouteList != null && path != null && driveRouteList.size() > 0) {
                            mDriveFormRequestListener.onDriveFormRequested(startName, fromLatlng, endName, toLatlng, mFromPoi, mToPoi);
                        } else {
                            Toast.makeText(mActivity, mActivity.getString(R.string.naviguide_null_toast), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailed() {
                    mTraffic = true;
                }
            });

            // This only fires the request; both callbacks run later, so nothing after this line
            // sees the result.
            driveRouteRequestLayout.request(startName, fromLatlng, endName, toLatlng);
        }
    }

    /**
     * 公交路线开始搜索
     */
    private void onSearchBusRoute() {
        // Same equal-point refusal as the drive search, comparing the raw pixel points.
        if (mFromPoi.getPoint().x == mToPoi.getPoint().x && mFromPoi.getPoint().y == mToPoi.getPoint().y) {
            mTraffic = true;
            Toast.makeText(getActivity(), R.string.frag_navi_start_end, Toast.LENGTH_SHORT).show();
        } else {
            // The bus request takes the raw pixel points, with no conversion to latitude and
            // longitude.
            final CalcBusRouteRequester requester = new CalcBusRouteRequestBuilder(getActivity()).useSwitchedCode()
                    .setMethod(99)
                    .setStartPoint(mFromPoi.getPoint())
                    .setEndPoint(mToPoi.getPoint())
                    .build();
            // The waiting dialog is cancelable, and cancelling it aborts the request in flight.
            final CustomWaitingDialog watingDialog = CmccWaitingDialogBuilder.buildWaitingDialog(getActivity(), true, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    requester.abort();
                }
            });
            // onUIStart shows the dialog and starts timing, onUIFinished or onUIError handles the
            // outcome, and onUIEnd dismisses the dialog and closes the monitoring event.
            requester.request(new ApHandlerListener<Context, BusPaths>(getContext()) {
                @Override
                public void onUIStart() {
                    watingDialog.show();
                    // Timer slot 2 is started here and read again in onUIFinished to report the
                    // response time.
                    QualityHelp.instance().setStartQualityTime(2);
                    // The DRL event opened here is closed in onUIEnd with the same id and label.
                    ChaMaUtil.instance().monEventStart(RoutePlanManageFragment.this.getActivity(), "DRL", "公交路线", "", "", "", "", "", "");

                    ChaMaUtil.instance().monEvent(RoutePlanManageFragment.this.getActivity(), "DRC", "公交路线", "", "", "", "", "", "");
                }

                @Override
                public void onUIFinished(HttpResponseAp<BusPaths> response) {
                    // mTraffic is restored whether or not paths came back.
                    mTraffic = true;
                    BusPaths busPaths = response.getInput();
                    // A finished response with null input counts as a failure: a toast replaces
                    // the result screen and the log call gets 1 instead of 0.
                    if (busPaths != null) {
                        goFragment(BusFromToResultFragment.newInstance(busPaths, mFromPoi, mToPoi), "BusFromToResultFragment", "BusFromToResultFragment");
                        LogUpdateManager logUpdateManager = new LogUpdateManager(RoutePlanManageFragment.this.getContext());
                        logUpdateManager.sendBusRouteCalc(0, mFromPoi, mToPoi);
                    } else {
                        Toast.makeText(RoutePlanManageFragment.this.getActivity(), R.string.route_request_null, Toast.LENGTH_SHORT).show();
                        LogUpdateManager logUpdateManager = new LogUpdateManager(RoutePlanManageFragment.this.getContext());
                        logUpdateManager.sendBusRouteCalc(1, mFromPoi, mToPoi);
                    }
                    // The response time is the value of timer slot 2 with an ms suffix, stored as
                    // entry 2 with code 0; onUIError stores code 1 with -1 instead.
                    String responseTime = QualityHelp.instance().getQualityTime(2) + "ms";
                    QualityMonitoringRecorder.instance().putQualityInfo(2, 0, responseTime);
                    ChaMaUtil.instance().monEvent(RoutePlanManageFragment.this.getActivity(), "DRSC", "公交路线", "", "", "", "", "", "");

                }

                @Override
                public void onUIEnd() {
                    // The dialog is dismissed here, not in onUIFinished or onUIError.
                    watingDialog.dismiss();
                    ChaMaUtil.instance().monEventEnd(RoutePlanManageFragment.this.getActivity(), "DRL", "公交路线");

                }

                @Override
                public void onUIError(Exception e, int code) {
                    // On error, no result fragment is opened and the DRSC event is not sent.
                    mTraffic = true;
                    Toast.makeText(RoutePlanManageFragment.this.getActivity(), R.string.search_bus_error, Toast.LENGTH_SHORT).show();
                    QualityMonitoringRecorder.instance().putQualityInfo(2, 1, "-1");
                }
            });
        }
    }

    /**
     * 步行路线开始搜索
     */
    private void onSearchWalkRoute() {
        // Same refusal and coordinate conversion as the drive search; only the layout and notifier
        // types differ.
        if (mFromPoi.getPoint().x == mToPoi.getPoint().x && mFromPoi.getPoint().y == mToPoi.getPoint().y) {
            mTraffic = true;
            Toast.makeText(getActivity(), R.string.frag_navi_start_end, Toast.LENGTH_SHORT).show();
        } else {
            final String startName = mFromPoi.getmName();
            CDPoint startMercator = VirtualEarthProjection.PixelsToLatLong(mFromPoi.getPoint().x, mFromPoi.getPoint().y, 20);
            final LatLng fromLatlng = new LatLng(startMercator.y, startMercator.x);
            final String endName = mToPoi.getmName();
            CDPoint endMercator = VirtualEarthProjection.PixelsToLatLong(mToPoi.getPoint().x, mToPoi.getPoint().y, 20);
            final LatLng toLatlng = new LatLng(endMercator.y, endMercator.x);

            WalkRouteRequestLayout driveRouteRequestLayout = new WalkRouteRequestLayout(mActivity, new WalkRouteRequestLayout.Notifier() {
                @Override
                public void onRequested() {
                    // As in the drive search, the walk listener is called only when MapNavi holds
                    // a path and a non-empty guide list.
                    mTraffic = true;
                    if (mOnWalkFormRequestListener != null) {
                        MapNaviPath path = MapNavi.getInstance(mActivity).getNaviPath();
                        List<MapNaviGuide> driveRouteList = MapNavi.getInstance(mActivity).getNaviGuideList();
                        if (driveRouteList != null && path != null && driveRouteList.size() > 0) {
                            mOnWalkFormRequestListener.onWalkFormRequested(startName, fromLatlng, endName, toLatlng, mFromPoi, mToPoi);
                        } else {
                            Toast.makeText(mActivity, mActivity.getString(R.string.naviguide_null_toast), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onRequestfailed() {
                }
            });
            driveRouteRequestLayout.request(startName, fromLatlng, endName, toLatlng);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // new Handler() binds to the looper of the calling thread; the 2 ms delay makes the field
        // updates run after onActivityResult has returned.
        Handler mHandler = new Handler();
        // Null data skips every case, and nothing is updated unless resultCode is RESULT_OK;
        // mIntentPoi and the location string are read before the result code is checked.
        if (data != null) {
            mIntentPoi = (POI) data.getSerializableExtra("POI");
            // This string is passed on to changeMyPosition, where only null versus non-null
            // matters.
            String locntion = data.getStringExtra("MYLOCATION");
            if (resultCode == Activity.RESULT_OK) {
                switch (requestCode) {
                    // Request code 6: the start becomes the current GPS position and the end is
                    // the POI under MYSETPOI. Without a GPS position, only a toast is shown and
                    // nothing changes.
                    case 6:
                        POI intentpoi = (POI) data.getSerializableExtra("MYSETPOI");
                        POI searchpoi = getMyPosition();
                        if (searchpoi != null) {
                            mEdit_navistart.setText(searchpoi.getmName());
                            mFromPoi = searchpoi;
                            mToPoi = intentpoi;
                            // An end named with the location name is shown by its custom name; any
                            // other end by its plain name.
                            if (mToPoi.getmName().equals("我的位置")) {
                                mEdit_naviend.setText(intentpoi.custom_name);
                            } else {
                                mEdit_naviend.setText(intentpoi.mName);
                            }
                            if (isConFrom()) {
                                mTraffic = false;
                                startSearch(ROUTEPLAN_SELECTIONTYPE);
                            }
                        } else {
                            Toast.makeText(getActivity(), R.string.choose_start_point, Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case FRAGMENT_POINT:
                        // Which end the returned POI fills is decided by the category set in
                        // onTouch, not by the request code.
                        switch (mActivity.mEventCategory) {
                            //如果是起点界面
                            case 69:
                                mFromPoi = mIntentPoi;
                                // Auto-search is switched on and mTraffic cleared before the text
                                // runnable decides whether to search.
                                mJump_type = true;
                                mTraffic = false;
                                // The text update and the search decision run in SetStartText
                                // after 2 ms.
                                mHandler.postDelayed(new SetStartText(mIntentPoi, locntion), 2L);

                                break;
                            //如果是终点界面
                            case 70:
                                mToPoi = mIntentPoi;
                                mJump_type = true;
                                mTraffic = false;
                                mHandler.postDelayed(new SetEndText(mIntentPoi, locntion), 2L);
                                break;
                        }
                        break;
                    case 5:
                        // Request code 5 returns both ends at once as a POI array, index 0 the
                        // start and 1 the end; the search starts without isConFrom, so no name
                        // check is done.
                        POI[] poi = (POI[]) data.getSerializableExtra("DATAPOI");
                        mFromPoi = poi[0];
                        mToPoi = poi[1];
                        mEdit_navistart.setText(poi[0].mName);
                        mEdit_naviend.setText(poi[1].mName);
                        mTraffic = false;
                        startSearch(ROUTEPLAN_SELECTIONTYPE);
                        break;

                }


            }

        }
        // The superclass runs for every result, including null data.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Activity activity) {
        // The host must be a BaseActivity that implements both listener interfaces; each missing
        // requirement throws, so the fragment cannot attach to any other activity.
        super.onAttach(activity);
        if (!(activity instanceof BaseActivity))
            throw new UnsupportedOperationException("Exception has occured about mActivity");
        mActivity = (BaseActivity) activity;

        if (activity instanceof OnDriveFormRequestListener) {
            mDriveFormRequestListener = (OnDriveFormRequestListener) activity;
        } else {
            throw new UnsupportedOperationException(
                    "Exception has occured about OnNaviRouteListener");
        }

        if (activity instanceof OnWalkFormRequestListener) {
            mOnWalkFormRequestListener = (OnWalkFormRequestListener) activity;
        } else {
            throw new UnsupportedOperationException(
                    "Exception has occured about OnNaviRouteListener");
        }
    }

    /**
     * Resolves a field whose text equals the location name to a POI at the latest GPS fix. It
     * returns 1 when the start was set, 2 when the end was set and 0 otherwise; the end text is
     * examined only when the start text is not the location name.
     */
    private int checkSearchPoi() {
        int num = 0;
        String startTranString = mEdit_navistart.getText().toString().trim();
        String endTranstring = mEdit_naviend.getText().toString().trim();
        POI poi = new POI();
        //当起点或终点文字为“我的位置”时，用当前定位点作为起点或终点
        if (startTranString.equals("我的位置")) {
            // Without a controller or location, or without a latest point, a locating toast is
            // shown and the field is left unchanged.
            if (GpsController.instance() == null || GpsController.instance().getLocation() == null) {
                Toast.makeText(getActivity(), R.string.Toast_Locating, Toast.LENGTH_SHORT).show();
            } else {
                GeoPoint gps = GpsController.instance().getLatestLocation();
                if (gps != null) {
                    poi.setPoint(gps);
                    poi.mName = "我的位置";
                    mFromPoi = poi;
                    num = 1;
                } else {
                    Toast.makeText(getActivity(), R.string.Toast_Locating, Toast.LENGTH_SHORT).show();
                }
            }
        } else if (endTranstring.equals("我的位置")) {
            if (GpsController.instance() == null || GpsController.instance().getLocation() == null) {
                Toast.makeText(getActivity(), R.string.Toast_Locating, Toast.LENGTH_SHORT).show();
            } else {
                GeoPoint gps = GpsController.instance().getLatestLocation();
                if (gps != null) {
                    poi.setPoint(gps);
                    poi.mName = "我的位置";
                    mToPoi = poi;
                    num = 2;
                } else {
                    Toast.makeText(getActivity(), R.string.Toast_Locating, Toast.LENGTH_SHORT).show();
                }
            }
        }
        return num;
    }

    /**
     * 请求html路线方案的地址
     */
    private void requestHtmlRoute() {

        // Any cached beans are pushed to listeners first; a fresh request may then replace them.
        mUrlListBeen = getUrlListBeen();
        if (mUrlListBeen != null && mUrlListBeen.size() > 0) {
            //通知监听对象
            triggerRoutePlanHtmlGetListenner();
        }
        // Without a network no request is made, and nothing retries it later.
        if (CMNetWorkTools.isNetWorkAvailable(mActivity)) {
            //请求获取HTML方案
            new RoutePlanHtmlRouteRequesterBuilder(getActivity()).useLocation().useSwitchCityCode().useMapCenter()
                    .build().request(new ApHandlerListener<RoutePlanManageFragment, List<UrlListBean>>(this) {
                @Override
                public void onUIStart() {
                }

                @Override
                public void onUIFinished(HttpResponseAp<List<UrlListBean>> response) {
                    if (response != null) {
                        // Only a success status with a non-null list replaces the beans; errors
                        // and other statuses keep the previous list and notify nobody.
                        if (response.getStatus().equals("success")) {
                            List<UrlListBean> beans = response.getInput();
                            if (beans != null) {
                                mUrlListBeen = beans;
                                saveUrlListBean(mUrlListBeen);
                                triggerRoutePlanHtmlGetListenner();
                            }
                        }
                    }
                }

                @Override
                public void onUIError(Exception e, int retCode) {
                }

                @Override
                public void onUIEnd() {
                }
            });
        }
    }

    private void triggerRoutePlanHtmlGetListenner() {

        if (mUrlListBeen == null) return;
        // Every registered non-null listener receives the same list instance.
        for (OnRoutePlanHtmlGetListenner listenner : mRoutePlanHtmlGetListenners) {
            if (listenner != null) {
                listenner.onGetRoutePlanHtml(mUrlListBeen);
            }
        }
    }

    public void registerRoutePlanHtmlGetListenner(OnRoutePlanHtmlGetListenner listenner) {
        // The listener is added even if null. One registered after the beans arrived is called at
        // once so it does not miss them, and one registered twice is notified twice per trigger.
        mRoutePlanHtmlGetListenners.add(listenner);
        if (listenner != null && mUrlListBeen != null) {
            listenner.onGetRoutePlanHtml(mUrlListBeen);
        }
    }

    public void unregisterRoutePlanHtmlGetListenner(OnRoutePlanHtmlGetListenner listenner) {
        // Removes a single occurrence, so a listener added twice stays registered once.
        mRoutePlanHtmlGetListenners.remove(listenner);
    }

    public interface OnRoutePlanHtmlGetListenner {
        public void onGetRoutePlanHtml(List<UrlListBean> urlListBeen);
    }

    ;

    public interface OnDriveFormRequestListener {
        void onDriveFormRequested(String startName,
                                  LatLng startPoint, String endName, LatLng endPoint,
                                  POI mPoiFrom, POI mPoiTo);

    }

    public interface OnWalkFormRequestListener {
        void onWalkFormRequested(String startName,
                                 LatLng startPoint, String endName, LatLng endPoint,
                                 POI mPoiFrom, POI mPoiTo);

    }

    /**
     * Pager adapter holding the three tab fragments in drive, bus, walk order, matching the index
     * constants and the title array.
     */
    class RouteFragmentAdapter extends RegisterFragmentPagerAdapter {
        public String[] name = {"驾车", "公交", "步行"};
        List<Fragment> mFragments = new ArrayList<Fragment>();

        public RouteFragmentAdapter(FragmentManager fm) {
            super(fm);
            // The fragments are created once with the adapter, and getItem hands back these same
            // instances.
            mFragments.add(DriveFormDetailFragment.newInstance());
            mFragments.add(BusFormDetailFragment.newInstance());
            mFragments.add(WalkFormDetailFragment.newInstance());
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return name[position];
        }

        @Override
        public Fragment getItem(int position) {
            Fragment f = mFragments.get(position);
            // Each page's target fragment is set to this fragment with request code 0, so the page
            // can reach this fragment.
            f.setTargetFragment(RoutePlanManageFragment.this, 0);
            return f;
        }

        @Override
        public int getCount() {
            return FRAGMENT_COUNT;
        }
    }

    ;

    /**
     * Runnable posted from onActivityResult for the start field: it shows the POI's custom name
     * when the POI has the location name and no location string came back, otherwise its plain
     * name, then searches unless changeMyPosition reports a missing or cleared end.
     */
    class SetStartText implements Runnable {
        POI poi = null;
        String loction = null;

        public SetStartText(POI poi, String loction) {
            this.poi = poi;
            this.loction = loction;
        }

        @Override
        public void run() {
            if (loction == null && poi.getmName().equals("我的位置")) {
                mEdit_navistart.setText(poi.getCustomName());
            } else {
                mEdit_navistart.setText(poi.mName);
            }
            // Example: start and end at the same point, the start named with the location name,
            // and a non-null location. changeMyPosition clears the end and returns true, so no
            // search runs. With different points it returns false and isConFrom decides.
            if (changeMyPosition(69, loction) == false) {
                if (isConFrom()) {
                    startSearch(ROUTEPLAN_SELECTIONTYPE);
                }
            }

        }

    }

    ;

    /**
     * Mirror of SetStartText for the end field; it passes 70, so a clash clears the start instead.
     */
    class SetEndText implements Runnable {
        POI poi = null;
        String loction = null;

        public SetEndText(POI poi, String loction) {
            this.poi = poi;
            this.loction = loction;
        }

        @Override
        public void run() {
            if (loction == null && poi.getmName().equals("我的位置")) {
                mEdit_naviend.setText(poi.getCustomName());
            } else {
                mEdit_naviend.setText(poi.mName);
            }
            if (changeMyPosition(70, loction) == false) {
                if (isConFrom()) {
                    startSearch(ROUTEPLAN_SELECTIONTYPE);
                }
            }
        }

    }

    ;

    /**
     * Turns the arrow half a turn per swap around its centre. Fill-after keeps it at the end
     * angle, so the next swap continues from 180, or from 360, which looks the same as 0.
     */
    private void rotateArrow() {
        float fromDegree = 0f;
        float toDegree = 0f;
        // The centre comes from the current view size, so a view with zero size rotates around its
        // top-left corner.
        final float CENTER_X = mBtn_naviswitch.getWidth() / 2f;
        final float CENTER_Y = mBtn_naviswitch.getHeight() / 2f;
        if (currentStatus == true) {
            fromDegree = 180f;
            toDegree = 360f;
        } else if (currentStatus == false) {
            fromDegree = 0f;
            toDegree = 180f;
        }

        final RotateAnimation animation = new RotateAnimation(fromDegree, toDegree, CENTER_X, CENTER_Y);
        animation.setDuration(500L);
        animation.setFillAfter(true);
        mBtn_naviswitch.startAnimation(animation);
    }

    private void disappearAnim(final EditText edittext_start, final EditText edittext_end) {
        // One animation instance drives both fields so they fade together; its end listener makes
        // them invisible, and they stay hidden until the delayed runnable in onClick shows them.
        AlphaAnimation animation = new AlphaAnimation(1.0F, 0.0F);
        animation.setDuration(2000L);
        if (edittext_start != null) {
            edittext_start.startAnimation(animation);
        }
        if (edittext_end != null) {
            edittext_end.startAnimation(animation);
        }
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                if (edittext_start != null) {
                    edittext_start.setVisibility(View.INVISIBLE);
                }
                if (edittext_end != null) {
                    edittext_end.setVisibility(View.INVISIBLE);
                }
            }
        });

    }

    private void appearAmin(final EditText edittext, final String str) {
        // The new text is set when the fade-in starts, so the text changes while the field is
        // still fully transparent.
        AlphaAnimation animation = new AlphaAnimation(0.0F, 1.0F);
        animation.setDuration(1500L);
        edittext.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                edittext.setText(str);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                edittext.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 获取公交，驾车，步行界面发起请求的地址
     */
    public List<UrlListBean> getUrlListBeen() {
        return new ArrayList<UrlListBean>();
    }
    public void saveUrlListBean(List<UrlListBean> urlListBeen){

    }

    /**
     * @param type     69表示起点界面，70表示终点界面
     * @param location 不为null，表示已经定位到位置，否则表示位置未知
     * @return true表示起点或终点未设置，或已清除与“我的位置”重合的另一端
     */

    public boolean changeMyPosition(int type, String location) {
        // Returns true when either end is missing, or when both ends share a point, one of them
        // has the location name and a location string came back; in that case the end opposite to
        // type is cleared. Equal points with a null location, or a type other than 69 or 70, give
        // false, and callers then run isConFrom.
        boolean addLocationPOI_flag = false;
//判断起点与终点是否都已设置
        if (mFromPoi != null && mToPoi != null) {
            // Exact coordinate equality, the same test the search methods use to refuse equal
            // ends.
            if (mFromPoi.getPoint().x == mToPoi.getPoint().x && mFromPoi.getPoint().y == mToPoi.getPoint().y) {
                if (mFromPoi.getmName().equals("我的位置") || mToPoi.getmName().equals("我的位置")) {
                    if (location != null) {
                        if (type == 69) {
                            mEdit_naviend.setText("");
                            mToPoi = null;
                            addLocationPOI_flag = true;
                        } else if (type == 70) {
                            mEdit_navistart.setText("");
                            mFromPoi = null;
                            addLocationPOI_flag = true;
                        }
                    }
                }
            }
        } else {
            addLocationPOI_flag = true;
        }
        return addLocationPOI_flag;
    }
}
