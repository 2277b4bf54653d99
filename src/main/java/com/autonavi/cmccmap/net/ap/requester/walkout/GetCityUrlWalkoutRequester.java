/*
 * Asks the walkout "getCityUrl" function for URLs of the requested types, optionally qualified by
 * map center and user location. It returns the whole response as a JSONObject without picking out
 * any key.
 */
package com.autonavi.cmccmap.net.ap.requester.walkout;

import android.content.Context;
import android.support.annotation.NonNull;

import com.autonavi.minimap.map.CDPoint;
import com.obdetra.jalnovio.utils.StringUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCityUrlWalkoutRequester extends BaseWalkOutRequester<JSONObject>{

    /**
     * Each of the three inputs may be null; a null one simply omits its parameters.
     */
    String[] mUrlTypes = null;
    CDPoint mMapCenter = null;
    CDPoint mLocPoint = null;

    public GetCityUrlWalkoutRequester(Context context, CDPoint mapCenter, CDPoint locPoint, String[] urlTypes) {
        super(context);

        this.mUrlTypes = urlTypes;
        mMapCenter = mapCenter;
        mLocPoint = locPoint;

    }



    @NonNull
    @Override
    public Class<JSONObject> getResultType() {
        return JSONObject.class;
    }

    @Override
    protected String getFunction() {
        return "getCityUrl";
    }


    @Override
    protected Map<String, String> getUrlParam() {
        // Starts from an empty map instead of super.getUrlParam(), so any parameters the base
        // class would add are not included here.
        Map<String, String> params = new HashMap<String, String>();

        if(null != mUrlTypes){
            // For {"a","b"} the parameter value is the array joined with "," as the separator.
            params.put("urltype", StringUtils.joinArray(mUrlTypes, ","));
        }

        if(null != mMapCenter){
            params.put("maplng", getGeoSecretParam(mMapCenter.x));
            params.put("maplat", getGeoSecretParam(mMapCenter.y));
        }

        // The location goes under loclng and loclat, separate from the map center's maplng and
        // maplat, and each coordinate passes through getGeoSecretParam like the center's.
        if(null != mLocPoint){
            params.put("loclng", getGeoSecretParam(mLocPoint.x));
            params.put("loclat", getGeoSecretParam(mLocPoint.y));
        }

        return params;
    }

    @Override
    protected JSONObject deserializeResult(String responseJson) throws IOException, JSONException {
        return new JSONObject(responseJson);
    }




}
