/*
 * Uploads a bus-line-by-id search log under type log_upload and function search_busline_by_id.
 * Unlike BusRouteCalcRequester, it exposes the post data through getPostContent, and serialize
 * returns its argument unchanged. The result is the response's status string.
 */
package com.autonavi.jalnovio.net.ap.requester.logupload;

import android.content.Context;
import android.support.annotation.NonNull;

import com.autonavi.jalnovio.net.ap.BasePostJsonResultJsonApRequester;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公交日志上传
 */
public class BusSearchByIDRequester extends BasePostJsonResultJsonApRequester<String,String> {
    String mData = null;
    public BusSearchByIDRequester(Context context, String postData) {
        super(context);
        mData = postData;
    }

    @Override
    protected String getPostContent() {
        return mData;
    }
    @Override
    protected String serialize(String s) throws IOException {
        // Returns whatever it is given, so a null argument yields null.
        return s;
    }

    @NonNull
    @Override
    public Class getResultType() {
        return String.class;
    }
    @Override
    protected String deserialize(JSONObject jsonObject,String response) throws IOException, JSONException{
        // Throws JSONException if the response lacks a status key.
        return jsonObject.getString("status");
    }

    @Override
    protected String getType(){
        return "log_upload";
    }

    @Override
    protected String getFunction(){
        return "search_busline_by_id";
    }

}
