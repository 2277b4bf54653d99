/*
 * Asks for one park's details through function "get_park_detail". It builds a fresh parameter map
 * of park ID, city name and flag "1", rather than extending the parent's parameters.
 */
package com.autonavi.cmccmap.net.ap.requester.runtime_park;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class GetRuntimeParkInfoRequester extends RuntimeParkRequester {
    private String pkID;

    private String cityName;

    public GetRuntimeParkInfoRequester(Context context,String pkID, String cityName) {
        super(context);
        this.pkID = pkID;
        this.cityName = cityName;
    }


    @Override
    protected Map<String, String> getUrlParam() {
        // A new map per call. Null IDs or cities are sent as empty strings, so every key is always
        // present.
        Map<String, String> map = new HashMap<>();
        map.put("parkid", pkID == null ? "" : pkID);
        map.put("cityname", cityName == null ? "" : cityName);
        map.put("flag", "1");
        return map;
    }

    @Override
    protected String getFunction() {
        return "get_park_detail";
    }


}
