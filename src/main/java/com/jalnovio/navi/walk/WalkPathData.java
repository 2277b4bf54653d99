package com.jalnovio.navi.walk;

import com.jalnovio.navi.dataprocessing.IntBounds;
import com.jalnovio.navi.geometry.ByteReader;
import com.jalnovio.navi.geometry.GeoUtils;
import com.jalnovio.navi.model.GemoPoint;
import com.obnofen.api.navi.model.MapNaviGuide;
import com.obnofen.api.navi.model.MapNaviPath;

import java.util.ArrayList;
import java.util.List;

/**
 * 一条规划方案：点串、分段与途经点，以及由 RoutePathBuilder 生成的导航路径和引导点。
 */
public final class WalkPathData {
    /** 米、毫秒 */
    public int totalLength;
    public int totalTime;
    /** 打车费用，RoutePathBuilder 写入 taxiCost */
    public int startIndex;
    public List<String> roadNames = new ArrayList<String>();
    /** 坐标为经纬度乘 3600000，x 为经度 */
    public List<GemoPoint> points = new ArrayList<GemoPoint>();
    /** 每个点到终点的剩余距离（米），沿路线递减，终点为 0 */
    public int[] cumulativeDistances;
    public IntBounds trafficInfo = new IntBounds();
    /** 途经点个数与各途经点在点串中的序号 */
    public int pointCount;
    public int[] linkOffsets = new int[0];
    public List<RouteStep> steps = new ArrayList<RouteStep>();
    public int segmentCount;
    public MapNaviPath path;
    public List<MapNaviGuide> guides;

    /**
     * Reads one plan: int length, int time (ms), int taxi cost, short count of road names, int
     * point count and that many (int x, int y), byte via count and their point indices, short step
     * count and per step: byte type, byte icon, int start, int end, int distance, int time (ms),
     * name, preName. Strings are a short byte length then UTF-8. Remaining distances and bounds are
     * computed from the points.
     */
    public static WalkPathData read(ByteReader reader) {
        WalkPathData plan = new WalkPathData();
        plan.totalLength = reader.readInt();
        plan.totalTime = reader.readInt();
        plan.startIndex = reader.readInt();
        int nameCount = reader.readShort();
        for (int i = 0; i < nameCount; i++) {
            plan.roadNames.add(readText(reader));
        }
        int pointNum = reader.readInt();
        for (int i = 0; i < pointNum; i++) {
            GemoPoint pt = new GemoPoint(reader.readInt(), reader.readInt());
            plan.points.add(pt);
            plan.trafficInfo.expandMinX(pt.x);
            plan.trafficInfo.expandMinY(pt.y);
            plan.trafficInfo.expandMaxX(pt.x);
            plan.trafficInfo.expandMaxY(pt.y);
        }
        plan.cumulativeDistances = new int[pointNum];
        double remain = 0;
        for (int i = pointNum - 2; i >= 0; i--) {
            remain += GeoUtils.haversineDistance(plan.points.get(i), plan.points.get(i + 1));
            plan.cumulativeDistances[i] = (int) remain;
        }
        plan.pointCount = reader.readUnsignedByte();
        plan.linkOffsets = new int[plan.pointCount];
        for (int i = 0; i < plan.pointCount; i++) {
            plan.linkOffsets[i] = reader.readInt();
        }
        int stepNum = reader.readShort();
        for (int i = 0; i < stepNum; i++) {
            RouteStep step = new RouteStep();
            step.stepIndex = i;
            step.type = reader.readUnsignedByte();
            step.iconCode = reader.readUnsignedByte();
            step.startIndex = reader.readInt();
            step.endIndex = reader.readInt();
            step.distance = reader.readInt();
            step.durationMs = reader.readInt();
            step.name = readText(reader);
            step.preName = readText(reader);
            plan.steps.add(step);
        }
        plan.segmentCount = stepNum;
        return plan;
    }

    private static String readText(ByteReader reader) {
        int len = reader.readShort();
        return len > 0 ? reader.readString(len) : "";
    }
}
