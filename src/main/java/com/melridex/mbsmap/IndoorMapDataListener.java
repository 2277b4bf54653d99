package com.melridex.mbsmap;

/**
 * Told when facility data or a floor's map data ("mallId/floorId") has loaded or failed.
 */
public interface IndoorMapDataListener {
	void onIconDataUpdate(boolean success);

	void onIndoorMapDataUpdateFailure(String key);

	void onIndoorMapDataUpdateSucess(String key);
}
