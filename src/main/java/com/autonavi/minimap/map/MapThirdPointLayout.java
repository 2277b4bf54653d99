/*
 * Turns launch intents into map actions and passes a single external POI to a listener. On
 * onCreate and onNewIntent, processIntent first tries to read a point from a MAP action. If that
 * fails, it hands the intent to IntentUtil, whose callbacks in mIntentMapCallback may later store
 * or show the point. If IntentUtil declines, it checks for the NAV and NAVFT actions and opens
 * route planning. mThirdPoi is the shared state: it is set by parsing or by addPoi, shown on map
 * load or on network status 1, and cleared together with the overlay on pause.
 */
package com.autonavi.minimap.map;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.autonavi.jalnovio.ui.RoutePlanManageFragment;
import com.autonavi.minimap.MapPoiActivity;
import com.autonavi.minimap.TransferActivity;
import com.autonavi.minimap.data.BusPaths;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.data.PoiList;
import com.autonavi.minimap.intent.IntentCallMapInterface;
import com.autonavi.minimap.intent.IntentUtil;
import com.autonavi.minimap.util.VirtualEarthProjection;

/**
 * 用来显示第三方的POI
 * @note 如果要显示第三方Point则依赖于PointOverlay
 * @see PointOverlay
 *
 */
public class MapThirdPointLayout extends MapLayout {
	/**
	 * Holds the drawn points; its content is cleared on pause and whenever the layout is hidden.
	 */
	private PointOverlay mPointOverlay;
	/**
	 * Non-null only while a point is held; the show, detail and bus-line helpers do nothing while
	 * it is null.
	 */
	private POI mThirdPoi;
	private IThirdPointShowListener mThirdPointShowListener = null;
	/**
	 * Replaced on each intent that reaches handleThirdPoiAsync, with mIntentMapCallback registered
	 * on it.
	 */
	private IntentUtil mThirdCall;
	
	public static interface IThirdPointShowListener {
		public void onThirdShow(POI poi);
		public void onThirdShowDetail(POI poi);
		public void onBuslineSearch(POI start, POI end, BusPaths buslines);
	}
	
	public MapThirdPointLayout(FragmentActivity activity, MapView mapView, Map map, PointOverlay pointOverlay) {
		super(activity, mapView, map);
		mPointOverlay = pointOverlay;
	}

	@Override
	public void setVisible(int visible) {
		// Showing only sets the overlay flag, while hiding also clears the overlay's content, so a
		// later show starts empty.
		mPointOverlay.setVisible(visible == View.VISIBLE);
		if(visible != View.VISIBLE) {
			mPointOverlay.clear();
		}
	}

	@Override
	public boolean isVisible() {
		return mPointOverlay.isVisible();
	}

	@Override public void onCreate() {
		Intent intent = mActivity.getIntent();
		// The launch intent is processed here; intents delivered to the activity afterwards arrive
		// through onNewIntent.
		processIntent(intent);
	}

	@Override public void onNewIntent(Intent intent) {
		processIntent(intent);
	}

	@Override
	public void onPause() {
		// Drops the point along with the overlay, so resuming does not show it again unless an
		// intent or callback stores a new one.
		hideThirdPoi();
	}
	
	@Override
	public void onMapLoaded() {
		// Shows a point parsed before the map finished loading; with no point held this does
		// nothing.
		showThirdPoi();
	}

	public IThirdPointShowListener getThirdPointShowListener() {
		return mThirdPointShowListener;
	}

	public void setThirdPointShowListener(
			IThirdPointShowListener thirdPointShowListener) {
		mThirdPointShowListener = thirdPointShowListener;
	}

	private void processIntent(Intent intent) {
		// Only when the MAP parse returns false is the intent passed on to the IntentUtil and
		// route paths.
		if(handleThirdPoi(intent)) {
			showThirdPoi();
		} else if(handleThirdPoiAsync(intent))
		{

		};
	}
	
	/**
	 * Handles only the MAP action with non-empty latitude, longitude and label. On success it
	 * stores mThirdPoi and returns true. Non-numeric coordinates leave the intent unhandled and
	 * return false.
	 */
	private boolean handleThirdPoi(Intent intent) {
		boolean bHandled = false;
		if(intent != null) {
			String action = intent.getAction();
			if(action != null && action.equals("com.cmcc.cmnavi.action.MAP")) {
				Bundle bundle = intent.getExtras();
				if(bundle != null) {
					String latitude = bundle.getString(TransferActivity.KEY_LATITUTDE);
					String longitude = bundle.getString(TransferActivity.KEY_LONGTITUDE);
					String poiName = bundle.getString(TransferActivity.KEY_LABEL);
					// All three extras must be non-empty; if any is missing, bHandled stays false
					// and the intent falls through to the other handlers.
					if(!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(poiName)) {
						POI third_poi = new POI();
        	            third_poi.setmName(poiName.trim(), true);
        	            Point point;
        	            try {
        	                // The pixel point computed at level 20 becomes the GeoPoint's integer
        	                // x and y.
        	                point = VirtualEarthProjection.LatLongToPixels(Double.parseDouble(latitude), Double.parseDouble(longitude), 20);
        	            } catch(NumberFormatException e) {
        	                return false;
        	            }
        	            GeoPoint geoPoint = new GeoPoint(point.x, point.y);
        	            third_poi.setPoint(geoPoint);
        	            mThirdPoi = third_poi;
        	            bHandled = true;
					}
				}
			}
		}
        
        return bHandled;
	}

