/*
 * Snaps a raw position fix onto a planned polyline, either a walking path (bindWalkPosition) or a
 * road route with link data (bindRoutePosition), then derives a match state, progress within the
 * current step and distance values from the chosen point. Both binders resume from the step and
 * point bound on the previous call, project the fix onto each segment going forward, keep the
 * nearest projection inside a distance radius, and stop once distances start growing or a few
 * steps pass without a better match. State carried between calls lives in fields: pointId,
 * stepIndex and matchedPoint seed the next search, and the ten-slot gpsHistory, boundHistory,
 * matchedHistory and distHistory arrays feed the turn, stillness and heading checks. The
 * constructor calls reset before any bind, and while paused is set both bind methods return
 * without touching state.
 */
package com.jalnovio.navi.dataprocessing;

import android.util.Log;

import com.jalnovio.navi.geometry.GeoBearing;
import com.jalnovio.navi.geometry.GeoUtils;
import com.jalnovio.navi.model.GemoPoint;
import com.jalnovio.navi.route.MatchedRoute;
import com.jalnovio.navi.route.RoadLink;
import com.jalnovio.navi.route.RouteLinks;
import com.jalnovio.navi.walk.RouteStep;
import com.jalnovio.navi.walk.WalkPathData;

import java.util.List;

/**
 * One instance is reused across successive fixes, so every bind call continues from the match the
 * previous call left in the fields.
 */
public final class PositionBinder {
    /**
     * Slot count of the history arrays; the constructor and reset allocate a literal 10, so this
     * constant and those allocations must change together.
     */
    private static final int BIND_HISTORY_COUNT = 10;
    int driftCount;
    public GemoPoint gpsPoint;      //位置点
    public GemoPoint matchedPoint;    //绑定的点
    /**
     * Result code of the last bind: 33 while a bind runs, 16 or 20 when a segment in the starting
     * step or a later step was taken, 32 when no segment was taken, and 24, 25 or 26 from the
     * closing checks; isOffRoute and isOnRoute test only for 32.
     */
    public int matchState;
    public int stepLength;
    public int pointId;                        //绑定到分段上的哪一个点 第一个点
    /**
     * Start vertex of the bound segment; after an accepted match it is always pointId - 1.
     */
    public int curPointIndex;
    /**
     * Whole-degree bearing of the outgoing segment at the last vertex computeTurnAngle examined.
     */
    short nextBearing;
    /**
     * Whole-degree bearing of the incoming segment at that same vertex.
     */
    short prevBearing;
    public double initialDistance;
    public short lastFlag;
    public int bindCount;
    /**
     * Distance still to cover in the current step, scaled to the step's own distance value; see
     * the worked example in the bind methods.
     */
    public double stepProgress;
    public RouteSegment curStep; // 当前线路所在步骤
    public RouteStep curWalkSegment;
    /**
     * Walk bind: cumulative distance at pointId plus the gap to the matched point. Route bind:
     * pathPos, which may include later segments of the same road.
     */
    public double routeOffset;
    /**
     * Zero unless matchState was set to 26; then 20 or 70 for walking, 150 or 500 for routes.
     */
    public int hintDistance;
    /**
     * Road level of the link that held the last accepted route segment.
     */
    public int boundRoadLevel;
    public int curLinkIndex;
    /**
     * Index 0 is the newest entry; each array is shifted toward higher indexes before a new value
     * is written at 0.
     */
    public GemoPoint[] gpsHistory = null;
    public GemoPoint[] boundHistory = null;
    public GemoPoint[] matchedHistory = null;
    /**
     * Index into the link list where findLinkAt resumes scanning; it only moves forward within a
     * bind, except when the same-link stop restores it, and reset sets it back to 0.
     */
    public int searchStart = 0;
    /**
     * Wall-clock milliseconds of the last route bind that finished on route.
     */
    public long lastUpdateTime;
    GemoPoint anchorPoint = null;
    GemoPoint lastPoint = null;
    /**
     * While scanning, the distance of the latest accepted projection; after the scan it is
     * overwritten with the smallest projection distance of any segment examined, or -1 if none was
     * examined.
     */
    double minDistance = 0.0D;
    /**
     * Running minimum from the latest route-segment check; earlierDistance receives the value it
     * held before.
     */
    double prevRealDistance = -1.0;
    double earlierDistance = -1.0;
    int[] linkIds = null;
    /**
     * Fix-to-match distance for each boundHistory slot; isStable compares a new distance against
     * slot 0.
     */
    double distHistory[] = null;
    double bearingHistory[] = null;
    int[] cumulativeDist = null;
    VNaviDataManager dataManager = null;
    /**
     * Number of fixes pushed into gpsHistory, capped at 10; the route heading filter needs more
     * than 5 and keepDirection needs at least 3.
     */
    int historyCount;
    /**
     * Compared with stepIndex at the end of a bind: a jump of two or more steps gives state 25.
     */
    short lastStepIndex;
    public short stepIndex;
    /**
     * Road id of the route segment that holds the match; the progress and remaining-distance loops
     * group segments by this id.
     */
    public int roadStepId;
    int startupCount;
    boolean paused;


    /**
     * Allocates every point and history slot before calling reset, because reset writes through
     * gpsPoint and matchedPoint and would fail on null fields; reset then replaces the history
     * points with fresh objects again.
     */
    public PositionBinder(VNaviDataManager vnavidatamanager) {


        this.dataManager = vnavidatamanager;
        this.driftCount = 0;
        this.pointId = 0;
        this.initialDistance = -1D;
        this.bindCount = 0;
        this.curWalkSegment = null;
        this.gpsPoint = new GemoPoint();
        this.matchedPoint = new GemoPoint();
        this.anchorPoint = new GemoPoint();
        this.lastPoint = new GemoPoint();
        this.gpsHistory = new GemoPoint[10];
        this.boundHistory = new GemoPoint[10];
        this.matchedHistory = new GemoPoint[10];
        this.distHistory = new double[10];
        this.bearingHistory = new double[10];
        this.startupCount = 0;
        this.historyCount = 0;
        for (int i = 0; i < 10; i++) {
            this.gpsHistory[i] = new GemoPoint();
            this.boundHistory[i] = new GemoPoint();
            this.matchedHistory[i] = new GemoPoint();

        }
        reset();

    }

    // matchState is offroute
    public boolean isOffRoute() {
        // Only 32 counts; every other value, including 0 after reset and 33 left by an early
        // return, reads as on route.
        return this.matchState == 32;
    }


    public boolean isOnRoute() {
        return this.matchState != 32;
    }

