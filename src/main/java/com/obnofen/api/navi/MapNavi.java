package com.obnofen.api.navi;

import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.autonavi.minimap.route.RouteHelper;
import com.jalnovio.navi.config.ConfigManager;
import com.jalnovio.navi.config.ConfigManager.ConfigKey;
import com.jalnovio.navi.config.ConfigManager.EnvType;
import com.jalnovio.navi.config.ConfigManager.PathKey;
import com.jalnovio.navi.config.ConfigManager.UrlKey;
import com.jalnovio.navi.dataprocessing.MessageCallback;
import com.jalnovio.navi.dataprocessing.PositionBinder;
import com.jalnovio.navi.dataprocessing.ServiceAreaCollector;
import com.jalnovio.navi.dataprocessing.VNaviDataManager;
import com.jalnovio.navi.geometry.ByteReader;
import com.jalnovio.navi.geometry.GeoBearing;
import com.jalnovio.navi.geometry.GeoUtils;
import com.jalnovio.navi.geometry.IndexTriple;
import com.jalnovio.navi.geometry.LinkInfo;
import com.jalnovio.navi.geometry.RoadNameInfo;
import com.jalnovio.navi.geometry.RouteRequest;
import com.jalnovio.navi.guide.PlayState;
import com.jalnovio.navi.guide.VoicePromptManager;
import com.jalnovio.navi.locservice.GpsChangeListener;
import com.jalnovio.navi.locservice.LocationManagerUtil;
import com.jalnovio.navi.log.AppLogger;
import com.jalnovio.navi.model.GemoPoint;
import com.jalnovio.navi.net.RouteRequester;
import com.jalnovio.navi.route.MatchedRoute;
import com.jalnovio.navi.route.RouteManager;
import com.jalnovio.navi.timer.TimerGpsSound;
import com.jalnovio.navi.util.StorageUtil;
import com.jalnovio.navi.walk.RoutePathBuilder;
import com.jalnovio.navi.walk.RouteResult;
import com.jalnovio.navi.walk.RouteStep;
import com.jalnovio.navi.walk.WalkPathData;
import com.jalnovio.navi.walk.request.WalkRequest;
import com.obnofen.api.navi.enums.BroadcastMode;
import com.obnofen.api.navi.model.MapNaviGuide;
import com.obnofen.api.navi.model.MapNaviLink;
import com.obnofen.api.navi.model.MapNaviLocation;
import com.obnofen.api.navi.model.MapNaviPath;
import com.obnofen.api.navi.model.MapNaviStep;
import com.obnofen.api.navi.model.MapServiceAreaInfo;
import com.obnofen.api.navi.model.MapTrafficStatus;
import com.obnofen.api.navi.model.NaviInfo;
import com.obnofen.api.navi.model.NaviLatLng;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 导航入口：驾车、步行路线规划与导航（GPS 导航 1、模拟导航 2、巡航 3）。路线经 RouteRequester 由
 * 导航服务计算，RouteManager 与 RoutePathBuilder 生成路径和引导点；导航时 PositionBinder 把位置
 * 绑定到路线上，VoicePromptManager 组织播报。所有回调都在主线程。
 */
public final class MapNavi {
    public static final int DrivingDefault = 0;
    public static final int DrivingSaveMoney = 1;
    public static final int DrivingShortDistance = 2;
    public static final int DrivingAvoidCongestion = 3;

    /** 直线距离超过 100 公里的步行路线不计算 */
    private static final int WALK_MAX_DISTANCE = 100000;
    private static final int MSG_WALK_DATA = 57;
    private static final double UNIT = 3600000.0;

    private static MapNavi instance;

    private final Context mContext;
    private final Handler mHandler;
    private final List<MapNaviListener> mListeners = new CopyOnWriteArrayList<MapNaviListener>();
    private final VNaviDataManager mData = new VNaviDataManager();
    private final VoicePromptManager mVoice = new VoicePromptManager(mData);

    private RouteRequest mRequest;
    private int mStrategy;
    private boolean mIsWalk;
    private List<WalkPathData> mRoutes = new ArrayList<WalkPathData>();
    private int mSelected;
    private List<MapTrafficStatus> mTraffic = new ArrayList<MapTrafficStatus>();
    private boolean mCalculating;

