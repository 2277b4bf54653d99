/*
 * Runs the search screen: a search box above a list that shows saved search words and, while the
 * user types, suggestions fetched from a related-query service. Suggestion replies arrive off the
 * UI thread, go through a main-looper handler and are mixed with local history before the adapter
 * is updated. Submitting text or tapping a list item goes through startKeyWordSearch. That method
 * saves the word, switches the current city when the word names one, and otherwise starts either a
 * lookup by POI id or a group POI search. The group search fills mTempSearchBean, and
 * goPoiResultView then opens a result fragment, hands the POIs to the hosting activity, or shows a
 * toast. Voice input through an iFlytek RecognizerDialog fills the box and asks for suggestions.
 */
package com.autonavi.jalnovio.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Toast;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.cityinfo.CityInfoQuery;
import com.autonavi.jalnovio.config.MapViewConfig;
import com.autonavi.cmccmap.global.SwitchedCurrentCityHelp;
import com.autonavi.jalnovio.handlers.SafeHandler;
import com.autonavi.jalnovio.net.ap.HttpResponseAp;
import com.autonavi.cmccmap.net.ap.HttpTaskAp;
import com.autonavi.cmccmap.net.ap.builder.busroute.GetStationByNameRequestBuilder;
import com.autonavi.jalnovio.net.ap.builder.group_poilist_search.GroupPoiSearchBuilder;
import com.autonavi.jalnovio.net.ap.builder.poi_related_query.PoiRelatedQueryRequesterBuilder;
import com.autonavi.jalnovio.net.ap.builder.poi_search_by_id.PoiSearchByIdRequesterBuilder;
import com.autonavi.jalnovio.net.ap.dataentry.busroute.BusStationBean;
import com.autonavi.jalnovio.net.ap.dataentry.group_poilist_search.GroupPoiResultBean;
import com.autonavi.jalnovio.net.ap.dataentry.location_search.PoiQueryBean;
import com.autonavi.cmccmap.net.ap.listenner.ApHandlerListener;
import com.autonavi.cmccmap.net.ap.listenner.group_poilist_search.OnPoiSearchResultWithUiListenner;
import com.autonavi.cmccmap.net.ap.requester.group_poilist_search.GroupPoiSearchRequester;
import com.autonavi.cmccmap.net.ap.requester.poi_search_by_id.PoiSearchByIdRequester;
import com.autonavi.jalnovio.ui.PoiSearchBox;
import com.autonavi.cmccmap.ui.PositionSearchFragment;
import com.autonavi.jalnovio.ui.RealSearchBox;
import com.autonavi.jalnovio.ui.adapter.SearchSuggestAdapter;
import com.autonavi.jalnovio.ui.bean.SuggestBean;
import com.autonavi.jalnovio.ui.dialog.CustomWaitingDialog;
import com.autonavi.jalnovio.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.autonavi.jalnovio.ui.interfaces.IOnPoiShowListener;
import com.autonavi.jalnovio.ui.util.ScrollItemListView;
import com.autonavi.jalnovio.ui.util.SuggestBeanUtil;
import com.autonavi.jalnovio.upload.UserTrack;
import com.autonavi.jalnovio.util.SearchTextUtil;
import com.autonavi.dataset.dao.cityinfo.City;
import com.autonavi.dataset.dao.searchhistory.HistoryWord;
import com.autonavi.minimap.GpsController;
import com.autonavi.minimap.beans.PoiResultBean;
import com.autonavi.minimap.chama.ChaMaUtil;
import com.autonavi.minimap.chama.ChamaHelper;
import com.autonavi.minimap.data.Bus;
import com.autonavi.minimap.data.CitySuggestion;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.data.PoiList;
import com.autonavi.minimap.map.GeoPoint;
import com.autonavi.minimap.module.SearchPositionModule;
import com.autonavi.minimap.protocol.MNNetDataCallBack;
import com.autonavi.minimap.protocol.Requestor;
import com.autonavi.minimap.protocol.Responsor;
import com.autonavi.minimap.searchhistory.SearchHistoryRecoder;
import com.autonavi.minimap.util.ClassifyWordHelper;
import com.autonavi.minimap.util.InputMethodUtil;
import com.autonavi.minimap.util.SearchParamsUtil;
import com.autonavi.navi.tools.NaviUtilTools;
import com.obdetra.jalnovio.utils.StringUtils;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;

import java.util.List;

