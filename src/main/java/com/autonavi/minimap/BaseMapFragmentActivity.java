/*
 * An abstract activity that hosts one map view and passes map events to whichever fragment is
 * currently in the container. onCreate inflates the layout the subclass supplies, creates the map
 * view, takes its Map, sets which controls and gestures are shown, and registers the activity as
 * the listener for every map event. Each event handler looks up the fragment in R.id.container and
 * forwards the event only if that fragment is a MapBaseFragment. The camera is saved to
 * MapViewConfig in onStop and restored in onMapLoaded, before the fragment is told the map has
 * loaded. Key presses and permission results also go to that fragment.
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
import com.autonavi.minimap.base.FragmentRouterActivity;
import com.autonavi.minimap.util.VirtualEarthProjection;

public abstract class BaseMapFragmentActivity extends FragmentRouterActivity implements Map.InfoWindowAdapter, Map.OnCameraChangeListener, Map.OnInfoWindowClickListener, Map.OnMapClickListener, Map.OnMapLoadedListener, Map.OnMapLongClickListener, Map.OnMapTouchListener, Map.OnMarkerClickListener, Map.OnPOIClickListener, IMapPosInterface, IMapViewInterface {
    /**
     * Map taken from mMapView in onCreate; every helper below reads it, so none of them may run
     * before onCreate.
     */
    private Map mMap;
    private MapView mMapView;

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResource());
        // The layout from getLayoutResource must contain a MapView with id mapview, because this
        // cast and every later map call depend on it.
        this.mMapView = (MapView) findViewById(R.id.mapview);
        // The view gets the saved state before getMap is called and before any settings or
        // listeners are applied to the map.
        this.mMapView.onCreate(savedInstanceState);
        this.mMap = this.mMapView.getMap();
        initMapViewUi();
        initMapEvent();
    }

    protected void onStop() {
        super.onStop();
        // Saving on each stop records the camera whenever the activity leaves the screen, so the
        // next onMapLoaded can restore it.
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
        // Here the map view is torn down before the activity's own onDestroy runs.
        this.mMapView.onDestroy();
        super.onDestroy();
    }

    /**
     * Map touches reach only a top fragment that is a MapBaseFragment; with no fragment, or any
     * other kind, they are ignored, as in the click, POI, info window and camera handlers below.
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
     * Returns the top map fragment's answer; with no map fragment on top the result is true.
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
     * Returns null when no map fragment is on top; getInfoContents below uses the same fallback.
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

    public void onMapLoaded() {
        // The saved camera is restored and the tag set before the fragment hears of the load, so
        // its onMapLoaded already sees the restored camera.
        loadMapState();
        // Stores true on the view under the tag_map_loaded key, marking that loading has happened.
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
     * Falls back to (0, 0) when the camera has no target, so callers get a LatLng rather than
     * null.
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
     * The top fragment sees the key first only when isInterceptKeyEvent is true, and its true
     * result ends handling; in every other case the activity's default handling runs. Both
     * branches of the ternary call super.onKeyDown, so the back-stack count does not change the
     * result.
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
        // Runs after the activity's own handling and reaches any fragment in the container, not
        // only BaseFragment subclasses.
        Fragment currentTopFragment = getCurrentTopFragment();
        if (currentTopFragment != null) {
            currentTopFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Layout inflated in onCreate; it must hold the MapView with id mapview.
     */
    public abstract int getLayoutResource();

    private void initMapViewUi() {
        // Hides the built-in compass, scale bar, location button and zoom buttons, while zoom,
        // tilt, scroll and rotate gestures stay on.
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
        // The activity is the one listener for each map event; fragments get events only through
        // the forwarding handlers above.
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
     * Does nothing when MapViewConfig has no saved state; a saved state is expected to carry a
     * non-null target.
     */
    protected void loadMapState() {
        CameraPosition mapState = MapViewConfig.getMapState();
        if (mapState != null) {
            // A saved center with a zero coordinate only restores the zoom level
            if (mapState.target.latitude == 0.0d || mapState.target.longitude == 0.0d) {
                // For example, a saved target with latitude 0 lands here and the map zooms to the
                // fixed level 4, not to the saved zoom; center, bearing and tilt stay as they are.
                getAMap().moveCamera(CameraUpdateFactory.zoomTo(4.0f));
            } else {
                // Applies the saved target, zoom, bearing and tilt together.
                getAMap().moveCamera(CameraUpdateFactory.newCameraPosition(mapState));
            }
        }
    }

    private void saveMapState() {
        // When the camera or its target is null, nothing is written and the previous saved state
        // stays.
        CameraPosition cameraPosition = this.mMap.getCameraPosition();
        if (cameraPosition != null && cameraPosition.target != null) {
            // The center is stored as pixel coordinates of the projection at level 20 rather than
            // as latitude and longitude; zoom, bearing and tilt are stored unchanged.
            Point point = VirtualEarthProjection.LatLongToPixels(cameraPosition.target.latitude, cameraPosition.target.longitude, 20);
            MapViewConfig.saveMapState(point.x, point.y, cameraPosition.zoom, cameraPosition.bearing, cameraPosition.tilt);
        }
    }

    /**
     * Whatever fragment the manager finds in R.id.container counts as the top one; null when
     * nothing has been added there.
     */
    public Fragment getCurrentTopFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Returns null when the container is empty or its fragment is not a BaseFragment.
     */
    public BaseFragment getCurrentTopBaseFragment() {
        Fragment currentTopFragment = getCurrentTopFragment();
        if (currentTopFragment == null || !(currentTopFragment instanceof BaseFragment)) {
            return null;
        }
        return (BaseFragment) currentTopFragment;
    }

    /**
     * Narrows one step further to MapBaseFragment; every event handler above relies on this null
     * result to skip forwarding.
     */
    public MapBaseFragment getCurrentTopMapFragment() {
        BaseFragment currentTopBaseFragment = getCurrentTopBaseFragment();
        if (currentTopBaseFragment == null || !(currentTopBaseFragment instanceof MapBaseFragment)) {
            return null;
        }
        return (MapBaseFragment) currentTopBaseFragment;
    }

    /**
     * Yields null unless the top fragment is a MapLayoutBaseFragment, which requires it to pass
     * both earlier checks.
     */
    public MapLayoutBaseFragment getCurrentTopMapLayoutFragment() {
        MapBaseFragment currentTopMapFragment = getCurrentTopMapFragment();
        if (currentTopMapFragment == null || !(currentTopMapFragment instanceof MapLayoutBaseFragment)) {
            return null;
        }
        return (MapLayoutBaseFragment) currentTopMapFragment;
    }
}
