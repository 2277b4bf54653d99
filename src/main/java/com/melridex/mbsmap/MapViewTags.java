package com.melridex.mbsmap;

/**
 * Name of the data directory under the storage root; setRootDir may change it.
 */
final class MapViewTags {
	static String rootDirName = "mbsmap";
}
