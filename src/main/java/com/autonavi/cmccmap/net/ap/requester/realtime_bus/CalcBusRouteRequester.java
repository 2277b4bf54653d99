/*
 * Asks for a bus transfer route between two points and turns the reply into BusPaths. The whole
 * query travels in the URL: serialize sends no body, and getUrlParam adds the start, end, city
 * code and method to the base parameters. CalcBusRouteHelper parses the reply text unless that
 * text is the literal null.
 */
package com.autonavi.cmccmap.net.ap.requester.realtime_bus;

import android.content.Context;
import android.support.annotation.NonNull;

import com.obnofen.api.maps.model.LatLng;
import com.autonavi.jalnovio.net.ap.BaseJsonResultApRequester;
import com.autonavi.cmccmap.net.utils.CalcBusRouteHelper;
import com.autonavi.minimap.data.BusPaths;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公交换乘
 */
public class CalcBusRouteRequester extends BaseJsonResultApRequester<Void, BusPaths> {

    /**
     * Unset points, an unset city code and a negative method are left out of the URL. With the
     * default of -1, no method is sent.
     */
    private LatLng mStartPoint = null;
    private LatLng mEndPoint = null;
    private String mCityCode = null;
    private int mSearchMethod = -1;

    public CalcBusRouteRequester(Context context, LatLng start, LatLng end, String cityCode, int searchMethod) {
        super(context);
        mStartPoint = start;
        mEndPoint = end;
        mCityCode = cityCode;
        mSearchMethod = searchMethod;
    }

    @Override
    protected String serialize(Void aVoid) throws IOException {
        return null;
    }

    @NonNull
    @Override
    public Class<BusPaths> getResultType() {
        return BusPaths.class;
    }

    @Override
    protected BusPaths deserializeResult(String result) throws IOException, JSONException {
        // A reply of exactly the text null yields a null result instead of a JSONException from
        // new JSONObject. Any other text that is not a JSON object still throws.
        return result.equals("null") ? null : CalcBusRouteHelper.jsonToBusPath(new JSONObject(result));
    }

    @Override
    protected Map<String, String> getUrlParam() {
        // This adds entries to the map the base class returns, so that map must accept puts.
        Map<String, String> um = super.getUrlParam();

        if (mStartPoint != null) {
            // Coordinates are sent as x for longitude and y for latitude. For example, a start at
            // latitude 39.9 and longitude 116.4 gives sx=116.4 and sy=39.9.
            um.put("sx", "" + mStartPoint.longitude);
            um.put("sy", "" + mStartPoint.latitude);
        }

        if (mEndPoint != null) {
            um.put("ex", "" + mEndPoint.longitude);
            um.put("ey", "" + mEndPoint.latitude);
        }

        // A null city code is skipped when the URL is built.
        um.put("cityCode", mCityCode);

        if (mSearchMethod >= 0) {
            um.put("method", String.valueOf(mSearchMethod));
        }

        return um;
    }

    @Override
    protected String getType() {
        return "bus_route";
    }

    @Override
    protected String getFunction() {
        return "get_route";
    }
}
