package com.jalnovio.navi.route;

import android.os.Handler;

import com.jalnovio.navi.dataprocessing.MessageCallback;
import com.jalnovio.navi.dataprocessing.RouteSegment;
import com.jalnovio.navi.geometry.ByteReader;
import com.jalnovio.navi.geometry.RouteRequest;
import com.jalnovio.navi.log.AppLogger;
import com.jalnovio.navi.model.GemoPoint;
import com.jalnovio.navi.model.RouteNode;
import com.jalnovio.navi.walk.RouteStep;
import com.jalnovio.navi.walk.WalkPathData;

import java.util.ArrayList;
import java.util.List;

/**
 * One planned driving route as RouteManager parses it: the plan record (see WalkPathData.read)
 * and, built from it, the segments and links that PositionBinder and ServiceAreaCollector walk.
 */
public final class MatchedRoute {
    public int id;
    public int index;
    public boolean finished;
    public WalkPathData plan;
    public List<GemoPoint> points = new ArrayList<GemoPoint>();
    public int[] cumulativeDistances = new int[0];
    public int pointCount;
    public List<RouteSegment> segments = new ArrayList<RouteSegment>();
    public int segmentCount;
    /** 分段道路名，服务区、收费站的 attributeCodes 以 20000 + 序号指向这里 */
    public String[] names = new String[0];
    /** 终点 */
    public RouteNode node = new RouteNode();
    /** PositionBinder 每次绑定时写入的剩余距离（米） */
    public int remainingDistance;
    private RouteLinks links = new RouteLinks();

    /**
     * The handler, request and data scale are those of the RouteManager that parses the reply;
     * the route record itself does not depend on them.
     */
    public MatchedRoute(Handler handler, RouteRequest routeState, double scale) {
    }

    private MatchedRoute() {
    }

    /**
     * Reads an int route id (also its index in the reply) and one plan record. Returns false when
     * the record is cut short or its step indices fall outside the point list.
     */
    public boolean parse(ByteReader reader, MessageCallback callback) {
        try {
            id = reader.readInt();
            index = id;
            plan = WalkPathData.read(reader);
            points = plan.points;
            pointCount = points.size();
            cumulativeDistances = plan.cumulativeDistances;
            if (pointCount < 2 || plan.steps.isEmpty()) {
                return false;
            }
            names = new String[plan.steps.size()];
            for (int i = 0; i < plan.steps.size(); i++) {
                RouteStep step = plan.steps.get(i);
                if (step.startIndex < 0 || step.endIndex >= pointCount || step.startIndex > step.endIndex) {
                    return false;
                }
                names[i] = step.name;
                segments.add(toSegment(i, step));
                links.links.add(toLink(i, step));
            }
            segmentCount = segments.size();
            links.linkCount = links.links.size();
            node.location = points.get(pointCount - 1);
            remainingDistance = plan.totalLength;
            return true;
        } catch (Exception e) {
            AppLogger.getInstance().e(" MatchedRoute parse error: " + e.getMessage());
            return false;
        }
    }

    // 服务区（图标 13）记为 42，收费站（图标 14）记为 35，名称取本分段道路名
    private RouteSegment toSegment(int i, RouteStep step) {
        RouteSegment seg = new RouteSegment();
        seg.roadId = i;
        seg.roadName = step.name;
        seg.startNodeIndex = step.startIndex;
        seg.endNodeIndex = step.endIndex;
        seg.distance = step.distance;
        seg.travelTime = step.durationMs / 1000;
        seg.sequenceIndex = i;
        if (step.iconCode == 13 || step.iconCode == 14) {
            seg.laneCount = step.iconCode == 13 ? 42 : 35;
            seg.levelType = 1;
            seg.attributeCodes[0] = 20000 + i;
        }
        return seg;
    }

    private RoadLink toLink(int i, RouteStep step) {
        RoadLink link = new RoadLink();
        link.roadId = i;
        link.linkId = i;
        link.type = 1;
        link.startPointIndex = step.startIndex;
        link.endPointIndex = step.endIndex;
        int n = step.endIndex - step.startIndex + 1;
        link.pointsX = new int[n];
        link.pointsY = new int[n];
        for (int k = 0; k < n; k++) {
            GemoPoint pt = points.get(step.startIndex + k);
            link.pointsX[k] = pt.x;
            link.pointsY[k] = pt.y;
        }
        link.x = link.pointsX[0];
        link.y = link.pointsY[0];
        return link;
    }

    public RouteLinks getLinks() {
        return links;
    }

    /**
     * The route's own summary; its node is the end of the route.
     */
    public MatchedRoute getRouteInfo() {
        return this;
    }

    /**
     * Segments are copied one by one; the plan, points and links are shared with this route.
     */
    public MatchedRoute copy() {
        MatchedRoute copy = new MatchedRoute();
        copy.id = id;
        copy.index = index;
        copy.finished = finished;
        copy.plan = plan;
        copy.points = points;
        copy.cumulativeDistances = cumulativeDistances;
        copy.pointCount = pointCount;
        for (int i = 0; i < segments.size(); i++) {
            copy.segments.add(segments.get(i).copy());
        }
        copy.segmentCount = segmentCount;
        copy.names = names;
        copy.node = node;
        copy.remainingDistance = remainingDistance;
        copy.links = links;
        return copy;
    }

    public void release() {
        segments.clear();
        links.links.clear();
        links.linkCount = 0;
        segmentCount = 0;
    }
}
