/*
 * Base class for overlays placed in a RelativeLayout over the map. It holds the parent container,
 * the map, and the orientation and cross-view flags that subclasses read when laying out. Every
 * hook here is a no-op or returns a default; subclasses override what they need and call super
 * where the flags are updated.
 */
package com.obnofen.api.extend.navi;

import android.app.Dialog;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.model.CameraPosition;

/**
 * 地图附件交互图层基类
 *
 */
abstract class MapLayout {
	protected RelativeLayout mParent;
	protected Map mMap;
	protected boolean mIsLandScape;
	protected boolean mIsShowCross;
	
	public MapLayout(RelativeLayout parent, boolean isLandScape, Map map) {
		mParent = parent;
		mIsLandScape = isLandScape;
		mMap = map;
	}
	
	public void onStart() {
	}
	
	public void onCreate() {
	}
	
	public void onResume() {
		
	}
	
	public void onPause() {
	}
	
	public void onStop() {
	}
	
	public void onMapLoaded() {
	}
	
	public void onCameraChange(CameraPosition cp) {
	}
	
	public void onCameraChangeFinish(CameraPosition cp) {
	}
	
	public void onTouch(MotionEvent event) {
	}
	
	public void onConfigurationChanged(Configuration newConfig) {
		// Any orientation other than portrait, including undefined, counts as landscape.
		mIsLandScape = newConfig.orientation != Configuration.ORIENTATION_PORTRAIT;
	}

	public void onShowCross(boolean isShowCross) {
		mIsShowCross = isShowCross;
	};
	
	public int getVisibility() {
		return View.VISIBLE;
	}
	
	public void setVisibility(int visibility) {
	}
	
	public void onDestroy() {
	}
	
	/**
	 * Default answers: no dialog to create, and the key is not consumed.
	 */
	public Dialog onCreateDialog(int id) {
		return null;
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
}
