/*
 * Shows a single drive, walk or bus route on the map, chosen by which static factory built the
 * fragment. Each factory packs the route mode and its inputs into the argument Bundle, and
 * initializeView reads them back through initData. initOverlays creates the map overlays, and
 * initLayouts passes several of them into the control layouts, so it relies on those overlay
 * fields already being set. When the map finishes loading, showRoute draws the route; in drive
 * mode it also starts a parking search near the destination. The search results are filtered to
 * 500 or less, stored in mParkList and shown through the parking layout, while map and POI taps
 * switch the screen back to route display.
 */
package com.autonavi.jalnovio.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.maps.model.Marker;
import com.obnofen.api.maps.model.Poi;
import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.net.ap.builder.group_poilist_search.GroupPoiSearchBuilder;
import com.autonavi.jalnovio.net.ap.dataentry.group_poilist_search.GroupPoiResultBean;
import com.autonavi.cmccmap.net.ap.listenner.group_poilist_search.OnPoiSearchListenner;
import com.autonavi.minimap.chama.ChaMaUtil;
import com.autonavi.minimap.data.Bus;
import com.autonavi.minimap.data.CitySuggestion;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.data.PoiList;
import com.autonavi.minimap.data.busPath;
import com.autonavi.minimap.map.BusRouteOverlay;
import com.autonavi.minimap.map.GeoPoint;
import com.autonavi.minimap.map.LocationOverlay;
import com.autonavi.minimap.map.MapCompassLayout;
import com.autonavi.minimap.map.MapInroomOverlay;
import com.autonavi.minimap.map.MapLayerLayout;
import com.autonavi.minimap.map.MapLocateLayout;
import com.autonavi.minimap.map.MapParkingPoisLayout;
import com.autonavi.minimap.map.MapRouteLayout;
import com.autonavi.minimap.map.MapScaleLayout;
import com.autonavi.minimap.map.MapZoomLayout;
import com.autonavi.minimap.map.POIOverlay;
import com.autonavi.minimap.map.SaveOverlay;
import com.autonavi.minimap.map.WebPOIOverlay;
import com.autonavi.minimap.route.drive.DriveRouteOverlay;
import com.autonavi.minimap.route.walk.WalkRouteOverlay;
import com.autonavi.navi.tools.NaviUtilTools;

/**
 * 路线界面
 * 
 */
