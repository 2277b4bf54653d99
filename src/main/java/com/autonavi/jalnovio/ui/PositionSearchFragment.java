/*
 * A screen where the user picks a place by typing, speaking, tapping a history or suggestion row,
 * picking on a map, using the current GPS position, or opening the collection. The chosen POI goes
 * back in one of two ways. It is passed to the target fragment's onActivityResult with
 * FRAGMENT_TAGFRAGMENTSEND and the stack is popped, or the host activity gets it as its result and
 * finishes. Typing shows history right away and then mixes in network suggestions, which arrive
 * through a main-looper handler. A keyword search saves the word, cancels the previous search, and
 * opens IsThisPlaceFragment when it finds results.
 */
package com.autonavi.jalnovio.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.autonavi.jalnovio.IsThisPlaceFragment;
import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.act.MyAddressActivity;
import com.autonavi.jalnovio.config.MapViewConfig;
import com.autonavi.jalnovio.handlers.SafeHandler;
import com.autonavi.jalnovio.net.ap.HttpResponseAp;
import com.autonavi.cmccmap.net.ap.HttpTaskAp;
import com.autonavi.jalnovio.net.ap.builder.poi_related_query.PoiRelatedQueryRequesterBuilder;
import com.autonavi.jalnovio.net.ap.dataentry.location_search.PoiQueryBean;
import com.autonavi.dataset.dao.searchhistory.HistoryWord;
import com.autonavi.jalnovio.ui.adapter.SearchSuggestAdapter;
import com.autonavi.jalnovio.ui.bean.SuggestBean;
import com.autonavi.jalnovio.ui.dialog.CustomWaitingDialog;
import com.autonavi.jalnovio.ui.dialog.factory.CmccDialogBuilder;
import com.autonavi.jalnovio.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.autonavi.jalnovio.ui.fragment.BaseFragment;
import com.autonavi.jalnovio.ui.util.SuggestBeanUtil;
import com.autonavi.jalnovio.upload.UserTrack;
import com.autonavi.jalnovio.util.SearchTextUtil;
import com.autonavi.minimap.BaseSearchListenner;
import com.autonavi.minimap.GpsController;
import com.autonavi.minimap.MapStatic;
import com.autonavi.minimap.PoiSearchNetWork;
import com.autonavi.minimap.PoiSearchTrigger;
import com.autonavi.minimap.chama.ChaMaUtil;
import com.autonavi.minimap.data.Bus;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.layout.CityList;
import com.autonavi.minimap.map.GeoPoint;
import com.autonavi.minimap.module.ModuleHandler;
import com.autonavi.minimap.module.ReverseGeocodeModule;
import com.autonavi.minimap.module.SearchPositionModule;
import com.autonavi.minimap.protocol.ass.AssPositionSearchResponsor;
import com.autonavi.minimap.save.helper.DataBaseCookiHelper;
import com.autonavi.minimap.searchhistory.SearchHistoryRecoder;
import com.autonavi.minimap.stackmanager.BaseActivity;
import com.autonavi.minimap.util.InputMethodUtil;
import com.autonavi.minimap.util.SearchModuleBuilder;
import com.obdetra.jalnovio.utils.StringUtils;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Handles clicks on its own option rows and receives callbacks from the search box it hosts.
 */
