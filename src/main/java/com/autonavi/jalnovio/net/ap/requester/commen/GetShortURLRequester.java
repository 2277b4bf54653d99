/*
 * Asks the "commen" service to shorten a URL through "get_shortURL_by_longURL". It sends the long
 * URL as "longurl" and reads the "result" string from the parsed reply object.
 */
package com.autonavi.jalnovio.net.ap.requester.commen;

import android.content.Context;

import com.autonavi.jalnovio.net.ap.BaseApGetRequester;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetShortURLRequester extends BaseApGetRequester<String> {
    String mData = "";

    public GetShortURLRequester(Context context, String data) {
        super(context);
        mData = data;
    }

    @Override
    protected Map<String, String> getUrlParam() {
        Map<String, String> params = super.getUrlParam();
        // The data is sent exactly as given under "longurl".
        params.put("longurl",mData);
        return params;
    }

    @Override
    protected String deserialize(JSONObject resultObj, String responseBody) throws IOException, JSONException {
        String shortUrl = null;
        // If the reply has no "result" key, the method returns null, so callers must handle a null
        // short URL.
        if(resultObj.has("result")){
            shortUrl = resultObj.getString("result");
        }
        return shortUrl;
    }

    @Override
    protected String getType() {
        return "commen";
    }

    @Override
    protected String getFunction() {
        return "get_shortURL_by_longURL";
    }
}
