/*
 * Draws navigation routes on the map and moves a car marker along them as navigation updates
 * arrive. updatePath builds one Layer per route, or only the selected route in single-line mode.
 * Each Layer turns its Item's points and traffic segments into textured polylines and markers, and
 * selecting a layer raises its z-index and hides its grey traffic lines. Position updates go
 * through CarItem into CarRender, whose 100 ms timer steps the car in ten increments and moves the
 * camera while locked; touches unlock it for 10 s through CarAutoLocker. TmcUpdateTimer refreshes
 * traffic every 60 s, tip bubbles compare alternative routes, and clear and setArriveOverlay stop
 * the timers before removing the car markers.
 */
package com.autonavi.minimap.navi;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.util.PubFunction;
import com.autonavi.jalnovio.util.ScreenUtil;
import com.autonavi.minimap.map.Overlay;
import com.autonavi.minimap.map.OverlayMarker;
import com.autonavi.minimap.route.RouteHelper;
import com.autonavi.minimap.util.ResUtil;
import com.obnofen.api.maps.CameraUpdateFactory;
import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapUtils;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.Projection;
import com.obnofen.api.maps.model.BitmapDescriptor;
import com.obnofen.api.maps.model.BitmapDescriptorFactory;
import com.obnofen.api.maps.model.CameraPosition;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.maps.model.LatLngBounds;
import com.obnofen.api.maps.model.Marker;
import com.obnofen.api.maps.model.MarkerOptions;
import com.obnofen.api.maps.model.NavigateArrow;
import com.obnofen.api.maps.model.NavigateArrowOptions;
import com.obnofen.api.maps.model.Polygon;
import com.obnofen.api.maps.model.PolygonOptions;
import com.obnofen.api.maps.model.Polyline;
import com.obnofen.api.maps.model.PolylineOptions;
import com.obnofen.api.navi.MapNavi;
import com.obnofen.api.navi.model.MapNaviLink;
import com.obnofen.api.navi.model.MapNaviLocation;
import com.obnofen.api.navi.model.MapNaviPath;
import com.obnofen.api.navi.model.MapNaviStep;
import com.obnofen.api.navi.model.NaviInfo;
import com.obnofen.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class MultiRouteNaviOverlay extends Overlay {

    /**
     * Width in dp of the route, traffic and pass lines. Each use converts it to pixels with
     * ResUtil.dipToPixel, so the drawn width follows screen density.
     */
    private static final int LINEDEFAULTWIDTH = 24;
    /**
     * One Layer per drawn route. In multi-route mode index i matches route i of
     * MapNavi.getNaviPaths(). In single-line mode only index 0 exists and holds the selected path.
     * setArriveOverlay, TmcUpdateTimer and removeArriveOverlay index into this list without a size
     * check.
     */
    private List<Layer> mLayers = new ArrayList<Layer>();
    private NaviOverlay.OnRecoverNaviCameraListener mOnRecoverNaviCameraListener;
    /**
     * When set, CarRender stops recentring the camera and places the car markers by geographic
     * position instead of pinning them to screen pixels.
     */
    private boolean mIsStopNavi;;
    /**
     * The three helpers share the overlay's fields. CarRender animates the car, CarAutoLocker
     * re-enables following after a touch, and TmcUpdateTimer refreshes traffic colouring.
     */
    private CarRender mCarRender = new CarRender();
    private CarAutoLocker mCarAutoLocker = new CarAutoLocker();
    private TmcUpdateTimer mTmcUpdateTimer = new TmcUpdateTimer();
    private int mPaddingTop;
    private int mPaddingBottom;
    private int mPaddingSide;

    private BitmapDescriptor mWeakGpsBitmapDescriptor;
    private BitmapDescriptor mStrongGpsBitmapDescriptor;

    private final boolean mIsWalkNavi;
    /**
     * The camera follows the car only while mIsCarLock and mIsCarAutoLock are both true and review
     * mode is off. mIsCarLock is set by callers; the two auto flags are toggled only by
     * CarAutoLocker messages.
     */
    private boolean mIsCarLock = true;
    private boolean mIsCarAutoLock = true;
    private boolean mIsZoomAutoLock = true;
    /**
     * Static and shared by every instance. When true, the multi-route drawing branches run even in
     * simulation mode.
     */
    public static boolean mIsDebug = false;
    private boolean mIsNorthMode;
    private boolean mIsReviewMode;
    /**
     * Set by clearPath and cleared by refreshPath. While it is true, showRouteMsgMarker returns at
     * once, so no bubble is drawn between the two calls.
     */
    private boolean mIsRefresh;
    private boolean mIsSimMode;
    /**
     * Textured polyline over the part of the route already driven. updatePassLine creates it and
     * later only updates its points.
     */
    private Polyline mPassLine;
    private boolean mIsPathFinder;

    public boolean isIsWalkNavi() {
        return mIsWalkNavi;
    }

    /**
     * Chooses which car marker is visible: the strong marker when true, the weak one when false.
     */
    private boolean mGpsStrong = false;

    private Marker mStrongCarMarker;
    private Marker mWeakCarMarker;
    private Marker mCompassCircle;
    private NaviLatLng mCameraLatLon;
    /**
     * Speed-camera marker and the coordinate it was drawn at. updateCamera compares the two to
     * decide whether to rebuild the marker.
     */
    private Marker mCameraMarker;

    // 选择对应路线项索引
    private int mSelectedIndex;

    private Notifier mNotifier;
    private List<Marker> mRouteTipMarker = new ArrayList<Marker>();
    /**
     * Bubble data for up to three routes; slot i belongs to route i. Slots stay null until
     * calculateLine fills them.
     */
    private NaviTipBean[] mNaviTipBeanArray = new MultiRouteNaviOverlay.NaviTipBean[3];
    /**
     * Points where the alternative routes stop sharing links, from calculateCrossLatlng. At zoom
     * 17 and above, isReCalculate forces the bubbles to be recomputed when any of these points is
     * within 300 m of the car.
     */
    private LatLng[] mCrossLatLngs;
    private List<Marker> mTrafficLightMarkers = new ArrayList<Marker>();
    /**
     * Starts true and no method in this class assigns it, so the multi-route branches run only
     * through mIsDebug.
     */
    private boolean isShowOnlyLine = true;

    private BitmapDescriptor mCompassBitmapDescriptor;
    private BitmapDescriptor mCompassWhiteBitmapDescriptor;
    /**
     * Markers and the cover polygon added by setArriveOverlay and removed by removeArriveOverlay.
     */
    private Marker mArriveStartMarker = null;// 到达覆盖物
    private Marker mArriveEndMarker = null;// 到达覆盖物
    private Polygon mCoverPolygon = null;// 到达覆盖物
    private CarItem mCarItem = new CarItem();
    private boolean mIsRunning;
    /**
     * The map point for the current route's screen reference spot, recomputed for each route
     * inside calculateLine.
     */
    private LatLng screenCenterLatLng;// 小弹窗的参考点
    /**
     * Leaves mSelectedIndex at 0, so the first route starts selected.
     */
    public MultiRouteNaviOverlay(Context context, MapView mapView, Map map, boolean mIsWalkNavi, boolean isPathFinder) {
        super(context, mapView, map);
        this.mIsWalkNavi = mIsWalkNavi;
        this.mIsPathFinder = isPathFinder;
    }

    /**
     * Sets the route that starts selected; mIsRunning is set to true here.
     */
    public MultiRouteNaviOverlay(Context context, MapView mapView, Map map, boolean mIsWalkNavi, boolean isPathFinder,
            int selectedIndex, boolean isRunning) {
        super(context, mapView, map);
        this.mIsWalkNavi = mIsWalkNavi;
        this.mSelectedIndex = selectedIndex;
        this.mIsPathFinder = isPathFinder;
        mIsRunning = true;
    }

    @Override
    public void clear() {
        super.clear();
        for (Layer layer : mLayers) {
            layer.clear();
        }
        mLayers.clear();
        if (mCarItem != null) {
            mCarItem.removeTraffics();
        }

        // 清空小弹窗
        if (mNaviTipBeanArray != null && mNaviTipBeanArray.length > 0) {
            for (NaviTipBean naviTipBean : mNaviTipBeanArray) {
                if (naviTipBean!=null&&naviTipBean.getMarker()!=null) {
                    naviTipBean.clear();
                }
            }

        }

        // The render timer stops before the car markers go, so no tick uses a removed marker.
        mCarRender.clear();
        if (mStrongCarMarker != null) {
            mStrongCarMarker.remove();
            mStrongCarMarker = null;
        }
        if (mWeakCarMarker != null) {
            mWeakCarMarker.remove();
            mWeakCarMarker = null;
        }

        if (mCompassCircle != null) {
            mCompassCircle.remove();
            mCompassCircle = null;
        }
        // Stopping also nulls mTimer, so a refresh that was already posted to the handler sees its
        // own timer is gone and returns without touching the cleared layers.
        mTmcUpdateTimer.stop();

        // Recycled after both car markers are removed; nulling the fields makes updateCar decode
        // fresh bitmaps next time.
        if (mWeakGpsBitmapDescriptor != null) {
            mWeakGpsBitmapDescriptor.recycle();
            mWeakGpsBitmapDescriptor = null;
        }
        if (mStrongGpsBitmapDescriptor != null) {
            mStrongGpsBitmapDescriptor.recycle();
            mStrongGpsBitmapDescriptor = null;
        }
        if (mPassLine != null) {
            mPassLine.remove();
            mPassLine = null;
        }
        if (mCameraMarker != null) {
            mCameraMarker.remove();
            mCameraMarker = null;
        }
    }

    @Override
    public void setVisible(boolean visible) {
        // Applies to every layer, so each Layer uses its own selection state to decide which of
        // its lines reappear. The map type is set to 5 on every call, whether hiding or showing.
        super.setVisible(visible);
        for (Layer layer : mLayers) {
            layer.setVisible(visible);
        }
        mMap.setMapType(5);
    }

    public void setPaddingTop(int paddingTop) {
        this.mPaddingTop = paddingTop;
    }

    public void setPaddingBottom(int paddingBottom) {
        this.mPaddingBottom = paddingBottom;
    }

    public void setPaddingSide(int paddingSide) {
        this.mPaddingSide = paddingSide;
    }

    // /////////// 画线逻辑 start////////////
    /**
     * 绘制路线
     */
    public void updatePath(boolean isSimMode) {
        // Runs in a fixed order. CarItem is reset to the route start, waypoint markers are
        // rebuilt, and the car markers are created. Then the layers are drawn, MapNavi is told
        // which route is selected, the car is pushed to the renderer again, and the traffic timer
        // restarts. Bubbles are drawn only in multi-route mode, and finally the map bearing turns
        // to match the first route segment.
        this.mIsSimMode = isSimMode;
        MapNavi mapNavi = MapNavi.getInstance(mContext);
        List<MapNaviPath> pathList = mapNavi.getNaviPaths();
        MapNaviPath mapNaviPath = mapNavi.getNaviPath();
        mapNaviPath.getAllLength();
        // The car starts at the path's start point with angle 0, and the first updateCar call
        // creates the markers and starts CarRender's timer.
        mCarItem.updateCar(mapNaviPath);
        mCarItem.updateWayPoints(mapNaviPath);
        updateCar();
        if (!mIsWalkNavi) {
            // Called with a null NaviInfo, so CarItem.updatePassLine returns without changes. The
            // pass points are filled only later from updateInfo.
            mCarItem.updatePassLine(mapNaviPath, null);
        }
        mCarItem.updateTraffics(mapNaviPath);
        // 显示多条路线时绘制全部路线，否则只绘制选中路线
        if ((!isSimMode && !isShowOnlyLine) || mIsDebug) {
            if (pathList != null && !pathList.isEmpty()) {
                // 刷新路线
                if (mLayers.size() != pathList.size()) {
                    clearLayers();
                }

                for (int i = 0; i < pathList.size(); i++) {
                    MapNaviPath path = pathList.get(i);
                    if (i >= mLayers.size()) {
                        // A new Item gets start and end points only for route 0, so only the first
                        // route draws start and end markers when built. Reused items get each
                        // path's own points through updatePath.
                        Item item = new Item((i == 0) ? path.getStartPoint() : null,
                                (i == 0) ? path.getEndPoint() : null, path, i);
                        Layer layer = new Layer(item);
                        layer.update();
                        // Selection runs after update because update recreates the polylines
                        // without z-index or visibility settings, and select sets them.
                        layer.select(i == mSelectedIndex);
                        mLayers.add(layer);
                    } else {
                        Item item = mLayers.get(i).getItem();

                        item.updatePath(path.getStartPoint(), path.getEndPoint(), path, i);
                        mLayers.get(i).update();
                        mLayers.get(i).select(i == mSelectedIndex);
                    }
                }
            }

        } else {
            // Single-line mode reuses layer 0 if present and otherwise creates it. It is always
            // selected, so its direction line shows and its grey traffic lines hide.
            MapNaviPath mapNaviPath1 = MapNavi.getInstance(mContext).getNaviPath();

            Layer layer;
            if (mLayers.size() == 0) {
                Item item = new Item(mapNaviPath1.getStartPoint(), mapNaviPath1.getEndPoint(), mapNaviPath1, mSelectedIndex);
                layer = new Layer(item);
            } else {
                layer = mLayers.get(0);
                layer.getItem().updatePath(mapNaviPath1.getStartPoint(), mapNaviPath1.getEndPoint(), mapNaviPath1, mSelectedIndex);

            }
            // The pass line is dropped so updatePassLine recreates it above the redrawn route
            // lines.
            if (mPassLine != null) {
                mPassLine.remove();
                mPassLine = null;
            }
            layer.update();
            layer.select(true);
            // The contains check keeps the reused layer from being added to mLayers a second time.
            if (!mLayers.contains(layer)) {
                mLayers.add(layer);
            }
        }
        mapNavi.selectRoute(mSelectedIndex);
        updateCar();
        // start() first stops any earlier timer, so repeated updatePath calls keep a single
        // traffic refresh schedule whose first tick is 60 s from now.
        mTmcUpdateTimer.start();

        // Because && binds tighter than ||, this reads (!isSimMode && !isShowOnlyLine) ||
        // (mIsDebug && !mIsWalkNavi). Debug walk navigation therefore draws all routes but gets no
        // crossing points or bubbles here.
        if ((!isSimMode && !isShowOnlyLine) || mIsDebug && !mIsWalkNavi) {
            mIsRunning = true;
            mCrossLatLngs = calculateCrossLatlng();
            showRouteMsgMarker(true, true);
        }

        // 设置地图朝向与当前的路线角度一致
        double lineAngle = PubFunction.GetLineAngle(mapNaviPath.getCoordList().get(0), mapNaviPath.getCoordList().get(1));

        if (!mIsPathFinder) {
            mMap.animateCamera(CameraUpdateFactory.changeBearing((float) lineAngle));

        }
    }

    /** 清除所有路径 */
    private void clearLayers() {
        // Removes every map object of every layer before emptying the list, so no polyline stays
        // on the map without a layer.
        for (Layer layer : mLayers) {
            layer.clear();
        }
        mLayers.clear();
    }

    /** 设置点，满足当前地图需要 */
    public void adjustMapCenter() {
        // Fits the camera to every point of every layer's main line. Padding is 40 dp on the left
        // and top, 200 dp on the right and 180 dp on the bottom, which leaves room for panels on
        // those sides. Each layer needs its main line, so this relies on update having run.
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (Layer layer : mLayers) {
            for (LatLng latLon : layer.getPloyline().getPoints()) {
                builder.include(latLon);
            }
        }
        LatLngBounds bounds = builder.build();
        int vertaical_normal = ResUtil.dipToPixel(mContext, 40);
        int right = ResUtil.dipToPixel(mContext, 200);
        int bottom = ResUtil.dipToPixel(mContext, 180);
        mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, vertaical_normal, vertaical_normal, right, bottom));

    }

    /** 设置点，满足当前地图需要 */
    public void adjustMapPathFinderCenter() {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        // Once more than ten passed points exist and some points remain ahead, only the remaining
        // part is fitted, so the view zooms in on the road left to travel. Passed points are
        // coords 0..curPoint plus the current position; for example, curPoint 9 gives 11 points
        // and switches to this branch. Otherwise the full lines are fitted.
        if (mCarItem != null && mCarItem.getPassPoints() != null && mCarItem.getPassPoints().size() > 10 && mCarItem.getRemaindPoints().size() > 0) {
            for (int i = 0; i < mCarItem.getRemaindPoints().size(); i++) {
                builder.include(mCarItem.getRemaindPoints().get(i));
            }
        } else {
            for (Layer layer : mLayers) {
                for (LatLng latLon : layer.getPloyline().getPoints()) {
                    builder.include(latLon);
                }
            }
        }
        LatLngBounds bounds = builder.build();
        int vertaical_normal = ResUtil.dipToPixel(mContext, 40);
        int right = ResUtil.dipToPixel(mContext, 120);
        int bottom = ResUtil.dipToPixel(mContext, 120);
        mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, vertaical_normal, vertaical_normal, right, bottom));

    }

    // /////////// 画线逻辑 end ////////////

    /** 通知 */
    public void setNotifier(Notifier notifier) {
        // The listener is told the route count and the new index when a selection changes route;
        // see selectItem.
        this.mNotifier = notifier;
    }

    /**
     * Finds the layer owning the tapped polyline, matching main, traffic, direction or cover
     * lines. If none matches, index 0 is selected. The notifier may fire.
     */
    public void selectItemByPolyline(Polyline carLine) {
        int selectedIndex = 0;
        for (int i = 0; i < mLayers.size(); i++) {
            if (mLayers.get(i).checkSelected(carLine)) {
                selectedIndex = i;
                break;
            }
        }
        Log.e("MEN", "selectItemByPolyline selectedIndex" + selectedIndex);
        selectItem(selectedIndex, false);
    }

    /**
     * Layers are reselected first, then MapNavi switches route. Inside the loop over the three
     * bubble slots, the bubble redraw and the traffic-light rebuild run once per slot, three times
     * in all. The notifier is checked before mSelectedIndex is updated, so it fires only when the
     * index really changes and ignoreNotify is false.
     */
    public void selectItem(int selectedIndex, boolean ignoreNotify) {
        for (int i = 0; i < mLayers.size(); ++i) {
            Layer layer = mLayers.get(i);

            layer.select(i == selectedIndex);
        }
        MapNavi.getInstance(mContext).selectRoute(selectedIndex);
        for (int i = 0; i < mNaviTipBeanArray.length; i++) {

            if (mNaviTipBeanArray[i]!=null) {
                mNaviTipBeanArray[i].setSelected(selectedIndex == i);
            }

            if (!mIsSimMode && !isShowOnlyLine) {
                // 重绘
                showRouteMsgMarker(false, true);
            }

            // Traffic-light markers are rebuilt from MapNavi's current path, which selectRoute has
            // just switched, so the lights follow the newly selected route.
            mCarItem.updateTraffics(MapNavi.getInstance(mContext).getNaviPath());

            Log.e("MEN", "selectItem selectedIndex" + selectedIndex);

        }
        if (mNotifier != null && !ignoreNotify && mSelectedIndex != selectedIndex) {
            mNotifier.onSelected(mLayers.size(), selectedIndex);
        }
        // Assigned last so the comparison above still sees the previous index.
        this.mSelectedIndex = selectedIndex;

    }

    /**
     * Only each layer's main line counts here; traffic, direction and cover lines return false.
     * selectItemByPolyline, by contrast, matches all of them.
     */
    @Override
    public boolean checkPolyLine(Polyline polyline) {

        for (Layer layer : mLayers) {
            if (polyline.equals(layer.getPloyline())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Receives the route count and the index the user switched to.
     */
    public interface Notifier {
        void onSelected(int routeCount, int selectedIndex);
    }

    /**
     * Handler bound to the looper of the thread that built the overlay, since the no-argument
     * Handler constructor uses the current thread. Its messages flip the auto-lock flags that
     * CarRender reads. AUTO_LOCK_ELAPSE is 10 s.
     */
    class CarAutoLocker extends Handler {
        private static final int AUTO_LOCK_ELAPSE = 10000;
        private static final int MSG_CAR_LOCK = 0;
        private static final int MSG_CAR_UNLOCK = 1;
        private static final int MSG_ZOOM_UNLOCK = 2;

        /**
         * Removes any pending relock, unlocks now and schedules a relock in 10 s, so each touch
         * pushes the relock back. Example: touches at 0 s and 6 s give a relock at 16 s.
         */
        public void handleCarUnlock() {
            removeMessages(MSG_CAR_LOCK);
            sendEmptyMessage(MSG_CAR_UNLOCK);
            sendEmptyMessageDelayed(MSG_CAR_LOCK, AUTO_LOCK_ELAPSE);
        }

        /**
         * Like handleCarUnlock but frees only zoom, so the camera keeps following the car while
         * the user's zoom holds for 10 s.
         */
        public void handleZoomUnlock() {
            removeMessages(MSG_CAR_LOCK);
            sendEmptyMessage(MSG_ZOOM_UNLOCK);
            sendEmptyMessageDelayed(MSG_CAR_LOCK, AUTO_LOCK_ELAPSE);
        }

        /**
         * Relocks at once. A delayed relock still queued later only sets the same flags again.
         */
        public void reset() {
            sendEmptyMessage(MSG_CAR_LOCK);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CAR_LOCK:
                    mIsCarAutoLock = true;
                    mIsZoomAutoLock = true;
                    break;

                // After unlocking, the markers are moved to the car's geographic position so they
                // stop being pinned to screen pixels when the camera no longer follows.
                case MSG_CAR_UNLOCK:
                    mIsCarAutoLock = false;
                    mIsZoomAutoLock = false;
                    if (mStrongCarMarker != null) {
                        mStrongCarMarker.setPosition(mCarItem.getCarPosition());
                    }
                    if (mWeakCarMarker != null) {
                        mWeakCarMarker.setPosition(mCarItem.getCarPosition());
                    }
                    if (mCompassCircle != null) {
                        mCompassCircle.setPosition(mCarItem.getCarPosition());
                    }
                    break;

                case MSG_ZOOM_UNLOCK:
                    mIsZoomAutoLock = false;
                    break;
            }
        }
    }

    /**
     * Animates the car between position fixes. Each update sets a per-step increment, and the
     * timer applies ten steps 100 ms apart. mCurStep equal to mLastStep means idle. The state is
     * guarded by this object's monitor, which setNorthMode, setReviewMode and setCarLock also
     * take.
     */
    class CarRender {
        private Timer mRenderTimer;
        private LatLng mPrePosition;
        private LatLng mPosition;
        private float mPreAngle;
        private float mAngle;
        private final int mLastStep = 10;
        private int mCurStep = mLastStep;
        private float mAngleAcc;
        private double mLatAcc;
        private double mLngAcc;

        /**
         * The timer is created once and reused; later calls only feed a new target. Ticks run on
         * the Timer's own thread every 100 ms, starting immediately.
         */
        public void render(LatLng position, float angle) {
            update(position, angle);
            if (mRenderTimer == null) {
                mRenderTimer = new Timer();
                mRenderTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        renderInner();
                    }
                }, 0, 100);
            }
        }

        /**
         * Cancels the timer before resetting state so no further tick reads it. Setting mCurStep
         * to the last step makes any in-flight tick a no-op, and a later render() starts a new
         * timer.
         */
        public void clear() {
            if (mRenderTimer != null) {
                mRenderTimer.cancel();
                mRenderTimer = null;
            }
            synchronized (this) {
                mPrePosition = null;
                mPosition = null;
                mCurStep = mLastStep;
            }
        }

        /**
         * Four cases. A null position makes the renderer idle. A first fix, or a jump over 200 m,
         * snaps: the increments are zero and the step is 9, so the next tick draws the target
         * exactly. Otherwise the move is spread over ten steps. Example: angle 350 to 10 gives a
         * delta of -340, wrapped to +20, so 2 degrees per step; a latitude change of 0.0001 gives
         * 0.00001 per step.
         */
        private void update(LatLng position, float angle) {
            synchronized (this) {
                mPrePosition = mPosition;
                mPosition = position;
                mPreAngle = mAngle;
                mAngle = angle;
                if (mPosition == null) {
                    mCurStep = mLastStep;
                } else if (mPrePosition == null) {
                    mAngleAcc = 0;
                    mLatAcc = 0;
                    mLngAcc = 0;
                    mCurStep = mLastStep - 1;
                } else if (MapUtils.calculateLineDistance(mPrePosition, mPosition) > 200) {
                    mAngleAcc = 0;
                    mLatAcc = 0;
                    mLngAcc = 0;
                    mCurStep = mLastStep - 1;
                } else {
                    float angleDelta = mAngle - mPreAngle;
                    if (angleDelta > 180) {
                        angleDelta = angleDelta - 360;
                    } else if (angleDelta < -180) {
                        angleDelta = angleDelta + 360;
                    }
                    mAngleAcc = angleDelta / mLastStep;
                    mLatAcc = (mPosition.latitude - mPrePosition.latitude) / mLastStep;
                    mLngAcc = (mPosition.longitude - mPrePosition.longitude) / mLastStep;
                    mCurStep = 0;
                }
            }
        }

        /**
         * In path-finder mode every tick forces review mode, so the camera never follows there.
         */
        private void renderInner() {
            if (mIsPathFinder) {
                mIsReviewMode = true;
            }
            synchronized (this) {
                if (mCurStep < mLastStep) {
                    mCurStep++;
                    // Positions are counted back from the target: at step k the value is target −
                    // increment × (10 − k), so step 10 lands exactly on the target. Example:
                    // target latitude 30.0001 with increment 0.00001 gives 30.00006 at step 6.
                    double lat = mPosition.latitude - mLatAcc * (mLastStep - mCurStep);
                    double lng = mPosition.longitude - mLngAcc * (mLastStep - mCurStep);
                    LatLng carPosition = new LatLng(lat, lng);
                    float angle = mAngle - mAngleAcc * (mLastStep - mCurStep);
                    // Adding 360 before the modulo keeps the result in 0..360 when interpolation
                    // goes below zero; for example −5 becomes 355.
                    angle = (angle + 360) % 360;

                    // Follow mode. Tilt is 0 in north mode and 30 otherwise. When zoom is locked,
                    // a zoom below 17 is first raised to 17, then set to CarItem's zoom (17, a
                    // larger user zoom, or 18 near a manoeuvre). The bearing is 0 in north mode
                    // and the car angle otherwise.
                    if (mIsCarLock && mIsCarAutoLock && !mIsReviewMode) {
                        mMap.moveCamera(CameraUpdateFactory.changeTilt(mIsNorthMode ? 0 : 30f));
                        if (mIsZoomAutoLock) {
                            if (mMap.getCameraPosition() != null) {
                                if (mMap.getCameraPosition().zoom < 17f) {
                                    mMap.moveCamera(CameraUpdateFactory.zoomTo(17f));
                                }
                            }
                            mMap.moveCamera(CameraUpdateFactory.zoomTo(mCarItem.getMapZoom()));
                        }
                        mMap.moveCamera(CameraUpdateFactory.changeBearing(mIsNorthMode ? 0 : angle));

                        // 停止导航时不更新地图中心点
                        if (!mIsStopNavi) {
                            // The camera centres on the car and the markers are pinned at 66% of
                            // the map height. They sit at half the width, or at 66% of the width
                            // in landscape when not walking. In north mode the map does not
                            // rotate, so the marker turns by 360 − angle; otherwise the map turns
                            // and the marker stays at 0.
                            mMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(lat, lng)));
                            if (mOnRecoverNaviCameraListener != null) {
                                mOnRecoverNaviCameraListener.onRecoverNavi();
                            }
                            if (mStrongCarMarker != null) {
                                if (mContext.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT
                                        && !mIsWalkNavi) {
                                    mStrongCarMarker.setPositionByPixels(
                                            (int) (0.66f * (mMapView.getWidth())),
                                            (int) (0.66f * mMapView.getHeight()));
                                } else {
                                    mStrongCarMarker.setPositionByPixels(
                                            mMapView.getWidth() / 2,
                                            (int) (0.66f * mMapView.getHeight()));
                                }
                                mStrongCarMarker.setRotateAngle(mIsNorthMode ? (360f - angle) : 0f);
                                mStrongCarMarker.setFlat(false);
                            }
                            if (mWeakCarMarker != null) {
                                if (mContext.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT
                                        && !mIsWalkNavi) {
                                    mWeakCarMarker.setPositionByPixels(
                                            (int) (0.66f * (mMapView.getWidth())),
                                            (int) (0.66f * mMapView.getHeight()));
                                } else {
                                    mWeakCarMarker.setPositionByPixels(
                                            mMapView.getWidth() / 2,
                                            (int) (0.66f * mMapView.getHeight()));
                                }
                                mWeakCarMarker.setRotateAngle(mIsNorthMode ? (360f - angle) : 0f);
                                mWeakCarMarker.setFlat(false);
                            }
                            if (mCompassCircle != null) {
                                if (mContext.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT
                                        && !mIsWalkNavi) {
                                    mCompassCircle.setPositionByPixels(
                                            (int) (0.66f * (mMapView.getWidth())),
                                            (int) (0.66f * mMapView.getHeight()));
                                } else {
                                    mCompassCircle.setPositionByPixels(
                                            mMapView.getWidth() / 2,
                                            (int) (0.66f * mMapView.getHeight()));
                                }
                            }
                        } else {
                            // With navigation stopped the camera stays put, so the markers move
                            // geographically and lie flat, rotated by 360 − angle.
                            if (mStrongCarMarker != null) {
                                mStrongCarMarker.setPosition(carPosition);
                                mStrongCarMarker.setRotateAngle(360f - angle);
                                mStrongCarMarker.setFlat(true);
                            }
                            if (mWeakCarMarker != null) {
                                mWeakCarMarker.setPosition(carPosition);
                                mWeakCarMarker.setRotateAngle(360f - angle);
                                mWeakCarMarker.setFlat(true);
                            }
                            if (mCompassCircle != null) {
                                mCompassCircle.setPosition(carPosition);
                            }
                        }
                    } else {

                        // Not following: the markers move along the map at the interpolated
                        // position, flat and rotated by 360 − angle, while the camera stays where
                        // the user left it.
                        if (mStrongCarMarker != null) {
                            mStrongCarMarker.setPosition(carPosition);
                            mStrongCarMarker.setRotateAngle(360f - angle);
                            mStrongCarMarker.setFlat(true);
                        }
                        if (mWeakCarMarker != null) {
                            mWeakCarMarker.setPosition(carPosition);
                            mWeakCarMarker.setRotateAngle(360f - angle);
                            mWeakCarMarker.setFlat(true);
                        }

                        if (mCompassCircle != null) {
                            mCompassCircle.setPosition(carPosition);
                        }

                    }
                    // The pass line is refreshed on every animated tick. If the refresh throws,
                    // the line is removed so the next tick's updatePassLine creates a new one.
                    if (!mIsWalkNavi) {
                        try {
                            updatePassLine();
                        } catch (Exception e) {
                            if (mPassLine != null) {
                                mPassLine.remove();
                                mPassLine = null;
                            }
                        }

                    }
                }
            }
        }
    }

    /**
     * Starts a route refresh. mIsRefresh blocks bubble drawing until refreshPath. In multi-route
     * mode the listed non-selected layers hide; positions outside mLayers are ignored. Every
     * bubble marker is hidden whatever the mode.
     */
    public void clearPath(int[] delPos) {
        mIsRefresh = true;
        if ((!mIsSimMode && !isShowOnlyLine) || mIsDebug) {
            for (int pos : delPos) {
                if (pos < mLayers.size() && pos != mSelectedIndex) {
                    mLayers.get(pos).setVisible(false);
                }
            }
        }
        // 隐藏小弹窗
        if (mNaviTipBeanArray != null && mNaviTipBeanArray.length > 0) {
            for (NaviTipBean naviTipBean : mNaviTipBeanArray) {
                if (naviTipBean!=null&&naviTipBean.getMarker()!=null) {
                    naviTipBean.getMarker().setVisible(false);
                }
            }
        }
    }

    /**
     * The refresh flag is cleared first, so the bubble redraw at the end can run. In single-line
     * mode it returns early with the flag already cleared. The selected route is skipped, and each
     * other listed position is reloaded from MapNavi and drawn unselected, which also shows the
     * layers clearPath hid.
     */
    public void refreshPath(int[] refreshPos) {
        mIsRefresh = false;
        if ((mIsSimMode || isShowOnlyLine) && !mIsDebug) {
            return;
        }
        List<MapNaviPath> pathList = MapNavi.getInstance(mContext).getNaviPaths();
        for (int pos : refreshPos) {
            if (pos == mSelectedIndex) {
                continue;
            }
            if (pos < pathList.size()) {
                Item item = mLayers.get(pos).getItem();
                item.updatePath(pathList.get(pos).getStartPoint(), pathList.get(pos).getEndPoint(), pathList.get(pos), pos);
                mLayers.get(pos).update();
                mLayers.get(pos).select(false);
            }
        }
        // 刷新完成后重新计算交叉点并绘制小弹窗
        mCrossLatLngs = calculateCrossLatlng();
        showRouteMsgMarker(true, true);
    }

    /**
     * Removes the selected layer's main line together with the arrival markers, cover polygon and
     * pass line that setArriveOverlay left.
     */
    public void removeArriveOverlay() {
        if (mLayers.get(mSelectedIndex).mLine != null) {
            mLayers.get(mSelectedIndex).mLine.remove();
            mLayers.get(mSelectedIndex).mLine = null;
        }
        if (mArriveStartMarker != null) {
            mArriveStartMarker.remove();
            mArriveStartMarker = null;
        }
        if (mArriveEndMarker != null) {
            mArriveEndMarker.remove();
            mArriveEndMarker = null;
        }
        if (mCoverPolygon != null) {
            mCoverPolygon.remove();
            mCoverPolygon = null;
        }
        if (mPassLine != null) {
            mPassLine.remove();
            mPassLine = null;
        }
    }

    /**
     * The bearing reset runs under CarRender's monitor so it cannot interleave with a render tick.
     * Later ticks read mIsNorthMode and keep the bearing at 0.
     */
    public void setNorthMode(boolean mIsNorthMode) {
        this.mIsNorthMode = mIsNorthMode;
        synchronized (mCarRender) {
            if (this.mIsNorthMode) {
                mMap.moveCamera(CameraUpdateFactory.changeBearing(0f));
            }
        }
    }

    /**
     * Only values above 17 take effect: updateArrow uses max(userZoom, 17) as the default zoom.
     * For example, 16 still gives 17 and 18.5 gives 18.5.
     */
    public void setUserZoom(float userZoom) {
        mCarItem.setUserZoom(userZoom);
    }

    public void setOnRecoverNaviListener(NaviOverlay.OnRecoverNaviCameraListener onRecoverNaviCameraListener) {
        this.mOnRecoverNaviCameraListener = onRecoverNaviCameraListener;
    }

    /**
     * Only a finger-down outside review mode unlocks the camera; moves and ups do not restart the
     * 10 s relock.
     */
    @Override
    public void onTouch(MotionEvent event) {
        if (event.getAction() == (MotionEvent.ACTION_DOWN) && !mIsReviewMode) {
            mCarAutoLocker.handleCarUnlock();
        }
    }

    /**
     * Frees only the zoom lock for 10 s; see CarAutoLocker.handleZoomUnlock.
     */
    public void setZoomUnlock() {
        mCarAutoLocker.handleZoomUnlock();
    }

    /**
     * Read by renderInner on each tick and by restoreCenter.
     */
    public void setStopNavi(boolean mIsStopNavi) {
        this.mIsStopNavi = mIsStopNavi;
    }

    /**
     * Each existing car marker runs the same block, so with both markers present the camera
     * recentres and the listener fires twice. Nothing happens once navigation is stopped.
     */
    public void restoreCenter() {
        if (mStrongCarMarker != null && !mIsStopNavi) {
            mCarAutoLocker.reset();
            mMap.moveCamera(CameraUpdateFactory.changeLatLng(mCarItem.getCarPosition()));
            mOnRecoverNaviCameraListener.onRecoverNavi();
        }
        if (mWeakCarMarker != null && !mIsStopNavi) {
            mCarAutoLocker.reset();
            mMap.moveCamera(CameraUpdateFactory.changeLatLng(mCarItem.getCarPosition()));
            mOnRecoverNaviCameraListener.onRecoverNavi();
        }

    }

    /**
     * Path-finder mode forces review on. Animation stops and, under the render monitor, review
     * mode turns the map north and fits the whole route. Landscape driving pads 350 dp left and
     * 100 dp right; otherwise 20 left and 190 right, with 20 top and 120 bottom. Leaving review
     * relocks the camera. A render of the current car state is then posted on the calling thread's
     * looper so the markers are placed again.
     */
    public void setReviewMode(boolean isReviewMode) {
        this.mIsReviewMode = isReviewMode;
        if (mIsPathFinder) {
            this.mIsReviewMode = true;
        }
        synchronized (mCarRender) {
            mMap.stopAnimation();
            if (this.mIsReviewMode) {
                mMap.moveCamera(CameraUpdateFactory.changeBearing(0f));
                MapNaviPath naviPath = MapNavi.getInstance(mContext).getNaviPath();
                boolean isLandscape = (mContext.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) && !mIsWalkNavi;
                int left = isLandscape ? ResUtil.dipToPixel(mContext, 350) : ResUtil
                        .dipToPixel(mContext, 20);
                int right = isLandscape ? ResUtil.dipToPixel(mContext, 100) : ResUtil
                        .dipToPixel(mContext, 190);
                int top = ResUtil.dipToPixel(mContext, 20);
                int bottom = ResUtil.dipToPixel(mContext, 120);

                if (naviPath != null && naviPath.getCoordList() != null) {
                    mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(
                            RouteHelper.naviLatLngToLatLngBounds(naviPath.getCoordList()), left, top, right, bottom));
                }
            } else {
                mCarAutoLocker.reset();
            }

            new Handler().post(new Runnable() {

                @Override
                public void run() {
                    mCarRender.render(mCarItem.getCarPosition(), mCarItem.getCarAngle());
                }
            });
        }
    }

    /**
     * Turning the lock off re-sets the markers to the strong marker's current position under the
     * render monitor, so the weak marker and compass match it where the last tick left it.
     */
    public void setCarLock(boolean isCarLock) {
        this.mIsCarLock = isCarLock;
        if (!mIsCarLock && mStrongCarMarker != null && mWeakCarMarker != null) {
            synchronized (mCarRender) {
                mStrongCarMarker.setPosition(mStrongCarMarker.getPosition());
                mWeakCarMarker.setPosition(mStrongCarMarker.getPosition());
                if (mCompassCircle != null) {
                    mCompassCircle.setPosition(mStrongCarMarker.getPosition());
                }
            }

        }
    }

    /**
     * Order matters: the arrow data and zoom are computed before the camera and arrow are drawn.
     * Only simulation mode takes the car position from NaviInfo; otherwise it arrives through
     * updateLocation. The pass points are updated here, and the next render tick draws them.
     */
    public void updateInfo(NaviInfo naviInfo) {
        MapNavi mapNavi = MapNavi.getInstance(mContext);
        MapNaviPath mapNaviPath = mapNavi.getNaviPath();
        mCarItem.updateArrow(mapNaviPath, naviInfo);
        if (mIsSimMode) {
            mCarItem.updateCar(naviInfo);
        }
        if (!mIsWalkNavi) {
            mCarItem.updatePassLine(mapNaviPath, naviInfo);
        }
        updateCamera(naviInfo);
        updateArrow();
        if (mIsSimMode) {
            updateCar();
        }
    }

    /**
     * A camera marker is shown only when NaviInfo has a camera coordinate and a positive distance.
     * It is rebuilt when the coordinate changes and removed otherwise. Its z-index matches the end
     * markers, below the car.
     */
    private void updateCamera(NaviInfo naviInfo) {
        NaviLatLng cameraPoint = naviInfo.getCameraCoord();
        if (cameraPoint != null && naviInfo.getCameraDistance() > 0) {
            if (mCameraMarker == null) {
                mCameraMarker = mMap.addMarker(new MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromBitmap(getBitmapByIconId(R.drawable.navi_camera_marker)))
                        .anchor(0.5f, 1f)
                        .zIndex(mCarItem.getEndZIndex())
                        .position(new LatLng(cameraPoint.getLatitude(), cameraPoint.getLongitude())));
                mCameraLatLon = cameraPoint;
            } else {
                if (mCameraLatLon == null
                        || mCameraLatLon.getLatitude() != cameraPoint.getLatitude()
                        || mCameraLatLon.getLongitude() != cameraPoint.getLongitude()) {
                    String oldCameraPoint = ((mCameraLatLon.getLatitude() + "") + "," + (mCameraLatLon.getLongitude() + ""));
                    String newCameraPoint = ((cameraPoint.getLatitude() + "") + "," + (cameraPoint.getLongitude() + ""));
                    mCameraMarker.remove();
                    mCameraMarker = null;

                    mCameraMarker = mMap.addMarker(new MarkerOptions()
                            .icon(BitmapDescriptorFactory.fromBitmap(getBitmapByIconId(R.drawable.navi_camera_marker)))
                            .anchor(0.5f, 1f)
                            .zIndex(mCarItem.getEndZIndex())
                            .position(new LatLng(cameraPoint.getLatitude(), cameraPoint.getLongitude())));
                    mCameraLatLon = cameraPoint;
                }
            }
        } else {
            if (mCameraMarker != null) {
                mCameraMarker.remove();
                mCameraMarker = null;
            }
        }
    }

    /**
     * An empty point list hides the arrow instead of removing it. The first non-empty list creates
     * it at z 1.3, above the selected route (1.2), and later lists reuse it.
     */
    private void updateArrow() {
        List<LatLng> arrowLatLng = mCarItem.getArrowPoints();
        if (arrowLatLng.isEmpty()) {
            if (mArrow != null) {
                mArrow.setVisible(false);
            }
        } else {
            if (mArrow == null) {
                mArrow = mMap.addNavigateArrow(new NavigateArrowOptions()
                        .color(mCarItem.getArrowColor())
                        .width(mCarItem.getArrowWidth())
                        .zIndex(1.3f)
                        .addAll(arrowLatLng));
            } else {
                mArrow.setPoints(arrowLatLng);
                mArrow.setVisible(true);
            }
        }
    }

    /**
     * Created lazily by updateArrow; setArriveOverlay removes it.
     */
    private NavigateArrow mArrow;

    /**
     * Creates the markers on first use. Path-finder mode gets no compass and a different car icon.
     * The strong marker is shown only while mGpsStrong is set and the weak one otherwise; setGPS
     * swaps them.
     */
    private void updateCar() {
        // Runs on every position update: markers are created once, then each call hands CarItem's
        // latest position and angle to CarRender. Path-finder mode skips the compass and uses its
        // own strong icon. The descriptors are cached in fields until clear recycles them.
        if (mCompassCircle == null && !mIsPathFinder) {
            mCompassCircle = mMap.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromBitmap(getBitmapByIconId(R.drawable.direction_compass)))
                    .anchor(mCarItem.getCarAnchor()[0], mCarItem.getCarAnchor()[1])
                    .zIndex(mCarItem.getCarZIndex()));
        }
        if (mStrongCarMarker == null) {
            if (mIsPathFinder && mStrongGpsBitmapDescriptor == null) {
                mStrongGpsBitmapDescriptor = BitmapDescriptorFactory.fromBitmap(
                        BitmapFactory.decodeResource(mContext.getResources(), OverlayMarker.getIcon(1009)));
            } else {
                if (mStrongGpsBitmapDescriptor == null) {
                    mStrongGpsBitmapDescriptor = BitmapDescriptorFactory.fromBitmap(
                            BitmapFactory.decodeResource(mContext.getResources(), OverlayMarker.getIcon(1007)));
                }
            }

            mStrongCarMarker = mMap.addMarker(new MarkerOptions()
                    .icon(mStrongGpsBitmapDescriptor)
                    .anchor(mCarItem.getCarAnchor()[0], mCarItem.getCarAnchor()[1])
                    .zIndex(mCarItem.getCarZIndex())
                    .visible(mGpsStrong));
        }
        if (mWeakCarMarker == null) {
            if (mWeakGpsBitmapDescriptor == null) {
                mWeakGpsBitmapDescriptor = BitmapDescriptorFactory.fromBitmap(
                        BitmapFactory.decodeResource(mContext.getResources(), OverlayMarker.getIcon(1008)));
            }
            mWeakCarMarker = mMap.addMarker(new MarkerOptions()
                    .icon(mWeakGpsBitmapDescriptor)
                    .anchor(mCarItem.getCarAnchor()[0], mCarItem.getCarAnchor()[1])
                    .zIndex(mCarItem.getCarZIndex())
                    .visible(!mGpsStrong));
        }
        mCarRender.render(mCarItem.getCarPosition(), mCarItem.getCarAngle());
    }

    public boolean isNorthMode() {
        return mIsNorthMode;
    }

    /**
     * Refreshes the traffic colouring of the route lines every 60 s, first 60 s after start. The
     * Timer posts each refresh to the overlay's handler thread.
     */
    class TmcUpdateTimer {
        /**
         * The tick runs on the Timer thread but only posts work to mCarAutoLocker, so the layer
         * rebuild runs on that handler's thread.
         */
        private static final int UPDATE_ELAPSE = 60000;
        private Timer mTimer;

        public void start() {
            // Stopping first guarantees at most one timer, since start is called on every
            // updatePath.
            stop();
            final Timer timer = new Timer();
            // The local copy lets each posted runnable compare its own timer with mTimer and
            // detect that it has been replaced or stopped.
            mTimer = timer;
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    mCarAutoLocker.post(new Runnable() {
                        @Override
                        public void run() {
                            // If stop() or a later start() ran after this refresh was posted, the
                            // refresh is stale and returns.
                            if (mTimer != timer) {
                                return;
                            }
                            // Single-line mode recolours only layer 0 from the current path.
                            // Otherwise every route's layer is fully rebuilt and reselected, which
                            // needs one layer per path.
                            if ((mIsSimMode || isShowOnlyLine) && !mIsDebug) {
                                MapNavi mapNavi = MapNavi.getInstance(mContext);
                                mLayers.get(0).getItem().updateTmcLines(mapNavi.getNaviPath());
                                mLayers.get(0).updateTmcLines();
                                mLayers.get(0).select(true);
                            } else {
                                List<MapNaviPath> pathList = MapNavi.getInstance(mContext).getNaviPaths();
                                for (int i = 0; i < pathList.size(); i++) {
                                    mLayers.get(i).getItem().updatePath(pathList.get(i).getStartPoint(), pathList.get(i).getEndPoint(), pathList.get(i), i);
                                    mLayers.get(i).update();
                                    mLayers.get(i).select((i == mSelectedIndex));
                                }
                            }
                        }
                    });

                }
            }, UPDATE_ELAPSE, UPDATE_ELAPSE);
        }

        public void stop() {
            if (mTimer != null) {
                mTimer.cancel();
                mTimer.purge();
                mTimer = null;
            }
        }
    }

    /**
     * Repeated calls with the same value are ignored. The visibility swap needs both markers; if
     * they do not exist yet, updateCar creates them with visibility taken from mGpsStrong.
     */
    public void setGPS(boolean isStrong) {
        if (mGpsStrong == isStrong) {
            return;
        }
        mGpsStrong = isStrong;
        if (mStrongCarMarker != null && mWeakCarMarker != null) {
            mStrongCarMarker.setVisible(isStrong);
            mWeakCarMarker.setVisible(!isStrong);
        }
    }

    /**
     * A platform Location gives no bearing to CarItem, so the car angle becomes 0. The renderer
     * then animates toward the new fix.
     */
    public void updateLocation(Location location) {
        mCarItem.updateCar(location);
        updateCar();
    }

    /**
     * Uses the fix's bearing and coordinate; a null fix or coordinate clears the car position.
     */
    public void updateLocation(MapNaviLocation location) {
        mCarItem.updateCar(location);
        updateCar();
    }

    /**
     * Synchronized on the overlay, not on CarRender; it is called from render ticks. Path-finder
     * mode draws no pass line, and an empty list only hides the line.
     */
    public synchronized void updatePassLine() {
        List<LatLng> passPoints = mCarItem.getPassPoints();
        if (passPoints != null && passPoints.size() > 0) {
            if (!mIsPathFinder) {
                if (mPassLine == null) {
                    mPassLine = mMap.addPolyline(new PolylineOptions()
                            .setCustomTexture(BitmapDescriptorFactory
                                    .fromResource(R.drawable.walk_path))
                            .width(mCarItem.getLineWidth()).zIndex(1.3f)
                            .addAll(passPoints).setUseTexture(true));
                } else {
                    mPassLine.setPoints(passPoints);
                    mPassLine.setVisible(true);
                }
            }
        } else {
            if (mPassLine != null) {
                mPassLine.setVisible(false);
            }
        }
    }

    public LatLng[] getWayPoints() {

        if (mCarItem.getWayPoints().size() > 0) {
            return new LatLng[mCarItem.getWayPoints().size()];
        }

        return new LatLng[0];
    }

    public void removeWayPoint(int pos) {

    }

    /**
     * Returns null when no car position is known yet, for example before any fix or when the last
     * update lacked a coordinate.
     */
    public LatLng getCurPosition() {
        if (mCarItem != null) {
            return mCarItem.getCarPosition();
        }

        return null;
    }

    /**
     * Holds the car's latest position, angle and anchor and the zoom to use. It also keeps the
     * passed and remaining route points, the guidance arrow points, and the waypoint and
     * traffic-light markers it adds to the map.
     */
    class CarItem {

        private LatLng mCarPosition;
        private float mCarAngle;
        private int mCarIcon;
        private float[] mCarAnchor;
        private int mArrowColor;
        private int mArrowWidth;
        private NaviLatLng mArrowPosition;
        /**
         * Raised by setUserZoom; updateArrow uses it as the default zoom only when above 17.
         */
        private float mUserZoom = 17;

        public LatLng getCarPosition() {
            return mCarPosition;
        }

        public float getCarAngle() {
            return mCarAngle;
        }

        public float[] getCarAnchor() {
            return mCarAnchor;
        }

        public void setUserZoom(float mUserZoom) {
            this.mUserZoom = mUserZoom;
        }

        public List<LatLng> getPassPoints() {
            return mPassPoints;
        }

        public List<LatLng> getRemaindPoints() {
            return mRemaindPoints;
        }

        public int getLineWidth() {
            return mLineWidth;
        }

        /**
         * Filled by updatePassLine. Both contain the coordinate at curPoint, so the two parts join
         * without a gap.
         */
        List<LatLng> mPassPoints = new ArrayList<LatLng>();
        List<LatLng> mRemaindPoints = new ArrayList<LatLng>();
        private int mLineWidth = ResUtil.dipToPixel(mContext, LINEDEFAULTWIDTH);
        private float mMapZoom = 17;

        public float getMapZoom() {
            return mMapZoom;
        }

        /**
         * Does nothing without both the path and the info, or when curPoint is negative, which
         * keeps the previous lists. Example: curPoint 3 gives passed = coords 0..3 plus the live
         * position (5 points) and remaining = coords 3..end.
         */
        public void updatePassLine(MapNaviPath mapNaviPath, NaviInfo naviInfo) {
            if (mapNaviPath == null || naviInfo == null) {
                return;
            }
            int index = naviInfo.getCurPoint();
            if (index >= 0) {
                mPassPoints.clear();
                List<NaviLatLng> coords = mapNaviPath.getCoordList();

                for (int i = 0; i <= index; i++) {
                    NaviLatLng coord = coords.get(i);
                    mPassPoints.add(RouteHelper.convertToLatLng(coord));
                }
                mRemaindPoints.clear();
                for (int i = index; i < coords.size(); i++) {
                    NaviLatLng coord = coords.get(i);
                    mRemaindPoints.add(RouteHelper.convertToLatLng(coord));
                }
                NaviLatLng coord = naviInfo.getCoord();
                mPassPoints.add(RouteHelper.convertToLatLng(coord));
            }
        }

        /**
         * The icon and a centred anchor are set on first use only. The angle resets to 0 and the
         * car sits at the path start, or has no position when the path or start point is missing.
         */
        public void updateCar(MapNaviPath mapNaviPath) {
            if (mCarIcon == 0) {
                mCarIcon = OverlayMarker.getIcon(mGpsStrong ? 1007 : 1008);
            }
            if (mCarAnchor == null) {
                mCarAnchor = new float[]{0.5f, 0.5f};
            }
            mCarAngle = 0;
            if (mapNaviPath == null) {
                mCarPosition = null;
                return;
            }
            NaviLatLng coord = mapNaviPath.getStartPoint();
            if (null == coord) {
                mCarPosition = null;
                return;
            }

            mCarPosition = RouteHelper.convertToLatLng(coord);
        }

        /**
         * Simulation updates: the angle comes from NaviInfo's direction and the position from its
         * coordinate; missing data clears both.
         */
        public void updateCar(NaviInfo naviInfo) {
            if (mCarIcon == 0) {
                mCarIcon = OverlayMarker.getIcon(mGpsStrong ? 1007 : 1008);
            }
            if (mCarAnchor == null) {
                mCarAnchor = new float[]{0.5f, 0.5f};
            }
            if (naviInfo == null) {
                mCarAngle = 0;
            } else {
                mCarAngle = naviInfo.getDirection();
            }
            if (naviInfo == null) {
                mCarPosition = null;
                return;
            }
            NaviLatLng coord = naviInfo.getCoord();
            if (null == coord) {
                mCarPosition = null;
                return;
            }
            mCarPosition = RouteHelper.convertToLatLng(coord);
        }

        /**
         * Zoom first: walking uses 18; driving uses 18 within 100 of the step's end and max(user
         * zoom, 17) otherwise. Example: user zoom 16 and 250 remaining give 17, and 80 remaining
         * gives 18. The arrow centres on the end coordinate of the current step. Each invalid
         * input clears the arrow so updateArrow hides it.
         */
        public void updateArrow(MapNaviPath mapNaviPath, NaviInfo naviInfo) {
            float defaultZoom = mUserZoom > 17f ? mUserZoom : 17f;

            mMapZoom = mIsWalkNavi ? 18f
                    : ((naviInfo.getCurStepRetainDistance() > 100 ? defaultZoom : 18f));
            // Colour and width are set once: a fixed ARGB int, and 10 dp in pixels.
            if (mArrowColor == 0) {
                mArrowColor = -292365056;
            }
            if (mArrowWidth == 0) {
                mArrowWidth = ResUtil.dipToPixel(mContext, 10);
            }
            if (mapNaviPath == null || naviInfo == null) {
                mArrowPosition = null;
                mArrowPoints.clear();
                return;
            }
            int step = naviInfo.getCurStep();
            List<MapNaviStep> steps = mapNaviPath.getSteps();
            if (steps == null) {
                mArrowPosition = null;
                mArrowPoints.clear();
                return;
            }
            if (step < 0 || step >= mapNaviPath.getStepsCount()) {
                mArrowPosition = null;
                mArrowPoints.clear();
                return;
            }
            int calIndex = steps.get(step).getEndIndex();
            List<NaviLatLng> coords = mapNaviPath.getCoordList();
            if (coords == null) {
                mArrowPosition = null;
                mArrowPoints.clear();
                return;
            }
            if (calIndex < 0 || calIndex >= coords.size()) {
                mArrowPosition = null;
                mArrowPoints.clear();
                return;
            }

            NaviLatLng arrowPoint = coords.get(calIndex);

            if (arrowPoint == null) {
                mArrowPosition = null;
                mArrowPoints.clear();
                return;
            }
            // If the step's end point is unchanged, the previous arrow points are kept and nothing
            // is rebuilt.
            if (mArrowPosition != null && mArrowPosition.equals(arrowPoint)) {
                return;
            }
            // Walks backward from the step's end, adding whole points until the distance reaches
            // 50, then adds an interpolated point at the leftover distance. Example: segments of
            // 30 and 40 add the first point (30), then cross 50 on the second at 50 + 40 − 70 = 20
            // from the last point. The list is reversed, the end point appended, and the same walk
            // runs forward.
            Vector<NaviLatLng> naviLatLngs = new Vector<NaviLatLng>();
            int front = 0;
            int length = 50;
            NaviLatLng curPoint = arrowPoint;
            for (int i = calIndex - 1; i >= 0; i--) {
                NaviLatLng prePoint = coords.get(i);

                int frontOffset = RouteHelper.calcDistanceForRouteLatLng(curPoint, prePoint);
                front += frontOffset;
                if (front >= length) {
                    naviLatLngs.add(RouteHelper.calcLatLngForRouteLatLngWithDistance(curPoint, prePoint, length + frontOffset
                            - front));
                    break;
                } else {
                    naviLatLngs.add(prePoint);
                    curPoint = prePoint;
                }
            }

            Collections.reverse(naviLatLngs);
            naviLatLngs.add(arrowPoint);

            int back = 0;
            curPoint = arrowPoint;
            for (int i = calIndex + 1; i < coords.size(); i++) {

                NaviLatLng nextPoint = coords.get(i);

                int backOffset = RouteHelper.calcDistanceForRouteLatLng(curPoint, nextPoint);
                back += backOffset;

                if (back >= length) {
                    naviLatLngs.add(RouteHelper.calcLatLngForRouteLatLngWithDistance(curPoint, nextPoint, length + backOffset
                            - back));
                    break;
                } else {
                    naviLatLngs.add(nextPoint);
                    curPoint = nextPoint;
                }
            }
            mArrowPosition = arrowPoint;
            mArrowPoints.clear();

            // An arrow needs more than two points; if the step's end has no neighbours on one side
            // the list stays empty and updateArrow hides it.
            if (null != naviLatLngs && naviLatLngs.size() > 2) {
                for (NaviLatLng naviLatLng : naviLatLngs) {
                    mArrowPoints.add(RouteHelper.convertToLatLng(naviLatLng));
                }
            }
        }

        /**
         * A platform Location carries no bearing here, so the angle is reset to 0.
         */
        public void updateCar(Location location) {
            if (mCarIcon == 0) {
                mCarIcon = OverlayMarker.getIcon(mGpsStrong ? 1007 : 1008);
            }
            if (mCarAnchor == null) {
                mCarAnchor = new float[]{0.5f, 0.5f};
            }
            mCarAngle = 0;
            mCarPosition = new LatLng(location.getLatitude(), location.getLongitude());
        }

        public void updateCar(MapNaviLocation location) {
            if (mCarIcon == 0) {
                mCarIcon = OverlayMarker.getIcon(mGpsStrong ? 1007 : 1008);
            }
            if (mCarAnchor == null) {
                mCarAnchor = new float[]{0.5f, 0.5f};
            }
            if (location == null) {
                mCarAngle = 0;
            } else {
                mCarAngle = location.getBearing();
            }

            if (location == null) {
                mCarPosition = null;
                return;
            }
            NaviLatLng coord = location.getCoord();
            if (null == coord) {
                mCarPosition = null;
                return;
            }
            mCarPosition = RouteHelper.convertToLatLng(coord);
        }

        /**
         * Points for the guidance arrow, rebuilt by updateArrow and read by the overlay's
         * updateArrow.
         */
        private List<LatLng> mArrowPoints = new ArrayList<LatLng>();

        /**
         * Path-finder mode returns before removing anything, so existing lights stay. Walking
         * returns after removal. Otherwise every non-null link of every step is gathered, and each
         * link with a traffic light gets a marker at its last coordinate. Markers show only above
         * zoom 14, the same threshold setTrafficMarkerVisible uses.
         */
        public void updateTraffics(MapNaviPath mapNaviPath) {
            if (mIsPathFinder) {
                return;
            }
            removeTraffics();
            if (mapNaviPath == null || mapNaviPath.getSteps() == null || mapNaviPath.getSteps().size() == 0) {
                return;
            }
            if (mIsWalkNavi) {
                return;
            }
            List<MapNaviLink> links = new ArrayList<MapNaviLink>();
            for (int i = 0; i < mapNaviPath.getSteps().size(); i++) {
                MapNaviStep step = mapNaviPath.getSteps().get(i);
                if (step.getLinks() != null && step.getLinks().size() > 0) {
                    for (int j = 0; j < step.getLinks().size(); j++) {
                        if (step.getLinks().get(j) != null) {
                            links.add(step.getLinks().get(j));
                        }
                    }
                }
            }
            for (int i = 0; i < links.size(); i++) {
                MapNaviLink mapNaviLink = links.get(i);
                if (mapNaviLink.getTrafficLights()) {
                    if (mapNaviLink.getCoords().size() >= 1) {
                        Marker trafficsMarker = mMap
                                .addMarker(new MarkerOptions()
                                        .anchor(0.5f, 0.5f)
                                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.navi_traffic_light))
                                        .position(new LatLng(mapNaviLink.getCoords().get(mapNaviLink.getCoords().size() - 1).getLatitude(),
                                                mapNaviLink.getCoords().get(mapNaviLink.getCoords().size() - 1).getLongitude()))
                                        .zIndex(mCarItem.getEndZIndex()));

                        mTrafficLightMarkers.add(trafficsMarker);
                        if (mMap != null) {
                            trafficsMarker.setVisible(mMap.getCameraPosition().zoom > 14f);
                        }
                    }
                }
            }
        }

        private List<LatLng> mWayPoints = new ArrayList<LatLng>();
        private List<Marker> mWayPointsMarkers = new ArrayList<Marker>();

        /**
         * A path without waypoints leaves the previous markers untouched. With two or more
         * waypoints the first three get numbered icons and the rest a generic one; a single
         * waypoint gets the generic icon.
         */
        public void updateWayPoints(MapNaviPath mapNaviPath) {
            if (mapNaviPath == null) {
                return;
            }
            if (mapNaviPath.getWayPoint() == null || mapNaviPath.getWayPoint().isEmpty()) {
                return;
            }
            mWayPoints.clear();

            if (mWayPointsMarkers.size() > 0) {
                for (Marker marker : mWayPointsMarkers) {
                    marker.remove();
                }
            }
            mWayPointsMarkers.clear();

            List<NaviLatLng> coords = mapNaviPath.getWayPoint();
            if (coords.size() > 1) {
                for (int i = 0, size = coords.size(); i < size; i++) {
                    NaviLatLng coord = coords.get(i);
                    mWayPoints.add(RouteHelper.convertToLatLng(coord));
                    LatLng position = new LatLng(coord.getLatitude(), coord.getLongitude());
                    int icon = R.drawable.mk_waypt;
                    if (i == 0) {
                        icon = R.drawable.mk_waypt_1;
                    } else if (i == 1) {
                        icon = R.drawable.mk_waypt_2;
                    } else if (i == 2) {
                        icon = R.drawable.mk_waypt_3;
                    }

                    Marker wayPtMarker = mMap.addMarker(new MarkerOptions()
                            .anchor(0.5f, 1f)
                            .icon(BitmapDescriptorFactory.fromResource(icon))
                            .position(position));
                    mWayPointsMarkers.add(wayPtMarker);
                }
            } else {
                NaviLatLng coord = coords.get(0);
                mWayPoints.add(RouteHelper.convertToLatLng(coord));
                LatLng position = new LatLng(coord.getLatitude(),
                        coord.getLongitude());
                int icon = R.drawable.mk_waypt;
                Marker wayPtMarker = mMap
                        .addMarker(new MarkerOptions()
                                .anchor(0.5f, 1f)
                                .icon(BitmapDescriptorFactory.fromResource(icon))
                                .position(position));
                mWayPointsMarkers.add(wayPtMarker);
            }
        }

        /**
         * Removes every light from the map before clearing the list, so a rebuild starts from an
         * empty set.
         */
        public void removeTraffics() {
            for (int i = 0; i < mTrafficLightMarkers.size(); i++) {
                mTrafficLightMarkers.get(i).remove();
            }
            mTrafficLightMarkers.clear();
        }

        public List<LatLng> getWayPoints() {
            return mWayPoints;
        }

        public int getArrowColor() {
            return mArrowColor;
        }

        public int getArrowWidth() {
            return mArrowWidth;
        }

        public List<LatLng> getArrowPoints() {
            return mArrowPoints;
        }

        public float getCarZIndex() {
            return 6.2f;
        }

        public float getEndZIndex() {
            return 2.1f;
        }
    }

    /**
     * Owns the map objects for one route. The main textured line and traffic-coloured segments are
     * drawn in two sets: coloured ones for the selected look and grey ones shown only when
     * unselected. It also owns a direction line, start and end markers and waypoint markers. The
     * Item supplies all points and icons.
     */
    class Layer {

        private Item mItem;
        private Polyline mLine;// 规划路线
        private boolean mSelected = false;
        private Polyline mCoverLine;
        private Polyline mDirLine;// 方向线
        private Polygon mCoverPolygon;// 遮罩
        private List<Polyline> mTmcLines = new ArrayList<Polyline>();// 交通lineList
        private List<Polyline> mUnselectedTmcLines = new ArrayList<Polyline>();
        private Marker mStartMarker;
        private Marker mEndMarker;
        private List<Marker> mWayMarkers = new ArrayList<Marker>();

        public Polyline getPloyline() {
            return mLine;
        }

        /**
         * The map objects are created later by update(); until then every polyline field is null.
         */
        public Layer(Item item) {
            this.mItem = item;
        }

        public Item getItem() {
            return mItem;
        }

        /**
         * Removes every map object this layer owns and nulls the references, so update() can
         * rebuild them from scratch.
         */
        public void clear() {
            if (mLine != null) {
                mLine.remove();
                mLine = null;
            }
            for (Polyline traffic : mTmcLines) {
                traffic.remove();
            }
            mTmcLines.clear();

            for (Polyline tmcLine : mUnselectedTmcLines) {
                tmcLine.remove();
            }
            mUnselectedTmcLines.clear();

            if (mDirLine != null) {
                mDirLine.remove();
                mDirLine = null;
            }
            if (mCoverLine != null) {
                mCoverLine.remove();
                mCoverLine = null;
            }
            if (mStartMarker != null) {
                mStartMarker.remove();
                mStartMarker = null;
            }
            if (mEndMarker != null) {
                mEndMarker.remove();
                mEndMarker = null;
            }
            if (mWayMarkers.size() > 0) {
                for (Marker marker : mWayMarkers) {
                    marker.remove();
                }
                mWayMarkers.clear();
            }
            if (mCoverPolygon != null) {
                mCoverPolygon.remove();
                mCoverPolygon = null;
            }
        }

        /**
         * Keeps the selection rules while toggling. Grey traffic lines and the cover line show
         * only when unselected, and the direction line only when selected. Hiding turns everything
         * off.
         */
        public void setVisible(boolean visible) {
            if (mLine != null) {
                mLine.setVisible(visible);
            }

            for (Polyline traffic : mTmcLines) {
                traffic.setVisible(visible);
            }

            for (Polyline tmcLine : mUnselectedTmcLines) {
                tmcLine.setVisible(visible && !mSelected);
            }

            if (mCoverLine != null) {
                if (visible) {
                    mCoverLine.setVisible(!mSelected);
                } else {
                    mCoverLine.setVisible(false);
                }
            }
            if (mStartMarker != null) {
                mStartMarker.setVisible(visible);
            }
            if (mEndMarker != null) {
                mEndMarker.setVisible(visible);
            }
            if (mWayMarkers.size() > 0) {
                for (Marker marker : mWayMarkers) {
                    marker.setVisible(visible);
                }
            }
            if (mCoverPolygon != null) {
                mCoverPolygon.setVisible(visible);
            }
            if (mDirLine != null) {
                if (visible) {
                    mDirLine.setVisible(mSelected);
                } else {
                    mDirLine.setVisible(false);
                }
            }
        }

        /**
         * True when the polyline is any of this layer's lines, so a tap on a traffic segment
         * selects the route too. Comparing against a null field returns false.
         */
        public boolean checkSelected(Polyline dest) {
            if (dest.equals(mLine)) {
                return true;
            }
            for (Polyline tmcLine : mTmcLines) {
                if (dest.equals(tmcLine)) {
                    return true;
                }
            }
            for (Polyline tmcLine : mUnselectedTmcLines) {
                if (dest.equals(tmcLine)) {
                    return true;
                }
            }
            if (dest.equals(mDirLine)) {
                return true;
            }
            if (dest.equals(mCoverLine)) {
                return true;
            }
            return false;
        }

        /**
         * A selected layer puts its line and coloured segments at z 1.2 and the direction line at
         * 1.3, and hides the grey segments. An unselected one drops to 1.0 and shows the grey
         * segments over the coloured ones at the same z.
         */
        public void select(boolean selected) {
            mSelected = selected;
            if (mDirLine != null) {
                mDirLine.setVisible(mSelected);
            }

            if (selected) {
                if (mLine != null) {
                    mLine.setZIndex(1.2f);
                }
                for (Polyline tmcLine : mTmcLines) {
                    tmcLine.setZIndex(1.2f);
                }
                for (Polyline tmcLine : mUnselectedTmcLines) {
                    tmcLine.setVisible(false);
                }
                if (mDirLine != null) {
                    mDirLine.setZIndex(1.3f);
                }
            } else {
                if (mLine != null) {
                    mLine.setZIndex(1.0f);
                }
                for (Polyline tmcLine : mTmcLines) {
                    tmcLine.setZIndex(1.0f);
                }
                for (Polyline tmcLine : mUnselectedTmcLines) {
                    tmcLine.setZIndex(1.0f);
                    tmcLine.setVisible(true);
                }
                if (mDirLine != null) {
                    mDirLine.setZIndex(1.0f);
                }
            }
        }

        /**
         * Rebuilds the lines from the Item in drawing order. Start, end and waypoint markers are
         * added only if missing. Callers must follow with select, since new lines carry no
         * selection z-index.
         */
        public void update() {
            updateLine();
            updateTmcLines();
            updateUnselectedTmcLines();
            updateDirLine();
            updateStartEndMarker();

        }

        /**
         * Adds a translucent polygon over four fixed corner coordinates at z 5, keeping it in
         * mCoverPolygon so clear removes it.
         */
        private void updateCoverPolygon() {
            LatLng pointUp = new LatLng(3.52, 135.2);
            LatLng pointLeft = new LatLng(3.52, 73.4);
            LatLng pointLeftUp = new LatLng(53.33, 73.4);
            LatLng pointUpUp = new LatLng(53.33, 135.2);
            List<LatLng> latLngList = new ArrayList<LatLng>();
            latLngList.add(pointUp);
            latLngList.add(pointLeft);
            latLngList.add(pointLeftUp);
            latLngList.add(pointUpUp);

            int fillColor = Color.argb(20, 0, 120, 120);
            PolygonOptions options = new PolygonOptions().addAll(latLngList).fillColor(fillColor).strokeColor(fillColor)
                    .strokeWidth(4f).zIndex(5f).visible(true);
            mCoverPolygon = mMap.addPolygon(options);

        }

        /**
         * The old line is removed and a new one is added each time, so references held elsewhere
         * to the previous polyline become stale.
         */
        private void updateLine() {
            if (mLine != null) {
                mLine.remove();
            }
            mLine = mMap.addPolyline(new PolylineOptions()
                    .setCustomTexture(BitmapDescriptorFactory.fromBitmap(getBitmapByIconId(mItem.getLineIcon())))
                    .width(mItem.getLineWidth())
                    .setUseTexture(true)
                    .addAll(mItem.getLinePoints()));
        }

        // 刷新交通线颜色
        private void updateTmcLines() {
            // The old segments are removed and one polyline is drawn per traffic segment of the
            // Item, using that segment's icon and width.
            for (Polyline traffic : mTmcLines) {
                traffic.remove();
            }
            mTmcLines.clear();
            // 刷新交通线颜色
            for (int i = 0; i < mItem.getTmcLineCount(); ++i) {
                int icon = mItem.getTmcLineIcon(i);
                int width = mItem.getTmcLineWidth(i);
                List<LatLng> txPoints = mItem.getTmcLinePoints(i);
                Polyline traffic = mMap.addPolyline(new PolylineOptions()
                        .setCustomTexture(BitmapDescriptorFactory.fromBitmap(getBitmapByIconId(icon)))
                        .width(width)
                        .setUseTexture(true)
                        .addAll(txPoints));

                mTmcLines.add(traffic);
            }
        }

        /**
         * Draws the same segments again with the unselected icons; select decides whether these
         * show.
         */
        private void updateUnselectedTmcLines() {
            for (Polyline polyline : mUnselectedTmcLines) {
                polyline.remove();
            }
            mUnselectedTmcLines.clear();
            // 刷新交通线颜色
            for (int i = 0; i < mItem.getTmcLineCount(); ++i) {
                int icon = mItem.getUnselectedTmcLineIcon(i);
                int width = mItem.getTmcLineWidth(i);
                List<LatLng> txPoints = mItem.getTmcLinePoints(i);
                Polyline tmcLine = mMap.addPolyline(new PolylineOptions()
                        .setCustomTexture(BitmapDescriptorFactory.fromBitmap(getBitmapByIconId(icon)))
                        .width(width)
                        .setUseTexture(true)
                        .addAll(txPoints));
                mUnselectedTmcLines.add(tmcLine);
            }
        }

        /**
         * Same points and width as the main line with the direction texture; select shows it only
         * for the selected route.
         */
        private void updateDirLine() {
            if (mDirLine != null) {
                mDirLine.remove();
            }
            mDirLine = mMap.addPolyline(new PolylineOptions()
                    .setCustomTexture(BitmapDescriptorFactory.fromBitmap(getBitmapByIconId(mItem.getDirLineIcon())))
                    .width(mItem.getLineWidth())
                    .setUseTexture(true)
                    .addAll(mItem.getLinePoints()));
        }

        /**
         * Same geometry as the main line with the cover texture; setVisible shows it only when the
         * layer is unselected.
         */
        private void updateCoverLine() {
            if (mCoverLine != null) {
                mCoverLine.remove();
            }
            mCoverLine = mMap.addPolyline(new PolylineOptions()
                    .setCustomTexture(BitmapDescriptorFactory.fromBitmap(getBitmapByIconId(mItem.getCoverLineIcon())))
                    .width(mItem.getLineWidth())
                    .setUseTexture(true)
                    .addAll(mItem.getLinePoints()));
        }

        /**
         * Markers are created once per layer and not moved afterwards, even when updatePath
         * changes the points. Path-finder mode gets no start marker. Waypoint markers are added
         * only while the layer has none, so repeated updates do not stack them.
         */
        private void updateStartEndMarker() {
            if (mStartMarker == null && mItem.getStartPosition() != null && !mIsPathFinder) {
                int icon = mItem.getStartIcon();
                LatLng position = new LatLng(mItem.getStartPosition().getLatitude(), mItem.getStartPosition().getLongitude());
                mStartMarker = mMap.addMarker(new MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromResource(icon))
                        .anchor(0.5f, 1f)
                        .position(position)
                        .zIndex(11f));
            }

            if (mEndMarker == null && mItem.getEndPosition() != null) {
                int icon = mItem.getEndIcon();
                LatLng position = new LatLng(mItem.getEndPosition().getLatitude(), mItem.getEndPosition().getLongitude());
                mEndMarker = mMap.addMarker(new MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromResource(icon))
                        .anchor(0.5f, 1f)
                        .position(position)
                        .zIndex(11f));
            }

            List<NaviLatLng> wayPoints = mItem.getWayPoints();
            if (wayPoints == null || wayPoints.size() <= 0 || mWayMarkers.size() != 0) {
                return;
            }

            if (wayPoints.size() > 1) {
                for (int i = 0, size = wayPoints.size(); i < size; i++) {

                    NaviLatLng coord = wayPoints.get(i);

                    LatLng position = new LatLng(coord.getLatitude(), coord.getLongitude());
                    int icon = R.drawable.mk_waypt;
                    if (i == 0) {
                        icon = R.drawable.mk_waypt_1;
                    } else if (i == 1) {
                        icon = R.drawable.mk_waypt_2;
                    } else if (i == 2) {
                        icon = R.drawable.mk_waypt_3;
                    }

                    Marker wayPtMarker = mMap.addMarker(new MarkerOptions()
                            .anchor(0.5f, 1f)
                            .icon(BitmapDescriptorFactory.fromResource(icon))
                            .position(position));

                    mWayMarkers.add(wayPtMarker);
                }
            } else {
                NaviLatLng coord = wayPoints.get(0);
                LatLng position = new LatLng(coord.getLatitude(), coord.getLongitude());
                int icon = R.drawable.mk_waypt;
                Marker wayPtMarker = mMap.addMarker(new MarkerOptions()
                        .anchor(0.5f, 1f)
                        .icon(BitmapDescriptorFactory.fromResource(icon))
                        .position(position));

                mWayMarkers.add(wayPtMarker);
            }
        }
    }

    /**
     * Route data for one Layer, derived from a MapNaviPath: line points and icon, traffic segments
     * with icons and widths, direction icon and waypoints. Its route index is passed to the
     * traffic computation.
     */
    class Item {
        private NaviLatLng mStartPoint;// 起点
        private NaviLatLng mEndPoint;// 终点
        private int mLineIcon;
        private int mLineWidth;
        private List<LatLng> mLinePoints = new ArrayList<LatLng>();

        private List<Integer> mTmcLineIcons = new ArrayList<Integer>();
        private List<Integer> mTmcLineUnselsectedIcons = new ArrayList<Integer>();
        private List<Integer> mTmcLineWidths = new ArrayList<Integer>();
        private List<List<LatLng>> mTmcLinePoints = new ArrayList<List<LatLng>>();
        private int mDirLineIcon;
        private List<NaviLatLng> mWayPoints = new LinkedList<NaviLatLng>();
        private List<Marker> mWayPointsMarkers = new ArrayList<Marker>();
        public MapNaviPath mPath;

        /**
         * The build parameter is stored as the route index used by initTmcLines; the lines,
         * traffic segments, direction icon and waypoints are then computed in that order.
         */
        public Item(NaviLatLng startPoint, NaviLatLng endPoint, MapNaviPath mapNaviPath, int build) {
            this.mStartPoint = startPoint;
            this.mEndPoint = endPoint;
            this.mPath = mapNaviPath;
            this.index = build;
            initLine();
            initTmcLines();
            initDirLine();

            initWayPoints(mapNaviPath);

        }

        /**
         * Reloads everything for a new path. The waypoint markers this Item added are replaced
         * only when the new path has waypoints.
         */
        public void updatePath(NaviLatLng startPoint, NaviLatLng endPoint, MapNaviPath mapNaviPath, int build) {
            this.mStartPoint = startPoint;
            this.mEndPoint = endPoint;
            this.mPath = mapNaviPath;
            this.index = build;
            initLine();
            initTmcLines();

            initDirLine();

            initWayPoints(mapNaviPath);

        }

        /**
         * Adds its own waypoint markers to the map, kept in this Item's list apart from Layer's
         * and CarItem's markers. A path without waypoints leaves the earlier ones in place.
         */
        public void initWayPoints(MapNaviPath mapNaviPath) {
            if (mapNaviPath == null) {
                return;
            }
            if (mapNaviPath.getWayPoint() == null || mapNaviPath.getWayPoint().isEmpty()) {
                return;
            }
            mWayPoints.clear();
            if (mWayPointsMarkers.size() > 0) {
                for (Marker marker : mWayPointsMarkers) {
                    marker.remove();
                }
            }

            mWayPointsMarkers.clear();

            List<NaviLatLng> coords = mapNaviPath.getWayPoint();
            if (coords.size() > 1) {
                for (int i = 0, size = coords.size(); i < size; i++) {
                    NaviLatLng coord = coords.get(i);
                    mWayPoints.add(coord);
                    LatLng position = new LatLng(coord.getLatitude(), coord.getLongitude());
                    int icon = R.drawable.mk_waypt;
                    if (i == 0) {
                        icon = R.drawable.mk_waypt_1;
                    } else if (i == 1) {
                        icon = R.drawable.mk_waypt_2;
                    } else if (i == 2) {
                        icon = R.drawable.mk_waypt_3;
                    }

                    Marker wayPtMarker = mMap.addMarker(new MarkerOptions()
                            .anchor(0.5f, 1f)
                            .icon(BitmapDescriptorFactory.fromResource(icon))
                            .position(position));
                    mWayPointsMarkers.add(wayPtMarker);
                }
            } else {
                NaviLatLng coord = coords.get(0);
                mWayPoints.add(coord);
                LatLng position = new LatLng(coord.getLatitude(), coord.getLongitude());
                int icon = R.drawable.mk_waypt;
                Marker wayPtMarker = mMap.addMarker(new MarkerOptions()
                        .anchor(0.5f, 1f)
                        .icon(BitmapDescriptorFactory.fromResource(icon))
                        .position(position));
                mWayPointsMarkers.add(wayPtMarker);
            }
        }

        /**
         * Bounds-checked: a position past the end of either list does nothing to that list.
         */
        public void removeWayPoint(int pos) {
            if (mWayPointsMarkers.size() > pos) {
                mWayPointsMarkers.get(pos).remove();
            }
            if (mWayPoints.size() > pos) {
                mWayPoints.remove(pos);
            }
        }

        /**
         * The icon and width are recomputed each time; the points are cleared and refilled from
         * the path, or left empty when there is no path.
         */
        private void initLine() {
            mLineIcon = OverlayMarker.getIcon(17);
            mLineWidth = ResUtil.dipToPixel(mContext, LINEDEFAULTWIDTH);
            if (mPath == null) {
                mLinePoints.clear();
            } else {
                mLinePoints.clear();

                for (NaviLatLng coord : mPath.getCoordList()) {
                    mLinePoints.add(RouteHelper.convertToLatLng(coord));
                }
            }
        }

        /**
         * Route index set by the constructor and updatePath and used only for the traffic
         * computation.
         */
        private int index;// 路线索引

        /** 刷新交通线 颜色 **/
        public void initTmcLines() {
            // RouteHelper.calcTmcInfo returns (points, status) pairs. Each pair adds a selected
            // icon, a grey icon, a width and a point list at the same position in the four lists,
            // so getTmcLineCount and the getters share one index.
            mTmcLineIcons.clear();
            mTmcLineUnselsectedIcons.clear();
            mTmcLineWidths.clear();
            mTmcLinePoints.clear();
            List<Pair<List<LatLng>, Integer>> pairList = RouteHelper.calcTmcInfo(index, MapNavi.getInstance(mContext), mPath);
            for (Pair<List<LatLng>, Integer> pair : pairList) {
                mTmcLineIcons.add(RouteHelper.convertTmcStatusToIcon(pair.second));
                mTmcLineUnselsectedIcons.add(RouteHelper.convertUnselsectedTmcStatusToIcon(pair.second));
                mTmcLineWidths.add(Integer.valueOf(ResUtil.dipToPixel(mContext, LINEDEFAULTWIDTH)));
                mTmcLinePoints.add(pair.first);
            }

        }

        /** 刷新交通线 颜色 **/
        public void updateTmcLines(MapNaviPath mPath) {
            // Same as initTmcLines but calls the calcTmcInfo overload without the route index. The
            // parameter shadows the field, so the stored path is not replaced.
            mTmcLineIcons.clear();
            mTmcLineUnselsectedIcons.clear();
            mTmcLineWidths.clear();
            mTmcLinePoints.clear();
            List<Pair<List<LatLng>, Integer>> pairList = RouteHelper.calcTmcInfo(MapNavi.getInstance(mContext), mPath);
            for (Pair<List<LatLng>, Integer> pair : pairList) {
                mTmcLineIcons.add(RouteHelper.convertTmcStatusToIcon(pair.second));
                mTmcLineUnselsectedIcons.add(RouteHelper.convertUnselsectedTmcStatusToIcon(pair.second));
                mTmcLineWidths.add(Integer.valueOf(ResUtil.dipToPixel(mContext, LINEDEFAULTWIDTH)));
                mTmcLinePoints.add(pair.first);
            }

        }

        /**
         * Only the icon changes; the direction line reuses the main line's points and width.
         */
        private void initDirLine() {
            mDirLineIcon = OverlayMarker.getIcon(16);
        }

        public int getLineIcon() {
            return mLineIcon;
        }

        public int getLineWidth() {
            return mLineWidth;
        }

        public List<LatLng> getLinePoints() {
            return mLinePoints;
        }

        /**
         * The point list decides the count; the icon and width lists are filled in step with it.
         */
        public int getTmcLineCount() {
            return mTmcLinePoints.size();
        }

        public int getTmcLineIcon(int i) {
            return mTmcLineIcons.get(i);
        }

        public int getUnselectedTmcLineIcon(int i) {
            return mTmcLineUnselsectedIcons.get(i);
        }

        public int getTmcLineWidth(int i) {
            return mTmcLineWidths.get(i);
        }

        public List<LatLng> getTmcLinePoints(int i) {
            return mTmcLinePoints.get(i);
        }

        public int getDirLineIcon() {
            return mDirLineIcon;
        }

        public NaviLatLng getStartPosition() {
            return mStartPoint;
        }

        public List<NaviLatLng> getWayPoints() {

            return mWayPoints;
        }

        public NaviLatLng getEndPosition() {
            return mEndPoint;
        }

        public int getCoverLineIcon() {
            return R.drawable.navi_cover;
        }

        public int getEndIcon() {
            return R.drawable.bus_end_icon;
        }

        public int getStartIcon() {
            return R.drawable.bus_start_icon;
        }

    }

    /**
     * Data and view for one alternative-route bubble. calculateLine fills the route totals and
     * anchor point, and showRouteMsgMarker turns them into a marker whose text compares this route
     * with the navigation path.
     */
    class NaviTipBean {
        boolean isSelected;// 小弹窗是否被选中
        LatLng latLng; // 地址经纬度
        int time; // 时间（秒）
        String roadName; // 经过的路名
        int trafficNum; // 红绿灯个数
        Marker marker; // 对应的marker
        private ViewHolder object;// 小弹窗视图
        private View view;
        int pathLength;

        public void setMarker(Marker marker) {
            this.marker = marker;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean isSelected) {
            this.isSelected = isSelected;
        }

        public LatLng getLatLng() {
            return latLng;
        }

        public void setLatLng(LatLng latLng) {
            this.latLng = latLng;
        }

        public int getTime() {
            return time;
        }

        public void setTime(int time) {
            this.time = time;
        }

        public String getRoadName() {
            return roadName;
        }

        public void setRoadName(String roadName) {
            this.roadName = roadName;
        }

        public int getTrafficNum() {
            return trafficNum;

        }

        public void setTrafficNum(int trafficNum) {
            this.trafficNum = trafficNum;
        }

        public int getPathLength() {
            return pathLength;
        }

        public void setPathLength(int length) {
            this.pathLength = length;
        }

        /**
         * Same as setMarker; showRouteMsgMarker uses this name when it first creates the bubble
         * marker.
         */
        public void bindMarker(Marker marker) {
            this.marker = marker;
        }

        public Marker getMarker() {

            return marker;
        }

        public void setView(View view) {
            this.view = view;
        }

        public View getView() {

            return view;
        }

        public ViewHolder getObject() {
            return object;
        }

        public void setObject(ViewHolder object) {
            this.object = object;
        }

        /**
         * Removes the marker and drops the view references but keeps latLng and the route totals,
         * so the bean can be redrawn.
         */
        public void clear() {
            if (marker != null) {
                marker.remove();
            }
            marker=null;
            object=null;
            view=null;
        }
    }

    /**
     * Runs only for two or more routes. Each route i gets a screen reference point at x = width /
     * 3 × (i + 1). At zoom 17 or above y is 2/3 of the height; below, y = height / 3 × 2 / 3 × (i
     * + 1) in integer steps. Example at 1080 × 1920: route 1 below zoom 17 gets (720, 852). The
     * bubble goes to the route's nearest qualifying point.
     */
    public void calculateLine() {
        // 计算每条路线上距离参考点最近的弹窗位置
        List<MapNaviPath> mapNaviPaths = MapNavi.getInstance(mContext).getNaviPaths();
        if (mapNaviPaths.size() <= 1) {
            return;
        }
        List<List<LatLng>> coords = new ArrayList<>();
        for (int i = 0; i < mapNaviPaths.size(); i++) {
            Projection projection = mMap.getProjection();
            Point point = new Point();
            if (mMap.getCameraPosition().zoom >= 17) {
                point.set(ScreenUtil.getScreenWidth(mContext) / 3 * (i + 1), ScreenUtil.getScreenHeight(mContext) / 3 * 2);
            } else {
                point.set(ScreenUtil.getScreenWidth(mContext) / 3 * (i + 1), ScreenUtil.getScreenHeight(mContext) / 3 * 2 / 3 * ((i + 1)));

            }
            screenCenterLatLng = projection.fromScreenLocation(point);
            MapNaviPath path = mapNaviPaths.get(i);
            ArrayList<LatLng> strings = new ArrayList<>();
            strings.addAll(RouteHelper.convertToLatLngs(path.getCoordList()));

            // 去掉与其他路线重合的点
            if (mapNaviPaths.size() == 2) {
                List<LatLng> latLngs = RouteHelper.convertToLatLngs(mapNaviPaths.get(1 - i).getCoordList());
                strings.removeAll(latLngs);
            } else if (mapNaviPaths.size() == 3) {
                switch (i) {
                    case 0:
                        strings.removeAll(RouteHelper.convertToLatLngs(mapNaviPaths.get(1).getCoordList()));
                        strings.removeAll(RouteHelper.convertToLatLngs(mapNaviPaths.get(2).getCoordList()));
                        break;
                    case 1:
                        strings.removeAll(RouteHelper.convertToLatLngs(mapNaviPaths.get(0).getCoordList()));
                        strings.removeAll(RouteHelper.convertToLatLngs(mapNaviPaths.get(2).getCoordList()));
                        break;
                    case 2:
                        strings.removeAll(RouteHelper.convertToLatLngs(mapNaviPaths.get(0).getCoordList()));
                        strings.removeAll(RouteHelper.convertToLatLngs(mapNaviPaths.get(1).getCoordList()));
                        break;
                }
            }
            coords.add(strings);
            float tmcDistance = 0;
            if (mNaviTipBeanArray[i] == null) {
                mNaviTipBeanArray[i] = new MultiRouteNaviOverlay.NaviTipBean();
            }
            // The totals are copied here for showRouteMsgMarker to compare against the current
            // navigation path.
            mNaviTipBeanArray[i].setTime(mapNaviPaths.get(i).getAllTime());
            mNaviTipBeanArray[i].setTrafficNum(mapNaviPaths.get(i).getTrafficLightCount());
            mNaviTipBeanArray[i].setPathLength(mapNaviPaths.get(i).getAllLength());
            mNaviTipBeanArray[i].setSelected(mSelectedIndex == i);

            // The first point seeds the choice even if it is off screen; any later point equal to
            // it is found by indexOf at 0 and reseeds. Later points win if closer and on screen;
            // at zoom 17 or above they must also lie in the top 66% of the screen.
            for (LatLng latLng : coords.get(i)) {
                float distance = MapUtils.calculateLineDistance(latLng, screenCenterLatLng);
                if (coords.get(i).indexOf(latLng) == 0) {
                    tmcDistance = distance;
                    mNaviTipBeanArray[i].setLatLng(latLng);
                } else if (mMap.getCameraPosition().zoom >= 17) {
                    int y = mMap.getProjection().toScreenLocation(latLng).y;
                    if (distance < tmcDistance && isLatLngInScreen(latLng) && y > 0 && y < ScreenUtil.getScreenHeight(mContext) * 0.66) {
                        tmcDistance = distance;
                        mNaviTipBeanArray[i].setLatLng(latLng);
                    }
                } else {
                    // 小于17 看当前点是否在屏幕内。
                    if (distance < tmcDistance && isLatLngInScreen(latLng)) {
                        tmcDistance = distance;
                        mNaviTipBeanArray[i].setLatLng(latLng);
                    }
                }

            }

        }

    }

    /**
     * Removes the bubble markers but keeps the beans, so calculateLine refills them in place.
     */
    public void clearNaviTipArray() {
        for (NaviTipBean naviTipBean : mNaviTipBeanArray) {
            if(naviTipBean!=null)
            {
                naviTipBean.clear();
            }
        }

    }

    /**
     * Returns at once in single-line mode or during a refresh. Bubbles are recomputed when asked
     * or when isReCalculate finds a stale one. Each bean is redrawn when forced or when its marker
     * is missing or off screen. A missing projection or anchor point ends the whole pass, so later
     * slots are skipped. The selected route's bubble is hidden.
     */
    public void showRouteMsgMarker(boolean reCalculate, boolean isReDraw) {
        if (isShowOnlyLine||mIsRefresh) {
            return;
        }
        MapNaviPath naviPath = MapNavi.getInstance(mContext).getNaviPath();
        boolean isReCalculate = isReCalculate();
        if (isReCalculate || reCalculate) {
            clearNaviTipArray();
            calculateLine();
        }

        for (int i = 0; i < mNaviTipBeanArray.length; i++) {
            NaviTipBean naviTipBean = mNaviTipBeanArray[i];
            if (naviTipBean == null) {
                continue;
            }
            if (null != naviTipBean && !reCalculate && naviTipBean.getMarker() != null) {
                naviTipBean.getMarker().setVisible(!naviTipBean.isSelected());
                naviTipBean.getMarker().setZIndex(naviTipBean.isSelected() ? 2.1f : 2.2f);
            }
            if (isReDraw || reCalculate || naviTipBean.getMarker() == null || naviTipBean.getLatLng() == null || naviTipBean.getMarker().getPosition()==null||!isLatLngInScreen(naviTipBean.getMarker().getPosition())) {
                if (naviTipBean.getObject() == null) {
                    ViewHolder viewViewHolder = new MultiRouteNaviOverlay.ViewHolder();
                    viewViewHolder.routeTipLayout = LayoutInflater.from(mContext).inflate(R.layout.infowindow_multi_route_navi, null);
                    viewViewHolder.tvNaviTime = (TextView) viewViewHolder.routeTipLayout.findViewById(R.id.tv_navi_time);
                    viewViewHolder.tvPassRoad = (TextView) viewViewHolder.routeTipLayout.findViewById(R.id.tv_pass_road);
                    viewViewHolder.tvTrafficNum = (TextView) viewViewHolder.routeTipLayout.findViewById(R.id.tv_traffic_num);
                    viewViewHolder.imgTraffic = (ImageView) viewViewHolder.routeTipLayout.findViewById(R.id.traffic_img);
                    naviTipBean.setObject(viewViewHolder);
                }
                if (mMap == null || mMap.getProjection() == null) {
                    return;
                }
                if (naviTipBean == null || naviTipBean.getLatLng() == null) {
                    return;
                }
                Point point = mMap.getProjection().toScreenLocation(naviTipBean.getLatLng());

                ScreenUtil.getScreenHeight(mContext);
                int screenWidth = ScreenUtil.getScreenWidth(mContext);
                String time = "时间相近";
                // Compared with the current navigation path: a time gap over 60 s gets one prefix
                // when this route is slower and the other when faster, plus the formatted gap.
                // Smaller gaps keep the 'close' label. Example: 1500 s against 1380 s gives diff
                // 120, the slower prefix.
                int diff = naviTipBean.getTime() - naviPath.getAllTime();
                if (Math.abs(diff) > 60) {
                    time = (diff > 0 ? "慢" : "快") + RouteHelper.formatTime(Math.abs(diff));
                }


                // 距离差
                String passName = "距离相近";
                int lengthDiff = naviTipBean.getPathLength() - naviPath.getAllLength();
                // Length gaps over 50 get a more or less prefix with the formatted distance; the
                // traffic-light text shows the count difference, or the 'same' label when equal.
                if (Math.abs(lengthDiff) > 50) {
                    passName = (lengthDiff > 0 ? "多" : "少") + RouteHelper.formatDistance(Math.abs(lengthDiff), 1);
                }


                // 红绿灯个数差
                String trafficText = "相同";
                int trafficNumDiff = naviTipBean.getTrafficNum() - naviPath.getTrafficLightCount();
                if (trafficNumDiff != 0) {
                    trafficText = (trafficNumDiff > 0 ? "多" : "少") + Math.abs(trafficNumDiff) + "个";
                }
                naviTipBean.getObject().tvNaviTime.setText(time);
                naviTipBean.getObject().tvPassRoad.setText(passName);
                naviTipBean.getObject().tvTrafficNum.setText(trafficText);
                // All three texts and the icon take the highlight colour only when the time label
                // contains the faster prefix; length and lights do not affect the colour.
                naviTipBean.getObject().tvNaviTime.setTextColor(mContext.getResources().getColor(time.contains("快") ? R.color.blue_light : R.color.gray));
                naviTipBean.getObject().tvPassRoad.setTextColor(mContext.getResources().getColor(time.contains("快") ? R.color.blue_light : R.color.gray));
                naviTipBean.getObject().tvTrafficNum.setTextColor(mContext.getResources().getColor(time.contains("快") ? R.color.blue_light : R.color.gray));
                naviTipBean.getObject().imgTraffic.setImageResource(time.contains("快") ? R.drawable.route_traffic_p
                        : R.drawable.route_traffic);

                // A point in the left half of the screen gets the left bubble background and
                // anchor x 1, so the bubble sits left of its point; the right half gets the right
                // background and anchor 0.
                if (point.x < screenWidth / 2) {
                    naviTipBean.getObject().routeTipLayout.setBackgroundResource(R.drawable.navi_multi_route_day_bubble_left_top);

                } else {

                    naviTipBean.getObject().routeTipLayout.setBackgroundResource(R.drawable.navi_multi_route_day_bubble_right_top);

                }

                if (naviTipBean.getMarker() == null) {
                    naviTipBean.bindMarker(mMap.addMarker(new MarkerOptions()
                            .icon(BitmapDescriptorFactory.fromView(naviTipBean.getObject().routeTipLayout))
                            .position(naviTipBean.getLatLng())
                            .anchor(point.x < screenWidth / 2 ? 1 : 0, 1)
                            .clickable(true)
                            .zIndex(naviTipBean.isSelected() ? 2.1f : 2.2f)));
                } else {

                    naviTipBean.getMarker().setIcon(BitmapDescriptorFactory.fromView(naviTipBean.getObject().routeTipLayout));
                    naviTipBean.getMarker().setAnchor(point.x < screenWidth / 2 ? 1 : 0, 1);
                    naviTipBean.getMarker().setPosition(naviTipBean.getLatLng());

                }
                if (reCalculate) {
                    if (naviTipBean.getMarker() != null) {
                        naviTipBean.getMarker().setVisible(!naviTipBean.isSelected());
                        naviTipBean.getMarker().setZIndex(naviTipBean.isSelected() ? 2.1f : 2.2f);
                    }
                }
            }
        }
    }

    /** 点击小弹窗进行对应的切换 **/
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Any bubble matching the tapped marker selects its route. The method returns true for
        // every marker, so the tap is consumed even when no bubble matches.
        for (int i = 0; i < mNaviTipBeanArray.length; i++) {
            if (mNaviTipBeanArray[i]!=null&&mNaviTipBeanArray[i].getMarker()!=null&& marker.equals(mNaviTipBeanArray[i].getMarker())) {
                selectItem(i, false);
            }
        }

        return true;
    }

    /**
     * Returns true for every marker, so all marker events reach this overlay.
     */
    @Override
    public boolean checkEventMarker(Marker marker) {
        return true;
    }

    /**
     * Each route's links are flattened in step order and compared index by index up to the
     * shortest count. With two routes, the first differing link returns route 0's first coordinate
     * there. With three, route 0 is compared against 1 and 2 separately, all three switch cases
     * doing the same. The result may contain nulls, and a single route gives {null, null}.
     */
    private LatLng[] calculateCrossLatlng() {
        List<MapNaviPath> mapNaviPaths = MapNavi.getInstance(mContext).getNaviPaths();
        List<List<MapNaviLink>> listLink = new ArrayList<List<MapNaviLink>>();
        int minSize = 0;
        for (MapNaviPath path : mapNaviPaths) {
            List<MapNaviStep> steps = path.getSteps();

            ArrayList<MapNaviLink> endLinks = new ArrayList<MapNaviLink>();
            for (MapNaviStep step : steps) {
                if (step != null) {
                    if (step.getLinks() != null) {
                        endLinks.addAll(step.getLinks());

                    }
                }
            }
            listLink.add(endLinks);
            // 将最小的links数量的路线保存起来
            if (minSize == 0) {
                minSize = endLinks.size();
            }
            if (minSize > endLinks.size()) {
                minSize = endLinks.size();
            }
        }
        int size = minSize;
        LatLng latLng1 = null;
        LatLng latLng2 = null;
        for (int i = 0; i < size; i++) {

            if (listLink.size() == 2) {
                // 两条路线相互比较获取相交点即可
                MapNaviLink mapNaviLink = listLink.get(0).get(i);
                MapNaviLink mapNaviLink1 = listLink.get(1).get(i);
                if (mapNaviLink.getMapid() != mapNaviLink1.getMapid()
                        || mapNaviLink.getLinkid() != mapNaviLink1.getLinkid()) {
                    NaviLatLng naviLatLng = mapNaviLink.getCoords().get(0);
                    LatLng latLng = RouteHelper.convertToLatLng(naviLatLng);
                    return new LatLng[]{latLng};
                }
            } else if (listLink.size() == 3) {
                // 三条路线如果获取到了就不再获取了
                MapNaviLink mapNaviLink = listLink.get(0).get(i);
                MapNaviLink mapNaviLink1 = listLink.get(1).get(i);
                MapNaviLink mapNaviLink2 = listLink.get(2).get(i);
                // 这里已经有点的信息了就不再往下获取了
                if (latLng1 != null && latLng2 != null) {
                    return new LatLng[]{latLng1, latLng2};
                }
                switch (mSelectedIndex) {
                    case 0:
                        if (latLng1 == null) {
                            latLng1 = calculateLink(mapNaviLink, mapNaviLink1);
                        }
                        if (latLng2 == null) {
                            latLng2 = calculateLink(mapNaviLink, mapNaviLink2);

                        }
                        break;
                    case 1:
                        if (latLng1 == null) {
                            latLng1 = calculateLink(mapNaviLink, mapNaviLink1);
                        }
                        if (latLng2 == null) {
                            latLng2 = calculateLink(mapNaviLink, mapNaviLink2);

                        }
                        break;
                    case 2:
                        if (latLng1 == null) {
                            latLng1 = calculateLink(mapNaviLink, mapNaviLink1);
                        }
                        if (latLng2 == null) {
                            latLng2 = calculateLink(mapNaviLink, mapNaviLink2);

                        }
                        break;

                }
            }
        }
        return new LatLng[]{latLng1, latLng2};
    }

    /**
     * Links match when both map id and link id are equal; otherwise the other route's first link
     * coordinate is returned as its divergence point.
     */
    private LatLng calculateLink(MapNaviLink mapNaviLink, MapNaviLink mapNaviLink1) {
        if (mapNaviLink.getMapid() == mapNaviLink1.getMapid()
                && mapNaviLink.getLinkid() == mapNaviLink1.getLinkid()) {
            return null;
        } else {
            NaviLatLng naviLatLng = mapNaviLink1.getCoords().get(0);
            return RouteHelper.convertToLatLng(naviLatLng);
        }

    }

    /**
     * Sets the index only; layers, MapNavi and bubbles are not updated, unlike selectItem.
     */
    public void setSelectedIndex(int mSelectedIndex) {
        this.mSelectedIndex = mSelectedIndex;
    }

    public int getSelectedIndex() {
        return mSelectedIndex;
    }

    /**
     * 判断当前点是否在屏幕内
     */
    private boolean isLatLngInScreen(LatLng point) {
        // Uses the full screen size, not the map view's, and strict bounds, so a point exactly on
        // an edge counts as outside.
        Projection projection = mMap.getProjection();
        Point screenPoint = projection.toScreenLocation(point);
        return screenPoint.x > 0 &&
                screenPoint.x < ScreenUtil.getScreenWidth(mContext) &&
                screenPoint.y > 0 &&
                screenPoint.y < ScreenUtil.getScreenHeight(mContext);
    }

    /**
     * Lights show only above zoom 14, the same threshold updateTraffics applies when it creates
     * them.
     */
    public void setTrafficMarkerVisible(float zoom) {
        for (int i = 0; i < mTrafficLightMarkers.size(); i++) {
            if (zoom > 14f) {
                mTrafficLightMarkers.get(i).setVisible(true);
            } else {
                mTrafficLightMarkers.get(i).setVisible(false);
            }
        }
    }

    /**
     * After each camera move in multi-route mode, bubbles are redrawn only where isReCalculate or
     * the per-bean checks find them stale.
     */
    @Override
    public void onCameraChangeFinish(CameraPosition position) {
        super.onCameraChangeFinish(position);
        // 判断当前是否小弹窗还在范围内部

        if ((!mIsSimMode && !isShowOnlyLine) || mIsDebug) {
            showRouteMsgMarker(false, false);
        }

    }

    /**
     * The compass marker turns with the map bearing on every camera change.
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        super.onCameraChange(cameraPosition);
        if (mCompassCircle != null) {
            mCompassCircle.setRotateAngle(cameraPosition.bearing);
        }
    }

    /**
     * 计算当前的地图中的一些marker是否在屏幕外面
     *
     * @return
     */
    private boolean isReCalculate() {
        // Below zoom 17, any empty slot or bubble off screen triggers a recalculation. With two
        // routes the third slot stays null, so this returns true at every such zoom. At 17 and
        // above, it triggers when the car is within 300 m of any crossing point.
        if (mMap.getCameraPosition().zoom < 17) {
            for (NaviTipBean naviTipBean : mNaviTipBeanArray) {
                if (naviTipBean == null || naviTipBean.getMarker() == null || !isLatLngInScreen(naviTipBean.getMarker().getPosition())) {
                    return true;

                }
            }

        } else {
            if (mCrossLatLngs != null && mCrossLatLngs.length > 0) {
                for (LatLng latLng : mCrossLatLngs) {
                    if (latLng != null) {
                        float distance = MapUtils.calculateLineDistance(latLng, mCarItem.getCarPosition());
                        if (distance < 300) {
                            return true;

                        }

                    }

                }

            }
        }
        return false;
    }

    /**
     * Switches to the arrival view on layer 0. Route traffic, direction line and arrow go, and the
     * end marker is swapped for an arrival one. Rendering stops before the car markers are
     * replaced by a start marker at the line's first point. Traffic refresh stops, the map turns
     * north and fits the route. A half-transparent dark polygon at z 1.5 covers fixed corners, and
     * the main line, raised to z 2, stays above it.
     */
    public void setArriveOverlay() {
        if(mPassLine != null) {
            mPassLine.remove();
            mPassLine = null;
        }

        if (mLayers.get(0).mLine != null) {
            mLayers.get(0).mLine.setVisible(true);
            mLayers.get(0).mLine.setZIndex(2);
        }

        if (mPassLine != null) {
            mPassLine.setVisible(true);
            mPassLine = null;
        }
        for (Polyline polyline : mLayers.get(0).mTmcLines) {
            polyline.remove();
        }
        mLayers.get(0).mTmcLines.clear();

        if (mLayers.get(0).mDirLine != null) {
            mLayers.get(0).mDirLine.remove();
            mLayers.get(0).mDirLine = null;
        }
        if (mArrow != null) {
            mArrow.remove();
            mArrow = null;
        }


        if (mLayers.get(0).mEndMarker != null) {
            int endIconId = OverlayMarker.getIcon(13);
            mArriveEndMarker = mMap.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromBitmap(getBitmapByIconId(endIconId)))
                    .anchor(0.5f, 1f)
                    .zIndex(mCarItem.getEndZIndex())
                    .position(mLayers.get(0).mEndMarker.getPosition()));
            mLayers.get(0).mEndMarker.remove();
            mLayers.get(0).mEndMarker = null;
        }


        // The render timer stops first, so no tick uses a car marker removed below or moves the
        // camera after it is fitted below.
        mCarRender.clear();
        if (mStrongCarMarker != null) {
            int startIconId = OverlayMarker.getIcon(25);
            if (mLayers.get(0).mLine != null) {
                mArriveStartMarker = mMap.addMarker(new MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromBitmap(getBitmapByIconId(startIconId)))
                        .anchor(0.5f, 1f)
                        .zIndex(mCarItem.getEndZIndex())
                        .position(mLayers.get(0).mLine.getPoints().get(0)));
            }

            mStrongCarMarker.remove();
            mStrongCarMarker = null;
            if (mLayers.get(0).mStartMarker != null) {
                mLayers.get(0).mStartMarker.remove();
                mLayers.get(0).mStartMarker = null;
            }
        }

        if (mWeakCarMarker != null) {
            mWeakCarMarker.remove();
            mWeakCarMarker = null;
        }

        if (mCompassCircle != null) {
            mCompassCircle.remove();
            mCompassCircle = null;
        }

        // The traffic refresh stops too.
        mTmcUpdateTimer.stop();
        mMap.moveCamera(CameraUpdateFactory.changeBearing(0f));

        MapNaviPath naviPath = MapNavi.getInstance(mContext).getNaviPath();
        int vertaical_normal = ResUtil.dipToPixel(mContext, 20);
        int right = ResUtil.dipToPixel(mContext, 50);
        int bottom = ResUtil.dipToPixel(mContext, 250);
        if (naviPath != null && naviPath.getCoordList() != null) {
            mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(
                    RouteHelper.naviLatLngToLatLngBounds(naviPath.getCoordList()), vertaical_normal, vertaical_normal, right, bottom));
        }
        LatLng pointUp = new LatLng(3.52, 135.2);
        LatLng pointLeft = new LatLng(3.52, 73.4);
        LatLng pointLeftUp = new LatLng(53.33, 73.4);
        LatLng pointUpUp = new LatLng(53.33, 135.2);
        List<LatLng> latLngList = new ArrayList<LatLng>();
        latLngList.add(pointUp);
        latLngList.add(pointLeft);
        latLngList.add(pointLeftUp);
        latLngList.add(pointUpUp);

        int fillColor = Color.argb(127, 0, 0, 0);
        PolygonOptions options = new PolygonOptions().
                addAll(latLngList)
                .fillColor(fillColor)
                .strokeColor(fillColor)
                .strokeWidth(4f)
                .zIndex(1.5f).
                visible(true);
        mCoverPolygon = mMap.addPolygon(options);

    }

    /**
     * Views of one bubble layout, inflated once per bean and reused on each redraw;
     * BitmapDescriptorFactory.fromView turns routeTipLayout into the marker icon.
     */
    class ViewHolder {
        View routeTipLayout;

        TextView tvNaviTime;
        TextView tvPassRoad;
        TextView tvTrafficNum;
        ImageView imgTraffic;

    }
}
