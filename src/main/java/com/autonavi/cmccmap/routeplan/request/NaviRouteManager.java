package com.autonavi.cmccmap.routeplan.request;

import android.content.Context;

import com.autonavi.minimap.route.RouteHelper;
import com.autonavi.navi.BaseMapNaviListenner;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.navi.MapNavi;
import com.obnofen.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * 导航路线规划：同一时刻只有一个请求在等待结果，新请求替换旧请求的监听
 */
public class NaviRouteManager {
    private static final NaviRouteManager _INSTANCE = new NaviRouteManager();

    private Context mContext;
    private MapNavi mMapNavi;
    private RouteRequesterUtil.OnRouteRequestListener mPendingListener;

    private NaviRouteManager() {
    }

    public static NaviRouteManager instance() {
        return _INSTANCE;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * @param walk 步行时忽略途经点和策略
     */
    synchronized void calculate(boolean walk, LatLng start, LatLng end, List<LatLng> wayPoints, int strategy,
                                RouteRequesterUtil.OnRouteRequestListener listener) {
        if (mMapNavi == null) {
            mMapNavi = MapNavi.getInstance(mContext);
            mMapNavi.addMapNaviListener(mNaviListener);
        }
        mPendingListener = listener;
        listener.onStart();
        boolean started;
        if (walk) {
            started = mMapNavi.calculateWalkRoute(RouteHelper.convertToNaviLatLng(start),
                    RouteHelper.convertToNaviLatLng(end));
        } else {
            List<NaviLatLng> from = new ArrayList<NaviLatLng>();
            from.add(RouteHelper.convertToNaviLatLng(start));
            List<NaviLatLng> to = new ArrayList<NaviLatLng>();
            to.add(RouteHelper.convertToNaviLatLng(end));
            List<NaviLatLng> ways = wayPoints == null ? new ArrayList<NaviLatLng>()
                    : RouteHelper.convertToNaviLatLngs(wayPoints);
            started = mMapNavi.calculateDriveRoute(from, to, ways, strategy);
        }
        if (!started) {
            dispatch(false, -1);
        }
    }

    private synchronized void dispatch(boolean success, int errorCode) {
        RouteRequesterUtil.OnRouteRequestListener listener = mPendingListener;
        mPendingListener = null;
        if (listener == null) {
            return;
        }
        if (success) {
            listener.onEnd(true, 0, mMapNavi.getNaviPath(), mMapNavi.getNaviPaths(), mMapNavi.getNaviGuideList());
        } else {
            listener.onEnd(false, errorCode, null, null, null);
        }
    }

    private final BaseMapNaviListenner mNaviListener = new BaseMapNaviListenner() {
        @Override
        public void onCalculateRouteSuccess() {
            dispatch(true, 0);
        }

        @Override
        public void onCalculateMultipleRoutesSuccess(int[] routeIds) {
            dispatch(true, 0);
        }

        @Override
        public void onCalculateRouteFailure(int errorInfo) {
            dispatch(false, errorInfo);
        }
    };
}
