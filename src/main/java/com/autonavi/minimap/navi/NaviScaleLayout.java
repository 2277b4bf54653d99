/*
 * Keeps the map's scale bar in step with the map. onCreate binds the ScaleLineView to the map,
 * sets its height to the view's minimum height and sets its docking. After that, the map-loaded
 * and camera-change callbacks ask the view to redraw. Visibility calls go straight to the scale
 * view, so onCreate must run before them.
 */
package com.autonavi.minimap.navi;

import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;

import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.model.CameraPosition;
import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.ui.ScaleLineView;
import com.autonavi.minimap.map.MapLayout;
import com.autonavi.minimap.stackmanager.BaseActivity;

public class NaviScaleLayout extends MapLayout {
    private View mMenuLayout;
    private ScaleLineView mScaleView;
    
    public NaviScaleLayout(BaseActivity activity, MapView mapView, Map aMap) {
        super(activity, mapView, aMap);
    }

    @Override
    public void setVisible(int visible) {
        mScaleView.setVisibility(visible);
    }

    @Override
    public boolean isVisible() {
        // Only VISIBLE counts as visible; INVISIBLE and GONE both give false.
        return mScaleView.getVisibility() == View.VISIBLE ? true : false;
    }

    @Override
    public void onCreate() {
        initView();
        if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            loadPortraitSettings();
        } else {
            loadLandscapeSettings();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            loadPortraitSettings();
        } else {
            loadLandscapeSettings();
        }
    }
    
    @Override
    public void onMapLoaded() {
        // postInvalidate only schedules a redraw and can be called from any thread, so the view
        // reads the map's state again when it draws.
        mScaleView.postInvalidate();
    }

    @Override
    public void onCameraChange(CameraPosition position) {
        // Every camera move may change the zoom, and the scale bar must be drawn again to match
        // it.
        mScaleView.postInvalidate();
    }
    
    private void initView() {
        mMenuLayout = mActivity.findViewById(R.id.menu_layout);
        mScaleView = (ScaleLineView) mActivity.findViewById(R.id.scrollLine);
        mScaleView.setMap(mMap);
        ViewGroup.LayoutParams params = mScaleView.getLayoutParams();
        // The height is changed on the view's current params object, and setLayoutParams below is
        // what makes the new height take effect in layout.
        params.height = mScaleView.getMinHeight();
        mScaleView.setDock(false, true);
        mScaleView.setLayoutParams(params);
    }

    private void loadPortraitSettings() {

    }

    private void loadLandscapeSettings() {

    }
}
