/*
 * Base activity that ties location updates to the activity lifecycle through the shared
 * GpsController singleton. onCreate creates the controller on first use, or else points it at this
 * activity. onResume starts locating, and onPause stops it when mStopGps is set; both do so only
 * while the disclaimer config reports false. onStop asks the static GpsMonitor whether location
 * should stop for this class. Subclasses can clear mStopGps through setStopGps to keep locating
 * while paused.
 */
package com.autonavi.minimap.base;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.autonavi.jalnovio.act.OneKeyCall;
import com.autonavi.jalnovio.config.AutoNaviSettingConfig;
import com.autonavi.jalnovio.config.DisclaimerConfig;
import com.autonavi.cmccmap.userinfo.UserInfoManager;
import com.autonavi.jalnovio.util.QualityHelp;
import com.autonavi.minimap.GpsController;
import com.autonavi.minimap.MapActivity;
import com.autonavi.minimap.MapStatic;
import com.autonavi.minimap.gps.GpsMonitor;

public class LocationActivity extends FragmentRouterActivity {

    private OneKeyCall mCall = null;
    private static long TimeStamp = 0;
    private static boolean bLocationExitTimer = false;
    /**
     * Static, so one monitor sees the resume and stop calls of every LocationActivity subclass.
     */
    private static GpsMonitor mGpsMonitor = new GpsMonitor();
    private static boolean bResumeAfter = false;
    /**
     * Defaults to true, so onPause stops locating unless a subclass turns this off.
     */
    private boolean mStopGps = true;//Activity展现在最前

    public LocationActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The controller, including initFpp, is set up once. Later activities only rebind its
        // context to themselves.
        if (null == GpsController.instance()) {
            GpsController.init(this);
            GpsController.instance().initFpp();
        } else {
            GpsController.instance().setContext(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records the resumed class name in the shared monitor. onStop later queries the monitor
        // with its own class name.
        mGpsMonitor.setResume(getClass().getName());
        if (!DisclaimerConfig.instance().getConfig()) {// 免责条款开启后不运行定位线程
            if (!GpsController.instance().isGpsOpened()) {
                GpsController.instance().startGpsLocate();
            }
            GpsController.instance().setContext(this);
            GpsController.instance().startLocate();

            QualityHelp.instance().setStartQualityTime(0);// 设置考卷起始使用时间
            bResumeAfter = true;
        }
    }

    /**
     * Returns true only when all of these hold: no OneKeyCall is showing, the "oneKeyShake"
     * preference (default true) is on, the user info reports isCmccUser, this is not the first
     * start of this version, and the activity is a MapActivity.
     */
    public boolean shakable() {
        boolean onekey = false;
        SharedPreferences shake = getSharedPreferences(
                "SharedPreferences", MODE_PRIVATE);
        onekey = shake.getBoolean("oneKeyShake", true);
        if (((null == mCall) || (!mCall.isShowing()))) {
            return (onekey
                    && UserInfoManager.instance().getUserInfo()
                    .isCmccUser() && !AutoNaviSettingConfig
                    .instance().isFirstStartThisVersion(true))
                    && (this instanceof MapActivity);
        }
        return false;
    }

    protected void setStopGps(boolean needStop) {
        mStopGps = needStop;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!DisclaimerConfig.instance().getConfig()) {
            if (null != GpsController.instance() && mStopGps) {
                GpsController.instance().stopLocate();
            }
        }
    }

    @Override
    protected void onStop() {
        // Cleared first because stopGpsWhileBackground only stops location when mStopGps is false;
        // the earlier value is restored afterwards, so later onPause calls behave as before.
        boolean stopGps = mStopGps;
        mStopGps = false;
        super.onStop();
        if (mGpsMonitor.isNeedStopGps(this.getClass().getName())) {
            stopGpsWhileBackground();
        }
        mStopGps = stopGps;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * 停止定位
     */
    public static void stopGps() {
        // Location stops only if GPS is open, but the stored nearby POI text is cleared either
        // way.
        if ((null != GpsController.instance()) && (GpsController.instance().isGpsOpened())) {
            GpsController.instance().stopLocate();
        }
        MapStatic.myNearPOI = "";
    }

    /**
     * Description：App 在后台停止GPS、移动通讯定位
     */
    protected void stopGpsWhileBackground() {
        // Runs only when mStopGps is false. onStop clears that flag just before calling here, so
        // the stop happens on that path.
        if (null != GpsController.instance() && !mStopGps) {
            GpsController.instance().stopLocate();
        }
    }

    class LocationStopTimer extends Thread {
        public LocationStopTimer() {
            super("LocationStopTimer");
        }

        public void run() {
            // The static flag stops a second timer from polling while one is already running.
            if (bLocationExitTimer == false) {
                bLocationExitTimer = true;
                // 时间戳在一秒内未变化时停止定位
                while (true) {
                    try {
                        long nTimer = TimeStamp;
                        sleep(1000);
                        // If TimeStamp is unchanged across the one-second sleep, location stops
                        // unless bResumeAfter has been set by onResume. The flag is then released.
                        // Otherwise the loop samples again.
                        if (TimeStamp == nTimer) {
                            if (!bResumeAfter) {
                                GpsController.instance().stopLocate();
                            }
                            bLocationExitTimer = false;
                            break;
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

}
