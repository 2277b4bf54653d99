/*
 * Connects a map screen's layer menu to the map and its overlays: base map type, traffic,
 * favorites, indoor map, and four web-POI business layers that are fetched on demand. Menu toggles
 * arrive in onLayerInfoEnable, change the map or an overlay, and save the choice in
 * AutoNaviSettingConfig so that the updateXxxOverlay methods can restore it on init and resume.
 * The list of business layers comes back through onDynamicLayerInfosRequested, and each layer's
 * points come back through onWebPOIRequested. Those points are kept in static arrays and flags
 * shared by every instance, then drawn on the UI thread. Marker taps fill one shared horizontal
 * POI list, whose tag records which layer owns it. Expected call order: a constructor runs init,
 * onCreate requests the layer list, onStart redraws from the cached statics, and onStop clears
 * markers without forgetting the data.
 */
package com.autonavi.minimap.map;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.model.CameraPosition;
import com.obnofen.api.maps.model.Marker;
import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.config.AutoNaviSettingConfig;
import com.autonavi.cmccmap.dish_live.activity.DishLiveActivity;
import com.autonavi.cmccmap.global.SwitchedCurrentCityHelp;
import com.autonavi.jalnovio.locversion.data.WebPOI;
import com.autonavi.jalnovio.locversion.http.DynamicLayerInforRequesterClass;
import com.autonavi.jalnovio.log.LogUpdateManager;
import com.autonavi.jalnovio.net.ap.dataentry.walkout.DynamicLayerInfo;
import com.autonavi.jalnovio.net.ap.utils.runtime_park.RuntimeParkTaskManager;
import com.autonavi.cmccmap.net.msp.IOrderNotifier;
import com.autonavi.jalnovio.net.msp.RuntimeParkOrderStatus;
import com.autonavi.jalnovio.roadlive.activity.RoadLiveActivity;
import com.autonavi.jalnovio.ui.JalnoVioLayerMenuLayout;
import com.autonavi.jalnovio.ui.HorizontalAdapter;
import com.autonavi.jalnovio.ui.HorizontalInfiniteRecycleView;
import com.autonavi.jalnovio.ui.LayerMenuView;
import com.autonavi.jalnovio.ui.LiveBoradView;
import com.autonavi.jalnovio.ui.RoutePlanManageFragment;
import com.autonavi.jalnovio.ui.adapter.PoiInMapAdapter;
import com.autonavi.jalnovio.ui.adapter.WebPoiInMapAdapter;
import com.autonavi.jalnovio.ui.bean.LayerInfoBean;
import com.autonavi.jalnovio.ui.fragment.AroundSearchFragment;
import com.autonavi.jalnovio.ui.fragment.PoiDetailFragment;
import com.autonavi.jalnovio.ui.util.ViewMesureUtil;
import com.autonavi.dataset.dao.cityinfo.City;
import com.autonavi.minimap.ElecEyeActivity;
import com.autonavi.minimap.MapStatic;
import com.autonavi.minimap.UserAction;
import com.autonavi.minimap.chama.ChaMaUtil;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.data.util.POI2WebPOIParserHelper;
import com.autonavi.minimap.poidetail.PoiExtraImagActivity;
import com.autonavi.minimap.stackmanager.BaseActivity;
import com.autonavi.minimap.util.AngleUtil;
import com.autonavi.minimap.util.RoadVideoLogic;
import com.autonavi.minimap.util.ViewGuide51GuideLogic;
import com.autonavi.minimap.util.VirtualEarthProjection;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 图层
 */
