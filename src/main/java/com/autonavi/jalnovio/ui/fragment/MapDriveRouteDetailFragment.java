/*
 * Shows a driving route's detail view on a map. A static factory packs the start and end POIs,
 * their nearby points, a node index and a text array into the fragment arguments. The inherited
 * lifecycle builds the overlays, then the layouts that depend on them, including a
 * DriveSegmentedPreviewLayout bound to the drive-route overlay. Once the root view is laid out,
 * initData restores the arguments, reads the current path and guide list from the shared MapNavi
 * instance, and passes the route data to the preview layout.
 */
package com.autonavi.jalnovio.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.navi.MapNavi;
import com.obnofen.api.navi.model.MapNaviGuide;
import com.obnofen.api.navi.model.MapNaviPath;
import com.autonavi.jalnovio.R;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.map.DriveSegmentedPreviewLayout;
import com.autonavi.minimap.map.LocationOverlay;
import com.autonavi.minimap.map.MapCompassLayout;
import com.autonavi.minimap.map.MapInroomOverlay;
import com.autonavi.minimap.map.MapLayerLayout;
import com.autonavi.minimap.map.MapLocateLayout;
import com.autonavi.minimap.map.MapScaleLayout;
import com.autonavi.minimap.map.MapZoomLayout;
import com.autonavi.minimap.map.SaveOverlay;
import com.autonavi.minimap.map.WebPOIOverlay;
import com.autonavi.minimap.route.drive.DriveRouteOverlay;

import java.util.List;

public class MapDriveRouteDetailFragment extends MapHandLayoutBaseFragment {

    /**
     * Keys for the arguments Bundle. newInstance writes them and initData reads them, so each key
     * must stay identical in both places.
     */
    private static final String BUNDLE_START_POI = "BUNDLE_WALK_START_POI";
    private static final String BUNDLE_END_POI = "BUNDLE_WALK_END_POI";
    private static final String BUNDLE_START_NAME = "BUNDLE_WALK_START_NAME";
    private static final String BUNDLE_START_POINT = "BUNDLE_WALK_START_POINT";
    private static final String BUNDLE_END_NAME = "BUNDLE_WALK_END_NAME";
    private static final String BUNDLE_END_POINT = "BUNDLE_WALK_END_POINT";
    private static final String BUNDLE_NODE = "BUNDLE_NODE";
    private static final String BUNDLE_TEXTS = "BUNDLE_TEXTS";
    public static final String TAG_FRAGMENT = "MapDriveRouteFragment";

    private DriveSegmentedPreviewLayout mDriveSegmentedPreviewLayout;

    private LocationOverlay mLocationOverlay;
    private MapInroomOverlay mInroomOverlay;
    private SaveOverlay mSaveOverlay;
    private WebPOIOverlay mRuntimeParkOverlay;
    private WebPOIOverlay mViewGuideOverlay;
    private WebPOIOverlay mSichuanFoodOverlay;
    private WebPOIOverlay mRoadVideoOverlay;
    private DriveRouteOverlay mDriveOverlay;

    private MapZoomLayout mMapZoomLayout;
    private MapLocateLayout mMapLocateLayout;
    private MapLayerLayout mMapLayerLayout;
    private MapCompassLayout mMapCompassLayout;
    private MapScaleLayout mMapScaleLayout;
    POI mStartPOI;
    POI mEndPOI;
    private String mStartName;
    private LatLng mStartPoint;
    private String mEndName;
    private LatLng mEndPoint;
    /**
     * Node index taken from the arguments; initData falls back to -1 when the key is absent.
     */
    private int mNode;
    private String[] mTexts;
    private MapNaviPath mPath;
    private List<MapNaviGuide> mGuides;

    /**
     * Both startPOI and endPOI must be non-null, because their mName is read here. The names are
     * stored beside the POIs, the nearby points go in as Parcelables, and the text array travels
     * as a Serializable.
     */
    public static MapDriveRouteDetailFragment newInstance(POI startPOI, LatLng
            startNearPoint, POI endPOI, LatLng endNearPoint, int node, String[] texts) {

        Bundle data = new Bundle();
        data.putSerializable(BUNDLE_START_POI, startPOI);
        data.putSerializable(BUNDLE_END_POI, endPOI);
        data.putString(BUNDLE_START_NAME, startPOI.mName);
        data.putParcelable(BUNDLE_START_POINT, startNearPoint);
        data.putString(BUNDLE_END_NAME, endPOI.mName);
        data.putParcelable(BUNDLE_END_POINT, endNearPoint);
        data.putInt(BUNDLE_NODE, node);
        data.putSerializable(BUNDLE_TEXTS, texts);

        MapDriveRouteDetailFragment mapDriveRouteFragment = new MapDriveRouteDetailFragment();
        mapDriveRouteFragment.setArguments(data);
        return mapDriveRouteFragment;
    }

    @Override
    public int getLayoutResource() {
        return R.layout.frag_driveroute;
    }

    @Override
    public void onRootViewLayoutDone(View mLayout, Bundle savedInstanceState) {
        super.onRootViewLayoutDone(mLayout, savedInstanceState);

        initData(getArguments());
    }

