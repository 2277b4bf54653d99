/*
 * Runs a map screen with two modes: picking a spot to add a point, and choosing a road section
 * near the stored location. Sections come from StreetSelectView as space-separated "x y x y ..."
 * coordinate strings; the activity caps them at four and draws them as numbered blue lines.
 * Selecting one animates the camera to it, turns the map by the section's direction and redraws it
 * in red with start and end markers and a rotated arrow. Work that redraws the map after a mode
 * switch is posted to Handlers. The Up button's visibility acts as the mode flag, and
 * streetPosition, mVO and the angle fields are state that the drawing methods read.
 */
package com.melbevex.taojin.sdk.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.melbevex.taojin.sdk.bean.SectionVo;
import com.melbevex.taojin.sdk.fragment.MengBanFragment;
import com.melbevex.taojin.sdk.fragment.TabFragment;
import com.melbevex.taojin.sdk.fragment.TittleFragment;
import com.melbevex.taojin.sdk.utils.CommonUtil;
import com.melbevex.taojin.sdk.utils.Constants;
import com.melbevex.taojin.sdk.utils.ContextCompat;
import com.melbevex.taojin.sdk.utils.MainUtil;
import com.melbevex.taojin.sdk.views.adapter.SJListAdapter;
import com.melbevex.taojin.sdk.views.view.MapTopView;
import com.melbevex.taojin.sdk.views.view.ShowLoadingDialog;
import com.melbevex.taojin.sdk.views.view.StreetSelectView;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is the listener for its own map, geocoder, fragments and custom views, so every
 * callback below works on the same shared fields.
 */
