/*
 * Reports a marker being shown or hidden, together with an index value.
 */
package com.autonavi.minimap.map;

import com.obnofen.api.maps.model.Marker;

public interface OnMarkerVisibleListenner {
	public void onMarkerVisibleChanged(boolean bShow, Marker marker, int index);
}
