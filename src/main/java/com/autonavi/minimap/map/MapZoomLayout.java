/*
 * Keeps a ZoomView in step with the map. Button presses move the camera one zoom step in or out.
 * After each camera change, each button is enabled or disabled against the map's zoom range. All
 * constructors end in init(ZoomView), which registers the listener and sets the starting button
 * state from the current camera.
 */
package com.autonavi.minimap.map;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.CameraUpdateFactory;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.model.CameraPosition;
import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.ui.ZoomView;

public class MapZoomLayout extends MapLayout implements ZoomView.OnZoomClickListener {
	private ZoomView mZoomView = null;
	
	public MapZoomLayout(FragmentActivity activity, MapView view, Map map) {
		super(activity, view, map);
		init();
	}
	
	public MapZoomLayout(FragmentActivity activity, MapView view, Map map, int viewId) {
		super(activity, view, map);
		init(viewId);
	}
	
	public MapZoomLayout(FragmentActivity activity, MapView view, Map map, View parentView, int viewId) {
		super(activity, view, map);
        ZoomView zoomView = (ZoomView)parentView.findViewById(viewId);
        init(zoomView);
	}

	public MapZoomLayout(FragmentActivity activity, MapView view, Map map, ZoomView zoomView) {
		super(activity, view, map);
		init(zoomView);
	}

	@Override 
	public void setVisible(int visible) {
		mZoomView.setVisibility(visible);
	}

	@Override 
	public boolean isVisible() {
		return mZoomView.getVisibility() == View.VISIBLE;
	}

	@Override
	public void onCameraChangeFinish(CameraPosition arg0) {
		// A null position is ignored, and the buttons keep their last state.
		if(arg0 != null) {
			verifyZoomViewStatus(arg0.zoom);
		}
	}

	@Override
	public void onZoomIn() {
		// Button state is not touched here; it is recomputed only in onCameraChangeFinish and
		// init.
		mMap.moveCamera(CameraUpdateFactory.zoomIn());
	}
	
	@Override
	public void onZoomOut() {
		mMap.moveCamera(CameraUpdateFactory.zoomOut());
	}

	private void init() {
		init(R.id.zoomview);
	}

	private void init(int viewId) {
		ZoomView zoomView = (ZoomView) mActivity.findViewById(viewId);
		init(zoomView);
	}
	
	private void init(ZoomView zoomView) {
		mZoomView = zoomView;
		mZoomView.setOnZoomClickListener(this);
		if(mMap.getCameraPosition() != null) {
			verifyZoomViewStatus(mMap.getCameraPosition().zoom);
		} else {
			// With no camera position yet, 15.0 is used as the starting zoom for the button check.
			verifyZoomViewStatus(15.0f);
		}
	}

	private void verifyZoomViewStatus(final float zoom) {
		// Posted through postUIThread so the view is changed on the UI thread whatever thread
		// called this. For example, with limits 3 and 20, zoom 20 disables zoom-in and keeps
		// zoom-out enabled, and zoom 3 does the reverse.
		postUIThread(new Runnable() {
			@Override
			public void run() {
				mZoomView.setZoomInEnable(zoom < mMap.getMaxZoomLevel());
				mZoomView.setZoomOutEnable(zoom > mMap.getMinZoomLevel());
			}
		});
	}
}
