/*
 * Shows food points from a DishLiveOverlay on the map and reloads them from the server after the
 * map loads and after each camera move ends. onStart and onStop attach and detach this layout as
 * the overlay's marker-show listener and show or hide the overlay. mVisible keeps the requested
 * visibility across a stop. Tapping a marker below zoom 14 only zooms in on it; at zoom 14 or more
 * the marker's food item is opened in DishLiveShowFragment after a forced login. When a reply is
 * empty and no markers are on the map, or when the request fails, a no-food tip dialog is shown.
 */
package com.autonavi.minimap.map;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.autonavi.cmccmap.R;
import com.autonavi.cmccmap.dish_live.fragment.DishLiveShowFragment;
import com.autonavi.cmccmap.login.CMLoginManager;
import com.autonavi.cmccmap.login.LogInStatus;
import com.autonavi.cmccmap.login.LoginListener;
import com.autonavi.jalnovio.net.ap.HttpResponseAp;
import com.autonavi.cmccmap.net.ap.builder.dish_live.GetMapDishLiveRequesterBuilder;
import com.autonavi.jalnovio.net.ap.dataentry.dish_live.GetMapDishLiveResultBean;
import com.autonavi.cmccmap.net.ap.listenner.ApHandlerListener;
import com.autonavi.cmccmap.net.ap.requester.dish_live.GetMapDishLiveRequester;
import com.autonavi.jalnovio.ui.dialog.factory.OneBlueBtnTipDialogBuilder;
import com.autonavi.minimap.MapStatic;
import com.obnofen.api.maps.CameraUpdateFactory;
import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.model.CameraPosition;
import com.obnofen.api.maps.model.Marker;

import java.util.List;

/**
 * @file MapDishLiveLayout.java
 * @brief 美食图层
 */
public class MapDishLiveLayout extends MapLayout implements Overlay.OnMarkerShowListener {
	DishLiveOverlay mDishLiveOverlay = null;
	GetMapDishLiveRequester mGetMapDishLiveRequester = null;
	/**
	 * Holds the visibility last passed to setVisible, so onStart can restore it after onStop has
	 * hidden the overlay.
	 */
	int mVisible = View.VISIBLE;
	public MapDishLiveLayout( FragmentActivity activity, MapView mapview, Map map, DishLiveOverlay dishLiveOverlay) {
		super(activity,mapview,map);
		mDishLiveOverlay = dishLiveOverlay;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		mDishLiveOverlay.setVisible(mVisible ==View.VISIBLE);
		mDishLiveOverlay.addMarkerShowListenner(this);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		mDishLiveOverlay.setVisible(false);
		mDishLiveOverlay.removeMarkerShowListenner(this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		mDishLiveOverlay.clear();
	}
	
	@Override
	public void setVisible(int visibility) {
		mVisible = visibility;
		mDishLiveOverlay.setVisible(mVisible ==View.VISIBLE);
	}
	
	@Override
	public boolean isVisible() {
		return mVisible == View.VISIBLE ;
	}
	
	@Override
	public void onMarkerShow(int category, Marker marker, Overlay.OnMarkerShowListener.SHOW_TYPE type) {
		CameraPosition cp = mMap.getCameraPosition();
		if(cp==null  ) return ;
		// Works in two taps: at zoom 12 a tap animates to zoom 14 centred on the marker, and a
		// second tap at zoom 14 opens the detail page.
		if(cp.zoom < 14){
			//缩放至14级以上
			mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), 14));
		}else{
			if(marker!=null && marker.getPosition()!=null){
				String lnglat = marker.getPosition().longitude+" "+marker.getPosition().latitude;
			}
			// The marker's object must be a MarkerObject whose data is a FoodListBean; markers
			// without data are ignored.
			MarkerObject mo = (MarkerObject) marker.getObject();
			if( mo!=null && mo.getData()!=null ){
				goIntoDishLiveShow( (GetMapDishLiveResultBean.FoodListBean) mo.getData() );
			}
		}
	}
	
	@Override
	public void onMapLoaded() {
		super.onMapLoaded();
		requestDishLiveInfo();
	}
	
	@Override
	public void onCameraChangeFinish(CameraPosition poistion) {
		super.onCameraChangeFinish(poistion);
		requestDishLiveInfo();
	}

	/**
	 * 请求美食数据
	 */
	private void requestDishLiveInfo() {
		// No request is made while getAPNType reports -1.
		if(MapStatic.getAPNType() == -1){
			return;
		}
		// The requester for the previous camera view is aborted before a new one is built from the
		// current map, so this layout keeps only one requester.
		if(mGetMapDishLiveRequester != null){
			mGetMapDishLiveRequester.abort();
		}
		mGetMapDishLiveRequester = new GetMapDishLiveRequesterBuilder(getActivity()).useMapVision(mMap).build();
		mGetMapDishLiveRequester.request(new ApHandlerListener<Context, GetMapDishLiveResultBean>(mActivity) {
			
			@Override
			public void onUIStart() {
				//请求开始
			}
			
			@Override
			public void onUIFinished(HttpResponseAp<GetMapDishLiveResultBean> response) {
				//正常结果
				if(response!=null){
					GetMapDishLiveResultBean data = response.getInput();
					if(data != null){
						List<GetMapDishLiveResultBean.FoodListBean> list = data.getFoodList();
						// && binds tighter than ||, so the tip appears only when the reply has no
						// items and the overlay holds no markers. For example, an empty list with
						// five markers already shown still goes to addData.
						if( list!=null && list.size() != 0   || mDishLiveOverlay.markerSize()!=0){
							mDishLiveOverlay.addData(list);
						}else{
							showEmptyInfo();
						}
					}
				}
			}
			
			// Any request error shows the same no-food tip as an empty reply.
			@Override
			public void onUIError(Exception e, int errorCode) {
				//错误结果
				showEmptyInfo();
			}
			
			@Override
			public void onUIEnd() {
				//请求结束
			}
		});
	}

	/**
	 * 显示附近无美食tip
	 */
	private void showEmptyInfo() {
		OneBlueBtnTipDialogBuilder.getBuilder(mActivity)
		.setMsg(R.string.dl_no_dishlive_around)
		.setButtonText(R.string.i_know)
		.build().show();
	}

	/**
	 * 进入现场界面
	 * @param foodListBean
	 */
	private void goIntoDishLiveShow(final GetMapDishLiveResultBean.FoodListBean foodListBean){
		// Opening the page requires login. Only a successful login continues; a failed login does
		// nothing.
		CMLoginManager.instance().forceLogin(new LoginListener() {
			
			@Override
			public void onLoginSuccess() {
				// Skips the fragment switch if the activity is finishing by the time login
				// returns. The third argument of newInstance is passed as an empty string.
				if( !mActivity.isFinishing() ){
					Fragment fragment =  DishLiveShowFragment.newInstance( 
							foodListBean.getPoiId(), 
							foodListBean.getPoiName(), 
							"", 
							foodListBean.getPoiLngLat()	);
					goFragment(fragment, "DishLiveShowFragment", "DishLiveShowFragment");
				}
			}
			
			@Override
			public void onLoginFailed(LogInStatus status) {
				
			}
		});
		
	}
}
