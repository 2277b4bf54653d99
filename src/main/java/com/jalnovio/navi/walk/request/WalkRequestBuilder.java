package com.jalnovio.navi.walk.request;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Builds the JSON body of a route request: every baseInfo and otherInfo entry as a top-level
 * field (null values are left out), plus "type" (0 walk, 1 drive) and "parallel_road".
 */
public final class WalkRequestBuilder {

    public JSONObject buildRequest(WalkRequest request, int type) throws JSONException {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, String> entry : request.baseInfo.entrySet()) {
            json.putOpt(entry.getKey(), entry.getValue());
        }
        for (Map.Entry<String, String> entry : request.otherInfo.entrySet()) {
            json.putOpt(entry.getKey(), entry.getValue());
        }
        json.put("type", type);
        json.put("parallel_road", request.parallelRoad);
        return json;
    }
}