    private int mNaviType;
    private int mLastNaviType;
    private boolean mPaused;
    private int mEmulatorSpeed = 60;
    private double mEmulatorMoved;
    private Timer mGpsSoundTimer;
    private int mOffRouteCount;
    private boolean mReRouting;
    private boolean mJamReRouted;
    private int mPromptStep = -1;
    private int mPromptLevel;
    private boolean mServiceAreaShown;
    private boolean[] mWayPointPassed = new boolean[0];

    private boolean mMultipleRouteMode;
    private boolean mReCalculateForJam;
    private boolean mFasterRoute;
    private int mParallelRoad;

    private final MessageCallback mEngineCallback = new MessageCallback() {
        @Override
        public void handleMessage(final int msg, final Object info) {
            // 引擎在工作线程回调：2 路线解析完成，6 路况，其余失败由 handler 消息报告
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (msg == 2) {
                        onDriveData((RouteManager) info);
                    } else if (msg == 6) {
                        onTrafficData((List<IndexTriple>) info);
                    } else if (msg == VNaviDataManager.MSG_GPS_WEAK) {
                        prompt((String) info);
                    }
                }
            });
        }
    };

    private final GpsChangeListener mGpsListener = new GpsChangeListener() {
        @Override
        public void onPoint(GemoPoint p) {
        }

        @Override
        public void onGpsStateChanged(boolean isGpsLost) {
            mData.gpsLost = isGpsLost;
        }

        // LocationManagerUtil has already offset the fix and scaled it by 3600000, speed in km/h
        @Override
        public void onLocation(Location location) {
            GemoPoint pt = new GemoPoint((int) location.getLongitude(), (int) location.getLatitude());
            pt.m_Bearing = location.hasBearing() ? location.getBearing() : -1.0F;
            pt.m_Accuracy = location.getAccuracy();
            mData.currentSpeed = location.getSpeed();
            onPosition(pt, location.getSpeed(), location.getTime());
        }

        @Override
        public void onProviderStateChanged(boolean isProviderEnable) {
            for (MapNaviListener listener : mListeners) {
                listener.onGpsOpenStatus(isProviderEnable);
            }
        }
    };

    private final Runnable mEmulatorTick = new Runnable() {
        @Override
        public void run() {
            emulatorStep();
        }
    };

    private MapNavi(Context context) {
        mContext = context.getApplicationContext();
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_WALK_DATA) {
                    onWalkData((byte[]) msg.obj);
                } else {
                    onRouteFailure(msg.what);
                }
            }
        };
        mData.setCallback(mEngineCallback);
        initConfig();
    }

    public static synchronized MapNavi getInstance(Context context) {
        if (instance == null) {
            instance = new MapNavi(context);
        }
        return instance;
    }

    /**
     * The engine's settings: every server URL under the navigation server of the asset
     * obnofen_navi/property.properties ("url"), plain http, the data folders in the engine's
     * storage folder. Loaded once, unless something loaded them before.
     */
    private void initConfig() {
        ConfigManager config = ConfigManager.getInstance();
        if (!TextUtils.isEmpty(config.getUrl(UrlKey.NaviURL))) {
            return;
        }
        config.init();
        String server = StorageUtil.loadAssetProperty(mContext, "url");
        Map<UrlKey, String> urls = new EnumMap<UrlKey, String>(UrlKey.class);
        urls.put(UrlKey.NaviURL, server + "route");
        urls.put(UrlKey.TrafficURL, server + "traffic");
        urls.put(UrlKey.ImageURL, server + "image");
        urls.put(UrlKey.NaviDownURL, server + "offline");
        urls.put(UrlKey.MPURL, server + "matching");
        Map<PathKey, String> paths = new EnumMap<PathKey, String>(PathKey.class);
        String root = StorageUtil.getStoragePath(mContext);
        paths.put(PathKey.ImagePath, new File(root, "image").getPath());
        paths.put(PathKey.OfflinePath, new File(root, "offline").getPath());
        Map<ConfigKey, String> params = new EnumMap<ConfigKey, String>(ConfigKey.class);
        params.put(ConfigKey.isHTTPS, "false");
        params.put(ConfigKey.Model, Build.MODEL);
        config.updateAll(urls, paths, params, new EnumMap<EnvType, String>(EnvType.class));
    }

    public void addMapNaviListener(MapNaviListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeMapNaviListener(MapNaviListener listener) {
        mListeners.remove(listener);
    }

    // region 路线规划

    /**
     * Plans a driving route from the first start to the first end through up to 16 way points.
     * The result comes through onCalculateRouteSuccess (or the multiple-route callbacks in
     * multiple-route mode) or onCalculateRouteFailure with the engine's error code.
     */
    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints,
                                       int strategy) {
        if (from == null || from.isEmpty() || to == null || to.isEmpty()) {
            return false;
        }
        RouteRequest request = new RouteRequest();
        request.start = toPoint(from.get(0));
        request.end = toPoint(to.get(0));
        for (int i = 0; wayPoints != null && i < wayPoints.size() && i < request.snapshotA.length; i++) {
            request.snapshotA[i] = toPoint(wayPoints.get(i));
        }
        requestDrive(request, strategy, "0");
        return true;
    }

    /**
     * Plans a walking route. False, with no callback, when the two points are more than 100 km
     * apart.
     */
    public boolean calculateWalkRoute(NaviLatLng from, NaviLatLng to) {
        if (from == null || to == null) {
            return false;
        }
        RouteRequest request = new RouteRequest();
        request.start = toPoint(from);
        request.end = toPoint(to);
        if (GeoUtils.haversineDistance(request.start, request.end) > WALK_MAX_DISTANCE) {
            return false;
        }
        requestWalk(request);
        return true;
    }

    private void requestDrive(RouteRequest request, int strategy, String requestType) {
        mRequest = request;
        mStrategy = strategy;
        mIsWalk = false;
        mCalculating = true;
        List<GemoPoint> via = viaPoints(request);
        request.cacheKey = RouteRequester.getInstance().createPathKey(request.start, request.end, via, 1);
        Map<String, String> data = new HashMap<String, String>();
        data.put("X1", "" + request.start.x / UNIT);
        data.put("Y1", "" + request.start.y / UNIT);
        data.put("X2", "" + request.end.x / UNIT);
        data.put("Y2", "" + request.end.y / UNIT);
        data.put("Path_Type", "" + strategy);
        data.put("requestnum", "1");
        data.put("requesttype", requestType);
        data.put("time", "" + System.currentTimeMillis());
        data.put("speed", "" + (int) mData.currentSpeed);
        data.put("dataver", "1.0");
        data.put("turnnum", "0");
        data.put("parallelroad", "" + mParallelRoad);
        data.put("FasterRoad", mFasterRoute ? "1" : "0");
        RouteRequester.getInstance().requestDrive(request, data, strategy, mContext, mHandler, mEngineCallback);
    }

    private void requestWalk(RouteRequest request) {
        mRequest = request;
        mIsWalk = true;
        mCalculating = true;
        request.cacheKey = RouteRequester.getInstance().createPathKey(request.start, request.end, null, 0);
        WalkRequest walk = new WalkRequest();
        walk.context = mContext;
        walk.baseInfo.put("start_x", "" + request.start.x / UNIT);
        walk.baseInfo.put("start_y", "" + request.start.y / UNIT);
        walk.baseInfo.put("end_x", "" + request.end.x / UNIT);
        walk.baseInfo.put("end_y", "" + request.end.y / UNIT);
        RouteRequester.getInstance().requestWalk(walk, mHandler);
    }

    // 驾车：RouteManager 已解析出各方案
    private void onDriveData(RouteManager manager) {
        List<WalkPathData> plans = new ArrayList<WalkPathData>();
        for (int i = 0; i < manager.getSegmentCount(); i++) {
            plans.add(manager.getRoute(i).plan);
        }
        mData.routeManager = manager;
        onPlans(plans);
    }

    // 步行：int 方案个数，后接各方案（格式见 WalkPathData.read）
    private void onWalkData(byte[] data) {
        List<WalkPathData> plans = new ArrayList<WalkPathData>();
        try {
            ByteReader reader = ByteReader.wrap(data);
            int count = reader.readInt();
            for (int i = 0; i < count; i++) {
                plans.add(WalkPathData.read(reader));
            }
        } catch (Exception e) {
            AppLogger.getInstance().e(" walk route parse error: " + e.getMessage());
            onRouteFailure(4);
            return;
        }
        RouteResult result = new RouteResult();
        result.routes = plans;
        mData.walkResult = result;
        onPlans(plans);
    }

    private void onPlans(List<WalkPathData> plans) {
        RouteResult result = new RouteResult();
        result.routes = plans;
        RoutePathBuilder.buildPaths(result, mRequest);
        List<WalkPathData> built = new ArrayList<WalkPathData>();
        for (WalkPathData plan : plans) {
            if (plan != null && plan.path != null && plan.points.size() > 1) {
                plan.path.setPathID(built.size());
                // 每个分段一条 link，路况按分段着色
                for (int i = 0; i < plan.path.getSteps().size(); i++) {
                    MapNaviStep step = plan.path.getSteps().get(i);
                    MapNaviLink link = new MapNaviLink();
                    link.setCoords(step.getCoords());
                    link.setLength(step.getLength());
                    link.setTime(step.getTime());
                    link.setRoadName(plan.steps.get(i).preName);
                    step.setLinks(Collections.singletonList(link));
                }
                if (!mIsWalk) {
                    plan.path.setStrategy(mStrategy);
                }
                built.add(plan);
            }
        }
        if (built.isEmpty()) {
            onRouteFailure(mIsWalk ? 4 : 11);
            return;
        }
        mCalculating = false;
        mRoutes = built;
        selectRoute(0);
        boolean reRoute = mReRouting;
        mReRouting = false;
        if (reRoute && mNaviType != 0) {
            restartGuidance();
        }
        if (mMultipleRouteMode && built.size() > 1) {
            int[] ids = new int[built.size()];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = i;
            }
            for (MapNaviListener listener : mListeners) {
                listener.onCalculateMultipleRoutesSuccess(ids);
                listener.onCalculateMultipleRoutesSuccess(ids.length);
            }
        } else {
            for (MapNaviListener listener : mListeners) {
                listener.onCalculateRouteSuccess();
            }
        }
    }

    private void onRouteFailure(int code) {
        if (!mCalculating) {
            return;
        }
        mCalculating = false;
        mReRouting = false;
        AppLogger.getInstance().d(" route calculate failed: " + code);
        for (MapNaviListener listener : mListeners) {
            listener.onCalculateRouteFailure(code);
        }
    }

    // endregion

    // region 路线结果

    public MapNaviPath getNaviPath() {
        WalkPathData plan = currentPlan();
        return plan == null ? null : plan.path;
    }

    public List<MapNaviPath> getNaviPaths() {
        List<MapNaviPath> paths = new ArrayList<MapNaviPath>();
        for (WalkPathData plan : mRoutes) {
            paths.add(plan.path);
        }
        return paths;
    }

    public List<MapNaviGuide> getNaviGuideList() {
        WalkPathData plan = currentPlan();
        return plan == null ? null : plan.guides;
    }

    /**
     * Makes the route with this index (as in getNaviPaths) the one navigated and shown, and asks
     * the server for its traffic. False for an index out of range.
     */
    public boolean selectRoute(int index) {
        if (index < 0 || index >= mRoutes.size()) {
            return false;
        }
        mSelected = index;
        if (mIsWalk) {
            if (mData.walkResult != null) {
                mData.walkResult.setSelectedIndex(index);
            }
        } else if (mData.routeManager != null) {
            mData.routeManager.setCurrentIndex(index);
        }
        mTraffic = new ArrayList<MapTrafficStatus>();
        mJamReRouted = false;
        WalkPathData plan = currentPlan();
        mWayPointPassed = new boolean[plan.pointCount];
        if (!mIsWalk) {
            StringBuilder tmc = new StringBuilder();
            for (int i = 0; i < plan.steps.size(); i++) {
                tmc.append(i == 0 ? "" : ",").append(i);
            }
            RouteRequester.getInstance().requestTraffic(plan.path.getPathKey(), tmc.toString(), mEngineCallback);
        }
        return true;
    }

    private WalkPathData currentPlan() {
        return mSelected < mRoutes.size() ? mRoutes.get(mSelected) : null;
    }

    // 路况：每条记录为（状态，分段序号，长度），没有记录的分段状态未知
    private void onTrafficData(List<IndexTriple> triples) {
        WalkPathData plan = currentPlan();
        if (plan == null || mIsWalk) {
            return;
        }
        List<MapTrafficStatus> statuses = new ArrayList<MapTrafficStatus>();
        for (int i = 0; i < plan.path.getSteps().size(); i++) {
            MapTrafficStatus status = new MapTrafficStatus();
            status.setLength(plan.path.getSteps().get(i).getLength());
            for (IndexTriple triple : triples) {
                if (triple.startIndex == i) {
                    status.setStatus(triple.endIndex);
                    status.setLength(triple.length);
                }
            }
            statuses.add(status);
        }
        mTraffic = statuses;
        for (MapNaviListener listener : mListeners) {
            listener.onTrafficStatusUpdate();
        }
        if (mReCalculateForJam && isNaviWithGps() && !mJamReRouted && hasJamAhead()) {
            mJamReRouted = true;
            for (MapNaviListener listener : mListeners) {
                listener.onReCalculateRouteForTrafficJam();
            }
            reRoute();
        }
    }

    private boolean hasJamAhead() {
        int step = mData.binder.stepIndex;
        for (int i = step; i < mTraffic.size(); i++) {
            if (mTraffic.get(i).getStatus() >= 3) {
                return true;
            }
        }
        return false;
    }

    public List<MapTrafficStatus> getTrafficStatuses(int from, int to) {
        return getTrafficStatuses(0, from, to);
    }

    /**
     * The traffic of the current route between from and to metres along it, cut at both ends.
     * Until the server has answered, the whole stretch reads as status 0 (unknown).
     */
    public List<MapTrafficStatus> getTrafficStatuses(int type, int from, int to) {
        List<MapTrafficStatus> result = new ArrayList<MapTrafficStatus>();
        MapNaviPath path = getNaviPath();
        if (path == null) {
            return result;
        }
        List<MapTrafficStatus> all = mTraffic;
        if (all.isEmpty()) {
            MapTrafficStatus unknown = new MapTrafficStatus();
            unknown.setLength(path.getAllLength());
            all = new ArrayList<MapTrafficStatus>();
            all.add(unknown);
        }
        int start = 0;
        for (MapTrafficStatus status : all) {
            int end = start + status.getLength();
            int cutStart = Math.max(start, from);
            int cutEnd = Math.min(end, to);
            if (cutEnd > cutStart) {
                MapTrafficStatus part = new MapTrafficStatus();
                part.setStatus(status.getStatus());
                part.setLength(cutEnd - cutStart);
                result.add(part);
            }
            start = end;
        }
        return result;
    }

    // endregion

    // region 导航

    /**
     * 1 follows the GPS, 2 drives along the route at the emulator speed, 3 follows the GPS like 1.
     * False when there is no route.
     */
    public boolean startNavi(int naviType) {
        if (getNaviPath() == null) {
            return false;
        }
        stopNavi();
        mNaviType = naviType;
        mLastNaviType = naviType;
        restartGuidance();
        if (naviType == 2) {
            mData.naviType = 128;
            mData.naviMode = mIsWalk ? 1024 : 128;
            setEmulatorSpeed(mEmulatorSpeed);
            mEmulatorMoved = 0;
            mHandler.postDelayed(mEmulatorTick, 1000);
        } else {
            mData.naviType = naviType;
            mData.naviMode = 0;
            LocationManagerUtil gps = LocationManagerUtil.getInstance(mContext);
            gps.setLocationChangedListener(mGpsListener);
            gps.requestLocation(1000, 0);
            mGpsSoundTimer = new Timer();
            mGpsSoundTimer.schedule(new TimerGpsSound(mData), 30000, 30000);
        }
        for (MapNaviListener listener : mListeners) {
            listener.onStartNavi(naviType);
        }
        prompt(mIsWalk ? "步行导航开始" : "开始导航");
        return true;
    }

    // 重新从路线起点绑定
    private void restartGuidance() {
        mData.binder.reset();
        mData.farPromptState = 0;
        mData.nearPromptState = 0;
        mVoice.disabled = false;
        mOffRouteCount = 0;
        mPromptStep = -1;
        mPromptLevel = 0;
        mPaused = false;
    }

    public void stopNavi() {
        mHandler.removeCallbacks(mEmulatorTick);
        if (mNaviType != 0 && mNaviType != 2) {
            stopGPS();
        }
        mNaviType = 0;
        mVoice.stop(false);
    }

    public void pauseNavi() {
        mPaused = true;
        mData.binder.setPaused(true);
        mHandler.removeCallbacks(mEmulatorTick);
    }

    /**
     * Continues a paused navigation, or starts the last one again after stopNavi.
     */
    public void resumeNavi() {
        if (mNaviType == 0 && mLastNaviType != 0) {
            startNavi(mLastNaviType);
            return;
        }
        mPaused = false;
        mData.binder.setPaused(false);
        if (mNaviType == 2) {
            mHandler.removeCallbacks(mEmulatorTick);
            mHandler.postDelayed(mEmulatorTick, 1000);
        }
    }

    public void stopGPS() {
        if (mGpsSoundTimer != null) {
            mGpsSoundTimer.cancel();
            mGpsSoundTimer = null;
        }
        LocationManagerUtil.getInstance(mContext).stopRequestGPS();
    }

    private boolean isNaviWithGps() {
        return mNaviType == 1 || mNaviType == 3;
    }

    // 模拟导航：每秒沿路线前进一段
    private void emulatorStep() {
        WalkPathData plan = currentPlan();
        if (plan == null || mNaviType != 2 || mPaused) {
            return;
        }
        mEmulatorMoved += mEmulatorSpeed / 3.6;
        int total = plan.cumulativeDistances[0];
        double remain = total - mEmulatorMoved;
        List<GemoPoint> points = plan.points;
        int last = points.size() - 1;
        int seg = 0;
        while (seg < last - 1 && plan.cumulativeDistances[seg + 1] > remain) {
            seg++;
        }
        GemoPoint a = points.get(seg);
        GemoPoint b = points.get(seg + 1);
        double span = plan.cumulativeDistances[seg] - plan.cumulativeDistances[seg + 1];
        double f = remain <= 0 ? 1 : span <= 0 ? 0 : Math.min(1, (plan.cumulativeDistances[seg] - remain) / span);
        GemoPoint pt = new GemoPoint((int) (a.x + (b.x - a.x) * f), (int) (a.y + (b.y - a.y) * f));
        pt.m_Bearing = (float) GeoBearing.bearingBetween(a, b);
        pt.simPoint = true;
        onPosition(pt, mEmulatorSpeed, System.currentTimeMillis());
        if (mNaviType != 2) {
            return;
        }
        if (remain <= 0) {
            arrive();
        } else {
            mHandler.postDelayed(mEmulatorTick, 1000);
        }
    }

    /**
     * One position on the way, from the GPS or the emulator: bind it to the route, report the
     * location and NaviInfo, prompt the next turn, and handle way points, leaving the route and
     * arrival.
     */
    private void onPosition(GemoPoint pt, float speed, long time) {
        WalkPathData plan = currentPlan();
        if (plan == null || mNaviType == 0 || mPaused) {
            return;
        }
        PositionBinder binder = mData.binder;
        boolean emulating = mNaviType == 2;
        int segment = emulating ? segmentOf(plan, pt) : binder.curPointIndex;
        if (mIsWalk) {
            binder.bindWalkPosition(plan, pt, mData.naviMode, binder.stepIndex, segment);
        } else {
            MatchedRoute route = mData.routeManager.getRoute(-1);
            binder.bindRoutePosition(route, route.getLinks(), pt, mData.naviMode, binder.stepIndex, segment);
        }
        boolean onRoute = binder.isOnRoute() && binder.matchedPoint.x > 0;
        GemoPoint at = onRoute ? binder.matchedPoint : pt;

        MapNaviLocation location = new MapNaviLocation();
        location.setCoord(new NaviLatLng(at.y / UNIT, at.x / UNIT));
        location.setSpeed(speed);
        location.setBearing(pt.m_Bearing);
        location.setAccuracy(pt.m_Accuracy);
        location.setTime(time);
        location.setMatchStatus(onRoute ? 1 : 0);
        for (MapNaviListener listener : mListeners) {
            listener.onLocationChange(location);
        }

        if (!onRoute) {
            if (!emulating && ++mOffRouteCount >= 3 && !mReRouting) {
                for (MapNaviListener listener : mListeners) {
                    listener.onReCalculateRouteForYaw();
                }
                reRoute();
            }
            return;
        }
        mOffRouteCount = 0;
        int stepIndex = Math.min(binder.stepIndex, plan.steps.size() - 1);
        RouteStep step = plan.steps.get(stepIndex);
        int pointId = Math.min(binder.pointId, plan.points.size() - 1);
        int remain = (int) (plan.cumulativeDistances[pointId] + GeoUtils.haversineDistance(plan.points.get(pointId), at));
        int stepRemain = Math.max(0, remain - plan.cumulativeDistances[step.endIndex]);
        NaviInfo info = new NaviInfo();
        info.setCoord(location.getCoord());
        info.setDirection((int) pt.m_Bearing);
        info.setNaviType(mNaviType);
        info.setCurStep(stepIndex);
        info.setCurLink(stepIndex);
        info.setCurPoint(pointId);
        info.setCurStepDistance(step.distance);
        info.setCurStepRetainDistance(stepRemain);
        info.setCurStepRetainTime(step.distance > 0 ? (int) ((long) step.durationMs / 1000 * stepRemain / step.distance) : 0);
        info.setPathRetainDistance(remain);
        info.setPathRetainTime(plan.totalLength > 0 ? (int) ((long) plan.totalTime / 1000 * remain / plan.totalLength) : 0);
        info.setCurrentRoadName(step.preName);
        info.setNextRoadName(step.name);
        int icon = plan.guides.get(Math.min(stepIndex + 1, plan.guides.size() - 1)).getIconType();
        info.setIconType(icon);
        for (MapNaviListener listener : mListeners) {
            listener.onNaviInfoUpdate(info);
        }
        if (!mIsWalk) {
            updateServiceAreas();
        }
        promptTurn(stepIndex, stepRemain, icon, step.name);
        for (int i = 0; i < mWayPointPassed.length; i++) {
            if (!mWayPointPassed[i] && pointId > plan.linkOffsets[i]) {
                mWayPointPassed[i] = true;
                for (MapNaviListener listener : mListeners) {
                    listener.onArrivedWayPoint(i);
                }
            }
        }
        if (binder.matchState == 24) {
            arrive();
        }
    }

    // 模拟点所在的点串分段
    private int segmentOf(WalkPathData plan, GemoPoint pt) {
        double best = Double.MAX_VALUE;
        int seg = 0;
        GemoPoint proj = new GemoPoint();
        for (int i = 0; i + 1 < plan.points.size(); i++) {
            GemoPoint a = plan.points.get(i);
            GemoPoint b = plan.points.get(i + 1);
            double d = GeoUtils.pointToSegmentDistance(pt.x, pt.y, a.x, a.y, b.x, b.y, proj);
            if (d < best) {
                best = d;
                seg = i;
            }
        }
        return seg;
    }

    /**
     * Each turn is announced once when it comes within the far distance (500 m driving, 50 m
     * walking) and once more within the near one (100 m, 15 m).
     */
    private void promptTurn(int stepIndex, int stepRemain, int icon, String road) {
        if (stepIndex != mPromptStep) {
            mPromptStep = stepIndex;
            mPromptLevel = 0;
        }
        int far = mIsWalk ? 50 : 500;
        int near = mIsWalk ? 15 : 100;
        int level = stepRemain <= near ? 2 : stepRemain <= far ? 1 : 0;
        if (level <= mPromptLevel) {
            return;
        }
        mPromptLevel = level;
        String turn = mIsWalk ? RouteHelper.formatWalkTurn(icon) : RouteHelper.formatDriveTurn(icon);
        if (icon < MapNaviGuide.IconTypeArrivedWayPoint && !TextUtils.isEmpty(road)) {
            turn += "进入" + road;
        }
        PlayState playing = new PlayState();
        playing.text = turn;
        playing.distanceToNext = stepRemain;
        playing.lastId = stepIndex;
        playing.prev = stepRemain;
        String text = mVoice.buildPrompt(1, playing);
        if (!TextUtils.isEmpty(text)) {
            for (MapNaviListener listener : mListeners) {
                listener.onGetNavigationText(1, text);
            }
        }
    }

    private void prompt(String text) {
        for (MapNaviListener listener : mListeners) {
            listener.onGetNavigationText(1, text);
        }
    }

    // 前方服务区、收费站
    private void updateServiceAreas() {
        LinkInfo stops = new LinkInfo();
        new ServiceAreaCollector(mData).collectStops(mData.binder.stepIndex, stops);
        if (stops.nameInfos.isEmpty() && !mServiceAreaShown) {
            return;
        }
        MapServiceAreaInfo[] infos = new MapServiceAreaInfo[stops.nameInfos.size()];
        for (int i = 0; i < infos.length; i++) {
            RoadNameInfo stop = stops.nameInfos.get(i);
            infos[i] = new MapServiceAreaInfo(stop.name, stop.distance, stop.category);
        }
        mServiceAreaShown = infos.length > 0;
        for (MapNaviListener listener : mListeners) {
            listener.onServiceAreaUpdate(infos);
        }
    }

    private void arrive() {
        boolean emulating = mNaviType == 2;
        prompt("到达目的地,本次导航结束");
        stopNavi();
        mLastNaviType = 0;
        for (MapNaviListener listener : mListeners) {
            listener.onArriveDestination();
        }
        if (emulating) {
            for (MapNaviListener listener : mListeners) {
                listener.onEndEmulatorNavi();
            }
        }
    }

    // 从当前位置重新规划，终点、途经点和策略不变
    private void reRoute() {
        if (mRequest == null || mData.binder.gpsPoint.x <= 0) {
            return;
        }
        mReRouting = true;
        RouteRequest request = mRequest.copy();
        request.start = new GemoPoint(mData.binder.gpsPoint.x, mData.binder.gpsPoint.y);
        if (mIsWalk) {
            requestWalk(request);
        } else {
            requestDrive(request, mStrategy, "1");
        }
    }

    private static GemoPoint toPoint(NaviLatLng latLng) {
        return new GemoPoint((int) (latLng.getLongitude() * UNIT), (int) (latLng.getLatitude() * UNIT));
    }

    private static List<GemoPoint> viaPoints(RouteRequest request) {
        List<GemoPoint> via = new ArrayList<GemoPoint>();
        for (GemoPoint pt : request.snapshotA) {
            if (pt != null) {
                via.add(pt);
            }
        }
        return via;
    }

    // endregion

    // region 设置

    /** km/h */
    public void setEmulatorNaviSpeed(int speed) {
        if (speed > 0) {
            setEmulatorSpeed(speed);
        }
    }

    private void setEmulatorSpeed(int speed) {
        mEmulatorSpeed = speed;
        mData.simSpeedStep = speed / 36.0f;
        mData.simSpeedScale = 1.0f;
        mData.simDisplaySpeed = speed;
    }

    public void setMultipleRouteNaviMode(boolean multiple) {
        mMultipleRouteMode = multiple;
    }

    public void setReCalculateRouteForTrafficJam(boolean recalculate) {
        mReCalculateForJam = recalculate;
    }

    public void setReFasterRoute(boolean faster) {
        mFasterRoute = faster;
    }

    /**
     * Asks for the route again from the current position on the other of the main and side
     * roads.
     */
    public void switchParallelRoad() {
        mParallelRoad = mParallelRoad == 1 ? 2 : 1;
        if (isNaviWithGps()) {
            reRoute();
        }
    }

    /** 简洁模式不重复播报 */
    public void setBroadcastMode(BroadcastMode mode) {
        mVoice.setMode(mode == BroadcastMode.CONCISE ? 0 : 1);
    }

    public void setDebug(boolean debug) {
        ConfigManager.getInstance().setParam(ConfigKey.FunctionWork_Debug, "" + debug);
    }

    /** 毫秒 */
    public void setConnectionTimeout(int timeout) {
        ConfigManager.getInstance().setParam(ConfigKey.ConnectionTimeOut, "" + timeout);
    }

    public void setSoTimeout(int timeout) {
        ConfigManager.getInstance().setParam(ConfigKey.SoTimeOut, "" + timeout);
    }

    // endregion
}