	private boolean handleThirdPoiAsync(Intent intent) {
		boolean bHandled = false;
		mThirdCall = new IntentUtil(mActivity, intent);
		mThirdCall.setMapCallBack(mIntentMapCallback);
		// If IntentUtil recognises the intent, it starts its suspended task and reports back
		// through mIntentMapCallback; otherwise the route actions are tried.
		if(mThirdCall.processIntent()) {
			mThirdCall.startSuspendTask();
			bHandled = true;
		} else {
			bHandled = processNaviInfo(intent);
		}
		return bHandled;
	}

	private boolean processNaviInfo(Intent intent) {
		boolean bHandled = false;
		if(intent != null) {
			String action = intent.getAction();
			// Only NAV and NAVFT are handled here; any other action, or a null action, returns
			// false.
			if(action != null && (action.equals("com.cmcc.cmnavi.action.NAV") || action.equals("com.cmcc.cmnavi.action.NAVFT"))) {
				Bundle bundle = intent.getExtras();

				if(action.equals("com.cmcc.cmnavi.action.NAV")) {
					String latitude = bundle.getString(TransferActivity.KEY_LATITUTDE);
					String longitude = bundle.getString(TransferActivity.KEY_LONGTITUDE);
					String poiName = bundle.getString(TransferActivity.KEY_LABEL);
					
					// NAV carries only the destination, so route planning opens with just an end
					// point.
					POI endPoi = IntentUtil.paraseCmccPOI(latitude, longitude, poiName, false);
					
					goFragment(RoutePlanManageFragment.newInstance(endPoi), 
							"RoutePlanManageFragment", 
							"RoutePlanManageFragment");
					bHandled = true;
				} else if(action.equals("com.cmcc.cmnavi.action.NAVFT")) {
					Bundle mBundle = intent.getExtras();
		        	String latitude = mBundle.getString(TransferActivity.KEY_LATITUTDE);
		        	String longitude = mBundle.getString(TransferActivity.KEY_LONGTITUDE);
		        	String poiName = mBundle.getString(TransferActivity.KEY_LABEL);
		        	String fLatitude = mBundle.getString(TransferActivity.KEY_FLATITUTDE);
		        	String fLongitude = mBundle.getString(TransferActivity.KEY_FLONGTITUDE);
		        	String fPoiName = mBundle.getString(TransferActivity.KEY_FLABEL);
		        	
		        	POI mEndPoi = IntentUtil.paraseCmccPOI(latitude, longitude, poiName, false);
		        	POI mStartPoi = IntentUtil.paraseCmccPOI(fLatitude, fLongitude, fPoiName, false);
		        	
		        	goFragment(RoutePlanManageFragment.newInstance(mStartPoi, mEndPoi), 
		        			"RoutePlanManageFragment", 
		        			"RoutePlanManageFragment");
		        	bHandled = true;
				}

			}
		}
		return bHandled;
	}
	
	private void showThirdPoi() {
		// Listener exceptions are caught and dropped, so a failing listener does not stop intent
		// handling or map-load processing.
		if(mThirdPoi != null) {
			try {
				if(mThirdPointShowListener!= null) {
					mThirdPointShowListener.onThirdShow(mThirdPoi);
				}
			} catch(Exception e) {
			}
		}
	}

	private void showThirdPoiDetail() {
		if(mThirdPoi != null) {
			try {
				if(mThirdPointShowListener!= null) {
					mThirdPointShowListener.onThirdShowDetail(mThirdPoi);
				}
			} catch(Exception e) {
			}
		}
	}

	private void startBuslineSearch(POI sPoi, POI tPoi, BusPaths buslines) {
		// Gated on mThirdPoi even though it forwards sPoi and tPoi, so bus-line results are
		// dropped when no external point is held.
		if(mThirdPoi != null) {
			try {
				if(mThirdPointShowListener!= null) {
					mThirdPointShowListener.onBuslineSearch(sPoi, tPoi, buslines);
				}
			} catch(Exception e) {
			}
		}
	}

	private void hideThirdPoi() {
		// After this, showThirdPoi and the callback-driven helpers do nothing until a new point is
		// stored.
		mPointOverlay.clear();
		mThirdPoi = null;
	}
	
	/**
	 * Receives IntentUtil results. A stat of 1 is the only value that triggers the show or the
	 * detail call, and addPoi stores a point without showing it.
	 */
	private IntentCallMapInterface mIntentMapCallback = new IntentCallMapInterface() {
		
		@Override
		public void onNetStatInfo(int stat) {
			if(stat == 1) {
				showThirdPoi();
			}
		}
		
		@Override
		public void goPOIDetail(int stat) {
			if(stat == 1) {
				showThirdPoiDetail();
			}
		}

		@Override
		public void addPois(PoiList poiList) {
			// Shown as the other lists of points are, on their own map page.
			Intent intent = new Intent(mActivity, MapPoiActivity.class);
			// POIINDEX carries the list's focus index, so MapPoiActivity receives which entry is
			// in focus.
			intent.putExtra(MapPoiActivity.BUNDLE_KEY.TITLE, "结果显示");
			intent.putExtra(MapPoiActivity.BUNDLE_KEY.POILIST, poiList);
			intent.putExtra(MapPoiActivity.BUNDLE_KEY.POIINDEX, poiList.getFocusPoiIndex());
			mActivity.startActivity(intent);
		}

		@Override
		public void addPoi(POI poi, int stat) {
			// The stat argument is ignored; the stored point waits for onNetStatInfo(1) or
			// onMapLoaded to be shown.
			mThirdPoi = poi;
		}

		@Override
		public void goBusline(POI sPoi, POI tPoi, BusPaths buslines) {
			// Both endpoints must be non-null; buslines is passed through as is, even when null.
			if(sPoi != null && tPoi != null)
				startBuslineSearch(sPoi, tPoi, buslines);
		}
	};
	
}
