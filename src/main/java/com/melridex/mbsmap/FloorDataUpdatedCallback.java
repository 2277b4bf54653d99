package com.melridex.mbsmap;

/**
 * Told when the floor list of a mall has loaded or failed to load.
 */
public interface FloorDataUpdatedCallback {
	void onFloorDataUpdateSucess(String mallId);

	void onFloorDataUpdateFailure(String mallId);
}