public class PositionSearchFragment extends BaseFragment implements View.OnClickListener,
		RealSearchPositionBox.OnSearchBoxInterActListener {

	/**
	 * Used as both the tag and the back-stack name when the result page is shown through
	 * goFragment.
	 */
	public static final String TAG_FRAGMENT = "PositionSearchFragment";

	private boolean mIsMenuShowing;
	private RecognizerDialog mRDialog;
	private RealSearchPositionBox mRealSearch;
	private View mCollection_layout;// 我的收藏
	private View mChoicpoint_layout;// 地图模式去中心点
	private ListView mHistoryList;// 显示历史记录的列表头显
	private TextView mHistorypoi_clear;// 清除历史记录的按钮
	private SearchSuggestAdapter mHistoryAdapter;
	/**
	 * Cached history words; stays null until updateHistory first runs and is reloaded only when
	 * mIsHistoryUpdate is set.
	 */
	private List<HistoryWord> mKeywordHistory = null;
	/**
	 * Dirty flag for mKeywordHistory; starts true so the first load reads the recorder, and is set
	 * again after a word is saved or history is cleared.
	 */
	private boolean mIsHistoryUpdate = true;
	/**
	 * Last POI read from an activity result; kept even for request codes that do not use it.
	 */
	private POI mPoi;//记录传过来的POI
	private List<POI> mPoi_list;
	private boolean mic_show = true;
	private SearchHistoryRecoder mHistorySaver = null;
	private FragmentManager mManager;
	// 从什么Fragment过来的
	public final static int FRAGMENT_TAGFRAGMENTSEND = 2;
	// 选点页面返回
	public final static int FRAGMENT_TAGFRAGMENTACCEPT = 3;
	// 回到上一层
	public final static int FRAGMENT_GOBACK = 10;
	// 完成
	public final static int FRAGMENT_FINISH = 11;
	/**
	 * The host, fixed in onAttach; its mEventCategory is written before the current location or a
	 * suggested POI is returned.
	 */
	private BaseActivity mActivity;
	private View mMyLocation_layout;
	// 为了和我的收藏夹通用，这里加了一个参数，代表是设置家还是公司，在值传到我的收藏夹和地图页面的时候，会通过这个参数判断做相应的处理。
	private int mIndex = -1;
	/**
	 * POI passed in arguments; init uses its name to prefill the search box.
	 */
	private POI mPosition;
	/**
	 * Bundle keys written by newInstance and read back by handleArguments.
	 */
	private static final String POSITION_POI = "PositionPoi";
	private static final String POSITION_TAGHOME_COMPANY = "HomeOrCompany";
	private static final String POSITION_TAGHOME_NAVI = "RoutePlanManageFragment";// 这个变量主要用在路线复合广播搜索点标识上。功能和 HOMECOMPANY类似。
	/**
	 * True (also the default when the key is absent) means the result travels back through the
	 * fragment stack; false means the host activity is finished with a result.
	 */
	private boolean mIsFromNavi = true;
	private Rect mMapRect = null;
	/**
	 * The keyword search currently in flight; cancelled before a new search replaces it, when the
	 * wait dialog is cancelled, and in onDestroyView.
	 */
	private PoiSearchNetWork mSearchNetWork = null;
	/**
	 * Built in onAttach with a cancel hook that stops a running search; set to null in onDetach.
	 */
	private CustomWaitingDialog mWaitDialog = null;
	private View mHistory_layout;
	/**
	 * Footer row that clears history; loadHistoryToList attaches it only while history is
	 * non-empty.
	 */
	private View mFootView;

	/**
	 * Stores the tag, the navigation flag and a POI used to prefill the box; a null po still
	 * writes the key, so mPosition ends up null.
	 */
	public static PositionSearchFragment newInstance(

	int tag, boolean isFromNavi, POI po) {
		PositionSearchFragment fragment = new PositionSearchFragment();
		Bundle bun = new Bundle();
		bun.putInt(POSITION_TAGHOME_COMPANY, tag);
		bun.putBoolean(POSITION_TAGHOME_NAVI, isFromNavi);
		bun.putSerializable(POSITION_POI, po);
		fragment.setArguments(bun);
		return fragment;

	}
	/**
	 * Same as the overload above but without a POI, so the search box starts empty.
	 */
	public static PositionSearchFragment newInstance(int tag, boolean isFromNavi){
		PositionSearchFragment fragment = new PositionSearchFragment();
		Bundle bun = new Bundle();
		bun.putInt(POSITION_TAGHOME_COMPANY, tag);
		bun.putBoolean(POSITION_TAGHOME_NAVI, isFromNavi);
		fragment.setArguments(bun);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}

	@Override
	protected boolean isRecreateView() {
		return false;
	}

	@Override
	public int getLayoutResource() {
		return R.layout.fragment_position_search;
	}

	/**
	 * The order matters: handleArguments sets mIndex and mPosition, which init and setListener
	 * read; init finds the views setListener uses; initHistory needs mHistoryList and mFootView.
	 */
	@Override
	protected void initializeView(View container, Bundle savedInstance) {
		handleArguments(getArguments());
		init(container);
		setListener();
		initHistory();
		mRealSearch.focusMe(true);
	}

	/**
	 * 处理Bundle中的参数，方便根据不同的参数进行UI或逻辑的处理。
	 * 
	 * @param arguments
	 */
	private void handleArguments(Bundle arguments) {
		// With no arguments the defaults remain: mIndex -1 (so neither home nor company is stored
		// and the collection row is hidden), mIsFromNavi true, mPosition null.
		if (arguments == null)
			return;
		if (arguments.containsKey(POSITION_TAGHOME_COMPANY)) {
			// Reads getArguments() rather than the parameter; both are the same bundle when called
			// from initializeView.
			mIndex = getArguments().getInt(POSITION_TAGHOME_COMPANY);
		}
		if (arguments.containsKey(POSITION_TAGHOME_NAVI)) {
			mIsFromNavi = getArguments().getBoolean(POSITION_TAGHOME_NAVI, true);
		}
		if (arguments.containsKey(POSITION_POI)) {
			mPosition = (POI) arguments.getSerializable(POSITION_POI);
		}
	}

	@Override
	@SuppressWarnings("static-access")
	public void onAttach(Activity activity) {
		// Cancelling the shared wait dialog aborts the keyword search if it is still running.
		mWaitDialog = CmccWaitingDialogBuilder.buildWaitingDialog(getActivity(), true, new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if (mSearchNetWork != null && mSearchNetWork.isRunning()) {
					mSearchNetWork.cancelNetWork();
				}
			}
		});
		// The host must be a BaseActivity; any other activity makes attach throw.
		if (activity instanceof BaseActivity) {
			mActivity = (BaseActivity) activity;
		} else {
			throw new UnsupportedOperationException("Exception has appeared about activity in PositionSearchFragment");
		}
		// History goes to the shared recorder instance, so clearing it here clears it for every
		// user of that instance.
		mHistorySaver = SearchHistoryRecoder.getInstance();
		super.onAttach(activity);
	}


	@Override
	public void onDetach() {
		super.onDetach();
		mWaitDialog = null;
		mHistorySaver = null;
	}

	private void init(View container) {
		mRealSearch = (RealSearchPositionBox) container.findViewById(R.id.realbox);
		mCollection_layout = (LinearLayout) container.findViewById(R.id.mcollection_layout);
		mChoicpoint_layout = (LinearLayout) container.findViewById(R.id.choicpoint_layout);
		mHistory_layout = (LinearLayout) container.findViewById(R.id.mhistory_layout);
		mHistoryList = (ListView) container.findViewById(R.id.list_mhistory);
		mHistorypoi_clear = (TextView) container.findViewById(R.id.historypoi_clear);
		// 添加一个清除历史记录的footview
		mFootView = LayoutInflater.from(getActivity()).inflate(R.layout.clearhistory_footer_view, null);
		mMyLocation_layout = container.findViewById(R.id.mylocation);
		// When the passed POI is named "我的位置", its custom name is shown unless that is also
		// "我的位置", in which case the box is left empty. For example, name "我的位置" with custom name
		// "A Road" shows "A Road". Any other POI shows its own name.
		if (mPosition != null && mPosition.getmName().equals("我的位置")) {
			if (!mPosition.getCustomName().equals("我的位置")) {
				mRealSearch.setSearchText(mPosition.getCustomName());
			} else {
				mRealSearch.setSearchText("");
			}
		} else {
			mRealSearch.setSearchText(mPosition != null ? mPosition.getmName() : "");
		}

	}

	@Override
	protected int getSoftMode() {
		return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
	}

	private void setListener() {
		mCollection_layout.setOnClickListener(this);
		mChoicpoint_layout.setOnClickListener(this);
		mMyLocation_layout.setOnClickListener(this);
		mHistorypoi_clear.setOnClickListener(this);
		// The footer and the clear button open the same confirmation; on confirm, history is
		// cleared, the cache is marked dirty and the list reloads, which hides the list and
		// removes the footer.
		mFootView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CmccDialogBuilder.buildCommonDialog(getActivity(), R.string.tel_title, R.string.naviclear_history,
						R.string.cancel, R.string.sure, null, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								mHistorySaver.clearHistory();
								mIsHistoryUpdate = true;
								loadHistoryToList();
								dialog.dismiss();
							}
						}).show();
			}
		});
		mRealSearch.setOnSearchBoxInterActListener(this);
		mRealSearch.addSearchTextWatcher(mWatcher);
		// The collection row is shown only when mIndex is 2.
		if (mIndex != 2) {
			mCollection_layout.setVisibility(View.GONE);
		} else {
			mCollection_layout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mcollection_layout:
			DataBaseCookiHelper.getPoiDataBaseInstance(getActivity()).getAllData();
			mManager = getActivity().getSupportFragmentManager();
			MyCollectionCFragment fr = MyCollectionCFragment.newInstance(mIsFromNavi);
			fr.setTargetFragment(this, FRAGMENT_TAGFRAGMENTSEND);
			// Replaces the container and adds the transaction to the back stack, so pressing back
			// returns to this screen.
			mManager.beginTransaction().replace(R.id.container, fr).addToBackStack("").commit();
			closeSoftKeyboard();
			break;
		case R.id.choicpoint_layout:
			closeSoftKeyboard();

			Bundle bundle = new Bundle();
			Intent intent = new Intent(mActivity, MapClickOfRoutePlanningActivity.class);
			// The extra is set only for mIndex 1 (67) or 0 (65); other values send no
			// EventCategory.
			if (mIndex == 1) {
				intent.putExtra("EventCategory", 67);
			} else if (mIndex == 0) {
				intent.putExtra("EventCategory", 65);
			}
			bundle.putInt("FromActivity", 3);
			bundle.putBoolean("isMapclick", false);
			intent.putExtras(bundle);
			// The request code follows mIsFromNavi. onActivityResult then forwards the POI to the
			// target and pops (FRAGMENT_TAGFRAGMENTACCEPT) or finishes the host (FRAGMENT_FINISH).
			if (mIsFromNavi) {
				startActivityForResult(intent, FRAGMENT_TAGFRAGMENTACCEPT);
			} else {
				startActivityForResult(intent, FRAGMENT_FINISH);
			}
			break;
		case R.id.mylocation:
			// Null when there is no GPS fix, so the tap does nothing.
			POI poi = getMyPosition();
			if (poi != null) {
				if (mIndex == 1) {
					mActivity.mEventCategory = 67;
				} else if (mIndex == 0) {
					mActivity.mEventCategory = 65;
				}
				// The reverse-geocode lookup fills in the address before the POI is returned.
				getMyPositionAddress(poi, getActivity());
			}
			break;
		case R.id.historypoi_clear:
			CmccDialogBuilder.buildCommonDialog(getActivity(), R.string.tel_title, R.string.naviclear_history,
					R.string.cancel, R.string.sure, null, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mHistorySaver.clearHistory();
							mIsHistoryUpdate = true;
							loadHistoryToList();
							dialog.dismiss();
						}
					}).show();
			break;
		default:
			break;
		}
	}

	/**
	 * Only mIndex 0 (home) and 1 (company) store anything; other values make this a no-op.
	 */
	private void setMyAddress(POI poi) {
		if (mIndex == 0) {
			BaseActivity.SetMyHome(getActivity(), poi);
		} else if (mIndex == 1) {
			BaseActivity.SetMyCompany(getActivity(), poi);
		}
	}

	@Override
	public void onEditClick() {

	}

	@Override
	public void onSearch(Editable text) {
		// 跳转到poi列表
		startKeyWordSearch(text.toString(), null);
		mRealSearch.focusMe(false);
	}

	/**
	 * From navigation the stack is popped. Otherwise the host finishes with RESULT_OK and a null
	 * "POI" extra, so the caller receives OK without a place.
	 */
	@Override
	public void onBack() {
		closeSoftKeyboard();
		if (mIsFromNavi) {
			goBack();
		} else {
			Intent intent = new Intent(getActivity(), MyAddressActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("POI", null);
			intent.putExtras(bundle);
			getActivity().setResult(Activity.RESULT_OK, intent);
			getActivity().finish();
		}
	}

	@Override
	public void onSpeak() {
		showIdDialog();
	}

	@Override
	public boolean onDel() {
		return false;
	}

	@Override
	public void onTextChange(CharSequence s) {

	}

	@Override
	public void onTextClear() {

	}

	/***
	 * 关键字搜索
	 */
	private void startKeyWordSearch(final String mWord, String CityCode, GeoPoint position, GeoPoint mapCenter) {
		int searchTextAvailable = SearchTextUtil.isSearchTextAvailable(getActivity(), mWord);
		if (SearchTextUtil.TEXT_ERROR_AVA != searchTextAvailable) {
			return;
		}
		// The word is saved before the network call, so it stays in history even if the search
		// fails or is cancelled.
		mHistorySaver.saveWord(mWord);
		mIsHistoryUpdate = true;

		// Any previous search is cancelled before mSearchNetWork is replaced by the new one.
		if (mSearchNetWork != null) {
			mSearchNetWork.cancelNetWork();
		}
		mRealSearch.focusMe(false);

		// Null arguments fall back to the latest GPS location and the stored map center.
		if (position == null) {
			position = GpsController.instance().getLatestLocation();
		}
		if (mapCenter == null) {
			mapCenter = MapViewConfig.getMapCenter();
		}
		// 指定了CityCode时不带地图中心点
		if (!StringUtils.isBlank(CityCode)) {
			mapCenter = null;
		}

		SearchPositionModule searchModule = new SearchModuleBuilder().setCityCode(CityCode).setName(mWord)
				.setCitySuggestion(true).setLocationPoint(position).setCenterPoint(mapCenter).build(getActivity());

		// The listener carries the word and city code so that city or suggestion callbacks can
		// re-run the search.
		mSearchNetWork = PoiSearchTrigger.buildSearchBySearchModule(getActivity(), searchModule,
				new OnPositionSearchPoiListenner(mActivity, mWord, CityCode));

		// 上报路线规划页“搜索”埋点
		ChaMaUtil.instance().monEvent(getActivity(), "SBC", "路线规划-搜索", "", "",
				"", "", "", "");

	}

	/**
	 * Convenience form that lets position and map center take their defaults.
	 */
	private void startKeyWordSearch(final String mWord, String CityCode) {
		startKeyWordSearch(mWord, CityCode, null, null);
	}

	/**
	 * Inner class so its callbacks can reach the fragment's fields and restart searches through
	 * the fragment.
	 */
	class OnPositionSearchPoiListenner extends BaseSearchListenner {
		private String keyword = "";
		private String mCityCode = null;

		public OnPositionSearchPoiListenner(Context context, String keyword, String citycode) {
			super(context);
			this.keyword = keyword;
			this.mCityCode = citycode;
		}

		/**
		 * Remembers the picked city, closes the listener's dialog if one is showing, and searches
		 * the same keyword in that city.
		 */
		@Override
		public void onCitySelected(String citycode) {
			// 点击城市列表后用citycode请求POI
			mCityCode = citycode;
			if (getDialog() != null) {
				getDialog().dismiss();
			}
			startKeyWordSearch(keyword, mCityCode);
		}

		@Override
		public void onSuggestWordSelected(String sugesstWord) {
			// Both branches pass the remembered city code, null or not, so the suggested word is
			// searched in that city when one was chosen.
			if (mCityCode == null) {
				startKeyWordSearch(sugesstWord, null);
			} else {
				startKeyWordSearch(sugesstWord, mCityCode);
			}
		}

		@Override
		public void onResult(POI[] pois, Bus[] buss, AssPositionSearchResponsor respons, SearchPositionModule module) {
			super.onResult(pois, buss, respons, module);
			// The result can arrive after the fragment has been detached; in that case nothing is
			// shown.
			if (getActivity() == null)
				return;
			// Any non-empty result list opens IsThisPlaceFragment with this fragment as its
			// target; a null or empty list only shows a toast.
			if (pois != null && pois.length > 0) {
				mManager = getActivity().getSupportFragmentManager();
				IsThisPlaceFragment fragment = IsThisPlaceFragment
						.newInstance(pois, mIsFromNavi, mIndex);
				fragment.setTargetFragment(PositionSearchFragment.this, FRAGMENT_TAGFRAGMENTSEND);
				goFragment(fragment, TAG_FRAGMENT, TAG_FRAGMENT);
				closeSoftKeyboard();
			} else {
				Toast.makeText(getActivity(), R.string.not_find_result, Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void closeSoftKeyboard() {
		InputMethodUtil.hideActivityInputMethod(getActivity());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK with non-null data carrying a non-null "POI" extra acts; every other case
		// goes straight to super.
		switch (resultCode) {
		case Activity.RESULT_OK:
			if (data != null) {
				mPoi = (POI) data.getSerializableExtra("POI");
				if (mPoi != null) {
					switch (requestCode) {
					case FRAGMENT_TAGFRAGMENTACCEPT:
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putSerializable("POI", mPoi);
						intent.putExtras(bundle);
						// With a target, the POI is forwarded as a FRAGMENT_TAGFRAGMENTSEND result
						// and the stack is popped; without one, this fragment is removed.
						if (getTargetFragment() != null) {
							getTargetFragment().onActivityResult(FRAGMENT_TAGFRAGMENTSEND, Activity.RESULT_OK, intent);
							goBack();
						} else {
							FragmentManager fm = getActivity().getSupportFragmentManager();
							fm.beginTransaction().remove(this).commit();
						}
						break;
					case FRAGMENT_GOBACK:
						goBack();
						break;
					case FRAGMENT_FINISH:
						getActivity().finish();
						break;

					default:
						break;

					}
				}
			}
			break;

		default:
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	private void initHistory() {
		mHistoryAdapter = new SearchSuggestAdapter();
		mHistoryList.setAdapter(mHistoryAdapter);
		// The listener only forces full opacity when the animation starts.
		Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.hotwordtransanim);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				mHistoryList.setAlpha(1.0f);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
		mHistoryList.startAnimation(animation);
		mHistoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SearchSuggestAdapter.SearchHistoryViewHolder viewHolder = (SearchSuggestAdapter.SearchHistoryViewHolder) view.getTag();
				// Rows without a view holder tag are ignored.
				if (viewHolder == null) {
					return;
				}
				SuggestBean dataSet = viewHolder.getDataSet();
				if (dataSet != null) {
					SuggestBean.WORD_TYPE word_Type = dataSet.getWordType();
					// Three cases: webword searches the word within its own city code, webpoi
					// builds a POI from the suggestion and returns it directly, and any other type
					// searches the word with no city code.
					if (word_Type.equals(SuggestBean.WORD_TYPE.webword)) {
						// 上报“联想词”
						ChaMaUtil.instance().monEvent(getActivity(), "AWSC",
								"联想词", "", "", "", "", "", "");

						UserTrack.getInstance().searchTrack(dataSet.getWord().toString(), 1, dataSet.getWord(), 0, "", "", "");
						// 联想词
						startKeyWordSearch(dataSet.getWord(), dataSet.getCityCode());
					} else if (word_Type.equals(SuggestBean.WORD_TYPE.webpoi)) {
						POI poi = new POI();
						poi.setmPoint(dataSet.getLocationPt());
						poi.setmCityCode(dataSet.getCityCode());
						poi.setmCityName(dataSet.getCityName());
						poi.setmName(dataSet.getWord(), true);
						poi.setmId(dataSet.getPoiID());
						poi.setmAddr(dataSet.getAddress(), true);
						// Same event-category mapping as the map and my-location rows.
						if (mIndex == 1) {
							mActivity.mEventCategory = 67;
						} else if (mIndex == 0) {
							mActivity.mEventCategory = 65;
						}

						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putSerializable("POI", poi);
						intent.putExtras(bundle);
						if (getTargetFragment() != null) {
							getTargetFragment().onActivityResult(FRAGMENT_TAGFRAGMENTSEND, Activity.RESULT_OK, intent);
							goBack();
						} else {
							// Both branches set the same result; for any other mIndex the activity
							// finishes without setting a result here.
							if (mIndex == 0) {
								getActivity().setResult(Activity.RESULT_OK, intent);
							} else if (mIndex == 1) {
								getActivity().setResult(Activity.RESULT_OK, intent);
							}
							getActivity().finish();
						}
					} else {
						startKeyWordSearch(dataSet.getWord(), null);
					}
				}
			}
		});
		loadHistoryToList();
	}

	private void loadHistoryToList() {
		// Posted to the list's queue so the work runs on the UI thread after the current event,
		// including when it is called from dialog callbacks or the text watcher.
		mHistoryList.post(new Runnable() {
			@Override
			public void run() {
				updateHistory();
				// The footer is added at most once while history exists and removed when history
				// is empty, which keeps the count at zero or one.
				if (mKeywordHistory != null && mKeywordHistory.size() != 0) {
					mHistory_layout.setVisibility(View.VISIBLE);
					if(mHistoryList.getFooterViewsCount() < 1){
						mHistoryList.addFooterView(mFootView);
					}
				} else {
					mHistory_layout.setVisibility(View.GONE);
					if (mHistoryList.getFooterViewsCount() == 1) {
						mHistoryList.removeFooterView(mFootView);
					}
				}
				// The adapter is refreshed even when history is empty, so stale rows are cleared.
				SuggestBean[] mHistoryBean = SuggestBeanUtil.parseHistory2SuggestBean(mKeywordHistory);
				mHistoryAdapter.notifySuggestChange(mHistoryBean);
			}
		});

	}

	/**
	 * Reads the recorder only when the cache is dirty; once mHistorySaver is set to null in
	 * onDetach, the old list is kept.
	 */
	private void updateHistory() {
		if (mIsHistoryUpdate && mHistorySaver != null) {
			mKeywordHistory = mHistorySaver.getWords();
			mIsHistoryUpdate = false;
		}
	}

	/**
	 * Non-blank text at once shows history mixed with an empty suggestion list for that text, then
	 * asks for network suggestions. Blank text (for example "  ", which trims to empty) reloads
	 * plain history.
	 */
	private TextWatcher mWatcher = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (s.toString().trim().length() > 0) {
				mHistory_layout.setVisibility(View.VISIBLE);
				mHistoryList.setVisibility(View.VISIBLE);
				mHistoryAdapter.notifySuggestChange(SuggestBeanUtil.mixHistoryAndSuggestToSuggestBean(mKeywordHistory,
						new ArrayList<PoiQueryBean>(), s.toString()));
				startSuggestNetWork(s.toString());
			} else {
				loadHistoryToList();
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * A request is sent on every text change; there is no check that a response still matches the
	 * text in the box.
	 */
	public void startSuggestNetWork(String inputWord) {
		new PoiRelatedQueryRequesterBuilder(getActivity()).setInputWord(inputWord).useSwitchCityCode().build()
				.request(mSuggestWordListener);
	}

	private HttpTaskAp.ApListener mSuggestWordListener = new HttpTaskAp.ApListener<List<PoiQueryBean>>() {

		@Override
		public void onStart() {
		}

		@Override
		public void onFinished(HttpResponseAp<List<PoiQueryBean>> response) {
			// Only a non-empty input list is handed to the handler; errors and empty responses
			// leave the list as the watcher last set it.
			if (response != null) {
				List<PoiQueryBean> input = response.getInput();
				if (input != null && input.size() > 0) {
					mSuggestHandler.obtainMessage(MSG_SUGGEST_RECIVIED, input).sendToTarget();
				}
			}
		}

		@Override
		public void onError(Exception ex, int errorCode) {
		}

		public void onIOException(IOException exception) {
		}

		@Override
		public void onEnd() {
		}

	};

	private static final int MSG_SUGGEST_RECIVIED = 1;
	/**
	 * Bound to the main looper so the adapter is always updated on the UI thread; messages are
	 * dropped when getReference() returns null.
	 */
	private SafeHandler<PositionSearchFragment> mSuggestHandler = new SafeHandler<PositionSearchFragment>(Looper.getMainLooper(),
			this) {

		@Override
		public void handleMessage(Message msg) {
			if (getReference() != null) {
				switch (msg.what) {
				case MSG_SUGGEST_RECIVIED:
					List<PoiQueryBean> suggest = (List<PoiQueryBean>) msg.obj;
					if (suggest != null && suggest.size() > 0) {
						notifySuggest(suggest);
					}
					break;
				default:
					break;
				}
			}
		}
	};

	/**
	 * Mixes with the box's current text, not the text that started the request, and refreshes
	 * history first if it is dirty.
	 */
	private void notifySuggest(List<PoiQueryBean> suggestList) {
		updateHistory();
		mHistoryAdapter.notifySuggestChange(SuggestBeanUtil.mixHistoryAndSuggestToSuggestBean(mKeywordHistory, suggestList,
				mRealSearch.getSearchText().toString()));
	}

	/**
	 * Closes an open voice dialog and unhooks the search-box listeners so the box no longer calls
	 * back into this fragment.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mRDialog != null && mRDialog.isShowing()) {
			mRDialog.dismiss();
		}
		mRealSearch.setOnSearchBoxInterActListener(null);
		mRealSearch.removeSearchTextChangedListener(mWatcher);
		closeSoftKeyboard();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mRealSearch.setSearchText("");
		if (mSearchNetWork != null && mSearchNetWork.isRunning()) {
			mSearchNetWork.cancelNetWork();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		closeSoftKeyboard();
	}

	// 弹出语音听写监控
	private void showIdDialog() {
		// A new dialog is built on every tap; mRDialog refers only to the latest one.
		RecognizerDialog ISRDialog = creteeatDialog();
		ISRDialog.show();
	}

	// 对语音听写监控进行自定义,通过JSON结果语音获取
	public RecognizerDialog creteeatDialog() {
		// 1.创建创建听写监控对象，其中mInitListener为初始化监听器
		mRDialog = new RecognizerDialog(getActivity(), mInitListener);
		// 2.设置听写监控参数，包括采样率、语言、领域等
		// 3.设置监听器回调
		mRDialog.setListener(recognizerDialogListener);
		// Settings come from the preferences file "SharedPreferences": domain defaults to "poi"
		// and rate to "rate16k".
		SharedPreferences pref = getActivity().getSharedPreferences("SharedPreferences", getActivity().MODE_PRIVATE);
		// 语音请求域“poi”，支持对POI地点语义的识别，能提高POI识别度
		String engine = pref.getString("iat_engine", "poi");
		String language = "zh_cn";
		String lag = null;
		if (MapStatic.cityName != null) {
			lag = "area=" + MapStatic.cityName;
		} else {
			String cityName = pref.getString("CityName", CityList.getDefaultCityName(getActivity()));
			lag = "area=" + cityName;
		}
		String rate = pref.getString("iat_rate", "rate16k");
		// Only these four rate strings set sample_rate; any other stored value leaves it unset.
		if (rate.equals("rate8k"))
			mRDialog.setParameter("sample_rate", "rate8k");
		else if (rate.equals("rate11k"))
			mRDialog.setParameter("sample_rate", "rate11k");
		else if (rate.equals("rate16k"))
			mRDialog.setParameter("sample_rate", "rate16k");
		else if (rate.equals("rate22k"))
			mRDialog.setParameter("sample_rate", "rate22k");
		mRDialog.setParameter("language", language);
		mRDialog.setParameter("domain", engine);
		mRDialog.setParameter("ars_nme", "true");
		return mRDialog;
	}

	// 语音分析引擎的初始化
	private InitListener mInitListener = new InitListener() {
		@Override
		public void onInit(int ecode) {
		}
	};

	private String ttsText;

	// 语音监控回调
	private RecognizerDialogListener recognizerDialogListener = new RecognizerDialogListener() {
		// 返回结果

		@Override
		public void onResult(RecognizerResult results, boolean isLast) {

			// Every result callback overwrites the text, whatever isLast says; "。" is removed and
			// the text trimmed, so "abc。" becomes "abc".
			ttsText = parseIatResult(results.getResultString());
			if(ttsText.contains("。")){
				ttsText = ttsText.replaceAll("。", "");
			}
			ttsText = ttsText.trim();
			// Non-empty speech only fills the box and requests suggestions; it does not start a
			// keyword search.
			if (ttsText.length() > 0) {
				mRealSearch.setSearchText(ttsText);
				startSuggestNetWork(ttsText);
			}
		}

		@Override
		public void onError(SpeechError error) {
		}
	};

	// 解析语音识别后返回的json格式的结果
	public static String parseIatResult(String json) {
		StringBuffer ret = new StringBuffer();
		try {
			JSONTokener tokener = new JSONTokener(json);
			JSONObject joResult = new JSONObject(tokener);
			JSONArray words = joResult.getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				JSONObject wsItem = words.getJSONObject(i);
				JSONArray items = wsItem.getJSONArray("cw");
				JSONObject wi = items.getJSONObject(0);
				String word = wi.getString("w");
				ret.append(word);
			}
		} catch (Exception e) {
		}
		return ret.toString();
	}

	/**
	 * 获取我的位置POI
	 * 
	 * @return
	 */
	private POI getMyPosition() {
		GpsController gpsController = GpsController.instance();
		if (GpsController.instance() == null) {
			return null;
		}
		if (gpsController.getLocation() == null) {
			return null;
		}

		GeoPoint latestLocation = gpsController.getLatestLocation();
		if (latestLocation == null) {
			return null;
		}
		POI poi = new POI();
		poi.mName = "我的位置";
		poi.mPoint = latestLocation;
		return poi;
	}

	/**
	 * 通过经纬度获取详情
	 * 
	 * @param poi
	 * @param myContext
	 */
	private void getMyPositionAddress(final POI poi, Context myContext) {
		if (poi == null) {
			return;
		}
		if (poi.getmName().equals("我的位置")) {
			final ReverseGeocodeModule request = new ReverseGeocodeModule(getActivity());
			// Uses its own waiting dialog, not mWaitDialog; cancelling it cancels the geocode
			// request.
			request.setShowProgress(false);
			final CustomWaitingDialog customWaitingDialog = CmccWaitingDialogBuilder.buildWaitingDialog(myContext,
					R.string.sns_dialog_loading, true, new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							request.cancelNetwork();
						}
					});
			request.setHandler(new ModuleHandler(null) {
				@Override
				public void handleMessage(Message msg) {
					// The dialog is dismissed for every message, including failures.
					if (customWaitingDialog != null) {
						customWaitingDialog.dismiss();
					}
					switch (msg.what) {
					// On 1005 the description fills custom_name and mAddr, and the near
					// description fills custom_addr. The POI then goes to the target with
					// MYLOCATION "1" and the stack is popped, or it is stored as home or company
					// and the host finishes.
					case 1005:
						poi.custom_name = request.getDesc();
						poi.mAddr = request.getDesc();
						poi.custom_addr = request.getNearDesc();
						if (getTargetFragment() != null) {
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							bundle.putSerializable("POI", poi);
							bundle.putString("MYLOCATION", "1");
							intent.putExtras(bundle);
							getTargetFragment().onActivityResult(FRAGMENT_TAGFRAGMENTSEND, Activity.RESULT_OK, intent);
							goBack();
						} else {
							setMyAddress(poi);
							getActivity().finish();
						}
						break;
					case 1006:
						break;
					default:
						// Unknown codes go to super and return, so super runs exactly once on
						// every path.
						super.handleMessage(msg);
						return;
					}
					super.handleMessage(msg);
				}
			});
			// The dialog is shown before the request starts, using the point's x and y.
			customWaitingDialog.show();
			request.startReverseGeocode(poi.mPoint.x, poi.mPoint.y);
		}
	}

}
