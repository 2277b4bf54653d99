/*
 * Looks up the bus lines passing a named station, under the function "get_bus_by_stationname". It
 * adds "stationName" to the shared line parameters, and the base class parses the result.
 */
package com.autonavi.jalnovio.net.ap.requester.busroute;

import android.content.Context;

import java.util.Map;

public class GetBusRouteByStationNameRequester extends GetBusRouteBaseRequester {

    private String mStation;

    public GetBusRouteByStationNameRequester(Context context, String station, int resData, String cityCode, int number, int batch, int lineType) {
        super(context, resData, cityCode, number, batch, lineType);
        mStation = station;
    }

    @Override
    protected Map<String, String> getUrlParam() {
        Map<String, String> params = super.getUrlParam();
        // The station name is added without a blank check.
        params.put("stationName",mStation);
        return params;
    }


    @Override
    protected String getFunction() {
        return "get_bus_by_stationname";
    }

}
