/*
 * Puts a set of POIs on the map as markers, each backed by an Item that decides its icon or drawn
 * bitmap, its info-window text, its z-order and any region outlines. setPois clears the overlay,
 * adds one marker per POI and one polygon list (possibly null) at the same index in mMarkers and
 * mRegionPlgs, records their bounds and usually fits the camera to them. showMarker activates one
 * item, shows only its polygons and centres or fits the camera, taking the bottom screen padding
 * into account. Camera changes, the paid flag, POI refreshes and activeAll ask each Item whether
 * its look changed, and only those markers are re-rendered through updateItem. Buttons in the info
 * window carry their marker as a tag, so onClick can recover the Item and call the matching
 * action.
 */
package com.autonavi.minimap.map;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.CameraUpdateFactory;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.model.BitmapDescriptorFactory;
import com.obnofen.api.maps.model.CameraPosition;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.maps.model.LatLngBounds;
import com.obnofen.api.maps.model.Marker;
import com.obnofen.api.maps.model.MarkerOptions;
import com.obnofen.api.maps.model.Polygon;
import com.obnofen.api.maps.model.PolygonOptions;
import com.obnofen.api.maps.model.Polyline;
import com.obnofen.api.maps.model.PolylineOptions;
import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.net.msp.RuntimeParkOrderStatus;
import com.autonavi.jalnovio.util.RegionAreaParseUtil;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.data.poiextras.SoundViewsPot;
import com.autonavi.minimap.util.ResUtil;
import com.autonavi.minimap.util.VirtualEarthProjection;
import com.autonavi.navi.tools.NaviUtilTools;
import com.obdetra.jalnovio.poi_detail.PoiDetailActivity;
import com.obdetra.jalnovio.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Overlay whose markers, connecting polylines, round-centre marker and region polygons are all
 * created through mMap and kept in the lists below, so clear() can remove every one of them from
 * the map.
 */
public class POIOverlay extends Overlay implements View.OnClickListener {

    /**
     * The active marker's z-index sits above the round-centre marker (10), which sits above
     * inactive markers (0).
     */
    private static final float DEF_ACTIVEMARKER_ZINDEX = 20f;
    private static final float DEF_ROUNDMARKER_ZINDEX = 10f;
    /**
     * Given in dp and converted to pixels with ResUtil.dipToPixel each time it is used.
     */
    private static final int DEF_BOUND_PADDING = 90;
    /**
     * Passed as-is, without dp conversion, for the side padding when fitting a region outline.
     */
    private static final int DEF_BOUND_PADDING_LR = 26;
    private Marker mLatLonMarker;
    private OnMarkerShowListener mPoiMarkerShowListener;
    /**
     * mMarkers and mRegionPlgs are parallel: entry i of mRegionPlgs holds the polygons for marker
     * i, or null. setVisible and showMarker both read them by the same index.
     */
    protected List<Marker> mMarkers = new ArrayList<Marker>();
    protected List<Polyline> mPolylines = new LinkedList<Polyline>();
    protected List<List<Polygon>> mRegionPlgs = new ArrayList<List<Polygon>>();
    protected int mRoundLineColor = Color.parseColor("#9B1C7AF7");
    protected float mRoundLineWidth = 2;
    protected Marker mRoundMarker = null;
    /**
     * -1 means no single POI is focused; invalidateOffSet then refits all POIs instead of
     * scrolling.
     */
    protected int mCurrShowIndex = -1;
    /**
     * Height in pixels covered at the bottom of the screen; camera fitting and centring add it as
     * extra bottom room.
     */
    private int mScreenPaddingBottom = 0;
    protected int mRegionAreaLineClr = Color.parseColor("#1c7af7");
    protected int mRegionAreaFillClr = Color.parseColor("#B41c7af7");
    protected int mRegionAreaLineWidth = 4;
    /**
     * Bounds of the POIs from the last setPois call; used to refit everything when nothing is
     * focused.
     */
    private LatLngBounds mPoisLatLngBounds = null;

    public POIOverlay(Context context,
            MapView mapView, Map aMap) {
        super(context, mapView, aMap);
        init(context);
    }

    private void init(Context context) {
        // Replaces the default width of 2 with a pixel value from resources; lines take the width
        // that is current when they are created.
        mRoundLineWidth = context.getResources().getDimension(
                R.dimen.poi_overlay_roundline_width);
    }

    @Override
    public void clear() {
        // Every map object is removed before its list is emptied, so no marker, line or polygon
        // stays on the map once the lists are cleared.
        super.clear();
        for (Marker marker : mMarkers) {
            marker.remove();
        }
        mMarkers.clear();
        for (Polyline poly : mPolylines) {
            poly.remove();
        }
        mPolylines.clear();
        for (List<Polygon> plgs : mRegionPlgs) {
            // Entries can be null because generateRegionArea returns null for POIs without
            // outlines.
            if (plgs == null || plgs.size() <= 0) {
                continue;
            }
            for (Polygon plg : plgs) {
                if (plg == null) {
                    continue;
                }
                plg.remove();
            }
            plgs.clear();
        }
        mRegionPlgs.clear();
        // Resetting the focus index makes the next padding change refit all POIs instead of
        // scrolling.
        mCurrShowIndex = -1;
        if (mRoundMarker != null) {
            mRoundMarker.remove();
            mRoundMarker = null;
        }
        clearLatLonMarker();
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        int size = mMarkers.size();
        for (int i = 0; i < size; i++) {
            Marker marker = mMarkers.get(i);
            Item item = (Item) marker.getObject();
            if (item.isActived()) {
                // Relies on mRegionPlgs index i matching marker i, which addPoi keeps by adding to
                // both lists together.
                List<Polygon> plgs = this.mRegionPlgs.get(i);
                if (plgs != null && plgs.size() > 0) {
                    for (Polygon plg : plgs) {
                        if (plg == null) {
                            continue;
                        }
                        plg.setVisible(visible);
                    }
                }
            }
            marker.setVisible(visible);
        }
        for (Polyline poly : mPolylines) {
            poly.setVisible(visible);
        }
        if (mRoundMarker != null) {
            mRoundMarker.setVisible(visible);
        }
        if (this.mLatLonMarker != null) {
            mLatLonMarker.setVisible(visible);
        }
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraposition) {
        // Among the shown items, only RoadVideoItem reports a change here, when the zoom crosses
        // its name-label threshold; only those markers are redrawn.
        super.onCameraChangeFinish(cameraposition);
        for (Marker marker : mMarkers) {
            Item item = (Item) marker.getObject();
            int res = item.update(cameraposition);
            if (res == Item.UPDATE_RESULT_MATCH_UPDATE) {
                updateItem(marker);
            }
        }
    }