public class MapLayerLayout extends MapLayout implements
		CompoundButton.OnCheckedChangeListener,
		DynamicLayerInforRequesterClass.DynamicLayerDataResponeslistener,
		JalnoVioLayerMenuLayout.OnLayerLayoutVisibleActionListenner,
		LayerMenuView.OnLayerEnableListenner, LiveBoradView.OnLiveOpenListener,
		ObnoFenRoadCameraStatusListenner {
	// 收藏Overlay
	private SaveOverlay mSaveOverlay;
	// 监听收藏
	private SaveOverLayListenner mSaveOverLayListenner;
	// 室内图Overlay
	private MapInroomOverlay mInRoomOverlay;
	// webPoi 实时停车
	private WebPOIOverlay mRuntimeParkOverlay;
	// webpPoi川菜美食
	private WebPOIOverlay mSichuanFoodOverlay;
	// webPoi景点导游
	private WebPOIOverlay mViewGuideOverlay;
	// webPoi 路口视频
	private WebPOIOverlay mRoadVideoOverlay;

	// 打开图层菜单按钮
	private ToggleButton mBtnLayerBtn = null;
	// 实时路况按钮
	private ToggleButton mBtnTraffic = null;
	/**
	 * Told whether traffic events should show each time traffic is applied, both from
	 * updateTmcOverlay and from reverseTraffic.
	 */
	private isShowTrafficeEventListener mShowTrafficeEventListener = null;
	/**
	 * Called only when traffic is turned off, after the traffic-event listener has been told.
	 */
	private CloseEventPopListener mClosePopListener = null;
	// 图层菜单
	private JalnoVioLayerMenuLayout mLayerView;
	// 动态业务请求类
	private DynamicLayerInforRequesterClass mDynamicLayerRequest = null;
	// 川菜美食是否显示
	private static boolean mWebPOISichuanFoodShow = false;
	// 实时停车是否显示
	private static boolean mWebPOIRuntimeParkShow = false;
	// 景点导游是否显示
	private static boolean mWebPOIViewGuideShow = false;
	// 路口视频是否显示
	private static boolean mWebPOIRoadVideoShow = false;
	// 动态业务类型
	private static DynamicLayerInfo[] mDynamicLayerInfo;
	/**是否允许显示兴趣点相关控件（列表，动态图层,收藏等）*/
	private boolean mEnablePoiShow = true;

	/**
	 * One list view shared by favorites and all four business layers. Its tag names the owner:
	 * Integer 101 to 104 for a business layer, or the favorites string tag. Tag checks decide who
	 * may move, update or hide it.
	 */
	private HorizontalInfiniteRecycleView mWebPoiListView = null;

	/**
	 * Last result for layer 102, stored whole; replaced by each new result and nulled by
	 * clearRequestedWebPois.
	 */
	private static WebPOI[] mWebPOISichuanFood;

	/**
	 * Full parking result for layer 101 in server order; getShowPOIs and sortPOIs derive the shown
	 * and drawn versions from it.
	 */
	private static WebPOI[] mWebPOIRuntimePark;
	// 实时停车信息请求任务
	private RuntimeParkTaskManager mRuntimeParkTask = null;

	/**
	 * Last result for layer 103, shown whole by openDynamicLayer.
	 */
	private static WebPOI[] mWebPOIViewGuide;

	/**
	 * Last result for layer 104, shown whole by openDynamicLayer.
	 */
	private static WebPOI[] mWebPOIRoadVideo;
	//是否刚刚切换过WebPOI List View
	private boolean isSwitchPoiListView = false;

	/**
	 * Parent the layer menu is laid out in; getMenuShowTopWidth measures the layer button against
	 * it.
	 */
	private ViewGroup mBackGoroundView;
	
	/**
	 * Set only when layer 101 is switched on; onCameraChangeFinish needs it to re-request parking
	 * around a new map center.
	 */
	private DynamicLayerInfo mLayerInfo;
	private boolean isFistShow;

	private LiveBoradView mLiveBoradView = null;
	
	private ObnoFenRoadCameraPlayListenner mCmCameraPlayListenner = null;
	
	private OnMapWebPoiInfoShowListener mOnMapWebPoiInfoShowListener = null;
	/**
	 * Touch-down position; onTouch compares it with the up position to decide whether the gesture
	 * was a tap, and isRequestRumtimePark reads the result from isClick.
	 */
	float downX;
	float downY;
	
	float upX;
	float upY;
	boolean isClick;
	/**
	 * Map center at the last parking request, in level-20 pixel coordinates from
	 * VirtualEarthProjection; starts at (0,0) until a tap or a large move sets it.
	 */
	private Point mCenterPoint = new Point();

	/**
	 * When the "jalnovio.autonavi.location.ok" broadcast arrives, requests the business layer list
	 * again; it receives only after registerLocationBroadCast has registered it.
	 */
	private BroadcastReceiver mLocationBroad = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent != null && intent.getAction() != null
					&& intent.getAction().equals("jalnovio.autonavi.location.ok")) {
				requestDynamicInfo();
			}
		}
	};
	// 监听城市切换消息
	private SwitchedCurrentCityHelp.Notifier mSwitchCityNotifier = new SwitchedCurrentCityHelp.Notifier() {

		// Drops every cached business result and refetches for the new city. The indoor overlay
		// update goes through runOnUiThread so the overlay is changed on the UI thread whichever
		// thread delivers this callback.
		@Override
		public void onCityChanged(City currentCity,
				SwitchedCurrentCityHelp.SWITCH_FROM_CODE switch_from_code) {
			clearDynamicInfo();
			requestDynamicInfo();
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					updateInRoomOverlay();
				}
			});
		}

		@Override
		public void onPositionChanged(String address, long lon, long lat,
				float accuracy) {
		}

	};

	// 交通事件随实时路况一起显示或隐藏
	public interface isShowTrafficeEventListener {
		void isShowTrafficeEvent(boolean isShow);
	}

	// 关闭路况后关闭交通事件弹窗
	public interface CloseEventPopListener {
		void closeEventPop();
	}

	// webPoi
	public interface OnMapWebPoiInfoShowListener {
		void onWebPoiInfoShow(boolean isShow);
		/**
		 * Empty default, so implementers only have to handle onWebPoiInfoShow.
		 */
		default void onDetailShow(POI poi) {}
	}
	
	/**
	 * Registered in onStart and removed in onStop; every change of parking order status reruns
	 * switchRuntimeParkOverlayStatus with the new value.
	 */
	private IOrderNotifier mRuntimeParkOrderNotifier = new IOrderNotifier() {
		@Override
		public void notifierOrderStatusChanged(boolean isOrder) {
			switchRuntimeParkOverlayStatus(isOrder);
		}
	};

	/**
	 * Looks up container, btn_togglelayer and poilist in the activity's view tree and passes them
	 * to the full constructor, which stores them and runs init.
	 */
	public MapLayerLayout(FragmentActivity activity, MapView mapView,
			Map amap, LiveBoradView liveBoradView, SaveOverlay saveOverlay,
			MapInroomOverlay inroomOverlay, WebPOIOverlay runtimeParkerOverlay,
			WebPOIOverlay viewGuideOverlay, WebPOIOverlay sichuanFoodOverlay,
			WebPOIOverlay roadVideoOverlay, boolean enablePoiShow) {
		this(activity, mapView, amap,
				(ViewGroup) activity.findViewById(R.id.container),
				liveBoradView,
				(ToggleButton) activity.findViewById(R.id.btn_togglelayer),
				(HorizontalInfiniteRecycleView) activity
						.findViewById(R.id.poilist), saveOverlay,
				inroomOverlay, runtimeParkerOverlay, viewGuideOverlay,
				sichuanFoodOverlay, roadVideoOverlay, enablePoiShow);
	}

	/**
	 * Same as above, but with view ids given by the caller and looked up in the activity.
	 */
	public MapLayerLayout(BaseActivity activity, MapView mapView, Map amap,
			LiveBoradView liveBoradView, int container, int layerBtnId,
			int pointListId, SaveOverlay saveOverlay,
			MapInroomOverlay inroomOverlay,
			WebPOIOverlay runtimeParkerOverlay, WebPOIOverlay viewGuideOverlay,
			WebPOIOverlay sichuanFoodOverlay, WebPOIOverlay roadVideoOverlay,
			boolean enablePoiShow) {
		this(activity, mapView, amap,
				(ViewGroup) activity.findViewById(container), liveBoradView,
				(ToggleButton) activity.findViewById(layerBtnId),
				(HorizontalInfiniteRecycleView) activity
						.findViewById(pointListId), saveOverlay,
				inroomOverlay, runtimeParkerOverlay, viewGuideOverlay,
				sichuanFoodOverlay, roadVideoOverlay, enablePoiShow);
	}

	/**
	 * Same as above, but looks the ids up inside layoutView, for a layout that may not be the
	 * activity's content view.
	 */
	public MapLayerLayout(FragmentActivity activity, MapView mapView,
			Map amap, View layoutView,LiveBoradView liveBoradView, int container, int layerBtnId,
			int pointListId, SaveOverlay saveOverlay,
			MapInroomOverlay inroomOverlay,
			WebPOIOverlay runtimeParkerOverlay, WebPOIOverlay viewGuideOverlay,
			WebPOIOverlay sichuanFoodOverlay, WebPOIOverlay roadVideoOverlay,
			boolean enablePoiShow) {
		this(activity, mapView, amap,
				(ViewGroup) layoutView.findViewById(container),
				liveBoradView,
				(ToggleButton) layoutView.findViewById(layerBtnId),
				(HorizontalInfiniteRecycleView) layoutView
						.findViewById(pointListId), saveOverlay,
				inroomOverlay, runtimeParkerOverlay, viewGuideOverlay,
				sichuanFoodOverlay, roadVideoOverlay, enablePoiShow);
	}

	/**
	 * trafficBtn开关实时路况
	 */
	public MapLayerLayout(FragmentActivity activity, MapView mapView,
			Map amap, View layoutView, LiveBoradView liveBoradView, ToggleButton trafficBtn,
			int container, int layerBtnId, int pointListId, SaveOverlay saveOverlay,
			MapInroomOverlay inroomOverlay,
			WebPOIOverlay runtimeParkerOverlay, WebPOIOverlay viewGuideOverlay,
			WebPOIOverlay sichuanFoodOverlay, WebPOIOverlay roadVideoOverlay,
			boolean enablePoiShow) {
		// The delegated constructor already ran init while mBtnTraffic was null, so the traffic
		// button is synced to the map here. The listener is attached after setChecked, so this
		// first sync does not reach reverseTraffic.
		this(activity, mapView, amap, layoutView, liveBoradView, container, layerBtnId,
				pointListId, saveOverlay, inroomOverlay, runtimeParkerOverlay, viewGuideOverlay,
				sichuanFoodOverlay, roadVideoOverlay, enablePoiShow);
		mBtnTraffic = trafficBtn;
		mBtnTraffic.setChecked(mMap.isTrafficEnabled());
		mBtnTraffic.setOnCheckedChangeListener(this);
	}

	public void setisShowTrafficeEventListener(isShowTrafficeEventListener listener) {
		mShowTrafficeEventListener = listener;
	}

	public void setClosePopListener(CloseEventPopListener listener) {
		mClosePopListener = listener;
	}

	/**
	 * The event listener always gets the current state; the popup is closed only on hide.
	 */
	private void notifyTrafficeEvent(boolean isShow) {
		if (mShowTrafficeEventListener != null) {
			mShowTrafficeEventListener.isShowTrafficeEvent(isShow);
		}
		if (!isShow && mClosePopListener != null) {
			mClosePopListener.closeEventPop();
		}
	}

	/**
	 * @summary:显示菜单
	 */
	@Override
	public void setVisible(int visible) {
		// Anything other than VISIBLE, including INVISIBLE and GONE, hides the menu.
		toggleLayerView(visible == View.VISIBLE);
	}

	public Dialog getDialog() {
		return null;
	}

	@Override
	public boolean isVisible() {
		// Checks whether the menu view is attached to a parent, unlike isLayerViewShow, which
		// reads the layer button's checked state.
		return mLayerView.getParent() != null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		addSwitchCityNotifier();
		// Requests the list only while the static cache is empty and POI features are enabled.
		if (mEnablePoiShow && mDynamicLayerInfo == null) {
			requestDynamicInfo();
		}
	}


	@Override
	public void onResume() {
		super.onResume();
		// Re-reads the saved traffic, satellite and favorites settings, so changes made while
		// paused show up, then asks the menu to refresh its layer states.
		updateTmcOverlay();
		updateSatelliteOverlay();
		updateSaveOverlay();
		mLayerView.invalidateLayerInfoState();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isHandled = false;
		// Back closes the menu only when it is open; otherwise it returns false so the caller
		// handles the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isLayerViewShow()) {
				toggleLayerView(false);
				isHandled = true;
			}
		}
		return isHandled;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Registered before the layers are redrawn, because drawing the parking layer reads and
		// may request the order status.
		RuntimeParkOrderStatus.instance().addNotifier(mRuntimeParkOrderNotifier);
		if (mEnablePoiShow) {
			// 如果动态业务不为空，立即刷新
			if (mDynamicLayerInfo != null) {
				mLayerView.invalidateDynamicLayerInfo(mDynamicLayerInfo);
				processRoadLive(mDynamicLayerInfo);
			}

			// Reinstalls marker and list listeners for the cached data, since onStop cleared the
			// overlays. Parking gets the nearest 30 points merged with the overlay's live entries;
			// the other layers get their full arrays.
			prepareOverlay(mWebPOISichuanFood, 102, mSichuanFoodOverlay);
			prepareOverlay(mWebPOIViewGuide, 103, mViewGuideOverlay);
			prepareOverlay(mWebPOIRoadVideo, 104, mRoadVideoOverlay);
			prepareOverlay(getShowPOIs(mWebPOIRuntimePark), 101,
					mRuntimeParkOverlay);
			// Redraws only layers whose static flag is still on. A flag that is on with a null
			// array draws nothing, because openDynamicLayer skips null.
			if (mWebPOISichuanFoodShow) {
				openDynamicLayer(mWebPOISichuanFood, mSichuanFoodOverlay);
			}
			if (mWebPOIRoadVideoShow) {
				openDynamicLayer(mWebPOIRoadVideo, mRoadVideoOverlay);
			}
			if (mWebPOIRuntimeParkShow) {
				// Parking is drawn as dots, sorted nearest to the current map center first.
				openPointRumtimeParkLayer(sortPOIs(mWebPOIRuntimePark),
						mRuntimeParkOverlay);
			}
			if (mWebPOIViewGuideShow) {
				openDynamicLayer(mWebPOIViewGuide, mViewGuideOverlay);
			}
		}
	}


	@Override
	public void onStop() {
		super.onStop();
		// Passing false clears markers but leaves the overlays visible, and leaves the static data
		// and flags intact, so onStart can redraw them.
		closeLayers(false);
		RuntimeParkOrderStatus.instance().removeNotifier(mRuntimeParkOrderNotifier);
		if (mLiveBoradView != null) {
			mLiveBoradView.closeStretchView(false);
		}
	}

	@Override
	public void onAppExit() {
		super.onAppExit();
		// Unlike onStop, app exit wipes the cached lists, flags and any pending parking tasks.
		clearDynamicInfo();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		removeSwitchCityNotifier();
		// Tells the road camera listener, if one was set, to stop playback.
		if (mCmCameraPlayListenner != null) {
			mCmCameraPlayListenner.closeCameraRoadPlay();
			if (mCmCameraPlayListenner != null) {
				mCmCameraPlayListenner.closeCameraRoadPlay();
			}
		}
	}

	@Override
	public boolean isLayerInfoShow(int layerId) {
		boolean ret = false;
		switch (layerId) {
		case 1: // 卫星图
			ret = (mMap.getMapType() == Map.MAP_TYPE_SATELLITE);
			break;
		case 2: // 实时路况
			ret = mMap.isTrafficEnabled();
			break;
		case 3: // 室内图
			if (mEnablePoiShow) {
				ret = mInRoomOverlay.isVisible();
			}
			break;
		case 4: // 我的收藏
			if (mEnablePoiShow) {
				ret = mSaveOverlay.isVisible();
			}
			break;
		case 102: // 川菜美食
			if (mEnablePoiShow) {
				ret = mWebPOISichuanFoodShow;
			}
			break;
		case 6: // 标准图
			ret = (mMap.getMapType() == Map.MAP_TYPE_NORMAL);
			break;
		case 101: // 实时停车
			if (mEnablePoiShow) {
				ret = mWebPOIRuntimeParkShow;
			}
			break;
		case 104: // 路口视频
			if (mEnablePoiShow) {
				ret = mWebPOIRoadVideoShow;
			}
			break;
		case 103: // 景点导游
			if (mEnablePoiShow) {
				ret = mWebPOIViewGuideShow;
			}
			break;
		default:
			break;
		}
		return ret;
	}

	@Override
	public void onCameraChangeFinish(CameraPosition arg0) {

		// Only the parking layer refetches on camera moves. It needs the layer opened (mLayerInfo
		// set) and a move not caused by swiping the POI list. The flag is reset afterwards so the
		// next move counts.
		if (mLayerInfo != null && mWebPOIRuntimeParkShow && !isSwitchPoiListView) {
			if (isRequestRumtimePark()) {
				// Closes the shown list and clears its owner tag before the new parking results
				// replace the overlay's points.
				if (mWebPoiListView.getVisibility() == View.VISIBLE) {
					hideInfoWindow();
				}
				// 地图中心移动足够距离后发起新的请求
				DynamicLayerInforRequesterClass.getInstance(mActivity, this)
						.requesterDynamicLayerInfo(mLayerInfo, mCenterPoint);
			}
		}
		isSwitchPoiListView = false;
	}

	@Override
	public void onTouch(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			isClick=false;
			downX = event.getX();
			downY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			upX = event.getX();
			upY = event.getY();
			// A tap is movement under 5 px on both axes. For example, down at (100,200) and up at
			// (103,198) differ by 3 and 2, so isClick becomes true. The flag is cleared on every
			// ACTION_DOWN.
			if(Math.abs(downX-upX)<5&&Math.abs(downY-upY)<5){
				isClick = true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		}
		super.onTouch(event);
	}
	
	/**
	 * Projects the current center to level-20 pixels. After a tap it only moves mCenterPoint and
	 * requests nothing. Otherwise it requests only when AngleUtil.calcDist from the last center is
	 * over 300, then stores the new center. A distance of 300 keeps the old center; 301 triggers a
	 * request.
	 */
	private boolean isRequestRumtimePark() {
		boolean isRequest = false;
		CameraPosition cameraPosM = mMap.getCameraPosition();
		Point curPoint = VirtualEarthProjection.LatLongToPixels(cameraPosM.target.latitude, cameraPosM.target.longitude,20);
		if(isClick){
			mCenterPoint = curPoint;
		}else{
			if(AngleUtil.calcDist(mCenterPoint.x, mCenterPoint.y, curPoint.x, curPoint.y)<=300){
			}else{
				mCenterPoint = curPoint;
				isRequest = true;
			}
		}
		return isRequest;
	}

	@Override
	public void onCameraChange(CameraPosition arg0) {
		// Converts zoom to a ScaleLine value. Exactly 1000 shows the parking dots and exactly 500
		// hides them; any other value leaves them as they are. The IsPointVisible checks skip
		// calls that would change nothing.
		float f = arg0.zoom;
		int i = ScaleLine.getScaleLine(f);
		if (i == 1000 && !mRuntimeParkOverlay.IsPointVisible()) {
			mRuntimeParkOverlay.setRumTimeParkPointVisible(true);
		} else if (i == 500 && mRuntimeParkOverlay.IsPointVisible()) {
			mRuntimeParkOverlay.setRumTimeParkPointVisible(false);
		}
	}

	@Override
	public void onLayerInfoEnable(boolean isEnable, LayerInfoBean layerBean) {
		// Sends menu toggles to the matching handler; ids 101 to 104 share one handler that
		// switches on the id again.
		switch (layerBean.getLayerID()) {
		case 1: // 卫星图
			reverseSatellite(isEnable);
			break;
		case 6: // 标准图
			reverseStandered(isEnable);
			break;
		case 2: // 实时路况
			reverseTraffic(isEnable);
			break;
		case 4: // 我的收藏
			reverseSaveOverlay(isEnable);
			break;
		case 3: // 室内图
			reverseInroomOverLay(isEnable);
			break;
		case 101:
		case 102:
		case 103:
		case 104:
			reverseRecommendBusiness(isEnable, layerBean);
			break;
		case 5: // 电子眼
			reverseElecEye(isEnable);
			break;
		default:
			break;
		}
	}

	@Override
	public void onWebPOIRequested(WebPOI[] pois, String key,
			DynamicLayerInfo dynamicInfo) {
		// A null or empty result shows a toast with the layer's name looked up from key, or a
		// generic message when that lookup gives null.
		if (pois == null || pois.length < 1) {
			String failedStr = DynamicLayerInforRequesterClass
					.getDynamicLayerFailedString(mActivity, key);
			if (failedStr == null) {
				Toast.makeText(getActivity(), R.string.recommend_business_null,
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(
						getActivity(),
						"没有任何" + failedStr + "信息" + "，感谢您的关注！",
						Toast.LENGTH_SHORT).show();
			}
		} else {
			// 业务类型的具体请求结果
			String business = dynamicInfo.getName();
			// A result whose layer has no name is dropped with no message.
			if (business == null) {
				return;
			}
			// Results are routed by substring of the layer name, checked in this order, so the
			// first matching branch wins.
			if (business.contains("实时停车")) {
				// 获取到结果，保存
				mWebPOIRuntimePark = pois;
				// The list listener is built from the nearest 30 points, while the overlay draws
				// the full sorted array.
				prepareOverlay(getShowPOIs(mWebPOIRuntimePark), 101,
						mRuntimeParkOverlay);

				// 在UI线程中将POI转化为Marker展示
				postUIThread(new Runnable() {
					@Override
					public void run() {
						openPointRumtimeParkLayer(
								sortPOIs(mWebPOIRuntimePark),
								mRuntimeParkOverlay);
						// Hides the dots right away when the scale is 500 or below, matching what
						// onCameraChange would do on the next zoom change.
						CameraPosition cameraPos = mMap.getCameraPosition();
						if (cameraPos != null
								&& ScaleLine.getScaleLine(cameraPos.zoom) <= 500) {
							mRuntimeParkOverlay.setRumTimeParkPointVisible(false);
						}
					}
				});
			} else if (business.contains("四川美食")) {
				// The result is stored in the static field before the runnable is posted, and the
				// runnable reads the field when it runs, so it draws whatever result is newest by
				// then.
				mWebPOISichuanFood = pois;
				prepareOverlay(mWebPOISichuanFood, 102, mSichuanFoodOverlay);
				postUIThread(new Runnable() {
					@Override
					public void run() {
						openDynamicLayer(mWebPOISichuanFood, mSichuanFoodOverlay);
					}
				});
			} else if (business.contains("景点导游")) {
				mWebPOIViewGuide = pois;
				prepareOverlay(mWebPOIViewGuide, 103, mViewGuideOverlay);
				postUIThread(new Runnable() {
					@Override
					public void run() {
					    openDynamicLayer(mWebPOIViewGuide, mViewGuideOverlay);
					}
				});
			} else if (business.contains("路口视频")) {
				mWebPOIRoadVideo = pois;
				prepareOverlay(mWebPOIRoadVideo, 104, mRoadVideoOverlay);
				postUIThread(new Runnable() {
					@Override
					public void run() {
					    openDynamicLayer(mWebPOIRoadVideo, mRoadVideoOverlay);
					}
				});
			}
		}
	}

	// webPoi动态业务类型返回结果监听
	@Override
	public void onDynamicLayerInfosRequested(DynamicLayerInfo[] dynamis) {
		// 收到动态业务列表
		closeLayers(true);
		// Old markers are cleared before the new list is cached and handed to the menu, so no
		// marker from a previous city or list stays on the map.
		mDynamicLayerInfo = dynamis;
		// 将动态业务列表提交给LayerMenuView显示
		mLayerView.invalidateDynamicLayerInfo(mDynamicLayerInfo);
		processRoadLive(mDynamicLayerInfo);
	}

	@Override
	public void onOpenRoadLive() {
		getActivity().startActivity(
				new Intent(getActivity(), RoadLiveActivity.class));
	}

	@Override
	public void onOpenDishLive() {
		getActivity().startActivity(
				new Intent(getActivity(), DishLiveActivity.class));
	}

	private void init() {
		// Order matters here: the favorites listener must exist before updateSaveOverlay, which
		// calls its setSavePois. mBtnTraffic is still null during these updates.
		mLayerView = new JalnoVioLayerMenuLayout(mActivity);
		mLayerView.setOnLayerLayoutVisibleActionListenner(this);
		mLayerView.setLayerEnableListenner(this);

		mSaveOverLayListenner = new SaveOverLayListenner(
				mSaveOverlay.getSavePois());
		mSaveOverlay.setOnMarkerShowListener(mSaveOverLayListenner);
		mSaveOverlay.setOnOverLayShowListenner(mSaveOverLayListenner);

		updateTmcOverlay();
		updateSatelliteOverlay();
		updateSaveOverlay();
		updateInRoomOverlay();

		// Binds the shared requester to this object, which receives both the layer list and each
		// layer's results.
		mDynamicLayerRequest = DynamicLayerInforRequesterClass.getInstance(mActivity,
				this);

		mBtnLayerBtn.setOnCheckedChangeListener(this);
		// The road camera item, id 5, starts visible; setCmCameraPlayListenner hides it again if
		// given null.
		mLayerView.setLayerItemVisibility(5, View.VISIBLE);
		if (mLiveBoradView != null) {
			mLiveBoradView.setLiveOpenListener(this);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Both toggle buttons share this listener; any button other than the traffic button is
		// treated as the layer button.
		if (buttonView == mBtnTraffic) {
			reverseTraffic(isChecked);
			return;
		}
		toggleLayerView(isChecked);
	}

	private void toggleLayerView(boolean isVisible) {
		// Opens or closes the menu just below the layer button, then syncs the button. setChecked
		// runs only when the state differs, so the onCheckedChanged it fires calls back here with
		// a matching state and stops.
		mLayerView.setLayoutVisiable(mBackGoroundView, getMenuShowTopWidth(),
				isVisible, true);
		if (mBtnLayerBtn.isChecked() != isVisible) {
			mBtnLayerBtn.setChecked(isVisible);
		}
	}

	private void processRoadLive(final DynamicLayerInfo[] dynamis) {
	}

	private boolean isLayerViewShow() {
		// Whether the menu is open is read from the layer button's checked state.
		return mBtnLayerBtn.isChecked();
	}

	private float getMenuShowTopWidth() {
		// Bottom edge of the layer button measured relative to the background view; the menu is
		// placed from there.
		return ViewMesureUtil.getViewToViewRelativePos(mBtnLayerBtn,
				mBackGoroundView).bottom;
	}

	private void registerLocationBroadCast() {
		IntentFilter locationIntent = new IntentFilter();
		locationIntent.addAction("jalnovio.autonavi.location.ok");
		mActivity.registerReceiver(mLocationBroad, locationIntent);
	}

	private void unregisterLocationBroadCast() {
		mActivity.unregisterReceiver(mLocationBroad);
	}

	private void addSwitchCityNotifier() {
		SwitchedCurrentCityHelp.getInstance().addNotifier(mSwitchCityNotifier);
	}

	private void removeSwitchCityNotifier() {
		SwitchedCurrentCityHelp.getInstance().removeNotifier(
				mSwitchCityNotifier);
	}
	
	//请求动态业务 
	private void requestDynamicInfo() {
		// The result arrives asynchronously in onDynamicLayerInfosRequested.
		if (mEnablePoiShow){
			mDynamicLayerRequest.requesterLayerInfos();
		}
	}

	/**
	 * 关闭动态业务
	 */
	private void closeLayers(boolean hideDynamicLayerView) {
		// Clears all four business overlays; true also hides them. Static data and flags are left
		// for the caller to handle.
		closeDynamicLayer(mRoadVideoOverlay, hideDynamicLayerView);
		closeDynamicLayer(mSichuanFoodOverlay, hideDynamicLayerView);
		closeDynamicLayer(mViewGuideOverlay, hideDynamicLayerView);
		closeDynamicLayer(mRuntimeParkOverlay, hideDynamicLayerView);
	}

	/**
	 * 清理所有记录的请求数据
	 */
	private void clearRequestedWebPois() {
		// Each element is nulled before the field is dropped, because the listeners and adapters
		// were built from these same array references; they then hold nulls instead of old POIs.
		if (mWebPOISichuanFood != null) {
			Arrays.fill(mWebPOISichuanFood, 0, mWebPOISichuanFood.length, null);
		}

		if (mWebPOIRuntimePark != null) {
			Arrays.fill(mWebPOIRuntimePark, 0, mWebPOIRuntimePark.length, null);
		}

		if (mWebPOIViewGuide != null) {
			Arrays.fill(mWebPOIViewGuide, 0, mWebPOIViewGuide.length, null);
		}

		if (mWebPOIRoadVideo != null) {
			Arrays.fill(mWebPOIRoadVideo, 0, mWebPOIRoadVideo.length, null);
		}

		mWebPOISichuanFood = null;
		mWebPOIRuntimePark = null;
		mWebPOIViewGuide = null;
		mWebPOIRoadVideo = null;
	}

	/**
	 * 清除动态图层信息
	 */
	public void clearDynamicInfo() {
		// Order: clear the overlays, drop the data, reset the flags, empty the menu's business
		// items, stop parking updates, then close the list if a business layer owns it.
		closeLayers(true);
		clearRequestedWebPois();
		mDynamicLayerInfo = null;
		mWebPOIRoadVideoShow = false;
		mWebPOIViewGuideShow = false;
		mWebPOISichuanFoodShow = false;
		mWebPOIRuntimeParkShow = false;
		mLayerView.invalidateDynamicLayerInfo(null);
		unRegisterRuntimeParkerTask();
		// 为防止clearDynamicInfo调用,图层业务消失,但是WebPoi list还在的情况
		boolean isNeeedHide = false;
		// Hides the list only for Integer tags 4 or 101 to 104. The favorites string tag does not
		// match, so an open favorites list stays.
		if (mWebPoiListView != null && mEnablePoiShow) {
			Object tag = mWebPoiListView.getTag();
			if (tag != null) {
				if (tag.equals(102)
						|| tag.equals(4)
						|| tag.equals(104)
						|| tag.equals(103)
						|| tag.equals(101)) {
					isNeeedHide = true;
				}
			}
		}
		if (isNeeedHide) {
			mWebPoiListView.setTag(null);
			if (mWebPoiListView.getVisibility() == View.VISIBLE) {
				mWebPoiListView.setVisibility(View.GONE);
				if(mOnMapWebPoiInfoShowListener != null){
					mOnMapWebPoiInfoShowListener.onWebPoiInfoShow(false);
				}
			}
		}
	}

	private void updateTmcOverlay() {
		// Applies the saved traffic setting (default off) without the toast, saving and logging
		// that reverseTraffic does.
		boolean isTmc = AutoNaviSettingConfig.instance().getBoolean("traffic",
				false);
		mMap.setTrafficEnabled(isTmc);
		if (mBtnTraffic != null) {
			mBtnTraffic.setChecked(isTmc);
		}
		notifyTrafficeEvent(isTmc);
	}

	private void updateSatelliteOverlay() {
		boolean isSatellite = AutoNaviSettingConfig.instance().getBoolean(
				"satellite", false);
		// Any map type other than satellite is restored as normal when the setting is off.
		mMap.setMapType(isSatellite ? Map.MAP_TYPE_SATELLITE
				: Map.MAP_TYPE_NORMAL);
	}

	private void updateSaveOverlay() {
		boolean isSaveOverlay = AutoNaviSettingConfig.instance().getBoolean(
				"isSaveOverLay", false);
		// Visibility follows the saved setting, but the list data is refreshed only when it is on
		// and POI features are enabled.
		mSaveOverlay.setVisible(isSaveOverlay);
		if (isSaveOverlay) {
			List<POI> pois = mSaveOverlay.loadAllItems();
			if (mEnablePoiShow){
				mSaveOverLayListenner.setSavePois(pois);
			}
		}
	}

	private void updateInRoomOverlay() {
		boolean isInroom = AutoNaviSettingConfig.instance().getBoolean("InroomMapOverlay", false);
		// Items are loaded only when the saved setting is on; when it is off the overlay is just
		// hidden.
		mInRoomOverlay.setVisible(isInroom);
		if (isInroom) {
			mInRoomOverlay.loadAllItems();
		}
	}

	private void prepareOverlay(WebPOI[] pois, int id, WebPOIOverlay overlay) {
		// Null still installs a listener, built with a null array, while an empty array leaves the
		// previous listener in place. Every call builds a new listener and adapter around the
		// given array.
		if (pois == null || pois.length > 0) {
			WebMarkerAndOverLayListener listener = new WebMarkerAndOverLayListener(pois, id, overlay);
			overlay.setMarkerShowListener(listener);
			overlay.setOnOverLayShowListenner(listener);
		}
	}

	/**
	 * 打开/关闭实时路况
	 *
	 * @param isTraffic
	 * @return
	 */
	private boolean reverseTraffic(boolean isTraffic) {
		// Does nothing when the map already matches, but returns the requested value either way.
		// Below zoom 6, turning traffic on shows a different toast; traffic is still enabled.
		boolean isNowEnableHidden = mMap.isTrafficEnabled();
		if (isNowEnableHidden != isTraffic) {
			if (isTraffic) {
				if (mMap.getCameraPosition().zoom < 6) {
					Toast.makeText(getActivity(),
							R.string.check_tmc_below_hundred,
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getActivity(), R.string.open_tmc,
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(getActivity(), R.string.close_tmc,
						Toast.LENGTH_SHORT).show();
			}
			mMap.setTrafficEnabled(isTraffic);
			AutoNaviSettingConfig.instance().setBoolean("traffic", isTraffic);
			if (mBtnTraffic != null) {
				mBtnTraffic.setChecked(isTraffic);
			}
			notifyTrafficeEvent(isTraffic);
			MapStatic.getUserAction().addItemById(UserAction.ActionId.ACTION103);
			if (isTraffic) {
				// A traffic query log is sent only when traffic is switched on.
				new LogUpdateManager(mActivity).sendTmcQuery();
			}
		}
		return isTraffic;
	}

	/**
	 * 打开/关闭卫星图
	 *
	 * @param isSatellite
	 * @return
	 */
	private boolean reverseSatellite(boolean isSatellite) {
		// Keeps the menu's standard item (6) the opposite of satellite before switching the map
		// type, saving the choice and logging the action.
		boolean isShowSatellite = mMap.getMapType() == Map.MAP_TYPE_SATELLITE;
		if (isSatellite != isShowSatellite) {
			if (isSatellite) {
				mLayerView.setLayerItemSelected(6, false);
			} else {
				mLayerView.setLayerItemSelected(6, true);
			}
			mMap.setMapType(isSatellite ? Map.MAP_TYPE_SATELLITE
					: Map.MAP_TYPE_NORMAL);
			AutoNaviSettingConfig.instance().setBoolean("satellite", isSatellite);
			MapStatic.getUserAction().addItemById(UserAction.ActionId.ACTION101);
			if (isSatellite) {
				new LogUpdateManager(mActivity).sendSatelliteMapDownload();
			}
		}
		return isSatellite;
	}

	/*
	 *
	 * 标准图/卫星图　反选填充
	 *
	 * @params isStandered
	 */
	private boolean reverseStandered(boolean isStandered) {
		// Changes no map state itself; when the request differs from the current type it only
		// flips the selection of the satellite item, id 1.
		boolean isShowStandered = mMap.getMapType() == Map.MAP_TYPE_NORMAL;
		if (isStandered != isShowStandered) {
			mLayerView.setLayerItemSelected(1, !isStandered);
		}
		return isStandered;
	}

	/**
	 * 打开/关闭我的收藏
	 *
	 * @param isSaveOverLay
	 * @return
	 */
	public boolean reverseSaveOverlay(boolean isSaveOverLay) {
		// Does nothing when visibility already matches. When shown, it loads the saved POIs, picks
		// a toast by their count, and passes them to the list listener.
		boolean isShowSaveOverlay = mSaveOverlay.isVisible();
		if (isSaveOverLay != isShowSaveOverlay) {
			mSaveOverlay.setVisible(isSaveOverLay);
			if (isSaveOverLay) {
				List<POI> pois = mSaveOverlay.loadAllItems();
				if (pois.size() > 0) {
					Toast.makeText(getActivity(), R.string.open_collect_point,
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getActivity(),
							R.string.check_collect_point_no_point,
							Toast.LENGTH_SHORT).show();
				}
				mSaveOverLayListenner.setSavePois(pois);
			} else {
				Toast.makeText(getActivity(), R.string.close_collect_point,
						Toast.LENGTH_SHORT).show();
			}
			AutoNaviSettingConfig.instance().setBoolean("isSaveOverLay",
					isSaveOverLay);
			MapStatic.getUserAction().addItemById(
					UserAction.ActionId.ACTION102);
		}
		return isSaveOverLay;
	}

	/**
	 * 打开/关闭室内图
	 *
	 * @param isInroom
	 * @return
	 */
	private boolean reverseInroomOverLay(boolean isInroom) {
		boolean isNowEnableHidden = mInRoomOverlay.isVisible();
		if (isInroom != isNowEnableHidden) {
			mInRoomOverlay.setVisible(isInroom);
			if (isInroom) {
				mInRoomOverlay.loadAllItems();
			}
			// Persisted under its own key, which updateInRoomOverlay reads back.
			AutoNaviSettingConfig.instance().setBoolean("InroomMapOverlay",
					isInroom);
		}
		return isInroom;
	}

	/**
	 * 打开/关闭电子眼
	 * 
	 * @param isElecEye
	 */
	private void reverseElecEye(boolean isElecEye) {
		// Works like a button: switching it on opens ElecEyeActivity and immediately deselects
		// item 5 again. Switching it off does nothing.
		if (isElecEye) {
			mActivity.startActivity(new Intent(mActivity, ElecEyeActivity.class));
			mLayerView.setLayerItemSelected(5, false);
		}
	}

	/**
	 * 推荐业务
	 *
	 * @param isOpen
	 * @param mLayerInfoBean
	 */
	private void reverseRecommendBusiness(boolean isOpen,
			LayerInfoBean mLayerInfoBean) {

		// The static flag is set first, so isLayerInfoShow reports the layer as on and onStart
		// redraws it, even before its data arrives.
		if (isOpen) {
			Toast.makeText(
					getActivity(),
					mLayerInfoBean.getName()
							+ getActivity().getString(
									R.string.suffix_open_layer),
					Toast.LENGTH_SHORT).show();
			DynamicLayerInfo info = mLayerInfoBean.getDynamicLayerInfo();
			switch (mLayerInfoBean.getLayerID()) {
			case 102:
				mWebPOISichuanFoodShow = true;
				break;
			case 101:
				mWebPOIRuntimeParkShow = true;
				mLayerInfo = info;
				//点开实时停车业务时发送统计信息。
				LogUpdateManager logUpdateManager = new LogUpdateManager(mActivity);
				logUpdateManager.sendRealTimeParkClickLog("5");
				ChaMaUtil.instance().monEvent(mActivity, "PSRC", "打开实时停车位图层开关",
						"", "", "", "", "", "");
				break;
			case 104:
				mWebPOIRoadVideoShow = true;
				break;
			case 103:
				mWebPOIViewGuideShow = true;
				break;
			default:
				break;
			}
			// A layer not yet requested is fetched around the current center, and its result comes
			// back through onWebPOIRequested. Otherwise the cached array is redrawn, and that does
			// nothing if the cache is null.
			if (info != null && !info.isRequestedLayer()) {
				CameraPosition cameraPosM = mMap.getCameraPosition();
				Point curPoint = VirtualEarthProjection.LatLongToPixels(cameraPosM.target.latitude, cameraPosM.target.longitude,20);
				DynamicLayerInforRequesterClass.getInstance(mActivity, this)
						.requesterDynamicLayerInfo(info, curPoint);
			} else {
				switch (mLayerInfoBean.getLayerID()) {
				case 102:
					openDynamicLayer(mWebPOISichuanFood, mSichuanFoodOverlay);
					break;
				case 101:
					// The cached parking array is drawn whole and in its stored order; the dots
					// are hidden again when the scale is 500 or below.
					openPointRumtimeParkLayer(mWebPOIRuntimePark,
							mRuntimeParkOverlay);
					if (ScaleLine.getScaleLine(mMap.getCameraPosition().zoom) <= 500) {
						mRuntimeParkOverlay
								.setRumTimeParkPointVisible(false);
					}
					break;
				case 104:
					openDynamicLayer(mWebPOIRoadVideo, mRoadVideoOverlay);
					break;
				case 103:
					LogUpdateManager logUpdateManagerIn = new LogUpdateManager(mActivity);
					logUpdateManagerIn.sendScenicAreaClickLog("5");
					openDynamicLayer(mWebPOIViewGuide, mViewGuideOverlay);
					break;
				default:
					break;
				}
			}
		} else {
			Toast.makeText(
					getActivity(),
					mLayerInfoBean.getName()
							+ getActivity().getString(
									R.string.suffix_close_layer),
					Toast.LENGTH_SHORT).show();
			DynamicLayerInfo info = mLayerInfoBean.getDynamicLayerInfo();
			// Cancels any pending request for this layer before clearing and hiding its overlay
			// and turning its flag off.
			if (info != null) {
				DynamicLayerInforRequesterClass.getInstance(mActivity, this)
						.cancelDynamicRequest(info);
			}

			switch (mLayerInfoBean.getLayerID()) {
			case 102:
				mWebPOISichuanFoodShow = false;
				closeDynamicLayer(mSichuanFoodOverlay, true);
				break;
			case 101:
				mWebPOIRuntimeParkShow = false;
				closeDynamicLayer(mRuntimeParkOverlay, true);
				break;
			case 103:
				mWebPOIViewGuideShow = false;
				closeDynamicLayer(mViewGuideOverlay, true);
				break;
			case 104:
				mWebPOIRoadVideoShow = false;
				closeDynamicLayer(mRoadVideoOverlay, true);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onLayerLayoutClick(View v) {
		toggleLayerView(false);
	}

	@Override
	public void onShowStart() {

	}

	@Override
	public void onShowEnd() {
	}

	@Override
	public void onHideStart() {

	}

	@Override
	public void onHideEnd() {

	}

	/**
	 * Every other constructor ends here. Overlays and views must be stored before init, which uses
	 * them.
	 */
	public MapLayerLayout(FragmentActivity activity, MapView mapView,
			Map amap, ViewGroup backGround, LiveBoradView liveBoradView,
			ToggleButton layerBtn, HorizontalInfiniteRecycleView pointListView,
			SaveOverlay saveOverlay, MapInroomOverlay inroomOverlay,
			WebPOIOverlay runtimeParkerOverlay, WebPOIOverlay viewGuideOverlay,
			WebPOIOverlay sichuanFoodOverlay, WebPOIOverlay roadVideoOverlay,
			boolean enablePoiShow) {
		super(activity, mapView, amap);
		mSaveOverlay = saveOverlay;
		mInRoomOverlay = inroomOverlay;
		mRuntimeParkOverlay = runtimeParkerOverlay;
		mSichuanFoodOverlay = sichuanFoodOverlay;
		mViewGuideOverlay = viewGuideOverlay;
		mRoadVideoOverlay = roadVideoOverlay;

		mBtnLayerBtn = layerBtn;
		mBackGoroundView = backGround;
		mWebPoiListView = pointListView;
		mEnablePoiShow = enablePoiShow;
		mLiveBoradView = liveBoradView;
		init();
	}

	/**
	 * Deactivates all markers on the food, guide and parking overlays; the road video overlay is
	 * not touched.
	 */
	public void disActiveOverLay() {
		mSichuanFoodOverlay.activeAll(false);
		mViewGuideOverlay.activeAll(false);
		mRuntimeParkOverlay.activeAll(false);
	}

	public void openDynamicLayer(WebPOI[] pois, final WebPOIOverlay overlay) {
		// Null means nothing to show, so the overlay keeps its current state. Drawing the parking
		// overlay also triggers an order status refresh.
		if (pois != null) {
			overlay.setPois(pois);
			overlay.setVisible(true);
			if (overlay == mRuntimeParkOverlay) {
				showRuntimeParkInfo();
			}
		}
	}

	/***
	 * 以点状形式加载实时停车点
	 *
	 * @param pois
	 * @param overlay
	 */
	public void openPointRumtimeParkLayer(WebPOI[] pois,
			final WebPOIOverlay overlay) {
		// Like openDynamicLayer, but the points go to the overlay as dots.
		if (pois != null) {
			overlay.setDotPois(pois);
			overlay.setVisible(true);
			if (overlay == mRuntimeParkOverlay) {
				showRuntimeParkInfo();
			}
		}
	}

	/**
	 * Sorts nearest to the camera center first. Arrays.asList wraps the given array, so
	 * Collections.sort also reorders the caller's array in place, and a copy is returned. With no
	 * camera position the input is returned unsorted.
	 */
	public WebPOI[] sortPOIs(WebPOI[] items) {
		if (items == null) {
			return null;
		}
		CameraPosition cameraPos = mMap.getCameraPosition();
		if (cameraPos != null) {
			List<WebPOI> list = Arrays.asList(items);
			Point centerPoint = VirtualEarthProjection.LatLongToPixels(cameraPos.target.latitude, cameraPos.target.longitude,20);
			Collections.sort(list, new POIComparetor(centerPoint));
			WebPOI[] poiArray = list.toArray(new WebPOI[list.size()]);
			return poiArray;
		}
		return items;
	}
	
	/**
	 * Returns at most the 30 nearest points. A point whose parking id is already in the overlay's
	 * map is replaced by the overlay's entry. For example, 45 points give a 30-slot array filled
	 * from sorted positions 0 to 29.
	 */
	public WebPOI[] getShowPOIs(WebPOI[] items) {
		WebPOI[] showPOIs = null;
		if (items == null) {
			return null;
		}
		WebPOI allPOIs[] = sortPOIs(items);
		if (items.length > 30) {
			showPOIs = new WebPOI[30];
		} else {
			showPOIs = new WebPOI[items.length];
		}
		java.util.Map<String, WebPOI> poiInfos = mRuntimeParkOverlay.getMap();
		for (int i = 0; i < allPOIs.length && i != 30; i++) {
			if (poiInfos.size() != 0) {
				if (poiInfos.containsKey(allPOIs[i].getRuntimeParkID())) {
					showPOIs[i] = poiInfos.get(allPOIs[i].getRuntimeParkID());
					continue;
				} 
				showPOIs[i] = allPOIs[i];
			} else {
				showPOIs[i] = allPOIs[i];
			}
		}
		return showPOIs;
	}

	/**
	 * 按照与屏幕中心距离排序的比较器
	 */
	class POIComparetor implements Comparator<WebPOI> {
		private Point centerPoint;

		public POIComparetor(Point centerPoint) {
			this.centerPoint = centerPoint;
		}

		@Override
		public int compare(WebPOI poi1, WebPOI poi2) {
			// Returns the difference of the two distances to the center, so the nearer point sorts
			// first.
			GeoPoint point1 = poi1.getPoint();
			GeoPoint point2 = poi2.getPoint();
			return AngleUtil.calcDist(point1.x, point1.y, centerPoint.x, centerPoint.y) - AngleUtil.calcDist(point2.x, point2.y, centerPoint.x, centerPoint.y);
		}
	}

	/**
	 * Reuses one task manager: it clears earlier tasks, adds one per point, then starts all
	 * requests. Each callback is posted to the UI thread to update that marker, and refreshes the
	 * list only while layer 101 owns it.
	 */
	private void registerRuntimeParkerTasks(WebPOI[] pois) {
		if (pois != null) {
			if (mRuntimeParkTask == null) {
				mRuntimeParkTask = RuntimeParkTaskManager.newInstance();
			}
			mRuntimeParkTask.unRegisterAllTasks();
			for (WebPOI webPoi : pois) {
				mRuntimeParkTask.registerRuntimeParkInfoTask(webPoi,
						new RuntimeParkTaskManager.RuntimeParkWebPoiInfoTrigger(
								webPoi) {
							@Override
							public void onRuntimeParkInfoRecieved(
									final WebPOI poi, String feeMode,
									String feeInfo, String latesPayTime,
									int occupied, int total,
									int lastReportIntervalInMin) {
								postUIThread(new Runnable() {
									@Override
									public void run() {
										mRuntimeParkOverlay.updatePoi(poi);
										if (mWebPoiListView != null) {
											Object tag = mWebPoiListView
													.getTag();
											if (tag != null
													&& tag.equals(101)) {

												mWebPoiListView.getAdapter()
														.notifyDataSetChanged();
											}
										}
									}
								});

							}
						}, false);
			}
			mRuntimeParkTask.requestAll();
		}
	}

	private void unRegisterRuntimeParkerTask() {
		if (mRuntimeParkTask != null) {
			mRuntimeParkTask.unRegisterAllTasks();
		}
	}

	public void closeDynamicLayer(WebPOIOverlay overlay, boolean clear) {
		// Removes the markers every time; only clear=true also hides the overlay. Closing parking
		// also stops its info tasks.
		overlay.clear();
		if (clear) {
			overlay.setVisible(false);
		}
		if (overlay == mRuntimeParkOverlay) {
			unRegisterRuntimeParkerTask();
		}
	}

	/**
	 * One instance exists per prepareOverlay call. It ties a layer id, its array and its overlay
	 * to the shared list in both directions: swiping the list moves the marker, and tapping a
	 * marker fills the list.
	 */
	class WebMarkerAndOverLayListener implements
			HorizontalInfiniteRecycleView.OnItemSwitchListener,
			WebPoiInMapAdapter.OnWebPoiInMapItemInteractionListener,
			Overlay.OnMarkerShowListener, Overlay.OnOverLayShowListenner {

		private final WebPOI[] mPois;
		private final int mID;
		private final WebPOIOverlay mWebPOIOverlay;
		private final WebPoiInMapAdapter mWebPoiInMapAdapter;

		public WebMarkerAndOverLayListener(WebPOI[] pois, int id,
				WebPOIOverlay overlay) {
			mPois = pois;
			mID = id;
			mWebPOIOverlay = overlay;
			mWebPoiInMapAdapter = new WebPoiInMapAdapter(mPois, this);
			mWebPoiInMapAdapter.setRuntimeParkOrder(RuntimeParkOrderStatus.instance().isOrdered());
		}

		@Override
		public void OnItemSwitched(HorizontalInfiniteRecycleView recycleView,
				int index) {
			// Ignores swipes while another layer owns the list. The flag it sets stops the
			// resulting camera move from triggering a parking request.
			if (isCurrentPoiListShow()) {
				mWebPOIOverlay.showItem(index);
				isSwitchPoiListView = true;
			}
		}

		private boolean isCurrentPoiListShow() {
			if (mEnablePoiShow) {
				Object tag = mWebPoiListView.getTag();
				if (tag != null && tag.equals(mID)) {
					return true;
				}
			}
			return false;
		}

		private void disActiveOtherOverLay(WebPOIOverlay[] overlays) {
			for (WebPOIOverlay overlay : overlays) {
				if (overlay !=mWebPOIOverlay) {
					overlay.activeAll(false);
				}
			}
		}

		@Override
		public void onMarkerShow(int index, Marker m, SHOW_TYPE type) {
			// If this layer already owns the list, it just jumps to the tapped index. Otherwise it
			// takes ownership: sets the tag, refreshes the order state, installs its adapter at
			// index and deactivates markers on the other business overlays.
			if (mEnablePoiShow) {
				mWebPoiListView.setVisibility(View.VISIBLE);
				isSwitchPoiListView = true;
				isFistShow = true;
				if(mOnMapWebPoiInfoShowListener != null){
					mOnMapWebPoiInfoShowListener.onWebPoiInfoShow(true);
				}
				if (isCurrentPoiListShow()) {
					mWebPoiListView.goAt(index);
				} else {
					mWebPoiListView.setTag(mID);
					mWebPoiInMapAdapter
							.setRuntimeParkOrder(RuntimeParkOrderStatus
									.instance().isOrdered());
					mWebPoiListView.setAdapter(mWebPoiInMapAdapter, index);
					mWebPoiListView.setItemSwitchListener(this);
					WebPOIOverlay[] overlays = {mRoadVideoOverlay,mRuntimeParkOverlay,mSichuanFoodOverlay,mViewGuideOverlay};
					disActiveOtherOverLay(overlays);
				}
			}
		}

		@Override
		public void onOverLayShow(boolean isShow, Overlay overlay) {
			if (mEnablePoiShow) {
				if (isCurrentPoiListShow() && !isShow
						&& mWebPoiListView.getVisibility() == View.VISIBLE) {
					mWebPoiListView.setVisibility(View.GONE);
					if(mOnMapWebPoiInfoShowListener != null){
						mOnMapWebPoiInfoShowListener.onWebPoiInfoShow(false);
					}
				}
			}
		}

		/**
		 * Converts one entry into a new POI for screens that take POI rather than WebPOI.
		 */
		private POI getPOI(int index, WebPOI[] pois) {
			WebPOI originalPOI = pois[index];
			POI convertPOI = new POI();
			POI2WebPOIParserHelper.webPOItoPOI(originalPOI, convertPOI);
			return convertPOI;
		}

		@Override
		public void onPoiClicked(int index, WebPOI[] pois) {
			goDetail(index, pois);
		}

		@Override
		public void onNavi(int index, WebPOI[] pois) {

		}

		@Override
		public void onDetail(int index, WebPOI[] pois) {
			goDetail(index, pois);

		}

		@Override
		public void onNearby(int index, WebPOI[] pois) {
			// Opens an around-search for the tapped point's name and location.
			goFragment(AroundSearchFragment.newInstance(pois[index].getName(),
					pois[index].getPoint()), "AroundSearchFragment",
					"AroundSearchFragment");

		}

		@Override
		public void onLines(int index, WebPOI[] pois) {
			goFragment(RoutePlanManageFragment.newInstance(getPOI(index, pois)),
					"RoutePlanManageFragment", "RoutePlanManageFragment");
		}

		@Override
		public void onPoiImage(int index, WebPOI[] pois) {
			Intent intent = new Intent(mActivity, PoiExtraImagActivity.class);
			Bundle data = new Bundle();
			data.putSerializable("POI", getPOI(index, pois));
			data.putInt("poiCurImgIndex", 0);
			intent.putExtras(data);
			mActivity.startActivity(intent);
		}

		@Override
		public void onPunc(int index, WebPOI[] pois) {

		}

		@Override
		public void onPoiRoadVedio(int index, WebPOI[] pois) {
			RoadVideoLogic.onVideo(mActivity, getPOI(index, pois));
		}

		@Override
		public void onPoiViewGuide(int index, WebPOI[] pois) {
			new ViewGuide51GuideLogic(mActivity, getPOI(index, pois)
					.getViewPot()).goGuide();
		}

		private void goDetail(int index, WebPOI[] pois) {

			// Converts the whole array, so the detail page gets every point plus the tapped index.
			POI[] poisSend = POI2WebPOIParserHelper.webPoiArrToPoiArr(pois);
			PoiDetailFragment mFragment = PoiDetailFragment.newInstance(
					poisSend[index].getmName(), poisSend, index, 0, 0, null);
			goFragment(mFragment, "PoiDetailFragment", "PoiDetailFragment");
		}

	}

	/**
	 * Does for saved favorites what WebMarkerAndOverLayListener does for business layers, using
	 * the string tag "saveoverlay" as owner, since favorites have no numeric id.
	 */
	class SaveOverLayListenner implements
			PoiInMapAdapter.OnPoiInMapItemInteractionListener,
			Overlay.OnMarkerShowListener, Overlay.OnOverLayShowListenner {
		private String SAVE_TAG = "saveoverlay";
		List<POI> mSavePoiList = null;

		public void setSavePois(List<POI> pois){
			// Reinstalls the adapter only when the count crosses one. For example, 1 to 3 saved
			// POIs sets the adapter again if the list is open and owned by favorites, while 3 to 4
			// only notifies it.
			if (mEnablePoiShow){
				//判断是否需要在单Item列表与多Item列表之间切换
				boolean isChangeAdapter = false;
				if(pois.size() == 1 && mSavePoiList.size() != 1)
					isChangeAdapter = true;
				else if(pois.size() != 1 && mSavePoiList.size() == 1)
					isChangeAdapter = true;
				mSavePoiList = pois;
				// With no saved POIs, the adapter is emptied and an open favorites list is closed.
				if (mSavePoiList == null || mSavePoiList.size() == 0) {
					mSavePoidapter.notifyPoiChange(null);
					if(isCurrentPoiListShow() && mWebPoiListView.getVisibility() == View.VISIBLE){
						mWebPoiListView.setVisibility(View.GONE);
						if(mOnMapWebPoiInfoShowListener != null){
							mOnMapWebPoiInfoShowListener.onWebPoiInfoShow(false);
						}
					}
				}else{
					// toArray with a one-slot array returns an array of exactly the list's size
					// when the list has one or more items.
					mSavePoidapter.notifyPoiChange(mSavePoiList.toArray(new POI[1]));
				}
				if(mWebPoiListView.getVisibility() == View.VISIBLE &&
						isCurrentPoiListShow() && (isChangeAdapter)){
					mWebPoiListView.setAdapter(mSavePoidapter);
				}
			}
		}

		/**
		 * Builds the adapter from the POIs present at construction; later changes arrive through
		 * setSavePois.
		 */
		public SaveOverLayListenner(List<POI> pois) {
			mSavePoiList = pois;
			mSavePoidapter = new PoiInMapAdapter(
					mSavePoiList.toArray(new POI[1]), this);
		}

		PoiInMapAdapter mSavePoidapter = null;

		@Override
		public void onMarkerShow(int index, Marker m, SHOW_TYPE type) {
			if (mEnablePoiShow) {
				mWebPoiListView.setVisibility(View.VISIBLE);
				if(mOnMapWebPoiInfoShowListener != null){
					mOnMapWebPoiInfoShowListener.onWebPoiInfoShow(true);
				}
				if (isCurrentPoiListShow()) {
					mWebPoiListView.goAt(index);
				} else {
					// Takes ownership of the shared list; the string tag keeps favorites apart
					// from the Integer layer ids.
					mWebPoiListView.setTag(SAVE_TAG);
					mWebPoiListView.setAdapter(mSavePoidapter, index);
				}
			}
		}

		@Override
		public void onOverLayShow(boolean isShow, Overlay overlay) {
			if (mEnablePoiShow) {
				if (isCurrentPoiListShow() && !isShow && mWebPoiListView.getVisibility() == View.VISIBLE) {
					mWebPoiListView.setVisibility(View.GONE);
					if (mOnMapWebPoiInfoShowListener != null) {
						mOnMapWebPoiInfoShowListener.onWebPoiInfoShow(false);
					}
				}
			}
		}

		private boolean isCurrentPoiListShow() {
			if (mEnablePoiShow) {
				Object tag = mWebPoiListView.getTag();
				if (tag != null && tag.equals(SAVE_TAG)) {
					return true;
				}
			}
			return false;
		}

		@Override
		public void onPoiClicked(int index, POI[] pois) {
			goDetail(index, pois);

		}

		@Override
		public void onNavi(int index, POI[] pois) {

		}

		@Override
		public void onDetail(int index, POI[] pois) {
			goDetail(index, pois);
		}

		@Override
		public void onNearby(int index, POI[] pois) {
			goFragment(AroundSearchFragment.newInstance(pois[index].getmName(),
					pois[index].getPoint()), "AroundSearchFragment",
					"AroundSearchFragment");
		}

		@Override
		public void onLines(int index, POI[] pois) {
			goFragment(RoutePlanManageFragment.newInstance(pois[index]),
					"RoutePlanManageFragment", "RoutePlanManageFragment");
		}

		@Override
		public void onPoiImage(int index, POI[] pois) {
			Intent intent = new Intent(mActivity, PoiExtraImagActivity.class);
			Bundle data = new Bundle();
			data.putSerializable("POI", pois[index]);
			data.putInt("poiCurImgIndex", 0);
			intent.putExtras(data);
			mActivity.startActivity(intent);

		}

		@Override
		public void onPunc(int index, POI[] pois) {

		}

		@Override
		public void onPoiRoadVedio(int index, POI[] pois) {
			RoadVideoLogic.onVideo(mActivity, pois[index]);
		}

		@Override
		public void onPoiViewGuide(int index, POI[] pois) {
			new ViewGuide51GuideLogic(mActivity, pois[index].getViewPot())
					.goGuide();
		}

		private void goDetail(int index, POI[] pois) {

			PoiDetailFragment mFragment = PoiDetailFragment.newInstance(
					pois[index].getmName(), pois, index, 0, 0, null);
			goFragment(mFragment, "PoiDetailFragment", "PoiDetailFragment");
		}

	}

	public WebPOI[] getShowList() {
		// Copies the parking overlay's shown list into an array, or returns null when it is null
		// or empty.
		if (mRuntimeParkOverlay.getShowPOIList() != null && mRuntimeParkOverlay.getShowPOIList().size() != 0) {
			WebPOI[] allServicePois = new WebPOI[mRuntimeParkOverlay.getShowPOIList().size()];
			 allServicePois = mRuntimeParkOverlay.getShowPOIList().toArray(allServicePois);
			 return allServicePois;
		}
		return null;
	}

	private void showRuntimeParkInfo() {
		// Applies the last known order status right away, and asks for it only if it has never
		// been requested.
		RuntimeParkOrderStatus status = RuntimeParkOrderStatus.instance();
		switchRuntimeParkOverlayStatus(status.isOrdered());
		if (!status.isRequested()) {
			status.requestOrderStatus();
		}
	}

	/**
	 * 切换实时停车业务状态
	 * @param isOrder
	 */
	private void switchRuntimeParkOverlayStatus(final boolean isOrder) {
		// Updates the adapter's order flag only while parking owns the list. Ordered status starts
		// live-info tasks for the shown points; otherwise those tasks stop.
		Object tag = mWebPoiListView.getTag();
		if (tag != null && tag.equals(101)) {
			HorizontalAdapter a = mWebPoiListView.getAdapter();
			if (a instanceof WebPoiInMapAdapter) {
				((WebPoiInMapAdapter) a).setRuntimeParkOrder(isOrder);
			}
		}
		if (isOrder) {
			WebPOI[] sPois = getShowList();
			if (null != sPois){
				registerRuntimeParkerTasks(sPois);
			}

		} else {
			unRegisterRuntimeParkerTask();
		}
		// The overlay's paid state is set through runOnUiThread, so it changes on the UI thread.
		mActivity.runOnUiThread(new Runnable(){
				@Override
				public void run() {
					mRuntimeParkOverlay.setPaid(isOrder);
				}
			}
		);
	}
	
	public OnMapWebPoiInfoShowListener getOnMapWebPoiInfoShowListener() {
		return mOnMapWebPoiInfoShowListener;
	}

	public void setOnMapWebPoiInfoShowListener(
			OnMapWebPoiInfoShowListener mOnMapWebPoiInfoShowListener) {
		this.mOnMapWebPoiInfoShowListener = mOnMapWebPoiInfoShowListener;
	}
	
	public interface ObnoFenRoadCameraPlayListenner{
		public boolean isRoadCameraOpened();
		public void openCameraRoadPlay();
		public void closeCameraRoadPlay();
	}

	public ObnoFenRoadCameraPlayListenner getCmCameraPlayListenner() {
		return mCmCameraPlayListenner;
	}

	public void setCmCameraPlayListenner(
			ObnoFenRoadCameraPlayListenner mCmcccameraplaylistenner) {
		this.mCmCameraPlayListenner = mCmcccameraplaylistenner;
		// The road camera menu item, id 5, is visible only while a listener is set.
		mLayerView.setLayerItemVisibility(5, mCmCameraPlayListenner==null?View.GONE:View.VISIBLE);
	}

	@Override
	public void onCloseRaodCamera() {
	}

	@Override
	public void setRoadCameraSelected(boolean isChecked) {
		// The road camera status methods below all map onto menu item 5.
		mLayerView.setLayerItemSelected(5, isChecked);
		
	}

	@Override
	public void setRoadCameraVisibility(int visibility) {
		mLayerView.setLayerItemVisibility(5, visibility);
	}

	@Override
	public boolean isRoadCameraSelected() {
		return mLayerView.isLayerItemSelected(5);
	}

	@Override
	public int getRoadCameraVisibility() {
		return mLayerView.getLayerItemVisibility(5);
	}

	public boolean isWebPoiInfoShow() {
		return mWebPoiListView.getVisibility() == View.VISIBLE;
	}

	public void hideInfoWindow() {
		// Also clears the owner tag, so the next marker tap rebuilds the adapter instead of just
		// jumping to an index.
		if (mWebPoiListView.getVisibility() == View.VISIBLE) {
			mWebPoiListView.setVisibility(View.GONE);
			mWebPoiListView.setTag(null);
			if(mOnMapWebPoiInfoShowListener != null){
				mOnMapWebPoiInfoShowListener.onWebPoiInfoShow(false);
			}
		}
	}
}
