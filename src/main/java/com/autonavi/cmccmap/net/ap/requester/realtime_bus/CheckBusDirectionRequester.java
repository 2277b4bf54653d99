/*
 * Real-time bus request for check_bus_direction. The caller's map supplies every query value, and
 * the result array comes back unchanged.
 */
package com.autonavi.cmccmap.net.ap.requester.realtime_bus;

import android.content.Context;

import java.util.Map;

public class CheckBusDirectionRequester extends RealTimeBusRequester {

    public CheckBusDirectionRequester(Context context, Map<String, String> urlParams) {
        super(context, urlParams);
    }

    @Override
    protected String getFunction() {
        return "check_bus_direction";
    }
}