    @Override
    public boolean checkEventMarker(Marker marker) {
        // A hidden overlay claims no marker events; otherwise a marker counts as this overlay's
        // only if it is in mMarkers.
        if (!isVisible()) {
            return false;
        }
        for (Marker m : mMarkers) {
            if (m.equals(marker)) {
                return true;
            }
        }
        return false;
    }

    public int getScreenPaddingBottom() {
        return this.mScreenPaddingBottom;
    }

    /**
     * The field is only updated inside the delayed task, so the equality check compares against
     * the value from before any pending change. The camera moves by half the padding change; a
     * change from 0 to 300 scrolls by 150 pixels, and integer division turns a change of 301 into
     * 150.
     */
    public void setScreenPaddingBottom(int padding) {
        if (padding == this.mScreenPaddingBottom) {
            return;
        }

        // 延迟一会再移动视角
        this.mMapView.postDelayed(new Runnable() {
            @Override
            public void run() {
                int oldPadding = POIOverlay.this.mScreenPaddingBottom;
                POIOverlay.this.mScreenPaddingBottom = padding;
                POIOverlay.this.invalidateOffSet((padding - oldPadding) / 2);
            }
        }, 40);
    }

    /**
     * Same delayed padding change, but re-centres on the given position shifted by half the change
     * instead of scrolling the current view.
     */
    public void setScreenPaddingBottom(int padding, final LatLng latLng) {
        if (padding == this.mScreenPaddingBottom) {
            return;
        }

        // 延迟一会再移动视角
        this.mMapView.postDelayed(new Runnable() {
            @Override
            public void run() {
                int oldPadding = POIOverlay.this.mScreenPaddingBottom;
                POIOverlay.this.mScreenPaddingBottom = padding;
                POIOverlay.this.invalidateOffSet((padding - oldPadding) / 2,
                        latLng);
            }
        }, 40);
    }

    /**
     * Without a camera position nothing moves, though the new padding has already been stored by
     * the caller.
     */
    private void invalidateOffSet(float gap) {
        CameraPosition cp = mMap.getCameraPosition();
        if (cp == null) {
            return;
        }

        // With no focused POI and known bounds, the whole set is refitted so the new bottom
        // padding is honoured; otherwise the view just scrolls vertically by the gap in pixels.
        if ((mCurrShowIndex == -1) && (mPoisLatLngBounds != null)) {
            adjustMapToScreen();
        } else {
            mMap.animateCamera(CameraUpdateFactory.scrollBy(0, gap));
        }
    }

    /**
     * Shifts latLng by the gap in screen pixels at the current zoom (needcy false) and animates
     * the camera there, keeping the zoom.
     */
    private void invalidateOffSet(float gap, LatLng latLng) {
        CameraPosition cp = mMap.getCameraPosition();
        if (cp == null) {
            return;
        }

        latLng = convertOffsetPostion(latLng, cp.zoom, gap, false);
        mMap.animateCamera(CameraUpdateFactory.changeLatLng(latLng));
    }

    public OnMarkerShowListener getPoiMarkerShowListener() {
        return mPoiMarkerShowListener;
    }

    public void setPoiMarkerShowListener(OnMarkerShowListener listener) {
        this.mPoiMarkerShowListener = listener;
    }

    // Setting
    public void setPois(POI[] pois, GeoPoint geoPoint) {
        setPois(pois);
        setRoundCentPt(geoPoint);
    }

    public void setPois(POI[] pois, boolean adjust) {
        setPois(Arrays.asList(pois), adjust);
    }

    public void setPois(POI[] pois) {
        setPois(Arrays.asList(pois));
    }

    /**
     * Null POIs are skipped, so the index handed to createItem, mMarkers.size(), always equals the
     * marker's position in the list.
     */
    public void setPois(Iterable<POI> pois, boolean adjust) {
        clear();
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (POI poi : pois) {
            if (poi == null) {
                continue;
            }
            addPoi(poi);
            builder.include(new LatLng(poi.getLatLngPoint().latitude, poi
                    .getLatLngPoint().longitude));
        }
        mPoisLatLngBounds = builder.build();
        if (adjust) {
            // Index -1 makes adjustMap fit all POIs through adjustMapToScreen.
            adjustMap(-1, 0);
        }
    }

    public void setPois(Iterable<POI> pois) {
        setPois(pois, true);
    }

    public boolean setRoundCentPt(GeoPoint geoPoint) {
        // 点为空则不处理
        if (geoPoint == null || geoPoint.x == 0 || geoPoint.y == 0) {
            return false;
        }

        // 画以该点为中心的Round
        CDPoint cdPoint = VirtualEarthProjection.PixelsToLatLong(geoPoint.x,
                geoPoint.y, 20);
        LatLng latlng = new LatLng(cdPoint.y, cdPoint.x);

        // The centre marker sits at z-index 10, above inactive POI markers but below the active
        // one.
        mRoundMarker = mMap.addMarker(new MarkerOptions()
                .zIndex(DEF_ROUNDMARKER_ZINDEX)
                .position(latlng)
                .icon(BitmapDescriptorFactory
                        .fromBitmap(getBitmapByIconId(R.drawable.map_icon_biaoji))));

        // polyline
        for (Marker marker : mMarkers) {
            Polyline poly = mMap.addPolyline((new PolylineOptions()).add(
                    marker.getPosition(), latlng).color(mRoundLineColor)
                    .width(mRoundLineWidth));
            mPolylines.add(poly);
        }
        // Fits a box centred on this point that covers every marker.
        ajustMapBound(latlng);
        return true;
    }

