/*
 * Hosts the main map screen. It owns one MapView and its Map, registers itself as every map
 * listener, and relays map events, key presses, permission results and activity results to the
 * fragment in the R.id.container slot. processMapMode reads a map mode from the Intent extras on
 * creation and on each new intent. It then pushes the matching fragment, or finishes when the
 * extras lack what that mode needs. mMapMode is shared state that decides which lifecycle calls
 * reach the BusinessLogic4MapAct helper. Camera position is saved on every pause, and a shortcut
 * intent can start a keyword search whose results an inner listener turns into a result page.
 */
package com.autonavi.minimap;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.CameraUpdateFactory;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.model.CameraPosition;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.maps.model.Marker;
import com.obnofen.api.maps.model.Poi;
import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.config.MapViewConfig;
import com.autonavi.jalnovio.log.LogUpdateManager;
import com.autonavi.jalnovio.net.ap.builder.group_poilist_search.GroupPoiSearchBuilder;
import com.autonavi.jalnovio.net.ap.dataentry.group_poilist_search.GroupPoiResultBean;
import com.autonavi.cmccmap.net.ap.listenner.group_poilist_search.OnPoiSearchResultWithUiListenner;
import com.autonavi.cmccmap.net.ap.requester.group_poilist_search.GroupPoiSearchRequester;
import com.autonavi.jalnovio.roadlive.fragment.RoadLiveNoticFragment;
import com.autonavi.jalnovio.ui.DriveDetailFragment;
import com.autonavi.cmccmap.ui.PositionSearchFragment;
import com.autonavi.jalnovio.ui.RoutePlanManageFragment;
import com.autonavi.jalnovio.ui.WalkDetailFragment;
import com.autonavi.jalnovio.ui.dialog.factory.CmccDialogBuilder;
import com.autonavi.jalnovio.ui.fragment.BaseFragment;
import com.autonavi.jalnovio.ui.fragment.MapBaseFragment;
import com.autonavi.jalnovio.ui.fragment.MapBusDetailFragment;
import com.autonavi.jalnovio.ui.fragment.MapBusFragment;
import com.autonavi.jalnovio.ui.fragment.MapDriveRouteDetailFragment;
import com.autonavi.jalnovio.ui.fragment.MapLayoutBaseFragment;
import com.autonavi.cmccmap.ui.fragment.MapMainFragment;
import com.autonavi.jalnovio.ui.fragment.MapPoisFragment;
import com.autonavi.jalnovio.ui.fragment.MapRouteManagerFragment;
import com.autonavi.jalnovio.ui.fragment.MapWalkRouteDetailFragment;
import com.autonavi.jalnovio.ui.fragment.PoiDetailFragment;
import com.autonavi.jalnovio.ui.fragment.PoiResultFragment;
import com.autonavi.jalnovio.ui.interfaces.IMapPosInterface;
import com.autonavi.jalnovio.ui.interfaces.IMapViewInterface;
import com.autonavi.jalnovio.ui.interfaces.IOnPoiShowListener;
import com.autonavi.jalnovio.util.QualityMonitoringRecorder;
import com.autonavi.minimap.beans.PoiResultBean;
import com.autonavi.minimap.beans.SearchParams;
import com.autonavi.minimap.busline.AlertSetFragment;
import com.autonavi.minimap.busline.BuslineDetailFragment;
import com.autonavi.minimap.chama.ChaMaUtil;
import com.autonavi.minimap.data.Bus;
import com.autonavi.minimap.data.CitySuggestion;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.data.PoiList;
import com.autonavi.minimap.data.busPath;
import com.autonavi.minimap.fromto.BusFromToResultFragment;
import com.autonavi.minimap.fromto.BusRouteResultFragment;
import com.autonavi.minimap.launch_record.LaunchRecorder;
import com.autonavi.minimap.map.MapRouteLayout;
import com.autonavi.minimap.stackmanager.BaseActivity;
import com.autonavi.minimap.util.SearchParamsUtil;
import com.autonavi.minimap.util.VirtualEarthProjection;
import com.obdetra.jalnovio.poi_detail.PoiWebFragment;
import com.obdetra.jalnovio.utils.StringUtils;

import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
*地图主界面
 */
