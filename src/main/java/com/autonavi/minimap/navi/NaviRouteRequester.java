/*
 * Plans a route once a GPS fix arrives. request shows a not-ready tip and registers a receiver for
 * location success and failure broadcasts. On the first fix from the "gps" provider, the receiver
 * updates the overlay and status layout, plays a voice prompt and calculates a route. calcRoute
 * shifts the fix with NaviUtilTools.offsetCoordinat, and calculate passes the result to MapNavi,
 * either as a walking route or as a driving route that uses the way points and strategy.
 * requestAgain offers to retry from the last stored fix or to leave NaviActivity, and destroy must
 * be called to unregister the receiver.
 */
package com.autonavi.minimap.navi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.navi.MapNavi;
import com.obnofen.api.navi.model.NaviLatLng;
import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.ui.dialog.CustomSimpleDialog;
import com.autonavi.jalnovio.ui.dialog.factory.CmccDialogBuilder;
import com.autonavi.minimap.GpsController;
import com.autonavi.minimap.route.RouteHelper;
import com.autonavi.minimap.stackmanager.BaseActivity;
import com.autonavi.navi.tools.NaviUtilTools;

import java.util.ArrayList;
import java.util.List;

/**
 * Waits for a GPS fix by broadcast, then asks MapNavi for a driving route from the fix to the end
 * point. The route result is not received in this class.
 */
public class NaviRouteRequester {
    /** GPS 定位成功或失败时通知 */
    public interface OnGpsSignalChangedListener {
        void onGpsSingnalChanged(boolean isEnable);
    }

