/*
 * Parses a response whose result value is a JSON array. Each element is converted with Gson into
 * the class returned by getResultType, and the elements are collected in order into a list.
 */
package com.autonavi.jalnovio.net.ap;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public abstract class BaseJsonArrayResultAprequester<To, Ti> extends BaseJsonResultApRequester<To, List<Ti>> {
    public BaseJsonArrayResultAprequester(Context context)
    {
        super(context);
    }

    @Override
    protected List<Ti> deserializeResult(String resultString) throws IOException, JSONException {
        // The result text must be a JSON array. An empty array gives an empty list, and an array
        // such as [{...},{...}] gives a two-element list.
        JsonArray jsonArray =  new JsonParser().parse(resultString).getAsJsonArray();
        List<Ti> ret = new ArrayList<Ti>();
        Gson gson = new Gson();
        for(JsonElement jsonElement : jsonArray) {
            ret.add((Ti)gson.fromJson(jsonElement, getResultType()));
        }
        return ret;
    }
}
