/*
 * Shows a page of POIs both as markers on a POIOverlay and as a horizontally swiping list, and
 * keeps the two in step. setPois stores the array and drops the old adapters. It then either opens
 * the list at once or leaves it for onMarkerShow. preparePoiListView builds the adapter for the
 * current mode, attaches it and tags the list with TAG_SHOW_POI, after which later calls only move
 * to an index. When any POI carries runtime parking data, the shared order status decides whether
 * per-POI refresh tasks run and whether markers show as paid; onStart and onStop attach and detach
 * this layout.
 */
package com.autonavi.minimap.map;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.model.Marker;
import com.autonavi.jalnovio.net.ap.utils.runtime_park.RuntimeParkTaskManager;
import com.autonavi.cmccmap.net.msp.IOrderNotifier;
import com.autonavi.jalnovio.net.msp.RuntimeParkOrderStatus;
import com.autonavi.jalnovio.ui.HorizontalInfiniteRecycleView;
import com.autonavi.jalnovio.ui.PoiTitleView;
import com.autonavi.jalnovio.ui.RoutePlanManageFragment;
import com.autonavi.jalnovio.ui.adapter.ParkingRouteShowAdapter;
import com.autonavi.jalnovio.ui.adapter.PoiInMapAdapter;
import com.autonavi.jalnovio.ui.fragment.AroundSearchFragment;
import com.autonavi.jalnovio.ui.fragment.PoiDetailFragment;
import com.autonavi.minimap.beans.PoiResultBean;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.data.PoiList;
import com.autonavi.minimap.util.ViewGuide51GuideLogic;

