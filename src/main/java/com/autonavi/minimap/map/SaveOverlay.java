/*
 * Shows the user's saved POIs as markers on the map and sends taps on a marker's info-window
 * buttons to detail, around, route or share actions. loadAllItems clears the overlay, reads the
 * saved POIs from the favorites database and adds one marker per POI through addItem. Each marker
 * carries an Item wrapping its POI via setObject, and later callbacks cast it back. mMarkers is
 * the shared state: its order gives the indices used by showItem, ajustToMapCenter and the
 * marker-show listener. Visibility changes are pushed to every marker and to the overlay-show
 * listener.
 */
package com.autonavi.minimap.map;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.CameraUpdateFactory;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.model.BitmapDescriptorFactory;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.maps.model.LatLngBounds;
import com.obnofen.api.maps.model.Marker;
import com.obnofen.api.maps.model.MarkerOptions;
import com.autonavi.jalnovio.R;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.save.helper.FavoriteDataBaseHelper;
import com.autonavi.minimap.util.ResUtil;
import com.autonavi.minimap.util.VirtualEarthProjection;
import com.obdetra.jalnovio.poi_detail.PoiDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class SaveOverlay extends Overlay implements View.OnClickListener {

    /**
     * Markers in insertion order; a marker's position here is the index reported to listeners and
     * accepted by showItem.
     */
    private List<Marker> mMarkers = new ArrayList<Marker>();
    Overlay.OnMarkerShowListener mOnMarkerShowListener = null;
    Overlay.OnOverLayShowListenner mOnOverLayShowListenner = null;

    public SaveOverlay(Context context, MapView mapView, Map map) {
        super(context, mapView, map, false);
    }

    @Override
    public void clear() {
        // Each marker is removed from the map before the list is emptied; emptying only the list
        // would leave markers drawn that nothing can reach again.
        super.clear();
        for (Marker item : mMarkers) {
            item.remove();
        }
        mMarkers.clear();
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        for (Marker item : mMarkers) {
            // Markers take isVisible() after the base call rather than the raw argument, so they
            // follow whatever state the base class recorded.
            item.setVisible(this.isVisible());
        }

        if (mOnOverLayShowListenner != null) {
            mOnOverLayShowListenner.onOverLayShow(visible, this);
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // indexOf gives -1 for a marker this overlay did not create, and the listener receives
        // that value unchanged; returning true consumes the tap.
        int markerIndex = mMarkers.indexOf(marker);

        if (mOnMarkerShowListener != null) {
            mOnMarkerShowListener.onMarkerShow(markerIndex, marker, Overlay.OnMarkerShowListener.SHOW_TYPE.from_tap);
        }

        return true;
    }

    @Override
    public boolean checkEventMarker(Marker marker) {
        // A hidden overlay claims no markers, so events for its markers are not routed here while
        // it is hidden.
        if (this.isVisible()) {
            for (Marker item : mMarkers) {
                if (item.equals(marker)) {
                    return true;
                }
            }
        }
        return false;
    }

    public List<POI> loadAllItems() {
        // Clearing first makes repeated loads replace markers instead of duplicating them; the
        // returned list lines up index-for-index with mMarkers because each POI adds exactly one
        // marker.
        clear();
        List<POI> favList = getSavePois();
        for (POI item : favList) {
            addItem(item);
        }
        return favList;
    }

    public List<POI> getSavePois() {
        return FavoriteDataBaseHelper.newInstance().getBeanToPoi();
    }

    public void addItem(POI poi) {
        Item item = new Item(poi);
        MarkerOptions options = new MarkerOptions();
        options.position(item.getPosition());
        options.icon(BitmapDescriptorFactory.fromBitmap(getBitmapByIconId(item.getIcon())));
        options.title(item.getTitle());
        options.snippet(item.getSnippet());
        // A marker added while the overlay is hidden starts hidden too.
        options.visible(this.isVisible());
        Marker marker = mMap.addMarker(options);
        // The attached Item is what getInfoWindow, onClick and onInfoWindowClick cast back to
        // reach the POI.
        marker.setObject(item);

        mMarkers.add(marker);
    }

    public void showItem(int index) {
        // Negative indices are clamped to 0; an empty list or an index at or past the size makes
        // List.get throw.
        if (index < 0) {
            index = 0;
        }
        Marker marker = mMarkers.get(index);
        marker.showInfoWindow();
    }
    
    public void showItemAjust(int index) {
    	// The info window is opened before the camera moves, using the same index rule.
    	showItem(index);
    	ajustToMapCenter(index);
    }
    
    private void ajustToMapCenter(int index){
    	int curIndex = index;
    	if(curIndex < 0)
    		curIndex = 0;
    	Marker curMarker = mMarkers.get(curIndex);
    	LatLng curCenter = curMarker.getPosition();
    	// For index 0 or more the camera centres on that marker at zoom 17. Otherwise the first
    	// marker is the centre, and the largest longitude and latitude distances to any other
    	// marker make a box symmetric around it. Example: centre (30.0, 120.0) with others at
    	// (30.1, 120.05) and (29.98, 120.2) gives spans 0.1 and 0.2, so bounds of latitude
    	// 29.9–30.1 and longitude 119.8–120.2.
    	if(index >= 0){
    		mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(curCenter, 17));
    	}else{
    		// a negative index fits all markers around the first one
    		double maxSpanLon = 0, maxSpanLat = 0;
    		for(int idx = 0; idx < mMarkers.size(); ++idx){
    			if(idx == curIndex){
    				continue;
    			}
    			Marker marker = mMarkers.get(idx);
    			LatLng pos = marker.getPosition();
    			
                double spanVal = 0;
                spanVal = Math.abs(pos.longitude - curCenter.longitude);
                if (spanVal > maxSpanLon) {
                	maxSpanLon = spanVal;
                }
                
                spanVal = Math.abs(pos.latitude - curCenter.latitude);
                if (spanVal > maxSpanLat) {
                	maxSpanLat = spanVal;
                }
            }
    		
            LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();
            boundsBuilder.include(new LatLng(curCenter.latitude + maxSpanLat, curCenter.longitude + maxSpanLon));
            boundsBuilder.include(new LatLng(curCenter.latitude - maxSpanLat, curCenter.longitude + maxSpanLon));
            boundsBuilder.include(new LatLng(curCenter.latitude + maxSpanLat, curCenter.longitude - maxSpanLon));
            boundsBuilder.include(new LatLng(curCenter.latitude - maxSpanLat, curCenter.longitude - maxSpanLon));
            
            LatLngBounds bounds = boundsBuilder.build();
            
            // 40 dp of padding, converted to pixels, keeps edge markers off the screen border.
            int padding = ResUtil.dipToPixel(mContext, 40);
            mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, padding));
    	}
    }

    @Override
    public void onMapClick(LatLng ll) {
        // A tap on empty map closes any open info window.
        for (Marker item : mMarkers) {
            if (item.isInfoWindowShown()) {
                item.hideInfoWindow();
            }
        }
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // The cast relies on addItem having attached an Item. The layout is inflated against the
        // map view for layout parameters but not attached to it.
        Item item = (Item) marker.getObject();
        LayoutInflater inflater = LayoutInflater.from(mMapView.getContext());
        View infoWindow = inflater.inflate(R.layout.overlay_tip, mMapView, false);
        TextView title = (TextView) infoWindow.findViewById(R.id.tip_item_title);
        title.setText(item.getTitle());
        TextView snippet = (TextView) infoWindow.findViewById(R.id.tip_item_snippet);
        String infoSnippet = item.getSnippet();
        // getSnippet never returns null, so an empty string is the only case that hides the
        // snippet row.
        if (infoSnippet.isEmpty()) {
            snippet.setVisibility(View.GONE);
        } else {
            snippet.setVisibility(View.VISIBLE);
            snippet.setText(infoSnippet);
        }

        View roundBt = infoWindow.findViewById(R.id.tip_round_layout);
        // Each button's tag holds the marker, so onClick can recover the Item without extra state.
        roundBt.setTag(marker);
        roundBt.setOnClickListener(this);

        View errorLocation = infoWindow.findViewById(R.id.tip_error_location_layout);
        // The error-location action is always hidden for saved POIs.
        errorLocation.setVisibility(View.GONE);

        View routeBt = infoWindow.findViewById(R.id.tip_route_layout);
        routeBt.setTag(marker);
        routeBt.setOnClickListener(this);

        View shareBt = infoWindow.findViewById(R.id.tip_share_layout);
        shareBt.setTag(marker);
        shareBt.setOnClickListener(this);

        return infoWindow;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // Tapping the window body, rather than a button, opens the POI detail screen.
        onDetail((Item) marker.getObject());
    }

    @Override
    public void onClick(View v) {
        // Only the three buttons registered in getInfoWindow reach here, each tagged with its
        // marker.
        Marker marker = (Marker) v.getTag();
        Item item = (Item) marker.getObject();
        switch (v.getId()) {
		case R.id.tip_round_layout:
			onAround(item);
			break;
		case R.id.tip_route_layout:
			onRoute(item);
			break;
		case R.id.tip_share_layout:
			onShare(item);
			break;
		default:
			break;
		}
    }

    public Overlay.OnMarkerShowListener getOnMarkerShowListener() {
        return mOnMarkerShowListener;
    }

    public void setOnMarkerShowListener(Overlay.OnMarkerShowListener listener) {
        this.mOnMarkerShowListener = listener;
    }

    public Overlay.OnOverLayShowListenner getOnOverLayShowListenner() {
        return mOnOverLayShowListenner;
    }

    public void setOnOverLayShowListenner(Overlay.OnOverLayShowListenner listenner) {
        this.mOnOverLayShowListenner = listenner;
    }

    private void onDetail(Item item) {
        Bundle bundle = new Bundle();
        POI poi = item.toPoi();

        // The same POI goes under both "POI" and "DETAIL_POI", and "SaveButton" is set to true for
        // the detail screen.
        bundle.putSerializable("POI", poi);
        bundle.putSerializable("DETAIL_POI", poi);
        bundle.putBoolean("SaveButton",true);
        Intent intent = new Intent(mContext, PoiDetailActivity.class);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    private void onAround(Item item) {
        OverlayHelper.onAround(mContext, item.toPoi());
    }

    private void onRoute(Item item) {
        OverlayHelper.onRoute(mContext, item.toPoi());
    }

    private void onShare(Item item) {
        OverlayHelper.onShare(mContext, item.toPoi());
    }

    /**
     * Wraps one POI and derives the marker's position, icon and text from it.
     */
    public class Item {
        private POI mPoi;

        public Item(POI poi) {
            this.mPoi = poi;
        }

        public LatLng getPosition() {
            // POI x/y are converted as pixel coordinates at level 20. The result's y is latitude
            // and its x is longitude, hence the swapped order in LatLng.
            CDPoint mercator = VirtualEarthProjection.PixelsToLatLong(mPoi.getX(), mPoi.getY(), 20);
            return new LatLng(mercator.y, mercator.x);
        }

        public int getIcon() {
            return R.drawable.favor;
        }

        public String getTitle() {
            // The name wins and the custom name is the fallback; nulls count as empty, so the
            // title is never null.
            String name = mPoi.getmName() == null ? "" : mPoi.getmName();
            String customname = mPoi.getCustomName() == null ? "" : mPoi.getCustomName();
            return name.isEmpty() ? customname : name;
        }

        private String getSnippet() {
            // The POI's own snippet wins and the address is the fallback; like the title, the
            // result is never null.
            String snipet = mPoi.mSinppet == null ? "" : mPoi.mSinppet;
            String snipet2 = mPoi.getmAddr() == null ? "" : mPoi.getmAddr();
            return snipet.isEmpty() ? snipet2 : snipet;
        }

        public POI toPoi() {
            return this.mPoi;
        }
    }
}
