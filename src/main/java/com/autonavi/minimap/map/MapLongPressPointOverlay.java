/*
 * Keeps at most one marker for a long-pressed map point, looks up its address by reverse geocoding
 * and hands the result to a listener. setPoint replaces any existing marker, stores an Item as the
 * marker's object and starts the request. When the response arrives, onRequestFinished updates
 * that Item only if its marker is still the current one, then calls onComplete. A failed request
 * calls onError and shows a toast. The Item's status picks which info window getInfoWindow builds,
 * and clicks on the window's action views reach the Item through view tags holding the marker.
 * clear, which also runs on every map click, removes the marker.
 */
package com.autonavi.minimap.map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.model.BitmapDescriptorFactory;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.maps.model.Marker;
import com.obnofen.api.maps.model.MarkerOptions;
import com.autonavi.cmccmap.R;
import com.autonavi.cmccmap.net.ap.dataentry.rgeocode.RGeoCodeBean;
import com.autonavi.cmccmap.net.ap.dataentry.rgeocode.RGeoCodeResultBean;
import com.autonavi.cmccmap.net.ap.utils.RgeocodeHelper;
import com.autonavi.minimap.MapStatic;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.util.VirtualEarthProjection;
import com.autonavi.navi.tools.NaviUtilTools;
import com.obdetra.jalnovio.poi_detail.PoiDetailActivity;

public class MapLongPressPointOverlay extends Overlay implements View.OnClickListener {
	/**
	 * The single marker shown by this overlay; null when none is shown.
	 */
	private Marker mMarker;
	/**
	 * The latest geocode entry, written by the request callback and read right after by
	 * onRequestFinished.
	 */
	private RGeoCodeBean resultbean;
	
	/**
	 * Set by the owning layout; when it is null, results and errors are not forwarded.
	 */
	OnMapLongpressInfoListener mOnMapLongpressInfoListener;

	public MapLongPressPointOverlay(Context ctx, MapView mapView, Map amap) {
		super(ctx, mapView, amap);
	}

	@Override
	public void clear() {
		super.clear();
		if (null != mMarker) {
			mMarker.remove();
			mMarker = null;
		}
	}

	@Override
	public void setVisible(boolean visibility) {
		super.setVisible(visibility);
		if (null != mMarker) {
			mMarker.setVisible(visibility);
		}
	}

	/**
	 * 判断点击的是否为本图层的标记
	 */
	@Override
	public boolean checkEventMarker(Marker marker) {
		// Only the current marker matches, and only while the overlay is visible.
		return (isVisible()&&null != mMarker&& marker.equals(mMarker));
	}
	
	@Override
	public boolean onMarkerClick(Marker maker) {
		return true;
	}

	public void setPoint(LatLng latlng) {
		// While the overlay is hidden this does nothing: no marker is added and no request is
		// made.
		if(isVisible()) {
			// Clearing first keeps the one-marker rule and stops the callback of an earlier
			// request from matching.
			this.clear();
			Item item = new Item(latlng);
			Marker marker = mMap.addMarker(new MarkerOptions().position(item.getPosition()).icon(BitmapDescriptorFactory.fromBitmap(getBitmapByIconId(item.getIcon()))).title(""));
			marker.setObject(item);
			this.mMarker = marker;
			startRequest(mMarker);
		}
	}
	
	private void startRequest(final Marker marker) {
		Item item = (Item) marker.getObject();
		// getPoint gives level-20 pixel coordinates, which are turned into a location for the
		// reverse-geocode request.
		final GeoPoint point = item.getPoint();

		 //请求数据
		RgeocodeHelper.newInstance().request(mContext, NaviUtilTools.geoPointToLocation(new GeoPoint(point.x, point.y), ""), new RgeocodeHelper.OnRgeocodeListenner() {	
			@Override
			public void onReqStart() {
			}
			@Override
			public void onReqEnd() {
			}
			@Override
			public void onReqRecived(RGeoCodeResultBean result) {
				// Only the first entry of the result list is used.
				resultbean = result.getResult().get(0);
				// The lookup counts as successful only when that entry has a non-empty desc.
				onRequestFinished(marker, resultbean != null && resultbean.getDesc() != null && resultbean.getDesc().length()>0);
			}
			@Override
			public void onReqError() {
				onRequestError(marker);
			}
		});
	}
	
