/*
 * Base activity for map-only pages, built on FragmentRouterActivity. It inflates the subclass
 * layout, drives the MapView found there through the activity lifecycle and registers itself as
 * the map's touch, click, marker, info-window, camera and load listener. Subclasses fill an
 * overlay list and a layout list during onCreate. The activity then passes events on: broadcast
 * events reach every entry, overlays before layouts, while marker and info-window events go only
 * to the first overlay whose checkEventMarker claims the marker. Layouts also get lifecycle,
 * map-loaded and permission-result calls.
 */
package com.autonavi.minimap;

import android.os.Bundle;
import android.support.annotation.NonNull;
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
import com.autonavi.jalnovio.ui.interfaces.IMapPosInterface;
import com.autonavi.jalnovio.ui.interfaces.IMapViewInterface;
import com.autonavi.minimap.base.FragmentRouterActivity;
import com.autonavi.minimap.map.IMapLayout;
import com.autonavi.minimap.map.Overlay;

import java.util.ArrayList;
import java.util.List;

/**
 * 基类地图
 * 只能带地图控件的页面
 *
 */
public abstract class BaseMapActivity extends FragmentRouterActivity implements Map.InfoWindowAdapter, Map.OnCameraChangeListener, Map.OnInfoWindowClickListener, Map.OnMapClickListener, Map.OnMapLoadedListener, Map.OnMapLongClickListener, Map.OnMapTouchListener, Map.OnMarkerClickListener, Map.OnPOIClickListener
        , IMapPosInterface, IMapViewInterface {

    //////////////////////////////////////////////////////////////////////
    //                          地图相关                                  //
    /////////////////////////////////////////////////////////////////////

    private MapView mMapView;                           // 地图View
    /**
     * Set from mMapView in onCreate and null before that; listener setup, loadMapState and the
     * camera accessors depend on it.
     */
    private Map mAMap;                                 // 地图
    /**
     * Populated in addMapLayouts; list order is the order of the lifecycle, camera, touch and
     * permission calls, and it decides which layout may consume a permission result first.
     */
    private List<IMapLayout> mMapLayouts = new ArrayList<>();           // 图层
    /**
     * Populated in addOverlays; for marker and info-window events the earliest overlay whose
     * checkEventMarker returns true wins, and later ones are skipped.
     */
    private List<Overlay> mOverlays = new ArrayList<>();      // 覆盖物
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResource());
        mMapView = (MapView) findViewById(R.id.mapview);
        // 地图状态
        mMapView.onCreate(savedInstanceState);
        // The map is fetched only after the view has been given onCreate with the saved bundle.
        mAMap = mMapView.getMap();
        //初始化地图控制器对象
        initMapViewUi();
        // 初始化事件
        initMapEvent();
        // Listeners were set while the lists were empty; each callback reads the lists when it
        // runs, so entries added here still receive later events.
        addOverlays(mOverlays, mMapView, mAMap);
        addMapLayouts(mMapLayouts, mMapView, mAMap);
        // onCreate reaches the layouts only after both lists are filled and the map is configured.
        for (IMapLayout mapLayout : mMapLayouts) {
            mapLayout.onCreate();
        }
    }
    /**
     * 添加覆盖物
     */
    public abstract void addOverlays(List<Overlay> overlays,  MapView mapView, Map aMap);
    /**
     * 添加图层控件
     */
    public abstract void addMapLayouts(List<IMapLayout> mapLayouts, MapView mapView, Map aMap);
    /**
     * 初始化地图控制器
     */
    private void initMapViewUi() {
        //隐藏指南针
        mAMap.getUiSettings().setCompassEnabled(false);
        //隐藏比例尺
        mAMap.getUiSettings().setScaleControlsEnabled(false);
        //隐藏定位按钮
        mAMap.getUiSettings().setMyLocationButtonEnabled(false);
        //隐藏缩放按钮
        mAMap.getUiSettings().setZoomControlsEnabled(false);
        //显示缩放手势
        mAMap.getUiSettings().setZoomGesturesEnabled(true);
        //显示倾斜手势
        mAMap.getUiSettings().setTiltGesturesEnabled(true);
        //显示拖动手势
        mAMap.getUiSettings().setScrollGesturesEnabled(true);
        //显示旋转手势
        mAMap.getUiSettings().setRotateGesturesEnabled(true);
        //地图logo位置
        mAMap.getUiSettings().setLogoPosition(2);
    }
    /**
     * 初始化事件
     */
    private void initMapEvent() {
        // Every listener is this activity, which hands the event on to the overlays and layouts.
        mAMap.setOnMapTouchListener(this);
        mAMap.setOnMapClickListener(this);
        mAMap.setOnMapLongClickListener(this);
        mAMap.setOnPOIClickListener(this);
        mAMap.setOnMarkerClickListener(this);
        mAMap.setOnInfoWindowClickListener(this);
        mAMap.setInfoWindowAdapter(this);
        mAMap.setOnCameraChangeListener(this);
        mAMap.setOnMapLoadedListener(this);
    }
    //加载地图状态
    private void loadMapState() {
        // Restores the saved camera only when its target has nonzero latitude and nonzero
        // longitude; a target of (31.2, 0.0), for example, fails the test and only zooms to level
        // 4. Nothing moves when no state is saved.
        CameraPosition cameraPosition = MapViewConfig.getMapState();
        if (cameraPosition != null) {
            if (cameraPosition.target.latitude != 0.0 && cameraPosition.target.longitude != 0.0) {
                getAMap().moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            } else {
                //无有效位置时使用默认缩放级别
                getAMap().moveCamera(CameraUpdateFactory.zoomTo(4));
            }
        }
    }
    /**
     * Start and stop are passed only to layouts; the map view is not called for them here.
     */
    @Override
    protected void onStart() {
        super.onStart();
        for (IMapLayout mapLayout : mMapLayouts) {
            mapLayout.onStart();
        }
    }
    @Override
    protected void onStop() {
        super.onStop();
        for (IMapLayout mapLayout : mMapLayouts) {
            mapLayout.onStop();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        //必须执行mMapView的生命周期函数，才能让View生效
        mMapView.onResume();
        // The view resumes before the layouts; pause and destroy below reverse the order.
        for (IMapLayout mapLayout : mMapLayouts) {
            mapLayout.onResume();
        }
    }
    /**
     * Handing the bundle to the view gives mMapView.onCreate its state back when the activity is
     * recreated.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //必须执行mMapView的生命周期函数，才能让View生效
        mMapView.onSaveInstanceState(outState);
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Layouts pause first, while the map view is still running.
        for (IMapLayout mapLayout : mMapLayouts) {
            mapLayout.onPause();
        }
        //必须执行mMapView的生命周期函数
        mMapView.onPause();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Layouts are destroyed before mMapView.onDestroy runs.
        for (IMapLayout mapLayout : mMapLayouts) {
            mapLayout.onDestroy();
        }
        //必须执行mMapView的生命周期函数
        mMapView.onDestroy();
    }
    /**
     * Map.OnMapClickListener
     * 点击地图的事件
     */
    @Override
    public void onMapClick(LatLng latLng) {
        // Each overlay receives every tap and nothing consumes it, so several may respond to one
        // tap.
        for (Overlay overlay : mOverlays) {
            overlay.onMapClick(latLng);
        }
    }
    /**
     * Map.OnMapLongClickListener
     * 长按地图
     */
    public void onMapLongClick(LatLng latLng) {}
    /**
     * Map.OnPOIClickListener
     * 点击POI
     */
    public void onPOIClick(Poi poi) {}
    /**
     * Map.InfoWindowAdapter
     * 自定义InfoWindow窗口
     */
    public View getInfoContents(Marker marker) {
        // Contents come from the first overlay that claims the marker; null is returned when no
        // overlay claims it.
        for (Overlay overlay : mOverlays) {
            if (overlay.checkEventMarker(marker)) {
                return overlay.getInfoContents(marker);
            }
        }
        return null;
    }
    /**
     * Map.InfoWindowAdapter
     * 自定义InfoWindow窗口
     */
    public View getInfoWindow(Marker maker) {
        // Same first-claimant rule, applied to the whole window view.
        for (Overlay overlay : mOverlays) {
            if (overlay.checkEventMarker(maker)) {
                return overlay.getInfoWindow(maker);
            }
        }
        return null;
    }
    /**
     * Map.OnInfoWindowClickListener
     * InfoWindow窗口的点击事件
     */
    @Override
    public void onInfoWindowClick(Marker marker) {
        // break limits the click to the first claiming overlay, even when others would also claim
        // the marker.
        for (Overlay overlay : mOverlays) {
            if (overlay.checkEventMarker(marker)) {
                overlay.onInfoWindowClick(marker);
                break;
            }
        }
    }
    /**
     * IMapViewInterface
     **/
    public MapView getMapView() {
        return mMapView;
    }

    /**
     * Map.OnCameraChangeListener
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // Overlays receive camera moves before layouts, each group in list order.
        for (Overlay overlay : mOverlays) {
            overlay.onCameraChange(cameraPosition);
        }
        for (IMapLayout mapLayout : mMapLayouts) {
            mapLayout.onCameraChange(cameraPosition);
        }
    }
    /**
     * Map.OnCameraChangeListener
     */
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // Also invoked from onMapLoaded, so a finish event can arrive without any camera gesture.
        for (Overlay overlay : mOverlays) {
            overlay.onCameraChangeFinish(cameraPosition);
        }
        for (IMapLayout mapLayout : mMapLayouts) {
            mapLayout.onCameraChangeFinish(cameraPosition);
        }
    }

    /**
     * Map.OnMapLoadedListener
     * 地图加载成功回调
     */
    @Override
    public void onMapLoaded() {
        // Layouts are told the map loaded first; the direct onCameraChangeFinish call then tells
        // overlays and layouts the initial camera.
        for (IMapLayout mapLayout : mMapLayouts) {
            mapLayout.onMapLoaded();
        }
        //地图加载完成后主动分发一次onCameraChangeFinish事件
        onCameraChangeFinish(mAMap.getCameraPosition());
        // 记录在线地图下载情况
        LogUpdateManager logUpdateMange = new LogUpdateManager(this);
        // A new LogUpdateManager is created per load and receives the zoom of the current camera.
        logUpdateMange.sendOnlineMapDownload(0, mAMap.getCameraPosition().zoom);

    }
    /**
     * Map.OnMarkerClickListener
     * 点击marker
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // The result comes from the first overlay claiming the marker; false is returned if none
        // does.
        for (Overlay overlay : mOverlays) {
            if (overlay.checkEventMarker(marker)) {
                return overlay.onMarkerClick(marker);
            }
        }
        return false;
    }
    /**
     * Map.OnMapTouchListener
     * 监听地图上的手指触摸
     */
    @Override
    public void onTouch(MotionEvent motionEvent) {
        // Touch events are broadcast to overlays and then layouts, with no consumption.
        for (Overlay overlay : mOverlays) {
            overlay.onTouch(motionEvent);
        }
        for (IMapLayout mapLayout : mMapLayouts) {
            mapLayout.onTouch(motionEvent);
        }
    }
    /**
     * 调用这个函数返回地图控制器
     */
    public Map getAMap() {
        return mAMap;
    }
    @Override
    public CameraPosition getCurrentMapCamera() {
        // Asks the map for its camera on each call rather than caching it.
        return mAMap.getCameraPosition();
    }
    @Override
    public LatLng getCurrentMapCenterPoint() {
        CameraPosition cp = mAMap.getCameraPosition();
        // A null target becomes (0, 0), so callers never receive a null centre here.
        if (cp.target == null)
            return new LatLng(0, 0);
        return cp.target;
    }
    /**
     * 权限请求结果回调，先交给图层处理
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        for (IMapLayout mapLayout : mMapLayouts) {
            // A layout returning true stops the loop and skips the superclass; the superclass runs
            // only when no layout returns true.
            if (true == mapLayout.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
                return;
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The layout inflated in onCreate; it must contain a MapView with id mapview, because onCreate
     * casts that view and uses it right away.
     */
    public abstract int getLayoutResource();

}
