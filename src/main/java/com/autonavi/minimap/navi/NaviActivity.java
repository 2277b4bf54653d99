/*
 * Runs the turn-by-turn navigation screen: it reads the destination, route strategy and mode flags
 * from the launching intent, builds the map overlays and a list of map layouts, then hands the
 * route to the MapNavi engine and reacts to its callbacks. Engine events arrive in
 * mAMapNaviListener and are passed to the navigation overlay and the status, HUD and review
 * layouts, while lifecycle, touch, key and camera events go to every entry of mOverlays and
 * mLayouts in insertion order. Spoken prompts all go through pushNaviInfo, which keeps at most one
 * waiting prompt behind the one that is playing. initData must run before initOverlays and
 * initLayouts because both read the walk and simulation flags, and the route requester used by
 * onMapLoaded's delayed task is only created in onResume.
 */
package com.autonavi.minimap.navi;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.Toast;

import com.autonavi.baselib.os.TelephonyManagerEx;
import com.autonavi.cmccmap.NaviFeedbackService;
import com.autonavi.cmccmap.R;
import com.autonavi.jalnovio.config.AutoNaviSettingConfig;
import com.autonavi.jalnovio.config.MapViewConfig;
import com.autonavi.jalnovio.config.NaviMileageDialogConfig;
import com.autonavi.jalnovio.log.LogUpdateManager;
import com.autonavi.cmccmap.log.LogcatUtil;
import com.autonavi.cmccmap.login.CMLoginManager;
import com.autonavi.jalnovio.login.RequestInfo;
import com.autonavi.jalnovio.net.ap.builder.group_poilist_search.GroupPoiSearchBuilder;
import com.autonavi.cmccmap.net.ap.dataentry.feedback.ScreenShotHelper;
import com.autonavi.jalnovio.net.ap.dataentry.group_poilist_search.GroupPoiResultBean;
import com.autonavi.cmccmap.net.ap.dataentry.rgeocode.RGeoCodeBean;
import com.autonavi.cmccmap.net.ap.dataentry.rgeocode.RGeoCodeResultBean;
import com.autonavi.cmccmap.net.ap.listenner.group_poilist_search.OnPoiSearchListenner;
import com.autonavi.cmccmap.net.ap.utils.RgeocodeHelper;
import com.autonavi.cmccmap.relation_care.util.TimeInfoUtil;
import com.autonavi.cmccmap.routeplan.model.NaviPoint;
import com.autonavi.cmccmap.routeplan.request.RouteRequesterUtil;
import com.autonavi.jalnovio.ui.CmccOverLay;
import com.autonavi.jalnovio.ui.dialog.CustomSimpleDialog;
import com.autonavi.jalnovio.ui.dialog.factory.CmccDialogBuilder;
import com.autonavi.cmccmap.ui.fragment.FeedBackListFragment;
import com.autonavi.jalnovio.ui.fragment.util.GoFragmentHelper;
import com.autonavi.cmccmap.util.NaviSettingUtil;
import com.autonavi.jalnovio.util.QualityMonitoringRecorder;
import com.autonavi.dataset.dao.navifeedback.FeedbackListBean;
import com.autonavi.minimap.GpsController;
import com.autonavi.minimap.MapActivity;
import com.autonavi.minimap.MapStatic;
import com.autonavi.minimap.chama.ChaMaUtil;
import com.belratix.mandroid.Track;
import com.autonavi.minimap.data.Bus;
import com.autonavi.minimap.data.CitySuggestion;
import com.autonavi.minimap.data.Distance;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.data.PoiList;
import com.autonavi.minimap.map.GeoPoint;
import com.autonavi.minimap.map.IMapLayout;
import com.autonavi.minimap.map.MapInroomOverlay;
import com.autonavi.minimap.map.MapLayerLayout;
import com.autonavi.minimap.map.MapParkingPoisLayout;
import com.autonavi.minimap.map.Overlay;
import com.autonavi.minimap.map.POIOverlay;
import com.autonavi.minimap.map.SaveOverlay;
import com.autonavi.minimap.route.RouteHelper;
import com.autonavi.minimap.stackmanager.BaseActivity;
import com.autonavi.minimap.util.MapUtil;
import com.autonavi.navi.NaviInfoRecorder;
import com.autonavi.navi.PlaySoundThread;
import com.autonavi.navi.naviwidget.NaviStatusBar;
import com.autonavi.navi.tools.NaviUtilTools;
import com.obnofen.api.maps.CameraUpdateFactory;
import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.model.CameraPosition;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.maps.model.Marker;
import com.obnofen.api.maps.model.Polyline;
import com.obnofen.api.navi.MapNavi;
import com.obnofen.api.navi.MapNaviListener;
import com.obnofen.api.navi.model.MapLaneInfo;
import com.obnofen.api.navi.model.MapNaviCross;
import com.obnofen.api.navi.model.MapNaviGuide;
import com.obnofen.api.navi.model.MapNaviLocation;
import com.obnofen.api.navi.model.MapNaviPath;
import com.obnofen.api.navi.model.MapServiceAreaInfo;
import com.obnofen.api.navi.model.NaviInfo;
import com.obnofen.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Stack;
import java.util.Timer;
import java.util.TimerTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 导航首页
 */