    /**
     * Binds a walking fix: updates matchedPoint, pointId, curPointIndex, stepIndex,
     * curWalkSegment, routeOffset, stepProgress and matchState. With stepTag 1024 the scan starts
     * at the caller's curstep and curSegment and uses a tighter radius; any other tag continues
     * from the stored stepIndex.
     */
    public void bindWalkPosition(WalkPathData walkpathdata, GemoPoint gempoint, int stepTag,
                                 int curstep, int curSegment) {


        // Each early return leaves every field, including matchState, as the previous call left
        // it.
        if ((walkpathdata == null) || paused) {
            return;
        }
        if (gempoint == null) {
            return;
        }
        if (gpsPoint == null)
            gpsPoint = new GemoPoint();
        if (walkpathdata.steps == null)
            return;
        int stepSize = walkpathdata.steps.size();
        List<GemoPoint> gempoints = walkpathdata.points;
        int pointSize = gempoints.size();
        // Placeholder while scanning; it is replaced by 16 or 20 on a match, or by 32 when
        // dDisTemp stays at its sentinel.
        matchState = 33;
        if (stepIndex < 0) {
            stepIndex = 0;
        }
        // Captured before the scan because pointId is overwritten by each accepted segment.
        int prevPointId = pointId;
        int useStep = stepIndex;
        GemoPoint nearestPoint = new GemoPoint();
        // Copy of the last match kept because matchedPoint is overwritten during the scan; its DX
        // and DY are stored times 10000, which is why they are divided by 10000 when passed back
        // to the projection.
        GemoPoint prevMatchPoint = new GemoPoint();
        prevMatchPoint.x = matchedPoint.x;
        prevMatchPoint.y = matchedPoint.y;
        prevMatchPoint.DX = matchedPoint.DX;
        prevMatchPoint.DY = matchedPoint.DY;
        gpsPoint.x = gempoint.x;
        gpsPoint.y = gempoint.y;
        // With stepTag 1024 the start step is curstep moved back one when it is at or past the
        // last step, then floored at 0: with 5 steps, curstep 4 becomes 3 and curstep -1 becomes
        // 0.
        switch (stepTag) {
            case 1024:
                if (curstep >= stepSize - 1) {
                    curstep--;
                }
                if (curstep <= 0) curstep = 0;
                useStep = curstep;
                break;
            default:
                break;
        }
        int degreeDiff = 0;
        boolean relFlag = false;
        boolean driftFlag = false;
        // The turn check needs a vertex before prevPointId (computeTurnAngle reads index i - 1)
        // and one after it, so it runs only when prevPointId is above 2 and below the last index.
        if ((prevPointId > 2) && (prevPointId < pointSize - 1)) {
            degreeDiff = computeTurnAngle(gempoints, prevPointId, prevMatchPoint, pointSize, 100);
            driftFlag = isMovingSteadily();
        }
        // computeTurnAngle returns 0 or a value between 45 and 315 exclusive; this narrows it to a
        // turn of more than 60 degrees either way, e.g. 90 or 270 set relFlag, 50 or 310 do not.
        if ((60 < degreeDiff && degreeDiff < 300)) {
            relFlag = true;
        }
        if (1024 == stepTag) {
            relFlag = false;
        }
        // Sentinel: it stays 256 only when no segment is accepted, which later turns into state
        // 32.
        double dDisTemp = 256D;
        boolean exactMatch = false;
        double lastMinDis = 0.0;
        double standLinkDis = 0.0d;
        double realDistanceMin = -1D;
        // -1 until the first accepted segment, then reset to 0 on each accept and counted up once
        // per finished step.
        int loopTime = -1;

        for (int i = useStep; i < stepSize; i++) {
            RouteStep nextStep = null;
            nextStep = walkpathdata.steps.get(i);
            if (nextStep != null) {

                // Resumes at the segment that ends at the previous pointId: a step starting at
                // vertex 3 with prevPointId 8 starts at u = 7, so vertices already passed are not
                // rescanned.
                int u = nextStep.startIndex;
                int v = nextStep.endIndex;
                if (u + 1 < prevPointId) {
                    u = prevPointId - 1;
                }
                // Under stepTag 1024 the first step, unless it is one of the last two, starts at
                // the caller's curSegment even if that is behind the previous match.
                if ((1024 == stepTag) && (i == useStep) && (i < stepSize - 2)) {
                    u = curSegment;
                }
                for (; u < v; u++) {
                    GemoPoint linkPoint1 = gempoints.get(u);
                    GemoPoint linkPoint2 = gempoints.get(u + 1);

                    // 相邻两点重合时跳过该分段
                    if ((linkPoint1 != null) && (linkPoint2 != null)
                            && (linkPoint1.x == linkPoint2.x) && (linkPoint1.y == linkPoint2.y)) {
                        continue;
                    }
                    nearestPoint.x = 0;
                    nearestPoint.y = 0;
                    // When a sharp turn lies ahead and the drift check is false, standLinkDis adds
                    // up path length from the previous match along the scanned segments; once it
                    // passes 100 the search stops, so a fix cannot jump far past the turn.
                    if (relFlag && !driftFlag) {
                        // The segment holding the previous match is projected from the previous
                        // matched point rather than from vertex u, so the fix cannot bind to the
                        // part of that segment already passed.
                        if (u == prevPointId - 1) {
                            GeoUtils.pointToSegmentDistance(gempoint.x, gempoint.y, prevMatchPoint.DX / 10000D, prevMatchPoint.DY / 10000D,
                                    gempoints.get(u + 1).x, gempoints.get(u + 1).y, nearestPoint);

                            standLinkDis = GeoUtils.haversineDistance(prevMatchPoint, gempoints.get(u + 1));
                        } else {
                            GeoUtils.pointToSegmentDistance(gempoint.x, gempoint.y, gempoints.get(u).x, gempoints.get(u).y,
                                    gempoints.get(u + 1).x, gempoints.get(u + 1).y, nearestPoint);

                            standLinkDis += GeoUtils.haversineDistance(gempoints.get(u), gempoints.get(u + 1));
                        }
                    } else if (u == prevPointId - 1) {

                        GeoUtils.pointToSegmentDistance(gempoint.x, gempoint.y, prevMatchPoint.DX / 10000D, prevMatchPoint.DY / 10000D,
                                gempoints.get(u + 1).x, gempoints.get(u + 1).y, nearestPoint);
                    } else {
                        GeoUtils.pointToSegmentDistance(gempoint.x, gempoint.y, gempoints.get(u).x, gempoints.get(u).y,
                                gempoints.get(u + 1).x, gempoints.get(u + 1).y, nearestPoint);
                    }

                    // The projection leaves its coordinates in DX and DY; they are truncated into
                    // x and y so haversineDistance works on the same integer fields as the fix.
                    nearestPoint.x = (int) nearestPoint.DX;
                    nearestPoint.y = (int) nearestPoint.DY;
                    double prevDis = GeoUtils.haversineDistance(gempoint, nearestPoint);
                    if (1024 != stepTag) {
                        this.isStable(gempoint, nearestPoint);
                    }
                    double realDis;
                    // Running minimum of projection distances over every segment examined in this
                    // call, accepted or not.
                    if (realDistanceMin == -1D || prevDis < realDistanceMin) {
                        realDis = prevDis;
                    } else {
                        realDis = realDistanceMin;
                    }
                    // Acceptance radius: under 10 with stepTag 1024, under 40 otherwise; a segment
                    // farther than that only updates the running minimum.
                    if (((1024 == stepTag) && (prevDis < 10))
                            || ((1024 != stepTag) && (40 > prevDis))) {

                        // A nearer candidate inside the radius becomes the match; state 16 means
                        // it lies in the starting step and 20 a later step.
                        if (prevDis < dDisTemp) {
                            minDistance = prevDis;
                            matchedPoint.x = (int) nearestPoint.DX;
                            matchedPoint.y = (int) nearestPoint.DY;
                            matchedPoint.DX = nearestPoint.DX * 10000D;
                            matchedPoint.DY = nearestPoint.DY * 10000D;
                            pointId = u + 1;
                            curPointIndex = u;
                            stepIndex = (short) i;
                            curWalkSegment = nextStep;
                            if (useStep == i)
                                matchState = 16;
                            else if (useStep < i)
                                matchState = 20;
                            // 距离小于一米视为精确匹配
                            if (prevDis < 1D) {
                                dDisTemp = prevDis;
                                loopTime = 0;
                                exactMatch = true;
                                break;
                            }
                            // dDisTemp holds the best accepted distance so far; later candidates
                            // must beat it.
                            lastMinDis = prevDis;
                            dDisTemp = lastMinDis;
                            realDistanceMin = realDis;
                            loopTime = 0;
                            continue;
                        }
                        // An in-radius candidate that is not nearer ends this step's scan once the
                        // best is under 16, or once the path walked past a sharp turn exceeds 100.
                        if ((dDisTemp < 16D) || ((standLinkDis > 100D) && (relFlag) && (!driftFlag))) {
                            lastMinDis = prevDis;
                            realDistanceMin = realDis;
                            break;
                        }
                    }
                    lastMinDis = prevDis;
                    realDistanceMin = realDis;
                }
                // Leaves the step loop on an exact match, when the best match is under 16 and the
                // last segment examined was farther than it, or after more than 100 of path past a
                // sharp turn.
                if (exactMatch
                        || ((dDisTemp < 16D) && (dDisTemp < lastMinDis) && ((16 == matchState) || (20 == matchState)))
                        || ((standLinkDis > 100D) && (relFlag) && (!driftFlag))) {
                    break;
                }
                // After the step holding the latest accept, three more steps are scanned (four
                // when the drift check is true): loopTime reaches 1 at the end of that step and
                // the loop breaks once it exceeds 3.
                if (loopTime >= 0) {
                    loopTime++;
                    if (driftFlag) {
                        if (loopTime > 4) {
                            break;
                        }
                    } else if (loopTime > 3) {
                        break;
                    }
                }
            }
        }
        minDistance = realDistanceMin;
        // Records the match together with the route vertex at pointId; that index has to be within
        // the point list.
        pushBoundHistory(gempoint, matchedPoint, this.minDistance,
                gempoints.get(pointId));

        // pathPos is cumulativeDistances[pointId] plus the gap from that vertex to the match minus
        // the value at the step's end; with 180, a gap of 12 and 100 it is 92.
        double pathPos = 0.0D;
        RouteStep stepData = walkpathdata.steps.get(stepIndex);

        if ((pointId < gempoints.size() && (pointId < walkpathdata.cumulativeDistances.length))) {
            pathPos = walkpathdata.cumulativeDistances[pointId] + GeoUtils.haversineDistance(gempoints.get(pointId), matchedPoint) - walkpathdata.cumulativeDistances[stepData.endIndex];
        }
        // Past the last vertex the offset is just the gap to the final point, without a cumulative
        // part.
        if (walkpathdata.cumulativeDistances == null) {
            routeOffset = walkpathdata.totalLength;
        } else {
            if (pointId < walkpathdata.points.size()) {
                routeOffset = walkpathdata.cumulativeDistances[pointId]
                        + GeoUtils.haversineDistance(walkpathdata.points.get(pointId), matchedPoint);
            } else {
                routeOffset = GeoUtils.haversineDistance(walkpathdata.points.get(walkpathdata.points.size() - 1), matchedPoint);
            }
        }
        // 计算剩余路程
        double points = walkpathdata.cumulativeDistances[stepData.startIndex] - walkpathdata.cumulativeDistances[stepData.endIndex]; // 分段开始点到从分段结束点的距离
        // Zero-length steps would divide by zero, so progress is set to 0. Example: start value
        // 300, end value 100, pathPos 92 and step distance 210 give 92 / 200 * 210 = 96.6.
        if (points != 0) {
            stepProgress = pathPos / (points) * stepData.distance;
        } else {
            stepProgress = 0;
        }

        // No accepted segment at all marks the fix off route.
        if (dDisTemp == 256D) {
            matchState = 32;
        } else {
            int nPCnt = walkpathdata.points.size() <= 2 ? walkpathdata.points.size() - 1 : 2;
            if ((pointId >= walkpathdata.points.size() - nPCnt)) {
                GeoUtils.haversineDistance(gpsPoint, gempoints.get(walkpathdata.points.size() - 1));
            }
        }
        if (paused)
            return;
        if (this.isOnRoute()) {
            // Same sum as routeOffset in the usual case; under 5 sets state 24 and returns before
            // the step-jump and hint checks.
            double dDistance = GeoUtils.haversineDistance(matchedPoint, gempoints.get(pointId)) + walkpathdata.cumulativeDistances[pointId];
            if (dDistance < 5.0d) {
                matchState = 24;
                return;
            }
            // Advancing two or more steps past lastStepIndex in one call sets state 25 and skips
            // the hint checks.
            if (this.stepIndex - this.lastStepIndex >= 2) {
                matchState = 25;
                return;
            }
            // The prompt flags on the data manager are cleared once this distance exceeds 100 and
            // 70 respectively.
            if ((dataManager.farPromptState > 0) && (dDistance > 100)) {
                dataManager.farPromptState = 0;
            }
            if ((dataManager.nearPromptState > 0) && (dDistance > 70)) {
                dataManager.nearPromptState = 0;
            }
            this.hintDistance = 0;
            // Two open bands set state 26 with a hint distance: 20 to 50 gives 20, 70 to 100 gives
            // 70; exactly 50 or 70 falls in neither and leaves hintDistance at 0.
            if ((dDistance > 20) && (dDistance < 50)) {
                this.matchState = 26;
                this.hintDistance = 20;
            } else if ((dDistance > 70) && (dDistance < 100)) {
                this.matchState = 26;
                this.hintDistance = 70;
            }
            double standDis = GeoUtils.haversineDistance(walkpathdata.points.get(pointId), matchedPoint) + walkpathdata.cumulativeDistances[pointId];
            // On the last step, a distance of at most 10 (stepTag 1024) or under 10 (other tags)
            // sets state 24.
            if (this.stepIndex >= stepSize - 1
                    && (((1024 == stepTag) && (standDis <= 10))
                    || ((1024 != stepTag) && (standDis < 10)))) {
                matchState = 24;
            }
        }
    }

