/*
 * Shows one bus line on a map, either as a plain route or in a live-tracking mode chosen by the
 * index argument. newInstance stores the bus and the index in the argument Bundle, and
 * initializeView reads them into fields. initOverlays and initLayouts build the overlays and the
 * map controls that wrap them. onMapLoaded then posts three UI-thread tasks that push the bus into
 * those controls. An index of -1, which is also the default when the key is missing, selects the
 * plain route plus the bus image; any other index selects the live route at that index.
 */
package com.autonavi.jalnovio.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.autonavi.jalnovio.R;
import com.autonavi.minimap.data.Bus;
import com.autonavi.minimap.map.BusLineOverlay;
import com.autonavi.minimap.map.BusOverlay;
import com.autonavi.minimap.map.LocationOverlay;
import com.autonavi.minimap.map.MapBusRealTimeImageLayout;
import com.autonavi.minimap.map.MapBusRealTimeRouteLayout;
import com.autonavi.minimap.map.MapCompassLayout;
import com.autonavi.minimap.map.MapInroomOverlay;
import com.autonavi.minimap.map.MapLayerLayout;
import com.autonavi.minimap.map.MapLocateLayout;
import com.autonavi.minimap.map.MapScaleLayout;
import com.autonavi.minimap.map.MapZoomLayout;
import com.autonavi.minimap.map.SaveOverlay;
import com.autonavi.minimap.map.WebPOIOverlay;

/** 描述：公交线路地图fragment. */
public class MapBusFragment extends MapHandLayoutBaseFragment {
    
    /**
     * 定义参数静态引用
     */
    public final static String TAG_FRAGMENT = "MapBusFragment";
    
    /**
     * Argument keys written by newInstance and read back by initData.
     */
    public final static String BUNDLE_BUS = "MapBusFragment.bus";
    public final static String BUNDLE_INDEX = "MapBusFragment.index";
    
    private BusLineOverlay              mBusLineOverlay;
    
    
    private BusOverlay                  mBusOverlay;
    
    private LocationOverlay             mLocationOverlay;
    
    private MapLayerLayout				mMapLayerLayout; 
    
    private MapCompassLayout			mMapCompassLayout;
    
    private MapLocateLayout				mMapLocateLayout; 
     
    private MapZoomLayout				mMapZoomLayout;  
    
    private MapScaleLayout              mMapScaleLayout;
    
    /**
     * Starts null and is used without a null check in the posted tasks, so those tasks assume
     * initLayouts has already run.
     */
    private MapBusRealTimeRouteLayout   mMapBusRealTimeRouteLayout = null;
    
    /**
     * Same assumption as the route layout: it is used without a check in showBusImage.
     */
    private MapBusRealTimeImageLayout   mMapBusRealTimeImageLayout = null;
    
    private SaveOverlay					mSaveOverlay;
    
    private WebPOIOverlay               mRuntimeParkOverlay;
    
    private WebPOIOverlay               mViewGuideOverlay;
    
    private WebPOIOverlay               mSichuanFoodOverlay;
    
    private WebPOIOverlay               mRoadVideoOverlay; 
    
    private MapInroomOverlay            mInroomOverlay;
    
    private Bus    mBus;
    
    private int mIndex;

    /**
     * 创建一个新的实例 MapBusFragment. 
     */
    public MapBusFragment() {
        
    }
    
