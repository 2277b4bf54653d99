/*
 * Shows the device's own position on the map as a marker plus an accuracy circle, with an info
 * window that offers detail, nearby search, marking and sharing. Each Location passed to
 * setLocation goes into an Item kept as the marker's object. The Item derives position, icon,
 * angles, title, snippet and radius, and the overlay then copies only the changed values onto the
 * marker and circle. Compass heading and direction mode pass through the same Item and can turn
 * the camera bearing. When the marker is shown and a listener is set, a reverse-geocode request
 * for the marker position fills the Item's content and then notifies the listener.
 */
package com.autonavi.minimap.map;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.CameraUpdateFactory;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.model.BitmapDescriptor;
import com.obnofen.api.maps.model.BitmapDescriptorFactory;
import com.obnofen.api.maps.model.CameraPosition;
import com.obnofen.api.maps.model.Circle;
import com.obnofen.api.maps.model.CircleOptions;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.maps.model.Marker;
import com.obnofen.api.maps.model.MarkerOptions;
import com.autonavi.cmccmap.R;
import com.autonavi.cmccmap.net.ap.dataentry.rgeocode.RGeoCodeBean;
import com.autonavi.cmccmap.net.ap.dataentry.rgeocode.RGeoCodeResultBean;
import com.autonavi.cmccmap.net.ap.utils.RgeocodeHelper;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.util.VirtualEarthProjection;
import com.autonavi.navi.tools.NaviUtilTools;
import com.obdetra.jalnovio.poi_detail.PoiDetailActivity;

import java.util.Timer;

public class LocationOverlay extends Overlay implements View.OnClickListener {
	/**
	 * 1000 * 15 milliseconds, i.e. 15 seconds.
	 */
	private static final long REQUEST_INTERVAL_TIME = 1000 * 15;

	/**
	 * Values held in Item.mLocationMode. NET is the starting value and GPS is set when a fix comes
	 * from the GPS provider.
	 */
	public static final int LOCATION_MODE_NET = 0;
	public static final int LOCATION_MODE_GPS = 1;

	/**
	 * North-up rotates the flat marker by the heading and leaves the camera bearing alone. Head-up
	 * keeps the marker unrotated and turns the camera bearing to the heading instead.
	 */
	public static final int DIRECTION_MODE_NORTH_UP_ALWAYS = 0;
	public static final int DIRECTION_MODE_HEAD_UP_ALWAYS = 1;

	/**
	 * Null until the first setLocation. Its object is the Item holding the derived display state,
	 * and most methods do nothing while it is null.
	 */
	private Marker mMarker;
	private Circle mCircle;
	private Timer mRequestTimer;

	public LocationOverlay(Context contex, MapView mapView, Map map) {
		super(contex, mapView, map);
	}

	@Override
	public void clear() {
		super.clear();
		if (mRequestTimer != null) {
			mRequestTimer.cancel();
			mRequestTimer = null;
		}
		if (mMarker != null) {
			mMarker.remove();
			mMarker = null;
		}
		if (mCircle != null) {
			mCircle.remove();
			mCircle = null;
		}
		
	}

	@Override
	public void setVisible(boolean isVisible) {
		super.setVisible(isVisible);
		if (mMarker != null) {
			mMarker.setVisible(isVisible);
		}
		if (mCircle != null) {
			mCircle.setVisible(isVisible);
		}
	}

	/**
	 * Reports true before any fix exists, so Item.initIcon, which calls this, picks an icon for
	 * the first marker.
	 */
	public boolean getVisible() {
		return mMarker == null ? true : mMarker.isVisible();
	}

	@Override
	public boolean checkEventMarker(Marker marker) {
		// Claims map events only for this overlay's own marker, and only while the overlay is
		// visible.
		return isVisible() && marker != null && marker.equals(mMarker);
	}

	@Override
	public boolean onMarkerClick(Marker arg0) {
		// Reports every marker click as handled, whichever marker it is.
		return true;
	}
	
	public void showLocation() {
		showMarker(mMarker);
	}
	
	/**
	 * Centers on the marker, possibly changing the zoom, and then runs the same listener and
	 * geocode step as showMarker.
	 */
	public void showLocationZoom(float defaultZoom) {
		if (mMarker != null) {
			moveAndCheckZoomToMapCenter(defaultZoom);
			triggerMarkerShow(mMarker);
		}		
	}