	private void onRequestFinished(Marker maker, boolean success) {
		Item item = (Item)maker.getObject();
		// A result that arrives after clear() or after the marker was replaced is dropped.
		if (item != null && null != mMarker && maker.equals(mMarker)) {
			// On failure name and desc become null, so the title falls back to "地图指定位置" and the
			// snippet to "".
			item.setName(success ? resultbean.getDesc() : null);
			item.setDesc(success ? resultbean.getNear() : null);
			// Must follow setName and setDesc. initTitle only uses mName once the status is
			// REQUESTED, so this call is what replaces "正在获取地址..." with the looked-up name.
			item.setStatus(Item.STATUS_REQUESTED);
			// A window opened during the request was built for the old status, so it is hidden
			// rather than left stale.
			if(mMarker.isInfoWindowShown()){
				mMarker.hideInfoWindow();
			}
			if(mOnMapLongpressInfoListener!=null){
				// The POI carries the new title as its name, and the snippet is passed as the
				// description.
				mOnMapLongpressInfoListener.onComplete(maker, success,item.toPoi(),item.getSnippet());
			}
		}
	}
	
	private void onRequestError(Marker maker) {
		Item item = (Item)maker.getObject();
		if (item != null) {
			if(mOnMapLongpressInfoListener!=null){
				mOnMapLongpressInfoListener.onError(maker, item.toPoi());
			}
			String errorMsg = MapStatic.getAPNType() == -1 ? 
					mContext.getString(R.string.data_error) : mContext.getString(R.string.net_error);
					Toast.makeText(mContext, errorMsg, Toast.LENGTH_LONG).show();
		}
	}
	
	
	@Override
	public void onMapClick(LatLng latlng) {
		// Any tap on the map removes the marker.
		this.clear();
	}
	
	@Override
	public View getInfoWindow(Marker maker) {
		View view = null;
		Item item = (Item)maker.getObject();
	
		// While the request runs, only a title tip is shown. Afterwards a tip with a snippet and
		// four action views is built, each view tagged with the marker so onClick can reach its
		// Item.
		if (item.getStatus() == Item.STATUS_REQUESTING) {
			view = ((Activity)mContext).getLayoutInflater().inflate(R.layout.text_tip, mMapView, false);
			((TextView)view.findViewById(R.id.mypos_tip_item_title)).setText(item.getTitle());
		} else {
			view = ((Activity)mContext).getLayoutInflater().inflate(R.layout.overlay_tip, mMapView, false);
			((TextView)view.findViewById(R.id.tip_item_title)).setText(item.getTitle());
			TextView snippetView = (TextView)view.findViewById(R.id.tip_item_snippet);
			// The snippet is empty when no desc came back; the view is then hidden instead of
			// showing blank text.
			if (item.getSnippet().isEmpty()) {
				snippetView.setVisibility(View.GONE);
			} else {
				snippetView.setText(item.getSnippet());
			}
			View roundView = view.findViewById(R.id.tip_round_layout);
			roundView.setTag(maker);
			roundView.setOnClickListener(this);
			View markView = view.findViewById(R.id.tip_error_location_layout);
			markView.setTag(maker);
			markView.setOnClickListener(this);
			((TextView)view.findViewById(R.id.tip_error_location)).setText("地点标注");
			((ImageView)view.findViewById(R.id.tip_error_icon)).setBackgroundResource(R.drawable.tip_userp);
			View routeView = view.findViewById(R.id.tip_route_layout);
			routeView.setTag(maker);
			routeView.setOnClickListener(this);
			View shareView = view.findViewById(R.id.tip_share_layout);
			shareView.setTag(maker);
			shareView.setOnClickListener(this);
		}
		
		return view;
	}
	
	@Override
	public View getInfoContents(Marker maker) {
		// Returns null because getInfoWindow supplies the whole window.
		return null;
	}

	@Override
	public void onInfoWindowClick(Marker maker) {
		Item item = (Item)maker.getObject();
		// Clicks on the window before the lookup finishes are ignored.
		if (item.getStatus() == Item.STATUS_REQUESTED) {
			onDetail(item);
			maker.hideInfoWindow();
		}
	}
	
