/*
 * Shows one transit transfer plan on a map. A static factory packs the route list, the selected
 * indices, the two endpoints and the per-segment name arrays into the fragment's argument Bundle.
 * Once the root view is laid out, those values are unpacked into fields and handed to the bus
 * route detail layout. initOverlays creates and registers the overlays, and initLayouts then
 * builds the map controls around those same overlay objects, so the overlay fields must be filled
 * before the layouts are built. The detail layout receives the bus route overlay, which is how the
 * segment data reaches the map drawing.
 */
package com.autonavi.jalnovio.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.autonavi.jalnovio.R;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.data.busPath;
import com.autonavi.minimap.map.BusRouteOverlay;
import com.autonavi.minimap.map.LocationOverlay;
import com.autonavi.minimap.map.MapBusRouteDetailLayout;
import com.autonavi.minimap.map.MapCompassLayout;
import com.autonavi.minimap.map.MapInroomOverlay;
import com.autonavi.minimap.map.MapLayerLayout;
import com.autonavi.minimap.map.MapLocateLayout;
import com.autonavi.minimap.map.MapScaleLayout;
import com.autonavi.minimap.map.MapZoomLayout;
import com.autonavi.minimap.map.SaveOverlay;
import com.autonavi.minimap.map.WebPOIOverlay;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** 描述：公交换乘详情地图fragment. */
public class MapBusDetailFragment extends MapHandLayoutBaseFragment {
    
    /**
     * 定义参数静态引用
     */
    public final static String TAG_FRAGMENT = "MapBusDetailFragment";
    /**
     * Argument keys, each prefixed with the class name. initData reads back exactly the keys
     * newInstance writes, so a key renamed in one place must also be changed in the other.
     */
    public final static String BUNDLE_BUSPATHS = "MapBusDetailFragment.navipath";
    public final static String BUNDLE_INDEX = "MapBusDetailFragment.index";
    public final static String BUNDLE_NODE = "MapBusDetailFragment.node";
    public final static String BUNDLE_STARTPOI = "MapBusDetailFragment.startPOI";
    public final static String BUNDLE_ENDPOI = "MapBusDetailFragment.endPOI";
    public final static String BUNDLE_BUSNAME = "MapBusDetailFragment.name";
    public final static String BUNDLE_BUSFULLNAME = "MapBusDetailFragment.fullname";
    public final static String BUNDLE_BUSSHOWNAME = "MapBusDetailFragment.showname";
    public final static String BUNDLE_BUSREALNAME = "MapBusDetailFragment.realname";
    public final static String BUNDLE_BUSTEXT = "MapBusDetailFragment.text";
    public final static String BUNDLE_TYPE = "MapBusDetailFragment.type";
    public final static String BUNDLE_DETAILLIST = "MapBusDetailFragment.detaillst";
    
    
    /**
     * 成员变量
     */
    
    private BusRouteOverlay mBusRouteOverlay;
    
    private LocationOverlay mLocationOverlay;
    
    private MapLayerLayout				mMapLayerLayout;
    
    private MapCompassLayout			mMapCompassLayout;
    
    private MapLocateLayout				mMapLocateLayout;
    
    private MapZoomLayout				mMapZoomLayout;
    
    private MapScaleLayout              mMapScaleLayout;
    
    /**
     * Starts null, and showBusLine draws nothing while it is still null.
     */
    private MapBusRouteDetailLayout     mMapBusRouteDetailLayout = null;
    
    private SaveOverlay					mSaveOverlay;
    
    private WebPOIOverlay                  mRuntimeParkOverlay;
    
    private WebPOIOverlay                  mViewGuideOverlay;
    
    private WebPOIOverlay                  mSichuanFoodOverlay;
    
    private WebPOIOverlay                  mRoadVideoOverlay; 
    
    private MapInroomOverlay            mInroomOverlay;
    
    /**
     * Filled only by initData from the arguments; until then these fields hold null or 0.
     */
    private List<busPath> mBusPaths;
    private int mIndex;
    private POI mFromPoint;
    private POI mTOPoi;
    private int mNode;
    private String[] mBusNamea;
    private String[] mBusTexta;
    private String[] mType;
    private String[] mBusFullName;
    private String[] mBusShowName;
    private String[] mBusRealName;
    private List<String> mDetailList;

