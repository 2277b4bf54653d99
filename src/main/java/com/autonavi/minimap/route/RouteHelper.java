/*
 * Static helpers for route display convert between two coordinate types and turn distances,
 * durations and manoeuvre codes into Chinese text or drawable ids. They also split a planned
 * route's polyline into runs tagged with traffic status codes. Both splitters walk the path's
 * steps and links in order and pair them with the status list MapNavi returns for the path's full
 * length. The coarse splitter gives whole links to statuses, while the accurate one cuts links at
 * status boundaries using the spherical distance and interpolation helpers. The resulting status
 * codes are then mapped to colours or marker icons, and no state is kept between calls.
 */
package com.autonavi.minimap.route;

import android.graphics.Color;
import android.util.Pair;

import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.maps.model.LatLngBounds;
import com.obnofen.api.navi.MapNavi;
import com.obnofen.api.navi.model.MapNaviLink;
import com.obnofen.api.navi.model.MapNaviPath;
import com.obnofen.api.navi.model.MapNaviStep;
import com.obnofen.api.navi.model.MapTrafficStatus;
import com.obnofen.api.navi.model.NaviLatLng;
import com.autonavi.jalnovio.R;
import com.autonavi.minimap.map.OverlayMarker;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class RouteHelper {

    /**
     * Copies latitude and longitude into the map model type; convertToNaviLatLng does the reverse,
     * so a round trip keeps both values.
     */
    public static LatLng convertToLatLng(NaviLatLng naviLatLng) {
        return new LatLng(naviLatLng.getLatitude(), naviLatLng.getLongitude());
    }

    /**
     * Builds a new list in input order; an empty input gives an empty list.
     */
    public static List<LatLng> convertToLatLngs(List<NaviLatLng> naviLatLngs) {
        List<LatLng> latLngs = new ArrayList<>();
        for (NaviLatLng naviLatLng : naviLatLngs) {
            latLngs.add(convertToLatLng(naviLatLng));
        }
        return latLngs;
    }

    public static NaviLatLng convertToNaviLatLng(LatLng latLng) {
        return new NaviLatLng(latLng.latitude, latLng.longitude);
    }

    public static List<NaviLatLng> convertToNaviLatLngs(List<LatLng> latLngs) {
        List<NaviLatLng> naviLatLngs = new ArrayList<>();
        for (LatLng latLng : latLngs) {
            naviLatLngs.add(convertToNaviLatLng(latLng));
        }
        return naviLatLngs;
    }

    /**
     * Maps a strategy index 0 to 3 onto the MapNavi driving constants in array order; an index
     * outside that range, e.g. 7 or -1, falls back to index 0, DrivingDefault.
     */
    public static int formatStrategy(int strategy) {
        int[] strategies = {MapNavi.DrivingDefault, MapNavi.DrivingSaveMoney, MapNavi.DrivingShortDistance,
                MapNavi.DrivingAvoidCongestion};
        if (strategy < 0 || strategy > 3) {
            strategy = 0;
        }
        return strategies[strategy];
    }

    public static String formatDistance(int distance) {
        return formatDistance(distance, 2);
    }

    /**
     * Kilometres are rounded up to scale decimals, e.g. 1234 with scale 1 gives 1.3公里.
     */
    public static String formatDistance(int distance, int scale) {
        String distanceDisplay;
        // Distances below 1000 stay in whole metres, e.g. 850 gives 850米.
        if (distance >= 1000) {
            // valueOf with scale 3 reads the metre count as thousandths, so 1234 becomes 1.234
            // before rounding.
            BigDecimal bigDecimal = BigDecimal.valueOf(distance, 3);
            bigDecimal = bigDecimal.setScale(scale, BigDecimal.ROUND_CEILING);
            // doubleValue drops trailing zeros past one decimal: 1000 with scale 2 gives 1.00,
            // printed as 1.0公里.
            distanceDisplay = bigDecimal.doubleValue() + "公里";
        } else {
            distanceDisplay = distance + "米";
        }
        return distanceDisplay;
    }

    public static String formatTime(int time) {
        String timeDisplay;
        // Converts seconds to minutes, rounding up: 61 gives 2, 60 gives 1.
        time = (time + 59) / 60;
        // Zero or negative input, which rounds to 0 or less, still shows as 1分钟.
        if (time <= 0) {
            time = 1;
        }
        // From one hour on, the value splits into hours and remaining minutes: 3700 seconds is 62
        // minutes, shown as 1小时2分钟; exactly 120 minutes shows as 2小时 with no minute part.
        if (time >= 60) {
            int hour = time / 60;
            time -= hour * 60;
            if (time == 0) {
                timeDisplay = hour + "小时";
            } else {
                timeDisplay = hour + "小时" + time + "分钟";
            }
        } else {
            timeDisplay = time + "分钟";
        }
        return timeDisplay;
    }

    public static String formatWalkTime(int time, int distance) {
        // When no time is given, the distance divided by 1.2567 is used and read as seconds by
        // formatTime: 1000 gives 795, which rounds up to 14分钟.
        if (time <= 0) {
            time = (int) (distance / 1.2567);
        }
        return formatTime(time);
    }

    /**
     * Code 10 and every unlisted code fall to 无动作, although formatDriveTurnIcon gives 10 its own
     * icon.
     */
    public static String formatDriveTurn(int action) {
        String turn;
        if (action == 2) {
            turn = "左转";
        } else if (action == 3) {
            turn = "右转";
        } else if (action == 4) {
            turn = "偏左转";
        } else if (action == 5) {
            turn = "偏右转";
        } else if (action == 6) {
            turn = "左后转";
        } else if (action == 7) {
            turn = "右后转";
        } else if (action == 8) {
            turn = "左转掉头";
        } else if (action == 9) {
            turn = "直行";
        } else if (action == 11) {
            turn = "进入环岛";
        } else if (action == 12) {
            turn = "驶出环岛";
        } else if (action == 13) {
            turn = "到达服务区";
        } else if (action == 14) {
            turn = "到达收费站";
        } else if (action == 15) {
            turn = "到达目的地";
        } else if (action == 16) {
            turn = "到达隧道";
        } else {
            turn = "无动作";
        }
        return turn;
    }

    /**
     * Uses the same action codes as formatDriveTurn, one steering drawable per code; unlisted
     * codes get steering0.
     */
    public static int formatDriveTurnIcon(int action) {
        int actionIcon;
        if (action == 2) {
            actionIcon = R.drawable.steering1;
        } else if (action == 3) {
            actionIcon = R.drawable.steering2;
        } else if (action == 4) {
            actionIcon = R.drawable.steering3;
        } else if (action == 5) {
            actionIcon = R.drawable.steering4;
        } else if (action == 6) {
            actionIcon = R.drawable.steering5;
        } else if (action == 7) {
            actionIcon = R.drawable.steering6;
        } else if (action == 8) {
            actionIcon = R.drawable.steering7;
        } else if (action == 9) {
            actionIcon = R.drawable.steering8;
        } else if (action == 10) {
            actionIcon = R.drawable.steering10;
        } else if (action == 11) {// 进入环岛
            actionIcon = R.drawable.steering11;
        } else if (action == 12) {// 驶出环岛
            actionIcon = R.drawable.steering12;
        } else if (action == 13) {// 到达服务区
            actionIcon = R.drawable.steering13;
        } else if (action == 14) {// 到达收费站
            actionIcon = R.drawable.steering14;
        } else if (action == 15) {// 到达目的地
            actionIcon = R.drawable.steering15;
        } else if (action == 16) {// 到达隧道
            actionIcon = R.drawable.steering16;
        } else {// 无动作
            actionIcon = R.drawable.steering0;
        }
        return actionIcon;
    }

    public static String formatWalkTurn(int action) {
        // Starts empty, so a code with no branch, such as 1, yields an empty string rather than a
        // default phrase.
        String turn = "";
        if (action == 2) {
            turn = "左转";
        } else if (action == 3) {
            turn = "右转";
        } else if (action == 4) {
            turn = "向左前方行走";
        } else if (action == 5) {
            turn = "向右前方行走";
        } else if (action == 6) {
            turn = "向左后方行走";
        } else if (action == 7) {
            turn = "向右后方行走";
        } else if (action == 9) {
            turn = "往前走";
        } else if (action == 15) {
            turn = "到达目的地";
        } else if (action == 17) {
            turn = "通过人行横道";
        } else if (action == 18) {
            turn = "通过天桥";
        } else if (action == 19) {
            turn = "通过地下通道";
        } else if (action == 20) {
            turn = "通过广场";
        } else if (action == 27) {
            turn = "通过行人道路";
        } else if (action == 19) {
            turn = "通过地下通道";
        } else if (action == 22) {
            turn = "通过扶梯";
        } else if (action == 30) {
            turn = "通过滑道";
        } else if (action == 25) {
            turn = "通过空中通道";
        } else if (action == 29) {
            turn = "通过观光车路线";
        } else if (action == 21) {
            turn = "通过公园";
        } else if (action == 12) {
            turn = "走出环岛";
        } else if (action == 23) {
            turn = "通过直梯";
        } else if (action == 8) {
            turn = "左转掉头";
        } else if (action == 31) {
            turn = "通过阶梯";
        } else if (action == 11) {
            turn = "进入环岛";
        } else if (action == 28) {
            turn = "通过游船路线";
        } else if (action == 26) {
            turn = "穿过建筑物或通道";
        } else if (action == 24) {
            turn = "通过索道";
        } else if (action == 10) {
            turn = "到达途经点";
        } else if (action == 16) {
            turn = "到达隧道";
        } else if (action == 15) {
            turn = "到达目的地";
        } else if (action == 14) {
            turn = "到达收费站";
        } else if (action == 13) {
            turn = "到达服务区";
        }
        return turn;
    }

    public static int formatWalkTurnIcon(int action) {
        // Only eight codes have icons; the rest, including destination 15 and codes 17, 18 and 20
        // to 31, keep steering0.
        int actionIcon = R.drawable.steering0;
        if (action == 2) {
            actionIcon = R.drawable.steering1;
        } else if (action == 3) {
            actionIcon = R.drawable.steering2;
        } else if (action == 4) {
            actionIcon = R.drawable.steering3;
        } else if (action == 5) {
            actionIcon = R.drawable.steering4;
        } else if (action == 6) {
            actionIcon = R.drawable.steering5;
        } else if (action == 7) {
            actionIcon = R.drawable.steering6;
        } else if (action == 9) {
            actionIcon = R.drawable.steering8;
        } else if (action == 19) {
            actionIcon = R.drawable.steering16;
        }
        return actionIcon;
    }

    /**
     * 详细（每一道）实时计算路况
     *
     * @param aMapNaviPath 路径规划结果对象
     * @return List<Pair < List < LatLng>, Integer>> 对象，点串的集合，并带有路况和，绘制在地图上是要带有颜色，依次对应健康、缓行、拥堵、严重拥堵
     * 详解（ List< LatLng>,Integer ） 点串集合，对应的TMC状态码<br>
     * 其中</br> TMC状态码： 0：路况信息未知 1 ：此线路畅通 2 ：此线路缓行 3 ：此线路拥堵 4 ：此线路非常拥堵
     */
    /**
     * Traffic of the route at this index of getNaviPaths(). MapNavi holds the traffic of the
     * selected route only, so the statuses are those of the selected route.
     */
    public static List<Pair<List<LatLng>, Integer>> calcTmcInfo(int index, MapNavi aMapNavi, MapNaviPath aMapNaviPath) {
        return calcTmcInfo(aMapNavi, aMapNaviPath);
    }

    /**
     * Coarse split: each link's coordinates go wholly to one status, so run boundaries fall on
     * link ends. The result is an ordered list of point runs with status codes, ready for
     * convertTmcStatusToColor or an icon lookup.
     */
    public static List<Pair<List<LatLng>, Integer>> calcTmcInfo(MapNavi aMapNavi, MapNaviPath aMapNaviPath) {
        List<Pair<List<LatLng>, Integer>> lineOptions = new ArrayList<>();
        if (aMapNavi != null && aMapNaviPath != null) {
            List<MapTrafficStatus> tmcList
                    = aMapNavi.getTrafficStatuses(0, aMapNaviPath.getAllLength());
            // Without statuses, the whole coordinate list becomes one run with status 0.
            if (tmcList == null || tmcList.isEmpty()) {
                lineOptions.add(new Pair<List<LatLng>, Integer>(convertToLatLngs(aMapNaviPath.getCoordList()), 0));
            } else {
                // endPos is how much of the current status earlier links already cover; a negative
                // value carries an uncovered remainder of the previous status into the next.
                // currLintTmc indexes the status being filled.
                int endPos = 0;
                int currLintTmc = 0;
                List<NaviLatLng> tempLatLng = new ArrayList<>();
                for (int j = 0; j < aMapNaviPath.getSteps().size(); j++) {
                    MapNaviStep step = aMapNaviPath.getSteps().get(j);
                    int linkSize = step.getLinks().size();
                    for (int k = 0; k < linkSize; k++) {
                        MapNaviLink link = step.getLinks().get(k);
                        if (currLintTmc < tmcList.size()) {
                            MapTrafficStatus tmcStatus = tmcList.get(currLintTmc);
                            int tmcLength = tmcStatus.getLength() - endPos;
                            int linkLength = link.getLength();
                            // The link ends before the status does: keep collecting and count its
                            // length as covered.
                            if (linkLength < tmcLength) {
                                tempLatLng.addAll(link.getCoords());
                                endPos += linkLength;
                            } else if (linkLength > tmcLength) {
                                // More than half of the link lies past the status end, so the run
                                // closes without this link, and the next status's remaining length
                                // absorbs the uncovered part. E.g. with 30 m left and a 100 m
                                // link, the run closes and a next status of 200 m counts as 230 m,
                                // so the reprocessed link fits inside it.
                                if (linkLength / 2 > tmcLength) {
                                    endPos = -tmcLength;
                                    currLintTmc++;
                                    if (!tempLatLng.isEmpty()) {
                                        lineOptions.add(new Pair<List<LatLng>, Integer>(convertToLatLngs(tempLatLng), tmcStatus.getStatus()));
                                        tempLatLng.clear();
                                    }
                                    // 当前Link再按下一段路况处理
                                    k--;
                                } else {
                                    // At least half of the link lies within the status: the whole
                                    // link joins this run, and its overflow, linkLength -
                                    // tmcLength, counts as already covered of the next status.
                                    tempLatLng.addAll(link.getCoords());
                                    endPos = linkLength - tmcLength;
                                    currLintTmc++;
                                    if (!tempLatLng.isEmpty()) {
                                        lineOptions.add(new Pair<List<LatLng>, Integer>(convertToLatLngs(tempLatLng), tmcStatus.getStatus()));
                                        tempLatLng.clear();
                                    }
                                }
                            } else {
                                // The link ends exactly where the status does: close the run and
                                // start the next status from zero.
                                tempLatLng.addAll(link.getCoords());
                                currLintTmc++;
                                if (!tempLatLng.isEmpty()) {
                                    lineOptions.add(new Pair<List<LatLng>, Integer>(convertToLatLngs(tempLatLng), tmcStatus.getStatus()));
                                    tempLatLng.clear();
                                }
                                endPos = 0;
                            }
                        } else {
                            // Once statuses are exhausted, the remaining links keep collecting
                            // into one run.
                            tempLatLng.addAll(link.getCoords());
                        }
                    }
                }
                // Points collected after the last closed run are emitted with status 0, unknown.
                if (!tempLatLng.isEmpty()) {
                    lineOptions.add(new Pair<List<LatLng>, Integer>(convertToLatLngs(tempLatLng), 0));
                }
            }
        }
        return lineOptions;
    }

    // 精细计算交通路况
    public static List<Pair<List<LatLng>, Integer>> calcTmcInfoAccurately(MapNavi aMapNavi, MapNaviPath aMapNaviPath) {
        // Accurate split: two cursors walk the statuses and a flattened link list, and a link is
        // cut at the point where a status ends, so neighbouring runs share that cut point.
        List<Pair<List<LatLng>, Integer>> lineOptions = new ArrayList<>();
        if (aMapNavi != null && aMapNaviPath != null) {
            List<MapTrafficStatus> tmcList = aMapNavi.getTrafficStatuses(0, aMapNaviPath.getAllLength());
            // 无路况信息时整条路线按未知路况处理
            if (tmcList == null) {
                // A null list becomes empty, so the while loop is skipped and the trailing block
                // emits the whole route with status 0.
                tmcList = new ArrayList<>();
            }

            // 获取到行进路线Link列表
            List<MapNaviLink> naviLinks = new ArrayList<>();
            for (MapNaviStep step : aMapNaviPath.getSteps()) {
                naviLinks.addAll(step.getLinks());
            }
            // endTmc is the metres of the current status already covered, endLink the metres of
            // the current link already used, currIndex the next unused coordinate of that link,
            // and startCoord the cut point the next run must begin with.
            int currTmc = 0;
            int endTmc = 0;
            int currLink = 0;
            int endLink = 0;
            int currIndex = 0;
            NaviLatLng startCoord = null;
            List<NaviLatLng> tempLatLng = new ArrayList<>();
            // Each pass consumes the shorter of the link and status remainders until either list
            // runs out.
            while (currTmc < tmcList.size() && currLink < naviLinks.size()) {
                // 获取当前交通信息
                MapTrafficStatus tmcStatus = tmcList.get(currTmc);
                // 获取当前导航路径Link
                MapNaviLink naviLink = naviLinks.get(currLink);
                // 当前交通信息剩余量
                int tmcRemain = tmcStatus.getLength() - endTmc;
                // 当前Link剩余量
                int linkRemain = naviLink.getLength() - endLink;
                // The link remainder ends inside the status: append its unused coordinates after
                // any pending cut point, then move to the next link with all link cursors reset.
                if (linkRemain < tmcRemain) {
                    if (startCoord != null) {
                        tempLatLng.add(startCoord);
                    }
                    for (; currIndex < naviLink.getCoords().size(); currIndex++) {
                        tempLatLng.add(naviLink.getCoords().get(currIndex));
                    }
                    endTmc += linkRemain;
                    currLink++;
                    currIndex = 0;
                    endLink = 0;
                    startCoord = null;
                } else if (linkRemain > tmcRemain) {
                    // 终点
                    NaviLatLng endCoord = naviLink.getCoords().get(naviLink.getCoords().size() - 1);
                    // 终点
                    int startIdx = naviLink.getCoords().size() - 1;
                    // 已经计算过的总距离
                    int hasCalLength = 0;
                    // nextCoord is the point after coord in the backward walk; starting it at the
                    // end point makes the first step add zero distance.
                    NaviLatLng nextCoord = endCoord;
                    // Walk back from the link's last point until the length left before that point
                    // no longer exceeds what the segment still needs. That point and the one after
                    // it then bracket the cut.
                    for (int i = startIdx; i >= currIndex; i--) {
                        // E.g. with linkRemain 100 and tmcRemain 30, a last span of 50 m leaves
                        // 50, still above 30. The next span of 40 m leaves 10, so the cut lies 30
                        // - 10 = 20 m past this coord towards nextCoord.
                        NaviLatLng coord = naviLink.getCoords().get(i);
                        //  计算 NaviLatLng 间距离
                        hasCalLength += calcDistanceForRouteLatLng(nextCoord, coord);
                        // 离起点距离大于 TMC 段
                        if (linkRemain - hasCalLength > tmcRemain) {
                            // startIdx follows i, so after the break it names the last whole
                            // coordinate kept in this run.
                            startIdx--;
                            nextCoord = coord;
                            continue;
                        }
                        // 获取当前截取点坐标
                        NaviLatLng subCoord = calcLatLngForRouteLatLngWithDistance(coord, nextCoord, tmcRemain - (linkRemain - hasCalLength));
                        if (startCoord != null) {
                            tempLatLng.add(startCoord);
                        }
                        for (; currIndex <= startIdx; currIndex++) {
                            tempLatLng.add(naviLink.getCoords().get(currIndex));
                        }
                        // The run ends at the cut point; the coordinates after it stay for the
                        // next run.
                        tempLatLng.add(subCoord);
                        // This equals endLink + tmcRemain, so the link counts as used up to the
                        // cut, e.g. 0 + 30 of a 100 m link, leaving 70 for the next status.
                        endLink = naviLink.getLength() - (linkRemain - tmcRemain);
                        // Continue from the coordinate after the last kept one; the clamp keeps
                        // the index inside the list when that was the end point.
                        currIndex = startIdx + 1 < naviLink.getCoords().size() ? startIdx + 1 : startIdx;
                        currTmc++;
                        lineOptions.add(new Pair<List<LatLng>, Integer>(convertToLatLngs(tempLatLng), tmcStatus.getStatus()));
                        tempLatLng.clear();
                        // The next run starts at the same cut point, so adjacent coloured lines
                        // join without a gap.
                        startCoord = subCoord;
                        endTmc = 0;
                        break;
                    }
                } else {
                    // The link and the status end together: close the run and advance both
                    // cursors.
                    if (startCoord != null) {
                        tempLatLng.add(startCoord);
                    }
                    for (; currIndex < naviLink.getCoords().size(); currIndex++) {
                        tempLatLng.add(naviLink.getCoords().get(currIndex));
                    }
                    currTmc++;
                    lineOptions.add(new Pair<List<LatLng>, Integer>(convertToLatLngs(tempLatLng), tmcStatus.getStatus()));
                    tempLatLng.clear();
                    startCoord = null;
                    endTmc = 0;
                    currLink++;
                    endLink = 0;
                    currIndex = 0;
                }
            }
            // 规划路线尾端剩余的Link按未知路况处理
            if (currLink < naviLinks.size()) {
                MapNaviLink naviLink = naviLinks.get(currLink);
                for (; currIndex < naviLink.getCoords().size(); currIndex++) {
                    tempLatLng.add(naviLink.getCoords().get(currIndex));
                }
                for (currLink += 1; currLink < naviLinks.size(); currLink++) {
                    tempLatLng.addAll(naviLinks.get(currLink).getCoords());
                }
                lineOptions.add(new Pair<List<LatLng>, Integer>(convertToLatLngs(tempLatLng), 0));
                tempLatLng.clear();
            }
        }
        return lineOptions;
    }

    /*****************软件计算规划线路进出的点串信息 -- start****************/
    public static int calcDistanceForRouteLatLng(NaviLatLng latLng1, NaviLatLng latLng2) {
        return calcDistanceForRouteLatLng(latLng1.getLongitude(), latLng1.getLatitude(), latLng2.getLongitude(),
                latLng2.getLatitude());
    }

    /**
     * Gives great-circle distance in whole metres. Each point becomes a unit vector, and half the
     * chord between them is the sine of half the central angle, so asin of it times the diameter
     * gives radius times angle. E.g. two points 1 degree apart on one meridian give about 111194.
     */
    public static int calcDistanceForRouteLatLng(double longitude, double latitude, double longitude2,
                                                 double latitude2) {
        double x, y, out;
        double angle;
        double EARTH_DIAMETER = 1.27420015798544E07;
        // 角度转换成弧度
        x = longitude * 0.01745329251994329;
        y = latitude * 0.01745329251994329;
        double x2 = longitude2 * 0.01745329251994329;
        double y2 = latitude2 * 0.01745329251994329;
        double[] vector1 = new double[3];
        vector1[0] = Math.cos(y) * Math.cos(x) - Math.cos(y2) * Math.cos(x2);
        vector1[1] = Math.cos(y) * Math.sin(x) - Math.cos(y2) * Math.sin(x2);
        vector1[2] = Math.sin(y) - Math.sin(y2);
        out = Math.sqrt(vector1[0] * vector1[0] + vector1[1] * vector1[1] + vector1[2] * vector1[2]) / 2;
        // 根据反正弦求弧度
        angle = Math.asin(out);
        // The cast truncates, so points under one metre apart give 0.
        return (int) (angle * EARTH_DIAMETER);
    }

    /**
     * Moves distance1 metres from point1 towards point2 by linear interpolation in latitude and
     * longitude, as a fraction of their distance; e.g. 20 of 40 m gives the midpoint.
     */
    public static NaviLatLng calcLatLngForRouteLatLngWithDistance(NaviLatLng point1, NaviLatLng point2, double distance1) {
        double distance2 = calcDistanceForRouteLatLng(point1, point2);
        // Coincident points give fraction 0, which returns point1's position and avoids dividing
        // by zero; the fraction is not clamped, so a distance1 beyond distance2 lands past point2.
        double f = distance2 == 0 ? 0 : distance1 / distance2;
        NaviLatLng point = new NaviLatLng();
        point.setLatitude(f * (point2.getLatitude() - point1.getLatitude()) + point1.getLatitude());
        point.setLongitude(f * (point2.getLongitude() - point1.getLongitude()) + point1.getLongitude());
        return point;
    }

    /*****************软件计算规划线路进出的点串信息 -- end****************/

    // 交通状态对应颜色
    public static int convertTmcStatusToColor(int status) {
        int color;
        // Statuses 1 to 4 map to green, amber, red and dark red; 0 and any other code map to blue.
        if (status == 1) {
            color = Color.rgb(0, 197, 12);
        } else if (status == 2) {
            color = Color.rgb(255, 176, 23);
        } else if (status == 3) {
            color = Color.rgb(230, 33, 0);
        } else if (status == 4) {
            color = Color.rgb(170, 18, 0);
        } else {
            color = Color.rgb(65, 128, 255);
        }
        return color;
    }

    // 未选中路线的交通状态图标（灰色），状态顺序同 convertTmcStatusToIcon
    public static int convertUnselsectedTmcStatusToIcon(int status) {
        // Statuses 1 to 4 pick the marker at that offset from the unselected base constant; any
        // other status uses the base itself.
        if (status >= 1 && status <= 4) {
            return OverlayMarker.getIcon(OverlayMarker.MARKER_NAVI_TMC_DEF_UNSELECTED + status);
        }
        return OverlayMarker.getIcon(OverlayMarker.MARKER_NAVI_TMC_DEF_UNSELECTED);
    }

    public static LatLngBounds naviLatLngToLatLngBounds(List<NaviLatLng> naviLatLngs) {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (NaviLatLng naviLatLng : naviLatLngs) {
            builder.include(convertToLatLng(naviLatLng));
        }
        return builder.build();
    }

    /**
     * Walking calories in kcal for a 60 kg walker, about 62 per kilometre: 1000 m gives 62.
     */
    public static int convertToCalorie(int distance) {
        // The cast truncates: 2500 m gives 155.4, returned as 155.
        return (int) (60 * distance / 1000.0 * 1.036);
    }

    // 交通状态对应图标
    public static int convertTmcStatusToIcon(int status) {
        // Icon indices 20 to 23 follow statuses 1 to 4, and 19 covers the rest. The colour notes
        // match the rgb values in convertTmcStatusToColor, so icons agree with the drawn lines.
        int tmcIcon;
        if (status == 1) {// 色值：0x00C50C
            tmcIcon = OverlayMarker.getIcon(20);
        } else if (status == 2) {// 色值：0xFFB017
            tmcIcon = OverlayMarker.getIcon(21);
        } else if (status == 3) {// 色值：0xE62100
            tmcIcon = OverlayMarker.getIcon(22);
        } else if (status == 4) {// 色值：0xAA1200
            tmcIcon = OverlayMarker.getIcon(23);
        } else {// 色值：0x4180FF
            tmcIcon = OverlayMarker.getIcon(19);
        }
        return tmcIcon;
    }
}
