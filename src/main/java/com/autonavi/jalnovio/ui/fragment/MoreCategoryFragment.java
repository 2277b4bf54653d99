/*
 * Lists point-of-interest categories in a grid and runs a nearby search for the one the user taps.
 * The search centres on a point taken from the arguments or, failing that, the latest GPS fix.
 * initializeView reads the arguments into fields first, because the title bar and every later
 * search read the round point, round name and flags set there. A tap on a category goes to
 * startCategorySearch, which sends bus and subway stops to a station lookup and every other
 * category to a grouped POI search; a result opens MapPoisFragment, and an empty or failed result
 * shows a short toast. Only the latest POI search is kept in mCategoryNetwork, and the previous
 * one is aborted before a new one starts.
 */
package com.autonavi.jalnovio.ui.fragment;

import com.autonavi.cmccmap.ui.fragment.OneBoxSearchFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.autonavi.jalnovio.R;
import com.autonavi.cmccmap.global.SwitchedCurrentCityHelp;
import com.autonavi.jalnovio.net.ap.HttpResponseAp;
import com.autonavi.cmccmap.net.ap.HttpTaskAp;
import com.autonavi.cmccmap.net.ap.builder.busroute.GetAroundStationRequestBuilder;
import com.autonavi.jalnovio.net.ap.builder.group_poilist_search.GroupPoiSearchBuilder;
import com.autonavi.jalnovio.net.ap.dataentry.busroute.BusStationBean;
import com.autonavi.jalnovio.net.ap.dataentry.group_poilist_search.GroupPoiResultBean;
import com.autonavi.cmccmap.net.ap.listenner.group_poilist_search.OnPoiSearchResultWithUiListenner;
import com.autonavi.jalnovio.net.ap.requester.busroute.GetAroundStationRequester;
import com.autonavi.cmccmap.net.ap.requester.group_poilist_search.GroupPoiSearchRequester;
import com.autonavi.jalnovio.ui.MineTitleBarLayout;
import com.autonavi.jalnovio.ui.SearchTitleBarLayout;
import com.autonavi.jalnovio.ui.adapter.MoreCategoryAdapter;
import com.autonavi.jalnovio.ui.dialog.CustomWaitingDialog;
import com.autonavi.jalnovio.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.autonavi.jalnovio.upload.UserTrack;
import com.autonavi.jalnovio.util.BusTransUtil;
import com.autonavi.jalnovio.util.CategoryUtil;
import com.autonavi.dataset.dao.cityinfo.City;
import com.autonavi.minimap.GpsController;
import com.autonavi.minimap.beans.PoiResultBean;
import com.autonavi.minimap.chama.ChaMaUtil;
import com.autonavi.minimap.chama.POIChaMa;
import com.autonavi.minimap.chama.PoiPageChaMa;
import com.autonavi.minimap.data.Bus;
import com.autonavi.minimap.data.CitySuggestion;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.map.GeoPoint;
import com.autonavi.minimap.map.VoiceRouterMapLayout;
import com.autonavi.minimap.util.SearchParamsUtil;
import com.autonavi.navi.tools.NaviUtilTools;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.SectionMultiEntity;
import com.jalnovio.permissionchecker.PermissionChecker;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.maps.model.Polyline;
import com.obdetra.jalnovio.utils.StringUtils;

import java.util.ArrayList;

/**
 * Acts as its own listener for the back button, the search bar, main-category taps and adapter
 * item taps, so all user input reaches the methods below.
 */
