/*
 * Uploads a bus line keyword search log under type log_upload and function
 * search_busline_by_keywords. It sends the post data from construction and returns the response's
 * status string.
 */
package com.autonavi.jalnovio.net.ap.requester.logupload;

import android.content.Context;
import android.support.annotation.NonNull;

import com.autonavi.jalnovio.net.ap.BaseJsonResultApRequester;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公交日志上传
 */
public class BusSearchByKeyWordsRequester extends BaseJsonResultApRequester<String,String> {
    String mData = null;
    public BusSearchByKeyWordsRequester(Context context, String postData) {
        super(context);
        mData = postData;
    }

    @Override
    protected String serialize(String s) throws IOException {
        // The argument is ignored, and the returned text is always the post data captured at
        // construction.
        return mData;
    }

    @NonNull
    @Override
    public Class getResultType() {
        return String.class;
    }

    @Override
    protected String deserialize(JSONObject jsonObject,String response) throws IOException, JSONException{
        // A response without status makes getString throw JSONException.
        return jsonObject.getString("status");
    }

    @Override
    protected String getType(){
        return "log_upload";
    }

    @Override
    protected String getFunction(){
        return "search_busline_by_keywords";
    }

}
