/*
 * Shows a map screen centered on a point passed in the launching intent, with a title and mark
 * settings taken from the same extras. The activity owns the MapView, registers itself for camera,
 * touch and load events, and passes each event to its overlays first and then to its layouts. It
 * also forwards its lifecycle calls to the map view and the layouts, and clears the overlays when
 * it is destroyed.
 */
package com.autonavi.minimap;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.CameraUpdateFactory;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.model.CameraPosition;
import com.obnofen.api.maps.model.LatLng;
import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.log.LogUpdateManager;
import com.autonavi.jalnovio.ui.CmccOverLay;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.map.CDPoint;
import com.autonavi.minimap.map.LocationOverlay;
import com.autonavi.minimap.map.MapLayout;
import com.autonavi.minimap.map.MapLocateLayout;
import com.autonavi.minimap.map.MapMarkPointLayout;
import com.autonavi.minimap.map.MapScaleLayout;
import com.autonavi.minimap.map.MapTitleLayout;
import com.autonavi.minimap.map.MapZoomLayout;
import com.autonavi.minimap.map.Overlay;
import com.autonavi.minimap.stackmanager.BaseActivity;
import com.autonavi.minimap.util.VirtualEarthProjection;

import java.util.ArrayList;
import java.util.List;

public class MapMarkPointActivity extends BaseActivity implements
		Map.OnCameraChangeListener, Map.OnMapLoadedListener, Map.OnMapTouchListener {

	private MapView mMapView;
	private Map mMap;

	private List<Overlay> mOverlays = new ArrayList<Overlay>();
	private List<MapLayout> mLayouts = new ArrayList<MapLayout>();

	private MapScaleLayout mMapScaleLayout;
	private MapZoomLayout mMapZoomLayout;
	private MapMarkPointLayout mMapMarkLayout;
	private MapTitleLayout mMapTitleLayout;
	private MapLocateLayout mMapLocateLayout;

	private LocationOverlay mLocationOverlay;
	private CmccOverLay mCmccOverLay;

	/**
	 * Order matters: overlays are built before layouts because the locate layout takes the
	 * location overlay, and initData runs last because it configures the mark and title layouts.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_markpoint);

		mMapView = (MapView) findViewById(R.id.atmapsView);
		mMapView.onCreate(savedInstanceState);
		mMap = mMapView.getMap();

		initMapViewUi();

		initMapEvent();

		initOverlays();

		initLayouts();

		for (MapLayout layout : mLayouts) {
			layout.onCreate();
		}

		initData(getIntent());
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The map view resumes before the layouts, while onPause pauses the layouts before the map
		// view, so layouts run only while the map is active.
		mMapView.onResume();
		for (MapLayout layout : mLayouts) {
			layout.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		for (MapLayout layout : mLayouts) {
			layout.onPause();
		}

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
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		for (MapLayout layout : mLayouts) {
			layout.onDestroy();
		}

		// Layouts are destroyed first, then overlays are cleared and the list emptied, and the map
		// view is destroyed last.
		cleanOverlays();

		mMapView.onDestroy();
	}

	/**
	 * Left empty, so the extras are read only once, in onCreate.
	 */
	@Override
	protected void handleIntent(Intent intent) {

	}

	@Override
	public void onCameraChange(CameraPosition position) {
		// Overlays get each camera change before the layouts do.
		for (Overlay overlay : mOverlays) {
			overlay.onCameraChange(position);
		}

		for (MapLayout layout : mLayouts) {
			layout.onCameraChange(position);
		}
	}

	@Override
	public void onCameraChangeFinish(CameraPosition position) {
		for (Overlay overlay : mOverlays) {
			overlay.onCameraChangeFinish(position);
		}

		for (MapLayout layout : mLayouts) {
			layout.onCameraChangeFinish(position);
		}
	}

	@Override
	public void onTouch(MotionEvent event) {
		for (Overlay overlay : mOverlays) {
			overlay.onTouch(event);
		}

		for (MapLayout layout : mLayouts) {
			layout.onTouch(event);
		}

	}

	@Override
	public void onMapLoaded() {
		for (MapLayout layout : mLayouts) {
			layout.onMapLoaded();
		}

		// Replays the current camera as a finished change so every overlay and layout starts from
		// the initial view.
		onCameraChangeFinish(mMap.getCameraPosition());

		// 城市图渲染日志
		new LogUpdateManager(this).sendOnlineMapDownload(0, mMap
				.getCameraPosition().zoom);
	}

	private void initMapViewUi() {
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
		mMap.setOnCameraChangeListener(this);
		mMap.setOnMapTouchListener(this);
		mMap.setOnMapLoadedListener(this);
	}

	private void initOverlays() {
		mCmccOverLay = new CmccOverLay(this, mMapView, mMap);
		mOverlays.add(mCmccOverLay);

		mLocationOverlay = new LocationOverlay(this, mMapView, mMap);
		mOverlays.add(mLocationOverlay);
	}

	private void cleanOverlays() {
		for (Overlay overlay : mOverlays) {
			overlay.clear();
		}
		mOverlays.clear();
	}

	private void initLayouts() {
		mMapScaleLayout = new MapScaleLayout(this, mMapView, mMap);
		mLayouts.add(mMapScaleLayout);

		mMapZoomLayout = new MapZoomLayout(this, mMapView, mMap);
		mLayouts.add(mMapZoomLayout);

		mMapLocateLayout = new MapLocateLayout(this, mMapView, mMap,
				mLocationOverlay, false, false);
		// The locate layout is told to locate only once.
		mMapLocateLayout.setIsLocationOnce(true);
		mLayouts.add(mMapLocateLayout);

		mMapTitleLayout = new MapTitleLayout(this, mMapView, mMap);
		mLayouts.add(mMapTitleLayout);

		mMapMarkLayout = new MapMarkPointLayout(this, mMapView, mMap);
		mLayouts.add(mMapMarkLayout);

	}

	private void initData(Intent intent) {
		Bundle bundle = intent.getExtras();

		// Defaults to false when the extra is missing.
		boolean isFollow = bundle.getBoolean("follow_mark", false);
		mMapMarkLayout.setFollowMark(isFollow);

		String title = bundle.getString("title");
		mMapTitleLayout.setTitle(title);

		POI poi = (POI) bundle.getSerializable("poi");
		if (null != poi) {
			// 需要转换
			CDPoint cd = VirtualEarthProjection.PixelsToLatLong(
					poi.getPoint().x, poi.getPoint().y, 20);
			LatLng cdLatLng = new LatLng(cd.y, cd.x);
			mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(cdLatLng, 18));
		}

	}
}
