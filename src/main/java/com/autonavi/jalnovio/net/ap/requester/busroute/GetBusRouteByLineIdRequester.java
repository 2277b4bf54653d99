/*
 * Looks up bus lines by line ID under the function "get_bus_by_lineid". It adds "lineId" to the
 * shared line parameters and parses the reply as a BusRouteBean in the base class.
 */
package com.autonavi.jalnovio.net.ap.requester.busroute;

import android.content.Context;

import java.util.Map;

public class GetBusRouteByLineIdRequester extends GetBusRouteBaseRequester {

    String mLineId;

    public GetBusRouteByLineIdRequester(Context context, String lineId,
                                        int resData, String cityCode, int number, int batch, int lineType) {
        super(context,resData,cityCode, number, batch, lineType);
        mLineId = lineId;
    }

    @Override
    protected Map<String, String> getUrlParam() {
        Map<String, String> params = super.getUrlParam();
        // The line ID is added without any null or blank check.
        params.put("lineId", mLineId);
        return params;
    }



    @Override
    protected String getFunction() {
        return "get_bus_by_lineid";
    }

}
