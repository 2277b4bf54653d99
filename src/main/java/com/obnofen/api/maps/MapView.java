/*
 * Hosts a KMapView inside a FrameLayout and exposes it through a Map wrapper made in init, which
 * every constructor calls. The host must forward its lifecycle calls, each passed on to the inner
 * view; onDestroy clears the map before destroying the view.
 */
package com.obnofen.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.obnofen.internal.maps.KMapView;

public class MapView extends FrameLayout {
	private KMapView mMapView;
	private Map mMap = null;

	public MapView(Context context) {
		super(context);
		init(context);
	}

	public MapView(Context context, AttributeSet set) {
		super(context, set);
		init(context);
	}

	public MapView(Context context, AttributeSet set, int defStyleAttr) {
		super(context, set, defStyleAttr);
		init(context);
	}
	

	public Map getMap() {
		return mMap;
	}

	public final void onCreate(Bundle savedInstanceState) {
		mMapView.onCreate(savedInstanceState);

	}

	public final void onResume() {
		mMapView.onResume();
	}

	public final void onPause() {
		mMapView.onPause();
	}
	

	public final void onDestroy() {
		mMap.clear();
		mMapView.onDestroy();
	}
	

	public final void onSaveInstanceState(Bundle outState) {
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A view can have only one parent, so when the inner view already has one, as after this
		// layout is detached and re-attached, the children are removed before addView to keep it
		// from throwing.
		if (mMapView!=null && mMapView.getParent()!=null){
			removeAllViews();
		}
		addView(mMapView);
	}

	/**
	 * 初始化，从KMapView中获得KMap对象
	 */
	private void init(Context context) {
		mMapView = new KMapView(context);
		mMap = new Map(mMapView.getMap());
	}
}