	public void showMarker(Marker marker) {
		if (marker != null) {
			mMap.animateCamera(CameraUpdateFactory.changeLatLng(marker.getPosition()));
			triggerMarkerShow(marker);			
		}		
	}

	/**
	 * Does nothing without a listener, so the geocode request only starts when someone is
	 * listening. The address arrives later through onAddressGetted.
	 */
	private void triggerMarkerShow(Marker marker) {
		if (mPoiMarkerShowListener != null) {
			startRequest();
			mPoiMarkerShowListener.onMarkerShow(0, marker, OnMarkerShowListener.SHOW_TYPE.from_code);			
		}
	}

	/**
	 * Reuses the Item attached to an existing marker, so direction mode, sensor angle, bearing
	 * hold count and geocoded content carry over from one fix to the next.
	 */
	public void setLocation(Location location) {
		Item item;
		if (mMarker == null) {
			item = new Item();
		} else {
			item = (Item) mMarker.getObject();
		}
		item.setLocation(location);

		// A map angle of -1 (north-up) fails the >= 0 test, so only the other direction modes turn
		// the camera, and only when its bearing differs.
		CameraPosition mapStatus = mMap.getCameraPosition();
		if (mapStatus != null && item.getMapAngle() >= 0 && mapStatus.bearing != item.getMapAngle()) {
			mMap.moveCamera(CameraUpdateFactory.changeBearing(item.getMapAngle()));
		}
		
		// The first fix creates the marker centered on its anchor, visible according to the
		// overlay's flag, with the Item attached for later reads.
		if (mMarker == null) {
			MarkerOptions markerOptions = new MarkerOptions();
			BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(item.getIcon());
			mMarker = mMap.addMarker(markerOptions.position(item.getPosition()).icon(icon)
					.anchor(0.5f, 0.5f).title(item.getTitle()).snippet(item.getSnippet()).setFlat(item.isFlat())
					.visible(isVisible()));
			mMarker.setRotateAngle(item.getAngle());
			mMarker.setObject(item);
		} else {
			// Later fixes copy onto the marker only the properties that changed.
			if (item.isFlat() != mMarker.isFlat()) {
				mMarker.setFlat(item.isFlat());
			}
			if (item.getAngle() != mMarker.getRotateAngle()) {
				mMarker.setRotateAngle(item.getAngle());
			}
			if (!item.getPosition().equals(mMarker.getPosition())) {
				mMarker.setPosition(item.getPosition());
			}
			if (!item.getTitle().equals(mMarker.getTitle())) {
				mMarker.setTitle(item.getTitle());
			}
			if (!item.getSnippet().equals(mMarker.getSnippet())) {
				mMarker.setSnippet(item.getSnippet());
			}
		}

		// A radius of 0 from Item.initRadius keeps the circle on the map with zero size rather
		// than removing it.
		if (mCircle == null) {
			mCircle = mMap.addCircle(new CircleOptions().strokeColor(Color.argb(225, 131, 182, 222))
					.fillColor(Color.argb(75, 131, 182, 222)).strokeWidth(1).center(item.getPosition())
					.radius(item.getRadius()).visible(isVisible()));
		} else {
			if (item.getRadius() != mCircle.getRadius()) {
				mCircle.setRadius(item.getRadius());
			}
			if (!item.getPosition().equals(mCircle.getCenter())) {
				mCircle.setCenter(item.getPosition());
			}
		}
	}

	public boolean isLocated() {
		return mMarker != null;
	}

	/**
	 * Ignored before the first fix. The heading sets the marker rotation in network mode, and in
	 * GPS mode only while speed is at most 3; the result is then pushed to the marker and camera
	 * as in setLocation.
	 */
	public void setSensorAngle(float angle) {
		if (mMarker != null) {
			Item item = (Item) mMarker.getObject();
			item.setAngle(angle);
			if (item.isFlat() != mMarker.isFlat()) {
				mMarker.setFlat(item.isFlat());
			}
			if (item.getAngle() != mMarker.getRotateAngle()) {
				mMarker.setRotateAngle(item.getAngle());
			}
			if (item.getMapAngle() >= 0 && mMap.getCameraPosition().bearing != item.getMapAngle()) {
				mMap.moveCamera(CameraUpdateFactory.changeBearing(item.getMapAngle()));
			}
		}
	}

