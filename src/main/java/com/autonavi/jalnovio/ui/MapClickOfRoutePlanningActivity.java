/*
 * Shows a map on which the user picks a point, by tapping the map, a map POI or a marker, or from
 * a POI passed in the intent, and hands it back to the caller as a POI through setResult. onCreate
 * builds the map view, then the overlays (collected in mOverlayList) and the on-screen control
 * layouts (collected in mLayouts), registers listeners, and finally reads the intent to choose
 * between a route mode, where map taps are off, and a pick mode. Taps go to MapFetchPointOverlay,
 * whose OnRequestOverListener callback fills the POI card and stores the picked POI and its
 * home/company/start/end flags; the confirm button then saves and returns that POI. Lifecycle,
 * camera and touch events are passed on to every overlay and layout in list order.
 */
package com.autonavi.jalnovio.ui;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.config.MapViewConfig;
import com.autonavi.cmccmap.global.SwitchedCurrentCityHelp;
import com.autonavi.jalnovio.log.LogUpdateManager;
import com.autonavi.jalnovio.ui.interfaces.IMapViewInterface;
import com.autonavi.dataset.dao.cityinfo.City;
import com.autonavi.minimap.GpsController;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.data.util.POIParseHelper;
import com.autonavi.minimap.map.IMapLayout;
import com.autonavi.minimap.map.LocationOverlay;
import com.autonavi.minimap.map.MapCompassLayout;
import com.autonavi.minimap.map.MapFetchPointOverlay;
import com.autonavi.minimap.map.MapInroomOverlay;
import com.autonavi.minimap.map.MapLayerLayout;
import com.autonavi.minimap.map.MapLocateLayout;
import com.autonavi.minimap.map.MapScaleLayout;
import com.autonavi.minimap.map.MapZoomLayout;
import com.autonavi.minimap.map.Overlay;
import com.autonavi.minimap.map.SaveOverlay;
import com.autonavi.minimap.map.WebPOIOverlay;
import com.autonavi.minimap.stackmanager.BaseActivity;
import com.autonavi.minimap.util.MapUtil;
import com.obnofen.api.maps.CameraUpdateFactory;
import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.model.CameraPosition;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.maps.model.Marker;
import com.obnofen.api.maps.model.Poi;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the map callbacks itself so that initListener and initIntent can register this
 * activity directly; most callbacks just walk mOverlayList and mLayouts.
 */