    public void addPoi(POI poi) {
        if (poi == null) {
            return;
        }
        // Items are created before the marker so the marker's icon, title and snippet come from
        // the Item's precomputed values.
        Item item = createItem(poi, mMarkers.size());
        MarkerOptions options = new MarkerOptions();
        options.position(item.getPosition());
        Bitmap bitmap = item.getBitmap();
        // A drawn bitmap, when the item provides one, wins over the icon resource id.
        if (bitmap != null) {
            options.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
        } else {
            options.icon(BitmapDescriptorFactory.fromResource(item.getIcon()));
        }
        options.title(item.getTitle());
        options.snippet(item.getSnippet());
        // New markers follow the overlay's current visibility, so POIs added while hidden stay
        // hidden.
        options.visible(isVisible());
        Marker marker = mMap.addMarker(options);
        // The Item rides on the marker; every later handler recovers it with getObject.
        marker.setObject(item);
        mMarkers.add(marker);
        List<Polygon> plgs = generateRegionArea(item);
        // Added even when null so mRegionPlgs stays index-aligned with mMarkers.
        mRegionPlgs.add(plgs);
    }

    /**
     * Any previous position marker is removed first; a null point only clears it.
     */
    public void showLatLon(CDPoint cdPoint) {
        clearLatLonMarker();
        if (cdPoint == null) {
            return;
        }
        LatLng latlng = new LatLng(cdPoint.y, cdPoint.x);
        mLatLonMarker = mMap.addMarker(new MarkerOptions().position(latlng)
                .icon(BitmapDescriptorFactory
                        .fromBitmap(getBitmapByIconId(R.drawable.map_icon_biaoji))));
    }

    public void clearLatLonMarker() {
        if (mLatLonMarker != null) {
            mLatLonMarker.remove();
            mLatLonMarker = null;
        }
    }

    /**
     * Returns null when the item has no areas; empty point lists are skipped. Polygons start
     * hidden and are only shown by showMarker when their item becomes active.
     */
    private List<Polygon> generateRegionArea(Item item) {
        List<List<LatLng>> areaPtsList = item.getRegionAreas();
        if (areaPtsList == null || areaPtsList.size() == 0) {
            return null;
        }
        List<Polygon> plgs = new ArrayList<Polygon>();
        for (List<LatLng> latLngs : areaPtsList) {
            if (latLngs == null || latLngs.size() <= 0) {
                continue;
            }
            PolygonOptions options = new PolygonOptions().addAll(latLngs)
                    .fillColor(mRegionAreaFillClr)
                    .strokeColor(mRegionAreaLineClr)
                    .strokeWidth(mRegionAreaLineWidth).visible(false);
            Polygon plg = mMap.addPolygon(options);
            plgs.add(plg);
        }
        return plgs;
    }

    // update

    /**
     * 设置为已经付费的
     */
    public void setPaid(boolean paid) {
        // Only RuntimeParkItem reacts to the paid flag; other items report no change and keep
        // their markers as they are.
        for (Marker marker : mMarkers) {
            Item item = (Item) marker.getObject();
            int res = item.update(paid);
            if (res == Item.UPDATE_RESULT_MATCH_UPDATE) {
                updateItem(marker);
            }
        }
    }

    public void updatePois(POI[] pois) {
        for (POI poi : pois) {
            updatePoi(poi);
        }
    }

    /**
     * Stops at the first item that matches the POI by object identity; a match without a visual
     * change returns false without checking the rest. A plain Item reports a match without change
     * for its own POI, so only RuntimeParkItem can make this return true.
     */
    public boolean updatePoi(POI poi) {
        for (Marker marker : mMarkers) {
            Item item = (Item) marker.getObject();
            int res = item.update(poi);
            if (res == Item.UPDATE_RESULT_MATCH_UPDATE) {
                updateItem(marker);
                return true;
            } else if (res == Item.UPDATE_RESULT_MATCH_NOUPDATE) {
                return false;
            }
        }
        return false;
    }

    // marker的Icon根据zoom改变，交给item来做
    protected void updateItem(Marker marker) {
        Item item = (Item) marker.getObject();
        Bitmap bitmap = item.getBitmap();
        if (bitmap != null) {
            marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
        } else {
            int iconId = item.getIcon();
            marker.setIcon(BitmapDescriptorFactory
                    .fromBitmap(getBitmapByIconId(iconId)));
        }
        marker.setZIndex(item.getZIndex());
    }

    // showItem

    public void showItem(int index, float zoom, boolean animate) {
        if (mMarkers.size() - 1 >= index && index >= 0) {
            Marker marker = mMarkers.get(index);
            showMarker(marker, zoom, animate,
                    OnMarkerShowListener.SHOW_TYPE.from_code);
        }
    }

    public void showItem(int index) {
        // A zoom of -1 keeps the current zoom in showMarker.
        showItem(index, -1, true);
    }

    public void showItem(int index, float zoom) {
        showItem(index, zoom, true);
    }

    // private method

    // 移动到中心点并设置缩放等级
    private void ajustToMapCenter(LatLng centerPt, float zoomlevel) {
        // Moves immediately without animation.
        mMap.moveCamera(CameraUpdateFactory
                .newLatLngZoom(centerPt, zoomlevel));
    }

