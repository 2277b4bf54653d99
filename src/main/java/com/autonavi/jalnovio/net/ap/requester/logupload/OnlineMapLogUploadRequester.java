/*
 * Uploads an online map download log under type log_upload and function online_map_download.
 * serialize returns the post data captured at construction, and deserialize returns the response's
 * status string.
 */
package com.autonavi.jalnovio.net.ap.requester.logupload;

import android.content.Context;
import android.support.annotation.NonNull;

import com.autonavi.jalnovio.net.ap.BaseJsonResultApRequester;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class OnlineMapLogUploadRequester extends BaseJsonResultApRequester<String,String> {
    String mData = null;
    public OnlineMapLogUploadRequester(Context context, String postData) {
        super(context);
        mData = postData;
    }

    @NonNull
    @Override
    public Class getResultType() {
        return String.class;
    }

    @Override
    protected String deserialize(JSONObject jsonObject,String response) throws IOException, JSONException{
        // Throws JSONException when the response has no status key.
        return jsonObject.getString("status");
    }

    @Override
    protected String serialize(String s) throws IOException {
        // Ignores the argument and returns the post data stored by the constructor, which may be
        // null if null was passed in.
        return mData;
    }

    @Override
    protected String getType(){
        return "log_upload";
    }

    @Override
    protected String getFunction(){
        return "online_map_download";
    }

}
