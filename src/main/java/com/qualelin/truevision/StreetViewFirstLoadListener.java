/*
 * Declares a no-argument callback that StreetView stores and passes on to its helper listeners.
 */
package com.qualelin.truevision;

public interface StreetViewFirstLoadListener {
	public void onFirstLoad();
}
