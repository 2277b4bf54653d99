/*
 * Base for the bus route and station requesters, which fixes the request type to "bus_route" and
 * leaves function name, parameters and result type to subclasses.
 */
package com.autonavi.jalnovio.net.ap.requester.busroute;

import android.content.Context;

import com.autonavi.jalnovio.net.ap.BaseJsonResultApGetRequester;

public abstract class BaseBusRouteRequester<TInput> extends BaseJsonResultApGetRequester<TInput> {
    public BaseBusRouteRequester(Context context) {
        super(context);
    }


    @Override
    protected String getType() {
        return "bus_route";
    }
}
