/*
 * Fetches visitor numbers for a scenic spot as one HotScenicBean through function "touristnumber".
 * All URL parameters are built once in the constructor, and getUrlParam returns that same map on
 * every call.
 */
package com.autonavi.cmccmap.net.ap.requester.scenic_area;

import android.content.Context;
import android.support.annotation.NonNull;

import com.autonavi.jalnovio.ui.bean.HotScenicBean;

import java.util.HashMap;
import java.util.Map;

/**
 * 景点人流信息请求
 */

public class GetHotScenicInfoRequester extends BaseHotScenicRequester<HotScenicBean>{

    Map<String,String> mUrlParams;

    public GetHotScenicInfoRequester(Context context, String poiId, boolean isScenicAreaShow, boolean isScenicPointShow) {
        super(context);

        // The two flags are sent as the text "true" or "false". poiId is stored as it is, so a
        // null ID becomes a null value in the map.
        mUrlParams = new HashMap<>();
        mUrlParams.put("poiid", poiId);
        mUrlParams.put("isscenicareashow", isScenicAreaShow?"true":"false");
        mUrlParams.put("isscenicpointshow", isScenicPointShow?"true":"false");

    }

    @NonNull
    @Override
    public Class<HotScenicBean> getResultType() {
        return HotScenicBean.class;
    }

    @Override
    protected Map<String, String> getUrlParam() {
        return mUrlParams;
    }

    @Override
    protected String getFunction() {
        return "touristnumber";
    }
}
