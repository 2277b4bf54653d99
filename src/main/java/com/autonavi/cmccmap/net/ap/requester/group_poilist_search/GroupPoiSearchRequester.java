/*
 * Runs a keyword POI search through the location_search type, by default as smart_search, and
 * turns the reply into a GroupPoiResultBean. The constructor captures every query parameter,
 * serialize writes them into one JSON body, and deserialize walks the reply's result object.
 * Parsing stops early at the first non-empty word suggestion list or city suggestion list.
 * Otherwise it fills paging counts, the POI array and, when a bus line count is reported, an array
 * of Bus lines with projected shape and station coordinates. setRequesterFunction can switch the
 * function name that getFunction reports.
 */
package com.autonavi.cmccmap.net.ap.requester.group_poilist_search;

import android.content.Context;

import com.obnofen.api.maps.model.LatLng;
import com.autonavi.jalnovio.config.ApBaseV2Config;
import com.autonavi.jalnovio.login.LoginManager;
import com.autonavi.cmccmap.net.ap.HttpTaskAp;
import com.autonavi.jalnovio.net.ap.dataentry.group_poilist_search.GroupPoiResultBean;
import com.autonavi.cmccmap.userinfo.UserInfoManager;
import com.autonavi.minimap.GpsController;
import com.autonavi.minimap.data.Bus;
import com.autonavi.minimap.data.CitySuggestion;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.data.util.POIParseHelper;
import com.autonavi.minimap.map.GeoPoint;
import com.autonavi.navi.tools.NaviUtilTools;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupPoiSearchRequester extends  HttpTaskAp<Void, GroupPoiResultBean>  {
    /**
     * Defaults to an empty string, but the constructor always overwrites it with the keyword
     * argument.
     */
    private String mKeyword = "";
    /**
     * mGeoObj and mGeoL are optional; when either is null its geoobj or geol key is left out of
     * the body.
     */
    private LatLng mGeoObj;
    private LatLng mGeoL;
    private String mCustom;
    private String mCitycode;
    private String mAdcode;
    /**
     * Function name returned by getFunction; it starts as smart_search and only
     * setRequesterFunction replaces it.
     */
    private String mFunction = "smart_search";
    private String mCustom_and;
    private int mSort ;
    private int mPage;
    private int mPageNum;
    private boolean mCitysuggestion;
    private int mRange;

    /**
     * citysuggestion is a Boolean that is unboxed into mCitysuggestion, so it must not be null.
     * curPage and pageNum are sent as page and pageNum, and sort is sent as sort_fields.
     */
    public GroupPoiSearchRequester(Context context, String keyword, LatLng geoObj, LatLng geoL, String custom, String cityCode,
            String adcode, String custom_and, int curPage, int pageNum, Boolean citysuggestion, int sort, int range) {
        super(context, ApBaseV2Config.getInstance().getConfig(), UserInfoManager.instance().getUserInfo(), LoginManager.instance().getRequestInfo());
        this.mKeyword = keyword;
        this.mGeoObj = geoObj;
        this.mGeoL = geoL;
        this.mCustom = custom;
        this.mCitycode = cityCode;
        this.mAdcode = adcode;
        this.mCustom_and = custom_and;
        this.mPage = curPage;
        this.mPageNum = pageNum;
        this.mCitysuggestion = citysuggestion;
        this.mSort = sort;
        this.mRange = range;
    }

    @Override
    protected String serialize(Void t) throws IOException {
        String postContent = "";
        JSONObject post = new JSONObject();
        try {
            // org.json drops a key whose value is null, so a null keyword, custom, custom_and,
            // citycode or adcode is simply absent from the body.
            post.put("keyword", mKeyword);
            if (mGeoL != null) {
                // Coordinates are sent longitude first, joined by a semicolon: a point at latitude
                // 39.9 and longitude 116.4 becomes "116.4;39.9".
                post.put("geol", mGeoL.longitude + ";" + mGeoL.latitude);
            }
            if (mGeoObj != null) {
                post.put("geoobj", mGeoObj.longitude + ";" + mGeoObj.latitude);
            }
            post.put("custom", mCustom);
            post.put("custom_and", mCustom_and);
            // Numbers and the flag are sent as strings: page 2 becomes "2", and citysuggestion
            // becomes "true" or "false".
            post.put("page", mPage +"");
            post.put("pageNum", mPageNum +"");
            post.put("citycode", mCitycode);
            post.put("adcode", mAdcode);
            post.put("citysuggestion", String.valueOf(mCitysuggestion));
            post.put("sort_fields", mSort +"");
            post.put("range", mRange +"");
            postContent = post.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // An empty string is returned if building the JSON fails.
        return postContent;
    }


    @Override
    protected GroupPoiResultBean deserialize(JSONObject optJSONObject, String text) throws IOException {
        // Always returns this bean and never null. With a null reply, or with no result object, it
        // comes back holding only what the status check set.
        GroupPoiResultBean result = new GroupPoiResultBean();
        if (optJSONObject != null) {
            if (optJSONObject.has("status")) {
                try {
                    // Any status other than success sets state 1, copies status_msg and returns
                    // before result is read. If status_msg is missing, the exception is caught
                    // after the state is set, so parsing carries on with state 1. Without a status
                    // key the state is left untouched.
                    if (!optJSONObject.getString("status").equals("success")) {
                        result.setState(1);
                        result.setMsg(optJSONObject.getString("status_msg"));
                        return result;
                    } else {
                        result.setState(0);
                    }
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
            }
            JSONObject pJSONObject = null;
            // A missing or non-object result leaves pJSONObject null, so nothing past the status
            // is parsed.
            if (optJSONObject.has("result")) {
                try {
                    pJSONObject = optJSONObject.getJSONObject("result");
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
            }
            if (pJSONObject != null) {
                GpsController.instance().getLatestLocation();
                // suggestion
                if (pJSONObject.has("suggestion")) {
                    // A non-empty suggestion array wins over everything else. Its strings become
                    // the word suggestions and the method returns at once, leaving the POI and bus
                    // fields unset. An element that cannot be read stays null in the array.
                    try {
                        if (pJSONObject.getJSONArray("suggestion") != null && pJSONObject.getJSONArray("suggestion").length() > 0) {
                            JSONArray pJSONArray = null;
                            try {
                                pJSONArray = pJSONObject.getJSONArray("suggestion");
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                                pJSONArray = null;
                            }
                            if (pJSONArray != null && pJSONArray.length() > 0) {
                                int iNum = pJSONArray.length();
                                String[] sArray = new String[iNum];
                                for (int i = 0; i < iNum; i++) {
                                    try {
                                        sArray[i] = pJSONArray.getString(i);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                result.setWordSuggest(sArray);
                                return result;
                            }
                        }
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }
                }
                
                // city suggestion
                if (pJSONObject.has("citysuggestion")) {
                    // Reached only when there were no word suggestions. A non-empty citysuggestion
                    // array becomes CitySuggestion entries and again ends parsing before any POI
                    // data. Each field is copied only if its key is present.
                    try {
                        if (pJSONObject.getJSONArray("citysuggestion") != null && pJSONObject.getJSONArray("citysuggestion").length() > 0) {
                            JSONArray jsonObjectArray = null;
                            try {
                                jsonObjectArray = pJSONObject.getJSONArray("citysuggestion");
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                                jsonObjectArray = null;
                            }
                            if (jsonObjectArray != null && jsonObjectArray.length() > 0) {
                                CitySuggestion[] citySuggestData = new CitySuggestion[jsonObjectArray.length()];
                                for (int i = 0; i < jsonObjectArray.length(); i++) {
                                    JSONObject jsonObject = null;
                                    try {
                                        jsonObject = jsonObjectArray.getJSONObject(i);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    CitySuggestion data = new CitySuggestion();
                                    if (jsonObject.has("name")) {
                                        try {
                                            data.name = jsonObject.getString("name");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    if (jsonObject.has("ename")) {
                                        try {
                                            data.ename = jsonObject.getString("ename");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    if (jsonObject.has("adcode")) {
                                        try {
                                            data.adcode = jsonObject.getString("adcode");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    if (jsonObject.has("citycode")) {
                                        try {
                                            data.citycode = jsonObject.getString("citycode");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    if (jsonObject.has("resultnum")) {
                                        try {
                                            // resultnum is parsed only when it is not blank. A
                                            // non-numeric value raises NumberFormatException,
                                            // which the JSONException handlers here do not catch.
                                            if(!jsonObject.getString("resultnum").trim().isEmpty())
                                                data.resultnum = Integer.parseInt(jsonObject.getString("resultnum"));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    citySuggestData[i] = data;
                                }
                                result.setCitySuggestion(citySuggestData);
                                return result;
                            }
                        }
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }
                }
                
                if (pJSONObject.has("totalcount")) {
                    try {
                        // totalcount arrives as a string and blank values are skipped; the parsed
                        // number also feeds the totalPage rule for bus lines further down.
                        if (!pJSONObject.getString("totalcount").trim().isEmpty()) { 
                            result.setPoiTotalSize(Integer.parseInt(pJSONObject.getString("totalcount")));
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }

                if (pJSONObject.has("pagesize")) {
                    try {
                        // This pagesize value is replaced by the POI array length whenever a poi
                        // array is present.
                        result.setPoiCurSize(pJSONObject.getInt("pagesize"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (pJSONObject.has("pageno")) {
                    try {
                        // pageno and pagemax are read with getInt, which also accepts numeric
                        // strings. pagemax can later be overridden by the bus-line rule.
                        result.setCurPage(pJSONObject.getInt("pageno"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (pJSONObject.has("pagemax")) {
                    try {
                        result.setTotalPage(pJSONObject.getInt("pagemax"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (pJSONObject.has("buslinecitycode")) {
                    try {
                        // Stored as a separate bus code; it is not the cityCode that individual
                        // lines set further down.
                        result.setBusCode(pJSONObject.getString("buslinecitycode"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                
                if (pJSONObject.has("inCity")) {
                    try {
                        // inCity must be parsed before the POI list, because its value is passed
                        // to POIParseHelper for every POI.
                        if(!pJSONObject.getString("inCity").trim().isEmpty())
                            result.setInCity(Integer.parseInt(pJSONObject.getString("inCity")));
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }

                // poi list
                JSONArray poiJSONArray = null;
                if (pJSONObject.has("poi")) {
                    try {
                        poiJSONArray = pJSONObject.getJSONArray("poi");
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        poiJSONArray = null;
                    }
                }
                
                if (poiJSONArray != null) {
                    int iNum = poiJSONArray.length();
                    // The array length overrides pagesize. A POI that fails to parse is left as a
                    // null slot, so poiArray keeps the reply's length and positions.
                    result.setPoiCurSize(iNum);
                    POI[] poiArray = new POI[iNum];
                    for (int i = 0; i < iNum; i++) {
                        try {
                            poiArray[i] = POIParseHelper.parseAPPoiFromJson(poiJSONArray.getJSONObject(i), result.getInCity());
                        } catch (JSONException e) {
                        }
                    }
                    result.setPoiResults(poiArray);
                }

                // bus line size
                if (pJSONObject.has("buslinesize")) {
                    try {
                        if(!pJSONObject.getString("buslinesize").trim().isEmpty())
                            result.setBusTotalSize(Integer.parseInt(pJSONObject.getString("buslinesize")));
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }

                // Bus lines are read only when buslinesize parsed to something other than 0. If
                // there are bus lines but totalcount was 0, totalPage is forced to 1 so the result
                // still has a page. For example, totalcount 0 and buslinesize 3 give totalPage 1
                // even if pagemax said 0.
                if (result.getBusTotalSize() == 0) {
                } else {
                    // 有公交，就默认totalPage至少是1；
                    if (result.getPoiTotalSize() == 0) {
                        result.setTotalPage(1);
                    }
                    // busline array
                    if (pJSONObject.has("busline")) {
                        JSONArray busJSONArray = null;
                        try {
                            busJSONArray = pJSONObject.getJSONArray("busline");
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            busJSONArray = null;
                        }
                        
                        if (busJSONArray != null) {
                            int iNum = busJSONArray.length();
                            // busSize is the length of the busline array, which may differ from
                            // buslinesize. Each Bus is stored in the array before its fields are
                            // filled.
                            result.setBusSize(iNum);
                            Bus[] busArray = new Bus[iNum];
                            for (int i = 0; i < iNum; i++) {
                                JSONObject busJSONObject = null;
                                try {
                                    busJSONObject = busJSONArray.getJSONObject(i);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                
                                Bus bus = new Bus();
                                busArray[i] = bus;
                                if (busJSONObject.has("id")) {
                                    try {
                                        bus.busID = busJSONObject.getString("id");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (busJSONObject.has("name")) {
                                    try {
                                        bus.name = busJSONObject.getString("name");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (busJSONObject.has("startname")) {
                                    try {
                                        bus.startName = busJSONObject.getString("startname");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (busJSONObject.has("endname")) {
                                    try {
                                        bus.endName = busJSONObject.getString("endname");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
    
                                try {
                                    // Times are parsed only when present and not blank. If reading
                                    // either one throws JSONException, both are reset to 0, even a
                                    // start time that was already set.
                                    if(busJSONObject.has("starttime") && !busJSONObject.getString("starttime").trim().isEmpty())
                                        bus.start_time = Integer.parseInt(busJSONObject.getString("starttime"));
                                    if(busJSONObject.has("endtime") && !busJSONObject.getString("endtime").trim().isEmpty())
                                        bus.end_time = Integer.parseInt(busJSONObject.getString("endtime"));
                                } catch (JSONException e) {
                                    bus.start_time = 0;
                                    bus.end_time = 0;
                                }
                                
                                // length is parsed only when it is not blank.
                                if (busJSONObject.has("length")) {
                                    try {
                                        if(!busJSONObject.getString("length").trim().isEmpty() && !busJSONObject.getString("length").trim().isEmpty()){
                                            bus.length = Integer.parseInt(busJSONObject.getString("length"));
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                if (busJSONObject.has("citycode")) {
                                    try {
                                        // Each line's citycode overwrites the result's city code,
                                        // so the last line carrying one wins. The line then copies
                                        // the result's value, which is an earlier line's code if
                                        // this getString failed.
                                        result.setCityCode(busJSONObject.getString("citycode"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    bus.cityCode = result.getCityCode();
                                }
                                
                                // xs and ys are parallel arrays, and the count comes from xs. If
                                // either array cannot be read, the length is 0 and the shape
                                // arrays are empty.
                                if(busJSONObject.has("xs") && busJSONObject.has("ys")){
                                    JSONArray xJson = null;
                                    JSONArray yJson = null;
                                    try {
                                        xJson = busJSONObject.getJSONArray("xs");
                                        yJson = busJSONObject.getJSONArray("ys");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        yJson = null;
                                    }
                                    int lenght = 0;
                                    if(xJson != null && yJson != null){
                                        lenght = xJson.length();
                                    }
                                    bus.coordX = new int[lenght];
                                    bus.coordY = new int[lenght];
                                    for(int j=0; j<lenght; j++){
                                        try {
                                        if(xJson.getString(j) != null && yJson.getString(j) != null) {
                                        	// Each ys entry is passed first and the matching xs
                                        	// entry second to latLongToPixels, and the returned
                                        	// point's x and y are stored. An index missing from ys
                                        	// throws JSONException, which leaves 0 in that slot.
                                        	GeoPoint point = NaviUtilTools.latLongToPixels(Double.parseDouble(yJson.getString(j)), Double.parseDouble(xJson.getString(j)));
	                                        bus.coordX[j] = point.x;
	                                        bus.coordY[j] = point.y;
                                        }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                
                                JSONArray poiPJSONALIST = null;
                                if (busJSONObject.has("stationList")) {
                                    try {
                                        poiPJSONALIST = busJSONObject.getJSONArray("stationList");
                                    } catch (JSONException e1) {
                                        e1.printStackTrace();
                                        poiPJSONALIST = null;
                                    }
                                }
                                
                                if (poiPJSONALIST != null) {
                                    int poiNum = poiPJSONALIST.length();
                                    // The station arrays are sized to stationList. A station whose
                                    // name or x/y cannot be read keeps null or 0 in its slot.
                                    bus.stations = new String[poiNum];
                                    bus.stationX = new int[poiNum];
                                    bus.stationY = new int[poiNum];
                                    JSONObject poiPJSONArrayObject = null;
                                    GeoPoint geoPoint = new GeoPoint();
                                    for (int j = 0; j < poiNum; j++) {
                                        try {
                                            poiPJSONArrayObject = poiPJSONALIST.getJSONObject(j);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            poiPJSONArrayObject = null;
                                        }
                                        // While the line's city code is empty it takes this
                                        // station's code; once a code is set, later stations do
                                        // not change it.
                                        if (bus.cityCode.equals("")) {
                                            try {
                                                bus.cityCode = poiPJSONArrayObject.getString("code");
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        try {
                                            bus.stations[j] = poiPJSONArrayObject.getString("name");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        
                                        try {
                                        	if(poiPJSONArrayObject.getString("x") != null && poiPJSONArrayObject.getString("y") != null) {
	                                        	// Uses the same order as the line shape: the
	                                        	// station's y goes in as the first argument and its
	                                        	// x as the second.
	                                        	GeoPoint point = NaviUtilTools.latLongToPixels(Double.parseDouble(poiPJSONArrayObject.getString("y")), Double.parseDouble(poiPJSONArrayObject.getString("x")));
	                                            bus.stationX[j] = point.x;
	                                            bus.stationY[j] = point.y;
                                        	}
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                            // Bus results are set only when the busline array was read. With a
                            // non-zero count but no busline key, busTotalSize is set while
                            // busResults is not.
                            result.setBusResults(busArray);
                        }
                    }
                }
            }
        }
        return result;
    }

    @Override
    protected String getType() {
        return "location_search";
    }

    @Override
    protected String getFunction() {
        // Returns smart_search unless setRequesterFunction has changed it.
        return mFunction;
    }

    /** 换用其他检索功能，如按经纬度检索 "search_poi_by_latlng" */
    public void setRequesterFunction(String function) {
        // Affects only calls to getFunction made after this; the value is stored as given, without
        // checking.
        mFunction = function;
    }
    

}
