/*
 * Shows a street view panorama opened either from a station id with coordinates ("recommend") or
 * from a point of interest ("poidetail"), and keeps the title bar showing the current road name.
 * Road-name lookups and the station lookup for routing run on a background HandlerThread fed by
 * SID, LATLON and ROUTING messages, and each posts its UI change back with runOnUiThread. The
 * launching intent is handled once the view reports its first load, which also enables the share
 * and route buttons. Share asks the view for a screenshot and shows it in a choices dialog. Route
 * opens FromToActivity with a POI.
 */
package com.autonavi.minimap;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.act.ChoicesLayout;
import com.autonavi.jalnovio.ui.MineTitleBarLayout;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.fromto.FromToActivity;
import com.autonavi.minimap.map.CDPoint;
import com.autonavi.minimap.map.GeoPoint;
import com.autonavi.minimap.stackmanager.BaseActivity;
import com.autonavi.minimap.util.VirtualEarthProjection;
import com.qualelin.truevision.FetchStationManager;
import com.qualelin.truevision.ScreenshotListener;
import com.qualelin.truevision.StationInfoOpen;
import com.qualelin.truevision.StreetView;
import com.qualelin.truevision.StreetViewFirstLoadListener;
import com.qualelin.truevision.WalkToAnotherStationListener;

