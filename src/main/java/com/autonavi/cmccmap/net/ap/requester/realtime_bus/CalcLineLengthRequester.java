/*
 * Real-time bus request for calc_line_length. It takes the caller's URL parameters and returns the
 * reply's result array.
 */
package com.autonavi.cmccmap.net.ap.requester.realtime_bus;

import android.content.Context;

import java.util.Map;

public class CalcLineLengthRequester extends RealTimeBusRequester {

    public CalcLineLengthRequester(Context context, Map<String, String> urlParams) {
        super(context, urlParams);
    }

    @Override
    protected String getFunction() {
        return "calc_line_length";
    }
}
