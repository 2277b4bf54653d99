/*
 * Shows the full offline-map catalogue as an expandable list of provinces, with a "current city"
 * row pinned above it and a prefix search box. onAttach loads the provinces from mOffManager,
 * moves hot provinces to the front and looks up the current city from the code stored in shared
 * preferences. onCreateView then builds the adapter and views from that state, so onAttach must
 * run first. refreshOfflineMapData re-sorts each new province list into the adapter and redraws
 * the current-city row from CmOfflineMapManager. Typing in the search box filters cities from
 * mOffLineMapList into a separate result list, and starting a download from that list clears the
 * query.
 */
package com.autonavi.minimap.update;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obnofen.api.maps.offlinemap.OfflineMapCity;
import com.obnofen.api.maps.offlinemap.OfflineMapProvince;
import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.log.LogUpdateManager;
import com.autonavi.minimap.update.offlinemap.CmOfflineMapManager;
import com.autonavi.minimap.util.IllegalStringUtil;
import com.autonavi.minimap.util.InputMethodUtil;
import com.autonavi.minimap.util.SizeTransformer;
import com.obdetra.jalnovio.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class AllCityFragment extends OfflineMapFragment {
    private ExpandableListView mOffLineCityListView = null;
    private EditText mEditSearch = null;
    private View mSearchLayout = null;
    private ListView mSearchResultList = null;
    //当前城市布局
    private View mCurrentCityLayout = null ;
    private TextView mCurrentCityText = null;
    private TextView mCurrentCityStatus = null;
    //下载按钮
    private ImageView mCurrentCityDownloadBtn = null;
    private OfflineProvinceListAdapter mAdapter = null;
    //数据源
    private List<OfflineMapProvince> mOffLineMapList = null;
    /**
     * Search result buffer: it is cleared and refilled on every search, and this same instance is
     * passed to the search adapter each time.
     */
    private List<OfflineMapCity> mOfflineCitySearchList = new ArrayList<OfflineMapCity>();
    private SearchCityAdapter mCityListAdapter = null;
    private View mDownloadLayout;
    /**
     * City shown in the pinned row; null keeps that row hidden. Refreshes use only its code to
     * look up fresh state.
     */
    private OfflineMapCity mCurrentCity = null ;
    /**
     * Created lazily on the first refreshOfflineMapData call.
     */
    private CmOfflineMapManager mCurrentOfflineMapManager=null ;

    public static AllCityFragment newInstance(){
        return new AllCityFragment();
    }
    
    /**
     * @return the mOffLineMapList
     */
    public List<OfflineMapProvince> getOffLineMapList() {
        return mOffLineMapList;
    }

    /**
     * 设置列表数据源
     * @param mOffLineMapList the mOffLineMapList to set
     */
    public void setOffLineMapList(List<OfflineMapProvince> mOffLineMapList) {
        this.mOffLineMapList = mOffLineMapList;
    }

    @Override
    public void invalidate() {
    }

    /** 
     * 获取当前城市
     * @return
     */
    public OfflineMapCity getCurrentCity() {
        return mCurrentCity;
    }

    /** 
     * 设置当前城市
     * @param mCurrentCity
     */
    public void setCurrentCity(OfflineMapCity mCurrentCity) {
        this.mCurrentCity = mCurrentCity;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Runs before onCreateView, so the list is ready when the adapter is built there.
        setOffLineMapList(popHotCityList(mOffManager.getOfflineMapProvinceList()));
        setCurrentCity(getCurrentOfflineMapCity());
        LogUpdateManager logOffLineMapManager = new LogUpdateManager(activity) ;
        logOffLineMapManager.sendOfflineMapListDownload();
    }
    
    /**
     * 获取当前城市信息
     * @return
     */
    private OfflineMapCity getCurrentOfflineMapCity(){
        // A null result leaves mCurrentCity null, which hides the current-city row.
        return mOffManager.getItemByCityCode(getCurrentCityCode());
    }
    
    /**
     * 从sharedPreferences里取CenterCityCode
     * @return
     */
    private String getCurrentCityCode () {
        // The empty default is passed on to the lookup when no center city code is stored.
        SharedPreferences getCenter = getActivity().getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
        return getCenter.getString("CenterCityCode", ""); 
    }
    
    
    /**
     * 筛选出固定城市
     * @param pro
     * @return
     */
    private ArrayList<OfflineMapProvince> popHotCityList(ArrayList<OfflineMapProvince> pro) {
		// Reorders pro in place and returns the same list. Provinces whose code appears in
		// HOTCITYCODE move to the front and keep their original relative order; the others follow
		// in their old order.
		ArrayList<OfflineMapProvince> popList = new ArrayList<OfflineMapProvince>();
		for (OfflineMapProvince p : pro) {
			String provinceCode = p.getProvinceCode();
			
			for (int i = 0; i < OfflineMapDataEntry.HOTCITYCODE.length; i++) {
				if (provinceCode.equals(OfflineMapDataEntry.HOTCITYCODE[i])) {
					popList.add(p);
					break;
				}
			}
		}
		// Reversing is what preserves the order, because each later insert at index 0 pushes the
		// earlier ones back. Example: pro [A,H1,B,H2] with H1 and H2 hot gives popList [H2,H1];
		// moving H2 gives [H2,A,H1,B], then moving H1 gives [H1,H2,A,B].
		Collections.reverse(popList);
		
		for(OfflineMapProvince p:popList) {
			// Removing before re-inserting keeps each hot province from appearing twice.
			pro.remove(p);
			pro.add(0, p);
		}
		
		return pro;
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mviewGeneral = inflater.inflate(R.layout.allcityupdate_list, container,false);
        mOffLineCityListView = (ExpandableListView)mviewGeneral.findViewById(R.id.cityList); 
        mSearchLayout = mviewGeneral.findViewById(R.id.offline_layout_searchcity);
        mSearchResultList = (ListView)mviewGeneral.findViewById(R.id.offline_searchcity_listview);
        mEditSearch = (EditText) mviewGeneral.findViewById(R.id.search_keyword);
        //设置adapter
        mAdapter = new OfflineProvinceListAdapter(mOffLineMapList,mOffLineOperator);
        
        // The adapter wraps mOffLineMapList, which onAttach must already have set.
        mOffLineCityListView.setAdapter(mAdapter);
      
        mAdapter.notifyDataSetChanged();
        
        // Any touch on the list hides the soft keyboard. Returning false lets the list still
        // handle scrolling and clicks.
        mOffLineCityListView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                InputMethodUtil.hideActivityInputMethod(getActivity());
                return false;
            }
        });
        mEditSearch.addTextChangedListener(mEdtSearchTextWatcher);
        // Runs after inflation because it looks up the current-city views in this layout.
        initCurrentCityLayout(mviewGeneral);
        return mviewGeneral;
    }
    
    /**
     * 初始化当前城市布局
     * @param mviewGeneral
     */
    private void initCurrentCityLayout(View mviewGeneral) {
        mCurrentCityLayout = mviewGeneral.findViewById(R.id.offline_mycity_linearlayout);
        mCurrentCityText = (TextView) mviewGeneral.findViewById(R.id.category_group_item);
        mCurrentCityStatus = (TextView)mviewGeneral.findViewById(R.id.group_item_down);
        mCurrentCityDownloadBtn = (ImageView) mviewGeneral.findViewById(R.id.btn_group_item_down);
        mDownloadLayout = mviewGeneral.findViewById(R.id.layout_group_item_down);
        // With no current city the row stays hidden, because refreshOfflineMapData only redraws it
        // when mCurrentCity is set.
        if (null == mCurrentCity) {
            mCurrentCityLayout.setVisibility(View.GONE);
        }else{

            invalidateCurrentCityLayout(mCurrentCity);
        }
        
    }
    /**
     * 刷新当前城市
     * 
     */
    private void invalidateCurrentCityLayout(final OfflineMapCity thisCity) {
        // A null city leaves the row as it was, for example when a refresh lookup finds no entry
        // for the code.
        if(null != thisCity) {
            mCurrentCityLayout.setVisibility(View.VISIBLE);
            String citySize = SizeTransformer.convertSize(thisCity.getSize());
            mCurrentCityText.setText(this.setCityinfoColor(thisCity.getName(),citySize));
            int state =thisCity.getState();
            
            // Cleared first so that states which set no text don't show a status left over from an
            // earlier state.
            mCurrentCityStatus.setText("");
            switch (state){
            
                //正在下载
                case 1 :
                case 0 : 
                    // In state 0 or 1, a positive completeCode means bytes are arriving, so status text
                    // replaces the button. Otherwise the button is offered again.
                    if (thisCity.getCompleteCode() > 0) {                     
                        mCurrentCityDownloadBtn.setVisibility(View.GONE);
                        mCurrentCityStatus.setText("下载中");
                        mCurrentCityStatus.setTextColor(Color.rgb(128, 128, 128));
                    } else {
                        mCurrentCityDownloadBtn.setVisibility(View.VISIBLE);
                        mCurrentCityDownloadBtn.setImageResource(R.drawable.offlinecity_downloading);                     
                        mCurrentCityDownloadBtn.setEnabled(true);
                        mDownloadLayout.setEnabled(true);
                    }
                    
                    break;   
                //正在解压
                case 5 :
                    // States 5, 3 and 2 all hide the button and show grey status text; they differ
                    // only in that text.
                    mCurrentCityDownloadBtn.setVisibility(View.GONE);
                    mCurrentCityStatus.setText("正在解压");
                    mCurrentCityStatus.setTextColor(Color.rgb(128, 128, 128));
                    break;
                //等待
                case 3 : 
                    mCurrentCityDownloadBtn.setVisibility(View.GONE);
                    mCurrentCityStatus.setText("等待中");
                    mCurrentCityStatus.setTextColor(Color.rgb(128, 128, 128));
                    break;
                //暂停
                case 2 : 
                    mCurrentCityDownloadBtn.setVisibility(View.GONE);
                    mCurrentCityStatus.setText("已暂停");
                    mCurrentCityStatus.setTextColor(Color.rgb(128, 128, 128));
                    mCurrentCityDownloadBtn.setVisibility(View.GONE);
                    break;
                //下载完成
                case 6 : {
                        // A finished city keeps the button visible but disabled with the
                        // downloaded icon, and its name gets a downloaded suffix. Disabling the
                        // layout stops its click listener from starting another download.
                        mCurrentCityDownloadBtn.setVisibility(View.VISIBLE);
                        mCurrentCityDownloadBtn.setEnabled(false);
                        mDownloadLayout.setEnabled(false);
                        mCurrentCityDownloadBtn.setImageResource(R.drawable.offlinecity_downloaded);                     
                        mCurrentCityStatus.setText("");
                        mCurrentCityText.setText(this.setCityinfoColor(thisCity.getName() + " (已下载) ",""+citySize));
                    }
                    break;
                //其他状态，可继续下载
                default : {
                        // Any other state value, including unknown ones, offers the download
                        // button again.
                        mCurrentCityDownloadBtn.setVisibility(View.VISIBLE);
                        mCurrentCityDownloadBtn.setImageResource(R.drawable.offlinecity_downloading);                     
                        mCurrentCityDownloadBtn.setEnabled(true);
                        mDownloadLayout.setEnabled(true);
                    }
                    break;
            }
            
            // The listener is replaced on each redraw so it captures the latest thisCity. A click
            // passes the name and code to mOffLineOperator only when it is set.
            mDownloadLayout.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    if(mOffLineOperator != null) {
                        mOffLineOperator.onDownCity(thisCity.getName(),thisCity.getCode());
                    }
                }
            });
        }
    }
    
    /**
     * 设置文字颜色
     * @param name
     * @param size
     * @return
     */
    private SpannableStringBuilder setCityinfoColor(String name,String size){
        // Example: name "X" and size "2M" give "X  2M". The first color covers [0,1), the name;
        // the second covers [1,5), the two spaces and the size.
        String s=name+"  "+ size;
        SpannableStringBuilder ss = new SpannableStringBuilder(s);  
        ForegroundColorSpan fcs = new ForegroundColorSpan(this.getActivity().getResources().getColor(R.color.v2_list_font_color1));
        ForegroundColorSpan fcs1 = new ForegroundColorSpan(this.getActivity().getResources().getColor(R.color.v2_list_font_color2));
        ss.setSpan(fcs, 0, name.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ss.setSpan(fcs1, name.length(), s.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return ss;
    }
    /**
     * 刷新界面
     */
    
    @Override
    public void refreshOfflineMapData(ArrayList<OfflineMapProvince> offlineList, ArrayList<OfflineMapCity> cityList, ArrayList<OfflineMapCity> otherList) {
        // The province list is only reordered and applied once the view and adapter exist; before
        // onCreateView the list passed in is ignored.
        if (mAdapter != null) {
        	offlineList = popHotCityList(offlineList);
            mAdapter.notifyProvinceListDataChanged(offlineList);
        }
        if(mCurrentOfflineMapManager ==null ){
            mCurrentOfflineMapManager = CmOfflineMapManager.getInstance() ;
        }
        // Looks up a fresh entry by the stored city's code instead of reusing mCurrentCity, whose
        // state may be stale. mCurrentCity itself is not replaced.
        if(mCurrentCity !=null && mCurrentCityLayout != null){
            //Current City
            invalidateCurrentCityLayout(mCurrentOfflineMapManager.getItemByCityCode(mCurrentCity.getCode()));
        }
        
    }

    /**
     * 搜索框输入监听
     */
    private TextWatcher mEdtSearchTextWatcher = new TextWatcher() {
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
               
        }
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            
        }
        
        @Override
        public void afterTextChanged(Editable s) {
            
            // Each edit reruns the whole search over mOffLineMapList from scratch.
            if(s != null) {
                String str = s.toString();
                if(str == null || str.toString() == "" || str.toString().equals("")) {
                    mSearchLayout.setVisibility(View.GONE);
                }else {
                    // Input rejected by IllegalStringUtil only shows a toast and leaves the
                    // previous results on screen.
                    if(IllegalStringUtil.IllegalString(str)){
                        Toast.makeText(getActivity(), R.string.input_illegal_str, Toast.LENGTH_SHORT).show();
                    }else{
                        mOfflineCitySearchList.clear();
                        int length = str.length();
                        // Letters match as a case-insensitive prefix of the city's jianpin, or
                        // else of its pinyin. The pinyin check sits in the else branch, so a city
                        // matching both is still added only once.
                        if (StringUtils.isAlphabetic(str)) {
                            for(OfflineMapProvince pro: mOffLineMapList) {
                                for(OfflineMapCity item: pro.getCityList()) {
                                    String jianpinLower = item.getJianpin().toLowerCase(Locale.ENGLISH);
                                    String pinyinLower = item.getPinyin().toLowerCase(Locale.ENGLISH);
                                    String keyLower = str.toLowerCase(Locale.ENGLISH);
                                    // The length check keeps substring from throwing when the key
                                    // is longer than the field.
                                    if((length <= jianpinLower.length())&&keyLower.equals(jianpinLower.substring(0, length))) {
                                        mOfflineCitySearchList.add(item);
                                    }else {
                                        if((length <= pinyinLower.length())&&keyLower.equals(pinyinLower.substring(0, length))) {
                                            mOfflineCitySearchList.add(item);
                                        }
                                    }           
                                }
                            }
                        }else if(StringUtils.isDigits(str)) {
                            // Digits match as a prefix of the city code; lower-casing has no
                            // effect on digits.
                            for(OfflineMapProvince pro: mOffLineMapList) {
                                for(OfflineMapCity item: pro.getCityList()) {
                                    String code = item.getCode();
                                    String keyLower = str.toLowerCase(Locale.ENGLISH);
                                    if((length <= code.length())&&keyLower.equals(code.substring(0, length))) {
                                        mOfflineCitySearchList.add(item);
                                    }
                                }
                            }
                        }else {
                            // Any other input, such as non-Latin or mixed text, must be an exact,
                            // case-sensitive prefix of the city name.
                            for(OfflineMapProvince pro: mOffLineMapList) {
                                for(OfflineMapCity item: pro.getCityList()) {
                                    String city = item.getName();
                                    if((length <= city.length())&&str.equals(city.substring(0, length))) {
                                        mOfflineCitySearchList.add(item);
                                    }                               
                                }
                            }
                            
                        }
                    
                        // With no matches the results are hidden and a toast is shown.
                        if(mOfflineCitySearchList.size() <= 0) {
                            mSearchLayout.setVisibility(View.GONE);
                            Toast.makeText(getActivity(), R.string.not_find_result, Toast.LENGTH_SHORT).show();
                        }else {
                            mSearchLayout.setVisibility(View.VISIBLE);
                            // The adapter is built once. Its download callback clears the query,
                            // which runs this watcher again with empty text and hides the results.
                            if(mCityListAdapter == null) {
                                mCityListAdapter = new SearchCityAdapter(getActivity(),mOfflineCitySearchList,mOffLineOperator,new SearchCityAdapter.onDownCityActionListenner() {                                    
                                    @Override
                                    public void onDownCity(String cityName,String cityCode) {
                                        mEditSearch.setText("");
                                    }
                                });
                            }else {
                                mCityListAdapter.setSearchCityArrayList(mOfflineCitySearchList);
                            }
                            // The adapter is reattached after every search, so the list redraws
                            // from the refilled buffer.
                            mSearchResultList.setAdapter(mCityListAdapter);
                        }
                    }
                }
            }else {
                mSearchLayout.setVisibility(View.GONE);
            }
            
                   
        }
    };
    
    @Override
    public void onStart() {
        super.onStart();
        // Assumes onCreateView has already set mAdapter. The province list is redrawn each time
        // the fragment starts.
        mAdapter.notifyDataSetChanged();
    }
}
