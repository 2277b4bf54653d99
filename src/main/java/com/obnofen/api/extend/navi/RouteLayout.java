/*
 * Draws a navigation route on a map and keeps the camera following the car. Path, guidance and
 * location updates first refresh the inner Item, which turns navigation coordinates into map
 * points, angles and icons. The outer update methods then create each overlay on first use, move
 * it, or hide it when Item has no data for it. Nothing is drawn until onMapLoaded runs init;
 * setters called earlier only record state that init later applies. A TmcUpdateTimer redraws
 * traffic segments every minute on the main thread, and onDestroy removes the overlays, stops the
 * timer and recycles the bitmaps Item holds.
 */
package com.obnofen.api.extend.navi;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.widget.RelativeLayout;

import com.obnofen.api.maps.CameraUpdateFactory;
import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.model.BitmapDescriptorFactory;
import com.obnofen.api.maps.model.CameraPosition;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.maps.model.Marker;
import com.obnofen.api.maps.model.MarkerOptions;
import com.obnofen.api.maps.model.NavigateArrow;
import com.obnofen.api.maps.model.NavigateArrowOptions;
import com.obnofen.api.maps.model.Polyline;
import com.obnofen.api.maps.model.PolylineOptions;
import com.obnofen.api.navi.MapNavi;
import com.obnofen.api.navi.model.MapNaviLocation;
import com.obnofen.api.navi.model.MapNaviPath;
import com.obnofen.api.navi.model.MapNaviStep;
import com.obnofen.api.navi.model.NaviInfo;
import com.obnofen.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * Has two car modes. In lock mode the car is pinned to a screen point and the camera turns and
 * moves with it. Otherwise the car is a flat marker at its map position, and the camera is moved
 * only to frame the route in overview.
 */
class RouteLayout extends MapLayout {

    /**
     * When true, the car follows NaviInfo passed to updateInfo and location fixes are ignored;
     * when false, it is the other way round. Item.updateCar enforces this split.
     */
    private boolean mIsSimMode;
    private boolean mIsNightMode;
    /**
     * North mode keeps the camera bearing at 0 and rotates the car marker instead; otherwise the
     * map turns and the locked marker stays unrotated.
     */
    private boolean mIsNorthMode;
    /**
     * Forced to true by updatePath and by leaving overview, so every new route starts with the
     * camera following the car.
     */
    private boolean mIsLockMode;
    private float mLockZoom = 18f;//地图状态变量:定位态下，地图缩放级别 default 18
    private float mLockTilt = 45f;//地图状态变量:地图下倾角度 default 45
    /**
     * Fractions of the view's width and height where the map centers itself and where the locked
     * car is drawn. layoutMapCenter compares against them so the map is only touched when the
     * point really changes.
     */
    private float mCenterX = 0.5f;
    private float mCenterY = 0.5f;

    private Polyline mLine;//路线
    private List<Polyline> mTmcLines = new ArrayList<>();//路况
    private Polyline mDirLine;//虚线
    private Marker mEndMarker;//终点
    private Marker mCarMarker;//车
    private NavigateArrow mArrow;//箭头
    /**
     * Only one Timer runs at a time; start cancels any earlier one before scheduling.
     */
    private TmcUpdateTimer mTmcUpdateTimer = new TmcUpdateTimer();
    /**
     * Item loads its bitmaps from mParent's context while it is built. Java runs this initializer
     * only after the MapLayout constructor returns.
     */
    private Item mItem = new Item();

    /**
     * Set once by init; until then the public update methods return at once and the mode setters
     * only store their flags.
     */
    private boolean mIsInit;

    public RouteLayout(RelativeLayout container, boolean isLandScape, Map map) {
        super(container, isLandScape, map);
    }

