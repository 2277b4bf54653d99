package com.melridex.mbsmap;

/**
 * Holds the single shared facility data loader.
 */
final class MapDataManager {
	static final MapDataLoader instance = new MapDataLoader();
}
