/*
 * Shows a nearby-search screen around a center point and turns taps on category tiles, category
 * list items or the title bar into searches. The newInstance factories put a name, point and flags
 * into a Bundle, and initializeView reads them through handleArugments, which falls back to the
 * latest GPS fix or (0,0) when no point was given. Keyword and city searches go through
 * mSearchNetWork, which holds one in-flight GroupPoiSearchRequester that each new search or cancel
 * aborts first, and results open MapPoisFragment. Station keywords and the bus tile go instead
 * through requestArroundBusStation, which shows a waiting dialog and passes converted stations to
 * the host activity's IOnPoiShowListener. The GeoDescriptionView resolves a label for the center
 * in onStart, pushes it to the title bar through onGeoDescription, and has its network work
 * cancelled in onStop.
 */
package com.autonavi.jalnovio.ui.fragment;

import com.autonavi.cmccmap.ui.fragment.OneBoxSearchFragment;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.config.MapViewConfig;
import com.autonavi.jalnovio.net.ap.HttpResponseAp;
import com.autonavi.cmccmap.net.ap.builder.busroute.GetAroundStationRequestBuilder;
import com.autonavi.jalnovio.net.ap.builder.group_poilist_search.GroupPoiSearchBuilder;
import com.autonavi.jalnovio.net.ap.dataentry.busroute.BusStationBean;
import com.autonavi.jalnovio.net.ap.dataentry.group_poilist_search.GroupPoiResultBean;
import com.autonavi.cmccmap.net.ap.listenner.ApHandlerListener;
import com.autonavi.cmccmap.net.ap.listenner.group_poilist_search.OnPoiSearchResultWithUiListenner;
import com.autonavi.jalnovio.net.ap.requester.busroute.GetAroundStationRequester;
import com.autonavi.cmccmap.net.ap.requester.group_poilist_search.GroupPoiSearchRequester;
import com.autonavi.jalnovio.ui.SearchTitleBarLayout;
import com.autonavi.jalnovio.ui.dialog.CustomWaitingDialog;
import com.autonavi.jalnovio.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.autonavi.jalnovio.ui.interfaces.IOnPoiShowListener;
import com.autonavi.jalnovio.upload.UserTrack;
import com.autonavi.jalnovio.util.BusTransUtil;
import com.autonavi.minimap.GpsController;
import com.autonavi.minimap.beans.PoiResultBean;
import com.autonavi.minimap.beans.SearchParams;
import com.autonavi.minimap.chama.ChaMaUtil;
import com.autonavi.minimap.chama.POIChaMa;
import com.autonavi.minimap.chama.PoiPageChaMa;
import com.autonavi.minimap.data.Bus;
import com.autonavi.minimap.data.CitySuggestion;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.data.PoiCategories;
import com.autonavi.minimap.layout.CategoriesView;
import com.autonavi.minimap.map.GeoPoint;
import com.autonavi.minimap.util.SearchParamsUtil;
import com.autonavi.minimap.widget.GeoDescriptionView;

public class AroundSearchFragment extends BaseFragment implements View.OnClickListener, GeoDescriptionView.OnGeoDescriptionListener {
    private CategoriesView mCategories = null;
    public static final String TAG_FRAGMENT = "AroundSearchFragment";
    public static final String BUNDLE_KEY_ROUND_NAME = "AroundSearchFragment.roundname";
    public static final String BUNDLE_KEY_ROUND_POINT = "AroundSearchFragment.roundpoint";
    public static final String BUNDLE_KEY_IS_MY_PLACE = "AroundSearchFragment.myplace";
    public static final String BUNDLE_KEY_IS_AUTO_MIX = "AroundSearchFragment.automix";
    public static final String BUNDLE_KEY_IS_CHOOSE_POINT = "AroundSearchFragment.choosepoint";
    private String mRoundName;
    private GeoPoint mRoundPoint;
    private GeoDescriptionView mGeoDescriptionView = null;
    private SearchTitleBarLayout mSearchTitleBarLayout;
    private boolean mAutoMix = false;
    private boolean mChoosePoint = false;
    private boolean mMyPlace = false;
    private View food;
    private View hotel;
    private View bank;
    private View market;
    private View relax;
    private View travel;
    private View washcar;
    private View medical;
    private View gover;
    private View yidong;
    CustomWaitingDialog mWaitDialog = null;
    private View bus;
    /**
     * The current group POI request; startKeywordSearch and startOneboxCitySuggestSearch abort it
     * before replacing it, and the result listener's cancel aborts whichever request is stored
     * here at that moment.
     */
    private GroupPoiSearchRequester mSearchNetWork = null;
    /**
     * Set in onAttach only when the host activity implements the interface; otherwise it stays
     * null, and the bus-station result path calls it without a check.
     */
    private IOnPoiShowListener mShowPoiListener = null;

