/*
 * Shows search-result POIs on the map as overlay markers, together with a draggable card holding a
 * horizontally swiping list and two title views, and keeps the selected marker and the selected
 * card in step. setPois hands the array to the overlay, records the index and result bean, and
 * calls preparePoiListView. The first call there builds the ScrollRecyclerViewAdapter and tags the
 * card view; later calls only move the card to the index. Card swipes come back through
 * PoiItemSwitchListener, user-shown markers through onMarkerShow, and item buttons open fragments
 * or activities and record usage events. Between onStart and onStop the layout listens for parking
 * order status, which turns live parking updates for the shown POIs on or off.
 */
package com.autonavi.minimap.map;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.CameraUpdateFactory;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.model.CameraPosition;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.maps.model.LatLngBounds;
import com.obnofen.api.maps.model.Marker;
import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.net.ap.dataentry.busroute.BusStationBean;
import com.autonavi.jalnovio.net.ap.utils.runtime_park.RuntimeParkTaskManager;
import com.autonavi.cmccmap.net.msp.IOrderNotifier;
import com.autonavi.jalnovio.net.msp.RuntimeParkOrderStatus;
import com.autonavi.jalnovio.ui.HorizontalInfiniteRecycleView;
import com.autonavi.jalnovio.ui.PoiBackTitleView;
import com.autonavi.jalnovio.ui.PoiResultTitleBar;
import com.autonavi.jalnovio.ui.RoutePlanManageFragment;
import com.autonavi.jalnovio.ui.adapter.ParkingRouteShowAdapter;
import com.autonavi.jalnovio.ui.adapter.PoiInMapAdapter;
import com.autonavi.jalnovio.ui.adapter.PoiItemAdapter;
import com.autonavi.jalnovio.ui.adapter.ScrollRecyclerViewAdapter;
import com.autonavi.jalnovio.ui.fragment.AroundSearchFragment;
import com.autonavi.jalnovio.ui.fragment.BusResultFragment;
import com.autonavi.jalnovio.ui.fragment.MapBusFragment;
import com.autonavi.cmccmap.ui.fragment.OneBoxSearchFragment;
import com.autonavi.jalnovio.ui.fragment.PoiDetailFragment;
import com.autonavi.jalnovio.upload.UserTrack;
import com.autonavi.jalnovio.widget.DragRelativeLayout;
import com.autonavi.minimap.MapStatic;
import com.autonavi.minimap.UserAction;
import com.autonavi.minimap.beans.PoiResultBean;
import com.autonavi.minimap.beans.SearchParams;
import com.autonavi.minimap.chama.ChamaHelper;
import com.autonavi.minimap.chama.POIChaMa;
import com.autonavi.minimap.chama.PoiPageChaMa;
import com.autonavi.minimap.data.Bus;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.data.PoiList;
import com.autonavi.minimap.data.SonPoi;
import com.autonavi.minimap.log.log.LogBody;
import com.autonavi.minimap.log.log.LogRecorder;
import com.autonavi.minimap.navi.NaviStartLayout;
import com.autonavi.minimap.poidetail.PoiDetailErrorActivity;
import com.autonavi.minimap.poidetail.PoiExtraImagActivity;
import com.autonavi.minimap.util.Log;
import com.autonavi.minimap.util.RoadVideoLogic;
import com.autonavi.minimap.util.ViewGuide51GuideLogic;
import com.autonavi.minimap.util.VirtualEarthProjection;
import com.autonavi.navi.tools.NaviUtilTools;

/**
 * poi结果
 */
