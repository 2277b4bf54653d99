/*
 * Turns walking route results into navigation structures and spoken text. buildPaths works through
 * the WalkPathData plans of a RouteResult in place. For each plan it fills empty step names and
 * distances from nearby steps and appends voice codes to each step. It then builds a MapNaviPath
 * and, through buildGuides, a list of MapNaviGuide turn points, and caches both on the plan.
 * buildBroadcastText and buildRepeatText later turn a PlayState's code queue into text, reading
 * and updating the shared NaviStatus or RepeatPromptState between calls. Integer x/y coordinates
 * are divided by 3.6E06, with y becoming latitude and x becoming longitude.
 */
package com.jalnovio.navi.walk;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.jalnovio.navi.VNInterface;
import com.jalnovio.navi.dataprocessing.VNaviDataManager;
import com.jalnovio.navi.geometry.GeoBearing;
import com.jalnovio.navi.geometry.NetworkUtils;
import com.jalnovio.navi.geometry.RouteRequest;
import com.jalnovio.navi.geometry.RouteState;
import com.jalnovio.navi.guide.GuideUtil;
import com.jalnovio.navi.guide.NaviStatus;
import com.jalnovio.navi.guide.PlayState;
import com.jalnovio.navi.guide.RepeatPromptState;
import com.jalnovio.navi.model.GemoPoint;
import com.jalnovio.navi.net.RouteRequester;
import com.jalnovio.navi.route.PassedMarkInfo;
import com.obnofen.api.navi.model.MapNaviGuide;
import com.obnofen.api.navi.model.MapNaviPath;
import com.obnofen.api.navi.model.MapNaviStep;
import com.obnofen.api.navi.model.NaviCity;
import com.obnofen.api.navi.model.NaviDistrict;
import com.obnofen.api.navi.model.NaviLatLng;
import com.obnofen.api.navi.model.NaviMark;

import java.util.ArrayList;
import java.util.List;

public final class RoutePathBuilder {