    /**
     * 把过程点的gps点存储起来
     *
     * @param gempoint
     */
    private void pushGpsHistory(GemoPoint gempoint) {

        for (int i = 9; i > 0; i--) {
            if ((gpsHistory[i - 1].x > 0) && (gpsHistory[i - 1].y > 0)) {
                gpsHistory[i].x = gpsHistory[i - 1].x;
                gpsHistory[i].y = gpsHistory[i - 1].y;
            }
        }
        gpsHistory[0].x = gempoint.x;
        gpsHistory[0].y = gempoint.y;
        historyCount++;
        if (historyCount >= BIND_HISTORY_COUNT) {
            historyCount = BIND_HISTORY_COUNT;
        }
    }

    /**
     * Binds a road fix: same nearest-projection scan as the walk binder, plus heading filters
     * built from gpsHistory, a radius of 100, a link lookup that can stop the search on the same
     * link, and remainingDistance written into curRoute. enginMsgType 128 plays the part of
     * stepTag 1024: caller-chosen start, radius under 10, heading filters off.
     */
    public void bindRoutePosition(MatchedRoute curRoute, RouteLinks links,
                                  GemoPoint gempoint, int enginMsgType, int curstep,
                                  int curSegment) {

        Log.e("hm", "PositionInfoBind---start---");

        if ((curRoute == null) || (paused)) {
            Log.e("hm", "PositionInfoBind---2---");
            return;
        }
        if (gempoint == null) {
            Log.e("hm", "PositionInfoBind---3---");
            return;
        }
        if (gpsPoint == null) {
            gpsPoint = new GemoPoint();
        }
        Log.e("hm", "PositionInfoBind---1---");
        if (curRoute.segments == null) {
            Log.e("hm", "PositionInfoBind---end---");
            return;
        }
        Log.e("hm", "PositionInfoBind---4---");

        int stepSize = curRoute.segments.size(); // 分段个数
        List<GemoPoint> gempoints = curRoute.points;
        // Indexed both by point and by the segments' start and end node indexes, so every node
        // index must be within this array.
        int[] nCumDis = curRoute.cumulativeDistances; // 每个点到起点的距离累计值
        int pointSize = curRoute.pointCount; // 点个数
        matchState = 33;
        if (stepIndex < 0) {
            stepIndex = 0;
        }
        int prevPointId = pointId;
        int useStep = stepIndex; // 上一次绑定的step
        GemoPoint nearestPoint = new GemoPoint();
        GemoPoint prevMatchPoint = new GemoPoint();
        prevMatchPoint.x = matchedPoint.x;
        prevMatchPoint.y = matchedPoint.y;
        prevMatchPoint.DX = matchedPoint.DX;
        prevMatchPoint.DY = matchedPoint.DY;
        gpsPoint.x = gempoint.x;
        gpsPoint.y = gempoint.y;
        // Same start-step rule as the walk binder: with 5 segments, curstep 4 becomes 3 and
        // curstep -1 becomes 0.
        if (128 == enginMsgType) {
            if (curstep >= stepSize - 1) {
                curstep--;
            }
            useStep = curstep <= 0 ? 0 : curstep;
        }
        int degreeDiff = 0; // 当前点与绑定上一个点与绑定点的角度的度数
        boolean driftFlag = false;
        if ((prevPointId > 2)
                && (prevPointId < pointSize - 1)) {
            degreeDiff = computeTurnAngle(gempoints, prevPointId, prevMatchPoint,
                    pointSize, 100);
            // Here the drift flag comes from isStationary: bound points moved at most 2 while
            // fixes moved at least 15.
            driftFlag = isStationary();
        }
        boolean relFlag = false;
        if ((60 < degreeDiff) && (degreeDiff < 300))
            relFlag = true;
        if (128 == enginMsgType) {
            relFlag = false;
        }

        // Slot k holds the bearing from gpsHistory[k] to the current fix, or -1 when that slot was
        // empty; slot 0 is never filled because after the push gpsHistory[0] is the current fix.
        double angleArr[] = {-1, -1, -1, -1, -1, -1, -1};
        double gpsBearing = gempoint.m_Bearing;
        // 实时角度值
        double gpsAngle = -1;
        // Only after a first bind (prevPointId above 0) is the fix pushed into gpsHistory; before
        // that the heading data stays empty.
        if ((prevPointId > 0) && (gpsHistory != null)) {
            pushGpsHistory(gempoint);
            boolean hasAngle = false;
            for (int ai = 0; ai < 7; ai++) {
                if (ai != 0 && gpsHistory[ai].x > 0 && gpsHistory[ai].y > 0) {
                    gpsAngle = GeoBearing.bearingBetweenCoords(gpsHistory[ai].x, gpsHistory[ai].y, gempoint.x, gempoint.y);
                    Log.e("hm", "PositionInfoBind---gpsAngleArr[" + ai + "]" + gpsAngle);
                    angleArr[ai] = gpsAngle;
                    hasAngle = true;
                }
            }
            // With no earlier fix to take a bearing from, a non-128 call returns here with
            // matchState still 33 and the match unchanged.
            if (hasAngle) {
                GemoPoint lastBindStart = gempoints.get(prevPointId - 1);
                GemoPoint lastBindEnd = gempoints.get(prevPointId);
                Log.e("hm", "PositionInfoBind---lastBindAngle=" + GeoBearing.bearingBetweenCoords(lastBindStart.x, lastBindStart.y, lastBindEnd.x, lastBindEnd.y));
                Log.e("hm", "PositionInfoBind---gpsPointAngle=" + gpsAngle);
            } else if (128 != enginMsgType) {
                return;
            }
        }
        // 相邻历史角度差都不超过30度时才认为方向一致
        boolean isMatchBearing = true;
        // Compares slots 2 through 6 with the slot before them, folding each difference into
        // 0..180: 350 and 10 differ by 20, not 340. A missing slot counts as no difference.
        for (int ai = 0; ai < angleArr.length; ai++) {
            if (ai > 1) {
                double angleDiff;
                if (angleArr[ai] != -1) {
                    angleDiff = Math.abs(angleArr[ai] - angleArr[ai - 1]);
                    angleDiff = Math.min(angleDiff, 360 - angleDiff);
                } else {
                    angleDiff = 0.0;
                }
                Log.e("hm", "PositionInfoBind---角度差值+" + ai + " = " + angleDiff);
                if (angleDiff > 30) {
                    isMatchBearing = false;
                }
            }
        }

        double realDistanceMin = -1D; // 求出当前点距离最近的两根LINE的其中最小距离
        double dDisTemp = 256D; // 求出当前点距离目前绑定的道路的距离
        int loopTime = -1; // 循环的次数
        // Set when the same-link rule ends the search; the step loop then breaks right after the
        // segment loop.
        boolean sameLinkStop = false;
        double standLinkDis = 0.0d;
        double lastMinDis = 0.0;
        // Road id and link id of the link that held the last accepted segment in this call; -1
        // until one is accepted.
        int lastLinkId = -1;
        int lastLinkRoadId = -1;

        for (int i = useStep; i < stepSize; i++) {
            RouteSegment nextStep = null;

            int u, v;
            nextStep = curRoute.segments.get(i); // 分段
            Log.e("hm", "PositionInfoBind---step上的点循环+i=" + i);
            if (nextStep != null) {

                u = nextStep.startNodeIndex; // 起始id
                v = nextStep.endNodeIndex; // 结束id
                if (u + 1 < prevPointId) {
                    u = prevPointId - 1; // 取上一个点
                }
                if ((128 == enginMsgType) && (i == useStep)
                        && (i < stepSize - 2)) {
                    u = curSegment;
                }
                for (; u < v; u++) {

                    Log.e("hm", "PositionInfoBind---link点循环");
                    GemoPoint p1 = gempoints.get(u);
                    GemoPoint p2 = gempoints.get(u + 1);

                    if ((p1 != null) && (p2 != null)
                            && (p1.x == p2.x) && (p1.y == p2.y)) {
                        continue;
                    }

                    boolean isFit90;
                    // The heading filter runs only after a first bind, with more than 5 fixes
                    // recorded, and not for message type 128.
                    if ((prevPointId > 0) && (gpsHistory[1] != null) && (historyCount > 5) && (128 != enginMsgType)) {
                        double routeAngle = GeoBearing.bearingBetweenCoords(p1.x, p1.y, p2.x, p2.y);
                        int fitCount = 0;
                        // Compares the segment bearing with the three most recent fix-to-fix
                        // bearings, each difference taken as the smaller wrap-around gap after an
                        // int cast: route 10 and fix 350 give min(20, 340) = 20, which counts
                        // because it is at most 80.
                        for (int k = 0; k < 3; k++) {
                            double gpsSegAngle = GeoBearing.bearingBetweenCoords(gpsHistory[k + 1].x, gpsHistory[k + 1].y, gpsHistory[k].x, gpsHistory[k].y);
                            int diff = Math.min((int) (routeAngle - gpsSegAngle + 360.0) % 360,
                                    (int) (gpsSegAngle - routeAngle + 360.0) % 360);
                            Log.e("PositionInfo", "Route1 = " + routeAngle + " | " + gpsSegAngle + " | " + diff);
                            if (diff <= 80) {
                                fitCount++;
                            }
                        }
                        // matchState is 33 until a segment is accepted in this call, so this skip
                        // only applies once a match exists: a later segment needs all three fix
                        // bearings within 80 of it.
                        if (fitCount < 3 && (matchState == 16 || matchState == 20)) {
                            continue;
                        }
                        // When the fix carries its own bearing, a segment is skipped if that
                        // bearing agrees within 80 with the last fix-to-fix bearing yet is 80 or
                        // more away from the segment, again only once a match exists.
                        if (gempoint.m_Bearing >= 0.0F) {
                            double lastGpsAngle = GeoBearing.bearingBetweenCoords(gpsHistory[1].x, gpsHistory[1].y, gpsHistory[0].x, gpsHistory[0].y);
                            if (Math.min((int) (gempoint.m_Bearing - lastGpsAngle + 360.0) % 360,
                                    (int) (lastGpsAngle - gempoint.m_Bearing + 360.0) % 360) <= 80
                                    && Math.min((int) (routeAngle - gempoint.m_Bearing + 360.0) % 360,
                                    (int) (gempoint.m_Bearing - routeAngle + 360.0) % 360) >= 80
                                    && (matchState == 16 || matchState == 20)) {
                                continue;
                            }
                        }
                        Log.e("hm", "PositionInfoBind---routeAngle=" + routeAngle);
                        // Builds a window of 30 on either side of the segment bearing, wrapped
                        // into 0..360: bearing 350 gives maxAngle 20 and minAngle 320, bearing 10
                        // gives maxAngle 40 and minAngle 340.
                        double upperAngle = 30.0 + routeAngle;
                        double maxAngle = upperAngle % 360.0;
                        double lowerAngle = routeAngle - 30.0;
                        double minAngle;
                        if (lowerAngle < 0) {
                            minAngle = 360 - Math.abs(lowerAngle);
                        } else {
                            minAngle = lowerAngle;
                        }
                        Log.e("hm", "PositionInfoBind---maxAngle=" + maxAngle);
                        Log.e("hm", "PositionInfoBind---minAngle=" + minAngle);

                        // Window without wrap: if an edge sits exactly on 0 or 360 the segment
                        // fits outright; otherwise the fix-to-fix or reported bearing must fall
                        // inside it, and failing that the history consistency result decides.
                        if (!(upperAngle > 360) && !(lowerAngle < 0)) {
                            if (!(upperAngle < 360) || !(lowerAngle > 0)) {
                                isFit90 = true;
                            } else if (((gpsAngle <= maxAngle && gpsAngle >= minAngle) || (gpsBearing <= maxAngle && gpsBearing >= minAngle))
                                    && ((routeAngle <= maxAngle && routeAngle >= minAngle) || (gpsBearing <= maxAngle && gpsBearing >= minAngle))) {
                                Log.e("hm", "PositionInfoBind---角度相近");
                                isFit90 = true;
                            } else {
                                if (isMatchBearing) {
                                    Log.e("hm", "PositionInfoBind---角度相近");
                                } else {
                                    Log.e("hm", "PositionInfoBind---角度相差大");
                                }
                                isFit90 = isMatchBearing;
                            }
                        } else if ((360 >= gpsAngle && gpsAngle >= minAngle) || (360 >= gpsBearing && gpsBearing >= minAngle)
                                || (0 <= gpsAngle && gpsAngle <= maxAngle) || (0 <= gpsBearing && gpsBearing <= maxAngle)) {
                            Log.e("hm", "PositionInfoBind---角度相近");
                            isFit90 = true;
                        } else {
                            if (isMatchBearing) {
                                Log.e("hm", "PositionInfoBind---角度相近");
                            } else {
                                Log.e("hm", "PositionInfoBind---角度相差大");
                            }
                            isFit90 = isMatchBearing;
                        }
                    } else {
                        // With the filter off, every segment counts as fitting.
                        isFit90 = true;
                    }

                    nearestPoint.x = 0;
                    nearestPoint.y = 0;
                    // 找到距离最近的道路上的点
                    if (relFlag && !driftFlag) {

                        if (u == prevPointId - 1) {

                            GeoUtils.pointToSegmentDistance(gempoint.x, gempoint.y,
                                    prevMatchPoint.DX / 10000D,
                                    prevMatchPoint.DY / 10000D,
                                    gempoints.get(u + 1).x,
                                    gempoints.get(u + 1).y, nearestPoint);

                            standLinkDis = GeoUtils.haversineDistance(prevMatchPoint,
                                    gempoints.get(u + 1));
                        } else {
                            GeoUtils.pointToSegmentDistance(gempoint.x, gempoint.y,
                                    gempoints.get(u).x,
                                    gempoints.get(u).y, gempoints.get(u + 1).x,
                                    gempoints.get(u + 1).y, nearestPoint);

                            standLinkDis += GeoUtils.haversineDistance(gempoints.get(u),
                                    gempoints.get(u + 1));
                        }

                    } else if (u == prevPointId - 1) {
                        GeoUtils.pointToSegmentDistance(gempoint.x, gempoint.y,
                                prevMatchPoint.DX / 10000D,
                                prevMatchPoint.DY / 10000D,
                                gempoints.get(u + 1).x,
                                gempoints.get(u + 1).y, nearestPoint);
                    } else {
                        GeoUtils.pointToSegmentDistance(gempoint.x, gempoint.y,
                                gempoints.get(u).x,
                                gempoints.get(u).y, gempoints.get(u + 1).x,
                                gempoints.get(u + 1).y, nearestPoint);
                    }
                    nearestPoint.x = (int) nearestPoint.DX;
                    nearestPoint.y = (int) nearestPoint.DY;
                    // 最近的点与当前点的距离成为判断点绑定的依据
                    double nDisTemp = GeoUtils.haversineDistance(gempoint,
                            nearestPoint);
                    if (128 != enginMsgType) {
                        isStable(gempoint, nearestPoint);
                    }
                    double realDis;
                    if (realDistanceMin == -1D || nDisTemp < realDistanceMin) {
                        realDis = nDisTemp;
                    } else {
                        realDis = realDistanceMin;
                    }
                    // Shifts the last two running minima into the fields before the new one is
                    // stored.
                    earlierDistance = prevRealDistance;
                    prevRealDistance = realDis;
                    Log.e("hm", "PositionInfoBind---nRealDisMin=" + realDis + ",nDisTemp=" + nDisTemp
                            + ",distance=" + standLinkDis + ",back=" + relFlag + ",bindPose=" + driftFlag);
                    // Radius: under 10 for message type 128, up to and including 100 otherwise;
                    // segments outside it only update the running minima.
                    if (!(((128 == enginMsgType) && (nDisTemp < 10))
                            || ((128 != enginMsgType) && (100 >= nDisTemp)))) {
                        lastMinDis = nDisTemp;
                        realDistanceMin = realDis;
                        continue;
                    }
                    if (128 != enginMsgType) {
                        // Outside type 128 a candidate also needs a fitting heading and must
                        // itself be the running minimum, so no earlier segment in this call was
                        // nearer. A rejected one moves dDisTemp from 256 to 255, so a call that
                        // only sees rejected candidates ends with matchState 33 rather than 32.
                        if (!isFit90 || realDis != nDisTemp) {
                            Log.e("hm", "PositionInfoBind---角度大不绑定---");
                            if (dDisTemp == 256D) {
                                dDisTemp = 255;
                            }
                            lastMinDis = nDisTemp;
                            realDistanceMin = realDis;
                            continue;
                        }
                        Log.e("hm", "PositionInfoBind---nRealDisMin和nDisTemp相等---且角度相近-绑定");
                    }
                    // 最近三段gps走向是否都与线路方向一致
                    boolean keepDirection = false;
                    // keepDirection holds when all three recent fix bearings are within 80 of this
                    // segment and a match was already accepted in this call.
                    if (historyCount >= 3) {
                        double routeAngle = GeoBearing.bearingBetweenCoords(p1.x, p1.y, p2.x, p2.y);
                        int fitCount = 0;
                        for (int k = 0; k < 3; k++) {
                            double gpsSegAngle = GeoBearing.bearingBetweenCoords(gpsHistory[k + 1].x, gpsHistory[k + 1].y, gpsHistory[k].x, gpsHistory[k].y);
                            int diff = Math.min((int) (routeAngle - gpsSegAngle + 360.0) % 360,
                                    (int) (gpsSegAngle - routeAngle + 360.0) % 360);
                            Log.e("PositionInfo", "Route1 = " + routeAngle + " | " + gpsSegAngle + " | " + diff);
                            if (diff <= 80) {
                                fitCount++;
                            }
                        }
                        keepDirection = fitCount >= 3 && (matchState == 16 || matchState == 20);
                    }
                    if ((nDisTemp < dDisTemp) || (dDisTemp == 256D)) {
                        int prevSearchStart = searchStart;
                        // findLinkAt moves searchStart forward; the old value is kept so a
                        // same-link stop can put it back.
                        RoadLink link = findLinkAt(u + 1, links);
                        if (link != null) {
                            // Reaching a segment on the same link as the previous accept but in
                            // another step, without keepDirection, ends the whole search and keeps
                            // the earlier match.
                            if (lastLinkRoadId == link.roadId && lastLinkId == link.linkId
                                    && stepIndex != i && !keepDirection) {
                                searchStart = prevSearchStart;
                                sameLinkStop = true;
                                break;
                            }
                            boundRoadLevel = link.roadLevel;
                            lastLinkRoadId = link.roadId;
                            lastLinkId = link.linkId;
                        }
                        minDistance = nDisTemp;
                        matchedPoint.x = (int) nearestPoint.DX;
                        matchedPoint.y = (int) nearestPoint.DY;
                        matchedPoint.DX = nearestPoint.DX * 10000D;
                        matchedPoint.DY = nearestPoint.DY * 10000D;
                        pointId = u + 1;
                        curPointIndex = u;
                        stepIndex = (short) i;
                        roadStepId = nextStep.roadId;
                        curStep = nextStep;
                        Log.e("hm", "PositionInfoBind---m_nPointID=" + pointId + ",m_nCurPointID=" + curPointIndex
                                + ",roadStepID=" + roadStepId + ",m_nRID=" + (int) stepIndex
                                + ",roadStepID=" + roadStepId + "nRealDisMin=" + realDis + ",nDisMin=" + nDisTemp);
                        Log.e("hm", "PositionInfoBind---绑定---新点赋值");
                        if (useStep == i) {
                            matchState = 16;
                            Log.e("hm", "PositionInfoBind---老点---");
                        } else if (useStep < i) {
                            matchState = 20;
                            Log.e("hm", "PositionInfoBind---新点---");
                        }
                        dDisTemp = nDisTemp;
                        lastMinDis = dDisTemp;
                        realDistanceMin = realDis;
                        loopTime = 0;
                    } else {
                        // As in the walk binder, a non-improving in-radius candidate ends this
                        // segment scan once the best is under 16 or the path past a sharp turn
                        // exceeds 100.
                        if ((dDisTemp < 16D) || ((standLinkDis > 100D) && relFlag && !driftFlag)) {
                            lastMinDis = nDisTemp;
                            realDistanceMin = realDis;
                            break;
                        }
                        lastMinDis = nDisTemp;
                        realDistanceMin = realDis;
                    }
                }
                if (sameLinkStop
                        || ((dDisTemp < 16D) && (dDisTemp < lastMinDis) && ((16 == matchState) || (20 == matchState)))
                        || ((standLinkDis > 100D) && relFlag && !driftFlag)) {
                    break;
                }
                // Besides the three or four steps allowed after an accept, a search that has
                // accepted nothing gives up after step useStep + 5, so at most six steps are
                // scanned.
                if (loopTime >= 0) {
                    loopTime++;
                    Log.e("hm", "PositionInfoBind---nCountT=" + loopTime);
                    if (driftFlag ? loopTime > 4 : loopTime > 3) {
                        break;
                    }
                } else if (i - useStep >= 5) {
                    Log.e("hm", "PositionInfoBind---没有新点赋值---超过5条路了");
                    break;
                }
            }
        }
        Log.e("hm", "PositionInfoBind---5---");
        minDistance = realDistanceMin;
        Log.e("hm", "PositionInfoBind---5---");
        pushBoundHistory(gempoint, matchedPoint, minDistance,
                gempoints.get(pointId));
        RouteSegment stepData = curRoute.segments.get(stepIndex);
        // Rebuilt from zero on each bind that reaches this point.
        curRoute.remainingDistance = 0;
        Log.e("hm", "PositionInfoBind---m_nPointID=" + pointId + "," + "m_nRID=" + (int) stepIndex);
        // Same arithmetic as the walk binder: vertex value plus gap minus the step's end value,
        // over the step's start value minus end value.
        double pathPos = GeoUtils.haversineDistance(gempoints.get(pointId), matchedPoint) + nCumDis[pointId] - nCumDis[stepData.endNodeIndex];
        double pathLen = nCumDis[stepData.startNodeIndex] - nCumDis[stepData.endNodeIndex]; // 分段开始点到从分段结束点的距离
        int stepTotolDis = stepData.distance;
        // Later segments with the same roadId extend the current step: their node span is added to
        // pathPos and pathLen and their distance to the total, up to and including the first
        // visible one. If the current step is itself visible, the loop stops on reaching it and
        // adds nothing.
        for (int k = 0; k < curRoute.segments.size(); k++) {
            RouteSegment segment = curRoute.segments.get(k);
            if (roadStepId == segment.roadId) {
                if (segment.startNodeIndex > stepData.startNodeIndex) {
                    double disTemp = nCumDis[segment.startNodeIndex]
                            - nCumDis[segment.endNodeIndex];
                    pathPos += disTemp;
                    stepTotolDis += segment.distance;
                    pathLen += disTemp;
                    if (segment.isVisible)
                        break;
                } else if (segment.startNodeIndex == stepData.startNodeIndex) {
                    if (segment.isVisible)
                        break;
                }
            }
        }
        routeOffset = pathPos;
        if (pathLen != 0) {
            // E.g. pathPos 92, pathLen 200 and total 210 give stepProgress 96.6.
            stepProgress = pathPos / (pathLen) * (stepTotolDis);
        } else {
            stepProgress = 0;
        }
        stepData = curRoute.segments.get(stepIndex);
        // 累加后续不同道路分段的长度作为剩余距离
        for (int i = stepIndex; i < stepSize - 1; i++) {
            RouteSegment sStep = curRoute.segments.get(i + 1);
            // Segments of the current road are skipped because their length is already inside
            // stepProgress; e.g. two other-road segments of 120 and 80 plus 96.6 give a
            // remainingDistance of 296.
            if (sStep.roadId == stepData.roadId) {
                continue;
            }
            curRoute.remainingDistance += sStep.distance;
        }
        curRoute.remainingDistance = (int) (curRoute.remainingDistance + stepProgress);

        if (dDisTemp == 256D) {
            matchState = 32;
            Log.e("hm", "PositionInfoBind---8---");
        } else {
            Log.e("hm", "PositionInfoBind---9---");
            // Near the route end (the last two points, or pointCount - 1 for a two-point route) a
            // type 128 fix within 10 of the final point sets state 24.
            int nPCnt = curRoute.pointCount <= 2 ? (curRoute.pointCount - 1) : 2;
            if ((pointId >= curRoute.pointCount - nPCnt)) {
                double standDis = GeoUtils.haversineDistance(gpsPoint,
                        gempoints.get(curRoute.pointCount - 1));
                Log.e("hm", "PositionInfoBind---10---");
                if (128 == enginMsgType && standDis <= 10) {
                    matchState = 24;
                    Log.e("hm", "PositionInfoBind---11---");
                }
            }
        }
        if (paused) {
            Log.e("hm", "PositionInfoBind---暂停---");
            return;
        }
        if (this.isOnRoute()) {
            this.lastUpdateTime = System.currentTimeMillis();
            Log.e("hm", "PositionInfoBind---6---");

            boolean bStationTunnel = false;
            boolean bFindHWG1 = true;
            // Walks the links from searchStart to the end: bFindHWG1 stays true only if each has
            // linkType 8, and bStationTunnel is set if any of them carries sign 20; with no links
            // left bFindHWG1 stays true.
            for (int i = searchStart; i < this.dataManager.routeManager.getRoute(-1).getLinks().linkCount; i++) {
                RoadLink currLink = this.dataManager.routeManager.getRoute(-1).getLinks().links.get(i);
                if (currLink.linkType != 8) {
                    bFindHWG1 = false;
                    break;
                } else {
                    for (int j = 0; j < currLink.roadSigns.length; j++) {
                        if (currLink.roadSigns[j] == 20) {
                            bStationTunnel = true;
                        }
                    }
                }
            }
            // With both flags set, a match within 80 of the current route's node location sets
            // state 24 and returns.
            if (bFindHWG1 && bStationTunnel) {
                if (GeoUtils.haversineDistance(matchedPoint,
                        this.dataManager.routeManager.getRoute(-1).node.location) < 80) {
                    matchState = 24;
                    return;
                }
            }
            // Same sum as distanceToRoute; under 5 sets state 24 and returns.
            double dDistance = GeoUtils.haversineDistance(matchedPoint,
                    gempoints.get(pointId)) + nCumDis[pointId];
            if (dDistance < 5.0d) {
                matchState = 24;
                return;
            }
            if (this.stepIndex - this.lastStepIndex >= 2) {
                Log.e("hm", "PositionInfoBind---跳点了---");
                matchState = 25;
                return;
            }
            // Route thresholds are larger than the walking ones: the prompt flags clear above 1000
            // and 500.
            if ((dataManager.farPromptState > 0) && (dDistance > 1000)) {
                dataManager.farPromptState = 0;
            }
            if ((dataManager.nearPromptState > 0) && (dDistance > 500)) {
                dataManager.nearPromptState = 0;
            }
            this.hintDistance = 0;
            // Bands: 150 to 300 gives hint 150, 300 to 500 gives hint 500; exactly 300 falls in
            // neither.
            if ((dDistance > 150) && (dDistance < 300)) {
                this.matchState = 26;
                this.hintDistance = 150;
            } else if ((dDistance > 300) && (dDistance < 500)) {
                this.matchState = 26;
                this.hintDistance = 500;
            }
            double standDis = distanceToRoute(matchedPoint,
                    curRoute);
            // Within the last two segments, a distance of at most 5 (type 128) or under 32 (other
            // types) sets state 24.
            if ((this.stepIndex >= stepSize - 2)
                    && (((128 == enginMsgType) && (standDis <= 5))
                    || ((128 != enginMsgType) && (standDis < 32)))) {
                this.matchState = 24;
            }
            Log.e("hm", "PositionInfoBind---7---");
        }
        Log.e("hm", "PositionInfoBind---end---");
    }

