/*
 * Looks up a bus line by name within a city and turns the reply into a BusStation. The query goes
 * in the URL, built by CalcBusStationHelper from the name and city code, and serialize sends no
 * body.
 */
package com.autonavi.cmccmap.net.ap.requester.realtime_bus;

import android.content.Context;
import android.support.annotation.NonNull;

import com.autonavi.jalnovio.net.ap.BaseJsonResultApRequester;
import com.autonavi.cmccmap.net.utils.CalcBusStationHelper;
import com.autonavi.minimap.data.BusStation;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公交路线
 */
public class GetBusLineToSationRequester extends BaseJsonResultApRequester<Void, BusStation> {

    private String mBusname = null;
    private String mCityCode = null;

    public GetBusLineToSationRequester(Context context, String busname, String cityCode) {
        super(context);
        mBusname = busname;
        mCityCode = cityCode;
    }

    @Override
    protected String serialize(Void aVoid) throws IOException {
        return null;
    }

    @NonNull
    @Override
    public Class<BusStation> getResultType() {
        return BusStation.class;
    }

    @Override
    protected BusStation deserializeResult(String result) throws IOException, JSONException {
        // Unlike the route request, a literal null reply is not handled specially here, so it
        // fails in new JSONObject with a JSONException.
        return CalcBusStationHelper.jsonToBusPath(new JSONObject(result));
    }

    @Override
    protected Map<String, String> getUrlParam() {
        // The base class's URL parameters are not merged in. The helper's map is returned as the
        // full parameter set.
        return CalcBusStationHelper.buildUrlParams(mBusname, mCityCode);
    }

    @Override
    protected String getType() {
        return "bus_route";
    }

    @Override
    protected String getFunction() {
        return "get_bus_by_busname";
    }
}
