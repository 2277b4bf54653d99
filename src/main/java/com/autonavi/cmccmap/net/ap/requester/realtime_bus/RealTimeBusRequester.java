/*
 * Base for the real-time bus requests. It fixes the type to real_time_bus, sends no body, uses the
 * caller's map as the whole URL parameter set, and returns the result array of the reply, so
 * subclasses only name the function. The config, user info and request info are read from their
 * singletons at construction.
 */
package com.autonavi.cmccmap.net.ap.requester.realtime_bus;

import android.content.Context;

import com.autonavi.jalnovio.config.ApBaseV2Config;
import com.autonavi.jalnovio.login.LoginManager;
import com.autonavi.cmccmap.net.ap.HttpTaskAp;
import com.autonavi.cmccmap.userinfo.UserInfoManager;

import java.io.IOException;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class RealTimeBusRequester extends HttpTaskAp<Void, JSONArray> {

    private Map<String, String> mUrlParams;

    public RealTimeBusRequester(Context context, Map<String, String> urlParams) {
        super(
                context,
                ApBaseV2Config.getInstance().getConfig(),
                UserInfoManager.instance().getUserInfo(),
                LoginManager.instance().getRequestInfo()
        );
        mUrlParams = urlParams;
    }

    @Override
    protected String serialize(Void aVoid) throws IOException {
        return null;
    }

    @Override
    protected JSONArray deserialize(JSONObject jsonObject, String URL) throws IOException, JSONException {
        // getJSONArray throws JSONException when result is missing or is not an array.
        return jsonObject.getJSONArray("result");
    }

    @Override
    protected String getType() {
        return "real_time_bus";
    }

    @Override
    protected Map<String, String> getUrlParam() {
        return mUrlParams;
    }
}
