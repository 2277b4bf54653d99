/*
 * Holds the state of a bus route result screen and fetches new routes. The constructor takes the
 * shared MapStatic instance and builds mHandlerBusRoute. handleIntent then copies the origin,
 * destination and city names and, for type 1, loads the stored bus route response through
 * dealWithBus. startNetWork requests a route from MapStatic's points and method; on a non-empty
 * result the handler stores the response in MapStatic, reloads it with dealWithBus and calls
 * setData on the activity, which must be a BusFromToResult. saveData and readData carry the fields
 * through a Bundle under matching keys, and two static helpers append a line or a POI marker to
 * display lists.
 */
package com.autonavi.minimap.fromto;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.autonavi.minimap.MapStatic;
import com.autonavi.minimap.data.BusPaths;
import com.autonavi.minimap.data.LineList;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.data.PoiList;
import com.autonavi.minimap.layout.CityList;
import com.autonavi.minimap.module.BusRouteModule;
import com.autonavi.minimap.module.ModuleHandler;
import com.autonavi.minimap.protocol.ass.AssBusRouteResponsor;
import com.autonavi.minimap.stackmanager.BaseActivity;
import com.autonavi.minimap.util.DialogUtil;
import com.autonavi.minimap.util.ResUtil;

public class FromToResultDataProvider {
    /**
     * Shared by all instances. handleIntent sets it from 7 dip and addFeetPath reads it, so it
     * stays 0 until handleIntent has run once.
     */
    public static int LINEWIDTH;
    BaseActivity activity_;
    MapStatic mapStatic_;

    /**
     * Only 1 leads to any bus handling in handleIntent and startNetWork; other values do nothing
     * there.
     */
    public int mFromToType;
    public int mFromToBusNum;
    public int mItemTotal;
    public int mModeListIndex = 0;

    public POI mFromPoint;
    public POI mToPoint;
    public BusPaths mBusPathsResults;

    public boolean mfromIntent = false;

    /**
     * Copied from the current BusPaths by dealWithBus.
     */
    public int startX;
    public int startY;
    public int endX;
    public int endY;

    public String mFromCityName;
    public String mToCityName;

    private BusRouteModule busRouteModule = null;
    boolean is_from_favorites = false;

    private Handler mNotifier = null;

    public FromToResultDataProvider(BaseActivity activity, int type) {
        this(activity, type, null);
    }

    /**
     * The initial mode index comes from MapStatic.method. The handler is built here so that
     * startNetWork can attach it.
     */
    public FromToResultDataProvider(BaseActivity activity, int type, Handler notifier) {
        activity_ = activity;
        mapStatic_ = BaseActivity.mapStatic;
        mFromToType = type;
        mNotifier = notifier;
        mModeListIndex = MapStatic.method;
        initBusRouteHandler();
    }

    /**
     * Each key must match the one readData reads; renaming one side silently loses that field on
     * restore.
     */
    public void saveData(Bundle outState) {
        outState.putInt("mFromToType", mFromToType);
        outState.putInt("mFromToBusNum", mFromToBusNum);
        outState.putInt("mItemTotal", mItemTotal);
        outState.putInt("mModeListIndex", mModeListIndex);
        outState.putSerializable("mFromPoint", mFromPoint);
        outState.putSerializable("mToPoint", mToPoint);
        outState.putSerializable("mBusPathsResults", mBusPathsResults);
        outState.putBoolean("mfromIntent", mfromIntent);

        outState.putInt("startX", startX);
        outState.putInt("startY", startY);
        outState.putInt("endX", endX);
        outState.putInt("endY", endY);
        outState.putString("mFromCityName", mFromCityName);
        outState.putString("mToCityName", mToCityName);
        outState.putBoolean("is_from_favorites", is_from_favorites);
    }

    /**
     * A null Bundle leaves every field as it is. mItemTotal and mModeListIndex keep their current
     * values when their keys are absent; the other ints fall back to 0 and the objects to null.
     */
    public void readData(Bundle inState) {
        if (inState != null) {
            mFromToType = inState.getInt("mFromToType");
            mFromToBusNum = inState.getInt("mFromToBusNum");
            mItemTotal = inState.getInt("mItemTotal", mItemTotal);
            mModeListIndex = inState.getInt("mModeListIndex", mModeListIndex);
            mFromPoint = (POI) inState.getSerializable("mFromPoint");//POI is Serializable;
            mToPoint = (POI) inState.getSerializable("mToPoint");
            mBusPathsResults = (BusPaths) inState.getSerializable("mBusPathsResults");
            mfromIntent = inState.getBoolean("mfromIntent");

            startX = inState.getInt("startX");
            startY = inState.getInt("startY");
            endX = inState.getInt("endX");
            endY = inState.getInt("endY");
            mFromCityName = inState.getString("mFromCityName");
            mToCityName = inState.getString("mToCityName");
            is_from_favorites = inState.getBoolean("is_from_favorites");
        }
    }

