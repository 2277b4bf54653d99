/*
 * Looks up bus lines by line name under the function "get_bus_by_busname". It adds "busName" to
 * the shared line parameters, and the base class parses the reply into a BusRouteBean.
 */
package com.autonavi.jalnovio.net.ap.requester.busroute;

import android.content.Context;

import java.util.Map;

public class GetBusRouteByLineNameRequester extends GetBusRouteBaseRequester {

    String mBusName;

    public GetBusRouteByLineNameRequester(Context context,String busName,
                                          int resData, String cityCode, int number, int batch, int lineType) {
        super(context,resData, cityCode, number, batch, lineType);
        mBusName = busName;
    }

    @Override
    protected Map<String, String> getUrlParam() {
        Map<String, String> params = super.getUrlParam();
        // The name is added as given, unlike the around search, which leaves out a blank name.
        params.put("busName", mBusName);
        return params;
    }

    @Override
    protected String getFunction() {
        return "get_bus_by_busname";
    }

}