    /**
     * 创建一个新的实例 MapBusDetailFragment. 
     */
    public MapBusDetailFragment() {
        
    }
    
    /**
     * Builds a fragment whose arguments carry every value showBusLine needs, so the fragment can
     * be rebuilt from its Bundle alone.
     */
    public static MapBusDetailFragment newInstance(busPath[] busPaths,int index, int node,
			POI fromPoint, POI toPoi,String[] busNamea, String[] busTexta,String[] type,
			String[] busFullName,String[] busShowName,String[] busRealName,
			List<String> detailList) {
		 MapBusDetailFragment detailFrag = new MapBusDetailFragment();
		Bundle args = new Bundle();
		// Arrays.asList only wraps the array, while copying it into an ArrayList gives a concrete
		// Serializable list, which makes the cast valid. A null busPaths array throws
		// NullPointerException here.
		List<busPath> list = new ArrayList<busPath>(Arrays.asList(busPaths));
		args.putSerializable(BUNDLE_BUSPATHS, (Serializable)list);
		args.putInt(BUNDLE_INDEX, index);
		args.putInt(BUNDLE_NODE, node);
		args.putSerializable(BUNDLE_STARTPOI,fromPoint);
		args.putSerializable(BUNDLE_ENDPOI,toPoi);
		
		// The detail strings are copied the same way, and a null detailList throws
		// NullPointerException in the ArrayList constructor.
		List<String> detail = new ArrayList<String>(detailList);
		args.putSerializable(BUNDLE_DETAILLIST,(Serializable)detail);
		// The string arrays are stored as given, so a null array comes back as null in initData.
		args.putStringArray(BUNDLE_BUSNAME, busNamea);
		args.putStringArray(BUNDLE_BUSTEXT, busTexta);
		args.putStringArray(BUNDLE_TYPE, type);
		args.putStringArray(BUNDLE_BUSFULLNAME, busFullName);
		args.putStringArray(BUNDLE_BUSSHOWNAME, busShowName);
		args.putStringArray(BUNDLE_BUSREALNAME, busRealName);
		detailFrag.setArguments(args);
		return detailFrag;
	}

    
    @Override
    public int getLayoutResource() {
        return R.layout.frag_busroutedetail;
    }
    
    @Override
	public void onRootViewLayoutDone(View rootView, Bundle savedInstanceState) {
		super.onRootViewLayoutDone(rootView, savedInstanceState);
		// The arguments are read before showBusLine, which passes these fields on; reversing the
		// two calls would hand nulls and zeros to the layout.
		initData(getArguments());
		showBusLine();
	}
    

    @Override
    protected void initOverlays() {
        MapView mapView = getMapView();
        Map aMap = getAMap();
        
        /*定位*/
        mLocationOverlay = new LocationOverlay(getActivity(), mapView, aMap);
        
        /*室内地图*/
        mInroomOverlay   = new MapInroomOverlay(getActivity(), mapView, aMap);
        
        /*收藏*/
        mSaveOverlay     = new SaveOverlay(getActivity(), mapView, aMap);

        /*实时停车*/
        mRuntimeParkOverlay  = new WebPOIOverlay(getActivity(), mapView, aMap);
        
        /*公交路线*/
        mBusRouteOverlay = new BusRouteOverlay(getActivity(), mapView, aMap);
        
        // Three more WebPOIOverlay instances without a label. They differ only by the field that
        // holds them and by their position in the MapLayerLayout constructor call.
        mRoadVideoOverlay  = new WebPOIOverlay(getActivity(), mapView, aMap);
        
        mViewGuideOverlay  = new WebPOIOverlay(getActivity(), mapView, aMap);
        
        mSichuanFoodOverlay = new WebPOIOverlay(getActivity(), mapView, aMap);
     
        // Eight overlays are registered here, with the bus route overlay last.
        registerOverLay(mRoadVideoOverlay); 
        
        registerOverLay(mViewGuideOverlay);
        
        registerOverLay(mSichuanFoodOverlay);
        
        registerOverLay(mInroomOverlay);
        
        registerOverLay(mLocationOverlay);
        
        registerOverLay(mSaveOverlay);
        
        registerOverLay(mRuntimeParkOverlay);
        
        registerOverLay(mBusRouteOverlay);
    }

