package com.melridex.mbsmap;

/**
 * Draws the previous floor after a delayed switch, like DrawCurrentFloorTask.
 */
final class PreviousFloorTask extends DrawCurrentFloorTask {
	PreviousFloorTask(MBSIndoorMapView mapView) {
		super(mapView);
	}
}
