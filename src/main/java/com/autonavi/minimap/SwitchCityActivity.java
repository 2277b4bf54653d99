/*
 * Lets the user pick a city, either from an area list built from a nested city table or from a
 * keyword-filtered list, and returns the choice to the caller. onCreate fills the area list
 * (mCatView), and onResume builds the filter adapter (gView) and wires the search field, so
 * anything using cityAdapter depends on onResume having run. Ordinary selections flow through
 * onCitySelect, which sets a RESULT_OK intent, records the city as the manually switched city,
 * saves a history entry and finishes. Dropdown picks made when launched with isFromWeather return
 * only name, code and coordinates. Both list adapters colour rows against the globally stored
 * switched-city info.
 */
package com.autonavi.minimap;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.autonavi.jalnovio.R;
import com.autonavi.cmccmap.global.SwitchedCurrentCityHelp;
import com.autonavi.jalnovio.global.bean.CenterCity;
import com.autonavi.jalnovio.global.bean.util.CenterCityHelper;
import com.autonavi.jalnovio.ui.MineTitleBarLayout;
import com.autonavi.jalnovio.ui.dialog.CustomSimpleListDialog;
import com.autonavi.jalnovio.ui.dialog.factory.CmccListDialogBuilder;
import com.autonavi.minimap.base.CityHistoryCookie;
import com.autonavi.minimap.layout.City;
import com.autonavi.minimap.layout.CityList;
import com.autonavi.minimap.layout.CityObjList;
import com.autonavi.minimap.log.log.LogBody;
import com.autonavi.minimap.log.log.LogRecorder;
import com.autonavi.minimap.update.MapCityAdapter;
import com.autonavi.minimap.widget.AutoCompleteEdit;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class SwitchCityActivity extends FragmentActivity implements AdapterView.OnItemClickListener{
	
	
	/**
	 * Obtained lazily on the first hideInputMethod call and reused after that.
	 */
	public InputMethodManager mImm;
	private TextView tvNoCity;
	/**
	 * Replaced on every onResume; showFilterCity and the dropdown click both read it.
	 */
	public MapCityAdapter cityAdapter;
	private AutoCompleteEdit keyWordEdit;
	Context mContent;
	/**
	 * Saved city code read in onCreate, or the empty string when none is stored, which suppresses
	 * the current-location row.
	 */
	String centerCityCode = null;
	 /**
	  * Used only as gView's initial selection and is not changed anywhere in this class.
	  */
	 private int mCurAreaIndex = 0;
	
	/**
	 * Area list; gView below is the filter result list, and their visibility decides which branch
	 * onItemClick takes.
	 */
	private ListView mCatView = null;
	/**
	 * Holds the history array last read by showHistoryList.
	 */
	private String[] history = null;
	private final int PAGE_ID = 15;
	/**
	 * Set at the end of onCreate from the launch intent; only the dropdown click checks it.
	 */
	private boolean isFromWeather = false;
	private MineTitleBarLayout mTitleBar = null;
	 private ListView gView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		mContent = this;
		this.setContentView(R.layout.city);
		tvNoCity = (TextView) findViewById(R.id.no_city_text);
		keyWordEdit = (AutoCompleteEdit)findViewById(R.id.search_keyword);
		
		mTitleBar = (MineTitleBarLayout)findViewById(R.id.titlebar);
		
		mCatView = (ListView) findViewById(R.id.cityall);
		mCatView.setOnItemClickListener(this);
		mCatView.setOnTouchListener(ListTouch);
		 gView = (ListView) findViewById(R.id.city_all);
		// The area list is shown first and the results list hidden, so taps map onto mCatView's
		// adapter until a filter shows gView.
		mCatView.setVisibility(View.VISIBLE);
		gView.setVisibility(View.GONE);
		// 准备数据
		String[][][] data = CityList.getArea_city_list();
		// Each row map carries "txt" for display, "code" as either one city's String[] or an
		// area's String[][], and "is_city" telling onItemClick which cast applies.
		ArrayList<HashMap<String, Object>> aList = new ArrayList<HashMap<String, Object>>();
		Intent intent = getIntent();		
		String isLocalLife = intent.getStringExtra("localLife");
		SharedPreferences s = this.getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
		centerCityCode = s.getString("selected_citycode", "");
		// The current-location row goes first, only when the localLife extra is the string "true",
		// a code is saved, and getCityDesc yields a non-empty name at index 1.
		if("true".equals(isLocalLife) && !"".equals(centerCityCode)){
			HashMap<String, Object> map = new HashMap<String, Object>();
			String centerCityDesc[] = CityList.getCityDesc(this, centerCityCode);
			if (null != centerCityDesc[1] && centerCityDesc[1].length() > 0) {
				map.put("txt", "当前定位城市："+centerCityDesc[1]);
				map.put("code", centerCityDesc);
				map.put("is_city", true);
				aList.add(map);
			}				
		}
		// The first and last groups are expanded into one row per city (name at index 1); each
		// middle group becomes one area row named by its first entry's element 0. With 5 groups,
		// groups 0 and 4 give city rows and groups 1 to 3 give area rows; a single group is both
		// first and last and is expanded.
		for (int i = 0; i < data.length; i++) {
			String[][] strTmpS = data[i];
			if (0 != i && i != data.length - 1) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("txt", strTmpS[0][0]);
				map.put("code", strTmpS);
				map.put("is_city", false);				
				aList.add(map);
			} else {
				for (int j = 0; j < strTmpS.length; j++) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("txt", strTmpS[j][1]);
					map.put("code", strTmpS[j]);
					map.put("is_city", true);
					aList.add(map);					
				}
			}
		}
		SwitchCityAdapter sAdapter = new SwitchCityAdapter(aList);		
		mCatView.setAdapter(sAdapter);
		isFromWeather = intent.getBooleanExtra("isFromWeather", false);
		
	}

	/**
	 * Row holder kept as the view tag so recycled rows skip findViewById; both adapters use it.
	 */
	class ViewHoldwe {
		TextView context;
		ImageView image;
	}

    @Override
    protected void onResume() {
    	super.onResume();

		 // The city list and its adapter are rebuilt on each resume.
		 final ArrayList<City> cityList = new CityObjList()
		.getCityObjList();
		 cityAdapter = new MapCityAdapter(this, cityList);
       
        gView.setAdapter(cityAdapter);
        gView.setSelection(mCurAreaIndex);
        gView.setFadingEdgeLength(20);
        gView.setOnItemClickListener(this);
        gView.setOnTouchListener(ListTouch);
        gView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
		});
        // Back from the title bar logs an event and finishes without calling setResult.
        mTitleBar.setOnBackClickListener(new MineTitleBarLayout.OnBackClickListener() {
			@Override
			public void onGoBack() {
				LogBody logbody = new LogBody();
				logbody.setPage(PAGE_ID);
				logbody.setBtn(91);
				logbody.setAction((byte) 1);
				logbody.setX(MapStatic.centerPt.x);
				logbody.setY(MapStatic.centerPt.y);
				logbody.setParam("");
				LogRecorder.getInstance().addLog(logbody);
				
				finish();
			}
		});
        
     
        // If text is already in the field on resume, re-run the filter so gView matches it and
        // hide the area list.
        if (!keyWordEdit.getText().toString().equals("")) {
        	
			showFilterCity(keyWordEdit.getText().toString());
			mCatView.setVisibility(View.GONE);
		}
        // 关键字textview样式
		keyWordEdit.setDropDownBackgroundResource(R.drawable.v2_btn_inputbox);
		keyWordEdit.setDropDownVerticalOffset(5);

		// Tapping the field logs an event; when showHistoryList returns null (text present or no
		// history) the dropdown provider is cleared, and a non-null list is not used here.
		View.OnClickListener clickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				LogBody logbody = new LogBody();
				logbody.setPage(PAGE_ID);
				logbody.setBtn(1);
				logbody.setAction((byte) 1);
				logbody.setX(MapStatic.centerPt.x);
				logbody.setY(MapStatic.centerPt.y);
				logbody.setParam("");
				LogRecorder.getInstance().addLog(logbody);
				
				if (null == showHistoryList()) {
					keyWordEdit.setProvider(null);
				}
				
			}
		};
		keyWordEdit.setOnClickListener(clickListener);

		// 添加文字改变监听器
		TextWatcher textWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence cs, int start, int before,
					int count) {
				
				// Every edit hides the area list; afterTextChanged then restores it for an empty
				// keyword or lets the filter callback show results.
				mCatView.setVisibility(View.INVISIBLE);
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable editText) {
				
				String keyWord = editText.toString();
				showFilterCity(keyWord);
			}
		};
		keyWordEdit.addTextChangedListener(textWatcher);
		// The dropdown item is read as a name and looked up in cityAdapter; when no city matches,
		// nothing happens.
		AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// 下拉列表item
				ListAdapter adapt = keyWordEdit.getAdapter();
				String name = (String) adapt.getItem(position);
			
				City city = (City) cityAdapter.getItemByName(name);

				if (city != null) {
					// Order is province, city, code, cx, cy, level; onCitySelect(String[]) saves
					// index 1 to history and the table lookups elsewhere match codes at index 2.
					String cityObj[] = { city.getProvince(), city.getCity(),
							city.getCode(), city.getCx(), 
							city.getCy(), city.getLevel()};

					
					
					LogBody logbody = new LogBody();
					logbody.setPage(PAGE_ID);
					logbody.setBtn(3);
					logbody.setAction((byte) 1);
					logbody.setX(MapStatic.centerPt.x);
					logbody.setY(MapStatic.centerPt.y);
					// A failure while building the JSON is swallowed, so the log is still added,
					// just without the param.
					try {
						
						JSONObject content = new JSONObject();
						content.put("ItemId", position);
						content.put("ItemName", city.getCity());						
						logbody.setParam(content.toString());
					} catch (Exception e) {
					}
					LogRecorder.getInstance().addLog(logbody);
					
					// The weather caller gets name, code and coordinates as extras; this path
					// skips history and the switched-city record.
					if(isFromWeather)
					{
						Intent intent = new Intent();
						intent.putExtra("cityName", city.getCity());
						intent.putExtra("cityCode", city.getCode());
						intent.putExtra("x", city.getCx());
						intent.putExtra("y", city.getCy());
						
						setResult(RESULT_OK, intent);
						finish();
					}
					else
					{
						onCitySelect(cityObj);
					}
					

				}
			}
		};
		keyWordEdit.setOnItemClickListener(itemClickListener);
    }

    
    /**
     * 根据关键字过滤城市
     * 
     * @param keyWord 关键字
     */
    private void showFilterCity(final String keyWord) {
		// An empty keyword returns to the area view; otherwise filtering runs asynchronously and
		// the callback decides what is shown.
		if (keyWord.equals("")) {
			keyWordEdit.setProvider(null);
			mCatView.setVisibility(View.VISIBLE);
			tvNoCity.setVisibility(View.GONE);						
			gView.setVisibility(View.GONE);
		} else {
			// The provider is cleared and any open dropdown closed before filtering.
			keyWordEdit.setProvider(null);
			if (keyWordEdit.isShown()) {
				keyWordEdit.dismissDropDown();
			}
			
		
			cityAdapter.getFilter().filter(keyWord, new Filter.FilterListener() {

				@Override
				public void onFilterComplete(int count) {
					
					// Zero matches show the message and hide gView; any other count shows gView.
					if (count == 0) {
						SpannableString ss = new SpannableString("对不起,没有找到\""
								+ keyWord + "\"相关的城市");
						// The red span covers exactly the keyword: the prefix is 9 characters, so
						// for keyword "ab" the span runs from 9 to 11.
						ss.setSpan(new ForegroundColorSpan(Color.RED), "对不起,没有找到\"".length(),
								"对不起,没有找到\"".length() + keyWord.length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						tvNoCity.setText(ss);
						tvNoCity.setVisibility(View.VISIBLE);
						gView.setVisibility(View.GONE);
					} else {
						tvNoCity.setVisibility(View.GONE);
						gView.setVisibility(View.VISIBLE);
					}
				}
			});
			
		}
	}
    
    
    /**
     * Names are taken from index 1 of each row in the same order, so the dialog's position which
     * selects cityList[which].
     */
    private void showCityList(final String[][] cityList) {
    	String names[] = new String[cityList.length];
    	for (int j = 0; j < cityList.length; j++) {
			names[j] = cityList[j][1];				
		}
		CustomSimpleListDialog show = CmccListDialogBuilder.buildeSimpleListDialog(this,
				R.string.Loc_SelectCity,
				new SwitchPrivenceCityAdapter(names),
				new CustomSimpleListDialog.OnDialogListItemClicked() {

					@Override
					public boolean onItemClicked(DialogInterface dialog,
							AdapterView<?> parent, View view, int which,
							long id) {
						onCitySelect(cityList[which]);
						return false;
					}
				});
		show.setCancelText(com.valvatec.explain.R.string.cancel);
		show.show();
    }
    
    /**
     * The info array comes from getCityInfo, which gives null when no table entry has this city's
     * code; history stores the city name.
     */
    private void onCitySelect(City city){
    	setResultIntentAndSaveInfo(getCityInfo(city));
		CityHistoryCookie mCityHistoryCookie = new CityHistoryCookie(this);
		mCityHistoryCookie.saveHistory(city.getCity());
		finish();
    }
    
    /**
     * Scans every group and entry, comparing element 2 with the city's code, and returns the first
     * match.
     */
    public String[] getCityInfo(City city){
    	String[] mCityInfo = null;
    	final String[][][] data = CityList.getArea_city_list();
    	for (int i = 0; i < data.length; i++) {
			for (int j = 0; j < data[i].length; j++) {
				if(data[i][j][2].equals(city.getCode())){
					mCityInfo = data[i][j];
					return mCityInfo;
				}
			}
		}
    	return mCityInfo;
    }
    /**
     * Expects the table row layout, with the name at index 1 saved to history.
     */
    private void onCitySelect(String[] str){
    	setResultIntentAndSaveInfo(str);
    	CityHistoryCookie mCityHistoryCookie = new CityHistoryCookie(this);
		mCityHistoryCookie.saveHistory(str[1]);
		finish();
    }
    /**
     * Shared by both lists; the adapter used is chosen by gView's visibility, not by parent, so
     * the position indexes gView's adapter while it is visible.
     */
    @Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
    	ListAdapter adapter = mCatView.getAdapter();
		String cityObj[] = null;
		City mCity = null;
		if(gView.getVisibility() == View.VISIBLE)
		{			
			mCity = (City) ((MapCityAdapter)gView.getAdapter()).getItem(position);		
			if(mCity != null)
			{				
				onCitySelect(mCity);
			}
		}
		else
		{
			HashMap<String, Object> map = (HashMap<String, Object>) adapter.getItem(position);
			// City rows select directly; area rows open a dialog listing that area's cities.
			if ((Boolean) map.get("is_city")) {
				cityObj = (String[]) map.get("code");
				onCitySelect(cityObj);
			} else {
				String mAreaCityList[][] = (String[][]) map.get("code");	
				showCityList(mAreaCityList);
			}
		}
	}

    /**
     * Touching either list hides the keyboard; returning false lets the list still handle the
     * scroll or click.
     */
    View.OnTouchListener ListTouch = new View.OnTouchListener() {

    	@Override
    	public boolean onTouch(View v, MotionEvent event) {
    		hideInputMethod();
    		return false;
    	}
    };
    
	/**
	 * Looks up each stored history entry with getCityDesc and keeps index 1, so the output has the
	 * same length and order.
	 */
	public String[] getHisCityNameList(Context context) {
		CityHistoryCookie mCityHistoryCookie = new CityHistoryCookie(context);
		String[] hisCityList = mCityHistoryCookie.getHistoryList();

		// 转换为城市名称
		String[] hisCityNameList = new String[hisCityList.length];
		for (int i = 0; i < hisCityList.length; i++) {
			// 根据code查找城市名
			String[] areaCenterPt = CityList.getCityDesc(context,
					hisCityList[i]);
			hisCityNameList[i] = areaCenterPt[1];
		}

		return hisCityNameList;
	}

	/**
	 * Returns null when the field has text or history is empty, otherwise a copy of the history;
	 * the field history is updated only in the empty-text case.
	 */
	public ArrayList<String> showHistoryList() {
		ArrayList<String> list = null;		
		if (TextUtils.isEmpty(keyWordEdit.getText().toString())) {
			CityHistoryCookie historyCookie = new CityHistoryCookie(this);
			history = historyCookie.getHistoryList();
			if (history.length != 0) {
				list = new ArrayList<String>();
				for (int i = 0; i < history.length; i++) {
					list.add(history[i]);
				}
			}
		}
		return list;
	}
	
	 @Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {

			// Back logs first; an open dropdown is closed with the keyboard and the key consumed,
			// otherwise the activity finishes and the key still goes to super.
			if (KeyEvent.KEYCODE_BACK == keyCode) {
				LogBody logbody = new LogBody();
				logbody.setPage(PAGE_ID);
				logbody.setBtn(90);
				logbody.setAction((byte) 1);
				logbody.setX(MapStatic.centerPt.x);
				logbody.setY(MapStatic.centerPt.y);
				logbody.setParam("");
				LogRecorder.getInstance().addLog(logbody);
				
				if (keyWordEdit.isPopupShowing()) {
					keyWordEdit.dismissDropDown();
					hideInputMethod();
					return true;
				}
				finish();
			}
			return super.onKeyDown(keyCode, event);

		}
	void hideInputMethod() {
		if (mImm == null) {
			mImm = (InputMethodManager) getBaseContext().getSystemService(
					Context.INPUT_METHOD_SERVICE);
		}
		// Uses the search field's window token, so it hides the keyboard for this window whichever
		// list was touched.
		mImm.hideSoftInputFromWindow(keyWordEdit.getWindowToken(), 0);
	}
	
	
	/**
	 * 切换城市后，设置返回结果并保存所选城市的相关信息
	 * @param cityInfo
	 */
	private void setResultIntentAndSaveInfo(String[] cityInfo){
		// The result carries both the raw array under "selectcity" and the converted object under
		// "selectcityinfo"; the result is set before finish runs in the callers.
		Intent resultIntent = new Intent();
		com.autonavi.dataset.dao.cityinfo.City centerCity = new com.autonavi.dataset.dao.cityinfo.City();
		CenterCityHelper.parseToCenterCity(cityInfo,centerCity);
		resultIntent.putExtra("selectcity", cityInfo);
		resultIntent.putExtra("selectcityinfo", centerCity);
		this.setResult(RESULT_OK,resultIntent);
		
		//设置切换城市的相关信息
		saveSwitchCityInfo(centerCity);
	}
	
	/**
	 * 保存切换城市的相关信息
	 * @param center
	 */
	private void saveSwitchCityInfo(com.autonavi.dataset.dao.cityinfo.City center){		
		// Stores the city globally as a manual choice, which the adapters read to pick highlighted
		// rows.
		SwitchedCurrentCityHelp.getInstance().setSwitchCityInfo(center, SwitchedCurrentCityHelp.SWITCH_FROM_CODE.FROM_MANUAL_CHOOSE);		
	}
	/**
	 * Backs the area list with the row maps built in onCreate.
	 */
	class SwitchCityAdapter extends BaseAdapter{
		private ArrayList<HashMap<String, Object>> aList = null;
		public SwitchCityAdapter(ArrayList<HashMap<String, Object>> aList){
			this.aList = aList;
		}
		@Override
		public int getCount() {
			return aList.size();
		}

		@Override
		public Object getItem(int position) {
			return aList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHoldwe viewHoldwe ; 
			if(convertView == null){
				viewHoldwe = new ViewHoldwe();
				convertView = LayoutInflater.from(SwitchCityActivity.this).inflate(R.layout.item_city, null);
				viewHoldwe.context = (TextView) convertView.findViewById(R.id.content);
				viewHoldwe.image=(ImageView) convertView.findViewById(R.id.current_tip);
				convertView.setTag(viewHoldwe);
	
			}else{
				viewHoldwe = (ViewHoldwe) convertView.getTag();
	
			}
			String areaCityName = aList.get(position).get("txt").toString();
			viewHoldwe.context.setText(areaCityName);
			com.autonavi.dataset.dao.cityinfo.City cCity=SwitchedCurrentCityHelp.getInstance().getSwitchCityInfo();
			String requestCity=cCity.getCity();
			String reqPrivence=cCity.getProvince();
			// A row matching the switched city is marked only when its province is one of the two
			// fixed labels checked here; a row matching the province gets the highlight colour
			// only, and other rows are gray with the marker hidden.
			if(areaCityName.equals(requestCity) && ("直辖市".equals(reqPrivence)||"特别行政区".equals(reqPrivence))  ){
					viewHoldwe.context.setTextColor(getResources().getColor(R.color.navi_start));	
					viewHoldwe.image.setVisibility(View.VISIBLE);
				}else if(areaCityName.equals(reqPrivence)){
					// 标记省份
					viewHoldwe.context.setTextColor(getResources().getColor(R.color.navi_start));
				} else
					{
					viewHoldwe.context.setTextColor(getResources().getColor(R.color.dialog_common_gray));
					viewHoldwe.image.setVisibility(View.INVISIBLE);
				}
			return convertView;
		}
			
	}
