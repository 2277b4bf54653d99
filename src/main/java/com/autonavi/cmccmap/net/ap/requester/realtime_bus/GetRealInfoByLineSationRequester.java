/*
 * Real-time bus request for get_realinfo_by_line_station. It sends the caller's URL parameters and
 * returns the reply's result array.
 */
package com.autonavi.cmccmap.net.ap.requester.realtime_bus;

import android.content.Context;

import java.util.Map;

public class GetRealInfoByLineSationRequester extends RealTimeBusRequester {

    public GetRealInfoByLineSationRequester(Context context, Map<String, String> urlParams) {
        super(context, urlParams);
    }

    @Override
    protected String getFunction() {
        return "get_realinfo_by_line_station";
    }
}