    /**
     * Sets no arguments, so handleArugments keeps every flag false and takes the center from the
     * latest GPS fix, or (0,0) if there is none.
     */
    public static AroundSearchFragment newInstance(){
        AroundSearchFragment fragment = new AroundSearchFragment();
        return fragment;
    }
    
    public static AroundSearchFragment newInstance(GeoPoint point) {
        // Point-only factories pass an empty name and never set the my-place flag.
        return newInstance("", point, false);
    }

    public static AroundSearchFragment newInstance(GeoPoint point, boolean automix) {
        return newInstance("", point, automix);
    }

    public static AroundSearchFragment newInstance(String roundname, GeoPoint point) {
        return newInstance(roundname, point, false);
    }
	
	/**
	 * Stores only the my-place flag, so the center comes from the GPS fallback in handleArugments
	 * and onStart shows the fixed label instead of a resolved description.
	 */
	public static AroundSearchFragment newInstance(boolean isMyplace){
		AroundSearchFragment aFragment = new AroundSearchFragment();
		Bundle b = new Bundle();
		b.putBoolean(BUNDLE_KEY_IS_MY_PLACE, isMyplace);
		aFragment.setArguments(b);
		return aFragment;
	}

    public static AroundSearchFragment newInstance(String roundname, GeoPoint point, boolean automix) {
        AroundSearchFragment aFragment = new AroundSearchFragment();
        Bundle b = new Bundle();
        b.putString(BUNDLE_KEY_ROUND_NAME, roundname);
        b.putSerializable(BUNDLE_KEY_ROUND_POINT, point);
        b.putBoolean(BUNDLE_KEY_IS_AUTO_MIX, automix);  
        aFragment.setArguments(b);
        return aFragment;
    }


    public static AroundSearchFragment newInstance(POI poi) {
    	// This single-argument POI form always turns on choose-point and leaves auto-mix off.
    	return newInstance(poi, false, true);
    }

    public static AroundSearchFragment newInstance(POI poi, boolean automix) {
        if (poi == null) {
            return newInstance();
        }
        AroundSearchFragment aFragment = new AroundSearchFragment();
        Bundle b = new Bundle();
        b.putString(BUNDLE_KEY_ROUND_NAME, poi.getmName());
        b.putSerializable(BUNDLE_KEY_ROUND_POINT, poi.getPoint());
        // The boolean goes in through putSerializable, which boxes it, and handleArugments reads
        // it back with getBoolean under the same key.
        b.putSerializable(BUNDLE_KEY_IS_MY_PLACE, poi.isMyPlace());
        b.putBoolean(BUNDLE_KEY_IS_AUTO_MIX, automix);
        aFragment.setArguments(b);
        return aFragment;
    }