    /**
     * City names and LINEWIDTH are set even when this returns false. It returns true only for type
     * 1 when a stored bus response with results exists.
     */
    public boolean handleIntent(Intent intent) {
        boolean b_ret = false;
        LINEWIDTH = ResUtil.dipToPixel(activity_, 7);
        mFromCityName = CityList.getCityName(activity_, MapStatic.fromCityCode);
        mToCityName = CityList.getCityName(activity_, MapStatic.toCityCode);
        // The shared instance may still be null at construction time, so it is fetched again here.
        if (mapStatic_ == null) {
            mapStatic_ = BaseActivity.mapStatic;
            if (mapStatic_ == null)
                return b_ret;
        }

        mFromPoint = mapStatic_.getFromPoint();
        mToPoint = mapStatic_.getToPoint();

        if (mFromToType == 1) {
            b_ret = dealWithBus();
        }
        return b_ret;
    }

    /**
     * Returns true only when MapStatic holds a response whose results are non-null. Otherwise the
     * fields keep their earlier values.
     */
    boolean dealWithBus() {
        boolean b_ret = false;
        AssBusRouteResponsor mAssBusRouteResponsor = mapStatic_.getBusRouteResponsor();
        if (mAssBusRouteResponsor != null) {
            mBusPathsResults = mAssBusRouteResponsor.getResults();
            if (mBusPathsResults != null) {
                startX = mBusPathsResults.mstartX;
                startY = mBusPathsResults.mstartY;
                endX = mBusPathsResults.mendX;
                endY = mBusPathsResults.mendY;
                b_ret = true;
            }
        }
        return b_ret;
    }

    public void cancelNetWork() {
        if (busRouteModule != null)
            busRouteModule.cancelNetwork();
    }

    /**
     * The request uses MapStatic's static points and method, not mFromPoint and mToPoint.
     */
    public void startNetWork() {
        switch (mFromToType) {
            case 1: {
                busRouteModule = new BusRouteModule(activity_, MapStatic.fromPt, MapStatic.toPt, MapStatic.method);
                busRouteModule.setHandler(mHandlerBusRoute);
                busRouteModule.startQuestTask();
            }
            break;
            default:
                break;
        }
    }

    private ModuleHandler mHandlerBusRoute = null;

    public void initBusRouteHandler() {
        mHandlerBusRoute = new ModuleHandler(activity_) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1001: {
                        AssBusRouteResponsor assBusRes = ((AssBusRouteResponsor) msg.obj);
                        BusPaths results = assBusRes.getResults();
                        // For a null result or a path count of 0 or less, a dialog is shown and
                        // MapStatic keeps its earlier response.
                        if (results == null || results.mPathNum <= 0) {
                            DialogUtil.resultNull(activity_);
                            break;
                        }
                        // Must come before dealWithBus, because dealWithBus reads the response
                        // back from mapStatic_.
                        mapStatic_.setBusRouteResponsor(assBusRes);
                        dealWithBus();
                        mModeListIndex = MapStatic.method;
                        ((BusFromToResult) activity_).setData();
                    }
                    break;

                    // Shows the error text as a toast, then cancels the request.
                    case 1002: {
                        DialogUtil.showToastMsg(activity_, msg.obj.toString());
                        if (busRouteModule != null)
                            busRouteModule.cancelNetwork();
                    }
                    break;

                    // Any other code goes to ModuleHandler's default handling.
                    default: {
                        super.handleMessage(msg);
                        if (this.isHandled()) return;
                    }
                }
            }
        };
    }

    /**
     * Does nothing when both ends are the same point, e.g. (10,20) to (10,20). Otherwise it adds
     * one two-point line with width LINEWIDTH and a fixed color value.
     */
    public static void addFeetPath(LineList path, int startX, int startY, int stopX, int stopY) {
        if (startX == stopX && startY == stopY) {// 同一地点,直接退出
            return;
        }
        if (path == null) {
            path = new LineList();
        }
        int[] x = new int[2];
        int[] y = new int[2];
        x[0] = startX;
        x[1] = stopX;
        y[0] = startY;
        y[1] = stopY;

        path.addLine(x, y, LINEWIDTH, 1862270976, 0, 0);
    }

    /**
     * Builds a POI at (x, y) with the given icon, name and snippet, marks it as responding to
     * taps, and appends it to the list.
     */
    public static void addStation(PoiList piolst, int x, int y, int iconId, String name,
                                  String snippet) {
        POI poi = new POI();
        poi.setmName(name, true);
        poi.mPoint.x = x;
        poi.mPoint.y = y;
        poi.mSinppet = snippet;
        poi.mIconId = iconId;
        poi.mResponseTap = true;
        piolst.add(poi);
    }
}