    /**
     * getArguments() must be non-null here, which holds when the fragment was built through
     * newInstance.
     */
    private void initData(Bundle args) {
        mStartPOI = (POI) args.getSerializable(BUNDLE_START_POI);
        mEndPOI = (POI) args.getSerializable(BUNDLE_END_POI);
        mStartName = args.getString(BUNDLE_START_NAME);
        mStartPoint = args.getParcelable(BUNDLE_START_POINT);
        mEndName = args.getString(BUNDLE_END_NAME);
        mEndPoint = args.getParcelable(BUNDLE_END_POINT);
        mNode = args.getInt(BUNDLE_NODE, -1);
        mTexts = (String[]) args.getSerializable(BUNDLE_TEXTS);

        // The path and guide list come from the shared MapNavi instance rather than from the
        // arguments, so they reflect whatever route that instance holds when this runs.
        MapNavi aMapNavi = MapNavi.getInstance(getActivity());
        mPath = aMapNavi.getNaviPath();
        mGuides = aMapNavi.getNaviGuideList();
        // Hands over the full POI objects plus the nearby points and node/texts, rather than the
        // separately stored names.
        mDriveSegmentedPreviewLayout.setDetailResult(mStartPOI, mStartPoint, mEndPOI, mEndPoint,
                mNode, mTexts);

    }

    @Override
    public void initOverlays() {
        MapView mapView = getMapView();
        Map aMap = getAMap();
        mLocationOverlay = new LocationOverlay(getActivity(), mapView, aMap);
        mInroomOverlay = new MapInroomOverlay(getActivity(), mapView, aMap);
        mSaveOverlay = new SaveOverlay(getActivity(), mapView, aMap);
        mRuntimeParkOverlay = new WebPOIOverlay(getActivity(), mapView, aMap);
        mDriveOverlay = new DriveRouteOverlay(getActivity(), mapView, aMap);
        mRoadVideoOverlay = new WebPOIOverlay(getActivity(), mapView, aMap);
        mViewGuideOverlay = new WebPOIOverlay(getActivity(), mapView, aMap);
        mSichuanFoodOverlay = new WebPOIOverlay(getActivity(), mapView, aMap);

        // Registration order is the order the base class walks overlays for touch, click and
        // camera events. The first overlay that claims a marker handles its click, so the web-POI
        // overlays are asked before the indoor, location, saved, park and drive overlays.
        this.registerOverLay(mRoadVideoOverlay);
        this.registerOverLay(mViewGuideOverlay);
        this.registerOverLay(mSichuanFoodOverlay);

        this.registerOverLay(mInroomOverlay);
        this.registerOverLay(mLocationOverlay);
        this.registerOverLay(mSaveOverlay);
        this.registerOverLay(mRuntimeParkOverlay);
        this.registerOverLay(mDriveOverlay);
    }

    @Override
    public void initLayouts() {
        MapView mapView = getMapView();
        Map aMap = getAMap();

        mMapZoomLayout = new MapZoomLayout(getActivity(), mapView, aMap, getRootView(),
                R.id.zoomview);

        // Takes mLocationOverlay, so it relies on initOverlays having run first.
        mMapLocateLayout = new MapLocateLayout(getActivity(), mapView, aMap, getRootView(),
                R.id.gpslocation, R.id.poicardview,
                mLocationOverlay, true, false);
        // Receives the saved, indoor and four web-POI overlays. R.id.routesegment is also passed
        // to the preview layout below, so both refer to the same view id.
        mMapLayerLayout = new MapLayerLayout(getActivity(), mapView, aMap, getRootView(),
                null, R.id.container,
                R.id.btn_togglelayer, R.id.routesegment, mSaveOverlay, mInroomOverlay,
                mRuntimeParkOverlay, mViewGuideOverlay, mSichuanFoodOverlay, mRoadVideoOverlay,
                false);
        mMapCompassLayout = new MapCompassLayout(getActivity(), mapView, aMap, getRootView(),
                R.id.compass);
        mMapScaleLayout = new MapScaleLayout(getActivity(), mapView, aMap, getRootView(),
                R.id.scrollLine);
        // Bound to mDriveOverlay; initData later feeds it the route endpoints, node index and
        // texts.
        mDriveSegmentedPreviewLayout = new DriveSegmentedPreviewLayout(getActivity(), mapView,
                aMap, mDriveOverlay, getRootView(), R.id.minetitle_bar, R.id.segpoilistcontainer,
                R.id.routesegment);

        // Layouts get lifecycle, touch and camera callbacks in this order, zoom first and preview
        // last. A key press or permission result claimed by an earlier layout never reaches the
        // later ones.
        this.registerMapLayout(mMapZoomLayout);
        this.registerMapLayout(mMapLocateLayout);
        this.registerMapLayout(mMapLayerLayout);
        this.registerMapLayout(mMapCompassLayout);
        this.registerMapLayout(mMapScaleLayout);
        this.registerMapLayout(mDriveSegmentedPreviewLayout);

    }

}
