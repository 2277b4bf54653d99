/*
 * Shows one report item, read from the launching intent, on a map. For type "3" it draws a
 * street-section polyline with start and end markers and a rotated red arrow, and for types "2"
 * and "4" it centres on a single point. onCreate sets up the map before the views, and onMapLoaded
 * draws the line and animates the camera. Camera-finish callbacks then redraw the markers,
 * including the user's own position, which is read from Constants as LOCATION_Y latitude and
 * LOCATION_X longitude. Zoom buttons are enabled or greyed from the map scale after each camera
 * move, and location callbacks reverse-geocode the user's position into Constants.setMyAddress.
 */
package com.melbevex.taojin.sdk.activity;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.CameraUpdate;
import com.obnofen.api.maps.CameraUpdateFactory;
import com.obnofen.api.maps.SupportMapFragment;
import com.obnofen.api.maps.UiSettings;
import com.obnofen.api.maps.model.BitmapDescriptorFactory;
import com.obnofen.api.maps.model.CameraPosition;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.maps.model.Marker;
import com.obnofen.api.maps.model.MarkerOptions;
import com.obnofen.api.maps.model.PolylineOptions;
import com.obnofen.api.services.core.LatLonPoint;
import com.obnofen.api.services.geocoder.GeocodeResult;
import com.obnofen.api.services.geocoder.GeocodeSearch;
import com.obnofen.api.services.geocoder.RegeocodeQuery;
import com.obnofen.api.services.geocoder.RegeocodeResult;
import com.melbevex.taojin.sdk.R;
import com.melbevex.taojin.sdk.bean.PreReportVo;
import com.melbevex.taojin.sdk.fragment.LocationFragment;
import com.melbevex.taojin.sdk.fragment.StreetSectionFragment;
import com.melbevex.taojin.sdk.fragment.TittleFragment;
import com.melbevex.taojin.sdk.utils.CommonUtil;
import com.melbevex.taojin.sdk.utils.Constants;
import com.melbevex.taojin.sdk.utils.ContextCompat;
import com.melbevex.taojin.sdk.views.view.MapTopView;

/**
 * Shows a report item on an Map map: a street section with direction arrow for type "3", or a
 * single point for types "2" and "4", plus the user's location.
 */
