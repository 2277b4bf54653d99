package com.obnofen.api.maps;

import android.view.MotionEvent;
import android.view.View;

import com.obnofen.api.maps.model.CameraPosition;
import com.obnofen.api.maps.model.Circle;
import com.obnofen.api.maps.model.CircleOptions;
import com.obnofen.api.maps.model.Event;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.maps.model.Marker;
import com.obnofen.api.maps.model.MarkerOptions;
import com.obnofen.api.maps.model.NavigateArrow;
import com.obnofen.api.maps.model.NavigateArrowOptions;
import com.obnofen.api.maps.model.Poi;
import com.obnofen.api.maps.model.Polygon;
import com.obnofen.api.maps.model.PolygonOptions;
import com.obnofen.api.maps.model.Polyline;
import com.obnofen.api.maps.model.PolylineOptions;
import com.obnofen.internal.maps.KMap;
import com.obnofen.internal.maps.model.KCircle;
import com.obnofen.internal.maps.model.KCircleOptions;
import com.obnofen.internal.maps.model.KMarker;

/**
 * 地图的控制类：相机、覆盖物、监听器和图层开关。由MapView创建，包装KMap。
 */
public class Map {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    private static final long DEFAULT_ANIMATION_DURATION = 250;

    private final KMap mKMap;
    private int mMapType = MAP_TYPE_NORMAL;
    private boolean mTrafficEnabled = false;
    private boolean mTrafficEventEnabled = false;
    private boolean mBuildingsShown = true;
    private int mMapTextZIndex = 0;
    private float mTextSizeZoomRate = 1.0f;
    private OnPOIClickListener mOnPOIClickListener;
    private OnEventClickListener mOnEventClickListener;

    public Map(KMap map) {
        mKMap = map;
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();

        /**
         * The engine here always loads, so nothing calls this yet.
         */
        default void onMapLoadFailure() {
        }
    }

    /**
     * onCameraChange comes with every step of a move, onCameraChangeFinish when it ends.
     */
    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    /**
     * Returning false lets the map open the marker's info window.
     */
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    /**
     * Clicks on the engine's own labels; the stand-in engine has none to report.
     */
    public interface OnPOIClickListener {
        void onPOIClick(Poi poi);
    }

    /**
     * Clicks on the engine's traffic events; the stand-in engine has none to report.
     */
    public interface OnEventClickListener {
        void onEventClick(Event event);
    }

    public interface OnPolylineClickListener {
        void onPolylineClick(Polyline polyline, LatLng point);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    /**
     * getInfoWindow gives the whole window; when it returns null, getInfoContents gives what goes
     * inside the default frame. An adapter without contents of its own gives none.
     */
    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        default View getInfoContents(Marker marker) {
            return null;
        }
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public final CameraPosition getCameraPosition() {
        return mKMap.getCameraPosition().toCameraPosition();
    }

    public final float getMaxZoomLevel() {
        return KMap.MAX_ZOOM_LEVEL;
    }

    public final float getMinZoomLevel() {
        return KMap.MIN_ZOOM_LEVEL;
    }

    public final void moveCamera(CameraUpdate update) {
        mKMap.moveCamera(update.apply(mKMap));
    }

    public final void animateCamera(CameraUpdate update) {
        animateCamera(update, DEFAULT_ANIMATION_DURATION, null);
    }

    public final void animateCamera(CameraUpdate update, CancelableCallback callback) {
        animateCamera(update, DEFAULT_ANIMATION_DURATION, callback);
    }

    public final void animateCamera(CameraUpdate update, long durationMs, CancelableCallback callback) {
        mKMap.animateCamera(update.apply(mKMap), durationMs, callback);
    }

    public final void stopAnimation() {
        mKMap.stopAnimation();
    }

    /**
     * Draws the camera target at these fractions of the view's width and height instead of its
     * middle (0.5, 0.5).
     */
    public final void setPointToCenter(float x, float y) {
        mKMap.setPointToCenter(x, y);
    }

    public final Projection getProjection() {
        return new Projection(mKMap);
    }

    public final UiSettings getUiSettings() {
        return mKMap.getUiSettings();
    }

    public final float getScalePerPixel() {
        return mKMap.getScalePerPixel();
    }

    public final Marker addMarker(MarkerOptions options) {
        KMarker kMarker = mKMap.addOverlay(new KMarker(options));
        Marker marker = new Marker(kMarker, mKMap);
        kMarker.setParent(marker);
        return marker;
    }

    public final Polyline addPolyline(PolylineOptions options) {
        return mKMap.addOverlay(new Polyline(options));
    }

    public final Polygon addPolygon(PolygonOptions options) {
        return mKMap.addOverlay(new Polygon(options));
    }

    public final Circle addCircle(CircleOptions options) {
        KCircle kCircle = new KCircle();
        kCircle.setCircleOptions(new KCircleOptions(options));
        mKMap.addOverlay(kCircle);
        Circle circle = new Circle(kCircle);
        kCircle.setParent(circle);
        return circle;
    }

    public final NavigateArrow addNavigateArrow(NavigateArrowOptions options) {
        return mKMap.addOverlay(new NavigateArrow(options));
    }

    /**
     * Removes every overlay and closes the info window.
     */
    public final void clear() {
        mKMap.clear();
    }

    /**
     * Draws the map again from the engine's data.
     */
    public final void reloadMap() {
        mKMap.getMapView().postInvalidate();
    }

    public final int getMapType() {
        return mMapType;
    }

    public final void setMapType(int type) {
        mMapType = type;
        mKMap.getMapView().postInvalidate();
    }

    public final boolean isTrafficEnabled() {
        return mTrafficEnabled;
    }

    public final void setTrafficEnabled(boolean enabled) {
        mTrafficEnabled = enabled;
        mKMap.getMapView().postInvalidate();
    }

    public final void setTrafficEventEnabled(boolean enabled) {
        mTrafficEventEnabled = enabled;
    }

    public final void showBuildings(boolean shown) {
        mBuildingsShown = shown;
    }

    public final void setMapTextZIndex(int zIndex) {
        mMapTextZIndex = zIndex;
    }

    public final void SetTextSizeZoomRate(float rate) {
        mTextSizeZoomRate = rate;
    }

    public final void setOnMapClickListener(OnMapClickListener listener) {
        mKMap.setOnMapClickListener(listener);
    }

    public final void setOnMapLongClickListener(OnMapLongClickListener listener) {
        mKMap.setOnMapLongClickListener(listener);
    }

    public final void setOnMapTouchListener(OnMapTouchListener listener) {
        mKMap.setOnMapTouchListener(listener);
    }

    public final void setOnMapLoadedListener(OnMapLoadedListener listener) {
        mKMap.setOnMapLoadedListener(listener);
    }

    public final void setOnCameraChangeListener(OnCameraChangeListener listener) {
        mKMap.setOnCameraChangeListener(listener);
    }

    public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mKMap.setOnMarkerClickListener(listener);
    }

    public final void setOnMarkerDragListener(OnMarkerDragListener listener) {
        mKMap.setOnMarkerDragListener(listener);
    }

    public final void setOnPolylineClickListener(OnPolylineClickListener listener) {
        mKMap.setOnPolylineClickListener(listener);
    }

    public final void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        mKMap.setOnInfoWindowClickListener(listener);
    }

    public final void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        mKMap.setInfoWindowAdapter(adapter);
    }

    public final void setOnPOIClickListener(OnPOIClickListener listener) {
        mOnPOIClickListener = listener;
    }

    public final void setOnEventClickListener(OnEventClickListener listener) {
        mOnEventClickListener = listener;
    }
}