public class MapClickOfRoutePlanningActivity extends BaseActivity implements
        View.OnClickListener, MineTitleBarLayout.OnBackClickListener, IMapViewInterface,
        Map.InfoWindowAdapter, Map.OnCameraChangeListener, Map.OnInfoWindowClickListener,
        Map.OnMapClickListener, Map.OnMapLoadedListener, Map.OnMapLongClickListener,
        Map.OnMapTouchListener, Map.OnMarkerClickListener, Map.OnPOIClickListener {
    private MapView mMapView;
    private Map mMap;
    private MineTitleBarLayout mMineTitle;
    private MapCompassLayout mMapCompassLayout;
    private MapLayerLayout mMapLayerLayout;
    private MapZoomLayout mMapZoomLayout;
    private MapScaleLayout mMapScaleLayout;
    private MapLocateLayout mMapLocateLayout;
    /**
     * Added first to mOverlayList, so it is asked first whenever a marker is matched to its owning
     * overlay.
     */
    private MapFetchPointOverlay mMapFetchPointOverlay;
    private LocationOverlay mLocationOverlay;
    private MapInroomOverlay mInroomOverlay;
    private SaveOverlay mSaveOverlay;
    private WebPOIOverlay mRuntimeParkOverlay;
    private WebPOIOverlay mViewGuideOverlay;
    // 川菜
    private WebPOIOverlay mSichuanFoodOverlay;
    // 路况视频
    private WebPOIOverlay mRoadVideoOverlay;
    /**
     * Filled in initLayout in the order scale, compass, layer, zoom, locate; every lifecycle and
     * camera callback reaches the layouts in that order.
     */
    private List<IMapLayout> mLayouts = new ArrayList<IMapLayout>();
    /**
     * Order of insertion in initOverlay decides which overlay wins when several could claim the
     * same marker: the first one whose checkEventMarker matches.
     */
    private List<Overlay> mOverlayList = new ArrayList<Overlay>();
    private ToggleButton mDtn_layer;
    private Button mConfirm;
    /**
     * The POI the confirm button returns first; cleared by map and marker taps, set from a tapped
     * map POI or by the overlay callback.
     */
    private POI poi;
    /**
     * These four flags come only from the overlay callback and pick which BaseActivity setter
     * onClick calls, tested in the order home, company, start, end.
     */
    private boolean mIsHome;// 正在设置home
    private boolean mIsCompany;// 正在设置company
    private boolean mIsStart;
    private boolean mIsEnd;
    private Button mDetailbtn;
    private TextView mPoiname;
    private TextView mPoidistance;
    private TextView mPoiposition;
    private TextView mPoiprice;
    private ImageView imgdistance;
    private View pricelayout;
    private View mMapclicklayout;
    private View mRoutelayout;
    private View mCorderlayout;
    private View mDetailLayout;
    /**
     * Fallback for the confirm button when poi is null; set only by the overlay callback and
     * cleared by onPOIClick.
     */
    private POI mPoi;
    private View mPoidetail_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_click_of_route_planning);
        mMapView = (MapView) findViewById(R.id.mcmapsView);
        // The MapView must get onCreate with the saved state before getMap is called, so the map
        // can restore itself.
        mMapView.onCreate(savedInstanceState);
        mMap = mMapView.getMap();
        initMapViewUi();
        // init runs before initListener because initListener uses mConfirm, mDetailbtn and
        // mMapFetchPointOverlay, which init creates.
        init();
        initListener();
        // The layouts exist only after init has called initLayout, so this loop must follow it.
        for (IMapLayout layout : mLayouts) {
            layout.onCreate();
        }
        addSwitchCityNotifier();
        // Runs last because it toggles views found in init and may set a point on the fetch
        // overlay.
        initIntent();
    }

    private void initIntent() {
        Intent intent = getIntent();
        // Defaults are isRoute false and isMapclick true, so an intent without extras opens pick
        // mode with map taps enabled.
        boolean isRoute = intent.getBooleanExtra("isRoute", false);
        boolean isMapClick = intent.getBooleanExtra("isMapclick", true);
        POI poi = null;
        // 得到Bundle
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // 判断Bundle中是否有数据
            if (bundle.containsKey("POI")) {
                // The POI extra is read only for use in the non-tap pick branch below; route mode
                // and tap mode ignore it.
                poi = (POI) bundle.get("POI");
            }
        }
        
        // Route mode: tap, POI and long-press listeners are removed and the route and detail
        // panels replace the pick panel.
        if (isRoute) {
            mMap.setOnMapClickListener(null);
            mMap.setOnPOIClickListener(null);
            mMap.setOnMapLongClickListener(null);
            mMapclicklayout.setVisibility(View.GONE);
            mRoutelayout.setVisibility(View.VISIBLE);
            mDetailLayout.setVisibility(View.VISIBLE);
        } else {
            if (isMapClick) {
                mMap.setOnMapClickListener(this);
                mMap.setOnPOIClickListener(this);
                mMap.setOnMapLongClickListener(this);
            } else {
                // Pick mode without taps: the point comes from the intent POI, and it is placed
                // only when a network is available; otherwise a toast is shown and nothing is
                // placed.
                mMap.setOnMapClickListener(null);
                mMap.setOnPOIClickListener(null);
                mMap.setOnMapLongClickListener(null);
                if (chechInternetState()) {// 有网络
                    if (mMapFetchPointOverlay != null) {
                        if (poi != null) {
                            mMapFetchPointOverlay.setPoint(poi);
                        }
                    }
                    setMapCLickDate();
                } else {
                    Toast.makeText(MapClickOfRoutePlanningActivity.this,
                            R.string.data_error, Toast.LENGTH_SHORT).show();
                }
            }
            // Both pick variants end with the pick panel shown and the route and detail panels
            // hidden.
            mRoutelayout.setVisibility(View.GONE);
            mMapclicklayout.setVisibility(View.VISIBLE);
            mDetailLayout.setVisibility(View.GONE);
        }
    }

    private void init() {
        mMapclicklayout = findViewById(R.id.mapclicklayout);
        mRoutelayout = findViewById(R.id.routellayout);
        mMineTitle = (MineTitleBarLayout) findViewById(R.id.mminetitle);
        mPoidetail_layout = findViewById(R.id.mpoidetail_layout);
        mCorderlayout = findViewById(R.id.mcorderlayout);
        mDetailLayout = findViewById(R.id.detaillayout);
        mConfirm = (Button) findViewById(R.id.mpoiok);
        mDetailbtn = (Button) findViewById(R.id.detailbtn);
        mPoiname = (TextView) findViewById(R.id.mpoiname);
        pricelayout = findViewById(R.id.pricelayout);
        imgdistance = (ImageView) findViewById(R.id.imgdistance);
        mPoiprice = (TextView) findViewById(R.id.mpoiprice);
        mPoidistance = (TextView) findViewById(R.id.mpoidistance);
        mPoiposition = (TextView) findViewById(R.id.mpoiposition);
        mDtn_layer = (ToggleButton) findViewById(R.id.btn_mctogglelayer);

        mMineTitle.setOnBackClickListener(this);
        mMineTitle.setTitleName(R.string.MapPoint);

        // Overlays must exist before initLayout, which passes mLocationOverlay, mSaveOverlay,
        // mInroomOverlay and the four WebPOIOverlays into the locate and layer layouts; reversing
        // the order would hand them nulls.
        initOverlay();
        initLayout();
        // Camera restore comes after the layouts are built but before their onCreate is called
        // from onCreate.
        loadMapState();
    }

    private void initListener() {
        mMap.setOnInfoWindowClickListener(this);
        mMap.setInfoWindowAdapter(this);
        mConfirm.setOnClickListener(this);
        mMap.setOnMapTouchListener(this);
        mMap.setOnMarkerClickListener(this);
        mMap.setOnCameraChangeListener(this);
        mMap.setOnMapLoadedListener(this);
        mDetailbtn.setOnClickListener(this);
        // The callback is the only place that sets the four target flags and mPoi, so the confirm
        // button's branches depend on it having fired at least once.
        mMapFetchPointOverlay
                .setListener(new MapFetchPointOverlay.OnRequestOverListener() {

                    @Override
                    public void OnPoiSelected(POI mpoi, boolean mIsHome,
                            boolean mIsCompany, boolean mIsStart, boolean mIsEnd) {
                        poi = mpoi;
                        mPoi = mpoi;
                        MapClickOfRoutePlanningActivity.this.mIsHome = mIsHome;
                        MapClickOfRoutePlanningActivity.this.mIsCompany = mIsCompany;
                        MapClickOfRoutePlanningActivity.this.mIsStart = mIsStart;
                        MapClickOfRoutePlanningActivity.this.mIsEnd = mIsEnd;
                        // A name holding "^" after its first character is shown as two lines; for
                        // "A^B^C" the split gives A, B, C and the text becomes "A" newline "B",
                        // dropping C. The -1 limit keeps trailing empty parts, so "A^" becomes "A"
                        // plus an empty second line. A "^" at index 0 is left as is.
                        String mName = mPoi.mName.toString();
                        if (mName.indexOf("^") > 0) {
                            String array[] = mName.split("\\^", -1);
                            mName = array[0] + "\n" + array[1];
                        }
                        mPoiname.setText(mName);
                        initDistance(mPoi);
                        mPoiposition.setText(mPoi.getmAddr());
                        mPoidetail_layout.setVisibility(View.VISIBLE);
                    }
                });
    }

    private void initMapViewUi() {
        // The built-in compass, scale and zoom controls are off; those roles are filled by the
        // layouts built in initLayout.
        mMap.getUiSettings().setCompassEnabled(false);
        mMap.getUiSettings().setScaleControlsEnabled(false);
        mMap.getUiSettings().setZoomControlsEnabled(false);

        mMap.getUiSettings().setZoomGesturesEnabled(true);
        mMap.getUiSettings().setTiltGesturesEnabled(true);
        mMap.getUiSettings().setScrollGesturesEnabled(true);
        mMap.getUiSettings().setRotateGesturesEnabled(true);
        mMap.getUiSettings().setLogoPosition(2);
    }

    private void loadMapState() {
        // A null saved state leaves the camera where the map view put it.
        CameraPosition cp = MapViewConfig.getMapState();
        if (cp == null)
            return;
        // A saved target with latitude or longitude exactly 0 is treated as unset; for example (0,
        // 116) does not move to that target but only zooms to level 4.
        if (cp.target.latitude != 0 && cp.target.longitude != 0) {
            getAMap().moveCamera(CameraUpdateFactory.newCameraPosition(cp));
        } else {
            getAMap().moveCamera(CameraUpdateFactory.zoomTo(4));
        }
    }

    private void initOverlay() {

        // Each overlay shares the same MapView and Map; the order of the add calls below fixes the
        // marker lookup order used by getInfoWindow, onInfoWindowClick and onMarkerClick.
        mMapFetchPointOverlay = new MapFetchPointOverlay(this, mMapView, mMap);
        mOverlayList.add(mMapFetchPointOverlay);

        mLocationOverlay = new LocationOverlay(this, mMapView, mMap);
        mOverlayList.add(mLocationOverlay);

        mInroomOverlay = new MapInroomOverlay(this, mMapView, mMap);
        mOverlayList.add(mInroomOverlay);

        mSaveOverlay = new SaveOverlay(this, mMapView, mMap);
        mOverlayList.add(mSaveOverlay);
        
        mRuntimeParkOverlay = new WebPOIOverlay(this, mMapView, mMap);
        mOverlayList.add(mRuntimeParkOverlay);

        mViewGuideOverlay = new WebPOIOverlay(this, mMapView, mMap);
        mOverlayList.add(mViewGuideOverlay);

        mSichuanFoodOverlay = new WebPOIOverlay(this, mMapView, mMap);
        mOverlayList.add(mSichuanFoodOverlay);

        mRoadVideoOverlay = new WebPOIOverlay(this, mMapView, mMap);
        mOverlayList.add(mRoadVideoOverlay);
    }

    private void initLayout() {

        View container = findViewById(R.id.container);
        mMapScaleLayout = new MapScaleLayout(this, mMapView, mMap, container,
                R.id.scrollLine);
        mMapZoomLayout = new MapZoomLayout(this, mMapView, mMap,
                R.id.mczoomview);
        // The locate layout is tied to mLocationOverlay and set to locate once rather than follow
        // continuously.
        mMapLocateLayout = new MapLocateLayout(this, mMapView, mMap,
                R.id.gpslocation, R.id.poicardview, mLocationOverlay, false,
                false);
        mMapLocateLayout.setIsLocationOnce(true);
        // The layer layout receives the toggle button id and the save, in-room and four web
        // overlays, so showing or hiding those layers is driven from it.
        mMapLayerLayout = new MapLayerLayout(this, mMapView, mMap, null,
                R.id.container, R.id.btn_mctogglelayer, R.id.poilist,
                mSaveOverlay, mInroomOverlay,
                mRuntimeParkOverlay, mViewGuideOverlay,
                mSichuanFoodOverlay, mRoadVideoOverlay, false);
        mMapCompassLayout = new MapCompassLayout(this, mMapView, mMap,
                R.id.mccompass);

        mLayouts.add(mMapScaleLayout);
        mLayouts.add(mMapCompassLayout);
        mLayouts.add(mMapLayerLayout);
        mLayouts.add(mMapZoomLayout);
        mLayouts.add(mMapLocateLayout);

    }

    /**
     * Fills the distance and price rows of the POI card; INVISIBLE rather than GONE keeps the
     * card's layout fixed when a row is hidden.
     */
    private void initDistance(POI mpoi) {
        // Distance is shown only when GpsController exists and has both a location and a latest
        // location; any missing piece hides the icon and text.
        if (GpsController.instance() == null
                || GpsController.instance().getLocation() == null) {
            imgdistance.setVisibility(View.INVISIBLE);
            mPoidistance.setVisibility(View.INVISIBLE);
        } else {
            if (GpsController.instance().getLatestLocation() != null) {
                // getColorLengDesc is called twice with the same distance, once for the number and
                // once for the unit, joined with a space.
                String num = MapUtil.getColorLengDesc(mpoi.mDistance).getmNUM();
                String unit = MapUtil.getColorLengDesc(mpoi.mDistance)
                        .getmUNIT();
                mPoidistance.setText(num + " " + unit);
                // When the formatted number is the string "-100" the distance row is hidden even
                // though the text was already set.
                if (num.equals("-100")) {
                    imgdistance.setVisibility(View.INVISIBLE);
                    mPoidistance.setVisibility(View.INVISIBLE);
                } else {
                    imgdistance.setVisibility(View.VISIBLE);
                    mPoidistance.setVisibility(View.VISIBLE);
                }
            } else {
                imgdistance.setVisibility(View.INVISIBLE);
                mPoidistance.setVisibility(View.INVISIBLE);
            }
        }
        // A zero or negative average price hides the price row; otherwise the value is shown as
        // plain text.
        if (mpoi.mPriceaverage <= 0) {
            pricelayout.setVisibility(View.INVISIBLE);
        } else {
            pricelayout.setVisibility(View.VISIBLE);
            mPoiprice.setText(String.valueOf(mpoi.mPriceaverage));
        }

    }

    // Add Notifier
    private void addSwitchCityNotifier() {
        // Registered in onCreate and removed in onDestroy, so the shared helper stops calling into
        // this activity once it is destroyed.
        SwitchedCurrentCityHelp.getInstance().addNotifier(mSwitchCityNotifier);
    }

    // remove notifier
    private void removeSwitchCityNotifier() {
        SwitchedCurrentCityHelp.getInstance().removeNotifier(
                mSwitchCityNotifier);
    }

    // implements the process of to switch city
    private void processSwitchCity(City city,
            SwitchedCurrentCityHelp.SWITCH_FROM_CODE from_code) {
        // A null city is ignored.
        if (city == null) {
            return;
        }

        // Only a manual city choice moves the map, to the city centre at zoom 10 with empty
        // completion callbacks; switches from any other source change nothing here.
        if (from_code
                .equals(SwitchedCurrentCityHelp.SWITCH_FROM_CODE.FROM_MANUAL_CHOOSE)) {
            getAMap().animateCamera(
                    CameraUpdateFactory.newLatLngZoom(new LatLng(city
                            .getLatitude(), city.getLongitude()), 10),
                    new Map.CancelableCallback() {

                        @Override
                        public void onFinish() {

                        }

                        @Override
                        public void onCancel() {

                        }
                    });
            // After the camera is moved away, the locate layout's lock status is cleared and a
            // toast names the new city.
            mMapLocateLayout.removeLockStatus();

            Toast.makeText(
                    MapClickOfRoutePlanningActivity.this,
                    getResources().getString(R.string.Switch_City_Notifier)
                            + city.getCity(), Toast.LENGTH_SHORT).show();
        }

    }
    
    /**
     * Created with the activity so it exists before addSwitchCityNotifier runs; position changes
     * are ignored.
     */
    private SwitchedCurrentCityHelp.Notifier mSwitchCityNotifier = new SwitchedCurrentCityHelp.Notifier() {

        @Override
        public void onCityChanged(City switchedCity,
                SwitchedCurrentCityHelp.SWITCH_FROM_CODE from_code) {
            processSwitchCity(switchedCity, from_code);
        }

        @Override
        public void onPositionChanged(String provider, long time,
                long locationType, float rad) {

        }
    };
    
    @Override
    protected void onStart() {
        super.onStart();
        for (IMapLayout layout : mLayouts) {
            layout.onStart();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView does not follow the activity lifecycle on its own, so onResume, onPause,
        // onSaveInstanceState and onDestroy are each passed to it.
        mMapView.onResume();
        for (IMapLayout layout : mLayouts) {
            layout.onResume();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
        for (IMapLayout layout : mLayouts) {
            layout.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        for (IMapLayout layout : mLayouts) {
            layout.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        // Teardown order: layouts first, then the city notifier, then the map view, then any
        // dialog the fetch overlay still shows.
        super.onDestroy();
        for (IMapLayout layout : mLayouts) {
            layout.onDestroy();
        }
        removeSwitchCityNotifier();
        mMapView.onDestroy();
        if (mMapFetchPointOverlay != null) {
            mMapFetchPointOverlay.dissmissDialog();
        }
    }

    /**
     * New intents are ignored; the mode is chosen only once, in initIntent during onCreate.
     */
    @Override
    protected void handleIntent(Intent intent) {

    }

    @Override
    protected boolean goBack() {

        return super.goBack();
    }

    @Override
    public void onMapLongClick(LatLng point) {
    }

    /**
     * Registered only in tap pick mode. Clearing poi means that until the overlay callback fires
     * again, the confirm button falls back to mPoi from the previous callback.
     */
    @Override
    public void onMapClick(LatLng point) {
        if (chechInternetState()) {// 有网络
            poi = null;
            // The overlay is told about the tap and then given the point; setMapCLickDate then
            // picks its category from the intent.
            mMapFetchPointOverlay.onMapClick(point);
            if (mMapFetchPointOverlay != null) {
                mMapFetchPointOverlay.setPoint(point);
            }
            setMapCLickDate();

        } else {
            Toast.makeText(MapClickOfRoutePlanningActivity.this,
                    R.string.data_error, Toast.LENGTH_SHORT).show();
        }

    }

    private void setMapCLickDate() {
        // EventCategory defaults to 64 and FromActivity to 0 when the bundle is null, so without
        // extras no category is set.
        Bundle bundle = getIntent().getExtras();
        mEventCategory = getIntent().getIntExtra("EventCategory", 64);
        int fromActivity = 0;
        if (bundle != null) {
            fromActivity = bundle.getInt("FromActivity");
        }
        // pick the point category from the requesting event
        if (fromActivity == 3) {
            switch (mEventCategory) {
            case 65:
                mMapFetchPointOverlay.setCategory(2);
                break;
            case 67:
                mMapFetchPointOverlay.setCategory(3);
                break;
            case 71:
                mMapFetchPointOverlay.setCategory(4);
                break;
            default:
                break;
            }
        }
    }
    /**
     * A tapped map POI is converted to the app's POI type and becomes poi at once, so confirm can
     * return it even before the overlay callback; mPoi is cleared so the fallback cannot return an
     * older pick.
     */
    @Override
    public void onPOIClick(Poi poiInfo) {
        if (chechInternetState()) {// 有网络
            mPoi = null;
            poi = POIParseHelper.parseAmapPoiToCmccPOI(poiInfo);
            LatLng location = new LatLng(poi.getLatLngPoint().getLatitude(), poi
                    .getLatLngPoint().getLongitude());
            mMapFetchPointOverlay.onMapClick(location);
            if (mMapFetchPointOverlay != null) {
                // Unlike a plain map tap, the POI's name is passed along with its position.
                mMapFetchPointOverlay.setPoint(location, poi.getmName());
            }

            setMapCLickDate();

        } else {
            Toast.makeText(MapClickOfRoutePlanningActivity.this,
                    R.string.data_error, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Returns true when an active network exists and reports itself available; it does not test
     * whether a server can be reached.
     */
    private boolean chechInternetState() {
        ConnectivityManager conn = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = conn.getActiveNetworkInfo();
        if (info == null || !info.isAvailable()) {
            return false;
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back calls finishActivity and still passes the key to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishActivity();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only the confirm button is handled; the detail button is registered in initListener but
     * falls to the default branch and does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.mpoiok:// 确认添加
            // poi wins over mPoi; when both are null a confirm does nothing and the activity stays
            // open.
            if (poi != null) {
                // Each target saves the POI through its BaseActivity setter and returns it under
                // "POI" with result code -1, which is Activity.RESULT_OK; with no target flag set
                // the POI is returned with isBack true instead.
                if (mIsHome) {
                    BaseActivity.SetMyHome(this, poi);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("POI", poi);
                    Intent mIntent = new Intent();
                    mIntent.putExtras(bundle);
                    setResult(-1, mIntent);
                    finishActivity();
                } else if (mIsCompany) {
                    BaseActivity.SetMyCompany(this, poi);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("POI", poi);
                    Intent mIntent = new Intent();
                    mIntent.putExtras(bundle);
                    setResult(-1, mIntent);
                    finishActivity();
                } else if (mIsStart) {
                    BaseActivity.SetStartPoint(this, poi);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("POI", poi);
                    Intent mIntent = new Intent();
                    mIntent.putExtras(bundle);
                    setResult(-1, mIntent);
                    finishActivity();
                } else if (mIsEnd) {
                    BaseActivity.SetEndPoint(this, poi);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("POI", poi);
                    Intent mIntent = new Intent();
                    mIntent.putExtras(bundle);
                    setResult(-1, mIntent);
                    finishActivity();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("POI", poi);
                    Intent mIntent = new Intent();
                    mIntent.putExtras(bundle);
                    mIntent.putExtra("isBack", true);
                    setResult(-1, mIntent);
                    finishActivity();
                }
            } else if (mPoi != null) {
                if (mIsHome) {
                    BaseActivity.SetMyHome(this,mPoi);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("POI", mPoi);
                    Intent mIntent = new Intent();
                    mIntent.putExtras(bundle);
                    setResult(-1, mIntent);
                    finishActivity();
                } else if (mIsCompany) {
                    BaseActivity.SetMyCompany(this,mPoi);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("POI", mPoi);
                    Intent mIntent = new Intent();
                    mIntent.putExtras(bundle);
                    setResult(-1, mIntent);
                    finishActivity();
                }else {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("POI", mPoi);
                    Intent mIntent = new Intent();
                    mIntent.putExtras(bundle);
                    mIntent.putExtra("isBack", true);
                    setResult(-1, mIntent);
                    finishActivity();
                }
            }
            break;
        default:
            break;
        }

    }

    /**
     * Returns the info window of the first overlay that claims the marker, or null when none does.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        for (Overlay overlay : mOverlayList) {
            if (overlay.checkEventMarker(marker)) {
                return overlay.getInfoWindow(marker);
            }
        }
        return null;
    }

    /**
     * Only the first overlay that claims the marker handles the click.
     */
    @Override
    public void onInfoWindowClick(Marker marker) {
        for (Overlay overlay : mOverlayList) {
            if (overlay.checkEventMarker(marker)) {
                overlay.onInfoWindowClick(marker);
                break;
            }
        }
    }

    @Override
    public MapView getMapView() {
        return this.mMapView;
    }

    /**
     * Overlays are updated before layouts on every camera move, and again in onCameraChangeFinish
     * when the move ends.
     */
    @Override
    public void onCameraChange(CameraPosition cameraPos) {
        for (Overlay overlay : mOverlayList) {
            overlay.onCameraChange(cameraPos);
        }
        for (IMapLayout layout : mLayouts) {
            layout.onCameraChange(cameraPos);
        }
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPos) {
        for (Overlay overlay : mOverlayList) {
            overlay.onCameraChangeFinish(cameraPos);
        }
        for (IMapLayout layout : mLayouts) {
            layout.onCameraChangeFinish(cameraPos);
        }
    }

    @Override
    public void onMapLoaded() {
        for (IMapLayout layout : mLayouts) {
            layout.onMapLoaded();
        }
        // A finish event with the current camera is sent by hand so that overlays and layouts
        // start from the loaded map's position; the zoom is then logged through LogUpdateManager.
        onCameraChangeFinish(mMap.getCameraPosition());
        new LogUpdateManager(this).sendOnlineMapDownload(0, mMap.getCameraPosition().zoom);
    }

    @Override
    public void onMapLoadFailure() {

    }

    /**
     * Registered in every mode. Any marker tap also fetches the point at the marker's position
     * when online; a null marker or position, or no network, shows a toast.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        if (!chechInternetState() || marker == null
                || marker.getPosition() == null) {
            Toast.makeText(MapClickOfRoutePlanningActivity.this,
                    R.string.data_error, Toast.LENGTH_SHORT).show();
        } else {
            poi = null;
            mMapFetchPointOverlay.onMapClick(marker.getPosition());
            if (mMapFetchPointOverlay != null) {
                mMapFetchPointOverlay.setPoint(marker.getPosition());
            }
            setMapCLickDate();
        }
        // A null marker or position returns false without asking the overlays; otherwise the
        // owning overlay's result is returned, and false when no overlay claims the marker.
        if (marker == null || marker.getPosition() == null)
            return false;
        for (Overlay overlay : mOverlayList) {
            if (overlay.checkEventMarker(marker)) {
                return overlay.onMarkerClick(marker);
            }
        }
        return false;
    }

    /**
     * Every touch goes to all overlays and then all layouts, with no overlay able to stop it.
     */
    @Override
    public void onTouch(MotionEvent event) {
        for (Overlay overlay : mOverlayList) {
            overlay.onTouch(event);
        }
        for (IMapLayout layout : mLayouts) {
            layout.onTouch(event);
        }
    }

    /**
     * The title bar's back button closes with finish, while the hardware back key goes through
     * finishActivity.
     */
    @Override
    public void onGoBack() {
        finish();
    }

    /**
     * Used by loadMapState and processSwitchCity to reach the same Map held in mMap.
     */
    @Override
    public Map getAMap() {
        return mMap;
    }

}
