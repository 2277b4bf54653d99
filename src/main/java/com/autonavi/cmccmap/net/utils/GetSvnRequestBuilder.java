/*
 * Builder for GetSvnForRuntimeParkRequester that gathers a spid and a city code and hands them to
 * the requester as a parameter map.
 */
package com.autonavi.cmccmap.net.utils;

import android.content.Context;

import com.autonavi.jalnovio.net.ap.builder.BaseApRequesterBuilder;
import com.autonavi.cmccmap.net.ap.requester.runtime_park.GetSvnForRuntimeParkRequester;

import java.util.HashMap;
import java.util.Map;

public class GetSvnRequestBuilder extends BaseApRequesterBuilder<GetSvnForRuntimeParkRequester> {

    public GetSvnRequestBuilder(Context context) {
        super(context);
    }

    /**
     * 门户spid地址
     */
    private String mSpid = "";

    /**
     * 门户城市编号地址
     */
    private String mCityCode = "";

    /**
     * @param spid
     * @return
     * @see GetSvnRequestBuilder#mSpid
     */
    public GetSvnRequestBuilder setSpid(String spid) {
        this.mSpid = spid;
        return this;
    }

    /**
     * @param cityCode
     * @return
     * @see GetSvnRequestBuilder#mCityCode
     */
    public GetSvnRequestBuilder setCityCode(String cityCode) {
        this.mCityCode = cityCode;
        return this;
    }

    @Override
    public GetSvnForRuntimeParkRequester build() {
        // Both keys are always sent; unset values go out as empty strings, and a null passed to a
        // setter is put into the map as null.
        Map<String, String> params = new HashMap<String, String>();
        params.put("spid", mSpid);
        params.put("citycode", mCityCode);
        // mContext is inherited from BaseApRequesterBuilder.
        return  new GetSvnForRuntimeParkRequester(mContext, params);

    }
}