    public static AroundSearchFragment newInstance(POI poi, boolean automix, boolean isChoosePoint) {
        if (poi == null) {
            return newInstance();
        }
        AroundSearchFragment aFragment = new AroundSearchFragment();
        Bundle b = new Bundle();
        b.putString(BUNDLE_KEY_ROUND_NAME, poi.getmName());
        b.putSerializable(BUNDLE_KEY_ROUND_POINT, poi.getPoint());
        b.putSerializable(BUNDLE_KEY_IS_MY_PLACE, poi.isMyPlace());
        b.putBoolean(BUNDLE_KEY_IS_AUTO_MIX, automix);
        b.putBoolean(BUNDLE_KEY_IS_CHOOSE_POINT, isChoosePoint);
        aFragment.setArguments(b);
        return aFragment;
    }



    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // Other hosts leave mShowPoiListener null.
        if (context instanceof IOnPoiShowListener){
            mShowPoiListener = (IOnPoiShowListener)context;
        }
    }

	@Override
	public int getLayoutResource() {
		return R.layout.nearby_life;
	}
	@Override
	protected boolean isRecreateView() {
		return false;
	}
	@Override
	protected void initializeView(View container, Bundle savedInstanceState) {
	    // Arguments must be read before the views are wired, because the title-bar and
	    // geo-description code use the fields set here.
	    handleArugments(getArguments());
		initialBottomView(container.findViewById(R.id.nearby_view));
		initAroundView(container.findViewById(R.id.nearby_view));
	    
        mSearchTitleBarLayout = (SearchTitleBarLayout)container.findViewById(R.id.searchtitlebar);
        mSearchTitleBarLayout.setOnSearchTitleBarInteractListener(new SearchTitleBarLayout.OnSearchTitleBarInteractListener(){

            @Override
            public void onGoBack() {
                AroundSearchFragment.this.goBack();
            }

            @Override
            public void onEditClick() {
                // Packs the current around-search context into a PoiResultBean so the one-box
                // search screen searches around the same center with the same flags.
                PoiResultBean poiResultBean = new PoiResultBean()
				.setAroundName(mRoundName)
				.setIsMyPlace(mMyPlace)				
				.setIsAutoMixPlace(mAutoMix)
				.setRoundPoint(mRoundPoint)
				.setChoosePoint(mChoosePoint);
                AroundSearchFragment.this.goFragment(OneBoxSearchFragment.newInstance(poiResultBean), "OneBoxSearchFragment", "OneBoxSearchFragment",2);
            }
            
        });
        
        mGeoDescriptionView = (GeoDescriptionView)container.findViewById(R.id.geo_desc);
        mGeoDescriptionView.setOnGeoDescriptionListener(this);
        // The geo view is hidden; it still resolves the description, which reaches the title bar
        // through onGeoDescription.
        mGeoDescriptionView.setViewVisiblity(View.GONE);
	}

	private void handleArugments(Bundle arguments) {
        if (arguments != null) {
            if (arguments.containsKey(BUNDLE_KEY_ROUND_NAME)) {
                mRoundName = arguments.getString(BUNDLE_KEY_ROUND_NAME);
            }
            if (arguments.containsKey(BUNDLE_KEY_ROUND_POINT)) {
                mRoundPoint = (GeoPoint) arguments.getSerializable(BUNDLE_KEY_ROUND_POINT);
            }
            if (arguments.containsKey(BUNDLE_KEY_IS_MY_PLACE)) {
                mMyPlace = arguments.getBoolean(BUNDLE_KEY_IS_MY_PLACE,false);
            }
            // Here the field's current value is the default, so a missing key keeps the false it
            // was built with.
            mAutoMix = arguments.getBoolean(BUNDLE_KEY_IS_AUTO_MIX, mAutoMix);
            mChoosePoint = arguments.getBoolean(BUNDLE_KEY_IS_CHOOSE_POINT,mChoosePoint);
        }
        // Applies whether or not arguments exist, so mRoundPoint is never null after this; e.g.
        // with no arguments and no GPS fix the center becomes GeoPoint(0, 0).
        if (mRoundPoint == null) {
            GeoPoint locatePoint = GpsController.instance().getLatestLocation();
            mRoundPoint = locatePoint == null ? new GeoPoint(0, 0) : locatePoint;
        }
    }
	
	@Override
	public void onStart() {
		super.onStart();
		if(mMyPlace){
			// In my-place mode the label is a fixed string and no name or point is resolved;
			// otherwise the view gets the round name, the current location and the center.
			mGeoDescriptionView.setGeoDescription("我的位置");
		}else{
			mGeoDescriptionView.setGeoDescription(mRoundName, getLocation(), mRoundPoint, mAutoMix);
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Stops the description lookup started in onStart so it cannot deliver after the fragment
		// stops.
		mGeoDescriptionView.cancleNetWork();
	}
	
	private void initialBottomView(View rootview){
		mCategories = (CategoriesView)rootview.findViewById(R.id.categories_linearlayout);
		mCategories.setItemClickListener(mCategoryListener);
		// Adds one category view per entry of PoiCategories.categoryLeftList, passing the index,
		// so that array's length sets how many list items appear.
		for(int i=0;i<PoiCategories.categoryLeftList.length;i++){
			mCategories.addCategoryView(i);
		}
	}
	
	CategoriesView.CategoryItemClickListener mCategoryListener = new CategoriesView.CategoryItemClickListener() {
		@Override
		public void onItemClickListener(TextView tv) {
			// The shown text of the tapped item is itself the search keyword.
			startKeywordSearch(tv.getText().toString());
		}
	};
	
	// each tag is an index into PoiCategories.categoryTopList
	private void initAroundView(View aroundview) {
		this.food = aroundview.findViewById(R.id.around_food);
		this.food.setTag(R.integer.tag_id_category, 0);
		this.hotel = aroundview.findViewById(R.id.around_hotel);
		this.hotel.setTag(R.integer.tag_id_category, 1);
		this.bank = aroundview.findViewById(R.id.around_bank);
		this.bank.setTag(R.integer.tag_id_category, 6);
		this.market = aroundview.findViewById(R.id.around_market);
		this.market.setTag(R.integer.tag_id_category, 5);
		this.relax = aroundview.findViewById(R.id.around_relax);
		this.relax.setTag(R.integer.tag_id_category, 2);
		this.travel = aroundview.findViewById(R.id.around_travel);
		this.travel.setTag(R.integer.tag_id_category, 3);
		this.washcar = aroundview.findViewById(R.id.around_washcar);
		this.washcar.setTag(R.integer.tag_id_category, 4);
		this.medical = aroundview.findViewById(R.id.around_medical);
		this.medical.setTag(R.integer.tag_id_category, 7);
		this.yidong = aroundview.findViewById(R.id.around_yidong);
        this.yidong.setTag(R.integer.tag_id_category, 8);
		this.gover = aroundview.findViewById(R.id.around_government);
		this.gover.setTag(R.integer.tag_id_category, 9);
		// The bus tile gets no category tag because onClick sends it to the station request rather
		// than startCateGory.
		this.bus = aroundview.findViewById(R.id.around_bus);
		initAroundListener();
		
	}
	
	private void initAroundListener(){
		food.setOnClickListener(this);
		hotel.setOnClickListener(this);
		bank.setOnClickListener(this);
		market.setOnClickListener(this);
		relax.setOnClickListener(this);
		travel.setOnClickListener(this);
		washcar.setOnClickListener(this);
		medical.setOnClickListener(this);
		gover.setOnClickListener(this);
		yidong.setOnClickListener(this);
		bus.setOnClickListener(this);
	}
	
	private void startKeywordSearch(String keyword) {
		// Aborts any earlier keyword or city request so only the newest one can deliver results.
		if (mSearchNetWork != null) {
            mSearchNetWork.abort();
        }
	        
	    ChaMaUtil.instance().monEvent(getActivity(),"SASC","周边搜","","","","","","");
	
	    GeoPoint mapCenterPoint = mRoundPoint;
	    
	    // geo mode 0: search around the current location
	    if(mGeoDescriptionView.getGeoMode() == 0) {
	        mapCenterPoint = GpsController.instance().getLatestLocation();
	        if (mapCenterPoint == null) {
	            mapCenterPoint = mRoundPoint;
	        }
	    }
		
		// These three literal keywords skip the POI search and query stations around mRoundPoint;
		// the mode-based location chosen above is not used on this path.
		if("公交站".equals(keyword)||"公交地铁站".equals(keyword)||"地铁站".equals(keyword)){
			requestArroundBusStation(keyword, "", mRoundPoint, MapViewConfig.getMapCenter());
		}else{
		    String searchKeyWord = keyword;
		    String custom ="";
		    // This keyword is searched under a different keyword plus the custom filter string,
		    // while tracking and the result title below keep the keyword the user picked.
		    if("车友助理".equals(keyword)) {
		        searchKeyWord = "洗车场";
		        custom = "ATTEND:1";
	        }
	        GroupPoiSearchBuilder builder = new GroupPoiSearchBuilder(getContext());
	        UserTrack.getInstance().searchTrack(keyword,3,keyword,1,"","","");
	        
	        mSearchNetWork = builder
				   .setKeyword(searchKeyWord)
				   .setCustom(custom)
				   .setLocation(mapCenterPoint)
				   .setCenterPoint(mRoundPoint)
				   .build();
	        
	        // The listener receives the original keyword as both title and keyword, no city code,
	        // and the search params rebuilt from this builder so the results screen can repeat the
	        // query.
	        mSearchNetWork.request( new OnOneboxSearchPoiListenner(this.getActivity(),keyword,keyword,null,SearchParamsUtil.buildParamsBySearchBuilder(builder))); 
		}
	}
	
	/**
	 * Re-runs a keyword limited to the chosen city code; unlike startKeywordSearch it sets no
	 * location or center point.
	 */
	private void startOneboxCitySuggestSearch(String keyword, String cityCode) {
        if (mSearchNetWork != null) {
            mSearchNetWork.abort();
        }
        GroupPoiSearchBuilder builder = new GroupPoiSearchBuilder(getContext());
        mSearchNetWork = builder
                   .setKeyword(keyword)
                   .setCitycode(cityCode)
                   .build();
        mSearchNetWork.request( new OnOneboxSearchPoiListenner(this.getActivity(),keyword,keyword,null,SearchParamsUtil.buildParamsBySearchBuilder(builder))); 
        ChaMaUtil.instance().monEvent(getActivity(),"SASC","周边搜","","","","","","");
    }
	
	/**
	 * Result listener shared by keyword and city searches; it routes suggestion and city picks
	 * back into new searches and turns a result list into the map results screen.
	 */
	class OnOneboxSearchPoiListenner extends OnPoiSearchResultWithUiListenner{
        private String title = "";
        private String keyword = "";
        private String cityCode = "";
        SearchParams mSearchParams = null;
        
        public OnOneboxSearchPoiListenner(Context context, String poiName, String word, String code, SearchParams searchParams) {
            super(context);
            title = poiName;
            // Kept so a later city pick repeats the same keyword restricted to that city.
            keyword = word;
            cityCode = code;
            mSearchParams = searchParams;
        }

        @Override
        public void onCancelSearch() {
            // Aborts through the outer field, which by then may hold a newer request than the one
            // that created this listener.
            if (mSearchNetWork != null) {
                mSearchNetWork.abort();
            }
        }

        @Override
        public boolean isCancelAble() {
            return true;
        }

        @Override
        public boolean isCancelOutSide() {
            return false;
        }

        @Override
        public void onSuggestWordSelected(String word) {
            startKeywordSearch(word);
        }

        @Override
        public void onCitySelected(CitySuggestion citySuggestion) {
            // Uses the stored keyword, not the title, so the repeated search matches what was
            // first searched.
            startOneboxCitySuggestSearch(keyword, citySuggestion.citycode);
        }

        @Override
        public void onPoiReceived(POI[] pois, Bus[] transfers, GroupPoiResultBean poiListBean) {
            // Both tracking singletons are cleared before a new result set is shown.
            PoiPageChaMa.instance().clear();
            POIChaMa.instance().clear();
            // Paging comes from the server response, and the around-search context is copied from
            // the fragment so the results screen keeps the same center and flags.
            PoiResultBean poiResultBean = new PoiResultBean()
				.setCurPage(poiListBean.getCurPage())
				.setTotalPage(poiListBean.getTotalPage())
				.setIsMyPlace(mMyPlace)
				.setChoosePoint(mChoosePoint)
				.setIsAutoMixPlace(mAutoMix)
				.setAroundName(mRoundName)
				.setRoundPoint(mRoundPoint);
            // Zero is passed as the index argument along with the POIs, transfers, title and
            // search params.
            MapPoisFragment mapPoisFragment = MapPoisFragment.newInstance(pois, 0, 
                                                                          transfers, 
                                                                          title, 
                                                                          mSearchParams, 
                                                                          poiResultBean);
            goFragment(mapPoisFragment, "MapPoisFragment", "MapPoisFragment");    
        }

    }
	
	/**
	 * Unlike the center fallback in handleArugments, this is read fresh on each call and becomes
	 * (0,0) when there is no fix.
	 */
	private GeoPoint getLocation(){
		GeoPoint location = GpsController.instance().getLatestLocation();
		if (location ==null){
			location = new GeoPoint(0,0);
		}
        return location;
	}
    @Override
    public void onGeoDescription(SpannableString text) {
        mSearchTitleBarLayout.setTtile(text);
    }
    @Override
	public void onClick(View v) {
		// Each category tile reads its tag and unboxes it; e.g. tapping the bank tile reads tag 6,
		// takes categoryTopList[6] as a string resource and searches that text as a keyword.
		if(v.equals(food)){
			startCateGory((Integer)v.getTag(R.integer.tag_id_category));
		}else if(v.equals(hotel)){
			startCateGory((Integer)v.getTag(R.integer.tag_id_category));
		}else if(v.equals(bank)){
			startCateGory((Integer)v.getTag(R.integer.tag_id_category));
		}else if(v.equals(market)){
			startCateGory((Integer)v.getTag(R.integer.tag_id_category));
		}else if(v.equals(relax)){
			startCateGory((Integer)v.getTag(R.integer.tag_id_category));
		}else if(v.equals(travel)){
			startCateGory((Integer)v.getTag(R.integer.tag_id_category));
		}else if(v.equals(washcar)){
			startCateGory((Integer)v.getTag(R.integer.tag_id_category));
		}else if(v.equals(medical)){
			startCateGory((Integer)v.getTag(R.integer.tag_id_category));
		}else if(v.equals(yidong)){
            startCateGory((Integer)v.getTag(R.integer.tag_id_category));
        }else if(v.equals(gover)){
			startCateGory((Integer)v.getTag(R.integer.tag_id_category));
		}else if(v.equals(bus)){
			// The bus tile always searches the fixed station keyword with no city code around the
			// round center.
			requestArroundBusStation("公交站", "", mRoundPoint,  MapViewConfig.getMapCenter());
		}
	}
	
	
	private void startCateGory(int index){
	    // The index must be within categoryTopList, whose entries are string resource ids resolved
	    // against the current resources.
	    String keyWord = getResources().getString(PoiCategories.categoryTopList[index]);
		startKeywordSearch(keyWord);
	}
		

	/**
	 * @param centerpoint     此次搜索的中心点
	 */
	private void requestArroundBusStation(final String title,final String cityCode, GeoPoint centerpoint, GeoPoint mapCenter) {
		// Searches stations within range 1000 of the given center, with the title as station name
		// and the given city code.
		final GetAroundStationRequester requester = (GetAroundStationRequester) new GetAroundStationRequestBuilder(getActivity())
				.setStationName(title).setRange(1000)
				.setMc(centerpoint)
				.setCityCode(cityCode)
				.build();

		// Page size used below to turn the station count into a page total.
		final int cntPerPage = 10;
		
		requester.request(new ApHandlerListener<Context,BusStationBean>(getContext()) {
			@Override
			public void onUIStart() {
				// The dialog is cancelable but not by touching outside it, and cancelling it
				// aborts this request.
				mWaitDialog = CmccWaitingDialogBuilder.buildWaitingDialog(
						AroundSearchFragment.this.getActivity(), R.string.sns_loading_text, true,
						new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								requester.abort();
							}
						});
				mWaitDialog.setCanceledOnTouchOutside(false);
				mWaitDialog.setCancelable(true);
				mWaitDialog.show();
			}

			@Override
			public void onUIFinished(HttpResponseAp<BusStationBean> response) {
				// The parsed station result is read from the response's input.
				BusStationBean l_busStationBean = response.getInput();

				if (l_busStationBean.count > 0) {
					PoiResultBean bean = new PoiResultBean();
					bean.setCurPage(1);
					// Page total is the count divided by page size, rounded up; e.g. 23 stations
					// gives 23 % 10 = 3, so 2 + 1 = 3 pages, while 20 stations gives exactly 2.
					bean.setTotalPage(l_busStationBean.count % cntPerPage == 0?l_busStationBean.count/cntPerPage:l_busStationBean.count/cntPerPage + 1);
					bean.setFrom((byte) 7);
					// Stations are converted to POIs and given to the host activity together with
					// the title and paging bean, without opening a fragment here.
					mShowPoiListener.onShowPoi(
							BusTransUtil.station2POI(getActivity(),l_busStationBean.stations), title, null, bean);
				} else {
					// A count of zero or less shows the same no-result toast as the error path.
					Toast.makeText(getActivity(),
							R.string.not_find_result, Toast.LENGTH_SHORT)
							.show();
				}
			}

			@Override
			public void onUIEnd() {
				// Dismisses the dialog created in onUIStart; the null check covers the case where
				// no dialog was ever built.
				if (mWaitDialog != null) {
					mWaitDialog.dismiss();
				}
			}

			@Override
			public void onUIError(Exception e, int code) {
				// Any request error is reported to the user as no results found.
				Toast.makeText(getActivity(),
						R.string.not_find_result, Toast.LENGTH_SHORT)
						.show();
			}
		});
	}
}