    /*************************           辅助函数         ********************************/

    public boolean hasTunnelStep(RouteLinks routeLinks, RouteSegment stepData) {
        if (stepData == null)
            return false;
        List<RoadLink> links = routeLinks.links;
        boolean bFind = false;
        for (int i = 0; i < links.size(); i++) {
            RoadLink link = links.get(i);
            int endP = link.endPointIndex;
            if (i == links.size() - 1) {
                endP = link.endPointIndex - 1;
            }
            if (link.startPointIndex >= stepData.startNodeIndex && endP <= stepData.endNodeIndex) {
                for (short rd : link.roadSigns) {
                    if (rd == 15) {
                        Log.e("hm", "PositionInfoBind---失败流程---link是隧道属性");
                        bFind = true;
                    }
                }
            }
        }
        return bFind;
    }


    /**
     * Point 0 always maps to the first link; otherwise returns the first link from searchStart
     * with start < nPointID <= end and remembers its index. With links 0 to 5 and 5 to 9, point 5
     * maps to the first and point 6 to the second. Returns null when no link matches.
     */
    public RoadLink findLinkAt(int nPointID, RouteLinks links) {
        RoadLink link = null;
        if (nPointID == 0) {
            return links.links.get(0);
        }
        for (int i = searchStart; i < links.links.size(); i++) {
            int nStart = links.links.get(i).startPointIndex;
            int nEnd = links.links.get(i).endPointIndex;
            if ((nPointID > nStart) && (nPointID <= nEnd)) {
                searchStart = i;
                return links.links.get(i);
            }
        }
        return link;
    }