public class MapActivity extends BaseActivity implements Map.InfoWindowAdapter,
        Map.OnCameraChangeListener, Map.OnInfoWindowClickListener, Map.OnMapClickListener,
        Map.OnMapLoadedListener, Map.OnMapLongClickListener, Map.OnMapTouchListener,
        Map.OnMarkerClickListener, Map.OnPOIClickListener,
        DriveDetailFragment.OnDriveDetailListener,
        RoutePlanManageFragment.OnDriveFormRequestListener,
        RoutePlanManageFragment.OnWalkFormRequestListener,
        WalkDetailFragment.OnWalkDetailListener,
        IMapPosInterface, IMapViewInterface, IOnPoiShowListener,
        BuslineDetailFragment.OnBusLineDetailListener,
        BusFromToResultFragment.OnBusRouteSelectedListener,
        BusRouteResultFragment.OnBusDetailListener,
        MapRouteLayout.OnMapBusRouteSegmentListener, MapRouteLayout.OnMapDriveLineSegmentListener,
        MapRouteLayout.OnMapWalkLineSegmentListener {
    private static final Logger LOGGER = LoggerFactory.getLogger(MapActivity.LOG_TAG);
    private static final String LOG_TAG = "MapActivity";
    public static final String MAPLEVEL_ALL_POINT = "maplevel_show_allpoints";

    /**
     * Extra keys read by the process*Mode methods and processRouteMode. BUNDLE_KEY_INDEX is
     * reused: it is a list index in the show and detail modes, but the zoom level the caller came
     * from in bus-line mode.
     */
    public static final String BUNDLE_KEY_KEYWORD = "MapActivity.keyword";
    public static final String BUNDLE_KEY_CITYCODE = "MapActivity.citycode";
    public static final String BUNDLE_KEY_CUSTOM = "MapActivity.custom";
    public static final String BUNDLE_KEY_TITLE = "MapActivity.title";
    public static final String BUNDLE_KEY_ZOOM = "MapActivity.zoom";
    public static final String BUNDLE_KEY_BUS = "MapActivity.bus";
    public static final String BUNDLE_KEY_POI = "MapActivity.poi";
    public static final String BUNDLE_KEY_POILIST = "MapActivity.poilist";
    public static final String BUNDLE_KEY_INDEX = "MapActivity.index";
    public static final String BUNDLE_KEY_URL = "MapActivity.url";
    public static final String BUNDLE_KEY_BUSALALRT = "MapActivity.busalert";
    public static final String BUNDLE_KEY_MAP_MODE = "MapActivity.mapmode";

    /**
     * Extra key for the sub-mode of the shortcut route mode. Its value is one of the Route_Mode
     * constants, and only processRouteMode reads it.
     */
    public static final String BUNDLE_KEY_ROUTE_MODE = "MapActivity.routemode";

    public static final int MapFromNote = 1;
    public static final int MapFromFetchPoint = 3;
    public static final int MapFromPoiDetail = 4;
    public static final int MapFromBusDetail = 5;
    public static final int MapFromLocVersion = 14;
    /**
     * Static, so it outlives a single activity instance. onResume records a launch success while
     * it is true and then clears it, so each time it is set yields one record, not one per resume.
     */
    public static boolean map_Launch = false;

    //mapmode
    public static final class Map_Mode{
        /**
         * Values for the BUNDLE_KEY_MAP_MODE extra. processMapMode dispatches on them, and the
         * default label shares the case for 0, so any value not listed here also opens the main
         * map.
         */
        public static final int MAP_MODE_DEFAULT = 0; // 默认 地图模式
        public static final int MAP_MODE_SEARCH_POI = 1; //搜地模式(搜索栏)
        public static final int MAP_MODE_SHOW_POI = 2; // 展示模式(地图方式)
        public static final int MAP_MODE_SHOW_POI_DETAIL = 3; // 详情搜索模式(地图方式)
        public static final int MAP_MODE_SHOW_BUS_LINE = 4;//显示公交
        public static final int MAP_MODE_SHOW_BUS_ALERT_SET = 5;//公交提醒设置
        public static final int MAP_MODE_SHOW_PUNCTUATION =  6;//显示标注详情
        public static final int MAP_MODE_SHOW_POI_PUNCTUATION =  7;//显示标注poi列表详情
        public static final int MAP_MODE_ROADLIVE_FOLLOW = 8;//Road Live Follow情报
        /**
         * Besides the default mode, this is the only mode in which a back press at the last
         * back-stack entry asks before exiting. It is also the only other mode in which onDestroy
         * still forwards to the business helper.
         */
        public static final int MAP_MODE_SHORT_CUT_ROUTE =  101;//快捷方式入口
    }
    
    /**
     * Sub-modes of the shortcut route mode. Any other value, including the -1 that
     * processRouteMode uses when the key is missing, only shows the main map fragment.
     */
    public static final class Route_Mode{
        public static final int MAP_MODE_SEARCH = 0;
        public static final int MAP_MODE_OPEN_NEW_PAGE = 1;
    }
    //地图模式:
    public int mMapMode = 0;
    /**
     * Extra key for the id of a status-bar notification. The road live follow mode cancels that
     * notification before showing its page.
     */
    public static final String ROADLIVENOTIFICATIONID = "notificationid";

    /**
     * mMap is obtained from mMapView in onCreate. It is the target of every camera read and every
     * listener registration in this activity.
     */
    private MapView mMapView;
    private Map mMap;
    private BaseActivity mActivity;
    /**
     * Receives onStart, onResume, onPause, onStop and onNewIntent only while mMapMode is the
     * default mode. onDestroy is forwarded in the default and shortcut route modes, and onAppExit
     * always.
     */
    private BusinessLogic4MapAct mBusinessManager = new BusinessLogic4MapAct();

    private boolean isComeFromAddr;
    private int homeOrCompany ;
    /**
     * Holds the most recent search request so that a cancel from the result listener can abort it.
     * Each startPoiSearch call replaces it.
     */
    private GroupPoiSearchRequester mSearchNetWork = null; //poi搜索


    /**
     * The layout must be set before findViewById, and mMapView.onCreate must run before getMap so
     * the map exists when UI settings and listeners are applied. When the fragment manager already
     * holds fragments, the activity is being restored with them. In that case mode processing, the
     * page event and the launch record are all skipped, so a second copy of the page is not
     * stacked on top.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_page);
        mBusinessManager.init(this);
        mActivity = this;
        mMapView = (MapView)findViewById(R.id.atmapsView);
        mMapView.onCreate(savedInstanceState);

        mMap = mMapView.getMap();

        Log.i("Stack",this + "onCreate");

        initMapViewUi();
        initMapEvent();
        // 状态恢复时,如果有UI初始化信息,UI信息里面有地图的fragment,则不需要初始化
        if (null== getSupportFragmentManager().getFragments() || getSupportFragmentManager().getFragments().size() <= 0) {
            processMapMode(getIntent(),false);
            ChaMaUtil.instance().monEvent(this, "MC", "地图主页面", "", "", "",
                    "", "", "");
            // Runs only on a fresh creation, so a restored activity never reports launch delay.
            processLaunchRecord();
        }
    }

    /**
     * An exit request from the register screen is acted on before the base class sees the intent.
     * When the business helper is called, mMapMode still holds the mode set by the previous
     * intent. processMapMode then runs with isNewIntent true, so a main fragment already on top
     * receives the intent instead of being pushed again.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        if ("RegisterActivity_Exit_App".equals(intent.getStringExtra("RegisterActivity"))) {
            onExitAppConfirmed();
        }
        super.onNewIntent(intent);
        if (mMapMode == Map_Mode.MAP_MODE_DEFAULT) {
            mBusinessManager.onNewIntent(intent);
        }
        processMapMode(getIntent(),true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mMapMode == Map_Mode.MAP_MODE_DEFAULT) {
            mBusinessManager.onStart();
        }
    }

    /**
     * The map view is resumed along with the activity. The static launch flag is consumed here so
     * that a launch success is recorded once per setting.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
        if (mMapMode == Map_Mode.MAP_MODE_DEFAULT) {
            mBusinessManager.onResume();
        }
        // Cleared right after recording, so resuming again from the background does not record a
        // second launch success.
        if (MapActivity.map_Launch) {
            QualityMonitoringRecorder.instance().recordLauchSuccess();
            MapActivity.map_Launch = false;
        }
    }

    /**
     * saveMapState runs on every pause, so the last camera is persisted whenever the screen leaves
     * the foreground. loadMapState in search mode reads it back.
     */
    @Override
    protected void onPause() {
        super.onPause();
        saveMapState();
        mMapView.onPause();
        if (mMapMode == Map_Mode.MAP_MODE_DEFAULT) {
            mBusinessManager.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mMapMode == Map_Mode.MAP_MODE_DEFAULT) {
            mBusinessManager.onStop();
        }
    }

    /**
     * Unlike the other lifecycle forwards, destroy also reaches the helper in the shortcut route
     * mode. That mode calls the helper's onCreate through processDefaultMode, so both ends of the
     * helper's life are covered.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        if(mMapMode == Map_Mode.MAP_MODE_DEFAULT || mMapMode == Map_Mode.MAP_MODE_SHORT_CUT_ROUTE){
            mBusinessManager.onDestroy();
        }
    }

    /**
     * The map view writes its own state into the same bundle that onCreate later hands back to
     * mMapView.onCreate when the activity is rebuilt.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * Left empty; intents are handled in onCreate and onNewIntent through processMapMode.
     */
    @Override
    protected void handleIntent(Intent intent) {

    }

    /**
     * The map callbacks below share one pattern. Each looks up the top fragment and forwards the
     * event only when it is a MapBaseFragment, so events are dropped while another fragment type
     * is on top.
     */
    @Override
    public void onTouch(MotionEvent event) {
        MapBaseFragment mapFragment = getCurrentTopMapFragment();
        if (null != mapFragment) {
            mapFragment.onTouch(event);
        }
    }

    /**
     * 获取地图当前状态
     *
     * @return
     */
    @Override
    public CameraPosition getCurrentMapCamera() {
        return mMap.getCameraPosition();
    }

    /**
     * 获取地图当前手机的中心点
     *
     * @return
     */
    @Override
    public LatLng getCurrentMapCenterPoint() {
        CameraPosition cp = mMap.getCameraPosition();
        // A camera without a target is reported as (0, 0) rather than null, so callers can read
        // the fields without a check.
        if (cp.target == null) {
            return new LatLng(0, 0);
        }
        return cp.target;
    }

    @Override
    public void onMapClick(LatLng point) {
        MapBaseFragment mapFragment = getCurrentTopMapFragment();
        if (null != mapFragment) {
            mapFragment.onMapClick(point);
        }
    }

    @Override
    public void onMapLongClick(LatLng point) {
        MapBaseFragment mapFragment = getCurrentTopMapFragment();
        if (null != mapFragment) {
            mapFragment.onMapLongClick(point);
        }
    }

    @Override
    public void onPOIClick(Poi poi) {
        MapBaseFragment mapFragment = getCurrentTopMapFragment();
        if (null != mapFragment) {
            mapFragment.onPOIClick(poi);
        }
    }

    /**
     * With no map fragment on top, the click is still reported as handled by returning true.
     * Otherwise the fragment's answer is returned as-is.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        MapBaseFragment mapFragment = getCurrentTopMapFragment();
        if (null != mapFragment) {
            return mapFragment.onMarkerClick(marker);
        }
        return true;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        MapBaseFragment mapFragment = getCurrentTopMapFragment();
        if (null != mapFragment) {
            return mapFragment.getInfoWindow(marker);
        }
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        MapBaseFragment mapFragment = getCurrentTopMapFragment();
        if (null != mapFragment) {
            return mapFragment.getInfoContents(marker);
        }
        return null;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        MapBaseFragment mapFragment = getCurrentTopMapFragment();
        if (null != mapFragment) {
            mapFragment.onInfoWindowClick(marker);
        }
    }

    @Override
    public void onCameraChange(CameraPosition cp) {
        MapBaseFragment mapFragment = getCurrentTopMapFragment();
        if (null != mapFragment) {
            mapFragment.onCameraChange(cp);
        }
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cp) {
        MapBaseFragment mapFragment = getCurrentTopMapFragment();
        if (null != mapFragment) {
            mapFragment.onCameraChangeFinish(cp);
        }
    }

    /**
     * Marks the map view as loaded through a view tag. It then replays the camera-finish event, so
     * the top fragment sees the initial camera before its own onMapLoaded call.
     */
    @Override
    public void onMapLoaded() {
        mMapView.setTag(R.integer.tag_map_loaded, true);
        onCameraChangeFinish(mMap.getCameraPosition());
        MapBaseFragment mapFragment = getCurrentTopMapFragment();
        if (null != mapFragment) {
            mapFragment.onMapLoaded();
        }
        // A download log entry is sent with 0 as its first value and the current zoom as its
        // second.
        LogUpdateManager logManager = new LogUpdateManager(this);
        logManager.sendOnlineMapDownload(0, mMap.getCameraPosition().zoom);
    }

    /**
     * The top fragment gets the result instead of the activity. The base class handles it only
     * when the container holds no fragment.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        final Fragment currentTopFragment = getCurrentTopFragment();
        if (currentTopFragment != null) {
            currentTopFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Unlike permission results, activity results go to both the top fragment and the base class,
     * in that order.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        final Fragment currentTopFragment = getCurrentTopFragment();
        if (currentTopFragment != null) {
            currentTopFragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A top fragment that intercepts keys gets first chance at the key. If it does not consume it,
     * a back stack deeper than one entry is left to the base class. A back press at the last entry
     * either asks to exit (default and shortcut route modes) or finishes this activity. Example:
     * in show-POI mode with one entry, back finishes the activity with no dialog.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        BaseFragment topFragment = getCurrentTopBaseFragment();
        if (topFragment != null && topFragment.isInterceptKeyEvent()) {
            result = topFragment.onKeyDown(keyCode, event);
        }
        if(!result){
        // More than one entry means a page sits above the first one, so the base class handles the
        // key for it.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            result = super.onKeyDown(keyCode, event);
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(mMapMode == Map_Mode.MAP_MODE_DEFAULT ||mMapMode == Map_Mode.MAP_MODE_SHORT_CUT_ROUTE){
                onExitApp();
            }else{
                MapActivity.this.finish();
            }
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        }
        return result;
    }
    
    /**
     * Shows a confirm dialog. The cancel button gets no listener, and only the confirm button runs
     * onExitAppConfirmed.
     */
    @Override
    protected void onExitApp(){
        CmccDialogBuilder.buildCommonDialog(MapActivity.this,
                R.string.caution, R.string.is_menu_quit_desc,
                com.valvatec.explain.R.string.cancel, R.string.sure, null,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MapActivity.this.onExitAppConfirmed();
                    }
                }).show();
    }
    
    /**
     * The business helper gets its exit hook first, then the top fragment, and only then does the
     * base class's exit handling run.
     */
    @Override
    public void onExitAppConfirmed() {
        mBusinessManager.onAppExit();
        BaseFragment fragment = getCurrentTopBaseFragment();
        if(null != fragment){
            fragment.onAppExit();
        }
        super.onExitAppConfirmed();
    }

    /**
     * 获取地图View
     */
    @Override
    public MapView getMapView() {
        return mMapView;
    }

    @Override
    public Map getAMap() {
        return mMap;
    }

    /**
     * 搜索展示
     *
     * @param titleName 标题
     * @param allPoi  所有Poi展示
     * @param searchParams 搜索参数信息
     */
    @Override
    public void onShowPoi(POI[] allPoi, String titleName, SearchParams searchParams, PoiResultBean searchResult) {
        // Passes -1 as the selected index and null for bus lines. A null POI array is ignored and
        // no page is opened. The fragment's simple class name is used for both goFragment names.
        if (allPoi != null) {
            MapPoisFragment poiFragment = MapPoisFragment.newInstance(allPoi , -1 , null, titleName, searchParams, searchResult);
            goFragment(poiFragment, poiFragment.getClass().getSimpleName(), poiFragment.getClass().getSimpleName());
        }
    }

    /**
     * 搜索展示选中Poi展示详情
     *
     * @param titleName 标题
     * @param allPoi 所有Poi
     * @param selectPoiIndex 选中的Poi
     * @param searchParams 搜索参数信息
     */
    @Override
    public void onShowPoi(POI[] allPoi, int selectPoiIndex, String titleName, SearchParams searchParams, PoiResultBean searchResult) {
        // Same as the overload above, except the caller's selected index is handed to the
        // fragment.
        if (allPoi != null) {
            MapPoisFragment poiFragment = MapPoisFragment.newInstance(allPoi , selectPoiIndex , null, titleName, searchParams, searchResult);
            goFragment(poiFragment, poiFragment.getClass().getSimpleName(), poiFragment.getClass().getSimpleName());
        }
    }

    /**
     * 实时公交展示
     *
     * @param allPoi 所有公交站点
     * @param selectPoiIndex 选中的Poi
     * @param busLines Bus线路列表
     * @param titleName 标题
     * @param searchParams 搜索参数
     * @param searchResult 搜索结果
     */
    @Override
    public void onShowPoi(POI[] allPoi, int selectPoiIndex ,Bus[] busLines, String titleName, SearchParams searchParams, PoiResultBean searchResult) {
        // Same as the overloads above, but the bus lines are passed through for the real-time bus
        // view.
        if (allPoi != null) {
            MapPoisFragment poiFragment = MapPoisFragment.newInstance(allPoi , selectPoiIndex, busLines, titleName, searchParams, searchResult);
            goFragment(poiFragment, poiFragment.getClass().getSimpleName(), poiFragment.getClass().getSimpleName());
        }
    }

    /**
     * 驾车界面
     *
     * @param startPoiName 起点名称
     * @param endPoiName 终点名称
     * @param startCoordinate 起点坐标
     * @param endCoordinate 终点坐标
     * @param startPOI 起点Poi
     * @param endPOI 终点Poi
     */
    @Override
    public void onDriveFormRequested(String startPoiName, LatLng startCoordinate, String endPoiName, LatLng endCoordinate, POI startPOI, POI endPOI) {
        // The drive and walk forms differ only in the factory method used. Both push a
        // MapRouteManagerFragment named by its simple class name.
        MapRouteManagerFragment routeFragment = MapRouteManagerFragment.newDriveRouteInstance(
                startPoiName, startCoordinate, endPoiName, endCoordinate, startPOI, endPOI);
        goFragment(routeFragment, routeFragment.getClass().getSimpleName(),routeFragment.getClass().getSimpleName());
    }

    /**
     * 步行界面
     *
     * @param startPoiName 起点名称
     * @param endPoiName 终点名称
     * @param startCoordinate 起点坐标
     * @param endCoordinate 终点坐标
     * @param startPOI 起点Poi
     * @param endPOI 终点Poi
     */
    @Override
    public void onWalkFormRequested(String startPoiName, LatLng startCoordinate, String endPoiName, LatLng endCoordinate, POI startPOI, POI endPOI) {
        MapRouteManagerFragment routeFragment = MapRouteManagerFragment.newWalkRouteInstance(
                startPoiName, startCoordinate, endPoiName, endCoordinate, startPOI, endPOI);
        goFragment(routeFragment, routeFragment.getClass().getSimpleName(),routeFragment.getClass().getSimpleName());
    }

    /*跳步行段详细界面
     */
    @Override
    public void onMapWalkLineSeg(POI sPOI, LatLng sCoordinate, POI ePOI, LatLng eCoordinate, String[] lineSegItem)
    {
        // Segment taps from the route layout pass -1 as the segment index, whereas
        // onWalkRouteDetail below passes the caller's index. Both use MapBusDetailFragment's
        // simple name as the third goFragment argument.
        MapWalkRouteDetailFragment driveDetailFragment = MapWalkRouteDetailFragment.newInstance(
                sPOI, sCoordinate, ePOI, eCoordinate, -1, lineSegItem);
        goFragment(driveDetailFragment, driveDetailFragment.getClass().getSimpleName(),
                MapBusDetailFragment.class.getSimpleName());
    }

	@Override
	public void onWalkRouteDetail(POI sPOI, LatLng sCoordinate, POI ePOI, LatLng eCoordinate, int segIndex, String[] lineSegItem)
	{
		MapWalkRouteDetailFragment driveDetailFragment = MapWalkRouteDetailFragment.newInstance(
                sPOI, sCoordinate, ePOI, eCoordinate, segIndex, lineSegItem);
        goFragment(driveDetailFragment, driveDetailFragment.getClass().getSimpleName(),
                MapBusDetailFragment.class.getSimpleName());
	}

    /*跳驾车段详细界面
     */
    @Override
    public void onMapDriveLineSeg(POI sPOI, LatLng sCoordinate, POI ePOI, LatLng eCoordinate, String[] lineSegItem)
    {
        // The drive counterpart of onMapWalkLineSeg. It passes -1 as the segment index, with the
        // names given to goFragment as written here.
        MapDriveRouteDetailFragment driveDetailFragment = MapDriveRouteDetailFragment.newInstance(
                sPOI, sCoordinate, ePOI, eCoordinate, -1, lineSegItem);
        goFragment(driveDetailFragment, MapWalkRouteDetailFragment.class.getSimpleName(),
                MapBusDetailFragment.class.getSimpleName());
    }

    @Override
    public void onDriveRouteDetail(POI sPOI, LatLng sCoordinate, POI ePOI, LatLng eCoordinate, int segIndex, String[] lineSegItem)
    {
        // Passes the caller's segment index. The second goFragment argument is the literal string
        // shown, not a class name.
        MapDriveRouteDetailFragment driveDetailFragment = MapDriveRouteDetailFragment.newInstance(
                sPOI, sCoordinate, ePOI, eCoordinate, segIndex, lineSegItem);
        goFragment(driveDetailFragment, "MapDriveRouteFragment",
                MapBusDetailFragment.class.getSimpleName());
    }
    
    //跳6种具体公交路线的详细信息界面
    @Override
    public void onMapBusSegment(POI startPoi, POI endPoi, busPath[] aBusPath, int pathID, int segIndex, String[] name, String[] stationItem, String[] binfo, String[] ssinfo, String[] position, String[] sId, List<String> pathTypeSeg) {
        // Nothing is shown when pathTypeSeg is null. The fragment is pushed with the extra
        // goFragment argument 2, as are the other bus plan and search result pages.
        if(pathTypeSeg != null){
            MapBusDetailFragment busDetailFragment = MapBusDetailFragment.newInstance(aBusPath, pathID, segIndex,
                    startPoi, endPoi, name, stationItem, binfo, ssinfo, position,sId,pathTypeSeg);
            goFragment(busDetailFragment, MapBusDetailFragment.class.getSimpleName(),
                    MapBusDetailFragment.class.getSimpleName(), 2);
        }
    }

    @Override
    public void onBusRouteDetail(busPath[] aBusPath, int pathID, int segIndex, POI sPOI, POI ePOI, String[] name, String[] binfo, String[] btmp, String[] ssinfo, String[] position, String[] sId, List<String> pathTypeSeg){
        // The arrays go positionally into the same newInstance as onMapBusSegment. So name, binfo,
        // btmp and ssinfo here fill the slots that take name, stationItem, binfo and ssinfo there.
        if(pathTypeSeg != null){
            MapBusDetailFragment busDetailFragment = MapBusDetailFragment.newInstance(aBusPath, pathID, segIndex,
                    sPOI, ePOI, name, binfo, btmp, ssinfo, position, sId, pathTypeSeg);
            goFragment(busDetailFragment, MapBusDetailFragment.class.getSimpleName(),
                    MapBusDetailFragment.class.getSimpleName(), 2);
        }
    }
    
    //跳详细的具体公交换成方案的展示界面
    @Override
    public void onBusRouteSelected(POI sPOI, POI ePOI, busPath[] aBusPath,
            int pathID, String[] title, String[] ssinfo, String[] binfo, String[] btmp, String[] position, String[] sId) {
        // Opens the bus plan when either the path array or the btmp array is present. Only when
        // both are null is nothing pushed.
        if(aBusPath != null || btmp != null)
		{
			MapRouteManagerFragment routeFragment = MapRouteManagerFragment.newBusRouteInstance(
		            sPOI, ePOI, aBusPath, pathID, title, ssinfo, binfo, btmp, position, sId);
		    goFragment(routeFragment, MapRouteManagerFragment.class.getSimpleName(),
		            MapRouteManagerFragment.class.getSimpleName(), 2);
		}	
    }
    
    /**
     * 跳转公交线路
     *
     * @param bus 需要展示的线路
     * @param fromZoomLevel
     */
    @Override
    public void onBusLineListener(Bus bus, int fromZoomLevel) {
        // Opens the line view for the chosen bus and passes the zoom level the caller came from.
        MapBusFragment busFragment = MapBusFragment.newInstance(bus , fromZoomLevel);
        goFragment(busFragment, busFragment.getClass().getSimpleName(), busFragment.getClass().getSimpleName());
    }

    /**
     * 处理发起方传入的地图展示模式以及处理
     *
     * @param intent
     */
    private void processMapMode(Intent intent, boolean isNewIntent) {
        // A missing extras bundle leaves mMapMode unchanged, so the switch reuses the last mode,
        // which starts at the default. Example: mode 2 goes to processShowMode, while an unlisted
        // mode such as 9 falls into processDefaultMode.
        Bundle bundle = intent.getExtras();
        if(null != bundle){
            mMapMode = bundle.getInt(BUNDLE_KEY_MAP_MODE, Map_Mode.MAP_MODE_DEFAULT);
        }
        switch (mMapMode) {
            case Map_Mode.MAP_MODE_DEFAULT:
            default:
                processDefaultMode(intent,isNewIntent);
                break;
            case Map_Mode.MAP_MODE_SEARCH_POI:
                processSearchMode(bundle);
                break;
            case Map_Mode.MAP_MODE_SHOW_POI:
                processShowMode(bundle);
                break;
            case Map_Mode.MAP_MODE_SHOW_PUNCTUATION:
                processPunctuationMode(bundle);
                break;
            case Map_Mode.MAP_MODE_SHOW_POI_PUNCTUATION:
                processShowPuncMode(bundle);
                break;
            case Map_Mode.MAP_MODE_SHOW_POI_DETAIL:
                processDetailMode(bundle);
                break;
            case Map_Mode.MAP_MODE_SHOW_BUS_LINE:
                processShowBusMode(bundle);
                break;
            case Map_Mode.MAP_MODE_SHOW_BUS_ALERT_SET:
                processShowBusAlertSetMode(bundle);
                break;
            case Map_Mode.MAP_MODE_ROADLIVE_FOLLOW:
                processRoadFollowMode(bundle);
                break;
            case Map_Mode.MAP_MODE_SHORT_CUT_ROUTE:
                processRouteMode(intent);
                break;
        }
    }

    /**
     * Sets up the main map fragment first, so the search results or web page open above it.
     * Sub-mode 0 searches with the extras and uses the keyword as the title when none is given.
     * Sub-mode 1 opens the URL in a web page only when it is not blank. Other values stop after
     * the main map.
     */
    private void processRouteMode(Intent intent){
        Bundle bundle = intent.getExtras();
        int routeMode = bundle.getInt(BUNDLE_KEY_ROUTE_MODE, -1);
        processDefaultMode(intent, false);
        switch(routeMode){
            case Route_Mode.MAP_MODE_SEARCH:
                String keyWord = bundle.getString(BUNDLE_KEY_KEYWORD, "");
                String custom = bundle.getString(BUNDLE_KEY_CUSTOM, "");
                String cityCode = bundle.getString(BUNDLE_KEY_CITYCODE, "");
                String title = bundle.getString(BUNDLE_KEY_TITLE, keyWord);
                startPoiSearch(title, keyWord, custom,
                        cityCode);
                break;
            case Route_Mode.MAP_MODE_OPEN_NEW_PAGE:
                String newPageTitle = bundle.getString(BUNDLE_KEY_TITLE, "");
                String newPageUrl = bundle.getString(BUNDLE_KEY_URL, "");
                if (!StringUtils.isBlankWithSpaces(newPageUrl, true)) {
                    PoiWebFragment destFragment = PoiWebFragment.newInstanceWithTitleBar(newPageUrl, newPageTitle, "no");
                    String tag = "PoiWebFragment.tag";
                    goFragment(destFragment, tag, tag);
                }
                break;
            default:
                break;
        }
        
    }
    
    /**
     * 处理标注坐标详情模式
     *
     * @param bundle 标注信息
     */
    private void processPunctuationMode(Bundle bundle) {
        // A marker POI opens its detail page directly. Without a bundle or a POI there is nothing
        // to show, so the activity finishes.
        if (null != bundle) {
            POI poi = (POI) bundle.getSerializable(BUNDLE_KEY_POI);
            if (null != poi) {
                PoiDetailFragment poiDetailFragment = PoiDetailFragment.newInstance(poi.getmName(), poi, 0 , 0, null);
                goFragment(poiDetailFragment, PoiDetailFragment.class.getSimpleName()
                        , PoiDetailFragment.class.getSimpleName());
                return;
            }
        }
        // 非标注Marker跳转过来进入地图界面
        finish();
    }

    /**
     * Reuses the main fragment when it is already on top, forwarding the intent only on a new
     * intent. Otherwise it pushes a fresh MapMainFragment and starts the business helper. The tag
     * check works because the main fragment is added under its simple class name, as done here.
     */
    private void processDefaultMode(Intent intent,boolean isNewIntent) {
        Fragment topFragment = getCurrentTopFragment();

        if(null != topFragment
                && MapMainFragment.class.getSimpleName().equals(topFragment.getTag())){
            if(isNewIntent){
                ((BaseFragment)topFragment).onNewIntent(intent);
            }
        }else{
            MapMainFragment mapMainFragment = MapMainFragment.newInstance();
            goFragment(mapMainFragment, MapMainFragment.class.getSimpleName(),
                    MapMainFragment.class.getSimpleName());
            mBusinessManager.onCreate();
        }
    }

    /**
     * The saved camera is restored first, so the search page opens over the last viewed area.
     * mCategory is read with a default of 0, so a bundle without it opens category 0. Values other
     * than 0 and 1 push nothing and leave the activity open.
     */
    private void processSearchMode(Bundle bundle) {
        loadMapState();
        if (null != bundle) {
            if(bundle.getInt("mCategory") == 0) {
                        PositionSearchFragment positionSearchFragment = PositionSearchFragment.newInstance(0, false);
                        goFragment(positionSearchFragment, PositionSearchFragment.class.getSimpleName(),
                                PositionSearchFragment.class.getSimpleName());
                    }else if(bundle.getInt("mCategory") == 1){
                PositionSearchFragment positionSearchFragment = PositionSearchFragment.newInstance(1, false);
                goFragment(positionSearchFragment, PositionSearchFragment.class.getSimpleName(),
                        PositionSearchFragment.class.getSimpleName());
            }
        } else {
            finish();
        }
    }

    private void processShowMode(Bundle bundle) {

        // A single POI takes priority over a list. When the POI key is present but holds null, the
        // list key is not tried and the activity finishes. The title defaults to a favorites label
        // and the zoom to 16. Example: a list of 5 with index 2 and no zoom extra is opened with
        // index 2 at zoom 16.
        if (null != bundle) {
            String title = bundle.getString(BUNDLE_KEY_TITLE, "收藏");
            float zoom = bundle
                    .getFloat(BUNDLE_KEY_ZOOM, 16.0F);
            if (bundle.containsKey(BUNDLE_KEY_POI)) {
                POI poi = (POI) bundle.getSerializable(BUNDLE_KEY_POI);
                if (null != poi) {
                    MapPoisFragment poiFragment = MapPoisFragment.newInstance(
                            new POI[]{poi}, 0, zoom, title);
                    goFragment(poiFragment, MapPoisFragment.class.getSimpleName(),
                            MapPoisFragment.class.getSimpleName());
                    return;
                }
            } else if (bundle.containsKey(BUNDLE_KEY_POILIST)) {
                PoiList poilist = (PoiList) bundle.getSerializable(BUNDLE_KEY_POILIST);
                int index = bundle.getInt(BUNDLE_KEY_INDEX, 0);
                if (null != poilist) {
                    MapPoisFragment poiFragment = MapPoisFragment.newInstance(poilist.toArray(), index, zoom, title);
                    goFragment(poiFragment, MapPoisFragment.class.getSimpleName(),
                            MapPoisFragment.class.getSimpleName());
                    return;
                }
            }
        }
        finish();
    }

    /**
     * 地点标注点跳转
     *
     * @param bundle
     */
    private void processShowPuncMode(Bundle bundle) {

        // Mirrors processShowMode but without a zoom extra. The POI key is checked before the list
        // key, and missing or null data finishes the activity.
        if (null != bundle) {
            String title = bundle.getString(BUNDLE_KEY_TITLE, "地点标注");
            if (bundle.containsKey(BUNDLE_KEY_POI)) {
                POI poi = (POI) bundle.getSerializable(BUNDLE_KEY_POI);
                if (null != poi) {
                    MapPoisFragment poiFragment = MapPoisFragment.newInstance(
                            new POI[]{poi}, 0, 0, 0, title, null);
                    goFragment(poiFragment, MapPoisFragment.class.getSimpleName(),
                            MapPoisFragment.class.getSimpleName());
                    return;
                }
            } else if (bundle.containsKey(BUNDLE_KEY_POILIST)) {
                PoiList poilist = (PoiList) bundle.getSerializable(BUNDLE_KEY_POILIST);
                int index = bundle.getInt(BUNDLE_KEY_INDEX, 0);
                if (null != poilist) {
                    MapPoisFragment poiFragment = MapPoisFragment.newInstance(
                            poilist.toArray(), index, 0, 0, null, title, null);
                    goFragment(poiFragment, MapPoisFragment.class.getSimpleName(),
                            MapPoisFragment.class.getSimpleName());
                    return;
                }
            }
        }
        finish();
    }

    /**
     * Only a positive notification id does anything: it removes that notification and shows the
     * road live page. A zero or absent id pushes no fragment and does not finish.
     */
    private void processRoadFollowMode(Bundle bundle) {
        int notificationID = bundle.getInt(ROADLIVENOTIFICATIONID, 0);
        if (notificationID > 0) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancel(notificationID);

            RoadLiveNoticFragment roadLiveFragment = RoadLiveNoticFragment.newInstance();
            goFragment(roadLiveFragment, RoadLiveNoticFragment.class.getSimpleName(),
                    RoadLiveNoticFragment.class.getSimpleName()); // 暂时不用动画
        }
    }

    /**
     * Follows the same POI-then-list order as processShowMode, but opens detail pages with a
     * default title. Example: a list with index 3 opens the detail view at index 3. A null POI or
     * list finishes the activity.
     */
    private void processDetailMode(Bundle bundle) {
        if (null != bundle) {
            String title = bundle.getString(BUNDLE_KEY_TITLE, "地图");
            if (bundle.containsKey(BUNDLE_KEY_POI)) {
                POI poi = (POI) bundle.getSerializable(BUNDLE_KEY_POI);
                if (null != poi) {
                    PoiDetailFragment poiFragment = PoiDetailFragment.newInstance(title,
                            new POI[]{poi}, 0);
                    goFragment(poiFragment, PoiDetailFragment.class.getSimpleName(),
                            PoiDetailFragment.class.getSimpleName());
                    return;
                }
            } else if (bundle.containsKey(BUNDLE_KEY_POILIST)) {
                PoiList poilist = (PoiList) bundle.getSerializable(BUNDLE_KEY_POILIST);
                int index = bundle.getInt(BUNDLE_KEY_INDEX, 0);
                if (null != poilist) {
                    PoiDetailFragment poiFragment = PoiDetailFragment.newInstance(title,
                            poilist.toArray(), index);
                    goFragment(poiFragment, PoiDetailFragment.class.getSimpleName(),
                            PoiDetailFragment.class.getSimpleName());
                    return;
                }
            }
        }
        finish();
    }

    /**
     * Here BUNDLE_KEY_INDEX carries the zoom level the caller came from and defaults to -1. A
     * missing or null bus finishes the activity.
     */
    private void processShowBusMode(Bundle bundle) {
        if (null != bundle && bundle.containsKey(BUNDLE_KEY_BUS)) {
            Bus bus = (Bus) bundle.getSerializable(BUNDLE_KEY_BUS);
            int fromZoomLevel = bundle.getInt(BUNDLE_KEY_INDEX, -1);
            if (null != bus) {
                MapBusFragment busFragment = MapBusFragment.newInstance(bus,
                        fromZoomLevel);
                goFragment(busFragment, MapBusFragment.class.getSimpleName(),
                        MapBusFragment.class.getSimpleName());
                return;
            }
        }
        finish();
    }

    /**
     * The alert page reads no extras, but a missing bundle still finishes the activity.
     */
    private void processShowBusAlertSetMode(Bundle bundle) {
        if (null != bundle) {
            AlertSetFragment alertSetFragment = AlertSetFragment.newIntance();
            goFragment(alertSetFragment, AlertSetFragment.class.getSimpleName(),
                    AlertSetFragment.class.getSimpleName());
        } else {
            finish();
        }
    }

    /**
     * Hides the built-in compass, scale, location and zoom buttons, while keeping zoom, tilt and
     * scroll gestures on.
     */
    private void initMapViewUi() {
        // 设置地图UI
        mMap.getUiSettings().setCompassEnabled(false);
        mMap.getUiSettings().setScaleControlsEnabled(false);
        mMap.getUiSettings().setMyLocationButtonEnabled(false);
        mMap.getUiSettings().setZoomControlsEnabled(false);
        mMap.getUiSettings().setZoomGesturesEnabled(true);
        mMap.getUiSettings().setTiltGesturesEnabled(true);
        mMap.getUiSettings().setScrollGesturesEnabled(true);
        mMap.getUiSettings().setLogoPosition(2);

    }

    /**
     * Registers this activity for each map callback it implements. Each handler forwards to the
     * top map fragment, so these registrations must stay in place for fragments to receive map
     * events.
     */
    private void initMapEvent() {
        mMap.setOnMapTouchListener(this);
        mMap.setOnMapClickListener(this);
        mMap.setOnMapLongClickListener(this);
        mMap.setOnPOIClickListener(this);

        mMap.setOnMarkerClickListener(this);
        mMap.setOnInfoWindowClickListener(this);
        mMap.setInfoWindowAdapter(this);

        mMap.setOnCameraChangeListener(this);
        mMap.setOnMapLoadedListener(this);
    }

    /**
     * Uses the saved camera only when both latitude and longitude are nonzero; otherwise only zoom
     * 4 is applied. Example: a saved target of (0, 116.4) keeps the current center and zooms to 4.
     * A null saved state leaves the camera untouched.
     */
    protected void loadMapState() {
        CameraPosition cp = MapViewConfig.getMapState();
        if (null != cp) {
            if (cp.target.latitude != 0 && cp.target.longitude != 0) {
                getAMap().moveCamera(CameraUpdateFactory.newCameraPosition(cp));
            } else {
                getAMap().moveCamera(CameraUpdateFactory.zoomTo(4));
            }

        }
    }

    /**
     * The center is stored as pixel coordinates at level 20 of the VirtualEarthProjection rather
     * than as degrees, together with zoom, bearing and tilt. loadMapState gets it back as a
     * CameraPosition through MapViewConfig.getMapState.
     */
    private void saveMapState() {
        CameraPosition cp = mMap.getCameraPosition();
        if (null != cp) {
            Point point = VirtualEarthProjection.LatLongToPixels(
                    cp.target.latitude, cp.target.longitude, 20);
            MapViewConfig.saveMapState(point.x, point.y, cp.zoom, cp.bearing,
                    cp.tilt);
        }

    }

    /**
     * The fragment currently in R.id.container counts as the top page. This is null when nothing
     * has been placed there.
     */
    public Fragment getCurrentTopFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Each narrower getter here and below builds on the previous one. It returns null when the top
     * fragment is not of the wanted type, and callers check for null before forwarding.
     */
    public BaseFragment getCurrentTopBaseFragment() {
        Fragment fragment = getCurrentTopFragment();
        if (null != fragment && fragment instanceof BaseFragment) {
            return (BaseFragment) fragment;
        }

        return null;
    }

    public MapBaseFragment getCurrentTopMapFragment() {
        BaseFragment fragment = getCurrentTopBaseFragment();
        if (null != fragment && fragment instanceof MapBaseFragment) {
            return (MapBaseFragment) fragment;
        }
        return null;
    }

    public MapLayoutBaseFragment getCurrentTopMapLayoutFragment() {
        MapBaseFragment fragment = getCurrentTopMapFragment();
        if (null != fragment && fragment instanceof MapLayoutBaseFragment) {
            return (MapLayoutBaseFragment) fragment;
        }
        return null;
    }

    /**
     * Only an ACTION_MAIN launch ends the launch timer. A positive delay is sent as a string under
     * the key delay and also logged. A null or blank action, or any other action, records nothing.
     */
    private void processLaunchRecord() {
        if (getIntent() != null) {
            String action = getIntent().getAction();
            if (!StringUtils.isBlank(action)) {
                if (action.equals(Intent.ACTION_MAIN)) {
                    LaunchRecorder.getInstance().endRecord();
                    long delay = LaunchRecorder.getInstance().getLastLauchTime();
                    if (delay > 0) {
                        java.util.Map<String, String> LAL = new HashMap<String, String>();
                        LAL.put("delay", delay + "");
                        ChaMaUtil.instance().monKVEvent(this, "LAL", "和地图启动延时", LAL, "", "",
                                "", "", "", "");
                        Log.d("LAL", delay + "");
                    }
                }
            }
        }
    }


    /**
     * 获取地图缩放级别
     *
     * @return
     */
    public float getZoomLevel() {
        CameraPosition cp = mMap.getCameraPosition();
        return cp.zoom;
    }

    /**
     * 通过关键字开始搜索poi
     *
     * @param allpoi     结果页标题
     * @param keyword    搜索关键字
     * @param custom     搜索自定义关键字
     * @param cityCode   城市编号
     */
    private void startPoiSearch(String allpoi, String keyword, String custom,
                                String cityCode) {
        // Builds a request from the keyword, custom field and city code, and stores the requester
        // so it can be aborted. The listener receives the same inputs plus SearchParams derived
        // from the builder, so it can rerun the search or label the results. The first argument is
        // the result title.
        ChaMaUtil.instance().monEvent(this, "SBC", "一框搜", "", "",
                "", "", "", "");

        GroupPoiSearchBuilder searchBuilder = new GroupPoiSearchBuilder(this);
        searchBuilder.setKeyword(keyword);
        searchBuilder.setCustom(custom);
        searchBuilder.setCitycode(cityCode);
        mSearchNetWork = searchBuilder.build();
        // Each call creates a new listener with freshly built params, so a retry never reuses an
        // older listener's SearchParams.
        mSearchNetWork.request(new MapPageSearchPoiListenner(this, allpoi,
                keyword, custom, cityCode, SearchParamsUtil
                .buildParamsBySearchBuilder(searchBuilder)));
    }

    /**
     * poi搜索结果监听器
     */
    class MapPageSearchPoiListenner extends OnPoiSearchResultWithUiListenner {
        /**
         * Keeps its own copy of the search inputs, so a city or suggestion choice can rerun the
         * search with one field changed. As an inner class, it reads and writes the activity's
         * mSearchNetWork through startPoiSearch.
         */
        private String title = "";
        private String mKeyword = "";// 搜索关键字
        private String mCustom = "";// 扩展字段
        private String mCityCode = null;// 城市id
        private SearchParams mSearchParams;

        public MapPageSearchPoiListenner(Context context, String title,
                                         String mKeyword, String mCustom, String mCityCode,
                                         SearchParams searchParams) {
            super(context);
            this.title = title;
            this.mKeyword = mKeyword;
            this.mCustom = mCustom;
            this.mCityCode = mCityCode;
            this.mSearchParams = searchParams;
        }

        /**
         * Aborts the request stored by the latest startPoiSearch call. If none was stored, nothing
         * happens.
         */
        @Override
        public void onCancelSearch() {
            if (null != mSearchNetWork) {
                mSearchNetWork.abort();
            }
        }

        /**
         * Retries with the chosen city's code and the same keyword. The new request replaces
         * mSearchNetWork, so a later cancel aborts the retry.
         */
        @Override
        public void onCitySelected(CitySuggestion city) {
            mCityCode = city.citycode;
            startPoiSearch(title, mKeyword, mCustom, mCityCode);
        }

        /**
         * Copies only the current and total page numbers from the server result and marks the
         * result as not auto-mixed. It then pushes the result page with the POIs wrapped in a
         * PoiList and the bus array passed through.
         */
        @Override
        public void onPoiReceived(POI[] poiTabList, Bus[] buses,
                                  GroupPoiResultBean gsonSig) {
            PoiResultBean searchResult = new PoiResultBean();
            searchResult.setCurPage(gsonSig.getCurPage());
            searchResult.setTotalPage(gsonSig.getTotalPage());
            searchResult.setIsAutoMixPlace(false);
            goFragment(PoiResultFragment.newInstance(title, mSearchParams,
                    new PoiList(poiTabList),
                    buses, searchResult), PoiResultFragment.class.getSimpleName(),
                    PoiResultFragment.class.getSimpleName(), 2);
        }

        /**
         * Retries with the suggested keyword and the remembered city code and custom field,
         * keeping the original title.
         */
        @Override
        public void onSuggestWordSelected(String keyword) {
            mKeyword = keyword;
            startPoiSearch(title, mKeyword, mCustom, mCityCode);
        }
    }
}
