/*
 * Parses a bus line search reply whose querytype decides its shape: 1 carries a list of stop POIs,
 * and 2 carries full bus lines with their shape points and stops. Paging fields are read first,
 * and the page count is derived from ten items per page. Any JSONException ends the parse quietly,
 * so fields already set keep their values and arrays may be only partly filled.
 */
package com.autonavi.minimap.protocol.ass;

import com.autonavi.minimap.data.Bus;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.protocol.ASSResponsor;
import com.obdetra.jalnovio.utils.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssBuslineSearchResponsor extends ASSResponsor {
	private static final long serialVersionUID = 3249666005760918453L;
	
	/**
	 * Items per page, used only to derive mTotalPage from totalcount.
	 */
	private final int SHOW_NUM_ONCE = 10;
	private int mTotalPage = 1;
	private int mCurrentPage=1;
	private Bus mResults[] = null;
	private POI mBusstation[] = null;
	private int mTotalSize = 0;
	private int mQueryType =1;
	
	@Override
	public void setError(int resultCode, String desc) {
		this.resultCode = resultCode;
		this.resultDesc = getErrorDesc();
	}
	
	@Override
	public String getErrorDesc() {
		switch(resultCode){
		// Only code 2 gets its own line-not-found message; other codes use the parent's text.
		case 2:
			resultDesc = "该线路不存在" ;
			break;
		default:
			resultDesc = super.getErrorDesc();
			break;
		}
		
		return resultDesc;
	}
	
	public Bus[] getResults(){
		return mResults;
	}
	
	public POI[] getBusstation(){
		return mBusstation;
	}
	
	/**
	 * Returns the total page count, not the current page; getCurrentPage gives the current page.
	 */
	public int getPage() {
		return mTotalPage;
	}
	
	public int getTotalSize() {
		return mTotalSize;
	}
	
	public int getQueryType(){
		return mQueryType;
	}
	
	@Override
	public void parseData(JSONObject j) {
		//增加容错处理：
		try {
			mQueryType = j.getInt("querytype");
			mTotalSize = j.getInt("totalcount");
			mCurrentPage = j.getInt("page");
			// Ceiling division: totalcount 25 gives (25 + 9) / 10 = 3 pages, and 0 gives 0 pages.
			mTotalPage = (mTotalSize + SHOW_NUM_ONCE - 1) / SHOW_NUM_ONCE;
			if(mQueryType == 1){
				//公交站列表
				JSONArray ar = null;
				try {
					// A missing pois array is tolerated here and leaves mBusstation unchanged.
					ar = j.getJSONArray("pois");
				} catch (JSONException e) {
				}
				if (ar!=null) {
					int size = ar.length();
					mBusstation = new POI[size];
					for (int i = 0; i < size; i++) {
						mBusstation[i] = new POI();
						JSONObject jo = ar.getJSONObject(i);
						if (jo.has("id")) {
							mBusstation[i].mId = jo.getString("id");
						}
						if (jo.has("name")) {
							mBusstation[i].setmName(jo.getString("name"), true);
						}
						if (jo.has("address")) {
							mBusstation[i].setmAddr(jo.getString("address"), true);
						}

						if (jo.has("x") && jo.has("y")) {
							mBusstation[i].setPoint( jo.getInt("x"), jo.getInt("y"));
						}
						// Each stop POI is marked to respond to taps, whatever the reply holds.
						mBusstation[i].mResponseTap = true;
						if (jo.has("citycode")) {
							mBusstation[i].mCityCode = jo.getString("citycode");
						}
					}
				}
			}else if(mQueryType == 2){
				//搜索出公交线路详情
				if(mTotalSize != 0){
					JSONArray ar = j.getJSONArray("busline");
					if (ar!=null) {
						int size = ar.length();
						mResults = new Bus[size];
						for (int i = 0; i < size; i++) {
							JSONObject jObject = ar.getJSONObject(i);
							mResults[i] = new Bus();
							if (jObject.has("name")) 
								mResults[i].name = jObject.getString("name");
							if (jObject.has("startname")) 
								mResults[i].startName = jObject.getString("startname");
							if (jObject.has("citycode")) 
								mResults[i].cityCode = jObject.getString("citycode");
							if (jObject.has("endname")) 
								mResults[i].endName = jObject.getString("endname");
							
							// A bad start or end time resets both times to 0 instead of ending the
							// whole parse.
							try {
								if (jObject.has("starttime")) 
									mResults[i].start_time = jObject.getInt("starttime");
								if (jObject.has("endtime")) 
									mResults[i].end_time = jObject.getInt("endtime");
							} catch (JSONException e) {
								mResults[i].start_time = 0;
								mResults[i].end_time = 0;
							}
							
							mResults[i].length = jObject.getInt("length");
							JSONArray xs_ar = jObject.getJSONArray("xs");
							JSONArray ys_ar = jObject.getJSONArray("ys");
							int xs_size = xs_ar.length();
							// The point count comes from xs, so ys must have at least as many
							// entries, or getInt throws and the parse stops.
							int points = xs_size;
							mResults[i].coordX = new int[points];
							mResults[i].coordY = new int[points];
							for (int k = 0; k < points; k++) {
								mResults[i].coordX[k] = xs_ar.getInt(k);
								mResults[i].coordY[k] = ys_ar.getInt(k);
							}
							
							JSONArray st_ar = jObject.getJSONArray("stations");
							
							if (st_ar!=null) {
								int st_size = st_ar.length();
								mResults[i].stations = new String[st_size];
								mResults[i].stationX = new int[st_size];
								mResults[i].stationY = new int[st_size];
								for (int k = 0; k < st_size; k++) {
									JSONObject jo = st_ar.getJSONObject(k);
									// An empty city code is filled from the stops in order. A stop
									// without a code key keeps it empty, so the next stop is
									// tried, and once one supplies a non-empty code the rest are
									// not consulted.
									if(mResults[i].cityCode.equals(""))
										mResults[i].cityCode = jo.has("code") ? jo.getString("code") : "";
									mResults[i].stations[k] = StringUtils.getStringOrEmpty(jo, "name");
									mResults[i].stationX[k] = jo.has("x") ? jo.getInt("x") : 0;
									mResults[i].stationY[k] = jo.has("y") ? jo.getInt("y") : 0;	
								}
							}
						}
					}
				}
			}
		} catch (JSONException e){
		}
	}

	public int getCurrentPage() {
		return mCurrentPage;
	}
}
