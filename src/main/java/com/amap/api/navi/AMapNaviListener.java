package com.amap.api.navi;

import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviStaticInfo;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.autonavi.tbt.NaviStaticInfo;
import com.autonavi.tbt.TrafficFacilityInfo;

/**
 * Implementers must supply every method here, deprecated ones included, because the interface
 * declares no default bodies.
 */
public interface AMapNaviListener {
    public void onInitNaviFailure();

    public void onInitNaviSuccess();

    public void onStartNavi(int naviType);

    public void onTrafficStatusUpdate();

    public void onLocationChange(AMapNaviLocation location);

    /**
     * One of three onArriveDestination overloads. A caller passing a bare null to it fails to
     * compile as ambiguous, so null has to be cast to the intended parameter type.
     */
    @Deprecated
    public void onArriveDestination(NaviStaticInfo naviStaticInfo);

    public void onGetNavigationText(int type, String text);

    public void onEndEmulatorNavi();

    public void onArriveDestination();

    public void onCalculateRouteSuccess();

    public void onCalculateRouteFailure(int errorInfo);

    public void onReCalculateRouteForYaw();

    public void onReCalculateRouteForTrafficJam();

    public void onArrivedWayPoint(int wayID);

    public void onGpsOpenStatus(boolean enabled);

    public void onNaviInfoUpdate(NaviInfo naviInfo);

    @Deprecated
    public void onNaviInfoUpdated(AMapNaviInfo naviInfo);

    public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat);

    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo);

    @Deprecated
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo);

    /**
     * The three OnUpdateTrafficFacility overloads all take reference types, so a bare null
     * argument is ambiguous here too and needs a cast.
     */
    @Deprecated
    public void OnUpdateTrafficFacility(TrafficFacilityInfo trafficFacilityInfo);

    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos);

    public void showCross(AMapNaviCross aMapNaviCross);

    public void hideCross();

    public void showLaneInfo(AMapLaneInfo[] aMapLaneInfos, byte[] laneBackgroundInfo, byte[] laneRecommendedInfo);

    public void hideLaneInfo();

    public void notifyParallelRoad(int parallelRoadType);

    public void onArriveDestination(AMapNaviStaticInfo aMapNaviStaticInfo);

    public void onCalculateMultipleRoutesSuccess(int[] routeIds);
}
