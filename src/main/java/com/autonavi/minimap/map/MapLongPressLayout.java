/*
 * Shows the address of a long-pressed map point in a single POI card and sends the card's buttons
 * to detail, navigation, nearby, route, feedback and punction screens. The layout registers itself
 * as the overlay's result listener. setPoint asks the overlay to drop a marker, puts the card into
 * a "fetching address" state and tags the card with the point. onComplete later fills in the name
 * and address. hideLongPressInfo, also run from onStop, hides the card and removes the marker, and
 * each show or hide is reported to an optional OnMapLongPressInfoShowListener.
 */
package com.autonavi.minimap.map;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;
import android.content.Intent;

import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.maps.model.Marker;
import com.autonavi.cmccmap.R;
import com.autonavi.cmccmap.act.TaoJinDataProvider;
import com.autonavi.jalnovio.login.LoginManager;
import com.autonavi.jalnovio.ui.PoiInMapSingleCardView;
import com.autonavi.jalnovio.ui.RoutePlanManageFragment;
import com.autonavi.jalnovio.ui.fragment.AroundSearchFragment;
import com.autonavi.jalnovio.ui.fragment.PoiDetailFragment;
import com.autonavi.minimap.MapStatic;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.navi.NaviStartLayout;
import com.autonavi.minimap.poidetail.PoiDetailErrorActivity;

