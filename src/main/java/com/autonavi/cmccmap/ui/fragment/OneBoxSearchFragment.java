/*
 * Runs the single search box screen: it shows hot words, saved history and typed-ahead
 * suggestions, and sends the chosen search's results to the host activity through
 * IOnPoiShowListener. Typing goes through processSuggestion, which shows local history matches at
 * once and then requests network suggestions; those arrive on OneBoxHandler, which runs on the
 * main looper, and are mixed back with the history. Typed text, a tapped suggestion or a tapped
 * hot word leads to startOneboxSearch or startCustomSearch. That call may switch city and go home,
 * load one POI by id, fetch nearby bus stations, or run a group POI search. The group search
 * listener fills the shared mTempSearchBean and calls goPoiResultView, which clears it afterwards,
 * and each new group search aborts the previous mGroupPoiSearchRequester. Voice input opens a
 * RecognizerDialog once the record-audio permission is granted, and puts the recognised text into
 * the box.
 */
package com.autonavi.cmccmap.ui.fragment;

import com.autonavi.jalnovio.ui.fragment.AroundSearchFragment;
import com.autonavi.jalnovio.ui.fragment.BaseFragment;
import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.autonavi.cmccmap.R;
import com.autonavi.jalnovio.cityinfo.CityInfoQuery;
import com.autonavi.jalnovio.config.MapViewConfig;
import com.autonavi.cmccmap.global.SwitchedCurrentCityHelp;
import com.autonavi.jalnovio.handlers.SafeHandler;
import com.autonavi.jalnovio.log.LogUpdateManager;
import com.autonavi.jalnovio.net.ap.HttpResponseAp;
import com.autonavi.cmccmap.net.ap.HttpTaskAp;
import com.autonavi.cmccmap.net.ap.builder.busroute.GetAroundStationRequestBuilder;
import com.autonavi.cmccmap.net.ap.builder.busroute.GetStationByNameRequestBuilder;
import com.autonavi.cmccmap.net.ap.builder.complete_poi_search_by_id.CompletedPoiSearchByIdRequesterBuilder;
import com.autonavi.jalnovio.net.ap.builder.group_poilist_search.GroupPoiSearchBuilder;
import com.autonavi.jalnovio.net.ap.builder.poi_related_query.PoiRelatedQueryRequesterBuilder;
import com.autonavi.jalnovio.net.ap.dataentry.busroute.BusStationBean;
import com.autonavi.jalnovio.net.ap.dataentry.group_poilist_search.GroupPoiResultBean;
import com.autonavi.jalnovio.net.ap.dataentry.location_search.PoiQueryBean;
import com.autonavi.cmccmap.net.ap.listenner.ApHandlerListener;
import com.autonavi.cmccmap.net.ap.listenner.group_poilist_search.OnPoiSearchResultWithUiListenner;
import com.autonavi.jalnovio.net.ap.requester.busroute.GetAroundStationRequester;
import com.autonavi.cmccmap.net.ap.requester.complete_poi_search_by_id.CompletedPoiSearchByIdRequester;
import com.autonavi.cmccmap.net.ap.requester.group_poilist_search.GroupPoiSearchRequester;
import com.autonavi.jalnovio.net.ap.requester.hotword.HotwordRequester;
import com.autonavi.cmccmap.net.utils.ArrayUtils;
import com.autonavi.jalnovio.ui.RealSearchBox;
import com.autonavi.jalnovio.ui.RoutePlanManageFragment;
import com.autonavi.jalnovio.ui.adapter.HotWordsAdapter;
import com.autonavi.jalnovio.ui.adapter.SearchSuggestAdapter;
import com.autonavi.jalnovio.ui.bean.HotWordBean;
import com.autonavi.jalnovio.ui.bean.SuggestBean;
import com.autonavi.cmccmap.ui.dataentry.HotWordsDataEntry;
import com.autonavi.jalnovio.ui.dialog.CustomSimpleDialog;
import com.autonavi.jalnovio.ui.dialog.CustomWaitingDialog;
import com.autonavi.jalnovio.ui.dialog.factory.CmccDialogBuilder;
import com.autonavi.jalnovio.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.autonavi.jalnovio.ui.interfaces.IAdapterNotifier;
import com.autonavi.jalnovio.ui.interfaces.IOnPoiShowListener;
import com.autonavi.jalnovio.ui.util.HotWordBeanUtil;
import com.autonavi.jalnovio.ui.util.ScrollItemListView;
import com.autonavi.jalnovio.ui.util.SuggestBeanUtil;
import com.autonavi.jalnovio.upload.UserTrack;
import com.autonavi.jalnovio.util.BusTransUtil;
import com.autonavi.jalnovio.util.SearchTextUtil;
import com.autonavi.dataset.dao.cityinfo.City;
import com.autonavi.dataset.dao.searchhistory.HistoryWord;
import com.autonavi.minimap.GpsController;
import com.autonavi.minimap.beans.PoiResultBean;
import com.autonavi.minimap.beans.SearchParams;
import com.autonavi.minimap.chama.ChaMaUtil;
import com.autonavi.minimap.chama.ChamaHelper;
import com.autonavi.minimap.chama.POIChaMa;
import com.autonavi.minimap.chama.PoiPageChaMa;
import com.autonavi.minimap.data.Bus;
import com.autonavi.minimap.data.CitySuggestion;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.map.GeoPoint;
import com.autonavi.minimap.searchhistory.SearchHistoryRecoder;
import com.autonavi.minimap.util.CustomKeywordQueryUtil;
import com.autonavi.minimap.util.InputMethodUtil;
import com.autonavi.minimap.util.Log;
import com.autonavi.minimap.util.SearchParamsUtil;
import com.autonavi.navi.tools.NaviUtilTools;
import com.jalnovio.permissionchecker.PermissionChecker;
import com.jalnovio.permissionchecker.PermissionRequestor;
import com.obdetra.jalnovio.poi_detail.PoiWebFragment;
import com.obdetra.jalnovio.utils.StringUtils;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The fragment is the listener for its own search box, both hot word grids and the suggest
 * adapter's count, so most callbacks below are called by those widgets rather than by the fragment
 * itself.
 */
