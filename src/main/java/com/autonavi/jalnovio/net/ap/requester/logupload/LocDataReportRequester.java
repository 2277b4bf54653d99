/*
 * Reports user operation data held as a JSON object under type user_upload and function
 * user_operate_upload. The result is the status string from the response.
 */
package com.autonavi.jalnovio.net.ap.requester.logupload;

import android.content.Context;

import com.autonavi.jalnovio.net.ap.BaseApRequester;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class LocDataReportRequester extends BaseApRequester<JSONObject,String> {

    JSONObject mJSONObject = null;

    public LocDataReportRequester(Context context, JSONObject jsonObject) {
        super(context);
        mJSONObject = jsonObject;
    }

    @Override
    protected JSONObject getPostContent() {
        return mJSONObject;
    }

    @Override
    protected String deserialize(JSONObject json, String response) throws IOException, JSONException {
        // Missing status makes getString throw JSONException.
        return json.getString("status");
    }

    @Override
    protected String serialize(JSONObject data) throws IOException {
        // Produces the compact JSON text of the object. A null object here throws
        // NullPointerException from toString.
        return data.toString();
    }

    @Override
    protected String getType() {
        return "user_upload";
    }

    @Override
    protected String getFunction() {
        return "user_operate_upload";
    }
}
