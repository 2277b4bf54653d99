/*
 * Shows the details of a walking route on a map screen. The factory methods pack the start and end
 * names, the two points, a node index, a text array and, in one variant, the two POIs into the
 * arguments. After the root view is laid out, initData unpacks them, takes the current path and
 * guide list from the MapNavi singleton, and passes everything to the segmented preview layout.
 * initOverlays builds and registers eight overlays, and initLayouts builds the map control layouts
 * that use them. initLayouts reads the overlay fields, and initData uses the preview layout, so
 * both init methods must run before onRootViewLayoutDone.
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
import com.autonavi.minimap.map.LocationOverlay;
import com.autonavi.minimap.map.MapCompassLayout;
import com.autonavi.minimap.map.MapInroomOverlay;
import com.autonavi.minimap.map.MapLayerLayout;
import com.autonavi.minimap.map.MapLocateLayout;
import com.autonavi.minimap.map.MapScaleLayout;
import com.autonavi.minimap.map.MapZoomLayout;
import com.autonavi.minimap.map.SaveOverlay;
import com.autonavi.minimap.map.WalkSegmentedPreviewLayout;
import com.autonavi.minimap.map.WebPOIOverlay;
import com.autonavi.minimap.route.walk.WalkRouteOverlay;

import java.util.List;

/**
 * Walk route detail screen. Names, points and POIs come from the arguments built by newInstance;
 * the path and guide list are read from the shared MapNavi instance instead.
 */
