/*
 * Requests nearby buses and stations through the base bus-route requester, naming the remote
 * function to call and taking the raw result as a String.
 */
package com.autonavi.jalnovio.net.ap.requester.busroute;

import android.content.Context;
import android.support.annotation.NonNull;

public class GetAroundBusAndStationRequester extends BaseBusRouteRequester<String> {
    public GetAroundBusAndStationRequester(Context appContext){
        super(appContext);
    }

    @NonNull
    @Override
    public Class<String> getResultType(){
        return String.class;
    }

    @Override
    protected String getFunction() {
        return "get_around_bus_and_station";
    }
}
