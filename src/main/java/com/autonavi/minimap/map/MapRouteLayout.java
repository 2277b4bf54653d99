/*
 * Runs the route-result screen for drive, bus and walk plans. It keeps the chosen start and end
 * POIs and points, starts a route request for the active mode, draws the answer on that mode's map
 * overlay, and fills the horizontal result list with that mode's adapter. Each search path
 * (onSearchDriveRoute, startBusRouteSearch, onSearchWalkRoute) ends in a set*Result method that
 * records mPlanType and the line endpoints, after which the search clears the other two overlays.
 * Bus answers are reordered and turned into display strings by getBusList; one real-time request
 * per plan then fills mBusrealtime and refreshes the bus adapter. Strategy choices and detail taps
 * are saved to a private SharedPreferences file or passed to the hosting activity, which must
 * implement the segment listener interfaces.
 */
package com.autonavi.minimap.map;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.navi.MapNavi;
import com.obnofen.api.navi.model.MapNaviGuide;
import com.obnofen.api.navi.model.MapNaviPath;
import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.net.ap.HttpResponseAp;
import com.autonavi.cmccmap.net.ap.HttpTaskAp;
import com.autonavi.jalnovio.net.ap.builder.group_poilist_search.GroupPoiSearchBuilder;
import com.autonavi.jalnovio.net.ap.builder.realtime_bus.BusSearchRealTimeRequestBuilder;
import com.autonavi.jalnovio.net.ap.builder.realtime_bus.CalcBusRouteRequestBuilder;
import com.autonavi.jalnovio.net.ap.dataentry.group_poilist_search.GroupPoiResultBean;
import com.autonavi.cmccmap.net.ap.listenner.ApHandlerListener;
import com.autonavi.cmccmap.net.ap.listenner.group_poilist_search.OnPoiSearchListenner;
import com.autonavi.cmccmap.net.ap.requester.realtime_bus.CalcBusRouteRequester;
import com.autonavi.jalnovio.ui.AllRouteView;
import com.autonavi.jalnovio.ui.DriveDetailFragment;
import com.autonavi.jalnovio.ui.HorizontalAdapter;
import com.autonavi.jalnovio.ui.HorizontalInfiniteRecycleView;
import com.autonavi.jalnovio.ui.NaviDescriptionHelper;
import com.autonavi.jalnovio.ui.WalkDetailFragment;
import com.autonavi.jalnovio.ui.adapter.BusLineInMapAdapter;
import com.autonavi.jalnovio.ui.adapter.DriveRouteResultAdapter;
import com.autonavi.jalnovio.ui.adapter.WalkRouteResultAdapter;
import com.autonavi.jalnovio.ui.dialog.CustomWaitingDialog;
import com.autonavi.jalnovio.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.autonavi.jalnovio.util.QualityHelp;
import com.autonavi.jalnovio.util.QualityMonitoringRecorder;
import com.autonavi.minimap.MapStatic;
import com.autonavi.minimap.UserAction;
import com.autonavi.minimap.chama.ChaMaUtil;
import com.autonavi.minimap.data.Bus;
import com.autonavi.minimap.data.BusPaths;
import com.autonavi.minimap.data.CitySuggestion;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.data.PoiList;
import com.autonavi.minimap.data.busPath;
import com.autonavi.minimap.data.busPathSection;
import com.autonavi.minimap.fromto.BusRouteResultFragment;
import com.autonavi.minimap.fromto.BusWalktypeComparator;
import com.autonavi.minimap.fromto.NaviPlanControler;
import com.autonavi.minimap.log.log.LogBody;
import com.autonavi.minimap.log.log.LogRecorder;
import com.autonavi.minimap.navi.NaviStartLayout;
import com.autonavi.minimap.route.drive.DriveRouteOverlay;
import com.autonavi.minimap.route.drive.DriveRouteRequestLayout;
import com.autonavi.minimap.route.walk.WalkRouteOverlay;
import com.autonavi.minimap.route.walk.WalkRouteRequestLayout;
import com.autonavi.minimap.stackmanager.BaseActivity;
import com.autonavi.minimap.util.AngleUtil;
import com.autonavi.minimap.util.MapUtil;
import com.autonavi.minimap.util.VirtualEarthProjection;
import com.autonavi.navi.tools.NaviUtilTools;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the callbacks of AllRouteView and of all three result adapters. One instance
 * therefore receives route selection, strategy changes, detail taps and segment taps for every
 * mode, and shares its fields across them.
 */
