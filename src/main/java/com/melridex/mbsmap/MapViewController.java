package com.melridex.mbsmap;

/**
 * A map view that registers with the shared loaders; the tag tells kinds of views apart.
 */
public interface MapViewController {
	int getClassTag();
}