//检索选项卡
  public class PoiSearchFragment extends BaseFragment implements RealSearchBox.OnSearchBoxInterActListener {
    public static final String TAG_FRAGMENT = "PoiSearchFragment";
    public static final String BUNDLE_KEY_TITLE = TAG_FRAGMENT + ".title";
    /**
     * Argument key for an optional PoiResultBean. Its round point can centre the next search, it
     * decides which analytics event is logged, and it is reused to carry paging when results go to
     * the activity.
     */
    public static final String BUNDLE_KEY_POIRESULTBEAN = "OneBoxSearchFragment.poiresultbean";
    /**
     * Single message code used by the suggestion handler; the related-query listener posts its
     * list under it.
     */
    private static final int MSG_SUGGEST_RECIVIED = 1;
    private PoiSearchBox mSearchBox = null;
    private ScrollItemListView mPoiListView = null;
    private String mTitle = "";

    /**
     * Set in onAttach and nulled in onDetach; startKeyWordSearch and updateHistory read it.
     */
    private SearchHistoryRecoder mHistorySaver = null;
    /**
     * Refreshed from mHistorySaver by updateHistory; mixed into every suggestion list shown.
     */
    private List<HistoryWord> mKeywordHistory = null;

    /**
     * Group search in flight, if any; aborted before a new search starts and in onStop so no stale
     * reply competes with the current one.
     */
    private GroupPoiSearchRequester mSearchNetWork = null;
    private Rect mMapRect = null;
    /**
     * Stays null unless the hosting activity implements IOnPoiShowListener, in which case the
     * result paths that need it are skipped.
     */
    private IOnPoiShowListener mShowPoiListener = null;

    private PoiResultBean mPoiResultBean = null;

    private CustomWaitingDialog mWaitDialog = null;

    /**
     * Backs mPoiListView; shows plain history, or history mixed with suggestions, depending on
     * which notifySuggestChange call ran last.
     */
    private SearchSuggestAdapter mHistoryAdapter;
    /**
     * Creates the fragment with a title only, so searches fall back to GPS and map centre instead
     * of a passed result bean.
     */
    public static PoiSearchFragment newInstance(String poiName) {
        return newInstance(poiName, null);
    }

    /**
     * The title becomes the initial box text; the bean is stored only when non-null, so
     * handleArguments can test for its key.
     */
    public static PoiSearchFragment newInstance(String poiName, PoiResultBean resultBean) {
        PoiSearchFragment bookListFragment = new PoiSearchFragment();
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_KEY_TITLE, poiName);
        if (resultBean != null) {
            bundle.putParcelable(BUNDLE_KEY_POIRESULTBEAN, resultBean);
        }
        bookListFragment.setArguments(bundle);
        return bookListFragment;
    }


    @Override
    public int getLayoutResource() {
        return R.layout.fragment_poi_search;
    }

    @Override
    protected boolean isRecreateView() {
        return false;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mHistorySaver = SearchHistoryRecoder.getInstance();
        if (activity instanceof IOnPoiShowListener) {
            mShowPoiListener = (IOnPoiShowListener) activity;
        }
    }

    /**
     * Order matters: mTempSearchBean must exist before any result arrives, handleArguments must
     * set mTitle before initView puts it in the box, and initHistory must create mHistoryAdapter
     * before initSuggest notifies it.
     */
    @Override
    protected void initializeView(View view, Bundle savedInstanceState) {
        mPoiListView = (ScrollItemListView) view.findViewById(R.id.list_history);
        mSearchBox = (PoiSearchBox) view.findViewById(R.id.searchbox);
        mTempSearchBean = new TempSearchBean();
        handleArguments(getArguments());
        initView();
        initHistory();
        initSuggest();
    }

    @Override
    public void onRootViewLayoutDone(View view, Bundle savedInstanceState) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bound to the main looper so suggestion lists posted from network callbacks are applied
        // to the adapter on the UI thread.
        mSuggestHandler = new PoiSearchHandler(Looper.getMainLooper(), this);
    }

    @Override
    public void onStop() {
        // Aborting here keeps a group search reply from reaching goPoiResultView after the
        // fragment has stopped.
        if(mSearchNetWork != null && !mSearchNetWork.isAborted()) {
            mSearchNetWork.abort();
        }
        super.onStop();
        InputMethodUtil.hideActivityInputMethod(this.getActivity());
    }

    @Override
    public void onEditClick() {

    }

    @Override
    public void onSearch(Editable editable) {
        // Logs one ChaMaUtil event when isRoundSearchChaMa holds for mPoiResultBean and another
        // otherwise; the same choice is made for plain history clicks.
        if(isRoundSearchChaMa()){
            ChaMaUtil.instance().monEvent(getActivity(),"SASC", "周边搜","","","","","","");
        }else{
            ChaMaUtil.instance().monEvent(getActivity(),"SBC", "一框搜","","","","","","");
        }
        // Set before searching so OnPositionSearchPoiListenner.onEnd skips its superclass call;
        // goPoiResultView clears it again once results are handled.
        mIsSearchBus = true;
        startKeyWordSearch(editable.toString());
        closeSoftKeyboard();
        mSearchBox.focusMe(false);
    }

    @SuppressWarnings("deprecation")
    private void closeSoftKeyboard() {
        InputMethodUtil.hideActivityInputMethod(getActivity());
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
    public void onFoucusChanged(boolean hasFocus) {
        closeSoftKeyboard();
    }

    @Override
    public boolean onDel() {
        return false;
    }

    @Override
    public void onTextChange(CharSequence s) {
        // Empty text is left to onTextClear. For non-empty text, history filtered by the text
        // shows at once with no suggestions; the network reply later replaces it through the
        // handler.
        if(s.length()>0){
            mHistoryAdapter.notifySuggestChange(SuggestBeanUtil.mixHistoryAndSuggestToSuggestBean(mKeywordHistory, null, s.toString()));
            startSuggestNetWork(s.toString());
        }

    }

    @Override
    public void onTextClear() {
        loadHistoryToList();
    }

    /**
     * Handler holding the fragment through SafeHandler; when getReference gives null, the message
     * is dropped.
     */
    static class PoiSearchHandler extends SafeHandler<PoiSearchFragment> {

        public PoiSearchHandler(Looper looper, PoiSearchFragment parent) {
            super(looper, parent);
        }

        @Override
        public void handleMessage(Message msg) {
            PoiSearchFragment ref = getReference();
            if (ref != null) {
                switch (msg.what) {
                    case MSG_SUGGEST_RECIVIED:
                        List<PoiQueryBean> beans = (List<PoiQueryBean>) msg.obj;
                        // Mixes against the text in the box when the reply is handled, not the
                        // word that was sent, so a late reply is matched to whatever is typed now.
                        ref.notifySuggestBeans(SuggestBeanUtil.mixHistoryAndSuggestToSuggestBean(ref.getKeywordHistory(), beans, ref.getInputWord()));
                        break;
                }
            }
        }
    }

    private SafeHandler<PoiSearchFragment> mSuggestHandler = null;
    /**
     * Forwards only non-empty suggestion lists; null responses, empty lists and errors leave the
     * list showing the history already there.
     */
    private HttpTaskAp.ApListener<List<PoiQueryBean>> mRelatedQueryListenenr = new HttpTaskAp.ApListener<List<PoiQueryBean>>() {
        @Override
        public void onStart() {

        }

        @Override
        public void onFinished(HttpResponseAp<List<PoiQueryBean>> response) {
            if (response != null) {
                List<PoiQueryBean> bean = response.getInput();
                if(bean != null && bean.size() > 0) {
                    mSuggestHandler.obtainMessage(MSG_SUGGEST_RECIVIED, bean).sendToTarget();
                }
            }
        }

        @Override
        public void onEnd() {

        }

        @Override
        public void onError(Exception e, int errorCode) {

        }
    };

    /**
     * 发起联想获取请求
     */
    public void startSuggestNetWork(String word) {
        // Each call sends a new request without cancelling earlier ones, so the list shows
        // whichever reply the handler processes last.
        PoiRelatedQueryRequesterBuilder builder = new PoiRelatedQueryRequesterBuilder(this.getActivity());
        builder
                .setInputWord(word)
                .useSwitchCityCode()
                .build()
                .request(mRelatedQueryListenenr);
    }

    public List<HistoryWord> getKeywordHistory() {
        return mKeywordHistory;
    }

    public String getInputWord() {
        return mSearchBox.getSearchText().toString();
    }

    /**
     * 通知建议搜索改变
     * @param suggest
     */
    public void notifySuggestBeans(SuggestBean[] suggest) {
        // A null array is ignored and the list keeps its current contents.
        if(suggest != null) {
            mHistoryAdapter.notifySuggestChange(suggest);
        }
    }

    /**
     * With a non-blank title the box text is matched against history right away and suggestions
     * are requested; otherwise the full history is shown.
     */
    private void initSuggest() {
        updateHistory();
        if (!StringUtils.isBlank(mTitle)) {
            startSuggestNetWork(mTitle);
            notifySuggestBeans(SuggestBeanUtil.mixHistoryAndSuggestToSuggestBean(mKeywordHistory, null, mTitle));
        } else {
            loadHistoryToList();
        }
    }

    private void initHistory() {
        mHistoryAdapter = new SearchSuggestAdapter();
        mPoiListView.setAdapter(mHistoryAdapter);
        Animation anim = AnimationUtils.loadAnimation(this.getActivity(), R.anim.hotwordtransanim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
                mPoiListView.setAlpha(1f);
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {

            }
        });

        // The animation's start sets the list's alpha to 1, so the list becomes visible when it
        // plays.
        mPoiListView.startAnimation(anim);

        mPoiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows carry their SearchHistoryViewHolder as the view tag; a row without one is
                // ignored.
                SearchSuggestAdapter.SearchHistoryViewHolder holder = (SearchSuggestAdapter.SearchHistoryViewHolder) view.getTag();
                if(holder != null) {
                    SuggestBean suggestBean = holder.getDataSet();
                    SuggestBean.WORD_TYPE wordType = suggestBean.getWordType();
                    if (wordType.equals(SuggestBean.WORD_TYPE.webword)) {
                        //联想词挑战码
                        ChaMaUtil.instance().monEvent(getActivity(),"AWSC", "联想词","","","","","","");
                        // Web suggestion words search with no id, the suggestion's city code and
                        // its location as map centre, and with city switching off, so a word that
                        // names a city still runs a search.
                        startKeyWordSearch("", suggestBean.getWord(), suggestBean.getCityCode(), null, suggestBean.getLocationPt(), false);
                    } else if (SuggestBean.WORD_TYPE.webpoi.equals(wordType) || SuggestBean.WORD_TYPE.history_poi.equals(wordType)) {
                        //联想词挑战码
                        ChaMaUtil.instance().monEvent(getActivity(),"AWSC", "联想词","","","","","","");
                        // POI suggestions and saved POIs carry an id, so startKeyWordSearch goes
                        // to requestPoiByID and opens that single POI instead of a list.
                        UserTrack.getInstance().searchTrack(suggestBean.getPoiID(), 1, suggestBean.getWord(), 0, "", "", "");
                        startKeyWordSearch(suggestBean.getPoiID(), suggestBean.getWord(), suggestBean.getCityCode(), null, null,false);
                    } else {
                        if(isRoundSearchChaMa()){
                            ChaMaUtil.instance().monEvent(getActivity(),"SASC", "周边搜","","","","","","");
                        }else{
                            ChaMaUtil.instance().monEvent(getActivity(),"SBC", "一框搜","","","","","","");
                        }
                        // Any other word type is handled like submitting the box text.
                        mIsSearchBus = true;
                        startKeyWordSearch(suggestBean.getWord());
                    }
                    closeSoftKeyboard();
                }
            }
        });
    }

    private void loadHistoryToList() {
        // Posted to the UI thread so history loaded from the saver is applied to the adapter
        // there.
        postUIThreadRunnable(new Runnable() {
            @Override
            public void run() {
                updateHistory();
                SuggestBean[] beans = SuggestBeanUtil.parseHistory2SuggestBean(mKeywordHistory);
                mHistoryAdapter.notifySuggestChange(beans);
            }
        });
    }

    private void updateHistory() {
        mKeywordHistory = mHistorySaver.getWords();
    }

    private void startKeyWordSearch(String keyword) {
        startKeyWordSearch(keyword, null);
    }

    /**
     * Empty id and switching allowed: typing a city name switches the current city instead of
     * searching.
     */
    private void startKeyWordSearch(String keyword, String city) {
        startKeyWordSearch("", keyword, city, null ,null, true);
    }

    private void startKeyWordSearch(final String id, final String keyword, final String city,
                                    GeoPoint currentLocation, GeoPoint currentMapCenter, boolean isCanSwitchCity) {
        // Returns unless the text check reports TEXT_ERROR_AVA; the check receives the activity
        // and may report to the user itself.
        if (SearchTextUtil.TEXT_ERROR_AVA != SearchTextUtil.isSearchTextAvailable(getActivity(), keyword)) {
            return;
        }
        // Saved before the city check, so city names also enter the history.
        mHistorySaver.saveWord(keyword);

        GeoPoint poiResultMapCenter = null;
        // The keyword itself is looked up as a city name. From the box (switching allowed) a match
        // switches city and goes home; from a web suggestion the switch is recorded with a
        // different source and the city's coordinates become the search centre.
        final City switchedCity = CityInfoQuery.getInstance().queryByCityName(keyword, false);
        if (isCanSwitchCity && switchedCity != null) {
            SwitchedCurrentCityHelp.getInstance().setSwitchCityInfo(switchedCity, SwitchedCurrentCityHelp.SWITCH_FROM_CODE.FROM_MANUAL_CHOOSE);
            mSearchBox.focusMe(false);
            goBackHome();
            return;
        }

        if (mSearchNetWork != null && !mSearchNetWork.isAborted()) {
            mSearchNetWork.abort();
        }

        if(switchedCity != null){
            SwitchedCurrentCityHelp.getInstance().setSwitchCityInfo(switchedCity, SwitchedCurrentCityHelp.SWITCH_FROM_CODE.FROM_SERACH_POS);
            // City latitude and longitude are converted to the pixel GeoPoint form the search
            // builder takes.
            poiResultMapCenter = NaviUtilTools.latLongToPixels(switchedCity.getLatitude().doubleValue(), switchedCity.getLongitude().doubleValue());
        }else{
            if (mPoiResultBean != null) {
                // A round point of (0,0) is treated as unset, so the search falls back to GPS and
                // map centre.
                poiResultMapCenter = mPoiResultBean.getRoundPoint();
                //防止有请求数据没有设置center
                if (poiResultMapCenter == null
                        || (poiResultMapCenter.x == 0 && poiResultMapCenter.y == 0)) {
                    poiResultMapCenter = null;
                }
            }
        }

        // Location precedence: explicit argument, then the city or round point, then the latest
        // GPS fix.
        if (currentLocation == null) {
            if (poiResultMapCenter != null) {
                currentLocation = poiResultMapCenter;
            } else {
                currentLocation = GpsController.instance().getLatestLocation();
            }
        }

        // Map centre precedence: explicit argument, then the city or round point, then
        // MapViewConfig's centre.
        if (currentMapCenter == null) {
            if (poiResultMapCenter != null) {
                currentMapCenter = poiResultMapCenter;
            } else {
                currentMapCenter = MapViewConfig.getMapCenter();
            }
        }

        // A city code makes the search city-based: a city picked in onCitySelected drops the
        // centre, while the location is still sent.
        if(!StringUtils.isBlank(city)) {
            currentMapCenter = null;
        }

        if(!StringUtils.isBlank(id) ) {
            requestPoiByID(id);
        } else {

            GroupPoiSearchBuilder builder = new GroupPoiSearchBuilder(getActivity());
            mSearchNetWork = builder.setCitycode(city)
                    .setKeyword(keyword)
                    .setCitysuggestion(true)
                    .setLocation(currentLocation)
                    .setCenterPoint(currentMapCenter)
                    .build();
            // Title and keyword are both the typed word; city and builder are kept so result
            // callbacks can rerun the search or page from it.
            mSearchNetWork.request(new OnPositionSearchPoiListenner(getActivity(), keyword, keyword, null, city, builder));
            // No bus station request is started here, so the station flag is set at once and
            // goPoiResultView only waits for the POI reply.
            mIsStaitonFinish=true;
        }
    }

    /**
     * Collects one search's results between onPoiReceived and goPoiResultView; cleared after each
     * pass through goPoiResultView that finds both flags set.
     */
    public class TempSearchBean{
        public String title;
        public GroupPoiSearchBuilder module;
        public POI[] poiArr;
        public Bus[] bus;
        public boolean isSearchStationFinish; //公交站是否正在搜索
        public boolean isSearchPOIFinish;//普通POI是否正在搜索
        public PoiResultBean poiResultBean;
        public BusStationBean stationBean;
        public GroupPoiResultBean response;
        public String keyWord;

        public void clear() {
            title = null;
            module = null;
            poiArr = null;
            bus = null;
            poiResultBean = null;
            stationBean = null;
            response = null;
            keyWord = null;
            isSearchStationFinish = false;
            isSearchPOIFinish = false;
        }

    }
    private TempSearchBean mTempSearchBean;

    /**
     * Builds a POI holding only the id and a fixed type string for the by-id request. A
     * cancellable wait dialog aborts that request when cancelled; it is shown now and again on
     * start, and dismissed in onUIEnd.
     */
    private void requestPoiByID(String id) {
        ChaMaUtil.instance().monEvent(getContext(),"PSC","","","","","","","");
        POI poi = new POI();
        poi.mId = id;
        poi.mnewtype = "000000";
        final PoiSearchByIdRequester poiDetailBusRequestor = new PoiSearchByIdRequesterBuilder(getActivity()).usePoi(poi).build();

        mWaitDialog = CmccWaitingDialogBuilder.buildWaitingDialog(getActivity(), R.string.sns_loading_text, true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                poiDetailBusRequestor.abort();
            }
        });

        mWaitDialog.setCanceledOnTouchOutside(false);
        mWaitDialog.setCancelable(true);

        mWaitDialog.show();
        ChaMaUtil.instance().monEventStart(getContext(),"PSL","search","","","","","","");
        poiDetailBusRequestor.request(new ApHandlerListener<Context, POI>(getActivity()) {
            @Override
            public void onUIStart() {
                mWaitDialog.show();
            }

            @Override
            public void onUIFinished(HttpResponseAp<POI> response) {
                // A reply without a POI shows the not-found toast; a found POI goes to the
                // activity as a one-element array named after the POI.
                if (response.getInput() != null) {
                    POI point = response.getInput();
                    if (mShowPoiListener != null) {
                        mShowPoiListener.onShowPoi(new POI[]{point}, point.getmName(), null, null);
                    }

                } else {
                    Toast.makeText(getActivity(), R.string.not_find_result, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onUIEnd() {
                mWaitDialog.dismiss();
            }

            @Override
            public void onUIError(Exception e, int errorCode) {

            }
        });
    }

    class SuggestCallBack implements MNNetDataCallBack {
        @Override
        public void onNetDataFinished(Requestor requestor) {
        }

        @Override
        public void onNetProcess(Requestor requestor, Responsor responsor, int totalLength, int receiveLength) {
        }

        @Override
        public void onNetDataReceived(Requestor requestor, Responsor responsor) {
            mSuggestHandler.obtainMessage(MSG_SUGGEST_RECIVIED, responsor).sendToTarget();
        }

        @Override
        public void onNetDataError(Requestor requestor, Responsor responsor) {

        }

        @Override
        public void onNetCanceled(Requestor requestor) {

        }

    }
    /**
     * Set by onPoiReceived; goPoiResultView acts only while this and mIsStaitonFinish are both
     * true, then resets both.
     */
    private boolean mIsSeaarchFinish;//标示周边兴趣搜索是否完成
    private boolean mIsStaitonFinish;//标识公交换乘搜索是否完成
    /**
     * True after a box submit or plain history click; while true,
     * OnPositionSearchPoiListenner.onEnd skips its superclass call. Cleared by goPoiResultView and
     * the station error path.
     */
    private boolean mIsSearchBus;
    private InitListener mInitListener = new InitListener() {
        @Override
        public void onInit(int arg0) {
        }
    };

    // 语音识别对话框
    private RecognizerDialog mRDialog;

    private void initView() {
        mSearchBox.setSearchText(mTitle);
        mSearchBox.focusMe(true);
        mSearchBox.setOnSearchBoxInterActListener(this);
        // Returning false lets the list still scroll and take item clicks; the touch only takes
        // focus from the box.
        mPoiListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mSearchBox.focusMe(false);
                return false;
            }
        });
    }

    private void handleArguments(Bundle arguments) {
        // Expects the Bundle made by newInstance; a fragment built without arguments would fail
        // here.
        mTitle = arguments.getString(BUNDLE_KEY_TITLE);

        if (arguments.containsKey(BUNDLE_KEY_POIRESULTBEAN)) {
            mPoiResultBean = arguments.getParcelable(BUNDLE_KEY_POIRESULTBEAN);
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        mHistorySaver = null;
    }

    private void showIdDialog() {
        mRDialog = createIatDialog();
        mRDialog.show();
    }

    /**
     * 返回 语音识别的结果
     */

    private String ttsText;
    private RecognizerDialogListener recognizerDialogListener = new RecognizerDialogListener() {
        // Segments are joined until the last one arrives. The recognised text then has full stops
        // removed and is trimmed. An empty result is ignored. A non-empty one fills the box and
        // only requests suggestions; it does not search.
        public void onResult(RecognizerResult results, boolean isLast) {
            ttsText += PositionSearchFragment.parseIatResult(results.getResultString());
            if (!isLast) {
                return;
            }
            ttsText = ttsText.replaceAll("。", "");
            ttsText = ttsText.trim();
            if(ttsText.length()>0) {
            	if(mSearchBox != null) {
            		mSearchBox.setSearchText(ttsText);
            	}
                startSuggestNetWork(ttsText);
            }
            
        }

        /**
         * 识别回调错误.
         */
        public void onError(SpeechError error) {

        }
    };

    /**
     * 语音识别界面.
     */
    public RecognizerDialog createIatDialog() {
        RecognizerDialog dialog = new RecognizerDialog(getActivity(), mInitListener);
        ttsText = "";
        // 设置听写Listener
        dialog.setListener(recognizerDialogListener);
        // A failure hiding the keyboard is swallowed so the dialog is still configured and
        // returned.
        try {
            InputMethodUtil.hideActivityInputMethod(PoiSearchFragment.this.getActivity());
        } catch (Exception e) {
            e.toString();
        }
        SharedPreferences mSharedPreferences = getActivity().getSharedPreferences(
                "SharedPreferences", Activity.MODE_PRIVATE);
        String engine = mSharedPreferences.getString("iat_engine", "poi");
        // 采样率
        String rate = mSharedPreferences.getString("iat_rate", "rate16k");
        if (rate.equals("rate8k")) {
            dialog.setParameter("sample_rate", "rate8k");
        } else if (rate.equals("rate11k")) {
            dialog.setParameter("sample_rate", "rate11k");
        } else if (rate.equals("rate16k")) {
            dialog.setParameter("sample_rate", "rate16k");
        } else if (rate.equals("rate22k")) {
            dialog.setParameter("sample_rate", "rate22k");
        }
        dialog.setParameter("language", "zh_cn");
        dialog.setParameter("domain", engine);
        dialog.setParameter("view_tips_plain", "true");
        dialog.setParameter("ars_nme", "true");
        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mRDialog != null) {
            if (mRDialog.isShowing()) {
                mRDialog.dismiss();
            }
        }

        if (mSuggestHandler != null) {
            // Removes pending suggestion messages so none reach the adapter after the fragment is
            // destroyed.
            mSuggestHandler.removeCallbacksAndMessages(null);
        }
    }

    private boolean isRoundSearchChaMa() {
        return ChamaHelper.isRoundSearchChaMa(mPoiResultBean);
    }


    /**
     * Result listener for one group search; it keeps that search's city code and builder. Picking
     * a suggested city or word reruns startKeyWordSearch; received POIs go to mTempSearchBean and
     * on to goPoiResultView.
     */
    class OnPositionSearchPoiListenner extends OnPoiSearchResultWithUiListenner {
        private String title = "";
        private String keyword = "";
        private String cityCode = "";
        private String custom = "";
        private GroupPoiSearchBuilder mBuilder = null;

        private OnPositionSearchPoiListenner(Context context, String title, String keyword, String custom, String cityCode, GroupPoiSearchBuilder builder) {
            super(context);
            this.title = title;
            this.keyword = keyword;
            this.cityCode = cityCode;
            this.custom = custom;
            this.mBuilder = builder;
        }

        @Override
        public void onCitySelected(CitySuggestion city) {
            // Stored so a later suggested-word pick on this listener searches in the chosen city.
            cityCode = city.citycode;
            startKeyWordSearch(keyword, city.citycode);
            ChaMaUtil.instance().monEvent(getActivity(),"SBC","一框搜","","","","","","");
        }

        @Override
        public void onSuggestWordSelected(String word) {
            if (cityCode == null) {
                startKeyWordSearch(word, null);
            } else {
                startKeyWordSearch(word, cityCode);
            }
            ChaMaUtil.instance().monEvent(getActivity(),"SBC","一框搜","","","","","","");
        }

        @Override
        public void onCancelSearch() {
        }

        @Override
        public void onPoiReceived(POI[] poi, Bus[] busArray, GroupPoiResultBean pageInfo) {
            // The station flag is already true from startKeyWordSearch, so goPoiResultView
            // proceeds on this call.
            mIsSeaarchFinish = true;
            mTempSearchBean.title = title;
            mTempSearchBean.module = mBuilder;
            mTempSearchBean.poiArr = poi;
            mTempSearchBean.keyWord = keyword;
            mTempSearchBean.bus = busArray;
            mTempSearchBean.response = pageInfo;

            goPoiResultView();
        }

        @Override
        public void onEnd() {
            // The superclass end handling runs only for searches not begun by a box submit or
            // plain history click.
            if (!mIsSearchBus) {
                super.onEnd();
            }
        }
    }

    private void requestStationAndGoResultView(String keyword, SearchPositionModule module, POI[] poiArr, Bus[] bus, PoiResultBean bean) {
    }


    /**
     * Looks up bus stations by name and city. A count above 0 stores the data for the result
     * fragment, and goPoiResultView is called either way. A null response goes to onError, which
     * marks the station part done and clears mIsSearchBus without showing results.
     */
    private void requestBusStation(final String searchWord, String cityCode, GeoPoint mCurrentLocation) {
        new GetStationByNameRequestBuilder(getActivity()).setStationName(searchWord).setCityCode(cityCode).build().request(new HttpTaskAp.ApListener<BusStationBean>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinished(HttpResponseAp<BusStationBean> response) {
                if (response != null) {
                    mIsStaitonFinish = true;
                    BusStationBean data = response.getInput();
                    if (data != null) {
                        if (data.count > 0) {
                            mTempSearchBean.stationBean = data;
                        }
                    }

                    goPoiResultView();
                } else {
                    onError(new RuntimeException("bean is null"), 1);
                }
            }

            @Override
            public void onEnd() {

            }

            @Override
            public void onError(Exception e, int errorCode) {
                mIsStaitonFinish = true;
                mIsSearchBus = false;
            }
        });
    }

    /**
     * Acts only when both flags are set. Bus results open PoiResultFragment with buses and
     * stations. Otherwise a keyword that is not a top type, with no station data, goes to the
     * activity with page info. Anything else opens PoiResultFragment without buses. Example: 5
     * POIs, no buses, non-top keyword, no station leads to onShowPoi. With neither POIs nor buses
     * a toast shows. module and response must be set, as onPoiReceived does.
     */
    private void goPoiResultView() {
        if (mIsSeaarchFinish && mIsStaitonFinish) {
            mIsSeaarchFinish = true;
            if ((mTempSearchBean.poiArr != null && mTempSearchBean.poiArr.length != 0)
                    || (mTempSearchBean.bus != null && mTempSearchBean.bus.length != 0)) {
                if (mTempSearchBean.bus != null && mTempSearchBean.bus.length != 0) {
                    goFragment(PoiResultFragment.newInstance(mTempSearchBean.title, SearchParamsUtil.buildParamsBySearchBuilder(mTempSearchBean.module), mTempSearchBean.module.getPage(), mTempSearchBean.response.getTotalPage(), new PoiList(mTempSearchBean.poiArr), mTempSearchBean.bus, mTempSearchBean.stationBean), "PoiResultFragment", "PoiResultFragment");
                } else if (!ClassifyWordHelper.isTopType(getActivity(), mTempSearchBean.keyWord) && mTempSearchBean.stationBean == null) {
                    if (mShowPoiListener != null) {
                        PoiResultBean resultBean;
                        // The passed-in bean is reused so its other fields reach the activity
                        // along with the new current and total page.
                        if (mPoiResultBean != null) {
                            resultBean = mPoiResultBean;
                        } else {
                            resultBean = new PoiResultBean();
                        }
                        resultBean.setCurPage(mTempSearchBean.module.getPage());
                        resultBean.setTotalPage(mTempSearchBean.response.getTotalPage());
                        mIsSeaarchFinish = false;
                        mIsStaitonFinish = false;
                        mShowPoiListener.onShowPoi(mTempSearchBean.poiArr, mTempSearchBean.title, SearchParamsUtil.buildParamsBySearchBuilder(mTempSearchBean.module), resultBean);
                    }
                } else {
                    //进行页面跳转
                    mTempSearchBean.poiResultBean = mPoiResultBean;
                    goFragment(PoiResultFragment.newInstance(mTempSearchBean.title, SearchParamsUtil.buildParamsBySearchBuilder(mTempSearchBean.module), mTempSearchBean.module.getPage(), mTempSearchBean.response.getTotalPage(), new PoiList(mTempSearchBean.poiArr), mTempSearchBean.stationBean), "PoiResultFragment", "PoiResultFragment");
                }
            } else {
                Toast.makeText(getActivity(), R.string.not_find_result, Toast.LENGTH_SHORT).show();
            }
            // Flags and mIsSearchBus are reset and mTempSearchBean cleared, so the next search
            // starts from an empty state.
            mIsSeaarchFinish = false;
            mIsStaitonFinish = false;
            mIsSearchBus = false;
            this.mTempSearchBean.clear();

        }
    }
}