public class MapLongPressLayout extends MapLayout implements
PoiInMapSingleCardView.OnPoiItemSinageInteractionListener, 
MapLongPressPointOverlay.OnMapLongpressInfoListener {
	
	/**
	 * The overlay that places the long-press marker and runs the address lookup; it is handed in
	 * by the caller rather than created here.
	 */
	private MapLongPressPointOverlay mLongPressPointOverlay = null;
	private PoiInMapSingleCardView mSingleCardView = null;
	private OnMapLongPressInfoShowListener mOnMapLongPressInfoShowListener = null;
	/**
	 * 上次长按手势点位信息
	 */
	private LatLng mLastPos = null;
	/**
	 * The card is looked up by containerId inside view and cast, so that id must name a
	 * PoiInMapSingleCardView.
	 */
	public MapLongPressLayout(FragmentActivity activity, MapView mapView,
			Map aMap,MapLongPressPointOverlay longPressPointOverlay,View view,int containerId) {
		super(activity, mapView, aMap);
		init((PoiInMapSingleCardView)view.findViewById(containerId),longPressPointOverlay);
	}
	
	/**
	 * Registering this layout on the overlay is what routes lookup results into onComplete and
	 * onError.
	 */
	private void init(PoiInMapSingleCardView singleCardView,MapLongPressPointOverlay longPressPointOverlay){
		mLongPressPointOverlay = longPressPointOverlay;
		mSingleCardView = singleCardView;
		//注册Layout的接口
		mLongPressPointOverlay.setOnMapLongpressInfoListener(this);
	}
	
	@Override
	public void setVisible(int visible) {
		mSingleCardView.setVisibility(visible);
	}

	@Override
	public boolean isVisible() {
		// Reads only the card's visibility, unlike isLongPressInfoShow, which also checks that the
		// card is tagged with the last point.
		return mSingleCardView.getVisibility() == View.VISIBLE ? true : false;
	}

	@Override
	public void onComplete(Marker maker, boolean success, POI poi,
			String desc) {		
		//显示响应信息
		mSingleCardView.setVisibility(View.VISIBLE);
		// The province part is cut from the name before display (see splitProvince).
		String pointName = splitProvince(poi.getmName());
		mSingleCardView.setPoiName(pointName);
		mSingleCardView.setPoiAddress(desc);
		// The description is written into the POI as its address, so the detail, nearby and route
		// actions receive it along with the name.
		poi.mAddr = desc;
		mSingleCardView.setPoiObj(poi);
		triggerLongPressInfoShow(true);
	}
	
	/**
	 * Returns the segment after the first 省. For example, "A省B市" splits into ["A", "B市"] and gives
	 * "B市". With a second 省 only the middle segment is kept: "A省B省C" gives "B". A name ending in 省
	 * splits into one element, because split drops trailing empty strings, so it is returned
	 * unchanged.
	 */
	private String splitProvince(String desc) {
		String address = desc;
		
		if (desc.contains("省")) {
			String[] addrs = desc.split("省");
			if (addrs.length > 1) {
				address = addrs[1];
			}
		}
		
		return  address;
	}
	
	@Override
	public void onError(Marker maker, POI poi) {
		// An APN type of -1 selects the data_error text; any other value selects net_error.
		int errorMsgId = MapStatic.getAPNType() == -1 ? R.string.data_error : R.string.net_error;
		Toast.makeText(mActivity, mActivity.getString(errorMsgId), Toast.LENGTH_LONG).show();
	}

	@Override
	public void onPoiClicked(POI poi) {
		if(poi!=null) {
			// Same call as onDetail: the POI's name and object, zero for both numeric arguments
			// and null last.
			goFragment(PoiDetailFragment.newInstance(poi.getmName(), poi,
					0, 
					0, 
					null), "PoiDetailFragment", "PoiDetailFragment");
		}
	}

	@Override
	public void onPoiNavi(POI poi) {
		new NaviStartLayout(mActivity).start(poi.getLatLngPoint());
	}

	/**
	 * 进入该点的纠错页面
	 */
	@Override
	public void onFeedBack(POI poi) {
		// The feedback screen receives flag=true and the POI under "Point", the same keys
		// MapMarkPointLayout puts into its Bundle for this activity.
		Intent intent = new Intent(mActivity, PoiDetailErrorActivity.class);
		intent.putExtra("flag", true);
		intent.putExtra("Point", poi);
		mActivity.startActivity(intent);
	}

	@Override
	public void onNearby(POI poi) {
		goFragment(AroundSearchFragment.newInstance(poi), "AroundSearchFragment", "AroundSearchFragment");
	}

	@Override
	public void onLines(POI poi) {
		if(poi!=null) {
			goFragment(RoutePlanManageFragment.newInstance(poi),
					"RoutePlanManageFragment", "RoutePlanManageFragment");
		}
	}

	@Override
	public void onPoiShare(POI poi) {
	}

	@Override
	public void onDetail(POI poi) {
		if(poi!=null) {
			goFragment(PoiDetailFragment.newInstance(poi.getmName(), poi,
					0, 
					0, 
					null), "PoiDetailFragment", "PoiDetailFragment");
		}
	}
	
	@Override
	public void onPoiPunction(final POI poi) {
		if(poi != null) {
			// The punction action runs only from the login success callback; a failed login does
			// nothing.
			LoginManager.instance().forceLogin(new LoginManager.LoginListener() {
				@Override
				public void onLoginSuccess() {
					TaoJinDataProvider.getInstance().taoJinFunctionEmitter("addmap", getActivity(),poi);
				}

				@Override
				public void onLoginFailed() {
					
				}
			});
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Passing true also clears the card's content, and the marker is removed in every case.
		hideLongPressInfo(true);
	}
	
	/**
	 * mLastPos is stored first because the card's tag set below must equal it for
	 * isLongPressInfoShow to report true. The overlay adds a marker and starts the lookup only
	 * while it is visible, but the card is shown either way.
	 */
	public void setPoint(LatLng latLng) {
		mLastPos = latLng;
		mLongPressPointOverlay.setPoint(mLastPos);
		mSingleCardView.clearInfo();
		mSingleCardView.setVisibility(View.VISIBLE);
		mSingleCardView.setTag(mLastPos);
		// resetUI returns the card, so the punction button is switched on in the same chain.
		mSingleCardView.resetUI().setPunctionVisiable(true);
		mSingleCardView.setPoiName("正在获取地址...");
		// Installs this layout as the card's listener only when a different listener is set, so
		// the card's later actions come back here.
		if(!this.equals(mSingleCardView.getOnPoiInteractionListener())){
			mSingleCardView.setOnPoiInteractionListener(this);
		}
		triggerLongPressInfoShow(true);
		
	}
	
	/**
	 * The card is hidden, and the hide reported, only if it is showing this layout's point. When
	 * isNotOnclickPunction is false the card's content is kept. The marker is cleared on every
	 * call.
	 */
	public void hideLongPressInfo(boolean isNotOnclickPunction){
		if (isLongPressInfoShow()) {
			setVisible(View.GONE);
			triggerLongPressInfoShow(false);
		}
		if(isNotOnclickPunction){
			mSingleCardView.clearInfo();
		}
		
		mLongPressPointOverlay.clear();
	}
	
	public boolean isLongPressInfoShow(){
		// A visible card that is untagged, or tagged with anything other than the last
		// long-pressed point, counts as not showing.
		return mSingleCardView.getVisibility()==View.VISIBLE &&
				mSingleCardView.getTag()!=null &&
				mSingleCardView.getTag().equals(mLastPos);
	}
	
	private void triggerLongPressInfoShow(boolean show){
		// With no listener set, show and hide changes go unreported.
		if (mOnMapLongPressInfoShowListener!=null){
			mOnMapLongPressInfoShowListener.onLongPressInfoShow(show);
		}
	}

	public OnMapLongPressInfoShowListener getOnMapLongPressInfoShowListener() {
		return mOnMapLongPressInfoShowListener;
	}

	public void setOnMapLongPressInfoShowListener(
			OnMapLongPressInfoShowListener onMapLongPressInfoShowListener) {
		this.mOnMapLongPressInfoShowListener = onMapLongPressInfoShowListener;
	}

	/**
	 * 长按点选中信息显示回调接口
	 *
	 */
	public interface OnMapLongPressInfoShowListener{
		void onLongPressInfoShow(boolean isShow);
	}

}