public class MapRouteManagerFragment extends MapHandLayoutBaseFragment implements
        MapLayerLayout.OnMapWebPoiInfoShowListener, MapParkingPoisLayout.OnMapPoiInfoShowListener,
        MapParkingPoisLayout.OnRouteReNaviListener, MapRouteLayout.OnHiddenParkingListener,
        MapRouteLayout.OnStrategyChangeListener {
    public static final String TAG_FRAGMENT = "MapRouteManagerFragment";

    /**
     * Route modes stored under BUNDLE_ROUTE_MODE; ROUTE_MODE_NONE is the default when the key is
     * absent, in which case initData loads nothing and showRoute draws nothing.
     */
    private static final int ROUTE_MODE_NONE = 0;
    private static final int ROUTE_MODE_DRIVE = 1;
    private static final int ROUTE_MODE_WALK = 2;
    private static final int ROUTE_MODE_BUS = 3;
    /**
     * The start and end POI keys are written by all three factories, so initData reads them in
     * every mode branch.
     */
    private static final String BUNDLE_SWITCH_STARTPOI = "BUNDLE_SWITCH_STARTPOI";
    private static final String BUNDLE_SWITCH_ENDPOI = "BUNDLE_SWITCH_ENDPOI";
    private static final String BUNDLE_SWITCH_POILIST = "BUNDLE_SWITCH_POILIST";

    /**
     * Selects which of the key groups below initData reads; the groups of the other modes are
     * ignored.
     */
    private static final String BUNDLE_ROUTE_MODE = "BUNDLE_ROUTE_MODE";

    private static final String BUNDLE_DRIVE_START_NAME = "BUNDLE_DRIVE_START_NAME";
    private static final String BUNDLE_DRIVE_START_POINT = "BUNDLE_DRIVE_START_POINT";
    private static final String BUNDLE_DRIVE_END_NAME = "BUNDLE_DRIVE_END_NAME";
    private static final String BUNDLE_DRIVE_END_POINT = "BUNDLE_DRIVE_END_POINT";

    private static final String BUNDLE_WALK_START_NAME = "BUNDLE_WALK_START_NAME";
    private static final String BUNDLE_WALK_START_POINT = "BUNDLE_WALK_START_POINT";
    private static final String BUNDLE_WALK_END_NAME = "BUNDLE_WALK_END_NAME";
    private static final String BUNDLE_WALK_END_POINT = "BUNDLE_WALK_END_POINT";

    /**
     * Bus keys: the path array, the selected index and parallel string arrays that are handed
     * unchanged to MapRouteLayout.setBusResult.
     */
    private static final String BUNDLE_BUS_FROM_POI = "BUNDLE_BUS_FROM_POI";
    private static final String BUNDLE_BUS_TO_POI = "BUNDLE_BUS_TO_POI";
    private static final String BUNDLE_BUS_PATHS = "BUNDLE_BUS_PATHS";
    private static final String BUNDLE_BUS_INDEX = "BUNDLE_BUS_INDEX";
    private static final String BUNDLE_BUS_TYPES = "BUNDLE_BUS_TYPES";
    private static final String BUNDLE_BUS_NAMES = "BUNDLE_BUS_NAMES";
    private static final String BUNDLE_BUS_FULLNAME = "BUNDLE_BUS_FULLNAME";
    private static final String BUNDLE_BUS_TEXTS = "BUNDLE_BUS_TEXTS";
    private static final String BUNDLE_BUS_SHOWNAME = "BUNDLE_BUS_SHOWNAME";
    private static final String BUNDLE_BUS_REALNAM = "BUNDLE_BUS_REALNAM";

    /**
     * Created in initOverlays and registered with the base fragment; several are later passed into
     * the layouts built in initLayouts.
     */
    private LocationOverlay mLocationOverlay;
    private MapInroomOverlay mInroomOverlay;
    private SaveOverlay mSaveOverlay;
    private WebPOIOverlay mRuntimeParkOverlay;
    private DriveRouteOverlay mDriveRouteOverlay;
    private WalkRouteOverlay mWalkRouteOverlay;
    private BusRouteOverlay mBusRouteOverlay;

    /**
     * The three WebPOIOverlay instances below are only handed to MapLayerLayout, which receives
     * them together with the save, in-room and runtime-park overlays.
     */
    private POIOverlay mPoiOverlay;
    private WebPOIOverlay mViewGuideOverlay;
    private WebPOIOverlay mSichuanFoodOverlay;
    private WebPOIOverlay mRoadVideoOverlay;

    private MapZoomLayout mMapZoomLayout;
    private MapLocateLayout mMapLocateLayout;
    private MapLayerLayout mMapLayerLayout;
    private MapCompassLayout mMapCompassLayout;
    private MapScaleLayout mMapScaleLayout;

    /**
     * Central layout that draws the route; onResume, onPoiInfoShow and the park search listener
     * call it directly, so they assume initLayouts has already run.
     */
    private MapRouteLayout mMapRouteLayout;

    private MapParkingPoisLayout mapParkingPoisLayout;

    /**
     * Set once in initData from the arguments and read by showRoute to pick the drawing branch.
     */
    private int mRouteMode;/** 路线显示的模式 */

    /**
     * Filled in all three modes, not just bus mode, and passed to every route and parking call as
     * the start and end POIs.
     */
    private POI mBusFromPoi;/** 路线显示的起点POI */
    private POI mBusToPoi;/** 路线显示的终点POI */

    private String mDriveStartName;/** 驾车开始点名称 */
    private LatLng mDriveStartPoint;/** 驾车开始点坐坐标 */
    private String mDriveEndName;/** 驾车结束点名称 */
    private LatLng mDriveEndPoint;/** 驾车结束点坐坐标 */

    private String mWalkStartName;/** 步行开始点名称 */
    private LatLng mWalkStartPoint;/** 步行开始点坐坐标 */
    private String mWalkEndName;/** 步行结束点名称 */
    private LatLng mWalkEndPoint;/** 步行结束点坐坐标 */

    /**
     * mBusIndex selects one entry of mBusPaths; showRoute draws the bus route only while the index
     * is below the array length.
     */
    private busPath[] mBusPaths = null;
    private int mBusIndex = 0;
    private String[] mBusTypes;
    private String[] mBusNames;
    private String[] mFullname;
    private String[] mBusTexts;
    private String[] mBusShowName;
    private String[] mBusRealNum;

    /**
     * Filtered parking results near the drive destination, or null when none passed the distance
     * filter; replaced by each search result and by onStrategyChange.
     */
    private PoiList mParkList;

    /**
     * Builds a drive-mode fragment; names and points go in as String and Parcelable, the POIs as
     * Serializable, and initData reads them back under the same keys.
     */
    public static MapRouteManagerFragment newDriveRouteInstance(String startName
            , LatLng startPoint
            , String endName
            , LatLng endPoint, POI fromPoi
            , POI toPoi) {
        Bundle arguments = new Bundle();
        arguments.putInt(BUNDLE_ROUTE_MODE, ROUTE_MODE_DRIVE);
        arguments.putString(BUNDLE_DRIVE_START_NAME, startName);
        arguments.putParcelable(BUNDLE_DRIVE_START_POINT, startPoint);
        arguments.putString(BUNDLE_DRIVE_END_NAME, endName);
        arguments.putParcelable(BUNDLE_DRIVE_END_POINT, endPoint);
        arguments.putSerializable(BUNDLE_SWITCH_STARTPOI, fromPoi);
        arguments.putSerializable(BUNDLE_SWITCH_ENDPOI, toPoi);
        MapRouteManagerFragment fragment = new MapRouteManagerFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Same layout as the drive factory but under the walk key group, so showRoute takes the walk
     * branch and starts no parking search.
     */
    public static MapRouteManagerFragment newWalkRouteInstance(String startName
            , LatLng startPoint
            , String endName
            , LatLng endPoint, POI fromPoi
            , POI toPoi) {
        Bundle arguments = new Bundle();
        arguments.putInt(BUNDLE_ROUTE_MODE, ROUTE_MODE_WALK);
        arguments.putString(BUNDLE_WALK_START_NAME, startName);
        arguments.putParcelable(BUNDLE_WALK_START_POINT, startPoint);
        arguments.putString(BUNDLE_WALK_END_NAME, endName);
        arguments.putParcelable(BUNDLE_WALK_END_POINT, endPoint);
        arguments.putSerializable(BUNDLE_SWITCH_STARTPOI, fromPoi);
        arguments.putSerializable(BUNDLE_SWITCH_ENDPOI, toPoi);
        MapRouteManagerFragment fragment = new MapRouteManagerFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Builds a bus-mode fragment; showRoute reads paths.length, so paths must be non-null, and
     * index must be below that length for a route to be drawn.
     */
    public static MapRouteManagerFragment newBusRouteInstance(POI fromPoi
            , POI toPoi
            , busPath[] paths
            , int index
            , String[] busnames
            , String[] fullname
            , String[] texts
            , String[] types
            , String[] shownames
            , String[] realnum) {
        Bundle arguments = new Bundle();
        arguments.putInt(BUNDLE_ROUTE_MODE, ROUTE_MODE_BUS);
        arguments.putSerializable(BUNDLE_SWITCH_STARTPOI, fromPoi);
        arguments.putSerializable(BUNDLE_SWITCH_ENDPOI, toPoi);
        arguments.putSerializable(BUNDLE_BUS_PATHS, paths);
        arguments.putInt(BUNDLE_BUS_INDEX, index);
        arguments.putStringArray(BUNDLE_BUS_TYPES, types);
        arguments.putStringArray(BUNDLE_BUS_NAMES, busnames);
        arguments.putStringArray(BUNDLE_BUS_FULLNAME, fullname);
        arguments.putStringArray(BUNDLE_BUS_TEXTS, texts);
        arguments.putStringArray(BUNDLE_BUS_SHOWNAME, shownames);
        arguments.putStringArray(BUNDLE_BUS_REALNAM, realnum);
        MapRouteManagerFragment fragment = new MapRouteManagerFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_map_route_manager;
    }

    @Override
    protected void initializeView(View view, Bundle savedInstanceState) {
        super.initializeView(view, savedInstanceState);
        initData(getArguments());
        // Despite its name, this call only installs a touch listener; the hiding happens later, on
        // each touch.
        hideAllrouteView();
    }

    @Override
    public void onRootViewLayoutDone(View rootView,
            Bundle mRootViewSavedInstanceState) {
        super.onRootViewLayoutDone(rootView, mRootViewSavedInstanceState);
    }

    /**
     * Reads only the key group that matches the mode, so fields belonging to the other modes keep
     * their null or default values.
     */
    private void initData(Bundle data) {
        mRouteMode = data.getInt(BUNDLE_ROUTE_MODE, ROUTE_MODE_NONE);
        if (mRouteMode == ROUTE_MODE_DRIVE) {
            mBusFromPoi = (POI) data.getSerializable(BUNDLE_SWITCH_STARTPOI);
            mBusToPoi = (POI) data.getSerializable(BUNDLE_SWITCH_ENDPOI);
            mDriveStartName = data.getString(BUNDLE_DRIVE_START_NAME);
            mDriveStartPoint = data
                    .getParcelable(BUNDLE_DRIVE_START_POINT);
            mDriveEndName = data.getString(BUNDLE_DRIVE_END_NAME);
            mDriveEndPoint = data
                    .getParcelable(BUNDLE_DRIVE_END_POINT);
        } else if (mRouteMode == ROUTE_MODE_WALK) {
            mBusFromPoi = (POI) data.getSerializable(BUNDLE_SWITCH_STARTPOI);
            mBusToPoi = (POI) data.getSerializable(BUNDLE_SWITCH_ENDPOI);
            mWalkStartName = data.getString(BUNDLE_WALK_START_NAME);
            mWalkStartPoint = data
                    .getParcelable(BUNDLE_WALK_START_POINT);
            mWalkEndName = data.getString(BUNDLE_WALK_END_NAME);
            mWalkEndPoint = data
                    .getParcelable(BUNDLE_WALK_END_POINT);
        } else if (mRouteMode == ROUTE_MODE_BUS) {
            mBusFromPoi = (POI) data.getSerializable(BUNDLE_SWITCH_STARTPOI);
            mBusToPoi = (POI) data.getSerializable(BUNDLE_SWITCH_ENDPOI);
            // The path array is stored as a Serializable and cast back here; a missing key yields
            // null.
            mBusPaths = (busPath[]) data.getSerializable(BUNDLE_BUS_PATHS);
            // Bundle.getInt returns 0 when the key is absent, so the first path is chosen by
            // default.
            mBusIndex = data.getInt(BUNDLE_BUS_INDEX);
            mBusTypes = data.getStringArray(BUNDLE_BUS_TYPES);
            mBusNames = data.getStringArray(BUNDLE_BUS_NAMES);
            mFullname = data.getStringArray(BUNDLE_BUS_FULLNAME);
            mBusTexts = data.getStringArray(BUNDLE_BUS_TEXTS);
            mBusShowName = data.getStringArray(BUNDLE_BUS_SHOWNAME);
            mBusRealNum = data.getStringArray(BUNDLE_BUS_REALNAM);
        }
    }

    /**
     * 显示路线 驾车时还搜索终点附近的停车场
     */

    private void showRoute() {
        // The drive branch draws the route first and then searches for parking around the
        // destination point, not around the start.
        if (mRouteMode == ROUTE_MODE_DRIVE) {
            ChaMaUtil
                    .instance()
                    .monEvent(MapRouteManagerFragment.this.getActivity(),
                            "DDC", "驾车路线页面", "", "", "", "", "", "");
            // 显示路线
            mMapRouteLayout.setParkDriveResult(mDriveStartName, mDriveStartPoint, mDriveEndName, mDriveEndPoint, false, mBusFromPoi, mBusToPoi);
            // The search runs asynchronously; its results arrive later in
            // ParkSearchPoiListenner.onPoiReceived.
            startParkSearch(mDriveEndPoint);
            // The route view's styles: 0 drive, 1 bus, 2 walk.
            mMapRouteLayout.setmRouteViewCurrentStyle(0);
        } else if (mRouteMode == ROUTE_MODE_WALK) {
            ChaMaUtil.instance().monEvent(MapRouteManagerFragment
                    .this.getActivity(), "MRMC", "步行路线页面", "", "", "", "", "", "");
            // The walk branch only draws the route; no parking search is made.
            mMapRouteLayout.setWalkResult(mWalkStartName, mWalkStartPoint, mWalkEndName, mWalkEndPoint, false, mBusFromPoi, mBusToPoi);
            mMapRouteLayout.setmRouteViewCurrentStyle(2);
        } else if (mRouteMode == ROUTE_MODE_BUS) {
            // Guards against an index past the end of the path array; when it fails, no bus route
            // and no view style are set.
            if (mBusIndex < mBusPaths.length) {
                mMapRouteLayout.setBusResult(mBusFromPoi, mBusToPoi, mBusPaths, mBusIndex,
                        mBusTypes, mBusNames, mFullname, mBusTexts, false, mBusShowName, mBusRealNum);
                mMapRouteLayout.setmRouteViewCurrentStyle(1);
            }
        }
    }

    /**
     * 点击地图隐藏路线信息
     */
    private void hideAllrouteView() {
        // Every touch event that reaches the root view, whether down, move or up, hides the route
        // detail views in MapRouteLayout.
        getRootView().setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mMapRouteLayout.hideAllrouteView();
                // Returning false leaves the event unconsumed, so the touch still goes on to its
                // normal handling.
                return false;
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void initOverlays() {
        // Only creates and registers overlays; the layouts that use them are built afterwards in
        // initLayouts.
        MapView mapView = getMapView();
        Map aMap = getAMap();

        // add overlays
        mLocationOverlay = new LocationOverlay(getActivity(), mapView, aMap);
        mInroomOverlay = new MapInroomOverlay(getActivity(), mapView, aMap);
        mSaveOverlay = new SaveOverlay(getActivity(), mapView, aMap);
        mRuntimeParkOverlay = new WebPOIOverlay(getActivity(), mapView, aMap);
        mPoiOverlay = new POIOverlay(getActivity(), mapView, aMap);
        mDriveRouteOverlay = new DriveRouteOverlay(getActivity(), mapView, aMap);
        mWalkRouteOverlay = new WalkRouteOverlay(getActivity(), mapView, aMap);
        mBusRouteOverlay = new BusRouteOverlay(getActivity(), mapView, aMap);
        mRoadVideoOverlay = new WebPOIOverlay(getActivity(), mapView, aMap);
        mViewGuideOverlay = new WebPOIOverlay(getActivity(), mapView, aMap);
        mSichuanFoodOverlay = new WebPOIOverlay(getActivity(), mapView, aMap);

        // Each overlay is passed to registerOverLay, the three web POI overlays first and the
        // route overlays last.
        registerOverLay(mRoadVideoOverlay);
        registerOverLay(mViewGuideOverlay);
        registerOverLay(mSichuanFoodOverlay);

        registerOverLay(mInroomOverlay);
        registerOverLay(mLocationOverlay);
        registerOverLay(mSaveOverlay);
        registerOverLay(mRuntimeParkOverlay);
        registerOverLay(mPoiOverlay);
        registerOverLay(mDriveRouteOverlay);
        registerOverLay(mWalkRouteOverlay);
        registerOverLay(mBusRouteOverlay);
    }

    @Override
    protected void initLayouts() {
        MapView mapView = getMapView();
        Map aMap = getAMap();
        // Uses the overlay fields from initOverlays; if this ran first, the layouts would receive
        // null overlays.
        mMapZoomLayout = new MapZoomLayout(getActivity(), mapView, aMap, getRootView(), R.id.zoomview);
        mMapLocateLayout = new MapLocateLayout(getActivity(), mapView, aMap, getRootView(), R.id.gpslocation, R.id.poicardview,
                mLocationOverlay, true, false);

        mMapLayerLayout = new MapLayerLayout(getActivity(), mapView, aMap, getRootView()
                , null, R.id.container, R.id.btn_togglelayer, R.id.poilist, mSaveOverlay, mInroomOverlay,
                mRuntimeParkOverlay, mViewGuideOverlay, mSichuanFoodOverlay, mRoadVideoOverlay, false);

        mMapCompassLayout = new MapCompassLayout(getActivity(), mapView, aMap, getRootView(), R.id.compass);
        mMapScaleLayout = new MapScaleLayout(getActivity(), mapView, aMap, getRootView(), R.id.scrollLine);

        // The route layout gets all three route overlays, so one layout can draw whichever mode
        // showRoute selects.
        mMapRouteLayout = new MapRouteLayout(getActivity(), mapView, aMap
                , mDriveRouteOverlay
                , mWalkRouteOverlay
                , mBusRouteOverlay
                , getRootView()
                , R.id.map_route, R.id.routecontainer, R.id.routelist);
        // This fragment receives strategy changes, which bring a new parking list, and parking
        // visibility toggles from the route layout.
        mMapRouteLayout.setOnStrategyChangeListener(this);
        mMapRouteLayout.setOnHiddenParkingListener(this);
        mapParkingPoisLayout = new MapParkingPoisLayout(getActivity(), mapView, aMap
                , mPoiOverlay
                , getRootView(), R.id.poicontainer, R.id.poilist);
        // This fragment also receives POI info and re-navigation callbacks from the parking
        // layout.
        mapParkingPoisLayout.setOnMapPoiInfoShowListener(this);
        mapParkingPoisLayout.setmOnParkingRouteReNaviListener(this);
        registerMapLayout(mMapZoomLayout);
        registerMapLayout(mMapLocateLayout);
        registerMapLayout(mMapLayerLayout);
        registerMapLayout(mMapCompassLayout);
        registerMapLayout(mMapScaleLayout);
        registerMapLayout(mMapRouteLayout);
        registerMapLayout(mapParkingPoisLayout);
    }

    @Override
    public void onMapLoaded() {
        super.onMapLoaded();
        // Posted as a runnable instead of called inline, so the route is drawn on the UI thread
        // once the map is ready.
        postUIThreadRunnable(new Runnable() {

            @Override
            public void run() {
                showRoute();
            }
        });
    }

    @Override
    protected boolean isRecreateView() {
        return false;
    }

    @Override
    public void onPoiInfoShow(boolean isRuntimeParkShowed) {
        // Only the true case acts: the route panel is hidden while runtime parking info is
        // visible; false leaves the route panel as it is.
        if (isRuntimeParkShowed) {
            mMapRouteLayout.setRouteVisiable(false);
        }
    }

    private void showPois() {
        // Nothing is shown when the list is null or empty, which also protects getClearParking
        // from an empty array.
        if (mParkList == null || mParkList.size() == 0) {
            return;
        }
        // Passes the full list, the index of the nearest parking lot as found by getClearParking,
        // and the start POI to the parking layout.
        mapParkingPoisLayout.setPois(mParkList.toArray(), 1, 1, getClearParking(mParkList.toArray()), mBusFromPoi, false);
    }

    /**
     * Only onPoiReceived acts; errors, empty results and suggestions are ignored, so in those
     * cases mParkList keeps its previous value and nothing new is shown.
     */
    class ParkSearchPoiListenner extends OnPoiSearchListenner {

        public ParkSearchPoiListenner(Context context) {
            super(context);
        }

        @Override
        public void onUIStart() {

        }

        @Override
        public void onUIEnd() {

        }

        @Override
        public void onUIError(Exception ex, int errorCode) {

        }

        @Override
        public void onEmptyResult() {

        }

        @Override
        public void onPoiReceived(POI[] pois, Bus[] buses,
                GroupPoiResultBean resultBean) {
            // screenParking may return null; the route layout then receives null, and showPois
            // returns early.
            mParkList = screenParking(pois);
            mMapRouteLayout.setParkPoiList(mParkList);
            showPois();
        }

        @Override
        public void onCitySuggesstion(CitySuggestion[] citysuggestion) {

        }

        @Override
        public void onWordSuggesstion(String[] words) {

        }
    }

    /**
     * 一键搜搜索停车场
     */
    private void startParkSearch(LatLng point) {
        // Skipped when the fragment is detached; a null point gives no GeoPoint, so no request is
        // sent and no event is logged.
        if (getActivity() != null) {
            GeoPoint geoPoint = null;
            if (point != null) {
                geoPoint = NaviUtilTools.latLongToPixels(point.latitude, point.longitude);
            }
            if (geoPoint != null) {
                // The converted point serves as both the center and the location of a parking
                // keyword search, with range 500 and page number 10.
                new GroupPoiSearchBuilder(getActivity()).setKeyword("停车场")
                        .setCustom("EX003:1").setCenterPoint(geoPoint).setCitysuggestion(false).setPageNum(10).setRange(500).setLocation(geoPoint).build()
                        .request(new ParkSearchPoiListenner(getContext()));
                ChaMaUtil.instance().monEvent(MapRouteManagerFragment
                        .this.getActivity(), "SBC", "一框搜", "", "", "", "", "", "");
            }
        }
    }

    @Override
    public void hiddenParking(boolean mParkingVisibleFlag) {
        if (mapParkingPoisLayout != null) {
            resumeMapRouteMode();
            mapParkingPoisLayout.setOverlayVisible(mParkingVisibleFlag);
            mapParkingPoisLayout.setIsDriveLine(mParkingVisibleFlag);
        }

    }

    /**
     * 筛选停车场，500米内的停车场
     * 
     * @param mPois
     */
    private PoiList screenParking(POI[] mPois) {
        // Keeps POIs whose distance is from 0 to 500 inclusive; for example, distances 120, -1,
        // 650 and 500 keep only 120 and 500. The input array must be non-null.
        PoiList mParkPois = new PoiList();
        for (int i = 0; i < mPois.length; i++) {
            if (mPois[i].mDistance >= 0
                    && mPois[i].mDistance <= 500) {
                mParkPois.add(mPois[i]);
            }
        }
        // Returns null instead of an empty list, so callers treat "none in range" the same as "no
        // list".
        return mParkPois.size() > 0 ? mParkPois : null;
    }

    /**
     * 距离最近的停车场的下标
     * 
     * @param mPois
     * @return
     */
    private int getClearParking(POI[] mPois) {
        // Linear scan for the smallest distance; the array must hold at least one POI, which
        // showPois ensures before calling.
        POI mPoi = mPois[0];
        int mIndex = 0;
        for (int i = 0; i < mPois.length; i++) {
            // A strictly smaller distance is required, so ties keep the earlier index; for
            // example, distances 300, 120, 120 give index 1.
            if (mPois[i].mDistance < mPoi.mDistance) {
                mPoi = mPois[i];
                mIndex = i;
            }
        }
        return mIndex;
    }

    @Override
    public void onWebPoiInfoShow(boolean isWebpoiInfoVisible) {
        // While web POI info is visible, the parking overlay is deactivated; when it closes, the
        // parking list view is restored.
        if (isWebpoiInfoVisible) {
            mapParkingPoisLayout.disActiveOverlay();
        } else {
            mapParkingPoisLayout.resumePoiListView();
        }
    }

    @Override
    public void onRouteRenavi(POI mPoi) {
        // Forwards the chosen parking POI to the route layout for a new drive route; nothing
        // happens before initLayouts has run.
        if (mMapRouteLayout != null) {
            mMapRouteLayout.setReDriveNavi(mPoi);
        }
    }

    @Override
    public void onMapClick(LatLng point) {
        // A tap on the map or on a POI switches the screen back to route display.
        super.onMapClick(point);
        resumeMapRouteMode();
    }

    @Override
    public void onPOIClick(Poi poi) {
        super.onPOIClick(poi);
        resumeMapRouteMode();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Assumes initLayouts has already built mMapRouteLayout before the fragment resumes.
        mMapRouteLayout.adjustOverlay();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return super.onMarkerClick(marker);
    }

    @Override
    public void onStrategyChange(PoiList parkList) {
        // Replaces the parking list; a null or empty list makes showPois return early, which
        // leaves the earlier parking display unchanged.
        this.mParkList = parkList;
        showPois();
    }

    /**
     * 恢复成路线显示模式
     */
    private void resumeMapRouteMode() {
        // Null checks allow this to be called before the layouts are built, for example from a map
        // tap.
        if (mMapRouteLayout != null) {
            mMapRouteLayout.setRouteVisiable(true);
        }

        if (mapParkingPoisLayout != null) {
            // Hides the parking list and deactivates its overlay, so the route becomes the only
            // visible content.
            mapParkingPoisLayout.setPoiListViewVisiable(false);
            mapParkingPoisLayout.disActiveOverlay();
        }
    }

}
