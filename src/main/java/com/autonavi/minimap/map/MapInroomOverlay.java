/*
 * Shows indoor-mall markers for the switched current city, only while the overlay is visible and
 * the camera zoom is at least 13. loadAllItems clears old markers, registers the mall-list
 * callback and builds markers from the city's list; each successful update later adds markers on
 * the UI thread. Each marker carries an Item wrapping its mall, which the info window, its click
 * handlers and the detail screen read back. mCurZoom is shared state, and every place that sets
 * marker visibility combines it with isVisible().
 */
package com.autonavi.minimap.map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.model.BitmapDescriptorFactory;
import com.obnofen.api.maps.model.CameraPosition;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.maps.model.Marker;
import com.obnofen.api.maps.model.MarkerOptions;
import com.autonavi.cmccmap.R;
import com.autonavi.cmccmap.global.SwitchedCurrentCityHelp;
import com.autonavi.dataset.dao.cityinfo.City;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.util.VirtualEarthProjection;
import com.melridex.amap.IndoorMapActivity;
import com.melridex.amap.IndoorMapMallList;
import com.melridex.mbsmap.MBSMallItemInfo;
import com.melridex.mbsmap.MallListDataUpdatedCallback;

import java.util.ArrayList;
import java.util.List;

public class MapInroomOverlay extends Overlay implements View.OnClickListener {
	/**
	 * Markers show only at zoom levels at or above this value.
	 */
	private final float VISIBLE_ZOOM_LEVEL = 13f;

	/**
	 * Markers are kept in the order they were added, and showItem indexes into this list by that
	 * order.
	 */
	private List<Marker> mMarkers = new ArrayList<Marker>();
	/**
	 * Starts at 0, so markers stay hidden until a camera change crosses 13.
	 */
	private float mCurZoom = 0f;

	public MapInroomOverlay(Context context, MapView mapView, Map aMap) {
		super(context, mapView, aMap);
	}

	@Override
	public void clear() {
		super.clear();
		// Unregistering here stops later list updates from adding markers after a clear;
		// loadAllItems registers the listener again.
		IndoorMapMallList.getInstance().removeCallbackListener(mMallDataUpdatedListener);

		for (Marker m : mMarkers) {
			m.remove();
		}

		mMarkers.clear();
	}

	@Override
	public void setVisible(boolean visible) {		
		super.setVisible(visible);

		// Example: the overlay is made visible while mCurZoom is 12.5, so its markers stay hidden.
		visible = visible && mCurZoom >= VISIBLE_ZOOM_LEVEL;
		for (Marker m : mMarkers) {
			m.setVisible(visible);
		}
	}

