/*
 * Fragment that owns one map view, creates it on demand and passes the fragment lifecycle on to
 * it. The view and its map handle are built in onCreateView. onActivityCreated then applies the
 * default UI settings through that map. Subclasses should use getMapView and getAMap only after
 * onCreateView has run.
 */
package com.autonavi.minimap.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.UiSettings;

/**
 * 地图基类
 *
 *
 */
public class FragMapViewBase extends Fragment {

    /**
     * 地图控件
     */
    private MapView mMapView;
    private Map mAMap;

    public FragMapViewBase() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mMapView is assigned only in onCreateView, so this call happens only if that has already
        // run for this instance.
        if (null != mMapView) {
            mMapView.onCreate(savedInstanceState);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (null != mMapView) {
            // 复用已有地图控件，先从原父容器移除
            ViewGroup p = (ViewGroup) mMapView.getParent();
            if (p != null) {
                p.removeView(mMapView);
            }
        } else {
            // The new view gets the bundle passed to onCreateView, and the map handle is taken
            // once and kept with it.
            mMapView = new MapView(getActivity());
            mMapView.onCreate(savedInstanceState);
            mAMap = mMapView.getMap();
        }
        return mMapView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreateView, so mAMap is already set.
        initMapDefaultUi();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != mMapView) {
            mMapView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != mMapView) {
            mMapView.onPause();// 暂停地图的绘制
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != mMapView) {
            mMapView.onDestroy();
        }
    }

    /**
     * Turns off the compass, the scale and the built-in location and zoom buttons, and leaves the
     * zoom, tilt, scroll and rotate gestures on.
     */
    private void initMapDefaultUi() {
        UiSettings mUiSettings = mAMap.getUiSettings();
        mUiSettings.setCompassEnabled(false);// 隐藏指南针
        mUiSettings.setScaleControlsEnabled(false);//设置比例尺
        mUiSettings.setMyLocationButtonEnabled(false);//设置默认定位按钮是否显示
        mUiSettings.setZoomControlsEnabled(false);//隐藏放大缩小按钮
        mUiSettings.setZoomGesturesEnabled(true);//设置地图是否可以手动缩放
        mUiSettings.setTiltGesturesEnabled(true);

        mUiSettings.setScrollGesturesEnabled(true);
        mUiSettings.setRotateGesturesEnabled(true);

        mUiSettings.setLogoPosition(2);
    }

    public MapView getMapView() {
        return mMapView;
    }

    public Map getAMap() {
        return mAMap;
    }
}
