/*
 * Base for the parking GET requests, fixing type "real_time_park" and turning the "result" JSON
 * array into a list of RuntimeParkBean with Gson. Subclasses give the function name and URL
 * parameters.
 */
package com.autonavi.cmccmap.net.ap.requester.runtime_park;

import android.content.Context;

import com.autonavi.jalnovio.net.ap.BaseApGetRequester;
import com.autonavi.jalnovio.net.ap.dataentry.runtime_park.RuntimeParkBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class RuntimeParkRequester extends BaseApGetRequester<List<RuntimeParkBean>> {

    public RuntimeParkRequester(Context context) {
        super(context);
    }

    @Override
    protected String serialize(Void t) throws IOException {
        // Returns null because these requests carry their data in URL parameters, not a body.
        return null;
    }


    @Override
    protected List<RuntimeParkBean> deserialize(JSONObject jsonObject, String content)
            throws IOException, JSONException {
        String mKey = "result";// 解析result
        // A missing "result" yields this empty list rather than null. A present but non-array
        // value makes getJSONArray throw JSONException.
        List<RuntimeParkBean> runtimeParkBeen = new ArrayList<>();
        if (jsonObject.has(mKey)) {
            JSONArray jsonArray = jsonObject.getJSONArray(mKey);
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // RuntimeParkBean objects instead of plain maps.
            Type type = new TypeToken<List<RuntimeParkBean>>() {
            }.getType();
            runtimeParkBeen = gson.fromJson(jsonArray.toString(), type);
        }
        return runtimeParkBeen;
    }

    @Override
    protected String getType() {
        return "real_time_park";
    }

}
