/*
 * An abstract activity built on LocationActivity that hosts one map view and sends map events to
 * the fragment currently in the container. onCreate inflates the subclass's layout, creates the
 * map view with the saved state, takes its Map, sets its controls and gestures, and makes the
 * activity the listener for every map event. Each handler forwards only when the container holds a
 * MapBaseFragment. The camera center, zoom, bearing and tilt go to MapViewConfig in onStop and
 * come back in onMapLoaded, before the fragment is notified. The map view also receives
 * onSaveInstanceState from the activity, and key and permission events reach the top fragment.
 */
package com.autonavi.minimap;

import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.CameraUpdateFactory;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.model.CameraPosition;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.maps.model.Marker;
import com.obnofen.api.maps.model.Poi;
import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.config.MapViewConfig;
import com.autonavi.jalnovio.ui.fragment.BaseFragment;
import com.autonavi.jalnovio.ui.fragment.MapBaseFragment;
import com.autonavi.jalnovio.ui.fragment.MapLayoutBaseFragment;
import com.autonavi.jalnovio.ui.interfaces.IMapPosInterface;
import com.autonavi.jalnovio.ui.interfaces.IMapViewInterface;
import com.autonavi.minimap.base.LocationActivity;
import com.autonavi.minimap.util.VirtualEarthProjection;