/**
 * Backs the city dialog with a plain name array.
 */
class SwitchPrivenceCityAdapter extends BaseAdapter{
	private String[] mArr;
	public SwitchPrivenceCityAdapter(String[] mArr){
		this.mArr = mArr;
	}
	@Override
	public int getCount() {
		return mArr.length;
	}

	@Override
	public Object getItem(int position) {
		return mArr[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoldwe viewHoldwe ; 
		if(convertView == null){
			viewHoldwe = new ViewHoldwe();
			convertView = LayoutInflater.from(SwitchCityActivity.this).inflate(R.layout.item_dialog_city, null);
			viewHoldwe.context = (TextView) convertView.findViewById(R.id.content);
			viewHoldwe.image=(ImageView) convertView.findViewById(R.id.current_tip);
			convertView.setTag(viewHoldwe);

		}else{
			viewHoldwe = (ViewHoldwe) convertView.getTag();

		}
		String areaCityName = mArr[position];
		viewHoldwe.context.setText(areaCityName);
		com.autonavi.dataset.dao.cityinfo.City cCity=SwitchedCurrentCityHelp.getInstance().getSwitchCityInfo();
		String requestCity=cCity.getCity();
		// Rows whose name equals the switched city name get the highlight colour and marker; all
		// others are gray with the marker hidden.
		if(requestCity.equals(areaCityName)){
				viewHoldwe.context.setTextColor(getResources().getColor(R.color.navi_start));	
				viewHoldwe.image.setVisibility(View.VISIBLE);
			}
		 else
				{
				viewHoldwe.context.setTextColor(getResources().getColor(R.color.dialog_common_gray));
				viewHoldwe.image.setVisibility(View.INVISIBLE);
			}
		return convertView;
	}
		
}
	
}
