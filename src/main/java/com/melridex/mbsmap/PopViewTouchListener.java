package com.melridex.mbsmap;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touches on the popup: pressing shows the focused balloon, lifting opens the selected unit's
 * details.
 */
final class PopViewTouchListener implements View.OnTouchListener {
	private final MBSIndoorMapView mapView;

	PopViewTouchListener(MBSIndoorMapView mapView) {
		this.mapView = mapView;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		MBSMapViewHelper helper = mapView.mViewHelper;
		if (helper == null) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			helper.switchPopUpImage(true);
			break;
		case MotionEvent.ACTION_UP:
			helper.switchPopUpImage(false);
			helper.switchToDetailView(mapView.getStore());
			break;
		case MotionEvent.ACTION_CANCEL:
			helper.switchPopUpImage(false);
			break;
		default:
			break;
		}
		return true;
	}
}
