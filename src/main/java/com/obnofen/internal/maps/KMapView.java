package com.obnofen.internal.maps;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.obnofen.internal.driver.base.GlobalSettings;
import com.obnofen.internal.maps.model.KCameraPosition;
import com.obnofen.internal.maps.model.KLatLng;

/**
 * The view the map lives in. The engine stand-in draws no tiles, so the view itself draws nothing;
 * it gives the map its size and its touches, and keeps the camera across a saved state.
 */
public class KMapView extends View {
	private static final String KEY_CAMERA = "obnofen.map.camera";
	private final KMap mMap;

	public KMapView(final Context context) {
		super(context);
		GlobalSettings.getInstance().setContext(context.getApplicationContext());
		KMapInitializer.init(context);
		mMap = new KMap(this);
		setClickable(true);
	}

	public KMap getMap() {
		return mMap;
	}

	public void onCreate(final Bundle savedInstanceState) {
		double[] camera = savedInstanceState == null ? null : savedInstanceState.getDoubleArray(KEY_CAMERA);
		if (camera != null && camera.length == 5) {
			mMap.moveCamera(new KCameraPosition(new KLatLng(camera[0], camera[1]), (float) camera[2],
					(float) camera[3], (float) camera[4]));
		}
	}

	public void onResume() {
	}

	public void onPause() {
		mMap.stopAnimation();
	}

	public void onDestroy() {
		mMap.stopAnimation();
		mMap.hideInfoWindow();
	}

	public void onSaveInstanceState(final Bundle outState) {
		KCameraPosition c = mMap.getCameraPosition();
		outState.putDoubleArray(KEY_CAMERA, new double[] {c.target.latitude, c.target.longitude, c.zoom, c.tilt, c.bearing});
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mMap.onSizeChanged(w, h);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return isEnabled() && mMap.onTouchEvent(event);
	}
}