    public void setPaused(boolean value) {
        this.paused = value;
    }


    /**
     * Clears match state, indexes, pause flag and search position and sets both points to -1, then
     * puts fresh objects in every history slot; gpsPoint and matchedPoint must already exist.
     */
    public void reset() {

        this.matchState = 0;
        this.stepIndex = 0;
        this.lastStepIndex = 0;
        this.curStep = null;
        this.curWalkSegment = null;
        this.bindCount = 0;
        this.gpsPoint.x = -1;
        this.gpsPoint.y = -1;
        this.matchedPoint.x = -1;
        this.matchedPoint.y = -1;
        this.stepLength = 0;
        this.pointId = 0;
        this.initialDistance = -1d;
        this.lastPoint = null;
        this.curPointIndex = 0;
        this.lastFlag = 0;
        this.paused = false;
        this.prevBearing = 0;
        this.nextBearing = 0;
        this.searchStart = 0;
        this.hintDistance = 0;
        this.hintDistance = 0;
        for (int i = 0; i < 10; i++) {
            gpsHistory[i] = new GemoPoint();
            boundHistory[i] = new GemoPoint();
            matchedHistory[i] = new GemoPoint();

        }
        this.curWalkSegment = null;
    }

    public void release() {

    }

    /**
     * Shifts the bound, vertex and distance histories one slot toward index 9, then writes the
     * matched point, the route vertex at pointId and the distance at slot 0.
     */
    private void pushBoundHistory(GemoPoint pointOfCurrent,
                                  GemoPoint pointOfBound,
                                  double realDis, GemoPoint pointOfPre) {
        for (int i = (BIND_HISTORY_COUNT - 1); i > 0; i--) {
            boundHistory[i].x = boundHistory[i - 1].x;
            boundHistory[i].y = boundHistory[i - 1].y;
            matchedHistory[i].x = matchedHistory[i - 1].x;
            matchedHistory[i].y = matchedHistory[i - 1].y;
            distHistory[i] = distHistory[i - 1];
        }
        boundHistory[0].x = pointOfBound.x;
        boundHistory[0].y = pointOfBound.y;
        matchedHistory[0].x = pointOfPre.x;
        matchedHistory[0].y = pointOfPre.y;
        distHistory[0] = realDis;
    }