    private BaseActivity mActivity;
    private LatLng mEndPoint;
    private int mStrategy;
    private NaviPlayer mNaviPlayer;
    private NaviOverlay mNaviOverlay;
    private NaviStatusLayout mNaviStatusLayout;
    /**
     * Last fix from the "gps" provider. It stays null until such a fix arrives, and the retry in
     * the failure dialog reads it.
     */
    private Location mLocation;
    private boolean mIsLocateInit;
    private boolean mIsWalkNavi;
    private boolean mHasRoute;
    private LatLng[] mWayPoints;
    /**
     * The two flags live in this receiver and are never reset, so the first-fix setup and the
     * route request each run at most once for the life of this requester.
     */
    private BroadcastReceiver mLocationBr = new BroadcastReceiver() {
        private boolean mLocationReady;
        private boolean mRouteRequested;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                if (intent.getAction().equals("jalnovio.autonavi.location.ok")) {
                    Location location = GpsController.instance().getLocation();
                    // Fixes from any other provider are ignored completely: no notification and no
                    // route.
                    if (location != null && location.getProvider() != null
                            && location.getProvider().equals("gps")) {
                        mLocation = GpsController.instance().getLocation();
                        // The listener hears about every gps fix, not only the first.
                        notifyGpsSignal(true);
                        if (!mLocationReady) {
                            mNaviOverlay.updateLocation(mLocation);
                            mNaviStatusLayout.updateGpsReady(true);
                            mNaviPlayer.play("GPS定位成功");
                            mLocationReady = true;
                        }
                        if (!mRouteRequested) {
                            // Here mHasRoute only decides whether the route-not-ready hint is
                            // shown; the route is calculated either way.
                            if (!mHasRoute) {
                                showRouteNotReadyTip();
                            }
                            calcRoute(location);
                            mRouteRequested = true;
                        }
                    }
                } else if (intent.getAction().equals("jalnovio.autonavi.location.fail")) {
                    // A failure only tells the listener. mLocation and both flags are kept, so the
                    // next fix does not plan again.
                    notifyGpsSignal(false);
                }
            }
        }
    };

    public NaviRouteRequester(BaseActivity activity, NaviPlayer naviPlayer,
            NaviOverlay naviOverlay, NaviStatusLayout naviStatusLayout, LatLng endPoint,
            int strategy) {
        mActivity = activity;

        mNaviPlayer = naviPlayer;
        mNaviOverlay = naviOverlay;
        mNaviStatusLayout = naviStatusLayout;

        mEndPoint = endPoint;
        mStrategy = strategy;
    }

    /**
     * Without this constructor mIsWalkNavi stays false, so routes are driving routes.
     */
    public NaviRouteRequester(BaseActivity activity, NaviPlayer naviPlayer,
            NaviOverlay naviOverlay, NaviStatusLayout naviStatusLayout, LatLng endPoint,
            int strategy, boolean isWalkNavi) {
        this(activity, naviPlayer, naviOverlay, naviStatusLayout, endPoint, strategy);
        mIsWalkNavi = isWalkNavi;
    }

    /** 之后的路线都经过这些途经点 */
    public void setWayPoints(LatLng[] wayPoints) {
        mWayPoints = wayPoints;
    }

    /**
     * hasRoute: a route is planned already, so no not-ready tip is shown; the first GPS fix still
     * plans again from where the car is.
     */
    public void request(boolean hasRoute) {
        mHasRoute = hasRoute;
        request();
    }

    private void notifyGpsSignal(boolean isEnable) {
        // If the activity does not implement the interface, the signal change is dropped.
        if (mActivity instanceof OnGpsSignalChangedListener) {
            ((OnGpsSignalChangedListener) mActivity).onGpsSingnalChanged(isEnable);
        }
    }

    public void request() {
        // The tip is shown on every call, but startLocate registers the receiver only once, so
        // repeated calls do not add duplicate registrations.
        showGpsNotReadyTip();
        try {
            startLocate();
        } catch (Exception e) {
        }
    }

    /**
     * Does not plan by itself. The dialog's first button shows the not-ready hint again and
     * recalculates from mLocation.
     */
    public void requestAgain() {
        mNaviStatusLayout.updateRouteReady(true, "");
        showFailedTip();
    }

    public void destroy() {
        // The guard makes destroy safe to call before request or more than once, since
        // unregistering a receiver that is not registered throws IllegalArgumentException.
        if (mIsLocateInit) {
            mIsLocateInit = false;
            mActivity.unregisterReceiver(mLocationBr);
        }
    }

    private void startLocate() {
        if (!mIsLocateInit) {
            mIsLocateInit = true;
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("jalnovio.autonavi.location.ok");
            intentFilter.addAction("jalnovio.autonavi.location.fail");
            mActivity.registerReceiver(mLocationBr, intentFilter);
        }
    }

    private void showGpsNotReadyTip() {
        mNaviPlayer.play("正在获取GPS信号，GPS定位需要在室外完成");
        View rootView = mActivity.getLayoutInflater().inflate(R.layout.toast_view, null);
        Toast toast = new Toast(mActivity);
        TextView txt = (TextView) rootView.findViewById(R.id.toast_text);
        txt.setText("建议您保持停车状态，并把手机放到挡风玻璃处，加速GPS定位");
        toast.setView(rootView);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
        mNaviStatusLayout.updateGpsReady(false);
        mNaviStatusLayout.updateGpsNotReadyHintInfo();
    }

    private void showRouteNotReadyTip() {
        mNaviStatusLayout.updateRouteReady(false, "");
        mNaviStatusLayout.updateHintInfo("正在下载导航数据,请稍等...");
    }

    private void showFailedTip() {
        CustomSimpleDialog dlg = CmccDialogBuilder.buildCommonDialog(mActivity,
                mActivity.getString(R.string.caution),
                mActivity.getString(R.string.navi_linefailed),
                mActivity.getString(R.string.Continue), mActivity.getString(R.string.exit),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showRouteNotReadyTip();
                        // If no gps fix has arrived yet, mLocation is null and calcRoute does
                        // nothing.
                        calcRoute(mLocation);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((NaviActivity) mActivity).exit(true);
                    }
                });
        // Touching outside cannot close the dialog, so the user must choose to continue or exit.
        dlg.setCanceledOnTouchOutside(false);
        dlg.show();
    }

    private void calcRoute(Location loc) {
        if (loc != null) {
            // offsetCoordinat takes longitude first and latitude second, and its two result
            // elements go to NaviLatLng in reverse order.
            double[] retPoint = NaviUtilTools.offsetCoordinat(loc.getLongitude(), loc.getLatitude());
            NaviLatLng startPoint = new NaviLatLng(retPoint[1], retPoint[0]);
            List<NaviLatLng> startList = new ArrayList<NaviLatLng>();
            startList.add(startPoint);

            List<NaviLatLng> endList = new ArrayList<NaviLatLng>();
            endList.add(RouteHelper.convertToNaviLatLng(mEndPoint));

            calculate(startList, endList);
        }
    }

    /**
     * Lets a caller plan from a given point instead of a fix. There is no null check here, so
     * startPoint must not be null.
     */
    public void calcRoute(LatLng startPoint) {
        double[] retPoint = NaviUtilTools.offsetCoordinat(startPoint.longitude, startPoint.latitude);
        NaviLatLng naviStartPoint = new NaviLatLng(retPoint[1], retPoint[0]);
        List<NaviLatLng> startList = new ArrayList<NaviLatLng>();
        startList.add(naviStartPoint);

        List<NaviLatLng> endList = new ArrayList<NaviLatLng>();
        endList.add(RouteHelper.convertToNaviLatLng(mEndPoint));
        calculate(startList, endList);
    }

    /**
     * Walking asks for a walking route; driving asks through the way points with mStrategy as the
     * route preference.
     */
    private void calculate(List<NaviLatLng> startList, List<NaviLatLng> endList) {
        MapNavi navi = MapNavi.getInstance(mActivity);
        if (mIsWalkNavi) {
            // Walking uses only the first element of each list and ignores the way points and the
            // strategy.
            navi.calculateWalkRoute(startList.get(0), endList.get(0));
            return;
        }
        List<NaviLatLng> wayList = new ArrayList<NaviLatLng>();
        // A null way point array gives an empty list, so the drive route goes straight from start
        // to end.
        for (int i = 0; mWayPoints != null && i < mWayPoints.length; i++) {
            wayList.add(RouteHelper.convertToNaviLatLng(mWayPoints[i]));
        }
        navi.calculateDriveRoute(startList, endList, wayList, mStrategy);
    }
}
