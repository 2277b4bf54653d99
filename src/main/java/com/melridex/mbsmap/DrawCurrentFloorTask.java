package com.melridex.mbsmap;

/**
 * Draws the floor chosen by a delayed floor switch. Only the last of several quick switches
 * draws; the earlier ones only count down.
 */
class DrawCurrentFloorTask implements Runnable {
	private final MBSIndoorMapView mapView;

	DrawCurrentFloorTask(MBSIndoorMapView mapView) {
		this.mapView = mapView;
	}

	@Override
	public void run() {
		if (--mapView.mPendingSwitchCount <= 0) {
			mapView.mPendingSwitchCount = 0;
			mapView.kickOffDrawCurrentFloor();
		}
	}
}
