/*
 * Real-time bus request for get_realinfo_by_line. The caller builds the URL parameters and
 * receives the result array from the reply.
 */
package com.autonavi.cmccmap.net.ap.requester.realtime_bus;

import android.content.Context;

import java.util.Map;

/**
 * 实时公交
 */
public class GetRealInfoByLineRequester extends RealTimeBusRequester {

    public GetRealInfoByLineRequester(Context context, Map<String, String> urlParams) {
        super(context, urlParams);
    }

    @Override
    protected String getFunction() {
        return "get_realinfo_by_line";
    }
}
