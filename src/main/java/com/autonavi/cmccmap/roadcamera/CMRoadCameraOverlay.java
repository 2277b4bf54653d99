/*
 * Draws road-camera markers on a map overlay. There are two kinds: a single position marker and a
 * list of eye-location markers. setLocation creates the position marker on its first call and only
 * moves it afterwards. addEyeLocation picks an icon from the location's type and speed limit and
 * appends a new marker to the list. clear, setVisible and checkEventMarker act on the position
 * marker and on every listed marker. New markers take the overlay's visibility at the moment they
 * are created.
 */
package com.autonavi.cmccmap.roadcamera;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.CameraUpdateFactory;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.model.BitmapDescriptorFactory;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.maps.model.Marker;
import com.obnofen.api.maps.model.MarkerOptions;
import com.autonavi.cmccmap.R;
import com.autonavi.minimap.map.Overlay;
import com.autonavi.minimap.map.OverlayMarker;
import com.zenvivio.entity.geo.EyeLocation;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CMRoadCameraOverlay extends Overlay {
	private static final int EMPTY_ICON = R.drawable.t0;
	/**
	 * Indexed by speed limit / 10 - 1, so limits from 10 to 129 map to the 12 entries: "60" gives
	 * 6 - 1 = 5, which is SPEED_ICONS[5].
	 */
	private static final int[] SPEED_ICONS = {
			R.drawable.t01, R.drawable.t02, R.drawable.t03,
			R.drawable.t4, R.drawable.t5, R.drawable.t6,
			R.drawable.t7, R.drawable.t8, R.drawable.t9,
			R.drawable.t10, R.drawable.t11, R.drawable.t12
	};
	private static final int CAMERA_ICON = R.drawable.t2;
	private static final int FORBID_ICON = R.drawable.t3;
	private static final Logger logger = LoggerFactory.getLogger("CMRoadCameraOverlay");
	/**
	 * Null until the first setLocation call, so every use checks it first.
	 */
	private Marker mTrackMaker;
	/**
	 * Filled only by addEyeLocation; markers are added in arrival order.
	 */
	private List<Marker> mSpeedMarkers = new ArrayList<Marker>();

	public CMRoadCameraOverlay(Context context, MapView mapView, Map MainMap) {
		super(context, mapView, MainMap);
	}
	
	@Override
	public void clear(){
		super.clear();
		if(mTrackMaker != null){
			mTrackMaker.remove();
			mTrackMaker = null;
		}
		// The markers are removed from the map here, but the list itself is left as it is;
		// clearEyeLocation is the method that also empties it.
		for(Marker marker: mSpeedMarkers) {
		    marker.remove();
        }
	}
	
	@Override
    public void setVisible(boolean visible){
        super.setVisible(visible);
        if(mTrackMaker != null){
            mTrackMaker.setVisible(visible);
        }
        for(Marker marker: mSpeedMarkers) {
            marker.setVisible(visible);
        }
    }
	
	@Override
	public boolean checkEventMarker(Marker marker){
        // A hidden overlay claims no marker events, even for its own markers.
        if(!isVisible()){
            return false;
        }
        if(marker.equals(mTrackMaker)){
            return true;
        }
        for(Marker speedMaker : mSpeedMarkers) {
            if(marker.equals(speedMaker)) {
                return true;
            }
        }
        return false;
    }

	public void addEyeLocation(EyeLocation location) {
		int icon = EMPTY_ICON;
		// Type 4 uses a speed-limit icon, 5 a camera icon and 29 a forbid icon; any other type
		// sets icon to 0, which skips the marker below.
		switch (location.getType()) {
			case 4:
				String str = location.getSpeedLimits();
				// For type 4 the icon starts as EMPTY_ICON, so a missing or out-of-range limit
				// still adds a marker with the empty icon.
				if (!TextUtils.isEmpty(str)) {
					// A limit that is not a decimal integer makes parseInt throw
					// NumberFormatException, and nothing here catches it.
					int check = Integer.parseInt(str);
					int i = check / 10 -1;
					// A limit of 5 gives 0 - 1 = -1 and a limit of 130 gives 12; both fail this
					// check and are only logged.
					if(i >= 0 && i < SPEED_ICONS .length) {
						icon = SPEED_ICONS[i];
					} else {
						logger.info("Error speed "+"<4 EyeLocation type = " +  location.getType() + "Speed:" + location.getSpeedLimits());
					}
				} else {
					logger.info("Error speed is Empty " + "##########"
							+ "EyeLocation type = " +  location.getType());
				}
				break;
			case 5:
				icon = CAMERA_ICON;
				break;
			case 29:
				icon = FORBID_ICON;
				break;
			default:
				icon = 0;
				break;
		}
		if (icon != 0) {
			MarkerOptions markerOptions = new MarkerOptions();
			markerOptions.position(new LatLng(location.getLat(), location.getLon()));
			markerOptions.icon(BitmapDescriptorFactory.fromBitmap(this
					.getBitmapByIconId(icon)));
			// Matches the overlay's current visibility so a marker added while hidden is not
			// shown.
			markerOptions.visible(isVisible());
			Marker maker = mMap.addMarker(markerOptions);
			mSpeedMarkers.add(maker);
		}
	}

	public void setLocation(Location location) {
		// The first fix creates the marker; later fixes only move it, so its icon is fixed after
		// creation.
		if (mTrackMaker == null) {
			// The icon resource is looked up through OverlayMarker under id 1007.
			int RES = OverlayMarker.getIcon(1007);
			MarkerOptions markerOptions = new MarkerOptions();
			markerOptions.position(new LatLng(location.getLatitude(), location
					.getLongitude()));
			markerOptions.icon(BitmapDescriptorFactory.fromBitmap(this
					.getBitmapByIconId(RES)));
			markerOptions.visible(isVisible());
			mTrackMaker = mMap.addMarker(markerOptions);

		} else {
			mTrackMaker.setPosition(new LatLng(location.getLatitude(), location
					.getLongitude()));
		}
	}

	public void clearEyeLocation() {
		// Removes each marker from the map and then empties the list, so later visibility changes
		// and event checks no longer reach them.
		for(Marker marker: mSpeedMarkers) {
            marker.remove();
        }
        mSpeedMarkers.clear();
	}

	/**
	 * Acts only on the position marker and leaves the speed markers and the overlay's own
	 * visibility flag unchanged.
	 */
	public void setMarkerVisible(boolean visible) {
		if (mTrackMaker != null) {
			mTrackMaker.setVisible(visible);
		}
	}

	public void moveToCenter() {
		// Does nothing until setLocation has been called at least once.
		if (mTrackMaker != null) {
		    mMap.moveCamera(CameraUpdateFactory.changeLatLng(mTrackMaker.getPosition()));
		}
	}
}
