/*
 * Drives the main map screen. It builds the map overlays and on-screen control layouts, registers
 * them with the base fragment, and wires their show/hide callbacks so that opening one info card
 * closes the others and hides the bottom menu. initOverlays must run before initLayouts, because
 * several layouts take overlay fields as constructor arguments. Through the lifecycle,
 * onAttach/onDetach add and remove the city-switch notifier, onStart restores map state and the
 * rotation lock, and onStop saves map state. The Back key closes open cards one at a time before
 * the event passes to the base fragment.
 */
package com.autonavi.jalnovio.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.CameraUpdateFactory;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.UiSettings;
import com.obnofen.api.maps.model.CameraPosition;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.maps.model.Marker;
import com.obnofen.api.maps.model.Poi;
import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.config.AutoNaviSettingConfig;
import com.autonavi.jalnovio.config.Lock2DSettingConfig;
import com.autonavi.jalnovio.config.MapViewConfig;
import com.autonavi.cmccmap.global.SwitchedCurrentCityHelp;
import com.autonavi.jalnovio.offlinenavi.OfflineDataIconHelper;
import com.autonavi.cmccmap.roadcamera.CMRoadCameraOverlay;
import com.autonavi.jalnovio.ui.LiveBoradView;
import com.autonavi.jalnovio.ui.MessageBoardView;
import com.autonavi.dataset.dao.cityinfo.City;
import com.autonavi.minimap.data.BusPaths;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.fromto.BusFromToResultFragment;
import com.autonavi.minimap.map.ObnoFenRoadCameraPlayLayout;
import com.autonavi.minimap.map.GeoPoint;
import com.autonavi.minimap.map.HotScenicLayout;
import com.autonavi.minimap.map.LocationOverlay;
import com.autonavi.minimap.map.MapClickPoiLayout;
import com.autonavi.minimap.map.MapClickPointOverlay;
import com.autonavi.minimap.map.MapCompassLayout;
import com.autonavi.minimap.map.MapHandChangeLayout;
import com.autonavi.minimap.map.MapInroomOverlay;
import com.autonavi.minimap.map.MapLayerLayout;
import com.autonavi.minimap.map.MapLocateLayout;
import com.autonavi.minimap.map.MapLongPressLayout;
import com.autonavi.minimap.map.MapLongPressPointOverlay;
import com.autonavi.minimap.map.MapMenuLayout;
import com.autonavi.minimap.map.MapScaleLayout;
import com.autonavi.minimap.map.MapSearchLayout;
import com.autonavi.minimap.map.MapThirdPointLayout;
import com.autonavi.minimap.map.MapZoomLayout;
import com.autonavi.minimap.map.OneKeyCallLayout;
import com.autonavi.minimap.map.PointOverlay;
import com.autonavi.minimap.map.SaveOverlay;
import com.autonavi.minimap.map.TaoJinEntranceLayout;
import com.autonavi.minimap.map.WebPOIOverlay;
import com.autonavi.navi.tools.NaviUtilTools;
import com.jalnovio.permissionchecker.PermissionChecker;

