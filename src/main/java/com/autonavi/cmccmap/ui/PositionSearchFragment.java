/*
 * Lets the user pick a location by typing a keyword, tapping a history or suggestion row, picking
 * a point on a map, opening the collection list, using the current position, or speaking a phrase.
 * Typing drives suggestion requests whose replies are posted to a main-thread handler and merged
 * with the stored search history. A keyword search aborts the previous search and opens
 * IsThisPlaceFragment on the results. That fragment's answer returns through onActivityResult. A
 * chosen POI is handed either to the target fragment's onActivityResult or to the host's
 * OnCommonAddressDoneListener, then goBack runs.
 */
package com.autonavi.cmccmap.ui;

import com.autonavi.jalnovio.ui.MyCollectionCFragment;
import com.autonavi.jalnovio.ui.MapClickOfRoutePlanningActivity;
import com.autonavi.jalnovio.ui.RealSearchPositionBox;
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.autonavi.jalnovio.IsThisPlaceFragment;
import com.autonavi.cmccmap.R;
import com.autonavi.jalnovio.act.MyAddressActivity;
import com.autonavi.jalnovio.config.MapViewConfig;
import com.autonavi.jalnovio.handlers.SafeHandler;
import com.autonavi.jalnovio.net.ap.HttpResponseAp;
import com.autonavi.cmccmap.net.ap.HttpTaskAp;
import com.autonavi.jalnovio.net.ap.builder.group_poilist_search.GroupPoiSearchBuilder;
import com.autonavi.jalnovio.net.ap.builder.poi_related_query.PoiRelatedQueryRequesterBuilder;
import com.autonavi.jalnovio.net.ap.dataentry.group_poilist_search.GroupPoiResultBean;
import com.autonavi.jalnovio.net.ap.dataentry.location_search.PoiQueryBean;
import com.autonavi.cmccmap.net.ap.dataentry.rgeocode.RGeoCodeResultBean;
import com.autonavi.cmccmap.net.ap.listenner.group_poilist_search.OnPoiSearchResultWithUiListenner;
import com.autonavi.cmccmap.net.ap.requester.group_poilist_search.GroupPoiSearchRequester;
import com.autonavi.cmccmap.net.ap.utils.RgeocodeHelper;
import com.autonavi.jalnovio.ui.adapter.SearchSuggestAdapter;
import com.autonavi.jalnovio.ui.bean.SuggestBean;
import com.autonavi.jalnovio.ui.dialog.factory.CmccDialogBuilder;
import com.autonavi.jalnovio.ui.fragment.BaseFragment;
import com.autonavi.jalnovio.ui.util.SuggestBeanUtil;
import com.autonavi.jalnovio.upload.UserTrack;
import com.autonavi.jalnovio.util.SearchTextUtil;
import com.autonavi.dataset.dao.searchhistory.HistoryWord;
import com.autonavi.minimap.GpsController;
import com.autonavi.minimap.MapStatic;
import com.autonavi.minimap.chama.ChaMaUtil;
import com.autonavi.minimap.data.Bus;
import com.autonavi.minimap.data.CitySuggestion;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.map.GeoPoint;
import com.autonavi.minimap.save.helper.DataBaseCookiHelper;
import com.autonavi.minimap.searchhistory.SearchHistoryRecoder;
import com.autonavi.minimap.stackmanager.BaseActivity;
import com.autonavi.minimap.util.InputMethodUtil;
import com.autonavi.navi.tools.NaviUtilTools;
import com.obdetra.jalnovio.utils.StringUtils;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class PositionSearchFragment extends BaseFragment
implements View.OnClickListener,
RealSearchPositionBox.OnSearchBoxInterActListener {
	/**
	 * Used as both the tag and the back-stack name when the result fragment is pushed, and in the
	 * onAttach exception message.
	 */
	public static final String TAG_FRAGMENT = "PositionSearchFragment";
	/**
	 * The activity set by this instance's most recent onAttach.
	 */
	private BaseActivity mActivity;
	/**
	 * Search box; this fragment registers as its listener and text watcher in setListener and
	 * unregisters both in onDestroy.
	 */
	private RealSearchPositionBox mRealSearch;

	private View mChoicpoint_layout, mCollection_layout, mHistory_layout;
	private ListView mHistoryList;
	private SearchSuggestAdapter mHistoryAdapter;

	/**
	 * Last POI read from a result intent in onActivityResult.
	 */
	private POI mPoi;
	/**
	 * Current-position POI built by getMyPosition; null when there is no location fix, and filled
	 * in later by the reverse-geocode callback.
	 */
	private POI mPoiMy;
	private List<POI> mPoi_list;
	/**
	 * Request code sent with every POI handed to the target fragment, and the code the collection
	 * fragment is targeted with.
	 */
	public static final int FRAGMENT_TAGFRAGMENTSEND = 2;
	/**
	 * Map-picker request code used when mIsFromNavi is true; its result is forwarded to the target
	 * fragment.
	 */
	public static final int FRAGMENT_TAGFRAGMENTACCEPT = 3;
	/**
	 * Target request code given to IsThisPlaceFragment; onActivityResult hands its POI to the
	 * address listener.
	 */
	public static final int FRAGMENT_TAGFRAGMENTADDRESS = 4;
	/**
	 * Result code that only makes onActivityResult call goBack.
	 */
	public static final int FRAGMENT_GOBACK = 10;
	/**
	 * Map-picker request code used when mIsFromNavi is false; its POI gets its name copied into
	 * its address before delivery.
	 */
	public static final int FRAGMENT_FINISH = 11;
	private boolean mIsMenuShowing;
	private FragmentManager mManager;
	/**
	 * Footer for the history list; loadHistoryToList adds it only while history is non-empty, and
	 * clicking it asks before clearing.
	 */
	private View mFootView;
	/** 从哪件开始的设置 0->家，1->公司,2--MyPosition */
	private int mIndex = -1;

	private View mMyLocation_layout;
	/**
	 * The what value the suggestion listener sends and the handler accepts.
	 */
	private static final int MSG_SUGGEST_RECIVIED = 1;
	/**
	 * Argument keys for the index, the navi flag and the initial POI.
	 */
	private static final String POSITION_TAGHOME_COMPANY = "HomeOrCompany";
	private static final String POSITION_TAGHOME_NAVI = "RoutePlanManageFragment";
	private static final String POSITION_POI = "PositionPoi";

	/**
	 * Defaults to true when the argument is absent; picks the map-picker request code and decides
	 * whether onBack pops or finishes the activity.
	 */
	private boolean mIsFromNavi = true;
	/**
	 * Optional POI from the arguments; init uses it only to pre-fill the search box.
	 */
	private POI mPosition;
    private TextView mHistorypoi_clear;
    /**
     * Latest recognizer dialog; onDestroy dismisses it if it is still showing.
     */
    private RecognizerDialog mRDialog;
    
	/**
	 * Stores the index, the navi flag and a serializable POI, so the box starts with that POI's
	 * name.
	 */
	public static PositionSearchFragment newInstance(int index,
			boolean isNavi, POI position) {
		PositionSearchFragment fragment = new PositionSearchFragment();
		Bundle data = new Bundle();
		data.putInt(POSITION_TAGHOME_COMPANY, index);
		data.putBoolean(POSITION_TAGHOME_NAVI, isNavi);
		data.putSerializable(POSITION_POI, position);
		fragment.setArguments(data);
		return fragment;
	}

	/**
	 * Same as the other factory but without a POI, so the search box starts empty.
	 */
	public static PositionSearchFragment newInstance(int index, boolean isNavi) {
		PositionSearchFragment fragment = new PositionSearchFragment();
		Bundle data = new Bundle();
		data.putInt(POSITION_TAGHOME_COMPANY, index);
		data.putBoolean(POSITION_TAGHOME_NAVI, isNavi);
		fragment.setArguments(data);
		return fragment;
	}

	/** 历史记录是否需要重新读取 */
	private boolean mIsHistoryUpdate = true;
	private boolean mic_show = true;
	/**
	 * Cached history words; null until updateHistory first loads them.
	 */
	private List<HistoryWord> mKeywordHistory = null;
	/**
	 * Obtained in onAttach and set to null in onDetach; updateHistory skips reloading while it is
	 * null.
	 */
	private SearchHistoryRecoder mHistorySaver = null;
	private Rect mMapRect = null;
	/**
	 * Latest group POI search; a new search aborts it if it is not already aborted, and
	 * onDestroyView aborts it as well.
	 */
	private GroupPoiSearchRequester mSearchNetWork = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initializeView(View view, Bundle savedInstanceState) {
		// Arguments are read first because init reads mPosition for the box text and setListener
		// reads mIndex to show or hide the collection entry.
		handleArguments(getArguments());
		init(view);
		setListener();
		initHistory();
		mRealSearch.focusMe(true);
	}

	private void handleArguments(Bundle arguments) {
		if (arguments != null) {
			if (arguments.containsKey(POSITION_TAGHOME_COMPANY))
				mIndex = getArguments().getInt(POSITION_TAGHOME_COMPANY);
			if (arguments.containsKey(POSITION_TAGHOME_NAVI))
				mIsFromNavi = getArguments()
						.getBoolean(POSITION_TAGHOME_NAVI, true);
			if (arguments.containsKey(POSITION_POI))
				mPosition = (POI) arguments.getSerializable(POSITION_POI);
		}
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
	 * The host must be a BaseActivity or UnsupportedOperationException is thrown; the address
	 * listener is taken only when the host implements it.
	 */
	@Override
	public void onAttach(Activity activity) {
		if (activity instanceof BaseActivity) {
			mActivity = (BaseActivity) activity;
			if (activity instanceof OnCommonAddressDoneListener) {
				mOnCommonAddressDoneListener = (OnCommonAddressDoneListener) activity;
			}
			mHistorySaver = SearchHistoryRecoder.getInstance();
		} else {
			throw new UnsupportedOperationException(
					"Exception has appeared about activity in "
							+ TAG_FRAGMENT);
		}
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mHistorySaver = null;
	}

	private void init(View view) {
        mRealSearch = (RealSearchPositionBox) view.findViewById(R.id.realbox);
        mCollection_layout = view.findViewById(R.id.mcollection_layout);
		mChoicpoint_layout = view.findViewById(R.id.choicpoint_layout);
		mHistory_layout = view.findViewById(R.id.mhistory_layout);
		mHistoryList = (ListView) view.findViewById(R.id.list_mhistory);
		mHistorypoi_clear = (TextView)view. findViewById(R.id.historypoi_clear);
		mFootView = LayoutInflater.from(getActivity()).inflate(
				R.layout.clearhistory_footer_view, null);
        mMyLocation_layout = view.findViewById(R.id.mylocation);
        
        // A POI named 我的位置 shows its custom name, unless the custom name is also 我的位置, in which
        // case the box is empty. Any other POI shows its name, and no POI shows an empty box.
        // Example: name 我的位置 with custom name "Office Tower" shows "Office Tower".
        if (mPosition != null && mPosition.getmName().equals("我的位置")) {
			if (mPosition.getCustomName().equals("我的位置")) {
				mRealSearch.setSearchText("");
			} else {
				mRealSearch.setSearchText(mPosition.getCustomName());
			}
		} else {
			mRealSearch.setSearchText(mPosition != null ? (mPosition.getmName())
					: "");
		}
		// Started here so that a later tap on the my-location row already has mPoiMy, or knows
		// there is no fix.
		getMyPosition();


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
		mFootView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                // The cancel button gets no listener; confirming clears stored history, marks the
                // cache dirty and reloads the list.
                CmccDialogBuilder.buildCommonDialog(getActivity(), R.string.tel_title, R.string.naviclear_history, R.string.cancel, R.string.sure, null, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mHistorySaver.clearHistory();
						mIsHistoryUpdate = true;
						loadHistoryToList();
					}
				}).show();
			}
		});
		mRealSearch.setOnSearchBoxInterActListener(this);
		mRealSearch.addSearchTextWatcher(mWatcher);

		// The collection entry is visible only for index 2.
		if (mIndex != 2) {
			mCollection_layout.setVisibility(View.GONE);
		} else {
			mCollection_layout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// Does nothing without a location fix. Otherwise it sends the POI with the MYLOCATION flag
		// "1" to the target fragment under code 2, or to the address listener when there is no
		// target. Both paths end in goBack. Index 1 sets event category 67, index 0 sets 65, and
		// other indexes leave it unchanged.
		case R.id.mylocation:
			if (mPoiMy != null) {
				if (mIndex == 1)
					mActivity.mEventCategory = 67;
				else if (mIndex == 0)
					mActivity.mEventCategory = 65;
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("POI", mPoiMy);
				bundle.putString("MYLOCATION", "1");
				intent.putExtras(bundle);
				if (getTargetFragment() != null) {
					getTargetFragment().onActivityResult(
							FRAGMENT_TAGFRAGMENTSEND, Activity.RESULT_OK,
							intent);
                    goBack();
				} else {
					if (mOnCommonAddressDoneListener != null) {
						mOnCommonAddressDoneListener.onCommonAddressDone(mPoiMy,
								mIndex);
					}
				goBack();
				}
			}
			break;
		case R.id.mcollection_layout:
			DataBaseCookiHelper.getPoiDataBaseInstance(getActivity())
					.getAllData();
			// Replaces the container with the collection fragment, targeted at this fragment with
			// code 2 and added to the back stack, so Back returns here.
			mManager = getActivity().getSupportFragmentManager();
			MyCollectionCFragment fr = MyCollectionCFragment.newInstance(mIsFromNavi);//设置收藏点
			  fr.setTargetFragment(this, FRAGMENT_TAGFRAGMENTSEND);
			mManager.beginTransaction().replace(R.id.container, fr)
			.addToBackStack("").commit();
			closeSoftKeyboard();

			break;
		// Opens the map picker for a result. The request code is 3 when from navi and 11
		// otherwise, which picks the onActivityResult branch that receives the POI.
		case R.id.choicpoint_layout:
			closeSoftKeyboard();
			Bundle bundle = new Bundle();
			Intent mapchoice = new Intent(mActivity, MapClickOfRoutePlanningActivity.class);
			if (mIndex == 1)
				mapchoice.putExtra("EventCategory", 67);
			else if (mIndex == 0)
				mapchoice.putExtra("EventCategory", 65);
			bundle.putInt("FromActivity", 3);
			bundle.putBoolean("isMapclick", true);
			mapchoice.putExtras(bundle);
			if (mIsFromNavi) {
			this.startActivityForResult(mapchoice, FRAGMENT_TAGFRAGMENTACCEPT);
			} else {
				this.startActivityForResult(mapchoice, FRAGMENT_FINISH);
			}
			break;
			// Same confirmation and clear as the footer, but this one also dismisses the dialog
			// itself.
			case R.id.historypoi_clear:
				CmccDialogBuilder.buildCommonDialog(getActivity(), R.string.tel_title, R.string.naviclear_history, R.string.cancel, R.string.sure, null, new DialogInterface.OnClickListener() {
					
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
	};

	@Override
	public void onEditClick() {
	}

	@Override
	public void onSearch(Editable editText) {
		startKeyWordSearch(editText.toString(), null);
		mRealSearch.focusMe(false);
	}
	@Override
    public void onBack() {
	closeSoftKeyboard();
        if (mIsFromNavi) {
            goBack();
        } else {
            Intent intent = new Intent(getActivity(),MyAddressActivity.class);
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
	public void onTextClear() {

	}

	@Override
	public void onTextChange(CharSequence s) {

	}

	/** 根据关键字搜索 */
	private void startKeyWordSearch(String keyword, String cityCode,
			GeoPoint location, GeoPoint mapCenter, boolean isNeed2SaveWord) {
		// Runs only when the availability check returns TEXT_ERROR_AVA; any other value leaves the
		// search untouched and nothing is saved.
		if (SearchTextUtil.TEXT_ERROR_AVA == SearchTextUtil
				.isSearchTextAvailable(getActivity(), keyword)) {
			// 发送网络请求
			if (isNeed2SaveWord) {
				mHistorySaver.saveWord(keyword);
			}
			mIsHistoryUpdate = true;
			// Aborting the earlier request means only the newest keyword's results can open the
			// result list.
			if (mSearchNetWork != null && !mSearchNetWork.isAborted()) {
				mSearchNetWork.abort();
			}
			mRealSearch.focusMe(false);
			// A missing location falls back to the latest GPS fix, and a missing centre falls back
			// to the configured map centre.
			location = (location == null ? GpsController.instance()
					.getLatestLocation() : location);
			mapCenter = (mapCenter == null ? MapViewConfig.getMapCenter()
					: mapCenter);
			// A non-blank city code drops the centre point. Example: a null city code sends both
			// location and centre; "010" sends the city code and location with no centre.
			mapCenter = StringUtils.isBlank(cityCode) ? mapCenter : null;
			mSearchNetWork = new GroupPoiSearchBuilder(getActivity())
			.setCitycode(cityCode).setKeyword(keyword).setCitysuggestion(true).setLocation(location)
			.setCenterPoint(mapCenter).build();
			// The listener remembers the keyword and city code so a city pick or suggest word can
			// rerun the search.
			mSearchNetWork.request(new OnPositionSearchPoiListenner(mActivity, keyword, cityCode));
			// 行为分析
			ChaMaUtil.instance().monEvent(getActivity(),
					"SBC", "路线规划-搜索",
					"", "", "", "", "", "");
		}
	}

	/** 根据关键字搜索 */
	private void startKeyWordSearch(String keyword, String cityCode) {
		// Saves the keyword to history.
		startKeyWordSearch(keyword, cityCode, true);
	}

	/** 根据关键字搜索 */
	private void startKeyWordSearch(String keyword, String cityCode,
			boolean isNeed2SaveWord) {
		// Leaves location and centre null so the full overload fills in their defaults.
		startKeyWordSearch(keyword, cityCode, null, null, isNeed2SaveWord);
	}

	/** 常用地址设置完成回调 */
	private OnCommonAddressDoneListener mOnCommonAddressDoneListener;

	/**
	 * Implemented by a host activity that wants the chosen POI along with the index it was chosen
	 * for.
	 */
	public interface OnCommonAddressDoneListener {
		public void onCommonAddressDone(POI poi, int mIndex);
	}

	class OnPositionSearchPoiListenner extends OnPoiSearchResultWithUiListenner {

		private String keyword = "";
		private String mCityCode = null;

		public OnPositionSearchPoiListenner(Context context, String keyword,
				String cityCode) {
			super(context);
			this.keyword = keyword;
			this.mCityCode = cityCode;
		}

		/**
		 * Opens IsThisPlaceFragment with every returned POI, the navi flag and the index, targeted
		 * back here with code 4. The keyboard is hidden afterwards.
		 */
		@Override
		public void onPoiReceived(POI[] pois, Bus[] buses,
				GroupPoiResultBean result) {
			IsThisPlaceFragment frg;
			frg = IsThisPlaceFragment.newInstance(pois, mIsFromNavi, mIndex);
			 frg.setTargetFragment(PositionSearchFragment.this,
					FRAGMENT_TAGFRAGMENTADDRESS);
			PositionSearchFragment.this.goFragment(frg, 	TAG_FRAGMENT,
					TAG_FRAGMENT);
			closeSoftKeyboard();
		}

		@Override
		public void onCancelSearch() {
			if (mSearchNetWork != null) {
				mSearchNetWork.abort();
			}
		}

		@Override
		public void onCitySelected(CitySuggestion city) {

			mCityCode = city.adcode;
			startKeyWordSearch(keyword, city.citycode);
		}

		@Override
		public void onSuggestWordSelected(String suggestWord) {
			// With no city code the suggest word is searched without a city; otherwise it stays in
			// the remembered city.
			if (mCityCode == null) {
				// 异地进行搜索
				startKeyWordSearch(suggestWord, null);
			} else {
				// 同城进行搜索
				startKeyWordSearch(suggestWord, mCityCode);
			}
		}
	}

	/** 关闭软键盘 */
	private void closeSoftKeyboard() {
		InputMethodUtil.hideActivityInputMethod(getActivity());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case Activity.RESULT_OK:
			if (data != null ) {
				mPoi = (POI) data.getSerializableExtra("POI");
				if (mPoi != null) {
					switch (requestCode) {
					// Forwards the POI to the target fragment as code 2 and pops. With no target,
					// this fragment is removed by a transaction instead.
					case FRAGMENT_TAGFRAGMENTACCEPT:
                        Intent i_1 = new Intent();
						Bundle bundle = new Bundle();
						bundle.putSerializable("POI", mPoi);
						i_1.putExtras(bundle);
						if (getTargetFragment() != null) {
							getTargetFragment().onActivityResult(
									FRAGMENT_TAGFRAGMENTSEND,
									Activity.RESULT_OK, i_1);
                            goBack();
						}else {
							getActivity().getSupportFragmentManager().beginTransaction().remove(PositionSearchFragment.this).commit();
						}

						break;
					case FRAGMENT_TAGFRAGMENTADDRESS:// 设置常用地址时监听
						if (mOnCommonAddressDoneListener != null) {
							mOnCommonAddressDoneListener
							.onCommonAddressDone(mPoi, mIndex);
						}
                        goBack();
						break;
					case FRAGMENT_GOBACK:
                        goBack();
						break;
					case FRAGMENT_FINISH:
						if (mOnCommonAddressDoneListener != null) {
							// The address is overwritten with the name before delivery; goBack
							// runs even when no listener is set.
							mPoi.mAddr = mPoi.mName;
							mOnCommonAddressDoneListener
									.onCommonAddressDone(mPoi, mIndex);
						}
                        goBack();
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

	/** 初始化列表框 */
	private void initHistory() {

		// Builds the adapter, plays the list's entry animation, wires row clicks and then fills
		// the list with history.
		mHistoryAdapter = new SearchSuggestAdapter();
		mHistoryAdapter.setNaviImageVisible(false);
		mHistoryList.setAdapter(mHistoryAdapter);
		Animation animationTransRightTran = AnimationUtils.loadAnimation(
				getActivity(), R.anim.hotwordtransanim);
		animationTransRightTran
				.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
						// The list is made fully opaque when the animation starts.
						mHistoryList.setAlpha(1.0f);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
					}
				});
		// 开始动画
		mHistoryList.startAnimation(animationTransRightTran);
		mHistoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Rows whose view carries no SearchSuggestAdapter.SearchHistoryViewHolder tag, or
				// whose holder has no data, are ignored.
				SearchSuggestAdapter.SearchHistoryViewHolder holder = (SearchSuggestAdapter.SearchHistoryViewHolder) view
						.getTag();

				if (holder != null) {
					SuggestBean dataSet = holder.getDataSet();
					if (dataSet != null) {

						SuggestBean.WORD_TYPE wordType = dataSet.getWordType();

						// Web suggestion words are logged and tracked, then searched with the city
						// code the bean carries.
						if (wordType
								.equals(SuggestBean.WORD_TYPE.webword)) {// 联想词
							ChaMaUtil
									.instance()
									.monEvent(
											getActivity(),
											"AWSC",
											"联想词", "", "", "", "", "", "");
							UserTrack.getInstance().searchTrack(
									dataSet.getWord().toString(), 1,
									dataSet.getWord(), 0, "", "", "");
							startKeyWordSearch(dataSet.getWord(),
									dataSet.getCityCode());

						} else if (wordType
								.equals(SuggestBean.WORD_TYPE.webpoi)
								|| wordType
										.equals(SuggestBean.WORD_TYPE.history_poi)) {// poi
							// POI rows skip the search. A POI is built from the bean and delivered
							// the same way as my location, but without the MYLOCATION flag.
							POI poi = new POI();
							poi.setPoint(dataSet.getLocationPt());
							poi.setmCityCode(dataSet.getCityCode());
							poi.setmCityName(dataSet.getCityName());
							poi.setmName(dataSet.getWord(), true);
							poi.setmId(dataSet.getPoiID());
							poi.setmAddr(dataSet.getAddress(), true);

							if (mIndex == 1)
								mActivity.mEventCategory = 67;
							else if (mIndex == 0)
								mActivity.mEventCategory = 65;
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							bundle.putSerializable("POI", poi);
							intent.putExtras(bundle);
							if (getTargetFragment() != null) {
								getTargetFragment().onActivityResult(
										FRAGMENT_TAGFRAGMENTSEND,
										Activity.RESULT_OK, intent);
                                goBack();
							} else {
								if (mOnCommonAddressDoneListener != null) {
									mOnCommonAddressDoneListener
											.onCommonAddressDone(poi, mIndex);
								}
								goBack();
							}
						} else {// 普通的联想词
							// Any other word type is searched with no city code.
							startKeyWordSearch(dataSet.getWord(), null);
						}
					}

				}
			}
		});
		loadHistoryToList();
	}

	/** 更新界面 */
	private void loadHistoryToList() {
		// Posted to the list's queue, so the refresh runs on the UI thread. Text-change events can
		// call this more than once.
		mHistoryList.post(new Runnable() {

			@Override
			public void run() {
				updateHistory();
				SuggestBean[] historyKeywords = null;
				// Empty history hides the section and removes the footer. Non-empty history shows
				// it and adds the footer. The count checks keep at most one footer attached.
				if (mKeywordHistory == null || mKeywordHistory.size() == 0) {
					mHistory_layout.setVisibility(View.GONE);
					int footViewCount = mHistoryList.getFooterViewsCount();
					if (footViewCount == 1) {
						mHistoryList.removeFooterView(mFootView);
					}
				} else {
					mHistory_layout.setVisibility(View.VISIBLE);
					int footViewCount = mHistoryList.getFooterViewsCount();
					if (footViewCount < 1) {
						mHistoryList.addFooterView(mFootView);
					}
				}
				// 转换 HistoryWord -> SuggestBean
				historyKeywords = SuggestBeanUtil
						.parseHistory2SuggestBean(mKeywordHistory);
				mHistoryAdapter.notifySuggestChange(historyKeywords);// 把数据设置到适配器中
			}
		});
	}

	/** 更新历史数据 */
	private void updateHistory() {
		// Reloads from the store only when marked dirty, so repeated refreshes reuse the cached
		// list.
		if (mIsHistoryUpdate && mHistorySaver != null) {
			mKeywordHistory = mHistorySaver.getWords();
			mIsHistoryUpdate = false;
		}

	}

	/** 监听输入文本框的改变 */
	private TextWatcher mWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			SuggestBean[] suggestKeywords = null;
			// Whitespace-only text counts as empty. Example: "  " trims to length 0 and restores
			// the plain history list.
			if (s.toString().trim().length() > 0) {
				mHistory_layout.setVisibility(View.VISIBLE);
				mHistoryList.setVisibility(View.VISIBLE);
				// Shows history filtered by the text at once, and then starts a new suggestion
				// request for every change.
				suggestKeywords = SuggestBeanUtil
						.mixHistoryAndSuggestToSuggestBean(mKeywordHistory,
								null, s.toString());
				mHistoryAdapter.notifySuggestChange(suggestKeywords);
				startSuggestNetWork(s.toString());
			} else {
				loadHistoryToList();
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	private HttpTaskAp.ApListener<List<PoiQueryBean>> mSuggestWordListener = new HttpTaskAp.ApListener<List<PoiQueryBean>>() {

		@Override
		public void onStart() {
		}

		@Override
		public void onError(Exception e, int statuCode) {
		}

		@Override
		public void onFinished(HttpResponseAp<List<PoiQueryBean>> response) {
			// Errors, null responses and empty lists leave the list unchanged; only a non-empty
			// list is forwarded.
			if (response != null) {
				List<PoiQueryBean> ResultItem = response.getInput();
				if (ResultItem != null && ResultItem.size() > 0) {

					// 重新调用联想词UI
					mSuggestHandler.obtainMessage(MSG_SUGGEST_RECIVIED, ResultItem)
							.sendToTarget();
				}
			}
		}

		@Override
		public void onEnd() {
		}
	};

	private SafeHandler<PositionSearchFragment> mSuggestHandler = new SafeHandler<PositionSearchFragment>(
			Looper.getMainLooper(), this) {

		@SuppressWarnings({ "unchecked", "rawtypes" })
		@Override
		public void handleMessage(Message msg) {
			// Messages are dropped when the handler no longer has a fragment reference.
			PositionSearchFragment ctrl = getReference();
			if (ctrl != null) {
				switch (msg.what) {
				case MSG_SUGGEST_RECIVIED: {

					List<PoiQueryBean> list = (List<PoiQueryBean>) msg.obj;
					// 一次一次调用的联想词
					if (null != list && list.size() > 0)
						ctrl.notifySuggest(list);

				}
				break;

				default:
					break;
				}
			}
		}
	};

	/** 开启联想词请求 */
	public void startSuggestNetWork(String input) {

		// The reply goes to mSuggestWordListener, which hands non-empty results to notifySuggest.
		new PoiRelatedQueryRequesterBuilder(getActivity()).setInputWord(input).useSwitchCityCode(). //
		build().request(mSuggestWordListener);
	}

	/** 联想词返回 */
	public void notifySuggest(List<PoiQueryBean> suggestWord) {
		// Merges the cached history with the suggestions against the box's current text, so a
		// reply for an older keystroke is filtered by the newest text.
		updateHistory();
		SuggestBean[] objs = SuggestBeanUtil
				.mixHistoryAndSuggestToSuggestBean(mKeywordHistory,
						suggestWord, mRealSearch.getSearchText().toString());
		mHistoryAdapter.notifySuggestChange(objs);
	}

	@Override
	public void onDestroy() {
		// Dismisses the voice dialog and unregisters the box listener and text watcher so the box
		// stops calling back into this fragment.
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
        // Clears the box and aborts any running keyword search.
        mRealSearch.setSearchText("");
		// 取消联网
		if (mSearchNetWork != null && !mSearchNetWork.isAborted()) {
			mSearchNetWork.abort();
		}

	}

	@Override
	public void onStop() {
		super.onStop();
        closeSoftKeyboard();
    }

	// 语音识别
    private String ttsText;
    
    private void showIdDialog() {
        RecognizerDialog id = creteeatDialog();

        id.show();
    }

    /**
     * 说话框
     */
    public RecognizerDialog creteeatDialog() {
        // Each call builds a fresh dialog and resets the accumulated text.
        mRDialog = new RecognizerDialog(getActivity(), mInitListener);
        ttsText = "";
        mRDialog.setListener(recognizerDialogListener);
        // 读取数据
        SharedPreferences pref = getActivity().getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
        // Engine defaults to "poi" and rate defaults to "rate16k" when the preferences hold no
        // value.
        String engine = pref.getString("iat_engine", "poi");
        String rate = pref.getString("iat_rate", "rate16k");
        // 设置采样率
        if (rate.equals("rate8k")) {
            mRDialog.setParameter("sample_rate", "rate8k");
        } else if (rate.equals("rate11k")) {
            mRDialog.setParameter("sample_rate", "rate11k");
        } else if (rate.equals("rate16k")) {
            mRDialog.setParameter("sample_rate", "rate16k");
        } else if (rate.equals("rate22k")) {
            mRDialog.setParameter("sample_rate", "rate22k");
        }

        mRDialog.setParameter("language", "zh_cn");

        // 设置语音识别领域
        mRDialog.setParameter("domain", engine);
        mRDialog.setParameter("ars_nme", "true");

        return mRDialog;
    }

    private InitListener mInitListener = new InitListener() {

        @Override
        public void onInit(int code) {
        }
    };

    private RecognizerDialogListener recognizerDialogListener = new RecognizerDialogListener() {

        @Override
        public void onResult(RecognizerResult listener, boolean isLast) {
            // Each result callback appends its segment; the box is filled and a suggestion
            // request started only once the last segment arrives.
            ttsText += parseIatResult(listener.getResultString());
            if (!isLast) {
                return;
            }
            // Removes every "。" and trims the text. Example: segments "coffee" and " shop。" become
            // "coffee shop". Non-empty text only fills the box and requests suggestions; it does
            // not run a search.
            ttsText = ttsText.replaceAll("。", "");
            ttsText = ttsText.trim();
            
            if (ttsText.length() > 0) {
            	mRealSearch.setSearchText(ttsText);
            	startSuggestNetWork(ttsText);
            }
        }

        @Override
        public void onError(SpeechError arg0) {
        }
    };

    /**
     * 解析语音识别结果
     */
    public static String parseIatResult(String json) {
        // Takes the first candidate's w from each ws entry's cw array. Example:
        // {"ws":[{"cw":[{"w":"a"},{"w":"b"}]},{"cw":[{"w":"c"}]}]} gives "ac". Any parse error
        // returns whatever was gathered so far, possibly an empty string.
        StringBuffer ret = new StringBuffer();
        try {
            JSONTokener tokener = new JSONTokener(json);
            JSONObject joResult = new JSONObject(tokener);
            JSONArray words = joResult.getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                JSONObject obj = items.getJSONObject(0);
                // 获取单词
                ret.append(obj.getString("w"));
            }
        } catch (Exception e) {
        }
        return ret.toString();

    }

    private void getMyPosition() {
		final POI poi = new POI();
		// The check uses getLocation, but the point used comes from getLatestLocation, so both
		// must be non-null to build the POI.
		if (GpsController.instance() != null
				&& GpsController.instance().getLocation() != null) {
			GeoPoint geoPoint = GpsController.instance().getLatestLocation();
			if (geoPoint != null) {
				poi.mName = "我的位置";
				poi.setPoint(geoPoint);
				getMyPositionAdd(poi);
			} else {
				mPoiMy = null;
			}
		} else {
			mPoiMy = null;
		}
		// getMyPositionAdd stores this POI in mPoiMy only when a location fix exists; otherwise
		// mPoiMy stays null. Only a POI named 我的位置 gets reverse geocoded.
	}

	private void getMyPositionAdd(POI mPois) {
		// mPoiMy is set before the reverse-geocode request. A tap before the reply arrives
		// delivers the POI without a custom name or address.
		mPoiMy = mPois;
		if (mPois.getmName().equals("我的位置")) {
			RgeocodeHelper.newInstance().request(getActivity(),
					NaviUtilTools.geoPointToLocation(mPois.getPoint(), ""),
					new RgeocodeHelper.OnRgeocodeListenner() {

						@Override
						public void onReqStart() {

						}

						@Override
						public void onReqEnd() {
						}

						@Override
						public void onReqRecived(RGeoCodeResultBean recivedata) {
							// Only the first result entry is used: its desc becomes the custom
							// name, and its near value becomes both addresses.
							if (recivedata != null) {
								mPoiMy.custom_name = recivedata.getResult()
										.get(0).getDesc();
								mPoiMy.mAddr = recivedata.getResult().get(0)
                                        .getNear();
								mPoiMy.custom_addr = recivedata.getResult()
										.get(0).getNear();

							}
						}

						@Override
						public void onReqError() {
							int netErrorId;
							// An APN type of -1 shows data_error and any other type shows
							// net_error. The toast is skipped when the fragment is no longer
							// attached.
							if (MapStatic.getAPNType() == -1) {
								netErrorId = R.string.data_error;
							} else {
								netErrorId = R.string.net_error;
							}
							if (getActivity() != null) {
								Toast.makeText(getActivity(),
										getActivity().getString(netErrorId),
										Toast.LENGTH_LONG).show();
							}

						}
					});
		}
	}
}