public class NaviActivity extends BaseActivity
        implements
        View.OnClickListener,
        CompoundButton.OnCheckedChangeListener,
        ScreenShotHelper.OnScreenStateListener,
        MapLayerLayout.OnMapWebPoiInfoShowListener,
        MapParkingPoisLayout.OnMapPoiInfoShowListener,
        MapParkingPoisLayout.OnRouteReNaviListener,
        MultiRouteNaviOverlay.Notifier,
        NaviOverlay.OnRecoverNaviCameraListener,
        NaviRouteRequester.OnGpsSignalChangedListener,
        NaviStatusLayout.OnEndPointNearListener,
        Map.InfoWindowAdapter,
        Map.OnCameraChangeListener,
        Map.OnMapClickListener,
        Map.OnMapLoadedListener,
        Map.OnMapTouchListener,
        Map.OnMarkerClickListener,
        Map.OnMarkerDragListener,
        Map.OnPolylineClickListener
{

    /**
     * Handler message code for the hourly time announcement. It shares the value 1 with
     * RQ_SCREEN_SHOT without conflict, because one is a Handler "what" code and the other an
     * activity request code.
     */
    private static final int TIME_PLAY = 1;
    private static final int RQ_SCREEN_SHOT = 1;
    /**
     * Delay in milliseconds, 1000 * 10 = 10000, that updateMapZoomAndCenter waits before the map
     * goes back to following the car after the user moves it.
     */
    private static final int TIME_LEN = 1000 * 10;
    private MapView mMapView;
    private Map mMap;

    // 路径规划
    private MapNavi mNavi;

    /**
     * 图层覆盖物
     */
    private List<Overlay> mOverlays = new ArrayList<Overlay>();
    private CmccOverLay mCmccOverLay;
    private MapInroomOverlay mInroomOverlay;

    /**
     * Static, so the screenshot feedback entries built by addList belong to the class rather than
     * one instance; goFeedbackList hands this list to the feedback fragment, and onDestroy clears
     * it together with the stored feedback records.
     */
    public static List<FeedbackListBean> mFeedbackBeanLists = new ArrayList<FeedbackListBean>();
    /**
     * 存放收藏点的Overlay
     */
    private SaveOverlay mSaveOverlay;

    /**
     * 导航线的Overlay
     */
    private NaviOverlay mNaviOverlay;

    /**
     * Activity生命周期内需要处理的图层
     */
    private List<IMapLayout> mLayouts = new ArrayList<IMapLayout>();

    /**
     * 导航状态图层
     */
    private NaviStatusLayout mNaviStatusLayout;

    /**
     * 导航界面的HUD图层
     */
    private NaviHudLayout mNaviHudLayout;

    /**
     * 导航界面的回顾图层
     */
    private NaviReviewLayout mNaviReviewLayout;

    /**
     * 导航界面的到达图层
     */
    private NaviArriveLayout mNaviArriveLayout;

    /**
     * 导航控制图层
     */
    private NaviControlLayout mNaviControlLayout;

    /**
     * 导航的路径请求处理器
     */
    private NaviRouteRequester mNaviRouteRequester;

    /**
     * 导航的语音播放器
     */
    private NaviPlayer mNaviPlayer = new NaviPlayer();

    private NaviCameraLayout mNaviCameraLayout;

    /**
     * 导航终点
     */
    private LatLng mEndPoint;

    /**
     * 导航终点的兴趣点
     */
    private NaviPoint mEndNaviPoint;

    /**
     * 导航途经点
     */
    private LatLng[] mWayPoints;

    private LatLng[] mRemainWayPoints;

    /**
     * 路线计算策略
     */
    private int mStrategy;

    /**
     * 是否为模拟导航
     */
    private boolean mIsSimMode;

    /**
     * 是否为步行导航
     */
    private boolean mIsWalkNavi;

    private NaviCompassLayout mMapCompassLayout;

    private NaviScaleLayout mMapScaleLayout;
    private ImageButton mRoadButton;
    private boolean isShowRoadButton;
    private boolean isShowDialog;
    private NaviLayerLayout mNaviLayerLayout;
    private MapParkingPoisLayout mapParkingPoisLayout;
    private POIOverlay mPoiOverlay;
    private POI[] mPoiList;
    /**
     * true 展示方案页
     * <p/>
     * false，执行导航页面
     */
    private boolean mIsShowRoute;
    /**
     * Set once the engine reports onStartNavi; until then onGpsSingnalChanged ignores GPS signal
     * changes, so the GPS icons are only updated during an active navigation.
     */
    private boolean mbisStartNavi = false;
    /**
     * mIsBindservice only mirrors the connect and disconnect callbacks; the unbind in onDestroy
     * depends on mIsBindRequested, which holds the return value of bindService.
     */
    private boolean mIsBindservice = false;
    private boolean mIsBindRequested = false;
    private boolean isPlayMil = false;
    /**
     * Only filled when the intent extras contain "routeId"; otherwise it stays 0.
     */
    private int mRouteId;
    /**
     * 监听截屏结果
     */
    ScreenShotHelper mShotHelper = null;

    /**
     * Engine events are logged here as well as to the Android log under the "MEN" tag.
     */
    Logger naviLogger = LoggerFactory.getLogger("Navi");
    /**
     * Queue of spoken prompts: the bottom entry is the prompt currently playing, and anything
     * pushed above it waits. pushNaviInfo and its finish callback trim it so only the newest
     * waiting prompt is spoken next.
     */
    Stack<String> mSoundStrStack = new Stack<String>();
    /**
     * Latest GPS state reported through onGpsSingnalChanged. When a route succeeds while this is
     * false, the engine is not started directly; mLocationBr is registered and starts it once a
     * GPS fix arrives.
     */
    private boolean mGpsEnable = false;
    private boolean mIsOpenGps = false;
    /**
     * True while the user has paused map following by touching the map; while set,
     * notifyParallelRoad updates the road button image but does not make it visible.
     */
    private boolean mIsStopNavi;
    /**
     * Marks that a touch happened, so the next onCameraChangeFinish schedules a return to
     * car-following and then resets the flag.
     */
    private boolean mIsTouochStopNavi;
    /**
     * True while the distance left in the current step is 100 or less; onCameraChangeFinish then
     * stops recording the camera zoom as the user's chosen zoom.
     */
    private boolean mIsInTurn;
    private boolean mIsChangeEndNavi = false;
    /**
     * Re-entry guard for onRefreshNavi; both route request callbacks reset it, on success and on
     * failure.
     */
    private boolean mIsRefreshingNavi = false;
    /** 探路模式；NaviActivity 不是探路导航，始终为 false */
    boolean mIsFinder;
    /**
     * Total route length and start time are captured when navigation starts; showMillDialog uses
     * them for the elapsed time, the route-based average speed and the minimum reported distance.
     */
    private int mNaviAllLength = 0;
    private long mStartTime;
    /**
     * Handles TIME_PLAY messages posted by TimeChangeReceiver at the top of each hour, and also
     * runs the delayed RestoreRunnable posted by updateMapZoomAndCenter.
     */
    Handler handler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case TIME_PLAY:
                    int intTime = (Integer) msg.obj;
                    // The message can arrive after the activity has begun finishing, or before the
                    // status layout exists; in both cases nothing is announced.
                    if (mNaviStatusLayout == null || NaviActivity.this == null || NaviActivity.this.isFinishing()) {
                        return;
                    }
                    // Example: a message whose obj is 14, posted at 14:00, announces hour 14
                    // followed by the remaining travel time taken from the status layout.
                    pushNaviInfo("现在是北京时间" + intTime + "点整,预计到达目的地还需" + mNaviStatusLayout.getRetainTime());
            }
        }
    };
    /**
     * Connection to PhoneListenerService, bound with BIND_AUTO_CREATE in onCreate; its callbacks
     * only record whether the service is currently connected.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            mIsBindservice = false;

        }

        @Override
        public void onServiceConnected(ComponentName arg0, IBinder arg1) {
            mIsBindservice = true;
        }
    };
    private IntentFilter intentFilter;
    private boolean mISNorthMode = true;
    private boolean overStartNaviVoice = false;
    private NaviStatusBarLayout naviStatusBarLayout;
    /**
     * 导航信息监听器
     */
    private MapNaviListener mAMapNaviListener = new MapNaviListener() {
        public void onInitNaviFailure() {
            naviLogger.info("init navi failed");
        }

        public void onInitNaviSuccess() {
            naviLogger.info("init navi success");
        }

        public void onStartNavi(int type) {
            // mIsNaviStarted stops later route-success callbacks and mLocationBr from calling
            // startNavi again.
            mIsNaviStarted = true;
            // In simulation the path is redrawn for the simulated run; only a real run is recorded
            // as a successful start by the quality monitor.
            if (mIsSimMode) {
                mNaviOverlay.updatePath(mIsSimMode);
            } else {
                QualityMonitoringRecorder.instance().recordNaviSuccess();
            }
            naviStatusBarLayout.setGPS(true);
            mNaviOverlay.setGPS(true);
            mbisStartNavi = true;
            naviLogger.info("start navi");
            mNaviStatusLayout.updateGpsOpenStatus(true);

            Log.e("MEN", "onStartNavi");
            // Mileage is counted only when isShowMileageDialog holds; exit stops the count under
            // the same condition, so starts and stops stay paired.
            if (isShowMileageDialog()) {
                NaviInfoRecorder.instance().startCalculateMileage();
            }
        }

        ;

        @Override
        public void onTrafficStatusUpdate() {
            naviLogger.info("onTrafficStatusUpdate");
        }

        public void onLocationChange(final MapNaviLocation location) {
            // Simulated positions are not passed to the status layout or the overlay here; only
            // real locations move them.
            if (!mIsSimMode) {
                mNaviStatusLayout.updateLocation(location);
                mNaviOverlay.updateLocation(location);
            }
            Log.e("MEN", "onLocationChange" + location.getCoord().toString());
            naviLogger.info("onLocationChange：" + location.getCoord().toString() + "  speed:"
                    + location.getSpeed());
        }

        ;

        public void onGetNavigationText(int arg0, String str) {

            // At the end-of-navigation prompt of a real run, the recorded mileage is appended to
            // the spoken text, and isPlayMil records that it was added.
            if (str.contains("本次导航结束") && isShowMileageDialog() && !mIsSimMode) {
                str += ",累计" + NaviInfoRecorder.instance().getNaviMileage() + "里程";
                isPlayMil = true;
            }
            // Example: a prompt that begins with the four-character start phrase and continues
            // with route details is cut to those four characters, so only the short opening is
            // spoken; the walking start phrase is cut to its six characters the same way.
            if (str.startsWith("开始导航")) {
                str = str.substring(0, 4);
            }
            if (str.startsWith("步行导航开始")) {
                str = str.substring(0, 6);
            }
            LogcatUtil.saveLogChunk("SDK回调 - " + str, "");
            pushNaviInfo(str);
            naviLogger.info("onGetNavigationText:[" + str + "]");
        }

        ;

        public void onEndEmulatorNavi() {
            // Exit is delayed by one second after the simulated run ends instead of happening at
            // once.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    exit(false);
                }
            }, 1000);
            naviLogger.info("onEndEmulatorNavi");
        }

        ;

        public void onArriveDestination() {
            // The car lock is released first. A walking navigation then closes at once, while a
            // driving one stops the engine and shows the trip statistics through showMillDialog.
            mNaviOverlay.setCarLock(false);
            if (mIsWalkNavi) {
                exit(false);
            } else {
                showMillDialog();
            }
            naviLogger.info("onArriveDestination");
        }

        ;

        public void onCalculateRouteFailure(int errorInfo) {
            // 导航重算路
            mNaviRouteRequester.requestAgain();
            NaviLatLng startLatlng = null, endLatlng = null;
            // With no path from the engine, the log endpoints fall back to the last GPS fix and
            // mEndPoint; the failure is only logged when both endpoints are known.
            if (mNavi.getNaviPath() == null) {
                if (GpsController.instance() != null) {
                    Location loc = GpsController.instance().getLastLocation();
                    startLatlng = new NaviLatLng();
                    startLatlng.setLatitude(loc.getLatitude());
                    startLatlng.setLongitude(loc.getLongitude());
                }
                if (mEndPoint != null) {
                    endLatlng = new NaviLatLng();
                    endLatlng.setLongitude(mEndPoint.longitude);
                    endLatlng.setLatitude(mEndPoint.latitude);
                }
            } else {
                startLatlng = mNavi.getNaviPath().getStartPoint();
                endLatlng = mNavi.getNaviPath().getEndPoint();
            }
            if (startLatlng != null && endLatlng != null) {
                if (mIsWalkNavi) {
                    new LogUpdateManager(NaviActivity.this).sendWalkRouteCalc(
                            errorInfo, startLatlng, endLatlng);
                } else {
                    new LogUpdateManager(NaviActivity.this).sendNaviRouteCalc(
                            errorInfo, mStrategy, startLatlng, endLatlng);
                }
            }

            mNaviStatusLayout.updateRouteReady(false, "路线计算失败 请刷新");
            naviLogger.info("Calc Route Failed !" + errorInfo);

            Log.e("MEN", "onCalculateRouteFailure");
        }

        @Override
        public void onReCalculateRouteForYaw() {
            // Leaving the route marks the route as not ready, pauses the mileage timer and stops
            // the track recorder; onCalculateRouteSuccess restarts both once the new route is
            // computed.
            mNaviReviewLayout.updateRouteReady(false);
            mNaviStatusLayout.updateRouteReady(false, "偏离路线 重新计算");
            Toast.makeText(NaviActivity.this.getBaseContext(), "偏离路线 重新计算", Toast.LENGTH_SHORT)
                    .show();
            NaviInfoRecorder.instance().interruptTimer();
            NaviTrackRecorder.instance().stop();
            naviLogger.info("ReCalculate Route for Yam");
            AutoNaviSettingConfig.instance().setIsRefreshRoute(true);
        }

        ;

        // Same reset as the off-route case, but for a recalculation that avoids traffic jams.
        public void onReCalculateRouteForTrafficJam() {
            Toast.makeText(NaviActivity.this.getBaseContext(), "路况拥堵 正在规避重算", Toast.LENGTH_SHORT)
                    .show();
            mNaviStatusLayout.updateRouteReady(false, "路况拥堵 正在规避重算");
            mNaviReviewLayout.updateRouteReady(false);
            NaviInfoRecorder.instance().interruptTimer();
            NaviTrackRecorder.instance().stop();
            naviLogger.info("ReCalculate Route for TrafficJam");
            AutoNaviSettingConfig.instance().setIsRefreshRoute(true);
        }

        ;

        public void onArrivedWayPoint(int wayID) {
            naviLogger.info("onArrivedWayPoint:" + wayID);
            // The passed waypoint is removed from the overlay first, so the requester receives
            // only the waypoints still ahead for any later request.
            mNaviOverlay.removeWayPoint(wayID);
            mNaviRouteRequester.setWayPoints(mNaviOverlay.getWayPoints());
        }

        ;

        @Override
        public void onServiceAreaUpdate(MapServiceAreaInfo[] amapServiceAreas) {
            // A null or empty array marks service-area info as not ready; otherwise the status
            // layout is marked ready and filled.
            if (amapServiceAreas != null && amapServiceAreas.length > 0) {
                // 更新服务区
                mNaviStatusLayout.updateServiceAreaInfoReady(true);
                mNaviStatusLayout.updateServiceAreaInfo(amapServiceAreas);

            } else {
                mNaviStatusLayout.updateServiceAreaInfoReady(false);
            }

        }

        public void onNaviInfoUpdate(NaviInfo naviInfo) {
            // Every update goes to the overlay, status and HUD; only real runs also feed the
            // mileage recorder and the track recorder.
            mNaviOverlay.updateInfo(naviInfo);
            mNaviStatusLayout.updateInfo(naviInfo);
            mNaviHudLayout.updateInfo(naviInfo);
            if (!mIsSimMode) {
                NaviInfoRecorder.instance().upadteCurData(naviInfo);
                NaviTrackRecorder.instance().put(naviInfo);
            }
            // Example: 150 left in the current step clears mIsInTurn, while 80 sets it, which
            // stops onCameraChangeFinish from saving zoom changes as the user's zoom during a
            // turn.
            if (naviInfo.getCurStepRetainDistance() > 100) {
                mIsInTurn = false;
            } else {
                mIsInTurn = true;
            }
            naviLogger.info("onNaviInfoUpdate naviInfo");
            Log.e("MEN", "onNaviInfoUpdate" + naviInfo.toString());
        }

        ;

        public void showCross(MapNaviCross aMapNaviCross) {
            naviLogger.info("showCross aMapNaviCross");
            System.out.println("showCross aMapNaviCross");
            // A cross of type 5 hides the enlarged intersection image instead of showing its
            // bitmap.
            if (aMapNaviCross.getType() != 5) {
                mNaviStatusLayout.showCrossImg(aMapNaviCross.getBitmap());
            } else {
                mNaviStatusLayout.hideCrossImg();
            }
        }

        public void hideCross() {
            naviLogger.info("hideCross");
            mNaviStatusLayout.hideCrossImg();
        }

        public void showLaneInfo(MapLaneInfo[] laneInfos) {
            mNaviStatusLayout.showLaneInfo(laneInfos);
            naviLogger.info("showLaneInfo");
        }

        public void hideLaneInfo() {
            mNaviStatusLayout.hideLaneInfo();
            naviLogger.info("hideLaneInfo");
        }

        @Override
        public void onCalculateRouteSuccess() {
            // Draws the new path and marks the route as ready before deciding whether to start the
            // engine.
            mNaviOverlay.updatePath(mIsSimMode);
            mNaviReviewLayout.updateRouteReady(true);
            mNaviStatusLayout.updateRouteReady(true, "");
            // 检测GPS是否可用
            if (!mIsNaviStarted) {
                if (mGpsEnable) {
                    mNavi.startNavi(mIsSimMode ? 2 : 1);
                } else {
                    if (mLocationBr != null) {
                        IntentFilter intentFilter = new IntentFilter();
                        intentFilter.addAction("jalnovio.autonavi.location.ok");
                        intentFilter.addAction("jalnovio.autonavi.location.fail");
                        registerReceiver(mLocationBr, intentFilter);
                    }

                }

                // Start time and total length are reset only on the first start, so a
                // recalculation later in the trip does not restart the statistics clock.
                mStartTime = System.currentTimeMillis();
                mNaviAllLength = mNavi.getNaviPath().getAllLength();
            }

            if (mIsWalkNavi) {
                new LogUpdateManager(NaviActivity.this).sendWalkRouteCalc(0,
                        mNavi.getNaviPath().getStartPoint(),
                        mNavi.getNaviPath().getEndPoint());
            } else {
                new LogUpdateManager(NaviActivity.this).sendNaviRouteCalc(0,
                        mStrategy, mNavi.getNaviPath().getStartPoint(), mNavi
                                .getNaviPath().getEndPoint());
            }
            // Mileage timer and track recording restart on each successful calculation, pairing
            // with the stops made by the recalculation callbacks.
            NaviInfoRecorder.instance().startRecordTimer();
            NaviTrackRecorder.instance().start();
            naviLogger.info("Calc Route Single Successfully");
            Log.e("MEN", "onCalculateRouteSuccess");
            AutoNaviSettingConfig.instance().setIsRefreshRoute(true);
        }

        ;

        @Override
        public void onCalculateMultipleRoutesSuccess(int code) {
            // Same steps as onCalculateRouteSuccess for a multi-route result, except that the
            // refresh-route setting is not written here.
            mNaviOverlay.updatePath(mIsSimMode);
            mNaviReviewLayout.updateRouteReady(true);
            mNaviStatusLayout.updateRouteReady(true, "");
            // 检测GPS是否可用
            if (!mIsNaviStarted) {
                if (mGpsEnable) {
                    mNavi.startNavi(mIsSimMode ? 2 : 1);
                } else {
                    if (mLocationBr != null) {
                        IntentFilter intentFilter = new IntentFilter();
                        intentFilter.addAction("jalnovio.autonavi.location.ok");
                        intentFilter.addAction("jalnovio.autonavi.location.fail");
                        registerReceiver(mLocationBr, intentFilter);
                    }
                }

                mStartTime = System.currentTimeMillis();
                mNaviAllLength = mNavi.getNaviPath().getAllLength();
            }

            if (mIsWalkNavi) {
                new LogUpdateManager(NaviActivity.this).sendWalkRouteCalc(0,
                        mNavi.getNaviPath().getStartPoint(),
                        mNavi.getNaviPath().getEndPoint());
            } else {
                new LogUpdateManager(NaviActivity.this).sendNaviRouteCalc(0,
                        mStrategy, mNavi.getNaviPath().getStartPoint(), mNavi
                                .getNaviPath().getEndPoint());
            }
            NaviInfoRecorder.instance().startRecordTimer();
            NaviTrackRecorder.instance().start();
            naviLogger.info("Calc Route Multiple Successfully:" + code);
            Log.e("MEN", "Calc Route Multiple Successfully:" + code);
        }

        ;

        @Override
        public void notifyParallelRoad(int i) {
            // Simulated and walking runs never show the parallel road button. Otherwise 0 hides
            // it, 1 and 2 pick the main-road or relief-road image, and isShowRoadButton remembers
            // the choice so restoreCenter can show the button again after a pause.
            if (mIsSimMode || mIsWalkNavi) {
                mRoadButton.setVisibility(View.GONE);
                isShowRoadButton = false;
            } else {
                if (i == 0) {
                    mRoadButton.setVisibility(View.GONE);
                    isShowRoadButton = false;
                }
                if (i == 1) {
                    if (!mIsStopNavi) {
                        mRoadButton.setVisibility(View.VISIBLE);
                    }
                    mRoadButton.setImageResource(R.drawable.main_road_change);
                    isShowRoadButton = true;
                }
                if (i == 2) {
                    if (!mIsStopNavi) {
                        mRoadButton.setVisibility(View.VISIBLE);
                    }
                    mRoadButton.setImageResource(R.drawable.relief_road_change);
                    isShowRoadButton = true;
                }
            }

            naviLogger.info("notifyParallelRoad :" + i);
        }

        @Override
        public void hideMapNaviPath(int[] ids) {

        }

        @Override
        public void refreshMapNaviPath(int[] ids) {

        }

        @Override
        public void onGetRadarFindPathTipsText(int arg0, String arg1) {

        }

        @Override
        public void fasterroad(boolean show) {

        }
    };
    private AudioManager mAudioMgr;
    // 是否已经开始导航
    private boolean mIsNaviStarted;
    private TimeChangeReceiver timeChangeReceiver;

    //路口放大结束定时器
    private TimerTask mTimerTaskZoom;
    //视野改变结束定时器
    private TimerTask mTimerTaskMove;
    private Timer mTimerZoom;
    private Timer mTimerMove;
    private RestoreRunnable restoreRunnable;
    private LocationManager locationManager;

    /**
     * Called by the multi-route overlay with the selected direction, which only drives the status
     * layout's traffic bar.
     */
    @Override
    public void onSelected(int index, int direction) {
        mNaviStatusLayout.updateTmcBar(direction);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // MapStatic.APP_STATUS is set to 1 only when this activity is the root of its task.
        if (isTaskRoot()) {
            MapStatic.APP_STATUS = 1;
        }
        super.onCreate(savedInstanceState);
        APPLICATION_CLOSED = false;
        setStopGps(false);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);//设置横竖屏自动感应
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.finalautonavilayout);

        mMapView = (MapView) findViewById(R.id.autonaviMapView);
        // The MapView has to receive onCreate before getMap is called, so the map object exists.
        mMapView.onCreate(savedInstanceState);
        mMap = mMapView.getMap();

        mNavi = MapNavi.getInstance(this);
        mNavi.addMapNaviListener(mAMapNaviListener);
        // Multiple-route mode is on only while initData runs and is then turned off; faster-route
        // suggestions are turned off as well.
        mNavi.setMultipleRouteNaviMode(true);
        NaviFeedbackService.newInstance().deleteAll();
        // initData runs before the overlays and layouts are built, because their constructors
        // receive mIsWalkNavi and mIsSimMode.
        initData(getIntent());
        mNavi.setMultipleRouteNaviMode(false);
        mNavi.setReFasterRoute(false);
        initMapViewUi();
        initMapEvent();

        // 初始化几个图层
        initOverlays();
        initLayouts();

        // 各个图层的OnCreate方法调用
        for (IMapLayout layout : mLayouts) {
            layout.onCreate();
        }

        // The player listens for phone broadcasts, and the phone listener service is bound; both
        // are released in onDestroy.
        mNaviPlayer.registerPhoneReciver(this);
        mAudioMgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mIsBindRequested = bindService(new Intent(this, PhoneListenerService.class),
                serviceConnection, BIND_AUTO_CREATE);

        ChaMaUtil.instance().monEvent(this, "NAC", "导航页面访问", "", "",
                "", "", "", "");
        // CPU, memory, traffic and battery collection runs only for real navigation; onDestroy
        // stops it under the same condition.
        if (!mIsSimMode) {
            Track.startCpuCollect(this);
            Track.startMemoryCollect(this);
            Track.startByteCollect(this);
            Track.startBatteryCollect(this);
        }
        findViewById(R.id.btn_feedback).setOnClickListener(this);
        findViewById(R.id.btn_feedback_land).setOnClickListener(this);
        mShotHelper = ScreenShotHelper.newInstance(this, this);
        intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        intentFilter.addAction(Intent.ACTION_TIME_CHANGED);

        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // Start time and total length are set here for a path the engine may already hold;
        // onCalculateRouteSuccess overwrites them when the first start happens.
        mStartTime = System.currentTimeMillis();
        if (mNavi != null && mNavi.getNaviPath() != null) {
            mNaviAllLength = mNavi.getNaviPath().getAllLength();
        }
        initView();
        // 注册时间变化的接收器
        timeChangeReceiver = new TimeChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        registerReceiver(timeChangeReceiver, filter);
        AutoNaviSettingConfig.instance().setIsRefreshRoute(false);
    }

    /**
     * 初始化界面
     */
    public void initView() {
        mRoadButton = (ImageButton) findViewById(R.id.main_road);
        mRoadButton.setOnClickListener(this);
        CheckBox walkCheckBox = (CheckBox) findViewById(R.id.walk_switch_check_box);
        walkCheckBox.setOnCheckedChangeListener(this);

        if (mIsWalkNavi) {
            mNaviOverlay.setNorthMode(true);
            walkCheckBox.setChecked(mNaviOverlay.isNorthMode());
            walkCheckBox.setVisibility(View.VISIBLE);
            mNaviStatusLayout.setTmcBarVisible(View.INVISIBLE);
        } else {
            mNaviStatusLayout.setTmcBarVisible(View.INVISIBLE);
            walkCheckBox.setVisibility(View.GONE);
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        mNaviOverlay.setNorthMode(isChecked);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);

        // Portrait, or any walking navigation, passes 0.5 and 0.66 to setPointToCenter; driving in
        // landscape passes 0.66 and 0.66.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ||
                mIsWalkNavi){
                mMap.setPointToCenter(0.5f, 0.66f);
        } else {
                mMap.setPointToCenter(0.66f, 0.66f);
        }

        for (IMapLayout layout : mLayouts) {
            layout.onConfigurationChanged(newConfig);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (IMapLayout layout : mLayouts) {
            layout.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapView.onResume runs before the layouts resume, matching the order used in onCreate.
        mMapView.onResume();

        for (IMapLayout layout : mLayouts) {
            layout.onResume();
        }
        // Prompts waiting from before the pause are dropped and the player is set up again.
        mSoundStrStack.clear();
        mNaviPlayer.init(this);
        // A new requester is built on every resume from the current end point, strategy, walk flag
        // and the waypoints from the intent; onMapLoaded's delayed task and
        // onCalculateRouteFailure call into it.
        mNaviRouteRequester = new NaviRouteRequester(this, mNaviPlayer,
                mNaviOverlay, mNaviStatusLayout, mEndPoint, mStrategy,
                mIsWalkNavi);
        mNaviRouteRequester.setWayPoints(mWayPoints);
        mNaviPlayer.resume();
        mNaviStatusLayout.onDayAndNightChange();
        mNaviControlLayout.onDayAndNightChange();
        // The status bar is only refreshed for day/night in real navigation, the same rule used by
        // TimeChangeReceiver.
        if (!mIsSimMode)
            naviStatusBarLayout.onDayAndNightChange();
        mNaviStatusLayout.updateTime();
        mNaviStatusLayout.updateRouteReady(true, "");
    }

    @Override
    protected void onPause() {
        super.onPause();

        for (IMapLayout layout : mLayouts) {
            layout.onPause();
        }
        mMapView.onPause();

        NaviSettingUtil.updateNaviSetting(this);
    }

    public void pause() {
        // Called from onStop; when no call is active and the activity is not finishing, it speaks
        // a prompt that navigation continues.
        TelephonyManagerEx tm = TelephonyManagerEx.instance();
        if (tm == null) {
            return;
        }
        if (tm.getCallState() == TelephonyManager.CALL_STATE_IDLE && !isFinishing()) {
            pushNaviInfo("和地图继续为您导航");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for the screenshot request reaches the screenshot helper, which
        // later reports back through onShootEnd.
        if (resultCode == RESULT_OK && requestCode == RQ_SCREEN_SHOT) {
            mShotHelper.handlerScreenBitmap(resultCode, data);
        }
    }

    public void onNaviMoreSettingBack() {
        // Re-applies theme and panel settings after the settings screen closes and saves the
        // navigation settings.
        mNaviStatusLayout.onDayAndNightChange();
        mNaviStatusLayout.onPanelChange();
        naviStatusBarLayout.onDayAndNightChange();
        NaviSettingUtil.updateNaviSetting(this);
        mNaviControlLayout.onDayAndNightChange();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Queued prompts are dropped before the continue prompt in pause is pushed, so that prompt
        // plays at once.
        mSoundStrStack.clear();

        pause();

        for (IMapLayout layout : mLayouts) {
            layout.onStop();
        }

    }

    @Override
    protected void onDestroy() {
        // Teardown runs before super.onDestroy, starting with prompts, feedback data, audio focus
        // and pending handler work.
        mSoundStrStack.clear();
        mFeedbackBeanLists.clear();
        NaviFeedbackService.newInstance().deleteAll();
        mAudioMgr.abandonAudioFocus(mAudioFocusChangeListener);
        if (restoreRunnable != null) {
            handler.removeCallbacks(restoreRunnable);
        }
        // Removing all callbacks and messages cancels any pending hourly TIME_PLAY message and any
        // restore task, so neither runs after teardown.
        handler.removeCallbacksAndMessages(null);

        // 更新导航设置项
        NaviSettingUtil.updateNaviSetting(this);

        if (!mIsSimMode) {
            Track.stopCpuCollect(this);
            Track.stopMemoryCollect(this);
            Track.stopByteCollect(this);
            Track.stopBatteryCollect(this);
        }
        // Real navigation stops GPS before the engine listener is removed; the keep-screen-on flag
        // set in onCreate is cleared afterwards.
        if (!mIsSimMode) {
            mNavi.stopGPS();
        }

        mNavi.removeMapNaviListener(mAMapNaviListener);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        NaviInfoRecorder.instance().interruptTimer();
        NaviTrackRecorder.instance().stop();

        // The requester only exists after onResume, hence the null check.
        if (mNaviRouteRequester != null) {
            mNaviRouteRequester.destroy();
        }

        if (mNaviPlayer != null) {
            mNaviPlayer.clean();
        }
        // Layouts are destroyed before the overlays are cleared and before the MapView itself is
        // destroyed.
        for (IMapLayout layout : mLayouts) {
            layout.onDestroy();
        }

        cleanOverlays();

        if (mMapView != null) {
            mMapView.onDestroy();
        }
        // Unbinding happens whenever bindService succeeded. mIsBindRequested tracks that state.
        if (mIsBindRequested) {
            unbindService(serviceConnection);
        }
        mNaviPlayer.unregisterPhoneReciver();
        // Timers and their tasks are cancelled and set to null so no timer thread stays alive
        // after the activity ends.
        if (mTimerMove != null) {
            mTimerMove.cancel();
            mTimerMove = null;
        }

        if (mTimerZoom != null) {
            mTimerZoom.cancel();
            mTimerZoom = null;
        }
        if (mTimerTaskZoom != null) {
            mTimerTaskZoom.cancel();
            mTimerTaskZoom = null;
        }
        if (mTimerTaskMove != null) {
            mTimerTaskMove.cancel();
            mTimerTaskMove = null;
        }
        // 注销在onCreate方法中注册的接收器
        if (timeChangeReceiver != null) {
            unregisterReceiver(timeChangeReceiver);
        }
        // mLocationBr is registered only on some paths and unregisters itself after a broadcast,
        // so here it may already be unregistered; Android throws IllegalArgumentException in that
        // case, which is caught.
        try {
            unregisterReceiver(mLocationBr);
        } catch (IllegalArgumentException e) {
            // 未注册或已注销
        }
        super.onDestroy();
    }

    @Override
    public Dialog onCreateDialog(int id) {
        // The first layout that returns a dialog for the id wins; super is asked only when none
        // does.
        for (IMapLayout layout : mLayouts) {
            Dialog dialog = layout.onCreateDialog(id);
            if (dialog != null) {
                return dialog;
            }
        }
        return super.onCreateDialog(id);
    }

    /**
     * 处理返回键事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 处理按返回键事件
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // Back first pops a fragment if one is on the back stack, then lets each layout
            // consume it in list order; repeated key events skip both.
            FragmentManager fm = getSupportFragmentManager();
            if (fm.getBackStackEntryCount() > 0) {
                fm.popBackStackImmediate();
                return true;
            }
            for (IMapLayout layout : mLayouts) {
                if (layout.onKeyDown(keyCode, event))
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onTouch(MotionEvent event) {
        // 回调所有OverLays的OnTouch事件
        for (Overlay overlay : mOverlays) {
            overlay.onTouch(event);
        }

        // 回调所有Layout的OnTouch事件
        for (IMapLayout layout : mLayouts) {
            layout.onTouch(event);
        }
        // A press while the navigation button is hidden pauses following: the road button is
        // hidden, both stop flags are set, the overlay stops tracking, the pause UI is shown and
        // any pending restore is cancelled.
        if (event.getAction() == MotionEvent.ACTION_DOWN && !mNaviStatusLayout.isNaviBtnShow()) {
            mRoadButton.setVisibility(View.GONE);
            mIsTouochStopNavi = true;
            mIsStopNavi = true;
            mNaviOverlay.setStopNavi(true);
            mNaviStatusLayout.showPauseNavi();
            if (restoreRunnable != null) {
                handler.removeCallbacks(restoreRunnable);
                restoreRunnable = null;
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Lifting the finger only marks the touch; the restore is scheduled once the camera
            // settles in onCameraChangeFinish.
            mIsTouochStopNavi = true;
        }
    }

    public void startRestoreMapCenter() {
        // Clears any pending restore and schedules a new one, so the delay counts from this call.
        if (restoreRunnable != null) {
            handler.removeCallbacks(restoreRunnable);
            restoreRunnable = null;
        }
        updateMapZoomAndCenter();
    }

    public void stopRestoreMapCenter() {
        // Cancels a pending restore without scheduling another.
        if (restoreRunnable != null) {
            handler.removeCallbacks(restoreRunnable);
            restoreRunnable = null;
        }
    }


    public void onMapClick(LatLng point) {
        // 回调所有OverLays的onMapClick事件
        for (Overlay overlay : mOverlays) {
            // Each overlay sees the click, then the parking list is hidden and its overlay
            // deactivated.
            overlay.onMapClick(point);
        }
        Log.e("MEN", "onMapClick");
        //地图点击时，关闭侧边栏
        resumeMapRouteMode();
    }


    public boolean onMarkerClick(Marker marker) {

        // The first overlay that claims the marker handles the click and decides the return value;
        // otherwise the navigation info is reloaded and the click is consumed.
        for (Overlay overlay : mOverlays) {
            if (overlay.checkEventMarker(marker)) {
                return overlay.onMarkerClick(marker);
            }
        }
        mNaviStatusLayout.initNaviInfo(mNavi);
        return true;
    }

    public void onMarkerDragStart(Marker arg0) {
    }

    public void onMarkerDrag(Marker arg0) {
    }

    public void onMarkerDragEnd(Marker arg0) {
    }

    public void onPolylineClick(Polyline polyline, LatLng point) {
        // Traffic marker visibility follows the current zoom level.
        mNaviOverlay.setTrafficMarkerVisible(mMap.getCameraPosition().zoom);
        Log.e("MEN", "onPolylineClick");
    }

    public void onCameraChange(CameraPosition arg0) {
        // 回调所有OverLays的onCameraChange事件
        for (Overlay overlay : mOverlays) {
            overlay.onCameraChange(arg0);
        }

        // 回调所有Layout的onCameraChange事件
        for (IMapLayout layout : mLayouts) {
            layout.onCameraChange(arg0);
        }
    }

    /**
     * Overlays, then layouts, get the settled camera before the restore and zoom bookkeeping
     * below.
     */
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // 回调所有OverLays的onCameraChangeFinish事件
        for (Overlay overlay : mOverlays) {
            overlay.onCameraChangeFinish(cameraPosition);
        }

        // 回调所有Layout的onCameraChangeFinish事件
        for (IMapLayout layout : mLayouts) {
            layout.onCameraChangeFinish(cameraPosition);
        }
        // A settled camera after a touch schedules the return to car-following, except in review
        // mode; the flag is reset so only one restore per touch is scheduled.
        if (mIsTouochStopNavi && !mNaviReviewLayout.isReview()) {
            updateMapZoomAndCenter();
            mIsTouochStopNavi = false;
        }

        // Zoom changes near a maneuver are not saved as the user's zoom.
        if (!mIsInTurn) {
            mNaviOverlay.setUserZoom(cameraPosition.zoom);
        }

        mNaviOverlay.setTrafficMarkerVisible(cameraPosition.zoom);

    }


    // 延时恢复地图中心
    private void updateMapZoomAndCenter() {
        // Below zoom 15 a new timer gets a task scheduled TIME_LEN later; at 15 or more any such
        // timer is cancelled. Example: zoom 12 schedules the timer and the restore, zoom 16 only
        // the restore.
        if (mMap.getCameraPosition().zoom < 15) {
            mTimerTaskZoom = new TimerTask() {
                @Override
                public void run() {
                }
            };
            if (mTimerZoom != null) {
                mTimerZoom.cancel();
                mTimerZoom = null;
            }
            mTimerZoom = new Timer();
            mTimerZoom.schedule(mTimerTaskZoom, TIME_LEN);
        } else {
            if (mTimerZoom != null) {
                mTimerZoom.cancel();
                mTimerZoom = null;
            }
        }
        // Removing the old runnable first keeps only one restore pending, so repeated touches push
        // the restore to ten seconds after the last one.
        if (restoreRunnable != null) {
            handler.removeCallbacks(restoreRunnable);
            restoreRunnable = null;
        }
        restoreRunnable = new RestoreRunnable();
        handler.postDelayed(restoreRunnable, TIME_LEN);
    }

    @Override
    public void onMapLoaded() {
        // The saved camera is applied before the center point is chosen by orientation; this path
        // checks orientation only, not walking mode.
        loadMapState();

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            mMap.setPointToCenter(0.5f, 0.66f);
        } else {
            mMap.setPointToCenter(0.66f, 0.66f);
        }
        // 回调所有Layout的OnMapLoaded事件
        for (IMapLayout layout : mLayouts) {
            // After the layouts react to the load, onCameraChangeFinish is called by hand so they
            // place themselves for the current camera.
            layout.onMapLoaded();
        }
        // 将所有Layout的位置调整到正确的位置
        onCameraChangeFinish(mMap.getCameraPosition());

        // 延时一下，防止速度过快，有些View还没有layout就来调整，会导致错位。
        mMapView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The task runs 200 ms after loading and does nothing once the activity is
                // finishing.
                if (isFinishing()) {
                    return;
                }
                // When the intent asked to show the planned route, it is drawn and marked ready
                // before navigation begins.
                if (mIsShowRoute) {
                    mNaviOverlay.updatePath(mIsSimMode);
                    mNaviReviewLayout.updateRouteReady(true);
                }

                // Simulation starts the engine on the existing path; real navigation first fills
                // the status layout, then asks the requester for a route, with the result coming
                // back through the route-success or route-failure callbacks.
                if (mIsSimMode) {
                    mNavi.startNavi(mIsSimMode ? 2 : 1);
                } else {
                    // 更新导航信息的UI
                    mNaviStatusLayout.initNaviInfo(mNavi);
                    // 请求导航路线
                    mNaviRouteRequester.request(mIsShowRoute);
                    QualityMonitoringRecorder.instance().recordNaviStart();
                }

                // When the engine already holds a path, the opening prompt states its total length
                // and time, using the walking text for walking navigation.
                if (mNavi != null && mNavi.getNaviPath() != null) {
                    Distance dis = MapUtil.getColorLengDesc(mNavi
                            .getNaviPath().getAllLength());
                    if (!mIsWalkNavi) {
                        pushNaviInfo(getString(R.string.start_navi_play,
                                dis.getmNUM() + dis.getmUNIT(),
                                RouteHelper.formatTime(mNavi.getNaviPath()
                                        .getAllTime())));
                    } else {
                        pushNaviInfo(getString(R.string.start_walk_navi_play,
                                dis.getmNUM() + dis.getmUNIT(),
                                RouteHelper.formatTime(mNavi.getNaviPath()
                                        .getAllTime())));
                    }
                }
            }
        }, 200);

        // Logs the map load with the current zoom level.
        new LogUpdateManager(this).sendOnlineMapDownload(0, mMap.getCameraPosition().zoom);
    }

    private void loadMapState() {

        // Restores the saved camera; without a saved state the camera is left where it is.
        CameraPosition ps = MapViewConfig.getMapState();

        // 若无记录历史的记录，则不移动地图
        if (ps == null) {
            return;
        }

        // 若地图状态不为0.0和0.0，则恢复之前的地图状态
        if (ps.target.latitude != 0.0 && ps.target.longitude != 0.0) {
            // Both coordinates must be nonzero; for example a saved target with latitude 0 and
            // longitude 116 goes to the zoom-4 branch instead.
            mMap.moveCamera(CameraUpdateFactory.newCameraPosition(ps));
        }
        // 否则缩放到4级
        else {
            mMap.moveCamera(CameraUpdateFactory.zoomTo(4));
        }
    }

    private void initMapViewUi() {
        // Built-in compass, scale and zoom buttons are turned off because the navigation layouts
        // draw their own; all gestures stay enabled.
        mMap.getUiSettings().setCompassEnabled(false);
        mMap.getUiSettings().setScaleControlsEnabled(false);
        mMap.getUiSettings().setZoomControlsEnabled(false);
        mMap.getUiSettings().setZoomGesturesEnabled(true);
        mMap.getUiSettings().setTiltGesturesEnabled(true);
        mMap.getUiSettings().setScrollGesturesEnabled(true);
        mMap.getUiSettings().setRotateGesturesEnabled(true);
        mMap.getUiSettings().setLogoPosition(2);
        mMap.showBuildings(false);
    }

    private void initMapEvent() {
        // Every map event is routed to this activity, which then forwards it to the overlays and
        // layouts.
        mMap.setOnMapTouchListener(this);
        mMap.setOnMapClickListener(this);
        mMap.setOnMarkerDragListener(this);
        mMap.setOnCameraChangeListener(this);
        mMap.setOnMapLoadedListener(this);
        mMap.setOnMarkerClickListener(this);
        mMap.setOnPolylineClickListener(this);
        mMap.setInfoWindowAdapter(this);
    }

    private void initOverlays() {
        // The order in mOverlays is the order touch, click, marker and camera events are
        // forwarded.
        mCmccOverLay = new CmccOverLay(this, mMapView, mMap);
        mOverlays.add(mCmccOverLay);

        mInroomOverlay = new MapInroomOverlay(this, mMapView, mMap);
        mOverlays.add(mInroomOverlay);

        mSaveOverlay = new SaveOverlay(this, mMapView, mMap);
        mOverlays.add(mSaveOverlay);

        // The navigation overlay must exist before initLayouts, since several layouts receive it
        // in their constructor; it reports camera recovery back through onRecoverNavi.
        mNaviOverlay = new NaviOverlay(this, mMapView, mMap, mIsWalkNavi);
        mNaviOverlay.setOnRecoverNaviListener(this);
        mOverlays.add(mNaviOverlay);
        // 增加停车场覆盖物
        mPoiOverlay = new POIOverlay(this, mMapView, mMap);
        mOverlays.add(mPoiOverlay);
    }

    private void cleanOverlays() {
        // Each overlay clears its map objects before the list is emptied.
        for (Overlay overlay : mOverlays) {
            overlay.clear();
        }
        if (mOverlays != null)
            mOverlays.clear();

    }

    public void onClickCompassView() {
        // Clicking the compass switches north mode through the control layout.
        mNaviControlLayout.onNorthModeChange();
    }

    private void initLayouts() {

        // 初始化指南针Layout
        mMapCompassLayout = new NaviCompassLayout(this, mMapView, mMap);
        mLayouts.add(mMapCompassLayout);

        // 初始化比例尺Layout
        mMapScaleLayout = new NaviScaleLayout(this, mMapView, mMap);
        mLayouts.add(mMapScaleLayout);

        mNaviLayerLayout = new NaviLayerLayout(this, mMapView, mMap, mSaveOverlay, mInroomOverlay);
        mLayouts.add(mNaviLayerLayout);

        // 初始化监控摄像Layout
        mNaviCameraLayout = new NaviCameraLayout(this, mMapView, mMap,
                mNaviOverlay, mIsSimMode);
        mLayouts.add(mNaviCameraLayout);

        // 初始化导航状态Layout
        mNaviStatusLayout = new NaviStatusLayout(this, mMapView, mMap,
                mIsSimMode, mIsWalkNavi);
        // The status layout reports nearness to the end point through OnEndPointNear, which shows
        // or hides the parking list.
        mNaviStatusLayout.setOnEndPointNearListener(this);
        mLayouts.add(mNaviStatusLayout);

        // 初始化导航HUDLayout
        mNaviHudLayout = new NaviHudLayout(this, mMapView, mMap);
        mLayouts.add(mNaviHudLayout);

        // 初始化导航回顾Layout
        mNaviReviewLayout = new NaviReviewLayout(this, mMapView, mMap,
                mNaviOverlay, mNaviStatusLayout, mIsSimMode);
        // The review and arrive layouts share the navigation overlay and status layout created
        // above, so these must be built first.
        mLayouts.add(mNaviReviewLayout);

        // 初始化当导航到达终点时候弹出的Layout
        mNaviArriveLayout = new NaviArriveLayout(this, mMapView, mMap,
                mNaviOverlay, mNaviStatusLayout, mIsSimMode);
        mLayouts.add(mNaviArriveLayout);

        // 初始化导航控制Layout
        mNaviControlLayout = new NaviControlLayout(this, mMapView, mMap,
                mNaviOverlay, mNaviHudLayout, mIsSimMode, mIsWalkNavi);
        mLayouts.add(mNaviControlLayout);
        // 停车场
        View parentView = findViewById(R.id.navi);
        // The parking layout uses the parking overlay and the list views inside the navi
        // container, and reports back through onPoiInfoShow and onRouteRenavi.
        mapParkingPoisLayout = new MapParkingPoisLayout(this, mMapView, mMap, true, mPoiOverlay, parentView, R.id.poilistcontainer, R.id.poilist);
        mapParkingPoisLayout.setOnMapPoiInfoShowListener(this);
        mapParkingPoisLayout.setmOnParkingRouteReNaviListener(this);
        mLayouts.add(mapParkingPoisLayout);
        // 初始化NaviStatusBarLayout
        NaviStatusBar naviStatusBar = (NaviStatusBar) findViewById(R.id.status_bar);
        naviStatusBarLayout = new NaviStatusBarLayout(this, mMapView, mMap,
                naviStatusBar);
        // The status bar layout is added last, so it receives each forwarded callback after the
        // other layouts.
        mLayouts.add(naviStatusBarLayout);

    }

    /**
     * 初始化基础数据
     */
    private void initData(final Intent intent) {
        // The invoker's return value picks the source: 1 takes the end point and strategy from the
        // invoker, 2 closes the screen at once, 0 reads the intent extras, and any other value
        // leaves all fields at their defaults.
        NaviThirdInvoker invoker = new NaviThirdInvoker();
        int naviValid = invoker.invoke(this, intent);
        if (naviValid == 1) {
            mEndPoint = invoker.getEndPoint();
            mStrategy = invoker.getStrategy();
        } else if (naviValid == 2) {
            // nothing has started yet, and the overlays that exit() releases do not exist
            super.finishActivity();
        } else if (naviValid == 0) {
            // Extras path: missing boolean keys read as false and a missing strategy as 0, as
            // Bundle getters return.
            Bundle bundle = intent.getExtras();

            // 是否显示方案路线
            mIsShowRoute = bundle.getBoolean("show_route");

            // 是否为模拟导航
            mIsSimMode = bundle.getBoolean("is_sim_mode");

            // 导航终点
            mEndPoint = bundle.getParcelable("end_point");

            // 是否为步行导航
            mIsWalkNavi = bundle.getBoolean("is_walk_navi");

            // The route id and end POI are read only when their keys exist, so they keep their
            // defaults otherwise.
            if (bundle.containsKey("routeId")) {
                mRouteId = bundle.getInt("routeId");
            }
            // 导航的某一个兴趣点。
            if (bundle.containsKey("end_navi_point")) {
                mEndNaviPoint = (NaviPoint) bundle.getParcelable("end_navi_point");
            }

            // 设置途经点
            Parcelable[] sps = bundle.getParcelableArray("way_point");
            // Waypoints are copied into a LatLng array; with no or an empty array mWayPoints stays
            // null.
            if (sps != null && sps.length > 0) {
                mWayPoints = new LatLng[sps.length];
                for (int i = 0, size = sps.length; i < size; i++) {
                    mWayPoints[i] = (LatLng) sps[i];
                }
            }

            // 设置策略
            mStrategy = bundle.getInt("strategy");
        }
    }

    @Override
    public void finishActivity() {
        exit(false);
    }

    public void setOverview(boolean isCheck) {
        mNaviStatusLayout.setOverview(isCheck);
    }

    public void exit(boolean isPlayArriveMusic) {

        // Releases the car lock, optionally stops the current prompt, stops the engine, stores
        // false for the runtime flag and ends mileage counting before closing.
        mNaviOverlay.setCarLock(false);
        if (isPlayArriveMusic) {
            mNaviPlayer.stopPlay();
        }
        MapNavi.getInstance(this).stopNavi();
        setmHasRuntime(false);
        if (isShowMileageDialog()) {
            NaviInfoRecorder.instance().stopCalculateMileage();
        }
        super.finishActivity();
    }

    private void exitToHome() {
        // Only real navigation returns home; CLEAR_TOP brings the existing map screen forward, and
        // this activity finishes. In simulation nothing happens.
        if (!mIsSimMode) {
            Intent intent = new Intent(NaviActivity.this, MapActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    private void startParkSearch(LatLng point) {

        // A null point or failed pixel conversion ends the search before any request.
        GeoPoint centerPoint = null;
        if (point != null)
            centerPoint = NaviUtilTools.latLongToPixels(point.latitude,
                    point.longitude);
        if (centerPoint == null) {
            return;
        }

        // Searches parking near the point with page size 5 and range 500; results go to
        // ParkSearchPoiListenner, which filters and shows them.
        new GroupPoiSearchBuilder(this).setKeyword("停车场").setCustom("EX003:1")
                .setCenterPoint(centerPoint).setCitysuggestion(false)
                .setPageNum(5).setRange(500).setLocation(centerPoint).build()
                .request(new ParkSearchPoiListenner(this));
        ChaMaUtil.instance().monEvent(this, "SBC", "一框搜", "", "",
                "", "", "", "");
    }

    @Override
    public void onClick(View v) {
        // The road button switches between main and relief road; either feedback button starts a
        // screenshot with RQ_SCREEN_SHOT.
        switch (v.getId()) {
            case R.id.main_road:
                mNavi.switchParallelRoad();
                break;
            case R.id.btn_feedback:
            case R.id.btn_feedback_land:
                mShotHelper.startShot(RQ_SCREEN_SHOT);
                break;
        }
    }

    @Override
    public void onShootStart() {
        Toast.makeText(this, R.string.screenshoting, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onShootEnd(int requestCode, final Bitmap bitmap, final String path) {
        // Once the screenshot is saved, the current position is reverse-geocoded so the feedback
        // entry can carry an address.
        requestReGeo(bitmap, path);
    }

    private synchronized void requestReGeo(final Bitmap bitmap, final String path) {
        // Looks up the last GPS fix; only the first returned address is used, and a null first
        // entry is treated as an error.
        RgeocodeHelper.newInstance().request(this, GpsController.instance().getLastLocation(),
                new RgeocodeHelper.OnRgeocodeListenner() {
            @Override
            public void onReqStart() {
            }

            @Override
            public void onReqRecived(RGeoCodeResultBean bean) {
                RGeoCodeBean loc = bean.getResult().get(0);
                if (loc != null) {
                    addList(bitmap, path, loc.getDesc());
                    Toast.makeText(NaviActivity.this, R.string.shoot_success,
                            Toast.LENGTH_SHORT).show();
                } else {
                    onReqError();
                }
            }

            @Override
            public void onReqEnd() {

            }

            @Override
            public void onReqError() {
                Toast.makeText(NaviActivity.this, R.string.feedback_error,
                        Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void addList(Bitmap bitmap, String path, String desc) {
        // Builds one feedback record: destination name or empty text, destination coordinates from
        // mEndPoint, the address as start, current coordinates and time. It is stored through the
        // service and also kept in mFeedbackBeanLists.
        FeedbackListBean bean = new FeedbackListBean();
        bean.setPath(path);
        bean.setDestination(mEndNaviPoint != null ? mEndNaviPoint.getName()
                : "");
        bean.setDesLatitude(mEndPoint.latitude);
        bean.setDesLongitude(mEndPoint.longitude);
        bean.setStart(desc);
        bean.setLatitude(GpsController.instance().getLastLocation()
                .getLatitude());
        bean.setLongitude(GpsController.instance().getLastLocation()
                .getLongitude());
        bean.setTime(TimeInfoUtil.generateChinaSecondTime(new Date()));
        NaviFeedbackService.newInstance().insert(bean);
        mFeedbackBeanLists.add(bean);
    }

    @Override
    protected void handleIntent(Intent intent) {
    }

    public void notifyBottomView() {
        mNaviControlLayout.notifyBottomView();
    }

    @Override
    public void onDetailShow(POI poi) {

    }

    /**
     * 一键搜停车场的监听器
     */
    class ParkSearchPoiListenner extends OnPoiSearchListenner {

        /**
         * Only the POI result callback acts; the other callbacks leave the current list untouched.
         */
        public ParkSearchPoiListenner(Context context) {
            super(context);
        }

        @Override
        public void onUIStart() {
        }

        @Override
        public void onUIError(Exception e, int code) {

        }

        @Override
        public void onUIEnd() {
        }

        @Override
        public void onPoiReceived(POI[] pois, Bus[] buses,
                                  GroupPoiResultBean resultPoi) {

            // Results are filtered by distance, and may become null, before showPois is asked to
            // display them.
            mPoiList = screenParking(pois);
            showPois();
        }

        @Override
        public void onCitySuggesstion(CitySuggestion[] citySuggestions) {
        }

        @Override
        public void onEmptyResult() {
        }

        @Override
        public void onWordSuggesstion(String[] word) {
        }
    }

    private POI[] screenParking(POI[] pois) {
        // Keeps POIs with distance from 0 to 500 inclusive and returns null when none remain.
        // Example: distances -1, 120, 600 and 500 keep the 120 and 500 entries.
        PoiList temp = new PoiList();
        for (int i = 0; i < pois.length; i++) {
            if (pois[i].mDistance >= 0 && pois[i].mDistance <= 500) {
                temp.add(pois[i]);
            }
        }
        if (temp.size() <= 0)
            return null;
        return temp.toArray();
    }

    public void stopNaviPlayer() {
        // Playing an empty string with no listener cuts off the current prompt, and the queue is
        // emptied so nothing follows it.
        mNaviPlayer.play("", null);
        mSoundStrStack.clear();
    }

    public void pushNaviInfo(String str) {
        // Walking navigation with voice turned off in the control layout drops the prompt
        // entirely.
        if (mIsWalkNavi && mNaviControlLayout != null
                && !mNaviControlLayout.getWalkPlaySound()) {
            return;
        }
        // 堆栈里超过3个就全部清空重新加入
        if (mSoundStrStack.size() > 3) {
            // With more than three entries queued, the queue is reset and the player set up again.
            // Example: four entries queued and a fifth arrives, so all are dropped and the fifth
            // plays at once.
            mSoundStrStack.clear();
            mNaviPlayer.init(this);
        }

        // 第一个就直接出去说，不等回调
        if (mSoundStrStack.isEmpty()) {
            // An empty queue means nothing is playing, so the prompt is pushed and spoken
            // immediately; later prompts only queue above it.
            mSoundStrStack.push(str);
            play(str, new PlaySoundThread.PlaySoundListener() {

                @Override
                public void onPlaySoundFinished(String arg0) {
                    // Audio focus taken in play is released when each prompt ends.
                    mAudioMgr.abandonAudioFocus(mAudioFocusChangeListener);
                    LogcatUtil.saveLogChunk("TTS-end:" + arg0, "");
                    // After a prompt ends, only the newest waiting prompt is kept and spoken.
                    // Example: A playing with B and C queued; when A finishes, C is popped, the
                    // queue cleared, C played, and B is dropped.
                    if (NaviActivity.this.mSoundStrStack.size() <= 1) {
                        NaviActivity.this.mSoundStrStack.clear();
                    } else {
                        String config = NaviActivity.this.mSoundStrStack.pop();
                        NaviActivity.this.mSoundStrStack.clear();
                        NaviActivity.this.pushNaviInfo(config);
                    }
                }

                @Override
                public void SpeechSynthesizerError(int errorCode) {
                    // Only error code 21001 is handled: a dialog offering to exit the app is shown
                    // once per activity, guarded by isShowDialog, and built on the UI thread.
                    if (errorCode == 21001) {
                        if (!isShowDialog) {
                            isShowDialog = true;
                            NaviActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    CustomSimpleDialog dialog = CmccDialogBuilder.buildDialog(NaviActivity.this);
                                    dialog.setMessage(R.string.voice_error_tip);
                                    dialog.setSureButton(R.string.exit, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            MapStatic.exitApp();
                                        }
                                    });
                                    dialog.setCancelText(R.string.cancel_jalnovio);
                                    dialog.show();
                                }
                            });
                        }
                    }


                }
            });
        } else {
            // 否则就压进堆栈
            mSoundStrStack.push(str);
        }
    }

    private void play(String str, PlaySoundThread.PlaySoundListener listener) {
        // Setting 0 asks for transient focus that lets other audio duck, setting 1 asks for plain
        // transient focus; any other setting plays without requesting focus.
        if (AutoNaviSettingConfig.instance().naviMusicCommand() == 0) {
            mAudioMgr.requestAudioFocus(mAudioFocusChangeListener,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
        } else if (AutoNaviSettingConfig.instance().naviMusicCommand() == 1) {
            mAudioMgr.requestAudioFocus(mAudioFocusChangeListener,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
        LogcatUtil.saveLogChunk("TTS-start:" + str, "");
        mNaviPlayer.play(str, listener);
    }

    /**
     * 判断是否显示行车统计
     */
    private boolean isShowMileageDialog() {
        // True only when the mileage dialog config flag is false and the logged-in account's bind
        // type is billing.
        RequestInfo requestInfo = CMLoginManager.instance().getRequestInfo();
        return !NaviMileageDialogConfig.getInstance().getConfig() && (requestInfo.getBindType() == RequestInfo.BindType.billing);
    }

    ;

    /**
     * 导航结束显示统计弹出框
     */
    public void showMillDialog() {
        // Stops the engine first; statistics are computed and shown only for real navigation.
        mNavi.stopNavi();
        if (!mIsSimMode) {
            long time = System.currentTimeMillis();
            // Elapsed time in hours. Example: 30 minutes gives 0.5; with 20 recorded mileage,
            // average is 40, and with an 18000-long route, route-based average is 18 / 0.5 = 36.
            double time1 = (time - mStartTime) / 1000.0 / 60.0 / 60.0;
            String timeStart = NaviUtilTools.getDistanceTime(mStartTime, time);
            int aveSpeed = 0;
            if (time1 > 0) {
                aveSpeed = (int) (NaviInfoRecorder.instance().getNaviMileage() / time1);
            }
            int realaveSpeed = 0;
            if (time1 > 0) {
                realaveSpeed = (int) ((mNaviAllLength / 1000.0f) / time1);
            }
            // Recorded average is replaced by the route-based one only when it is larger and also
            // above the maximum speed seen. Example: 40 against 36 with maximum 35 reports 36.
            if (aveSpeed > realaveSpeed) {
                if (aveSpeed > mNaviStatusLayout.getMaxSpeed()) {
                    aveSpeed = realaveSpeed;
                }
            }
            int realmile = (int) (mNaviAllLength / 1000.0f);
            int allMile;
            // Reported distance is the larger of recorded mileage and route length / 1000
            // truncated. Example: 20 against 18 reports 20.
            if (NaviInfoRecorder.instance().getNaviMileage() > realmile) {
                allMile = NaviInfoRecorder.instance().getNaviMileage();
            } else {
                allMile = realmile;
            }
            mNaviArriveLayout.onOpenArriveView(allMile + "", timeStart, aveSpeed + "km/h", mNaviStatusLayout.getMaxSpeed() + "km/h");
            mNaviStatusLayout.setIsArrive(true);
        }


    }

    ;

    /**
     * 停车场
     */
    @Override
    public void onPoiInfoShow(boolean isVisible) {

        // While the parking details show, the bottom buttons and scroll line are hidden, and they
        // return when the details close.
        if (isVisible) {
            findViewById(R.id.navi_bottom_buttons).setVisibility(View.GONE);
            findViewById(R.id.scrollLine).setVisibility(View.GONE);
        } else {
            findViewById(R.id.navi_bottom_buttons).setVisibility(View.VISIBLE);
            findViewById(R.id.scrollLine).setVisibility(View.VISIBLE);
        }

    }

    private void showPois() {
        // Nothing is shown for a null or empty list; otherwise the nearest parking index and the
        // first POI are passed with the list's current visibility.
        if (mPoiList == null || mPoiList.length <= 0) {
            return;
        }
        int poiNearIndex = getNearParking(mPoiList);
        if (mapParkingPoisLayout.getParkListViewVisibilty()) {
            mapParkingPoisLayout.setPois(mPoiList, 1, 1, poiNearIndex, mPoiList[0], true);
        } else {
            mapParkingPoisLayout.setPois(mPoiList, 1, 1, poiNearIndex, mPoiList[0], false);
        }
    }

    private int getNearParking(POI[] list) {
        // Returns the index of the smallest distance, skipping null entries and keeping the
        // earlier index on ties. Example: distances 300, 120, 120 return 1. A null first entry
        // leaves the result at 0.
        if (list.length <= 0) {
            return 0;
        }

        POI tmpPOI = list[0];
        int index = 0;
        for (int i = 0; i < list.length; i++) {
            if (list[i] != null) {
                if (tmpPOI != null && list[i].mDistance < tmpPOI.mDistance) {
                    tmpPOI = list[i];
                    index = i;
                }
            }
        }
        return index;
    }

    @Override
    public void OnEndPointNear(boolean isNear) {
        // Acts only when parking results exist: near the end point the list is hidden, otherwise
        // it is shown again with the check index reset.
        if ((mPoiList != null) && (mPoiList.length > 0)) {
            if (isNear) {
                if (mapParkingPoisLayout.getParkListViewVisibilty()) {
                    mapParkingPoisLayout.setPoiListViewVisiable(false);
                }
            } else {
                mapParkingPoisLayout.setPoiListViewVisiable(true);
                mNaviStatusLayout.setCheckIndex(false);
                showPois();
            }

        }
    }

    public void onRefreshNavi() {
        // A refresh already in flight makes further calls return at once.
        if (mIsRefreshingNavi) {
            return;
        }
        mIsRefreshingNavi = true;
        // Navigation stops and the started flag is reset, so the route-success path and
        // mLocationBr may start the engine again.
        mNavi.stopNavi();
        mIsNaviStarted = false;
        // The new route starts at the car's current overlay position and keeps the overlay's
        // remaining waypoints.
        LatLng startPoint = mNaviOverlay.getCurPosition();
        LatLng endPoint = mEndPoint;

        Toast.makeText(NaviActivity.this, "正在刷新路线，请稍后", Toast.LENGTH_SHORT).show();

        if (!mIsWalkNavi) {
            // Driving refresh uses the path strategy from settings; the walking branch below sends
            // no strategy and does not reset the traffic bar.
            RouteRequesterUtil.requestCarDriveRoute(NaviActivity.this,
                    startPoint, endPoint, Arrays.asList(mNaviOverlay.getWayPoints()),
                    AutoNaviSettingConfig.instance().getPathStrategy(),
                    new RouteRequesterUtil.OnRouteRequestListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onEnd(boolean requestSucc,
                                          int errorCode, MapNaviPath defaultPath, List<MapNaviPath> paths, List<MapNaviGuide> guides) {
                            mIsRefreshingNavi = false;
                            if (requestSucc) {
                                if (mNavi == null) {
                                    mNavi = MapNavi.getInstance(NaviActivity.this);
                                }
                                // On success the first route is selected and drawn, the parking UI
                                // is closed and the runtime flag stored as true.
                                mNavi.selectRoute(0);
                                mNaviOverlay.updatePath(mIsSimMode);
                                resumeMapRouteMode();
                                mNaviStatusLayout.setCheckIndex(true);
                                mNaviStatusLayout.updateTmcBar(0);
                                setmHasRuntime(true);
                                // Starting the engine is left to mLocationBr, which calls
                                // startNavi after a GPS location broadcast.
                                IntentFilter intentFilter = new IntentFilter();
                                intentFilter.addAction("jalnovio.autonavi.location.ok");
                                intentFilter.addAction("jalnovio.autonavi.location.fail");
                                NaviActivity.this.registerReceiver(mLocationBr, intentFilter);

                            } else {
                                // On failure the paused engine resumes on the old route.
                                if (mNavi != null) {
                                    mNavi.resumeNavi();
                                }
                            }
                        }
                    }
            );

        } else {
            // Walking refresh follows the same steps as driving, without strategy or traffic bar
            // update.
            RouteRequesterUtil.requestWalkDriveRoute(NaviActivity.this,
                    startPoint, endPoint, Arrays.asList(mNaviOverlay.getWayPoints()),
                    new RouteRequesterUtil.OnRouteRequestListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onEnd(boolean requestSucc,
                                          int errorCode, MapNaviPath defaultPath, List<MapNaviPath> paths, List<MapNaviGuide> guides) {
                            mIsRefreshingNavi = false;
                            if (requestSucc) {
                                if (mNavi == null) {
                                    mNavi = MapNavi.getInstance(NaviActivity.this);
                                }
                                mNavi.selectRoute(0);
                                mNaviOverlay.updatePath(mIsSimMode);
                                resumeMapRouteMode();
                                mNaviStatusLayout.setCheckIndex(true);
                                setmHasRuntime(true);
                                IntentFilter intentFilter = new IntentFilter();
                                intentFilter.addAction("jalnovio.autonavi.location.ok");
                                intentFilter.addAction("jalnovio.autonavi.location.fail");
                                NaviActivity.this.registerReceiver(mLocationBr, intentFilter);

                            } else {
                                if (mNavi != null) {
                                    mNavi.resumeNavi();
                                }
                            }
                        }
                    }
            );
        }
    }

    @Override
    public void onRouteRenavi(final POI endPoi) {
        // Changing the destination to a parking POI needs confirmation; only the sure button
        // starts the reroute.
        CmccDialogBuilder.buildCommonDialog(NaviActivity.this,
                R.string.caution,
                R.string.is_turn_endpoint_desc,
                R.string.cancel,
                R.string.sure,
                null,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Like onRefreshNavi but toward the chosen POI; it does not use the
                        // mIsRefreshingNavi guard.
                        mNavi.stopNavi();
                        mIsNaviStarted = false;
                        LatLng startPoint = mNaviOverlay.getCurPosition();
                        final LatLng endPoint = new LatLng(endPoi.getLatitude(), endPoi.getLongitude());
                        mIsChangeEndNavi = true;
                        RouteRequesterUtil.requestCarDriveRoute(NaviActivity.this,
                                startPoint, endPoint, Arrays.asList(
                                        mNaviOverlay.getWayPoints()),
                                AutoNaviSettingConfig.instance().getPathStrategy(),
                                new RouteRequesterUtil.OnRouteRequestListener() {
                                    @Override
                                    public void onStart() {

                                    }

                                    @Override
                                    public void onEnd(boolean requestSucc,
                                                      int errorCode, MapNaviPath defaultPath, List<MapNaviPath> paths, List<MapNaviGuide> guides) {
                                        if (requestSucc) {
                                            if (mNavi == null) {
                                                mNavi = MapNavi.getInstance(NaviActivity.this);
                                            }
                                            // mEndPoint changes only after the new route succeeds,
                                            // so a failed request keeps the old destination and
                                            // resumes the engine.
                                            mEndPoint = endPoint;
                                            resumeMapRouteMode();
                                            mNaviStatusLayout.setCheckIndex(true);
                                            setmHasRuntime(true);
                                            IntentFilter intentFilter = new IntentFilter();
                                            intentFilter.addAction("jalnovio.autonavi.location.ok");
                                            intentFilter.addAction("jalnovio.autonavi.location.fail");
                                            NaviActivity.this.registerReceiver(mLocationBr, intentFilter);

                                        } else {
                                            if (mNavi != null) {
                                                mNavi.resumeNavi();
                                            }
                                        }
                                    }
                                }
                        );
                    }
                }).show();

    }

    @Override
    public void onWebPoiInfoShow(boolean isVisible) {
        // While a web POI panel is visible, the parking overlay is deactivated; the parking list
        // returns when the panel closes.
        if (isVisible) {
            mapParkingPoisLayout.disActiveOverlay();
        } else {
            mapParkingPoisLayout.resumePoiListView();
        }

    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Info windows come only from the navigation overlay, or none before it exists.
        if (mNaviOverlay != null) {
            return mNaviOverlay.getInfoWindow(marker);
        }
        return null;
    }

    private void resumeMapRouteMode() {
        // Hides the parking list and its overlay so the map shows only the route again.
        if (mapParkingPoisLayout != null) {

            mapParkingPoisLayout.setPoiListViewVisiable(false);
            mapParkingPoisLayout.disActiveOverlay();
        }
    }

    private void setmHasRuntime(boolean b) {
        // Stores the flag with commit, which writes synchronously; exit stores false, and
        // successful refreshes or reroutes store true.
        SharedPreferences sharedPreferences = this.getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("mHasRuntime", b);
        editor.commit();

    }

    @Override
    public void goFragment(Fragment fragment, String tag, String backTag) {
        // Fragments are placed in the navi container, and onKeyDown pops them on back.
        GoFragmentHelper.goFragment(getSupportFragmentManager(), R.id.navi, fragment, tag, backTag);
    }

    @Override
    public void onGpsSingnalChanged(boolean isEnable) {

        // Only during navigation and only on a real change of state are the overlay, status layout
        // and status bar updated, before the stored state changes.
        if (mbisStartNavi && mGpsEnable != isEnable) {
            mNaviOverlay.setGPS(isEnable);
            mNaviStatusLayout.updateGpsOpenStatus(isEnable);
            naviStatusBarLayout.setGPS(isEnable);
            mGpsEnable = isEnable;
        }
    }

    @Override
    public void onRecoverNavi() {
        // Camera recovery is posted to the UI thread, and the route is marked ready again.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mNaviCameraLayout.onRecoverCamera();
                mNaviReviewLayout.onRecoverCamera();
                mNaviStatusLayout.onRecoverCamera();
                mNaviStatusLayout.updateRouteReady(true, "");
            }
        });

    }

    public void restoreCenter() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Ends the touch pause: the overlay resumes following, review closes, and the road
                // button returns only if the last parallel-road notice allowed it.
                mNaviOverlay.setStopNavi(false);
                mNaviOverlay.restoreCenter();
                mNaviReviewLayout.onCloseReview();
                mIsStopNavi = false;
                if (isShowRoadButton) {
                    mRoadButton.setVisibility(View.VISIBLE);
                } else {
                    mRoadButton.setVisibility(View.GONE);
                }

            }
        });

    }

    public void goFeedbackList() {
        // Opens the feedback list with the end POI's name, or empty text, and the shared feedback
        // entries.
        goFragment(FeedBackListFragment.newInstance("我的位置",
                mEndNaviPoint != null && !TextUtils.isEmpty(mEndNaviPoint.getName()) ? mEndNaviPoint.getName() : "",
                mFeedbackBeanLists), "FeedBackListFragment.tag", "FeedBackListFragment.tag");
    }

    @Override
    public void onMapLoadFailure() {

    }

    /**
     * Registered in onCreate for the minute tick only; each tick refreshes the clock and day/night
     * theme.
     */
    public class TimeChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            switch (action) {
                case Intent.ACTION_TIME_TICK://时间改变每一分钟广播一次
                    mNaviStatusLayout.updateTime();
                    mNaviStatusLayout.onDayAndNightChange();
                    if (!NaviActivity.this.mIsSimMode)
                        naviStatusBarLayout.onDayAndNightChange();
                    Calendar cal = Calendar.getInstance();
                    int hour = cal.get(Calendar.HOUR_OF_DAY);
                    int minute = cal.get(Calendar.MINUTE);
                    // At minute 0 the hour is posted to the handler for the spoken announcement.
                    // Example: the tick at 14:00 posts a TIME_PLAY message with obj 14.
                    if (minute == 0) {
                        Message msg = handler.obtainMessage();
                        msg.what = TIME_PLAY;
                        msg.obj = hour;
                        handler.sendMessage(msg);
                    }
                    break;
                // Time-zone and time changes refresh the clock and theme, the same as a tick,
                // without the hourly announcement.
                case Intent.ACTION_TIMEZONE_CHANGED://接收时区变化
                    mNaviStatusLayout.updateTime();
                    mNaviStatusLayout.onDayAndNightChange();
                    if (!NaviActivity.this.mIsSimMode)
                        naviStatusBarLayout.onDayAndNightChange();
                    break;
                case Intent.ACTION_TIME_CHANGED://接收时间变化
                    mNaviStatusLayout.updateTime();
                    mNaviStatusLayout.onDayAndNightChange();
                    if (!NaviActivity.this.mIsSimMode)
                        naviStatusBarLayout.onDayAndNightChange();
                    break;
            }
        }

    }

    /**
     * At minute 0 it speaks the hour and the distance of the engine's current path.
     */
    class TimeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Calendar cal = Calendar.getInstance();
            int hour = cal.get(Calendar.HOUR_OF_DAY);
            int minute = cal.get(Calendar.MINUTE);
            if (minute == 0) {
                Distance color = MapUtil.getColorLengDesc(MapNavi
                        .getInstance(NaviActivity.this).getNaviPath()
                        .getAllLength());
                pushNaviInfo("现在是北京时间" + hour + "点整,距离目的地还有" + color
                        + color.getmUNIT());
            }

        }
    }

    /**
     * Only logs focus changes; playback is not paused or ducked here.
     */
    private AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {

            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                Log.d("NAVI", "Pause playback");
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                Log.d("NAVI", "Stop playback");
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
                Log.d("NAVI", "Lower the volume");
            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                Log.d("NAVI", "Resume playback or Raise it back to normal");
            }
        }
    };

    /**
     * Registered after route success when GPS is unavailable, and after refresh or reroute; it
     * unregisters itself after one location result.
     */
    private BroadcastReceiver mLocationBr = new BroadcastReceiver() {
        private boolean mLocationReady;
        private boolean mRouteRequested;

        @Override
        public void onReceive(Context context, Intent in) {
            if ((in == null) || (in.getAction() == null)) {
                return;
            }

            if (in.getAction().equals("jalnovio.autonavi.location.ok")) {
                Location loc = GpsController.instance().getLocation();
                // Only a location whose provider is "gps" counts; other ok broadcasts leave the
                // receiver registered.
                if (loc != null && loc.getProvider() != null && loc.getProvider().equals("gps")) {
                    if (!mIsNaviStarted) {
                        mNavi.startNavi(mIsSimMode ? 2 : 1);
                    }
                    unregisterReceiver(mLocationBr);
                }
            } else if (in.getAction().equals("jalnovio.autonavi.location.fail")) {
                // A failed location result unregisters the receiver without starting the engine.
                unregisterReceiver(mLocationBr);
            }
        }
    };

    /**
     * 延时恢复导航地图中心的任务
     */
    class RestoreRunnable implements Runnable {

        @Override
        public void run() {
            // Runs TIME_LEN after the last scheduling; it does nothing while finishing or before
            // the overlay exists.
            if (!isFinishing() && mNaviOverlay != null) {
                mNaviOverlay.setStopNavi(false);
                mNaviOverlay.restoreCenter();
                // Calling restoreCenter also closes review, clears the pause flag and restores the
                // road button on the UI thread.
                restoreCenter();
                Log.e("MEN", "RestoreRunnable");
                // The field is cleared so the next touch schedules a fresh restore instead of
                // cancelling this one.
                handler.removeCallbacks(this);
                restoreRunnable = null;
            }
        }
    }

}
