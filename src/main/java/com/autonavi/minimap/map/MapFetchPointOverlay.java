/*
 * Places a single picked-point marker on the map and turns it into a POI for an
 * OnRequestOverListener, using reverse geocoding for the address. A LatLng goes through the
 * private setPoint, which adds the marker, shows its info window and starts a reverse-geocode
 * request. The reply or the error then sets the Item's status to requested, and onDetail hands the
 * Item's POI to the listener. A POI goes straight to the listener without a request, and the
 * camera then zooms to 16. mCategory, set through setCategory, decides the home and company flags
 * that are passed along. A waiting dialog is shown during the request, and a map click removes the
 * marker.
 */
package com.autonavi.minimap.map;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.autonavi.cmccmap.R;
import com.autonavi.cmccmap.net.ap.dataentry.rgeocode.RGeoCodeBean;
import com.autonavi.cmccmap.net.ap.dataentry.rgeocode.RGeoCodeResultBean;
import com.autonavi.cmccmap.net.ap.utils.RgeocodeHelper;
import com.autonavi.jalnovio.ui.dialog.CustomWaitingDialog;
import com.autonavi.jalnovio.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.util.VirtualEarthProjection;
import com.autonavi.navi.tools.NaviUtilTools;
import com.obnofen.api.maps.CameraUpdateFactory;
import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.model.BitmapDescriptorFactory;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.maps.model.Marker;
import com.obnofen.api.maps.model.MarkerOptions;

public class MapFetchPointOverlay extends Overlay {
	/**
	 * Chooses which of the home and company flags are set around listener calls. The default,
	 * GEOCODEINFO_BASE, leaves both false after a geocode reply.
	 */
	private int mCategory = GEOCODEINFO_BASE;
	public static final int GEOCODEINFO_BASE = 1;
	public static final int GEOCODEINFO_HOMESETTING = 2;
	public static final int GEOCODEINFO_COMPANYSETTING = 3;
	public static final int GEOCODEINFO_FAVORITES = 4;
	OnRequestOverListener mListenr = null;
	/**
	 * The only marker this overlay owns. clear removes it, so at most one picked point is on the
	 * map.
	 */
	private Marker mMarker;
	private boolean isSetHome = false;
	private boolean isSetCompany = false;
	/**
	 * isStrat and isEnd are never assigned in this class and stay false in every listener call.
	 */
	private boolean isStrat = false;
	private boolean isEnd = false;
	/**
	 * Created in onReqStart of the geocode request and dismissed by onReqEnd, onDetail or
	 * dissmissDialog.
	 */
	private CustomWaitingDialog mDialog = null;

	public MapFetchPointOverlay(Context context, MapView view, Map map) {
		super(context, view, map);
	}

	@Override
	public void clear() {
		super.clear();
		if (mMarker != null) {
			mMarker.remove();
			mMarker = null;
		}

	}
	
	public void dissmissDialog(){
	    if(mDialog!=null&&mDialog.isShowing()){
	    	mDialog.dismiss();
	    }
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if (mMarker != null)
			mMarker.setVisible(visible);
	}

	@Override
	public boolean checkEventMarker(Marker marker) {
		if (!isVisible())
			return false;

		// Claims a marker event only for its own marker and only while the overlay is visible.
		if (mMarker != null && marker.equals(mMarker))
			return true;
		else
			return false;
	}

	public void setPoint(LatLng latlng) {
		if(latlng == null){
			return;
		}
		// Item.STATUS_INIT goes in as the third argument, which the private setPoint uses as the
		// Item's status, so the title starts as the tap-to-confirm prompt.
		setPoint(latlng,null,Item.STATUS_INIT);
	}

	public void setPoint(POI result) {
		if(result == null){
			return;
		}
		setPoint(result,GEOCODEINFO_HOMESETTING);
	}

	public void setPoint(LatLng  latlng, String name) {
		// GEOCODEINFO_HOMESETTING is 2, the same value as Item.STATUS_REQUESTED. The Item
		// therefore starts as requested, titled with name, or with the generic map-point text when
		// name is null or empty.
		setPoint(latlng,name,GEOCODEINFO_HOMESETTING);
	}

