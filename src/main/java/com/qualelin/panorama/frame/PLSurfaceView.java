/*
 * Shows a panorama on an OpenGL surface and drives it from touch gestures and station updates.
 * Rendering happens only on request, so changes to the scene are queued to the GL thread as
 * runnables and followed by requestRender. Drags, pinches, flings and taps become camera moves,
 * zoom steps, delayed fling steps and label picks, and each move reports the newly visible tiles.
 * update stores a StationData as navigationState and turns the camera toward the target. drawTile,
 * reached through the static drawTileOnView, then pushes the tile bitmaps, overlays, markers and
 * route orientation, and asks the TileManager for more tiles; it needs navigationState, uiCallback
 * and dataSource set first.
 */
package com.qualelin.panorama.frame;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.qualelin.TV.Station.Marker;
import com.qualelin.entity.LDRoutePoint;
import com.qualelin.truevision.ClickStreetViewListener;
import com.qualelin.truevision.OnReturnJointListener;
import com.qualelin.truevision.PreloadDataListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import unnamed.LocationInfo;
import unnamed.GeoMath;
import unnamed.StationMarker;
import unnamed.StationData;
import unnamed.ScaleInfo;
import unnamed.MapDataSource;
import unnamed.SurfaceListUpdateRunnable;
import unnamed.MultiListUpdateRunnable;
import unnamed.RenderRequestRunnable;
import unnamed.IndexUpdateRunnable;
import unnamed.SelectItemRunnable;
import unnamed.BitmapCaptureRunnable;
import unnamed.RefreshSceneRunnable;
import unnamed.GLWrapperProvider;
import unnamed.FourListUpdateRunnable;
import unnamed.BitmapArrayUpdateRunnable;
import unnamed.ClearRunnable;
import unnamed.RenderFinishRunnable;
import unnamed.BitmapUpdateRunnable;
import unnamed.AscendingDistanceComparator;
import unnamed.AscendingBfComparator;
import unnamed.FlingStepRunnable;
import unnamed.StateListener;
import unnamed.TileData;
import unnamed.TileManager;
import unnamed.SurfaceMessageHandler;
import unnamed.SurfaceRenderTask;
import unnamed.Point2D;
import unnamed.PanoramaListener;
import unnamed.RefreshCallback;
import unnamed.ScrollListener;
import unnamed.DataListener;
import unnamed.LabelListener;
import unnamed.EmptyEventListener;
import unnamed.TileObserver;
import unnamed.RenderConfig;
import unnamed.SeenTiles;
import unnamed.TouchUtils;
import unnamed.TileMath;
import unnamed.TilePoint;
import unnamed.Quaternion;
import unnamed.StationMarker2;
import unnamed.ScreenUtil2;

/**
 * The view is its own GestureDetector listener and an Observer of station updates. The static
 * accessors at the end of the class let helper objects built with this view read its private
 * fields.
 */
public class PLSurfaceView extends GLSurfaceView implements GestureDetector.OnGestureListener, Observer {
    public Object lock = new Object();
    public boolean ready = false;
    /**
     * Bound to the looper of the thread that builds the view. Helpers reach it only through
     * getMainHandler.
     */
    private Handler mainHandler = new Handler();
    private GestureDetector gestureDetector;
    /**
     * The distance between the first two pointers at the previous pinch event. Each move compares
     * against it, so zoom steps follow the change since the last event, not since the pinch began.
     */
    private float lastPinchDistance;
    /**
     * 0 means no active gesture, 1 means one finger is down, and 2 means a two-finger pinch is in
     * progress.
     */
    private int touchMode = 0;
    private float touchDownY;
    private float touchDownX;

    private Context context;
    public boolean dragging = false;
    public int renderCount = 0;
    private int maxMarkers = 20;
    private int frameCount = 0;
    /**
     * Only the static accessors read or write this flag.
     */
    private boolean needsRefresh = false;
    private RenderConfig renderer;
    /**
     * Holds StationMarker objects, with _myPosition among them when it is set. refreshMarkers
     * re-sorts this list in place by distance from the station.
     */
    private List markers = new ArrayList();
    private OnReturnJointListener jointListener;
    private EmptyEventListener frameListener;
    private PreloadDataListener preloadListener;
    private LabelListener markerListener;
    private ScrollListener scrollListener;
    private RefreshCallback streetViewListener;
    private DataListener routeCallback;
    private TileManager dataSource;
    private StateListener uiCallback;
    private StationData navigationState;
    /**
     * The labels of the current hit items, in the same sorted order as the lists sent to the
     * renderer. onSingleTapUp bounds-checks a picked index against this list.
     */
    private List labels;
    private TileObserver dataObserver;
    private PanoramaListener viewListener;
    private ClickStreetViewListener clickListener;
    private Bitmap snapshot;
    /**
     * A single marker object reused for the navigation target. drawTile removes it before adding
     * it again, so that method does not list it twice.
     */
    private StationMarker _myPosition;
    /**
     * The drag state: currentHit is the anchor point, and pendingHit is the latest touch point.
     * Each drag rotates the camera from the anchor to the latest point, then moves the anchor
     * forward.
     */
    protected boolean hasHit;
    protected Point2D currentHit;
    protected Point2D pendingHit;
    /**
     * init gives this handler to the renderer. onScroll sends it bursts of message 1 and a delayed
     * render request.
     */
    private Handler animHandler = new SurfaceMessageHandler(this);
    /**
     * Schedules fling steps and the delayed selection after a label tap.
     */
    public Handler delayHandler = new Handler();
    /**
     * The route as LDRoutePoint entries. While it is null, findNearestRoutePoint returns -1, and
     * update may aim the camera at the target.
     */
    private List routePoints;
    /**
     * While this is false, every drawTile rebuilds the station overlays.
     */
    private boolean routeFetched;
    /**
     * When this list is empty, refreshRouteHits clears the renderer's route hits instead of
     * queuing an update.
     */
    private List routeHits = new ArrayList();
    /**
     * The wall-clock time in ms of the last scroll event that was processed. Scroll events that
     * arrive within 15 ms of it are consumed but ignored.
     */
    double lastScrollTime;