    /**
     * Pass -1 as the index for plain route mode; any other value selects live mode.
     */
    public static MapBusFragment newInstance(Bus bus, int index) {
        MapBusFragment fragment = new MapBusFragment();
        Bundle args = new Bundle();
        args.putSerializable(BUNDLE_BUS, bus);
        args.putInt(BUNDLE_INDEX, index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutResource() {
        return R.layout.busrealtime;
    } 

    @Override
    protected boolean isRecreateView() {
        //不重建View
        return false;
    }
    
    @Override
    protected void initializeView(View rootView, Bundle savedInstanceState) {
    	super.initializeView(rootView, savedInstanceState);
       
        // Fills mBus and mIndex after the base setup; the tasks posted from onMapLoaded read these
        // fields.
        initData(getArguments());  
    }

    
    /**
     * 初始化数据
     * @param args 类参数
     */
    private void initData(Bundle args) {
    	
    	mBus = (Bus) args.getSerializable(BUNDLE_BUS);
    	// The -1 default makes a Bundle without an index behave as plain route mode.
    	mIndex = args.getInt(BUNDLE_INDEX,-1);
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
        
        /*公交实时线路*/
        mBusLineOverlay = new BusLineOverlay(getActivity(), mapView, aMap);
        
        mRoadVideoOverlay  = new WebPOIOverlay(getActivity(), mapView, aMap);
        
        mViewGuideOverlay  = new WebPOIOverlay(getActivity(), mapView, aMap);
        
        mSichuanFoodOverlay = new WebPOIOverlay(getActivity(), mapView, aMap);
        
        /*公交实时线路*/
        mBusOverlay =  new BusOverlay(getActivity(), mapView, aMap);
     
        registerOverLay(mRoadVideoOverlay); 
        
        registerOverLay(mViewGuideOverlay);
        
        registerOverLay(mSichuanFoodOverlay);
        
        registerOverLay(mInroomOverlay);
        
        registerOverLay(mLocationOverlay);
        
        registerOverLay(mSaveOverlay);
        
        registerOverLay(mRuntimeParkOverlay);
        
        registerOverLay(mBusLineOverlay);
        
        // Nine overlays are registered here, with the bus overlay last.
        registerOverLay(mBusOverlay);
    }

    @Override
    protected void initLayouts() {
    	
        MapView mapView = getMapView();
        Map aMap = getAMap();
        
        mMapZoomLayout = new MapZoomLayout(getActivity(), mapView, aMap, getRootView(), R.id.zoomview);
        mMapLocateLayout = new MapLocateLayout(getActivity(), mapView, aMap, getRootView(), R.id.gpslocation, R.id.poicardview, mLocationOverlay, false, false);
        mMapLayerLayout = new MapLayerLayout(getActivity(), mapView, aMap, getRootView(), null, R.id.container,
                                             R.id.btn_togglelayer, R.id.buslinesegment,
                                             mSaveOverlay, mInroomOverlay, mRuntimeParkOverlay,mViewGuideOverlay,mSichuanFoodOverlay,
                                             mRoadVideoOverlay, false);
        mMapCompassLayout = new MapCompassLayout(getActivity(), mapView, aMap, getRootView(), R.id.compass);
        mMapScaleLayout   = new MapScaleLayout(getActivity(), mapView, aMap, getRootView(), R.id.scrollLine);
        // The route layout draws through mBusLineOverlay.
        mMapBusRealTimeRouteLayout = new MapBusRealTimeRouteLayout(getActivity(), mapView, aMap, mBusLineOverlay, getRootView(),
                			         R.id.minetitle_bar,R.id.buslinecontainer,R.id.buslinesegment);
        // The image layout takes no root view or view ids, only the bus overlay.
        mMapBusRealTimeImageLayout = new MapBusRealTimeImageLayout(getActivity(), mapView, aMap, mBusOverlay);
        
        registerMapLayout(mMapZoomLayout);
        
        registerMapLayout(mMapLocateLayout);
        registerMapLayout(mMapLayerLayout);
        
        registerMapLayout(mMapCompassLayout);
        registerMapLayout(mMapScaleLayout);
        registerMapLayout(mMapBusRealTimeRouteLayout);
        registerMapLayout(mMapBusRealTimeImageLayout);
        
    }
    
	@Override
	public void onMapLoaded() {
		super.onMapLoaded();
		// All three are always called, and their checks on mIndex decide which ones act. With
		// mIndex -1, showBus acts and showBusImage may act; otherwise only showBusRealTime acts.
		showBus();
		showBusRealTime();
		showBusImage();
	}
    
    private void showBus() {
		postUIThreadRunnable(new Runnable() {
			@Override
			public void run() {
				// Plain mode passes -1 through to the layout unchanged.
				if (mBus != null && mIndex == -1) {
					mMapBusRealTimeRouteLayout.setOnPOiToBus(mBus, -1);
					// The title is the name up to the first "(": "12(A-B)" becomes "12", a name
					// without "(" is used whole, and a name starting with "(" gives an empty
					// title. A null name throws here.
					int index = mBus.name.indexOf("(");
					mMapBusRealTimeRouteLayout.setTitle(index >= 0 ? mBus.name.substring(0,index) : mBus.name);
				}
			}
		});
	}
	
    private void showBusRealTime() {
		postUIThreadRunnable(new Runnable() {
			@Override
			public void run() {
				// Live mode: any index other than -1, including other negative values, takes this
				// branch.
				if (mBus != null && mIndex != -1) {
					mMapBusRealTimeRouteLayout.setOnPOiToBus(mBus, mIndex);
					int index = mBus.name.indexOf("(");
					mMapBusRealTimeRouteLayout.setTitle(index >= 0 ? mBus.name.substring(0,index) : mBus.name);
				}
			}
		});
	}
    
    private void showBusImage(){
    	postUIThreadRunnable(new Runnable() {
            @Override
            public void run() {
            	// The image is shown only in plain mode, and only when the bus reports runtime
            	// support.
            	if (mBus != null && mIndex == -1 && mBus.isSupportRuntime()) {
            		mMapBusRealTimeImageLayout.setOnPOiToBusImage(mBus);
    			}
            	
            }
        });
    }
}
