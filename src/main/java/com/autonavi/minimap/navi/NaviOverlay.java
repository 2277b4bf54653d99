/*
 * Draws a running navigation route on the map: the route line, traffic-coloured segments over it,
 * a direction line, a turn arrow, the end marker and the car marker. The public update methods
 * first refresh the inner Item model from MapNavi's current path or from the given fix, then the
 * private update methods turn that model into map objects, creating each one on first use and
 * reusing it after that. CarRender animates the car in ten frames on a 100 ms timer thread, either
 * moving the marker or moving the camera after it, depending on the lock, review and stop flags.
 * CarAutoLocker clears those lock flags on a drag and sets them again ten seconds later, and
 * TmcUpdateTimer re-reads traffic every minute. Marker and camera changes synchronize on the
 * CarRender instance, which the render thread also locks.
 */
package com.autonavi.minimap.navi;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.util.Pair;
import android.view.MotionEvent;

import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapUtils;
import com.obnofen.api.maps.CameraUpdateFactory;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.model.BitmapDescriptorFactory;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.maps.model.LatLngBounds;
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
import com.autonavi.amap.mapcore.IPoint;
import com.autonavi.amap.mapcore.MapProjection;
import com.autonavi.minimap.map.Overlay;
import com.autonavi.minimap.map.OverlayMarker;
import com.autonavi.minimap.route.RouteHelper;
import com.autonavi.minimap.util.ResUtil;
import com.autonavi.navi.tools.NaviUtilTools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * The map, map view and context used throughout (mMap, mMapView, mContext) are not declared here
 * and come from Overlay.
 */
public class NaviOverlay extends Overlay
{
    /**
     * Route line, created by the first updateLine that has points and reused afterwards; only its
     * points and visibility change later.
     */
    private Polyline mLine;
    /**
     * Traffic segments; unlike the other map objects these are removed and rebuilt on every
     * refresh, because the number of segments can change.
     */
    private List<Polyline> mTmcLines;
    /**
     * Drawn with the same points and width as mLine, one z level above the traffic segments.
     */
    private Polyline mDirLine;
    private NavigateArrow mArrow;
    private Marker mEndMarker;
    private Marker mCarMarker;

    /**
     * The camera follows the car only while mIsCarLock, mIsCarAutoLock and
     * mIsZoomAutoLock-independent mIsCarAutoLock are true and neither review nor stop mode is on;
     * mIsCarLock is set from outside, the two auto flags only by CarAutoLocker.
     */
    private boolean mIsCarLock = true;
    private boolean mIsCarAutoLock = true;
    private boolean mIsZoomAutoLock = true;
    /**
     * Set by updatePath; when true, updateInfo also moves the car from each NaviInfo instead of
     * waiting for updateLocation.
     */
    private boolean mIsSimMode;
    private boolean mIsNorthMode;
    private boolean mIsReviewMode;
    private boolean mIsStopNavi;
    /**
     * Walk navigation always gets zoom 18 in Item.updateArrow.
     */
    private boolean mIsWalkNavi;
    /**
     * Last value passed to setGPS; updateCar reads it to pick the icon when it creates the car
     * marker.
     */
    private boolean mGpsStrong = true;
    /**
     * Replaced as a whole by updatePath; removeWayPoint then shrinks it entry by entry.
     */
    private List<LatLng> mWayPoints = new ArrayList<LatLng>();
    private OnRecoverNaviCameraListener mOnRecoverNaviCameraListener;

    private CarRender mCarRender = new CarRender();
    private CarAutoLocker mCarAutoLocker = new CarAutoLocker();
    private TmcUpdateTimer mTmcUpdateTimer = new TmcUpdateTimer();

    /**
     * Holds the computed points, icons and positions that the private update methods draw.
     */
    private Item mItem;


    public NaviOverlay(Context context, MapView mapView, Map amap)
    {
        super(context, mapView, amap);

        mTmcLines = new ArrayList<Polyline>();

        // Map text sits at z 2, above the lines (1.1 to 1.4) and below the end and car markers
        // (2.1 and 2.2).
        mMap.setMapTextZIndex(2);

        mItem = new Item();
    }

    public NaviOverlay(Context context, MapView mapView, Map amap, boolean isWalkNavi)
    {
        this(context, mapView, amap);
        // Set after the main constructor has finished, so the Item it created already sees the
        // walk flag through the outer instance.
        mIsWalkNavi = isWalkNavi;
    }

    /** 导航视角恢复（重新跟随车辆）时通知 */
    public interface OnRecoverNaviCameraListener
    {
        void onRecoverNavi();
    }

    public void setOnRecoverNaviListener(OnRecoverNaviCameraListener listener)
    {
        mOnRecoverNaviCameraListener = listener;
    }

    /**
     * While navigation is stopped (the user browses the map) the camera no longer follows the car.
     */
    public void setStopNavi(boolean isStopNavi)
    {
        mIsStopNavi = isStopNavi;
    }

    /** Weak GPS shows the weak-signal car icon. */
    public void setGPS(boolean isStrong)
    {
        // Skips the icon rebuild when the state is unchanged. With no car marker yet, updateCar
        // picks the icon from mGpsStrong when it creates one.
        if(mGpsStrong == isStrong) {
            return;
        }
        mGpsStrong = isStrong;
        if(mCarMarker != null) {
            mCarMarker.setIcon(BitmapDescriptorFactory.fromBitmap(getBitmapByIconId(OverlayMarker.getIcon(isStrong ? 1007 : 1008))));
        }
    }

