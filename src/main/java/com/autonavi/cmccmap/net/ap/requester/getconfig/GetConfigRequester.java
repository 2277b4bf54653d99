/*
 * Fetches configuration through the get_config function of the commen type, building on
 * BaseJsonResultApGetRequester. Unlike the other requesters, deserialize ignores the parsed JSON
 * object and feeds the header string to Gson to produce the GetConfigBean that getResultType
 * names.
 */
package com.autonavi.cmccmap.net.ap.requester.getconfig;

import android.content.Context;
import android.support.annotation.NonNull;

import com.autonavi.jalnovio.net.ap.BaseJsonResultApGetRequester;
import com.autonavi.jalnovio.net.ap.dataentry.getconfig.GetConfigBean;
import com.google.gson.Gson;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class GetConfigRequester extends BaseJsonResultApGetRequester<GetConfigBean> {
    public GetConfigRequester(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public Class getResultType() {
        return GetConfigBean.class;
    }

    @Override
    protected GetConfigBean deserialize(JSONObject object, String header) throws IOException, JSONException {
        // A null header makes Gson return null; malformed JSON in the header is not caught here
        // and propagates out of Gson.
        return new Gson().fromJson(header, GetConfigBean.class);
    }

    @Override
    protected String getType() {
        return "commen";
    }

    @Override
    protected String getFunction() {
        return "get_config";
    }
}
