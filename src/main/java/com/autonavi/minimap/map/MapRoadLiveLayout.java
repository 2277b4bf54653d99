/*
 * Shows road live sections as markers on a RoadLiveOverlay and opens a live view for a chosen one.
 * Sections are fetched for the current map view when the map loads and again after every camera
 * move, and each new request replaces the one held. A non-empty reply is added to the overlay,
 * while an empty or failed one brings up a tip dialog. Showing a marker first zooms in; once the
 * map is close enough, it asks for login and then opens the display fragment. onCreate and
 * onDestroy add and remove the marker listener, and onStart and onStop show and hide the overlay.
 */
package com.autonavi.minimap.map;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.CameraUpdateFactory;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.model.CameraPosition;
import com.obnofen.api.maps.model.Marker;
import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.login.LoginManager;
import com.autonavi.jalnovio.net.ap.HttpResponseAp;
import com.autonavi.jalnovio.net.ap.builder.road_live.GetRoundRoadEventRequeterBuilder;
import com.autonavi.jalnovio.net.ap.dataentry.road_live.RoundRoadEventBean;
import com.autonavi.cmccmap.net.ap.listenner.ApHandlerListener;
import com.autonavi.cmccmap.net.ap.requester.road_live.GetRoundRoadEventRequeter;
import com.autonavi.jalnovio.roadlive.fragment.RoadLiveDisplayFragment;
import com.autonavi.jalnovio.ui.dialog.factory.OneBlueBtnTipDialogBuilder;
import com.autonavi.minimap.MapStatic;

import java.util.List;

public class MapRoadLiveLayout extends MapLayout implements Overlay.OnMarkerShowListener{

    private GetRoundRoadEventRequeter mRoadLiveInfoRequester;

    RoadLiveOverlay mRoadLiveOverlay	= null;
	/**
	 * A marker opens the live view only at zoom 14 or more; the zoom-in step in onMarkerShow uses
	 * the same value.
	 */
	public static final float DEF_SHOW_ZOOM = 14f;
	
	
	public MapRoadLiveLayout(FragmentActivity activity, MapView mapView, Map amap, RoadLiveOverlay mRoadLiveOverly) {
		super(activity, mapView, amap);
		mRoadLiveOverlay = mRoadLiveOverly;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		mRoadLiveOverlay.setVisible(true);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		mRoadLiveOverlay.setVisible(false);
	}
	
	@Override
	public void onMapLoaded() {
		super.onMapLoaded();
		requestRoadLiveInfo();
	}
	
	@Override
	public void setVisible(int visible) {
		// Only VISIBLE shows the overlay; INVISIBLE and GONE both hide it.
		mRoadLiveOverlay.setVisible(visible == View.VISIBLE);
	}

	@Override
	public boolean isVisible() {
		// Always false, whatever the overlay shows.
		return false;
	}
	
	@Override
	public void onCameraChangeFinish(CameraPosition cameraposition) {
		super.onCameraChangeFinish(cameraposition);
		// Each finished camera move fetches sections again for the new view.
		requestRoadLiveInfo();
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		mRoadLiveOverlay.addMarkerShowListenner(this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		mRoadLiveOverlay.removeMarkerShowListenner(this);
		mRoadLiveOverlay.clear();
	}
	
	
	@Override
	public void onMarkerShow(int index, Marker marker, Overlay.OnMarkerShowListener.SHOW_TYPE show_type) {
		// Nothing happens when there is no camera position. At zoom 12 the map animates to the
		// marker at zoom 14; a later show at 14 passes the check and opens the live view.
		CameraPosition pos = mMap.getCameraPosition();
		if(pos != null){
			// Zoom in to the marker first; open the live view only once close enough
			if(pos.zoom < DEF_SHOW_ZOOM){
				mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), 14f));
			} else {
				String location = "";
				if(marker != null && marker.getPosition() != null){
					double longitude = marker.getPosition().longitude;
					double latitude = marker.getPosition().latitude;
					// Sent as longitude, a space, then latitude; it stays empty when the marker
					// has no position.
					location = longitude+" "+latitude;
				}
				// The marker's data is cast to a section bean, as added by addData; a marker
				// without data is ignored.
				MarkerObject mo = (MarkerObject) marker.getObject();
				if(mo != null && mo.getData() != null){
					
					RoundRoadEventBean.SectionListBean sl = (RoundRoadEventBean.SectionListBean) mo.getData();
					goIntoRoadLiveShare(sl, location);
				}
			}
		}
	}
	
	
	private void goIntoRoadLiveShare(final RoundRoadEventBean.SectionListBean bean,final String locLnglat){
		LoginManager.instance().forceLogin(new LoginManager.LoginListener() {
			
			@Override
			public void onLoginSuccess() {
				// The fragment opens only after a successful login and only while the activity is
				// not finishing; a failed login does nothing.
				if(!mActivity.isFinishing()){
					goFragment(RoadLiveDisplayFragment.newInstance(bean.getRoadId(),bean.getRoadName(), bean.getSectionName(), locLnglat),"RoadLiveDisplayFragment", "RoadLiveDisplayFragment");
				}
			}
			
			@Override
			public void onLoginFailed() {
				
			}
		});
	}
	
	private void requestRoadLiveInfo() {
		// When getAPNType returns -1, no request is made and the overlay keeps its current
		// markers.
		if (MapStatic.getAPNType() != -1) {
			
			if(mRoadLiveInfoRequester != null){
				mRoadLiveInfoRequester.abort();
			}
			
			// The builder takes the map through useMapVision, so each request is built against the
			// map as it stands at this call.
			mRoadLiveInfoRequester = new GetRoundRoadEventRequeterBuilder(mActivity)
			.useMapVision(mMap)
			.build();
			mRoadLiveInfoRequester.request(new ApHandlerListener<Context, RoundRoadEventBean>(mActivity) {

				@Override
				public void onUIStart() {
										
				}

				@Override
				public void onUIFinished(HttpResponseAp<RoundRoadEventBean> response) {
					if(response != null){
						RoundRoadEventBean bean = response.getInput();
						if(bean != null){
							List<RoundRoadEventBean.SectionListBean> sectionList = bean.getSectionList();
							// A null response or bean changes nothing. A null or empty list shows
							// the tip dialog, which can happen after any camera move.
							if(sectionList != null && sectionList.size() != 0){
								mRoadLiveOverlay.addData(sectionList);
							}else {
								showEmptyInfo();
							}
						}
					}
				}

				@Override
				public void onUIEnd() {
				}

				@Override
				public void onUIError(Exception e, int viewId) {
					showEmptyInfo();
				}
			});
		}
	}
	
	/**
	 * Builds and shows a new one-button tip with the no-road-live message on every call.
	 */
	private void showEmptyInfo() {
		OneBlueBtnTipDialogBuilder.getBuilder(mActivity)
		.setMsg(R.string.rdlv_no_roadlive)
		.setButtonText(R.string.i_know)
		.build()
		.show();
	}
	
}
