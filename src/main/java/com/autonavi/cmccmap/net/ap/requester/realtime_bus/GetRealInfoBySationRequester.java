/*
 * Real-time bus request for get_realinfo_by_station. Only the function name differs from the other
 * real-time bus requests.
 */
package com.autonavi.cmccmap.net.ap.requester.realtime_bus;

import android.content.Context;

import java.util.Map;

public class GetRealInfoBySationRequester extends RealTimeBusRequester {

    public GetRealInfoBySationRequester(Context context, Map<String, String> urlParams) {
        super(context, urlParams);
    }

    @Override
    protected String getFunction() {
        return "get_realinfo_by_station";
    }
}