    @Override
    protected void initLayouts() {
    	
        MapView mapView = getMapView();
        Map aMap = getAMap();
        
        // Each control binds to a view id from frag_busroutedetail, so these ids must exist in
        // that layout.
        mMapZoomLayout = new MapZoomLayout(getActivity(), mapView, aMap, getRootView(), R.id.zoomview);
        // Receives the location overlay built in initOverlays; if initLayouts ran first, this
        // argument would be null.
        mMapLocateLayout = new MapLocateLayout(getActivity(), mapView, aMap, getRootView(), R.id.gpslocation, R.id.poicardview, mLocationOverlay, true, false);
        // The six overlays passed here are all built in initOverlays. Four of them share the
        // WebPOIOverlay type, so swapping their argument positions would compile without error
        // while wiring the wrong overlay.
        mMapLayerLayout = new MapLayerLayout(getActivity(), mapView, aMap, getRootView(), null, R.id.container,
                                             R.id.btn_togglelayer, R.id.buslinesegment,
                                             mSaveOverlay, mInroomOverlay, mRuntimeParkOverlay,mViewGuideOverlay,mSichuanFoodOverlay,
                                             mRoadVideoOverlay, false);
        mMapCompassLayout = new MapCompassLayout(getActivity(), mapView, aMap, getRootView(), R.id.compass);
        mMapScaleLayout   = new MapScaleLayout(getActivity(), mapView, aMap, getRootView(), R.id.scrollLine);
        // Receives mBusRouteOverlay, the overlay through which the data from showBusLine is drawn.
        mMapBusRouteDetailLayout = new MapBusRouteDetailLayout(getActivity(), mapView, aMap,mBusRouteOverlay, getRootView(),
                			  R.id.minetitle_bar,R.id.buslinecontainer,R.id.buslinesegment);
        registerMapLayout(mMapZoomLayout);
        
        registerMapLayout(mMapLocateLayout);
        registerMapLayout(mMapLayerLayout);
        
        registerMapLayout(mMapCompassLayout);
        registerMapLayout(mMapScaleLayout);
        
        registerMapLayout(mMapBusRouteDetailLayout); 
    }

    
    /**
     * 初始化数据
     * @param args 类参数
     */
    private void initData(Bundle args) {
    	// Unchecked casts: newInstance stores ArrayLists, so the List casts hold for Bundles it
    	// built. A missing key yields null.
    	mDetailList = (List<String>) args
				.getSerializable(BUNDLE_DETAILLIST);
    	// getInt returns 0 when the key is absent.
    	mIndex = args.getInt(BUNDLE_INDEX);
    	
    	mFromPoint = (POI) args.getSerializable(BUNDLE_STARTPOI);
		mTOPoi = (POI) args.getSerializable(BUNDLE_ENDPOI);
		mBusPaths = (List<busPath>)args.getSerializable(BUNDLE_BUSPATHS);
    	mNode = args.getInt(BUNDLE_NODE);
    	mBusNamea = args.getStringArray(BUNDLE_BUSNAME);
    	mBusFullName =args.getStringArray(BUNDLE_BUSFULLNAME);
    	mBusShowName =args.getStringArray(BUNDLE_BUSSHOWNAME);
    	mBusRealName =args.getStringArray(BUNDLE_BUSREALNAME);
    	
    	mBusTexta = args.getStringArray(BUNDLE_BUSTEXT);
    	mType = args.getStringArray(BUNDLE_TYPE);
    }
    
    /**
	 * 显示公交线路
	 */
	private void showBusLine() {
		// Skips drawing, without raising an error, if initLayouts has not yet created the layout.
		if (mMapBusRouteDetailLayout != null) {
			// toArray with a length-1 array: a one-element list fills that array in place, a
			// three-element list gets a new array of length 3, and an empty list yields an array
			// holding a single null.
			mMapBusRouteDetailLayout.setBusLineSegmentDate(
					mBusPaths.toArray(new busPath[1]), mIndex, mNode,
					mBusNamea, mBusTexta, mType,mBusFullName,
					mBusShowName,mBusRealName,mDetailList, mFromPoint, mTOPoi);
		}
	}

}
