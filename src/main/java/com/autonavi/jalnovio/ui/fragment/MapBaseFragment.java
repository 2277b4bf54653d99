/*
 * Base for fragments that draw on a map owned by their host activity: the map and its view come
 * from the activity when it implements IMapViewInterface, otherwise both getters return null.
 * After the view is set up, onMapLoaded runs at once if the map view's tag says the map has
 * already loaded. It also restores the camera from MapViewConfig and saves it back as pixel
 * coordinates at level 20 together with zoom, bearing and tilt.
 */
package com.autonavi.jalnovio.ui.fragment;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.CameraUpdateFactory;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.model.CameraPosition;
import com.obnofen.api.maps.model.LatLng;
import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.config.MapViewConfig;
import com.autonavi.jalnovio.ui.interfaces.IMapPosInterface;
import com.autonavi.jalnovio.ui.interfaces.IMapViewInterface;
import com.autonavi.minimap.util.VirtualEarthProjection;

public abstract class MapBaseFragment extends BaseFragment implements
        Map.InfoWindowAdapter,
        Map.OnCameraChangeListener,
        Map.OnInfoWindowClickListener,
        Map.OnMapClickListener,
        Map.OnMapLoadedListener,
        Map.OnMapLongClickListener,
        Map.OnMapTouchListener,
        Map.OnMarkerClickListener,
        Map.OnPOIClickListener,
        IMapPosInterface,
        IMapViewInterface {
    /**
     * Set in onAttach only when the activity implements IMapViewInterface; stays null otherwise.
     */
    IMapViewInterface mMapViewHolder = null;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.i("Stack", this + "onAttach");
        if (activity instanceof IMapViewInterface) {
            if (activity instanceof IMapViewInterface) {
                mMapViewHolder = (IMapViewInterface) activity;
            } else {
                throw new UnsupportedOperationException("not support no-IMapViewInterface");
            }
        }

    }

    @Override
    protected void initializeViewDone(View view, Bundle savedInstanceState) {
        if (isMapLoaded()) {
            onMapLoaded();
        }
    }

    /**
     * Reads a Boolean stored on the map view under tag_map_loaded; a missing view or tag counts as
     * not loaded.
     */
    protected boolean isMapLoaded() {
        if (getMapView() != null) {
            Object value = getMapView().getTag(R.integer.tag_map_loaded);
            if (value != null) {
                return (Boolean) value;
            }
        }
        return false;
    }

    /**
     * 获取AMap
     */
    @Override
    public final Map getAMap() {
        return mMapViewHolder != null ? mMapViewHolder.getAMap() : null;
    }

    /**
     * 获取MapView
     */
    @Override
    public final MapView getMapView() {
        return mMapViewHolder != null ? mMapViewHolder.getMapView() : null;
    }


    @Override
    protected boolean isPopUpTouchOutside() {
        return true;
    }

    @Override
    public CameraPosition getCurrentMapCamera() {
        return getAMap().getCameraPosition();
    }

    @Override
    public LatLng getCurrentMapCenterPoint() {
        CameraPosition pos = getAMap().getCameraPosition();
        // A camera with no target yields (0, 0) instead of null.
        return pos.target == null ? new LatLng(0, 0) : pos.target;
    }

    protected void loadMapState() {
        if (getActivity() != null) {
            CameraPosition mapState = MapViewConfig.getMapState();

            if (mapState != null) {
                // A zero latitude or longitude is treated as no saved position, and zoom level 4
                // is shown instead.
                if (mapState.target.latitude != 0 && mapState.target.longitude != 0) {
                    getAMap().moveCamera(CameraUpdateFactory.newCameraPosition(mapState));
                } else {
                    getAMap().moveCamera(CameraUpdateFactory.zoomTo(4));
                }
            }
        }
    }

    protected void saveMapState() {
        CameraPosition pos = getAMap().getCameraPosition();
        if (pos != null) {
            LatLng latLng = pos.target;
            // The centre is stored as level-20 pixel coordinates rather than degrees, alongside
            // zoom, bearing and tilt.
            Point point = VirtualEarthProjection.LatLongToPixels(latLng.latitude, latLng.longitude, 20);
            MapViewConfig.saveMapState(point.x, point.y, pos.zoom, pos.bearing, pos.tilt);
        }
    }


}
