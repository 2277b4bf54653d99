/*
 * Ties a CompassView to the map: the view gets the map and a bitmap decoded from a drawable, then
 * redraws on map load and on every camera change. Visibility is read from and written to the
 * compass view directly. init runs in the constructor, so the compass view must already be in the
 * activity's layout when this layout is built.
 */
package com.autonavi.minimap.navi;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.ui.CompassView;
import com.autonavi.minimap.map.MapLayout;
import com.autonavi.minimap.stackmanager.BaseActivity;
import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.model.CameraPosition;

public class NaviCompassLayout extends MapLayout {
    private CompassView mCompassView;

    public NaviCompassLayout(BaseActivity activity, MapView mapLayout, Map map) {
        super(activity, mapLayout, map);
        init();
    }

    @Override
    public void setVisible(int visible) {
        mCompassView.setVisibility(visible);
    }

    @Override
    public boolean isVisible() {
        return mCompassView.getVisibility() == View.VISIBLE;
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Any orientation other than portrait, including undefined, takes the landscape branch.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            loadPortraitSettings();
        } else {
            loadLandscapeSettings();
        }
    }

    @Override
    public void onMapLoaded() {
        mCompassView.invalidate();
    }

    @Override
    public void onCameraChange(CameraPosition position) {
        // Invalidating on every camera change makes the compass redraw after each map move.
        mCompassView.invalidate();
    }

    @Override
    public void onMapLoadFailure() {

    }

    private void init() {
        mCompassView = (CompassView) mActivity.findViewById(R.id.compass);
        mCompassView.setMap(mMap);
        // A new bitmap is decoded from resources each time this layout is built and handed to the
        // compass view.
        Bitmap bitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.cps);
        mCompassView.setBitmap(bitmap);
    }

    private void loadLandscapeSettings() {
    }

    private void loadPortraitSettings() {
    }
}
