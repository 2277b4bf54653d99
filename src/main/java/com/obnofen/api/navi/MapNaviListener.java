/*
 * Declares the callbacks a navigation engine uses to report to its client: initialisation, route
 * calculation and recalculation, location and progress updates, spoken text, junction and lane
 * display, and arrival. The abstract methods are the core every implementer must supply. Each
 * default method has an empty body, so its events are ignored unless overridden. Several events
 * come as overloads that differ only in payload type, and each overload must be overridden
 * separately to receive its calls.
 */
package com.obnofen.api.navi;

import com.obnofen.api.navi.model.MapLaneInfo;
import com.obnofen.api.navi.model.MapNaviCross;
import com.obnofen.api.navi.model.MapNaviInfo;
import com.obnofen.api.navi.model.MapNaviLocation;
import com.obnofen.api.navi.model.MapNaviStaticInfo;
import com.obnofen.api.navi.model.MapServiceAreaInfo;
import com.obnofen.api.navi.model.MapNaviTrafficFacilityInfo;
import com.obnofen.api.navi.model.AimLessModeCongestionInfo;
import com.obnofen.api.navi.model.AimLessModeStat;
import com.obnofen.api.navi.model.NaviInfo;
import com.autonavi.tbt.NaviStaticInfo;
import com.autonavi.tbt.TrafficFacilityInfo;

/**
 * Implementers must supply every method without a body here. The default ones (the older
 * callbacks and the route, lane and service-area extras) do nothing unless overridden; MapNavi
 * calls both forms of the multi-route callback.
 */
public interface MapNaviListener {
    public void onInitNaviFailure();

    public void onInitNaviSuccess();

    public void onStartNavi(int naviType);

    public void onTrafficStatusUpdate();

    public void onLocationChange(MapNaviLocation location);

    /**
     * Overriding the abstract no-argument onArriveDestination does not catch calls to this
     * overload or to the MapNaviStaticInfo one, since each overload is a separate method.
     */
    @Deprecated
    public default void onArriveDestination(NaviStaticInfo naviStaticInfo) {
    }

    public void onGetNavigationText(int type, String text);

    public void onEndEmulatorNavi();

    /**
     * The only abstract arrival callback, so every implementer handles at least this form.
     */
    public void onArriveDestination();

    public void onCalculateRouteSuccess();

    public void onCalculateRouteFailure(int errorInfo);

    public void onReCalculateRouteForYaw();

    public void onReCalculateRouteForTrafficJam();

    public void onArrivedWayPoint(int wayID);

    public default void onGpsOpenStatus(boolean enabled) {
    }

    public void onNaviInfoUpdate(NaviInfo naviInfo);

    @Deprecated
    public default void onNaviInfoUpdated(MapNaviInfo naviInfo) {
    }

    public default void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {
    }

    public default void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {
    }

    @Deprecated
    public default void OnUpdateTrafficFacility(MapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {
    }

    @Deprecated
    public default void OnUpdateTrafficFacility(TrafficFacilityInfo trafficFacilityInfo) {
    }

    /**
     * Separate from the two single-object overloads above, so overriding only this array form
     * leaves calls with one MapNaviTrafficFacilityInfo or TrafficFacilityInfo as no-ops.
     */
    public default void OnUpdateTrafficFacility(MapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {
    }

    /**
     * Abstract and paired with hideCross, so an implementer must handle both showing and hiding
     * the junction view.
     */
    public void showCross(MapNaviCross aMapNaviCross);

    public void hideCross();

    /**
     * This overload adds two byte arrays to the lane array and is distinct from
     * showLaneInfo(MapLaneInfo[]), so overriding one leaves the other empty.
     */
    public default void showLaneInfo(MapLaneInfo[] aMapLaneInfos, byte[] laneBackgroundInfo, byte[] laneRecommendedInfo) {
    }

    public void hideLaneInfo();

    public void notifyParallelRoad(int parallelRoadType);

    public default void onArriveDestination(MapNaviStaticInfo aMapNaviStaticInfo) {
    }

    public default void onCalculateMultipleRoutesSuccess(int[] routeIds) {
    }

    /**
     * An int count rather than an array of route ids, so implementers needing either form override
     * both overloads.
     */
    public default void onCalculateMultipleRoutesSuccess(int routeCount) {
    }

    public default void onServiceAreaUpdate(MapServiceAreaInfo[] serviceAreaInfos) {
    }

    public default void showLaneInfo(MapLaneInfo[] laneInfos) {
    }

    public default void hideMapNaviPath(int[] routeIds) {
    }

    public default void refreshMapNaviPath(int[] routeIds) {
    }

    public default void onGetRadarFindPathTipsText(int type, String text) {
    }

    public default void fasterroad(boolean isFaster) {
    }
}