	/**
	 * Ignored before the first fix. The mode lives in the kept Item, so it survives later fixes
	 * but not clear.
	 */
	public void setDirectionMode(int directionMode) {
		if (mMarker != null) {
			Item item = (Item) mMarker.getObject();
			item.setDirectionMode(directionMode);
			if (item.isFlat() != mMarker.isFlat()) {
				mMarker.setFlat(item.isFlat());
			}
			if (item.getAngle() != mMarker.getRotateAngle()) {
				mMarker.setRotateAngle(item.getAngle());
			}
			if (item.getMapAngle() >= 0 && mMap.getCameraPosition().bearing != item.getMapAngle()) {
				mMap.moveCamera(CameraUpdateFactory.changeBearing(item.getMapAngle()));
			}
		}
	}

	/**
	 * Returns 0 (north-up) while there is no marker.
	 */
	public int getDirectionMode() {
		return mMarker == null ? 0 : ((Item) mMarker.getObject()).getDirectionMode();
	}
	
	
	@Deprecated
	public void setTipVisible(boolean hasVisibleTip) {
		if (mMarker != null) {
			if (hasVisibleTip) {
				mMarker.showInfoWindow();
			} else {
				mMarker.hideInfoWindow();
			}
		}
	}
	
	/**
	 * Below zoom 12 it centers and switches to defaultZoom; at 12 or above it only centers. For
	 * example, zoom 10 with defaultZoom 16 ends at 16, while zoom 14 stays at 14.
	 */
	public void moveAndCheckZoomToMapCenter(float defaultZoom) {
		if (mMarker != null) {
			if (mMap.getCameraPosition().zoom < 12) {
				mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mMarker.getPosition(), defaultZoom));
			} else {
				mMap.animateCamera(CameraUpdateFactory.changeLatLng(mMarker.getPosition()));
			}	
		}				
	}

	public void moveAndZoomToMapCenter(float zoom) {
		if (mMarker != null) {
			mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mMarker.getPosition(), zoom));
		}
	}

	public void moveToMapCenter() {
		if (mMarker != null) {
			mMap.animateCamera(CameraUpdateFactory.changeLatLng(mMarker.getPosition()));
		}
	}

	@SuppressWarnings("unused")
	private void startRequestTimely() {
	}

	/**
	 * First entry of the latest reverse-geocode result. Item.toPoi reads its description as the
	 * address.
	 */
	private RGeoCodeBean resultbean;

	private OnLocateMarkerShowListener mPoiMarkerShowListener = null;

	/**
	 * Projects the Item position to pixel coordinates at level 20, wraps them in a GeoPoint and
	 * converts that to a Location for the reverse-geocode helper.
	 */
	private void startRequest() {
		
		if (mMarker != null) {
			LatLng latLng = ((Item)mMarker.getObject()).getPosition();
	        Point point = VirtualEarthProjection.LatLongToPixels(latLng.latitude, latLng.longitude, 20);
	        GeoPoint gp = new GeoPoint(point.x, point.y);
	        RgeocodeHelper.newInstance().request(mContext, 
           		 NaviUtilTools.geoPointToLocation(gp, ""), new RgeocodeHelper.OnRgeocodeListenner() {
	
					public void onReqStart() {
						
					}
					
					public void onReqRecived(RGeoCodeResultBean responseData) {
						// Only the first result entry is used, and a tip counts as present only
						// when its description is non-empty.
						resultbean = responseData.getResult().get(0);
						if (resultbean != null) {
							onRequestFinished(mMarker, resultbean.getDesc() != null && resultbean.getDesc().length() > 0);
						}
					}
					
					public void onReqError() {
						
					}
					
					public void onReqEnd() {
						
					}
				});
					
		}
	}


	/**
	 * With a tip, the result's nearby text becomes the Item content, which rebuilds its title and
	 * snippet before the listener is told. getInfoWindow reads the Item directly, while the
	 * marker's own title and snippet catch up on the next setLocation.
	 */
	private void onRequestFinished(Marker marker, boolean hasVisibleTip) {
		if (resultbean != null && marker != null) {
			Item item = (Item) marker.getObject();
			if (hasVisibleTip) {
				if (item != null) {
					item.setContent(resultbean.getNear());
				}
				if (mPoiMarkerShowListener != null) {
					mPoiMarkerShowListener.onAddressGetted(marker);
				}
			}
		}
	}

	/**
	 * Holds the last fix plus the sensor and mode inputs, and derives every value the marker and
	 * circle show. Each setter reruns the derivations that depend on its input.
	 */
	public class Item {
		/**
		 * After a GPS fix with a positive bearing, that bearing is kept for up to 5 following GPS
		 * fixes without one.
		 */
		private static final int BEARING_MAX_KEEP_TIMES = 5;
		/**
		 * Distance in meters beyond which geocoded content counts as stale.
		 */
		private static final float CONTENT_DISTANCE_THRESHOLD = 100.0f; 
		/**
		 * GPS speed above which the GPS bearing, rather than the compass, sets the heading.
		 */
		private static final float SPEED_EFFETIVE_THRESHOLD = 3.0f; 

		private int mDirectionMode = DIRECTION_MODE_NORTH_UP_ALWAYS;

		/**
		 * Only initBearing assigns this, and only to GPS, so after one GPS fix the Item stays in
		 * GPS mode.
		 */
		private int mLocationMode = LOCATION_MODE_NET;

		private Location mLocation;
		private LatLng mPosition;
		private int mIcon;

		private float mSensorAngle = 0.0f;
		private float mBearing = 0.0f;
		private int mBearingKeepTimes = 0;

		private boolean mFlat = true;
		private float mAngle;
		/**
		 * -1 means the camera bearing is left unchanged.
		 */
		private float mMapAngle;

		private String mTitle;
		private String mSnippet;
		private float mRadius;

		private boolean mContentNeedUpdate;
		private String mContent;
		/**
		 * Position at which mContent was set, used for the distance check.
		 */
		private LatLng mContentPostion;

		private void initPosition() {
			// GPS fixes pass through NaviUtilTools.offsetCoordinat, which takes and returns
			// longitude before latitude. Other providers are used as they are.
			if (mLocation.getProvider().equals(LocationManager.GPS_PROVIDER)) {
				double[] pos = NaviUtilTools.offsetCoordinat(mLocation.getLongitude(), mLocation.getLatitude());
				mPosition = new LatLng(pos[1], pos[0]);
			} else {
				mPosition = new LatLng(mLocation.getLatitude(), mLocation.getLongitude());
			}
		}

		private void initBearing() {
			if (mLocation.getProvider().equals(LocationManager.GPS_PROVIDER)) {
				mLocationMode = LOCATION_MODE_GPS;

				// For example, bearing 90 sets the hold to 5. The next five GPS fixes with bearing
				// 0 keep 90 while the count falls to 0, and the sixth resets the bearing to 0.
				if (mLocation.getBearing() > 0) {
					mBearing = mLocation.getBearing();
					mBearingKeepTimes = BEARING_MAX_KEEP_TIMES;
				} else if (mBearingKeepTimes > 0) {
					mBearingKeepTimes--;
				} else {
					mBearing = 0f;
				}
			}
		}

		/**
		 * True when no content has been set and false at the same position. Otherwise it is true
		 * only beyond 100 m, so 150 m gives true and 80 m gives false.
		 */
		private void initContentNeedUpdate() {
			if (mContentPostion == null) {
				mContentNeedUpdate = true;
			} else if (mPosition.equals(mContentPostion)) {
				mContentNeedUpdate = false;
			} else {
				float[] x = new float[1];
				Location.distanceBetween(
						mPosition.latitude, 
						mPosition.longitude, 
						mContentPostion.latitude, 
						mContentPostion.longitude, 
						x);
				mContentNeedUpdate = x[0] > CONTENT_DISTANCE_THRESHOLD;
			}
		}

		private void initIcon() {
			// Picks an icon only while getVisible() is true. The overlay reads the icon only when
			// it first creates the marker.
			if (getVisible()) {
				if (mLocation.getProvider().equals(LocationManager.GPS_PROVIDER)) {
					mIcon = OverlayMarker.getIcon(1010);
				} else {
					mIcon = OverlayMarker.getIcon(1002);
				}
			}			
		}

		/**
		 * GPS mode uses the GPS bearing above speed 3 and the compass otherwise. For heading 30,
		 * north-up gives marker angle 330, map angle -1 and a flat marker. Head-up gives marker
		 * angle 0 and camera bearing 30, and any other mode value gives camera bearing 330.
		 */
		private void initAngle() {
			float angle = 0;
			if (mLocationMode == LOCATION_MODE_GPS) {
				if (mLocation.getSpeed() > SPEED_EFFETIVE_THRESHOLD) {
					angle = mBearing;
				} else {
					angle = mSensorAngle;
				}
			} else {
				if (mLocationMode == LOCATION_MODE_NET) {
					angle = mSensorAngle;
				}
			}
			if (mDirectionMode == DIRECTION_MODE_NORTH_UP_ALWAYS) {
				mAngle = 360 - angle;
				mMapAngle = -1;
				mFlat = true;
			} else if (mDirectionMode == DIRECTION_MODE_HEAD_UP_ALWAYS) {
				mAngle = 0;
				mMapAngle = angle;
				mFlat = false;
			} else {
				mAngle = 0;
				mMapAngle = 360 - angle;
				mFlat = false;
			}
		} 

		private void initTitle() {
			// Accuracy is truncated to an int, so 0.7 m counts as 0. The accuracy appears in the
			// title only when it is above 0 and geocoded content exists.
			int accuracy = (int) mLocation.getAccuracy();
			mTitle = (accuracy > 0 && mContent != null && !mContent.isEmpty())
					? "我的位置  (精度:" + accuracy + "米)" 
					: "我的位置 ";
		}

		/**
		 * Empty when the truncated accuracy is 0, and getInfoWindow then hides the content line.
		 * Otherwise it holds the geocoded content if there is any, else a provider label with the
		 * accuracy in meters.
		 */
		private void initSnippet() {
			String snippet = "";
			int accuracy = (int) mLocation.getAccuracy();
			if (accuracy > 0) {
				if (mContent != null && !mContent.isEmpty()) {
					snippet = mContent;
				} else {
					if (mLocationMode == LOCATION_MODE_NET) {
						snippet = "网络定位" + " 精度:" + accuracy + "米";
					} else if (mLocationMode == LOCATION_MODE_GPS) {
						snippet = "GPS定位" + " 精度:" + accuracy + "米";
					}
				}
			}
			mSnippet = snippet;
		}

		/**
		 * Accuracy 8 gives radius 0, and accuracy 25 gives 25.
		 */
		private void initRadius() {
			float radius = mLocation.getAccuracy();
			//仅当精度大于10米时才显示该圈
			mRadius = radius > 10 ? radius : 0;
		}

		public LatLng getPosition() {
			return mPosition;
		}

		public int getIcon() {
			return mIcon;
		}

		public boolean isFlat() {
			return mFlat;
		}

		public float getAngle() {
			return mAngle;
		}

		public float getMapAngle() {
			return mMapAngle;
		}

		public String getTitle() {
			return mTitle;
		}

		public String getSnippet() {
			return mSnippet;
		}

		public float getRadius() {
			return mRadius;
		}

		public boolean isContentNeedUpdate() {
			return mContentNeedUpdate;
		}

		public Item() {

		}

		/**
		 * Order matters: position comes before the content distance check, and initBearing comes
		 * before initAngle because it sets GPS mode and the bearing. Title and snippet are built
		 * last since they depend on content, mode and accuracy.
		 */
		public void setLocation(Location location) {
			mLocation = location;
			initPosition();
			initIcon();
			initBearing();
			initContentNeedUpdate();
			initIcon();
			initAngle();
			initTitle();
			initSnippet();
			initRadius();
		}

		public void setAngle(float angle) {
			mSensorAngle = angle;
			initAngle();
		}

		public int getLocationMode() {
			return mLocationMode;
		}

		public void setDirectionMode(int directionMode) {
			mDirectionMode = directionMode;
			initAngle();
		}

		public int getDirectionMode() {
			return mDirectionMode;
		}

		/**
		 * Records the current position as the place the content belongs to, so the content is seen
		 * as current until a fix moves more than 100 m away.
		 */
		public void setContent(String result) {
			mContent = result;
			mContentPostion = mPosition;
			initContentNeedUpdate();
			initTitle();
			initSnippet();
		}
		
		/**
		 * Uses the same level-20 pixel projection as startRequest. The address is taken from the
		 * overlay's last geocode result when it has a description.
		 */
		public POI toPoi() {
			POI poi = new POI();
			poi.setmName("我的位置", true);
			if(resultbean!=null&&resultbean.getDesc()!=null){
				poi.setmAddr(resultbean.getDesc(),true);
			}
			Point point = VirtualEarthProjection.LatLongToPixels(mPosition.latitude, mPosition.longitude, 20);
			poi.setPoint(point.x, point.y);
			poi.setMyPlace(true);
			return poi;
		}
	}

	@Override
	public void onMapClick(LatLng arg0) {
		if (mMarker != null) {
			mMarker.hideInfoWindow();
		}
	}

	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		Item item = (Item)marker.getObject();
		View layout = LayoutInflater.from(mMapView.getContext()).inflate(R.layout.myposition_tip, mMapView, false);
		TextView title = (TextView) layout.findViewById(R.id.mypos_tip_item_title);
		title.setText(item.getTitle());
		TextView content = (TextView) layout.findViewById(R.id.mypos_tip_item_snipper);
		if (item.getSnippet().isEmpty()) {
			content.setVisibility(View.GONE);
		} else {
			content.setVisibility(View.VISIBLE);
			content.setText(item.getSnippet());
		}
		View roundBtn = layout.findViewById(R.id.tip_round_layout);
		roundBtn.setTag(marker);
		roundBtn.setOnClickListener(this);
		View locationBtn = layout.findViewById(R.id.tip_userp_layout);
		locationBtn.setTag(marker);
		locationBtn.setOnClickListener(this);
		View shareBtn = layout.findViewById(R.id.tip_user_share_layout);
		shareBtn.setOnClickListener(this);
		shareBtn.setTag(marker);
	return layout;
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		onDetail((Item)marker.getObject());
		marker.hideInfoWindow();
	}

	@Override
	public void onClick(View v) {
		// Depends on the marker tag that getInfoWindow sets on every button.
		Marker marker = (Marker) v.getTag();
		Item item = (Item)marker.getObject();
		switch (v.getId()) {
		case R.id.tip_round_layout:
			onAround(item);
			break;

		case R.id.tip_userp_layout:
			onLocationMark(item);
			break;

		case R.id.tip_user_share_layout:
			onShare(item);
			break;
		}
	}

	private void onDetail(Item item) {
		// Passes the same POI under two keys together with the flags PoiDetailActivity reads.
		Bundle bundle = new Bundle();
		POI poi = item.toPoi(); 
		bundle.putSerializable("POI", poi);
		bundle.putSerializable("DETAIL_POI",poi);
		bundle.putBoolean("ISGPS",true);
		bundle.putString("userPunctuation", "longpress");
		Intent intent = new Intent(mContext, PoiDetailActivity.class);
		intent.putExtras(bundle);
		mContext.startActivity(intent);
	}

	private void onAround(Item item) {
		OverlayHelper.onAround(mContext, item.toPoi());
	}

	private void onLocationMark(Item item) {
		// GPS-mode items use one OverlayHelper path and network-mode items another.
		if (item.getLocationMode() == LOCATION_MODE_GPS) {
			OverlayHelper.onLocationMark(mContext, item.toPoi());
		} else {
			OverlayHelper.onLocationMarkFromMap(mContext, item.toPoi());
		}
	}

	private void onShare(Item item) {
		OverlayHelper.onShare(mContext, item.toPoi());
	}

	public OnLocateMarkerShowListener getPoiMarkerShowListener() {
		return mPoiMarkerShowListener;
	}

	public void setPoiMarkerShowListener(OnLocateMarkerShowListener poiMarkerShowListener) {
		mPoiMarkerShowListener = poiMarkerShowListener;
	}
	
	/**
	 * Adds a callback for when the reverse-geocoded address for the marker is ready.
	 */
	public interface OnLocateMarkerShowListener extends OnMarkerShowListener {
		void onAddressGetted(Marker poiMarker);		
	}	
}
