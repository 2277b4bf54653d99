package com.autonavi.minimap.navi;

import android.view.View;

import com.autonavi.jalnovio.config.AutoNaviSettingConfig;
import com.autonavi.minimap.map.MapLayout;
import com.autonavi.minimap.stackmanager.BaseActivity;
import com.autonavi.navi.naviwidget.NaviStatusBar;
import com.autonavi.navi.tools.NaviUtilTools;
import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;

/**
 * 导航状态栏的图层：刷新时间、GPS 状态和日夜配色。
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
     * 0: 自动, 1: 白天, 2: 夜间; also called every minute, so it refreshes the time too.
     */
    public void onDayAndNightChange() {
        int mode = AutoNaviSettingConfig.instance().dayAndNightModel();
        mStatusBar.update(mGpsEnable, mode == 2 || (mode == 0 && !NaviUtilTools.isDayTime()));
    }
}
