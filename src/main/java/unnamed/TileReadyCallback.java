package unnamed;

/**
 * Told when a requested tile has arrived.
 */
interface TileReadyCallback {
	void onTileReady();
}
