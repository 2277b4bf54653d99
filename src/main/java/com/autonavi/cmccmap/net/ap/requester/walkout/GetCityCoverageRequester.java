/*
 * Requests city coverage layers from the walkout "getCityImage" function, optionally sending the
 * map center through getGeoSecretParam as maplng and maplat. The response is parsed by hand:
 * org.json pulls out the "image" array and Jackson binds each element, giving one DynamicLayerInfo
 * per array entry in the same order.
 */
package com.autonavi.cmccmap.net.ap.requester.walkout;

import android.content.Context;
import android.support.annotation.NonNull;

import com.autonavi.jalnovio.net.ap.dataentry.walkout.DynamicLayerInfo;
import com.autonavi.minimap.map.CDPoint;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCityCoverageRequester extends BaseWalkOutRequester<DynamicLayerInfo[]>{

    /**
     * Null means no map center parameters are sent.
     */
    CDPoint mMapCenter = null;

    public GetCityCoverageRequester(Context context, CDPoint mapCenter) {
        super(context);
        mMapCenter = mapCenter;
    }

    @NonNull
    @Override
    public Class<DynamicLayerInfo[]> getResultType() {
        return DynamicLayerInfo[].class ;
    }

    @Override
    protected DynamicLayerInfo[] deserializeResult(String responseJson) throws IOException, JSONException {
        // Throws JSONException if the body is not an object or lacks an "image" array. For
        // {"image":[{..},{..}]} the result has length 2, and an empty array gives a zero-length
        // result.
        JSONObject object = new JSONObject(responseJson);
        JSONArray jsonArray = object.getJSONArray("image");
        int len = jsonArray.length();
        DynamicLayerInfo[] layerInfos = new DynamicLayerInfo[len];
        ObjectMapper mapper = new ObjectMapper();
        for(int i = 0; i < len; i++){
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            // Each element is turned back into a string so Jackson can bind it. A binding failure
            // throws IOException and discards the whole array.
            layerInfos[i] = mapper.readValue(jsonObject.toString(),DynamicLayerInfo.class);
        }

        return layerInfos;
    }

    @Override
    protected Map<String, String> getUrlParam() {
        // Adds to the map returned by the base class, so that map must be mutable. The two
        // coordinate keys are added together or not at all.
        Map<String,String> parmas =  super.getUrlParam();

        if(null != mMapCenter){
            parmas.put("maplng", getGeoSecretParam(mMapCenter.x));
            parmas.put("maplat", getGeoSecretParam(mMapCenter.y));
        }
        return parmas;
    }

    @Override
    protected String getFunction() {
        return "getCityImage";
    }
}