public class MapRouteLayout extends MapLayout implements
		AllRouteView.OnBusStrategyChangeListener, AllRouteView.OnCarStrategyChangeListener,
		AllRouteView.OnRouteSelectedListener, BusLineInMapAdapter.OnBusRouteInterActListener,
		DriveRouteResultAdapter.OnDriveNaviStartListener, DriveRouteResultAdapter.OnDriveRouteDetailListener,
		DriveRouteResultAdapter.OnDriveRouteDetaiParklListener, DriveRouteResultAdapter.OnDriveRouteSegmentListener,
		WalkRouteResultAdapter.OnWalkRouteDetailListener, WalkRouteResultAdapter.OnWalkRouteSegmentListener {

	/**
	 * These three strings are loaded once in init and handed to each new drive and walk result
	 * adapter.
	 */
	private String mPyFangan;
	private String mPyAbout;
	private String mLenDes;
	private DriveRouteOverlay mDriveOverlay;
	private WalkRouteOverlay mWalkOverlay;
	private BusRouteOverlay mBusOverlay;
	private AllRouteView mRouteView;
	private ViewGroup mRouteListContainer = null;
	private HorizontalInfiniteRecycleView mRouteListView = null;
	private NaviPlanControler mNaviPlanControler = null;
	private CustomWaitingDialog mWaitingDialog = null;
	/**
	 * Stays 0 until the first result arrives. onStart re-runs the bus search only when this is 3.
	 */
	private int mPlanType = 0;// 驾车1 公交3 步行2
	private BusLineInMapAdapter mBusLineInMapAdapter;
	/**
	 * Seek bar position recorded by onRoute. It is restored whenever a search fails or returns no
	 * usable route.
	 */
	private int mOldStragy = 1;
	/**
	 * Per-plan arrays rebuilt by getBusList, each indexed like the sorted bus plans.
	 */
	private String[] mSwitchName = null;
	private String[] mSwitchText = null;
	/**
	 * Replaced by each onRealTime call, so it holds only the most recent real-time request
	 * builder.
	 */
	BusSearchRealTimeRequestBuilder builder;
	private String[] mSugtype = null;
	private String[] startname = null;
	private String[] realsectionname = null;
	private String[] mBusshowname = null;
	/**
	 * Real-time value per plan. onRealTime also uses the array's identity as a generation token,
	 * so a reply is stored only into the array that was current when its request was sent.
	 */
	private String[] mBusrealtime;

	/**
	 * startBusRouteSearch reads the points of these two POIs, so both must be set before a bus
	 * search starts.
	 */
	private POI mSwitchFromPoi;
	private POI mSwitchToPoi;
	/**
	 * onSearchDriveRoute returns early when either of these line points is null.
	 */
	private LatLng mLineStartPoint;
	private String mLineStartName;
	private LatLng mLineEndPoint;
	private String mLineEndName;
	/**
	 * Sent with every drive request and saved under "mCeLue" when a drive detail is opened.
	 */
	private int mCarStrategy = 0;
	/**
	 * Passed as the method of the bus route request and replaced by onBusStrategyChange.
	 */
	private int mBusStrategy = 99;
	/**
	 * The plans and open index last shown by setBusResult. The bus list's item-switch listener
	 * indexes into this array.
	 */
	private busPath[] mBusPaths = null;
	private int mBusIndex = 0;
	private String[] mBusNames;
	private String[] mBusTexts;
	private NaviStartLayout mNaviStartLayout;
	private FragmentManager mManager;
	private OnMapDriveLineSegmentListener mOnMapDriveLineSegmentListener;
	private OnMapWalkLineSegmentListener mOnMapWalkLineListener;
	private OnMapBusRouteSegmentListener mOnMapBusRouteSegmentListener;
	private OnStrategyChangeListener mOnStrategyChangeListener;
	private OnHiddenParkingListener mOnHiddenParkingListener;
	/**
	 * The last filtered parking list. It is null when the latest search kept no parking POI.
	 */
	private PoiList mParkPoiList;
	private String[] mBusTypes;

	/**
	 * Resolves the three views inside rootView using the given ids.
	 */
	public MapRouteLayout(FragmentActivity fragmentActivity, MapView mapView,
			Map aMap, DriveRouteOverlay driveRouteOverlay,
			WalkRouteOverlay walkRouteOverlay, BusRouteOverlay busRouteOverlay,
			View rootView, int route_viewId, int route_list_containerId,
			int route_listViewId) {
		super(fragmentActivity, mapView, aMap);
		init(driveRouteOverlay, walkRouteOverlay, busRouteOverlay, rootView,
				route_viewId, route_list_containerId, route_listViewId);
	}

	/**
	 * Takes the three views directly, with no lookup.
	 */
	public MapRouteLayout(FragmentActivity fragmentActivity, MapView mapView,
			Map aMap, DriveRouteOverlay driveRouteOverlay,
			WalkRouteOverlay walkRouteOverlay, BusRouteOverlay busRouteOverlay,
			AllRouteView allRouteView, ViewGroup route_list_container,
			HorizontalInfiniteRecycleView allRouteListView) {
		super(fragmentActivity, mapView, aMap);
		init(driveRouteOverlay, walkRouteOverlay, busRouteOverlay,
				allRouteView, route_list_container, allRouteListView);
	}

	/**
	 * Uses the default ids for the route view, list container and list, looked up in the activity.
	 */
	public MapRouteLayout(BaseActivity baseActivity, MapView mapView,
			Map aMap, DriveRouteOverlay driveRouteOverlay,
			WalkRouteOverlay walkRouteOverlay, BusRouteOverlay busRouteOverlay) {
		super(baseActivity, mapView, aMap);
		init(driveRouteOverlay, walkRouteOverlay, busRouteOverlay, baseActivity);
	}

	/**
	 * Looks up the three views in the activity by the given ids.
	 */
	public MapRouteLayout(BaseActivity baseActivity, MapView mapView,
			Map aMap, DriveRouteOverlay driveRouteOverlay,
			WalkRouteOverlay walkRouteOverlay, BusRouteOverlay busRouteOverlay,
			int allRouteViewId, int route_list_containerId,
			int allRouteListViewId) {
		super(baseActivity, mapView, aMap);
		init(driveRouteOverlay, walkRouteOverlay, busRouteOverlay,
				allRouteViewId, route_list_containerId, allRouteListViewId);
	}

	/**
	 * Delegates with the default ids R.id.map_route, R.id.poilistcontainer and R.id.poilist,
	 * resolved through mActivity.
	 */
	private void init(DriveRouteOverlay driveRouteOverlay,
			WalkRouteOverlay walkRouteOverlay, BusRouteOverlay busRouteOverlay,
			FragmentActivity ac) {
		init(driveRouteOverlay, walkRouteOverlay, busRouteOverlay,
				R.id.map_route, R.id.poilistcontainer, R.id.poilist);

	}

	/**
	 * The ids must name views of these exact types, or the casts throw ClassCastException. A
	 * missing view becomes null, and the final init then fails when it registers listeners on it.
	 */
	private void init(DriveRouteOverlay driveRouteOverlay,
			WalkRouteOverlay walkRouteOverlay, BusRouteOverlay busRouteOverlay,
			View rootView, int route_viewId, int route_list_containerId,
			int route_listViewId) {
		init(driveRouteOverlay, walkRouteOverlay, busRouteOverlay,
				(AllRouteView) rootView.findViewById(route_viewId),
				(ViewGroup) rootView.findViewById(route_list_containerId),
				(HorizontalInfiniteRecycleView) rootView
						.findViewById(route_listViewId));

	}

	/**
	 * Same as the rootView variant, but the lookup goes through mActivity.
	 */
	private void init(DriveRouteOverlay driveRouteOverlay,
			WalkRouteOverlay walkRouteOverlay, BusRouteOverlay busRouteOverlay,
			int route_viewId, int route_list_containerId, int route_listViewId) {
		init(driveRouteOverlay, walkRouteOverlay, busRouteOverlay,
				(AllRouteView) mActivity.findViewById(route_viewId),
				(ViewGroup) mActivity.findViewById(route_list_containerId),
				(HorizontalInfiniteRecycleView) mActivity
						.findViewById(route_listViewId));
	}

	/**
	 * The final step of every constructor: it stores the overlays and views, registers this object
	 * as the route view's listener, and loads the strings. Overlays may be null here. clearAllData
	 * and setOverlayVisible allow that, but setRouteVisiable, adjustOverlay and the set*Result
	 * methods use the overlays without checking.
	 */
	private void init(DriveRouteOverlay driveRouteOverlay,
			WalkRouteOverlay walkRouteOverlay, BusRouteOverlay busRouteOverlay,
			AllRouteView mRouteView, ViewGroup mRouteListContainer,
			HorizontalInfiniteRecycleView mRouteListView) {
		this.mDriveOverlay = driveRouteOverlay;
		this.mWalkOverlay = walkRouteOverlay;
		this.mBusOverlay = busRouteOverlay;
		// init ui elements
		this.mRouteView = mRouteView;
		this.mRouteListContainer = mRouteListContainer;
		this.mRouteListView = mRouteListView;
		// add listeners
		this.mRouteView.setOnRouteSelectedListener(this);
		this.mRouteView.setOnCarStrategyChangeListener(this);
		this.mRouteView.setOnBusStrategyChangerListener(this);
		// prepare resources
		Resources mResources = getActivity().getResources();
		this.mPyFangan = mResources.getString(R.string.py_fangan);
		this.mPyAbout = mResources.getString(R.string.py_about);
		this.mLenDes = mResources.getString(R.string.act_fromto_len_des);

	}

	@Override
	public void setVisible(int visibility) {
		this.mRouteView.setVisibility(visibility);
		this.mRouteListView.setVisibility(visibility);
		this.mRouteListContainer.setVisibility(visibility);
	}

	// 置空所有的数据
	public void clearAllData() {
		if (this.mDriveOverlay != null) {
			this.mDriveOverlay.clear();
		}
		if (this.mWalkOverlay != null) {
			this.mWalkOverlay.clear();
		}
		if (this.mBusOverlay != null) {
			this.mBusOverlay.clear();
		}
		if (this.mRouteListView != null) {
			HorizontalAdapter horizontalAdapter = this.mRouteListView
					.getAdapter();
			if (horizontalAdapter != null) {
				horizontalAdapter.clearAllData().notifyDataSetChanged();
			}
		}
	}

	@Override
	public boolean isVisible() {
		return this.mRouteView.getVisibility() == View.VISIBLE;
	}

	@Override
	public void onBack(ImageView backView) {
		goBack();
	}

	@Override
	public void onShowStrategy(boolean isExpand, View strategyView) {
		if (isExpand) {
			strategyView.setVisibility(View.GONE);
		} else {
			strategyView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onRoute(TextView fromTextView, TextView toTextView,
			TextView exchangeTextView, SeekBar mSeekBar, int type, int oldi) {
		mOldStragy = oldi;
		switch (type) {
		case 0:
			mPlanType = 1;
			onSearchDriveRoute();
			break;
		case 1:
			mPlanType = 3;
			startBusRouteSearch(true);
			break;
		case 2:
			mPlanType = 2;
			onSearchWalkRoute();
			break;
		}
	}

	@Override
	public void onDriveRouteList(String fromName, LatLng fromPoint,
			String toName, LatLng toPoint) {
		SharedPreferences sp = getActivity().getSharedPreferences(
				"SharedPreferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putInt("mCeLue", mCarStrategy);
		edit.commit();
		mManager = getActivity().getSupportFragmentManager();

		mManager.beginTransaction()
				.replace(R.id.container, DriveDetailFragment.newInstance(
						fromName, fromPoint, toName, toPoint, mCarStrategy))
				.addToBackStack("DriveDetailFragment").commit();

	}

	@Override
	public void onDriveRouteSegment(POI fromPoi, LatLng fromPoint, POI toPoi,
			LatLng toPoint, String[] segments) {
		mSwitchFromPoi = fromPoi;
		mSwitchToPoi = toPoi;
		if (mActivity instanceof OnMapDriveLineSegmentListener) {
			mOnMapDriveLineSegmentListener = (OnMapDriveLineSegmentListener) mActivity;
		} else {
			throw new UnsupportedOperationException(
					"Exception has appeared about activity in mOnMapDriveLineSegmentListener");
		}
		if (mOnMapDriveLineSegmentListener != null) {
			SharedPreferences sp = getActivity().getSharedPreferences(
					"SharedPreferences", Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = sp.edit();
			edit.putInt("mCeLue", mCarStrategy);
			edit.commit();
			mOnMapDriveLineSegmentListener.onMapDriveLineSeg(mSwitchFromPoi,
					fromPoint, mSwitchToPoi, toPoint, segments);
		}

	}

	@Override
	public void onDriveRouteParkList(String fromName, LatLng fromPoint,
			String toName, LatLng toPoint) {
		SharedPreferences sp = getActivity().getSharedPreferences(
				"SharedPreferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putInt("mCeLue", mCarStrategy);
		edit.commit();

		goFragment(DriveDetailFragment.newInstance(mSwitchFromPoi, fromPoint,
				mSwitchToPoi, toPoint, mCarStrategy), "DriveDetailFragment",
				"MapRouteManagerFragment", 2);
	}

	@Override
	public void onDriveNaviStart(LatLng point) {
		// 添加打点
		LogBody logBody = new LogBody();
		logBody.setPage(12);
		logBody.setBtn(4);
		logBody.setAction((byte) 1);
		logBody.setX(MapStatic.centerPt.x);
		logBody.setY(MapStatic.centerPt.y);
		logBody.setParam("");
		LogRecorder.getInstance().addLog(logBody);

		MapStatic.getUserAction().addItemById(UserAction.ActionId.ACTION145);
		MapStatic.getUserAction().addItemById(UserAction.ActionId.ACTION146);
		
		SharedPreferences sp = mActivity.getSharedPreferences(
				  "SharedPreferences", Context.MODE_PRIVATE);
		  int detailtag= sp.getInt("checkcarline", -1);
		  if(detailtag!=-1){
			  SharedPreferences.Editor edit = sp.edit();
				edit.putInt("pathCalcType", detailtag);
				edit.putInt("checkcarline", -1);// 还原
				edit.commit();
		  }
		mNaviStartLayout = new NaviStartLayout(mActivity);
		mNaviStartLayout.start(point);

	}

	@Override
	public void onWalkRouteList(String fromName, LatLng fromPoint,
			String toName, LatLng toPoint) {
		
		SharedPreferences sp = getActivity().getSharedPreferences(
				"SharedPreferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putInt("mCeLue", -1);
		edit.commit();

		mManager = getActivity().getSupportFragmentManager();

		mManager.beginTransaction()
				.replace(R.id.container, WalkDetailFragment.newInstance(
						mSwitchFromPoi, fromPoint, mSwitchToPoi, toPoint))
				.addToBackStack("DriveDetailFragment").commit();
	}

	@Override
	public void onWalkRouteSegment(String fromName, LatLng fromPoint,
			String toName, LatLng toPoint, String[] segments) {
		if (mActivity instanceof OnMapWalkLineSegmentListener) {
			mOnMapWalkLineListener = (OnMapWalkLineSegmentListener) mActivity;
		} else {
			throw new UnsupportedOperationException(
					"Exception has appeared about activity in OnMapWalkLineSegmentListener");
		}
		if (mOnMapWalkLineListener != null) {
			SharedPreferences sp = getActivity().getSharedPreferences(
					"SharedPreferences", Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = sp.edit();
			edit.putInt("mCeLue", -1);
			edit.commit();
			mOnMapWalkLineListener.onMapWalkLineSeg(mSwitchFromPoi, fromPoint,
					mSwitchToPoi, toPoint, segments);
		}

	}

	@Override
	public void onBusRouteDetail(POI fromPoi, POI toPoi, busPath[] busPaths,
			int openIndex, String[] types, String[] from2tos, String[] names,
			String costStr, int busMethod) {
		goFragment(
				BusRouteResultFragment.newInstance(busPaths, openIndex,
						fromPoi, toPoi, names, types, from2tos, costStr,
						busMethod, mBusNames, mBusshowname,mBusrealtime),
				"BusRouteResultFragment", "BusRouteResultFragment");

	}

	@Override
	public void onBusRouteSegment(POI fromPoi, POI toPoi, busPath[] busPaths,
			int openIndex, String[] busTypes, String[] from2tos, String[] names,
			List<String> items) {
		if (mActivity instanceof OnMapBusRouteSegmentListener) {
			mOnMapBusRouteSegmentListener = (OnMapBusRouteSegmentListener) mActivity;
		} else {
			throw new UnsupportedOperationException(
					"Exception has appeared about activity in OnMapBusRouteSegmentListener");
		}
		if (mOnMapBusRouteSegmentListener != null) {
			mOnMapBusRouteSegmentListener.onMapBusSegment(fromPoi, toPoi,
					busPaths, openIndex, 0, busTypes, from2tos, names,
					mBusNames, mBusshowname, mBusrealtime, items);
		}

	}

	// 公交数据填充 (进行自动排序)
	private void getBusList(BusPaths paths) {
		if (paths == null) {
			return;
		}
		if (paths.mBusPaths == null || paths.mBusPaths.length <= 0) {
			// 没搜到公交方案
			return;
		}
		busPath[] paths2 = paths.mBusPaths;
		if (paths2 == null) {
			return;
		}
		int len = paths2.length;
		// New arrays on every call. Real-time replies still pending for the old mBusrealtime are
		// then dropped by the identity check in onRealTime.
		mSwitchName = new String[len];
		mSwitchText = new String[len];
		mSugtype = new String[len];
		mBusrealtime = new String[len];
		startname = new String[len];
		mBusNames = new String[len];
		realsectionname = new String[len];
		mBusNames = new String[len];
		mBusshowname = new String[len];

		ArrayList<busPath> paths3 = new ArrayList<busPath>();
		// Method 2 puts plans with fewer sections first. Method 3 orders them with
		// BusWalktypeComparator. Any other method keeps the server order.
		if (MapStatic.method == 2 || MapStatic.method == 3) {
			for (int k = 0; k < paths2.length; k++) {
				paths3.add(paths2[k]);
			}
			if (MapStatic.method == 2) {
				Collections.sort(paths3, new ByCountComparator());

			}
			if (MapStatic.method == 3) {
				Collections.sort(paths3, new BusWalktypeComparator());
			}
			// Writes the sorted order back into the caller's array.
			for (int k = 0; k < paths3.size(); k++) {
				paths2[k] = paths3.get(k);
			}
		}

		for (int i = 0; i < len; i++) {
			StringBuffer switchnamebuffer = new StringBuffer();
			StringBuffer buffer = new StringBuffer();
			StringBuffer buffer2 = new StringBuffer();

			// Visits mSectionNum sections and skips null entries, so mSectionNum must not exceed
			// mPathSections.length.
			for (int j = 0; j < paths2[i].mSectionNum; j++) {
				if (paths2[i].mPathSections[j] == null) {
					continue;
				}
				String mSectionName;
				// Short name before the first "(": "12路(A-B)" gives "12路", while a name with no
				// "(" gives "".
				mSectionName = dealName(paths2[i].mPathSections[j].mSectionName);
				String startName;
				startName = paths2[i].mPathSections[j].mSectionName;
				// Both values always come from section 0, so realsectionname and startname
				// describe the plan's first ride.
				realsectionname[i] = paths2[i].mPathSections[0].mSectionName;
				startname[i] = paths2[i].mPathSections[0].mStartName;

				// The show name is the first section name up to its first "(", for example
				// "12路(A-B)" gives "12路". A first section name without "(" is used whole.
				int shownameindex = realsectionname[i].indexOf("(");
				mBusshowname[i] = shownameindex >= 0 ? realsectionname[i].substring(0, shownameindex)
						: realsectionname[i];

				// For two sections "A(x)" and "B(y)", the switch name becomes "A<img
				// src='bus_mark'/>B". buffer2 gets "A(x)" and "B(y)", each followed by the marker.
				switchnamebuffer.append(mSectionName);
				buffer2.append(startName);
				buffer2.append("<img src='bus_mark'/>");

				// Puts the marker only between sections, never after the last one.
				if (paths2[i].mSectionNum > 1 && j < paths2[i].mSectionNum - 1) {
					switchnamebuffer.append("<img src='bus_mark'/>");
				}
				try {

					// Requests real-time data for plan i's first section. An IOException from the
					// request is ignored, so the plan keeps a null real-time value.
					onRealTime("024", realsectionname[i], startname[i], i);
				} catch (IOException e) {
				}
			}

			mBusNames[i] = buffer2.toString();
			mBusNames[i] = buffer2.toString();

			mSwitchName[i] = switchnamebuffer.toString();
			buffer.append(switchnamebuffer.toString()).append("\n");
			mSugtype[i] = String.valueOf(paths2[i].mSugType);
			int totalDis = paths2[i].mTotalLength;
			int totalTime = paths2[i].mTime;
			// Total walk = each section's walk length, parsed as a double and truncated, plus the
			// plan-level walk length. For sections "120.7" and "" with a plan length "30", that is
			// 120 + 0 + 30 = 150. A non-numeric length throws NumberFormatException.
			int totalWalkDis = 0;
			busPathSection[] pathSections = paths2[i].mPathSections;
			if (pathSections != null && pathSections.length > 0) {
				for (int j = 0; j < pathSections.length; j++) {
					String walklength = pathSections[j].mWalkLength;
					if (walklength != null && !walklength.equals("")) {
						totalWalkDis += (int) Double.parseDouble(walklength);
					}
				}
			}
			int allonewalkdis = paths2[i].mWalkLength != null
					&& !paths2[i].mWalkLength.equals("") ? (int) Double
					.parseDouble(paths2[i].mWalkLength) : 0;
			totalWalkDis += allonewalkdis;
			String switchText = "";
			// The travel time is shown only when it is non-zero. A full text reads "约<time> |
			// 全程<len> | 步行<len> | 2元".
			if (totalTime != 0) {
				switchText = "约" + NaviUtilTools.getRestTime(totalTime);
			}
			// Each further part is added with a " | " separator, and only when its value is
			// non-zero.
			if (totalDis != 0) {
				switchText = switchText + " | 全程"
						+ MapUtil.getLengDesc(totalDis);
			}
			if (totalWalkDis != 0) {
				switchText = switchText + " | 步行"
						+ MapUtil.getLengDesc(totalWalkDis);
			}
			// The fare is added only when it is positive.
			if (paths2[i].mPathCost > 0) {
				switchText = switchText + " | " + paths2[i].mPathCost + "元";
			}
			mSwitchText[i] = switchText;

		}
		showRunTime();

	}

	/**
	 * Sends one real-time request per plan, using each plan's first section. getBusList must have
	 * run first, or realsectionname is null.
	 */
	public void showRunTime() {
		for (int i = 0; i < realsectionname.length; i++) {
			try {
				onRealTime("024", realsectionname[i], startname[i], i);
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Real-time lookup for one plan, with a fixed city code and transfer number "1". The listener
	 * runs on Looper.myLooper(), so the calling thread needs a looper.
	 */
	private void onRealTime(String city, String sectionname,
			String startname2, final int index) throws IOException {
		builder = new BusSearchRealTimeRequestBuilder(getActivity());
		// Captures the current array, so a reply can be matched to the getBusList call that
		// started it.
		final String[] realtime = mBusrealtime;
		builder.setCityCode(city).setSectionName(sectionname)
				.setStartName(startname2).setTranNumber("1").build()
				.request(new HttpTaskAp.ApListener<JSONArray>() {

					@Override
					public void onStart() {

					}

					@Override
					public void onFinished(HttpResponseAp<JSONArray> ap) {
						// Only the first element of the reply is read. An empty array makes
						// getJSONObject throw a JSONException, which is caught, and the reply is
						// ignored.
						if (ap != null) {
							JSONArray input = ap.getInput();
							if (input != null) {

								JSONObject jsonObject;
								try {
									jsonObject = input.getJSONObject(0);

									if (realtime == mBusrealtime
											&& jsonObject.getString("RspCode").equals(
											"0")) {
										jsonObject.getString("StationName");
										String St = jsonObject
												.getString("StNumber");
										// A reply is kept only while mBusrealtime is still the
										// array that was current when the request was sent.
										// getBusList replaces that array.
										mBusrealtime[index] = St;
										// Pushes the whole array to the adapter, so one reply
										// refreshes every plan's row.
										if (mBusLineInMapAdapter != null) {
											mBusLineInMapAdapter
													.notifyRealData(mBusrealtime);
											mBusLineInMapAdapter
													.notifyDataSetChanged();
										}

									}
								} catch (JSONException e) {
								}
							}
						}
					}

					@Override
					public void onEnd() {

					}

					@Override
					public void onError(Exception e, int errorCode) {

					}
				}, Looper.myLooper());

	}

	/**
	 * Returns the text before the first "(", or "" when there is none. Because split drops
	 * trailing empty parts, "12路(" splits into one part and also gives "", and "(A)" gives "". A
	 * null name throws NullPointerException.
	 */
	public String dealName(String mSectionName) {
		String mBusnaiya = "";
		int bracketIndex = mSectionName.indexOf("(");
		if (bracketIndex >= 0) {
			String[] newBusCom = mSectionName.split("\\(");
			if (newBusCom.length > 1) {
				mBusnaiya = newBusCom[0];
			}

		}
		return mBusnaiya;
	}

	@Override
	public void onBusStrategyChange(int strategy) {
		mBusStrategy = strategy;
		mRouteView.changeOpenIndex();
		startBusRouteSearch(true);

		SharedPreferences sp = mActivity.getSharedPreferences(
				  "SharedPreferences", Context.MODE_PRIVATE);
		  SharedPreferences.Editor edit = sp.edit();
		  edit.putInt("checkbusline", strategy);
		  edit.commit();
	}

	/**
	 * 公交页面 搜索
	 * 
	 * @param flash
	 */
	private void startBusRouteSearch(final boolean flash) {
		if (mWaitingDialog == null) {
			mWaitingDialog = CmccWaitingDialogBuilder.buildWaitingDialog(
					mActivity, R.string.searchinfo_youneed, false, null);
		}

		// Uses the current bus strategy as the method, with both POIs' points as the endpoints.
		final CalcBusRouteRequester requester = new CalcBusRouteRequestBuilder(
				getActivity()).useSwitchedCode().setMethod(mBusStrategy)
				.setStartPoint(mSwitchFromPoi.getPoint())
				.setEndPoint(mSwitchToPoi.getPoint()).build();

		// Each search gets its own dialog, and cancelling that dialog aborts this request only.
		final CustomWaitingDialog watingDialog = CmccWaitingDialogBuilder
				.buildWaitingDialog(getActivity(), true,
						new DialogInterface.OnCancelListener() {

							@Override
							public void onCancel(DialogInterface dialog) {
								requester.abort();
							}
						});

		requester.request(new ApHandlerListener<Context, BusPaths>(
				getActivity()) {

			@Override
			public void onUIStart() {
				// The quality timer started here, with slot 2, is read in onUIFinished.
				if (flash == true) {
					watingDialog.show();
				}
				// 启动质量监控
				QualityHelp.instance().setStartQualityTime(2);

				// 查询所有公交路线的计数
				ChaMaUtil.instance().monEventStart(MapRouteLayout.this.getActivity(), "DRL",
						"公交路线", "", "", "", "", "", "");
				ChaMaUtil.instance().monEvent(MapRouteLayout.this.getActivity(), "DRC", "公交路线",
						"", "", "", "", "", "");

			}

			@Override
			public void onUIFinished(HttpResponseAp<BusPaths> ap) {
				BusPaths input = ap.getInput();
				// Success requires at least one plan. Otherwise the empty branch below runs.
				if (input != null && input.mBusPaths != null
						&& input.mBusPaths.length > 0) {
					mRouteView.switchLine(1, false);
					// getBusList sorts input.mBusPaths in place, so the array passed below lines
					// up with the rebuilt name and text arrays.
					getBusList(input);
					if (mSwitchName.length > 0 && mSwitchText.length > 0) {

						if (flash == true) {

							// Opens plan 0. mOnHiddenParkingListener must be set by then, or the
							// next line throws.
							setBusResult(mSwitchFromPoi, mSwitchToPoi,
									input.mBusPaths, 0, mSugtype, mSwitchName,
									mBusNames, mSwitchText, false,
									mBusshowname, mBusrealtime);
							mOnHiddenParkingListener.hiddenParking(false);
							setmRouteViewCurrentStyle(1);
						} else {
							if (mBusLineInMapAdapter != null) {
								mBusLineInMapAdapter.notifyDataSetChanged();
							}
						}
						// Removes the drive and walk lines so that only the bus plan stays on the
						// map.
						if (mDriveOverlay != null) {
							mDriveOverlay.clear();
						}

						if (mWalkOverlay != null) {
							mWalkOverlay.clear();
						}
					}
				} else {
					// 没搜到公交方案
					if (flash == true) {
						Toast.makeText(MapRouteLayout.this.mActivity, R.string.route_request_null,
								Toast.LENGTH_SHORT).show();
					}
					// Restores the previous seek bar position in both cases. The toast appears
					// only for a visible search.
					mRouteView.setSeekBarProgress(mOldStragy);
				}
				// 取公交路线的质量
				String qualityTime = QualityHelp.instance().getQualityTime(2)
						+ "ms";
				QualityMonitoringRecorder
						.instance()
						.putQualityInfo(2, 0, qualityTime);

				// 查询公交路线展示量计数
				ChaMaUtil.instance().monEvent(MapRouteLayout.this.getActivity(), "DRSC", "公交路线",
						"", "", "", "", "", "");

				ChaMaUtil.instance()
						.monEventEnd(MapRouteLayout.this.getActivity(), "DRL", "公交路线");

			}

			@Override
			public void onUIEnd() {
				// Dismisses the dialog under the same condition that showed it.
				if (flash == true) {
					watingDialog.dismiss();
				}
			}

			@Override
			public void onUIError(Exception ex, int errorCode) {
				// Errors show a toast even when flash is false, and record quality status 1 with
				// "-1" as the time.
				Toast.makeText(MapRouteLayout.this.getActivity(), R.string.search_bus_error,
						Toast.LENGTH_SHORT).show();

				// 记录质量监控
				QualityMonitoringRecorder.instance().putQualityInfo(2, 1, "-1");
			}

		});

	}

	@Override
	public void onCarStrategyChange(int strategy) {
		mCarStrategy = strategy;
		mRouteView.changeOpenIndex();
		onSearchDriveRoute();

		SharedPreferences sp = mActivity.getSharedPreferences(
				  "SharedPreferences", Context.MODE_PRIVATE);
		  SharedPreferences.Editor edit = sp.edit();
		  edit.putInt("checkcarline", strategy);
		  edit.commit();
	}

	/**
	 * 导航页面 搜索
	 */
	private void onSearchDriveRoute() {
		if (this.mLineStartPoint == null || this.mLineEndPoint == null) {
			return;
		}
		getSearchData(mSwitchFromPoi, mSwitchToPoi);

		DriveRouteRequestLayout requestLayout = new DriveRouteRequestLayout(
				mActivity, new DriveRouteRequestLayout.Notifier() {
					@Override
					public void onRequested() {

						MapNavi mAMapNavi = MapNavi.getInstance(mActivity);
						MapNaviPath path = mAMapNavi.getNaviPath();
						List<MapNaviGuide> naviGuides = mAMapNavi
								.getNaviGuideList();
						// A request that leaves no guidance or no path shows a toast and restores
						// the seek bar, without drawing anything.
						if (naviGuides == null || path == null
								|| naviGuides.size() <= 0) {
							Toast.makeText(
									mActivity,
									mActivity.getString(R.string.naviguide_null_toast),
									Toast.LENGTH_SHORT).show();
							mRouteView.setSeekBarProgress(mOldStragy);
							return;
						}
						mRouteView.switchLine(0, false);
						ChaMaUtil.instance().monEvent(getActivity(), "DDC",
								"驾车路线页面", "", "", "", "", "", "");
						// Draws the result, starts a parking search near the end point, and calls
						// hiddenParking(true). Bus and walk results call it with false, and the
						// listener must be set.
						setParkDriveResult(mLineStartName, mLineStartPoint,
								mLineEndName, mLineEndPoint, false,
								mSwitchFromPoi, mSwitchToPoi);
						startParkSearch(mLineEndPoint);
						setmRouteViewCurrentStyle(0);
						mOnHiddenParkingListener.hiddenParking(true);

						if (mBusOverlay != null) {
							mBusOverlay.clear();
						}
						if (mWalkOverlay != null) {
							mWalkOverlay.clear();
						}

					}

					@Override
					public void onFailed() {
						// Restores the seek bar and leaves the map unchanged.
						mRouteView.setSeekBarProgress(mOldStragy);
					}
				});

		requestLayout.request(mLineStartName, mLineStartPoint, mLineEndName,
				mLineEndPoint, mCarStrategy);

	}

	/**
	 * 终点附近停车场 搜索
	 */
	private void startParkSearch(LatLng latlong) {
		GeoPoint endPoint = null;
		if (latlong != null) {
			endPoint = NaviUtilTools.latLongToPixels(latlong.latitude,
					latlong.longitude);
		}
		GeoPoint location = null;
		if (endPoint != null) {
			location = endPoint;
		}
		if (location != null) {
			GroupPoiSearchBuilder require = new GroupPoiSearchBuilder(
					getActivity());
			require.setKeyword("停车场").setCustom("EX003:1")
					.setCenterPoint(location).setCitysuggestion(false)
					.setPageNum(10).setRange(500).setLocation(location).build()
					.request(new ParkSearchPoiListenner(mActivity));
			ChaMaUtil.instance().monEvent(getActivity(), "SBC", "一框搜", "", "",
					"", "", "", "");
		}
	}

	/**
	 * 步行页面 搜索
	 */
	private void onSearchWalkRoute() {

		getSearchData(mSwitchFromPoi, mSwitchToPoi);
		WalkRouteRequestLayout requestLayout = new WalkRouteRequestLayout(
				mActivity, new WalkRouteRequestLayout.Notifier() {

					@Override
					public void onRequested() {
						MapNavi mAMapNavi = MapNavi.getInstance(mActivity);
						MapNaviPath path = mAMapNavi.getNaviPath();
						List<MapNaviGuide> naviGuides = mAMapNavi
								.getNaviGuideList();
						if (naviGuides == null || path == null
								|| naviGuides.size() <= 0) {
							Toast.makeText(
									mActivity,
									mActivity.getString(R.string.naviguide_null_toast),
									Toast.LENGTH_SHORT).show();
							mRouteView.setSeekBarProgress(mOldStragy);
							return;
						}
						mRouteView.switchLine(2,
								false);

						// 步行路线页面计数
						ChaMaUtil.instance().monEvent(getActivity(), "MRMC",
								"步行路线页面", "", "", "", "", "", "");
						// 更新地图
						setWalkResult(mLineStartName, mLineStartPoint,
								mLineEndName, mLineEndPoint, false,
								mSwitchFromPoi, mSwitchToPoi);
						// Walk results call hiddenParking(false), so the listener must be set
						// before this point.
						mOnHiddenParkingListener.hiddenParking(false);
						setmRouteViewCurrentStyle(2);
						if (mDriveOverlay != null) {
							mDriveOverlay.clear();
						}
						if (mBusOverlay != null) {
							mBusOverlay.clear();
						}
					}

					@Override
					public void onRequestfailed() {
						mRouteView.setSeekBarProgress(mOldStragy);
					}
				});

		requestLayout.request(mLineStartName, mLineStartPoint, mLineEndName,
				mLineEndPoint);
	}

	// 重新导航
	public void setReDriveNavi(POI withPoi) {
		mSwitchToPoi = withPoi;
		onSearchDriveRoute();

	}

	/**
	 * 驾车路线结果
	 * 
	 * @param switchFromPoi
	 * @param switchToPoi
	 */
	public void setParkDriveResult(String startName, LatLng startPoint,
			String endName, LatLng endPoint, boolean isNeedUpdateRvState,
			POI switchFromPoi, POI switchToPoi) {
		this.mPlanType = 1;
		mManager = getActivity().getSupportFragmentManager();
		this.mLineStartName = startName;
		this.mLineStartPoint = startPoint;
		this.mLineEndName = endName;
		this.mLineEndPoint = endPoint;
		this.mSwitchFromPoi = switchFromPoi;
		this.mSwitchToPoi = switchToPoi;
		mRouteView.switchLine(0, isNeedUpdateRvState);
		mCarStrategy = mRouteView.getCurrentCarStrategy();
		// A static flag shared with AllRouteView: 0 for drive, 1 for bus, -1 for walk.
		AllRouteView.mCarorBus = 0;
		mRouteListView.setAdapter(new DriveRouteResultAdapter(mSwitchFromPoi,
				mSwitchToPoi, mPyFangan, mPyAbout, mLenDes, this, this, this,
				mActivity));
		MapNavi mAMapNavi = MapNavi.getInstance(mActivity);
		MapNaviPath path = mAMapNavi.getNaviPath();
		List<MapNaviGuide> naviGuides = mAMapNavi.getNaviGuideList();
		// With no guidance, the overlay is left as it was, but the adapter and switch listener are
		// still installed below.
		if (naviGuides == null || path == null || naviGuides.size() <= 0) {
			Toast.makeText(mActivity,
					mActivity.getString(R.string.naviguide_null_toast),
					Toast.LENGTH_SHORT).show();
		} else {
			mDriveOverlay.setItem(startName, startPoint, endName, endPoint,
					path, naviGuides, NaviDescriptionHelper
							.getNaviTexts(naviGuides), true);
		}
		mRouteListView
				.setItemSwitchListener(new HorizontalInfiniteRecycleView.OnItemSwitchListener() {

					@Override
					public void OnItemSwitched(
							HorizontalInfiniteRecycleView lv, int index) {
						// Negative indexes are ignored. Every index redraws the single path held
						// by MapNavi, because it is fetched again on each switch.
						if (index >= 0) {
							if (mDriveOverlay != null) {
								mDriveOverlay.clear();
								MapNavi mAMapNavi = MapNavi
										.getInstance(mActivity);
								MapNaviPath path = mAMapNavi.getNaviPath();
								List<MapNaviGuide> naviGuides = mAMapNavi
										.getNaviGuideList();
								if (naviGuides == null || path == null
										|| naviGuides.size() <= 0) {
									Toast.makeText(
											mActivity,
											mActivity.getString(R.string.naviguide_null_toast),
											Toast.LENGTH_SHORT).show();
									return;
								}
								mDriveOverlay
										.setItem(
												mLineStartName,
												mLineStartPoint,
												mLineEndName,
												mLineEndPoint,
												path,
												naviGuides,
												NaviDescriptionHelper
														.getNaviTexts(naviGuides),
												true);
							}
						}

					}
				});

	}

	/**
	 * Stores the parking list; null is allowed.
	 */
	public void setParkPoiList(PoiList mParkPoiList) {
		this.mParkPoiList = mParkPoiList;
	}

	/**
	 * 步行路线结果
	 * 
	 * @param switchFromPoi
	 * @param switchToPoi
	 */
	public void setWalkResult(String startName, LatLng startPoint,
			String endName, LatLng endPoint, boolean isNeedUpdateRvState,
			POI switchFromPoi, POI switchToPoi) {
		this.mPlanType = 2;
		mManager = getActivity().getSupportFragmentManager();
		this.mLineStartName = startName;
		this.mLineStartPoint = startPoint;
		this.mLineEndName = endName;
		this.mLineEndPoint = endPoint;
		this.mSwitchFromPoi = switchFromPoi;
		this.mSwitchToPoi = switchToPoi;
		mRouteView.switchLine(2,
				isNeedUpdateRvState);
		AllRouteView.mCarorBus = -1;
		MapNavi mAMapNavi = MapNavi.getInstance(mActivity);
		MapNaviPath path = mAMapNavi.getNaviPath();
		List<MapNaviGuide> naviGuides = mAMapNavi.getNaviGuideList();
		if (naviGuides == null || path == null || naviGuides.size() <= 0) {
			Toast.makeText(mActivity,
					mActivity.getString(R.string.naviguide_null_toast),
					Toast.LENGTH_SHORT).show();
		} else {
			mWalkOverlay.setItem(startName, startPoint, endName, endPoint, path,
					naviGuides, true);
		}
		mRouteListView.setAdapter(new WalkRouteResultAdapter(startName,
				startPoint, endName, endPoint, mPyFangan, mPyAbout, mLenDes,
				this, this, mActivity));
		mRouteListView
				.setItemSwitchListener(new HorizontalInfiniteRecycleView.OnItemSwitchListener() {
					@Override
					public void OnItemSwitched(
							HorizontalInfiniteRecycleView lv, int index) {
						// As in the drive list, a switch redraws the same MapNavi path from the
						// stored line points.
						if (index >= 0) {
							if (mWalkOverlay != null) {
								mWalkOverlay.clear();
								MapNavi mAMapNavi = MapNavi
										.getInstance(mActivity);
								MapNaviPath path = mAMapNavi.getNaviPath();
								List<MapNaviGuide> naviGuides = mAMapNavi
										.getNaviGuideList();
								if (naviGuides == null || path == null
										|| naviGuides.size() <= 0) {
									Toast.makeText(
											mActivity,
											mActivity.getString(R.string.naviguide_null_toast),
											Toast.LENGTH_SHORT).show();
									return;
								}
								mWalkOverlay
										.setItem(mLineStartName,
												mLineStartPoint, mLineEndName,
												mLineEndPoint, path,
												naviGuides, true);
							}
						}
					}
				});
	}

	/**
	 * 公交路线结果
	 * 
	 * @param switchFromPoi
	 * @param switchToPoi
	 */
	public void setBusResult(POI switchFromPoi, POI switchToPoi,
			busPath[] busPaths, final int openIndex, final String[] mSugType,
			String[] switchShowText, final String[] busNames,
			String[] switchDetailText, boolean isNeedUpdateRvState,
			String[] mBusshowname, String[] busrealtime) {
		this.mPlanType = 3;
		mManager = getActivity().getSupportFragmentManager();
		this.mSwitchFromPoi = switchFromPoi;
		this.mLineStartPoint = new LatLng(mSwitchFromPoi.getLatLngPoint().latitude,
				mSwitchFromPoi.getLatLngPoint().getLongitude());
		this.mSwitchToPoi = switchToPoi;
		this.mLineEndPoint = new LatLng( mSwitchToPoi.getLatLngPoint().getLatitude(),
				mSwitchToPoi.getLatLngPoint().getLongitude());
		this.mBusPaths = busPaths;
		this.mBusIndex = openIndex;
		this.mBusTypes = mSugType;
		this.mBusNames = busNames;
		this.mBusTexts = switchDetailText;
		this.mBusrealtime=busrealtime;
		this.mBusshowname=mBusshowname;
		mRouteView.switchLine(1,
				isNeedUpdateRvState);
		AllRouteView.mCarorBus = 1;
		mBusOverlay.setItem(busPaths[openIndex], mSwitchFromPoi, mSwitchToPoi,
				true);

		// Kept in a field so that onRealTime and the non-flash refresh can update this adapter.
		mBusLineInMapAdapter = new BusLineInMapAdapter(mSwitchFromPoi,
				mSwitchToPoi, busPaths, openIndex, mSugType, switchShowText,
				busNames, switchDetailText, this, mActivity,mBusshowname,busrealtime);
		mRouteListView.setAdapter(mBusLineInMapAdapter, openIndex);
		// Gives the adapter the station string of the open plan. The switch listener below does
		// the same for each newly shown plan.
		mBusLineInMapAdapter.notifyStationData(busNames[openIndex]);

		mRouteListView
				.setItemSwitchListener(new HorizontalInfiniteRecycleView.OnItemSwitchListener() {
					@Override
					public void OnItemSwitched(
							HorizontalInfiniteRecycleView lv, int index) {
						// Draws mBusPaths[index] from the field, not from the busPaths argument,
						// and records the index in mBusIndex.
						if (index >= 0 && mBusOverlay != null) {
							mBusOverlay.clear();
							mBusOverlay.setItem(mBusPaths[index],
									mSwitchFromPoi, mSwitchToPoi, true);
							mBusIndex = index;
							mBusLineInMapAdapter
									.notifyStationData(busNames[index]);
						}

					}
				});

	}

	/**
	 * Hides the preference view inside the route view.
	 */
	public void hideAllrouteView() {
		mRouteView.hidePreferenceView();
	}

	/**
	 * Style numbers follow the switchLine indexes: 0 drive, 1 bus, 2 walk.
	 */
	public void setmRouteViewCurrentStyle(int style) {
		mRouteView.setCurrentStyle(style);
	}

	/**
	 * 获取POI数据
	 * 
	 * @param startPoi
	 * @param endPoi
	 */
	private void getSearchData(POI startPoi, POI endPoi) {
		if (startPoi == null || endPoi == null) {
			return;
		}

		CDPoint fromPoint = VirtualEarthProjection.PixelsToLatLong(startPoi
				.getPoint().x, startPoi.getPoint().y, 20);
		this.mLineStartPoint = new LatLng(fromPoint.y, fromPoint.x);
		this.mLineStartName = startPoi.getmName();
		CDPoint toPoint = VirtualEarthProjection.PixelsToLatLong(endPoi
				.getPoint().x, endPoi.getPoint().y, 20);
		this.mLineEndPoint = new LatLng(toPoint.y, toPoint.x);
		this.mLineEndName = endPoi.getmName();

	}

	@Override
	public void onStart() {
		super.onStart();
		setOverlayVisible(true);
		if (mPlanType == 3) {
			if (MapStatic.getAPNType() == -1) {
				Toast.makeText(getActivity(), R.string.data_error,
						Toast.LENGTH_SHORT).show();
			} else {
				startBusRouteSearch(false);
			}
		}
	}

	public void setRouteVisiable(boolean visiable) {
		// Returns early when the list is already visible, so the map is not re-centred a second
		// time. Showing the list needs all three overlays to be non-null.
		if (visiable && mRouteListView.getVisibility() == View.VISIBLE) {
			return;
		}
		mRouteListView.setVisibility(visiable ? View.VISIBLE : View.GONE);
		if (visiable) {
			mDriveOverlay.adjustMapCenter();
			mWalkOverlay.adjustMapCenter();
			mBusOverlay.adjustMapCenter();

		}
	}

	/**
	 * Re-centres the map on each of the three overlays, none of which may be null.
	 */
	public void adjustOverlay() {
		mDriveOverlay.adjustMapCenter();
		mWalkOverlay.adjustMapCenter();
		mBusOverlay.adjustMapCenter();
	}

	/**
	 * Must be implemented by the hosting activity for drive segment taps.
	 */
	public interface OnMapDriveLineSegmentListener {
		public void onMapDriveLineSeg(POI startPoi, LatLng startPoint,
				POI endPoi, LatLng endPoint, String[] types);
	}

	/**
	 * Must be implemented by the hosting activity for walk segment taps.
	 */
	public interface OnMapWalkLineSegmentListener {
		public void onMapWalkLineSeg(POI startPoi, LatLng startPoint,
				POI endPoi, LatLng endPoint, String[] from2tos);
	}

	/**
	 * Must be implemented by the hosting activity for bus segment taps.
	 */
	public interface OnMapBusRouteSegmentListener {
		public void onMapBusSegment(POI startPoi, POI endPoi,
				busPath[] busPaths, int index, int busMethod,
				String[] fromandtotext, String[] switchtext, String[] pathTypes, String []BusNames, String[] busShowNames, String[] busRealTimes,
				List<String> items);
	}

	/**
	 * Receives the filtered parking list, which is null when no parking POI was kept.
	 */
	public interface OnStrategyChangeListener {
		public void onStrategyChange(PoiList poilist);
	}

	public void setOnStrategyChangeListener(
			OnStrategyChangeListener onStrategyChangeListener) {
		mOnStrategyChangeListener = onStrategyChangeListener;
	}

	public OnStrategyChangeListener getmOnStrategyChangeListener() {
		return mOnStrategyChangeListener;
	}

	/**
	 * Must be set before any drive result, walk result or flash bus result arrives, because those
	 * paths call it without a null check.
	 */
	public interface OnHiddenParkingListener {
		public void hiddenParking(boolean on);
	}

	public void setOnHiddenParkingListener(
			OnHiddenParkingListener onHiddenParkingListener) {
		mOnHiddenParkingListener = onHiddenParkingListener;
	}

	public OnHiddenParkingListener getOnHiddenParkingListener() {
		return mOnHiddenParkingListener;
	}

	/**
	 * 停车场POI搜索 Listenner
	 * 
	 */
	class ParkSearchPoiListenner extends OnPoiSearchListenner {

		public ParkSearchPoiListenner(Context context) {
			super(context);
		}

		@Override
		public void onPoiReceived(POI[] pois, Bus[] buses,
				GroupPoiResultBean Param3) {
			 // screenParking returns null when nothing is kept, and that null replaces any earlier
			 // list.
			 setParkPoiList(screenParking(pois));
			if(mOnStrategyChangeListener != null){
				mOnStrategyChangeListener.onStrategyChange(mParkPoiList);	
			}
		}

		@Override
		public void onEmptyResult() {
		}

		@Override
		public void onCitySuggesstion(CitySuggestion[] suggs) {
		}

		@Override
		public void onWordSuggesstion(String[] words) {
		}

		@Override
		public void onUIStart() {
		}

		@Override
		public void onUIEnd() {
		}

		@Override
		public void onUIError(Exception ex, int errorCode) {
		}

	}

	// 设置overlay是否显示
	public void setOverlayVisible(boolean on) {
		if (mDriveOverlay != null) {
			mDriveOverlay.setVisible(on);
		}
		if (mWalkOverlay != null) {
			mWalkOverlay.setVisible(on);
		}
		if (mBusOverlay != null) {
			mBusOverlay.setVisible(on);
		}
	}

	// 底图不可见时，隐藏overlay
	@Override
	public void onStop() {
		// Hides the overlays while the map is stopped. onStart shows them again.
		super.onStop();
		setOverlayVisible(false);
	}

	@Override
	public void onDestroy() {
		// Clears the overlays and the list adapter after the base cleanup.
		super.onDestroy();
		clearAllData();
	}

	/**
	 * Puts plans with fewer sections first. For non-negative section counts, the subtraction
	 * cannot overflow.
	 */
	class ByCountComparator implements Comparator<busPath> {
		public int compare(busPath o1, busPath o2) {

			int n1 = o1.mSectionNum;
			int n2 = o2.mSectionNum;
			return n1 - n2;
		}
	}

	/**
	 * 获取停车场设定的搜索范围内 POIlist
	 */
	private PoiList screeningParkPOI(POI[] pois, POI endPoi2) {
		int []dis = new int[pois.length];
		for(int i = 0;i<pois.length;i++){
			dis[i] = AngleUtil.calcDist(endPoi2.getPoint().x, endPoi2.getPoint().y, pois[i].getPoint().x, pois[i].getPoint().y);
		}
		PoiList list = new PoiList();
		for(int i = 0;i<pois.length;i++){
			if(dis[i]<=500){
				list.add(pois[i]);
			}
		}
		return list;
	}
	
	/**
	 * Uses each POI's own mDistance and keeps values from 0 to 500 inclusive. For distances [120,
	 * -1, 640, 500], the first and last are kept. Returns null when nothing is kept; a null array
	 * throws NullPointerException.
	 */
	private PoiList screenParking(POI[] poiList) {
		int[] disArray=new int[poiList.length];
		for(int i=0;i<poiList.length;i++){
			disArray[i]=poiList[i].mDistance;
		}
		PoiList list=new PoiList();
		for(int i=0;i<disArray.length;i++){
			if(disArray[i]>=0&&disArray[i]<=500){
				list.add(poiList[i]);
			}
		}
		if(list.size()>0){
			return list;
		}
		return null;
		
	}
}