public class StreetViewActivity extends BaseActivity implements
		View.OnClickListener, MineTitleBarLayout.OnBackClickListener, ScreenshotListener,
		StreetViewFirstLoadListener {
	LinearLayout mLinearLayout;
	StreetView mStreetView;
	View view;
	View btn_Routing;
	TextView text_roadl;
	private MineTitleBarLayout mineTitle;
	TextView text_share;
	private Button btn_right;
	String fromWhere;
	boolean isGPSPoint = false;
	HandlerThread mHandlerThread;
	Handler mHandler;
	String sID;
	double recX;
	double recY;
	String roadName;
	POI curPoi;
	GeoPoint gpsGeoPoint;
	StreetViewManager mStreetViewManager;

	/**
	 * Message codes for mHandler: SID looks up the road name by station id, LATLON by the
	 * coordinates reached after walking, and ROUTING builds a route start point from the current
	 * station.
	 */
	private final static int SID = 1, LATLON = 2, ROUTING = 3;

	public StreetViewActivity() {
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUI();
		initHandler();
	}

	private void initHandler() {
		mHandlerThread = new InfoHandlerThread("mhandler");
		mHandlerThread.start();
		// The handler is bound to the background thread's looper, and that thread object is also
		// its callback, so handleMessage and its blocking lookups run off the UI thread.
		mHandler = new Handler(mHandlerThread.getLooper(), (Handler.Callback) mHandlerThread);
	}

	private void initUI() {

		setContentView(R.layout.streetview_main);
		mLinearLayout = (LinearLayout) findViewById(R.id.street_content);
		mineTitle = (MineTitleBarLayout) findViewById(R.id.title_top);
		mineTitle.setOnBackClickListener(this);
		btn_right = (Button) ((MineTitleBarLayout) findViewById(R.id.title_top))
				.findViewById(R.id.btn_right);
		btn_right.setText(getResources().getString(R.string.overlay_tip_share));
		btn_right.setVisibility(View.VISIBLE);

		btn_Routing = findViewById(R.id.btn_route);

		mStreetView = (StreetView) findViewById(R.id.truevision);
		mStreetView.init("YOUR_STREETVIEW_API_KEY");
		btn_right.setOnClickListener(this);
		btn_Routing.setOnClickListener(this);

		mStreetView.setScreenshotListener(this);
		mStreetView.setStreetViewFirstLoadListener(this);
		mStreetView.setWalkToAnotherStationListener(wl);
		// enabled once the street view has loaded for the first time
		btn_right.setEnabled(false);
		btn_Routing.setEnabled(false);
	}

	@Override
	protected void handleIntent(Intent intent) {

		// "fromwhere" selects which extras are read; a missing or unrecognised value loads
		// nothing.
		fromWhere = intent.getStringExtra("fromwhere");

		if (fromWhere != null) {
			if (fromWhere.equals("recommend")) {
				String x = intent.getStringExtra("x");
				String y = intent.getStringExtra("y");
				sID = intent.getStringExtra("sid");
				// x and y must be numeric strings, because parseDouble throws on null or malformed
				// text.
				recX = Double.parseDouble(x);
				recY = Double.parseDouble(y);
				Message msg = new Message();
				msg.what = SID;
				Bundle data = new Bundle();
				data.putString("sid", sID);
				msg.setData(data);
				// The road-name lookup is queued on the background thread while the panorama loads
				// by id, so the title changes once the lookup returns.
				mHandler.sendMessage(msg);
				mStreetView.loadStreetViewByStationId(sID);

			} else if (fromWhere.equals("poidetail")) {
				curPoi = (POI) intent.getSerializableExtra("curPoi");
				isGPSPoint = intent.getBooleanExtra("isgpspoint", false);
				roadName = intent.getStringExtra("roadname");
				// The title shows the passed road name first, so it is visible before the panorama
				// loads.
				setRoadInfo(roadName);
				GeoPoint entryPoint = curPoi.getmPoint();
				// The POI point is in pixel coordinates at zoom level 20; the converted point's x
				// and y are passed on as longitude and latitude.
				CDPoint latlon = VirtualEarthProjection.PixelsToLatLong(
						entryPoint.x, entryPoint.y, 20);
				loadStreetView(latlon.x, latlon.y);
			}
		}

	}

	private void getRoadInfoByLatLon(double lon, double lat) {
		// Runs on the handler thread and skips the lookup when getAPNType() returns -1 or either
		// coordinate is zero or negative, so a point at longitude 0.0 keeps the previous title.
		if (-1 == MapStatic.getAPNType() || !(lon > 0 && lat > 0))
			return;
		FetchStationManager mManager = new FetchStationManager(this);
		StationInfoOpen curSI = mManager.getStationInfoOpenByPostion(lon, lat);
		if (curSI != null) {
			roadName = curSI.getRoadName();
			// setRoadInfo changes a view, so it is posted to the UI thread; a null station result
			// leaves the title unchanged.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					setRoadInfo(roadName);
				}
			});
		}
	}

	private void getRoadInfoByStaticID(String sid) {
		if (-1 == MapStatic.getAPNType())
			return;
		FetchStationManager mManager = new FetchStationManager(this);
		try {
			StationInfoOpen curSI = mManager.getStationInfoOpenByStationID(sid);
			if (curSI != null) {
				roadName = curSI.getRoadName();
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						setRoadInfo(roadName);
					}
				});
			}
		} catch (Exception e) {
		}
	}

	private void setRoadInfo(String name) {
		// A null or empty name, for example "", falls back to the fixed default title.
		if (name != null && !name.equals("")) {
			mineTitle.setTitleName(name);
		} else {
			mineTitle.setTitleName("街景");
		}
	}

	private void loadStreetView(double lon, double lat) {
		mStreetView.loadStreetViewByPosition(lon, lat);
	}

	protected void onDestroy() {
		// The view is stopped and pending messages are dropped before the looper quits, so no
		// queued lookup or routing runs after teardown.
		super.onDestroy();
		if (mStreetView != null) {
			mStreetView.finish();
		}
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		if (mHandlerThread != null) {
			mHandlerThread.quit();
		}
	}

	class InfoHandlerThread extends HandlerThread implements Handler.Callback {

		public InfoHandlerThread(String name) {
			super(name);
		}

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case SID:
				String sid = msg.getData().getString("sid");
				// A missing sid is replaced by the literal "empty", so the lookup never receives
				// null.
				if (sid == null) {
					sid = "empty";
				}
				getRoadInfoByStaticID(sid);
				break;
			case LATLON:
				double x = msg.getData().getDouble("lon");
				double y = msg.getData().getDouble("lat");
				getRoadInfoByLatLon(x, y);
				break;
			case ROUTING:
				// Uses the sID taken from the "recommend" intent and fetches the station on the
				// background thread before switching to the UI thread.
				final StationInfoOpen si = mStreetView
						.getStationInfoByStationID(sID);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Intent intent = new Intent(StreetViewActivity.this,
								FromToActivity.class);
						Bundle bundle = new Bundle();
						Double x = si.getLon();
						Double y = si.getLat();
						curPoi = new POI();
						curPoi.setmName("街景城市", true);
						// LatLongToPixels takes latitude first, so (lat, lon) are converted back
						// to zoom-20 pixels for the POI's GeoPoint.
						android.graphics.Point p = VirtualEarthProjection
								.LatLongToPixels(y, x, 20);
						GeoPoint geoPoint = new GeoPoint(p.x, p.y);
						// Storing the new POI in curPoi makes later route taps take the direct
						// branch in onClick.
						curPoi.setmPoint(geoPoint);
						bundle.putInt("PoiType", 1);
						bundle.putSerializable("Point", curPoi);
						intent.putExtras(bundle);
						startExistingActivity(intent);
					}
				});

				break;
			}
			return true;
		}

	}

	@Override
	public void onClick(View v) {
		if (v.equals(btn_right)) {
			// The bitmap arrives asynchronously through onScreenshot.
			mStreetView.getScreenshot();
		} else if (v.equals(btn_Routing)) {
			// curPoi is null on the "recommend" path until the first routing message builds one;
			// otherwise the POI is sent with PoiType 0 for a GPS point and 1 for any other point.
			if(curPoi == null){
				Message msg = new Message();
				msg.what = ROUTING;
				mHandler.sendMessage(msg);
			}else{
				Intent intent = new Intent(StreetViewActivity.this,
						FromToActivity.class);
				Bundle bundle = new Bundle();
				if (isGPSPoint) {
					bundle.putInt("PoiType", 0);
				} else {
					bundle.putInt("PoiType", 1);
				}
				bundle.putSerializable("Point", curPoi);
				intent.putExtras(bundle);
				startExistingActivity(intent);
			}
			
		}
	}

	@Override
	public void onScreenshot(Bitmap bm) {
		new ChoicesLayout(StreetViewActivity.this).showChoicesDialog(null, bm);
	}

	/**
	 * Each walk to another station queues a LATLON lookup, so the title follows the current road.
	 */
	WalkToAnotherStationListener wl = new WalkToAnotherStationListener() {

		@Override
		public void onWalkToAnotherStation(double lon, double lat) {
			Message msg = new Message();
			msg.what = LATLON;
			Bundle data = new Bundle();
			data.putDouble("lon", lon);
			data.putDouble("lat", lat);
			msg.setData(data);
			mHandler.sendMessage(msg);
		}
	};

	@Override
	public void onFirstLoad() {
		// The intent is handled only after the first load, so loading by id or position is done on
		// a ready view.
		handleIntent(getIntent());
		btn_right.setEnabled(true);
		btn_Routing.setEnabled(true);
	}

	@Override
	public void onGoBack() {
		goBack();
	}
}
