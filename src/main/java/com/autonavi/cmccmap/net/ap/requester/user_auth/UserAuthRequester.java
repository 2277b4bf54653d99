/*
 * Issues a GET request to the "request" function of the "user_auth" type and sends the caller's
 * map as URL parameters. A GET has no body, so serialize builds nothing and returns null.
 */
package com.autonavi.cmccmap.net.ap.requester.user_auth;

import android.content.Context;

import com.autonavi.jalnovio.net.ap.BaseApGetRequester;

import java.io.IOException;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserAuthRequester extends BaseApGetRequester<JSONArray>{
    private Map<String, String> mUrlParams;
    public UserAuthRequester(Context context, Map<String, String> uidToken) {
        super(context);
        // The map is stored as given, not copied, and getUrlParam returns this same instance, so
        // later changes by the caller reach the request.
        mUrlParams = uidToken;
    }

    @Override
    protected String serialize(Void aVoid) throws IOException {
        return null;
    }

    @Override
    protected JSONArray deserialize(JSONObject jsonObject, String s) throws IOException, JSONException {
        return null;
    }

    @Override
    protected Map<String, String> getUrlParam() {
        return mUrlParams;
    }

    @Override
    protected String getType() {
        return "user_auth";
    }

    @Override
    protected String getFunction() {
        return "request";
    }
}
