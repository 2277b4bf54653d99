package com.autonavi.navi;

import com.obnofen.api.navi.MapNaviListener;
import com.obnofen.api.navi.model.MapNaviCross;
import com.obnofen.api.navi.model.MapNaviLocation;
import com.obnofen.api.navi.model.NaviInfo;

/**
 * 导航监听的空实现，子类只覆盖需要的回调。
 */
public class BaseMapNaviListenner implements MapNaviListener {
    public void onInitNaviFailure() {
    }

    public void onInitNaviSuccess() {
    }

    public void onStartNavi(int naviType) {
    }

    public void onTrafficStatusUpdate() {
    }

    public void onLocationChange(MapNaviLocation location) {
    }

    public void onGetNavigationText(int type, String text) {
    }

    public void onEndEmulatorNavi() {
    }

    public void onArriveDestination() {
    }

    public void onCalculateRouteSuccess() {
    }

    public void onCalculateRouteFailure(int errorInfo) {
    }

    public void onReCalculateRouteForYaw() {
    }

    public void onReCalculateRouteForTrafficJam() {
    }

    public void onArrivedWayPoint(int wayID) {
    }

    public void onNaviInfoUpdate(NaviInfo naviInfo) {
    }

    public void showCross(MapNaviCross cross) {
    }

    public void hideCross() {
    }

    public void hideLaneInfo() {
    }

    public void notifyParallelRoad(int parallelRoadType) {
    }
}