public class MapWalkRouteDetailFragment extends MapHandLayoutBaseFragment
        implements MapLocateLayout.OnLocationShowListenner{
    public static final String TAG_FRAGMENT = "MapWalkRouteDetailFragment";
    /**
     * Argument keys. Both factories set the start and end name keys, but only the POI factory sets
     * BUNDLE_START_POI and BUNDLE_END_POI.
     */
    private static final String BUNDLE_START_NAME = "BUNDLE_WALK_START_NAME";
    private static final String BUNDLE_START_POINT = "BUNDLE_WALK_START_POINT";
    private static final String BUNDLE_END_NAME = "BUNDLE_WALK_END_NAME";
    private static final String BUNDLE_END_POINT = "BUNDLE_WALK_END_POINT";
    private static final String BUNDLE_NODE = "BUNDLE_NODE";
    private static final String BUNDLE_TEXTS = "BUNDLE_TEXTS";
    private static final String BUNDLE_START_POI = "BUNDLE_WALK_START_POI";
    private static final String BUNDLE_END_POI = "BUNDLE_WALK_END_POI";

    /**
     * Holds the path MapNavi had when initData ran, not a value carried in the arguments.
     */
    private MapNaviPath mPath;
    private List<MapNaviGuide> mGuides;

    private String mStartName;
    private LatLng mStartPoint;
    private POI mStartPoi;
    private String mEndName;
    private LatLng mEndPoint;
    /**
     * Set to -1 when the arguments lack BUNDLE_NODE, although both factories always store it.
     */
    private int mNode;
    private String[] mTexts;
    private POI mEndPoi;

    private MapZoomLayout mMapZoomLayout;
    private MapLocateLayout mMapLocateLayout;
    private MapLayerLayout mMapLayerLayout;
    private MapCompassLayout mMapCompassLayout;
    private MapScaleLayout mMapScaleLayout;
    private WalkSegmentedPreviewLayout mWalkSegmentedPreviewLayout;

    private MapInroomOverlay mInroomOverlay;
    private SaveOverlay mSaveOverlay;
    private WebPOIOverlay mRuntimeParkOverlay;
    private WalkRouteOverlay mWalkOverlay;

    private LocationOverlay mLocationOverlay;

    private WebPOIOverlay mRoadVideoOverlay;
    private WebPOIOverlay mViewGuideOverlay;
    private WebPOIOverlay mSichuanFoodOverlay;
    
    /**
     * This variant stores no POIs, so mStartPoi and mEndPoi read back as null in initData and the
     * layout is given the names instead.
     */
    public static MapWalkRouteDetailFragment newInstance(String startName, LatLng startPoint,
                                                             String endName, LatLng endPoint,
                                                             int node, String[] texts) {
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_START_NAME, startName);
        bundle.putParcelable(BUNDLE_START_POINT, startPoint);
        bundle.putString(BUNDLE_END_NAME, endName);
        bundle.putParcelable(BUNDLE_END_POINT, endPoint);
        bundle.putInt(BUNDLE_NODE, node);
        bundle.putSerializable(BUNDLE_TEXTS, texts);
        MapWalkRouteDetailFragment mapWalkRouteDetailFragment = new MapWalkRouteDetailFragment();
        mapWalkRouteDetailFragment.setArguments(bundle);
        return mapWalkRouteDetailFragment;
    }
    
    /**
     * startPoi and endPoi must be non-null, because their mName is read right away. Their names
     * are also stored under the plain name keys, so the name fields are filled in either variant.
     */
    public static MapWalkRouteDetailFragment newInstance(POI startPoi, LatLng startPoint, POI endPoi,
            LatLng endPoint,
            int node, String[] texts) {
		Bundle bundle = new Bundle();
		bundle.putSerializable(BUNDLE_START_POI, startPoi);
		bundle.putParcelable(BUNDLE_START_POINT, startPoint);
		bundle.putSerializable(BUNDLE_END_POI, endPoi);
		bundle.putString(BUNDLE_START_NAME, startPoi.mName);
		bundle.putString(BUNDLE_END_NAME, endPoi.mName);
		bundle.putParcelable(BUNDLE_END_POINT, endPoint);
		bundle.putInt(BUNDLE_NODE, node);
		bundle.putSerializable(BUNDLE_TEXTS, texts);
		MapWalkRouteDetailFragment mapWalkRouteDetailFragment = new MapWalkRouteDetailFragment();
		mapWalkRouteDetailFragment.setArguments(bundle);
		return mapWalkRouteDetailFragment;
	}
    
    @Override
    public int getLayoutResource() {
        // The view ids looked up in initLayouts (zoomview, gpslocation, routesegment and others)
        // must exist in this layout.
        return R.layout.frag_driveroute;
    }

    @Override
    public void onRootViewLayoutDone(View rootView, Bundle savedInstanceState) {
        super.onRootViewLayoutDone(rootView, savedInstanceState);
        // Arguments must have been set by one of the factories, because initData reads from this
        // Bundle without a null check.
        initData(getArguments());
    }

    private void initData(Bundle bundle) {
        mStartName = bundle.getString(BUNDLE_START_NAME);
        mStartPoint = (LatLng) bundle.getParcelable(BUNDLE_START_POINT);
        mEndName = bundle.getString(BUNDLE_END_NAME);
        mEndPoint = (LatLng) bundle.getParcelable(BUNDLE_END_POINT);
        mNode = bundle.getInt(BUNDLE_NODE, -1);
        mTexts = (String[]) bundle.getSerializable(BUNDLE_TEXTS);
        // These two read getArguments() directly, which is the same Bundle that
        // onRootViewLayoutDone passed in as the parameter.
        mStartPoi = (POI) getArguments().getSerializable(BUNDLE_START_POI);
        mEndPoi = (POI) getArguments().getSerializable(BUNDLE_END_POI);
        
        // The path and guides are whatever MapNavi currently holds, not anything carried in the
        // arguments.
        MapNavi naviInstance = MapNavi.getInstance(getActivity());
        mPath = naviInstance.getNaviPath();
        mGuides = naviInstance.getNaviGuideList();
        
        // The POI overload is used only when both POIs are present. For example, the name-only
        // factory leaves both keys unset, both reads return null, and the layout is given the name
        // strings instead.
        if (mStartPoi == null || mEndPoi == null) {
            mWalkSegmentedPreviewLayout.setDetailResult(mStartName, mStartPoint, mEndName, mEndPoint, mNode, mTexts);
        } else {
            mWalkSegmentedPreviewLayout.setDetailResult(mStartPoi, mStartPoint, mEndPoi, mEndPoint, mNode, mTexts);
        }
    }

    @Override
    protected void initOverlays() {
        MapView mapView = getMapView();
        Map aMap = getAMap();

        // Created first among the layout dependencies, because MapLocateLayout takes this overlay
        // in initLayouts.
        mLocationOverlay = new LocationOverlay(getActivity(), mapView, aMap);

        mInroomOverlay = new MapInroomOverlay(getActivity(), mapView, aMap);
        
        mSaveOverlay = new SaveOverlay(getActivity(), mapView, aMap);
        
        mRuntimeParkOverlay = new WebPOIOverlay(getActivity(), mapView, aMap);
        
        mWalkOverlay = new WalkRouteOverlay(getActivity(), mapView, aMap);
        
        mRoadVideoOverlay = new WebPOIOverlay(getActivity(), mapView, aMap);
        
        mViewGuideOverlay = new WebPOIOverlay(getActivity(), mapView, aMap);
        
        mSichuanFoodOverlay = new WebPOIOverlay(getActivity(), mapView, aMap);

        // All eight overlays are registered with the base fragment. The layer layout receives six
        // of them, the locate layout receives mLocationOverlay, and the preview layout receives
        // mWalkOverlay.
        registerOverLay(mRoadVideoOverlay);
        registerOverLay(mViewGuideOverlay);
        registerOverLay(mSichuanFoodOverlay);
        registerOverLay(mInroomOverlay);
        registerOverLay(mLocationOverlay);
        registerOverLay(mSaveOverlay);
        registerOverLay(mRuntimeParkOverlay);
        registerOverLay(mWalkOverlay);
    }

    @Override
    protected void initLayouts() {
        MapView mapView = getMapView();
        Map aMap = getAMap();

        mMapZoomLayout = new MapZoomLayout(getActivity(), mapView, aMap, getRootView(), R.id.zoomview);

        mMapLocateLayout = new MapLocateLayout(getActivity(), mapView, aMap, getRootView(), R.id.gpslocation, R.id.poicardview, mLocationOverlay, true, true);
        // Makes this fragment the location-show callback, which onLocationShow ignores.
        mMapLocateLayout.setLocationShowListenner(this);
        mMapLocateLayout.setIsLocationOnce(true);

        // Takes the six POI-style overlays built in initOverlays, so those fields must already be
        // non-null here. R.id.routesegment is also handed to the preview layout below.
        mMapLayerLayout = new MapLayerLayout(getActivity(), mapView, aMap, getRootView(), null, R.id.container, R.id.btn_togglelayer, R.id.routesegment, mSaveOverlay, 
        		mInroomOverlay, mRuntimeParkOverlay, mViewGuideOverlay, mSichuanFoodOverlay, mRoadVideoOverlay, false);

        mMapCompassLayout = new MapCompassLayout(getActivity(), mapView, aMap, getRootView(), R.id.compass);

        mMapScaleLayout = new MapScaleLayout(getActivity(), mapView, aMap, getRootView(), R.id.scrollLine);
        
        // The preview layout gets mWalkOverlay and is the target of setDetailResult in initData,
        // so it must exist before onRootViewLayoutDone runs.
        mWalkSegmentedPreviewLayout = new WalkSegmentedPreviewLayout(getActivity(), mapView, aMap, mWalkOverlay, getRootView(), 
        		R.id.minetitle_bar, R.id.segpoilistcontainer, R.id.routesegment);
        
        registerMapLayout(mMapZoomLayout);
        registerMapLayout(mMapLocateLayout);
        registerMapLayout(mMapLayerLayout);
        registerMapLayout(mMapCompassLayout);
        registerMapLayout(mMapScaleLayout);
        registerMapLayout(mWalkSegmentedPreviewLayout);
    }

    @Override
    public void onLocationShow(boolean isReachMaxScale) {
        // do nothing
    }

    @Override
    public void onMapLoaded() {
        super.onMapLoaded();
    }
}
