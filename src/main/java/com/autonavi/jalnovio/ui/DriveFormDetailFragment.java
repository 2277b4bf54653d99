/*
 * Fragment that drives the route-planning drive tab: quick routes to a stored home and company
 * with live traffic, a navigation history list, and jump entries for electronic eyes, a car
 * assistant page, violation lookup and parking search. It must be attached to a BaseActivity and
 * given a RoutePlanManageFragment as its target fragment, because every push of a new fragment and
 * every result goes through that target. initializeView builds the views and subscribes to the
 * target's URL list, which fills the jump entries; onStart reloads history and, when the target
 * asks for it, starts the home-then-company traffic requests. Those requests share one MapNavi
 * instance and are chained so that at most one route calculation from this fragment is in flight.
 * The activity's mEventCategory is shared state that onClick sets before opening a position search
 * and onActivityResult reads to decide whether the picked POI becomes the home or the company.
 */
package com.autonavi.jalnovio.ui;

import com.autonavi.cmccmap.ui.PositionSearchFragment;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.navi.MapNavi;
import com.obnofen.api.navi.model.MapNaviPath;
import com.obnofen.api.navi.model.MapTrafficStatus;
import com.obnofen.api.navi.model.NaviLatLng;
import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.act.NaviSettingFragment;
import com.autonavi.jalnovio.global.CMNetWorkTools;
import com.autonavi.jalnovio.log.LogUpdateManager;
import com.autonavi.jalnovio.net.ap.builder.group_poilist_search.GroupPoiSearchBuilder;
import com.autonavi.jalnovio.net.ap.dataentry.group_poilist_search.GroupPoiResultBean;
import com.autonavi.jalnovio.net.ap.dataentry.route_plan.UrlListBean;
import com.autonavi.cmccmap.net.ap.listenner.group_poilist_search.OnPoiSearchUiOnlyPoiLisenner;
import com.autonavi.cmccmap.net.ap.requester.group_poilist_search.GroupPoiSearchRequester;
import com.autonavi.jalnovio.ui.adapter.NaviFromToHisotryAdapter;
import com.autonavi.jalnovio.ui.dialog.factory.CmccDialogBuilder;
import com.autonavi.jalnovio.ui.fragment.BaseFragment;
import com.autonavi.jalnovio.ui.fragment.GpsIsOpenFragment;
import com.autonavi.jalnovio.ui.fragment.MapPoisFragment;
import com.autonavi.dataset.dao.navifromto.NaviFromToBean;
import com.autonavi.minimap.ElecEyeActivity;
import com.autonavi.minimap.GpsController;
import com.autonavi.minimap.beans.PoiResultBean;
import com.autonavi.minimap.beans.SearchParams;
import com.autonavi.minimap.data.Bus;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.fromto.NaviFromToHistoryRecorder;
import com.autonavi.minimap.map.CDPoint;
import com.autonavi.minimap.map.GeoPoint;
import com.autonavi.minimap.stackmanager.BaseActivity;
import com.autonavi.minimap.util.SearchParamsUtil;
import com.autonavi.navi.BaseMapNaviListenner;
import com.autonavi.navi.naviwidget.SimpleTmcBarView;
import com.autonavi.navi.tools.NaviUtilTools;
import com.obdetra.jalnovio.poi_detail.PoiWebFragment;
import com.obdetra.jalnovio.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The casts of getTargetFragment() in onStart, onDestroyView and the registration helpers assume
 * the target is a RoutePlanManageFragment and throw otherwise, while the click handlers check the
 * type before pushing fragments.
 */
