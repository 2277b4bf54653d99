/*
 * Parses a JSON search reply into fields that callers read back through getters, with parseData as
 * the entry point. parseData reads querytype and hands the object to one of three parsers. A
 * locate reply fills the suggestion words and the city-level POI list. POI, around and bus
 * searches fill the POI results, page count, bounds and bus lines. A route reply fills the start
 * and end suggestions and POI lists. Each parser catches exceptions, so a failing reply keeps the
 * fields set before the failure and defaults for the rest, and parsing does not clear fields
 * first, so values from an earlier parse on the same instance remain unless overwritten.
 */
package com.autonavi.minimap.protocol.ass;

import android.graphics.Rect;
import android.text.TextUtils;

import com.autonavi.minimap.data.Bus;
import com.autonavi.minimap.data.CitySuggestion;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.data.util.POIParseHelper;
import com.autonavi.minimap.protocol.ASSResponsor;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssPositionSearchResponsor extends ASSResponsor implements Serializable{

	private static final long serialVersionUID = 3626127409933761931L;
	public static final int LOCTYPE_CITYS = 0;//未发现精确位置，只有城市数据
	public static final int LOCTYPE_SELF = 1;//已发现精确位置
	public static final int QUERYTYPE_LOCATE = 1;
	public static final int QUERYTYPE_AROUND_SEARCH = 2;
	public static final int QUERYTYPE_BUS_SEARCH = 3;
	public static final int QUERYTYPE_ROUTE = 4;
	public static final int QUERYTYPE_POI_SEARCH = 5;
	public static final int ROUTE_POS_POI = 0;//路线部分的终点，或起点未自身位置poi
	public static final int ROUTE_POS_SELF = 1;//路线部分的终点，或起点为自身位置self
	public static final int SEARCHTYPE_STATION = 1;//发现车站
	public static final int SEARCHTYPE_BUS = 2;//发现公交
	/**每页显示的条数*/
	private final int SHOW_NUM_ONCE = 10;
	
	//提示词结果
	private String[] mWordSuggest = null;
	//精确位置列表
	private ArrayList<POI> mPois = null;
	//查询类型
	private int mQueryType = QUERYTYPE_POI_SEARCH;
	//发现类型
	private int mSearchType = SEARCHTYPE_BUS;
	//是否为自身位置
	private boolean isLocSelf = false;
	//模糊列表的总数
	private int mCityTotalSize = 0;
	//当前列表的数量
	private int mCityCurSize = 0;
		
	//POI搜索的结果
	private POI[] mPoiResults = null;
	//POI结果的页数
	private int mPoiPage = 1;
	//POI结果总共的结果数
	private int mPoiTotalSize = 0;
	//POI当前页的元素个数
	private int mPoiCurSize = 0;
	//城市建议，POI查询
	private ArrayList<CitySuggestion> mCitySuggestion=null;
	/**
	 * Holds the reply's suggestionview value, or -1 when the key is absent or is not an integer.
	 */
	private int suggestionview;
	/**
	 * Stays -1 unless a POI reply carries middlepoint, and the value is passed to the POI parser
	 * for each result.
	 */
	private int mMiddlePoint = -1;
	
	//BUS搜索的结果
	private Bus[] mBusResults = null;
	//BUS结果的总共结果数
	private int mBusTotalSize=0;
	//BUS的当前页结果数
	private int mBusSize = 0;
	//当前历览城市编码
	private String mCityCode="";
	private String mBusCode="";
	
	/**路线规划的数据*/
	//起点的模糊词列表
	private String[] mStartSuggestions = null;
	//终点的模糊词列表
	private String[] mEndSuggestions = null;
	//起点原始的搜索词
	private String mStartOld = null;
	//终点原始的搜索词
	private String mEndOld = null;
	//起点的POI列表
	private ArrayList<POI> mStartPois = null;
	//终点的POI列表
	private ArrayList<POI> mEndPois = null;
	//起点的城市编码列表
	private ArrayList<CitySuggestion> mCitySuggestionStart = null;
	//终点的城市编码列表
	private ArrayList<CitySuggestion> mCitySuggestionEnd = null;
	//路线的起始类型
	private int mStartTypeForRoute = ROUTE_POS_POI;

	private int mEndTypeForRoute = ROUTE_POS_POI;
	
	//指定当前要搜索的区域范围
	private int mBx1 = 0;
	/**
	 * After a valid bounds string these hold mBx1 <= mBx2 and mBy1 <= mBy2, and all four stay 0
	 * until one is parsed.
	 */
	private int mBx2 = 0;
	private int mBy1 = 0;
	private int mBy2 = 0;
	/**
	 * 解析后得到的数据
	 * @return 城市提示3
	 */
	public ArrayList<CitySuggestion> getCitySuggestion() {
		return mCitySuggestion;
	}
	public ArrayList<CitySuggestion> getStartCitySuggestion(){
		return mCitySuggestionStart;
	}
	
	public ArrayList<CitySuggestion> getEndCitySuggestion(){
		return mCitySuggestionEnd;
	}
	
	public int getMiddlePoint() {
		return mMiddlePoint;
	}
	
	public int getStartTypeForRoute() {
		return mStartTypeForRoute;
	}

	public int getEndTypeForRoute() {
		return mEndTypeForRoute;
	}
	/***
	 * 是否为自身定位位置
	 */
	public boolean isLocSelf() {
		return isLocSelf;
	}
	/***
	 * 获取起点原始的搜索词
	 */
	public String getStartOld() {
		return mStartOld;
	}
	/***
	 * 获取终点原始的搜索词
	 */
	public String getEndOld() {
		return mEndOld;
	}
	
	/***
	 * 获取起点的模糊词
	 */
	public String[] getStartSuggestions() {
		return mStartSuggestions;
	}
	
	/***
	 * 获取终点的模糊词
	 */
	public String[] getEndSuggestions() {
		return mEndSuggestions;
	}
	/***
	 * 判断搜索是不是建议
	 */
	public boolean isPrompt(){
		// True once a parse has stored a nonempty suggestion array, until clearWordSuggestions
		// resets it.
		return mWordSuggest==null?false:true;
	}
	/***
	 * 清除全部模糊词汇
	 */
	public void clearWordSuggestions(){
		if(mWordSuggest!=null){
			mWordSuggest=null;
		}
	}
	/**
	 * 获取城市模糊词列表
	 */
	public ArrayList<POI> getPois(){
		return mPois;
	}
	/***
	 * 获取起点最终查询到的POI列表
	 */
	public ArrayList<POI> getStartPOIs(){
		// An empty list is reported as null, so callers need only a null check.
		return mStartPois != null && mStartPois.size() > 0 ? mStartPois : null;
	}
	
	/***
	 * 获取终点最终查询到的POI列表
	 */
	public ArrayList<POI> getEndPOIs(){
		// Applies the same empty-to-null rule as the start list.
		return mEndPois != null && mEndPois.size() > 0 ? mEndPois : null;
	}
	
	/***
	 * 获取当前城市查询的类型
	 */
	public int getSearchType(){
		return mSearchType;
	}
	
	/***
	 * 获取当前搜索类型
	 */
	public int getQueryType(){
		return mQueryType;
	}
	
	public AssPositionSearchResponsor() {
	}
	
	
	protected int parseSearchType(JSONObject obj){
		// A missing searchtype stores -1, replacing the SEARCHTYPE_BUS default.
		int searchType = getJsonIntValue(obj, "searchtype");
		mSearchType = searchType;
		return mSearchType;
	}
	
	protected int parseQueryType(JSONObject obj){
		// A missing querytype stores -1, and parseData then matches no case.
		int queryType = getJsonIntValue(obj, "querytype");
		mQueryType = queryType;
		return mQueryType;
	}
	
	/**
	 * Returns -1 for a null object, a missing key or a value getInt cannot read, so callers cannot
	 * tell these apart from a real -1.
	 */
	protected int getJsonIntValue(JSONObject obj,String param){
		int value = -1;
		try {
			if(obj != null &&obj.has(param))
				value = obj.getInt(param);
		} catch (Exception e) {
			value = -1;
		}
		return value;
	}
	
	public int getSuggestionView() {
		return suggestionview;
	}
	
	@Override
	public void parseData(JSONObject obj) {
		try{
			// suggestionview is read before the dispatch, so it is set for every query type.
			suggestionview = getJsonIntValue(obj, "suggestionview");
			parseQueryType(obj);
			// Query types 2, 3 and 5 share the POI parser, and -1 or any other value leaves every
			// result field at its default.
			switch (getQueryType()) {
			case QUERYTYPE_LOCATE:
				parseJsonToLocations(obj);
				break;
			case QUERYTYPE_AROUND_SEARCH:
			case QUERYTYPE_BUS_SEARCH:
			case QUERYTYPE_POI_SEARCH:
				parseJsonToPOIs(obj);
				break;
			case QUERYTYPE_ROUTE:
				parseJsonToRoute(obj);
				break;
			default:
				break;
			}
			
		}catch (Exception e) {
		}
	}
	
	private void parseJsonToPOIs(JSONObject obj){
		// A JSONException outside the city suggestion block stops this parse, so fields and bus
		// entries after that point stay unset.
		try {
		// The suggestion list is replaced only when the array is nonempty, so an empty array
		// leaves an earlier value in place.
		if (obj.has("suggestion")){
				JSONArray array =
					obj.getJSONArray("suggestion");
				if (array!=null&&array.length()>0) {
					int length = array.length();
					mWordSuggest = new String[length];
					for (int i = 0; i < length; i++) {
						mWordSuggest[i] = array.getString(i);
					}
				}
			}
			// A JSONException while reading city suggestions is caught here, so parsing moves on
			// to bounds and keeps any entries already added.
			if (obj.has("citysuggestion"))
				try {
					JSONArray array = obj.getJSONArray("citysuggestion");
					if (array.length() > 0) {
						mCitySuggestion = new ArrayList<CitySuggestion>(); 
						for (int i = 0; i < array.length(); i++) {
							JSONObject jo = array.getJSONObject(i);
							CitySuggestion citySuggestion = new CitySuggestion();
							if (jo.has("name"))
								citySuggestion.name =
									jo.getString("name");
							if (jo.has("ename"))
								citySuggestion.ename =
									jo.getString("ename");
							if (jo.has("adcode"))
								citySuggestion.adcode =jo.getString("adcode");
							if (jo.has("citycode"))
								citySuggestion.citycode =
									jo.getString("citycode");
							if (jo.has("resultnum"))
								citySuggestion.resultnum =
									Integer.parseInt(jo.getString("resultnum"));
							mCitySuggestion.add(citySuggestion);
						}
						// Returning here skips bounds, totals, POIs and bus lines whenever at
						// least one city suggestion is present.
						return;
						} 
					}catch (JSONException e) {
				}
			if (obj.has("bounds")) {
				String bounds = obj.getString("bounds");
				if (bounds != null) {
					// bounds must split into exactly four parts, x1;y1;x2;y2, or the bounds stay
					// as they were.
					String[] bis = bounds.split(";");
					if (bis != null && bis.length == 4) {
						mBx1 = Integer.parseInt(bis[0]);
						mBy1 = Integer.parseInt(bis[1]);
						mBx2 = Integer.parseInt(bis[2]);
						mBy2 = Integer.parseInt(bis[3]);
						// The swaps order each axis, so "10;40;30;20" ends as mBx1 10, mBx2 30,
						// mBy1 20 and mBy2 40.
						if (mBx1 > mBx2) {
							int temp = mBx1;
							mBx1 = mBx2;
							mBx2 = temp;
						}
						if (mBy1 > mBy2) {
							int temp = mBy1;
							mBy1 = mBy2;
							mBy2 = temp;
						}
					}
				}
			}
			if(obj.has("totalcount"))
				mPoiTotalSize = obj.getInt("totalcount");
			// This is a ceiling division by 10: a total of 25 gives (25 + 9) / 10 = 3 pages, 10
			// gives 1 and 0 gives 0.
			mPoiPage = (mPoiTotalSize + SHOW_NUM_ONCE - 1) / SHOW_NUM_ONCE; 

			if(obj.has("buslinecitycode"))
				mBusCode = obj.getString("buslinecitycode");
			if(obj.has("middlepoint"))
				mMiddlePoint = obj.getInt("middlepoint");
			JSONArray pois=null;
			try {
				// A poi value that is not an array is caught here and treated as having no POIs.
				pois = obj.has("poi")? obj.getJSONArray("poi"):null;
			} catch (JSONException e) {
			}
			if (pois != null) {
				int poiSize = pois.length();
				mPoiCurSize = poiSize;
				mPoiResults = new POI[poiSize];
				for (int i = 0; i < poiSize; i++) {
					JSONObject poiObj=pois.getJSONObject(i);
					mPoiResults[i] = POIParseHelper.parseAPPoiFromJson(poiObj,mMiddlePoint);
				}
			} 
			if (obj.has("buslinesize"))
				mBusTotalSize = obj.getInt("buslinesize");
			// Bus lines are read only when buslinesize is nonzero. When there are bus results but
			// no POI total, mPoiPage is raised from 0 to 1 so there is still one page.
			if (mBusTotalSize!=0) {
				if(mPoiTotalSize == 0){
					mPoiPage = 1;
				}
				JSONArray busline=obj.has("busline")? obj.getJSONArray("busline"):null;
				if (busline!=null) {
					mBusSize = busline.length();
					mBusResults = new Bus[mBusSize];
					for (int i=0; i<mBusSize; i++) {
						JSONObject busObj=busline.getJSONObject(i);
						mBusResults[i] = new Bus();
						if(busObj.has("id"))	
							mBusResults[i].busID = busObj.getString("id");
						if (busObj.has("name"))
							mBusResults[i].name = busObj.getString("name");
						if (busObj.has("startname"))
							mBusResults[i].startName = busObj.getString("startname");
						if (busObj.has("endname"))
							mBusResults[i].endName = busObj.getString("endname");
						// A failing starttime or endtime resets both to 0, even if starttime was
						// already read.
						try{
							if (busObj.has("starttime"))
								mBusResults[i].start_time = busObj.getInt("starttime");
							if (busObj.has("endtime"))
								mBusResults[i].end_time = busObj.getInt("endtime");
						}catch(JSONException e)
						{
							mBusResults[i].start_time = 0;
							mBusResults[i].end_time = 0;
						}
						if (busObj.has("length"))
							mBusResults[i].length = busObj.getInt("length");
						// mCityCode ends up holding the citycode of the last bus line that has
						// one.
						if (busObj.has("citycode")){
							mCityCode = busObj.getString("citycode");
							mBusResults[i].cityCode = mCityCode;
						}	
						if (busObj.has("xs")&&busObj.has("ys")) {
							JSONArray xs=busObj.getJSONArray("xs");
							JSONArray ys=busObj.getJSONArray("ys");
						
							// The pair count comes from xs, and each index reads the same position
							// in ys.
							int coodPairSize=xs.length();
							mBusResults[i].coordX=new int[coodPairSize];
							mBusResults[i].coordY=new int[coodPairSize];
							
							for (int c=0; c<coodPairSize; c++) {
								mBusResults[i].coordX[c]=xs.getInt(c);
								mBusResults[i].coordY[c]=ys.getInt(c);
							}
						}
						
						JSONArray busStations=busObj.has("stations")? busObj.getJSONArray("stations"):null;
						if (busStations!=null) {
							int stationSize=busStations.length();
							mBusResults[i].stations=new String[stationSize];
							mBusResults[i].stationX=new int[stationSize];
							mBusResults[i].stationY=new int[stationSize];
							
							for (int s=0; s<stationSize; s++) {
								JSONObject station=busStations.getJSONObject(s);
								// While the bus city code is empty, each station's code is tried
								// in turn, so the first nonempty one is kept. Every station must
								// have code, name, x and y, or the JSONException ends the whole
								// parse.
								if(mBusResults[i].cityCode.equals(""))
									mBusResults[i].cityCode=station.getString("code");
								mBusResults[i].stations[s]=station.getString("name");
								mBusResults[i].stationX[s]=station.getInt("x");
								mBusResults[i].stationY[s]=station.getInt("y");
							}
						}
					}
				}
			}
		}catch(JSONException e){}
	}

	private void parseJsonToLocations(JSONObject obj){
		try {
			// getJSONArray throws when suggestion is missing, and the outer catch then skips
			// loctype, totalcount and the POI list.
			JSONArray array = obj.getJSONArray("suggestion");
			if(array!=null&&array.length()>0){
				int length = array.length();
				mWordSuggest = new String[length];
				for(int i=0;i<length;i++){
					mWordSuggest[i] = array.getString(i);
				}
			}
			if (obj.has("loctype"))
				isLocSelf = obj.getInt("loctype")==AssPositionSearchResponsor.LOCTYPE_SELF?true:false;				
			if(obj.has("totalcount"))
				mCityTotalSize = obj.getInt("totalcount");
			
			// The city-level list is built only for a non-self reply with a positive totalcount,
			// so a precise self location leaves mPois null.
			if(!isLocSelf() && (mCityTotalSize>0)){
			JSONArray pois = obj.getJSONArray("poi");
			if(pois != null){
				mPois = new ArrayList<POI>();
				mCityCurSize = pois.length();
				for(int i=0;i<pois.length();i++){
					POI poi = new POI();
					JSONObject o =  (JSONObject)pois.get(i);
					if(o.has("x") && o.has("y")){
						int x = o.getInt("x");
						int y = o.getInt("y");
						poi.setPoint(x,y);
					}
					if(o.has("address"))
						poi.setmAddr(o.getString("address"),true);
					if(o.has("level"))
						poi.setmLevel(o.getString("level"));
					if(o.has("name"))
						poi.setmName(o.getString("name"),true);
					if(o.has("citycode"))
						poi.setmCityCode(o.getString("citycode"));
					if(o.has("adcode"))
						poi.setmAdcode(o.getString("adcode"));
					if(o.has("type"))
						poi.setmType(o.getString("type"));
					poi.mResponseTap = false;
					mPois.add(poi);
				}
			}
			}
		} catch (Exception e) {}
	}
	
	private void parseJsonToRoute(JSONObject obj){
		try {
			String str = null;
			String arr[] = null;
			// starttip is a comma list. "a,b" gives two suggestions, while "" or ",b" has an empty
			// first item and sets mStartSuggestions to null.
			if(obj.has("starttip")){
				try{
					str = obj.getString("starttip");
					arr = str.split(",");
				}catch(Exception e){
					arr = null;
				}
				if(arr.length>0&&!TextUtils.isEmpty(arr[0])) {
					mStartSuggestions = arr;
				}else
					mStartSuggestions = null;
			}
			// endtip follows the same comma-list rule as starttip.
			if(obj.has("endtip")){
				try{
					str = obj.getString("endtip");
					arr = str.split(",");
				}catch(Exception e){
					arr = null;
				}
				if(arr.length>0&&!TextUtils.isEmpty(arr[0])) {
					mEndSuggestions = arr;
				}else
					mEndSuggestions = null;
			}
			if(obj.has("startoriginalkey")){
				str = obj.getString("startoriginalkey");
				mStartOld = str;
			}
			if(obj.has("endoriginalkey")){
				str = obj.getString("endoriginalkey");
				mEndOld = str;
			}
			// starttype and endtype keep ROUTE_POS_POI (0) unless the reply sends them.
			if(obj.has("starttype")){
				mStartTypeForRoute = obj.getInt("starttype");
			}
			if(obj.has("endtype")){
				mEndTypeForRoute = obj.getInt("endtype");
			}
			
			// Start POIs also read tel, unlike the city-level list. An element that is not an
			// object throws ClassCastException, which the outer catch ends the parse on.
			if(obj.has("startpoi")){
				JSONArray pois = obj.getJSONArray("startpoi");
				if(pois != null){
					mStartPois = new ArrayList<POI>();
					for(int i=0;i<pois.length();i++){
						POI poi = new POI();
						JSONObject o =  (JSONObject)pois.get(i);
						if(o.has("x") && o.has("y")){
							int x = o.getInt("x");
							int y = o.getInt("y");
							poi.setPoint(x,y);
						}
						if(o.has("address"))
							poi.setmAddr(o.getString("address"),true);
						if(o.has("name"))
							poi.setmName(o.getString("name"),true);
						if(o.has("citycode"))
							poi.setmCityCode(o.getString("citycode"));
						if(o.has("adcode"))
							poi.setmAdcode(o.getString("adcode"));
						if(o.has("tel"))
							poi.setmPhone(o.getString("tel"),true);
						if(o.has("type"))
							poi.setmType(o.getString("type"));
						poi.mResponseTap = false;
						mStartPois.add(poi);
					}
				}
			}
			// The end point is parsed the same way as the start point, and an empty array yields
			// an empty list that getEndPOIs reports as null.
			if(obj.has("endpoi")){
				JSONArray pois = obj.getJSONArray("endpoi");
				if(pois != null){
					mEndPois = new ArrayList<POI>();
					for(int i=0;i<pois.length();i++){
						POI poi = new POI();
						JSONObject o =  (JSONObject)pois.get(i);
						if(o.has("x") && o.has("y")){
							int x = o.getInt("x");
							int y = o.getInt("y");
							poi.setPoint(x,y);
						}
						if(o.has("address"))
							poi.setmAddr(o.getString("address"),true);
						if(o.has("name"))
							poi.setmName(o.getString("name"),true);
						if(o.has("citycode"))
							poi.setmCityCode(o.getString("citycode"));
						if(o.has("adcode"))
							poi.setmAdcode(o.getString("adcode"));
						if(o.has("tel"))
							poi.setmPhone(o.getString("tel"),true);
						if(o.has("type"))
							poi.setmType(o.getString("type"));
						poi.mResponseTap = false;
						mEndPois.add(poi);
					}
				}
			}
		} catch (Exception e) {}
	}

	public Bus[] getBusResults() {
		return mBusResults;
	}

	public int getBusSize() {
		return mBusSize;
	}
	
	public int getBusTotalSize() {
		return mBusTotalSize;
	}
	
	public String getCityCode() {
		return mCityCode;
	}

	public POI[] getPoiResults() {
		return mPoiResults;
	}

	public String[] getWordSuggest() {
		return mWordSuggest;
	}

	public int getPoiPage() {
		return mPoiPage;
	}

	public int getPoiTotalSize() {
		return mPoiTotalSize;
	}
	
	/**
	 * These setters replace parsed values directly, and none of them updates the related counts or
	 * page number.
	 */
	public void setmPoiResults(POI[] mPoiResults) {
		this.mPoiResults = mPoiResults;
	}
	
	public void setmPoiPage(int mPoiPage) {
		this.mPoiPage = mPoiPage;
	}
	
	public void setmPoiTotalSize(int mPoiTotalSize) {
		this.mPoiTotalSize = mPoiTotalSize;
	}

	public void setmBusResults(Bus[] mBusResults) {
		this.mBusResults = mBusResults;
	}
	
	public void setmBusTotalSize(int mBusTotalSize) {
		this.mBusTotalSize = mBusTotalSize;
	}
	
	public void setmBusSize(int mBusSize) {
		this.mBusSize = mBusSize;
	}
	
	public void setmCityCode(String mCityCode) {
		this.mCityCode = mCityCode;
	}
	public Rect getmBound() {
		// Returns null unless all four bounds are nonzero, so a reply without bounds, or with any
		// coordinate exactly 0, gives no rectangle.
		return mBx1 != 0 && mBx2 != 0 && mBy1 != 0 && mBy2 != 0 ? new Rect(mBx1,
				mBy1, mBx2, mBy2) : null;
	}
	/**
	 * Holds buslinecitycode from the last POI reply, or an empty string if no reply has sent it.
	 */
	public String getmBusCode() {
		return mBusCode;
	}

}