public abstract class BaseMapLocationFragmentActivity extends LocationActivity implements Map.InfoWindowAdapter, Map.OnCameraChangeListener, Map.OnInfoWindowClickListener, Map.OnMapClickListener, Map.OnMapLoadedListener, Map.OnMapLongClickListener, Map.OnMapTouchListener, Map.OnMarkerClickListener, Map.OnPOIClickListener, IMapPosInterface, IMapViewInterface {
    /**
     * Set in onCreate from the map view and read by every map helper below; it is null until
     * onCreate has run.
     */
    private Map mMap;
    private MapView mMapView;

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResource());
        // Needs a MapView with id mapview in the layout that getLayoutResource names.
        this.mMapView = (MapView) findViewById(R.id.mapview);
        // The view is created with the saved state before its Map is requested and configured.
        this.mMapView.onCreate(savedInstanceState);
        this.mMap = this.mMapView.getMap();
        initMapViewUi();
        initMapEvent();
    }

    protected void onStop() {
        super.onStop();
        // Writes the camera on every stop so the next load of the map starts where the user left
        // it.
        saveMapState();
    }

    protected void onResume() {
        super.onResume();
        this.mMapView.onResume();
    }

    protected void onPause() {
        super.onPause();
        this.mMapView.onPause();
    }

    protected void onDestroy() {
        super.onDestroy();
        // Here the activity's own onDestroy runs first and the map view is torn down after it.
        this.mMapView.onDestroy();
    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the map view add its own state to the same bundle that onCreate later passes to
        // mMapView.onCreate.
        this.mMapView.onSaveInstanceState(outState);
    }

    /**
     * Forwarded only to a MapBaseFragment on top; otherwise the touch is ignored, and the click,
     * POI, info window and camera handlers follow the same rule.
     */
    public void onTouch(MotionEvent motionEvent) {
        MapBaseFragment currentTopMapFragment = getCurrentTopMapFragment();
        if (currentTopMapFragment != null) {
            currentTopMapFragment.onTouch(motionEvent);
        }
    }

    public void onMapClick(LatLng latLng) {
        MapBaseFragment currentTopMapFragment = getCurrentTopMapFragment();
        if (currentTopMapFragment != null) {
            currentTopMapFragment.onMapClick(latLng);
        }
    }

    public void onMapLongClick(LatLng latLng) {
        MapBaseFragment currentTopMapFragment = getCurrentTopMapFragment();
        if (currentTopMapFragment != null) {
            currentTopMapFragment.onMapLongClick(latLng);
        }
    }

    public void onPOIClick(Poi poi) {
        MapBaseFragment currentTopMapFragment = getCurrentTopMapFragment();
        if (currentTopMapFragment != null) {
            currentTopMapFragment.onPOIClick(poi);
        }
    }

    /**
     * Gives back the map fragment's own result, or true when no map fragment is on top.
     */
    public boolean onMarkerClick(Marker marker) {
        MapBaseFragment currentTopMapFragment = getCurrentTopMapFragment();
        if (currentTopMapFragment != null) {
            return currentTopMapFragment.onMarkerClick(marker);
        }
        return true;
    }

    public void onInfoWindowClick(Marker marker) {
        MapBaseFragment currentTopMapFragment = getCurrentTopMapFragment();
        if (currentTopMapFragment != null) {
            currentTopMapFragment.onInfoWindowClick(marker);
        }
    }

    /**
     * Null is returned when no map fragment is on top, both here and in getInfoContents.
     */
    public View getInfoWindow(Marker marker) {
        MapBaseFragment currentTopMapFragment = getCurrentTopMapFragment();
        if (currentTopMapFragment != null) {
            return currentTopMapFragment.getInfoWindow(marker);
        }
        return null;
    }

    public View getInfoContents(Marker marker) {
        MapBaseFragment currentTopMapFragment = getCurrentTopMapFragment();
        if (currentTopMapFragment != null) {
            return currentTopMapFragment.getInfoContents(marker);
        }
        return null;
    }

    public void onCameraChange(CameraPosition cameraPosition) {
        MapBaseFragment currentTopMapFragment = getCurrentTopMapFragment();
        if (currentTopMapFragment != null) {
            currentTopMapFragment.onCameraChange(cameraPosition);
        }
    }

    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        MapBaseFragment currentTopMapFragment = getCurrentTopMapFragment();
        if (currentTopMapFragment != null) {
            currentTopMapFragment.onCameraChangeFinish(cameraPosition);
        }
    }

    /**
     * Restoring the camera and setting the tag come first, so the fragment's onMapLoaded sees the
     * restored view.
     */
    public void onMapLoaded() {
        loadMapState();
        // Puts true on the view under the tag_map_loaded key once loading has happened.
        this.mMapView.setTag(R.integer.tag_map_loaded, true);
        MapBaseFragment currentTopMapFragment = getCurrentTopMapFragment();
        if (currentTopMapFragment != null) {
            currentTopMapFragment.onMapLoaded();
        }
    }

    public CameraPosition getCurrentMapCamera() {
        return this.mMap.getCameraPosition();
    }

    /**
     * A camera without a target yields (0, 0) instead of null.
     */
    public LatLng getCurrentMapCenterPoint() {
        CameraPosition currentMapCamera = getCurrentMapCamera();
        if (currentMapCamera.target == null) {
            return new LatLng(0.0d, 0.0d);
        }
        return currentMapCamera.target;
    }

    public MapView getMapView() {
        return this.mMapView;
    }

    public Map getAMap() {
        return this.mMap;
    }

    /**
     * Only a fragment whose isInterceptKeyEvent is true can take the key, and only by returning
     * true; otherwise super.onKeyDown handles it, and both ternary branches make that same call
     * whatever the back-stack count.
     */
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        BaseFragment currentTopBaseFragment = getCurrentTopBaseFragment();
        if (currentTopBaseFragment == null || !currentTopBaseFragment.isInterceptKeyEvent() || !currentTopBaseFragment.onKeyDown(keyCode, keyEvent)) {
            return getSupportFragmentManager().getBackStackEntryCount() > 0 ? super.onKeyDown(keyCode, keyEvent) : super.onKeyDown(keyCode, keyEvent);
        }
        return true;
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded after super to any fragment in the container, whatever its class.
        Fragment currentTopFragment = getCurrentTopFragment();
        if (currentTopFragment != null) {
            currentTopFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Layout inflated in onCreate; it must include the MapView with id mapview.
     */
    public abstract int getLayoutResource();

    private void initMapViewUi() {
        // Built-in compass, scale bar, location button and zoom buttons are hidden; zoom, tilt,
        // scroll and rotate gestures stay enabled.
        this.mMap.getUiSettings().setCompassEnabled(false);
        this.mMap.getUiSettings().setScaleControlsEnabled(false);
        this.mMap.getUiSettings().setMyLocationButtonEnabled(false);
        this.mMap.getUiSettings().setZoomControlsEnabled(false);
        this.mMap.getUiSettings().setZoomGesturesEnabled(true);
        this.mMap.getUiSettings().setTiltGesturesEnabled(true);
        this.mMap.getUiSettings().setScrollGesturesEnabled(true);
        this.mMap.getUiSettings().setRotateGesturesEnabled(true);
        this.mMap.getUiSettings().setLogoPosition(2);
    }

    private void initMapEvent() {
        // Every map event is routed to this activity, which passes it on through the handlers
        // above.
        this.mMap.setOnMapTouchListener(this);
        this.mMap.setOnMapClickListener(this);
        this.mMap.setOnMapLongClickListener(this);
        this.mMap.setOnPOIClickListener(this);
        this.mMap.setOnMarkerClickListener(this);
        this.mMap.setOnInfoWindowClickListener(this);
        this.mMap.setInfoWindowAdapter(this);
        this.mMap.setOnCameraChangeListener(this);
        this.mMap.setOnMapLoadedListener(this);
    }

    /**
     * No saved state means no camera move; a saved state is expected to have a non-null target.
     */
    protected void loadMapState() {
        CameraPosition mapState = MapViewConfig.getMapState();
        if (mapState != null) {
            // A saved center with a zero coordinate only restores the zoom level
            if (mapState.target.latitude == 0.0d || mapState.target.longitude == 0.0d) {
                // For example, a saved target with longitude 0 takes this branch: the zoom becomes
                // the fixed level 4 and the saved zoom, bearing and tilt are not applied.
                getAMap().moveCamera(CameraUpdateFactory.zoomTo(4.0f));
            } else {
                // Restores target, zoom, bearing and tilt in one move.
                getAMap().moveCamera(CameraUpdateFactory.newCameraPosition(mapState));
            }
        }
    }

    private void saveMapState() {
        CameraPosition cameraPosition = this.mMap.getCameraPosition();
        // A null camera or target skips the write, keeping the earlier saved state.
        if (cameraPosition != null && cameraPosition.target != null) {
            // The center is converted to pixel coordinates of the projection at level 20 before
            // saving; zoom, bearing and tilt are saved as they are.
            Point point = VirtualEarthProjection.LatLongToPixels(cameraPosition.target.latitude, cameraPosition.target.longitude, 20);
            MapViewConfig.saveMapState(point.x, point.y, cameraPosition.zoom, cameraPosition.bearing, cameraPosition.tilt);
        }
    }

    /**
     * The fragment the manager finds in R.id.container, or null when the container is empty.
     */
    public Fragment getCurrentTopFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Null when the container is empty or holds a fragment that is not a BaseFragment.
     */
    public BaseFragment getCurrentTopBaseFragment() {
        Fragment currentTopFragment = getCurrentTopFragment();
        if (currentTopFragment == null || !(currentTopFragment instanceof BaseFragment)) {
            return null;
        }
        return (BaseFragment) currentTopFragment;
    }

    /**
     * Null unless the top fragment is a MapBaseFragment; the event handlers use that null to skip
     * forwarding.
     */
    public MapBaseFragment getCurrentTopMapFragment() {
        BaseFragment currentTopBaseFragment = getCurrentTopBaseFragment();
        if (currentTopBaseFragment == null || !(currentTopBaseFragment instanceof MapBaseFragment)) {
            return null;
        }
        return (MapBaseFragment) currentTopBaseFragment;
    }

    /**
     * Requires the top fragment to be a MapLayoutBaseFragment as well; any other map fragment
     * yields null.
     */
    public MapLayoutBaseFragment getCurrentTopMapLayoutFragment() {
        MapBaseFragment currentTopMapFragment = getCurrentTopMapFragment();
        if (currentTopMapFragment == null || !(currentTopMapFragment instanceof MapLayoutBaseFragment)) {
            return null;
        }
        return (MapLayoutBaseFragment) currentTopMapFragment;
    }
}