import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MapMainFragment extends MapHandLayoutBaseFragment implements MapClickPoiLayout.OnMapClickInfoShowListenner,
		ObnoFenRoadCameraPlayLayout.OnDianZiYanModListener, MapLayerLayout.OnMapWebPoiInfoShowListener,
		MapLongPressLayout.OnMapLongPressInfoShowListener, MapLocateLayout.OnLocationShowListenner,
		MapThirdPointLayout.IThirdPointShowListener {

	private static final Logger logger = LoggerFactory.getLogger("MapMainFragment.aoisdk");

	public final static String TAG_FRAGMENT = "MapMainFragment";
	/**
	 * Request code matched in onRequestPermissionsResult; when the grant has no denial, the
	 * one-key call is started.
	 */
	public final static int REQUEST_READ_CONTACTS = 1;
	/* overlays */
	private LocationOverlay mLocationOverlay;
	/**
	 * The four WebPOIOverlay instances, together with the save and in-room overlays, are handed to
	 * MapLayerLayout in initLayouts, which decides what they show.
	 */
	private MapInroomOverlay mInroomOverlay;
	private SaveOverlay mSaveOverlay;

	private WebPOIOverlay mRuntimeParkOverlay;
	private MapClickPointOverlay mMapClickOverlay;
	private WebPOIOverlay mSichuanFoodOverlay;
	private WebPOIOverlay mRoadVideoOverlay;
	private WebPOIOverlay mViewGuideOverlay;
	private CMRoadCameraOverlay mRoadCameraOverlay;
	/**
	 * Passed to MapLongPressLayout, which draws the long-pressed point on it.
	 */
	private MapLongPressPointOverlay mLongPressPointOverlay;
	/**
	 * 第三方传入的地图上点
	 */
	private PointOverlay mThirdPointOverlay;

	/* layout */
	private MapSearchLayout mMapSearchLayout;
	private MapZoomLayout mMapZoomLayout;
	private MapLocateLayout mMapLocateLayout;
	private MapLongPressLayout mMapLongPressLayout;
	private MapCompassLayout mMapCompassLayout;
	private MapScaleLayout mMapScaleLayout;
	private OneKeyCallLayout mOneKeyCallLayout;
	private MapMenuLayout mMapMenuLayout=null;
	private MapLayerLayout mMapLayerLayout;
	private MapHandChangeLayout mMapHandChangeLayout;
	private MapClickPoiLayout mMapClickPoiLayout;
	private TaoJinEntranceLayout mTaoJinEntranceLayout;
	/**
	 * 第三方传入的地图上点
	 */
	private MapThirdPointLayout mThirdPointLayout;
	private HotScenicLayout mMapHotScenicLayout;
	/**
	 * Views whose visibility hides the bottom menu, filled by registerHideMenuViews in initLayouts
	 * and cleared in onDetach; read by invalidateMenuVisible.
	 */
	List<View> mHideMenuViewList = new LinkedList<View>();

	MessageBoardView mMessageBoardView=null;

	public MapMainFragment() {
		super();
	}

	public static MapMainFragment newInstance() {
		// No arguments bundle is set, so getArguments() in initializeView yields null for
		// instances made here.
		MapMainFragment fragment = new MapMainFragment();
		return fragment;
	}

	@Override
	public int getLayoutResource() {
		return R.layout.frag_mapmain;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Registered here and removed in onDetach, so city changes reach this fragment only while
		// it is attached; the notifier field is set at construction, so it is non-null here.
		addSwitchCityNotifier();
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Drops whatever the shared map already shows before this screen's overlays are added; if
		// the map is not yet available the call does nothing.
		clearMap();
	}

	@Override
	protected void initializeView(View rootView,Bundle savedInstanceState) {
		super.initializeView(rootView, savedInstanceState);

		mMessageBoardView=(MessageBoardView)rootView.findViewById(R.id.message_board);
		initData(getArguments());
	}

	@Override
	public void onDetach() {
		super.onDetach();
		removeSwitchCityNotifier();
		mHideMenuViewList.clear();
		// Assumes initLayouts has run, since mMapLayerLayout is only created there.
		mMapLayerLayout.clearDynamicInfo();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Order matters: the menu is first matched to the registered hide-menu views, then the
		// saved camera state is loaded, and the 2D lock is applied last so it sees the loaded
		// camera.
		invalidateMenuVisible();
		loadMapState();
		process2DLockSetting();
	}

	@Override
	public void onCameraChangeFinish(CameraPosition position) {
		super.onCameraChangeFinish(position);

		if (position != null) {
			// A tilted camera (above 10) always gets rotate gestures turned on, even with the 2D
			// lock set; for example, tilt 30 enables rotation. At 10 or below the lock setting is
			// reapplied, so tilt 0 with the lock on turns rotation back off.
			if (position.tilt > 10) {
				UiSettings settings = getAMap().getUiSettings();
				boolean rotateEnable = settings.isRotateGesturesEnabled();
				if (!rotateEnable) {
					settings.setRotateGesturesEnabled(true);
				}
			} else {
				process2DLockSetting();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Badges are refreshed on every resume so changes made on other screens show up when
		// returning to the map.
		checkMineState();
	}


	private void checkMineState(){
		//判断是否需要显示离线更新图标
		if(OfflineDataIconHelper.getCurrentOfflineDataStatus()==0){
			if(mMapMenuLayout!=null){
				mMapMenuLayout.setDownloadNoticAva(View.GONE);
			}
		}else if(OfflineDataIconHelper.getCurrentOfflineDataStatus()==1){
			if(mMapMenuLayout!=null){
				mMapMenuLayout.setDownloadImageView(R.drawable.offline_data_downloading);
				mMapMenuLayout.setDownloadNoticAva(View.VISIBLE);
			}
		}else if(OfflineDataIconHelper.getCurrentOfflineDataStatus()==2){
			if(mMapMenuLayout!=null){
				mMapMenuLayout.setDownloadImageView(R.drawable.offline_data_pause);
				mMapMenuLayout.setDownloadNoticAva(View.VISIBLE);
			}
		}

		//判断是否需要显示消息图标
		AutoNaviSettingConfig config = AutoNaviSettingConfig.instance();
		// A missing or empty "newnotic" setting hides the message badge; any other stored value
		// shows it.
		if(!config.getString("newnotic","").equals("")){
			mMapMenuLayout.setMessageNoticAva(View.VISIBLE);
		}else{
			mMapMenuLayout.setMessageNoticAva(View.GONE);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Pairs with loadMapState in onStart so the camera survives the fragment being stopped.
		saveMapState();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
			@NonNull int[] grantResults) {
		switch (requestCode) {
		case REQUEST_READ_CONTACTS:

			// Any other request code is passed on to the base fragment.
			if (!PermissionChecker.hasDeniedResult(grantResults)) {
				mOneKeyCallLayout.goOneKey(false);
			}
			break;
		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			break;
		}
	}

	private void initData(Bundle args) {
	}

	@Override
	protected void initOverlays() {
		MapView mapView = getMapView();
		Map aMap = getAMap();

		mLocationOverlay = new LocationOverlay(getActivity(), mapView, aMap);
		mInroomOverlay = new MapInroomOverlay(getActivity(), mapView, aMap);
		mSaveOverlay = new SaveOverlay(getActivity(), mapView, aMap);
		mRuntimeParkOverlay = new WebPOIOverlay(getActivity(), mapView, aMap);
		mMapClickOverlay = new MapClickPointOverlay(getActivity(), mapView, aMap);
		mRoadVideoOverlay = new WebPOIOverlay(getActivity(), mapView, aMap);
		mViewGuideOverlay = new WebPOIOverlay(getActivity(), mapView, aMap);
		mSichuanFoodOverlay = new WebPOIOverlay(getActivity(), mapView, aMap);
		mRoadCameraOverlay = new CMRoadCameraOverlay(getActivity(), mapView, aMap);
		mLongPressPointOverlay = new MapLongPressPointOverlay(getActivity(), mapView, aMap);
		mThirdPointOverlay = new PointOverlay(getActivity(), mapView, aMap);

		// 注册OverLay到baseFragment
		registerOverLay(mRoadVideoOverlay);
		registerOverLay(mViewGuideOverlay);
		registerOverLay(mSichuanFoodOverlay);
		registerOverLay(mInroomOverlay);
		registerOverLay(mLocationOverlay);
		registerOverLay(mSaveOverlay);
		registerOverLay(mRuntimeParkOverlay);
		registerOverLay(mMapClickOverlay);
		registerOverLay(mRoadCameraOverlay);
		registerOverLay(mLongPressPointOverlay);
		registerOverLay(mThirdPointOverlay);
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Only markers owned by the locate layout open the location card; every click still goes
		// to the base handler, whose return value is used.
		if (mMapLocateLayout.checkMarker(marker)) {
			mMapLocateLayout.showLocation();
		}
		return super.onMarkerClick(marker);
	}

	@Override
	public void onPOIClick(Poi poi) {
		super.onPOIClick(poi);
		// The layer card and long-press card share the screen with the POI card, so both are
		// closed before the clicked POI is shown.
		mMapLayerLayout.hideInfoWindow();
		mMapLongPressLayout.hideLongPressInfo(true);
		mMapClickPoiLayout.setPoi(poi);
	}

	/**
	 * 显示第三方传入的地图上点，地图不随定位调整
	 */
	@Override
	public void onThirdShow(POI poi) {
		mMapClickPoiLayout.setPoi(poi);
		// Stops the locate layout from re-centering the map, so the third-party point stays in
		// view.
		if (mMapLocateLayout != null) {
			mMapLocateLayout.setIsAjustMap(false);
		}
	}

	@Override
	public void onThirdShowDetail(POI poi) {
		// The POI name doubles as the fragment's title argument; the tag and back-stack name are
		// both "PoiDetailFragment".
		goFragment(PoiDetailFragment.newInstance(poi.mName, poi), "PoiDetailFragment",
				"PoiDetailFragment");
	}

	@Override
	public void onBuslineSearch(POI start, POI end, BusPaths buslines) {
		goFragment(BusFromToResultFragment.newInstance(buslines, start, end), "BusFromToResultFragment",
				"BusFromToResultFragment");
	}

	@Override
	public void onMapLongClick(LatLng loc) {
		super.onMapLongClick(loc);
		// Closes the layer and POI cards before placing the long-press point, because locate, POI
		// and long-press layouts all draw into the same poicardview.
		mMapLayerLayout.hideInfoWindow();
		mMapClickPoiLayout.hidePoiInfoWindow();
		mMapLongPressLayout.setPoint(loc);
	}

	@Override
	public void onMapClick(LatLng loc) {
		super.onMapClick(loc);
		mMapLayerLayout.hideInfoWindow();
		mMapClickPoiLayout.hidePoiInfoWindow();
		mMapLongPressLayout.hideLongPressInfo(true);
		// A plain map tap closes every card, so the bottom menu is shown again.
		toggleMenuView(true);
	}

	@Override
	public void onLocationShow(boolean isShow) {
		// While the location card shows, the other cards that use the same space are closed; the
		// menu is hidden whenever the card shows and shown again when it closes.
		if (isShow) {
			if (mMapLayerLayout.isWebPoiInfoShow()) {
				mMapLayerLayout.hideInfoWindow();
			}

			if (mMapClickPoiLayout.isPoiOnMap()) {
				mMapClickPoiLayout.hidePoiInfoWindow();
			}

			if (mMapLongPressLayout.isLongPressInfoShow()) {
				mMapLongPressLayout.hideLongPressInfo(true);
			}
		}
		toggleMenuView(!isShow);
	}

	@Override
	public void onMapClickInfoShow(boolean isShow) {
		// The menu visibility is always the opposite of the POI card's visibility; for example,
		// isShow true hides the menu.
		if (isShow) {
			mMapLayerLayout.hideInfoWindow();
		}
		toggleMenuView(!isShow);
	}

	@Override
	public void onWebPoiInfoShow(boolean isShow) {
		// Mirrors onLocationShow: the web POI card displaces the click-POI, location and
		// long-press cards, and the menu is hidden while it shows.
		if (isShow) {
			if (mMapClickPoiLayout.isPoiOnMap()) {
				mMapClickPoiLayout.hidePoiInfoWindow();
			}

			if (mMapLocateLayout.isLocationShow()) {
				mMapLocateLayout.hideLocation(false);
			}

			if (mMapLongPressLayout.isLongPressInfoShow()) {
				mMapLongPressLayout.hideLongPressInfo(true);
			}
		}
		toggleMenuView(!isShow);
	}

	@Override
	public void onLongPressInfoShow(boolean isShow) {
		// The layer info window is closed on every call, whether the long-press card is opening or
		// closing.
		toggleMenuView(!isShow);
		mMapLayerLayout.hideInfoWindow();
	}

	@Override
	public boolean isInterceptKeyEvent() {
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back closes only the first open card in this order: click POI, location, long press,
			// web POI. It consumes the key and recomputes the menu. With no card open, the key
			// goes to the base fragment.
			if (mMapClickPoiLayout.isPoiOnMap()) {
				mMapClickPoiLayout.hidePoiInfoWindow();
				invalidateMenuVisible();
				return true;
			}

			if (mMapLocateLayout.isLocationShow()) {
				mMapLocateLayout.hideLocation(false);
				invalidateMenuVisible();
				return true;
			}

			if (mMapLongPressLayout.isLongPressInfoShow()) {
				mMapLongPressLayout.hideLongPressInfo(true);
				invalidateMenuVisible();
				return true;
			}

			if (mMapLayerLayout.isWebPoiInfoShow()) {
				mMapLayerLayout.hideInfoWindow();
				invalidateMenuVisible();
				return true;
			}

		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void initLayouts() {
		MapView mapView = getMapView();
		Map aMap = getAMap();

		mMapSearchLayout = new MapSearchLayout(getActivity(), mapView, aMap, getRootView(), R.id.searchbox);
		mMapZoomLayout = new MapZoomLayout(getActivity(), mapView, aMap, getRootView(), R.id.zoomview);
		// The two true flags are passed as they stand; the layout keeps the location overlay built
		// in initOverlays and reports card changes through onLocationShow.
		mMapLocateLayout = new MapLocateLayout(getActivity(), mapView, aMap, getRootView(), R.id.gpslocation,
				R.id.poicardview, mLocationOverlay, true, true);
		mMapLocateLayout.setLocationShowListenner(this);
		// The layout is told to treat location as one-shot.
		mMapLocateLayout.setIsLocationOnce(true);

		mMapCompassLayout = new MapCompassLayout(getActivity(), mapView, aMap, getRootView(), R.id.compass);
		mMapScaleLayout = new MapScaleLayout(getActivity(), mapView, aMap, getRootView(), R.id.scrollLine);
		mOneKeyCallLayout = new OneKeyCallLayout(getActivity(), getRootView(), R.id.btn_OnekeyCall, R.id.onekeydrop,
				R.id.onekey_prompt);

		mMapMenuLayout = new MapMenuLayout(getActivity(), mapView, aMap, getRootView(), R.id.footmenu,R.id.menu_wrapper);

		mMapClickPoiLayout = new MapClickPoiLayout(getActivity(), mapView, aMap, mMapClickOverlay, getRootView(),
				R.id.poicardview);
		mMapClickPoiLayout.setOnMapClickInfoShowListenner(this);

		mMapLongPressLayout = new MapLongPressLayout(getActivity(), getMapView(), getAMap(), mLongPressPointOverlay,
				getRootView(), R.id.poicardview);
		mMapLongPressLayout.setOnMapLongPressInfoShowListener(this);
		mMapHandChangeLayout = new MapHandChangeLayout(getActivity(), getMapView(), getAMap(), getRootView(),
				R.id.group_wrapper, R.id.left_group, R.id.mid_group, R.id.right_group, R.id.zoomview);
		// 第三方传入的地图上点
		mThirdPointLayout = new MapThirdPointLayout(getActivity(), getMapView(), getAMap(), mThirdPointOverlay);
		mThirdPointLayout.setThirdPointShowListener(this);
		// 淘金入口
		mTaoJinEntranceLayout = new TaoJinEntranceLayout(getActivity(), getRootView().findViewById(R.id.btn_opentaojin));

		// Receives the six overlays it manages plus the live board view, and reports its card
		// state through onWebPoiInfoShow.
		mMapLayerLayout = new MapLayerLayout(getActivity(), mapView, aMap,
				getRootView(), (LiveBoradView)getRootView().findViewById(R.id.live_board),
				R.id.container, R.id.btn_togglelayer,
				R.id.poilist, mSaveOverlay, mInroomOverlay, mRuntimeParkOverlay, mViewGuideOverlay, mSichuanFoodOverlay,
				mRoadVideoOverlay, true);

		mMapLayerLayout.setOnMapWebPoiInfoShowListener(this);
		// Every layout created above is registered with the base fragment, including the
		// third-party point layout.
		registerMapLayout(mTaoJinEntranceLayout);
		registerMapLayout(mMapHandChangeLayout);
		registerMapLayout(mMapZoomLayout);
		registerMapLayout(mMapLocateLayout);
		registerMapLayout(mMapLayerLayout);
		registerMapLayout(mMapCompassLayout);
		registerMapLayout(mMapScaleLayout);
		registerMapLayout(mOneKeyCallLayout);
		registerMapLayout(mMapMenuLayout);
		registerMapLayout(mMapSearchLayout);
		registerMapLayout(mMapClickPoiLayout);
		registerMapLayout(mMapLongPressLayout);
		// 第三方传入的地图上点
		registerMapLayout(mThirdPointLayout);

		// 这些视图可见时隐藏底部菜单
		registerHideMenuViews(getRootView().findViewById(R.id.poicardview));
		registerHideMenuViews(getRootView().findViewById(R.id.poilist));
	}

	@Override
	public void onGpsLocationSuc(boolean gpsIsOpen) {

		if (mMapLocateLayout != null) {
			// The GPS flag is forwarded unchanged to the locate layout, which may not exist yet if
			// this runs before initLayouts.
			mMapLocateLayout.setDianziyanIsOpen(gpsIsOpen);
		}
	}

	private void clearMap() {
		Map aMap = getAMap();
		if (aMap != null) {
			aMap.clear();
		}
	}

	/**
	 * 控制菜单的显示/隐藏
	 * @param isShow true,显示;false,隐藏
	 */
	private void toggleMenuView(boolean isShow) {
		// Guarded because callbacks may arrive before initLayouts creates the menu.
		if(mMapMenuLayout!=null){
			mMapMenuLayout.setVisible(isShow?View.VISIBLE:View.GONE);
		}
	}

	/**
	 * 根据情况刷新底部菜单
	 */
	private void invalidateMenuVisible() {
		// The menu shows only when no registered view is VISIBLE; for example, a visible
		// poicardview keeps it GONE. An empty list shows the menu.
		boolean hasVisibleView = false;
		for (View view : mHideMenuViewList) {
			if (view != null && view.getVisibility() == View.VISIBLE) {
				hasVisibleView = true;
				break;
			}
		}
		toggleMenuView(!hasVisibleView);
	}

	private void registerHideMenuViews(View view) {
		mHideMenuViewList.add(view);
	}

	private void addSwitchCityNotifier() {
		SwitchedCurrentCityHelp.getInstance().addNotifier(mSwitchCityNotifier);
	}

	private void removeSwitchCityNotifier() {
		SwitchedCurrentCityHelp.getInstance().removeNotifier(mSwitchCityNotifier);
	}

	/**
	 * Only onCityChanged is handled; position updates are ignored.
	 */
	private SwitchedCurrentCityHelp.Notifier mSwitchCityNotifier = new SwitchedCurrentCityHelp.Notifier() {

		@Override
		public void onCityChanged(City currentCity, SwitchedCurrentCityHelp.SWITCH_FROM_CODE switchFromCode) {
			processSwitchCity(currentCity, switchFromCode);
		}

		@Override
		public void onPositionChanged(String o, long begintime, long gapTime, float now) {
		}

	};

	private void processSwitchCity(City currentCity, SwitchedCurrentCityHelp.SWITCH_FROM_CODE switchFromCode) {
		// A null city is ignored. switchFromCode must not be null, since equals is called on it.
		if (currentCity != null) {
			if (switchFromCode.equals(SwitchedCurrentCityHelp.SWITCH_FROM_CODE.FROM_MANUAL_CHOOSE)) {
				LatLng latLng = new LatLng(currentCity.getLatitude(), currentCity.getLongitude());
				// A manual city pick moves the camera to the city at zoom 10 and clears the locate
				// lock, so location updates stop pulling the map back.
				getAMap().moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 10));
				mMapLocateLayout.removeLockStatus();
				Toast.makeText(getActivity(), getActivity().getString(R.string.switch_city_tip) + currentCity.getCity(),
						Toast.LENGTH_SHORT).show();
				CameraPosition pos = getAMap().getCameraPosition();
				if (pos != null) {
					// The stored state uses pixel coordinates from latLongToPixels, zoom 10, and
					// the current bearing and tilt, so the next loadMapState reopens on the chosen
					// city.
					GeoPoint geoPoint = NaviUtilTools.latLongToPixels(latLng.latitude, latLng.longitude);
					MapViewConfig.saveMapState(geoPoint.x, geoPoint.y, 10, pos.bearing, pos.tilt);
				}
			} else if (switchFromCode.equals(SwitchedCurrentCityHelp.SWITCH_FROM_CODE.FROM_SERACH_POS)) {
				// For a search-based switch the camera is not moved; only the saved state is
				// pointed at the city, so the map opens there on the next load.
				CameraPosition pos = getAMap().getCameraPosition();
				if (pos != null) {
					GeoPoint geoPoint = NaviUtilTools.latLongToPixels(currentCity.getLatitude(),
							currentCity.getLongitude());
					MapViewConfig.saveMapState(geoPoint.x, geoPoint.y, 10, pos.bearing, pos.tilt);
					Toast.makeText(getActivity(), getActivity().getString(R.string.switch_city_tip) + currentCity.getCity(), Toast.LENGTH_SHORT).show();
				}
			} else {
				// Any other source simply saves the current camera as it is.
				saveMapState();
			}
		}
	}
	
	private void process2DLockSetting(){
		boolean is2DLockOpen = Lock2DSettingConfig.getInstance().getConfig();
		UiSettings settings = getAMap().getUiSettings();
		boolean rotateEnable = settings.isRotateGesturesEnabled();
		// Rotation ends up as the inverse of the lock flag. With the lock on and rotation enabled,
		// rotation is turned off; with the lock off and rotation disabled, it is turned on. If
		// they already differ, nothing changes.
		if(rotateEnable == is2DLockOpen){
			settings.setRotateGesturesEnabled(!is2DLockOpen);
		}
	}

}