    /**
     * 生成导航数据结构
     */
    public static void buildPaths(final RouteResult   result,
                                  final RouteRequest  request) {
        // Null or empty results are ignored. The request must be non-null, because its start, end
        // and snapshotA are read for every plan.
        if (result == null || result.routes == null || result.routes.size() <= 0)
            return;
        
        // 计算坐标 & 缩路径
        List<WalkPathData> plans = result.routes;
        // A plan that is null or has no steps ends this loop, so any plans after it get no path or
        // guides.
        for (int pl = 0; pl < plans.size(); ++pl) {
            WalkPathData plan = plans.get(pl);
            if (plan == null || plan.steps == null || plan.steps.size() <= 0)
                break;
            List<RouteStep> steps = plan.steps;
            for (int si = 0; si < steps.size(); ++si) {
                RouteStep step = steps.get(si);
                // The last step is left alone: it borrows no name or distance and gets no voice
                // codes. Because it is excluded, steps.get(si + 1) below always exists.
                if (si != steps.size() - 1) {
                    // 向后最多三步查找同类型且带距离的步骤
                    RouteStep parent = null;
                    // Looks at up to three following steps. A following step with a positive
                    // distance is taken at once, whatever its type. A step without distance ends
                    // the search with no result unless it has this step's type and that type is
                    // positive. If all three lack distance but match, the third is kept. Example:
                    // a nameless type 1 step, then a type 1 step with distance 0, then a step with
                    // distance 120 named X, gives this step distance 120 and name X.
                    for (int sj = si + 1; sj < steps.size() && sj < si + 4; ++sj) {
                        parent = steps.get(sj);
                        if (parent.distance > 0) {
                            break;
                        }
                        
                        if (parent.type != step.type || step.type <= 0) {
                            parent = null;
                            break;
                        }
                    }
                    // Only a step with a null or empty name borrows, and then it takes both the
                    // name and the distance.
                    if (parent != null && (step.name == null || step.name.equals(""))) {
                        step.distance = parent.distance;
                        step.name = parent.name;
                    }
                    // 附加引导
                    switch (step.type) {
                    case 1:
                        step.voiceCodes.add(801);
                        break;
                    case 2:
                        step.voiceCodes.add(802);
                        break;
                    case 3:
                        step.voiceCodes.add(822);
                        step.voiceCodes.add(803);
                        break;
                    case 4:
                        step.voiceCodes.add(825);
                        step.voiceCodes.add(804);
                        break;
                    case 9: 
                        step.voiceCodes.add(809);
                        break;
                    case 10: 
                        step.voiceCodes.add(825);
                        step.voiceCodes.add(810);
                        break;
                    case 11: 
                        step.voiceCodes.add(825);
                        step.voiceCodes.add(811);
                        break;
                    case 12: 
                        step.voiceCodes.add(825);
                        step.voiceCodes.add(812);
                        break;
                    case 13:
                        step.voiceCodes.add(813);
                        break;
                    case 14: 
                        step.voiceCodes.add(825);
                        step.voiceCodes.add(814);
                        break;
                    case 16: 
                        step.voiceCodes.add(822);
                        step.voiceCodes.add(816);
                        break;
                    case 17:
                        step.voiceCodes.add(825);
                        step.voiceCodes.add(817);
                        break;
                    case 18: 
                        step.voiceCodes.add(823);
                        step.voiceCodes.add(818);
                        break;
                    case 19: 
                        step.voiceCodes.add(823);
                        step.voiceCodes.add(819);
                        break;
                    case 20:
                        step.voiceCodes.add(823);
                        step.voiceCodes.add(820);
                        break;
                    case 21:
                        step.voiceCodes.add(823);
                        step.voiceCodes.add(821);
                        break;
                    }
                    // 行进距离
                    if (step.type == 0 ||
                        step.type == 1 || 
                        step.type == 2) {
                        // For types 0 to 2, a special step gets only 560. Otherwise the step's
                        // iconCode, not its type, goes through toSignIcon. When the distance is
                        // positive, 77 and the raw distance value follow, so voiceCodes mixes
                        // codes with a distance.
                        if (step.special) {
                            step.voiceCodes.add(560);
                        } else if (step.distance > 0) {
                            step.voiceCodes.add(toSignIcon(step.iconCode));
                            step.voiceCodes.add(77);
                            step.voiceCodes.add(step.distance);
                        } else {
                            step.voiceCodes.add(toSignIcon(step.iconCode));
                            // A type 1 or 2 step without its own distance still appends 77 and its
                            // own distance, but only when the next step has a positive distance.
                            if ((step.type == 1 || 
                                step.type == 2) && 
                                steps.get(si + 1).distance > 0) {
                                step.voiceCodes.add(77);
                                step.voiceCodes.add(step.distance);
                            }
                        }
                    }
                    else if (step.distance > 0) {
                        step.voiceCodes.add(20);
                        step.voiceCodes.add(77);
                        step.voiceCodes.add(step.distance);
                    }
                }
            }
            
            // 组装导航路段
            MapNaviPath  path  = new MapNaviPath();
            // 方案信息
            path.setAllLength(plan.totalLength); // 总距离
            path.setTollCost(0);                 // 免费
            path.setPromptInfo("");              // 无提示
            path.setTollLength(0);
            path.setMainRoads(plan.roadNames);   // 主要道路
            path.setStrategy(1);
            // 途经点
            List<NaviLatLng> passPoints = new ArrayList<NaviLatLng>();
            // request.snapshotA is read at indices 0 to pointCount-1, so it must be at least
            // pointCount long whenever it is non-null.
            int[]            passIndexs = new int[plan.pointCount];
            List<GemoPoint>  snapshot   = null;
            if (request.snapshotA != null) {
                snapshot = new ArrayList<GemoPoint>();
                for (int pi = 0; pi < plan.pointCount; ++pi) {
                    GemoPoint pt = request.snapshotA[pi];
                    snapshot.add(pt);
                    // A null snapshot point stays in the snapshot list used for the path key. It
                    // adds no way point and leaves its index at 0, so passPoints can be shorter
                    // than passIndexs.
                    if (pt == null)
                        continue;
                    passPoints.add(new NaviLatLng(pt.y / 3.6E06, 
                                                  pt.x / 3.6E06));
                    passIndexs[pi] = plan.linkOffsets[pi];
                }
                path.setWayPointIndex(passIndexs); // 途经点索引
                path.setWayPoint(passPoints);      // 途经点
            } else {
                path.setWayPointIndex(new int[0]);
                path.setWayPoint(null);
            }
            // 路径键
            path.setPathKey(RouteRequester.getInstance().createPathKey(request.start, 
                                                 request.end, 
                                                 snapshot,0));
            path.setNaviType(1);
            // 坐标串
            List<NaviLatLng> wayPoints = new ArrayList<NaviLatLng>();
            for (int wi = 0; wi < plan.points.size(); ++wi)
                wayPoints.add(new NaviLatLng(plan.points.get(wi).y / 3.6E06,
                                             plan.points.get(wi).x / 3.6E06));
            path.setCoordList(wayPoints);
            path.setAllTime(plan.totalTime / 1000); // 总时间
            // 起终点
            path.setStartPoint(new NaviLatLng(request.start.y / 3.6E06, 
                                              request.start.x / 3.6E06));
            path.setEndPoint(new NaviLatLng(request.end.y / 3.6E06, 
                                            request.end.x / 3.6E06));
            // 转向信息
            List<RouteStep> stepList = plan.steps; 
            List<MapNaviStep> naviSteps = new ArrayList<MapNaviStep>();
            // One MapNaviStep is made for each of the first segmentCount steps. Each step's
            // startIndex and endIndex must be valid in both points and cumulativeDistances.
            for (int si = 0; si < plan.segmentCount; ++si) {
                RouteStep nextStep = stepList.get(si);
                MapNaviStep step = new MapNaviStep();
                step.setLinks(null);
                step.setTollCost(0);
                // The length is the cumulative value at startIndex minus the one at endIndex, so
                // it is positive only where cumulativeDistances falls along the route.
                step.setLength(plan.cumulativeDistances[nextStep.startIndex]-
                               plan.cumulativeDistances[nextStep.endIndex]);
                step.setStartIndex(nextStep.startIndex);
                step.setEndIndex(nextStep.endIndex);
                // The duration is rounded to the nearest second and raised to at least 1. For
                // example, 400 ms gives 0 and is stored as 1, 1499 ms gives 1, and 1500 ms gives
                // 2.
                int sec = (nextStep.durationMs + 500) / 1000;
                if (sec == 0)
                    step.setTime(1);
                else
                    step.setTime(sec);
                step.setTrafficLightCount(0);
                List<NaviLatLng> segmentCoords = new ArrayList<NaviLatLng>();
                // Both ends are included, so when a step starts where the previous one ended, that
                // shared point appears in both coordinate lists.
                for (int ci = nextStep.startIndex; ci <= nextStep.endIndex; ++ci) {
                    GemoPoint pt = plan.points.get(ci);
                    segmentCoords.add(new NaviLatLng(pt.y / 3.6E06, 
                                                     pt.x / 3.6E06));
                }
                step.setCoords(segmentCoords);
                step.setChargeLength(0);
                naviSteps.add(step);
            }
            path.setSteps(naviSteps);
            
            path.setStepsCount(plan.segmentCount);
            path.setTaxiCost(plan.startIndex);
            path.setTrafficLightCount(0);
            path.setCameraCount(0);
            // 中心点
            double centerLat = (plan.trafficInfo.getMaxY() + plan.trafficInfo.getMinY()) / 2 / 3.6E06;
            double centerLon = (plan.trafficInfo.getMaxX() + plan.trafficInfo.getMinX()) / 2 / 3.6E06;
            path.setCenterForPath(new NaviLatLng(centerLat, centerLon));
            // 缓存数据
            plan.path   = path;
            plan.guides = buildGuides(plan);
        }

    }
    /**
     * Produces one more guide than there are steps: a start guide, one at the end of each step
     * except the last, and an end guide. steps and points must not be empty. Each middle guide
     * takes its position, orientation, name, icon, marks and cities from step si, but its time and
     * length from step si + 1.
     */
    public static List<MapNaviGuide> buildGuides(WalkPathData data) {
        // 转向信息 
        List<RouteStep> stepList = data.steps; 
        List<MapNaviGuide> guides = new ArrayList<MapNaviGuide>();
        // 起点
        MapNaviGuide beg = new MapNaviGuide();
        // The start guide covers the first step. Its orientation runs from the first route point
        // to that step's end point.
        beg.setTime(stepList.get(0).durationMs / 1000);
        GemoPoint pt = data.points.get(0);
        beg.setCoord(new NaviLatLng(pt.y / 3.6E06, 
                                    pt.x / 3.6E06));
        beg.setIconType(1);
        GemoPoint pt1 = data.points.get(stepList.get(0).endIndex);
        beg.setOrientation(VNInterface.toOrientation(GeoBearing.bearingBetween(pt, pt1)));
        beg.setPassedCities(toNaviCities(stepList.get(0).passedCities));
        beg.setLength(data.cumulativeDistances[stepList.get(0).startIndex]-
                      data.cumulativeDistances[stepList.get(0).endIndex]);
        beg.setName(stepList.get(0).preName != null ? stepList.get(0).preName : "");
        beg.setPreName(null);
        beg.setPassedMarks(toNaviMarks(stepList.get(0).passedMarks));
        guides.add(beg);
        // Loop-1: add turn points within steps
        for (int si = 0; si < stepList.size() - 1; ++si) {
            RouteStep  step     = stepList.get(si);
            Log.e("VNInterface", step.preName + " - " + step.name);
            RouteStep  nextStep = stepList.get(si + 1);
            MapNaviGuide guide1 = new MapNaviGuide();
            // use lasts turn's coord as curr's
            GemoPoint pt2 = data.points.get(step.endIndex);
            GemoPoint pt3 = data.points.get(step.startIndex);
            guide1.setOrientation(VNInterface.toOrientation(GeoBearing.bearingBetween(pt3, pt2)));
            guide1.setCoord(
                new NaviLatLng(pt2.y / 3.6E06, 
                               pt2.x / 3.6E06));
            guide1.setTime(nextStep.durationMs / 1000);
            guide1.setLength(data.cumulativeDistances[nextStep.startIndex]    -
                             data.cumulativeDistances[nextStep.endIndex]);
            String name = "";
            if (!TextUtils.isEmpty(step.name))
                name = step.name;
            // A special step uses icon 10 and a nonzero type goes through toIconType; type 0 falls
            // back to the step's own iconCode.
            if (step.special)
                guide1.setIconType(10);
            else if (step.type != 0)
                guide1.setIconType(toIconType(step.type));
            else
                guide1.setIconType(step.iconCode);
            guide1.setName(name);
            guide1.setPassedMarks(toNaviMarks(step.passedMarks));
            guide1.setPassedCities(toNaviCities(step.passedCities));
            guide1.setPreName(step.preName != null ? step.preName : "");
            
            
            
            guides.add(guide1);
        } // Loop end
        // 终点
        MapNaviGuide end = new MapNaviGuide();
        end.setTime(          0);
        // The end guide sits on the final route point, with orientation from the last step's start
        // point to that point.
        RouteStep lastStep = stepList.get(stepList.size() - 1);
        GemoPoint pt4 = data.points.get(lastStep.startIndex);
        GemoPoint pt5 = data.points.get(data.points.size() - 1);
        end.setOrientation(VNInterface.toOrientation(GeoBearing.bearingBetween(pt4, pt5)));
        end.setCoord(new NaviLatLng(pt5.y / 3.6E06, 
                                    pt5.x / 3.6E06));
        end.setIconType(15); // end point
        end.setLength(  0);
        end.setName(  "");
        end.setPassedCities(toNaviCities(lastStep.passedCities));
        end.setPassedMarks( toNaviMarks (lastStep.passedMarks));
        end.setPreName(lastStep.preName != null ?lastStep.preName : "");
        
        
        guides.add(end);
        
        return guides;
    }
    
