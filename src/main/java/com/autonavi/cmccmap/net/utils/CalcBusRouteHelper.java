/*
 * Parses a JSON transit-route response into a BusPaths tree. The tree holds the overall start, end
 * and taxi cost, then one busPath per entry of lines. Each busPath holds its walk line and one
 * busPathSection per segment, with geometry and passed stations. Every coordinate pair is
 * converted to level-20 pixel coordinates, and mTotalLength is accumulated per path. Any parse
 * error is printed, and the partly filled BusPaths is still returned, so callers can receive
 * arrays with null slots.
 */
package com.autonavi.cmccmap.net.utils;

import com.autonavi.jalnovio.util.JSONUtil;
import com.autonavi.minimap.data.BusPaths;
import com.autonavi.minimap.data.busPath;
import com.autonavi.minimap.data.busPathSection;
import com.autonavi.minimap.data.station;
import com.autonavi.minimap.map.GeoPoint;
import com.autonavi.navi.tools.NaviUtilTools;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CalcBusRouteHelper {

    /**
     * 解析地铁路线
     * */
    public static BusPaths jsonToBusPath(JSONObject json) {
        BusPaths busPaths = new BusPaths();
        try {
            // 得到当前样本起始点坐标
            JSONArray sxy = json.getJSONArray("sxy");
            JSONArray exy = json.getJSONArray("exy");
            // Element 1 is passed first and element 0 second; the same order is used for every
            // coordinate pair in this method.
            GeoPoint start = NaviUtilTools.latLongToPixels(sxy.getDouble(1), sxy.getDouble(0), 20);
            GeoPoint end = NaviUtilTools.latLongToPixels(exy.getDouble(1), exy.getDouble(0), 20);
            busPaths.mstartX = start.x;
            busPaths.mstartY = start.y;
            busPaths.mendX = end.x;
            busPaths.mendY = end.y;
            // The top-level taxiCost is parsed as a double and truncated, e.g. "23.8" becomes 23;
            // a missing key throws JSONException and leaves everything after it unparsed.
            busPaths.mtaxiPrice=(int)Double.parseDouble(json.getString("taxiCost"));
            busPaths.mCityCode = json.getString("cityCode");

            JSONArray paths = json.getJSONArray("lines");
            busPaths.mPathNum = paths.length();
            // The array is sized to the number of lines; if a line fails to parse, its slot and
            // all later slots stay null.
            busPaths.mBusPaths = new busPath[busPaths.mPathNum];

            // 计算每个方案
            for (int j = 0; j < paths.length(); j++) {
                JSONObject path = paths.getJSONObject(j);
                busPaths.mBusPaths[j] = new busPath();

                // Running length for this path. The path's own length key is not read. Only the
                // path walk, each segment length and each segment walk are summed, and
                // mTotalLength is rewritten after each addition. For example, walk 300, segments
                // 5000 and 2000, and one segment walk of 150 give 7450.
                int totalLen = 0;

                // 出租车费用
                if(path.has("taxiCost")){
                    // Per-path fields are optional and are parsed with JSONUtil.strToInt; absent
                    // keys keep the busPath defaults.
                    busPaths.mBusPaths[j].mtaxiPrice=JSONUtil.strToInt(path.getString("taxiCost"));
                }
                // 费用
                if (path.has("cost"))
                    busPaths.mBusPaths[j].mPathCost = JSONUtil.strToInt(path.getString("cost"));
                // 计算出的结果都是以换乘少为标准：-1，; 0,建议方案; 1,少步行; 2:少换乘;
                if (path.has("length"))
                    busPaths.mBusPaths[j].mTotalLength = 0;
                if (path.has("sugType"))
                    busPaths.mBusPaths[j].mSugType = JSONUtil.strToInt(path.getString("sugType"));
                // 全程用时，以秒为单位
                if (path.has("time"))
                    busPaths.mBusPaths[j].mTime = JSONUtil.strToInt(path.getString("time"));

                // 全程的步行路线信息,解析后的GeoPoint、起点步行路线长度、终点步行路现场次
                if (path.has("walkLine")) {
                    JSONObject walks = path.getJSONObject("walkLine");
                    if (walks.has("length")) {
                        totalLen += JSONUtil.strToInt(JSONUtil.getJsonStr(walks, "length"));
                        busPaths.mBusPaths[j].mTotalLength = totalLen;
                        busPaths.mBusPaths[j].mWalkLength = JSONUtil.getJsonStr(walks, "length");
                        busPaths.mBusPaths[j].mWalktime = JSONUtil.getJsonStr(walks, "time");
                        // The whole-path walk sets mEndWalkLength, which the last segment's walk
                        // line may overwrite later.
                        busPaths.mBusPaths[j].mEndWalkLength = JSONUtil.strToInt(busPaths.mBusPaths[j].mWalkLength);
                    }
                    if (walks.has("xys")) {
                        JSONArray walkXys = walks.getJSONArray("xys");
                        // xys is a flat list of alternating coordinates, so the point count is
                        // half its length; an odd trailing value is dropped, e.g. 7 values give 3
                        // points.
                        int walkPointNums = walkXys.length() / 2;
                        int[] xs_walk = new int[walkPointNums];
                        int[] ys_walk = new int[walkPointNums];
                        for (int m = 0; m < walkPointNums; m++) {
                            int index = 2 * m;
                            GeoPoint walkPoint = NaviUtilTools.latLongToPixels(walkXys.getDouble(index + 1), walkXys.getDouble(index),
                                    20);
                            xs_walk[m] = walkPoint.x;
                            ys_walk[m] = walkPoint.y;
                        }
                        LinkedList<Integer> walk_x_list = new LinkedList<Integer>();
                        LinkedList<Integer> walk_y_list = new LinkedList<Integer>();
                        ArrayUtils.toIntList(walk_x_list, xs_walk);
                        ArrayUtils.toIntList(walk_y_list, ys_walk);
                        busPaths.mBusPaths[j].setXs_walkEnd(walk_x_list);
                        busPaths.mBusPaths[j].setYs_walkEnd(walk_y_list);
                    }
                }

                // 当前方案的路段
                JSONArray sections = path.getJSONArray("segments");
                int sectionsNum = 0;
                busPaths.mBusPaths[j].mSectionNum = sections.length();
                busPaths.mBusPaths[j].mPathSections = new busPathSection[busPaths.mBusPaths[j].mSectionNum];

                sectionsNum = sections.length();
                for (int k = 0; k < sectionsNum; k++) {
                    // Section names and times are kept as strings from JSONUtil.getJsonStr, while
                    // length and busType become ints.
                    JSONObject section = sections.getJSONObject(k);
                    busPaths.mBusPaths[j].mPathSections[k] = new busPathSection();

                    // 路段的名称
                    busPaths.mBusPaths[j].mPathSections[k].mSectionName = JSONUtil.getJsonStr(section, "busName");
                    busPaths.mBusPaths[j].mPathSections[k].mStartName = JSONUtil.getJsonStr(section, "startName");
                    busPaths.mBusPaths[j].mPathSections[k].mEndName = JSONUtil.getJsonStr(section, "endName");
                    busPaths.mBusPaths[j].mPathSections[k].mPathLength = JSONUtil.strToInt(JSONUtil.getJsonStr(section, "length"));
                    totalLen += JSONUtil.strToInt(JSONUtil.getJsonStr(section, "length"));
                    busPaths.mBusPaths[j].mTotalLength = totalLen;
                    // 路段的类型
                    busPaths.mBusPaths[j].mPathSections[k].ntype = JSONUtil.strToInt(JSONUtil.getJsonStr(section, "busType"));
                    busPaths.mBusPaths[j].mPathSections[k].mStartTime = JSONUtil.getJsonStr(section, "startTime");
                    busPaths.mBusPaths[j].mPathSections[k].endTime = JSONUtil.getJsonStr(section, "endTime");
                    busPaths.mBusPaths[j].mPathSections[k].mBusTime = JSONUtil.getJsonStr(section, "time");

                    // Segment geometry is required; it is read here but converted only after the
                    // walk handling below.
                    JSONArray xydata = section.getJSONArray("xys");
                    int nPointNum = xydata.length() / 2;

                    // A segment's walk line adds to the running total and fills that section's own
                    // walk length and time strings.
                    if (section.has("walkLine")) {
                        JSONObject walkLine = section.getJSONObject("walkLine");

                        totalLen += JSONUtil.strToInt(JSONUtil.getJsonStr(walkLine, "length"));
                        busPaths.mBusPaths[j].mTotalLength = totalLen;
                        // 没一段中的右段步行路线
                        busPaths.mBusPaths[j].mPathSections[k].mWalkLength = JSONUtil.getJsonStr(walkLine, "length");
                        busPaths.mBusPaths[j].mPathSections[k].mWalkTime = JSONUtil.getJsonStr(walkLine, "time");
                        // 如果第一段公交就有步行路线，
                        if (k == 0) {
                            // A first-segment walk sets mStartWalkLength. For a single-segment
                            // path, the same walk also becomes mEndWalkLength below, replacing the
                            // path-level value.
                            busPaths.mBusPaths[j].mStartWalkLength = JSONUtil.strToInt(busPaths.mBusPaths[j].mPathSections[k].mWalkLength);
                        }
                        // 如果最后一段公交就有步行路线，
                        if (k == sectionsNum - 1) {
                            // The last segment's walk sets mEndWalkLength, overriding any value
                            // from the path-level walkLine.
                            busPaths.mBusPaths[j].mEndWalkLength = JSONUtil.strToInt(busPaths.mBusPaths[j].mPathSections[k].mWalkLength);
                        } else if (k == 0) {
                            busPaths.mBusPaths[j].mStartWalkLength = JSONUtil.strToInt(busPaths.mBusPaths[j].mPathSections[k].mWalkLength);
                        }

                        if (walkLine.has("xys")) {
                            JSONArray walkXys = walkLine.getJSONArray("xys");
                            int walkPointNums = walkXys.length() / 2;
                            int[] xs_walk = new int[walkPointNums];
                            int[] ys_walk = new int[walkPointNums];
                            for (int m = 0; m < walkPointNums; m++) {
                                int index = 2 * m;
                                GeoPoint walkPoint = NaviUtilTools.latLongToPixels(walkXys.getDouble(index + 1), walkXys.getDouble(index),
                                        20);
                                xs_walk[m] = walkPoint.x;
                                ys_walk[m] = walkPoint.y;
                            }
                            LinkedList<Integer> walk_x_list = new LinkedList<Integer>();
                            LinkedList<Integer> walk_y_list = new LinkedList<Integer>();
                            ArrayUtils.toIntList(walk_x_list, xs_walk);
                            ArrayUtils.toIntList(walk_y_list, ys_walk);
                            busPaths.mBusPaths[j].mPathSections[k].setXs_walk(walk_x_list);
                            busPaths.mBusPaths[j].mPathSections[k].setYs_walk(walk_y_list);
                        }
                    }

                    // 路段的点数
                    int m = 0;
                    // Both arrays use the halved xys count, so mXs, mYs and mPointNum agree.
                    busPaths.mBusPaths[j].mPathSections[k].mXs = new int[nPointNum];
                    busPaths.mBusPaths[j].mPathSections[k].mYs = new int[nPointNum];

                    // 路段位置信息
                    for (m = 0; m < nPointNum; m++) {
                        int index = 2 * m;
                        GeoPoint segPoint = NaviUtilTools.latLongToPixels(xydata.getDouble(index + 1), xydata.getDouble(index), 20);
                        busPaths.mBusPaths[j].mPathSections[k].mXs[m] = segPoint.x;
                        busPaths.mBusPaths[j].mPathSections[k].mYs[m] = segPoint.y;
                    }
                    busPaths.mBusPaths[j].mPathSections[k].mPointNum = nPointNum;

                    // 路段的站点
                    JSONArray stations = section.getJSONArray("passStations");
                    int nStatioNum = stations.length();
                    busPaths.mBusPaths[j].mPathSections[k].mStationNum = nStatioNum;
                    busPaths.mBusPaths[j].mPathSections[k].mStations = new station[nStatioNum];
                    for (m = 0; m < nStatioNum; m++) {
                        JSONObject stationJson = stations.getJSONObject(m);
                        busPaths.mBusPaths[j].mPathSections[k].mStations[m] = new station();
                        busPaths.mBusPaths[j].mPathSections[k].mStations[m].mName = JSONUtil.getJsonStr(stationJson, "name");
                        JSONArray site = stationJson.getJSONArray("xy");
                        GeoPoint point = NaviUtilTools.latLongToPixels(site.getDouble(1), site.getDouble(0), 20);
                        busPaths.mBusPaths[j].mPathSections[k].mStations[m].mX = point.x;
                        busPaths.mBusPaths[j].mPathSections[k].mStations[m].mY = point.y;
                    }
                }
            }

        } catch (JSONException e) {
            // JSON errors and runtime errors, such as a bad number string, are printed and
            // swallowed; whatever was filled before the failure is returned.
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return busPaths;
    }
}