public class MapPoisLayout extends MapLayout implements IOrderNotifier,
		PoiBackTitleView.OnPoiBackTitleViewActionListener,
		PoiResultTitleBar.OnPoiResultInterActListener, ParkingRouteShowAdapter.OnParkingReNaviListener,
		PoiInMapAdapter.OnPoiInMapItemInteractionListener,
		PoiItemAdapter.OnBusInterActListenner, DragRelativeLayout.OnMarkerChangedListenr,
		DragRelativeLayout.OnPOIListScrollListener, DragRelativeLayout.OnPoiNotifyChangedListener,
		Overlay.OnMarkerShowListener {



	/**
	 * Tag put on mPoiResultView once the scroll adapter is attached. preparePoiListView compares
	 * the view's tag with it, as a boxed Integer, to choose between building the adapter and only
	 * moving the selection.
	 */
	private static final int TAG_SHOW_POI = 12;

	private View mTitleLayout;
	private ViewGroup mPoiListContainer = null;
	private PoiResultTitleBar mPoiTitleBar;  // titleBar层，标题及搜索层

	private DragRelativeLayout mPoiResultView; // poi详细的view

	private ScrollRecyclerViewAdapter mScrollAdapter;

	/**
	 * Current result array, shared by the overlay, the scroll adapter it was built with, and the
	 * parking task registration. It is replaced only when setPois gets a non-null array.
	 */
	private POI[] mPois = null;
	private Bus[] mBus;

	private boolean mIsNavi = false;

	// ==== poi ====
	private PoiInMapAdapter mMapAdapter = null;
	private ParkingRouteShowAdapter mParkingRouteShowAdapter = null;
	private PoiItemSwitchListener mPoiItemSwitchListener = null;

	private OnRouteReNaviListener mOnParkingRouteReNavi = null;

	private POIOverlay mPoiOverlay = null;

	/**
	 * Stays null until setPois runs. Most handlers then treat the result as page 1.
	 */
	PoiResultBean mPoiResultBean = null;
	/**
	 * Stays -1 until setPois or a card swipe sets it; resumePoiListView replays it.
	 */
	private int mCurPoiIndex = -1;

	private POI mStartPoi;

	private BusStationBean mStationBean;

	/**
	 * Created with the field, so the register and unregister helpers normally find it non-null;
	 * onStop unregisters all its tasks.
	 */
	private RuntimeParkTaskManager mRuntimeParkTask = RuntimeParkTaskManager.newInstance();

	private String mTitle = null;
	private SearchParams mSearchParams = null;
	/**
	 * Set by onPoiNotifyChanged just before setPois. preparePoiListView reads it, picking
	 * switchItem over goAt, and then resets it.
	 */
	private boolean mIsPoiNotifyChanged;

	private PoiBackTitleView mPoiTitleView = null;

	private OnMapPoiInfoShowListener mMapPoiInfoShowListener = null;
	/**
	 * Sub-POI picked inside a card. While non-null it replaces the card's POI for navigation and
	 * route planning. Every main card switch clears it.
	 */
	private SonPoi mSelectSonPoi;

	public MapPoisLayout(FragmentActivity activity, MapView mapView, Map aMapOld,
			POIOverlay overlay, View root,
			int listId, int poiListId, int resultId,int titleViewId, int titleLayoutId ) {
		super(activity, mapView, aMapOld);
		// Resolves the child views by id inside root, wires the listeners, and defers handing the
		// title views to the drag layout.
		init(overlay, root,listId,poiListId,resultId,titleViewId,titleLayoutId);

	}

	@Override
	public void onParkReNavi(POI poi) {
		// Passes the POI from the parking card to the re-navigation listener.
		mOnParkingRouteReNavi.onRouteRenavi(poi);
	}

	@Override
	public void onPoiNotifyChanged(final POI[] pois, int curIndex, PoiResultBean poiResultBean) {
		// Set before setPois so that preparePoiListView moves the existing adapter with switchItem
		// instead of goAt.
		mIsPoiNotifyChanged = true;
		setPois(pois, curIndex, poiResultBean);
	}

	@Override
	public void onScrolling(int currentTop, View v) {

	}

	@Override
	public void onScrollTop(int currentTop, View v) {
		// In each of the three resting positions, the card's current top is passed to the overlay
		// as its bottom screen padding.
		mPoiOverlay.setScreenPaddingBottom(currentTop);
	}

	@Override
	public void onScrollMiddle(int currentTop, View v) {
		Log.d("POILIST middle", "" + currentTop);
		mPoiOverlay.setScreenPaddingBottom(currentTop);
	}

	@Override
	public void onScrollBottom(int currentTop, View v) {
		Log.d("POILIST bottom", "" + currentTop);
		mPoiOverlay.setScreenPaddingBottom(currentTop);
	}

	@Override
	public void onPoibus(Bus[] buses, int position) {
		// 跳转进行中的公交站
		goFragment(MapBusFragment.newInstance(buses[position],-1), "MapBusFragment",
				"MapBusFragment");
	}

	@Override
	public void onLoadMoreBus() {
		// Assumes 10 buses per page. For example, 23 buses give 23 % 10 = 3, so 23 / 10 + 1 = 3
		// pages, and 20 buses give exactly 2. The shared bean is changed in place before it is
		// handed to the bus result fragment.
		PoiResultBean poiResultBean = mPoiResultBean;
		// 每页10条
		int totalPage = mBus.length % 10 == 0 ? mBus.length
				/ 10
				: mBus.length / 10 + 1;
		poiResultBean.setCurPage(1);
		poiResultBean.setTotalPage(totalPage);
		goFragment(BusResultFragment.newInstance(
				getActivity().getString(R.string.bus_route),  mSearchParams, null, mBus,
				poiResultBean), "BusResultFragment", "BusResultFragment", 2);
	}

	@Override
	public void onLoadMoreStation() {
	}

	@Override
	public void onEditClick(PoiResultTitleBar bar, boolean isCurrentPoint) {
			// When the title bar reports the current point, an empty keyword is passed instead of
			// mTitle.
			goFragment(OneBoxSearchFragment.newInstance(isCurrentPoint ? "":mTitle, mPoiResultBean),
					"OneBoxSearchFragment", "OneBoxSearchFragment",2);
	}

	@Override
	public void onMap(PoiResultTitleBar bar) {
		mPoiResultView.showHalfMap();
	}

	@Override
	public void onBack(PoiResultTitleBar bar) {
		goBack();
	}

	@Override
	public void onMarkerChanged(POI[] pois, int curSelectIndex) {
		// Refreshes only the overlay, with the new array and selection. mPois and mCurPoiIndex are
		// left as they were.
		mPoiOverlay.setPois(pois);
		mPoiOverlay.showItem(curSelectIndex);
	}

	/**
	 * 初始化view
	 */
	private void init(POIOverlay poiOverlay, View v,
			int listId, int poiListId, int resultId,int titleViewId, int titleLayoutId) {
		// Each id must name a view of the cast type inside root. A wrong type throws
		// ClassCastException, and a missing id leaves a null that fails later.
		init(poiOverlay,
				(ViewGroup)v.findViewById(listId),
				(HorizontalInfiniteRecycleView)v.findViewById(poiListId),
				(DragRelativeLayout)v.findViewById(resultId),
				(PoiBackTitleView)v.findViewById(titleViewId),
				v.findViewById(titleLayoutId));

	}

	private void init(POIOverlay mPoiOverlay,  ViewGroup mPoiListContainer, HorizontalInfiniteRecycleView mMapPoiList, DragRelativeLayout resultView,
			PoiBackTitleView poiTitleView ,View titleLayout){
		this.mPoiOverlay = mPoiOverlay;
		this.mPoiListContainer =mPoiListContainer;
		this.mPoiTitleView = poiTitleView;
		this.mPoiResultView = resultView;
		this.mTitleLayout = titleLayout	;
		// The title bar is looked up inside the title layout, so that layout must contain
		// R.id.titlebar.
		mPoiTitleBar = (PoiResultTitleBar) mTitleLayout
				.findViewById(R.id.titlebar);

		initListener();

		initData();

	}

	private void initListener() {
		mPoiTitleView.setOnPoiTitleViewClickListener(this);

		mPoiResultView.setOnPoiNotifyChangedListener(this);
		mPoiTitleBar.setOnPoiResultInterActListener(this);
		mPoiResultView.setOnPOIListScrollListener(this);
	}

	private void initData() {
		// Waits for the first global layout pass before giving the title views to the drag layout,
		// and the listener then removes itself so it runs once. Below API 16 the older
		// removeGlobalOnLayoutListener is used, because removeOnGlobalLayoutListener only exists
		// from API 16.
		mTitleLayout
				.getViewTreeObserver()
				.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@SuppressWarnings("deprecation")
					@Override
					public void onGlobalLayout() {
						// 此处设置titleBar
						mPoiResultView
								.setTitleBar(mTitleLayout);
						// 此处设置poi title
						mPoiResultView
								.setPOITitle(mPoiTitleView);

						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
							mTitleLayout.getViewTreeObserver()
									.removeGlobalOnLayoutListener(this);
						} else {
							mTitleLayout.getViewTreeObserver()
									.removeOnGlobalLayoutListener(this);
						}
					}
				});
	}

	/**
	 * 设置poi是否可见
	 */
	@Override
	public void setVisible(int visible) {
		mPoiListContainer.setVisibility(visible);
		mPoiTitleView.setVisibility(visible);
		// Any value other than VISIBLE, whether INVISIBLE or GONE, hides the overlay.
		if (visible != View.VISIBLE) {
			mPoiOverlay.setVisible(false);
		} else {
			mPoiOverlay.setVisible(true);
		}
	}

	@Override
	public boolean isVisible() {
		// Visibility is judged only by the list container, not by the overlay.
		return mPoiListContainer.getVisibility() == View.VISIBLE;
	}



	public void setPois(POI[] pois, int curSelectIndex, PoiResultBean poiResultBean) {
		// Passes -1F as the bearing and leaves its meaning to the overlay.
		setPois(pois, curSelectIndex, -1F, poiResultBean);
	}

	/**
	 * 设置poi数据
	 * @param pois
	 * @param curSelectIndex
	 * @param bearing
	 */
	public void setPois(POI[] pois, int curSelectIndex, float bearing, PoiResultBean poiResultBean) {
		// The title layout is shown even when pois is null. In that case the old mPois stays, but
		// the index and bean below are still replaced.
		mTitleLayout.setVisibility(View.VISIBLE);
		if (pois != null) {
			mPois = pois;
			// poiResultBean is read here only when pois is non-null. In choose-point mode the
			// overlay also gets the bean's round point.
			if (poiResultBean.isChoosePoint()) {
				mPoiOverlay.setPois(mPois, poiResultBean.getRoundPoint());
			} else {
				mPoiOverlay.setPois(mPois);
			}
			mPoiOverlay.showItem(curSelectIndex, bearing);
			mPoiOverlay.setPoiMarkerShowListener(this);

			// Re-checks live parking against the new array.
			processRuntimeParkInfo();
		}


		mCurPoiIndex = curSelectIndex;
		mPoiResultBean = poiResultBean;
		// needActive is true, so the list container is shown and the adapter is built or moved to
		// the index.
		preparePoiListView(curSelectIndex, true);
	}

	public void setBus(Bus[] buses) {
		mBus = buses;
	}

	@Override
	public void onStart() {
		// Paired with onStop: show the overlay, re-check parking, and subscribe to order status.
		// onStop hides the overlay, drops all parking tasks and unsubscribes, so the notifier is
		// registered only while started.
		super.onStart();
		mPoiOverlay.setVisible(true);
		processRuntimeParkInfo();
		RuntimeParkOrderStatus.instance().addNotifier(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		mPoiOverlay.setVisible(false);
		mRuntimeParkTask.unRegisterAllTasks();
		RuntimeParkOrderStatus.instance().removeNotifier(this);
	}

	@Override
	public void onBack() {
		goBack();
	}

	@Override
	public void onExit() {
		backFragmentByBackStack("MapMainFragment", 3);
	}

	/**
	 * 标题栏的话筒：进入语音搜索
	 */
	@Override
	public void onVoice() {
		goFragment(OneBoxSearchFragment.newInstance(true), "OneBoxSearchFragment", "OneBoxSearchFragment", 2);
	}

	@Override
	public void onEditTap() {
		// The keyword page gets a search center shifted toward the card area. With a bean, the
		// point is stored in it in place; without one, it is passed directly. It can be null when
		// the camera has no target.
		GeoPoint roundPoint = generateScreenCenterWithOffset();

		if (mPoiResultBean != null) {
			mPoiResultBean.setRoundPoint(roundPoint);
			goFragment(
					OneBoxSearchFragment
							.newInstance(mTitle, mPoiResultBean),
					"OneBoxSearchFragment", "OneBoxSearchFragment" , 2);
		} else {
			goFragment(
					OneBoxSearchFragment
							.newInstance(mTitle, roundPoint),
					"OneBoxSearchFragment", "OneBoxSearchFragment" , 2);
		}
	}

	@Override
	public void onPoiClicked(int poiIndex, POI[] pois) {
		goDetail(poiIndex, pois);
	}

	@Override
	public void onNavi(int poiIndex, POI[] pois) {
		// A selected sub-POI carries lat/long already, with Y as latitude and X as longitude. Only
		// the main-POI branch logs and tracks.
		if (mSelectSonPoi != null) {
			final CDPoint point = mSelectSonPoi.getLatLng();
			LatLng latLng = new LatLng(point.getY(), point.getX());
			NaviStartLayout naviStartLayout = new NaviStartLayout(mActivity);
			naviStartLayout.start(latLng);

		} else {

			final POI mPoint = pois[poiIndex];
			if( mPoint != null){
				// The main POI stores pixel coordinates, converted back to latitude and longitude
				// at level 20. A null array entry starts nothing.
				final CDPoint point = VirtualEarthProjection.PixelsToLatLong(mPoint.getPoint().x, mPoint.getPoint().y, 20);
				LatLng latLng = new LatLng(point.y, point.x);
				NaviStartLayout naviStartLayout = new NaviStartLayout(mActivity);
				naviStartLayout.start(latLng);

				// Records a navigation log entry with the POI's coordinates.
				LogBody logBody = new LogBody();
				logBody.setPage(5);
				logBody.setAction((byte) 1);
				logBody.setX(mPoint.getX());
				logBody.setY(mPoint.getY());
				logBody.setBtn(4);
				LogRecorder.getInstance().addLog(logBody);

				//用户行为跟踪
				UserTrack.getInstance().poi(mPoint.mId,
						mSearchParams != null ? mSearchParams.getPage() : 0, poiIndex, 3);
				//鹰眼 用户行为统计
				MapStatic.getUserAction().addItemById(UserAction.ActionId.ACTION147);
			}
		}
	}

	@Override
	public void onDetail(int poiIndex, POI[] pois) {
		// 轻微移动地图
		mMap.animateCamera(CameraUpdateFactory.scrollBy(0, 1));
		// Both the card tap and the detail button end here, so both record the same events.
		goDetail(poiIndex, pois);
	}

	public void goDetail(int poiIndex, POI[] pois) {
		// The event family depends on whether the bean marks a round search. A null bean counts as
		// page 1.
		if(isRoundSearchChaMa()){
			PoiPageChaMa.instance().monEvent(getActivity(), mPoiResultBean == null ? 1: mPoiResultBean.getCurPage(), "AHP", "周边搜结果,poi地图首页详情",
					"", "", "", "", "", "");
		}else{
			PoiPageChaMa.instance().monEvent(getActivity(), mPoiResultBean == null ? 1: mPoiResultBean.getCurPage(), "BHP", "一框搜结果,poi地图首页详情",
					"", "", "", "", "", "");
		}
		//判断首页中的首位详情
		if(poiIndex == 0 && (mPoiResultBean == null || mPoiResultBean.getCurPage() == 1)){
			if(isRoundSearchChaMa()){
				POIChaMa.instance().monEvent(getActivity(), pois[poiIndex], "AFT", "周边搜结果,poi地图首位详情",
						"", "", "", "", "", "");
			}else{
				POIChaMa.instance().monEvent(getActivity(), pois[poiIndex], "BFT", "一框搜结果,poi地图首位详情",
						"", "", "", "", "", "");
			}
		}
		if(mPoiResultBean != null){
			UserTrack.getInstance().poi(pois[poiIndex].mId,  mPoiResultBean.getCurPage(), poiIndex, 1);
		}
		else {
			// Without a bean, tracking uses page 1 and position 1 instead of the real index.
			UserTrack.getInstance().poi(pois[poiIndex].mId, 1, 1, 1);
		}
		// The whole array is wrapped in a PoiList with the index, so the detail fragment receives
		// every result, not only the tapped one.
		goFragment(PoiDetailFragment.newInstance(mTitle, new PoiList(pois), poiIndex, mSearchParams, mPoiResultBean),
				"PoiDetailFragment", "PoiDetailFragment", 2);
	}

	@Override
	public void onNearby(int poiIndex, POI[] pois) {
		if(isRoundSearchChaMa()){
			PoiPageChaMa.instance().monEvent(getActivity(), mPoiResultBean == null ? 1: mPoiResultBean.getCurPage(), "AHP", "周边搜结果,poi地图首页周边",
					"", "", "", "", "", "");
		}else{
			PoiPageChaMa.instance().monEvent(getActivity(), mPoiResultBean == null ? 1: mPoiResultBean.getCurPage(), "BHP", "一框搜结果,poi地图首页周边",
					"", "", "", "", "", "");
		}
		//判断首页中的首位周边搜索
		if(poiIndex == 0 && (mPoiResultBean == null || mPoiResultBean.getCurPage() == 1)){
			if(isRoundSearchChaMa()){
				POIChaMa.instance().monEvent(getActivity(), pois[poiIndex], "AFT", "周边搜结果,poi地图首位周边",
						"", "", "", "", "", "");
			}else{
				POIChaMa.instance().monEvent(getActivity(), pois[poiIndex], "BFT", "一框搜结果,poi地图首位周边",
						"", "", "", "", "", "");
			}
		}
		// Same page and position rules as goDetail, with action code 4.
		if(mPoiResultBean != null){
			UserTrack.getInstance().poi(pois[poiIndex].mId,  mPoiResultBean.getCurPage(), poiIndex, 4);
		}
		else {
			UserTrack.getInstance().poi(pois[poiIndex].mId, 1, 1, 4);
		}

		goFragment(AroundSearchFragment.newInstance(pois[poiIndex]), "AroundSearchFragment", "AroundSearchFragment");
	}

	@Override
	public void onLines(int poiIndex, POI[] pois) {
		if(isRoundSearchChaMa()){
			PoiPageChaMa.instance().monEvent(getActivity(), mPoiResultBean == null ? 1: mPoiResultBean.getCurPage(), "AHP", "周边搜结果,poi地图首页路线",
					"", "", "", "", "", "");
		}else{
			PoiPageChaMa.instance().monEvent(getActivity(), mPoiResultBean == null ? 1: mPoiResultBean.getCurPage(), "BHP", "一框搜结果,poi地图首页路线",
					"", "", "", "", "", "");
		}
		// For a sub-POI, a temporary POI is built from its name, address, id and lat/long
		// converted to pixels. This branch records no first-position or tracking events.
		if(mSelectSonPoi != null){
			POI poi = new POI();
			poi.setmName(mSelectSonPoi.getPoiname(), false);
			poi.setmAddr(mSelectSonPoi.getAdd1(), false);
			poi.setmId(mSelectSonPoi.getPoiid());
			poi.setPoint(NaviUtilTools.latLongToPixels(mSelectSonPoi.getLatLng().getY(), mSelectSonPoi.getLatLng().getX()));
			goFragment(RoutePlanManageFragment.newInstance(poi), "RoutePlanManageFragment", "RoutePlanManageFragment");
		}else{
			//判断首页中的首位路线
			if(poiIndex == 0 && (mPoiResultBean == null || mPoiResultBean.getCurPage() == 1)){
				if(isRoundSearchChaMa()){
					POIChaMa.instance().monEvent(getActivity(), pois[poiIndex], "AFT", "周边搜结果,poi地图首位路线",
							"", "", "", "", "", "");
				}else{
					POIChaMa.instance().monEvent(getActivity(), pois[poiIndex], "BFT", "一框搜结果,poi地图首位路线",
							"", "", "", "", "", "");
				}
			}
			if(mPoiResultBean != null){
				UserTrack.getInstance().poi(pois[poiIndex].mId,  mPoiResultBean.getCurPage(), poiIndex, 2);
			}
			else {
				UserTrack.getInstance().poi(pois[poiIndex].mId, 1, 1, 2);
			}
			goFragment(RoutePlanManageFragment.newInstance(pois[poiIndex]), "RoutePlanManageFragment", "RoutePlanManageFragment");
		}
	}

	@Override
	public void onPoiImage(int poiIndex, POI[] pois) {
		Intent intent = new Intent(mActivity, PoiExtraImagActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("POI", pois[poiIndex]);
		// The image viewer always opens at the first image.
		int poiCurImgIndex = 0;
		bundle.putInt("poiCurImgIndex", poiCurImgIndex);
		intent.putExtras(bundle);
		mActivity.startActivity(intent);
	}

	@Override
	public void onPoiRoadVedio(int poiIndex, POI[] pois) {
		RoadVideoLogic.onVideo(mActivity, pois[poiIndex]);
	}

	@Override
	public void onPoiViewGuide(int poiIndex, POI[] pois) {
		new ViewGuide51GuideLogic(mActivity, pois[poiIndex].getViewPot())
				.goGuide();
	}

	@Override
	public void onPunc(int poiIndex, POI[] pois) {
		if (pois[poiIndex] != null) {
			Intent intent = new Intent(mActivity, PoiDetailErrorActivity.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean("flag", true);
			POI mPoi = pois[poiIndex];
			// The array element itself is changed: its point is replaced by a new GeoPoint with
			// the same x and y before it is serialized. The change is visible to anyone else
			// holding the array.
			mPoi.setPoint(new GeoPoint(mPoi.getPoint().x, mPoi.getPoint().y));
			bundle.putSerializable("Point", pois[poiIndex]);
			intent.putExtras(bundle);
			getActivity().startActivity(intent);
		}
	}

	@Override
	public void onMarkerShow(int position, Marker marker,
			Overlay.OnMarkerShowListener.SHOW_TYPE show_type) {
		// For markers shown from code, preparePoiListView runs with needActive false, which
		// changes nothing. Any other show type activates the list and moves the card to that
		// marker.
		if (show_type.equals(Overlay.OnMarkerShowListener.SHOW_TYPE.from_code)) {
			preparePoiListView(position, false);
		} else {
			preparePoiListView(position, true);
		}
	}

	@Override
	public void notifierOrderStatusChanged(boolean status) {
		// The overlay change inside is posted to the UI thread whatever thread calls this.
		switchRuntimeParkOverlayStatus(status);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the adapter reference held by this layout.
		mScrollAdapter = null;
	}

	/**
	 * 生成当前中心点坐标+offset
	 */
	private GeoPoint generateScreenCenterWithOffset() {
		// The camera target is turned into pixel coordinates. The visible bounds give the map's
		// pixel height, and dividing it by the screen height gives map pixels per screen pixel.
		// That ratio times the list height is added to the center's y. Example: a 4000 px map span
		// on a 2000 px screen with a 500 px list adds 4000 / 2000 × 500 = 1000. The method returns
		// null when there is no camera or target.
		LatLng center = null;
		CameraPosition camera = mMap.getCameraPosition();
		if (camera != null) {
			center = camera.target;
		}
		if (center != null) {
			int poiListLayoutH = mPoiResultView.getPOIsListLayoutHeight();
			GeoPoint point = NaviUtilTools.latLongToPixels(center.latitude, center.longitude);
			DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
			LatLngBounds mapBounds = mMap.getProjection().getMapBounds(center, camera.zoom);
			GeoPoint northeast = NaviUtilTools.latLongToPixels(mapBounds.northeast.latitude, mapBounds.northeast.longitude);
			GeoPoint southwest = NaviUtilTools.latLongToPixels(mapBounds.southwest.latitude, mapBounds.southwest.longitude);

			point.y = (int) ((southwest.y - northeast.y) * 1.0f / dm.heightPixels * poiListLayoutH + point.y);
			return point;
		}
		return null;
	}

	public void setMapPoiInfoShowListener(OnMapPoiInfoShowListener listener) {
		mMapPoiInfoShowListener = listener;
	}

	/**
	 * 清楚所有的overlay
	 */
	public void clearPois() {
		// Clears every marker in the POI overlay.
		mPoiOverlay.clear();
	}

	public void setTitle(CharSequence title) {
		// A null title is ignored and the previous title kept. Otherwise both title views get it.
		if (title != null) {
			mTitle = title.toString();
			mPoiTitleView.setTitle(title);
			mPoiTitleBar.setTitleName(mTitle);
		}
	}

	public String getTitle(){
		return mTitle;
	}

	public void setSearchParams(SearchParams params) {
		mSearchParams = params;
	}

	public SearchParams getSearchParams() {
		return mSearchParams;
	}


	public void disActiveOverlay() {
		// Deactivates every marker in the overlay without hiding it.
		mPoiOverlay.activeAll(false);
	}

	public void resumePoiListView() {
		// Re-shows the list at the last stored index, for callers returning to this layout.
		preparePoiListView(mCurPoiIndex, true);
	}

	private void preparePoiListView(int index, boolean needActive) {
		// True once the adapter has been attached and the view tagged.
		boolean sameAdapter = mPoiResultView.getTag() != null && mPoiResultView.getTag().equals(TAG_SHOW_POI);

		if (needActive) {
			mPoiListContainer.setVisibility(View.VISIBLE);
			if (mMapPoiInfoShowListener != null) {
				// The listener is told only true from this class.
				mMapPoiInfoShowListener.onPoiInfoShow(true);
			}
			// The adapter is built once, from the mPois, mBus and bean current at that moment.
			// After the tag is set, later calls skip this branch. If the tag is missing while an
			// adapter already exists, nothing happens.
			if(!sameAdapter){
				if(mScrollAdapter == null){
					mScrollAdapter = new ScrollRecyclerViewAdapter(mActivity, mPois, mBus,  mPoiResultBean, this, this);
					mPoiResultView.setSearchParams(mSearchParams, mPoiResultBean);
					mPoiResultView.setAdapter(mScrollAdapter, index);

					mPoiResultView.setTag(TAG_SHOW_POI);
					if (mPoiItemSwitchListener == null) {
						mPoiItemSwitchListener = new PoiItemSwitchListener();
					}
					mScrollAdapter.setItemSwitchListener(mPoiItemSwitchListener);
					mScrollAdapter.setBusInterActListenner(this);
				}
			}
			else{
				// After a data notification the adapter itself switches; otherwise the drag layout
				// jumps to the index. The flag is reset either way.
				if(mIsPoiNotifyChanged){

					mScrollAdapter.switchItem(index);
				}
				else{
					mPoiResultView.goAt(index);
				}
				mIsPoiNotifyChanged = false;
			}
			// Removes any sub-POI marker on each activation, but mSelectSonPoi is left as it was.
			mPoiOverlay.clearLatLonMarker();
		}
	}

	@Override
	public void onTouch(MotionEvent e) {
		super.onTouch(e);
		// Any touch on the map expands it to full map if it is not already.
		if (!mPoiResultView.isShowFullMap()) {
			mPoiResultView.showFullMap();
		}
	}

	/**
	 * Receives card swipes from the horizontal list and mirrors them onto the overlay and the drag
	 * layout.
	 */
	public class PoiItemSwitchListener implements HorizontalInfiniteRecycleView.OnItemSwitchListener {

		@Override
		public void OnItemSwitched(HorizontalInfiniteRecycleView poiList,
				int poisIndex) {
			mPoiOverlay.showItem(poisIndex);
			mCurPoiIndex = poisIndex;
			mPoiResultView.switchAt(poisIndex);

			// A new main card drops the sub-POI choice and its marker, so navigation and routes
			// fall back to the card's POI.
			mSelectSonPoi = null;
			mPoiOverlay.clearLatLonMarker();
		}

		public void onSonPoiItemSwitched(SonPoi item) {
			// Marks the sub-POI on the map and keeps it for onNavi and onLines.
			mPoiOverlay.showLatLon(item.getLatLng());
			mSelectSonPoi = item;
		}

	}

	/**
	 * Scans until the first POI with live parking, skipping null entries. With no such POI, or
	 * with mPois null, it does nothing and leaves existing tasks registered.
	 */
	protected void processRuntimeParkInfo() {
		boolean needRuntimePark = false;
		if (mPois != null) {
			for (POI poi : mPois) {
				if (poi != null && poi.hasRuntimePark()) {
					needRuntimePark = true;
					break;
				}
			}
			if (needRuntimePark) {
				showRuntimeParkInfo();
			}
		}
	}

	private void showRuntimeParkInfo() {
		RuntimeParkOrderStatus orderStatusManager = RuntimeParkOrderStatus.instance();
		// The first time, it only asks for the order status. Once a status is cached, it applies
		// the stored ordered state at once.
		if (!orderStatusManager.isRequested()) {
			orderStatusManager.requestOrderStatus();
		} else {
			switchRuntimeParkOverlayStatus(orderStatusManager.isOrdered());
		}
	}

	private void switchRuntimeParkOverlayStatus(final boolean isOrder) {
		if (mScrollAdapter != null) {
			mScrollAdapter.setRuntimeParkOrder(isOrder);
		}
		// When ordered, it registers update tasks for the current POIs; otherwise it drops them.
		// The overlay's paid state is always set on the UI thread.
		if (isOrder) {
			registerRuntimeParkerTasks(mPois);
		}else {
			unRegisterRuntimeParkerTask();
		}
		postUIThread(new Runnable() {
			@Override
			public void run() {
				mPoiOverlay.setPaid(isOrder);
			}
		});
	}

	private void unRegisterRuntimeParkerTask() {
		if (mRuntimeParkTask != null) {
			mRuntimeParkTask.unRegisterAllTasks();
		}
	}

	private void registerRuntimeParkerTasks(POI[] pois) {
		if (pois != null) {
			if (mRuntimeParkTask == null) {
				mRuntimeParkTask = RuntimeParkTaskManager.newInstance();
			}
			// Existing registrations are cleared first, so repeated calls do not stack tasks.
			mRuntimeParkTask.unRegisterAllTasks();
			for (final POI poi : pois) {
				mRuntimeParkTask.registerRuntimeParkInfoTask(poi, new RuntimeParkTaskManager.RuntimeParkPoiInfoTrigger(poi) {
					@Override
					public void onRuntimeParkInfoRecieved(final POI poi, String desc, String address, String costDesc, int totalCount, int freeCount, int countMode) {
						// Updates arrive through the trigger and are moved to the UI thread. The
						// overlay refreshes the single POI, while the adapter is given the whole
						// current array.
						postUIThread(new Runnable() {
							@Override
							public void run() {
								mPoiOverlay.updatePoi(poi);
								if (mScrollAdapter != null) {
									mScrollAdapter.notifyRuntimePark(mPois);
								}
							}
						});
					}
				}, false);
			}
			// Requests are sent only after every POI is registered.
			mRuntimeParkTask.requestAll();
		}
	}

	private boolean isRoundSearchChaMa(){
		return ChamaHelper.isRoundSearchChaMa(mPoiResultBean);
	}

	public void setStationBean(BusStationBean stationBean) {
		mStationBean = stationBean;
	}


	/**
	 * Receives the parking POI chosen for re-navigation in onParkReNavi.
	 */
	public interface OnRouteReNaviListener {
		public void onRouteRenavi(POI poi);
	}

	/**
	 * Told true whenever preparePoiListView activates the result list.
	 */
	public interface OnMapPoiInfoShowListener {
		public void onPoiInfoShow(boolean visible);
	}
}