    /**
     * Returns null rather than an empty list when marks is null or empty.
     */
    private static List<NaviMark> toNaviMarks(final List<PassedMarkInfo> marks) {
        List<NaviMark> result = null;
        if (marks != null && marks.size() > 0) {
            result = new ArrayList<NaviMark>();
            for (int i = 0; i < marks.size(); ++i) {
                PassedMarkInfo m = marks.get(i);
                
                NaviMark nm = new NaviMark();
                nm.setName(m.name);
                nm.setDistance(m.distance);
                nm.setSide(m.side);
                Log.e("getPassedMarks ", "步行---标志物:" + m.name);
                nm.setCoord(new NaviLatLng(
                                    m.y / 3.6E06, 
                                    m.x / 3.6E06));
                result.add(nm);
            }
        }
        return result;
    }
    
    // Show parse-able mode: 城市、区、城市、区
    @NonNull
    private static List<NaviCity> toNaviCities(final List<RouteState> sites) {
        /**
         * 信息转换
         */
        List<NaviCity> tempList = new ArrayList<NaviCity>();
        // Each site becomes one city whose adcode is entryIndex as text and whose name is nameD.
        // The city holds a single district named nameC with exitIndex as its adcode. sites must be
        // non-null; an empty list yields an empty result.
        for (int si = 0; si < sites.size(); ++si) {
            RouteState site = sites.get(si);
            NaviCity  city = new NaviCity();
            city.setAdcode(""     + site.entryIndex);
            city.setCityCode("");
            city.setName(site.nameD);
            
            NaviDistrict district = new NaviDistrict();
            district.setName  (site.nameC);
            district.setAdcode("" + site.exitIndex);
            
            List<NaviDistrict> ds = new ArrayList<NaviDistrict>();
            ds.add(district);
            city.setDistricts(ds);
            
            tempList.add(city);
        }
        /**
         * 信息合并
         */
        List<NaviCity> zipped = new ArrayList<NaviCity>();
        // Each entry is compared only with the last kept city, so only adjacent entries merge:
        // entryIndex 5, 5, 6, 5 gives three cities. Example: sites (5, exit 1), (5, 2), (5, 1),
        // (6, 3) give city 5 with districts 1 and 2, then city 6 with district 3.
        for (int ti = 0; ti < tempList.size(); ++ti) {
            NaviCity tCity = tempList.get(ti);
            if (ti == 0) {
                zipped.add(tCity);
                continue; // nothing to zip
            }
            // Zip
            NaviCity lastCity = zipped.get(zipped.size() - 1);
            if (lastCity.getAdcode().equals(tCity.getAdcode())) {
                List<NaviDistrict> ts = tCity  .getDistricts();
                List<NaviDistrict> ls = lastCity.getDistricts();
                // unique turns true when the district's adcode is already in the kept city. Only
                // new districts are appended, and the merged city object itself is dropped.
                boolean unique = false;
                NaviDistrict td = ts.get(0);
                for (int ui = 0; ui < ls.size() && !unique; ++ui) {
                    NaviDistrict ud = ls.get(ui);
                    if (td.getAdcode().equals(ud.getAdcode()))
                        unique = true;
                }
                if (!unique)
                    ls.add(td);
            } else {
                zipped.add(tCity);
            }
        }
        
        return zipped;
    }
/**
     * 获取播报提示语
     * @return 提示文本
     */
    public static String getBroadcastTip(VNaviDataManager mgr, PlayState playing, NaviStatus status) {
        // Only slot 41 yields text, the non-empty guide text for code 41; any other case returns
        // null.
        if (playing.slot != 1 && playing.slot == 41) {
            String result =  GuideUtil.getGuideTextAlt(41, false); 
            if (!TextUtils.isEmpty(result))
                return result;
        }
        return null;
    }
    /**
     * 组装即时播报
     */
    public static String buildBroadcastText(VNaviDataManager mgr, PlayState playing, NaviStatus status) {
        // Returns an empty string when nothing is to be spoken, and null when the default branch
        // finds no sign code or a sign already spoken; otherwise it returns the assembled text.
        // status carries lastId, prevSeen and type from one call to the next.
        int signCode      = 0;
        boolean recurring = false;
        
    	int slot    = 0;
    	if(playing==null){
    		return "";
    	}else{
    		slot    = playing.slot;
    	}
    	
    	status.prevCode = playing.prev;
        // Runs only for slot -1 with nonnegative prev on both sides, to detect a repeat for the
        // same lastId. A negative playing.lastId first copies lastId and prev into status. With
        // the same lastId, a larger prev than last seen counts as recurring. A lastId one higher
        // only records prev. A lower lastId resets status and counts as recurring. Example: status
        // lastId 3, prevSeen 100 with playing lastId 3, prev 150 gives recurring, and "" unless
        // naviMode is 1024.
        if (   -1 == slot
            && playing.prev >= 0 && status.prevSeen >= 0) {
            if (playing.lastId <   0) {
                status.lastId   = playing.lastId;
                status.prevSeen = playing.prev;
            }
            if (playing.lastId >= status.lastId) {
                if (playing.lastId == status.lastId) {
                    if (status.prevSeen < 0) {
                        status.prevSeen = playing.prev;
                        recurring = false;
                    } else {
                        if (playing.prev > status.prevSeen) {
                            status.prevSeen = playing.prev;
                            recurring = true;
                        } else {
                            status.prevSeen = playing.prev;
                            recurring = false;
                        }
                    }
                } else if (playing.lastId == status.lastId + 1) {
                    status.prevSeen = playing.prev;
                }
            } else {
                status.lastId   = playing.lastId;
                status.prevSeen = playing.prev;
                recurring = true;
            }
            
            if (recurring && mgr.naviMode != 1024) {
                return "";
            }
        }
        
        
        // Without a queue, only a positive slot goes on. The branches below that append
        // playing.queue need it non-null.
        if (playing.queue == null && playing.slot <= 0) {
            return "";
        }
        List<Integer> playQueue = new ArrayList<Integer>();
        StringBuffer  result    = new StringBuffer();
        
        int codeD1 = -1, codeD2 = -1;
        // The result of the repeat check above is discarded here; only the default branch sets
        // recurring again.
        recurring = false;
        switch (slot) {
        case 14:
            playQueue.add(14);
            playQueue.add(36);
            break;
        // The queue becomes 581, then 664 or 663 depending on the sound kind (neither for other
        // kinds), then 675, 603, 400, followed by playing.queue.
        case 675:
            playQueue.add(581);
            if (playing.sound.kind == 1)
                playQueue.add(664);
            else if (playing.sound.kind == 2)
                playQueue.add(663);
            playQueue.add(675);
            playQueue.add(603);
            playQueue.add(400);
            playQueue.addAll(playing.queue);
            status.seq = playing.sound.id;
            break;
        case 91:
            playQueue.add(slot);
            break;
        case 41:
            playQueue.add(slot);
            break;
        case 43:
            playQueue.add(slot);
            if (playing.parsed > 0)
                playQueue.addAll(playing.queue);
            break;
        default:
            int parsed = playing.parsed;
            // signCode comes from the speed level of prev, falling back to the distance sign. Returning
            // null rather than an empty string means no sign, or the same sign already spoken for
            // this lastId.
            signCode      = GuideUtil.mapSpeedLevel      (playing.prev,2);
            if (parsed <= 0)
                return "";
            // The distance fallback is used only for slot -3 or once lastId has moved past
            // status.lastId.
            if (signCode < 0) {
                if (slot != -3 && playing.lastId <= status.lastId)
                    return null;
                signCode  = GuideUtil.mapDistanceToSign(playing.prev);
            }
            if (signCode < 0)
                return null;
            if (signCode ==      status.type && status.lastId == playing.lastId)
                return null;
            // Feeds the mode 128 check below: same lastId with a larger prev than last spoken.
            recurring = status.lastId == playing.lastId && playing.prev > status.prevSeen;
            // signCode is placed at index 0, ahead of the queued codes.
            playQueue.add(0, signCode); // join speed setting
            playQueue.addAll(playing.queue);
            if (signCode == 700) {
                codeD1 = -1; codeD2 = -1;
                // The scan covers indices 0 to parsed-1 of the combined queue, signCode included, and
                // keeps the last 77 and the last 20 it finds. A 44 aborts with empty text.
                for (int ei = 0; ei < parsed; ++ei) {
                    if (playQueue.get(ei) == 77)
                        codeD1 = ei;
                    else if (playQueue.get(ei) == 20)
                        codeD2 = ei;
                    else if (playQueue.get(ei) == 44)
                        return "";
                }
            }
            break;
        }
        
        if (recurring && 128 == mgr.naviMode) {
            return "";
        }
        // 确定播报截止位置
        int len = playQueue.size(), eidx = codeD2;
        // Picks how many entries to speak. With neither a 77 nor a 20, the whole queue is spoken;
        // with only one of them, entries up to its index; with both, entries up to the smaller
        // index, except that a 77 at index 0 together with a 20 gives the whole queue. Example:
        // [700, 5, 77, 30, 20, 9] with parsed 6 gives codeD1 2, codeD2 4 and eidx 2, so 700 and 5
        // are spoken.
        if (codeD2 < 0 || codeD1 != -1) {
            if (codeD2 != -1 || codeD1 < 0) {
                if (codeD2 == -1 || codeD1 == 0) {
                    eidx = len;
                } else if (codeD2 > codeD1) {
                    eidx = codeD1;
                }
            } else {
                eidx = codeD1;
            }
        }
        
        // mgr.binder must not be null. curWalkSegment may be null.
        RouteStep directiveStep = mgr.binder.curWalkSegment;
        // 675 appends the sound text, and 400 appends a Chinese distance for stage, but only under
        // slot 675. 10004 appends a short distance for prev, and other codes below 1000 append
        // their guide text. 20000 appends the first step's preName, and codes above 20000 append a
        // road name; all other codes add nothing.
        for (int qi = 0; qi < eidx; ++qi) {
            int voiceCode = playQueue.get(qi);
            Log.e("hm", "实际语义ID=" + voiceCode);
            if (voiceCode == 675) {
                result.append(playing.sound.text);
            }else if (voiceCode == 400) {
                String r = null;
                if (playing.slot == 675)
                    r = NetworkUtils.formatDistanceChinese(playing.stage, false);
                
                if (r !=  null) {
                    result.append(r);
                }
            }else if(voiceCode == 10004){
            	result.append(NetworkUtils.formatDistanceShort(playing.prev));
            }else if (voiceCode < 1000) { // code
                String t = GuideUtil.getGuideTextAlt(voiceCode, false);
                if (!TextUtils.isEmpty(t))
                    result.append(t);
            } 
            else if (voiceCode > 20000) {
                // Uses the current segment's name, or, when that is empty, the name of the next
                // step in the first route, so stepIndex + 1 must lie within that route's steps. A
                // null segment adds nothing.
                if (directiveStep != null && !TextUtils.isEmpty(directiveStep.name)) {
                    result.append(directiveStep.name);
                } else if (directiveStep != null && TextUtils.isEmpty(directiveStep.name)) {
                    String walkDirectiveRoadName =mgr.walkResult.routes.get(0).steps.get(directiveStep.stepIndex + 1).name;
                    if (!TextUtils.isEmpty(walkDirectiveRoadName)) {
                        result.append(walkDirectiveRoadName);
                    }
                }
            }else if (voiceCode == 20000) {
                WalkPathData walk = mgr.walkResult.routes.get(0);
                if (walk != null  && !TextUtils.isEmpty(walk.steps.get(0).preName)) {
                    result.append(walk.steps.get(0).preName);
                }
            }
        }
        
        
        // Only a nonnegative lastId is recorded. type is always overwritten, and gets 0 for every
        // slot handled outside the default branch.
        if (playing.lastId >= 0) {
            status.lastId   = playing.lastId;
            status.prevSeen = playing.prev;
        }
        
        status.type      = signCode;
        status.spokenType = playing.slot;
        
        Log.e("hm", "组拼后：" + result.toString());
        
        return result.toString();
    }
    