    // 将所有的poi设成可见
    private void ajustMapBound(LatLng centerPt) {
        double lngDetla = 0;
        double latDetla = 0;
        for (int i = 0, size = mMarkers.size(); i < size; i++) {
            Marker marker = mMarkers.get(i);
            LatLng cur = marker.getPosition();
            // 经度取最大的
            double curLngDetla = Math.abs(cur.longitude - centerPt.longitude);
            lngDetla = curLngDetla > lngDetla ? curLngDetla : lngDetla;
            // 纬度取最大的
            double curLatDetla = Math.abs(cur.latitude - centerPt.latitude);
            latDetla = curLatDetla > latDetla ? curLatDetla : latDetla;
        }
        // 由经度差和纬度差，计算出以centerPt为中心的矩形的四个顶点
        LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();
        boundsBuilder.include(new LatLng(centerPt.latitude + latDetla,
                centerPt.longitude + lngDetla));
        boundsBuilder.include(new LatLng(centerPt.latitude - latDetla,
                centerPt.longitude + lngDetla));
        boundsBuilder.include(new LatLng(centerPt.latitude + latDetla,
                centerPt.longitude - lngDetla));
        boundsBuilder.include(new LatLng(centerPt.latitude - latDetla,
                centerPt.longitude - lngDetla));

        LatLngBounds bounds = boundsBuilder.build();
        int padding = ResUtil.dipToPixel(mContext, DEF_BOUND_PADDING);
        // If the map throws IllegalStateException here, the camera stays where it is.
        try {
            mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds,
                    padding));
        } catch (IllegalStateException e) {
        }
    }

    /*
     * index小于0时显示全部poi，否则移动到所选poi并记录当前显示的序号
     */
    private void adjustMap(int index, float zoomLevel) {
        // Only called with -1 in this class, which fits all POIs; a non-negative index would be
        // clamped to the last marker for the position and recorded as the focused index.
        if (mMarkers.size() > 0) {
            int validIndex = -1;
            if (index >= 0) {
                validIndex = (index <= mMarkers.size() - 1) ? index
                        : mMarkers.size() - 1;
            } else {
                validIndex = 0;
            }
            if (validIndex < 0) {
                return;
            }
            LatLng velocityPt = mMarkers.get(validIndex).getPosition();
            if (index < 0) {
                this.adjustMapToScreen();
            } else {
                this.ajustToMapCenter(velocityPt, zoomLevel);
                this.mCurrShowIndex = index;
            }
        }
    }

    /**
     * Uses the bounds saved by setPois rather than recomputing them from the markers. The four
     * paddings are the 90 dp value twice, 20 plus that value, and 20 plus mScreenPaddingBottom, so
     * the last side also clears whatever covers the bottom of the screen.
     */
    private void adjustMapToScreen() {
        if (mPoisLatLngBounds == null) {
            return;
        }
        int padding = ResUtil.dipToPixel(mContext, DEF_BOUND_PADDING);
        int paddingbottom = this.mScreenPaddingBottom;
        mMap.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(
                mPoisLatLngBounds, padding, padding, 20 + ResUtil
                        .dipToPixel(mContext, DEF_BOUND_PADDING), 20
                        + paddingbottom));
    }

    // delegate method

    @Override
    public View getInfoWindow(Marker marker) {
        Item item = (Item) marker.getObject();
        // tip
        View v = LayoutInflater.from(mMapView.getContext()).inflate(
                R.layout.overlay_tip, mMapView, false);

        TextView tipItemTitle = ((TextView) v
                .findViewById(R.id.tip_item_title));
        tipItemTitle.setText(item.getTitle());

        TextView tipItemSnippet = ((TextView) v
                .findViewById(R.id.tip_item_snippet));
        if (item.isShowSnippet()) {
            tipItemSnippet.setText(item.getSnippet());
            tipItemSnippet.setVisibility(View.VISIBLE);
        } else {
            tipItemSnippet.setVisibility(View.GONE);
        }

        TextView tipItemExtra = ((TextView) v
                .findViewById(R.id.tip_item_extra));
        if (item.isShowExtra()) {
            tipItemExtra.setText(item.getExtra());
            tipItemExtra.setVisibility(View.VISIBLE);
        } else {
            tipItemExtra.setVisibility(View.GONE);
        }

        TextView tipItemHint = ((TextView) v.findViewById(R.id.tip_item_hint));
        if (item.isShowHint()) {
            tipItemHint.setText(item.getHint());
            tipItemHint.setVisibility(View.VISIBLE);
        } else {
            tipItemHint.setVisibility(View.GONE);
        }

        // tip_round_layout

        View tipRoundLayout = v.findViewById(R.id.tip_round_layout);
        tipRoundLayout.setTag(marker);
        tipRoundLayout.setOnClickListener(this);

        // tip_error_location_layout

        View errorLayout = v.findViewById(R.id.tip_error_location_layout);
        // The error-location row is hidden in every case.
        errorLayout.setVisibility(View.GONE);

        // tip_route_layout
        View tipRouteLayout = v.findViewById(R.id.tip_route_layout);
        tipRouteLayout.setTag(marker);
        tipRouteLayout.setOnClickListener(this);

        // tip_share_layout
        View tipShareLayout = v.findViewById(R.id.tip_share_layout);
        tipShareLayout.setTag(marker);
        tipShareLayout.setOnClickListener(this);

        // tip_guide_layout
        View tipGuideLayout = v.findViewById(R.id.tip_guide_layout);
        // Only items that ask for it, such as ViewPotItem, show the guide button and get its click
        // handler.
        if (item.isShowGuide()) {
            tipGuideLayout.setTag(marker);
            tipGuideLayout.setOnClickListener(this);
            tipGuideLayout.setVisibility(View.VISIBLE);
        } else {
            tipGuideLayout.setVisibility(View.GONE);
        }
        return v;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // Clicking the window itself opens the detail screen for the marker's POI.
        onDetail((Item) marker.getObject());
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Activates the tapped marker and centres on it at the current zoom, reported to the
        // listener as from_tap; returns true in every case.
        showMarker(marker, -1, true,
                OnMarkerShowListener.SHOW_TYPE.from_tap);
        return true;
    }

    /**
     * Sets every item's active flag and redraws only those that changed; polygon visibility and
     * the focused index are left as they are.
     */
    public void activeAll(boolean actived) {
        for (Marker marker : mMarkers) {
            Item item = (Item) marker.getObject();
            int res = item.updateActive(actived);
            if (res == Item.UPDATE_RESULT_MATCH_UPDATE) {
                updateItem(marker);
            }
        }
    }

    /**
     * Moves latLng vertically on screen by pixel offsets. The zoom is truncated to an int for the
     * pixel conversion, and ratio is the map's pixel height at that zoom per screen pixel. With
     * needcy false the point moves down by botoffpix scaled by ratio; with needcy true the result
     * is the camera centre that places latLng in the middle of the area above the bottom offset. A
     * null latLng is returned unchanged.
     */
    protected LatLng convertOffsetPostion(LatLng latLng, float zoom,
            float botoffpix, boolean needcy) {
        if (latLng != null) {
            GeoPoint center = NaviUtilTools.latLongToPixels(latLng.latitude,
                    latLng.longitude, (int) zoom);
            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            LatLngBounds bounds = mMap.getProjection().getMapBounds(latLng,
                    zoom);
            GeoPoint northeast = NaviUtilTools.latLongToPixels(
                    bounds.northeast.latitude, bounds.northeast.longitude,
                    (int) zoom);
            GeoPoint southwest = NaviUtilTools.latLongToPixels(
                    bounds.southwest.latitude, bounds.southwest.longitude,
                    (int) zoom);
            float ratio = 1.0f * (southwest.y - northeast.y) / dm.heightPixels;
            if (needcy) {
                // Example with ratio 1, screen height 1000, offset 200, centre y 5000 and
                // north-east y 4500: north-east becomes 4900 and the centre 5100. The point then
                // sits at screen y 400, the middle of the top 800 pixels.
                northeast.y += ratio * ((dm.heightPixels - botoffpix) / 2);
                center.y = center.y + center.y - northeast.y;
            } else {
                center.y += ratio * botoffpix;
            }
            CDPoint cdPoint = NaviUtilTools.pixelsToLatLong(center, (int) zoom);
            latLng = new LatLng(cdPoint.getY(), cdPoint.getX());
        }
        return latLng;
    }

    /**
     * Walks all markers once: the given marker becomes active and the rest inactive, and only
     * items whose active state changed are redrawn. A marker not in the list deactivates
     * everything, but the camera still moves to it when animating.
     */
    protected void showMarker(Marker marker, float zoom, boolean animate,
            OnMarkerShowListener.SHOW_TYPE type) {
        boolean flag = true;
        for (int j = 0, mj = mMarkers.size(); j < mj; j++) {
            Marker m = mMarkers.get(j);
            Item item = (Item) m.getObject();
            List<Polygon> plgs = this.mRegionPlgs.get(j);
            int res = Item.UPDATE_RESULT_NOMATCH;
            if (m.equals(marker)) {
                // The focus index is set before the listener fires, so a listener can rely on it.
                mCurrShowIndex = j;
                res = item.updateActive(true);
                marker.setToTop();
                triggerMarkerShow(j, marker, type);
                // For an item with region outlines, the outlines are shown and the camera jumps to
                // fit them, whether or not animate is set; flag then suppresses the centring
                // below.
                if (plgs != null && plgs.size() > 0) {
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    for (Polygon plg : plgs) {
                        if (plg == null) {
                            continue;
                        }
                        plg.setVisible(true);
                        List<LatLng> latLngs = plg.getPoints();
                        for (LatLng latLng : latLngs) {
                            builder.include(latLng);
                        }
                    }
                    LatLngBounds bounds = builder.build();
                    int paddingbottom = this.mScreenPaddingBottom;
                    mMap.moveCamera(CameraUpdateFactory.newLatLngBoundsRect(
                            bounds, DEF_BOUND_PADDING_LR, DEF_BOUND_PADDING_LR,
                            6 + ResUtil.dipToPixel(mContext, DEF_BOUND_PADDING),
                            6 + paddingbottom));
                    flag = false;
                }
            } else {
                // Other items lose their active state and their outlines are hidden, so at most
                // the focused POI's regions are visible.
                res = item.updateActive(false);
                if (plgs != null && plgs.size() > 0) {
                    for (Polygon plg : plgs) {
                        if (plg == null) {
                            continue;
                        }
                        plg.setVisible(false);
                    }
                }
            }
            if (res == Item.UPDATE_RESULT_MATCH_UPDATE) {
                updateItem(m);
            }
        }
        if (!animate) {
            return;
        }
        if (flag) {
            // A non-negative zoom animates to that zoom; otherwise the current zoom is kept, or 13
            // when no camera position is available, and is used only to compute the offset
            // position.
            if (zoom >= 0) {
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                        convertOffsetPostion(marker.getPosition(), zoom,
                                this.mScreenPaddingBottom, true), zoom));
            } else {
                CameraPosition cp = mMap.getCameraPosition();
                zoom = cp != null ? cp.zoom : 13;
                mMap.animateCamera(CameraUpdateFactory.changeLatLng(convertOffsetPostion(
                        marker.getPosition(), zoom,
                        this.mScreenPaddingBottom, true)));
            }
        }
    }

    /**
     * Passes the marker's index in mMarkers, the marker and how it was shown.
     */
    private void triggerMarkerShow(int j, Marker marker,
            OnMarkerShowListener.SHOW_TYPE type) {
        if (mPoiMarkerShowListener != null) {
            mPoiMarkerShowListener.onMarkerShow(j, marker, type);
        }
    }

    @Override
    public void onClick(View v) {
        // The tag is the marker set in getInfoWindow; views with other ids do nothing.
        Marker marker = (Marker) v.getTag();
        Item item = (Item) marker.getObject();
        int id = v.getId();
        switch (id) {
        case R.id.tip_round_layout:
            onAround(item);
            break;
        case R.id.tip_route_layout:
            onRoute(item);
            break;
        case R.id.tip_share_layout:
            onShare(item);
            break;
        case R.id.tip_guide_layout:
            onGuide(item);
            break;
        default:
            break;
        }
    }

    // callback

    private void onDetail(Item item) {
        // The same POI is placed under two extra keys for the detail screen.
        Bundle bundle = new Bundle();
        POI poi = item.toPoi();
        bundle.putSerializable("POI", poi);
        bundle.putSerializable("DETAIL_POI", poi);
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

    private void onGuide(Item item) {
        OverlayHelper.onGuide(mContext, item.toPoi());
    }

    /**
     * Picks the item type in priority order: runtime-park POIs, then view-pot POIs flagged either
     * way, then POIs whose road-video value is present and not "0", then the plain item. For
     * runtime-park items the paid argument comes from the global order status, not from the POI.
     */
    private Item createItem(POI poi, int index) {
        boolean paid = poi.hasRuntimePark();
        SoundViewsPot viewpot = poi.getViewPot();
        boolean is51Guide = viewpot != null
                && (viewpot.is51Guide() || viewpot.isTouchChina());
        String roadVideo = poi.getRoadVideo().getRoadVideoAvail();
        Item item = null;
        if (paid) {
            boolean isOrdered = RuntimeParkOrderStatus.instance().isOrdered();
            item = new RuntimeParkItem(poi, index, isOrdered);
        } else if (is51Guide) {
            item = new ViewPotItem(poi, index, false);
        } else if (roadVideo != null && !roadVideo.equals("0")) {
            item = new RoadVideoItem(poi, index, false,
                    mMap.getCameraPosition());
        } else {
            item = new Item(poi, index, false);
        }
        return item;
    }

    /**
     * Precomputes a POI's display values and answers update requests with one of three codes:
     * NOMATCH means the request is not about this item, MATCH_NOUPDATE means it matched but the
     * look is unchanged, and MATCH_UPDATE means the marker must be redrawn.
     */
    static class Item {

        public static final int UPDATE_RESULT_NOMATCH = 0;
        public static final int UPDATE_RESULT_MATCH_NOUPDATE = 1;
        public static final int UPDATE_RESULT_MATCH_UPDATE = 2;

        // 原始数据
        protected POI mPoi;
        /**
         * Passed through the constructor; only RuntimeParkItem reads or changes it.
         */
        protected boolean mPaid;
        protected int mIndex;
        // 展示的东西直接提前计算，在update函数中修改
        protected LatLng mPosition;
        protected String mTitle;
        protected String mSnippet;
        protected String mExtra;
        protected String mHint;
        protected boolean mActived;
        protected List<List<LatLng>> mRegionAreas;

        /**
         * The init methods run from this constructor, so subclass overrides run before the
         * subclass's own field initialisers. initExtra runs before initHint, which RuntimeParkItem
         * relies on.
         */
        public Item(POI poi, int index, boolean paid) {
            this.mPoi = poi;
            this.mIndex = index;
            this.mPaid = paid;
            initPosition();
            initTitle();
            initSnippet();
            initExtra();
            initHint();
            initRegionArea();
        }

        public int update(POI updatepoi) {
            // Matching is by object identity, not by POI contents.
            if (updatepoi != null && updatepoi == mPoi) {
                return UPDATE_RESULT_MATCH_NOUPDATE;
            } else {
                return UPDATE_RESULT_NOMATCH;
            }
        }

        /**
         * The base item never changes with the paid flag or the camera, but counts as matched so
         * subclasses can build on the result.
         */
        public int update(boolean paid) {
            return UPDATE_RESULT_MATCH_NOUPDATE;
        }

        public int update(CameraPosition cloc) {
            return UPDATE_RESULT_MATCH_NOUPDATE;
        }

        /**
         * Reports a change only when the flag actually flips, so callers redraw only markers whose
         * state changed.
         */
        public int updateActive(boolean newActived) {
            if (newActived == isActived()) {
                return UPDATE_RESULT_MATCH_NOUPDATE;
            } else {
                setActived(newActived);
                return UPDATE_RESULT_MATCH_UPDATE;
            }
        }

        protected void initRegionArea() {
            String regionOutlineString = mPoi.getAreaOutline();
            // A blank outline leaves mRegionAreas null, which makes generateRegionArea return null
            // and gives the POI no polygons.
            if (!StringUtils.isBlank(regionOutlineString)) {
                mRegionAreas = RegionAreaParseUtil
                        .regionInfoToLatLngs(regionOutlineString);
            }
        }

        protected void initPosition() {
            mPosition = new LatLng(mPoi.getLatLngPoint().latitude, mPoi
                    .getLatLngPoint().longitude);
        }

        protected void initTitle() {
            String name = mPoi.getmName();
            String customName = mPoi.getCustomName();
            // An empty or null name falls back to the custom name.
            this.mTitle = (name == null || name.equals("")) ? customName : name;
        }

        protected void initSnippet() {
            String snippet = mPoi.mSinppet;
            // An empty or null snippet falls back to the address.
            this.mSnippet = (snippet == null || snippet.equals("")) ? mPoi
                    .getmAddr() : snippet;
        }

        protected void initExtra() {
            this.mExtra = "";
        }

        protected void initHint() {
            this.mHint = "";
        }

        public LatLng getPosition() {
            return mPosition;
        }

        /**
         * A POI's own non-zero mIconId is used directly. Otherwise, without an extra icon, the
         * code is 0 or 400 when active, plus index+1 for the first 12 items: index 2 active gives
         * 403, index 15 inactive gives 0. With an extra icon it is 20 plus that value whatever the
         * active state, e.g. 25. The computed number is handed to OverlayMarker.getIcon.
         */
        public int getIcon() {
            int iconId = 0;
            if (mPoi.mIconId == 0) {
                int base = 0;
                if (mPoi.mExtraIconId == 0) {
                    base = isActived() ? 400 : 0;
                    if (mIndex < 12) {
                        base += mIndex + 1;
                    }
                } else {
                    base = 20;
                    base += mPoi.mExtraIconId;
                }
                iconId = base;
            } else {
                iconId = mPoi.mIconId;
            }
            return OverlayMarker.getIcon(iconId);
        }

        public float getZIndex() {
            // Active markers draw at 20 so they stay above the round-centre marker and the other
            // POIs.
            return isActived() ? DEF_ACTIVEMARKER_ZINDEX : 0f;
        }

        /**
         * Null tells addPoi and updateItem to fall back to getIcon.
         */
        public Bitmap getBitmap() {
            return null;
        }

        public String getTitle() {
            return mTitle;
        }

        public String getSnippet() {
            return mSnippet;
        }

        public boolean isShowSnippet() {
            // Empty strings count as absent, so the info window hides the row.
            return !(getSnippet() == null || getSnippet().equals(""));
        }

        public List<List<LatLng>> getRegionAreas() {
            return mRegionAreas;
        }

        public String getExtra() {
            return mExtra;
        }

        public boolean isShowExtra() {
            return !(getExtra() == null || getExtra().equals(""));
        }

        public String getHint() {
            return mHint;
        }

        public boolean isShowHint() {
            return !(getHint() == null || getHint().equals(""));
        }

        /**
         * Only ViewPotItem shows the guide button.
         */
        public boolean isShowGuide() {
            return false;
        }

        public boolean isActived() {
            return mActived;
        }

        public void setActived(boolean actived) {
            this.mActived = actived;
        }

        public POI toPoi() {
            return mPoi;
        }

        public int getIndex() {
            return mIndex;
        }
    }

    class ViewPotItem extends Item {

        public ViewPotItem(POI poi, int index, boolean paid) {
            super(poi, index, paid);
        }

        @Override
        public int getIcon() {
            // Uses fixed view-pot icons, with the _p variant while active.
            return isActived() ? R.drawable.marker_viewpot_p
                    : R.drawable.marker_viewpot;
        }

        @Override
        public boolean isShowGuide() {
            return true;
        }
    }

    /**
     * Road-video marker that, at zoom 14 or above, draws its title as a label above the icon;
     * below that it uses a plain icon.
     */
    class RoadVideoItem extends Item {

        private static final int DEFAULT_SHOW_NAME_ZOOM = 14;

        private boolean mShowName = false;

        /**
         * Never set in this class, so getBitmap depends only on mShowName.
         */
        private boolean mShowInfoWindow = false;

        public RoadVideoItem(POI poi, int index, boolean paid) {
            super(poi, index, paid);
        }

        public RoadVideoItem(POI poi, int index, boolean paid,
                CameraPosition cameraPosition) {
            super(poi, index, paid);
            // Primes mShowName from the camera at creation so the first icon already matches the
            // zoom; the result code is ignored because no marker exists yet.
            update(cameraPosition);
        }

        @Override
        public int getIcon() {
            // A free value of "0" selects the common video icons, any other value the free-video
            // ones.
            if (mPoi.getRoadVideo().getRoadVideoFree().equals("0")) {
                return isActived() ? R.drawable.commonvideo_icon_p
                        : R.drawable.commonvideo_icon;
            } else {
                return isActived() ? R.drawable.commonvideo_freeicon_p
                        : R.drawable.commonvideo_freeicon;
            }
        }

        @Override
        public int update(CameraPosition cloc) {
            int res = UPDATE_RESULT_MATCH_NOUPDATE;
            boolean showname = false;
            // Reports a change only when the zoom crosses 14 in either direction, so
            // onCameraChangeFinish redraws the marker only at that boundary.
            if (cloc.zoom >= DEFAULT_SHOW_NAME_ZOOM) {
                showname = true;
            }
            if (mShowName != showname) {
                mShowName = showname;
                res = UPDATE_RESULT_MATCH_UPDATE;
            }
            return res;
        }

        @Override
        public Bitmap getBitmap() {
            // Null while names are hidden makes the marker fall back to the plain icon.
            if (mShowInfoWindow || !mShowName) {
                return null;
            }
            String title = getTitle();
            int markerIcon = getIcon();
            Bitmap markerBitmap = BitmapFactory.decodeResource(
                    POIOverlay.this.mContext.getResources(), markerIcon);
            int markerHeight = markerBitmap.getHeight();
            int markerWidth = markerBitmap.getWidth();

            DisplayMetrics displayMetrics = POIOverlay.this.mContext
                    .getResources().getDisplayMetrics();
            float density = displayMetrics.density;
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.parseColor("#404f5a"));
            final int BUTTON_TEXT_SIZE = 12;
            int textSize = (int) (BUTTON_TEXT_SIZE * density);
            paint.setTextSize(textSize);
            Rect bounds = new Rect();
            paint.getTextBounds(title, 0, title.length(), bounds);

            // The label background is 24 pixels wider than the text on each side and 48 pixels
            // taller; the bitmap is as wide as the wider of label and icon and as tall as both
            // stacked.
            int backWidth = bounds.width() + 48;
            int backHeight = bounds.height() + 48;

            int runtimeTextWidth = backWidth;
            int runtimeTextHeight = backHeight;

            int totalWidth = Math.max(markerWidth, runtimeTextWidth);
            int totalHeight = markerHeight + runtimeTextHeight;

            Bitmap positionBitmap = Bitmap.createBitmap(totalWidth, totalHeight,
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(positionBitmap);

            NinePatchDrawable npd = (NinePatchDrawable) POIOverlay.this.mContext
                    .getResources().getDrawable(R.drawable.roadtextback);
            int backLeft = Math.max((totalWidth - runtimeTextWidth) / 2, 0);
            npd.setBounds(backLeft, 0, backLeft + runtimeTextWidth, runtimeTextHeight);
            npd.draw(canvas);

            int markerToNameDis = 0;
            // The icon is drawn centred under the label. Example: text 100x20 and icon 40x60 give
            // a 148x68 label, a 148x128 bitmap and the icon at x 54, y 68.
            canvas.drawBitmap(markerBitmap, Math.max(
                    (totalWidth - markerWidth) / 2, 0), runtimeTextHeight
                    + markerToNameDis, paint);

            int startX = Math.max((totalWidth - runtimeTextWidth) / 2, 0);
            int textY = runtimeTextHeight / 2;
            // The text starts 24 pixels into the label, and its baseline sits 12 pixels below the
            // label's middle; in the example, x 24 and y 46.
            startX += 24;
            textY += 12;
            canvas.drawText(title, startX, textY, paint);

            // The decoded icon has already been drawn into the new bitmap, so it is recycled here.
            markerBitmap.recycle();

            return positionBitmap;
        }
    }

    /**
     * mPaid holds whether the parking service has been ordered. When true, the marker is a drawn
     * bitmap showing the free-space count; otherwise it is a fixed icon with the count masked in
     * the info window.
     */
    class RuntimeParkItem extends Item {

        // 只用于智能泊车个数的变化
        private int mLeftParkCount;

        public RuntimeParkItem(POI poi, int index, boolean paid) {
            super(poi, index, paid);
        }

        @Override
        public int update(POI updatepoi) {
            // The superclass matches by identity, so updatepoi is the same object as mPoi, and its
            // count may have changed in place since the last read.
            int res = super.update(updatepoi);
            if (res != UPDATE_RESULT_NOMATCH) {
                int oldLeft = mLeftParkCount;
                int newLeft = updatepoi.getRuntimeParkLeftCount();
                if (oldLeft == newLeft) {
                    res = UPDATE_RESULT_MATCH_NOUPDATE;
                } else {
                    mLeftParkCount = updatepoi.getRuntimeParkLeftCount();
                    // initExtra re-reads the count and must run before initHint, which depends on
                    // it.
                    initExtra();
                    initHint();
                    initSnippet();
                    res = UPDATE_RESULT_MATCH_UPDATE;
                }
            }
            return res;
        }

        @Override
        public int update(boolean paid) {
            // The superclass always reports a match here, so the comparison of old and new paid
            // flags decides the result.
            int res = super.update(paid);
            if (res != UPDATE_RESULT_NOMATCH) {
                boolean oldPaid = mPaid;
                boolean newPaid = paid;
                if (oldPaid == newPaid) {
                    res = UPDATE_RESULT_MATCH_NOUPDATE;
                } else {
                    mPaid = paid;
                    initExtra();
                    initHint();
                    initSnippet();
                    res = UPDATE_RESULT_MATCH_UPDATE;
                }
            }
            return res;
        }

        @Override
        protected void initExtra() {
            mLeftParkCount = mPoi.getRuntimeParkLeftCount();
            // A negative count means no count is known and the row stays empty; when unpaid the
            // number is masked with an asterisk.
            if (mLeftParkCount >= 0) {
                if (mPaid) {
                    mExtra = "空余车位：" + mLeftParkCount;
                } else {
                    mExtra = "空余车位：*";
                }
            } else {
                mExtra = "";
            }
        }

        @Override
        protected void initHint() {
            // The prompt hint appears only when a count is known and the service is unpaid.
            if (mLeftParkCount >= 0) {
                mHint = mPaid ? "" : "点击查看实时停车位";
            } else {
                mHint = "";
            }
        }

        @Override
        protected void initSnippet() {
            // The address or snippet is shown only when paid; otherwise the snippet row is hidden.
            if (mPaid) {
                super.initSnippet();
            } else {
                this.mSnippet = "";
            }
        }

        @Override
        public int getIcon() {
            if (mPaid) {
                // Returns 0 when paid because getBitmap then supplies the image, and the marker
                // code uses the bitmap first.
                return 0;
            }
            return isActived() ? R.drawable.runtimepark_unpaid_p
                    : R.drawable.runtimepark_unpaid;
        }

        @Override
        public Bitmap getBitmap() {
            if (!mPaid) {
                return null;
            }
            String infoParkCount = String.valueOf(mLeftParkCount);

            int markerIcon;
            int textColor;
            // Three bands choose the icon and text colour: 0 or less, 1 to 9, and 10 or more, each
            // with an active _p variant.
            if (mLeftParkCount <= 0) {
                markerIcon = isActived() ? R.drawable.runtime_black_new_p
                        : R.drawable.runtime_black_new;
                textColor = Color.parseColor("#fe6947");
            } else {
                if (mLeftParkCount < 10) {
                    markerIcon = isActived() ? R.drawable.runtime_half_new_p
                            : R.drawable.runtime_half_new;
                    textColor = Color.parseColor("#ff9625");
                } else {
                    markerIcon = isActived() ? R.drawable.runtime_full_new_p
                            : R.drawable.runtime_full_new;
                    textColor = Color.parseColor("#7fc62b");
                }
            }

            Bitmap markerBitmap = BitmapFactory.decodeResource(
                    POIOverlay.this.mContext.getResources(), markerIcon);

            DisplayMetrics displayMetrics = POIOverlay.this.mContext
                    .getResources().getDisplayMetrics();
            float density = displayMetrics.density;

            Bitmap.Config config = markerBitmap.getConfig();
            if (config == null) {
                config = Bitmap.Config.ARGB_8888;
            }
            // Android's Canvas needs a mutable bitmap, so the decoded icon is copied mutable, with
            // ARGB_8888 when the decoded config is unknown.
            markerBitmap = markerBitmap.copy(config, true);

            boolean actived = isActived();
            int textSize = 12;
            // Counts with fewer than three digits use size 22 active and 12 inactive, longer ones
            // 15 and 7, all scaled by screen density.
            if (infoParkCount.length() < 3) {
                textSize = actived ? 22 : 12;
            } else {
                textSize = actived ? 15 : 7;
            }

            Canvas canvas = new Canvas(markerBitmap);

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

            paint.setColor(textColor);
            paint.setTextSize((int) (textSize * density));
            paint.setShadowLayer(1f, 0f, 1f, Color.DKGRAY);
            paint.setTextAlign(Paint.Align.CENTER);

            Rect bounds = new Rect();
            paint.getTextBounds(infoParkCount, 0, infoParkCount.length(),
                    bounds);

            // Centre alignment puts the text in the middle horizontally, and the baseline at half
            // of height plus text height centres it vertically: an 80-pixel icon with 20-pixel
            // text gets baseline 50.
            canvas.drawText(infoParkCount, markerBitmap.getWidth() / 2,
                    (markerBitmap.getHeight() + bounds.height()) / 2, paint);

            return markerBitmap;
        }
    }

    public int getRoundLineColor() {
        return mRoundLineColor;
    }

    public void setRoundLineColor(int color) {
        // Affects only lines created by later setRoundCentPt calls; existing polylines keep their
        // colour.
        this.mRoundLineColor = color;
    }

    public float getRoundLineWidth() {
        return mRoundLineWidth;
    }

    /**
     * Takes an int and, like the colour, applies only to lines drawn afterwards.
     */
    public void setRoundLineWidth(int width) {
        this.mRoundLineWidth = width;
    }
}
