/*
 * Keeps two registries, one of map layouts and one of overlays, and passes every fragment
 * lifecycle callback and map event on to them. Subclasses fill the registries through initOverlays
 * and initLayouts. initializeView calls these in that order, but only when a map view exists, and
 * then calls onCreate on each layout. Broadcast events reach every registered item in registration
 * order, while marker, key and permission events stop at the first item that claims them. On
 * destroy, the layouts are notified, then every overlay is cleared and removed; the layout list is
 * kept.
 */
package com.autonavi.jalnovio.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.obnofen.api.maps.model.CameraPosition;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.maps.model.Marker;
import com.obnofen.api.maps.model.Poi;
import com.obnofen.api.maps.model.Polyline;
import com.autonavi.minimap.map.IMapLayout;
import com.autonavi.minimap.map.Overlay;

import java.util.ArrayList;
import java.util.List;

public abstract class MapLayoutBaseFragment extends MapBaseFragment {
    private List<IMapLayout> mLayouts;
    private List<Overlay> mOverlayList;

    {
        mLayouts = new ArrayList<>();
        mOverlayList = new ArrayList<>();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void initializeView(View view, Bundle savedInstanceState) {
        // Without a map view nothing gets registered, and every dispatch loop below does nothing.
        if (getMapView() != null) {
            initOverlays();
            initLayouts();
            for (IMapLayout mapLayout : this.mLayouts) {
                mapLayout.onCreate();
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        for (IMapLayout mapLayout : this.mLayouts) {
            mapLayout.onNewIntent(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        for (IMapLayout mapLayout : this.mLayouts) {
            mapLayout.onResume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        for (IMapLayout mapLayout : this.mLayouts) {
            mapLayout.onStart();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Layouts are notified before the superclass creates the view, not after.
        for (IMapLayout mapLayout : this.mLayouts) {
            mapLayout.onCreateView();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        for (IMapLayout mapLayout : this.mLayouts) {
            mapLayout.onDestroyView();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        super.onPause();
        for (IMapLayout mapLayout : this.mLayouts) {
            mapLayout.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        for (IMapLayout mapLayout : this.mLayouts) {
            mapLayout.onStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        for (IMapLayout mapLayout : this.mLayouts) {
            mapLayout.onDestroy();
        }
        // Overlays are cleared only after every layout has handled onDestroy. mLayouts itself is
        // not emptied, so the same layout objects stay registered.
        cleanOverlays();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first layout returning true consumes the key, and later layouts and the superclass
        // are skipped. The superclass sees only keys that no layout handled.
        boolean ret = false;
        for (IMapLayout mapLayout : this.mLayouts) {
            if (mapLayout.onKeyDown(keyCode, event)) {
                ret = true;
                break;
            }
        }
        if (!ret)
            ret = super.onKeyDown(keyCode, event);
        return ret;
    }

    @Override
    public void onTouch(MotionEvent event) {
        // Every overlay, then every layout, sees each touch event; none of them can stop it from
        // propagating.
        for (Overlay overlay : this.mOverlayList) {
            overlay.onTouch(event);
        }
        for (IMapLayout mapLayout : this.mLayouts) {
            mapLayout.onTouch(event);
        }

    }

    @Override
    public void onMapLongClick(LatLng latLng) {

    }

    public void onPolylineClick(Polyline polyline, LatLng latLng) {

    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Map clicks go to every overlay but never to the layouts.
        for (Overlay overlay : this.mOverlayList) {
            overlay.onMapClick(latLng);
        }
    }

    @Override
    public void onPOIClick(Poi poi) {

    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Defaults to true, so a marker that no overlay claims is still reported as handled.
        // Otherwise the owning overlay's answer is returned and later overlays are not asked.
        boolean ret = true;
        for (Overlay overlay : this.mOverlayList) {
            if (overlay.checkEventMarker(marker)) {
                ret = overlay.onMarkerClick(marker);
                break;
            }
        }
        return ret;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        for (Overlay overlay : this.mOverlayList) {
            if (overlay.checkEventMarker(marker)) {
                overlay.onInfoWindowClick(marker);
                break;
            }
        }
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Stays null when no overlay claims the marker.
        View ret = null;
        for (Overlay overlay : this.mOverlayList) {
            if (overlay.checkEventMarker(marker)) {
                ret = overlay.getInfoContents(marker);
                break;
            }
        }
        return ret;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        View ret = null;
        for (Overlay overlay : this.mOverlayList) {
            if (overlay.checkEventMarker(marker)) {
                ret = overlay.getInfoWindow(marker);
                break;
            }
        }
        return ret;
    }

    @Override
    public void onCameraChange(CameraPosition pos) {
        for (Overlay overlay : this.mOverlayList) {
            overlay.onCameraChange(pos);
        }
        for (IMapLayout mapLayout : this.mLayouts) {
            mapLayout.onCameraChange(pos);
        }
    }

    @Override
    public void onCameraChangeFinish(CameraPosition pos) {
        for (Overlay overlay : this.mOverlayList) {
            overlay.onCameraChangeFinish(pos);
        }
        for (IMapLayout mapLayout : this.mLayouts) {
            mapLayout.onCameraChangeFinish(pos);
        }
    }

    @Override
    public void onMapLoaded() {
        for (IMapLayout mapLayout : this.mLayouts) {
            mapLayout.onMapLoaded();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        for (IMapLayout mapLayout : this.mLayouts) {
            // A layout returning true fully consumes the result, and the superclass is never
            // called. If no layout does, the superclass handles it.
            if(true == mapLayout.onRequestPermissionsResult(requestCode, permissions, grantResults))
                return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onAppExit() {
        super.onAppExit();
        for (IMapLayout mapLayout : this.mLayouts) {
            mapLayout.onAppExit();
        }
    }

    @Override
    protected boolean isRecreateView() {
        return false;
    }

    /**
     * Runs before initLayouts, so layouts may take overlay instances built here.
     */
    protected abstract void initOverlays();

    protected abstract void initLayouts();

    private void cleanOverlays() {
        for (Overlay overlay : this.mOverlayList) {
            overlay.clear();
        }
        this.mOverlayList.clear();
    }

    /**
     * There is no duplicate check, so a layout registered twice receives every callback twice.
     */
    public void registerMapLayout(IMapLayout layout) {
        this.mLayouts.add(layout);
    }

    public void registerOverLay(Overlay overlay) {
        this.mOverlayList.add(overlay);
    }


}