    /**
     * Returns a repeat prompt or null. active is set true on every call and cleared only when prev
     * is under 230 or a repeat is due, so it stays true when null means no repeat is due.
     */
    public static String buildRepeatText(RepeatPromptState repeat, VNaviDataManager mgr, PlayState playing, NaviStatus status) {
        repeat.active = true;
        // Automatic stop check
        if (playing.prev < 230) {
            repeat.active   = false;
            return null;
        }
        float rate = repeat.getRate();
        // && binds tighter than ||. A repeat is therefore due when the rate is nonzero and at
        // least 120 seconds have passed since the last one, or, regardless of rate and time, when
        // lastId has moved past the one last repeated. A zero rate is still stopped below.
        if (rate != (float)0.0 && System.currentTimeMillis() - repeat.lastTime >= 120 * 1000
                || repeat.lastId < playing.lastId) {
            repeat.active   = false;
            status.repeatId = playing.lastId;
        }
        if (repeat.active) {
            return null;
        }
        
        if (rate == (float)0) {
            return null;
        }
        //
        playing.slot = 411;
        playing.list = new int[playing.queue.size()];
        for (int pi = 0; pi < playing.list.length; ++pi) {
            playing.list[pi] = playing.queue.get(pi);
        }
        if (playing.list != null  && mgr.binder.matchedPoint.x >  0) {
            // Only the first two of the 30 codes are set, and the distance passed is prev minus
            // 50, so prev 500 gives 450. &R is replaced with the current segment's preName, or
            // with 当前道路 when there is none.
            int[] codeList = new int[30];
            codeList [0]   = 93;
            codeList [1]   = 400;
            repeat.promptText = GuideUtil.buildNaviTextAlt(codeList,playing.prev-50,false);
            String roadName = mgr.binder.curWalkSegment != null ? mgr.binder.curWalkSegment.preName : null;
            if (roadName != null) {
                repeat.promptText = repeat.promptText.replaceAll(
                        "&R", roadName);
            }else{
                repeat.promptText = repeat.promptText.replaceAll(
                        "&R", "当前道路");
            }
            // The due check above compares against these values on the next call.
            repeat.lastId     = playing.lastId;
            repeat.lastTime   = System.currentTimeMillis();
            return repeat.promptText;
        }
        return null;
    }
    

