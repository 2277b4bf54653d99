/*
 * Binds a ScaleLineView to the map as one MapLayout piece. Each constructor finds or takes the
 * view and passes it to init(ScaleLineView), which gives it the map, sets its height to its own
 * minimum height and docks it left and bottom. Visibility calls go straight to the view.
 * Map-loaded and camera-change events only request a redraw, so the view repaints from the map's
 * current state.
 */
package com.autonavi.minimap.map;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.model.CameraPosition;
import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.ui.ScaleLineView;

public class MapScaleLayout extends MapLayout {
	private ScaleLineView mScaleView;

	public MapScaleLayout(FragmentActivity activity,MapView mapView, Map map) {
		super(activity,mapView, map);
		init();
	}

	public MapScaleLayout(FragmentActivity activity, MapView mapView, Map map, int viewId) {
		super(activity,mapView, map);
		init(viewId);
	}

	public MapScaleLayout(FragmentActivity activity, MapView mapView, Map map, View parentView, int id) {
		super(activity, mapView, map);
		// The cast expects the id to name a ScaleLineView; a null result fails in init at the
		// first call on the view.
		ScaleLineView scaleView = (ScaleLineView)parentView.findViewById(id);
		init(scaleView);
	}
	
	public MapScaleLayout(FragmentActivity activity, MapView mapView, Map map, ScaleLineView scaleView) {
		super(activity,mapView, map);
		init(scaleView);
	}


	private void init() {
		init(R.id.scrollLine);
	}

	private void init(int viewId) {
		ScaleLineView scroll = (ScaleLineView) mActivity.findViewById(viewId);
		init(scroll);
	}
	
	private void init(ScaleLineView scaleView) {
		mScaleView = scaleView;
		mScaleView.setMap(mMap);
		// The view's existing layout params are edited in place, and setLayoutParams afterwards
		// makes the new height take effect.
		ViewGroup.LayoutParams layoutParams = mScaleView.getLayoutParams();
		layoutParams.height = mScaleView.getMinHeight();
		mScaleView.setDock(true, true);
		mScaleView.setLayoutParams(layoutParams);
	}

	@Override
	public void setVisible(int visible) {
		mScaleView.setVisibility(visible);
	}

	@Override
	public boolean isVisible() {
		return mScaleView.getVisibility() == View.VISIBLE;
	}

	@Override
	public void onMapLoaded() {
		// postInvalidate can be called off the UI thread, so the redraw is queued whatever thread
		// delivers the callback.
		mScaleView.postInvalidate();
	}

	@Override
	public void onCameraChange(CameraPosition arg0) {
		mScaleView.postInvalidate();
	}

	public void setDock(boolean left, boolean bottom) {
		mScaleView.setDock(left, bottom);
	}
}