public class StreetMapActivity extends FragmentActivity implements View.OnClickListener, Map.OnCameraChangeListener, Map.CancelableCallback,
        GeocodeSearch.OnGeocodeSearchListener, Map.OnMapLoadedListener, MapTopView.OnRotateListener,
        StreetSectionFragment.StreetSectionListener, TittleFragment.OnChangeListener, LocationFragment.LocationListener {
    /**
     * Fetched once from the map fragment in setMap; every marker, polyline and camera move goes
     * through it.
     */
    private Map aMap;
    private ImageButton mZoomInImageButton;
    private ImageButton mZoomOutImageButton;
    private ImageButton mLocationImageButton;
    private UiSettings mUiSettings;
    /**
     * Target zoom for every recentering done by changeCamera; the zoom buttons never change it,
     * since they read the live camera zoom instead.
     */
    private float zoom = 15;
    /**
     * Heading built by addLine from the item's tangle, plus 180 for each direction check that
     * finds the line running the other way.
     */
    private float mRang;
    private GeocodeSearch geocoderSearch;
    private MapTopView mMapTopView;
    /**
     * Progress handed to the street-section fragment; becomes 100 when the intent has no
     * "progress" extra.
     */
    private int mProgress = 0;

    private Fragment mStreetSectionFragment;
    private Fragment mTittleFragment;
    private Fragment mLocationFragment;
    private TextView mLineLength;
    private ImageView mLine;
    private PreReportVo mVO;
    /**
     * Scale-bar length, aMap.getScalePerPixel() times 50 truncated to a whole number, refreshed
     * after every camera move.
     */
    private float mScalePerPixel = 0F;
    /**
     * Markers are kept so each redraw can remove the previous one before adding a new one, leaving
     * a single copy on the map.
     */
    private Marker myLocationMarker;
    private Marker addLocationMarker;
    private Marker redMarker;
    private float angle = 0F;
    private boolean IsRotate = false;
    /**
     * Position of the red direction arrow; addLine sets it to the first point when flow is "3" and
     * to the last point otherwise, and it stays null until then.
     */
    private LatLng mRedLatLng;

    /**
     * Thread whose body only posts an empty message to ReLocateHandler, which then recenters the
     * map on the user.
     */
    public class ReLocateThread extends Thread {

        protected ReLocateThread() {
        }

        @Override
        public void run() {
            // Takes a pooled Message; its content is ignored by the handler, only its arrival
            // matters.
            Message message = ReLocateHandler.obtainMessage();
            ReLocateHandler.sendMessage(message);

        }
    }

    /**
     * Built during activity construction on the main thread, so handleMessage runs there and may
     * touch the map.
     */
    @SuppressLint("HandlerLeak")
    private Handler ReLocateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Latitude comes from LOCATION_Y and longitude from LOCATION_X; both callbacks are
            // empty, so recentering redraws no markers.
            changeCamera(Constants.getLOCATION_Y(), Constants.getLOCATION_X(), new Map.CancelableCallback() {
                @Override
                public void onFinish() {
                }

                @Override
                public void onCancel() {
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.streetmap_layout);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Must run before initView, because setMap reads mVO from the intent and initView picks
        // fragments and titles from it.
        setMap();
        initView();
    }

    private void setMap() {
        // The item may be absent; a null item falls through to the error-point title in initView
        // and draws nothing in onMapLoaded.
        mVO = (PreReportVo) getIntent().getSerializableExtra("toreport");
        mProgress = getIntent().getIntExtra("progress", -1);
        if (mProgress == -1) {
            mProgress = 100;
        }
        // The map is looked up only on the first call; later calls reuse aMap and mUiSettings.
        if (aMap == null) {
            aMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(
                    R.id.map)).getMap();
            aMap.setMapType(0);

            mUiSettings = aMap.getUiSettings();
        }
        // Clears earlier overlays before listeners are attached and the settings below are
        // applied.
        aMap.clear();
        aMap.setOnMapLoadedListener(this);
        aMap.setOnCameraChangeListener(this);
        mUiSettings.setZoomControlsEnabled(false);
        mUiSettings.setCompassEnabled(true);
        mUiSettings.setTiltGesturesEnabled(false);
        mUiSettings.setScaleControlsEnabled(false);
        mUiSettings.setMyLocationButtonEnabled(false);
        mUiSettings.setCompassEnabled(false);
        mUiSettings.setRotateGesturesEnabled(false);
        mUiSettings.setLogoPosition(1);
        // Reverse-geocode results from getAddress arrive in onRegeocodeSearched.
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);
    }

    private void initView() {
        mMapTopView = (MapTopView) findViewById(R.id.id_north);
        mMapTopView.getmNotice().setVisibility(View.GONE);
        mMapTopView.setmOnRotateListener(this);
        // The title fragment starts with the add-map title and type 2; the branches below replace
        // the title by item type.
        mTittleFragment = getSupportFragmentManager().findFragmentById(R.id.id_tittle);
        ((TittleFragment) mTittleFragment).setmTittle(getResources().getString(R.string.addmap_tittle));
        ((TittleFragment) mTittleFragment).setType(2);
        ((TittleFragment) mTittleFragment).setmOnChangeListener(this);
        mStreetSectionFragment = getSupportFragmentManager().findFragmentById(R.id.id_streetsection);
        // Type "3" fills the street-section fragment with road and node names, progress and a
        // listener, and every other type hides that fragment's view; a non-null item is assumed to
        // have a non-null type.
        if (mVO != null && mVO.getBzType().equalsIgnoreCase("3")) {
            ((TittleFragment) mTittleFragment).setmTittle(getResources().getString(R.string.street_tittle));
            ((StreetSectionFragment) mStreetSectionFragment).setView(mVO.getRoadName(), mVO.getfNodeName(), mVO.gettNodeName());
            ((StreetSectionFragment) mStreetSectionFragment).setmStreetSectionListener(this);
            ((StreetSectionFragment) mStreetSectionFragment).setProgress(mProgress);
        } else if (mVO != null && mVO.getBzType().equalsIgnoreCase("2")) {
            ((TittleFragment) mTittleFragment).setmTittle(getResources().getString(R.string.addmap_tittle));
            ((StreetSectionFragment) mStreetSectionFragment).getView().setVisibility(View.GONE);

        } else {
            ((TittleFragment) mTittleFragment).setmTittle(getResources().getString(R.string.errorpoi_tittle));
            ((StreetSectionFragment) mStreetSectionFragment).getView().setVisibility(View.GONE);
        }

        mZoomInImageButton = (ImageButton) findViewById(R.id.id_zoomin);
        mZoomOutImageButton = (ImageButton) findViewById(R.id.id_zoomout);
        mLocationImageButton = (ImageButton) findViewById(R.id.id_locationbutton);
        mLineLength = (TextView) findViewById(R.id.id_linelength);
        mLine = (ImageView) findViewById(R.id.id_mapline);
        mZoomInImageButton.setOnClickListener(this);
        mZoomOutImageButton.setOnClickListener(this);
        mLocationImageButton.setOnClickListener(this);

        // Street mode is set on the location fragment and its image hidden; its location callback
        // lands in location().
        mLocationFragment = getSupportFragmentManager().findFragmentById(R.id.id_location);
        ((LocationFragment) mLocationFragment).setmLocationListener(this);
        ((LocationFragment) mLocationFragment).setmIsStreet(true);
        ((LocationFragment) mLocationFragment).getmImageView().setVisibility(View.GONE);
    }

    public void getAddress(final LatLonPoint latLonPoint) {
        // Asks for an address within 200 of the point, with the point given in the "gps"
        // coordinate type; the call returns at once and the answer comes back through the
        // listener.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, "gps");
        geocoderSearch.getFromLocationAsyn(query);
    }

    @Override
    public void back() {
        finish();
    }

    @Override
    public void map() {

    }

    @Override
    public void mangage() {

    }


    @Override
    public void help() {

    }

    /**
     * Runs once map tiles are ready, so overlays and camera moves are applied to a loaded map.
     */
    @Override
    public void onMapLoaded() {
        if (mVO != null && mVO.getBzType().equalsIgnoreCase("3")) {
            // addLine has to come first: it sets mRedLatLng, which the camera callback below
            // reads.
            addLine();
            // The line string starts with a longitude then a latitude, so index 1 is the first
            // point's latitude and index 0 its longitude.
            String[] latlng = mVO.getLineString().split(" ");
            changeCamera(Double.valueOf(latlng[1]), Double.valueOf(latlng[0]), new Map.CancelableCallback() {
                @Override
                public void onFinish() {
                    // Once the animation ends the bearing is set instantly, and the compass view
                    // on the top bar gets the same angle so the two agree.
                    CameraUpdate update = CameraUpdateFactory.changeBearing(Constants.getROTATEANGLE());
                    aMap.moveCamera(update);
                    mMapTopView.getmMapNorthView().setAngle(Constants.getROTATEANGLE());
                    if (redMarker != null) {
                        redMarker.remove();
                    }
                    // A non-zero rotate angle draws the arrow at Constants.getANGLE(); otherwise
                    // it uses Constants.getREDANGLE().
                    if (mRedLatLng != null && Constants.getROTATEANGLE() != 0) {
                        redMarker = aMap
                                .addMarker(new MarkerOptions()
                                        .anchor(0.5f, 0.5f)
                                        .position(mRedLatLng)
                                        .draggable(false)
                                        .icon(BitmapDescriptorFactory.fromBitmap(BmpRotate(BitmapFactory.decodeResource(
                                                getResources(), R.drawable.red_arrow), Constants.getANGLE()))));
                    } else if (mRedLatLng != null) {
                        redMarker = aMap
                                .addMarker(new MarkerOptions()
                                        .anchor(0.5f, 0.5f)
                                        .position(mRedLatLng)
                                        .draggable(false)
                                        .icon(BitmapDescriptorFactory.fromBitmap(BmpRotate(BitmapFactory.decodeResource(
                                                getResources(), R.drawable.red_arrow), Constants.getREDANGLE()))));
                    }
                    if (myLocationMarker != null) {
                        myLocationMarker.remove();
                    }
                    // The user's marker is recreated after the arrow, at the position stored in
                    // Constants.
                    myLocationMarker = aMap.addMarker(new MarkerOptions()
                            .position(new LatLng(Constants.getLOCATION_Y(),
                                    Constants.getLOCATION_X())).draggable(true)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.my_location)));
                }

                @Override
                public void onCancel() {
                }
            });

        } else if (mVO != null && mVO.getBzType().equalsIgnoreCase("4")) {
            // Types "4" and "2" only recenter on the item's MapY latitude and MapX longitude;
            // their callbacks add no markers.
            changeCamera(Double.valueOf(mVO.getMapY()), Double.valueOf(mVO.getMapX()), new Map.CancelableCallback() {

                @Override
                public void onFinish() {
                }

                @Override
                public void onCancel() {
                }
            });

        } else if (mVO != null && mVO.getBzType().equalsIgnoreCase("2")) {
            changeCamera(Double.valueOf(mVO.getMapY()), Double.valueOf(mVO.getMapX()), new Map.CancelableCallback() {

                @Override
                public void onFinish() {

                }

                @Override
                public void onCancel() {
                }
            });

        }


    }


    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // Only result code 1000 with a non-null address chain stores anything; the formatted
        // address gets the suffix "附近" ("nearby") added.
        if (rCode == 1000) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                Constants.setMyAddress(result.getRegeocodeAddress().getFormatAddress() + "附近");
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_zoomin) {
            // The camera zoom is truncated: at 18.6 with a maximum of 19, zoom is 18, so zoomIn
            // runs and 18 + 1 == 19 greys the zoom-in button.
            int zoom = (int) aMap.getCameraPosition().zoom;

            if (zoom < aMap.getMaxZoomLevel()) {
                aMap.animateCamera(CameraUpdateFactory.zoomIn());
                if (zoom + 1 == aMap.getMaxZoomLevel()) {
                    mZoomInImageButton.setEnabled(false);
                    mZoomInImageButton
                            .setBackgroundResource(R.drawable.zoomin_enabled);
                }
                // After zooming in, zoom-out is re-enabled unless the new level equals the
                // minimum.
                if (zoom + 1 != aMap.getMinZoomLevel()) {
                    mZoomOutImageButton.setEnabled(true);
                    mZoomOutImageButton
                            .setBackgroundResource(R.drawable.zoomout_background);
                }
            }
        } else if (v.getId() == R.id.id_zoomout) {
            int zoom = (int) aMap.getCameraPosition().zoom;
            // The mirror case: at 3.4 with a minimum of 3, zoom is 3, so nothing happens; at 4.2
            // it zooms out and 4 - 1 == 3 greys zoom-out.
            if (zoom > aMap.getMinZoomLevel()) {
                aMap.animateCamera(CameraUpdateFactory.zoomOut());

                if (zoom - 1 == aMap.getMinZoomLevel()) {
                    mZoomOutImageButton.setEnabled(false);
                    mZoomOutImageButton
                            .setBackgroundResource(R.drawable.zoomout_enabled);
                }
                if (zoom - 1 != aMap.getMaxZoomLevel()) {
                    mZoomInImageButton.setEnabled(true);
                    mZoomInImageButton
                            .setBackgroundResource(R.drawable.zoomin_background);
                }

            }
        } else if (v.getId() == R.id.id_locationbutton) {
            // run() is called directly, so its body executes on the clicking thread and only
            // queues the message; the recentering happens when the handler receives it.
            new ReLocateThread().run();
        }

    }

    private void changeCamera(double latitude, double longitude, Map.CancelableCallback cancelableCallback) {
        // Always uses the field zoom, so recentering also resets the zoom level to 15.
        CameraUpdate update = CameraUpdateFactory.newLatLngZoom(
                new LatLng(latitude, longitude), zoom);
        aMap.animateCamera(update, cancelableCallback);


    }

    @Override
    public void onCameraChange(CameraPosition position) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition position) {
        // length in metres of the 50-pixel scale bar
        mScalePerPixel = (int) Double
                .parseDouble(String.valueOf(aMap.getScalePerPixel() * 50));
        mLineLength.setText(CommonUtil
                .getLength((int) mScalePerPixel));
        // At 12 or less the map is treated as fully zoomed in, so the example value 10 greys
        // zoom-in; above 500000 zoom-out is greyed; between these both buttons are active.
        if (mScalePerPixel <= 12) {
            mZoomInImageButton.setEnabled(false);
            mZoomInImageButton.setBackgroundResource(R.drawable.zoomin_enabled);
            mZoomOutImageButton.setEnabled(true);
            mZoomOutImageButton
                    .setBackgroundResource(R.drawable.zoomout_background);
        } else if (mScalePerPixel > 500000) {
            mZoomInImageButton.setEnabled(true);
            mZoomInImageButton
                    .setBackgroundResource(R.drawable.zoomin_background);
            mZoomOutImageButton.setEnabled(false);
            mZoomOutImageButton
                    .setBackgroundResource(R.drawable.zoomout_enabled);
        } else {
            mZoomInImageButton.setEnabled(true);
            mZoomInImageButton
                    .setBackgroundResource(R.drawable.zoomin_background);
            mZoomOutImageButton.setEnabled(true);
            mZoomOutImageButton
                    .setBackgroundResource(R.drawable.zoomout_background);
        }
    }

    @Override
    public void Rotate() {
        // Returns the map to north-up: the bearing, the compass view and the angle field all
        // become 0.
        angle = 0;
        IsRotate = true;
        // Only a type "3" item with a known arrow position gets its arrow redrawn, at the fixed
        // red angle rather than the rotated one.
        if (mVO != null && mVO.getBzType().equalsIgnoreCase("3") && mRedLatLng != null) {
            if (redMarker != null) {
                redMarker.remove();
            }
            redMarker = aMap
                    .addMarker(new MarkerOptions()
                            .anchor(0.5f, 0.5f)
                            .position(mRedLatLng)
                            .draggable(false)
                            .icon(BitmapDescriptorFactory.fromBitmap(BmpRotate(BitmapFactory.decodeResource(
                                    getResources(), R.drawable.red_arrow), Constants.getREDANGLE()))));
        }
        mMapTopView.getmMapNorthView().setAngle(angle);
        if (myLocationMarker != null) {
            myLocationMarker.remove();
        }

        myLocationMarker = aMap.addMarker(new MarkerOptions()
                .position(new LatLng(Constants.getLOCATION_Y(),
                        Constants.getLOCATION_X())).draggable(true)

                .icon(BitmapDescriptorFactory.fromResource(R.drawable.my_location)));
        // moveCamera applies the bearing at once, with no animation and no callback.
        CameraUpdate update = CameraUpdateFactory.changeBearing(angle);
        aMap.moveCamera(update);

    }

    @Override
    public void Progress(boolean isStep) {

    }

    /**
     * Adds the item's add-location marker for types "2" and "4" at MapY/MapX, then in every case
     * recreates the user's marker.
     */
    @Override
    public void onFinish() {
        if (mVO == null || !mVO.getBzType().equalsIgnoreCase("3")) {
            if (mVO != null && mVO.getBzType().equalsIgnoreCase("2")) {
                if (addLocationMarker != null) {
                    addLocationMarker.remove();
                }
                addLocationMarker = aMap.addMarker(new MarkerOptions()
                        .position(new LatLng(Double.valueOf(mVO.getMapY()),
                                Double.valueOf(mVO.getMapX()))).draggable(true)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.add_location)));
            } else if (mVO != null && mVO.getBzType().equalsIgnoreCase("4")) {
                if (addLocationMarker != null) {
                    addLocationMarker.remove();
                }
                aMap.addMarker(new MarkerOptions()
                        .position(new LatLng(Double.valueOf(mVO.getMapY()),
                                Double.valueOf(mVO.getMapX()))).draggable(true)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.add_location)));

            }
        }
        // Runs for every type, so the user's marker is always replaced here.
        if (myLocationMarker != null) {
            myLocationMarker.remove();
        }
        myLocationMarker = aMap.addMarker(new MarkerOptions()
                .position(new LatLng(Constants.getLOCATION_Y(),
                        Constants.getLOCATION_X())).draggable(true)

                .icon(BitmapDescriptorFactory.fromResource(R.drawable.my_location)));

    }

    @Override
    public void onCancel() {

    }

    /**
     * Draws the type "3" section: it reads a heading from tangle and corrects it by the line's
     * direction, places the start and end markers and the arrow position, then builds two
     * polylines through every point.
     */
    private void addLine() {
        try {
            PolylineOptions pOptions = new PolylineOptions();
            // Two polylines share the same points: pOptions is 20 wide with a texture, pOptions1
            // is 5 wide in red.
            PolylineOptions pOptions1 = new PolylineOptions();
            pOptions.width(20);
            pOptions1.width(5);
            String[] latlng = mVO.getLineString().split(" ");
            // A tangle that is not a number throws; the catch below stops drawing.
            mRang = Float.valueOf(mVO.getTangle());
            // With flow "3" the check uses the first two points. Example: direction contains "北",
            // latlng[1] = 30.10, latlng[3] = 30.20, so 30.10 < 30.20 and mRang grows by 180.
            if (mVO.getFlow().equalsIgnoreCase("3")) {
                if (mVO.getTdirection().contains("北") && Double.parseDouble(latlng[1]) < Double.parseDouble(latlng[3])) {
                    mRang = mRang + 180;
                }
                if (mVO.getTdirection().contains("南") && Double.parseDouble(latlng[1]) > Double.parseDouble(latlng[3])) {
                    mRang = mRang + 180;
                }
                if (mVO.getTdirection().contains("东") && Double.parseDouble(latlng[0]) < Double.parseDouble(latlng[2])) {
                    mRang = mRang + 180;
                }
                if (mVO.getTdirection().contains("西") && Double.parseDouble(latlng[0]) > Double.parseDouble(latlng[2])) {
                    mRang = mRang + 180;
                }

            } else {
                // Otherwise the check uses the last two points: length-1 and length-3 are their
                // latitudes, and length-2 and length-4 their longitudes.
                if (mVO.getTdirection().contains("北") && Double.parseDouble(latlng[latlng.length - 1]) < Double.parseDouble(latlng[latlng.length - 3])) {
                    mRang = mRang + 180;
                }
                if (mVO.getTdirection().contains("南") && Double.parseDouble(latlng[latlng.length - 1]) > Double.parseDouble(latlng[latlng.length - 3])) {
                    mRang = mRang + 180;
                }
                if (mVO.getTdirection().contains("东") && Double.parseDouble(latlng[latlng.length - 2]) < Double.parseDouble(latlng[latlng.length - 4])) {
                    mRang = mRang + 180;
                }
                if (mVO.getTdirection().contains("西") && Double.parseDouble(latlng[latlng.length - 2]) > Double.parseDouble(latlng[latlng.length - 4])) {
                    mRang = mRang + 180;
                }
            }
            pOptions.setDottedLine(false);
            pOptions1.setDottedLine(false);
            pOptions1.color(ContextCompat.getColor(this, R.color.red));

            // Without flow "3", the start marker goes on the first point, the end marker on the
            // last point, and the arrow on the last point.
            if (!mVO.getFlow().equalsIgnoreCase("3")) {
                mRedLatLng = new LatLng(Double.parseDouble(latlng[latlng.length - 1]),
                        Double.parseDouble(latlng[latlng.length - 2]));

                aMap.addMarker(new MarkerOptions()
                        .position(
                                new LatLng(Double.parseDouble(latlng[1]),
                                        Double.parseDouble(latlng[0])))
                        .draggable(false)
                        .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
                                getResources(), R.drawable.start_poi))));

                aMap.addMarker(new MarkerOptions()
                        .position(
                                new LatLng(Double.parseDouble(latlng[latlng.length - 1]),
                                        Double.parseDouble(latlng[latlng.length - 2])))
                        .draggable(false)
                        .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
                                getResources(), R.drawable.end_poi))));

            } else {
                // With flow "3" the roles flip: the arrow and end marker sit on the first point
                // and the start marker on the last, each anchored by its icon's bottom-right
                // corner.
                mRedLatLng = new LatLng(Double.parseDouble(latlng[1]),
                        Double.parseDouble(latlng[0]));
                aMap.addMarker(new MarkerOptions()
                        .anchor(1, 1)
                        .position(
                                new LatLng(Double.parseDouble(latlng[latlng.length - 1]),
                                        Double.parseDouble(latlng[latlng.length - 2])))
                        .draggable(false)
                        .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
                                getResources(), R.drawable.start_poi))));

                aMap.addMarker(new MarkerOptions()
                        .anchor(1, 1)
                        .position(
                                new LatLng(Double.parseDouble(latlng[1]),
                                        Double.parseDouble(latlng[0])))
                        .draggable(false)
                        .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
                                getResources(), R.drawable.end_poi))));
            }
            // the line string holds "lng lat" pairs
            for (int i = 0; i <= latlng.length - 2; i += 2) {
                // With an odd token count the last token is skipped: 5 tokens give i = 0 and 2, so
                // two points.
                double longitude = Double.parseDouble(latlng[i]);
                double latitude = Double.parseDouble(latlng[i + 1]);
                pOptions.add(new LatLng(latitude, longitude));
                pOptions1.add(new LatLng(latitude, longitude));

            }
            // Only the wide line gets the texture; the thin line keeps its plain red colour.
            pOptions.setCustomTexture(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
                    getResources(), R.drawable.red_line)));
            // The wide line is added before the thin one.
            aMap.addPolyline(pOptions);
            aMap.addPolyline(pOptions1);
        } catch (Exception e) {
            // Any bad number or too-short array ends drawing here; markers already added stay on
            // the map.
            e.printStackTrace();
        }
    }

    /**
     * Rotates and enlarges an icon bitmap, used for the red arrow marker.
     */
    public static Bitmap BmpRotate(Bitmap bmp, float rotateDegree) {

        int width = bmp.getWidth();

        int height = bmp.getHeight();

        Matrix matrix = new Matrix();

        // Rotates about the bitmap's centre so the arrow turns in place.
        matrix.setRotate(rotateDegree, width / 2, height / 2);
        // The scale factor depends on the source size: a 40-pixel-wide bitmap is scaled by 40 ×
        // 0.05 = 2 horizontally.
        matrix.postScale((float) (width * 0.05), (float) (height * 0.05));

        // Filtering is on, so the scaled and rotated pixels are smoothed; the returned bitmap is
        // sized to the transformed bounds.
        Bitmap resizeBitmap = Bitmap.createBitmap(bmp, 0, 0, width, height,

                matrix, true);
        return resizeBitmap;

    }

    @Override
    public void location(boolean isRe) {
        // Reverse-geocodes the user's stored position each time the location fragment reports in;
        // the isRe flag is ignored.
        getAddress(new LatLonPoint(Constants.getLOCATION_Y(),
                Constants.getLOCATION_X()));

    }


}
