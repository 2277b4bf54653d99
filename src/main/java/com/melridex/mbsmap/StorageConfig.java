package com.melridex.mbsmap;

/**
 * Class tag of the indoor map view.
 */
final class StorageConfig {
	static final int CLASS_TAG = 3;
}
