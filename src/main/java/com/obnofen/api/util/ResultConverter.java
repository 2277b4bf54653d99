package com.obnofen.api.util;

import com.obnofen.api.location.CmccLocation;

import org.json.JSONObject;

/**
 * Reads the location service's replies into locations. A reply of the location service holds
 * "errorCode" (0 when located), "latitude", "longitude", "radius" in meters and "address"; a
 * reverse-geocoding reply holds "address".
 */
public class ResultConverter {

    public static CmccLocation netResultToCmccLocation(JSONObject result, CmccLocation location) {
        int errorCode = result.optInt("errorCode", 0);
        location.setErrorCode(errorCode);
        location.setErrorInfo(ErrorInfoUtil.codeToInfo(errorCode));
        if (errorCode == 0) {
            location.setLatitude(result.optDouble("latitude"));
            location.setLongitude(result.optDouble("longitude"));
            location.setAccuracy((float) result.optDouble("radius", 0));
            location.setAddress(result.optString("address", ""));
        }
        return location;
    }

    public static CmccLocation resultToLocation(JSONObject result, CmccLocation location) throws Exception {
        location.setAddress(result.getString("address"));
        return location;
    }
}
