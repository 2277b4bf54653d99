/*
 * Fetches the svn value for real-time parking data with a GET to function "get_svninfo" under type
 * "commen". The URL parameters are whatever map the caller passed in, and the answer is read from
 * result.svn.
 */
package com.autonavi.cmccmap.net.ap.requester.runtime_park;

import android.content.Context;

import com.autonavi.jalnovio.net.ap.BaseApGetRequester;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取实时停车数据的svn信息
 */
public class GetSvnForRuntimeParkRequester extends BaseApGetRequester<String> {
    Map<String, String> mUrlParams = null;

    public GetSvnForRuntimeParkRequester(Context context, Map<String, String> urlParms) {
        super(context);
        mUrlParams = urlParms;
    }

    @Override
    protected Map<String, String> getUrlParam() {
        // Returns the constructor's map itself, so a null map or later changes by the caller reach
        // the request as they are.
        return mUrlParams;
    }

    @Override
    protected String deserialize(JSONObject jsonObject, String content)
            throws IOException, JSONException {
        String mKey = "result";// 解析result
        // Starts as an empty string and stays empty when "result" is missing, is not an object, or
        // lacks "svn". A JSONException from a non-object result is swallowed, so this method never
        // reports a missing value as an error.
        String svn = "";
        if (jsonObject.has(mKey)) {
            try {
                JSONObject resultJsonObj = jsonObject.getJSONObject(mKey);
                if (resultJsonObj.has("svn")) {
                    svn = resultJsonObj.getString("svn");
                }

            } catch (JSONException e) {
            }

        }
        return svn;
    }

    @Override
    protected String getType() {
        return "commen";
    }

    @Override
    protected String getFunction() {
        return "get_svninfo";
    }
}
