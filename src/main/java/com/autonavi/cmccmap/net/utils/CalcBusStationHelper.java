/*
 * Builds request parameters for a bus-line search, and parses the first returned line's id and its
 * ordered stop names into a BusStation.
 */
package com.autonavi.cmccmap.net.utils;

import com.autonavi.minimap.data.BusStation;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CalcBusStationHelper {

    public static Map<String, String> buildUrlParams(String keyword, String searchRegion) {
        Map<String, String> params = new HashMap<String, String>();

        // A null keyword or region just omits busName or cityCode; the fixed values below are
        // always added.
        if (keyword != null)
            params.put("busName", keyword);
        if (searchRegion != null)
            params.put("cityCode", searchRegion);

        
        params.put("number", "5");
        
        params.put("bacth", "1");
        params.put("lineType", "0");

        params.put("resData", "1");
        return params;
    }
    
    
	public static BusStation jsonToBusPath(JSONObject json){
		BusStation busPath = new BusStation();
		try{
			JSONArray jsonarray = json.getJSONArray("list");
			// Only the first element of list is read; any JSON error, including an empty list, is
			// swallowed and the BusStation is returned as filled so far.
			JSONObject jsonr = jsonarray.getJSONObject(0);
			busPath.mBusId = jsonr.getString("line_id");

			JSONArray stationarray = jsonr.getJSONArray("stationdes");
			busPath.mBusStationName = new String[stationarray.length()];
			for (int k = 0; k < stationarray.length(); k++) {
				JSONObject tmpsation = stationarray.getJSONObject(k);
				String stationname = tmpsation.getString("name");
				busPath.mBusStationName[k] = stationname;
			}
		}catch (JSONException e) {
			
		}
		return busPath;
	}
}
