/*
 * Searches stations by name under the function "get_station_by_stationname". It adds the name,
 * line type and exact-match flag to the station base parameters.
 */
package com.autonavi.jalnovio.net.ap.requester.busroute;

import android.content.Context;

import com.obdetra.jalnovio.utils.StringUtils;

import java.util.Map;

public class GetStationByNameRequester extends GetBusStationBaseRequester {
    String mStationName = "";
    int mLineType = 0;
    boolean mExact = false;

    public GetStationByNameRequester(Context context, String stationName,int lineType,boolean isExact,
                                     int inputData,String description, int number, int batch ) {
        // The description argument becomes the base class's city code, and batch is passed through
        // as the batch.
        super(context,inputData, description, number, batch);
        mStationName = stationName;
        mLineType = lineType;
        mExact = isExact;
    }

    @Override
    protected String getFunction() {
        return "get_station_by_stationname";
    }

    @Override
    protected Map<String, String> getUrlParam() {
        Map<String, String> params = super.getUrlParam();
        // A blank name is left out, while line type and the exact-match flag are always sent.
        if (!StringUtils.isBlank(mStationName)){
            params.put("stationName",mStationName);
        }
        params.put("lineType",mLineType+"");
        // The flag is sent as "1" for exact and "0" otherwise.
        params.put("isExact",mExact?"1":"0");
        return params;
    }

}
