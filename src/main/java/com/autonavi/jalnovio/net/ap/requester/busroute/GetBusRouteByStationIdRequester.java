/*
 * Looks up the bus lines that serve given stations, under the function "get_bus_by_stationid". It
 * adds the station ID text to the shared line parameters, and the base class parses the reply as a
 * BusRouteBean.
 */
package com.autonavi.jalnovio.net.ap.requester.busroute;

import android.content.Context;

import java.util.Map;

public class GetBusRouteByStationIdRequester extends GetBusRouteBaseRequester {

    String mStationIds;

    public GetBusRouteByStationIdRequester(Context context, String stationIds,
                                            int resData, String cityCode, int number, int batch, int lineType) {
        super(context,resData,cityCode, number, batch, lineType);
        mStationIds = stationIds;
    }


    @Override
    protected Map<String, String> getUrlParam() {
        Map<String, String> params = super.getUrlParam();
        // The whole string given to the constructor is sent under the singular key "stationId"
        // with no splitting or checks.
        params.put("stationId",mStationIds);
        return params;
    }



    @Override
    protected String getFunction() {
        return "get_bus_by_stationid";
    }
}