public class MapActivity extends FragmentActivity implements View.OnClickListener, Map.CancelableCallback,
		Map.OnCameraChangeListener, Map.OnMapLoadedListener, Map.OnMarkerClickListener,
		GeocodeSearch.OnGeocodeSearchListener, MengBanFragment.MengBanListener,
		TabFragment.OnChangeTittleListener, TittleFragment.OnChangeListener, SJListAdapter.OnSelectListener,
		MapTopView.OnRotateListener, StreetSelectView.OnChangeViewListener {
	@SuppressLint("HandlerLeak")
	public class RotateThread extends Thread {
		protected RotateThread() {
		}

		@Override
		public void run() {
			// Only posts a message, so the red redraw in RotateHandler happens on the thread that
			// owns the Handler.
			Message message = RotateHandler.obtainMessage();
			RotateHandler.sendMessage(message);
		}
	}

	@SuppressLint("HandlerLeak")
	public class ShowRoadThread extends Thread {
		protected ShowRoadThread() {
		}

		@Override
		public void run() {
			Message message = POIHandler.obtainMessage();
			// arg1 tells POIHandler the mode: 1 while the Up button is shown (point-adding mode),
			// 2 once it is hidden (street mode).
			if (mUpButton.getVisibility() == View.VISIBLE) {
				message.arg1 = 1;
			} else {
				message.arg1 = 2;
			}
			POIHandler.sendMessage(message);
		}
	}

	private FrameLayout MapLayout;
	private StreetSelectView mStreetSelectView;
	private Map aMap;
	private MapTopView mMapTopView;
	private Fragment mTittleFragment, mAddTabFragment, mMengBanFragment;
	private UiSettings mUiSettings;
	private Button mUpButton;
	private ImageButton mZoomInImageButton, mZoomOutImageButton,
			mLocationImageButton;
	private TextView mLineLength;
	private ImageView mLine, mAddlocation;
	private SectionVo mVO;
	// 存放所有选中路段
	private List<SectionVo> mList;
	/**
	 * Position of the red arrow; addLine resets it to null when no section is selected.
	 */
	private LatLng pointb = null;
	private String mDirection;
	// 红色箭头方向
	private float mRedrang = 0;
	// 蓝色箭头方向
	private float mBluerang = 0;
	/**
	 * Fixed zoom level used whenever the camera is recentred on a point.
	 */
	private float zoom = 15;
	/**
	 * Written by getRedLatLon as a side effect of computing the end point.
	 */
	private double lat = 0, lon = 0;
	/**
	 * Guard shared by select and reseat so a new selection is ignored while the one-second camera
	 * animation is still running.
	 */
	private boolean Isanimate = false;
	// 地理编码
	private GeocodeSearch geocoderSearch;
	/**
	 * locationMarker is the single marker for the stored location; markerb is the red arrow.
	 */
	private Marker locationMarker, markerb;
	/**
	 * Rebuilt on every addLine and addRedLine call; pb only receives points when a section is
	 * selected.
	 */
	private PolylineOptions pa, pb;
	// 选中的路段
	private int streetPosition = -1;
	private ShowLoadingDialog mLoadingDialog;

	@SuppressWarnings("deprecation")
	@SuppressLint("HandlerLeak")
	private Handler NoSelectHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The bearing is reset along with the overlays, because the list is redrawn unrotated.
			aMap.clear();
			mBluerang = 0;
			locationMarker = aMap.addMarker(new MarkerOptions()
					.position(
							new LatLng(Constants.getLOCATION_Y(), Constants
									.getLOCATION_X()))
					.draggable(true)
					.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.my_location)));
			// The list is cut to four because addNo only has icons for numbers 1 to 4.
			mList = mStreetSelectView.getmList();
			if (mList != null && mList.size() > 4) {
				mList = mList.subList(0, 4);
			}
			if (mList != null && mList.size() > 0) {
				for (int i = 0; i < mList.size(); i++) {
					mVO = mList.get(i);
					// Each section gets a number at its second-to-last point: with "116.1 39.9
					// 116.2 40.0 116.3 40.1", ls[3]=40.0 is the latitude and ls[2]=116.2 the
					// longitude.
					String[] ls = mVO.getLineString().split(" ");
					// 绘制路段
					addLine();
					addNo(i, Double.valueOf(ls[ls.length - 3]),
							Double.valueOf(ls[ls.length - 4]));
				}
			}
			// Replaces the marker added above with one created through addLocationMark, so that
			// later calls can remove it.
			addLocationMark();
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler POIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			addLocationMark();
			// In street mode with no selection the whole list is drawn; with a selection only the
			// camera is turned, and changeCamera draws the red section itself.
			if (msg.arg1 == 2) {
				mList = mStreetSelectView.getmList();
				if (mList != null && mList.size() > 4) {
					mList = mList.subList(0, 4);
				}
				if (mList != null && mList.size() > 0) {
					// 没有选择道路的情况
					if (streetPosition == -1) {
						for (int i = 0; i < mList.size(); i++) {
							mVO = mList.get(i);
							String[] ls = mVO.getLineString().split(" ");
							addLine();
							addNo(i, Double.valueOf(ls[ls.length - 3]),
									Double.valueOf(ls[ls.length - 4]));
						}
					} else {
						mVO = mList.get(streetPosition);
						mDirection = mVO.getTdirection();
						changeCamera(mDirection);
					}
				}
			} else {
				// Point-adding mode undoes any map rotation and hides the overlay fragment's view.
				Rotate();
				((MengBanFragment) mMengBanFragment).getVisiableView()
						.setVisibility(View.GONE);
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 添加路后显示红色箭头
	 */
	@SuppressLint("HandlerLeak")
	private Handler RotateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Clears and rebuilds the selected section with a fresh angle after the map bearing
			// has been reset to north.
			aMap.clear();
			mRedrang = getRang();
			addRedLine();
			addRedMark();
			addLocationMark();
			// Recentres on the stored location while keeping the current bearing.
			changeCamera(Constants.getLOCATION_Y(), Constants.getLOCATION_X());
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.addmap_layout);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// initData must come before initView, because the map setup and the markers read the
		// coordinates it stores.
		initData();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MainUtil mMainUtil = new MainUtil();
		// Reverse geocoding starts on every resume; onRegeocodeSearched receives the answer
		// asynchronously.
		getAddress(new LatLonPoint(Constants.getLOCATION_Y(), Constants
				.getLOCATION_X()));
		mMainUtil.locate(this);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// LOCATION_Y carries latitude and LOCATION_X longitude; a missing extra becomes 0.
		Double dx = getIntent().getDoubleExtra("LOCATION_Y", 0);
		Constants.setLOCATION_X(getIntent().getDoubleExtra("LOCATION_X", 0));
		Constants.setLOCATION_Y(dx);
	}

	/**
	 * 初始化页面
	 */
	private void initView() {
		setMap();
		MapLayout = (FrameLayout) findViewById(R.id.map_layout);
		mAddlocation = (ImageView) findViewById(R.id.id_addlocation);
		mStreetSelectView = (StreetSelectView) findViewById(R.id.street_select);
		mStreetSelectView.setmChangeListener(this);
		mMapTopView = (MapTopView) findViewById(R.id.id_north);
		mMapTopView.setmOnRotateListener(this);
		mTittleFragment = getSupportFragmentManager().findFragmentById(
				R.id.id_tittle);
		((TittleFragment) mTittleFragment).setmTittle(getResources().getString(
				R.string.addmap_tittle));
		((TittleFragment) mTittleFragment).setType(3);
		((TittleFragment) mTittleFragment).getView().setBackgroundResource(
				R.color.white);
		((TittleFragment) mTittleFragment).setmOnChangeListener(this);
		mAddTabFragment = getSupportFragmentManager().findFragmentById(
				R.id.id_addtab);
		((TabFragment) mAddTabFragment).setmOnChangeTittleListener(this);
		mMengBanFragment = getSupportFragmentManager().findFragmentById(
				R.id.id_mengban);
		((MengBanFragment) mMengBanFragment).setmMengBanListener(this);
		mUpButton = (Button) findViewById(R.id.id_upbutton);
		mUpButton.setOnClickListener(this);
		// The screen starts in point-adding mode: Up button shown, section list hidden.
		mUpButton.setVisibility(View.VISIBLE);
		mStreetSelectView.setVisibility(View.GONE);
		mZoomInImageButton = (ImageButton) findViewById(R.id.id_zoomin);
		mZoomOutImageButton = (ImageButton) findViewById(R.id.id_zoomout);
		mLocationImageButton = (ImageButton) findViewById(R.id.id_locationbutton);
		mLineLength = (TextView) findViewById(R.id.id_linelength);
		mLine = (ImageView) findViewById(R.id.id_mapline);
		mZoomInImageButton.setOnClickListener(this);
		mZoomOutImageButton.setOnClickListener(this);
		mLocationImageButton.setOnClickListener(this);
	}

	/**
	 * 设置地图信息
	 */
	private void setMap() {
		// The map and its UiSettings are only fetched once; the listeners and settings below are
		// applied on every call.
		if (aMap == null) {
			aMap = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.map)).getMap();
			aMap.setMapType(0);
			mUiSettings = aMap.getUiSettings();
		}
		aMap.setOnCameraChangeListener(this);
		aMap.clear();
		aMap.setOnMapLoadedListener(this);
		aMap.setOnMarkerClickListener(this);
		mUiSettings.setZoomControlsEnabled(false);
		// Compass is switched on and then off again below, so it ends up disabled.
		mUiSettings.setCompassEnabled(true);
		mUiSettings.setTiltGesturesEnabled(false);
		mUiSettings.setScaleControlsEnabled(false);
		mUiSettings.setMyLocationButtonEnabled(false);
		mUiSettings.setRotateGesturesEnabled(false);
		mUiSettings.setCompassEnabled(false);
		// The geocoder reports back to this activity through onRegeocodeSearched.
		geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(this);
	}

	@Override
	public void onMapLoaded() {
		addLocationMark();
		changeCamera(Constants.getLOCATION_Y(), Constants.getLOCATION_X());
		// Scrolls the map layout up by the Up button's height and the top view back down by the
		// same amount, so only the map moves; the scrollY check keeps it from shifting twice on a
		// second load.
		if (MapLayout.getScrollY() == 0) {
			MapLayout.scrollBy(0, mUpButton.getMeasuredHeight());
			mMapTopView.scrollBy(0, -mUpButton.getMeasuredHeight());
		}
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// Only result code 1000 is used; the formatted address is stored with "附近" appended.
		if (rCode == 1000) {
			if (result != null
					&& result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {
				Constants
						.setMyAddress(result.getRegeocodeAddress()
								.getFormatAddress() + "附近");
			}
		}
	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
	}

	/**
	 * 响应逆地理编码
	 */
	public void getAddress(final LatLonPoint latLonPoint) {
		// Searches within 200 of the point, with the point given in GPS coordinates.
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
				GeocodeSearch.GPS);
		geocoderSearch.getFromLocationAsyn(query);
	}

	@Override
	public void onFinish() {
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onCameraChange(CameraPosition position) {
	}

	@Override
	public void onCameraChangeFinish(CameraPosition position) {
		// The distance covered by 50 pixels at the current scale, cut to an int: a scale of 0.2
		// per pixel gives 10.
		int distance = (int) Double.parseDouble(String.valueOf(aMap
				.getScalePerPixel() * 50));
		mLineLength.setText(CommonUtil.getLength(distance));
		// At 12 or less zoom-in is disabled; above 500000 zoom-out is disabled; between the two
		// both buttons are on.
		if (distance <= 12) {
			mZoomInImageButton.setEnabled(false);
			mZoomInImageButton
					.setBackgroundResource(R.drawable.zoomin_enabled);
			mZoomOutImageButton.setEnabled(true);
			mZoomOutImageButton
					.setBackgroundResource(R.drawable.zoomout_background);
		} else if (distance > 500000) {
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
	public boolean onMarkerClick(Marker marker) {
		// Only the numbered markers from addNo carry a tag ("0" to "3"), which becomes the
		// selected index; other markers return false, so the map's default click handling runs.
		if (marker.getObject() != null && !((String) marker.getObject()).equalsIgnoreCase("")) {
			select(Integer.valueOf((String) marker.getObject()), false);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 添加编号
	 */
	private void addNo(int i, double y, double x) {
		// Only indices 0 to 3 produce a marker; any other index adds nothing.
		if (i == 0) {
			MarkerOptions mO = new MarkerOptions();
			mO.position(new LatLng(y, x));
			mO.draggable(false);
			mO.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
					.decodeResource(getResources(), R.drawable.no1)));
			// The tag is the list index, read back by onMarkerClick to select the section.
			aMap.addMarker(mO).setObject("0");
		} else if (i == 1) {
			MarkerOptions mO = new MarkerOptions();
			mO.position(new LatLng(y, x));
			mO.draggable(false);
			mO.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
					.decodeResource(getResources(), R.drawable.no2)));
			aMap.addMarker(mO).setObject("1");
		} else if (i == 2) {
			MarkerOptions mO = new MarkerOptions();
			mO.position(new LatLng(y, x));
			mO.draggable(false);
			mO.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
					.decodeResource(getResources(), R.drawable.no3)));
			aMap.addMarker(mO).setObject("2");
		} else if (i == 3) {
			MarkerOptions mO = new MarkerOptions();
			mO.position(new LatLng(y, x));
			mO.draggable(false);
			mO.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
					.decodeResource(getResources(), R.drawable.no4)));
			aMap.addMarker(mO).setObject("3");
		}
		SharedPreferences sharedPreferences = getSharedPreferences(
				getPackageName(), MODE_PRIVATE);
		// Reads the overlay flag without using the result; nothing depends on it here.
		sharedPreferences.getBoolean(Constants.getMENGBANCHECK(), false);
	}

	/**
	 * 显示当前位置标记
	 */
	@SuppressWarnings("deprecation")
	private void addLocationMark() {
		// Removing the old marker first means repeated calls leave only the marker from the latest
		// call.
		if (locationMarker != null) {
			locationMarker.remove();
			locationMarker = null;
		}
		locationMarker = aMap.addMarker(new MarkerOptions()
				.position(
						new LatLng(Constants.getLOCATION_Y(), Constants
								.getLOCATION_X()))
				.draggable(true)
				.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.my_location)));
	}

	private void addRedMark() {
		if (markerb != null) {
			markerb.remove();
			markerb = null;
		}
		// The arrow is placed at the section's end point (its first point for flow "3") and
		// rotated by mRedrang around the bitmap centre, which the 0.5 anchor puts on the point.
		pointb = getRedLatLon();
		markerb = aMap.addMarker(new MarkerOptions()
				.anchor(0.5f, 0.5f)
				.position(pointb)
				.draggable(false)
				.icon(BitmapDescriptorFactory.fromBitmap(BmpRotate(BitmapFactory.decodeResource(getResources(), R.drawable.red_arrow), mRedrang))));
	}

	/**
	 * 绘制路段
	 */
	@SuppressWarnings("deprecation")
	private void addLine() {
		// Any parse or map error is printed and skipped, so a bad coordinate string draws nothing
		// more for that section.
		try {
			pa = new PolylineOptions();
			pb = new PolylineOptions();
			pa.width(5);
			pb.width(5);
			String[] ls = mVO.getLineString().split(" ");
			// The arrow angle is computed before the loop, from the same section the line is built
			// from.
			float rang = getRang();
			if (streetPosition == -1) {
				pointb = null;
				mRedrang = 0;
				pa.color(ContextCompat.getColor(this, R.color.blue));
				// Flow "3" puts the blue arrow at the first point instead of the last one.
				if (!mVO.getFlow().equalsIgnoreCase("3")) {
					aMap.addMarker(new MarkerOptions()
							.anchor(0.5f, 0.5f)
							.position(
									new LatLng(Double.parseDouble(ls[ls.length - 1]), Double
											.parseDouble(ls[ls.length - 2])))
							.draggable(false)
							.icon(BitmapDescriptorFactory.fromBitmap(BmpRotate(BitmapFactory.decodeResource(
									getResources(), R.drawable.blue_arrow), rang))));
				} else {
					aMap.addMarker(new MarkerOptions()
							.anchor(0.5f, 0.5f)
							.position(new LatLng(Double.parseDouble(ls[1]), Double.parseDouble(ls[0])))
							.draggable(false)
							.icon(BitmapDescriptorFactory.fromBitmap(BmpRotate(BitmapFactory.decodeResource(
									getResources(), R.drawable.blue_arrow), rang))));
				}
			}
			// Reads coordinate pairs: even index is longitude, odd index latitude; a trailing odd
			// value is ignored.
			for (int i = 0; i <= ls.length - 2; i += 2) {
				double pointx = Double.parseDouble(ls[i]);
				double pointy = Double.parseDouble(ls[i + 1]);
				LatLng p1 = new LatLng(pointy, pointx);
				pa.add(p1);
				// pb gets the same points only when a section is selected, so it is then drawn on
				// top of pa.
				if (streetPosition != -1) {
					pb.add(p1);
				}
			}
			aMap.addPolyline(pa);
			if (streetPosition != -1) {
				aMap.addPolyline(pb);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获得路的角度
	 */
	private float getRang() {
		// Starts from the section's own angle and adds 180 for each direction word in the name
		// whose coordinate check fails, so a name with two matching words can add 360.
		Float crang = Float.valueOf(mVO.getTangle());
		String[] ls = mVO.getLineString().split(" ");
		if (!mVO.getFlow().equalsIgnoreCase("3")) {
			// The end pair (last point, point before it) is checked: heading "北" while the last
			// latitude is below the previous one flips the arrow. Example: angle 30, last latitude
			// 40.0 and previous 40.1 give 210.
			if ((mVO.getTdirection().contains("北") && Double.parseDouble(ls[ls.length - 1]) < Double
					.parseDouble(ls[ls.length - 3]))) {
				crang += 180;
			}
			if ((mVO.getTdirection().contains("南") && Double.parseDouble(ls[ls.length - 1]) > Double
					.parseDouble(ls[ls.length - 3]))) {
				crang += 180;
			}
			// "东" and "西" compare longitudes (ls[len-2] against ls[len-4]) in the same way.
			if ((mVO.getTdirection().contains("东") && Double.parseDouble(ls[ls.length - 2]) < Double
					.parseDouble(ls[ls.length - 4]))) {
				crang += 180;
			}
			if ((mVO.getTdirection().contains("西") && Double.parseDouble(ls[ls.length - 2]) > Double
					.parseDouble(ls[ls.length - 4]))) {
				crang += 180;
			}
		} else {
			// For flow "3" the first two points are compared instead, ls[1] against ls[3] for
			// latitude and ls[0] against ls[2] for longitude.
			if ((mVO.getTdirection().contains("北") && Double.parseDouble(ls[1]) < Double
					.parseDouble(ls[3]))) {
				crang += 180;
			}
			if ((mVO.getTdirection().contains("南") && Double.parseDouble(ls[1]) > Double
					.parseDouble(ls[3]))) {
				crang += 180;
			}
			if ((mVO.getTdirection().contains("东") && Double.parseDouble(ls[0]) < Double
					.parseDouble(ls[2]))) {
				crang += 180;
			}
			if ((mVO.getTdirection().contains("西") && Double.parseDouble(ls[0]) > Double
					.parseDouble(ls[2]))) {
				crang += 180;
			}
		}
		return crang;
	}

	/**
	 * 获得终点的LATLAG
	 */
	private LatLng getRedLatLon() {
		String[] ls = mVO.getLineString().split(" ");
		// The end point is the last coordinate pair, or the first pair when flow is "3", matching
		// where addLine and addRedMark place their arrows.
		if (!mVO.getFlow().equalsIgnoreCase("3")) {
			lat = Double.parseDouble(ls[ls.length - 1]);
			lon = Double.parseDouble(ls[ls.length - 2]);
		} else {
			lat = Double.parseDouble(ls[1]);
			lon = Double.parseDouble(ls[0]);
		}
		return new LatLng(lat, lon);
	}

	private PolylineOptions pa2;

	/**
	 * 添加到点红色路线
	 */
	private void addRedLine() {
		pa = new PolylineOptions();
		pa2 = new PolylineOptions();
		// Two lines share the same points: a 40-wide textured line underneath and a 5-wide red
		// line on top.
		pa.width(40);
		pa2.width(5);
		String[] ls = mVO.getLineString().split(" ");
		pa.setDottedLine(false);
		pa2.setDottedLine(false);
		pa2.color(ContextCompat.getColor(this, R.color.red));
		pa.setCustomTexture(BitmapDescriptorFactory.fromBitmap(BitmapFactory
				.decodeResource(getResources(), R.drawable.red_line)));
		// The start and end markers swap places for flow "3", as in getRedLatLon.
		if (!mVO.getFlow().equalsIgnoreCase("3")) {
			// pointb is set to the last point here even for flows other than "3"; addRedMark then
			// overwrites it from getRedLatLon.
			pointb = new LatLng(Double.parseDouble(ls[ls.length - 1]),
					Double.parseDouble(ls[ls.length - 2]));
			aMap.addMarker(new MarkerOptions()
					.position(
							new LatLng(Double.parseDouble(ls[1]), Double
									.parseDouble(ls[0]))).draggable(false)
					.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
							.decodeResource(getResources(), R.drawable.start_poi))));
			aMap.addMarker(new MarkerOptions()
					.position(
							new LatLng(Double.parseDouble(ls[ls.length - 1]), Double
									.parseDouble(ls[ls.length - 2])))
					.draggable(false)
					.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
							.decodeResource(getResources(), R.drawable.end_poi))));
		} else {
			aMap.addMarker(new MarkerOptions()
					.position(
							new LatLng(Double.parseDouble(ls[ls.length - 1]), Double
									.parseDouble(ls[ls.length - 2])))
					.draggable(false)
					.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
							.decodeResource(getResources(), R.drawable.start_poi))));
			aMap.addMarker(new MarkerOptions()
					.position(
							new LatLng(Double.parseDouble(ls[1]), Double
									.parseDouble(ls[0]))).draggable(false)
					.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
							.decodeResource(getResources(), R.drawable.end_poi))));
		}
		for (int i = 0; i <= ls.length - 2; i += 2) {
			double pointx = Double.parseDouble(ls[i]);
			double pointy = Double.parseDouble(ls[i + 1]);
			LatLng p1 = new LatLng(pointy, pointx);
			pa.add(p1);
			pa2.add(p1);
		}
		aMap.addPolyline(pa);
		aMap.addPolyline(pa2);
	}

	/**
	 * 图片旋转并缩放
	 * 
	 * @param bitmap
	 *            原图
	 * @param angle
	 *            旋转角度
	 * @return 处理后图片
	 */
	public static Bitmap BmpRotate(Bitmap bitmap, float angle) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Matrix matrix = new Matrix();
		// Rotates around the bitmap centre, then scales each side by 5% of its pixel size: a 40 by
		// 40 bitmap is scaled by 2.0 in both directions.
		matrix.setRotate(angle, width / 2, height / 2);
		matrix.postScale((float) (width * 0.05), (float) (height * 0.05));
		// The rotation enlarges the bounding box, so the result can be larger than width by height
		// times the scale.
		return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
	}

	/**
	 * 移动到指定位置
	 */
	private void changeCamera(double Lat, double Lon) {
		CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(
				new LatLng(Lat, Lon), zoom);
		// moveCamera jumps without animation and keeps the current bearing.
		aMap.moveCamera(cameraUpdate);
	}

	/**
	 * 设置地图旋转角度
	 * 
	 * @param direction
	 *            路段方向
	 */
	private void changeCamera(String direction) {
		// East and west both turn the map to bearing 90, south to 180, anything else to 0. The red
		// arrow angle drops by the same bearing so it still follows the road on the turned map:
		// tangle 120 heading east gives bearing 90 and an arrow at 30. For the last case mBluerang
		// becomes 0.
		mRedrang = getRang();
		// Turning the map by the bearing keeps the selected road upright on screen.
		CameraUpdate cameraUpdate = null;
		if (direction.contains("东")) {
			cameraUpdate = CameraUpdateFactory.changeBearing(90);
			mRedrang -= 90;
			mBluerang = 90;
		} else if (direction.contains("西")) {
			cameraUpdate = CameraUpdateFactory.changeBearing(90);
			mRedrang -= 90;
			mBluerang = 90;
		} else if (direction.contains("南")) {
			cameraUpdate = CameraUpdateFactory.changeBearing(180);
			mRedrang -= 180;
			mBluerang = 180;
		} else {
			cameraUpdate = CameraUpdateFactory.changeBearing(0);
			mBluerang = 0;
		}
		// The red line and arrow are drawn before the camera turns, using the adjusted mRedrang,
		// so the arrow already fits the new bearing.
		addRedLine();
		addRedMark();
		mMapTopView.getmMapNorthView().setAngle(mBluerang);
		// Both angles are stored in Constants, so the compass view and anything else reading them
		// stay in step with the map.
		Constants.setROTATEANGLE(mBluerang);
		Constants.setANGLE(mRedrang);
		aMap.moveCamera(cameraUpdate);
	}

	@Override
	public void Rotate() {
		// Keeps the bearing the map had before reloadMap so it can tell whether anything was
		// rotated.
		mBluerang = aMap.getCameraPosition().bearing;
		aMap.reloadMap();
		mMapTopView.getmMapNorthView().setAngle(0);
		Constants.setROTATEANGLE(0);
		// Redraws the red section only when the map was actually turned, a section is selected,
		// and street mode is active.
		if (mBluerang != 0 && streetPosition != -1
				&& mUpButton.getVisibility() == View.GONE) {
			mBluerang = 0;
			new RotateThread().run();
		}
	}

	@Override
	public void select(final int position, boolean isCheck) {
		// While a selection animation is running, further taps are ignored.
		if (Isanimate) {
			return;
		}
		Isanimate = true;
		aMap.clear();
		// The view is updated first so that getmList below returns the list in its new state.
		mStreetSelectView.setmList(position);
		mStreetSelectView.notifyDataSetChanged();
		streetPosition = position;
		addLocationMark();
		mList = mStreetSelectView.getmList();
		if (mList != null && mList.size() > 4) {
			mList = mList.subList(0, 4);
		}
		if (mList != null && mList.size() > 0) {
			// The selected section and its angle are fixed here; the animation callback later uses
			// mDirection to turn the map.
			mVO = mList.get(streetPosition);
			mRedrang = getRang();
			Constants.setREDANGLE(mRedrang);
			mDirection = mVO.getTdirection();
		}
		SharedPreferences sharedPreferences = getSharedPreferences(
				getPackageName(), MODE_PRIVATE);
		// Until the overlay's check flag has been saved, each selection shows the overlay and the
		// street screen opens later through sure; after that, isCheck opens StreetActivity
		// straight away.
		if (!sharedPreferences.getBoolean(Constants.getMENGBANCHECK(), false)) {
			((MengBanFragment) mMengBanFragment).setStart(isCheck);
			((MengBanFragment) mMengBanFragment).getVisiableView().setVisibility(View.VISIBLE);
		} else {
			if (isCheck) {
				Intent intent = new Intent(MapActivity.this, StreetActivity.class);
				intent.putExtra("toreport", mList.get(position));
				startActivity(intent);
			}
		}
		CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(
				getRedLatLon(), zoom);
		// The one-second animation moves to the section's end point; on finish the map turns by
		// the direction, and either outcome clears the guard.
		aMap.animateCamera(cameraUpdate, 1000, new Map.CancelableCallback() {

			@Override
			public void onCancel() {
				Isanimate = false;
			}

			@Override
			public void onFinish() {
				changeCamera(mDirection);
				Isanimate = false;
			}

		});
	}

	@Override
	public void back() {
		finish();
	}

	@Override
	public void mangage() {
	}

	@Override
	public void map() {
	}

	@Override
	public void help() {
		Intent intent = new Intent(MapActivity.this, PoiUpHelpActivity.class);
		startActivity(intent);
	}

	@Override
	public void uppoi() {
		aMap.clear();
		// The returned height is not used.
		mStreetSelectView.getmHeight();
		mAddlocation.setVisibility(View.VISIBLE);
		mUpButton.setVisibility(View.VISIBLE);
		mStreetSelectView.setVisibility(View.GONE);
		mMapTopView.getmMapNorthView().setAngle(0);
		Constants.setROTATEANGLE(0);
		mMengBanFragment.getView().setVisibility(View.GONE);
		// The thread posts to POIHandler with arg1 1, because the Up button was made visible just
		// before.
		new ShowRoadThread().start();
		mMapTopView.getmNotice().setText(
				getResources().getString(R.string.addmapnotice));
	}

	@Override
	public void street() {
		aMap.clear();
		mAddlocation.setVisibility(View.GONE);
		mUpButton.setVisibility(View.GONE);
		// Posted after the Up button is hidden, so POIHandler gets arg1 2 and draws the section
		// list.
		new ShowRoadThread().start();
		mStreetSelectView.setVisibility(View.GONE);
		mMapTopView.getmNotice().setText(
				getResources().getString(R.string.streetnotice));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.id_upbutton) {
			// Adding a point is only allowed when the province flag is "1"; the camera's centre
			// becomes the point's location for AddActivity.
			if (Constants.getProvinceFlag().equalsIgnoreCase("1")) {
				Constants.setMAP_LOCATION_X(aMap.getCameraPosition().target.longitude);
				Constants.setMAP_LOCATION_Y(aMap.getCameraPosition().target.latitude);
				startActivity(new Intent(MapActivity.this, AddActivity.class));
			} else {
				Toast.makeText(
						this,
						Constants.getCityName()
								+ getResources().getString(
										R.string.province_flag),
						Toast.LENGTH_LONG).show();
			}
		} else if (v.getId() == R.id.id_zoomin) {
			// Zoom is cut to an int before comparing: at 18.6 with a maximum of 19 the check sees
			// 18, so one more zoom-in is allowed.
			if ((int) aMap.getCameraPosition().zoom < aMap.getMaxZoomLevel()) {
				aMap.moveCamera(CameraUpdateFactory.zoomIn());
				if ((int) aMap.getCameraPosition().zoom == aMap
						.getMaxZoomLevel()) {
					mZoomInImageButton.setEnabled(false);
					mZoomInImageButton
							.setBackgroundResource(R.drawable.zoomin_enabled);
				}
				if ((int) aMap.getCameraPosition().zoom != aMap
						.getMinZoomLevel()) {
					mZoomOutImageButton.setEnabled(true);
					mZoomOutImageButton
							.setBackgroundResource(R.drawable.zoomout_background);
				}
			}
		} else if (v.getId() == R.id.id_zoomout) {
			// Mirror of zoom-in: zooms out only above the minimum, then updates both buttons from
			// the new level.
			if ((int) aMap.getCameraPosition().zoom > aMap.getMinZoomLevel()) {
				aMap.moveCamera(CameraUpdateFactory.zoomOut());
				if ((int) aMap.getCameraPosition().zoom == aMap
						.getMinZoomLevel()) {
					mZoomOutImageButton.setEnabled(false);
					mZoomOutImageButton
							.setBackgroundResource(R.drawable.zoomout_enabled);
				}
				if ((int) aMap.getCameraPosition().zoom != aMap
						.getMaxZoomLevel()) {
					mZoomInImageButton.setEnabled(true);
					mZoomInImageButton
							.setBackgroundResource(R.drawable.zoomin_background);
				}
			}
		} else if (v.getId() == R.id.id_locationbutton) {
			// Refreshes the address, redraws the location marker and jumps back to it at the fixed
			// zoom.
			getAddress(new LatLonPoint(Constants.getLOCATION_Y(), Constants
					.getLOCATION_X()));
			addLocationMark();
			CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(
					new LatLng(Constants.getLOCATION_Y(), Constants
							.getLOCATION_X()), zoom);
			aMap.moveCamera(cameraUpdate);
		}
	}

	@Override
	public void initdata() {
		// Called when the list has loaded; any previous selection is cleared.
		mStreetSelectView.getmSjListAdapter().setOnSelectListener(this);
		streetPosition = -1;
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

	@Override
	public void initLine(ArrayList<SectionVo> mList) {
		streetPosition = -1;
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
		// If the view was cleared by onDestroy, the layout is set up again before the new list is
		// passed in.
		if (mStreetSelectView == null) {
			initView();
			mStreetSelectView = (StreetSelectView) this
					.findViewById(R.id.street_select);
			mStreetSelectView.setmList(mList);
			mStreetSelectView.getmSjListAdapter().setOnSelectListener(this);
		} else {
			mStreetSelectView.getmSjListAdapter().setOnSelectListener(this);
		}
		// Lines are only drawn in street mode; in point-adding mode the map stays clear.
		if (mUpButton.getVisibility() == View.GONE) {
			Message message = NoSelectHandler.obtainMessage();
			NoSelectHandler.sendMessage(message);
		}
		changeCamera(Constants.getLOCATION_Y(), Constants.getLOCATION_X());
	}

	@Override
	public void initdatafailse() {
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

	/**
	 * Closes the overlay; with isCheck set, opens the street screen for the section chosen in
	 * select.
	 */
	@Override
	public void sure(boolean isCheck) {
		((MengBanFragment) mMengBanFragment).getVisiableView().setVisibility(
				View.GONE);
		if (isCheck) {
			Intent intent = new Intent(MapActivity.this, StreetActivity.class);
			mVO = mList.get(streetPosition);
			intent.putExtra("toreport", mVO);
			startActivity(intent);
		}
	}

	@Override
	public void check(boolean isCheck) {
		SharedPreferences sharedPreferences = getSharedPreferences(
				getPackageName(), MODE_PRIVATE);
		// commit writes the flag synchronously, so the next select already sees it and skips the
		// overlay.
		sharedPreferences.edit()
				.putBoolean(Constants.getMENGBANCHECK(), isCheck).commit();
		sharedPreferences.getBoolean(Constants.getMENGBANCHECK(), false);
	}

	@Override
	public void reseat() {
		// Uses the same guard as select so a reset cannot interleave with a running animation.
		if (Isanimate) {
			return;
		}
		Isanimate = true;
		streetPosition = -1;
		mStreetSelectView.initListView();
		Isanimate = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the references to views, fragments and map objects; the Handlers keep pointing at
		// this activity.
		aMap = null;
		mStreetSelectView = null;
		mUiSettings = null;
		MapLayout = null;
		mTittleFragment = null;
		mAddTabFragment = null;
		mMengBanFragment = null;
		mUpButton = null;
		mZoomInImageButton = null;
		mZoomOutImageButton = null;
		mLocationImageButton = null;
		mLine = null;
		mLineLength = null;
		mList = null;
		mVO = null;
		mMapTopView = null;
		pointb = null;
		mDirection = null;
		geocoderSearch = null;
		locationMarker = null;
		markerb = null;
		mAddlocation = null;
		mLoadingDialog = null;
		System.gc();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes the overlay if it is visible, and only otherwise leaves the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (mMengBanFragment.getView().getVisibility() == View.VISIBLE) {
				mMengBanFragment.getView().setVisibility(View.GONE);
				return true;
			} else {
				return super.onKeyDown(keyCode, event);
			}
		}
		return super.onKeyDown(keyCode, event);

	}
}