    public boolean isNorthMode()
    {
        return mIsNorthMode;
    }

    public void setUserZoom(float userZoom)
    {
        mItem.mUserZoom = userZoom;
    }

    /**
     * This overlay draws no traffic-light markers, so there is nothing to show or hide by zoom.
     */
    public void setTrafficMarkerVisible(float zoom)
    {
    }

    /** The way points of the current route not yet passed. */
    public LatLng[] getWayPoints()
    {
        // Returns a new array, so changes to it do not reach mWayPoints.
        return mWayPoints.toArray(new LatLng[mWayPoints.size()]);
    }

    public void removeWayPoint(int pos)
    {
        // Indices outside the list are ignored without error.
        if(pos >= 0 && pos < mWayPoints.size()) {
            mWayPoints.remove(pos);
        }
    }

    /**
     * Arrival view: traffic and direction lines, arrow and car go, and the whole route is framed
     * north-up.
     */
    public void setArriveOverlay()
    {
        // The route line and end marker stay on the map here; removeArriveOverlay takes them away
        // later.
        for(Polyline line : mTmcLines) {
            line.remove();
        }
        mTmcLines.clear();
        if(mDirLine != null) {
            mDirLine.remove();
            mDirLine = null;
        }
        if(mArrow != null) {
            mArrow.remove();
            mArrow = null;
        }
        // Locked so the render thread cannot touch the marker while it is removed; renderInner
        // checks mCarMarker for null under the same lock.
        synchronized (mCarRender) {
            if(mCarMarker != null) {
                mCarMarker.remove();
                mCarMarker = null;
            }
        }
        // Cancels the render timer and forgets the last position, so a later render starts as a
        // first fix rather than animating from the old spot.
        mCarRender.clear();
        mTmcUpdateTimer.stop();
        // The bearing goes to 0 before the bounds are applied, so the whole route is framed
        // north-up with 50 dp padding.
        mMap.moveCamera(CameraUpdateFactory.changeBearing(0));
        LatLngBounds bounds = getRouteBounds();
        if(bounds != null) {
            mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, ResUtil.dipToPixel(mContext, 50)));
        }
    }

    public void removeArriveOverlay()
    {
        if(mLine != null) {
            mLine.remove();
            mLine = null;
        }
        if(mEndMarker != null) {
            mEndMarker.remove();
            mEndMarker = null;
        }
    }

    @Override
    public void clear()
    {
        // The superclass clear runs first, then every map object this overlay created is removed
        // and its field set to null so the next update recreates it.
        super.clear();

        if(mLine != null) {
            mLine.remove();
            mLine = null;
        }

        for(Polyline line : mTmcLines) {
            line.remove();
        }
        mTmcLines.clear();

        if(mDirLine != null) {
            mDirLine.remove();
            mDirLine = null;
        }

        if(mArrow != null) {
            mArrow.remove();
            mArrow = null;
        }

        if(mEndMarker != null) {
            mEndMarker.remove();
            mEndMarker = null;
        }

        // Same lock as in setArriveOverlay, so a render frame in progress finishes before the
        // marker is removed.
        synchronized (mCarRender) {
            if(mCarMarker != null) {
                mCarMarker.remove();
                mCarMarker = null;
            }
        }

        mCarRender.clear();

        mTmcUpdateTimer.stop();
    }

    @Override
    public void setVisible(boolean isVisible)
    {
        if(mLine != null) {
            mLine.setVisible(isVisible);
        }

        for(Polyline line : mTmcLines) {
            line.setVisible(isVisible);
        }

        if(mDirLine != null) {
            mDirLine.setVisible(isVisible);
        }

        if(mArrow != null) {
            mArrow.setVisible(isVisible);
        }

        if(mCarMarker != null) {
            mCarMarker.setVisible(isVisible);
        }

        if(mEndMarker != null) {
            mEndMarker.setVisible(isVisible);
        }
    }

    @Override
    public boolean isVisible()
    {
        // Reports only the route line; it is false before the first path with points has been
        // drawn.
        return (mLine != null && mLine.isVisible());
    }

    @Override
    public void onTouch(MotionEvent motionEvent) 
    {
        // Only drag moves unlock the camera; taps do not. In review mode the camera is already
        // free, so no unlock is sent.
        if(motionEvent.getAction() == MotionEvent.ACTION_MOVE && !mIsReviewMode) {
            mCarAutoLocker.handleCarUnlock();
        }
    }
    
    public void restoreCenter() 
    {
        // Does nothing without a car marker or in review or stop mode. reset only posts
        // MSG_CAR_LOCK, so the lock flags change once the handler runs, while the camera jumps to
        // the car at once.
        if(mCarMarker != null && !mIsReviewMode && !mIsStopNavi) {
            mCarAutoLocker.reset();
            mMap.moveCamera(CameraUpdateFactory.changeLatLng(mCarMarker.getPosition()));
            if(mOnRecoverNaviCameraListener != null) {
                mOnRecoverNaviCameraListener.onRecoverNavi();
            }
        }
    }

    public void setReviewMode(boolean isReviewMode) 
    {
        mIsReviewMode = isReviewMode;

        synchronized (mCarRender) {
            // Stops any camera animation first so it cannot overwrite the camera moves made below.
            mMap.stopAnimation(); //stop first

            if(mIsReviewMode) {
                mMap.moveCamera(CameraUpdateFactory.changeBearing(0));
                LatLngBounds bounds = getRouteBounds();
                if(bounds != null) {
                    mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, ResUtil.dipToPixel(mContext, 50)));
                }
            } else {
                // Leaving review mode sends the car lock message, so following resumes without
                // waiting for the ten-second auto lock.
                mCarAutoLocker.reset();
            }

            //force to render car for mutex to animation
            new Handler().post(new Runnable(){
                @Override
                public void run()
                {
                    mCarRender.render(mItem.getCarPosition(), mItem.getCarAngle());
                }
            });
        }
    }
    
    public void setNorthMode(boolean isNorthMode)
    {
        mIsNorthMode = isNorthMode;

        synchronized (mCarRender) {
            // Turning north mode on snaps the bearing now; turning it off leaves the bearing to
            // the next follow frame in renderInner.
            if(mIsNorthMode) {
                mMap.moveCamera(CameraUpdateFactory.changeBearing(0));
            }
        }
    }

    public void setCarLock(boolean isCarLock) 
    {
        mIsCarLock = isCarLock;

        // Only unlocking does this; locking again waits for the next renderInner frame.
        if(!mIsCarLock && mCarMarker != null) { //force to render car for mutex to animation
            synchronized (mCarRender) {
                mCarMarker.setPosition(mCarMarker.getPosition());
            }
        }
    }
    
    public void setZoomUnlock()
    {
        mCarAutoLocker.handleZoomUnlock();
    }

    /**
     * Returns null when MapNavi has no current path.
     */
    public LatLngBounds getRouteBounds() 
    {
        LatLngBounds bounds = null;

        MapNavi aMapNavi = MapNavi.getInstance(mContext);
        MapNaviPath naviPath = aMapNavi.getNaviPath();
        if(naviPath != null) {
            bounds = RouteHelper.naviLatLngToLatLngBounds(naviPath.getCoordList());
        }

        return bounds;
    }

    public void updatePath(boolean isSimMode)
    {
        mIsSimMode = isSimMode;

        MapNavi aMapNavi = MapNavi.getInstance(mContext);
        MapNaviPath naviPath = aMapNavi.getNaviPath();

        // The model is refreshed in full before any map object is touched, so each private update
        // below reads a consistent Item.
        mItem.updateLine(naviPath);
        mItem.updateTmcLines(aMapNavi, naviPath);
        mItem.updateDirLine(naviPath);
        mItem.updateEnd(naviPath);
        // The car starts at the route's start point with angle 0 until a location or NaviInfo
        // moves it.
        mItem.updateCar(naviPath);
        // A null path or null way point list gives an empty list.
        mWayPoints = naviPath == null || naviPath.getWayPoint() == null
                ? new ArrayList<LatLng>() : RouteHelper.convertToLatLngs(naviPath.getWayPoint());

        updateLine();
        updateTmcLines();
        updateDirLine();
        updateEnd();
        updateCar();

        // start stops any earlier timer first, so the first traffic refresh comes 60 s after each
        // updatePath.
        mTmcUpdateTimer.start();
    }

    public void updateInfo(NaviInfo naviInfo)
    {
        MapNavi aMapNavi = MapNavi.getInstance(mContext);
        MapNaviPath naviPath = aMapNavi.getNaviPath();

        mItem.updateArrow(naviPath, naviInfo);
        // Outside simulation the car is moved only by updateLocation.
        if(mIsSimMode) {
            mItem.updateCar(naviInfo);
        }

        updateArrow();
        if(mIsSimMode) {
            updateCar();
        }
    }
    
    public void updateLocation(MapNaviLocation naviLocation)
    {
        // The car angle comes from the location's bearing; a null location clears the car position
        // and leaves the car idle.
        mItem.updateCar(naviLocation);

        updateCar();
    }

    public void updateLocation(Location location)
    {
        // The location is used without a null check, and its angle is always 0.
        mItem.updateCar(location);

        updateCar();
    }
    
    /**
     * Hides rather than removes the line when there are no points, so a later path reuses the same
     * polyline. The texture and width are only read when the polyline is created.
     */
    private void updateLine()
    {
        List<LatLng> linePoints = mItem.getLinePoints();
        if(linePoints.isEmpty()) {
            if(mLine != null) {
                mLine.setVisible(false);
            }
        } else {
            if(mLine == null) {
                mLine = mMap.addPolyline(new PolylineOptions().
                        setCustomTexture(BitmapDescriptorFactory.fromResource(mItem.getLineIcon())).
                        width(mItem.getLineWidth()).zIndex(mItem.getLineZIndex()).addAll(linePoints));
            } else {
                mLine.setPoints(linePoints);
                mLine.setVisible(true);
            }
        }
    }

    /**
     * Removes all previous segments and adds one polyline per traffic segment now held in the
     * Item.
     */
    private void updateTmcLines()
    {
        for(Polyline line : mTmcLines) {
            line.remove();
        }
        mTmcLines.clear();

        for(int i = 0; i < mItem.getTmcLineCount(); i ++) {
            int icon = mItem.getTmcLineIcon(i);
            int width = mItem.getTmcLineWidth(i);
            List<LatLng> linePoints = mItem.getTmcLinePoints(i);

            Polyline line = mMap.addPolyline(new PolylineOptions().
                    setCustomTexture(BitmapDescriptorFactory.fromResource(icon)).
                    width(width).zIndex(mItem.getTmcLineZIndex()).addAll(linePoints));
            mTmcLines.add(line);
        }
    }

    /**
     * Uses the route line's points and width, so it always covers the same path as mLine.
     */
    private void updateDirLine()
    {
        List<LatLng> linePoints = mItem.getLinePoints();
        if(linePoints.isEmpty()) {
            if(mDirLine != null) {
                mDirLine.setVisible(false);
            }
        } else {
            if(mDirLine == null) {
                mDirLine = mMap.addPolyline(new PolylineOptions().
                        setCustomTexture(BitmapDescriptorFactory.fromResource(mItem.getDirLineIcon())).
                        width(mItem.getLineWidth()).zIndex(mItem.getDirLineZIndex()).addAll(linePoints));
            } else {
                mDirLine.setPoints(linePoints);
                mDirLine.setVisible(true);
            }
        }
    }

    /**
     * An empty arrow point list hides the arrow and keeps it for reuse; colour and width are only
     * read at creation.
     */
    private void updateArrow()
    {
        List<LatLng> arrowPoints = mItem.getArrowPoints();
        if(arrowPoints.isEmpty()) {
            if(mArrow != null) {
                mArrow.setVisible(false);
            }
        } else {
            if(mArrow == null) {
                mArrow = mMap.addNavigateArrow(new NavigateArrowOptions().
                        sideColor(mItem.getArrowColor()).topColor(mItem.getArrowColor()).
                        width(mItem.getArrowWidth()).zIndex(mItem.getArrowZIndex()).addAll(arrowPoints));
            } else {
                mArrow.setPoints(arrowPoints);
                mArrow.setVisible(true);
            }
        }
    }

    /**
     * A null end position hides the marker and keeps it for reuse.
     */
    private void updateEnd()
    {            
        LatLng position = mItem.getEndPosition();
        if(position == null) {
            if(mEndMarker != null) {
                mEndMarker.setVisible(false);
            }
        } else {
            if(mEndMarker == null) {
                mEndMarker = mMap.addMarker(new MarkerOptions().
                        icon(BitmapDescriptorFactory.fromBitmap(getBitmapByIconId(mItem.getEndIcon()))).
                        anchor(mItem.getEndAnchor()[0], mItem.getEndAnchor()[1]).zIndex(mItem.getEndZIndex()).
                        position(position));
            } else {
                mEndMarker.setPosition(position);
                mEndMarker.setVisible(true);
            }
        }
    }

    private void updateCar()
    {  
        // Created without a position; CarRender sets it on its next frame. The icon is fixed at
        // creation from mGpsStrong, and only setGPS changes it later.
        if(mCarMarker == null) {
            mCarMarker = mMap.addMarker(new MarkerOptions().
                    icon(BitmapDescriptorFactory.fromBitmap(getBitmapByIconId(mGpsStrong ? mItem.getCarIcon() : OverlayMarker.getIcon(1008)))).
                    anchor(mItem.getCarAnchor()[0], mItem.getCarAnchor()[1]).zIndex(mItem.getCarZIndex()));
        }
        // Also called with a null position, in which case update sets the step counter to its end
        // and no frame is drawn.
        mCarRender.render(mItem.getCarPosition(), mItem.getCarAngle());
    }

    public LatLng getCurPosition() {
        // mItem is always set by the constructor, so this returns null only when no car position
        // is known.
        return mItem != null ? mItem.getCarPosition() : null;
    }

    /**
     * Model for the drawing methods. Icon, width, anchor and colour fields use 0 or null to mean
     * not yet set and are filled once on first update. getLinePoints and getArrowPoints return the
     * live lists.
     */
    class Item
    {
        private int mLineIcon;
        private int mLineWidth;
        private List<LatLng> mLinePoints = new ArrayList<LatLng>();
        private List<Integer> mTmcLineIcons = new ArrayList<Integer>();
        private List<Integer> mTmcLineWidths = new ArrayList<Integer>();
        private List<List<LatLng>> mTmcLinePoints = new ArrayList<List<LatLng>>();
        private int mDirLineIcon;
        private int mArrowColor;
        private int mArrowWidth;
        private List<LatLng> mArrowPoints = new ArrayList<LatLng>();
        private NaviLatLng mArrowPosition;
        private int mEndIcon;
        private float[] mEndAnchor;
        private LatLng mEndPosition;
        private int mCarIcon;
        private float[] mCarAnchor;
        private LatLng mCarPosition;
        private float mCarAngle;
        /**
         * Computed by updateArrow and exposed through getMapZoom; this overlay does not apply it
         * to the camera itself.
         */
        private float mMapZoom = 17f;
        /**
         * Set by setUserZoom and used as a lower bound, with 17, by updateArrow.
         */
        private float mUserZoom = 17f;

        private Item()
        {
        }

        public int getLineIcon()
        {
            return mLineIcon;
        }

        public int getLineWidth()
        {
            return mLineWidth;
        }

        public List<LatLng> getLinePoints()
        {
            return mLinePoints;
        }

        public float getLineZIndex()
        {
            return 1.1f;
        }

        public int getTmcLineCount()
        {
            return mTmcLinePoints.size();
        }

        public int getTmcLineIcon(int index)
        {
            return mTmcLineIcons.get(index);
        }

        public int getTmcLineWidth(int index)
        {
            return mTmcLineWidths.get(index);
        }
        
        public List<LatLng> getTmcLinePoints(int index)
        {
            return mTmcLinePoints.get(index);
        }
        
        public float getTmcLineZIndex()
        {
            return 1.2f;
        }
        
        public int getDirLineIcon()
        {
            return mDirLineIcon;
        }

        public float getDirLineZIndex()
        {
            return 1.3f;
        }

        public int getArrowColor()
        {
            return mArrowColor;
        }

        public int getArrowWidth()
        {
            return mArrowWidth;
        }

        public List<LatLng> getArrowPoints()
        {
            return mArrowPoints;
        }

        public float getArrowZIndex()
        {
            return 1.4f;
        }

        public int getEndIcon()
        {
            return mEndIcon;
        }

        public float[] getEndAnchor()
        {
            return mEndAnchor;
        }

        public LatLng getEndPosition()
        {
            return mEndPosition;
        }

        public float getEndZIndex()
        {
            return 2.1f;
        }
        
        public int getCarIcon()
        {
            return mCarIcon;
        }

        public float[] getCarAnchor()
        {
            return mCarAnchor;
        }

        public LatLng getCarPosition()
        {
            return mCarPosition;
        }

        public float getCarAngle()
        {
            return mCarAngle;
        }

        public float getCarZIndex()
        {
            return 2.2f;
        }
        
        public float getMapZoom()
        {
            return mMapZoom;
        }

        public void updateCar(MapNaviPath naviPath)
        {
            // Icon and anchor are filled once and never reset; the anchor 0.5, 0.5 centres the car
            // on its position.
            if(mCarIcon == 0) {
                mCarIcon = OverlayMarker.getIcon(1007);
            }
            if(mCarAnchor == null) {
                mCarAnchor = new float[] { 0.5f, 0.5f };
            }

            // A new path always resets the angle, even when the start point is missing.
            mCarAngle = 0f;

            if(naviPath == null) {
                mCarPosition = null;
            } else {
                NaviLatLng naviPoint = naviPath.getStartPoint();
                if(naviPoint == null) {
                    mCarPosition = null;
                } else {
                    mCarPosition = RouteHelper.convertToLatLng(naviPoint);
                }
            }
        }
        
        /**
         * The car angle is the location's bearing; a null location gives angle 0 and no position.
         */
        @SuppressWarnings("deprecation")
        public void updateCar(MapNaviLocation naviLocation)
        {
            if(mCarIcon == 0) {
                mCarIcon = OverlayMarker.getIcon(1007);
            }
            if(mCarAnchor == null) {
                mCarAnchor = new float[] { 0.5f, 0.5f };
            }

            if(naviLocation == null) {
                mCarAngle = 0f;
            } else {
                mCarAngle = naviLocation.getBearing();
            }

            if(naviLocation == null) {
                mCarPosition = null;
            } else {
                NaviLatLng naviPoint = naviLocation.getCoord();
                if(naviPoint == null) {
                    mCarPosition = null;
                } else {
                    mCarPosition = RouteHelper.convertToLatLng(naviPoint);
                }
            }
        }

        public void updateCar(Location location)
        {
            if(mCarIcon == 0) {
                mCarIcon = OverlayMarker.getIcon(1007);
            }
            if(mCarAnchor == null) {
                mCarAnchor = new float[] { 0.5f, 0.5f };
            }
            
            mCarAngle = 0f;
            
            // The longitude goes in first, so the returned array holds longitude at index 0 and
            // latitude at index 1, and the LatLng is built in the swapped order.
            double[] points = NaviUtilTools.offsetCoordinat(location.getLongitude(), location.getLatitude());
            mCarPosition = new LatLng(points[1], points[0]);
        }
        
        /**
         * Used only in simulation mode; the angle comes from NaviInfo.getDirection and a null
         * NaviInfo clears the position.
         */
        public void updateCar(NaviInfo naviInfo)
        {
            if(mCarIcon == 0) {
                mCarIcon = OverlayMarker.getIcon(1007);
            }
            if(mCarAnchor == null) {
                mCarAnchor = new float[] { 0.5f, 0.5f };
            }

            if(naviInfo == null) {
                mCarAngle = 0f;
            } else {
                mCarAngle = naviInfo.getDirection();
            }

            if(naviInfo == null) {
                mCarPosition = null;
            } else {
                NaviLatLng naviPoint = naviInfo.getCoord();
                if(naviPoint == null) {
                    mCarPosition = null;
                } else {
                    mCarPosition = RouteHelper.convertToLatLng(naviPoint);
                }
            }
        }

        public void updateEnd(MapNaviPath naviPath)
        {
            if(mEndIcon == 0) {
                mEndIcon = OverlayMarker.getIcon(15);
            }
            if(mEndAnchor == null) {
                // Anchor 0.5, 1 puts the bottom centre of the end icon on the end point.
                mEndAnchor = new float[] { 0.5f, 1f };
            }

            if(naviPath == null) {
                mEndPosition = null;
            } else {
                NaviLatLng naviPoint = naviPath.getEndPoint();
                if(naviPoint == null) {
                    mEndPosition = null;
                } else {
                    mEndPosition = RouteHelper.convertToLatLng(naviPath.getEndPoint());
                }
            }
        }

        public void updateLine(MapNaviPath naviPath)
        {
            if(mLineIcon == 0) {
                mLineIcon = OverlayMarker.getIcon(17);
            }
            if(mLineWidth == 0) {
                // The 17 dp width is converted once and kept for the lifetime of the Item.
                mLineWidth = ResUtil.dipToPixel(mContext, 17);
            }

            if(naviPath == null) {
                // The list is cleared in both branches, so a null path or a null coordinate list
                // leaves it empty and updateLine hides the line.
                mLinePoints.clear();
            } else {
                mLinePoints.clear();
                List<NaviLatLng> naviPoints = naviPath.getCoordList();
                if(naviPoints != null) {
                    for(NaviLatLng naviPoint : naviPoints) {
                        mLinePoints.add(RouteHelper.convertToLatLng(naviPoint));
                    }
                }
            }
        }

        public void updateTmcLines(MapNavi aMapNavi, MapNaviPath naviPath)
        {
            mTmcLineIcons.clear();
            mTmcLineWidths.clear();
            mTmcLinePoints.clear();
            // Each pair is one stretch of route points and a traffic status; the status picks the
            // texture and every segment gets the route line's 17 dp width.
            List<Pair<List<LatLng>, Integer>> vecTmcInfo = RouteHelper.calcTmcInfo(aMapNavi, naviPath);
            for(Pair<List<LatLng>, Integer> pair : vecTmcInfo) {
                mTmcLineIcons.add(RouteHelper.convertTmcStatusToIcon(pair.second));
                mTmcLineWidths.add(ResUtil.dipToPixel(mContext, 17));
                mTmcLinePoints.add(pair.first);
            }
        }

        /**
         * Sets only the texture; the direction line's points come from mLinePoints.
         */
        public void updateDirLine(MapNaviPath naviPath)
        {
            if(mDirLineIcon == 0) {
                mDirLineIcon = OverlayMarker.getIcon(16);
            }
        }

        public void updateArrow(MapNaviPath naviPath, NaviInfo naviInfo)
        {
            // Walk navigation uses 18. Otherwise a remaining step distance above 50 gives the
            // larger of the user zoom and 17, else 18. Example: user zoom 16 and 120 left gives
            // 17; 30 left gives 18.
            mMapZoom = mIsWalkNavi ? 18f : (naviInfo.getCurStepRetainDistance() > 50 ? Math.max(mUserZoom, 17f) : 18f);
            
            if(mArrowColor == 0) {
                mArrowColor = 0xee92dd00;
            }
            if(mArrowWidth == 0) {
                mArrowWidth = ResUtil.dipToPixel(mContext, 10);
            }

            if(naviPath == null || naviInfo == null) {
                mArrowPosition = null;
                mArrowPoints.clear();
            } else {
                // The arrow is centred on the route point where the current step ends, found
                // through the step's end index into the coordinate list.
                int nextStep = naviInfo.getCurStep();
                List<MapNaviStep> naviSteps = naviPath.getSteps();
                // Any missing list, bad step index or bad coordinate index clears the arrow
                // instead of throwing.
                if(naviSteps == null || nextStep < 0 || nextStep >= naviPath.getStepsCount()) {
                    mArrowPosition = null;
                    mArrowPoints.clear();
                } else {
                    int curIndex = naviSteps.get(nextStep).getEndIndex();
                    List<NaviLatLng> naviPoints = naviPath.getCoordList();
                    if(naviPoints == null || curIndex < 0 || curIndex >= naviPoints.size()) {
                        mArrowPosition = null;
                        mArrowPoints.clear();
                    } else {
                        NaviLatLng curNaviPoint = naviPoints.get(curIndex);
                        if(curNaviPoint == null) {
                            mArrowPosition = null;
                            mArrowPoints.clear();
                        } else {
                            // Points are rebuilt only when the turn point changes, so repeated
                            // NaviInfo within the same step keeps the old arrow untouched.
                            if(mArrowPosition == null || !mArrowPosition.equals(curNaviPoint)) {
                                Vector<NaviLatLng> curPoints = new Vector<NaviLatLng>();
                                int desDistance = 50;
                                int distance = 0;
                                NaviLatLng lastNaviPoint = curNaviPoint;
                                // Walks back from the turn point adding whole segments until the
                                // summed length reaches 50, then cuts the last segment. Example:
                                // segments of 30 and 40 give a sum of 70, so the cut point lies 50
                                // + 40 - 70 = 20 along the second segment, 50 in all.
                                for(int index = curIndex-1; index >= 0; index --) {
                                    NaviLatLng naviPoint = naviPoints.get(index);
                                    int curDistance = RouteHelper.calcDistanceForRouteLatLng(lastNaviPoint, naviPoint);
                                    distance += curDistance;
                                    if(distance >= desDistance) {
                                        NaviLatLng point = RouteHelper.calcLatLngForRouteLatLngWithDistance(lastNaviPoint, naviPoint, desDistance+curDistance-distance);
                                        curPoints.add(point);
                                        break;
                                    } else {
                                        curPoints.add(naviPoint);
                                        lastNaviPoint = naviPoint;
                                    }
                                }
                                // Points were collected from the turn point backwards, so they are
                                // reversed into route order before the turn point is appended.
                                Collections.reverse(curPoints);
                                curPoints.add(curNaviPoint);

                                desDistance = 50;
                                distance = 0;
                                lastNaviPoint = curNaviPoint;
                                // Same walk forward from the turn point, so the arrow spans up to
                                // 50 on each side of it.
                                for(int index = curIndex+1; index < naviPoints.size(); index ++) {
                                    NaviLatLng naviPoint = naviPoints.get(index);
                                    int curDistance = RouteHelper.calcDistanceForRouteLatLng(lastNaviPoint, naviPoint);
                                    distance += curDistance;
                                    if(distance >= desDistance) {
                                        NaviLatLng point = RouteHelper.calcLatLngForRouteLatLngWithDistance(lastNaviPoint, naviPoint, desDistance+curDistance-distance);
                                        curPoints.add(point);
                                        break;
                                    } else {
                                        curPoints.add(naviPoint);
                                        lastNaviPoint = naviPoint;
                                    }
                                }

                                // The position is stored even when no arrow is drawn, so a short
                                // stretch is not recomputed until the step changes.
                                mArrowPosition = curNaviPoint;
                                mArrowPoints.clear();
                                // Two or fewer points are not drawn, for example a turn at the
                                // first coordinate with a single point after it.
                                if(curPoints.size() > 2) {
                                    for(NaviLatLng naviPoint : curPoints) {
                                        mArrowPoints.add(RouteHelper.convertToLatLng(naviPoint));
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Animates the car between successive fixes. Each fix is spread over mLastStep (10) frames at
     * 100 ms, about one second, and mCurStep equal to mLastStep means idle. Its monitor is also
     * the lock the outer class uses for marker and camera changes.
     */
    class CarRender
    {
        private LatLng mPrePosition;
        private LatLng mPosition;
        private float mPreAngle;
        private float mAngle;
        private final int mLastStep = 10;
        private int mCurStep = mLastStep;
        private float mAngleAcc;
        private double mLatAcc;
        private double mLngAcc;
        private Timer mRenderTimer;

        private CarRender()
        {
        }

        /**
         * The timer is created on the first call and kept until clear; renderInner then runs every
         * 100 ms on the timer's own thread, whether or not there is anything to animate.
         */
        public void render(LatLng position, float angle)
        {
            update(position, angle);
            if(mRenderTimer == null) {
                mRenderTimer = new Timer();
                mRenderTimer.schedule(new TimerTask() {
                    @Override
                    public void run()
                    {
                        renderInner();
                    }
                }, 0, 100);
            }
        }

        public void clear()
        {
            // The timer is cancelled outside the lock; setting mCurStep to mLastStep stops any
            // frame still scheduled from drawing.
            if(mRenderTimer != null) {
                mRenderTimer.cancel();
                mRenderTimer = null;
            }
            synchronized (this) {
                mPrePosition = null;
                mPosition = null;
                mCurStep = mLastStep;
            }
        }

        private void update(LatLng position, float angle)
        {
            synchronized (this) {
                mPrePosition = mPosition;
                mPosition = position;
                mPreAngle = mAngle;
                mAngle = angle;

                // A null position makes the renderer idle and leaves the car where it was last
                // drawn.
                if(mPosition == null) {
                    mCurStep = mLastStep;
                } else {
                    // A first fix draws in one frame: the step counter is one short of the end and
                    // all increments are zero, so the next frame lands exactly on the new
                    // position.
                    if(mPrePosition == null) {
                        mAngleAcc = 0;
                        mLatAcc = 0;
                        mLngAcc = 0;
                        mCurStep = mLastStep - 1;
                    } else {
                        // A jump of more than 200, as measured by calculateLineDistance, is drawn
                        // in one frame in the same way instead of being animated.
                        if(MapUtils.calculateLineDistance(mPrePosition,  mPosition) > 200) {
                            mAngleAcc = 0;
                            mLatAcc = 0;
                            mLngAcc = 0;
                            mCurStep = mLastStep - 1;
                        } else {
                            // Wraps the turn into -180 to 180 so the car turns the short way.
                            // Example: from 350 to 10 the raw difference -340 becomes 20, which is
                            // 2 per frame.
                            float angleDiff = mAngle - mPreAngle;
                            if(angleDiff > 180) {
                                angleDiff -= 360;
                            } else if(angleDiff < -180) {
                                angleDiff += 360;
                            }
                            mAngleAcc = angleDiff / mLastStep;
                            mLatAcc = (mPosition.latitude - mPrePosition.latitude)
                                    / mLastStep;
                            mLngAcc = (mPosition.longitude - mPrePosition.longitude)
                                    / mLastStep;
                            mCurStep = 0;
                        }
                    }
                }
            }
        }

        private void renderInner()
        {
            synchronized (this) {
                if(mCurStep < mLastStep) {
                    mCurStep ++;
                    // Each frame backs off from the target by the increments times the frames
                    // left. Example: after the first increment mCurStep is 1, so the car sits 9
                    // tenths short of the target; at mCurStep 10 it is exactly on it.
                    double lat = mPosition.latitude - mLatAcc * (mLastStep-mCurStep);
                    double lng = mPosition.longitude - mLngAcc * (mLastStep-mCurStep);
                    LatLng curPosition = new LatLng(lat, lng);
                    // Adding 360 before the modulo keeps the angle in 0 to 360. Example: target
                    // 10, step 2 per frame, 9 frames left gives 10 - 18 + 360 = 352.
                    float angle = (mAngle - mAngleAcc * (mLastStep-mCurStep) + 360f) % 360f;
                    
                    // Free mode: the map stays put and the flat marker moves and rotates, with its
                    // rotation given as 360 minus the heading.
                    if(!mIsCarLock || !mIsCarAutoLock || mIsReviewMode || mIsStopNavi) {
                        if(mCarMarker != null) {
                            mCarMarker.setPosition(curPosition);
                            mCarMarker.setRotateAngle(360f - angle);
                            mCarMarker.setFlat(true);
                        }
                    } else {
                        // Follow mode: the camera is tilted 30 degrees, or flat in north mode, and
                        // moves with the car instead of the marker.
                        mMap.moveCamera(CameraUpdateFactory.changeTilt(mIsNorthMode ? 0f : 30f));

                        // While the zoom auto lock holds, the camera never stays below zoom 15; a
                        // pinch handled by setZoomUnlock lifts this floor for ten seconds.
                        if(mIsZoomAutoLock && mMap.getCameraPosition() != null && mMap.getCameraPosition().zoom < 15f) {
                            mMap.moveCamera(CameraUpdateFactory.zoomTo(15f));
                        }

                        IPoint point = new IPoint();
                        MapProjection.lonlat2Geo(lng, lat, point);
                        // Centres the camera on the interpolated point and turns the map to the
                        // heading, or keeps north up in north mode.
                        mMap.moveCamera(CameraUpdateFactory.changeBearingGeoCenter(mIsNorthMode ? 0f : angle, point));

                        if(mCarMarker != null) {
                            // Pins the car at the horizontal centre, two thirds down the view.
                            // Outside north mode the map already turns, so the marker keeps
                            // rotation 0; in north mode the marker turns instead.
                            mCarMarker.setPositionByPixels(mMapView.getWidth() / 2, mMapView.getHeight() / 3 * 2);
                            mCarMarker.setRotateAngle(mIsNorthMode ? (360f - angle) : 0f);
                            mCarMarker.setFlat(false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Refreshes traffic segments every 60 s. The Timer thread only posts to mHandler, so the model
     * and map updates run on the thread whose looper the handler was created with, the one that
     * built the overlay.
     */
    class TmcUpdateTimer
    {
        private static final int UPDATE_ELAPSE = 60000;
        private Timer mTimer;
        private Handler mHandler = new Handler();

        private TmcUpdateTimer()
        {
        }

        public void start()
        {
            // Stopping first ensures only one timer runs, however often updatePath is called.
            stop();

            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                @Override
                public void run()
                {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run()
                        {
                            MapNavi aMapNavi = MapNavi.getInstance(mContext);
                            MapNaviPath naviPath = aMapNavi.getNaviPath();
                            mItem.updateTmcLines(aMapNavi, naviPath);
                            updateTmcLines();
                        }
                    });
                }
            }, UPDATE_ELAPSE, UPDATE_ELAPSE);
        }

        public void stop()
        {
            if(mTimer != null) {
                mTimer.cancel();
                mTimer.purge();
            }
            // Also drops a refresh already posted but not yet run, so none arrives after clear or
            // arrival. mTimer is not nulled; start replaces it.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Handler on the looper of the thread that built the overlay. A drag or zoom unlocks now and
     * locks again after AUTO_LOCK_ELAPSE (10 s); each new gesture removes the pending lock, so the
     * 10 s count from the last gesture.
     */
    class CarAutoLocker extends Handler
    {
        private static final int AUTO_LOCK_ELAPSE = 10000;
        private static final int MSG_CAR_LOCK = 0;
        private static final int MSG_CAR_UNLOCK = 1;
        private static final int MSG_ZOOM_UNLOCK = 2;

        private CarAutoLocker()
        {
        }

        public void handleCarUnlock() 
        {
            removeMessages(MSG_CAR_LOCK);
            sendEmptyMessage(MSG_CAR_UNLOCK);
            sendEmptyMessageDelayed(MSG_CAR_LOCK, AUTO_LOCK_ELAPSE);
        }
        
        public void handleZoomUnlock()
        {
            removeMessages(MSG_CAR_LOCK);
            sendEmptyMessage(MSG_ZOOM_UNLOCK);
            sendEmptyMessageDelayed(MSG_CAR_LOCK, AUTO_LOCK_ELAPSE);
        }

        /**
         * Locks at once without removing a pending delayed lock; that later message sets the same
         * flags again and changes nothing.
         */
        public void reset() 
        {
            sendEmptyMessage(MSG_CAR_LOCK);
        }

        @Override    
        public void handleMessage(Message msg)
        {
            switch(msg.what) {
            case MSG_CAR_UNLOCK:
                // A drag lifts both the follow lock and the zoom floor, while MSG_ZOOM_UNLOCK
                // lifts only the zoom floor and keeps the camera following the car.
                mIsCarAutoLock = false;
                mIsZoomAutoLock = false;
                if(mCarMarker != null) 
                    mCarMarker.setPosition(mCarMarker.getPosition());
                break;
            case MSG_ZOOM_UNLOCK:
                mIsZoomAutoLock = false;
                break;
            case MSG_CAR_LOCK:
                mIsCarAutoLock = true;
                mIsZoomAutoLock = true;
                break;
            default:
                break;
            }
        }
    };
}
