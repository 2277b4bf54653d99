/*
 * Parses replies whose payload sits under one key of the JSON object, by default result.
 * deserialize looks up that key and hands its text to deserializeResult, which converts it with
 * Gson into the class from getResultType. Subclasses may override the key or the conversion.
 */
package com.autonavi.jalnovio.net.ap;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.gson.Gson;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseJsonResultApRequester<To, Ti> extends BaseApRequester<To, Ti> {
    public BaseJsonResultApRequester(Context context)
    {
        super(context);
    }

    public String getResultKey()
    {
        return "result";
    }

    @Override
    protected Ti deserialize(JSONObject jsonObject, String input) throws IOException, JSONException {
        String resultKey = getResultKey();
        // A reply without the key yields null rather than an error.
        if(jsonObject.has(resultKey)) {
            // Android's org.json getString coerces non-string values to text, so a nested object
            // reaches Gson as JSON text.
            String result = jsonObject.getString(resultKey);
            return deserializeResult(result);
        }
        else {
            return null;
        }
    }

    protected Ti deserializeResult(String resultString) throws IOException, JSONException
    {
        Class resultType = getResultType();
        // A null or Void result type means no payload is expected, so parsing is skipped.
        if(resultType == null || resultType == Void.class) {
            return null;
        }

        Gson gson = new Gson();
        return (Ti) gson.fromJson(resultString, resultType);
    }

    @NonNull
    public abstract Class getResultType();
}
