package com.melridex.mbsmap;

/**
 * Draws the next floor after a delayed switch, like DrawCurrentFloorTask.
 */
final class NextFloorTask extends DrawCurrentFloorTask {
	NextFloorTask(MBSIndoorMapView mapView) {
		super(mapView);
	}
}