    /**
     * True when the fix moved about as far as its projection since the newest history entries, and
     * the fix-to-projection distance is close to the stored one, both within 5. E.g. fix moved 12
     * and projection 9 pass, but a stored 4 against a new 11 fails. In the route binder
     * gpsHistory[0] is already the current fix, so the fix-movement term is 0 there.
     */
    public boolean isStable(GemoPoint pointOfCurrent, GemoPoint pointOfBound) {
        if ((gpsHistory[0] == null) || (boundHistory[0] == null)) {
            return false;
        }

        double gpsDistance = GeoUtils.haversineDistance(gpsHistory[0], pointOfCurrent);
        double boundDistance = GeoUtils.haversineDistance(boundHistory[0], pointOfBound);
        double lastDis = GeoUtils
                .haversineDistance(pointOfCurrent, pointOfBound);
        if ((Math.abs(gpsDistance - boundDistance) > 5D)
                || (Math.abs(distHistory[0] - lastDis) > 5D))
            return false;
        return true;
    }

    /**
     * Walks forward from pointId while the path length from the matched point stays under the
     * threshold. At each vertex it wraps incoming bearing minus outgoing bearing into 0..359 and
     * returns the first value above 45 and below 315, else 0. Incoming 90 and outgoing 180 give
     * 270. pointId must be at least 1, since index i - 1 is read.
     */
    public short computeTurnAngle(List<GemoPoint> gemoPoints, int pointId,
                                  GemoPoint pointMatched, int pointSize, int distanceThreashold) {

        short trunAngle = 0;
        double realDistance = GeoUtils.haversineDistance(pointMatched,
                gemoPoints.get(pointId));
        for (int i = pointId; i < pointSize - 2; i++) {
            if (realDistance < distanceThreashold) {
                GemoPoint curPoint = gemoPoints.get(i);
                GemoPoint nextPoint = gemoPoints.get(i + 1);
                realDistance += GeoUtils
                        .haversineDistance(curPoint, nextPoint);
                prevBearing = (short) (int) (GeoBearing.bearingBetween(gemoPoints.get(i - 1), gemoPoints.get(i)));
                nextBearing = (short) (int) (GeoBearing.bearingBetween(gemoPoints.get(i), nextPoint));
                // The difference is wrapped into 0..359, so turns either way can fall inside
                // 45..315.
                trunAngle = (short) ((prevBearing - nextBearing + 360) % 360);
                if ((trunAngle > 45) && (trunAngle < 315)) {
                    return trunAngle;
                }
            } else
                return 0;
        }
        return 0;
    }