    /**
     * Called from onMapLoaded. It applies the map type and the center point, then draws the
     * navigator's current path, because any updatePath calls made before map load were dropped.
     */
    private void init() {

        mIsInit = true;

        // Same night-dependent choice as setNightMode, which only touches the map after init.
        mMap.setMapType(mIsNightMode ? 1 : 3);

        mMap.setMapTextZIndex(2);

        layoutMapCenter();

        //刷新界面
        MapNavi navi = MapNavi.getInstance(mParent.getContext());
        updatePath(navi, navi.getNaviPath());
    }

    /**
     * In landscape the center shifts right by half the width of the side panel, using 240 dp while
     * a cross view is shown and 160 dp otherwise. For example, 160 dp at density 2 is 320 px; on a
     * 1920 px wide screen, x = 0.5 + 160 / 1920 ≈ 0.583. In both orientations the point sits two
     * thirds down the view.
     */
    private void layoutMapCenter() {
        float x, y;
        if (mIsLandScape) {
            DisplayMetrics metrics = mParent.getContext().getResources().getDisplayMetrics();
            x = 0.5f + (0.5f * Util.dipToPixel(mParent.getContext(),
                    mIsShowCross ? 240 : 160)) / (float) metrics.widthPixels;
            y = 2f / 3f;
        } else {
            x = 0.5f;
            y = 2f / 3f;
        }

        if (x != mCenterX || y != mCenterY) {
            mCenterX = x;
            mCenterY = y;
            mMap.setPointToCenter(x, y);

            // A non-null marker object means the car is pinned to screen pixels, so it must move
            // along with the new center. An unpinned car stays at its map position.
            if (mCarMarker != null && mCarMarker.getObject() != null) {
                mCarMarker.setPositionByPixels((int) (mParent.getWidth() * mCenterX),
                        (int) (mParent.getHeight() * mCenterY));
            }
        }
    }

    /**
     * Removes every overlay and restores the default center. Item's bitmaps are recycled here, so
     * after this the layout must not draw again.
     */
    private void clear() {

        if (mLine != null) {
            mLine.remove();
            mLine = null;
        }
        
        for (Polyline line : mTmcLines) {
            line.remove();
        }
        mTmcLines.clear();

        if (mDirLine != null) {
            mDirLine.remove();
            mDirLine = null;
        }

        if (mArrow != null) {
            mArrow.remove();
            mArrow = null;
        }

        if (mEndMarker != null) {
            mEndMarker.remove();
            mEndMarker = null;
        }

        if (mCarMarker != null) {
            mCarMarker.remove();
            mCarMarker = null;
        }

        // The timer is stopped before the icons are recycled, so that no later traffic refresh
        // reaches recycled bitmaps.
        mTmcUpdateTimer.stop();
        mItem.clear();
        mMap.setPointToCenter(0.5f, 0.5f);
    }

    public void setSimMode(boolean isSimMode) {
        mIsSimMode = isSimMode;
    }

    public void setNightMode(boolean isNightMode) {
        if (mIsNightMode != isNightMode) {
            mIsNightMode = isNightMode;
            if (mIsInit) {
                mMap.setMapType(mIsNightMode ? 1 : 3);
            }
        }
    }

    public void setNorthMode(boolean isNorthMode) {
        if (mIsNorthMode != isNorthMode) {
            mIsNorthMode = isNorthMode;
            if (mIsInit) {
                updateCar(false);
            }
        }
    }

    public void setLockMode(boolean isLockMode) {
        if (mIsLockMode != isLockMode) {
            mIsLockMode = isLockMode;
            if (mIsInit) {
                updateCar(false);
            }
        }
    }

    /**
     * Enabling overview unlocks the car and fits the whole route into view. Disabling it re-locks
     * the camera onto the car at the lock zoom and tilt.
     */
    public void setOverviewMode(boolean enable) {

        if (enable) {
            mIsLockMode = false;
            if (mIsInit) {
                updateCar(true);
            }
        } else {
            mIsLockMode = true;
            if (mIsInit) {
                updateCar(false);
            }
        }
    }