public class OneBoxSearchFragment extends BaseFragment implements RealSearchBox.OnSearchBoxInterActListener,
		HotWordsAdapter.OnHotWordItemClickedListener,IAdapterNotifier {
	public static final String TAG_FRAGMENT = "OneBoxSearchFragment";

	/**
	 * Taken from the singleton in onAttach and set to null in onDestroy, so history reads after
	 * that do nothing.
	 */
	private SearchHistoryRecoder mHistorySaver = null;
	/**
	 * Snapshot of saved history taken by updateHistory; every suggestion list mixes this snapshot
	 * in, so it must be reloaded after history changes.
	 */
	private List<HistoryWord> mKeywordHistory = null;
	/**
	 * Set true when a search starts and false once updateHistory has read the recorder.
	 */
	private boolean isHistoryUpdate = true;

	/**
	 * Each newInstance variant writes only some of these keys; handleArguments reads only the keys
	 * present, so the fields below keep their defaults for absent keys.
	 */
	private static final String BUNDLE_KEY_SPEAK = "OneBoxSearchFragment.Speak";
	private static final String BUNDLE_KEY_DEFSTR = "OneBoxSearchFragment.defstr";
	private static final String BUNDLE_KEY_POIRESULTBEAN = "OneBoxSearchFragment.poiresultbean";
	private static final String BUNDLE_KEY_SEARCHPT = "OneBoxSearchFragment.searchpt";
	private boolean mIsSpeakAction = false;
	private String mDefSearcStr = "";
	/**
	 * When set, its round point can become the search start and centre, it decides whether events
	 * are logged as around-search, and goPoiResultView fills it in place of a new result bean.
	 */
	private PoiResultBean mPoiResultBean = null;
	/**
	 * Search centre used when neither a matched city nor a non-zero round point supplies one.
	 */
	private GeoPoint mSearchPt = null;

	private RealSearchBox mSearchBox = null;
	private View mWordsGroup = null;
	private View mWordLine = null;
	private GridView mGridNetwords = null;
	private GridView mGridHotWords = null;
	private HotWordsAdapter mHotwordsAdapter = null;
	private ScrollItemListView mHistoryList = null;
	private View mClearHistoryFooterView = null;
	private SearchSuggestAdapter mSuggestAdapter = null;
	private Rect mMapRect = null;
	private CustomSimpleDialog mClearHistoryDialog = null;

	private final int REQUEST_WAITING = 1;
	/**
	 * Created on the first group search and then reused; MSG_SEARCH_FINISH on the handler
	 * dismisses it.
	 */
	private CustomWaitingDialog mWaitDialog;

	/**
	 * The latest group search. It is aborted before a new search starts, when its wait dialog is
	 * cancelled, and in onDestroyView.
	 */
	private GroupPoiSearchRequester mGroupPoiSearchRequester = null;
	/**
	 * True from the start to the end of the exit animation, so a second back press during the
	 * animation is ignored.
	 */
	private boolean mIsBackingAniMating = false;
	/**
	 * Set only when the host activity implements IOnPoiShowListener; every search result is handed
	 * over through it.
	 */
	private IOnPoiShowListener mShowPoiListener = null;
	/**
	 * Writes the speak flag as false explicitly, so this instance opens without the voice dialog.
	 */
	public static OneBoxSearchFragment newInstance(){
		OneBoxSearchFragment fragment = new OneBoxSearchFragment();
		Bundle b = new Bundle();
		b.putBoolean(BUNDLE_KEY_SPEAK, false);
		fragment.setArguments(b);
		return fragment;
	}
	public static OneBoxSearchFragment newInstance(GeoPoint searchPt){
		OneBoxSearchFragment fragment = new OneBoxSearchFragment();
		Bundle b = new Bundle();
		b.putSerializable(BUNDLE_KEY_SEARCHPT, searchPt);
		fragment.setArguments(b);
		return fragment;
	}
	public static OneBoxSearchFragment newInstance(String defStr, GeoPoint searchPt){
		OneBoxSearchFragment fragment = new OneBoxSearchFragment();
		Bundle b = new Bundle();
		b.putString(BUNDLE_KEY_DEFSTR, defStr);
		b.putSerializable(BUNDLE_KEY_SEARCHPT, searchPt);
		fragment.setArguments(b);
		return fragment;
	}
	public static OneBoxSearchFragment newInstance(String defStr){
		OneBoxSearchFragment fragment = new OneBoxSearchFragment();
		Bundle b = new Bundle();
		b.putString(BUNDLE_KEY_DEFSTR, defStr);
		fragment.setArguments(b);
		return fragment;
	}
	public static OneBoxSearchFragment newInstance(boolean isSpeak){
		OneBoxSearchFragment fragment = new OneBoxSearchFragment();
		Bundle b = new Bundle();
		b.putBoolean(BUNDLE_KEY_SPEAK, isSpeak);
		fragment.setArguments(b);
		return fragment;
	}
	/**
	 * With a null bean no arguments are set at all; handleArguments accepts the resulting null
	 * bundle and keeps every default.
	 */
	public static OneBoxSearchFragment newInstance(PoiResultBean bean){
		OneBoxSearchFragment fragment = new OneBoxSearchFragment();
		if(bean != null){
			Bundle b = new Bundle();
			b.putParcelable(BUNDLE_KEY_POIRESULTBEAN, bean);
			fragment.setArguments(b);
		}
		
		return fragment;
	}
	/**
	 * Arguments are always set here; the result bean is added only when it is not null.
	 */
	public static OneBoxSearchFragment newInstance(String defStr, PoiResultBean bean){
		OneBoxSearchFragment fragment = new OneBoxSearchFragment();
		Bundle b = new Bundle();
		b.putString(BUNDLE_KEY_DEFSTR, defStr);
		if(bean != null){
			b.putParcelable(BUNDLE_KEY_POIRESULTBEAN, bean);
		}
		fragment.setArguments(b);
		return fragment;
	}
	
	@Override
	public int getLayoutResource() {
		return R.layout.fragment_oneboxsearch;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSuggestHandler = new OneBoxHandler(Looper.getMainLooper(), this);
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		ChaMaUtil.instance().monEvent(activity, "OBSC", "搜索页面", "", "", "", "", "", "");
		mHistorySaver = SearchHistoryRecoder.getInstance();
		
		if(activity instanceof IOnPoiShowListener){
			mShowPoiListener = (IOnPoiShowListener)activity;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(iatDialog != null && iatDialog.isShowing()){
			iatDialog.dismiss();
		}
		
		if(mSuggestHandler != null){
			mSuggestHandler.removeCallbacksAndMessages(null);
		}
		mHistorySaver = null;
		
		if(mSearchBox != null){
			mSearchBox.setOnSearchBoxInterActListener(null);
		}
	}
	
	@Override
	protected void initializeView(View view, Bundle savedInstanceState) {
		mClearHistoryFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.clearhistory_footer_view, null);
		mSearchBox = (RealSearchBox)view.findViewById(R.id.oneboxsearch);
		mGridHotWords = (GridView)view.findViewById(R.id.listhotwords);
		mHistoryList = (ScrollItemListView)view.findViewById(R.id.historylist);
		mGridNetwords = (GridView)view.findViewById(R.id.listnetwords);
		mWordsGroup = view.findViewById(R.id.wordwrapper);
		mWordLine = view.findViewById(R.id.word_line);
		
		mTempSearchBean = new TempSearchBean();
		// Tapping the root view outside the inner widgets runs the same animated back as the back
		// key.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		handleArguments(getArguments());
		if(mIsSpeakAction){
			showIdDialog();
		}
		
		initHotWordView();
		initHistoryList();
		focusSearchBox();
		
		mSearchBox.setSearchText(mDefSearcStr);
		mSearchBox.setOnSearchBoxInterActListener(this);
	}
	@Override
	protected boolean isRecreateView() {
		return false;
	}
	@Override
	protected boolean isPopUpTouchOutside() {
		return true;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		startNetHotWordRequet();
	}
	@Override
	public void onStop() {
		super.onStop();
		InputMethodUtil.hideInputMethod(getContext(), mSearchBox);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		loadHistoryToList();
	}

	@Override
	public void onDestroyView() {
		if(mGroupPoiSearchRequester != null && !mGroupPoiSearchRequester.isAborted()){
		    mGroupPoiSearchRequester.abort();
		}
		super.onDestroyView();
	}
	
	@Override
	public void onEditClick() {
	}
	@Override
	public void onSearch(Editable text) {
		if (isRoundSearchChaMa()) {
			ChaMaUtil.instance().monEvent(getActivity(), "SASC", "周边搜", "", "", "", "", "", "");
		}
		else {
			ChaMaUtil.instance().monEvent(getActivity(), "SBC", "一框搜", "", "", "", "", "", "");
		}
		UserTrack.getInstance().searchTrack(text.toString(), 0, text.toString(),0,"","","");
		startOneboxSearch(text.toString(), false);
		mSearchBox.focusMe(false);
	}
	
	@Override
	public void notifyCountChanged(int count) {
		refreshHistoryListVisible(count > 0l);
	}
	
	@Override
	public void onBack() {
		goBack();
	}
	
	@Override
	public void onSpeak() {
		showIdDialog();
	}
	@Override
	public void onFoucusChanged(boolean focus) {
		if(!focus){
			InputMethodUtil.hideInputMethod(getContext(), mSearchBox);
		}
	}
	
	@Override
	public boolean onDel() {
		return false;
	}
	
	@Override
	public void onTextChange(CharSequence text) {
		processSuggestion(text);
	}
	
	@Override
	public void onTextClear() {
	}
	
	@Override
	public boolean isInterceptKeyEvent() {
		return true;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.i("Onebxo", "onKeyDown");
		if(KeyEvent.KEYCODE_BACK == keyCode){
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void goBack() {
		if(!mIsBackingAniMating){
			boolean isAni = false;
			Animation ani = AnimationUtils.loadAnimation(getActivity(), R.anim.hotwordexitanim);
			ani.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					mIsBackingAniMating = true;
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					OneBoxSearchFragment.super.goBack();
					mIsBackingAniMating = false;
				}
			});

			if(mHistoryList.getVisibility() == View.VISIBLE && mHistoryList.getChildCount() > 0){
				mHistoryList.startAnimation(ani);
				isAni = true;
			}
			
			if(mWordsGroup.getVisibility() == View.VISIBLE){
				mWordsGroup.startAnimation(ani);
				isAni = true;
			}
			if(!isAni){
				super.goBack();
			}
		}
	}
	
	/**
	 * For non-blank text, history matching the word is shown at once with no network list, and a
	 * network request follows whose result replaces it. Blank or spaces-only text restores the
	 * plain history list instead.
	 */
	private void processSuggestion(CharSequence word){
		if(!StringUtils.isBlankWithSpaces(word, false)){
			notifySuggestBeans(SuggestBeanUtil.mixHistoryAndSuggestToSuggestBean(mKeywordHistory, null, word.toString()));
			startSuggestNetWork(word.toString());
		}else{
			loadHistoryToList();
		}
	}
	
	private static final int REQUEST_PERMISSION_RECORD_AUDIO = 101;
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if(requestCode == REQUEST_PERMISSION_RECORD_AUDIO && !PermissionChecker.hasDeniedResult(grantResults)){
			showIdDialog();
		}
	}
	
	private void handleArguments(Bundle bundle){
		if(bundle != null){
			if(bundle.containsKey(BUNDLE_KEY_DEFSTR)){
				mDefSearcStr = bundle.getString(BUNDLE_KEY_DEFSTR);
			}
			if(bundle.containsKey(BUNDLE_KEY_SPEAK)){
				mIsSpeakAction = bundle.getBoolean(BUNDLE_KEY_SPEAK);
			}
			if(bundle.containsKey(BUNDLE_KEY_POIRESULTBEAN)){
				mPoiResultBean = bundle.getParcelable(BUNDLE_KEY_POIRESULTBEAN);
			}
			if(bundle.containsKey(BUNDLE_KEY_SEARCHPT)){
				mSearchPt = (GeoPoint)bundle.getSerializable(BUNDLE_KEY_SEARCHPT);
			}
		}
	}
	/**
	 * When requestMissingPermissions returns false the dialog opens at once; otherwise it opens
	 * later from onRequestPermissionsResult, once the permission has been granted.
	 */
	private void showIdDialog() {
		if(!PermissionRequestor.requestMissingPermissions(this, new String[]{ Manifest.permission.RECORD_AUDIO}, REQUEST_PERMISSION_RECORD_AUDIO)){
			createIatDialog().show();
		}
	}
	
	private void focusSearchBox(){
		mSearchBox.focusMe(true);
	}

	/**
	 * With a default search string the hot word group is hidden, since the box already has text.
	 * Otherwise the group plays its entry animation, and its alpha is set to 1 when the animation
	 * starts.
	 */
	private void initHotWordView(){
		if(!StringUtils.isBlank(mDefSearcStr)){
			mWordsGroup.setVisibility(View.GONE);
			mWordsGroup.setAlpha(1.0f);
		}else{
			Animation ani = AnimationUtils.loadAnimation(getActivity(), R.anim.hotwordtransanim);
			ani.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					mWordsGroup.setAlpha(1.0f);
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
				}
			});
			mWordsGroup.startAnimation(ani);
		}
	}
	/**
	 * A null or empty array leaves the grid and its adapter unchanged; otherwise a new adapter
	 * replaces the old one and the grid is made visible.
	 */
	private void setHotWord(HotWordBean[] beans){
		if(beans != null && beans.length > 0){
			mHotwordsAdapter = new HotWordsAdapter(beans, 4);
			mGridHotWords.setVisibility(View.VISIBLE);
			mGridHotWords.setAdapter(mHotwordsAdapter);
			mHotwordsAdapter.setHotWordItemClickedListener(this);
		}
	}
	/**
	 * Wires the suggestion list: a clear-history footer, a touch handler that takes focus from the
	 * box, item clicks that start searches, deletes, and the route-plan shortcut.
	 */
	private void initHistoryList(){
		mClearHistoryFooterView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The confirmation dialog is built on the first tap and reused afterwards.
				// Confirming clears the stored history, reloads the empty snapshot and hides the
				// list through notifySuggestBeans(null).
				if(mClearHistoryDialog == null){
					mClearHistoryDialog = CmccDialogBuilder.buildCommonDialog(getActivity(), R.string.dialog_tip, R.string.clean_all_history, R.string.cancel, R.string.sure, null, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if(mHistorySaver != null){
								mHistorySaver.clearHistory();
							}
							updateHistory();
							notifySuggestBeans(null);
						}
					});
				}
				mClearHistoryDialog.show();
			}
		});
		mSuggestAdapter = new SearchSuggestAdapter();
		mSuggestAdapter.setAdapterNotifier(this);
		mSuggestAdapter.setNaviImageVisible(true);
		mHistoryList.setAdapter(mSuggestAdapter);
		mHistoryList.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mSearchBox.focusMe(false);
				return false;
			}
		});
		// The row's view holder carries the suggestion; rows without a holder or bean are ignored.
		mHistoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				 SearchSuggestAdapter.SearchHistoryViewHolder holder = (SearchSuggestAdapter.SearchHistoryViewHolder)view.getTag();
				 if(holder != null){
					 SuggestBean suggestBean = holder.getDataSet();
					 if(suggestBean != null){
						 SuggestBean.WORD_TYPE wordType = suggestBean.getWordType();
						 // A network word is searched with the suggestion's city code and
						 // location, and the keyword is saved to history. Because the city code is
						 // non-blank, the search centre is later cleared.
						 if(wordType.equals(SuggestBean.WORD_TYPE.webword)){
							 ChaMaUtil.instance().monEvent(getActivity(), "AWSC", "联想词", "", "", "", "", "", "");
							 UserTrack.getInstance().searchTrack(mSearchBox.getSearchText().toString(), 1, suggestBean.getWord(),0,"","","");
							 startOneboxSearch("", suggestBean.getWord(), suggestBean.getCityCode(),null,suggestBean.getLocationPt(),false,false);
							}
						 else if(wordType.equals(SuggestBean.WORD_TYPE.webpoi)||SuggestBean.WORD_TYPE.history_poi.equals(wordType)){
								ChaMaUtil.instance().monEvent(getActivity(), "AWSC", "联想词", "", "", "", "", "", "");
								UserTrack.getInstance().searchTrack(suggestBean.getPoiID(), 1, suggestBean.getWord(),0,"","","");
								mHistorySaver.saveWord(suggestBean);
								startOneboxSearch(suggestBean.getPoiID(), suggestBean.getWord(), suggestBean.getCityCode(),null,null,false,false,false);
						 }
						 else{
							 // Any other row, a history keyword, runs as a plain keyword search.
							 if (isRoundSearchChaMa()) {
									ChaMaUtil.instance().monEvent(getActivity(), "SASC", "周边搜", "", "", "", "", "", "");
								}
								else {
									ChaMaUtil.instance().monEvent(getActivity(), "SBC", "一筐搜", "", "", "", "", "", "");
								}
							 startOneboxSearch(suggestBean.getWord(), false);
						 }
					 }
				 }
			}
		});
		mSuggestAdapter.setOnDelteListener(new SearchSuggestAdapter.OnDeleteListener(){

			@Override
			public void onDelete(int position, String word) {
				SearchHistoryRecoder.getInstance().delWord(word);
				if(mSuggestAdapter!=null){
				mSuggestAdapter.notifyDataSetChanged();
				}
				
			}
			
			
		});
		mSuggestAdapter.setOnSuggestBeanLoadNaviListener(new SearchSuggestAdapter.OnSuggestBeanLoadNaviListener() {
			
			@Override
			public void loadToNavi(POI end) {
				//转路线规划页
				goFragment(RoutePlanManageFragment.newInstance(end), "RoutePlanManageFragment", "RoutePlanManageFragment");
			}
		});
		// The entry animation and the list load run only when saved history is non-empty.
		updateHistory();
		if(mKeywordHistory != null && mKeywordHistory.size() > 0){
			Animation ani = AnimationUtils.loadAnimation(getActivity(), R.anim.hotwordtransanim);
			ani.setAnimationListener(new Animation.AnimationListener() {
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
			mHistoryList.startAnimation(ani);
			loadHistoryToList();
		}
	}
	/**
	 * Posted to the UI thread. It refreshes the snapshot, shows history, then requests suggestions
	 * for whatever text is already in the box.
	 */
	private void loadHistoryToList(){
		postUIThreadRunnable(new Runnable() {
			@Override
			public void run() {
				updateHistory();
				notifySuggestBeans(SuggestBeanUtil.parseHistory2SuggestBean(mKeywordHistory));
				startSuggestNetWork(mSearchBox.getSearchText().toString());
			}
		});
	}
	/**
	 * Does nothing once onDestroy has set the recorder to null, leaving the last snapshot in
	 * place.
	 */
	private void updateHistory(){
		if(mHistorySaver != null){
			mKeywordHistory = mHistorySaver.getWords();
			isHistoryUpdate = false;
		}
	}
	private HotWordBean[] getLocalHotWords(){
		return HotWordsDataEntry.HOTWORDS;
	}
	/**
	 * Returns two arrays: at index 0 the words with a non-empty color, at index 1 up to three
	 * plain words followed by an extra '更多' entry. For example, colored A with plain B, C, D, E
	 * gives [A] and [B, C, D, 更多]. With no plain words the second array is empty and has no extra
	 * entry.
	 */
	private List<HotWordBean[]> separateBean(HotWordBean[] beans){
		List<HotWordBean> specialBeans = new ArrayList<HotWordBean>();
		List<HotWordBean> normalBeans = new ArrayList<HotWordBean>();
		for (int i = 0; i < beans.length; i++) {
			HotWordBean hotWordBean = beans[i];
			//带颜色的为特殊热词
			if(hotWordBean.getColor()!=null&&!hotWordBean.getColor().equals("")){
				specialBeans.add(hotWordBean);
			}else{
				//一般热词，最多保留3个，加上更多
				normalBeans.add(hotWordBean);
			}
		}
		if(normalBeans.size()>3){
			normalBeans = normalBeans.subList(0, 3);
		}
		if(normalBeans.size()>0){
			normalBeans.add(new HotWordBean("更多"));
		}
		HotWordBean[] s = specialBeans.toArray(new HotWordBean[specialBeans.size()]); 
		HotWordBean[] n = normalBeans.toArray(new HotWordBean[normalBeans.size()]);
		List<HotWordBean[]> list = new ArrayList<HotWordBean[]>();
		list.add(s);
		list.add(n);
		return list;
	}
	/**
	 * Sends the last GPS fix and the map centre. The plain words fill mGridHotWords directly,
	 * while the colored words go through the handler to invalidateHotWordBeans for mGridNetwords.
	 * Errors and a null input leave both grids as they were.
	 */
	private void startNetHotWordRequet(){
		HotwordRequester netHotWordRequester = new HotwordRequester(getActivity(), GpsController.instance().getLatestLocation(),MapViewConfig.getMapCenter());
		netHotWordRequester.request(new HttpTaskAp.ApListener<HotWordBean[]>() {
			@Override
			public void onStart() {
			}
			
			@Override
			public void onFinished(HttpResponseAp<HotWordBean[]> ap) {
				if(ap != null ){
					HotWordBean[] input = ap.getInput();
					if(input != null){
						HotWordBean[] hotWordBeansArray = separateBean(input).get(1);
						setHotWord(hotWordBeansArray);
						HotWordBean[] hotWordSpecialArray = separateBean(input).get(0);
						if(hotWordSpecialArray != null && hotWordSpecialArray.length > 0 ){
							mSuggestHandler.obtainMessage(MSG_HOTWORD_RECIVIED, hotWordSpecialArray).sendToTarget();
						}
					}
				}
			}
			@Override
			public void onError(Exception ex, int errCode) {
			}
			@Override
			public void onEnd() {
			}
		}, Looper.getMainLooper());
	}
	
	/**
	 * Merges all given arrays into one and gives mGridNetwords a new adapter; an empty merge
	 * leaves the grid unchanged.
	 */
	public void  invalidateHotWordBeans(HotWordBean[]... hotWordBeansList){
		HotWordBean[] beans = HotWordBeanUtil.mergeHotWordBeans(hotWordBeansList);
		if(beans != null && beans.length > 0){
			HotWordsAdapter adapter = new HotWordsAdapter(beans, 4);
			mGridNetwords.setVisibility(View.VISIBLE);
			mGridNetwords.setAdapter(adapter);
			adapter.setHotWordItemClickedListener(this);
		}
	}
	@Override
	public void onItemClicked(View view, List<HotWordBean> beans,
			int pos) {
		if(beans != null){
			HotWordBean hotWordBean = beans.get(pos);
			if(hotWordBean != null){
				LogUpdateManager logUpdateManager=new LogUpdateManager(this.getActivity());
				if(hotWordBean.getWordType().equals(HotWordBean.HOT_WORD_FROM_TYPE.netword)){
					switch (hotWordBean.getKeyword()) {
					case "实时公交":
						logUpdateManager.sendRealTimeBusClickLog("1");
						break;
					case "景点导游":
						logUpdateManager.sendScenicAreaClickLog("1");
						break;
					case "免费洗车":
						logUpdateManager.sendAssistantClickLog("1");
						break;
					case "实时停车位":
						logUpdateManager.sendRealTimeParkClickLog("1");
						break;
					}
					
					ChaMaUtil.instance().monEvent(getActivity(), "HWSC", "热词", "", "", "", "", "", "");
					HotWordBean.HOT_WORD_NET_TYPE hot_word_net_type = hotWordBean.getWordNetType();
					// These three types open the word's redirect URL in a web page instead of
					// searching.
					if(hot_word_net_type.equals(HotWordBean.HOT_WORD_NET_TYPE.innerdirect)||hot_word_net_type.equals(HotWordBean.HOT_WORD_NET_TYPE.innerthirddirect)||hot_word_net_type.equals(HotWordBean.HOT_WORD_NET_TYPE.otherad)){
						//内部直达，内部三方直达，其他广告走内部web去展示
						String url = hotWordBean.getRedirectURL();
						// A URL made only of spaces is treated as empty and nothing opens.
						if(!url.replace(" ", "").equals(""))
						{
							goFragment(PoiWebFragment.newInstanceWithTitleBar(url, "", "no"), "PoiWebFragment.tag", "PoiWebFragment.tag");
						}
					}else if(hot_word_net_type.equals(HotWordBean.HOT_WORD_NET_TYPE.searchspecialtype)){
						// This type runs a custom search with the word's custom value, tracked
						// with source type 2.
						UserTrack.getInstance().searchTrack(hotWordBean.getKeyword(),2,hotWordBean.getKeyword(),0,hotWordBean.getCustom(),"","");
						startCustomSearch(hotWordBean.getKeyword(), hotWordBean.getCustom(), null, false);
					}
					else{
						UserTrack.getInstance().searchTrack(hotWordBean.getKeyword(),2,hotWordBean.getKeyword(),0,"","","");
						startOneboxSearch(hotWordBean.getKeyword(), false);
					}
				}else{
					if(hotWordBean.getKeyword().toString().equals("更多")){
						goFragment(AroundSearchFragment.newInstance(MapViewConfig.getMapCenter(), false), "AroundSearchFragment",
								"AroundSearchFragment", 2);
					}else{
						if(isRoundSearchChaMa()){
							ChaMaUtil.instance().monEvent(getActivity(), "SASC", "周边搜", "", "", "", "", "", "");
						}else{
							ChaMaUtil.instance().monEvent(getActivity(), "SBC", "一框搜", "", "", "", "", "", "");
						}
						UserTrack.getInstance().searchTrack(hotWordBean.getKeyword(), 0, hotWordBean.getKeyword(),0,"","","");
						startOneboxSearch(hotWordBean.getKeyword(), false);
					}
				}
			}
		}
	}
	
	private InitListener mInitListener = new InitListener() {//迅飞语音
		@Override
		public void onInit(int code) {
			Log.d("usertrack", "init" + code);
		}
	};
	/**
	 * Recognised text arrives in segments; ttsText gathers them and is reset each time
	 * createIatDialog builds a dialog.
	 */
	private RecognizerDialogListener recognizerDialogListener = new RecognizerDialogListener() {
		@Override
		public void onResult(RecognizerResult results,boolean isLast) {
			StringBuilder ResultBuffer = new StringBuilder(ttsText);
			ResultBuffer.append(parseIatResult(results.getResultString()));
			ttsText=ResultBuffer.toString();
			// Segments are joined until the last one arrives; only then is the box filled.
			if(!isLast){
				return;
			}
			// Full stops are removed and the text trimmed; for example the segments "abc" and "。"
			// give "abc". An empty result leaves the box unchanged and sends no request.
			ttsText = ttsText.replaceAll("。", "");
			ttsText = ttsText.trim();
			if(ttsText.length()>0){
				mSearchBox.setSearchText(ttsText);
				startSuggestNetWork(ttsText);
			}
		}
		
		@Override
		public void onError(SpeechError error) {
		}
		
	};
	private RecognizerDialog iatDialog;
	private String ttsText;
	
	private void closeSoftKeyboard(){
		InputMethodUtil.hideActivityInputMethod(getActivity());
	}
	
	/**
	 * A new dialog is built on every call. Preferences choose the engine domain, default "poi",
	 * and the sample rate, default "rate16k"; a stored rate other than the four listed sets no
	 * sample rate at all.
	 */
	public RecognizerDialog createIatDialog(){
		iatDialog = new RecognizerDialog(getActivity(), mInitListener);
		ttsText = "";
		iatDialog.setListener(recognizerDialogListener);
		// Hiding the keyboard is wrapped so a failure here does not stop the dialog from being
		// built.
		try {
			InputMethodUtil.hideActivityInputMethod(getActivity());
		} catch (Exception e) {
			e.toString();
		}

		// 设置参数
		SharedPreferences pref = getActivity().getSharedPreferences("SharedPreferences", getActivity().MODE_PRIVATE);
		
		String engm_type = pref.getString("iat_engine", "poi");

		String rate = pref.getString("iat_rate", "rate16k");
		if (rate.equals("rate8k")) {
			iatDialog.setParameter("sample_rate", "rate8k");
		} else if (rate.equals("rate11k")) {
			iatDialog.setParameter("sample_rate", "rate11k");
		} else if (rate.equals("rate16k")) {
			iatDialog.setParameter("sample_rate", "rate16k");
		} else if (rate.equals("rate22k")) {
			iatDialog.setParameter("sample_rate", "rate22k");
		}
		iatDialog.setParameter("language", "zh_cn");

		iatDialog.setParameter("domain", engm_type);

		iatDialog.setParameter("view_tips_plain", "true");
		iatDialog.setParameter("ars_nme", "true");

		return iatDialog;
	}
	
	/**
	 * Expects an object whose "ws" array holds entries with a "cw" array, and takes the "w" of
	 * each entry's first candidate. For example {"ws":[{"cw":[{"w":"a"}]},{"cw":[{"w":"b"}]}]}
	 * gives "ab". On a parse error it returns whatever was appended before the error, possibly an
	 * empty string.
	 */
	public static String parseIatResult(String json) {
		StringBuffer ret = new StringBuffer();
		try {
			JSONTokener tokener = new JSONTokener(json);
			JSONObject joResult = new JSONObject(tokener);
			JSONArray words = joResult.getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				JSONArray items = words.getJSONObject(i).getJSONArray("cw");
				JSONObject obj = items.getJSONObject(0);
				ret.append(obj.getString("w"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret.toString();
	}
	
	public String getInputWord(){
		return mSearchBox.getSearchText().toString();
	}
	
	/**
	 * Message codes for OneBoxHandler: network suggestions, special hot words and the end of a
	 * search.
	 */
	private static final int MSG_SUGGEST_RECIVIED = 1;
	private static final int MSG_HOTWORD_RECIVIED = 2;
	private static final int MSG_SEARCH_FINISH = 3;
	private OneBoxHandler mSuggestHandler = null;
	/**
	 * Runs on the main looper and does nothing once getReference returns null. The finish message
	 * dismisses the shared wait dialog when one exists.
	 */
	class OneBoxHandler extends SafeHandler<OneBoxSearchFragment>{
		public OneBoxHandler(Looper looper, OneBoxSearchFragment ref) {
			super(looper, ref);
		}
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			OneBoxSearchFragment ref = getReference();
			if(ref != null){
				switch (msg.what) {
					case MSG_SUGGEST_RECIVIED:
						ref.notifyNetworkSuggestBeans((List<PoiQueryBean>)msg.obj);
						break;
					case MSG_HOTWORD_RECIVIED:
						ref.invalidateHotWordBeans((HotWordBean[])msg.obj);
						break;
					case MSG_SEARCH_FINISH:
						if(null!=mWaitDialog)
						{
							mWaitDialog.dismiss();
						}
						break;
				}
			}
		}
	}
	
	private void refreshHistoryListVisible(boolean isVisible){
		mHistoryList.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * The latest network suggestions, kept so they can be mixed with history and the current box
	 * text.
	 */
	private List<PoiQueryBean>mPoiQueryBeans;
	/**
	 * Mixes against the box's current text rather than the word the request was sent for, so a
	 * late reply is filtered by what the user has typed since.
	 */
	public void notifyNetworkSuggestBeans(List<PoiQueryBean> beans){
		mPoiQueryBeans = beans;
		notifySuggestBeans(SuggestBeanUtil.mixHistoryAndSuggestToSuggestBean(mKeywordHistory, mPoiQueryBeans, getInputWord()));
	}
	/**
	 * A null array hides the list; any array is shown, and the list is hidden when it is empty.
	 * The clear-history footer is added once when any history or history-POI row is present and
	 * removed when none is, and the footer count check keeps it from being added twice.
	 */
	public void notifySuggestBeans(SuggestBean[] beans){
		if(beans != null){
			mSuggestAdapter.notifySuggestChange(beans);
			refreshHistoryListVisible(beans.length > 0);
			boolean hasHistoryBean = false;
			for (SuggestBean suggestBean : beans) {
				if(SuggestBean.WORD_TYPE.history.equals(suggestBean.getWordType()) || SuggestBean.WORD_TYPE.history_poi.equals(suggestBean.getWordType())){
					hasHistoryBean = true;
					break;
				}
			}
			if(hasHistoryBean){
				if(mHistoryList.getFooterViewsCount() < 1){
					mHistoryList.addFooterView(mClearHistoryFooterView);
				}
			}else{
				if(mHistoryList.getFooterViewsCount() == 1){
					mHistoryList.removeFooterView(mClearHistoryFooterView);
				}
			}
		}else{
			refreshHistoryListVisible(false);
		}
	}
	
	/**
	 * Uses the switched city's code; the reply goes to mRelatedQueryListenenr.
	 */
	public void startSuggestNetWork(String keyword){
		new PoiRelatedQueryRequesterBuilder(getActivity()).setInputWord(keyword).useSwitchCityCode().build()
				.request(mRelatedQueryListenenr);
	}
	
	/**
	 * A non-empty reply goes through the handler; an empty or null list is mixed with history
	 * directly, so history still shows when the network has nothing.
	 */
	private HttpTaskAp.ApListener mRelatedQueryListenenr = new ApHandlerListener<Fragment, List<PoiQueryBean>>(OneBoxSearchFragment.this){
		@Override
		public void onUIStart() {
		}
		@Override
		public void onUIFinished(HttpResponseAp<List<PoiQueryBean>> ap) {
			if(ap != null){
				List<PoiQueryBean> beans = ap.getInput();
				if(beans != null && beans.size() > 0){
					mSuggestHandler.obtainMessage(MSG_SUGGEST_RECIVIED, beans).sendToTarget();
				}else{
					notifySuggestBeans(SuggestBeanUtil.mixHistoryAndSuggestToSuggestBean(mKeywordHistory, beans, getInputWord()));
				}
			}
		}
		@Override
		public void onUIError(Exception ex, int errCode) {
		}
		@Override
		public void onUIEnd() {
		}
	};
	
	/**
	 * Holds the parts of one search result between the asynchronous callbacks and goPoiResultView.
	 */
	class TempSearchBean{
		public GroupPoiResultBean groupPoiResultBean;
		public GroupPoiSearchBuilder builder;
		public POI[] poiArr;
		public Bus[] bus;
		public PoiResultBean poiResultBean;
		public BusStationBean stationBean;
		public String title;
		public String keyWord;
		/**
		 * builder and groupPoiResultBean are left as they are; every other field is reset.
		 */
		public void clear(){
			title = null;
			poiArr = null;
			bus = null;
			poiResultBean = null;
			stationBean = null;
			keyWord = null;
		}
	}
	private TempSearchBean mTempSearchBean;
	
	/**
	 * Same as the full overload with isSaveHistory true.
	 */
	private void startOneboxSearch(String poiId, String keywords, String citycode, GeoPoint start,GeoPoint searchCenter, boolean isFillViewPage,boolean isCloseSearchPage) {
		
		startOneboxSearch(poiId, keywords, citycode, start, searchCenter, isFillViewPage, true, isCloseSearchPage);
	}
	/**
	 * Runs only when isSearchTextAvailable returns TEXT_ERROR_AVA; any other result does nothing.
	 * A keyword that names a city either switches city and goes home, when isCloseSearchPage is
	 * true, or switches city and searches from that city's point.
	 */
	private void startOneboxSearch(String poiId, String keywords, String citycode, GeoPoint start,GeoPoint searchCenter, boolean isFillViewPage,boolean isSaveHistory,boolean isCloseSearchPage) {
		if (SearchTextUtil.TEXT_ERROR_AVA == SearchTextUtil.isSearchTextAvailable(getActivity(), keywords)) {
			if(isSaveHistory){
				mHistorySaver.saveWord(keywords);
			}
			City mSwitchedCity = null;
			GeoPoint searchStartPt = null;
			mSwitchedCity = CityInfoQuery.getInstance().queryByCityName(keywords, false);
			if (mSwitchedCity != null && isCloseSearchPage) {
				//点击关键字自动切换
				SwitchedCurrentCityHelp.getInstance().setSwitchCityInfo(mSwitchedCity, SwitchedCurrentCityHelp.SWITCH_FROM_CODE.FROM_MANUAL_CHOOSE);
				mSearchBox.focusMe(false);
				goBackHome();
			} else {
				isHistoryUpdate = true;
				// A new search aborts the previous group search so its results cannot overwrite
				// this one's.
				if(mGroupPoiSearchRequester != null){
					mGroupPoiSearchRequester.abort();
				}
				if (mSwitchedCity != null) {
					SwitchedCurrentCityHelp.getInstance().setSwitchCityInfo(mSwitchedCity, SwitchedCurrentCityHelp.SWITCH_FROM_CODE.FROM_SERACH_POS);
					searchStartPt = NaviUtilTools.latLongToPixels(mSwitchedCity.getLatitude().doubleValue(),
							mSwitchedCity.getLongitude().doubleValue());
				}
				else{
					// A round point of (0, 0) counts as absent; only a point with a non-zero x or
					// y is used.
					if(mPoiResultBean != null){
						searchStartPt = mPoiResultBean.getRoundPoint();
						if(searchStartPt != null && (searchStartPt.x != 0 ||searchStartPt.y != 0 )){
						}else{
							searchStartPt = null;
						}
					}
				}
				// Start is taken from the argument first, then the city or round point, then the
				// latest GPS fix.
				if(start == null){
					if(searchStartPt != null){
						start = searchStartPt;
					}else{
						start = GpsController.instance().getLatestLocation();
					}
				}
				// Centre is taken from the argument first, then the city or round point, then
				// mSearchPt, then the map centre.
				if(searchCenter == null){
					if(searchStartPt != null){
						searchCenter = searchStartPt;
					}else if(mSearchPt != null){
						searchCenter = mSearchPt;
					}else{
						searchCenter = MapViewConfig.getMapCenter();
					}
				}
				// A city code overrides all of these: the centre is cleared, so the search runs by
				// city rather than around a point.
				if(!StringUtils.isBlank(citycode)){
					searchCenter = null;
				}
				// A POI id skips the keyword search and loads only that one POI.
				if(!StringUtils.isBlank(poiId)){
					requestPoiByID(poiId);
				}else{
					GroupPoiSearchBuilder groupPoiSearchBuilder = new GroupPoiSearchBuilder(getContext())
					.setCitycode(citycode).setKeyword(keywords).setLocation(start).setCenterPoint(searchCenter).setCitysuggestion(true);
				
					//保存搜索builder
					mTempSearchBean.builder = groupPoiSearchBuilder;
					mGroupPoiSearchRequester = groupPoiSearchBuilder.build();
					// The three station keywords fetch nearby bus stations instead. The group
					// builder is still made, and its requester stored but not started, because its
					// search parameters are passed along.
					if ("公交站".equals(keywords)||"公交地铁站".equals(keywords)||"地铁站".equals(keywords)) {
						requestArroundBusStation(keywords, citycode, searchCenter,SearchParamsUtil.buildParamsBySearchBuilder(groupPoiSearchBuilder));
					} else {
						// The cancel listener reads mGroupPoiSearchRequester when it fires, so
						// cancelling always aborts the latest group search.
						if(mWaitDialog == null)
						{
							mWaitDialog = CmccWaitingDialogBuilder.buildWaitingDialog(getActivity(), R.string.sns_loading_text, true, 
									new DialogInterface.OnCancelListener(){

										@Override
										public void onCancel(DialogInterface dialog) {
											if(mGroupPoiSearchRequester != null){
												mGroupPoiSearchRequester.abort();
											}
										}
								
							});
							mWaitDialog.setCanceledOnTouchOutside(false);
							mWaitDialog.setCancelable(true);
						}
						mWaitDialog.show();
						
						// The listener's own dialog is switched off because mWaitDialog is already
						// showing; the keyword serves as both title and keyword.
						mGroupPoiSearchRequester.request(new OnOneboxSearchPoiListenner(getActivity(), keywords, keywords,null, citycode, isFillViewPage).setIsShowDialog(false));
					}
				}
			}
		}
	}
	/**
	 * Builds a POI that carries only the id and a fixed type and asks for its full details. The
	 * result is shown as a one-element array named after the POI; a null result or an error shows
	 * a not-found toast. The wait dialog has its own cancel, which aborts this request, and is
	 * dismissed in onUIEnd.
	 */
	private void requestPoiByID(String poiID)
	{
		POI poi = new POI();
		poi.mId = poiID;
		poi.mnewtype = "000000";
		final CompletedPoiSearchByIdRequester poiDetailBusRequestor = new CompletedPoiSearchByIdRequesterBuilder(getActivity()).usePoi(poi).build();
		final CustomWaitingDialog poiWaitDialog = CmccWaitingDialogBuilder.buildWaitingDialog(getActivity(), R.string.sns_loading_text, true, new DialogInterface.OnCancelListener(){
			@Override
			public void onCancel(DialogInterface dialog) {
				poiDetailBusRequestor.abort();
			}
		});
		poiWaitDialog.setCanceledOnTouchOutside(false);
		poiWaitDialog.setCancelable(true);
		poiWaitDialog.show();
		ChaMaUtil.instance().monEventStart(getContext(), "PSL", "search", "", "", "", "", "", "");
		ChaMaUtil.instance().monEvent(getContext(), "PSC", "", "", "", "", "", "", "");
		poiDetailBusRequestor.request(new ApHandlerListener<Context, POI>(getActivity()) {
			@Override
			public void onUIStart() {
				poiWaitDialog.show();
			}
			@Override
			public void onUIFinished(HttpResponseAp<POI> ap) {
				if(ap.getInput() != null){
					POI poi = ap.getInput();
					if(mShowPoiListener != null){
						mShowPoiListener.onShowPoi(new POI[]{
								poi
						}, poi.getmName(), null,
								null);
					}
				}else{
					Toast.makeText(getActivity(), R.string.not_find_result,Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onUIError(Exception ex, int errCode) {
				Toast.makeText(getActivity(), R.string.not_find_result,Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onUIEnd() {
				poiWaitDialog.dismiss();
			}
		});
	}
	/**
	 * 请求公交站信息
	 * @param stationName
	 * @param cityCode
	 */
	private void requestBusStation(String stationName, String cityCode){
		new GetStationByNameRequestBuilder(getActivity()).setStationName(stationName).setExact(true).setCityCode(cityCode).build()
				.request(new HttpTaskAp.ApListener<BusStationBean>() {
			@Override
			public void onStart() {
			}
			@Override
			public void onFinished(HttpResponseAp<BusStationBean> ap) {
				if(ap != null){
					BusStationBean bean = ap.getInput();
					if(bean != null && bean.count > 0){
						mTempSearchBean.stationBean = bean;
					}
					goPoiResultView();
				}else{
					onError(new RuntimeException("response is null"), 1);
				}
			}
			@Override
			public void onEnd() {
				mSuggestHandler.sendEmptyMessage(MSG_SEARCH_FINISH);
			}
			@Override
			public void onError(Exception ex, int errCode) {
				mSuggestHandler.sendEmptyMessage(MSG_SEARCH_FINISH);
				if(mTempSearchBean.poiArr != null && mTempSearchBean.poiArr.length > 0){
					goPoiResultView();
				}
			}
		});
	}
	/**
	 * Searches within 1000 of the centre and shows the stations as POIs. Total pages use pages of
	 * ten, rounded up: 25 stations give 25 / 10 + 1 = 3 pages, and 20 give 2. Any outcome clears
	 * mTempSearchBean afterwards.
	 */
	private void requestArroundBusStation(final String title, String cityCode, GeoPoint center, final SearchParams searchParams){
		final GetAroundStationRequester requester = (GetAroundStationRequester)new GetAroundStationRequestBuilder(getActivity()).setMc(center).setStationName(title).setRange(1000).setCityCode(cityCode).build();
		// This request has its own dialog, so cancelling it aborts this request and the shared
		// mWaitDialog keeps the group search's cancel listener.
		final CustomWaitingDialog stationWaitDialog = CmccWaitingDialogBuilder.buildWaitingDialog(getActivity(), R.string.sns_loading_text, true, 
				new DialogInterface.OnCancelListener(){
			
					@Override
					public void onCancel(DialogInterface dialog) {
						requester.abort();
					}
			
		});
		stationWaitDialog.setCanceledOnTouchOutside(false);
		stationWaitDialog.setCancelable(true);
		requester.request(new HttpTaskAp.ApListener<BusStationBean>() {
			@Override
			public void onStart() {
				stationWaitDialog.show();
			}
			@Override
			public void onFinished(HttpResponseAp<BusStationBean> ap) {
				// A null activity means the fragment is detached, so only the not-found path runs.
				if(ap != null && getActivity() != null){
					BusStationBean bean = ap.getInput();
					if(bean != null && bean.count > 0){
						mTempSearchBean.stationBean = bean;
						PoiResultBean resultBean = new PoiResultBean();
						resultBean.setCurPage(1);
						resultBean.setTotalPage(bean.count%10 == 0 ? (bean.count/10) : (bean.count/10+1));
						resultBean.setFrom((byte)7);
						mShowPoiListener.onShowPoi(BusTransUtil.station2POI(getActivity(), bean.stations), title, searchParams, resultBean);
					}else if(bean != null && bean.count == 0){
						Toast.makeText(getActivity(), R.string.not_find_result,Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(getActivity(), R.string.not_find_result,Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(getActivity(), R.string.not_find_result,Toast.LENGTH_SHORT).show();
				}
				mTempSearchBean.clear();
			}
			@Override
			public void onEnd() {
				stationWaitDialog.dismiss();
			}
			@Override
			public void onError(Exception ex, int errCode) {
				Toast.makeText(getActivity(), R.string.not_find_result,Toast.LENGTH_SHORT).show();
			}
		});
	}
	private boolean isRoundSearchChaMa() {
		return ChamaHelper.isRoundSearchChaMa(mPoiResultBean);
	}
	/**
	 * With no POIs and no buses it only shows a toast. When station results exist, up to two
	 * station POIs are merged in, and group POIs with the same name as a station are removed
	 * first. The total count then includes the stations: for example, 30 group POIs plus 2
	 * stations gives 32.
	 */
	private void goPoiResultView(){
		if((mTempSearchBean.poiArr == null || mTempSearchBean.poiArr.length == 0) && (mTempSearchBean.bus == null || mTempSearchBean.bus.length == 0)){
			Toast.makeText(getActivity(), R.string.not_find_result,Toast.LENGTH_SHORT).show();
		}else{
			
			POI[] poiArr = null;
			if(mTempSearchBean.stationBean != null && mTempSearchBean.stationBean.count > 0){
				POI[] temps = BusTransUtil.station2POI(getActivity(), mTempSearchBean.stationBean.stations);
				if (temps.length > 2) {
					poiArr = Arrays.copyOf(temps, 2);
				}
				else {
					poiArr = temps;
				}
				List<POI> poilist=new ArrayList<POI>();
				for(POI poi:mTempSearchBean.poiArr){
					poilist.add(poi);
				}
				//去掉与公交站同名的结果
				List<POI> deletelist=new ArrayList<POI>();
				for(POI stationpoi:poiArr){
					for(POI detail:poilist){
						if (stationpoi.getmName().equals(detail.getmName())) {
							deletelist.add(detail);	
						}
					}
				}
				poilist.removeAll(deletelist);
				POI m_POIArr[]=new POI[poilist.size()];
				for(int i=0;i<poilist.size();i++){
					m_POIArr[i]=poilist.get(i);
				}
				mTempSearchBean.poiArr=m_POIArr;
				// The index is one past the last highly matched POI among the first two. With no
				// match it is 2, or the array length when fewer than two are left; a match at
				// index 0 with more than two POIs is raised to 2. For example, [low, high, …]
				// gives 2, and a single [high] gives 1. This index and the station POIs go to
				// ArrayUtils.concat.
				int highMatchIndex = 0;
				for (int i = 0; i < (mTempSearchBean.poiArr.length >= 2 ? 2 : mTempSearchBean.poiArr.length); i++) {
					if (mTempSearchBean.poiArr[i].isHighlyMatched()) {
						highMatchIndex = i+1;
					}
				}
				if (highMatchIndex == 0) {
					if (mTempSearchBean.poiArr.length >= 2 ) {
						highMatchIndex = 2;
					}
					else {
						highMatchIndex = mTempSearchBean.poiArr.length;
					}
				}
				else if(highMatchIndex < 2 && mTempSearchBean.poiArr.length > 2){
					highMatchIndex = 2;
				}
				mTempSearchBean.poiArr = ArrayUtils.concat(mTempSearchBean.poiArr, highMatchIndex, poiArr);
			}
			
			PoiPageChaMa.instance().clear();
			POIChaMa.instance().clear();
			PoiResultBean poiResultBean;
			if(mPoiResultBean != null){
				poiResultBean =  mPoiResultBean;
			}else{
				poiResultBean = new PoiResultBean();
			}
			poiResultBean.setCurPage(mTempSearchBean.groupPoiResultBean.getCurPage());
			poiResultBean.setTotalPage(mTempSearchBean.groupPoiResultBean.getTotalPage());
			poiResultBean.setTotalPoiNum(poiArr != null && poiArr.length > 0 ? mTempSearchBean.groupPoiResultBean.getPoiTotalSize() + poiArr.length : mTempSearchBean.groupPoiResultBean.getPoiTotalSize());
			// With buses the overload that takes the bus array is used; otherwise the POIs alone
			// are shown.
			if(mTempSearchBean.bus != null && mTempSearchBean.bus.length != 0){
				mShowPoiListener.onShowPoi(mTempSearchBean.poiArr, 0, mTempSearchBean.bus, mTempSearchBean.title ,SearchParamsUtil.buildParamsBySearchBuilder(mTempSearchBean.builder), poiResultBean);
			}else{
				if(mTempSearchBean.stationBean != null){
					mShowPoiListener.onShowPoi(mTempSearchBean.poiArr, mTempSearchBean.title ,SearchParamsUtil.buildParamsBySearchBuilder(mTempSearchBean.builder), poiResultBean);
				}else{
					if(mShowPoiListener != null){
						mShowPoiListener.onShowPoi(mTempSearchBean.poiArr, mTempSearchBean.title , SearchParamsUtil.buildParamsBySearchBuilder(mTempSearchBean.builder), poiResultBean);
					}
				}
			}
		}
		// Cleared on both paths, so the next search starts from an empty bean apart from builder
		// and groupPoiResultBean.
		mTempSearchBean.clear();
	}
	/**
	 * No id and no city, with isCloseSearchPage true, so typing a city name switches city and goes
	 * home instead of searching.
	 */
	private void startOneboxSearch(String keywords, boolean isFillViewPage) {
		startOneboxSearch("", keywords, null, null, null, isFillViewPage,true);
	}
	/**
	 * Unlike startOneboxSearch, this path does no text check, saves no history and shows no shared
	 * wait dialog. The search keyword comes from CustomKeywordQueryUtil, and the builder supplies
	 * location and map centre itself.
	 */
	private void startCustomSearch(String keywords, String custom, String citycode, boolean isFillViewPage) {
		isHistoryUpdate = true;
		if(mGroupPoiSearchRequester != null){
			mGroupPoiSearchRequester.abort();
		}
		GroupPoiSearchBuilder groupPoiSearchBuilder = new GroupPoiSearchBuilder(getActivity())
			.setCitycode(citycode).setKeyword(getKeywordByCustom(keywords, custom)).setCustom(custom)
			.useLocation().useMapConfigCenter();
		//保存搜索builder
		mTempSearchBean.builder = groupPoiSearchBuilder;
		mGroupPoiSearchRequester = groupPoiSearchBuilder.build();
		mGroupPoiSearchRequester.request(new OnOneboxSearchPoiListenner(getActivity(), keywords, keywords, custom, citycode, isFillViewPage));
	}
	
	/**
	 * 根据keyword和custom获取搜索用的关键字
	 */
	private String getKeywordByCustom(String keyword,String custom){
		
		return CustomKeywordQueryUtil.getKeywordByCustom(keyword, custom);
		
	}
	
	/**
	 * Receives one group search's results and, for city or word suggestions, starts a follow-up
	 * search.
	 */
	public class OnOneboxSearchPoiListenner extends OnPoiSearchResultWithUiListenner{
		private String mTitle = "";
		private String mKeyword = "";
		private boolean mIsPOIResult = false;
		private boolean mForceGoList = false;
		private String mCityCode = null;
		private OnOneboxSearchPoiListenner(Context context, String title, String keyword, String custom, String cityCode, boolean forceGoList){
			super(context);
			mTitle = title;
			mKeyword = keyword;
			mForceGoList = forceGoList;
			mCityCode = cityCode;
		}
		@Override
		public void onUIStart() {
			super.onUIStart();
			mIsPOIResult = false;
		}
		@Override
		public void onPoiReceived(POI[] pois,Bus[] buses, GroupPoiResultBean groupPoiResultBean) {
			
			mTempSearchBean.title = mTitle ;
			mTempSearchBean.poiArr = pois;
			mTempSearchBean.keyWord = mKeyword;
			mTempSearchBean.bus = buses;
			mTempSearchBean.groupPoiResultBean = groupPoiResultBean;

			mIsPOIResult = true;
			goPoiResultView();
		}
		@Override
		public void onCancelSearch() {
			if(mGroupPoiSearchRequester != null){
				mGroupPoiSearchRequester.abort();
			}
		}
		@Override
		public void onCitySelected(CitySuggestion citySuggestion) {
			mCityCode = citySuggestion.citycode;
			startOneboxSearch("", mKeyword, mCityCode, null, null, mForceGoList, true);
			ChaMaUtil.instance().monEvent(getActivity(), "SBC", "一框搜", "", "", "", "", "", "");
		}
		@Override
		public void onUIError(Exception e, int r) {
			super.onUIError(e, r);
			mSuggestHandler.sendEmptyMessage(MSG_SEARCH_FINISH);
		}
		@Override
		public void onUIEnd() {
			super.onUIEnd();
			mSuggestHandler.sendEmptyMessage(MSG_SEARCH_FINISH);
		}
		@Override
		public void onSuggestWordSelected(String word) {
			ChaMaUtil.instance().monEvent(getActivity(), "SBC", "一框搜", "", "", "", "", "", "");
			if(mCityCode == null){
				startOneboxSearch(word, mForceGoList);
			}else{
				startOneboxSearch("", mKeyword, mCityCode, null, null, mForceGoList, true);
			}
		}
	}
}