	@Override
	public void onClick(View view) {
		// The tag is the marker set on each action view in getInfoWindow.
		Marker maker = (Marker)view.getTag();
		
		Item item = (Item)maker.getObject();
		
		switch (view.getId()) {
		case R.id.tip_round_layout:
			onAround(item);
			break;
			
		case R.id.tip_error_location_layout:
			onLocationMark(item);
			break;
			
		case R.id.tip_route_layout:
			onRoute(item);
			break;
			
		case R.id.tip_share_layout:
			onShare(item);
			break;
		default:
			break;
		}
	}
	//进入详情页
	private void onDetail(Item item) {
		// The detail screen receives the POI under "DETAIL_POI", ISGeoCode=true and
		// userPunctuation "longpress".
		Bundle bundle = new Bundle();
		POI poi = item.toPoi();
		bundle.putSerializable("DETAIL_POI", poi);
		boolean ISGeoCode = true;
		bundle.putBoolean("ISGeoCode", ISGeoCode);
		bundle.putString("userPunctuation", "longpress");
		Intent intent = new Intent();
		intent.putExtras(bundle);
		intent.setClass(mContext, PoiDetailActivity.class);
		mContext.startActivity(intent);
	}
	//周边
	private void onAround(Item item) {
		OverlayHelper.onAround(mContext, item.toPoi());
	}
	//地点标注
	private void onLocationMark(Item item) {
		OverlayHelper.onLocationMarkFromMap(mContext, item.toPoi());
	}
	//线路
	private void onRoute(Item item) {
		OverlayHelper.onRoute(mContext, item.toPoi());
	}
	//分享
	private void onShare(Item item) {
		OverlayHelper.onShare(mContext, item.toPoi());
	}

	/**
	 * Per-marker state. Title and snippet are derived fields, recomputed whenever name, desc or
	 * status changes. A new Item has status REQUESTING, title "正在获取地址..." and snippet "". After
	 * setName("X") and setStatus(REQUESTED) the title becomes "X".
	 */
	class Item {
		public static final int STATUS_REQUESTING = 1;
	    public static final int STATUS_REQUESTED = 2;
		
		private LatLng mPosition = null;
		private int mIcon = -1;
		private String mName = null;
		private String mDesc = null;
		private int mStatus = Item.STATUS_REQUESTING;
		
		private String mTitle = null;
		private String mSnippet = null;
		
		
		public Item(LatLng position) {
			this.mPosition = position;
			this.mIcon = R.drawable.map_icon_biaoji;
			initTitle();
			initSnippet();
		}
		
		private void initTitle() {
			if (mStatus == Item.STATUS_REQUESTING) {
				mTitle = "正在获取地址...";
			} else if (mStatus == Item.STATUS_REQUESTED) {
				// A null or empty name falls back to "地图指定位置".
				mTitle = mName!=null&&!mName.isEmpty() ? mName : "地图指定位置";
			}
		}
		
		private void initSnippet() {
			if (mStatus == Item.STATUS_REQUESTING) {
				mSnippet = "";
			} else if (mStatus == Item.STATUS_REQUESTED) {
				mSnippet = mDesc!=null&&!mDesc.isEmpty() ? mDesc : "";
			}
		}
		
		
		public LatLng getPosition() {
			return mPosition;
		}
		
		public int getIcon() {
			return mIcon;
		}
		
		public String getTitle() {
			return mTitle;
		}
		
		public String getSnippet() {
			return mSnippet;
		}
		
		public void setName(String name) {
			this.mName = name;
			initTitle();
		}
		
		public void setDesc(String desc) {
			this.mDesc = desc;
			initSnippet();
		}
		
		public void setStatus(int status) {
			this.mStatus = status;
			initTitle();
			initSnippet();
		}
		
		public int getStatus() {
			return mStatus;
		}
		
		/**
		 * 获取GeoPoint
		 */
		public GeoPoint getPoint() {
			// Projects latitude and longitude to pixel coordinates at level 20, the same
			// conversion MapMarkLayout and MapMarkPointLayout apply. The GeoPoint holds these
			// pixels, not degrees.
			Point pixelPos = VirtualEarthProjection.LatLongToPixels(mPosition.latitude, mPosition.longitude, 20);			
			return new GeoPoint(pixelPos.x, pixelPos.y);
		}
		
		/**
		 * 转换为POI
		 */
		public POI toPoi() {
			// The name is the current title, so a POI built before the lookup finishes is named
			// "正在获取地址...".
			POI poi = new POI();
			poi.setmName(mTitle, true);
			poi.setPoint(getPoint());
			poi.setUserPunction("longpress");
			return poi;
		}
	}

	public OnMapLongpressInfoListener getOnMapLongpressInfoListener() {
		return mOnMapLongpressInfoListener;
	}

	public void setOnMapLongpressInfoListener(
			OnMapLongpressInfoListener onMapLongpressInfoListener) {
		this.mOnMapLongpressInfoListener = onMapLongpressInfoListener;
	}
	
	/**
	 * 反查数据回调接口
	 */
	public interface OnMapLongpressInfoListener {
		/**
		 * 反查结束
		 * @param marker 图标
		 * @param success 是否成功
		 * @param poi 反查到的数据
		 * @param desc 具体描述
		 */
		public void onComplete(Marker marker, boolean success,POI poi,String desc);
		/**
		 * 反查出错
		 * @param marker
		 * @param poi
		 */
		public void onError(Marker marker, POI poi);
	}
}