	private void setPoint(LatLng latlng, String name , int poiCategory) {
		if (!isVisible())
			return;
		// Clears first so the new marker replaces any earlier one; nothing happens while the
		// overlay is hidden.
		clear();
		// poiCategory becomes the Item's status here; mCategory is not used on this path.
		Item item = new Item(latlng, name , poiCategory);
		Marker marker = mMap.addMarker(new MarkerOptions().position(item
				.getPosition()));
		marker.setObject(item);
		marker.setIcon(BitmapDescriptorFactory.fromBitmap(getBitmapByIconId(item.getIcon())));

		mMarker = marker;
		mMarker.showInfoWindow();

		// The lookup runs even when a name was given. A non-empty name later overrides the POI
		// name in onDetail.
		startRequest(mMarker,name);

	}
	
private void setPoint(POI result , int poiCategory) {
	if (!isVisible())
		return;
	clear();		
	LatLng ll = new LatLng(result.getLatitude(), result.getLongitude());
	// Passing 2 as the status makes the POI's name the marker title immediately.
	Item item = new Item(ll, result.mName ,  poiCategory);
	Marker marker = mMap.addMarker(new MarkerOptions().position(item
			.getPosition()));
	marker.setObject(item);
	marker.setIcon(BitmapDescriptorFactory.fromBitmap(getBitmapByIconId(item.getIcon())));

	mMarker = marker;
	mMarker.showInfoWindow();
	
	// Only the home and company categories set a flag; favorites and every other value clear both
	// flags.
	switch (mCategory) {
	case GEOCODEINFO_HOMESETTING:
		isSetHome = true;
		isSetCompany = false;
		break;
	case GEOCODEINFO_COMPANYSETTING:
		isSetHome = false;
		isSetCompany = true;
		break;
	case GEOCODEINFO_FAVORITES:
		isSetHome = false;
		isSetCompany = false;
		
		break;
	default:
		isSetHome = false;
		isSetCompany = false;
		break;
	}
	// The POI is passed on as given, not rebuilt from the Item, and no reverse-geocode request is
	// made.
	mListenr.OnPoiSelected(result, isSetHome, isSetCompany, isStrat, isEnd);
	if(!((Activity) mContext).isFinishing()){
		if(mDialog!=null){
			mDialog.dismiss();
		}
	}
	if(mMarker != null){
		mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mMarker.getPosition(), 16));
	}
	
}

	/**
	 * Holds the first entry of the latest reverse-geocode reply; onRequestFinished reads its
	 * description and type code.
	 */
	private RGeoCodeBean resultbean;

	private void startRequest(final Marker marker , final String name ) {
		Item item = (Item) marker.getObject();
		GeoPoint geoP = item.getPoint();

		// The Item's pixel point is copied into a new GeoPoint and converted to a location for the
		// request, with an empty string as the second argument.
		RgeocodeHelper.newInstance().request(mContext, NaviUtilTools.geoPointToLocation(new GeoPoint(geoP.x, geoP.y) , ""),
				new RgeocodeHelper.OnRgeocodeListenner() {
					public void onReqStart() {
						mDialog = CmccWaitingDialogBuilder
								.buildWaitingDialog(mContext,
										R.string.sns_dialog_loading, false, null);
						mDialog.show();
					}

					public void onReqEnd() {
						if (mContext == null) {
							return;
						}
						Activity ac = (Activity) mContext;
						if (mDialog != null && mDialog.isShowing() && !ac.isFinishing()) {
							mDialog.dismiss();
						}
					}

					public void onReqError() {
						onRequestError(marker);
					}

					public void onReqRecived(RGeoCodeResultBean result) {
						RGeoCodeResultBean rGeoCodeResultBean = result;
						// Only the first entry of the result list is used. A null entry means
						// onRequestFinished does not run, and only onReqEnd closes the dialog.
						resultbean = rGeoCodeResultBean.getResult().get(0);
						if (resultbean != null) {
							// True only for a non-null description of non-zero length; otherwise
							// the Item keeps its earlier name.
							boolean hasDesc = resultbean.getDesc() != null
									&& resultbean.getDesc().length() > 0 ? true : false;
							onRequestFinished(marker , hasDesc , name);
						}
					}

				});
	}

	private void onRequestFinished(Marker marker , boolean hasDesc , String name) {

		isSetHome = false;
		isSetCompany = false;
		Item item = (Item) marker.getObject();
		if (item != null) {

			// Without a description the Item keeps its name, but its status still becomes
			// requested, so the title falls back to that name or to the generic map-point text.
			if (hasDesc) {
				item.setName(resultbean.getDesc());
				item.setPoiType(resultbean.getTypeCode());

			}
			item.setStatus(Item.STATUS_REQUESTED);
			
			// Hands the POI to the listener with both flags false, because they were reset above.
			onDetail(item , name);

			// 获得外部传递的GEOCODEINFO_ TYPE
			switch (mCategory) {
			case GEOCODEINFO_BASE:

				break;
			case GEOCODEINFO_HOMESETTING:
				isSetHome = true;
				isSetCompany = false;
					onDetail(item , name);
				
				break;
			case GEOCODEINFO_COMPANYSETTING:
				isSetHome = false;
				isSetCompany = true;
				onDetail(item , name);

				break;
			case GEOCODEINFO_FAVORITES:
				isSetHome = false;
				isSetCompany = false;
				break;
			default:
				break;

			}

			// Zooms to level 16 on the marker after the result has been delivered.
			if (mMarker != null) {
				mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
						mMarker.getPosition(), 16));
			}
		}
	}

	/**
	 * On failure the point is still offered, with no name override, so the listener gets the title
	 * and name the Item already held.
	 */
	private void onRequestError(Marker marker) {
		Item item = (Item) marker.getObject();
		if (item != null) {
			item.setStatus(Item.STATUS_REQUESTED);
			onDetail(item , null);
		}

	}

	public void setCategory(int category) {
		this.mCategory = category;

	}

	/**
	 * Any map click removes the picked point.
	 */
	@Override
	public void onMapClick(LatLng geoPoint) {

		clear();
	}

	@Override
	public View getInfoWindow(Marker marker) {
		Item item = (Item) marker.getObject();
		View popInfo = LayoutInflater.from(mMapView.getContext()).inflate(
				R.layout.text_tip, mMapView, false);

		TextView name = (TextView) popInfo
				.findViewById(R.id.mypos_tip_item_title);
		name.setText(item.getTitle());
		return popInfo;
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		Item item = (Item) marker.getObject();
		// A first tap on an unconfirmed point marks it as requesting, redraws the window to show
		// the loading text and starts the lookup. A tap after the reply sends the POI again
		// without a new request.
		if (item.getStatus() == Item.STATUS_INIT) {
			item.setStatus(Item.STATUS_REQUESTING);
			marker.showInfoWindow();
			startRequest(mMarker,null);
		} else if (item.getStatus() == Item.STATUS_REQUESTED) {
			onDetail(item , null);
		}
	}

	/**
	 * A non-empty name replaces the POI name that was built from the title. With no listener
	 * nothing happens, including the dialog dismissal.
	 */
	public void onDetail(Item item , String name) {
		if (mListenr != null) {
			POI poi = item.toPoi();
			
				if(name!=null&&!name.equals("")){
					poi.mName = name;	
				}
			
			mListenr.OnPoiSelected( poi, isSetHome, isSetCompany, isStrat, isEnd);
			// mContext is cast to Activity; the dialog is dismissed only while that activity is
			// not finishing.
			if(!((Activity) mContext).isFinishing()){
				if(mDialog!=null){
					mDialog.dismiss();
				}
			}
		}
	}

	/**
	 * Per-marker state holding the position, status and info-window title. Every change to the
	 * name or status rebuilds the title through initTitle.
	 */
	class Item {
		public static final int STATUS_INIT = 0;
		public static final int STATUS_REQUESTING = 1;
		public static final int STATUS_REQUESTED = 2;
		private LatLng mPosition;
		private String mTitle;
		private int mIcon;
		private String mName;
		private int mStatus = 0;
		private String mPoiType;

		public Item(LatLng position, String name, int status) {
			mName = name;
			mStatus = status;
			mPosition = position;
			mIcon = R.drawable.map_icon_biaoji;

			initTitle();
		}

		/**
		 * Status 0 and status 1 give fixed prompts. Status 2 uses the name, or else the generic
		 * map-point text. Any other status leaves the title unchanged.
		 */
		private void initTitle() {

			if (mStatus == STATUS_INIT) {
				mTitle = "点击确认";
			} else if (mStatus == STATUS_REQUESTING) {
				mTitle = "正在获取地址...";
			} else if (mStatus == STATUS_REQUESTED) {
				if (mName != null) {
					String str = mName.toString();
					// A caret after the first character splits the name onto two lines: "A^B^C"
					// becomes "A", a newline, then "B", and later parts are dropped. indexOf
					// greater than 0 guarantees at least two parts. A leading caret is left in
					// place.
					if (str.indexOf("^") > 0) {

						String[] text = str.split("\\^", -1);
						mName = text[0] + "\n" + text[1];

					}

				}
				if (mName != null && !mName.isEmpty()) {
					mTitle = mName;
				} else {
					mTitle = "地图上的点";
				}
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

		public void setName(String name) {
			mName = name;
			initTitle();
		}

		public void setStatus(int status) {
			mStatus = status;
			initTitle();
		}

		public int getStatus() {
			return mStatus;
		}

		public String getPoiType() {
			return mPoiType;
		}

		public void setPoiType(String poiType) {
			this.mPoiType = poiType;
		}

		/**
		 * Projects the position to pixel coordinates with 20 as the third argument; startRequest
		 * and toPoi both use this point.
		 */
		public GeoPoint getPoint() {
			Point p = VirtualEarthProjection.LatLongToPixels(mPosition.latitude,
					mPosition.longitude, 20);
			GeoPoint geoP = new GeoPoint(p.x, p.y);

			return geoP;
		}

		public POI toPoi() {
			POI poi = new POI();
			// The title becomes the POI name and the stored name becomes its address, both set
			// with true as the second argument.
			poi.setmName(mTitle, true);
			poi.setmAddr(mName, true);
			poi.setAmapTypeCode(mPoiType);
			poi.setPoint(getPoint());
			return poi;
		}

	}

	public interface OnRequestOverListener {
		public void OnPoiSelected(POI item, boolean isHome, boolean isCompany,
				boolean isStrart, boolean isEnd);
	}

	public OnRequestOverListener getListener() {
		return mListenr;
	}

	public void setListener(OnRequestOverListener listener) {
		this.mListenr = listener;
	}
}
