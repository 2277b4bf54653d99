/*
 * Places three fixed point markers on the map and lets the user act on them through a custom info
 * window. Each marker carries an Item built from a pixel-space GeoPoint, and getInfoWindow,
 * onClick and onInfoWindowClick read it back through getObject. The around, route and share
 * buttons, and a tap on the info window itself, turn that Item into a POI for OverlayHelper or
 * PoiDetailActivity. After each finished camera change, the markers are shown only when the zoom
 * is at least VISIBLE_ZOOM_LEVEL. mMarkers is filled in the constructor, emptied by clear, and
 * walked by the visibility, event-check and map-click handlers.
 */
package com.autonavi.jalnovio.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.model.BitmapDescriptorFactory;
import com.obnofen.api.maps.model.CameraPosition;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.maps.model.Marker;
import com.obnofen.api.maps.model.MarkerOptions;
import com.autonavi.jalnovio.R;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.map.CDPoint;
import com.autonavi.minimap.map.GeoPoint;
import com.autonavi.minimap.map.Overlay;
import com.autonavi.minimap.map.OverlayHelper;
import com.autonavi.minimap.map.OverlayMarker;
import com.autonavi.minimap.util.VirtualEarthProjection;
import com.obdetra.jalnovio.poi_detail.PoiDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class CmccOverLay extends Overlay implements View.OnClickListener {

    /**
     * Zoom threshold used in onCameraChangeFinish: a camera change ending at 16.0 shows the
     * markers, and one ending at 15.9 hides them.
     */
    private float VISIBLE_ZOOM_LEVEL = 16.0f;

    private List<Marker> mMarkers = new ArrayList<Marker>();

    public CmccOverLay(Context context, MapView mapView, Map aMap) {
        super(context, mapView, aMap);

        // initMarkers calls mMap.addMarker, so it depends on the super constructor having already
        // stored the map.
        initMarkers();
    }

    @Override
    public void clear() {
        super.clear();
        // Each marker is removed from the map before the list is emptied; afterwards setVisible
        // and checkEventMarker find no markers to act on.
        for (Marker marker : mMarkers) {
            marker.remove();
        }
        mMarkers.clear();
    }

    @Override
    public void setVisible(boolean isVisible) {
        super.setVisible(isVisible);
        for (Marker marker : mMarkers) {
            marker.setVisible(isVisible);
        }
    }

    /**
     * Claims a marker event only while this overlay is visible and the marker is one of its own,
     * so hidden markers never reach this overlay's handlers.
     */
    @Override
    public boolean checkEventMarker(Marker marker) {
        if (isVisible()) {
            for (Marker source : mMarkers) {
                if (source.equals(marker)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        if (cameraPosition != null) {
            // A null camera position leaves visibility unchanged.
            setVisible(cameraPosition.zoom >= VISIBLE_ZOOM_LEVEL);
        }
    }

    private void initMarkers() {
        // Coordinates are pixel values that Item.getPosition converts at level 20; the icon ids go
        // through OverlayMarker.getIcon, and the titles appear in the info window.
        mMarkers.add(createMarker(new GeoPoint(226271817, 99924790), OverlayMarker.getIcon(2001), "样例分公司"));
        mMarkers.add(createMarker(new GeoPoint(226268713, 99926308), OverlayMarker.getIcon(2002), "位置服务基地"));
        mMarkers.add(createMarker(new GeoPoint(220981354, 101709954), OverlayMarker.getIcon(2003), "样例总公司"));
    }

    private Marker createMarker(GeoPoint point, int icon, String title) {
        Item data = new Item(point, icon, title);

        // Anchor 0.5, 0.5 centres the icon bitmap on the converted position.
        Marker marker = mMap.addMarker(new MarkerOptions()
                .position(data.getPosition())
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromBitmap(getBitmapByIconId(data.getIcon())))
                .title(data.getTitle()));

        // Attaching the Item here is what lets the info-window and click handlers recover title
        // and point by casting getObject.
        marker.setObject(data);
        return marker;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // A tap on empty map closes any info window opened from this overlay's markers.
        for (Marker marker : mMarkers) {
            if (marker.isInfoWindowShown())
                marker.hideInfoWindow();
        }
    }

    @Override
    public View getInfoWindow(Marker marker) {
        Item item = (Item) marker.getObject();

        // mContext is cast to Activity, so this overlay must be built with an Activity context.
        // The layout is inflated fresh on every call and is not attached to mMapView.
        View view = ((Activity) mContext).getLayoutInflater().inflate(R.layout.overlay_tip, mMapView, false);
        ((TextView) view.findViewById(R.id.tip_item_title)).setText(item.getTitle());
        ((TextView) view.findViewById(R.id.tip_item_snippet)).setVisibility(View.GONE);
        // Each button is tagged with its marker so onClick can find the Item. The snippet and
        // error-location rows are hidden.
        View around = view.findViewById(R.id.tip_round_layout);
        around.setTag(marker);
        around.setOnClickListener(this);

        View error = view.findViewById(R.id.tip_error_location_layout);
        error.setVisibility(View.GONE);

        View route = view.findViewById(R.id.tip_route_layout);
        route.setTag(marker);
        route.setOnClickListener(this);

        View share = view.findViewById(R.id.tip_share_layout);
        share.setTag(marker);
        share.setOnClickListener(this);

        return view;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // The detail screen opens first, and then the window is closed.
        onDetail((Item) marker.getObject());

        marker.hideInfoWindow();
    }

    @Override
    public void onClick(View view) {
        // The tag is the marker set in getInfoWindow. Views with other ids fall through to default
        // and do nothing.
        Marker marker = (Marker) view.getTag();
        Item item = (Item) marker.getObject();

        switch (view.getId()) {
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

    private void onDetail(Item item) {
        Bundle bundle = new Bundle();
        // The POI travels as a Serializable extra beside a fixed "userPunctuation" string.
        bundle.putSerializable("DETAIL_POI", item.toPoi());
        bundle.putString("userPunctuation", "mappoint");

        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(mContext, PoiDetailActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * Around, route and share each build a new POI from the Item and hand it to OverlayHelper.
     */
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
     * Holds a marker's raw pixel point, icon id and title. Conversion to map coordinates happens
     * only on request.
     */
    class Item {
        private GeoPoint mPoint;
        private int mIcon;
        private String mTitle;

        public Item(GeoPoint point, int icon, String title) {
            this.mPoint = point;
            this.mIcon = icon;
            this.mTitle = title;
        }

        public LatLng getPosition() {
            // The code reads the CDPoint's y as latitude and x as longitude, which is why the
            // order is swapped when building the LatLng.
            CDPoint point = VirtualEarthProjection.PixelsToLatLong(mPoint.x, mPoint.y, 20);
            return new LatLng(point.y, point.x);
        }

        public int getIcon() {
            return mIcon;
        }

        public String getTitle() {
            return mTitle;
        }

        /**
         * Returns a new POI on each call, with the title and the raw pixel point rather than the
         * converted LatLng.
         */
        public POI toPoi() {
            POI poi = new POI();

            poi.setmName(mTitle, true);
            poi.setPoint(mPoint.x, mPoint.y);

            return poi;
        }
    }
}
