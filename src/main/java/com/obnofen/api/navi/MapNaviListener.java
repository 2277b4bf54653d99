package com.obnofen.api.navi;

import com.obnofen.api.navi.model.MapLaneInfo;
import com.obnofen.api.navi.model.MapNaviCross;
import com.obnofen.api.navi.model.MapNaviInfo;
import com.obnofen.api.navi.model.MapNaviLocation;
import com.obnofen.api.navi.model.MapNaviStaticInfo;
import com.obnofen.api.navi.model.MapNaviTrafficFacilityInfo;
import com.obnofen.api.navi.model.AimLessModeCongestionInfo;
import com.obnofen.api.navi.model.AimLessModeStat;
import com.obnofen.api.navi.model.NaviInfo;
import com.autonavi.tbt.NaviStaticInfo;
import com.autonavi.tbt.TrafficFacilityInfo;

/**
 * Implementers must supply every method here, deprecated ones included, because the interface
 * declares no default bodies.
 */
public interface MapNaviListener {
    public void onInitNaviFailure();

    public void onInitNaviSuccess();

    public void onStartNavi(int naviType);

    public void onTrafficStatusUpdate();

    public void onLocationChange(MapNaviLocation location);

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
    public void onNaviInfoUpdated(MapNaviInfo naviInfo);

    public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat);

    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo);

    @Deprecated
    public void OnUpdateTrafficFacility(MapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo);

    /**
     * The three OnUpdateTrafficFacility overloads all take reference types, so a bare null
     * argument is ambiguous here too and needs a cast.
     */
    @Deprecated
    public void OnUpdateTrafficFacility(TrafficFacilityInfo trafficFacilityInfo);

    public void OnUpdateTrafficFacility(MapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos);

    public void showCross(MapNaviCross aMapNaviCross);

    public void hideCross();

    public void showLaneInfo(MapLaneInfo[] aMapLaneInfos, byte[] laneBackgroundInfo, byte[] laneRecommendedInfo);

    public void hideLaneInfo();

    public void notifyParallelRoad(int parallelRoadType);

    public void onArriveDestination(MapNaviStaticInfo aMapNaviStaticInfo);

    public void onCalculateMultipleRoutesSuccess(int[] routeIds);
}
