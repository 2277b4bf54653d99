/*
 * Binds a CompassView, taken from the activity, from a given parent view or passed in, to the map
 * and gives it its bitmap. It then redraws the view whenever the map loads or the camera moves.
 * Every constructor ends in the one taking the CompassView itself, and that one runs init after
 * the superclass constructor. Visibility is read and set directly on the view. setFullScreen fades
 * the compass out or back in over 500 ms and flips the isFullScreen flag only when the fade ends.
 */
package com.autonavi.minimap.map;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.autonavi.cmccmap.R;
import com.autonavi.jalnovio.ui.CompassView;
import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.model.CameraPosition;

/**
 * @file MapCompassLayout.java
 * @brief 指南针图层
 */
public class MapCompassLayout extends MapLayout {
	private CompassView mCompassView;

	public MapCompassLayout(FragmentActivity activity, MapView mapView, Map map) {
		this(activity, mapView, map, (CompassView) activity.findViewById(R.id.compass));
	}

	public MapCompassLayout(FragmentActivity activity, MapView mapview, Map map, int id) {
		this(activity, mapview, map, (CompassView) activity.findViewById(id));
	}

	public MapCompassLayout(FragmentActivity activity, MapView mapview, Map map, View view, int id) {
		this(activity, mapview, map, (CompassView) view.findViewById(id));
	}

	/**
	 * init uses mMap and mActivity, so it runs only after the superclass constructor has received
	 * map and activity; a null view fails at the first call inside init.
	 */
	public MapCompassLayout(FragmentActivity activity, MapView mapview, Map map, CompassView compassView) {
		super(activity, mapview, map);
		this.mCompassView = compassView;
		init();
	}

	/**
	 * 指南针状态
	 * @param visibility
	 */
	public void setVisible(int visibility) {
		this.mCompassView.setVisibility(visibility);
	}

	/**
	 * 获得指南针状态
	 */
	public boolean isVisible() {
		return mCompassView.getVisibility()==View.VISIBLE;
	}
	
	
	@Override
	
	public void onMapLoaded() {
		mCompassView.invalidate();
	}

	@Override
	public void onCameraChange(CameraPosition position) {
		// Only requests a redraw, on every camera change, so the compass is drawn again against
		// the map it was bound to in init.
		mCompassView.invalidate();
	}

	private void init() {
		mCompassView.setMap( mMap );
		Bitmap front = BitmapFactory.decodeResource(mActivity.getResources(),R.drawable.cps);
		mCompassView.setBitmap(front);
	}
	
	/**
	 * False while the compass is shown. It changes only in onAnimationEnd, so a second call before
	 * a fade finishes still sees the old value and starts the same fade again.
	 */
	boolean isFullScreen;
	/**
	 * 全屏时
	 */
	public void setFullScreen(){
		ObjectAnimator anim = null;
		// Fades from opaque to transparent when not full screen. Otherwise the view is made
		// visible first so that the fade from 0 to 1 can be seen.
		if(!isFullScreen){ 
			anim = ObjectAnimator.ofFloat(mCompassView, "alpha", 1.0f,0f); 
		}else{
			mCompassView.setVisibility(View.VISIBLE);
			anim = ObjectAnimator.ofFloat(mCompassView, "alpha", 0f,1.0f); 
		}
		anim.setDuration(500); 
		anim.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				// Read before the flag flips, so false here means a fade-out just finished; GONE
				// then also frees the compass's layout space.
				if(!isFullScreen){
					mCompassView.setVisibility(View.GONE);
				}
				isFullScreen = !isFullScreen;
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
	    anim.start();
	}

}