public class MoreCategoryFragment extends MapLayoutBaseFragment implements MineTitleBarLayout.OnBackClickListener, SearchTitleBarLayout.OnSearchTitleBarInteractListener,
                                                                           MoreCategoryAdapter.OnMainCategoryClickListener, BaseQuickAdapter.OnItemClickListener {
    /**
     * Created in initLayouts; onSpeak, onActivityResult and the permission result all call into
     * it, so they rely on initLayouts having run first.
     */
    private VoiceRouterMapLayout mVoiceRouterMapLayout;
    public static final String  TAG_FRAGMENT        = "MoreCategoryFragment";
    /**
     * Argument keys written by the newInstance factories and read back in handleArugments; the
     * round point is stored as a serializable GeoPoint.
     */
    public static final String  BUNDLE_KEY_IS_MY_PLACE = "MoreCategoryFragment.myplace";
    public static final String  BUNDLE_KEY_IS_SHOW_MORE = "MoreCategoryFragment.showmore";
    public static final String  BUNDLE_KEY_IS_CHOOSE_POINT = "MoreCategoryFragment.choosepoint";
    public static final String  BUNDLE_KEY_ROUND_POINT = "MoreCategoryFragment.roundpoint";
    public static final String  BUNDLE_KEY_ROUND_NAME = "MoreCategoryFragment.roundname";
    private RecyclerView recyclerView;
    private MoreCategoryAdapter                        mMoreCategoryAdapter;
    /**
     * Current data of the adapter; replaced by a new list whenever the category grid is expanded
     * or collapsed.
     */
    private ArrayList<SectionMultiEntity> moreCategoryList;
    /**
     * Centre of every search; never null after handleArugments, which falls back to the GPS fix or
     * to (0, 0).
     */
    private GeoPoint mRoundPoint;
    /**
     * Holds only the newest POI search, which is aborted before a replacement starts and when the
     * user cancels.
     */
    private GroupPoiSearchRequester mCategoryNetwork = null ;
    /**
     * When true, the plain back title bar is shown instead of the search bar.
     */
    private boolean misShowMore;
    private String mRoundName;
    private boolean mMyPlace;
    /**
     * Passed to the results screen only when a round name is set.
     */
    private boolean mChoosePoint;
    /**
     * When non-null, re-inserted as the first row each time the list is rebuilt in onItemClick.
     */
    private MoreCategoryAdapter.WeatherSelectionItem mWeatherItem;

    /**
     * Created lazily by the first station request and reused by later ones.
     */
    private CustomWaitingDialog mWaitDialog;
    /**
     * Latest station request, kept in a field so the dialog's cancel listener aborts whichever
     * request is current.
     */
    private GetAroundStationRequester mStationRequester;

    private int[] categoryImageArray = {R.drawable.category_food, R.drawable.category_scenic, R.drawable.category_hotel,
            R.drawable.category_bank, R.drawable.category_petrol_station, R.drawable.category_park,
            R.drawable.category_super_market, R.drawable.category_atm, R.drawable.category_snack,
            R.drawable.category_drugstore, R.drawable.category_tel_office, R.drawable.category_internet_bar,
            R.drawable.category_toilet, R.drawable.category_pedicure, R.drawable.category_shop};


    @Override
    public void onExpand(boolean isExpand) {

    }

    @Override
    protected void initializeView(View view, Bundle savedInstanceState) {
        super.initializeView(view, savedInstanceState);
        // Arguments must be parsed before initTitle and initList, because the title text and bar
        // visibility depend on misShowMore and mRoundName.
        handleArugments(getArguments());
        initTitle(view);
        initList(view);
        queryWeather();
    }

    @Override
    protected void initOverlays() {

    }

    @Override
    protected void initLayouts() {
        // The voice layout gets this fragment as its host, and voice input and activity results
        // are routed through it.
        mVoiceRouterMapLayout = new VoiceRouterMapLayout(getActivity(), this);
    }

    private void initTitle(View view) {
        SearchTitleBarLayout searchlayout=(SearchTitleBarLayout) view.findViewById(R.id.searchbox);
        searchlayout.setOnSearchTitleBarInteractListener(this);

        MineTitleBarLayout mineTitleBarLayout = (MineTitleBarLayout) view.findViewById(R.id.mine_title_bar_layout);
        mineTitleBarLayout.setOnBackClickListener(this);
        // Exactly one of the two bars is visible: show-more mode keeps only the back bar,
        // otherwise the search bar with the around-text title is shown.
        searchlayout.setVisibility(misShowMore?View.GONE:View.VISIBLE);
        mineTitleBarLayout.setVisibility(misShowMore?View.VISIBLE:View.GONE);
        if(!misShowMore) {
            // With no round name the generic around-me text is used; otherwise the name is
            // formatted into the position string.
            String searchStr = TextUtils.isEmpty(mRoundName) ? getString(R.string.search_around_mine) :
                    getString(R.string.search_around_position, mRoundName);
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(searchStr);
            // Colours characters from index 1 up to, but not including, 1 plus the name length, or
            // 1 + 4 when the name is empty; for a six-character name the span is [1, 7). This
            // depends on the name starting right after the first character of the formatted text.
            spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.common_sky_blue)),
                    1, // 指定的第一个字符的索引（包括）
                    1 + (TextUtils.isEmpty(mRoundName) ? 4 : mRoundName.length()),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            searchlayout.setTtile(spannableStringBuilder);
        }
    }

    private void initList(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // The grid has 20 spans per row; the initial list is the same one the collapse branch of
        // onItemClick restores.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 20, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        moreCategoryList = CategoryUtil.getCategoryList(getActivity(), false);
        mMoreCategoryAdapter = new MoreCategoryAdapter(R.layout.more_category_title, moreCategoryList);
        mMoreCategoryAdapter.closeLoadAnimation();
        mMoreCategoryAdapter.setOnItemClickListener(this);
        mMoreCategoryAdapter.setOnMainCategoryClickListener(this);
        recyclerView.setAdapter(mMoreCategoryAdapter);
    }

    /**
     * With no arguments, handleArugments leaves the flags at their field defaults, so mChoosePoint
     * is false and the search centres on the latest GPS fix.
     */
    public static MoreCategoryFragment newInstance() {
        return new MoreCategoryFragment();
    }

    /**
     * Only sets the show-more flag; with no round point given, the location falls back to GPS and
     * the name to the fixed label.
     */
    public static MoreCategoryFragment newInstance(boolean isShowMore) {
        Bundle bundle = new Bundle();
        MoreCategoryFragment fragment = new MoreCategoryFragment();
        bundle.putBoolean(BUNDLE_KEY_IS_SHOW_MORE, isShowMore);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static MoreCategoryFragment newInstance(POI poi) {
        // A null POI falls back to the argument-less factory.
        if(poi == null) {
            return newInstance();
        }
        MoreCategoryFragment fragment = new MoreCategoryFragment();
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_KEY_ROUND_NAME, poi.getmName());
        GeoPoint geoPoint = poi.getPoint();
        // A point of (0, 0) is treated as unset, so the pixel point is derived from the POI's
        // latitude and longitude instead.
        if (geoPoint.x ==0 && geoPoint.y ==0 ) {
            bundle.putSerializable(BUNDLE_KEY_ROUND_POINT, NaviUtilTools.latLongToPixels(poi.getLatitude(), poi.getLongitude()));
        } else {
            bundle.putSerializable(BUNDLE_KEY_ROUND_POINT, poi.getPoint());
        }
        // Stored as a boxed Boolean, which handleArugments reads back with getBoolean.
        bundle.putSerializable(BUNDLE_KEY_IS_MY_PLACE, poi.isMyPlace());
        bundle.putBoolean(BUNDLE_KEY_IS_SHOW_MORE, false);
        // Opening around a given POI always enables choose-point mode and shows the search bar
        // rather than the back bar.
        bundle.putBoolean(BUNDLE_KEY_IS_CHOOSE_POINT, true);

        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Absent keys leave their field unchanged, while both flags are read with defaults (show-more
     * false, choose-point true) whenever a bundle exists.
     */
    private void handleArugments(Bundle bundle) {
        if (bundle != null) {
            if (bundle.containsKey(BUNDLE_KEY_ROUND_NAME)) {
                mRoundName = bundle.getString(BUNDLE_KEY_ROUND_NAME);
            }
            if (bundle.containsKey(BUNDLE_KEY_ROUND_POINT)) {
                mRoundPoint = (GeoPoint) bundle.getSerializable(BUNDLE_KEY_ROUND_POINT);
            }
            if (bundle.containsKey(BUNDLE_KEY_IS_MY_PLACE)) {
                mMyPlace = bundle.getBoolean(BUNDLE_KEY_IS_MY_PLACE, false);
            }

            misShowMore = bundle.getBoolean(BUNDLE_KEY_IS_SHOW_MORE, false);
            mChoosePoint = bundle.getBoolean(BUNDLE_KEY_IS_CHOOSE_POINT, true);
        }
        // No round point in the arguments means the search is around the user: the latest GPS fix
        // is used, or (0, 0) when there is none. Any name from the bundle is replaced by the fixed
        // location label.
        if (mRoundPoint == null) {
            GeoPoint geoPoint = GpsController.instance().getLatestLocation();
            mRoundPoint = (geoPoint != null ? geoPoint : new GeoPoint(0, 0));
            mRoundName = "我的位置";
        }
    }

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_more_category;
    }



    @Override
    public void onMapLoadFailure() {

    }

    @Override
    public void onPolylineClick(Polyline polyline, LatLng latLng) {

    }

    @Override
    public void onGoBack() {
        goBack();
    }

    @Override
    public void onEditClick() {
        // Opens the text search screen seeded with the same round point and name, so a typed
        // search stays around the same place.
        goFragment(OneBoxSearchFragment.newInstance(new PoiResultBean().setRoundPoint(mRoundPoint).setAroundName(mRoundName)), "OneBoxSearchFragment", "OneBoxSearchFragment", 2);
    }

    public void onSpeak()
    {
        // Depends on mVoiceRouterMapLayout having been created in initLayouts.
        mVoiceRouterMapLayout.makeVoiceInput();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // The voice layout receives every activity result after the superclass has handled it.
        mVoiceRouterMapLayout.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        // Request code 2 is handled here for audio; any other code goes to the superclass.
        if(requestCode==2)
        {
            SharedPreferences.Editor editor = getActivity().getSharedPreferences("Permissions", 0).edit();
            // The stored flag is "true" when any result is denied and "false" when all are
            // granted, and voice input starts only in the granted branch.
            if(PermissionChecker.hasDeniedResult(grantResults))
            {
                editor.putString("RECORD_AUDIO", "true");
            }
            else
            {
                editor.putString("RECORD_AUDIO", "false");
                mVoiceRouterMapLayout.makeVoiceInput();
            }
            // commit writes synchronously, so the flag is saved before this method returns.
            editor.commit();
        }
        else
        {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Main and normal category items both carry the category name in header, which becomes the
        // search keyword.
        if (adapter.getItem(position) instanceof MoreCategoryAdapter.MainCategorySelectionItem
                || adapter.getItem(position) instanceof MoreCategoryAdapter.NormalCategorySelectionItem) {

            startCategorySearch(((SectionMultiEntity) adapter.getItem(position)).header);
        } else if (adapter.getItem(position) instanceof MoreCategoryAdapter.FlexArrowSelectionItem) {
            // The arrow row's check box holds the expanded state: checked means the full list is
            // showing, so tapping a checked box collapses the grid and tapping an unchecked box
            // expands it.
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.check_box);
            if (checkBox.isChecked()) {
                checkBox.setChecked(false);
                moreCategoryList = CategoryUtil.getCategoryList(getContext(), false);
                // Both branches build a fresh list, so the weather item must be re-added at index
                // 0 to stay on top.
                if (mWeatherItem != null)
                    moreCategoryList.add(0, mWeatherItem);
                mMoreCategoryAdapter.notifyDataSetChanged(moreCategoryList);
            } else {
                checkBox.setChecked(true);
                moreCategoryList = CategoryUtil.getAllList();
                if (mWeatherItem != null)
                    moreCategoryList.add(0, mWeatherItem);
                mMoreCategoryAdapter.notifyDataSetChanged(moreCategoryList);
            }
            // After either change, scrolls toward the position equal to the adapter's item count.
            recyclerView.smoothScrollToPosition(mMoreCategoryAdapter.getItemCount());
        }
    }

    @Override
    public void onMainCategoryClick(String categoryName) {
        startCategorySearch(categoryName);
    }

    /**
     * 打开各类别搜索界面
     * @param categoryName
     */
    private void startCategorySearch(String categoryName) {
        // Aborts any unfinished POI search first, so only the request for the newest category
        // stays active.
        if (mCategoryNetwork != null && !mCategoryNetwork.isAborted()) {
            mCategoryNetwork.abort();
        }
        UserTrack.getInstance().searchTrack(categoryName, 3, categoryName, 1, "", "", "");
        GroupPoiSearchBuilder builder = new GroupPoiSearchBuilder(getActivity())
                .setKeyword(categoryName)
                .setCenterPoint(mRoundPoint);
        // An empty round name lets the builder take its location from the map centre; otherwise
        // the search is pinned to mRoundPoint. After handleArugments the name is empty only when a
        // round point arrived without a name.
        if (TextUtils.isEmpty(mRoundName)) {
            builder.autoLocationAsMapCenter();
        } else {
            builder.setLocation(mRoundPoint);
        }
        // Bus stops and subway stations use the station lookup instead, which does not touch
        // mCategoryNetwork.
        if (categoryName.equals("公交站") || categoryName.equals("地铁站")) {
            requestArroundBusStation(categoryName,builder);
        } else {
            mCategoryNetwork = builder.build();
            mCategoryNetwork.setRequesterFunction("search_poi_by_latlng");
            mCategoryNetwork.request(new LocalLifeSearchListener(getContext(),categoryName,builder));
        }
        ChaMaUtil.instance().monEvent(getActivity(), "SASC", "周边搜", "", "", "", "", "", "");
        ChaMaUtil.instance().monEvent(getActivity(), "SBC", "一框搜", "", "", "", "", "", "");
    }

    /**
     * 获取类别搜索回调
     */
    class LocalLifeSearchListener extends OnPoiSearchResultWithUiListenner{
        /**
         * The builder is kept so a suggestion or city choice can rebuild the request with the same
         * centre and location, changing only one setting.
         */
        private String keyword;
        private GroupPoiSearchBuilder builder;
        public LocalLifeSearchListener(Context context, String keyword, GroupPoiSearchBuilder builder) {
            super(context);
            this.keyword = keyword;
            this.builder = builder;
        }

        @Override
        public void onCancelSearch() {
            // Aborts whichever request is current, which may be one rebuilt from a suggestion or a
            // city choice.
            if(mCategoryNetwork != null && !mCategoryNetwork.isAborted()) {
                mCategoryNetwork.abort();
            }
        }

        @Override
        public void onSuggestWordSelected(String word) {//执行查询关键字操作
            // The same listener is passed again, so the rebuilt request reports through
            // onPoiReceived while the keyword field keeps the original category name.
            mCategoryNetwork = builder.setKeyword(word).build();
            mCategoryNetwork.request(this);
            ChaMaUtil.instance().monEvent(getActivity(), "SASC", "周边搜", "", "", "", "", "", "");
        }

        @Override
        public void onCitySelected(CitySuggestion suggestion) {//执行城市选择操作
            // Only the city code changes; the keyword last set on the builder, including a chosen
            // suggestion, is kept.
            mCategoryNetwork = builder.setCitycode(suggestion.citycode).build();
            mCategoryNetwork.request(this);
            ChaMaUtil.instance().monEvent(getActivity(), "SASC", "周边搜", "", "", "", "", "", "");
        }

        @Override
        public void onPoiReceived(POI[] pois, Bus[] buss, GroupPoiResultBean poiResultBean) {
            // Either POIs or bus lines count as a result; the not-found toast appears only when
            // both are null or empty.
            if ((pois != null && pois.length != 0) || (buss != null && buss.length != 0)) {
                // Tracking state for the previous results page is cleared before a new results
                // screen opens.
                PoiPageChaMa.instance().clear();
                POIChaMa.instance().clear();
                PoiResultBean poiResultBeanTag = new PoiResultBean().setCurPage(poiResultBean.getCurPage())
                        .setTotalPage(poiResultBean.getTotalPage())
                        .setIsMyPlace(mMyPlace)
                        .setAdCode(builder.getAdcode())
                        .setCityCode(poiResultBean.getCityCode())
                        .setIsAutoMixPlace(false)
                        .setTotalPoiNum(poiResultBean.getPoiTotalSize());
                // Around name, point and choose-point flag are attached only when a round name
                // exists.
                if (!TextUtils.isEmpty(mRoundName)) {
                    poiResultBeanTag.setAroundName(mRoundName)
                            .setRoundPoint(mRoundPoint)
                            .setChoosePoint(mChoosePoint);
                }
                // SearchParamsUtil turns the builder's settings into parameters handed to the
                // results screen together with the first page.
                goFragment(MapPoisFragment.newInstance(pois, 0, buss, keyword,
                        SearchParamsUtil.buildParamsBySearchBuilder(builder), poiResultBeanTag),
                        "MapPoisFragment", "MapPoisFragment");
            }else{
                Toast.makeText(getActivity(),R.string.not_find_result,Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 读取当前定位城市
     */
    private void queryWeather() {
        // Any exception while reading the located city is printed and ignored.
        try {
            City city = SwitchedCurrentCityHelp.getInstance().getLocCityInfo();
            if (city != null) {
                StringUtils.isBlank(city.getCity());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询周边公交站或地铁站
     * @param title
     * @param builder
     */
    private void requestArroundBusStation(String title,GroupPoiSearchBuilder builder) {
        // Maps the title to a station type: 1 for a bus stop, 2 for a subway station, 0 otherwise;
        // startCategorySearch only calls this method with those two titles.
        int stype = 0;
        if (title.equals("公交站")) {
            stype = 1 ;
        } else if (title.equals("地铁站")) {
            stype = 2 ;
        } else {
            stype = 0 ;
        }
        // Searches within a range of 1000 around the builder's getGeol value, which reflects the
        // location set in startCategorySearch.
        GetAroundStationRequester requester = new GetAroundStationRequestBuilder(getActivity())
                .setMc(builder.getGeol())
                .setRange(1000)
                .setmStype(stype)
                .build();
        // Assigned before the request starts so the dialog's cancel listener, which reads the
        // field, aborts this request.
        mStationRequester = requester;
        requester.request(new HttpTaskAp.ApListener<BusStationBean>() {
            @Override
            public void onStart() {
                // The dialog is built once and reused; it can be cancelled with back but not by
                // touching outside, and cancelling aborts the request in mStationRequester.
                if (mWaitDialog == null) {
                    mWaitDialog = CmccWaitingDialogBuilder.buildWaitingDialog(getActivity(), R.string.sns_loading_text, true, new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            mStationRequester.abort();
                        }
                    });
                    mWaitDialog.setCanceledOnTouchOutside(false);
                    mWaitDialog.setCancelable(true);
                }
                mWaitDialog.show();
            }

            @Override
            public void onFinished(HttpResponseAp<BusStationBean> response) {
                // A detached fragment has no activity, so the reply is dropped.
                if (getActivity() == null) {
                    return;
                }
                if (response == null) {
                    Toast.makeText(getActivity(),R.string.not_find_result,Toast.LENGTH_SHORT).show();
                    return;
                }
                BusStationBean input = response.getInput();
                if (input != null && input.count > 0) {
                    PoiResultBean poiResultBeanTag = new PoiResultBean();
                    poiResultBeanTag.setCurPage(1);
                    // Total pages is the ceiling of count over a page size of 10: 25 stations give
                    // 2 + 1 = 3 pages, and 20 give exactly 2.
                    int maxPageNum =  input.count % 10  == 0 ? input.count / 10 :  (input.count / 10) + 1 ;
                    poiResultBeanTag.setTotalPage(maxPageNum);
                    poiResultBeanTag.setTotalPoiNum(input.count);
                    poiResultBeanTag.setFrom((byte) 7);
                    // Stations are converted to POI objects, no bus lines are passed, and the
                    // title serves as the keyword.
                    MapPoisFragment mapPoisFragment = MapPoisFragment.newInstance(BusTransUtil.station2POI(getActivity(), input.stations), -1, null, title,
                            SearchParamsUtil.buildParamsBySearchBuilder(builder), poiResultBeanTag);
                    goFragment(mapPoisFragment, "MapPoisFragment", "MapPoisFragment");
                } else if (input != null && input.count == 0)
                    Toast.makeText(getActivity(),R.string.not_find_result,Toast.LENGTH_SHORT).show();
                else {
                    Toast.makeText(getActivity(),R.string.not_find_result,Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onEnd() {
                // Dismisses the dialog shown in onStart; the null check covers an end that comes
                // with no dialog built.
                if (mWaitDialog != null) {
                    mWaitDialog.dismiss();
                }
            }

            @Override
            public void onError(Exception e, int errorCode) {
                // Errors show the same not-found toast as an empty result, after the same detached
                // check.
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(),R.string.not_find_result,Toast.LENGTH_SHORT).show();
            }
        });
    }

}