    /**
     * Sums consecutive distances of bound points and of fixes over slots whose x is above 1; the
     * int accumulators truncate the running sum after each addition. True when the bound path is
     * at most 2 while the fixes covered at least 15, e.g. nine fix steps of 3 (27) against a bound
     * total of 1.
     */
    public boolean isStationary() {

        int total = 0;
        int totalPoint = 0;
        for (int i = 1; i < BIND_HISTORY_COUNT; i++) {
            if ((boundHistory[i].x > 1)
                    && (gpsHistory[i].x > 1)) {
                total += GeoUtils.haversineDistance(
                        boundHistory[i - 1],
                        boundHistory[i]);
                totalPoint += GeoUtils.haversineDistance(
                        gpsHistory[i - 1], gpsHistory[i]);
            }
        }
        if ((total <= 2) && ( totalPoint >= 15)) {
            return true;
        }
        return false;
    }

    /**
     * Same sums kept as doubles, with thresholds 1.5 and 5: true when the projection barely moved
     * while the fixes covered at least 5.
     */
    public boolean isMovingSteadily() {

        double total = 0;
        double totalPoint = 0;
        for (int i = 1; i < BIND_HISTORY_COUNT; i++) {
            if ((boundHistory[i].x > 1)
                    && (gpsHistory[i].x > 1)) {
                total += GeoUtils.haversineDistance(boundHistory[i - 1],
                        boundHistory[i]);
                totalPoint += GeoUtils.haversineDistance(gpsHistory[i - 1],
                        gpsHistory[i]);
            }
        }
        if ((total <= 1.5) && (totalPoint >= 5.0)) {
            return true;
        }
        return false;
    }

    /**
     * Uses the field pointId, not a value derived from the given route: cumulative distance at
     * that vertex plus the gap to the given point, or 0 when pointId is outside either array.
     */
    public double distanceToRoute(GemoPoint gempoint, MatchedRoute route) {
        double prevDisTag = 0.0D;
        if ((pointId < route.points.size()) && (pointId < route.cumulativeDistances.length))
            prevDisTag = route.cumulativeDistances[pointId]
                    + GeoUtils.haversineDistance(route.points.get(pointId), gempoint);
        return prevDisTag;
    }

    /**
     * Sums movement between the first historyCnt bound points, which must not exceed 10; true when
     * the total is at most 2, and always true for historyCnt of 1 or less because the loop does
     * not run.
     */
    public boolean isNearlyStill(int historyCnt) {
        double total = 0;
        for (int i = 1; i < historyCnt; i++) {
            if ((boundHistory[i].x > 1)) {
                total += GeoUtils.haversineDistance(boundHistory[i - 1], boundHistory[i]);
            }
        }
        if (total <= 2) {
            return true;
        } else {
            return false;
        }
    }

}