public class DriveFormDetailFragment extends BaseFragment implements View.OnClickListener,
																	 RoutePlanManageFragment.OnRoutePlanHtmlGetListenner {

	/**
	 * Assigned in onAttach, which rejects any other activity type, so it is non-null in every
	 * later callback; its mEventCategory field carries the home-or-company choice across a
	 * position search.
	 */
	BaseActivity mActivity;
	/**
	 * Used as both the name and the back-stack tag when the target pushes a position search
	 * fragment.
	 */
	private static final String DRIVEFORM_HOME = "DriveFormDetailFragment.home";
	private View mHomelayout, mCompanylayout;
	private View mClearhisFootView;
	private ListView mHistoryList;
	private TextView mHomeShow, mCompanyShow;
	private TextView mMyHomeDis, mMyCompanyDis;
	private SimpleTmcBarView mMyHomebar, mMyCompanybar;
	private ImageView mHomeSetting, mCompanySetting;
	private LinearLayout mElecEyeJump;
	private LinearLayout mAssistantJump;
	private LinearLayout mLllegalJump;
	private LinearLayout mPakeingJump;
	private TextView mTxtPark;
	private ImageView mHomeSpot, mCompanySpot;
	private TextView mMyhomeNearby, mCompanyNearyby;

	private NaviFromToHisotryAdapter mHistoryAdapter = null;
	private NaviFromToHistoryRecorder mHistoryRecorder = NaviFromToHistoryRecorder.instance();
	/**
	 * Replaced wholesale by updateHistory with each reload; the item click handler reads this
	 * field, so it indexes the list most recently pushed to the adapter.
	 */
	private List<NaviFromToBean> mNaviFromToHistory = new ArrayList<NaviFromToBean>();
	private POI mIntentPoi;

	/**
	 * Kept so the search listener's onCancelSearch can abort the request that startSearchStop
	 * issued.
	 */
	GroupPoiSearchRequester mGroupPoiSearchRequester = null;
	private MapNavi mMapNavi = null;
	/**
	 * Every route listener ever added is kept here, so requestRouteStateInfo can detach the
	 * earlier ones and onDestroy can detach all of them.
	 */
	private List<RouteStatusListenner> mRouteStatusListenners = new ArrayList<RouteStatusListenner>();
	private View mNaviSettingView = null;

	private String mAssistanStrUrl = null; // 车友助理url
	private String mLllegalStrUrl = null; // 违章url
	private String mAssistanData = null; // 车友助理data
	private String mLllegalData = null; // 违章data
	/**
	 * Refreshed from the target fragment in each onStart before deciding whether to request
	 * traffic.
	 */
	private boolean mRequestedTraffic = true;

	/**
	 * Both come from the URL list entry whose function type is realtime_park and feed the parking
	 * POI search.
	 */
	private String mParkCustom, mParkKeyword;

	public static DriveFormDetailFragment newInstance() {
		return new DriveFormDetailFragment();
	}

	/**
	 * Views must be looked up before listeners and visibility are set, and registration comes last
	 * so that onGetRoutePlanHtml never runs against unassigned view fields.
	 */
	@Override
	protected void initializeView(View contentView, Bundle savedInstanceState) {
		initView(contentView);
		initListener();
		initSetShow();
		initHistory();

		registerRoutePlanHtmlGetListenner();
	}

	@Override
	public int getLayoutResource() {
		return R.layout.route_drive_layout;
	}

	@Override
	protected boolean isRecreateView() {
		return false;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// MapNavi is a shared instance obtained with the application context rather than the
		// activity.
		mMapNavi = MapNavi.getInstance(getActivity().getApplicationContext());
	}

	/**
	 * Undoes the registration made in initializeView, so the target stops calling back into views
	 * that are being torn down.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		unregisterRoutePlanHtmlGetListenner();
	}

	@Override
	public void onStart() {
		super.onStart();

		// Reloads on every start so trips recorded while this fragment was hidden appear in the
		// list.
		loadHistoryToList();

		mRequestedTraffic = ((RoutePlanManageFragment)getTargetFragment()).getRequestedTraffic();
		if (mRequestedTraffic) {
			// Category 64 matches neither case in onActivityResult, so it clears any pending home
			// or company choice left from an earlier search.
			mActivity.mEventCategory = 64;
			// Posting defers the traffic request until the current UI work finishes, after the
			// view fields are set.
			postUIThreadRunnable(new Runnable() {
				@Override
				public void run() {
					requestHomeAndCompanyTraffic();
				}
			});
		}
	}

	@Override
	public void onGetRoutePlanHtml(List<UrlListBean> urlListBeans) {
		// Entries are matched first by title and then by function type; if several entries match,
		// the last one wins because each overwrites the same fields.
		if (urlListBeans != null && urlListBeans.size() > 0) {
			for (UrlListBean bean : urlListBeans) {
				// The data element is kept only when it exists, its text is not blank and its text
				// is not the literal word null, which is how a JSON null prints.
				if (bean.getTitle().equals("车友助理")) {
					mAssistanStrUrl = bean.getUrl();
					if (bean.getData() != null && !StringUtils.isBlank(bean.getData().toString()) && !bean.getData().toString()
							.equals("null")) {
						mAssistanData = bean.getData().getAsString();
					}
					if (!StringUtils.isBlank(mAssistanStrUrl)) {
						mAssistantJump.setVisibility(View.VISIBLE);
					}
				}
				else if (bean.getTitle().equals("违章查询")) {
					mLllegalStrUrl = bean.getUrl();
					if (bean.getData() != null && !StringUtils.isBlank(bean.getData().toString()) && !bean.getData().toString()
							.equals("null")) {
						// When the data text mentions adcode, the JSON object's adcode member is
						// taken; String.valueOf yields that member's JSON text, so a number 123
						// becomes "123" while a string keeps its quotes.
						if (bean.getData().toString().contains("adcode")) {
							mLllegalData = String.valueOf(bean.getData().getAsJsonObject().get("adcode"));
						}
						else {
							mLllegalData = bean.getData().getAsString();
						}
					}
					if (!StringUtils.isBlank(mLllegalStrUrl)) {
						mLllegalJump.setVisibility(View.VISIBLE);
					}
				}
				else if ("realtime_park".equals(bean.getFuncType())) {
					// Unlike the other two entries, the parking entry takes its label from the
					// server title and is shown without any URL check.
					mTxtPark.setText(bean.getTitle());
					mParkCustom = bean.getCustom();
					mParkKeyword = bean.getKeyword();
					mPakeingJump.setVisibility(View.VISIBLE);
				}
			}
		}
		// These last checks show an entry whenever its URL is non-null, including a URL stored by
		// an earlier call, even if that URL is blank.
		if (mAssistanStrUrl != null) {
			mAssistantJump.setVisibility(View.VISIBLE);
		}
		if (mLllegalStrUrl != null) {
			mLllegalJump.setVisibility(View.VISIBLE);
		}
	}

	private void registerRoutePlanHtmlGetListenner() {
		((RoutePlanManageFragment) getTargetFragment()).registerRoutePlanHtmlGetListenner(this);
	}

	private void unregisterRoutePlanHtmlGetListenner() {
		((RoutePlanManageFragment) getTargetFragment()).unregisterRoutePlanHtmlGetListenner(this);
	}

	private void initView(View contentView) {
		mHomelayout = contentView.findViewById(R.id.home_layout);
		mCompanylayout = contentView.findViewById(R.id.company_layout);
		mHistoryList = (ListView) contentView.findViewById(R.id.history_lsit);
		mClearhisFootView = contentView.findViewById(R.id.history_linear);
		mHomeShow = (TextView) contentView.findViewById(R.id.route_drive_set_home);
		mCompanyShow = (TextView) contentView.findViewById(R.id.route_drive_set_comspany);
		mMyHomeDis = (TextView) contentView.findViewById(R.id.myhomedistance);
		mMyCompanyDis = (TextView) contentView.findViewById(R.id.mycompanydistance);
		mMyHomebar = (SimpleTmcBarView) contentView.findViewById(R.id.myhomebar);
		mMyCompanybar = (SimpleTmcBarView) contentView.findViewById(R.id.mycompanybar);
		mHomeSetting = (ImageView) contentView.findViewById(R.id.route_set_myhome);
		mCompanySetting = (ImageView) contentView.findViewById(R.id.route_set_mycompany);
		mElecEyeJump = (LinearLayout) contentView.findViewById(R.id.route_eleceye_jump);
		mAssistantJump = (LinearLayout) contentView.findViewById(R.id.route_assistant_jump);
		mLllegalJump = (LinearLayout) contentView.findViewById(R.id.route_lllegal_jump);
		mPakeingJump = (LinearLayout) contentView.findViewById(R.id.route_parking_jump);
		mTxtPark = (TextView) contentView.findViewById(R.id.txt_park);
		mHomeSpot = (ImageView) contentView.findViewById(R.id.route_home_spot);
		mCompanySpot = (ImageView) contentView.findViewById(R.id.route_company_spot);
		mMyhomeNearby = (TextView) contentView.findViewById(R.id.route_drive_home_nearby);
		mCompanyNearyby = (TextView) contentView.findViewById(R.id.route_company_nearby);
		mNaviSettingView = contentView.findViewById(R.id.layout_navi_setting);
	}

	private void initListener() {
		mHomelayout.setOnClickListener(this);
		mCompanylayout.setOnClickListener(this);
		mClearhisFootView.setOnClickListener(this);
		mHomeSetting.setOnClickListener(this);
		mCompanySetting.setOnClickListener(this);
		mElecEyeJump.setOnClickListener(this);
		mAssistantJump.setOnClickListener(this);
		mLllegalJump.setOnClickListener(this);
		mPakeingJump.setOnClickListener(this);
		mNaviSettingView.setOnClickListener(this);
	}

	/**
	 * Shows the set-home prompt when no home is stored; when a home exists but there is no current
	 * location the method returns early, so the company prompt is not evaluated in that case.
	 */
	private void initSetShow() {
		POI myposition = getMyPosition();
		if (BaseActivity.getMyHome(getActivity()) == null) {
			mHomeShow.setVisibility(View.VISIBLE);
		}
		else {
			if (myposition == null) {
				return;
			}
		}
		setCompany(myposition);
	}

	/**
	 * Returns without changing anything when detached or when getMyPosition finds no fix; with no
	 * home stored it goes straight to the company request.
	 */
	private void requestHomeAndCompanyTraffic() {
		if (getActivity() == null) return;
		final POI myposition = getMyPosition();
		final POI myhomePoi = BaseActivity.getMyHome(getActivity());
		if (myposition == null) return;

		if (myhomePoi == null) {
			//家为空
			requestCompanyTraffic(myposition, BaseActivity.getMyCompany(getActivity()));
		}
		else {
			// All home widgets are hidden first, and only the branch that handles the result turns
			// the relevant ones back on.
			mHomeSetting.setVisibility(View.GONE);
			mMyHomeDis.setVisibility(View.GONE);
			mMyhomeNearby.setVisibility(View.GONE);
			mMyHomebar.setVisibility(View.GONE);
			mHomeShow.setVisibility(View.GONE);
			//坐标转换
			CDPoint myPoint = NaviUtilTools.pixelsToLatLong(myposition.getPoint());
			// pixelsToLatLong returns a point whose y is latitude and x is longitude, hence the
			// swapped order in the LatLng constructors.
			CDPoint homePoint = NaviUtilTools.pixelsToLatLong(myhomePoi.getPoint());
			LatLng startLatLng = new LatLng(myPoint.y, myPoint.x);
			LatLng endLatLng = new LatLng(homePoint.y, homePoint.x);

			// Offline, no route is requested and the row falls back to showing the home name with
			// its setting button.
			if (CMNetWorkTools.isNetWorkAvailable(getActivity())) {
				//请求路况
				requestRouteStateInfo(startLatLng, endLatLng, new OnNaviRouteStatusListenner() {
					@Override
					public void onNaviRouteStatusSucceed(int length, int time, List<MapTrafficStatus> mapTrafficStatuses) {
						if (mapTrafficStatuses != null && mapTrafficStatuses.size() > 0) {
							mHomeSetting.setVisibility(View.VISIBLE);
							mHomeSpot.setVisibility(View.GONE);
							//计算距离（KM)
							double dismyHome = Math.round(length / 100.0) / 10.0;
							// Length in metres is rounded to tenths of a kilometre: 12345 m gives
							// 123.45, rounded 123, so 12.3 km and the traffic bar; 1049 m gives
							// 1.0 km, treated as nearby; 50049 m gives 50.0, still the bar; 50050
							// m gives 50.1, treated as away from home.
							if (dismyHome <= 1) {
								//离家不超过1KM
								mMyHomeDis.setText("");
								mMyHomeDis.setVisibility(View.VISIBLE);
								mMyhomeNearby.setVisibility(View.VISIBLE);
								mMyhomeNearby.setText(getResources().getString(R.string.route_home_nearby));
							}
							else if (dismyHome > 50) {
								//离家超过50KM
								mMyHomeDis.setText("");
								mMyHomeDis.setVisibility(View.VISIBLE);
								mMyhomeNearby.setVisibility(View.VISIBLE);
								mMyhomeNearby.setText(getResources().getString(R.string.route_leavehome));
							}
							else {
								//1KM < dismyHome <= 50KM,显示TMC
								mMyHomebar.setVisibility(View.VISIBLE);
								mMyHomeDis.setVisibility(View.VISIBLE);
								mMyHomeDis.setText(NaviUtilTools.getRestTime(time));
								mMyHomebar.updateMapTraffic(mapTrafficStatuses);
							}
						}
						// The company request is issued only from the home callback, so the two
						// route calculations on the shared MapNavi instance never overlap. It
						// runs even when no traffic came back, but not when the home calculation
						// fails, because this callback is then never reached.
						requestCompanyTraffic(myposition, BaseActivity.getMyCompany(getActivity()));
					}
				});
			}
			else {
				//无网络,显示家、设置按钮
				mMyHomeDis.setText("");
				mMyHomeDis.setVisibility(View.VISIBLE);
				mHomeSetting.setVisibility(View.VISIBLE);
				mMyhomeNearby.setVisibility(View.VISIBLE);
				// A POI built by getMyPosition carries that same name, so a home saved from the
				// current location shows its custom name instead.
				if ("我的位置".equals(myhomePoi.getmName())) {
					mMyhomeNearby.setText(myhomePoi.getCustomName());
				}
				else {
					mMyhomeNearby.setText(myhomePoi.getmName());
				}
				requestCompanyTraffic(myposition, BaseActivity.getMyCompany(getActivity()));
			}
		}
	}

	/**
	 * Mirrors the home request for the company row; it returns quietly when either point is
	 * missing, for example when no company is stored.
	 */
	private void requestCompanyTraffic(final POI myposition, final POI mycompanyPoi) {
		if (myposition == null || mycompanyPoi == null) {
			return;
		}
		mMyCompanyDis.setVisibility(View.GONE);
		mCompanyNearyby.setVisibility(View.GONE);
		mMyCompanybar.setVisibility(View.GONE);
		mCompanySetting.setVisibility(View.GONE);
		mCompanyShow.setVisibility(View.GONE);
		//坐标转换
		CDPoint myPoint = NaviUtilTools.pixelsToLatLong(myposition.getPoint());
		CDPoint homePoint = NaviUtilTools.pixelsToLatLong(mycompanyPoi.getPoint());
		LatLng startLatLng = new LatLng(myPoint.y, myPoint.x);
		LatLng endLatLng = new LatLng(homePoint.y, homePoint.x);

		// The network check uses mActivity here while the home request uses getActivity().
		if (CMNetWorkTools.isNetWorkAvailable(mActivity)) {
			//请求路况
			requestRouteStateInfo(startLatLng, endLatLng, new OnNaviRouteStatusListenner() {
				@Override
				public void onNaviRouteStatusSucceed(int length, int time, List<MapTrafficStatus> mapTrafficStatuses) {
					if (mapTrafficStatuses != null && mapTrafficStatuses.size() > 0) {
						//显示交通状态
						mCompanySetting.setVisibility(View.VISIBLE);
						mCompanySpot.setVisibility(View.GONE);
						//计算距离(KM)
						double dismyCompany = Math.round(length / 100.0) / 10.0;
						// Same tenth-of-a-kilometre rounding and thresholds as the home row: at
						// most 1.0 km shows the nearby text, above 50.0 km the away text, anything
						// between the remaining time and traffic bar.
						if (dismyCompany <= 1) {
							//离公司不超过1KM
							mMyCompanyDis.setText("");
							mMyCompanyDis.setVisibility(View.VISIBLE);
							mCompanyNearyby.setVisibility(View.VISIBLE);
							mCompanyNearyby.setText(getResources().getString(R.string.route_company_nearby));
						}
						else if (dismyCompany > 50) {
							//离公司超过50KM
							mMyCompanyDis.setText("");
							mMyCompanyDis.setVisibility(View.VISIBLE);
							mCompanyNearyby.setVisibility(View.VISIBLE);
							mCompanyNearyby.setText(getResources().getString(R.string.route_leavecompany));
						}
						else {
							//1KM < dismyCompany <= 50KM,显示TMC
							mMyCompanyDis.setVisibility(View.VISIBLE);
							mMyCompanyDis.setText(NaviUtilTools.getRestTime(time));
							mMyCompanybar.setVisibility(View.VISIBLE);
							mMyCompanybar.updateMapTraffic(mapTrafficStatuses);
						}
					}
				}
			});
		}
		else {
			//无网络,显示公司设置按钮
			mMyCompanyDis.setText("");
			// Offline, the company row shows its name or, for a POI named as the current location,
			// its custom name, plus the setting button.
			mMyCompanyDis.setVisibility(View.VISIBLE);
			mCompanySetting.setVisibility(View.VISIBLE);
			mCompanyNearyby.setVisibility(View.VISIBLE);
			if ("我的位置".equals(mycompanyPoi.getmName())) {
				mCompanyNearyby.setText(mycompanyPoi.getCustomName());
			}
			else {
				mCompanyNearyby.setText(mycompanyPoi.getmName());
			}
		}
	}

	/**
	 * Only the stored company decides the prompt; the passed POI plays no part.
	 */
	public void setCompany(POI poi) {
		if (BaseActivity.getMyCompany(getActivity()) == null) {
			mCompanyShow.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View view) {
		// The stored home and company are read once per click and also passed to the position
		// search as its starting POI.
		int id = view.getId();
		BaseFragment fragment;
		POI myhomePoi = BaseActivity.getMyHome(mActivity);
		POI mycompanyPoi = BaseActivity.getMyCompany(mActivity);
		Fragment target = getTargetFragment();

		switch (id) {
			case R.id.home_layout:
				// With no home stored, mEventCategory 65 is set before the search opens so that
				// onActivityResult saves the picked POI as home when request code 2 comes back.
				if (BaseActivity.getMyHome(mActivity) == null) { //选家为空
					mActivity.mEventCategory = 65;
					fragment = PositionSearchFragment.newInstance(0, true, myhomePoi);
					fragment.setTargetFragment(DriveFormDetailFragment.this, 2);
					// The search fragment is shown only when the target is a
					// RoutePlanManageFragment; otherwise it is created and dropped.
					if (target != null && target instanceof RoutePlanManageFragment) {
						((RoutePlanManageFragment) target).goFragment(fragment, DRIVEFORM_HOME, DRIVEFORM_HOME);
					}
				}
				else {  //选家不为空
					// When offline, isNetWork shows its dialog and returns false, so nothing is
					// sent.
					if (isNetWork()) {
						Intent it = new Intent();
						Bundle bundle = new Bundle();
						bundle.putSerializable("MYSETPOI", myhomePoi);
						it.putExtras(bundle);
						// The stored POI goes to the target under key MYSETPOI with request code
						// 6; that call does not check the target for null.
						getTargetFragment().onActivityResult(6, Activity.RESULT_OK, it);
					}
				}
				break;
			case R.id.company_layout:
				// Same flow as the home row, with category 67 and first search argument 1 so the
				// result is stored as the company.
				if (BaseActivity.getMyCompany(mActivity) == null) {
					mActivity.mEventCategory = 67;
					fragment = PositionSearchFragment.newInstance(1, true, mycompanyPoi);
					fragment.setTargetFragment(DriveFormDetailFragment.this, 2);
					if (target != null && target instanceof RoutePlanManageFragment) {
						((RoutePlanManageFragment) target).goFragment(fragment, DRIVEFORM_HOME, DRIVEFORM_HOME);
					}
				}
				else {
					if (isNetWork()) {
						Intent it = new Intent();
						Bundle bundle = new Bundle();
						bundle.putSerializable("MYSETPOI", mycompanyPoi);
						it.putExtras(bundle);
						getTargetFragment().onActivityResult(6, Activity.RESULT_OK, it);
					}
				}
				break;
			case R.id.history_linear:
				// The history is cleared only when the user confirms; the reload then hides the
				// clear footer because the list is empty.
				CmccDialogBuilder
						.buildCommonDialog(getActivity(), R.string.tel_title, R.string.naviclear_history, R.string.cancel,
										   R.string.sure, null, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										mHistoryRecorder.clearHistory();
										loadHistoryToList();
									}
								}).show();
				break;
			// The setting icons always open the search, even when a home or company already
			// exists, and reuse the same categories so the result replaces the stored point.
			case R.id.route_set_myhome:
				mActivity.mEventCategory = 65;
				fragment = PositionSearchFragment.newInstance(0, true, myhomePoi);
				fragment.setTargetFragment(DriveFormDetailFragment.this, 2);
				if (target != null && target instanceof RoutePlanManageFragment) {
					((RoutePlanManageFragment) target).goFragment(fragment, DRIVEFORM_HOME, DRIVEFORM_HOME);
				}
				break;
			case R.id.route_set_mycompany:
				mActivity.mEventCategory = 67;
				fragment = PositionSearchFragment.newInstance(1, true, mycompanyPoi);
				fragment.setTargetFragment(DriveFormDetailFragment.this, 2);
				if (target != null && target instanceof RoutePlanManageFragment) {
					((RoutePlanManageFragment) target).goFragment(fragment, DRIVEFORM_HOME, DRIVEFORM_HOME);
				}
				break;
			case R.id.layout_navi_setting:
				// Unlike the other pushes, this one accepts any BaseFragment target.
				if ((target != null) && (target instanceof BaseFragment)) {
					((BaseFragment) target).goFragment(NaviSettingFragment.newInstance(), NaviSettingFragment.TAG_FRAGMENT,
													   NaviSettingFragment.TAG_FRAGMENT);
				}
				break;
			case R.id.route_eleceye_jump:
				Intent intent = new Intent(getContext(), ElecEyeActivity.class);
				startActivity(intent);
				break;
			case R.id.route_assistant_jump:
				// The click is logged even when no assistant URL has arrived yet and nothing
				// opens.
				new LogUpdateManager(mActivity).sendAssistantClickLog("3");
				if (mAssistanStrUrl != null) {
					// The page opens with the URL and the data string parsed in
					// onGetRoutePlanHtml, which may still be null.
					fragment = PoiWebFragment.newInstanceWithData(mAssistanStrUrl, "", "no", mAssistanData);
					if (target != null && target instanceof RoutePlanManageFragment) {
						((RoutePlanManageFragment) target).goFragment(fragment, "PoiWebFragment.tag", "PoiWebFragment.tag");
					}
				}
				break;
			case R.id.route_lllegal_jump:
				if (mLllegalStrUrl != null) {
					fragment = PoiWebFragment.newInstanceWithData(mLllegalStrUrl, "", "no", mLllegalData);
					if (target != null && target instanceof RoutePlanManageFragment) {
						((RoutePlanManageFragment) target).goFragment(fragment, "PoiWebFragment.tag", "PoiWebFragment.tag");
					}
				}
				break;
			case R.id.route_parking_jump:
				startSearchStop();
				break;
			default:
				break;
		}
	}

	private void startSearchStop() {
		// Only this exact custom value triggers the parking click log; the search runs either way.
		if ("EX003:1".equals(mParkCustom)) {
			new LogUpdateManager(mActivity).sendRealTimeParkClickLog("3");
		}
		
		GroupPoiSearchBuilder groupPoiSearchBuilder = new GroupPoiSearchBuilder(getContext());
		// The builder takes the keyword and custom value from the URL list plus the current
		// location and map configuration before building the requester.
		mGroupPoiSearchRequester = groupPoiSearchBuilder.setKeyword(mParkKeyword).setCustom(mParkCustom).useLocation().useMapConfigCenter().build();
		// Search parameters are derived from the same builder so the result list can repeat the
		// identical query.
		SearchParams params = SearchParamsUtil.buildParamsBySearchBuilder(groupPoiSearchBuilder);
		// The keyword doubles as the title of the result list.
		mGroupPoiSearchRequester.request(new OnSearchPoiListenner(getActivity(), mParkKeyword, params));
	}

	/**
	 * Besides answering, it shows a dialog as a side effect whenever no network is available.
	 */
	public boolean isNetWork() {
		if (!CMNetWorkTools.isNetWorkAvailable(getActivity())) {
			GpsIsOpenFragment setnaviDialog = GpsIsOpenFragment.newInstance();
			setnaviDialog.show(getFragmentManager(), "GpsIsOpenFragment");
			return false;
		}
		else {
			return true;
		}
	}



	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A missing intent skips all handling but still reaches the super call; the POI extra is
		// read before the result code is checked.
		if (data != null) {
			mIntentPoi = (POI) data.getSerializableExtra("POI");
			if (resultCode == Activity.RESULT_OK) {
				switch (requestCode) {
					// Only request code 2 from a position search is handled here; the stored
					// mEventCategory decides which point the POI replaces.
					case 2:
						switch (mActivity.mEventCategory) {
							case 65:
								BaseActivity.SetMyHome(mActivity, mIntentPoi);
								mHomeShow.setVisibility(View.GONE);
								// Setting home reruns the whole chain, which also refreshes the
								// company row after the home route returns.
								requestHomeAndCompanyTraffic(); //重新请求家的路况信息
								break;
							case 67:
								BaseActivity.SetMyCompany(mActivity, mIntentPoi);
								mCompanyShow.setVisibility(View.GONE);
								// This case has no break, so control continues into default, which
								// only breaks.
								requestCompanyTraffic(getMyPosition(), BaseActivity.getMyCompany(getActivity()));
							default:
								break;
						}
					default:
						break;
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private POI getMyPosition() {
		// Returns null when the GPS controller is missing, when it has no location, or when its
		// latest location is null; otherwise a POI named as the current location at that point.
		POI myPoi = new POI();
		if (GpsController.instance() == null) {
			return null;
		}
		else if (GpsController.instance().getLocation() == null) {
			return null;
		}
		else {
			GeoPoint geoPoint = GpsController.instance().getLatestLocation();
			if (geoPoint != null) {
				myPoi.mName = "我的位置";
				myPoi.setPoint(geoPoint);
			}
			else {
				myPoi = null;
			}
		}
		return myPoi;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Any activity that is not a BaseActivity makes attachment fail at once instead of failing
		// later on mActivity.
		if (activity instanceof BaseActivity) mActivity = (BaseActivity) activity;
		else {
			throw new UnsupportedOperationException("Exception has occured about mActivity");
		}
	}

	private void initHistory() {
		mHistoryAdapter = new NaviFromToHisotryAdapter(mNaviFromToHistory);
		mHistoryList.setAdapter(mHistoryAdapter);
		mHistoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The clicked record becomes a two-element POI array, start then end, handed to
				// the target under DATAPOI with request code 5.
				NaviFromToBean bean = mNaviFromToHistory.get(position);
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				POI[] pois = new POI[2];
				POI startPoi = new POI();
				startPoi.setmName(bean.getStartName(), true);
				// Stored coordinates are truncated to int because GeoPoint takes integer values.
				startPoi.setPoint(new GeoPoint((int) bean.getStartX(), (int) bean.getStartY()));
				POI endPoi = new POI();
				endPoi.setmName(bean.getEndName(), true);
				endPoi.setPoint(new GeoPoint((int) bean.getEndX(), (int) bean.getEndY()));
				pois[0] = startPoi;
				pois[1] = endPoi;
				bundle.putSerializable("DATAPOI", pois);
				intent.putExtras(bundle);
				getTargetFragment().onActivityResult(5, Activity.RESULT_OK, intent);
			}
		});
		loadHistoryToList();
	}

	@Override
	public void setUserVisibleHint(final boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The visibility check is posted, so it reads the hint after the change has settled and
		// reloads only while the tab is shown.
		postUIThreadRunnable(new Runnable() {
			@Override
			public void run() {
				if (getUserVisibleHint()) {
					loadHistoryToList();
				}
			}
		});
	}

	private void updateHistory() {
		// The recorder's list replaces the field and is then pushed to the adapter, keeping click
		// positions and rows in step.
		mNaviFromToHistory = mHistoryRecorder.loadHistory();

		if (mHistoryAdapter != null) {
			mHistoryAdapter.notifyHistoryChanged(mNaviFromToHistory);
		}
		// The clear footer appears only when an adapter exists and there is at least one record.
		if (mHistoryAdapter != null && mNaviFromToHistory.size() > 0) {
			mClearhisFootView.setVisibility(View.VISIBLE);
		}
		else {
			mClearhisFootView.setVisibility(View.GONE);
		}
	}

	private void loadHistoryToList() {
		// Posting onto the list's queue defers the reload until after pending layout; it needs
		// initView to have run so the list exists.
		mHistoryList.post(new Runnable() {
			@Override
			public void run() {
				updateHistory();
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Navigation is stopped only when at least one route request was made; the listener list
		// itself is not emptied.
		if (mMapNavi != null && mRouteStatusListenners != null && mRouteStatusListenners.size() > 0) {
			for (RouteStatusListenner listenner : mRouteStatusListenners) {
				mMapNavi.removeMapNaviListener(listenner);
			}
			mMapNavi.stopNavi();
		}
	}

	/**
	 * 查询路线的基本状态
	 */
	private void requestRouteStateInfo(final LatLng startGps, final LatLng endGps, OnNaviRouteStatusListenner listenner) {
		// Each endpoint goes into a one-element list, the form calculateDriveRoute takes for start
		// and end points.
		NaviLatLng naviStartLatLng = new NaviLatLng(startGps.latitude, startGps.longitude);
		List<NaviLatLng> startLatLngList = new ArrayList<NaviLatLng>();
		startLatLngList.add(naviStartLatLng);
		NaviLatLng naviEndLatLng = new NaviLatLng(endGps.latitude, endGps.longitude);
		List<NaviLatLng> endLatLngList = new ArrayList<NaviLatLng>();
		endLatLngList.add(naviEndLatLng);
		// Earlier listeners are detached first so that only the newest request's callback receives
		// this calculation's success.
		for (RouteStatusListenner previous : mRouteStatusListenners) {
			mMapNavi.removeMapNaviListener(previous);
		}
		RouteStatusListenner routeStatusListenner = new RouteStatusListenner(getActivity(), listenner, mMapNavi);
		mMapNavi.addMapNaviListener(routeStatusListenner);
		mRouteStatusListenners.add(routeStatusListenner);
		// The call passes an empty waypoint list and strategy 0; the result arrives asynchronously
		// through the listener added above.
		mMapNavi.calculateDriveRoute(startLatLngList, endLatLngList, new ArrayList<NaviLatLng>(), 0);
	}

	/**
	 * Implemented inline by the home and company requests; length is in metres and time in
	 * seconds, per the interface documentation.
	 */
	interface OnNaviRouteStatusListenner {
		/**
		 * 返回路线的基本状态
		 *
		 * @param allDistance
		 * 全程长度，米
		 * @param allSeconds
		 * 全程时间，秒
		 * @param list
		 * 路况情况
		 */
		void onNaviRouteStatusSucceed(int allDistance, int allSeconds, List<MapTrafficStatus> list);
	}

	/**
	 * Static so it keeps no reference to the fragment; the wrapped callback is what reaches back
	 * into the fragment's views.
	 */
	static class RouteStatusListenner extends BaseMapNaviListenner {
		private OnNaviRouteStatusListenner mNaviRouteStatusListenner = null;
		private MapNavi mMapNavi = null;
		Context mContext = null;

		public RouteStatusListenner(Context context, OnNaviRouteStatusListenner listenner, MapNavi aMapNavi) {
			mNaviRouteStatusListenner = listenner;
			mMapNavi = aMapNavi;
			mContext = context;
		}

		@Override
		public void onCalculateRouteSuccess() {
			super.onCalculateRouteSuccess();
			// The listener unregisters itself only on success. One whose calculation fails stays
			// attached until the next route request or onDestroy removes it.
			mMapNavi.removeMapNaviListener(this);
			// Path and traffic are read from the shared MapNavi right after success, so they
			// belong to the calculation that just finished.
			MapNaviPath path = mMapNavi.getNaviPath();
			// The callback fires only when both path and traffic list are non-null, so a route
			// with no traffic data never updates the row.
			List<MapTrafficStatus> list = mMapNavi.getTrafficStatuses(0, 20000);
			if (path != null && list != null && mNaviRouteStatusListenner != null) {
				mNaviRouteStatusListenner.onNaviRouteStatusSucceed(path.getAllLength(), path.getAllTime(), list);
			}
		}

	}

	/**
	 * An inner class because it needs the fragment's target fragment and the stored requester.
	 */
	public class OnSearchPoiListenner extends OnPoiSearchUiOnlyPoiLisenner {
		private String title = "";
		SearchParams mSearchParams = null;

		public OnSearchPoiListenner(Context context, String title, SearchParams params) {
			super(context);
			this.title = title;
			mSearchParams = params;
		}

		@Override
		public void onPoiReceived(POI[] pois, Bus[] buss, GroupPoiResultBean resultBean) {
			// Page values are fixed rather than taken from the search result.
			PoiResultBean poiResultBean = new PoiResultBean();
			poiResultBean.setCurPage(1);
			poiResultBean.setTotalPage(10);
			Fragment target = getTargetFragment();
			// The results screen opens only when the target is a RoutePlanManageFragment;
			// otherwise the received POIs are dropped.
			if (target != null && target instanceof RoutePlanManageFragment) {
				((RoutePlanManageFragment) target).goFragment(
						MapPoisFragment.newInstance(pois, 0, buss, title, mSearchParams, poiResultBean),
						"MapPoisFragment", "MapPoisFragment", 2);
			}
		}

		@Override
		public void onCancelSearch() {
			// Aborts the requester kept by startSearchStop, if a search was ever started.
			if (mGroupPoiSearchRequester != null) {
				mGroupPoiSearchRequester.abort();
			}

		}
	}
}