    /**
     * Read on each locked updateCar, so a new value takes effect at the next car update, not at
     * once.
     */
    public void setLockZoom(float zoom) {
        mLockZoom = zoom;
    }

    public void setLockTilt(float tilt) {
        mLockTilt = tilt;
    }

    /**
     * A null bitmap is ignored. Item takes the bitmap over, recycles the previous icon, and
     * recycles this one in clear. The icon is read only when the car marker is first created.
     */
    public void setCarBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            mItem.setCarIcon(bitmap);
        }
    }

    /**
     * Rebuilds all route data in Item first, then pushes it to the overlays in the same order.
     * Passing null info to updateArrow clears the arrow until the next guidance update. The car
     * goes to the path's start point with angle 0.
     */
    public void updatePath(MapNavi navi, MapNaviPath path) {

        if (!mIsInit) {
            return;
        }
        mIsLockMode = true;

        mItem.updateLine(path);
        mItem.updateTmcLines(navi, path);
        mItem.updateDirLine(path);
        mItem.updateEnd(path);
        mItem.updateCar(path);
        mItem.updateArrow(path, null);

        updateLine();
        updateTmcLines();
        updateDirLine();
        updateEnd();
        updateCar(false);
        updateArrow();

        // Restarts the one-minute traffic refresh cycle from now.
        mTmcUpdateTimer.start();
    }

    /**
     * Refreshes the turn arrow for the current step. In simulation, the car position and direction
     * also come from the guidance info.
     */
    public void updateInfo(MapNaviPath path, NaviInfo info) {

        if (!mIsInit) {
            return;
        }

        mItem.updateArrow(path, info);

        if (mIsSimMode) {
            mItem.updateCar(info);
        }

        updateArrow();

        if (mIsSimMode) {
            updateCar(false);
        }
    }

    /**
     * Outside simulation this moves the car to the fix. In simulation Item ignores the fix, but
     * the camera and marker are still re-applied from the last known state.
     */
    public void updateLocation(MapNaviLocation location) {

        if (!mIsInit) {
            return;
        }

        mItem.updateCar(location);
        updateCar(false);
    }

    /**
     * The polyline is created once on first data and reused afterwards. An empty point list hides
     * it instead of removing it.
     */
    private void updateLine() {

        List<LatLng> points = mItem.getLinePoints();
        if (points.isEmpty()) {
            if (mLine != null) {
                mLine.setVisible(false);
            }
        } else {
            if (mLine == null) {
                mLine = mMap.addPolyline(new PolylineOptions()
                    .setCustomTexture(BitmapDescriptorFactory.fromBitmap(mItem.getLineIcon()))
                    .width(mItem.getLineWidth())
                    .zIndex(mItem.getLineZIndex())
                    .setUseTexture(true)
                    .addAll(points));
            } else {
                mLine.setPoints(points);
                mLine.setVisible(true);
            }
        }
    }

    /**
     * Traffic segments are removed and re-added on each call, because their number and colours
     * change from one refresh to the next.
     */
    private void updateTmcLines() {
        for (Polyline line : mTmcLines) {
            line.remove();
        }
        mTmcLines.clear();
        
        for (int i = 0; i < mItem.getTmcLineCount(); i++) {
            Bitmap bitmap = mItem.getTmcLineIcon(i);
            int width = mItem.getLineWidth();
            float zIndex = mItem.getTmcLineZIndex();
            List<LatLng> points = mItem.getTmcLinePoints(i);
            // Every segment shares the route's line width and is stacked above the base line (z
            // 1.2 against 1.1).
            Polyline line = mMap.addPolyline(new PolylineOptions()
                .setCustomTexture(BitmapDescriptorFactory.fromBitmap(bitmap))
                .width(width)
                .zIndex(zIndex)
                .setUseTexture(true)
                .addAll(points));
            mTmcLines.add(line);
        }
    }

    /**
     * Draws a second textured line over the same points as the route, stacked at z 1.3 above the
     * traffic segments.
     */
    private void updateDirLine() {
        List<LatLng> points = mItem.getLinePoints();
        if (points.isEmpty()) {
            if (mDirLine != null) {
                mDirLine.setVisible(false);
            }
        } else {
            if (mDirLine == null) {
                mDirLine = mMap.addPolyline(new PolylineOptions()
                    .setCustomTexture(BitmapDescriptorFactory.fromBitmap(mItem.getDirLineIcon()))
                    .width(mItem.getLineWidth())
                    .zIndex(mItem.getDirLineZIndex())
                    .setUseTexture(true)
                    .addAll(points));
            } else {
                mDirLine.setPoints(points);
                mDirLine.setVisible(true);
            }
        }
    }

    /**
     * On update, the arrow is hidden while the camera zoom is below 15. A newly created arrow is
     * shown regardless of zoom.
     */
    private void updateArrow() {
        List<LatLng> points = mItem.getArrowPoints();
        if (points.isEmpty()) {
            if (mArrow != null) {
                mArrow.setVisible(false);
            }
        } else {
            if (mArrow == null) {
                mArrow = mMap.addNavigateArrow(new NavigateArrowOptions()
                        .color(mItem.getArrowColor())
                        .width(mItem.getArrowWidth())
                        .zIndex(mItem.getArrowZIndex())
                        .addAll(points));
            } else {
                mArrow.setPoints(points);
                if (mMap.getCameraPosition().zoom < 15) {
                    mArrow.setVisible(false);
                } else {
                    mArrow.setVisible(true);
                }
            }
        }
    }

    /**
     * The end marker is created on first data and reused; a null end position hides it.
     */
    private void updateEnd() {
        LatLng pos = mItem.getEndPosition();

        if (pos == null) {
            if (mEndMarker != null) {
                mEndMarker.setVisible(false);
            }
        } else {
            if (mEndMarker == null) {
                mEndMarker = mMap.addMarker(new MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromBitmap(mItem.getEndIcon()))
                        .anchor(mItem.getEndAnchor()[0], mItem.getEndAnchor()[1])
                        .zIndex(mItem.getEndZIndex())
                        .position(pos));
            } else {
                mEndMarker.setPosition(pos);
                mEndMarker.setVisible(true);
            }
        }
    }

    /**
     * Does nothing until Item has a car position. After creating the marker, it updates the
     * marker's placement, rotation and flatness for the current mode, then moves the camera when
     * locked or when overview is asked for.
     */
    private void updateCar(boolean isOverviewMode) {

        if (mItem.getCarPosition() == null) {
            return;
        }

        if (mCarMarker == null) {
            mCarMarker = mMap.addMarker(new MarkerOptions()
                    .position(mItem.getCarPosition())
                    .icon(BitmapDescriptorFactory.fromBitmap(mItem.getCarIcon()))
                    .anchor(mItem.getCarAnchor()[0], mItem.getCarAnchor()[1])
                    .zIndex(mItem.getCarZIndex()));
        }

        if (mIsLockMode) {

            // The marker object acts as a flag so the car is snapped to the screen center point
            // only once per lock period. layoutMapCenter moves it again when the center point
            // changes.
            if (mCarMarker.getObject() == null) {
                mCarMarker.setObject(new Object());
                mCarMarker.setPositionByPixels((int) (mParent.getWidth() * mCenterX),
                        (int) (mParent.getHeight() * mCenterY));
            }

            // In north mode the marker turns against the car angle: an angle of 90 gives (360 -
            // 90) % 360 = 270, and 0 gives 0. In heading-up mode the map itself turns, so the
            // marker stays at 0.
            float rotateAngle = mIsNorthMode ? (360 - mItem.getCarAngle()) % 360 : 0;
            if (rotateAngle != mCarMarker.getRotateAngle()) {
                mCarMarker.setRotateAngle(rotateAngle);
            }

            // A locked car stands upright on screen instead of lying flat on the tilted map.
            if (mCarMarker.isFlat()) {
                mCarMarker.setFlat(false);
            }
        } else {
            // Clearing the flag lets the next lock snap the car back to the screen center.
            mCarMarker.setObject(null);

            if (!mItem.getCarPosition().equals(mCarMarker.getPosition())) {
                mCarMarker.setPosition(mItem.getCarPosition());
            }

            float rotateAngle = (360 - mItem.getCarAngle()) % 360;
            if (rotateAngle != mCarMarker.getRotateAngle()) {
                mCarMarker.setRotateAngle(rotateAngle);
            }

            if (!mCarMarker.isFlat()) {
                mCarMarker.setFlat(true);
            }
        }

        // Each camera property is changed only when it differs from the current camera, which
        // avoids redundant camera moves on every update.
        if (mIsLockMode) {

            CameraPosition position = mMap.getCameraPosition();

            // Heading-up mode uses the car angle as the bearing, so an angle of 370 becomes 10.
            // North mode keeps the bearing at 0.
            float bearing = mIsNorthMode ?
                    0 : mItem.getCarAngle() % 360;
            if (bearing != position.bearing) {
                mMap.moveCamera(CameraUpdateFactory.changeBearing(bearing));
            }

            if (mLockTilt != position.tilt) {
                mMap.moveCamera(CameraUpdateFactory.changeTilt(mLockTilt));
            }

            if (mLockZoom != position.zoom) {
                mMap.moveCamera(CameraUpdateFactory.zoomTo(mLockZoom));
            }

            if (!mItem.getCarPosition().equals(position.target)) {
                mMap.moveCamera(CameraUpdateFactory.changeLatLng(mItem.getCarPosition()));
            }
        } else {
            if (isOverviewMode) {
                // Bearing is reset before fitting, so the whole route is framed north up, with 30
                // dp left/right and 90 dp top/bottom padding. Without a route there is nothing to fit.
                mMap.moveCamera(CameraUpdateFactory.changeBearing(0));

                MapNaviPath path = MapNavi.getInstance(mParent.getContext()).getNaviPath();
                int paddingH = Util.dipToPixel(mParent.getContext(), 30);
                int paddingV = Util.dipToPixel(mParent.getContext(), 90);
                if (path != null) {
                    mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(
                            Util.convertNaviLatLngToLatLngBounds(path.getCoordList()), paddingH, paddingH, paddingV, paddingV));
                }
            }
        }
    }

    @Override
    public void onMapLoaded() {
        init();
    }

    @Override
    public void onDestroy() {
        clear();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        layoutMapCenter();
    }

    @Override
    public void onShowCross(boolean enable) {
        super.onShowCross(enable);
        layoutMapCenter();
    }

    /**
     * Posts a traffic redraw to the view's thread every minute while navigation is shown. The
     * inner class shares the outer layout's Item and overlays.
     */
    class TmcUpdateTimer {

        /**
         * One minute (60,000 ms), used both as the first delay and as the period.
         */
        private static final int UPDATE_ELAPSE = 1 * 60 * 1000;//ms

        private Timer mTimer;

        private TmcUpdateTimer() {}

        /**
         * The first refresh arrives one minute after start, not right away, since updatePath has
         * just drawn the traffic itself.
         */
        public void start() {
            stop();

            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The refresh runs on the main thread, as updatePath and clear do; one that
                    // arrives after stop is dropped, since clear may have recycled the icons.
                    mParent.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mTimer == null) {
                                return;
                            }
                            MapNavi navi = MapNavi.getInstance(mParent.getContext());
                            MapNaviPath path = navi.getNaviPath();
                            mItem.updateTmcLines(navi, path);
                            updateTmcLines();
                        }
                    });
                }
            }, UPDATE_ELAPSE, UPDATE_ELAPSE);
        }

        /**
         * Setting the field to null also makes any refresh still queued on the main thread return
         * without drawing.
         */
        public void stop() {
            if (mTimer != null) {
                mTimer.cancel();
                mTimer.purge();
                mTimer = null;
            }
        }
    }
    /**
     * Holds the data the overlays are drawn from: the route, traffic segments, arrow, end and car,
     * plus their icons, widths and z-order. Its update methods only change this state; the outer
     * class then pushes it to the map.
     */
    class Item {

        private List<LatLng> mLinePoints = new ArrayList<>();

        /**
         * Traffic icons in the order the constructor adds them: default, fast, slow, jam and block
         * at indexes 0 to 4. The status value from Util.calcTmcInfo indexes this list directly.
         */
        private final List<Bitmap> mTmcColorIcons = new ArrayList<>();
        /**
         * Kept parallel to mTmcLinePoints: entry i of each describes traffic segment i.
         */
        private List<Bitmap> mTmcLineIcons = new ArrayList<>();
        private List<List<LatLng>> mTmcLinePoints = new ArrayList<>();

        private final Bitmap mLineIcon = Util.getAssetsBitmap(
                mParent.getContext(), "obnofen_extend/icon/path.png");
        private final int mLineWidth = Util.dipToPixel(mParent.getContext(), 8);

        private final Bitmap mDirLineIcon = Util.getAssetsBitmap(
                mParent.getContext(), "obnofen_extend/icon/dir.png");

        private final int mArrowColor = 0xEE92DD00;
        private final int mArrowWidth = Util.dipToPixel(mParent.getContext(), 8);
        private List<LatLng> mArrowPoints = new ArrayList<>();
        /**
         * Step end point the current arrow was built for; lets updateArrow skip rebuilding while
         * guidance stays on the same step.
         */
        private NaviLatLng mArrowPosition;

        private final Bitmap mEndIcon = Util.getAssetsBitmap(
                mParent.getContext(), "obnofen_extend/icon/end.png");
        /**
         * Anchored at the bottom center, so the bottom edge of the end icon sits on the end
         * position.
         */
        private final float[] mEndAnchor = new float[] {0.5f, 1f};
        private LatLng mEndPosition;


        private Bitmap mCarIcon = Util.getAssetsBitmap(mParent.getContext(),
                "obnofen_extend/icon/car.png");
        private final float[] mCarAnchor = new float[] {0.5f, 0.5f};

        private LatLng mCarPosition;
        private float mCarAngle;

        public Item() {
            mTmcColorIcons.add(Util.getAssetsBitmap(mParent.getContext(), "obnofen_extend/icon/tmc_def.png"));
            mTmcColorIcons.add(Util.getAssetsBitmap(mParent.getContext(), "obnofen_extend/icon/tmc_fast.png"));
            mTmcColorIcons.add(Util.getAssetsBitmap(mParent.getContext(), "obnofen_extend/icon/tmc_slow.png"));
            mTmcColorIcons.add(Util.getAssetsBitmap(mParent.getContext(), "obnofen_extend/icon/tmc_jam.png"));
            mTmcColorIcons.add(Util.getAssetsBitmap(mParent.getContext(), "obnofen_extend/icon/tmc_block.png"));
        }

        /**
         * Recycles every bitmap this Item loaded, plus any car icon handed in through setCarIcon.
         * The Item cannot be drawn from afterwards.
         */
        public void clear() {
            mLineIcon.recycle();

            for (Bitmap bitmap : mTmcColorIcons) {
                bitmap.recycle();
            }

            mDirLineIcon.recycle();

            mEndIcon.recycle();

            mCarIcon.recycle();
        }

        public Bitmap getLineIcon() {
            return mLineIcon;
        }

        public int getLineWidth() {
            return mLineWidth;
        }

        public List<LatLng> getLinePoints() {
            return mLinePoints;
        }

        public int getTmcLineCount() {
            return mTmcLinePoints.size();
        }


        public Bitmap getTmcLineIcon(int index) {
            return mTmcLineIcons.get(index);
        }

        public List<LatLng> getTmcLinePoints(int index) {
            return mTmcLinePoints.get(index);
        }

        public float getTmcLineZIndex() {
            return 1.2f;
        }

        public float getLineZIndex() {
            return 1.1f;
        }

        public Bitmap getDirLineIcon() {
            return mDirLineIcon;
        }

        public float getDirLineZIndex() {
            return 1.3f;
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

        public float getArrowZIndex() {
            return 1.4f;
        }

        public Bitmap getEndIcon() {
            return mEndIcon;
        }

        public float[] getEndAnchor() {
            return mEndAnchor;
        }

        public LatLng getEndPosition() {
            return mEndPosition;
        }

        public float getEndZIndex() {
            return 2.1f;
        }

        public Bitmap getCarIcon() {
            return mCarIcon;
        }

        public float[] getCarAnchor() {
            return mCarAnchor;
        }

        public LatLng getCarPosition() {
            return mCarPosition;
        }

        public float getCarAngle() {
            return mCarAngle;
        }

        public float getCarZIndex() {
            return 2.2f;
        }

        /**
         * Takes over the given bitmap and recycles the one it replaces, so callers must not
         * recycle or reuse the old icon.
         */
        public void setCarIcon(Bitmap bitmap) {
            mCarIcon.recycle();
            mCarIcon = bitmap;
        }

        /**
         * Places the car at the route's start point with angle 0. With no path or no start point
         * it clears the position, which makes the outer updateCar do nothing.
         */
        public void updateCar(MapNaviPath path) {
            mCarAngle = 0;
            if (path == null) {
                mCarPosition = null;
            } else {
                NaviLatLng position = path.getStartPoint();
                if (position == null) {
                    mCarPosition = null;
                } else {
                    mCarPosition = Util.convertToLatLng(position);
                }
            }
        }

        /**
         * Real location fixes apply only outside simulation. A null fix or a fix without
         * coordinates clears the car position; a null fix also resets the angle to 0.
         */
        public void updateCar(MapNaviLocation location) {
            if (mIsSimMode) {
                return;
            }
            if (location == null) {
                mCarAngle = 0;
            } else {
                mCarAngle = location.getBearing();
            }
            if (location == null) {
                mCarPosition = null;
            } else {
                NaviLatLng position = location.getCoord();
                if (position == null) {
                    mCarPosition = null;
                } else {
                    mCarPosition = Util.convertToLatLng(position);
                }
            }
        }

        /**
         * Guidance info moves the car only in simulation, using its direction as the angle. Null
         * info or info without coordinates clears the position.
         */
        public void updateCar(NaviInfo info) {
            if (!mIsSimMode) {
                return;
            }
            if (info == null) {
                mCarAngle = 0;
            } else {
                mCarAngle = info.getDirection();
            }
            if (info == null) {
                mCarPosition = null;
            } else {
                NaviLatLng position = info.getCoord();
                if (position == null) {
                    mCarPosition = null;
                } else {
                    mCarPosition = Util.convertToLatLng(position);
                }
            }
        }


        public void updateEnd(MapNaviPath path) {
            if (path == null) {
                mEndPosition = null;
            } else {
                if (path.getEndPoint() == null) {
                    mEndPosition = null;
                } else {
                    mEndPosition = Util.convertToLatLng(path.getEndPoint());
                }
            }
        }

        /**
         * Rebuilds the route points from the path's coordinate list; a null path or null list
         * leaves the list empty, which hides the route lines.
         */
        public void updateLine(MapNaviPath path) {
            if (path == null) {
                mLinePoints.clear();
            } else {
                mLinePoints.clear();
                List<NaviLatLng> coords = path.getCoordList();
                if (coords != null) {
                    for (NaviLatLng location : coords) {
                        mLinePoints.add(Util.convertToLatLng(location));
                    }
                }
            }
        }

        /**
         * Each pair from Util.calcTmcInfo gives one segment's points and the index of its colour
         * icon in mTmcColorIcons.
         */
        public void updateTmcLines(MapNavi navi, MapNaviPath path) {
            mTmcLineIcons.clear();
            mTmcLinePoints.clear();

            for (Pair<List<LatLng>, Integer> pair : Util.calcTmcInfo(0, navi, path)) {
                mTmcLineIcons.add(mTmcColorIcons.get(pair.second));
                mTmcLinePoints.add(pair.first);
            }
        }

        public void updateDirLine(MapNaviPath path) {
        }

        /**
         * Builds the turn arrow around the end point of the current step: up to 50 distance units
         * of route before it and up to 50 after, as measured by Util.calcDistanceForRouteLatLng.
         * Any missing or out-of-range data clears the arrow, which then gets hidden.
         */
        public void updateArrow(MapNaviPath path, NaviInfo info) {

            if (path == null || info == null) {
                mArrowPosition = null;
                mArrowPoints.clear();
                return;
            }

            int index = info.getCurStep();
            List<MapNaviStep> steps = path.getSteps();
            if (steps == null || index < 0 || index >= path.getStepsCount()) {
                mArrowPosition = null;
                mArrowPoints.clear();
                return;
            }

            MapNaviStep step = steps.get(index);
            int position = step.getEndIndex();
            List<NaviLatLng> coords = path.getCoordList();
            if (coords == null || position < 0 || position >= coords.size()) {
                mArrowPosition = null;
                mArrowPoints.clear();
                return;
            }

            NaviLatLng position1 = coords.get(position);
            if (position1 == null) {
                mArrowPosition = null;
                mArrowPoints.clear();
                return;
            }

            NaviLatLng position2;

            // Still on the same step end point, so the arrow already built, or left empty, is kept
            // unchanged.
            if (mArrowPosition != null && mArrowPosition.equals(position1)) {
                return;
            }

            Vector<NaviLatLng> points = new Vector<>();

            position2 = position1;
            int length = 0;
            // Walks backwards from the step end, adding whole segments until the next one would
            // reach 50. That segment is cut by an interpolated point. With segments of 20 and 40,
            // the first point is kept (length 20), and 20 + 40 >= 50 puts a point 30 along the
            // second segment.
            for (int i = position - 1; i >= 0; i--) {
                NaviLatLng point = coords.get(i);
                int distance = Util.calcDistanceForRouteLatLng(position2, point);
                if (length + distance >= 50) {
                    points.add(Util.calcLatLngForRouteLatLngWithDistance(
                            position2, point, 50 - length));
                    break;
                } else {
                    points.add(point);
                    position2 = point;
                    length += distance;
                }
            }
            // The backward walk collects points moving away from the step end, so reversing puts
            // them in driving order before the step end point is added.
            Collections.reverse(points);
            points.add(position1);

            position2 = position1;
            length = 0;
            // Same walk forwards from the step end, so the arrow ends about 50 units past the
            // turn.
            for (int i = position + 1; i < coords.size(); i++) {
                NaviLatLng point = coords.get(i);
                int distance = Util.calcDistanceForRouteLatLng(position2, point);
                if (length + distance >= 50) {
                    points.add(Util.calcLatLngForRouteLatLngWithDistance(
                            position2, point, 50 - length));
                    break;
                } else {
                    points.add(point);
                    position2 = point;
                    length += distance;
                }
            }

            // Recorded before the size check, so a step whose arrow is too short is not rebuilt on
            // later updates for the same step.
            mArrowPosition = position1;

            mArrowPoints.clear();
            // Two points or fewer cannot show a bend. For example, a step end at index 0 with a
            // next segment of 50 or more gives only the end point and one cut point, so the arrow
            // stays empty.
            if (points.size() <= 2) {
                return;
            }

            for (NaviLatLng point : points) {
                mArrowPoints.add(Util.convertToLatLng(point));
            }
        }
    }
}