	@Override
	public boolean checkEventMarker(Marker m) {
		// A hidden overlay claims no marker events, even for its own markers.
		if (isVisible()) {
			for (Marker marker : mMarkers) {
				if (marker.equals(m))
					return true;
			}
		}

		return false;
	}

	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
		// mCurZoom changes only when the zoom crosses the threshold, visible or hidden. Moves
		// within one side are not recorded.
		if (cameraPosition != null
				&& ((cameraPosition.zoom >= VISIBLE_ZOOM_LEVEL && mCurZoom < VISIBLE_ZOOM_LEVEL) 
				|| (cameraPosition.zoom < VISIBLE_ZOOM_LEVEL && mCurZoom >= VISIBLE_ZOOM_LEVEL))) {
			// Trace: mCurZoom is 0 and the camera settles at 14, so 14 is stored and markers show.
			// A move to 15 is ignored because both values are at least 13. A move to 12 is stored
			// and hides the markers.
			mCurZoom = cameraPosition.zoom;
			boolean visible = isVisible() && mCurZoom >= VISIBLE_ZOOM_LEVEL;
			for (Marker m : mMarkers) {
				m.setVisible(visible);
			}
		}
	}

	public void loadAllItems() {
		// Clearing first removes the old markers and the old listener before the new registration.
		clear();

		IndoorMapMallList.getInstance().setCallbackListener(mMallDataUpdatedListener);
		City cityInfo = SwitchedCurrentCityHelp.getInstance().getSwitchCityInfo();
		if (cityInfo != null) {
			// Builds markers at once from whatever list is available now; the callback handles
			// later updates.
			onMallDataUpdated(cityInfo.getCitycode());
		}
	}

	private MallListDataUpdatedCallback mMallDataUpdatedListener = new MallListDataUpdatedCallback() {

		@Override
		public void onMallListDataUpdateSuccess(final String cityCode) {
			if (cityCode != null) {
				((Activity) mContext).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						onMallDataUpdated(cityCode);
					}
				});
			}
		}

		@Override
		public void onMallListDataUpdateFailure(String cityCode) {
			
		}

		@Override
		public int getClassTag() {
			return 0;
		}
	};

	private void onMallDataUpdated(String cityCode) {
		// Visibility is computed once, so every marker in this batch starts with the same state.
		boolean visible = isVisible() && mCurZoom >= VISIBLE_ZOOM_LEVEL;
		
		// A mall that fails, such as one with an unparsable coordinate, is logged and skipped.
		// The remaining malls still get markers.
		try {
			ArrayList<MBSMallItemInfo> mallList = IndoorMapMallList.getInstance().getCityMallList(cityCode);
			if (mallList != null) {
				for (MBSMallItemInfo mall : mallList) {
					try {
						Item item = new Item(mall, cityCode);
					
						// Item.getPosition throws on a missing or unparsable coordinate, so that
						// mall never reaches addMarker.
						Marker m = mMap.addMarker(new MarkerOptions()
						.position(item.getPosition())
						.icon(BitmapDescriptorFactory
								.fromBitmap(getBitmapByIconId(item.getIcon())))
						.title(item.getTitle())
						.visible(visible));
						// Attaching the Item lets getInfoWindow, onClick and onInfoWindowClick get
						// the mall back from the marker.
						m.setObject(item);
					
						mMarkers.add(m);
					} catch (Exception e) {
						Log.w("MapInroomOverlay", "mall marker not added", e);
					}
				}
			}
		} catch (Exception e) {
			Log.w("MapInroomOverlay", "mall list not loaded", e);
		}
	}

	public void showItem(int number) {
		// An out-of-range number returns at once, before any info window changes.
		if (number < 0 || number >= mMarkers.size()) {
			return;
		}

		// index stays -1 when no info window is open, and then nothing changes below.
		int index = -1;
		for (int i = 0; i < mMarkers.size(); i++) {
			if (mMarkers.get(i).isInfoWindowShown()) {
				index = i;
				break;
			}
		}

		// only switches when another marker currently shows its info window
		if (number != index && index >= 0) {
			mMarkers.get(index).hideInfoWindow();
			mMarkers.get(number).showInfoWindow();
		}
	}

	@Override
	public void onMapClick(LatLng pt) {
		for (Marker m : mMarkers) {
			if (m.isInfoWindowShown()) {
				m.hideInfoWindow();
			}
		}
	}

	@Override
	public View getInfoWindow(Marker marker) {
		// The cast relies on every marker in this overlay getting an Item through setObject.
		Item item = (Item) marker.getObject();

		// Inflated with the map view as layout parent but not attached, so the map view owns where
		// the window is placed.
		View view = LayoutInflater.from(mMapView.getContext()).inflate(
				R.layout.overlay_tip, mMapView, false);
		((TextView) view.findViewById(R.id.tip_item_title)).setText(item
				.getTitle());
		((TextView) view.findViewById(R.id.tip_item_snippet))
				.setVisibility(View.GONE);

		View roundLayout = view.findViewById(R.id.tip_round_layout);
		// Each clickable area carries its marker as a tag, and onClick uses that tag to find the
		// Item.
		roundLayout.setTag(marker);
		roundLayout.setOnClickListener(this);

		view.findViewById(R.id.tip_error_location_layout)
				.setVisibility(View.GONE);

		View routeLayout = view.findViewById(R.id.tip_route_layout);
		routeLayout.setTag(marker);
		routeLayout.setOnClickListener(this);

		View shareLayout = view.findViewById(R.id.tip_share_layout);
		shareLayout.setTag(marker);
		shareLayout.setOnClickListener(this);

		return view;
	}

	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		Item item = (Item) marker.getObject();
		onDetail(item);
	}

	@Override
	public void onClick(View v) {
		// The tag was set to the marker in getInfoWindow, so all three handled views share this
		// lookup.
		Marker marker = (Marker) v.getTag();
		switch (v.getId()) {
		case R.id.tip_round_layout:
			onAround((Item) marker.getObject());
			break;
		case R.id.tip_route_layout:
			onRoute((Item) marker.getObject());
			break;
		case R.id.tip_share_layout:
			onShare((Item) marker.getObject());
			break;
		default:
			break;
		}
	}
	
	private void onDetail(Item item) {
		Bundle bundle = new Bundle();
		// IndoorMapActivity receives the mall id, the name and the city code as string extras.
		bundle.putString("mallId", item.getMallId());
		bundle.putString("mallName", item.getTitle());
		bundle.putString("cityCode", item.getCityCode());
		
		Intent intent = new Intent(mContext, IndoorMapActivity.class);
		intent.putExtras(bundle);
		mContext.startActivity(intent);
	}

	private void onAround(Item item) {
		OverlayHelper.onAround(mContext, item.toPoi());
	}

	private void onRoute(Item item) {
		OverlayHelper.onRoute(mContext, item.toPoi());
	}

	private void onShare(Item item) {
		OverlayHelper.onShare(mContext, item.toPoi());
	}
	
	class Item {
		private MBSMallItemInfo mMall;
		private String mCityCode;

		public Item(MBSMallItemInfo mall, String cityCode) {
			mMall = mall;
			mCityCode = cityCode;
		}
		
		public LatLng getPosition() {
			// Double.parseDouble throws on a null or non-numeric value, and onMallDataUpdated
			// catches this per mall.
			return new LatLng(Double.parseDouble(mMall.mLat), Double
					.parseDouble(mMall.mLng));
		}

		public int getIcon() {
			return OverlayMarker.getIcon(1012);
		}

		public String getTitle() {
			// A null name becomes an empty title, so text views and POI names never get null.
			return mMall.mNm == null ? "" : mMall.mNm;
		}

		public String getMallId() {
			return mMall.mId;
		}
		
		public String getCityCode() {
			return mCityCode;
		}

		public POI toPoi() {
			POI poi = new POI();
			LatLng position = getPosition();
			// The coordinate is projected to pixel coordinates at level 20 because the POI stores
			// a point rather than a LatLng.
			Point p = VirtualEarthProjection.LatLongToPixels(position.latitude, position.longitude, 20);
			poi.setPoint(p.x, p.y);
			poi.setmName(getTitle(), true);
			return poi;
		}
	}
}
