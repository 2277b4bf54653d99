/*
 * Shared base for station lookups that are decoded as BusStationBean. It adds result data, count
 * and batch to every query, and adds the city only when it is given. Subclasses supply the
 * function name and their search keys.
 */
package com.autonavi.jalnovio.net.ap.requester.busroute;

import android.content.Context;
import android.support.annotation.NonNull;

import com.autonavi.jalnovio.net.ap.dataentry.busroute.BusStationBean;
import com.obdetra.jalnovio.utils.StringUtils;

import java.util.Map;

/**
 * 公共汽车站点信息获取<br>
 */

public abstract  class GetBusStationBaseRequester extends BaseBusRouteRequester<BusStationBean> {
    private int mResData;
    private String mCityCode;
    private int mNumber;
    private int mBatch;

    public GetBusStationBaseRequester(Context context, int resData,String cityCode, int number, int batch) {
        super(context);
        mResData = resData;
        mCityCode = cityCode;
        mNumber = number;
        mBatch = batch;
    }
    @Override
    protected Map<String, String> getUrlParam() {
        Map<String, String> params = super.getUrlParam();

        // resData, number and batch are always sent, and number and batch are sent as their
        // decimal text.
        params.put("resData", mResData+"");
        // Unlike the line base class, which always sends cityCode, this leaves the city out when
        // it is null or blank.
        if (!StringUtils.isBlank(mCityCode)){
            params.put("cityCode", mCityCode+"");
        }

        params.put("number",mNumber+"");
        params.put("batch",mBatch+"");
        return params;
    }


    @NonNull
    @Override
    public Class getResultType() {
        return BusStationBean.class;
    }

}
