/*
 * Uploads a location share string under type user_upload and function poi_share_upload. The string
 * given at construction is the post content, serialize returns its input unchanged, and the result
 * is the response's status string.
 */
package com.autonavi.jalnovio.net.ap.requester.location_share_upload;

import android.content.Context;

import com.autonavi.jalnovio.net.ap.BaseApRequester;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationShareUploadRequester extends BaseApRequester<String, String> {

    String mInfo = null;

    public LocationShareUploadRequester(Context context, String info) {
        super(context);
        mInfo = info;
    }

    @Override
    protected String getPostContent() {
        return mInfo;
    }

    @Override
    protected String serialize(String data) throws IOException {
        return data;
    }

    @Override
    protected String deserialize(JSONObject json, String response) throws IOException, JSONException {
        // getString throws JSONException when the response has no status key, so a missing status
        // surfaces as an error rather than as null.
        return json.getString("status");
    }

    @Override
    protected String getType() {
        return "user_upload";
    }

    @Override
    protected String getFunction() {
        return "poi_share_upload";
    }
}
