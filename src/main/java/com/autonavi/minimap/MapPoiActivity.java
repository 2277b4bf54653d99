/*
 * Shows a list of POIs passed in the launching intent on a map screen, together with several
 * overlays and custom on-screen controls. onCreate sets up the map view, hides unrelated views,
 * registers this activity as every map listener, then builds overlays and layouts into two lists.
 * Each map callback fans out over those lists, except marker events, which go to the first overlay
 * that claims the marker. POI data read in onCreate is only drawn once the map reports it has
 * loaded. Between onStart and onStop the activity follows a shared order-status singleton and
 * passes the paid state to the POI overlay.
 */
package com.autonavi.minimap;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.model.CameraPosition;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.maps.model.Marker;
import com.obnofen.api.maps.model.Poi;
import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.log.LogUpdateManager;
import com.autonavi.jalnovio.net.ap.utils.runtime_park.RuntimeParkTaskManager;
import com.autonavi.cmccmap.net.msp.IOrderNotifier;
import com.autonavi.jalnovio.net.msp.RuntimeParkOrderStatus;
import com.autonavi.jalnovio.ui.CmccOverLay;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.data.PoiList;
import com.autonavi.minimap.map.LocationOverlay;
import com.autonavi.minimap.map.MapClickPointOverlay;
import com.autonavi.minimap.map.MapCompassLayout;
import com.autonavi.minimap.map.MapInroomOverlay;
import com.autonavi.minimap.map.MapLayerLayout;
import com.autonavi.minimap.map.MapLayout;
import com.autonavi.minimap.map.MapLocateLayout;
import com.autonavi.minimap.map.MapLongPressPointOverlay;
import com.autonavi.minimap.map.MapMarkLayout;
import com.autonavi.minimap.map.MapScaleLayout;
import com.autonavi.minimap.map.MapTitleLayout;
import com.autonavi.minimap.map.MapZoomLayout;
import com.autonavi.minimap.map.Overlay;
import com.autonavi.minimap.map.POIOverlay;
import com.autonavi.minimap.map.SaveOverlay;
import com.autonavi.minimap.map.WebPOIOverlay;
import com.autonavi.minimap.stackmanager.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示POI数据的地图页面
 */