    /**
     * 转换转向类型到图标类型
     * @param type 转向类型
     * @return 图标类型
     */
    public static int toIconType(int type) {
        int result = 0;
        // Types without a case, including 0, 5 to 9, 15 and anything above 21, give 0. Types 1 and
        // 2 share 17, 18 and 19 share 21, and 3 and 16 share 19.
        switch (type) {
        default:
            break;
        case 1:
        case 2:
            result = 17;
            break;
        case 4:
            result = 18;
            break;
        case 20:
            result = 20;
            break;
        case 10:
            result = 23;
            break;
        case 11:
            result = 22;
            break;
        case 12:
            result = 31;
            break;
        case 13:
            result = 30;
            break;
        case 14:
            result = 24;
            break;
        case 17:
            result = 26;
            break;
        case 18:
        case 19:
            result = 21;
            break;
        case 21:
            result = 27;
            break;
        case 3:
        case 16:
            result = 19;
            break;
        }
        return result;
    }
    /**
     * Codes 0 and 1, and any code without a case, give 44. Codes 2 to 8 give 43 plus the code, so
     * 5 gives 48.
     */
    private static int toSignIcon(int type) {
        int result = 0;
        switch (type) {
        default:
        case 0:
        case 1:
            result = 44;
            break;
        case 2:
            result = 45; 
            break;
        case 3:
            result = 46;
            break;
        case 4:
            result = 47;
            break;
        case 5:
            result = 48;
            break;
        case 6:
            result = 49;
            break;
        case 7:
            result = 50;
            break;
        case 8:
            result = 51;
            break;
        }
        return result;
    }
}
