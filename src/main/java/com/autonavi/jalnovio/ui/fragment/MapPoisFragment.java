/*
 * Shows a set of POIs, optionally with bus lines, paging info and a bus station, on a map screen
 * with zoom, locate, layer, compass, scale and POI-list controls. The static factories pack their
 * inputs into the arguments bundle under the BUNDLE_ keys. initializeView unpacks them into fields
 * and sets the title bar's close control, initOverlays and initLayouts build the overlays and hand
 * them to the layouts, and onMapLoaded pushes the stored data into the POI list layout. The two
 * info-show callbacks deactivate the POI overlay and the layer overlays against each other.
 */
package com.autonavi.jalnovio.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.net.ap.dataentry.busroute.BusStationBean;
import com.autonavi.jalnovio.ui.PoiBackTitleView;
import com.autonavi.minimap.beans.PoiResultBean;
import com.autonavi.minimap.beans.SearchParams;
import com.autonavi.minimap.data.Bus;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.data.PoiList;
import com.autonavi.minimap.map.LocationOverlay;
import com.autonavi.minimap.map.MapCompassLayout;
import com.autonavi.minimap.map.MapInroomOverlay;
import com.autonavi.minimap.map.MapLayerLayout;
import com.autonavi.minimap.map.MapLocateLayout;
import com.autonavi.minimap.map.MapPoisLayout;
import com.autonavi.minimap.map.MapScaleLayout;
import com.autonavi.minimap.map.MapZoomLayout;
import com.autonavi.minimap.map.POIOverlay;
import com.autonavi.minimap.map.SaveOverlay;
import com.autonavi.minimap.map.WebPOIOverlay;

