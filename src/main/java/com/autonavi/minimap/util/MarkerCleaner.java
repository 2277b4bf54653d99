/*
 * Recycles the bitmap descriptors of a marker or of a list, skipping null entries and ignoring a
 * null marker or list.
 */
package com.autonavi.minimap.util;

import com.obnofen.api.maps.model.BitmapDescriptor;
import com.obnofen.api.maps.model.Marker;

import java.util.List;

public class MarkerCleaner {
	
	public static void cleanMarkerBitmap(Marker marker){
			if (marker != null) {
				// The marker keeps holding these descriptors after they are recycled.
				List<BitmapDescriptor> icons =  marker.getIcons();
				for (BitmapDescriptor bd : icons) {
					if(bd != null){
						bd.recycle();
					}
				}
			}
	}
	
	public static void cleanMarkerBitmap(List<BitmapDescriptor> list){
		if(list!= null){
			for (BitmapDescriptor bitmapDescriptor : list) {
				if (bitmapDescriptor != null) {
					bitmapDescriptor.recycle();
				}
			}
		}
	}
}