public class MapParkingPoisLayout extends MapLayout implements IOrderNotifier, 
															   PoiTitleView.OnPoiTitleViewActionListener, 
															   ParkingRouteShowAdapter.OnParkingReNaviListener, 
															   PoiInMapAdapter.OnPoiInMapItemInteractionListener,
															   Overlay.OnMarkerShowListener {
	private POIOverlay 									mPoiOverlay = null;
	private ViewGroup 									mPoiListTitleView = null;
	private HorizontalInfiniteRecycleView 				mPoiListView = null;
	private POI[] 										mPois = null;
	private POI 										mStartPoi = null;
	/**
	 * Index of the POI last shown; -1 means none yet. setPois and swipes update it, and
	 * resumePoiListView reopens the list there.
	 */
	private int											mCurPoiIndex = -1;
	
	private OnRouteReNaviListener						mOnParkingListener = null;
	private OnMapPoiInfoShowListener					mMapPoiInfoShowListener = null;
	private PoiItemSwitchListener 						mPoiItemSwitchListener = null;
	private ParkingRouteShowAdapter 					mParkingRouteShowAdapter = null;
	private PoiInMapAdapter 							mMapAdapter = null;

	/**
	 * Chooses ParkingRouteShowAdapter over PoiInMapAdapter for the list; only the constructor
	 * taking isNavi can set it.
	 */
	private boolean										mIsNavi = false;
	/**
	 * Overlay visibility that onStart restores; it stays true unless setIsDriveLine changes it.
	 */
	private boolean										mIsDriveLine = true;
	
	/**
	 * Created with the layout, so onStop's unregister call has an object;
	 * registerRuntimeParkerTasks recreates it if it is null.
	 */
	private RuntimeParkTaskManager						mRuntimeParkTask = RuntimeParkTaskManager.newInstance();
	
	// Tag set on the list view once its adapter has been attached
	private final static int TAG_SHOW_POI = 12;
	
	public MapParkingPoisLayout(FragmentActivity activity, MapView mapView, Map amap, POIOverlay poiOverly, View parent, int poiListTitleViewId, int poiListViewId) {
		super(activity, mapView, amap);
		init(poiOverly, parent, poiListTitleViewId, poiListViewId);
	}
	
	public MapParkingPoisLayout(FragmentActivity activity, MapView mapView, Map amap, boolean isNavi, POIOverlay poiOverly, View parent, int poiListTitleViewId, int poiListViewId){
		super(activity, mapView, amap);
		init(poiOverly, parent, poiListTitleViewId, poiListViewId);
		// Set after init, which does not read it; it only matters when preparePoiListView picks an
		// adapter.
		mIsNavi = isNavi;
	}
	
	private void init(POIOverlay poiOverly, View parent, int poiListTitleViewId, int poiListViewId){
		init(poiOverly, (ViewGroup)parent.findViewById(poiListTitleViewId), (HorizontalInfiniteRecycleView)parent.findViewById(poiListViewId));
	}
	
	private void init(POIOverlay poiOverly, ViewGroup poiListTitleView, HorizontalInfiniteRecycleView poiListView){
		mPoiOverlay = poiOverly;
		mPoiListTitleView = poiListTitleView;
		mPoiListView = poiListView;
	}
	
	@Override
	public void notifierOrderStatusChanged(boolean isOrder) {
		switchRuntimeParkOverlayStatus(isOrder);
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
		// index must be a valid position in pois; neither this method nor onLines or
		// onPoiViewGuide checks bounds.
		goFragment(AroundSearchFragment.newInstance(pois[index]), "AroundSearchFragment", "AroundSearchFragment");
	}
	
	@Override
	public void onLines(int index, POI[] pois) {
		goFragment(RoutePlanManageFragment.newInstance(pois[index]), "RoutePlanManageFragment", "RoutePlanManageFragment", 2);
	}
	
	@Override
	public void onPoiImage(int index, POI[] pois) {
		
	}
	
	@Override
	public void onPoiRoadVedio(int index, POI[] pois) {
		
	}
	
	@Override
	public void onPoiViewGuide(int index, POI[] pois) {
		new ViewGuide51GuideLogic(mActivity, pois[index].getViewPot()).goGuide();
	}
	
	@Override
	public void onPunc(int index, POI[] pois) {
		
	}
	
	@Override
	public void setVisible(int visible) {
		mPoiListView.setVisibility(visible);
		mPoiListTitleView.setVisibility(visible);
		
		// INVISIBLE and GONE both hide the markers; only VISIBLE shows them.
		if(visible != View.VISIBLE){
			mPoiOverlay.setVisible(false);
		}else{
			mPoiOverlay.setVisible(true);
		}
	}
	
	@Override
	public boolean isVisible() {
		// Judged by the title view alone, which setVisible toggles together with the list.
		return mPoiListTitleView.getVisibility() == View.VISIBLE;
	}

	@Override
	public void onMarkerShow(int index, Marker marker, Overlay.OnMarkerShowListener.SHOW_TYPE show_Type) {
		// A marker shown from code only moves a list that is already attached; any other show type
		// forces the list open. For example, with no adapter attached yet, a from_code show does
		// nothing.
		if(show_Type.equals(Overlay.OnMarkerShowListener.SHOW_TYPE.from_code)){
			preparePoiListView(index,false);
		}else{
			preparePoiListView(index,true);
		}
	}

	@Override
	public void onParkReNavi(POI poi) {
		// setmOnParkingRouteReNaviListener must have been called first, because the listener is
		// used without a null check.
		mOnParkingListener.onRouteRenavi(poi);
	}

	@Override
	public void onBack() {
		goBack();
	}

	@Override
	public void onGoList() {
	}

	@Override
	public void onStart() {
		super.onStart();
		// Markers return to mIsDriveLine rather than to true, so a layout set to hide them stays
		// hidden after onStart.
		mPoiOverlay.setVisible(mIsDriveLine);
		
		// Runtime parking is checked first, then this layout is registered for order changes;
		// onStop undoes both.
		processRuntimeParkInfo();
		RuntimeParkOrderStatus.instance().addNotifier(this);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		mPoiOverlay.setVisible(false);
		
		// Tasks are dropped and the notifier removed, which reverses what onStart and later order
		// changes set up.
		mRuntimeParkTask.unRegisterAllTasks();
		RuntimeParkOrderStatus.instance().removeNotifier(this);
	}

	/**
	 * Does nothing when mPois is null or no entry has runtime parking; null entries are skipped.
	 * It is called from onStart, from setPois and on each list show, so order status is checked
	 * again whenever the data or the screen changes.
	 */
	protected void processRuntimeParkInfo() {
		boolean hasRequest = false;
		
		if(mPois != null){
			for (POI poi : mPois) {
				if(poi != null && poi.hasRuntimePark()){
					hasRequest = true;
					break;
				}
			}
			
			if(hasRequest){
				showRuntimeParkInfo();
			}
		}
	}
	
	private void showRuntimeParkInfo() {
		final RuntimeParkOrderStatus orderStatus = RuntimeParkOrderStatus.instance();
		// The first time, only a request is made and nothing is switched here; once status has
		// been requested, the known ordered flag is applied at once.
		if(!orderStatus.isRequested()){
			orderStatus.requestOrderStatus();
		}else {
			switchRuntimeParkOverlayStatus(orderStatus.isOrdered());
		}
	}
	
	/**
	 * The adapter flag and task registration change directly, but the overlay's paid state goes
	 * through postUIThread. With isOrder false, the tasks are dropped and the markers are set
	 * unpaid.
	 */
	private void switchRuntimeParkOverlayStatus(final boolean isOrder) {
		if(mMapAdapter != null){
			mMapAdapter.setRuntimeParkOrder(isOrder);
		}
		
		if(isOrder){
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
	
	@Override
	public void onEditTap(boolean isEdit) {
	}
	
	public void goDetail(int index, POI[] pois) {
		// The detail page receives the whole page of POIs wrapped in a PoiList, and index selects
		// the one it opens.
		goFragment(PoiDetailFragment.newInstance("", new PoiList(pois), index, null, null), "PoiDetailFragment", "PoiDetailFragment");
	}
	
	private void unRegisterRuntimeParkerTask() {
		if(mRuntimeParkTask != null){
			mRuntimeParkTask.unRegisterAllTasks();
		}
	}
	
	/**
	 * A null array does nothing. Existing tasks are dropped first, so repeated calls, such as a
	 * second ordered notification, do not stack duplicates. Then one task is registered per POI
	 * and all are requested together.
	 */
	private void registerRuntimeParkerTasks(POI[] pois) {
		if(pois != null){
			if(mRuntimeParkTask == null){
				mRuntimeParkTask = RuntimeParkTaskManager.newInstance();
			}
			mRuntimeParkTask.unRegisterAllTasks();
			
			for (final POI poi : pois) {
				mRuntimeParkTask.registerRuntimeParkInfoTask(poi, new RuntimeParkTaskManager.RuntimeParkPoiInfoTrigger(poi) {
					
					@Override
					public void onRuntimeParkInfoRecieved(final POI poi, String text, String desc, String basePrice, int cycle, int parkid, int picId) {
						postUIThread(new Runnable() {
							
							@Override
							public void run() {
								// Each reply updates that POI's marker; the list and the map
								// adapter are refreshed only while an adapter is attached, as the
								// TAG_SHOW_POI tag shows.
								mPoiOverlay.updatePoi(poi);
							
								if(mPoiListView != null){
									Object tag = mPoiListView.getTag();
									if(tag != null && tag.equals(TAG_SHOW_POI)){
										mPoiListView.getAdapter().notifyDataSetChanged();
										if(mMapAdapter != null){
											mMapAdapter.notifyPoiChange(mPois);
										}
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

	public void setPois(POI[] pois, int curPage, int totalPage, int poiIndex, POI startPoi, boolean isFromMarkerCode) {
		// A null array is ignored and leaves the previous POIs, overlay and list untouched.
		if(pois != null){
			mPois = pois;

			// Runs after mPois is replaced because it scans mPois.
			processRuntimeParkInfo();
			mStartPoi = startPoi;
			mPoiOverlay.setPois(mPois, false);
			mPoiOverlay.setPoiMarkerShowListener(this);
			mCurPoiIndex = poiIndex;
			
			PoiResultBean pr = new PoiResultBean();
			pr.setCurPage(curPage);
			pr.setTotalPage(totalPage);
			
			// The adapters are rebuilt from the new mPois the next time the list is attached.
			boolean wasAttached = mPoiListView.getTag() != null && mPoiListView.getTag().equals(TAG_SHOW_POI);
			// Read before the tag is cleared below, which would otherwise make every list look
			// unattached.
			boolean wasShown = wasAttached && mPoiListView.getVisibility() == View.VISIBLE;
			mMapAdapter = null;
			mParkingRouteShowAdapter = null;
			mPoiListView.setTag(null);
			
			// The marker-code path, or a list already on screen, opens the list at once. Otherwise
			// the list waits for a marker to be shown.
			if(isFromMarkerCode || wasShown){
				// With isMustShow true and the tag just cleared, preparePoiListView takes the
				// branch that builds fresh adapters at poiIndex.
				preparePoiListView(poiIndex,true);
			}
		}
	}
	
	/**
	 * The list appears only when it is forced or already attached. In the attached case the list
	 * just jumps with goAt, and the adapters are left as they are.
	 */
	private void preparePoiListView(int index, boolean isMustShow) {
		boolean associatedShow = false;
		if(mPoiListView.getTag() != null && mPoiListView.getTag().equals(TAG_SHOW_POI)){
			associatedShow = true;
		}
		
		if(isMustShow || associatedShow){
			// The listener hears true on each show; nothing in this class reports false to it.
			if(mMapPoiInfoShowListener != null){
				mMapPoiInfoShowListener.onPoiInfoShow(true);
			}
			mPoiListTitleView.setVisibility(View.VISIBLE);
			mPoiListView.setVisibility(View.VISIBLE);
			
			if(!associatedShow){
				// Adapters are built from mPois on first use and then reused. A later setPois
				// clears them so they are built again.
				if(mMapAdapter == null){
					mMapAdapter = new PoiInMapAdapter(mPois, this);
				}
				if(mParkingRouteShowAdapter == null){
					mParkingRouteShowAdapter = new ParkingRouteShowAdapter(new PoiList(mPois), index, mStartPoi, this);
				}
				
				if (mPoiItemSwitchListener == null) {
					mPoiItemSwitchListener = new PoiItemSwitchListener();
				}
				
				// A negative index, such as the initial -1 of mCurPoiIndex passed by
				// resumePoiListView, attaches the adapter without a starting position.
				if(index >= 0){
					if (mIsNavi) {
						mPoiListView.setAdapter(mParkingRouteShowAdapter, index);
					} else {
						mPoiListView.setAdapter(mMapAdapter, index);
					}
				}else{
					if (mIsNavi) {
						mPoiListView.setAdapter(mParkingRouteShowAdapter);
					}else {
						mPoiListView.setAdapter(mMapAdapter);
					}
				}
				
				if (mPoiListView.getAdapter() != null) {
					mPoiListView.getAdapter().notifyDataSetChanged();
				}
				
				mPoiListView.setItemSwitchListener(mPoiItemSwitchListener);
				// The tag is set last and marks the list as attached, so later calls take the goAt
				// branch until setPois clears it.
				mPoiListView.setTag(TAG_SHOW_POI);
			}else{
				mPoiListView.goAt(index);
			}
			
			// Order status is checked again on every show, whether adapters were just attached or
			// the list only moved.
			processRuntimeParkInfo();
		}
	}
	
	public void disActiveOverlay(){
		mPoiOverlay.activeAll(false);
	}
	public void resumePoiListView() {
		// Forces the list open at the last index set by setPois or by a swipe.
		preparePoiListView(mCurPoiIndex,true);
	}
	
	public void setOverlayVisible(boolean isVisible){
		if(mPoiOverlay != null){
			mPoiOverlay.setVisible(isVisible);
		}
	}
	
	public void setPoiListViewVisiable(boolean isVisble) {
		// Changes only the two list views; the overlay and the attached tag are left as they are.
		mPoiListTitleView.setVisibility(isVisble ? View.VISIBLE : View.GONE);
		mPoiListView.setVisibility(isVisble ? View.VISIBLE : View.GONE);
		if (mPoiListView.getAdapter() != null) {
			mPoiListView.getAdapter().notifyDataSetChanged();
		}
	}
	
	public boolean getParkListViewVisibilty(){
		return mPoiListView.getVisibility() == View.VISIBLE;
	}
	
	public void setmOnParkingRouteReNaviListener(OnRouteReNaviListener listener){
		mOnParkingListener = listener;
	}
	
	public OnRouteReNaviListener getmOnParkingListener() {
		return mOnParkingListener;
	}
	
	public void setOnMapPoiInfoShowListener(OnMapPoiInfoShowListener listener){
		mMapPoiInfoShowListener = listener;
	}
	
	public OnMapPoiInfoShowListener getOnMapPoiInfoShowListener() {
		return mMapPoiInfoShowListener;
	}
	
	public void setIsDriveLine(boolean isDriveLine) {
		mIsDriveLine = isDriveLine;
	}
	
	public boolean getmIsDriveLine() {
		return mIsDriveLine;
	}
	
	/**
	 * Set once on the list, it moves the overlay's highlighted marker and mCurPoiIndex to each
	 * swiped item.
	 */
	class PoiItemSwitchListener implements HorizontalInfiniteRecycleView.OnItemSwitchListener{

		private PoiItemSwitchListener() {
		}

		@Override
		public void OnItemSwitched(HorizontalInfiniteRecycleView view,
				int activeItemIndex) {
			mPoiOverlay.showItem(activeItemIndex);
			mCurPoiIndex = activeItemIndex;
		}
	}
	
	/**
	 * Told with true whenever preparePoiListView shows the POI list.
	 */
	public interface OnMapPoiInfoShowListener{
		public void onPoiInfoShow(boolean isPoiInfoShow);
	}
	
	/**
	 * Receives the POI passed to onParkReNavi.
	 */
	public interface OnRouteReNaviListener{
		public void onRouteRenavi(POI poi);
	}
}
