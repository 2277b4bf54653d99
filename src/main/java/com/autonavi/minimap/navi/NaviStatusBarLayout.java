package com.autonavi.minimap.navi;

import android.view.View;

import com.autonavi.minimap.map.MapLayout;
import com.autonavi.minimap.stackmanager.BaseActivity;
import com.autonavi.navi.naviwidget.NaviStatusBar;
import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;

/**
 * 导航状态栏的图层：刷新时间和 GPS 状态。
 */
public class NaviStatusBarLayout extends MapLayout {
    private final NaviStatusBar mStatusBar;
    private boolean mGpsEnable;

    public NaviStatusBarLayout(BaseActivity activity, MapView mapView, Map map, NaviStatusBar statusBar) {
        super(activity, mapView, map);
        mStatusBar = statusBar;
    }

    @Override
    public void setVisible(int visible) {
        mStatusBar.setVisibility(visible);
    }

    @Override
    public boolean isVisible() {
        return mStatusBar.getVisibility() == View.VISIBLE;
    }

    public void onMapLoadFailure() {
    }

    public void setGPS(boolean enable) {
        mGpsEnable = enable;
        onDayAndNightChange();
    }

    /**
     * Called on each day/night change and every minute, so it refreshes the time too; the bar's
     * dark background keeps its white text readable in either mode.
     */
    public void onDayAndNightChange() {
        mStatusBar.update(mGpsEnable);
    }
}