    public PLSurfaceView(Context context)
    {
        // init must run after the superclass constructor, because it installs the renderer on this
        // view.
        super(context);
        this.context = context;
        gestureDetector = new GestureDetector(this);
        init();
    }

    public PLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        gestureDetector = new GestureDetector(this);
        init();
    }

    /**
     * Euclidean distance. The arguments are ordered x1, x2, y1, y2, so the points (0,0) and (3,4)
     * are passed as distance(0, 3, 0, 4), which returns 5.
     */
    private float distance(float x1, float x2, float y1, float y2)
    {
        return (float)Math.pow(Math.pow(x1 - x2, 2.0D) + Math.pow(y1 - y2, 2.0D), 0.5D);
    }

    public void setRouteCallback(DataListener routeCallback)
    {
        this.routeCallback = routeCallback;
    }

    public void setClickListener(ClickStreetViewListener listener)
    {
        clickListener = listener;
    }

    public void setStreetViewListener(RefreshCallback listener)
    {
        streetViewListener = listener;
    }

    public void setMarkerListener(LabelListener lisenter)
    {
        markerListener = lisenter;
    }

    public void setScrollListener(ScrollListener scrollListener)
    {
        this.scrollListener = scrollListener;
    }

    public void setFrameListener(EmptyEventListener frameListener)
    {
        this.frameListener = frameListener;
    }

    public void setJointListener(OnReturnJointListener jointListener)
    {
        this.jointListener = jointListener;
    }

    public void setViewListener(PanoramaListener listener)
    {
        viewListener = listener;
    }

    public void refreshScene()
    {
        // Queued so that the refresh runs on the GL thread, where the renderer's GL state lives.
        queueEvent(new RefreshSceneRunnable(this));
    }

    public void setUiCallback(StateListener uiCallback)
    {
        this.uiCallback = uiCallback;
    }

    public void init()
    {
        // The order matters. setRenderMode works only after setRenderer has started the GL thread.
        // RENDERMODE_WHEN_DIRTY draws a frame only on requestRender, which is why scene changes
        // throughout the class end with a render request.
        renderer = new RenderConfig(context);
        setRenderer(renderer);
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        setGLWrapper(new GLWrapperProvider(this));
        labels = new ArrayList();
        // Gives the renderer the same handler that onScroll uses for its animation messages.
        renderer.setHandler(animHandler);
    }

    public void requestRedraw() {
        requestRender();
    }

    public void setHitItems(ArrayList items, double bearing)
    {
        // A null list is ignored and the previous labels stay in place.
        if (items != null)
        {
            labels.clear();
            // Sorts the caller's list in place. The labels and the four queued lists are then
            // filled in that sorted order, so index i names the same item in all five lists, which
            // the tap handling depends on.
            Collections.sort(items, new AscendingBfComparator(this));
            List bearings = new ArrayList();
            List scales = new ArrayList();
            List fov = new ArrayList();
            List angle = new ArrayList();
            for (int i = 0;i < items.size(); i++)
            {
                bearings.add(((ScaleInfo)items.get(i)).getBearing());
                String label = ((ScaleInfo)items.get(i)).getLabel();
                labels.add(label);
                scales.add(((ScaleInfo)items.get(i)).getScale());
                fov.add(((ScaleInfo)items.get(i)).getFov());
                angle.add(((ScaleInfo)items.get(i)).getAngle());
            }
            // The four value lists go to the GL thread. labels stays on the calling thread for tap
            // lookups.
            queueEvent(new FourListUpdateRunnable(this, bearings, scales, fov, angle));
        }
    }

    public void showTiles(Bitmap[] tiles)
    {
        // The bitmaps are queued first, so GLSurfaceView runs the update before it draws the frame
        // requested next.
        queueEvent(new BitmapArrayUpdateRunnable(this, tiles));
        requestRedraw();
    }

    public void clearScene()
    {
        // The clear is queued ahead of the render request, so the next frame is drawn without the
        // old content.
        queueEvent(new ClearRunnable(this));
        requestRender();
    }

    public void zoomIn()
    {
        // Calls the renderer directly on the caller's thread, not through queueEvent.
        // frameListener is notified before the redraw is requested.
        renderer.zoomIn();
        if (frameListener != null)
            frameListener.onEvent();
        requestRender();
    }

    public void zoomOut()
    {
        renderer.zoomOut();
        if (frameListener != null)
            frameListener.onEvent();
        requestRender();
    }

    public void resetView()
    {
        // Queued without a render request, so no new frame is asked for here.
        queueEvent(new RenderFinishRunnable(this));
    }

    List readScreenPoints()
    {
        // In tile mode 100, the result comes from TileMath.getTilesInRect on the view corners. Any
        // other mode uses the grid variant, sized by TileMath.getTileCount(3).
        float[] corners = renderer.getCorners();
        if (RenderConfig.tileMode == 100)
            TileMath.getTilesInRect(corners);
        else {
            return TileMath.getGridTilesInRect(TileMath.getTileCount(3), corners);
        }
        return TileMath.getTilesInRect(corners);
    }

    public void notifyRouteChange()
    {
        // Mode 101 only records the visible tiles as seen. Mode 100 passes to routeCallback only
        // the tiles not seen before, and passes nothing when there are none or no callback is set.
        // Other modes do nothing.
        if (RenderConfig.tileMode == 101)
        {
            List newRegions = readScreenPoints();
            List diffedTiles = SeenTiles.diffAndAddTiles(newRegions, renderer.getLoadedTiles());
            SeenTiles.addSeenTiles(newRegions);
            diffedTiles.size();
        } else if (RenderConfig.tileMode == 100) {
            List tiles = SeenTiles.addUniqueTiles(readScreenPoints());

            if ((tiles.size() > 0) && (routeCallback != null))
                routeCallback.onPointsUpdated(tiles);
        }
    }

    public void captureTile(Bitmap bmp, int x, int y)
    {
        // Queues a single bitmap for the tile at (x, y), to be applied on the GL thread.
        queueEvent(new BitmapUpdateRunnable(this, bmp, x, y));
    }

    public void hitTestEvent(MotionEvent event) {
        // All three hit-test entry points convert screen input into touch points with TouchUtils
        // before acting.
        updateHitTarget(TouchUtils.getTouchPointsDefault(event, context), event);
    }

    public void hitTestPoint(float x, float y) {
        hitTestList(TouchUtils.getTouchPoint(x, y, context));
    }

    public void hitTestWithRadius(MotionEvent event, float radius) {
        hitTestRadius(TouchUtils.getTouchPointsDefault(event, context), radius);
    }

    protected void updateHitTarget(List points, MotionEvent event) {
        // Nothing changes unless every touch point passes allTouchesOn. In that case the previous
        // anchor stays in place.
        if (!TouchUtils.allTouchesOn(points, context))
            return;
        hasHit = true;
        currentHit = TouchUtils.getFirstScreenPoint(points, context);
        // pendingHit is a copy, so later updates to pendingHit do not move the anchor.
        pendingHit = currentHit.copy();
    }

    protected void hitTestList(List points) {
        // Uses a default touch radius of 5 px.
        hitTestRadius(points, 5.0F);
    }

    protected void hitTestRadius(List points, float touchRadius)
    {
        if (!TouchUtils.allTouchesOn(points, context))
            return;
        pendingHit = TouchUtils.getFirstScreenPoint(points, context);
        // Converts the pixel radius with the renderer's scale. For example, 10 px with a scale of
        // 2 gives 5.
        float sphericalRadius = touchRadius / renderer.getRadiusScale();
        // Without an anchor from a prior ACTION_DOWN, only pendingHit is updated and the camera
        // does not move.
        if (currentHit == null)
            return;
        renderer.camera.drag(currentHit, pendingHit, sphericalRadius);
        // Moving the anchor to a copy of the new point makes the next drag incremental.
        // notifyRouteChange then reports any tiles that the rotation revealed.
        currentHit = pendingHit.copy();
        notifyRouteChange();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e)
    {
        // While the static touchLocked flag is set, every event is consumed unseen, and the
        // gesture detector does not see it either.
        if (ScreenUtil2.touchLocked)
            return true;
        float y = e.getY();
        float x = e.getX();

        renderer.getVisibleRegions();
        // The action is masked, so pointer-index bits do not affect the ACTION_POINTER_DOWN and
        // ACTION_POINTER_UP cases.
        switch (e.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
                touchMode = 0;
                break;
            case MotionEvent.ACTION_DOWN:
                touchMode = 1;
                // The first finger sets the drag anchor that onScroll later rotates from.
                hitTestEvent(e);
                touchDownX = 0.0F;
                touchDownY = 0.0F;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                y = e.getX(0);
                x = e.getY(0);
                // The locals y and x are reused here to hold pointer 0's X and Y. The call still
                // measures from pointer 0 to pointer 1.
                float distance = distance(y, e.getX(1), x, e.getY(1));
                lastPinchDistance = distance;
                touchMode = 2;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                touchMode = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // Single-finger moves reach default and break. Dragging happens in onScroll,
                // through the gesture detector.
                if (touchMode == 1) {
                } else if (touchMode == 2)
                {
                    y = e.getX(0);
                    x = e.getY(0);
                    float newDistance = distance(y, e.getX(1), x, e.getY(1));
                    // Each move makes one zoom step, whatever its size. For example, 200 px
                    // growing to 220 px gives 1.1 and calls zoomOut, 220 px shrinking to 200 px
                    // calls zoomIn, and an equal distance does nothing.
                    float scalingFactor = newDistance / lastPinchDistance;
                    if (scalingFactor > 1.0D) {
                        zoomOut();
                    }
                    else if (scalingFactor < 1.0D) {
                        zoomIn();
                    }

                    lastPinchDistance = newDistance;
                    break;
                }
            default:
                break;
        }

        // The detector sees every unlocked event. Its result is ignored, because this method
        // always consumes the event.
        gestureDetector.onTouchEvent(e);
        return true;
    }

    @Override
    public void update(Observable o, Object browser) {
        StationData state;
        // Only StationData arguments are handled. Statuses 3 to 7 show the UI, 0 hides it, and
        // other statuses do nothing. uiCallback must be set before any of those statuses arrive.
        if ((browser instanceof StationData))
        {
            state = (StationData)browser;
            switch (state.getStatus()) {
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                    navigationState = state;
                    uiCallback.onShow();
                    // The camera is aimed at the target only when one exists and no route is
                    // loaded.
                    if ((navigationState.hasTarget()) && (routePoints == null))
                    {
                        Quaternion orientation = new Quaternion();
                        orientation.x = 0.0F;
                        orientation.y = 0.0F;
                        orientation.z = 0.0F;
                        // When the position and the target match within 0.00001 on both axes, the
                        // yaw is set to 0.
                        if ((Math.abs(navigationState.getTargetLatitude() - navigationState.getLatitude()) < 0.00001D) &&
                                (Math.abs(navigationState.getTargetLongitude() - navigationState.getLongitude()) < 0.00001D))
                        {
                            orientation.y = ((float)0.0D);
                            renderer.camera.setOrientation(orientation);
                        }
                        else
                        {
                            // The target's bearing is made relative to the station heading. For
                            // example, a bearing of 30 with a heading of 90 gives -60, which wraps
                            // to 300.
                            double ang = GeoMath.bearing(navigationState.getLatitude(), navigationState.getLongitude(), navigationState.getTargetLatitude(), navigationState.getTargetLongitude()) - navigationState.getHeading();
                            if (ang < 0.0D)
                                ang += 360.0D;
                            else if (ang > 360.0D) {
                                ang -= 360.0D;
                            }
                            orientation.y = ((float)ang);
                            // A fixed orientation leaves the camera where it is, but the current
                            // yaw is still reported below.
                            if (!navigationState.isOrientationFixed())
                                renderer.camera.setOrientation(orientation);
                        }
                    }
                    if (routeCallback != null)
                        routeCallback.onHeadingChanged(renderer.getYaw());
                    break;
                case 0:
                    uiCallback.onHide();
                    break;
            }
        }
    }

    // The previous station is placed behind the view (180), the next one ahead (0).
    private void buildOverlays(StationData state) {
        // With both neighbour ids present, the two items use fixed relative angles, and their
        // bearings are the station heading plus 180 and the heading itself.
        if ((state.getPreviousId() != null) && (state.getNextId() != null)) {
            ArrayList dto = new ArrayList();
            double originX = state.getLatitude();
            double originY = state.getLongitude();
            state.getAltitude();
            ScaleInfo s0 = new ScaleInfo();
            s0.setLabel(state.getPreviousId());
            double heading = GeoMath.bearing(originX, originY, state.getPreviousLatitude(), state.getPreviousLongitude()) - state.getHeading();
            if (heading < 0.0D)
                heading += 360.0D;
            else if (heading > 360.0D) {
                heading -= 360.0D;
            }
            s0.setRelativeAngle(180.0D);
            s0.setBearing(state.getHeading() + 180.0D);
            s0.setTag(state.getTag());
            dto.add(s0);

            ScaleInfo s1 = new ScaleInfo();
            String label = state.getNextId();
            double northLatitude = state.getNextLatitude();
            double northLongitude = state.getNextLongitude();
            s1.setLabel(label);
            heading = GeoMath.bearing(originX, originY, northLatitude, northLongitude) - state.getHeading();
            if (heading < 0.0D)
                heading += 360.0D;
            else if (heading > 360.0D) {
                heading -= 360.0D;
            }
            s1.setRelativeAngle(0.0D);
            s1.setBearing(state.getHeading());
            s1.setTag(state.getTag());
            dto.add(s1);

            setHitItems(dto, navigationState.getHeading());
            requestRender();
        }
        else
        {
            ArrayList dto = new ArrayList();

            double originX = state.getLatitude();
            double originY = state.getLongitude();
            state.getAltitude();

            // Without both ids, each side is filled on its own: from its id at a fixed angle if
            // that id exists, otherwise from every neighbour in state.getNeighbours().
            if (state.getPreviousId() != null) {
                ScaleInfo s0 = new ScaleInfo();
                s0.setLabel(state.getPreviousId());
                double val = state.getHeading() + 180.0D;
                s0.setBearing(val);
                double heading = val - state.getHeading();
                if (heading < 0.0D)
                    heading += 360.0D;
                else if (heading > 360.0D) {
                    heading -= 360.0D;
                }
                s0.setRelativeAngle(180.0D);
                s0.setTag(state.getTag());
                dto.add(s0);
            } else {
                List markers = state.getNeighbours();

                int nMarkers = markers.size();
                if (nMarkers != 0) {
                    for (int i = 0; i < nMarkers; i++) {
                        LocationInfo m = (LocationInfo)markers.get(i);
                        ScaleInfo s0 = new ScaleInfo();
                        s0.setLabel(m.getId());
                        // The distance is straight-line in raw coordinate units, not in metres. A
                        // neighbour 0.003 north and 0.004 east gets 0.005.
                        s0.setDistance(Math.sqrt((m.getLatitude() - state.getLatitude()) * (m.getLatitude() - state.getLatitude()) + (m.getLongitude() - state.getLongitude()) * (m.getLongitude() - state.getLongitude())));
                        m.getAltitude();
                        // The bearing is stored as an absolute value. The relative angle is that
                        // bearing minus the station heading, wrapped once into 0 to 360.
                        double heading = GeoMath.bearing(originX, originY, m.getLatitude(), m.getLongitude());
                        s0.setBearing(heading);
                        heading -= state.getHeading();
                        if (heading < 0.0D)
                            heading += 360.0D;
                        else if (heading > 360.0D) {
                            heading -= 360.0D;
                        }
                        s0.setRelativeAngle(heading);
                        s0.setTag(m.getTag());
                        dto.add(s0);
                    }
                }
            }

            if (state.getNextId() != null) {
                ScaleInfo s0 = new ScaleInfo();
                s0.setLabel(state.getNextId());
                double val = state.getHeading();
                s0.setBearing(val);
                double heading = val - state.getHeading();
                if (heading < 0.0D)
                    heading += 360.0D;
                else if (heading > 360.0D) {
                    heading -= 360.0D;
                }
                s0.setRelativeAngle(0.0D);
                s0.setTag(state.getTag());
                dto.add(s0);
            } else {
                List markers = state.getNeighbours();

                int nMarkers = markers.size();
                if (nMarkers != 0) {
                    for (int i = 0; i < nMarkers; i++) {
                        LocationInfo m = (LocationInfo)markers.get(i);
                        ScaleInfo s0 = new ScaleInfo();
                        s0.setLabel(m.getId());
                        s0.setDistance(Math.sqrt((m.getLatitude() - state.getLatitude()) * (m.getLatitude() - state.getLatitude()) + (m.getLongitude() - state.getLongitude()) * (m.getLongitude() - state.getLongitude())));
                        m.getAltitude();
                        double heading = GeoMath.bearing(originX, originY, m.getLatitude(), m.getLongitude());
                        s0.setBearing(heading);
                        heading -= state.getHeading();
                        if (heading < 0.0D)
                            heading += 360.0D;
                        else if (heading > 360.0D) {
                            heading -= 360.0D;
                        }
                        s0.setRelativeAngle(heading);
                        s0.setTag(m.getTag());
                        dto.add(s0);
                    }
                }
            }

            // setHitItems sorts these items and queues them to the GL thread. The render request
            // then shows them.
            setHitItems(dto, navigationState.getHeading());

            requestRender();
        }
    }

    private void refreshRouteHits() {
        // An empty or null list clears the renderer's hits directly on the caller's thread.
        if ((routeHits == null) || (routeHits.size() == 0))
        {
            renderer.setRouteHits(null);
            return;
        }

        if (navigationState == null)
            return;

        // The non-empty case needs navigationState, and its work runs on the GL thread.
        queueEvent(new SurfaceRenderTask(this));
    }

    public void setMarkers(List list)
    {
        markers.clear();
        // The list is rebuilt with the target marker first, if there is one. A null list leaves
        // only that marker.
        if (_myPosition != null) {
            markers.add(_myPosition);
        }
        if (list != null) {
            int markCount = list.size();

            for (int i = 0; i < markCount; i++) {
                Marker mark = (Marker)list.get(i);
                StationMarker route = new StationMarker();
                route.setTitle(mark.getTitle());
                route.setLatitude(mark.getLatitude());
                route.setLongitude(mark.getLongitude());
                // The marker type is the marker's index in the input list, so the first Marker
                // gets type 0.
                route.setMarkerType(i);
                markers.add(route);
            }
        }

        refreshMarkers();
        requestRender();
    }

    private int findNearestRoutePoint()
    {
        // Returns -1 when there is no route or no station state.
        if (routePoints == null)
            return -1;
        if (navigationState == null)
            return -1;
        int routeCount = routePoints.size();
        List targets;

        targets = new ArrayList();
        double lowestRouteDistance = 999999D;
        int lowestRouteDistanceIndex = -1;
        for (int index = 0; index < routeCount; index++) {
            LDRoutePoint target = (LDRoutePoint)routePoints.get(index);
            double routeLat = target.getLatitude();
            double routeLon = target.getLongitude();

            if (index > 0)
            {
                LDRoutePoint latest = (LDRoutePoint)routePoints.get(index - 1);
                // A point within 0.00001 of its predecessor on both axes is skipped. Returned
                // indexes still count skipped points, so they index routePoints directly.
                if ((Math.abs(target.getLatitude() - latest.getLatitude()) < 0.00001D) && (Math.abs(target.getLongitude() - latest.getLongitude()) < 0.00001D))
                {
                    continue;
                }
            }

            StationMarker2 route = new StationMarker2(routeLat, routeLon);
            route.update(navigationState.getLatitude(), navigationState.getLongitude(), navigationState.getHeading());

            // Only points whose StationMarker2 distance is below 0.01 are kept as targets. The
            // strict comparison keeps the earliest index when distances tie.
            if (route.getDistance() < 0.01D) {
                if (route.getDistance() < lowestRouteDistance) {
                    lowestRouteDistance = route.getDistance();
                    lowestRouteDistanceIndex = index;
                }
                targets.add(route);
            }
        }

        GeoMath.bearing(navigationState.getLatitude(), navigationState.getLongitude(), navigationState.getTargetLatitude(), navigationState.getTargetLongitude());

        navigationState.getHeading();

        // The nearby points go to the GL thread even when none qualified.
        queueEvent(new SurfaceListUpdateRunnable(this, targets));

        return lowestRouteDistanceIndex;
    }

    // Sorts the markers by distance from the station, then hands titles, distances and relative headings to the renderer.
    public void refreshMarkers() {
        // Nothing happens until both the marker list and the station state exist.
        if (markers == null)
            return;
        if (navigationState == null)
            return;
        ArrayList dto = new ArrayList();

        List labels = new ArrayList();
        List info = new ArrayList();

        for (int i = 0; i < markers.size(); i++) {
            StationMarker s = (StationMarker)markers.get(i);
            double lat = s.getLatitude();
            double lon = s.getLongitude();
            double distance = Math.sqrt((lat - navigationState.getLatitude()) * (lat - navigationState.getLatitude()) + (lon - navigationState.getLongitude()) * (lon - navigationState.getLongitude()));
            info.add(Double.valueOf(distance));

            // The first pass stores each marker's distance through setHeading before the sort.
            s.setHeading(distance);
        }

        AscendingDistanceComparator comparator = new AscendingDistanceComparator(this);
        Collections.sort(markers, comparator);

        // The lists are cleared and rebuilt in sorted order, so the headings, distances and titles
        // stay parallel to the sorted markers.
        labels.clear();
        info.clear();
        dto.clear();

        for (int i = 0; i < markers.size(); i++) {
            StationMarker s = (StationMarker)markers.get(i);
            labels.add(s.getTitle());
            double lat = s.getLatitude();
            double lon = s.getLongitude();

            double distance = Math.sqrt((lat - navigationState.getLatitude()) * (lat - navigationState.getLatitude()) + (lon - navigationState.getLongitude()) * (lon - navigationState.getLongitude()));
            info.add(Double.valueOf(distance));
            s.setHeading(distance);

            // The bearing from the station to the marker, minus the station heading, wrapped once
            // into 0 to 360.
            double pointHeading = GeoMath.bearing(navigationState.getLatitude(), navigationState.getLongitude(), lat, lon) - navigationState.getHeading();
            if (pointHeading < 0.0D)
                pointHeading += 360.0D;
            else if (pointHeading > 360.0D) {
                pointHeading -= 360.0D;
            }
            dto.add(Double.valueOf(pointHeading));
        }

        if (markerListener != null)
        {
            // The listener receives this view's own sorted list, not a copy made here.
            markerListener.onLabelsUpdated(markers);
        }

        queueEvent(new MultiListUpdateRunnable(this, dto, info, labels));
    }

    public void setDataSource(TileManager dataSource)
    {
        this.dataSource = dataSource;
        // Each call adds a new TileObserver bound to this view, and earlier observers are not
        // removed here.
        dataObserver = new TileObserver(this, null);
        this.dataSource.addObserver(dataObserver);
    }

    public static void drawTileOnView(PLSurfaceView view, Bitmap tile, TileData r, int zoom)
    {
        // A static entry point that lets helpers outside the class reach the private drawTile.
        // zoom arrives as drawTile's tag.
        view.drawTile(tile, r, zoom);
    }

    private void drawTile(Bitmap tile, TileData region, int tag) {
        // navigationState and uiCallback must both be set by this point, because both are
        // dereferenced without checks.
        uiCallback.onReady();

        showTiles(MapDataSource.splitIntoTiles(tile));

        // Clearing the seen tiles before the visible set is recorded again below means the new
        // panorama starts a fresh tile history.
        SeenTiles.clearSeenTiles();
        if (!routeFetched)
            buildOverlays(navigationState);

        int nearestPointIndex = findNearestRoutePoint();

        // A route heading needs a segment, so at least two points and a valid nearest index are
        // required.
        if ((nearestPointIndex > -1) && (routePoints != null) && (routePoints.size() > 1))
        {
            Quaternion orientation = new Quaternion();
            orientation.x = 0.0F;
            orientation.y = 0.0F;
            orientation.z = 0.0F;
            LDRoutePoint target;
            LDRoutePoint nextTarget;
            // Uses the segment from the nearest point to the next one. When the nearest point is
            // the last, it uses the previous-to-last segment: with 5 points and nearest index 4,
            // the segment is 3 to 4.
            if (nearestPointIndex < routePoints.size() - 1) {
                target = (LDRoutePoint)routePoints.get(nearestPointIndex);
                nextTarget = (LDRoutePoint)routePoints.get(nearestPointIndex + 1);
            } else {
                target = (LDRoutePoint)routePoints.get(nearestPointIndex - 1);
                nextTarget = (LDRoutePoint)routePoints.get(nearestPointIndex);
            }

            // The camera yaw is the segment bearing relative to the station heading, wrapped once
            // into 0 to 360.
            double angl = GeoMath.bearing(target.getLatitude(), target.getLongitude(), nextTarget.getLatitude(), nextTarget.getLongitude());
            angl -= navigationState.getHeading();
            if (angl < 0.0D)
                angl += 360.0D;
            else if (angl > 360.0D) {
                angl -= 360.0D;
            }
            orientation.y = ((float)angl);
            renderer.camera.setOrientation(orientation);
            requestRender();
        }
        // With a target, the marker is always taken out first. It is added back below only when
        // the target differs from the position by at least 0.00001 on some axis, so a target at
        // the current position shows no marker.
        if (navigationState.hasTarget())
            markers.remove(_myPosition);
        if (!(Math.abs(navigationState.getTargetLatitude() - navigationState.getLatitude()) < 0.00001D) || !(Math.abs(navigationState.getTargetLongitude() - navigationState.getLongitude()) < 0.00001D)) {
            if (navigationState.hasTarget()) {
                if (_myPosition == null) {
                    _myPosition = new StationMarker();
                }
                _myPosition.setLatitude(navigationState.getTargetLatitude());
                _myPosition.setLongitude(navigationState.getTargetLongitude());
                _myPosition.setOffsetX(navigationState.getOffsetX());
                _myPosition.setOffsetY(navigationState.getOffsetY());
                markers.add(_myPosition);
            }
        }
        refreshMarkers();
        refreshRouteHits();

        // The tiles visible now are recorded as seen, then requested from the data source.
        List newRegions = readScreenPoints();

        SeenTiles.addSeenTiles(newRegions);

        String pathFor = region.getPath();

        for (TilePoint range : (List<TilePoint>) newRegions) {
            int column = range.x;
            int row = range.y;
            int index = column + 1;
            // Further tiles are requested only when tag is above 2. Each request passes the
            // region's path and flag, the index column + 1, and the station's tile version, or 0
            // when there is no station.
            if (tag > 2) {
                int tileVersion = navigationState != null ? navigationState.getTileVersion() : 0;
                dataSource.requestFlaggedTile(pathFor, index, column, row, region.getFlag(), tag, tileVersion);
            }
        }
    }

    @Override
    public boolean onDown(MotionEvent e)
    {
        // The return value does not matter here, because onTouchEvent consumes every event itself.
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
        float velocity = velocityY;

        // Uses the velocity on the dominant axis. Only flings faster than 1000 px/s in magnitude
        // are animated.
        if (Math.abs(velocityX) > Math.abs(velocityY)) velocity = velocityX;
        if (Math.abs(velocity) > 1000.0F) {
            int _dir = 30;
            if (velocity < 0.0F) _dir = -30;

            // One step for every 200 px/s, posted 20 ms apart. Each step offsets X by 30 px more
            // in the direction of the velocity, and Y stays fixed. For example, -2500 gives 12
            // steps at X-30 to X-360, spread over 220 ms.
            int delayMulti = (int)(Math.abs(velocity) / 200.0F);

            float X = e2.getX();
            float Y = e2.getY();
            for (int i = 0; i < delayMulti; i++) delayHandler.postAtTime(new FlingStepRunnable(this, X + _dir * (i + 1), Y), SystemClock.uptimeMillis() + 20L * i);
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e)
    {
    }

    @Override
    public boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {
        // Multi-finger scrolls are left to the pinch handling in onTouchEvent.
        if (event2.getPointerCount() > 1)
            return false;
        if (System.currentTimeMillis() - lastScrollTime > 15.0D) {
            lastScrollTime = System.currentTimeMillis();
            if (routeCallback != null)
            {
                // The yaw and pitch reported here are read before this event's drag is applied.
                routeCallback.onHeadingChanged(renderer.getYaw());
                double[] position = { renderer.getYaw(), renderer.getPitch() };
                routeCallback.onCoordinatesChanged(position);
            }
            Message message = Message.obtain();
            // Drags with a 10 px radius, then passes the renderer's visible regions to
            // scrollListener.
            hitTestWithRadius(event2, 10.0F);
            List hitRegions = renderer.getVisibleRegions();
            if (scrollListener != null) {
                scrollListener.onScroll(hitRegions);
            }

            // Ten message-1 posts, 5 ms apart and covering 45 ms, followed by a render request
            // after 5 ms. The method returns true whether or not the event was throttled.
            for (int i = 0; i < 10; i++) {
                animHandler.sendEmptyMessageAtTime(1, SystemClock.uptimeMillis() + i * 5);
            }
            animHandler.postDelayed(new RenderRequestRunnable(this), 5L);
            return true;
        }
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e)
    {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e)
    {
        float y = e.getY();
        float x = e.getX();

        // A negative index, or one beyond the current labels, counts as a tap on empty panorama.
        int index = renderer.pickLabel(x, y);
        if ((index >= 0) && (index < labels.size())) {
            // The selected index is shown at once on the GL thread, and the selection action
            // follows 300 ms later.
            queueEvent(new IndexUpdateRunnable(this, index));
            requestRender();
            delayHandler.postDelayed(new SelectItemRunnable(this, index), 300L);
        } else {
            if (viewListener != null) {
                viewListener.onPanoIdle();
            }
            if (clickListener != null) {
                clickListener.onClickStreetView();
            }
        }
        return true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        super.surfaceCreated(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        super.surfaceDestroyed(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        super.surfaceChanged(holder, format, w, h);
    }

    public void setLevel(int level) {
        renderer.setLevel(level);
        requestRender();
    }

    public int getLevel() {
        // This getter also requests a render.
        int level = renderer.getLevel();
        requestRender();
        return level;
    }

    public void setCameraPosition(double[] pos)
    {
        Quaternion orientation = new Quaternion();
        // pos[0] is the yaw and pos[1] the pitch, the same order onScroll reports. routeCallback
        // must be set whenever the move can reveal unseen tiles.
        orientation.y = ((float)pos[0]);
        orientation.x = ((float)pos[1]);
        renderer.camera.setOrientation(orientation);
        List tiles = SeenTiles.addUniqueTiles(readScreenPoints());
        if (tiles.size() > 0)
            routeCallback.onPointsUpdated(tiles);
        requestRender();
    }

    public void attachHandler(Handler handler) {
        // The capture runs on the GL thread, with the given handler passed to the
        // BitmapCaptureRunnable.
        queueEvent(new BitmapCaptureRunnable(this, handler));
    }

    public void panBy(float x, float y) {
        // Rotates the camera by the given deltas, then reports newly seen tiles. This carries the
        // same routeCallback requirement as setCameraPosition.
        renderer.camera.rotateBy(x, y);

        List tiles = SeenTiles.addUniqueTiles(readScreenPoints());

        if (tiles.size() > 0)
            routeCallback.onPointsUpdated(tiles);
        requestRender();
    }

    public void setOrientation(float d, float v)
    {
        // d goes into the y field as yaw and v into the x field as pitch, matching update, where y
        // receives a 0 to 360 angle.
        Quaternion orientation = new Quaternion();
        orientation.x = v;
        orientation.y = d;
        orientation.z = 0.0F;
        renderer.camera.setOrientation(orientation);
        requestRender();
    }

    public void releaseResources()
    {
    }

    /**
     * These static accessors let helper objects built with this view, such as its runnables,
     * handler and observer, read and change private state.
     */
    public static StationData getNavigationState(PLSurfaceView surfaceView)
    {
        return surfaceView.navigationState;
    }

    public static Handler getMainHandler(PLSurfaceView surfaceView) {
        return surfaceView.mainHandler;
    }

    public static List getLabels(PLSurfaceView surfaceView) {
        return surfaceView.labels;
    }

    public static void setNeedsRefresh(PLSurfaceView surfaceView, boolean needsRefresh) {
        surfaceView.needsRefresh = needsRefresh;
    }

    public static boolean isNeedsRefresh(PLSurfaceView surfaceView) {
        return surfaceView.needsRefresh;
    }

    public static void setSnapshot(PLSurfaceView surfaceView, Bitmap snapshot)
    {
        surfaceView.snapshot = snapshot;
    }

    public static Bitmap getSnapshot(PLSurfaceView surfaceView) {
        return surfaceView.snapshot;
    }

    public static PanoramaListener getViewListener(PLSurfaceView surfaceView) {
        return surfaceView.viewListener;
    }

    public static RefreshCallback getStreetViewListener(PLSurfaceView surfaceView)
    {
        return surfaceView.streetViewListener;
    }

    public static ScrollListener getScrollListener(PLSurfaceView surfaceView)
    {
        return surfaceView.scrollListener;
    }

    public static PreloadDataListener getPreloadListener(PLSurfaceView surfaceView) {
        return surfaceView.preloadListener;
    }

    public static OnReturnJointListener getJointListener(PLSurfaceView surfaceView) {
        return surfaceView.jointListener;
    }

    public static List getRouteHits(PLSurfaceView surfaceView) {
        return surfaceView.routeHits;
    }

    public static Handler getAnimHandler(PLSurfaceView surfaceView) {
        return surfaceView.animHandler;
    }
    public static Context getHostContext(PLSurfaceView surfaceView) {return surfaceView.context;}
    public static RenderConfig getRenderer(PLSurfaceView surfaceView) {return surfaceView.renderer;}
    public void setPreloadListener(PreloadDataListener preloadListener) { this.preloadListener = preloadListener; }

    /**
     * Stops the render thread; startRendering resumes it.
     */
    public void stopRendering() {
        onPause();
    }

    public void startRendering() {
        // Resumes the GL thread. It pairs with stopRendering and follows GLSurfaceView's onPause
        // and onResume lifecycle.
        onResume();
    }
}
