/*
 * Posts the user location, the map centre and an area code to function "get_html" under type
 * "commen", and reads back a list of UrlListBean. The constructor only stores the inputs.
 * getPostContent turns the two points into text, and deserialize pulls the "urlList" string out of
 * the result object before handing it to deserializeResult.
 */
package com.autonavi.cmccmap.net.ap.requester.routeplan;

import android.content.Context;
import android.support.annotation.NonNull;

import com.autonavi.jalnovio.net.ap.BasePostJsonResultJsonArrayRequester;
import com.autonavi.jalnovio.net.ap.dataentry.route_plan.RoutePlanPostContent;
import com.autonavi.jalnovio.net.ap.dataentry.route_plan.UrlListBean;
import com.autonavi.minimap.map.CDPoint;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取公交路线详情超链接
 * */
public class RoutePlanHtmlRouteRequester extends BasePostJsonResultJsonArrayRequester<RoutePlanPostContent, UrlListBean>{

    private CDPoint mLocPt;
    private CDPoint mMapCentPt;
    private String mAdcode;

    public RoutePlanHtmlRouteRequester(Context context, CDPoint locPt, CDPoint mapCentPt, String adcode) {
        super(context);

        mLocPt = locPt;
        mMapCentPt = mapCentPt;
        mAdcode = adcode;
    }

    @Override
    protected List<UrlListBean> deserialize(JSONObject jsonObject, String content) throws IOException,
            JSONException {
        // Returns null, not an empty list, when the result key or "urlList" is missing.
        // getJSONObject throws JSONException if the result value is not a JSON object.
        String mKey = getResultKey();
        if (jsonObject.has(mKey)) {
            JSONObject resultJsonObj = jsonObject.getJSONObject(mKey);// 解析result
            if (resultJsonObj.has("urlList")) {
                String jsonUrlList = resultJsonObj.getString("urlList");
                return deserializeResult(jsonUrlList);
            } else {
                return null;
            }

        } else {
            return null;
        }
    }

    @Override
    protected RoutePlanPostContent getPostContent() {
        // A null point becomes an empty string rather than being left out. A point with x 116.3
        // and y 39.9 becomes "116.3,39.9", x first.
        String locString = "";
        if (mLocPt != null) {
            locString = mLocPt.x + "," + mLocPt.y;
        }

        String mapCentString = "";
        if (mMapCentPt != null) {
            mapCentString = mMapCentPt.x + "," + mMapCentPt.y;
        }


        return new RoutePlanPostContent(locString, mapCentString, mAdcode);
    }

    @NonNull
    @Override
    public Class<UrlListBean> getResultType() {
        return UrlListBean.class;
    }

    @Override
    protected String getType() {
        return "commen";
    }

    @Override
    protected String getFunction() {
        return "get_html";
    }
}
