/*
 * Turns a tap on the place_mark view into a location-mark action for the point at the map's
 * center. The view is found in the activity and wired at construction, and this layout's
 * visibility is that view's visibility.
 */
package com.autonavi.minimap.map;

import android.graphics.Point;
import android.view.View;

import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.model.LatLng;
import com.autonavi.cmccmap.R;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.stackmanager.BaseActivity;
import com.autonavi.minimap.util.VirtualEarthProjection;

public class MapMarkLayout extends MapLayout implements View.OnClickListener {
	private View mMarkView = null;
	
	public MapMarkLayout(BaseActivity ctx, MapView mapView, Map amap) {
		super(ctx, mapView, amap);
		init();
	}

	@Override
	public void setVisible(int visible) {
		mMarkView.setVisibility(visible);
	}
	
	@Override
	public boolean isVisible() {
		return mMarkView.getVisibility() == View.VISIBLE ? true : false;
	}
	
	@Override
	public void onClick(View view) {
		if (view.equals(mMarkView)) {
			onMark();
		}
	}
	
	private void init() {
		mMarkView = mActivity.findViewById(R.id.place_mark);
		mMarkView.setOnClickListener(this);
	}
	
	private void onMark() {
		// The camera target is the map center, converted to a level-20 pixel GeoPoint. The POI
		// gets only this point and no name.
		LatLng latlng = mMap.getCameraPosition().target;
		POI poi = new POI();		
		Point point = VirtualEarthProjection.LatLongToPixels(latlng.latitude, latlng.longitude, 20);
		poi.setPoint(new GeoPoint(point.x, point.y));
		OverlayHelper.onLocationMarkFromMap(mActivity, poi);
	}
}
