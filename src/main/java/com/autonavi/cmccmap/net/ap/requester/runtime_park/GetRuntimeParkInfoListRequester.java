/*
 * Asks for details of several parks at once through function "get_park_detail_list". It extends
 * the URL parameters of the parent with the city name, the joined park IDs and flag "1".
 */
package com.autonavi.cmccmap.net.ap.requester.runtime_park;

import android.content.Context;

import com.obdetra.jalnovio.utils.StringUtils;

import java.util.Map;

public class GetRuntimeParkInfoListRequester extends RuntimeParkRequester {
    String[] pkIDList = null;
    String cityName = null;

    public GetRuntimeParkInfoListRequester(Context context, String[] pkIDList, String cityName) {
        super(context);
        this.pkIDList = pkIDList;
        this.cityName = cityName;
    }

    @Override
    protected Map<String, String> getUrlParam() {
        // Adds to the map the parent returns. A null city is sent as an empty string, but a null
        // ID array leaves "parkidlist" out entirely.
        Map<String, String> map = super.getUrlParam();
        map.put("cityname", cityName == null ? "" : cityName);
        if (pkIDList != null) {
            map.put("parkidlist", StringUtils.joinArray(pkIDList, ","));
        }
        map.put("flag", "1");
        return map;
    }

    @Override
    protected String getFunction() {
        return "get_park_detail_list";
    }
}