public class MapPoisFragment extends MapHandLayoutBaseFragment implements MapLayerLayout.OnMapWebPoiInfoShowListener,
        MapPoisLayout.OnMapPoiInfoShowListener {

    /**
     * Argument key for a PoiList that wraps the POI array, so it can be stored with
     * putSerializable.
     */
    public static final String BUNDLE_POIS = "MapPoisFragment.pois";

    public static final String BUNDLE_INDEX = "MapPoisFragment.index";

    public static final String BUNDLE_TITLE = "MapPoisFragment.title";

    public static final String BUNDLE_SEARCHPARAMS = "MapPoisFragment.param";

    /**
     * Only the (poi, index, zoom, title) factory writes this key; without it mZoom keeps its
     * default of -1.
     */
    public static final String BUNDLE_ZOOM = "MapPoisFragment.zoom";

    /**
     * Paging info for the list; when absent or null, the empty PoiResultBean built in the
     * constructor is kept.
     */
    public static final String BUNDLE_KEY_RESULTBEAN = "MapPoisFragment.resultbean";

    public static final String BUNDLE_BUS_KEY = "MapPoisFragment.bus";

    public static final String BUNDLE_BUS_STATION = "MapPoisFragment.busstation";

    /**
     * When absent, mCanCloseMe keeps its default of true, so the close control stays on.
     */
    public static final String BUNDLE_CANCLOSE = "MapPoisFragment.close";

    public static final String TAG_FRAGMENT = "MapPoisFragment";

    private LocationOverlay mLocationOverlay;

    private POIOverlay mPoiOverlay;

    private SaveOverlay mSaveOverlay;

    private MapInroomOverlay mInroomOverlay;

    /**
     * Four separate WebPOIOverlay instances, one per web layer; all of them are handed to
     * MapLayerLayout in initLayouts.
     */
    private WebPOIOverlay mRoadVideoOverlay;

    private WebPOIOverlay mViewGuideOverlay;

    private WebPOIOverlay mSichuanFoodOverlay;

    private WebPOIOverlay mRuntimeParkOverlay;// 实时停车吕

    private MapCompassLayout mMapCompassLayout;

    private MapPoisLayout mMapPoisLayout;

    private MapLayerLayout mMapLayerLayout;

    private MapZoomLayout mMapZoomLayout;

    private MapLocateLayout mMapLocateLayout;

    private MapScaleLayout mMapScaleLayout;

    private String mTitle;

    private SearchParams mSearchParams;

    private PoiResultBean mPoiResultBean;

    /**
     * Stays -1 unless a zoom argument is given; it is passed unchanged to MapPoisLayout.setPois.
     */
    private float mZoom;

    private int mIndex;

    /**
     * Null when the arguments carry no POIs, as with the (title, bus) factory.
     */
    private PoiList mPoiList;

    private boolean mCanCloseMe;

    private Bus[] mBus;

    private BusStationBean mStationBean;

    /**
     * Defaults that initData falls back to for keys a factory did not write.
     */
    public MapPoisFragment() {
        mTitle = "";
        mSearchParams = null;
        mPoiResultBean = new PoiResultBean();
        mZoom = -1F;
        mIndex = 0;
        mPoiList = null;
        mCanCloseMe = true;
        mBus = null;
        mMapPoisLayout = null;
    }

    /**
     * Factory for a paged search result: curPage and totalPage are wrapped in a new PoiResultBean.
     * No zoom key is written, so mZoom stays -1.
     */
    public static MapPoisFragment newInstance(POI[] poi, int index, int curPage, int totalPage, String title,
            SearchParams searchparams) {
        MapPoisFragment fragment = new MapPoisFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_POIS, new PoiList(poi));
        bundle.putString(BUNDLE_TITLE, title);
        bundle.putInt(BUNDLE_INDEX, index);
        bundle.putParcelable(BUNDLE_SEARCHPARAMS, searchparams);
        PoiResultBean resultBean = new PoiResultBean();
        resultBean.setCurPage(curPage);
        resultBean.setTotalPage(totalPage);
        bundle.putParcelable(BUNDLE_KEY_RESULTBEAN, resultBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Fixed-zoom factory without search params, so mSearchParams reads back as null and paging is
     * set to page 0 of 0.
     */
    public static MapPoisFragment newInstance(POI[] poi, int index, float zoom, String title) {
        MapPoisFragment fragment = new MapPoisFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_POIS, new PoiList(poi));
        bundle.putString(BUNDLE_TITLE, title);
        bundle.putInt(BUNDLE_INDEX, index);
        bundle.putFloat(BUNDLE_ZOOM, zoom);
        PoiResultBean resultBean = new PoiResultBean();
        resultBean.setCurPage(0);
        resultBean.setTotalPage(0);
        bundle.putParcelable(BUNDLE_KEY_RESULTBEAN, resultBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Same as the paged factory plus bus lines; a null bus array reads back as null, so showPois
     * skips setBus.
     */
    public static MapPoisFragment newInstance(POI[] poi, int index, int curPage, int totalPage, @Nullable Bus[] bus,
            String title, SearchParams searchparams) {
        MapPoisFragment fragment = new MapPoisFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_POIS, new PoiList(poi));
        bundle.putString(BUNDLE_TITLE, title);
        bundle.putInt(BUNDLE_INDEX, index);
        bundle.putParcelable(BUNDLE_SEARCHPARAMS, searchparams);
        bundle.putSerializable(BUNDLE_BUS_KEY, bus);
        PoiResultBean resultBean = new PoiResultBean();
        resultBean.setCurPage(curPage);
        resultBean.setTotalPage(totalPage);
        bundle.putParcelable(BUNDLE_KEY_RESULTBEAN, resultBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Carries no POIs or result bean. mPoiList stays null, so showPois calls setPois with a null
     * array and the default PoiResultBean.
     */
    public static MapPoisFragment newInstance(String title, @Nullable Bus[] bus) {
        MapPoisFragment fragment = new MapPoisFragment();
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_TITLE, title);
        bundle.putSerializable(BUNDLE_BUS_KEY, bus);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Takes a ready-made result bean; if it is null, initData keeps the constructor's default
     * bean.
     */
    public static MapPoisFragment newInstance(POI[] poi, int index, @Nullable Bus[] bus, String title,
            SearchParams searchparams, PoiResultBean resultBean) {
        MapPoisFragment fragment = new MapPoisFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_POIS, new PoiList(poi));
        bundle.putString(BUNDLE_TITLE, title);
        bundle.putInt(BUNDLE_INDEX, index);
        bundle.putParcelable(BUNDLE_SEARCHPARAMS, searchparams);
        bundle.putSerializable(BUNDLE_BUS_KEY, bus);
        bundle.putParcelable(BUNDLE_KEY_RESULTBEAN, resultBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Only this factory writes BUNDLE_BUS_STATION. On every other path mStationBean stays null,
     * and that null is still passed to setStationBean.
     */
    public static MapPoisFragment newInstance(POI[] poi, int index, @Nullable Bus[] bus, String title,
            SearchParams searchparams, PoiResultBean resultBean, BusStationBean stationBean) {
        MapPoisFragment fragment = new MapPoisFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_POIS, new PoiList(poi));
        bundle.putString(BUNDLE_TITLE, title);
        bundle.putInt(BUNDLE_INDEX, index);
        bundle.putParcelable(BUNDLE_SEARCHPARAMS, searchparams);
        bundle.putSerializable(BUNDLE_BUS_KEY, bus);
        bundle.putParcelable(BUNDLE_KEY_RESULTBEAN, resultBean);
        bundle.putSerializable(BUNDLE_BUS_STATION, stationBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Writes no index key, so mIndex reads back as -1. It also writes no result bean or search
     * params.
     */
    public static MapPoisFragment newInstance(POI[] poi, String title, boolean canClose) {
        MapPoisFragment fragment = new MapPoisFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_POIS, new PoiList(poi));
        bundle.putString(BUNDLE_TITLE, title);
        bundle.putBoolean(BUNDLE_CANCLOSE, canClose);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutResource() {
        return R.layout.frag_mappois;
    }

    @Override
    protected void initializeView(View rootView, Bundle savedInstanceState) {
        super.initializeView(rootView, savedInstanceState);
        final Bundle bundle = getArguments();
        // initData must run first, because initView reads mCanCloseMe, which initData sets.
        initData(bundle);
        initView(rootView);
    }

    @Override
    public void onWebPoiInfoShow(boolean isShow) {
        if (isShow) {
            mMapPoisLayout.disActiveOverlay();
        } else {
            mMapPoisLayout.resumePoiListView();
        }
    }

    @Override
    public void onPoiInfoShow(boolean isShow) {
        if (isShow) {
            mMapLayerLayout.disActiveOverLay();
        }
    }

    @Override
    protected void initOverlays() {
        final MapView mapView = getMapView();
        final Map aMap = this.getAMap();
        mLocationOverlay = new LocationOverlay(getActivity(), mapView, aMap);
        mInroomOverlay = new MapInroomOverlay(getActivity(), mapView, aMap);
        mSaveOverlay = new SaveOverlay(getActivity(), mapView, aMap);
        mRuntimeParkOverlay = new WebPOIOverlay(getActivity(), mapView, aMap);
        mPoiOverlay = new POIOverlay(getActivity(), mapView, aMap);
        mRoadVideoOverlay = new WebPOIOverlay(getActivity(), mapView, aMap);
        mViewGuideOverlay = new WebPOIOverlay(getActivity(), mapView, aMap);
        mSichuanFoodOverlay = new WebPOIOverlay(getActivity(), mapView, aMap);
        registerOverLay(mRoadVideoOverlay);
        registerOverLay(mViewGuideOverlay);
        registerOverLay(mSichuanFoodOverlay);
        registerOverLay(mInroomOverlay);
        registerOverLay(mLocationOverlay);
        registerOverLay(mSaveOverlay);
        registerOverLay(mRuntimeParkOverlay);
        registerOverLay(mPoiOverlay);
    }

    @Override
    protected void initLayouts() {
        final MapView mapView = getMapView();
        final Map aMap = this.getAMap();
        mMapZoomLayout = new MapZoomLayout(this.getActivity(), mapView, aMap, this.getRootView(), R.id.zoomview);
        mMapLocateLayout = new MapLocateLayout(this.getActivity(), mapView, aMap, this.getRootView(), R.id.gpslocation,
                R.id.poicardview, mLocationOverlay, false, false);
        // Receives the save, in-room, parking and three web overlays created in initOverlays.
        mMapLayerLayout = new MapLayerLayout(getActivity(), mapView, aMap, this.getRootView(), null,
                R.id.container, R.id.btn_togglelayer, R.id.poilist, mSaveOverlay, mInroomOverlay,
                mRuntimeParkOverlay, mViewGuideOverlay, mSichuanFoodOverlay, mRoadVideoOverlay, true);
        mMapLayerLayout.setOnMapWebPoiInfoShowListener(this);
        mMapCompassLayout = new MapCompassLayout(this.getActivity(), mapView, aMap, this.getRootView(), R.id.compass);
        mMapScaleLayout = new MapScaleLayout(this.getActivity(), mapView, aMap, this.getRootView(), R.id.scrollLine);
        // Built around mPoiOverlay, which is the overlay it draws the POI list on.
        mMapPoisLayout = new MapPoisLayout(this.getActivity(), mapView, aMap, mPoiOverlay, this.getRootView(),
                R.id.poilistcontainer, R.id.poilist, R.id.poi_list, R.id.poititleview, R.id.title_layout);
        mMapPoisLayout.setMapPoiInfoShowListener(this);
        registerMapLayout(mMapZoomLayout);
        registerMapLayout(mMapLocateLayout);
        registerMapLayout(mMapLayerLayout);
        registerMapLayout(mMapCompassLayout);
        registerMapLayout(mMapScaleLayout);
        registerMapLayout(mMapPoisLayout);
    }

    private void initData(Bundle bundle) {
        // Each getter returns null or its default when a factory omitted the key, so every field
        // ends up with a defined value.
        mPoiList = (PoiList) bundle.getSerializable(BUNDLE_POIS);
        mTitle = bundle.getString(BUNDLE_TITLE, "");
        // Defaults to -1 rather than the constructor's 0 when no index was written.
        mIndex = bundle.getInt(BUNDLE_INDEX, -1);
        mSearchParams = bundle.getParcelable(BUNDLE_SEARCHPARAMS);
        mBus = (Bus[]) bundle.getSerializable(BUNDLE_BUS_KEY);
        // The constructor's -1 is the fallback, so the value is 16.0 only if a factory stored a
        // zoom of 16.0, and -1 otherwise.
        mZoom = bundle.getFloat(BUNDLE_ZOOM, mZoom);

        // Guarded by containsKey, so mStationBean is left untouched when the key is missing.
        if (bundle.containsKey(BUNDLE_BUS_STATION)) {
            mStationBean = (BusStationBean) bundle.getSerializable(BUNDLE_BUS_STATION);
        }

        if (bundle.containsKey(BUNDLE_KEY_RESULTBEAN)) {
            PoiResultBean resultBean = bundle.getParcelable(BUNDLE_KEY_RESULTBEAN);
            // Replaces the default bean only with a non-null one; a stored null keeps the default.
            mPoiResultBean = (resultBean == null) ? (mPoiResultBean) : resultBean;
        }
        // For example, newInstance(poi, title, false) hides the close control, while every other
        // factory keeps it at true.
        mCanCloseMe = bundle.getBoolean(BUNDLE_CANCLOSE, mCanCloseMe);
    }

    private void initView(View rootView) {
        PoiBackTitleView titleView = (PoiBackTitleView) rootView.findViewById(R.id.poititleview);
        titleView.toggleClose(mCanCloseMe);
    }

    @Override
    public void onMapLoaded() {
        super.onMapLoaded();
        showPois();
    }

    private void showPois() {
        // Title and search params are set before the POIs, so they are in place when setPois runs.
        mMapPoisLayout.setTitle(mTitle);
        mMapPoisLayout.setSearchParams(mSearchParams);

        // An empty bus array is treated the same as null, and setBus is not called for it.
        if (mBus != null && mBus.length != 0) {
            mMapPoisLayout.setBus(mBus);
        }
        // Null and empty lists both end in setPois(null, ...), so the layout sees a single "no
        // POIs" case. In both branches the zoom and the result bean are still passed.
        if (mPoiList != null && mPoiList.size() != 0) {
            mMapPoisLayout.setPois(mPoiList.toArray(), -1, mZoom, mPoiResultBean);
        } else {
            mMapPoisLayout.setPois(null, -1, mZoom, mPoiResultBean);
        }
        mMapPoisLayout.setStationBean(mStationBean);
    }
}
