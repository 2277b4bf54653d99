/*
 * Keeps a flat set of bus markers on the map. addItem places each point with one shared icon
 * centred on it. clear, setVisible and checkEventMarker act on all markers added so far.
 */
package com.autonavi.minimap.map;

import android.content.Context;

import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.model.BitmapDescriptorFactory;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.maps.model.Marker;
import com.obnofen.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class BusOverlay extends Overlay {
    private List<Marker> mMarkers;

    public BusOverlay(Context context, MapView view, Map map) {
        super(context, view, map);
        mMarkers = new ArrayList<Marker>();
    }

    @Override
    public void clear() {
        super.clear();
        for (Marker marker : mMarkers) {
            marker.remove();
        }
        mMarkers.clear();
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        for (Marker marker : mMarkers) {
            marker.setVisible(visible);
        }
    }

    @Override
    public boolean checkEventMarker(Marker marker) {
        // A hidden overlay never claims marker events, even for its own markers.
        if (isVisible()) {
            for (Marker m : mMarkers) {
                if (m.equals(marker)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void addItem(LatLng point) {
        int iconId = OverlayMarker.getIcon(1101);
        // Each new marker takes the overlay's current visibility, so points added while hidden
        // stay hidden until setVisible(true).
        MarkerOptions ops = new MarkerOptions()
                .position(point)
                .icon(BitmapDescriptorFactory.fromBitmap(getBitmapByIconId(iconId)))
                .anchor(0.5f, 0.5f)
                .visible(isVisible());
        Marker marker = mMap.addMarker(ops);
        mMarkers.add(marker);
    }
}