public class MapPoiActivity extends BaseActivity implements IOrderNotifier, //
        Map.OnMapTouchListener, Map.OnMapClickListener, Map.OnMapLongClickListener, //
        Map.OnMarkerClickListener, Map.OnPOIClickListener , Map.InfoWindowAdapter, //
        Map.OnInfoWindowClickListener, Map.OnCameraChangeListener, Map.OnMapLoadedListener {

    /**
     * 启动该Activity的intent bundle参数的key
     */
    public static final class BUNDLE_KEY {
        /**
         * Callers put a String title, a serializable PoiList, an int index and a float zoom under
         * these keys; initData reads them back with the same types.
         */
        public static final String TITLE = "title";
        public static final String POILIST = "poilist";
        public static final String POIINDEX = "poiindex";
        public static final String ZOOM = "zoom";
    }

    private MapView mMapView;
    private Map mMap;
    private SaveOverlay mSaveOverlay;
    private LocationOverlay mLocationOverlay;
    private MapInroomOverlay mInroomOverlay;
    private POIOverlay mPoiOverlay;
    private CmccOverLay mCmccOverLay;
    // 四川美食
    private WebPOIOverlay mSichuanFoodOverlay;
    // 运停车
    private WebPOIOverlay mRuntimeParkOverlay;
    // 景点导览
    private WebPOIOverlay mViewGuideOverlay;
    // 趣视频
    private WebPOIOverlay mCrossVideoOverlay;
    // 点击地图上的poi点
    private MapClickPointOverlay mMapPoiOverlay;
    // 长按地图点
    private MapLongPressPointOverlay mMapLongPressOverlay;
    /**
     * Filled in initOverlays in construction order, and that order decides which overlay gets a
     * marker event when more than one could claim it.
     */
    private List<Overlay> mOverlays = new ArrayList<Overlay>();

    // 指南针
    private MapCompassLayout mMapCompassLayout;
    // 比例尺
    private MapScaleLayout mMapScaleLayout;
    // 缩放按钮
    private MapZoomLayout mMapZoomLayout;
    // 定位按钮
    private MapLocateLayout mMapLocateLayout;
    // 图层按钮
    private MapLayerLayout mMapLayerLayout;
    // 标题
    private MapTitleLayout mMapTitleLayout;
    // 标注
    private MapMarkLayout mMapMarkLayout;
    /**
     * Filled in initLayouts; every lifecycle and camera callback below walks this list in
     * insertion order.
     */
    private List<MapLayout> mLayouts = new ArrayList<MapLayout>();
    
    private PoiList mPoiList;
    /**
     * Set to -1 when the intent has no index, and passed unchanged to the POI overlay's showItem.
     */
    private int mPoiIndex;
    /**
     * Read from the intent with a default of 16 when the key is absent.
     */
    private float mZoom;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.show_map);

        mMapView = (MapView) findViewById(R.id.atmapsView);
        // The MapView gets the activity's lifecycle here and again in onResume, onPause,
        // onSaveInstanceState and onDestroy.
        mMapView.onCreate(savedInstanceState);
        mMap = mMapView.getMap();

        initMapUi(); // 初始化地图UI(显示普通地图即可)
        initMapViewUi(); // 初始化MapView所见控件的外观
        initMapEvent(); // 注册处理地图事件的监听器
        // Overlays must exist before layouts, because initLayouts passes the location, save,
        // indoor and web overlays into the locate and layer layouts; reversing these calls would
        // hand them nulls.
        initOverlays(); // 地图覆盖物初始化
        initLayouts(); // 地图布局初始化

        // Runs only after every layout has been built, so each layout's onCreate sees a complete
        // list.
        for (MapLayout overay : mLayouts)
            overay.onCreate();

        // Comes after initLayouts because it writes the title into mMapTitleLayout, which would
        // otherwise still be null.
        initData(getIntent());
    }

    @Override
    protected void onStart() {
        super.onStart();
        RuntimeParkOrderStatus.instance().addNotifier(this); // 注册订单通知接口
        // Reads the current status at once, because changes made while the activity was stopped
        // were not delivered to it; with no POI list nothing changes.
        changePoiOrderStatus(RuntimeParkOrderStatus.instance().isOrdered());
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
        for (MapLayout l : mLayouts)
            l.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Layouts pause before the MapView, the reverse of the order used in onResume.
        for (MapLayout l : mLayouts)
            l.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Matches the registration in onStart, so order notifications arrive only while the
        // activity is started.
        RuntimeParkOrderStatus.instance().removeNotifier(this); // 反注册订单通知接口
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (MapLayout l : mLayouts)
            l.onDestroy();
        // Clears each overlay and then empties the list, so any callback arriving after this
        // iterates over nothing.
        cleanOverlays();
        mMapView.onDestroy();
    }

    @Override
    protected void handleIntent(Intent intent) {
    }

    public void onTouch(MotionEvent evt) {
        // Every overlay and then every layout sees the touch; none of them can stop it from
        // reaching the others.
        for (Overlay l : mOverlays)
            l.onTouch(evt);
        for (MapLayout l : mLayouts)
            l.onTouch(evt);

    }

    public void onMapClick(LatLng latlng) {
        for (Overlay l : mOverlays)
            l.onMapClick(latlng);
    }

    public void onMapLongClick(LatLng latlng) {
        // Long presses go only to the long-press overlay rather than to the whole overlay list.
        if (mMapLongPressOverlay != null) {
            mMapLongPressOverlay.setPoint(latlng);
        }
    }

    public void onPOIClick(Poi poi) {
        // 显示点击的poi点
        if(mMapPoiOverlay != null){
            // Marks the tapped base-map POI using its coordinate and name.
            mMapPoiOverlay.setPoint(poi.getCoordinate(), poi.getName());
        }
    }

    public boolean onMarkerClick(Marker marker) {
        // The first overlay whose checkEventMarker accepts the marker handles it, and its result
        // is returned. A marker that no overlay claims returns true.
        for (Overlay overlay : mOverlays) {
            if (overlay.checkEventMarker(marker))
                return overlay.onMarkerClick(marker);
        }
        return true;
    }

    public View getInfoWindow(Marker marker) {
        for (Overlay overlay : mOverlays) {
            if (overlay.checkEventMarker(marker))
                return overlay.getInfoWindow(marker);
        }
        // Returns null when no overlay claims the marker.
        return null;
    }

    public View getInfoContents(Marker marker) {
        for (Overlay overlay : mOverlays) {
            if (overlay.checkEventMarker(marker))
                return overlay.getInfoContents(marker);
        }
        return null;
    }

    public void onInfoWindowClick(Marker marker) {
        for (Overlay overlay : mOverlays) {
            if (overlay.checkEventMarker(marker)) {
                // Returning here keeps a click from reaching a second overlay that might also
                // claim the same marker.
                overlay.onInfoWindowClick(marker);
                return;
            }
        }
    }

    public void onCameraChange(CameraPosition position) {
        for (Overlay overlay : mOverlays) {
            overlay.onCameraChange(position);
        }
        for (MapLayout l : mLayouts)
            l.onCameraChange(position);
    }

    public void onCameraChangeFinish(CameraPosition position) {
        for (Overlay overlay : mOverlays) {
            overlay.onCameraChangeFinish(position);
        }
        for (MapLayout l : mLayouts)
            l.onCameraChangeFinish(position);
    }

    /**
     * Notifies the layouts first, then pushes the current camera through onCameraChangeFinish, so
     * overlays and layouts get a starting position without waiting for a gesture.
     */
    public void onMapLoaded() {
        for (MapLayout l : mLayouts)
            l.onMapLoaded();
        onCameraChangeFinish(mMap.getCameraPosition());
        
        // POIs are drawn only here, after loading, even though the list was read in onCreate.
        if (mPoiList != null && !mPoiList.isEmpty()) {
            //显示POI列表
            mPoiOverlay.setPois(mPoiList);
            // Focuses the item at mPoiIndex, which is -1 when the intent gave no index.
            mPoiOverlay.showItem(mPoiIndex);
            //检查是否有运停车数据
            boolean hasRuntimePark = false;
            // Stops at the first POI with runtime-park data; for a list of five where the second
            // has it, the loop runs twice.
            for (POI poi : mPoiList) {
                if (poi.hasRuntimePark()) {
                    hasRuntimePark = true;
                    break;
                }
            }
            if (hasRuntimePark) {
                // The order status is re-applied only when some POI carries runtime-park data.
                changePoiOrderStatus(RuntimeParkOrderStatus.instance().isOrdered());
            }
        }
        // update log
        final LogUpdateManager lum = new LogUpdateManager(this); // 构造更新类
        // Logs the camera's zoom at load time through a new LogUpdateManager.
        lum.sendOnlineMapDownload(0, mMap.getCameraPosition().zoom); // 在线下载地图事件
    }

    
    /**
     * Called by the order-status singleton while this activity is registered in it, between
     * onStart and onStop.
     */
    public void notifierOrderStatusChanged(boolean hasOrdered) {
        changePoiOrderStatus(hasOrdered);
    }

    
    /**
     * With no POI list nothing happens, and that includes the paid flag on the POI overlay.
     * Otherwise the tasks are registered or unregistered, and then the flag is set to match.
     */
    private void changePoiOrderStatus(boolean hasOrdered) {
        if (mPoiList != null) {
            if (hasOrdered) {
                registerRuntimeParkTask(mPoiList);
            } else {
                unregisterRuntimeParkTask(mPoiList);
            }
            mPoiOverlay.setPaid(hasOrdered);
        }
    }

    private void registerRuntimeParkTask(List<POI> poiList) {
    }

    private void unregisterRuntimeParkTask(List<POI> poiList) {
        if (poiList != null) {
            // Converts the list to an array to hand the POIs to the task manager.
            RuntimeParkTaskManager.newInstance().unregisterTask(poiList.toArray(new POI[1]));
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
        // The layer layout builds the dialog for this id; any other id returns null.
        case 99999: // 图层弹出框
            dialog = mMapLayerLayout.getDialog();
            break;
        default:
            break;
        }
        return dialog;
    }

    private void initMapUi() {
        // 隐藏无关的顶端控件
        findViewById(R.id.head).setVisibility(View.GONE);
        findViewById(R.id.res_head).setVisibility(View.VISIBLE);
        findViewById(R.id.life_side_view).setVisibility(View.GONE);
        findViewById(R.id.trafficButtonBottom).setVisibility(View.GONE);
        // 隐藏无关的底端控件
        findViewById(R.id.menuView).setVisibility(View.GONE);
        findViewById(R.id.place_mark).setVisibility(View.VISIBLE);
    }

    private void initMapViewUi() {
        // The built-in compass, scale, my-location and zoom controls are turned off, while the
        // compass, scale, zoom and locate layouts added in initLayouts are created alongside the
        // map.
        mMap.getUiSettings().setCompassEnabled(false);
        mMap.getUiSettings().setScaleControlsEnabled(false);
        mMap.getUiSettings().setMyLocationButtonEnabled(false);
        mMap.getUiSettings().setZoomControlsEnabled(false);
        mMap.getUiSettings().setZoomGesturesEnabled(true);
        mMap.getUiSettings().setTiltGesturesEnabled(true);
        mMap.getUiSettings().setScrollGesturesEnabled(true);
        mMap.getUiSettings().setRotateGesturesEnabled(true);
        mMap.getUiSettings().setLogoPosition(2);
    }

    private void initMapEvent() {
        // The activity is the single listener for each map event and passes the events on to the
        // overlay and layout lists itself.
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

    private void initOverlays() {
        // 互动风暴覆盖物
        mCmccOverLay = new CmccOverLay(this, mMapView, mMap);
        mOverlays.add(mCmccOverLay);
        // 定位覆盖物
        mLocationOverlay = new LocationOverlay(this, mMapView, mMap);
        mOverlays.add(mLocationOverlay);
        // 室内覆盖物
        mInroomOverlay = new MapInroomOverlay(this, mMapView, mMap);
        mOverlays.add(mInroomOverlay);
        // 收藏覆盖物
        mSaveOverlay = new SaveOverlay(this, mMapView, mMap);
        mOverlays.add(mSaveOverlay);
        // 四川美食
        mSichuanFoodOverlay = new WebPOIOverlay(this, mMapView, mMap);
        mOverlays.add(mSichuanFoodOverlay);
        // 运停车
        mRuntimeParkOverlay = new WebPOIOverlay(this, mMapView, mMap);
        mOverlays.add(mRuntimeParkOverlay);
        // 景点导览
        mViewGuideOverlay = new WebPOIOverlay(this, mMapView, mMap);
        mOverlays.add(mViewGuideOverlay);
        // 趣视频
        mCrossVideoOverlay = new WebPOIOverlay(this, mMapView, mMap);
        mOverlays.add(mCrossVideoOverlay);
        // 点击地图上的poi点
        mMapPoiOverlay = new MapClickPointOverlay(this, mMapView, mMap);
        mOverlays.add(mMapPoiOverlay);
        // 长按地图点
        mMapLongPressOverlay = new MapLongPressPointOverlay(this, mMapView, mMap);
        mOverlays.add(mMapLongPressOverlay);
        // poi覆盖物
        mPoiOverlay = new POIOverlay(this, mMapView, mMap);
        // Being added last, the POI overlay is checked after every other overlay when a marker
        // event is routed.
        mOverlays.add(mPoiOverlay);
    }

    private void cleanOverlays() {
        for (Overlay overlay : mOverlays) {
            overlay.clear();
        }
        mOverlays.clear();
    }

    private void initLayouts() {
        // 小罗盘按钮
        mMapCompassLayout = new MapCompassLayout(this, mMapView, mMap);
        mLayouts.add(mMapCompassLayout);
        // 比例尺
        mMapScaleLayout = new MapScaleLayout(this, mMapView, mMap);
        mLayouts.add(mMapScaleLayout);
        // 缩放按钮
        mMapZoomLayout = new MapZoomLayout(this, mMapView, mMap);
        mLayouts.add(mMapZoomLayout);
        // 定位按钮
        mMapLocateLayout = new MapLocateLayout(this, mMapView, mMap, mLocationOverlay, false, true);
        mLayouts.add(mMapLocateLayout);
        // 图层按钮
        mMapLayerLayout = new MapLayerLayout(this, mMapView, mMap, null, mSaveOverlay,
                mInroomOverlay, mSichuanFoodOverlay, mRuntimeParkOverlay, mViewGuideOverlay,
                mCrossVideoOverlay, true);
        // The layer layout is handed the save, indoor and four web overlays, and its dialog is the
        // one that onCreateDialog returns.
        mLayouts.add(mMapLayerLayout);
        // 标题
        mMapTitleLayout = new MapTitleLayout(this, mMapView, mMap);
        mLayouts.add(mMapTitleLayout);
        // 标注
        mMapMarkLayout = new MapMarkLayout(this, mMapView, mMap);
        mLayouts.add(mMapMarkLayout);
    }

    private void initData(Intent intent) {
        // Each value is read from the launching intent's extras bundle.
        Bundle bundle = intent.getExtras();
        String title = bundle.getString(BUNDLE_KEY.TITLE);
        mMapTitleLayout.setTitle(title);
        // A missing key leaves mPoiList null, so onMapLoaded draws no POIs and
        // changePoiOrderStatus does nothing.
        mPoiList = (PoiList) bundle.getSerializable(BUNDLE_KEY.POILIST);
        mPoiIndex = bundle.getInt(BUNDLE_KEY.POIINDEX, -1);
        mZoom = bundle.getFloat(BUNDLE_KEY.ZOOM, 16);
    }

}
