/*
 * Requests bus lines near a point under the function "get_around_bus". It adds an optional center,
 * range and bus name to the line query parameters that the base class always sends, and decodes
 * the reply as a BusRouteBean.
 */
package com.autonavi.jalnovio.net.ap.requester.busroute;

import android.content.Context;
import android.support.annotation.NonNull;

import com.obnofen.api.maps.model.LatLng;
import com.autonavi.jalnovio.net.ap.dataentry.busroute.BusRouteBean;
import com.obdetra.jalnovio.utils.StringUtils;

import java.util.Map;

public class GetAroundBusRouteRequester extends GetBusRouteBaseRequester {


    private LatLng mMc;
    private int mRange;
    private String mBusName;

    public GetAroundBusRouteRequester(Context context, LatLng mc, int range, String busName, int resData, String cityCode, int number, int batch, int lineType) {
        super(context,resData, cityCode, number, batch, lineType);
        mMc = mc;
        mRange = range;
        mBusName = busName;
    }

    @NonNull
    @Override
    public Class getResultType() {
        return BusRouteBean.class;
    }


    @Override
    protected String getFunction() {
        return "get_around_bus";
    }

    @Override
    protected Map<String, String> getUrlParam() {
        Map<String, String> params = super.getUrlParam();
        // The center is sent longitude first, joined by a semicolon, so longitude 116.4 and
        // latitude 39.9 give "116.4;39.9". The station search joins its center with a comma
        // instead.
        if (mMc!=null){
            params.put("mc", mMc.longitude+";"+mMc.latitude);
        }

        if (mRange>0){
            ((Map) params).put("range",mRange);
        }

        // A null, empty or blank bus name is left out, so the search is not narrowed by name.
        if (!StringUtils.isBlank(mBusName)){
            params.put("busName",mBusName);
        }
        return params;
    }
}
