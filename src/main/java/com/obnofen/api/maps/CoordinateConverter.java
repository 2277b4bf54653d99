/*
 * Converts a coordinate through a small builder: from sets the source type, coord sets the point,
 * and convert returns the result, or null while either is unset. The only type, GPS, goes through
 * MapCore.StandardToLocatePosition. isMapDataAvailable is a static check independent of that
 * state.
 */
package com.obnofen.api.maps;

import android.content.Context;

import com.jalnovio.navi.locservice.CoordinateTransform;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.internal.mapcore.MapCore;
import com.obnofen.internal.maps.model.KLatLng;

public class CoordinateConverter {
    private Context mContext = null;
    public CoordinateConverter(Context context) {
        mContext = context;
    }
    
    private CoordType mType = null;
    private LatLng mSrcCoord = null;
    
    public enum CoordType {
        GPS
    }
    
    public CoordinateConverter from(CoordType from) {
        mType = from;
        return this;
    }
    
    public CoordinateConverter coord(LatLng srcCoord) {
        mSrcCoord = srcCoord;
        return this;
    }
    
    /**
     * Whether the map has data at the point: it covers China.
     */
    public static boolean isMapDataAvailable(double latitude, double longitude) {
        // Longitude is passed before latitude here, the reverse of this method's own parameter
        // order.
        return !CoordinateTransform.isOutsideChina(longitude, latitude);
    }

    public LatLng convert() {
    	LatLng latlng = null;
        if (mType == null || mSrcCoord == null) {
            return null;
        }
        switch (mType) {
        case GPS:
        	// The source LatLng is wrapped in a KLatLng, and the converted result is copied into a
        	// new LatLng.
        	KLatLng sLatLng = MapCore.StandardToLocatePosition(new KLatLng(mSrcCoord));
        	latlng = new LatLng(sLatLng.latitude,sLatLng.longitude);
            break;
        }
        return latlng;
    }
    
}
