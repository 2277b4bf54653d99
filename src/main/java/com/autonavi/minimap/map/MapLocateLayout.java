/*
 * Keeps the map's own-location display in step with location fixes, using a GPS button, a location
 * overlay and an optional POI card. Fixes arrive by broadcast while registered between onStart and
 * onStop, and the controller's current location is also pulled in at construction and in
 * onMapLoaded. All of them go through onLocationOk, which updates the button at once and posts the
 * overlay update to the UI thread: a first fix zooms to LOCATED_ZOOM, and later fixes recentre
 * only while the button is locked. Clicking the button picks the next follow mode from the
 * button's last state, changing direction mode, tilt and the keep-screen-on flag, while a drag on
 * the map unlocks it. When the overlay shows its marker, the card is filled from the marker's POI
 * and its actions open detail, nearby, route or share screens. Between onResume and onPause the
 * sensor heading is fed to the overlay.
 */
package com.autonavi.minimap.map;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.CameraUpdateFactory;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.model.CameraPosition;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.maps.model.Marker;
import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.act.ChoicesLayout;
import com.autonavi.cmccmap.global.SwitchedCurrentCityHelp;
import com.autonavi.cmccmap.net.ap.dataentry.feedback.ScreenShotHelper;
import com.autonavi.jalnovio.ui.PoiInMapSingleCardView;
import com.autonavi.jalnovio.ui.RoutePlanManageFragment;
import com.autonavi.jalnovio.ui.fragment.AroundSearchFragment;
import com.autonavi.jalnovio.ui.fragment.PoiDetailFragment;
import com.autonavi.minimap.GpsController;
import com.autonavi.minimap.MapStatic;
import com.autonavi.minimap.base.SensorHelper;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.intent.MessageShared;
import com.jalnovio.permissionchecker.PermissionRequestor;

