/*
 * Requests stations near a point under the function "get_around_station". The center, range,
 * station name and station kind are each sent only when set, on top of the station parameters that
 * the base class adds.
 */
package com.autonavi.jalnovio.net.ap.requester.busroute;

import android.content.Context;

import com.obnofen.api.maps.model.LatLng;
import com.obdetra.jalnovio.utils.StringUtils;

import java.util.Map;

public class GetAroundStationRequester extends GetBusStationBaseRequester {
    int mRange;
    LatLng mMc;
    String mStationName;
    /**
     * Stays 0 unless setStype is called, and 0 keeps the "stype" parameter out of the request.
     */
    int mStype;

    public GetAroundStationRequester(Context context,String stationName, LatLng baseLatLng, int range,
                                    int inputData, String description, int number, int pageNum) {
        // The description argument becomes the base class's city code, and pageNum becomes its
        // batch.
        super(context, inputData, description, number, pageNum);
        mRange = range;
        mMc = baseLatLng;
        mStationName = stationName;
    }

    /** 1 只查公交站，2 只查地铁站，0 不限 */
    public void setStype(int stype) {
        mStype = stype;
    }

    @Override
    protected String getFunction() {
        return "get_around_station";
    }

    @Override
    protected Map<String, String> getUrlParam() {
        Map<String, String> params = super.getUrlParam();
        if (mMc!=null){
            // The center is sent as "longitude,latitude", so 116.4 and 39.9 give "116.4,39.9".
            params.put("mc", mMc.longitude + "," + mMc.latitude);
        }

        // A range of zero or below is left out rather than sent.
        if(mRange>0){
            params.put("range", mRange + "");
        }

        if (!StringUtils.isBlank(mStationName)){
            params.put("stationName",mStationName);
        }

        // Only positive values are sent, so 1 or 2 narrows the search and 0 sends nothing.
        if (mStype > 0) {
            params.put("stype", mStype + "");
        }

        return params;
    }

}