public class MapLocateLayout extends MapLayout implements
        View.OnClickListener, SensorHelper.SensorHelperListener, LocationOverlay.OnLocateMarkerShowListener {

    /**
     * Zoom used for the first fix, for onCreate's recentre and for every branch of the locate
     * button.
     */
    private final float LOCATED_ZOOM = 16f;
    private GPSButton mGpsView;
    private final static String LOCATE_TAG = "location";
    private static final String LOG_TAG = "MapLocateLayout";
    /**
     * Tracks the broadcast registration so onStart registers at most once and onStop unregisters
     * only what was registered; unregistering a receiver that was never registered makes the
     * platform throw.
     */
    private boolean isRegisted;
    private BroadcastReceiver mLocationBr = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents with any action other than the two handled below are ignored.
            if (null == intent || null == intent.getAction()) {
                return;
            }
            if (intent.getAction().equals(
                    "jalnovio.autonavi.location.ok")) {
                // The fix is read from the controller rather than from intent extras; a null
                // result is dropped inside onLocationOk.
                Location loc = GpsController.instance().getLocation();
                onLocationOk( loc);
            } else if (intent.getAction().equals(
                    "jalnovio.autonavi.location.fail")) {
                onLocationFail();
            }
        }
    };
    private LocationOverlay mLocationOverlay;
    /**
     * When false, fixes only update the overlay and never move the camera or request a city
     * switch.
     */
    private boolean mIsAjustMap;

    private boolean mIsShowTip; // 是否显示Tip
    private PoiInMapSingleCardView mPoiInMapSingleCardView = null;
    private OnLocationShowListenner mLocationShowListenner;
    private boolean mDianziyanIsOpen = false;
    /**
     * Set in onDestroy so that later broadcasts and onMapLoaded calls no longer reach the overlay
     * or button through onLocationOk.
     */
    private boolean isDestroyed = false;
    /**
     * Together with mLocationTimes: in single-shot mode only the first counted fix may zoom the
     * map.
     */
    private boolean mIsLocationOnce = false;
    /**
     * Counts non-null fixes since construction and is never reset.
     */
    private int mLocationTimes = 0;
    private boolean mIsMapLoaded;
    /**
     * Last fix seen, from the controller's last location or from onLocationOk; it also becomes the
     * card's tag, which marks the card as showing the location.
     */
    private Location mLocation = null;
    /** 定位卡片上的定位点，截屏分享时用 */
    private POI mSharePoi = null;
    
    public MapLocateLayout(FragmentActivity activity, MapView mapView,
            Map aMap, LocationOverlay locationOverlay, boolean mIsAjustMap,
            boolean mIsShowTip) {
        super(activity, mapView, aMap);
        this.mLocationOverlay = locationOverlay;
        this.mIsAjustMap = mIsAjustMap;
        this.mIsShowTip = mIsShowTip;
        // Looks up R.id.gpslocation and R.id.poicardview in the activity; init dereferences the
        // button, so that view must exist there.
        init();
    }
    
    /**
     * 构造函数
     * 
     * @param activity 当前activity 
     * @param mapView MapView
     * @param aMap Map
     * @param gpsId gps按钮Id
     * @param poiviewId poi卡片view  Id
     * @param locationOverlay 定位层
     * @param mIsAjustMap  是否需要自动移动地图智能缩放
     * @param mIsShowTip 是否需要在无法定位的时候显示提示
     * 
     */
    public MapLocateLayout(FragmentActivity activity, MapView mapView,Map aMap,int gpsId, int poiviewId
    		,LocationOverlay locationOverlay, boolean mIsAjustMap,
            boolean mIsShowTip)
    {
        super(activity, mapView, aMap);
        this.mLocationOverlay = locationOverlay;
        this.mIsAjustMap = mIsAjustMap;
        this.mIsShowTip = mIsShowTip;
        // The ids are looked up in the activity's whole view tree.
        init(gpsId,poiviewId);
    }
    
    /** 构造函数
     * @param activity 当前activity 
     * @param mapView MapView
     * @param aMap Map
     * @param view 在其中查找gps按钮和poi卡片的view
     * @param gpsId gps按钮Id
     * @param poiviewId poi卡片view  Id
     * @param locationOverlay 定位层
     * @param mIsAjustMap  是否需要自动移动地图智能缩放
     * @param mIsShowTip 是否需要在无法定位的时候显示提示
     * 
     */
    public MapLocateLayout(FragmentActivity activity, MapView mapView,
            Map aMap, View view,int gpsId, int poiviewId,
            LocationOverlay locationOverlay, boolean mIsAjustMap,
            boolean mIsShowTip)
    {
        super(activity, mapView, aMap);
        this.mLocationOverlay = locationOverlay;
        this.mIsAjustMap = mIsAjustMap;
        this.mIsShowTip = mIsShowTip;
        mDianziyanIsOpen = false;
        // Searches only inside the given view, for a button and card that live in a layout other
        // than the activity's own.
        init((GPSButton) view.findViewById(gpsId),
        (PoiInMapSingleCardView) view.findViewById(poiviewId));
    }
    
    /** 构造函数
     * @param activity 当前activity 
     * @param mapView MapView
     * @param aMap Map
     * @param locateRelative  定位按钮
     * @param poiview poi卡片view
     * @param locationOverlay 定位层
     * @param mIsAjustMap  是否需要自动移动地图智能缩放
     * @param mIsShowTip 是否需要在无法定位的时候显示提示
     * 
     */
    public MapLocateLayout(FragmentActivity activity, MapView mapView,
            Map aMap, GPSButton locateRelative, PoiInMapSingleCardView poiview,
            LocationOverlay locationOverlay, boolean mIsAjustMap,
            boolean mIsShowTip) {
        super(activity, mapView, aMap);
        this.mLocationOverlay = locationOverlay;
        this.mIsAjustMap = mIsAjustMap;
        this.mIsShowTip = mIsShowTip;
        init(locateRelative,poiview);
    }

    @Override
    public void setVisible(int isVisible) {
        // Only the button is shown or hidden; the overlay and card keep their own visibility.
        mGpsView.setVisibility(isVisible);
    }

    @Override
    public boolean isVisible() {
        return mGpsView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onClick(View v) {
        // Only the GPS button is registered with this listener, in init.
        if (v.equals(mGpsView)) {
            onLocate();
        }
    }
    
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        super.onCameraChangeFinish(cameraPosition);
        
        // A tilted camera while the button is in state 6 or 7 turns direction mode back on.
        // Example: tilt 45 with state 7 calls lockStatus; tilt 0, or any other state, leaves the
        // mode as it is.
        if(cameraPosition!=null && cameraPosition.tilt > 0
                && (mGpsView.getGpsState() == 6 
                || mGpsView.getGpsState() == 7)) {
            lockStatus();
        }
    }
    
    @Override
    public void onMapLoaded() {
        // The flag lets onStart compare the camera with the fix only after the map has loaded; the
        // controller's current location then takes the normal fix path.
        mIsMapLoaded = true;
        Location l = GpsController.instance().getLocation();
        onLocationOk(l);
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        // mLocation may already be set by initLocation during construction; here it is reapplied
        // to the overlay.
        if (mLocation != null) {
            mLocationOverlay.setLocation(mLocation);
            if (mIsAjustMap) {
                mLocationOverlay.moveAndZoomToMapCenter(LOCATED_ZOOM);
            }
        }
    }
    
    @Override
    public void onResume() {
        // The listener is set before starting, so readings reach sensorChanged from the first one
        // on.
        SensorHelper.getInstance(mActivity).setSensorListener(this);
        SensorHelper.getInstance(mActivity).startSensor(1);
    }
    
    @Override
    public void onPause() {
        // Stops the sensor, so the overlay's heading stays where it was while paused.
        SensorHelper.getInstance(mActivity).stopSensor();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!isRegisted) {
            try {
                registerReceiver();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        if (!mDianziyanIsOpen) {
            mLocationOverlay.setVisible(true);
        }
        // Seeds the overlay with the controller's last known location if it has no fix yet.
        if (!mLocationOverlay.isLocated()) {
            showLocationInOverLay();
        }
        if(mIsMapLoaded) {
            // A null camera position counts as not centred on the fix.
            LatLng centerLatLon = (mMap.getCameraPosition()== null)?null:mMap.getCameraPosition().target;
            // The button drops to state 1 when the camera centre differs from the fix in either
            // coordinate, compared exactly with Double.compare. Example: centre latitude 39.9 and
            // fix latitude 39.91 gives state 1; an exact match keeps the current state.
            if(mLocation != null && (centerLatLon==null || mLocation == null 
                    ||Double.compare(centerLatLon.latitude, mLocation.getLatitude()) != 0
                    || Double.compare(centerLatLon.longitude, mLocation.getLongitude()) != 0
                    )){
                mGpsView.setGpsState(1);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides both overlay and card; onStart shows the overlay again unless mDianziyanIsOpen is
        // set.
        hideLocation(true);
        if (isRegisted) {
            cleanReceiver();
        }
    }

    @Override
    public void onTouch(MotionEvent ev) {
        // Only ACTION_MOVE unlocks, so a tap leaves the follow mode and a drag ends it.
        if(ev.getAction() == MotionEvent.ACTION_MOVE){
            removeLockStatus();
        }
    }

    @Override
    public void sensorChanged(float angle, float pitch, float roll) {
        mLocationOverlay.setSensorAngle(angle);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestroyed = true;
        mLocationOverlay.clear();
    }

    @Override
    public void onMarkerShow(int type, Marker marker, Overlay.OnMarkerShowListener.SHOW_TYPE show) {
        if (mPoiInMapSingleCardView != null) {
            // The cast expects the marker's object to be a LocationOverlay.Item; any other object
            // type throws ClassCastException.
            LocationOverlay.Item item = (LocationOverlay.Item) marker.getObject();
            POI poi = item.toPoi();
            // Kept for the screenshot share in handlerScreenBitmap and updated in place by
            // onAddressGetted.
            mSharePoi = poi;
            mPoiInMapSingleCardView.setVisibility(View.VISIBLE);
            mPoiInMapSingleCardView.clearInfo();
            mPoiInMapSingleCardView.setPoiName(item.getTitle());
            // Shows the text after the first 省. Example: "A省B市C路" shows "B市C路"; an address without
            // 省 is shown whole; with two, as in "A省B省C", only "B" is shown.
            String s[] = poi.getmAddr().split("省");
            if(s.length > 1){
                mPoiInMapSingleCardView.setPoiAddress(s[1]);
            } else {
                mPoiInMapSingleCardView.setPoiAddress(poi.getmAddr());
            }
            // The Location tag is what isLocationShow checks, and hideLocation clears it.
            mPoiInMapSingleCardView.setTag(mLocation);
            mPoiInMapSingleCardView.resetUI().setShareVisble(true).setRouteVisble(false);
            
            // The listener captures this POI, so its actions work on it rather than on the POI the
            // card passes in.
            mPoiInMapSingleCardView.setOnPoiInteractionListener(new OnLocationPoiInteractListener(poi));
        }
    }

    @Override
    public void onAddressGetted(Marker marker) {
        
        // Updates arrive only while the card is visible and tagged with the location; an address
        // for a hidden card is dropped.
        if (mPoiInMapSingleCardView != null && isLocationShow()) {

            LocationOverlay.Item item = (LocationOverlay.Item) marker.getObject();
            POI poi = item.toPoi();
            // the share POI, which the card's listener holds too, takes the address looked up
            mSharePoi.setmAddr(poi.getmAddr(), false);
            String s[] = poi.getmAddr().split("省");
            if(s.length > 1){
                mPoiInMapSingleCardView.setPoiAddress(s[1]);
            } else {
                mPoiInMapSingleCardView.setPoiAddress(poi.getmAddr());
            }
        }

    }

    /**
     * Card actions; every one except onNearby uses the captured mLocPoi and ignores its argument,
     * and onNearby uses neither.
     */
    class OnLocationPoiInteractListener extends
            PoiInMapSingleCardView.BaseOnPoiItemSinageInteractionListener {
        private POI mLocPoi = null;

        public OnLocationPoiInteractListener(POI poi) {
            super();
            mLocPoi = poi;
        }

        @Override
        public void onPoiClicked(POI poi) {// 点击poicard 跳转到PoiDetailFragment
            // The same name is used as add tag and back stack tag, so backFragmentByBackStack can
            // return here by that name.
            goFragment(
                    PoiDetailFragment.newInstance(mLocPoi.getmName(), mLocPoi,
                            0, 0, null),
                    "PoiDetailFragment", "PoiDetailFragment");
        }

        @Override
        public void onNearby(POI poi) {
            // Opens nearby search with the flag set to true; no POI is passed to it.
            goFragment(AroundSearchFragment.newInstance(true),
                    "AroundSearchFragment", "AroundSearchFragment");
        }

        @Override
        public void onLines(POI poi) {
            goFragment(RoutePlanManageFragment.newInstance(mLocPoi),
                    "RoutePlanManageFragment",
                    "RoutePlanManageFragment");
        }

        @Override
        public void onDetail(POI poi) {
            goFragment(
                    PoiDetailFragment.newInstance(mLocPoi.getmName(), mLocPoi,
                            0, 0, null),
                    "PoiDetailFragment", "PoiDetailFragment");
        }

        @Override
        public void onPoiShare(POI poi) {
            // A true result from the requestor (request code 1) ends the share here without
            // showing the dialog.
            if(PermissionRequestor.requestMissingPermissions(mActivity,new String[]{"android.permission.READ_CONTACTS"},1))
            {
                return;
            }
            // Without a SIM card, nothing is shown.
            if(new MessageShared(mActivity).checkSIMCard())
            {
                // 有SIM卡时弹出分享选择框
                new ChoicesLayout(mActivity).showChoicesDialog(mLocPoi,null);
            }
        }

    }

    /**
     * 截屏授权结果：截下当前屏幕，和定位点一起分享
     */
    public void handlerScreenBitmap(int resultCode, Intent data) {
        // The helper takes the activity result. When shooting ends, the location POI is shared
        // together with the captured bitmap, and the callback's resultCode is not used.
        ScreenShotHelper.newInstance(mActivity, new ScreenShotHelper.OnScreenStateListener() {
            @Override
            public void onShootStart() {
            }

            @Override
            public void onShootEnd(int resultCode, Bitmap bitmap, String filePath) {
                new ChoicesLayout(mActivity).showChoicesDialog(mSharePoi, bitmap);
            }
        }).handlerScreenBitmap(resultCode, data);
    }

    public boolean checkMarker(Marker marker) {
        // Lets the host tell whether a tapped marker belongs to the location overlay.
        return mLocationOverlay.checkEventMarker(marker);
    }

    /**
     * 展示定位marker
     */
    public void showLocation() {
        mLocationOverlay.showLocation();
        if (null != mLocationShowListenner) {
            // The listener is told before the card is filled, since the card is only filled when
            // the overlay reports the marker.
            mLocationShowListenner.onLocationShow(true);
        }
    }

    public void showLocationZoom(float zoom) {

        if (null != mLocationShowListenner) {
            mLocationShowListenner.onLocationShow(true);
        }
        mLocationOverlay.showLocationZoom(zoom);
    }

    /**
     * With false, the overlay stays visible and only the card is hidden; the listener is told
     * false only when a card exists.
     */
    public void hideLocation(boolean clearCurrentLoc) {
        if (clearCurrentLoc) {
            mLocationOverlay.setVisible(false);
        }
        if (mPoiInMapSingleCardView != null) {
            mPoiInMapSingleCardView.setVisibility(View.GONE);
            mPoiInMapSingleCardView.setTag(null);

            if (null != mLocationShowListenner) {
                mLocationShowListenner.onLocationShow(false);
            }
        }
    }

    /**
     * True only when the card is visible and its tag is a Location; a visible card with any other
     * tag returns false.
     */
    public boolean isLocationShow() {
        boolean isShow = false;
        if (mPoiInMapSingleCardView != null
                && mPoiInMapSingleCardView.getVisibility() == View.VISIBLE) {
            Object obj = mPoiInMapSingleCardView.getTag();
            if (obj != null && obj instanceof Location) {
                isShow = true;
            }
        }
        return isShow;
    }

    private boolean showLocationInOverLay() {
        boolean showLocation = false;
        // Returns true only if the controller has a last location, and then also stores it in
        // mLocation for onCreate and onStart.
        if (null != GpsController.instance()) {
            Location lastLocation = GpsController.instance().getLastLocation();
            if (null != lastLocation) {
                showLocation = true;
                mLocationOverlay.setLocation(lastLocation);
                mLocation = lastLocation;
            }
        }
        return showLocation;
    }
    
    private void init() {
        init(R.id.gpslocation,R.id.poicardview);
    }
    
    /**
     * The lookup casts to the expected types, and a missing GPS view makes init throw at
     * setOnClickListener.
     */
    private void init(int gpsId,int poiviewId)
    {
      init((GPSButton) mActivity.findViewById(gpsId),
      (PoiInMapSingleCardView) mActivity.findViewById(poiviewId));
    }
    
    private void init(GPSButton locateRelative, PoiInMapSingleCardView poiview) {
        mGpsView = locateRelative;
        // Only the button is wired here; card listeners are set per marker in onMarkerShow.
        mGpsView.setOnClickListener(this);
        mPoiInMapSingleCardView = poiview;
        initLocation();
    }

    private void initLocation() {
        // With auto-adjust on and a cached fix, that fix takes the same path as a broadcast one,
        // and the city info is restored from it; the marker listener is set either way.
        if (mIsAjustMap && showLocationInOverLay()) {
            onLocationOk(mLocation);
            SwitchedCurrentCityHelp.getInstance().restoreLocatedCityInfo();
        }
        mLocationOverlay.setPoiMarkerShowListener(this);
    }

    private void registerReceiver() {
        final IntentFilter locationFilter = new IntentFilter();
        locationFilter.addAction("jalnovio.autonavi.location.ok");
        locationFilter.addAction("jalnovio.autonavi.location.fail");

        try {
            // If registering fails, the error is logged and isRegisted stays false, so onStop
            // skips unregistering and the next onStart tries again.
            mActivity.registerReceiver(mLocationBr, locationFilter);
            isRegisted = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void cleanReceiver() {
        mActivity.unregisterReceiver(mLocationBr);
        // Clearing the flag lets the next onStart register again.
        isRegisted = false;
    }

    private void onLocate() {
        // With no fix yet, the only response is toasts, and only when mIsShowTip is set: APN type
        // -1 gives the data error toast, and anything else gives a wait toast and a re-check 5000
        // ms later.
        if ( ! mLocationOverlay.isLocated()) {
            if (mIsShowTip) {
                if (-1 == MapStatic.getAPNType()) {
                    Toast.makeText(mActivity, R.string.data_error,
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mActivity, R.string.ic_loc_wait_position,
                            Toast.LENGTH_SHORT).show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The failure toast appears only if the overlay still has no fix after
                            // the delay.
                            if ( ! mLocationOverlay.isLocated()) {
                                Toast.makeText(mActivity, R.string.ic_loc_fail,
                                        Toast.LENGTH_SHORT).show();
                            }

                        }
                    }, 5000);
                }

            }
        } else {
            // With a fix, the next mode follows the button's last state, and every branch
            // recentres at LOCATED_ZOOM. Example: 5 gives tilt 45, direction mode 1 and screen
            // kept on; 7 gives tilt 0, mode 0 and the flag cleared; any other state sets state 6
            // if the map is tilted, then shows the card when tips are on.
            switch (mGpsView.getLastState()) {
            case 5:
                mLocationOverlay.moveAndCheckZoomToMapCenter(LOCATED_ZOOM);
                mLocationOverlay.setDirectionMode(1);
                mMap.moveCamera(CameraUpdateFactory.changeTilt(45));
                screenKeepOn(true);
                break;
            case 7:
                mLocationOverlay.moveAndCheckZoomToMapCenter(LOCATED_ZOOM);
                mLocationOverlay.setDirectionMode(0);
                mMap.moveCamera(CameraUpdateFactory.changeTilt(0));
                screenKeepOn(false);
                break;
            default:
                mLocationOverlay.moveAndCheckZoomToMapCenter(LOCATED_ZOOM);
                if(mMap.getCameraPosition().tilt != 0){
                    mGpsView.setGpsState(6);
                }
                if(mIsShowTip){
                    if(mLocationOverlay.isLocated()){
                        showLocationZoom(LOCATED_ZOOM);
                    }
                }
                break;

            }

            // 此处定位点,以定位点的city为准。
            SwitchedCurrentCityHelp.getInstance().restoreLocatedCityInfo();

        }
    }
    
    private void screenKeepOn(boolean isKeepOn){
        if(isKeepOn){
            mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            // The keep-on flag is cleared only when direction mode is not 1; case 7 sets mode 0
            // just before this, so there it is always cleared.
            if(mLocationOverlay.getDirectionMode() != 1){
                mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }

    public void removeLockStatus() {
        // Called on a drag: the button drops to state 1 and the overlay stops direction mode.
        mGpsView.setGpsState(1);
        mLocationOverlay.setDirectionMode(0);
    }
    
    public void lockStatus() {
        // Changes only the overlay's mode; the button's state is left as it is.
        mLocationOverlay.setDirectionMode(1);
    }

    public void setIsAjustMap(boolean mIsAjustMap) {
        this.mIsAjustMap = mIsAjustMap;
    }

    public interface OnLocationShowListenner {
        void onLocationShow(boolean isShow);
    }

    public OnLocationShowListenner getLocationShowListenner() {
        return mLocationShowListenner;
    }

    public void setLocationShowListenner(OnLocationShowListenner mLocationShowListenner) {
        this.mLocationShowListenner = mLocationShowListenner;
    }

    private void onLocationOk(final Location location) {
        if (isDestroyed) {
            return;
        }
        if(location == null){
            return;
        }
        // Counted before posting; the runnable reads a snapshot of the count, not the field.
        mLocationTimes++;
        mLocation = location;
        // Captured before the overlay receives this fix, so the runnable can tell a first fix from
        // later ones, also when a later call comes before it runs.
        final boolean isLocated = mLocationOverlay.isLocated();
        final int locationTimes = mLocationTimes;
        // Button updates happen at once on the calling thread, while the overlay update is
        // deferred.
        mGpsView.setGpsOn(true);
        mGpsView.setLocation(location);
        // While the button is locked in 2D or 3D centre mode its state is kept; otherwise it moves
        // to the last fix state.
        if (!mGpsView.isGpsCenterLocked() && !mGpsView.isGpsCenter3DLocked()) {
            mGpsView.setLastFixState();
        }
        // A city switch is requested only for the first fix, and only when auto-adjust is on.
        if (!isLocated && mIsAjustMap) {
            SwitchedCurrentCityHelp.getInstance().requestSwitchCityInfo(SwitchedCurrentCityHelp.SWITCH_FROM_CODE.FROM_LOCATION);
        }

        postUIThread(new Runnable() {
            @Override
            public void run() {
                mLocationOverlay.setLocation(location);
                if (!isLocated) {
                    if (mIsAjustMap) {
                        // Example: in single-shot mode, the first fix (count 1) zooms, while a
                        // second fix (count 2) arriving while the overlay still reports no fix
                        // does not; without single-shot, every such fix zooms.
                        if (!mIsLocationOnce || locationTimes <= 1) {
                            mLocationOverlay.moveAndZoomToMapCenter(LOCATED_ZOOM);
                        }
                    }
                } else {
                    // Later fixes move the camera only while the button is locked, so the user's
                    // own panning is kept otherwise.
                    if (mGpsView.isGpsCenterLocked() || mGpsView.isGpsCenter3DLocked()) {
                        if(mIsAjustMap){
                            mLocationOverlay.moveToMapCenter();
                        }
                    }
                }
            }
        });
    }
    private void onLocationFail() {
        // Clears the overlay, turns the button off and sets state 0; mLocation keeps the last fix.
        mLocationOverlay.clear();
        mGpsView.setGpsOn(false);
        mGpsView.setGpsState(0);
    }

    public void setIsLocationOnce(boolean locationOnce) {
        this.mIsLocationOnce = locationOnce; // 如果定位为单次定位，那么重复定位的时候不需要重新缩放地图。
    }

    /** 设置电子眼是否开启，开启时onStart中不显示定位层
    * @param mDianziyanIsOpen the mDianziyanIsOpen to set
    */
    public void setDianziyanIsOpen(boolean mDianziyanIsOpen) {
        this.mDianziyanIsOpen = mDianziyanIsOpen;
    }
/** 获取电子眼是否开启
 * @return the mDianziyanIsOpen
 */
public boolean getDianziyanIsOpen() {
    return mDianziyanIsOpen;
}
}
